/*
 * KeyboardView that opens its own PopupWindow keyboard on long press of keys with a popup layout,
 * indexes that popup's keys by code, and drives key repeat by re-posting handler messages after
 * each draw. Long presses on keys without a popup go to the ShouPin service instead, which may
 * show the expanded candidate view or extend the composing text. setService must be called before
 * any long press, and repeatHandler exists only once setKeyboard has run while repeat is enabled.
 */
package com.belsavio.android.shoupin;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import java.lang.reflect.Field;
import java.util.List;

public class LatinKeyboardView extends KeyboardView {

	Handler repeatHandler;
	/**
	 * Reused buffer that getLocationInWindow fills in onLongPress.
	 */
	private final int[] windowLocation = new int[2];
	public PopupWindow popupWindow;
	KeyboardView popupKeyboard;
	int moveCount;
	int popupTopEdge;
	int popupLeftEdge;
	private int popupX;
	private int popupY;
	/**
	 * Added to the key's x before the popup is right-aligned, which moves the popup 20 pixels
	 * right.
	 */
	private int popupOffsetX = 20;
	/**
	 * Stays 0 unless the display's short side falls in one of the ranges onLongPress checks.
	 */
	private int popupOffsetY = 0;

	int lastTouchX;
	int lastTouchY;
	boolean repeatActive, repeatFast;

	/**
	 * Indexed by key code 0 to 500. Codes outside that range are not stored, and entries from
	 * earlier popups remain until a later popup overwrites them.
	 */
	Keyboard.Key[] keysByCode = new Keyboard.Key[501];
	int keyCount;
	/**
	 * Static, so once one instance turns repeat off it is off for every instance.
	 */
	static boolean repeatEnabled = true;

	ShouPin shouPinService;

	private View popupView;

	public LatinKeyboardView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LatinKeyboardView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Reads the popup keyboard's keys, not this view's, so it does nothing until a popup has been
	 * built.
	 */
	private void indexKeysByCode() {
		if(popupKeyboard!=null) {
			List<Keyboard.Key> keys = popupKeyboard.getKeyboard().getKeys();
			keyCount = keys.size();
			for (int i = 0; i < keys.size(); i++) {
				Keyboard.Key key = keys.get(i);
				int keyCode = key.codes[0];
				if ((keyCode >= 0) && (keyCode <= 500)) {
					keysByCode[keyCode] = keys.get(i);
				}
			}
		}
	}

	/**
	 * Once repeatEnabled is false, every later call is ignored, so passing true cannot turn repeat
	 * back on.
	 */
	void setRepeatEnabled(boolean enabled) {
		if (repeatEnabled) {
			repeatEnabled = enabled;
			repeatActive = enabled;
			repeatFast = false;
		}
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);

