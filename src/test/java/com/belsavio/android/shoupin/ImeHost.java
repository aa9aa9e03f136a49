package com.belsavio.android.shoupin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.inputmethodservice.Keyboard;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Editable;
import android.text.Selection;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethod;
import android.view.inputmethod.InputMethodSession;
import android.widget.EditText;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Assert;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's part around the input method, as Android does it and no more: an editor in an
 * activity, the service started and given that editor through its InputMethod interface, its
 * window shown, keys delivered the way KeyboardView and the key dispatcher deliver them, and the
 * editor's selection and composing region reported back through the session the way
 * InputMethodManager reports them.
 */
class ImeHost {

	/** The keyboard fields of ShouPin and the XML each is built from (onInitializeInterface). */
	private static final String[][] KEYBOARDS = {
			{"alphabetKeyboard", "qwerty"}, {"keyboardShifted", "qwerty_shift"}, {"chineseKeyboard", "chinese"},
			{"dchineseKeyboard", "dchinese"}, {"ymchineseKeyboard", "ymchinese"}, {"dtymchineseKeyboard", "dtymchinese"},
			{"bmpymchineseKeyboard", "bmpymchinese"}, {"lnymchineseKeyboard", "lnymchinese"},
			{"jqyxymchineseKeyboard", "jqyxymchinese"}, {"symbolsKeyboard", "symbols"}, {"chPhoneKeyboard", "kbd_chphone"},
			{"shengziKeyboard", "kbd_szphone"}, {"ssChPhoneKeyboard", "kbdss_chphone"},
			{"zzChPhoneKeyboard", "kbdzz_chphone"}, {"llChPhoneKeyboard", "kbdll_chphone"},
			{"iiChPhoneKeyboard", "kbdii_chphone"}, {"aaChPhoneKeyboard", "kbdaa_chphone"},
			{"eeChPhoneKeyboard", "kbdee_chphone"}, {"vvChPhoneKeyboard", "kbdvv_chphone"},
			{"ooChPhoneKeyboard", "kbdoo_chphone"}};

	final Activity activity;
	final EditText editor;
	final ShouPin service;
	/** The service's session, through which InputMethodManager talks to it about the served editor. */
	private final InputMethodSession session;
	/** The selection and composing region last reported to the service (InputMethodManager's copy). */
	private int selStart, selEnd, candStart = -1, candEnd = -1;

	/** Starts the service on a new editor of the given input type and IME options. */
	ImeHost(int inputType, int imeOptions) {
		// Android gives every app its data folder; FollowsStorage writes there.
		new File("/data/data/com.belsavio.android.shoupin").mkdirs();
		// The focused app's window has window focus; without it the editor drops the key events sent to it.
		activity = Robolectric.buildActivity(Activity.class).setup().windowFocusChanged(true).get();
		editor = new EditText(activity);
		editor.setInputType(inputType);
		editor.setImeOptions(imeOptions);
		activity.setContentView(editor);
		editor.requestFocus();
		service = Robolectric.setupService(ShouPin.class);
		session = (InputMethodSession) service.onCreateInputMethodSessionInterface();
		EditorInfo info = new EditorInfo();
		InputMethod im = service.onCreateInputMethodInterface();
		// attachToken's part for the window: the system's display side is not here.
		ReflectionHelpers.callInstanceMethod(service.getWindow(), "setToken",
				ReflectionHelpers.ClassParameter.from(IBinder.class, new Binder()));
		im.startInput(editor.onCreateInputConnection(info), info);
		service.showWindow(true);
		selStart = editor.getSelectionStart();
		selEnd = editor.getSelectionEnd();
		settle();
	}

	/** A tap on the key of the shown keyboard with this code. */
	void tap(int code) {
		Keyboard.Key key = key(code);
		int[] codes = key != null ? key.codes : new int[] {code};
		service.onPress(codes[0]);
		service.onKey(codes[0], codes);
		service.onRelease(codes[0]);
		settle();
	}

	/** Taps each character of the text as a key. */
	void type(String keys) {
		for (int i = 0; i < keys.length(); i++) {
			tap(keys.charAt(i));
		}
	}

