/*
 * Intercepts key and text actions from a LatinKeyboardView, passes them to the listener the view
 * held when this handler was built, then resets the service's symbol mode and closes any open
 * popup with a key redraw. For text it first checks which keyboard the service shows. From one of
 * eight phone sub-keyboards it may call handleBackspace and returns to chPhoneKeyboard. From one
 * of five chinese sub-keyboards it returns to dchineseKeyboard. Press, release and swipe events do
 * nothing.
 */
package com.belsavio.android.shoupin;

import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;

/**
 * Wraps the listener the view held when this handler was built, forwarding keys and text to it,
 * then clearing inSymbolMode and closing the popup.
 */
class KeyboardActionHandler implements KeyboardView.OnKeyboardActionListener {
    /**
     * Read once in the constructor, so the view must already hold its listener by then; a listener
     * set on the view later is not seen here.
     */
    android.inputmethodservice.KeyboardView.OnKeyboardActionListener originalListener;
    final LatinKeyboardView keyboardView;

    KeyboardActionHandler(LatinKeyboardView k) {
        keyboardView = k;
        originalListener = k.getOnKeyboardActionListener();
    }

    @Override
    public void onKey(int primaryCode, int[] keyCodes) {
        // The original listener acts first, while inSymbolMode still has its old value and the
        // popup is still open.
        originalListener.onKey(primaryCode, keyCodes);
        keyboardView.shouPinService.inSymbolMode = false;
        if (keyboardView.popupWindow.isShowing()) {
            keyboardView.popupWindow.dismiss();
            keyboardView.invalidateAllKeys();
        }

    }

    @Override
    public void onPress(int primaryCode) {
    }

    @Override
    public void onRelease(int primaryCode) {
    }

    @Override
    public void onText(CharSequence text) {
        Keyboard kb = keyboardView.shouPinService.keyboardView.getKeyboard();

        // Matches are by instance identity, so only these exact Keyboard objects on the service
        // take this branch.
        if (keyboardView.shouPinService.ssChPhoneKeyboard == kb
                || keyboardView.shouPinService.zzChPhoneKeyboard == kb
                || keyboardView.shouPinService.llChPhoneKeyboard == kb
                || keyboardView.shouPinService.aaChPhoneKeyboard == kb
                || kb == keyboardView.shouPinService.iiChPhoneKeyboard
                || kb == keyboardView.shouPinService.eeChPhoneKeyboard
                || kb == keyboardView.shouPinService.vvChPhoneKeyboard
                || kb == keyboardView.shouPinService.ooChPhoneKeyboard) {

            // Multi-character text not starting with a vowel clears the composition.
            if (text.length() >= 2 && text.charAt(0) != 'a' && text.charAt(0) != 'e'
                    && text.charAt(0) != 'u' && text.charAt(0) != 'i' && text.charAt(0) != 'o')
                keyboardView.shouPinService.handleBackspace();

            keyboardView.shouPinService.keyboardView.setKeyboard(keyboardView.shouPinService.chPhoneKeyboard);
        } else if (keyboardView.shouPinService.jqyxymchineseKeyboard == kb
                || keyboardView.shouPinService.ymchineseKeyboard == kb
                || keyboardView.shouPinService.dtymchineseKeyboard == kb
                || keyboardView.shouPinService.lnymchineseKeyboard == kb
                || keyboardView.shouPinService.bmpymchineseKeyboard == kb) {
            keyboardView.shouPinService.keyboardView.setKeyboard(keyboardView.shouPinService.dchineseKeyboard);
        }

        // Text is forwarded in every case, after any keyboard switch, so the listener runs with
        // the base keyboard already set.
        originalListener.onText(text);

        keyboardView.shouPinService.inSymbolMode = false;

        if (keyboardView.popupWindow.isShowing()) {
            keyboardView.popupWindow.dismiss();
            keyboardView.invalidateAllKeys();
        }
    }

    @Override
    public void swipeDown() {
    }

    @Override
    public void swipeLeft() {
    }

    @Override
    public void swipeRight() {
    }

    @Override
    public void swipeUp() {
    }
}