		// Each draw clears pending messages 1 and 2 and schedules one 20 ms later, so repeat
		// continues only while the view keeps redrawing and repeatActive stays true. repeatFast
		// selects message 2 instead of 1.
		if (repeatEnabled && repeatActive) {
			repeatHandler.removeMessages(1);
			repeatHandler.removeMessages(2);
			if (repeatFast) {
				repeatHandler.sendEmptyMessageDelayed(2, 20L);
			} else {
				repeatHandler.sendEmptyMessageDelayed(1, 20L);
			}
		}
	}

	@SuppressLint("NewApi")
	@Override
	protected boolean onLongPress(Keyboard.Key popupKey) {
		// A nonzero popupResId builds a popup keyboard. Returning true tells KeyboardView that the
		// long press was handled.
		if (popupKey.popupResId != 0) {
			View v = ((LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
					R.layout.keyboard_popup_keyboard,
					null);

			popupView = v;

			popupKeyboard = (KeyboardView) v
					.findViewById(R.id.keyboardView);
			popupKeyboard.setOnKeyboardActionListener(new KeyboardActionHandler(this));
			Keyboard keyboard = new Keyboard(getContext(),
					popupKey.popupResId);
			popupKeyboard
					.setKeyboard(keyboard);
			// Runs right after the popup gets its keyboard, so keysByCode maps this popup's codes.
			indexKeysByCode();
			popupKeyboard.setPopupParent(this);

			v.measure(MeasureSpec.makeMeasureSpec(getWidth(),
					MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(
							getHeight(), MeasureSpec.AT_MOST));

			getLocationInWindow(windowLocation);

			// the vertical offset depends on the smaller screen dimension
			WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
			// Example: a 1080x2340 display gives shortSide 1080 and an offset of 120, and 720 to
			// 800 gives 80. Other sizes keep the previous value, which starts at 0.
			int shortSide = Math.min(wm.getDefaultDisplay().getWidth(), wm.getDefaultDisplay().getHeight());
			if (shortSide >= 1080) {
				popupOffsetY = 120;
			} else {
				if ((shortSide <= 800) && (shortSide >= 720)) {
					popupOffsetY = 80;
				}
			}

			popupX = popupKey.x + popupOffsetX;
			popupY = popupKey.y + popupOffsetY;

			// Aligns the popup's right edge with the key's right edge and places it above the key;
			// e.g. key x 100, width 60 and popup width 300 give 100+20+60-300 = -120.
			popupX = (popupX + popupKey.width) - v.getMeasuredWidth();
			popupY = popupY - v.getMeasuredHeight();
			int popupLeft = windowLocation[0] + popupX + v.getPaddingRight();
			int popupTop = windowLocation[1] + popupY + v.getPaddingBottom();

			// A negative left is clamped to 0 only for the popup offset; the window below is shown
			// at the unclamped left.
			popupKeyboard.setPopupOffset(popupLeft < 0 ? 0 : popupLeft, popupTop);
			popupKeyboard.setShifted(isShifted());

			int popupWidth = v.getMeasuredWidth();
			int popupHeight = v.getMeasuredHeight();

			if (v != null) {
				popupWindow = new PopupWindow(getContext());
				popupWindow.setBackgroundDrawable(null);
				popupWindow.setContentView(v);
				popupWindow.setWidth(popupWidth);
				popupWindow.setHeight(popupHeight);
				popupWindow.showAtLocation(this, Gravity.NO_GRAVITY, popupLeft, popupTop);
				this.invalidateAllKeys();
			}

			// The edge sits 18 pixels inside the popup's left, or is 0 when the popup starts left
			// of the window.
			if (popupLeft < 0) {
				popupLeftEdge = 0;
			}

			else {
				popupLeftEdge = popupLeft + 18;
			}

			WindowManager wm2 = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
			int displayWidth = wm2.getDefaultDisplay().getWidth();
			int displayHeight = wm2.getDefaultDisplay().getHeight();

			int screenSize = Math.min(displayWidth, displayHeight);

			// Landscape displays 2480 wide subtract 1400, other landscape displays subtract 350,
			// and portrait subtracts 30.
			if (displayWidth > displayHeight) {
				// landscape
				if (displayWidth == 2480) {
					popupTopEdge = popupTop - 1400;
				} else {
					popupTopEdge = popupTop - 350;
				}
			} else {
				popupTopEdge = popupTop - 30;
			}

			// Installed on each popup long press, replacing any earlier touch listener.
			this.setOnTouchListener(new KeyboardTouchListener(this));

			// A popup long press on dchineseKeyboard sets the service's inSymbolMode.
			if (this.getKeyboard() == shouPinService.dchineseKeyboard) {
				shouPinService.inSymbolMode = true;
			}

			return true;
		} else {
			Keyboard curKeyboard = this.getKeyboard();

			// Code -200, or -10 while chPhoneKeyboard is shown, turns on the setup buttons,
			// restores currentKeyboard and shows the candidates view.
			if ((popupKey.codes[0] == -200)
					|| ((popupKey.codes[0] == -10) && (curKeyboard == shouPinService.chPhoneKeyboard))) {

				// show the expanded candidate view
				shouPinService.candidateContainer.showSetupButtons = true;
				shouPinService.candidateContainer.requestLayout();
				shouPinService.keyboardView.setKeyboard(shouPinService.currentKeyboard);
				shouPinService.setCandidatesViewShown(true);

			}

			// On chineseKeyboard, a long press of z, c or s (122, 99, 115) appends the letter when
			// composing is empty or apostropheState is 0. If composing then ends with that letter,
			// it sends "h" through onText and sets apostropheState to 1; e.g. empty composing and
			// z append z, then send h.
			if ((curKeyboard == shouPinService.chineseKeyboard)
					&& ((popupKey.codes[0] == 122) || (popupKey.codes[0] == 99) || (popupKey.codes[0] == 115))) {
				if ((shouPinService.composing.length() == 0) || (shouPinService.apostropheState == 0)) {
					shouPinService.composing.append((char) popupKey.codes[0]);
				}

				// composing cannot be empty here, because an empty buffer takes the append above.
				if ((popupKey.codes[0]) == shouPinService.composing.charAt(shouPinService.composing.length() - 1)) {
					this.getOnKeyboardActionListener().onText("h");
					shouPinService.apostropheState = 1;
				}

			}

			// Returning false leaves the press unconsumed, so KeyboardView keeps handling it as a
			// normal key press.
			return false;
		}
	}

	@SuppressWarnings("unused")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Field f;

		// shorten the long-press timeout through reflection
		try {
			// Tries to write 150 into KeyboardView's LONGPRESS_TIMEOUT on every touch event.
			// Reflection failures are only printed, and the event still reaches KeyboardView.
			f = KeyboardView.class.getDeclaredField("LONGPRESS_TIMEOUT");
			f.setAccessible(true);
			f.set(this.getContext().getSystemService(Context.INPUT_METHOD_SERVICE), 150);
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}

		return super.onTouchEvent(event);
	}

	@Override
	public void setKeyboard(Keyboard keyboard) {
		// With repeat enabled, this also re-indexes the popup keys and creates the repeat handler
		// once, on the first keyboard set.
		super.setKeyboard(keyboard);
		if (repeatEnabled) {
			indexKeysByCode();
			if (repeatHandler == null) {
				repeatHandler = new KeyboardMessageHandler(this);
			}
		}
	}

	/**
	 * Open to this package, so that KeyboardActionHandler can wrap the listener.
	 */
	@Override
	protected OnKeyboardActionListener getOnKeyboardActionListener() {
		return super.getOnKeyboardActionListener();
	}

	public void setService(ShouPin service) {
		shouPinService = service;
	}

}