	/**
	 * Holds the key with this code until the keyboard view takes it as a long press, as KeyboardView
	 * does: onPress at the touch, onLongPress after the timeout and, when that opens no popup, the key
	 * itself at the release.
	 */
	boolean longPress(int code) {
		Keyboard.Key key = key(code);
		service.onPress(key.codes[0]);
		boolean handled = service.keyboardView.onLongPress(key);
		if (!handled) {
			service.onKey(key.codes[0], key.codes);
			service.onRelease(key.codes[0]);
		}
		settle();
		return handled;
	}

	/** A tap on the strip's candidate at this index. */
	void pick(int index) {
		service.commitCandidate(index);
		settle();
	}

	/** A finger on one of the strip's buttons, which must be on screen (they act on the down). */
	void press(int id) {
		View button = service.candidateContainer.findViewById(id);
		Assert.assertTrue(button.isShown());
		long now = SystemClock.uptimeMillis();
		button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
		idle();
	}

	/** A tap in the editor that puts the cursor at this position. */
	void moveCursor(int position) {
		editor.setSelection(position);
		settle();
	}

	/** The field closes: InputMethodManager finishes the input on the service's session. */
	void finishInput() {
		session.finishInput();
		idle();
	}

	/** A hardware key, pressed and released. */
	void hardKey(int keyCode, int metaState) {
		KeyEvent down = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, keyCode, 0, metaState);
		if (!service.onKeyDown(keyCode, down)) {
			activity.dispatchKeyEvent(down);
		}
		KeyEvent up = KeyEvent.changeAction(down, KeyEvent.ACTION_UP);
		if (!service.onKeyUp(keyCode, up)) {
			activity.dispatchKeyEvent(up);
		}
		settle();
	}

	/** The key of the shown keyboard whose first code is this one, or null. */
	Keyboard.Key key(int code) {
		for (Keyboard.Key key : service.keyboardView.getKeyboard().getKeys()) {
			if (key.codes[0] == code) {
				return key;
			}
		}
		return null;
	}

	/** The XML name of the keyboard shown. */
	String keyboard() {
		Keyboard shown = service.keyboardView.getKeyboard();
		for (String[] pair : KEYBOARDS) {
			try {
				if (ShouPin.class.getField(pair[0]).get(service) == shown) {
					return pair[1];
				}
			} catch (ReflectiveOperationException e) {
				throw new AssertionError(e);
			}
		}
		return "?";
	}

	/** The strip's candidates as the user sees them: none while the strip is not on screen. */
	List<String> strip() {
		List<String> shown = new ArrayList<String>();
		if (!service.candidateView.isShown()) {
			return shown;
		}
		for (Object candidate : service.candidateView.candidates) {
			shown.add(String.valueOf(candidate));
		}
		return shown;
	}

	String text() {
		return editor.getText().toString();
	}

	/** One line: keyboard, composition, strip (first ten) and the editor's text. */
	String state() {
		List<String> strip = strip();
		return "keyboard=" + keyboard() + " composing=" + service.composing + " strip="
				+ strip.subList(0, Math.min(10, strip.size())) + (strip.size() > 10 ? "…" : "") + " text=" + text();
	}

	/**
	 * What follows an edit on Android: the main looper runs, and InputMethodManager reports a changed
	 * selection or composing region to the service (onUpdateSelection), whose answer is reported in turn.
	 */
	private void settle() {
		idle();
		Editable text = editor.getText();
		int start = Selection.getSelectionStart(text);
		int end = Selection.getSelectionEnd(text);
		int composingStart = BaseInputConnection.getComposingSpanStart(text);
		int composingEnd = BaseInputConnection.getComposingSpanEnd(text);
		if (start != selStart || end != selEnd || composingStart != candStart || composingEnd != candEnd) {
			int oldStart = selStart;
			int oldEnd = selEnd;
			selStart = start;
			selEnd = end;
			candStart = composingStart;
			candEnd = composingEnd;
			session.updateSelection(oldStart, oldEnd, start, end, composingStart, composingEnd);
			settle();
		}
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
