/*
 * While the view's popup is showing, takes over touches on the view and replays them as synthetic
 * presses on the popup keyboard. A down records the position, enables repeat and resets moveCount.
 * Moves track the finger and, once it nearly stops after more than five moves, send a synthetic
 * down to the popup key under it and post message 1 to repeatHandler. An up sends a synthetic up
 * to that key and posts message 2. Position and key state are shared with the view through
 * lastTouchX, lastTouchY, moveCount and keysByCode.
 */
package com.belsavio.android.shoupin;

import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

class KeyboardTouchListener implements View.OnTouchListener {
    final LatinKeyboardView keyboardView;

    KeyboardTouchListener(LatinKeyboardView k) {
        keyboardView = k;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Returning false leaves the touch to the view's normal handling, so none of this runs
        // without a popup.
        if (!keyboardView.popupWindow.isShowing()) {
            return false;
        } else {
            WindowManager wm = (WindowManager) keyboardView.getContext().getSystemService(
                    Context.WINDOW_SERVICE);
            int displayWidth = wm.getDefaultDisplay().getWidth();
            int displayHeight = wm.getDefaultDisplay().getHeight();
            // shortSide is the shorter screen side, so it matches in either orientation; displayHeight is the raw
            // height and changes with orientation.
            int shortSide = Math.min(displayWidth, displayHeight);
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                int touchX = (int) motionEvent.getX();
                int touchY = (int) motionEvent.getY();
                keyboardView.lastTouchX = touchX;
                keyboardView.lastTouchY = touchY;
                keyboardView.setRepeatEnabled(true);
                // moveCount counts the move events since the last press or trigger.
                keyboardView.moveCount = 0;
                return true;
            } else if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {

                int touchX = (int) motionEvent.getX();
                int touchY = (int) motionEvent.getY();
                // Distances are per step, between this move and the previous one. For example,
                // (100,50) to (102,52) gives 2 + 2 = 4, which counts as nearly still.
                int deltaX = Math.abs(touchX - keyboardView.lastTouchX);
                int deltaY = Math.abs(touchY - keyboardView.lastTouchY);

                keyboardView.lastTouchX = touchX;
                keyboardView.lastTouchY = touchY;
                keyboardView.moveCount++;

                // Fires only when this step moved under 5 pixels in total and at least six moves
                // have come since the last reset, so a slow drag that pauses triggers a press.
                if (deltaX + deltaY < 5 && keyboardView.moveCount > 5) {
                    // keyCount is used as the loop bound over the popup's key list, so it must not
                    // exceed that list's size.
                    for (int i = 0; i < keyboardView.keyCount; i++) {
                        int keyCode = keyboardView.popupKeyboard.getKeyboard().getKeys().get(i).codes[0];
                        // Codes outside 0 to 500 are skipped; this bound keeps the index inside
                        // keysByCode, which therefore needs at least 501 entries.
                        if (keyCode >= 0 && keyCode <= 500) {
                            // The cache is refilled on every pass, so it always reflects the popup
                            // keyboard shown now.
                            keyboardView.keysByCode[keyCode] = (Keyboard.Key) keyboardView.popupKeyboard
                                    .getKeyboard().getKeys().get(i);
                            // lastTouchX and lastTouchY are in the view's coordinates; subtracting
                            // the popup edges turns them into popup-keyboard coordinates for
                            // isInside.
                            if (keyboardView.popupKeyboard.getKeyboard().getKeys().get(i)
                                    .isInside(keyboardView.lastTouchX - keyboardView.popupLeftEdge, keyboardView.lastTouchY
                                            - keyboardView.popupTopEdge)) {

                                // The synthetic point sits 10 pixels right of the key's left edge,
                                // with a vertical offset picked from the display size below.
                                int newTouchX = keyboardView.keysByCode[keyCode].x + 10;
                                int newTouchY;

                                // Vertical offset depends on the screen size.
                                if (shortSide == 1080 || shortSide == 1440 || displayHeight >= 2336 || displayHeight == 2056) {
                                    newTouchY = keyboardView.keysByCode[keyCode].y + 126;
                                } else if (shortSide == 1200) {
                                    newTouchY = keyboardView.keysByCode[keyCode].y + 90;
                                } else if (displayHeight == 1136) {
                                    newTouchY = keyboardView.keysByCode[keyCode].y + 145;
                                } else {
                                    newTouchY = keyboardView.keysByCode[keyCode].y + 26;
                                }
                                // Preview is turned off before the synthetic press and is not
                                // turned back on in this listener.
                                keyboardView.popupKeyboard.setPreviewEnabled(false);
                                // Events from obtain come from a pool, so this one is recycled
                                // right after the dispatch call returns.
                                MotionEvent touchEvent = MotionEvent.obtain(SystemClock.uptimeMillis(),
                                        SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, newTouchX, newTouchY, 0);
                                keyboardView.popupKeyboard.dispatchTouchEvent(touchEvent);
                                touchEvent.recycle();

                                // After 20 ms, KeyboardMessageHandler sets repeatFast, provided
                                // repeat is still active.
                                keyboardView.repeatHandler.sendEmptyMessageDelayed(1, 20L);
                            }

                        }
                    }
                    // Reset whether or not a key was hit, so the next trigger again needs six more
                    // moves.
                    keyboardView.moveCount = 0;
                }

                return true;
            } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                // The key is found from the last recorded down or move position, not from this up
                // event's own coordinates.
                for (int i = 0; i < keyboardView.keyCount; i++) {
                    int keyCode = keyboardView.popupKeyboard.getKeyboard().getKeys().get(i).codes[0];
                    if (keyCode >= 0 && keyCode <= 500) {
                        keyboardView.keysByCode[keyCode] = (Keyboard.Key) keyboardView.popupKeyboard
                                .getKeyboard().getKeys().get(i);
                        if (keyboardView.popupKeyboard.getKeyboard().getKeys().get(i)
                                .isInside(keyboardView.lastTouchX - keyboardView.popupLeftEdge, keyboardView.lastTouchY
                                        - keyboardView.popupTopEdge)) {
                            int newTouchX = keyboardView.keysByCode[keyCode].x + 10;
                            int newTouchY;
                            // Same offsets as the move branch; both must change together or the
                            // synthetic down and up land on different points.
                            if (shortSide == 1080 || shortSide == 1440 || displayHeight >= 2336 || displayHeight == 2056) {
                                newTouchY = keyboardView.keysByCode[keyCode].y + 126;
                            } else if (shortSide == 1200) {
                                newTouchY = keyboardView.keysByCode[keyCode].y + 90;
                            } else if (displayHeight == 1136) {
                                newTouchY = keyboardView.keysByCode[keyCode].y + 145;
                            } else {
                                newTouchY = keyboardView.keysByCode[keyCode].y + 26;
                            }
                            MotionEvent touchEvent = MotionEvent.obtain(SystemClock.uptimeMillis(),
                                    SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, newTouchX, newTouchY, 0);
                            keyboardView.popupKeyboard.dispatchTouchEvent(touchEvent);
                            touchEvent.recycle();
                            keyboardView.repeatHandler.sendEmptyMessageDelayed(2, 20L);
                            // Only the first key containing the point gets the synthetic up.
                            return true;
                        }
                    }
                }
                // An up outside every key is still consumed, so the view never sees it while the
                // popup shows.
                return true;
            }

            return true;
        }
    }
}
