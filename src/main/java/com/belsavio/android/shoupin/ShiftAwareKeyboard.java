/*
 * Keyboard that builds each key as an AdjustedHitKey and remembers the key with code 10 as its
 * enter key, so updateEnterKey can restyle it from editor IME options. isShifted and setShifted
 * use the class's own shiftState only when shiftKey is non-null, and nothing in this class assigns
 * shiftKey. Otherwise both defer to Keyboard.
 */
package com.belsavio.android.shoupin;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.Keyboard;
import android.view.inputmethod.EditorInfo;

public class ShiftAwareKeyboard extends Keyboard {

	private Key enterKey, shiftKey;

	/**
	 * 0 means unshifted; setShifted stores only 0 or 1.
	 */
	private int shiftState = 0;
	private Drawable shiftLockIcon;
	private Drawable shiftOffIcon, shiftOnIcon;

	public ShiftAwareKeyboard(Context context, int xmlLayoutResId) {
		this(context, xmlLayoutResId, 0);
	}

	public ShiftAwareKeyboard(Context context, int xmlLayoutResId,
			int modeId) {
		super(context, xmlLayoutResId, modeId);
		shiftLockIcon = context.getResources().getDrawable(
				R.drawable.sym_keyboard_feedback_shift_locked);
		shiftLockIcon.setBounds(0, 0, shiftLockIcon.getIntrinsicWidth(),
				shiftLockIcon.getIntrinsicHeight());
	}

	/**
	 * Acts only on a key found during createKeyFromXml, so it must run after the layout is built;
	 * without an enter key it does nothing.
	 */
	void updateEnterKey(Resources res, int imeOptions) {
		if (enterKey != null) {
			// Reset some of the rarely used attributes.
			enterKey.popupCharacters = null;
			enterKey.popupResId = 0;
			enterKey.text = null;
			// The no-enter flag is part of the mask, so when it is set no action case matches and
			// the default return icon is used; e.g. IME_ACTION_SEARCH alone gives the search icon,
			// but with the flag it gives return.
			switch (imeOptions & (EditorInfo.IME_MASK_ACTION | EditorInfo.IME_FLAG_NO_ENTER_ACTION)) {
			case EditorInfo.IME_ACTION_GO:
				enterKey.iconPreview = null;
				enterKey.icon = null;
				enterKey.label = res.getText(R.string.label_go_key);
				break;
			case EditorInfo.IME_ACTION_NEXT:
				enterKey.iconPreview = null;
				enterKey.icon = null;
				enterKey.label = res.getText(R.string.label_next_key);
				break;
			case EditorInfo.IME_ACTION_SEARCH:
				enterKey.iconPreview = res
						.getDrawable(R.drawable.sym_keyboard_feedback_search);
				enterKey.icon = res.getDrawable(R.drawable.sym_keyboard_search);
				enterKey.label = null;
				break;
			case EditorInfo.IME_ACTION_SEND:
				enterKey.iconPreview = null;
				enterKey.icon = null;
				enterKey.label = res.getText(R.string.label_send_key);
				break;
			default:
				enterKey.iconPreview = res
						.getDrawable(R.drawable.sym_keyboard_feedback_return);
				enterKey.icon = res.getDrawable(R.drawable.sym_keyboard_return);
				enterKey.label = null;
				break;
			}
			// Only the search and default branches set a preview, and it gets its intrinsic size
			// as bounds.
			if (enterKey.iconPreview != null) {
				enterKey.iconPreview
						.setBounds(
								0,
								0,
								enterKey.iconPreview.getIntrinsicWidth(),
								enterKey.iconPreview.getIntrinsicHeight());
			}
		}
	}

	@Override
	protected Key createKeyFromXml(Resources res, Row parent, int x, int y,
			XmlResourceParser parser) {
		Key key = new AdjustedHitKey(res, parent, x, y, parser);
		// Code 10 is the newline character; if the layout has several such keys, the last one
		// built wins.
		if (key.codes[0] == 10) {
			enterKey = key;
		}
		return key;
	}

	@Override
	public boolean isShifted() {
		if (shiftKey != null) {
			return shiftState != 0;
		}
		return super.isShifted();
	}

	@Override
	public boolean setShifted(boolean shiftState) {
		boolean isChanged = false;
		if (shiftKey != null) {
			if (!shiftState) {
				// A change is reported only when leaving a shifted state.
				isChanged = this.shiftState == 0 ? false : true;
				this.shiftState = 0;
				shiftKey.on = false;
				shiftKey.icon = shiftOffIcon;
			} else {
				// Shifting while already shifted leaves the state and icon as they are and reports
				// no change.
				if (this.shiftState == 0) {
					if (this.shiftState == 0) {
						isChanged = true;
					}
					this.shiftState = 1;
					shiftKey.icon = shiftOnIcon;
				}
			}
		} else {
			isChanged = super.setShifted(shiftState);
		}
		return isChanged;
	}
}
