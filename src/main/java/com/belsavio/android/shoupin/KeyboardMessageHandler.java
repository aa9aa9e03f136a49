/*
 * Tracks repeat speed for LatinKeyboardView: each message first drops pending messages 1 and 2,
 * then, only while repeatActive is set, message 1 sets repeatFast and message 2 clears it.
 */
package com.belsavio.android.shoupin;

import android.os.Handler;
import android.os.Message;

class KeyboardMessageHandler extends Handler {
    final LatinKeyboardView keyboardView;

    KeyboardMessageHandler(LatinKeyboardView k) {
        super();
        keyboardView = k;
    }

    @Override
    public void handleMessage(Message msg) {
        removeMessages(1);
        removeMessages(2);

        if (!keyboardView.repeatActive) return;

        switch (msg.what) {
            case 1:
                keyboardView.repeatFast = true;
                break;

            case 2:
                keyboardView.repeatFast = false;
                break;
        }
    }
}
