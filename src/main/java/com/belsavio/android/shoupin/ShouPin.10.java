package com.belsavio.android.shoupin;

import android.annotation.SuppressLint;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.view.ViewGroup;
import android.view.inputmethod.InputConnection;
import java.util.ArrayList;
import java.util.List;

/**
 * Input method service whose onKey routes each key by the layout shown in keyboardView. On the
 * Chinese layouts it rewrites the tail of composing2 before the key is passed on. NewApi lint
 * warnings are suppressed for the whole class, so the API level of any new platform call has to be
 * checked by hand.
 */
@SuppressLint("NewApi")
public class ShouPin extends InputMethodService implements
        KeyboardView.OnKeyboardActionListener {
    /**
     * Layouts are told apart only by reference (==) against keyboardView.getKeyboard(), so each
     * field needs its own instance. If two fields held one object, the first branch that tests
     * either would take every key meant for both.
     */
    public KeyboardLayout pinyinKeyboard;
    public KeyboardLayout initialKeyboardB;
    public KeyboardLayout initialKeyboardC;
    public KeyboardLayout initialKeyboardD;
    public KeyboardLayout emailKeyboard;
    public KeyboardLayout aaChPhoneKeyboard;
    public KeyboardLayout eeChPhoneKeyboard;
    public KeyboardLayout digitKeyboard;
    public KeyboardLayout accentKeyboard;
    /**
     * 当前键盘视图对象
     */
    public KeyboardLayout currentKeyboard;
    /**
     * candidateViewEnabled, composing and isCandidateVisible decide only where -200 returns to
     * from the alphabet layouts. They are tested in the order isCandidateVisible
     * (chPhoneKeyboard), candidateViewEnabled (capsKeyboard), composing (dchineseKeyboard).
     */
    private boolean candidateViewEnabled;
    public ViewGroup inputView;
    private boolean composing;
    private boolean isCandidateVisible;
    /**
     * These three flags do the same for -2. They record whether candidateKeyboard was opened from
     * the alphabet layouts, from capsKeyboard or from another layout, so the next -2 can return
     * there.
     */
    private boolean candidateViewVisible;
    private boolean isTouchMode;
    private boolean isPredictive;
    /**
     * 候选词列表
     */
    public String[] candidates;
    /**
     * 候选视图对象
     */
    public CandidateView candidateView;
    /**
     * From dchineseKeyboard, most letters open one of the five finals layouts. The next letter
     * there inserts a whole final, and the view then returns here.
     */
    public KeyboardLayout dchineseKeyboard;
    public KeyboardLayout alphaKeyboard;
    /**
     * alphaKeyboard, dtymchineseKeyboard, keyboardEnglish, bmpymchineseKeyboard and altKeyboard
     * are always tested together as one group. A layout added to the group must be added to every
     * one of those tests in onKey.
     */
    public KeyboardLayout dtymchineseKeyboard;
    public KeyboardLayout bmpymchineseKeyboard;
    public KeyboardLayout keyboardEnglish;
    public KeyboardLayout altKeyboard;
    public KeyboardLayout capsKeyboard;
    public KeyboardLayout candidateKeyboard;
    public KeyboardLayout alphabetKeyboard;
    public KeyboardLayout keyboardShifted;
    public KeyboardLayout chPhoneKeyboard;
    /**
     * 主屏键盘View对象
     */
    public LatinKeyboardView keyboardView = null;
    /**
     * 候选视图容器
     */
    public CandidateViewContainer candidateContainer = null;
    /**
     * 缓存输入信息的StringBuilder对象
     */
    public StringBuilder composing2 = new StringBuilder();
    /**
     * 保留上次输入信息
     */
    private CharSequence lastComposingText = null;
    /**
     * Set to 1 after 'n' or 'g' is passed on from dchineseKeyboard, and back to 0 when -200 leaves
     * the Chinese layouts. onKey sets no other values.
     */
    public int apostropheState = 0;
    /**
     * 选中的候选词下标索引
     */
    public int candidateSelection = 0;
    /**
     * 是否是特殊字符模式
     */
    public boolean inSymbolMode = false;

    /**
     * Handles one key. Codes accepted by isPinyinLetter are handled first and never reach the
     * branches below. Next come the negative control codes: -5 (Keyboard.KEYCODE_DELETE), -1
     * (KEYCODE_SHIFT), -3 (KEYCODE_CANCEL), -10, -20, -200 and -2 (KEYCODE_MODE_CHANGE). Every
     * other code goes to the layout blocks at the end. Each rewrite tests composing2.length()
     * before it reads charAt(length - k). Keep that order when adding a pattern, or a short buffer
     * throws IndexOutOfBoundsException.
     */
    @Override
    public void onKey(int primaryCode, int[] keyCodes) {
        // A code accepted here skips every branch below, including the punctuation conversion.
        if (isPinyinLetter(primaryCode)) {
            Keyboard nextKey = keyboardView.getKeyboard();
            InputConnection inputConnection = getCurrentInputConnection();
            if (pinyinKeyboard == nextKey) {
                switch (primaryCode) {
                    case 45:
                        primaryCode = 45;
                        break;
                    case 47:
                        primaryCode = 47;
                        break;
                    case 96:
                        primaryCode = 96;
                        break;
                    case 124:
                        primaryCode = 124;
                        break;
                    default:
                        break;
                }
            }
            if (alphaKeyboard != nextKey && dtymchineseKeyboard != nextKey
                    && keyboardEnglish != nextKey && bmpymchineseKeyboard != nextKey
                    && altKeyboard != nextKey) {
                // Outside the five finals layouts a pending composition is committed first.
                // composing2 is cleared whether or not commitTyped ran, so the key always starts
                // from an empty buffer.
                if (composing2.length() > 0) {
                    commitTyped(inputConnection);
                }
                composing2.setLength(0);
                handleCharKey(primaryCode);
            } else {
                // On the finals layouts, ':' '<' '=' '>' '{' '|' '}' (58, 60, 61, 62, 123, 124,
                // 125) insert the whole finals below. A trailing '?' in composing2 is dropped
                // first. Any other code commits pending text and is handled as a plain character.
                switch (primaryCode) {
                    case 58:
                        if (composing2.length() != 0
                                && composing2.charAt(composing2.length() - 1) == '?') {
                            composing2.deleteCharAt(composing2.length() - 1);
                        }
                        onText("iang");
                        break;
                    case 60:
                        if (composing2.length() != 0
                                && composing2.charAt(composing2.length() - 1) == '?') {
                            composing2.deleteCharAt(composing2.length() - 1);
                        }
                        onText("ang");
                        break;
                    case 61:
                        if (composing2.length() != 0
                                && composing2.charAt(composing2.length() - 1) == '?') {
                            composing2.deleteCharAt(composing2.length() - 1);
                        }
                        onText("er");
                        break;
                    case 62:
                        if (composing2.length() != 0
                                && composing2.charAt(composing2.length() - 1) == '?') {
                            composing2.deleteCharAt(composing2.length() - 1);
                        }
                        onText("uang");
                        break;
                    case 123:
                        if (composing2.length() != 0
                                && composing2.charAt(composing2.length() - 1) == '?') {
                            composing2.deleteCharAt(composing2.length() - 1);
                        }
                        onText("ua");
                        break;
                    case 124:
                        if (composing2.length() != 0
                                && composing2.charAt(composing2.length() - 1) == '?') {
                            composing2.deleteCharAt(composing2.length() - 1);
                        }
                        onText("iong");
                        break;
                    case 125:
                        if (composing2.length() != 0
                                && composing2.charAt(composing2.length() - 1) == '?') {
                            composing2.deleteCharAt(composing2.length() - 1);
                        }
                        onText("ue");
                        break;
                    default:
                        if (composing2.length() > 0) {
                            commitTyped(inputConnection);
                        }
                        handleCharKey(primaryCode);
                        break;
                }
                // The layout is read again after the key was handled. If a finals layout is still
                // shown, the view returns to dchineseKeyboard; any other layout is set again
                // unchanged.
                Keyboard nextKey2 = keyboardView.getKeyboard();
                if (alphaKeyboard == nextKey2) {
                    nextKey2 = dchineseKeyboard;
                } else if (dtymchineseKeyboard == nextKey2) {
                    nextKey2 = dchineseKeyboard;
                } else if (bmpymchineseKeyboard == nextKey2) {
                    nextKey2 = dchineseKeyboard;
                } else if (keyboardEnglish == nextKey2) {
                    nextKey2 = dchineseKeyboard;
                } else if (altKeyboard == nextKey2) {
                    nextKey2 = dchineseKeyboard;
                }
                keyboardView.setKeyboard(nextKey2);
            }
            updateShiftKeyState(getCurrentInputEditorInfo());
        } else if (primaryCode == -5) {
            handleBackspace();
        } else if (primaryCode == -1) {
            checkDoubleTapShift();
            cycleKeyboard();
        } else if (primaryCode == -3) {
            hideKeyboard();
        } else if (primaryCode == -10) {
            // -10 shows alphabetKeyboard and sets isCandidateVisible. -200 tests
            // isCandidateVisible before the other two flags, so the next -200 from the alphabet
            // goes to chPhoneKeyboard whatever those flags hold.
            currentKeyboard = alphabetKeyboard;
            isCandidateVisible = true;
            keyboardView.setKeyboard(currentKeyboard);
            cycleKeyboard();
            keyboardView.setShifted(false);
        } else if (primaryCode == -20) {
            currentKeyboard = dchineseKeyboard;
            keyboardView.setKeyboard(currentKeyboard);
        } else if (primaryCode == -200) {
            // -200 toggles between the alphabet layouts and the rest. Leaving capsKeyboard records
            // caps as the return target. Leaving dchineseKeyboard or one of the five finals
            // layouts records dchineseKeyboard and resets apostropheState. Leaving any other
            // layout goes to pinyinKeyboard and records nothing. Coming back from alphabetKeyboard
            // or keyboardShifted follows the recorded flag.
            Keyboard nextKey = keyboardView.getKeyboard();
            if (alphabetKeyboard != nextKey && keyboardShifted != nextKey) {
                if (nextKey == capsKeyboard) {
                    candidateViewEnabled = true;
                    composing = false;
                    isCandidateVisible = false;
                    currentKeyboard = alphabetKeyboard;
                } else if (nextKey != dchineseKeyboard && alphaKeyboard != nextKey
                        && dtymchineseKeyboard != nextKey && keyboardEnglish != nextKey
                        && bmpymchineseKeyboard != nextKey && altKeyboard != nextKey) {
                    currentKeyboard = pinyinKeyboard;
                } else {
                    composing = true;
                    candidateViewEnabled = false;
                    isCandidateVisible = false;
                    currentKeyboard = alphabetKeyboard;
                    apostropheState = 0;
                }
            } else if (isCandidateVisible) {
                currentKeyboard = chPhoneKeyboard;
            } else if (candidateViewEnabled) {
                currentKeyboard = capsKeyboard;
            } else if (composing) {
                currentKeyboard = dchineseKeyboard;
            }
            // When returning from the alphabet with none of the three flags set, currentKeyboard
            // keeps whatever it held before and is simply shown again.
            keyboardView.setKeyboard(currentKeyboard);
            // cycleKeyboard runs only when alphabetKeyboard ends up shown. The view is unshifted
            // afterwards in every case.
            if (currentKeyboard == alphabetKeyboard) {
                cycleKeyboard();
            }
            keyboardView.setShifted(false);
        } else if (primaryCode == -2 && keyboardView != null) {
            // -2 toggles candidateKeyboard. Opening it from the alphabet layouts, capsKeyboard or
            // any other layout sets exactly one of candidateViewVisible, isTouchMode and
            // isPredictive. Opening it from chPhoneKeyboard or pinyinKeyboard sets none, so
            // closing it follows whichever flag was set before; with none set, nextKey stays
            // candidateKeyboard.
            Keyboard nextKey = keyboardView.getKeyboard();
            if (nextKey == candidateKeyboard) {
                if (candidateViewVisible) {
                    nextKey = alphabetKeyboard;
                } else if (isTouchMode) {
                    nextKey = capsKeyboard;
                } else if (isPredictive) {
                    nextKey = dchineseKeyboard;
                }
            } else if (nextKey != chPhoneKeyboard && nextKey != pinyinKeyboard) {
                if (nextKey != alphabetKeyboard && nextKey != keyboardShifted) {
                    if (nextKey == capsKeyboard) {
                        isTouchMode = true;
                        isPredictive = false;
                        candidateViewVisible = false;
                    } else {
                        isPredictive = true;
                        isTouchMode = false;
                        candidateViewVisible = false;
                    }
                } else {
                    candidateViewVisible = true;
                    isTouchMode = false;
                    isPredictive = false;
                }
                nextKey = candidateKeyboard;
            } else {
                nextKey = candidateKeyboard;
            }
            keyboardView.setKeyboard(nextKey);
            if (nextKey == alphabetKeyboard) {
                cycleKeyboard();
            }
            // When candidateKeyboard opens, it is unshifted and the selection is set to -1 before
            // any list is filled.
            if (nextKey == candidateKeyboard) {
                nextKey.setShifted(false);
                candidateSelection = -1;
                // A height of 0 means the candidate view has no laid-out size yet. In that case
                // the container is flagged to show candidates and asked to lay out again, instead
                // of the list being filled now.
                if (candidateView.getHeight() != 0) {
                    candidates = CandidateSource.defaultCandidates;
                    List<String> candidatesList = new ArrayList<String>();
                    // defaultCandidates is copied up to its first null entry; a null array gives
                    // an empty list.
                    for (int i = 0; i < (candidates != null ? candidates.length : 0); i++) {
                        String eachCandidate = candidates[i];
                        if (eachCandidate == null) {
                            break;
                        }
                        candidatesList.add(eachCandidate);
                    }
                    setCandidates(candidatesList, true, true);
                    candidateView.showCandidatePopup();
                } else if (candidateContainer != null) {
                    candidateContainer.showCandidates = true;
                    candidateContainer.requestLayout();
                }
                candidateView.dismissCandidatePopup();
            }
        } else {
            // curkeyboard is read once, and every block below tests this snapshot. A layout chosen
            // with setKeyboard while this key is handled therefore applies only to the next key.
            // One key can pass through the chPhoneKeyboard rewrite and then through the second
            // switch further down.
            Keyboard curkeyboard = keyboardView.getKeyboard();
            if (capsKeyboard == curkeyboard || dchineseKeyboard == curkeyboard
                    || chPhoneKeyboard == curkeyboard || pinyinKeyboard == curkeyboard) {
                // On these four layouts, '$' (36), '%' (37) and '#' (35) become U+FF0C fullwidth
                // comma (65292), U+3002 ideographic full stop (12290) and U+3001 ideographic comma
                // (12289). Every later check sees the converted code.
                if (primaryCode == 36) {
                    primaryCode = 65292;
                } else if (primaryCode == 37) {
                    primaryCode = 12290;
                } else if (primaryCode == 35) {
                    primaryCode = 12289;
                }
            }
            if (chPhoneKeyboard == curkeyboard) {
                // The chPhoneKeyboard rewrites run only while lastComposingText is null or
                // composing2 is no longer than it. Each handleBackspace call here counts as one
                // character off the end of composing2, and the appends after it rebuild the tail;
                // the examples below read it that way. Whatever happens in this switch, the key,
                // possibly with a rewritten code, still reaches the second switch further down and
                // is passed to onKey2 exactly once there.
                if (lastComposingText == null || composing2.length() <= lastComposingText.length()) {
                    switch (primaryCode) {
                        case 97:
                            // While keyboardView.popupWindow is showing, the rewrite is skipped.
                            // Every case in this switch opens with this test, and it never stops
                            // the key from reaching onKey2.
                            if (keyboardView.popupWindow != null && keyboardView.popupWindow.isShowing()) {
                                break;
                            }
                            // Applies to a buffer longer than 2 ending in "an", "en", "un" or
                            // "in".
                            if (composing2.length() > 2
                                    && (composing2.charAt(composing2.length() - 1) == 'n'
                                    && composing2.charAt(composing2.length() - 2) == 'a'
                                    || composing2.charAt(composing2.length() - 1) == 'n'
                                    && composing2.charAt(composing2.length() - 2) == 'e'
                                    || composing2.charAt(composing2.length() - 1) == 'n'
                                    && composing2.charAt(composing2.length() - 2) == 'u'
                                    || composing2.charAt(composing2.length() - 1) == 'n'
                                    && composing2.charAt(composing2.length() - 2) == 'i')) {
                                // After "qun", "yun", "kun", "chun" or "jian", the final 'n' moves
                                // behind an apostrophe: "jian" becomes "jia'n".
                                if (composing2.length() > 2
                                        && (composing2.charAt(composing2.length() - 1) == 'n'
                                        && composing2.charAt(composing2.length() - 2) == 'u'
                                        && composing2.charAt(composing2.length() - 3) == 'q'
                                        || composing2.charAt(composing2.length() - 1) == 'n'
                                        && composing2.charAt(composing2.length() - 2) == 'u'
                                        && composing2.charAt(composing2.length() - 3) == 'y'
                                        || composing2.charAt(composing2.length() - 1) == 'n'
                                        && composing2.charAt(composing2.length() - 2) == 'u'
                                        && composing2.charAt(composing2.length() - 3) == 'k')
                                        || composing2.length() > 3
                                        && (composing2.charAt(composing2.length() - 1) == 'n'
                                        && composing2.charAt(composing2.length() - 2) == 'u'
                                        && composing2.charAt(composing2.length() - 3) == 'h'
                                        && composing2.charAt(composing2.length() - 4) == 'c'
                                        || composing2.charAt(composing2.length() - 1) == 'n'
                                        && composing2.charAt(composing2.length() - 2) == 'a'
                                        && composing2.charAt(composing2.length() - 3) == 'i'
                                        && composing2.charAt(composing2.length() - 4) == 'j')) {
                                    handleBackspace();
                                    composing2.append('\'');
                                    composing2.append('n');
                                    updateCandidates();
                                    break;
                                }
                                // Any other such ending has its 'n' replaced by 'm': "ren" becomes
                                // "rem".
                                handleBackspace();
                                composing2.append('m');
                                updateCandidates();
                                break;
                            }
                            // The tails "ban'gu", "man'gu", "tan'gu", "xin'gu", "dan'gu",
                            // "ren'gu", "yin'gu" and "wen'gu" have their "gu" replaced by "hu", so
                            // "ban'gu" becomes "ban'hu". The length test (above 5) guards
                            // charAt(length - 6).
                            if (composing2.length() > 5
                                    && composing2.charAt(composing2.length() - 3) == '\''
                                    && (composing2.charAt(composing2.length() - 1) == 'u'
                                    && composing2.charAt(composing2.length() - 2) == 'g'
                                    && composing2.charAt(composing2.length() - 4) == 'n'
                                    && composing2.charAt(composing2.length() - 5) == 'a'
                                    && composing2.charAt(composing2.length() - 6) == 'b'
                                    || composing2.charAt(composing2.length() - 1) == 'u'
                                    && composing2.charAt(composing2.length() - 2) == 'g'
                                    && composing2.charAt(composing2.length() - 4) == 'n'
                                    && composing2.charAt(composing2.length() - 5) == 'a'
                                    && composing2.charAt(composing2.length() - 6) == 'm'
                                    || composing2.charAt(composing2.length() - 1) == 'u'
                                    && composing2.charAt(composing2.length() - 2) == 'g'
                                    && composing2.charAt(composing2.length() - 4) == 'n'
                                    && composing2.charAt(composing2.length() - 5) == 'a'
                                    && composing2.charAt(composing2.length() - 6) == 't'
                                    || composing2.charAt(composing2.length() - 1) == 'u'
                                    && composing2.charAt(composing2.length() - 2) == 'g'
                                    && composing2.charAt(composing2.length() - 4) == 'n'
                                    && composing2.charAt(composing2.length() - 5) == 'i'
                                    && composing2.charAt(composing2.length() - 6) == 'x'
                                    || composing2.charAt(composing2.length() - 1) == 'u'
                                    && composing2.charAt(composing2.length() - 2) == 'g'
                                    && composing2.charAt(composing2.length() - 4) == 'n'
                                    && composing2.charAt(composing2.length() - 5) == 'a'
                                    && composing2.charAt(composing2.length() - 6) == 'd'
                                    || composing2.charAt(composing2.length() - 1) == 'u'
                                    && composing2.charAt(composing2.length() - 2) == 'g'
                                    && composing2.charAt(composing2.length() - 4) == 'n'
                                    && composing2.charAt(composing2.length() - 5) == 'e'
                                    && composing2.charAt(composing2.length() - 6) == 'r'
                                    || composing2.charAt(composing2.length() - 1) == 'u'
                                    && composing2.charAt(composing2.length() - 2) == 'g'
                                    && composing2.charAt(composing2.length() - 4) == 'n'
                                    && composing2.charAt(composing2.length() - 5) == 'i'
                                    && composing2.charAt(composing2.length() - 6) == 'y'
                                    || composing2.charAt(composing2.length() - 1) == 'u'
                                    && composing2.charAt(composing2.length() - 2) == 'g'
                                    && composing2.charAt(composing2.length() - 4) == 'n'
                                    && composing2.charAt(composing2.length() - 5) == 'e'
                                    && composing2.charAt(composing2.length() - 6) == 'w')) {
                                handleBackspace();
                                handleBackspace();
                                composing2.append('h');
                                composing2.append('u');
                                updateCandidates();
                                break;
                            }
                            // The same rewrite applies to "shen'gu" and "zhen'gu", with the length
                            // above 6.
                            if (composing2.length() > 6
                                    && composing2.charAt(composing2.length() - 3) == '\''
                                    && (composing2.charAt(composing2.length() - 1) == 'u'
                                    && composing2.charAt(composing2.length() - 2) == 'g'
                                    && composing2.charAt(composing2.length() - 4) == 'n'
                                    && composing2.charAt(composing2.length() - 5) == 'e'
                                    && composing2.charAt(composing2.length() - 6) == 'h'
                                    && composing2.charAt(composing2.length() - 7) == 's'
                                    || composing2.charAt(composing2.length() - 1) == 'u'
                                    && composing2.charAt(composing2.length() - 2) == 'g'
                                    && composing2.charAt(composing2.length() - 4) == 'n'
                                    && composing2.charAt(composing2.length() - 5) == 'e'
                                    && composing2.charAt(composing2.length() - 6) == 'h'
                                    && composing2.charAt(composing2.length() - 7) == 'z')) {
                                handleBackspace();
                                handleBackspace();
                                composing2.append('h');
                                composing2.append('u');
                                updateCandidates();
                                break;
                            }
                            // The same rewrite applies to "chuan'gu" and "zhuan'gu", with the
                            // length above 7.
                            if (composing2.length() > 7
                                    && composing2.charAt(composing2.length() - 3) == '\''
                                    && (composing2.charAt(composing2.length() - 1) == 'u'
                                    && composing2.charAt(composing2.length() - 2) == 'g'
                                    && composing2.charAt(composing2.length() - 4) == 'n'
                                    && composing2.charAt(composing2.length() - 5) == 'a'
                                    && composing2.charAt(composing2.length() - 6) == 'u'
                                    && composing2.charAt(composing2.length() - 7) == 'h'
                                    && composing2.charAt(composing2.length() - 8) == 'c'
                                    || composing2.charAt(composing2.length() - 1) == 'u'
                                    && composing2.charAt(composing2.length() - 2) == 'g'
                                    && composing2.charAt(composing2.length() - 4) == 'n'
                                    && composing2.charAt(composing2.length() - 5) == 'a'
                                    && composing2.charAt(composing2.length() - 6) == 'u'
                                    && composing2.charAt(composing2.length() - 7) == 'h'
                                    && composing2.charAt(composing2.length() - 8) == 'z')) {
                                handleBackspace();
                                handleBackspace();
                                composing2.append('h');
                                composing2.append('u');
                                updateCandidates();
                            }
                            break;
                        case 98:
                            {
                                if (keyboardView.popupWindow != null && keyboardView.popupWindow.isShowing()) {
                                    break;
                                }
                                if (composing2.length() > 1
                                        && (composing2.charAt(composing2.length() - 2) == 'z'
                                        && composing2.charAt(composing2.length() - 1) == 'h'
                                        || composing2.charAt(composing2.length() - 2) == 'c'
                                        && composing2.charAt(composing2.length() - 1) == 'h'
                                        || composing2.charAt(composing2.length() - 2) == 's'
                                        && composing2.charAt(composing2.length() - 1) == 'h')) {
                                    // The new code is not dispatched again in this switch, so the
                                    // 'a' rules above do not run for it. Only the second switch
                                    // further down and onKey2 see 97: with "zh" buffered, 'b' is
                                    // handled from here on as 'a'. The same holds below for 'd' to
                                    // 'e', 'g' to 'i', 'n' to 'o' and 't' to 'u'.
                                    primaryCode = 97;
                                    break;
                                }
                                // Otherwise 'b' opens aaChPhoneKeyboard and is still passed to
                                // onKey2 in the second switch. The next key on that layout
                                // replaces it with a syllable.
                                KeyboardLayout nextKeyboard = aaChPhoneKeyboard;
                                keyboardView.setKeyboard(nextKeyboard);
                                break;
                            }
                        case 100:
                            {
                                if (keyboardView.popupWindow != null && keyboardView.popupWindow.isShowing()) {
                                    break;
                                }
                                if (composing2.length() > 1
                                        && (composing2.charAt(composing2.length() - 2) == 'z'
                                        && composing2.charAt(composing2.length() - 1) == 'h'
                                        || composing2.charAt(composing2.length() - 2) == 'c'
                                        && composing2.charAt(composing2.length() - 1) == 'h'
                                        || composing2.charAt(composing2.length() - 2) == 's'
                                        && composing2.charAt(composing2.length() - 1) == 'h')) {
                                    // 'd' after "zh", "ch" or "sh" continues as 'e' (101).
                                    primaryCode = 101;
                                    break;
                                }
                                // Otherwise 'd' opens eeChPhoneKeyboard in the same way.
                                KeyboardLayout nextKeyboard = eeChPhoneKeyboard;
                                keyboardView.setKeyboard(nextKeyboard);
                                break;
                            }
                        case 101:
                            if (keyboardView.popupWindow != null && keyboardView.popupWindow.isShowing()) {
                                break;
                            }
                            // With 'e', "zhen" has its 'n' replaced by 'm'.
                            if (composing2.length() > 3
                                    && composing2.charAt(composing2.length() - 1) == 'n'
                                    && composing2.charAt(composing2.length() - 2) == 'e'
                                    && composing2.charAt(composing2.length() - 3) == 'h'
                                    && composing2.charAt(composing2.length() - 4) == 'z') {
                                handleBackspace();
                                composing2.append('m');
                                updateCandidates();
                                break;
                            }
                            // After "fang", "qing", "reng", "cang" or "ying", the final 'g'
                            // becomes 'h': "fang" becomes "fanh".
                            if (composing2.length() > 3
                                    && (composing2.charAt(composing2.length() - 1) == 'g'
                                    && composing2.charAt(composing2.length() - 2) == 'n'
                                    && composing2.charAt(composing2.length() - 3) == 'a'
                                    && composing2.charAt(composing2.length() - 4) == 'f'
                                    || composing2.charAt(composing2.length() - 1) == 'g'
                                    && composing2.charAt(composing2.length() - 2) == 'n'
                                    && composing2.charAt(composing2.length() - 3) == 'i'
                                    && composing2.charAt(composing2.length() - 4) == 'q'
                                    || composing2.charAt(composing2.length() - 1) == 'g'
                                    && composing2.charAt(composing2.length() - 2) == 'n'
                                    && composing2.charAt(composing2.length() - 3) == 'e'
                                    && composing2.charAt(composing2.length() - 4) == 'r'
                                    || composing2.charAt(composing2.length() - 1) == 'g'
                                    && composing2.charAt(composing2.length() - 2) == 'n'
                                    && composing2.charAt(composing2.length() - 3) == 'a'
                                    && composing2.charAt(composing2.length() - 4) == 'c'
                                    || composing2.charAt(composing2.length() - 1) == 'g'
                                    && composing2.charAt(composing2.length() - 2) == 'n'
                                    && composing2.charAt(composing2.length() - 3) == 'i'
                                    && composing2.charAt(composing2.length() - 4) == 'y')) {
                                handleBackspace();
                                composing2.append('h');
                                updateCandidates();
                                break;
                            }
                            // The same applies to "liang", "qiang" and "sheng"; the length test
                            // (above 4) guards charAt(length - 5).
                            if (composing2.length() > 4
                                    && (composing2.charAt(composing2.length() - 1) == 'g'
                                    && composing2.charAt(composing2.length() - 2) == 'n'
                                    && composing2.charAt(composing2.length() - 3) == 'a'
                                    && composing2.charAt(composing2.length() - 4) == 'i'
                                    && composing2.charAt(composing2.length() - 5) == 'l'
                                    || composing2.charAt(composing2.length() - 1) == 'g'
                                    && composing2.charAt(composing2.length() - 2) == 'n'
                                    && composing2.charAt(composing2.length() - 3) == 'a'
                                    && composing2.charAt(composing2.length() - 4) == 'i'
                                    && composing2.charAt(composing2.length() - 5) == 'q'
                                    || composing2.charAt(composing2.length() - 1) == 'g'
                                    && composing2.charAt(composing2.length() - 2) == 'n'
                                    && composing2.charAt(composing2.length() - 3) == 'e'
                                    && composing2.charAt(composing2.length() - 4) == 'h'
                                    && composing2.charAt(composing2.length() - 5) == 's')) {
                                handleBackspace();
                                composing2.append('h');
                                updateCandidates();
                            }
                            break;
                        case 103:
                            {
                                if (keyboardView.popupWindow != null && keyboardView.popupWindow.isShowing()) {
                                    break;
                                }
                                // 'g' opens emailKeyboard at once when a buffer longer than 1 ends
                                // in an apostrophe, 'g', 'o', 'a', 'v', 'e', 'u' or 'i', or in
                                // "un" or "er".
                                if (composing2.length() > 1
                                        && (composing2.charAt(composing2.length() - 1) == '\''
                                        || composing2.charAt(composing2.length() - 1) == 'g'
                                        || composing2.charAt(composing2.length() - 1) == 'o'
                                        || composing2.charAt(composing2.length() - 1) == 'a'
                                        || composing2.charAt(composing2.length() - 1) == 'v'
                                        || composing2.charAt(composing2.length() - 1) == 'e'
                                        || composing2.charAt(composing2.length() - 1) == 'u'
                                        || composing2.charAt(composing2.length() - 1) == 'i'
                                        || composing2.charAt(composing2.length() - 1) == 'n'
                                        && composing2.charAt(composing2.length() - 2) == 'u'
                                        || composing2.charAt(composing2.length() - 1) == 'r'
                                        && composing2.charAt(composing2.length() - 2) == 'e')) {
                                    KeyboardLayout nextKeyboard = emailKeyboard;
                                    keyboardView.setKeyboard(nextKeyboard);
                                    break;
                                }
                                // 'g' after "zh", "ch" or "sh" continues as 'i' (105).
                                if (composing2.length() > 1
                                        && (composing2.charAt(composing2.length() - 2) == 'z'
                                        && composing2.charAt(composing2.length() - 1) == 'h'
                                        || composing2.charAt(composing2.length() - 2) == 'c'
                                        && composing2.charAt(composing2.length() - 1) == 'h'
                                        || composing2.charAt(composing2.length() - 2) == 's'
                                        && composing2.charAt(composing2.length() - 1) == 'h')) {
                                    primaryCode = 105;
                                    break;
                                }
                                // In "min'gan" the "gan" is replaced by "han", giving "min'han".
                                if (composing2.length() > 6
                                        && composing2.charAt(composing2.length() - 1) == 'n'
                                        && composing2.charAt(composing2.length() - 2) == 'a'
                                        && composing2.charAt(composing2.length() - 3) == 'g'
                                        && composing2.charAt(composing2.length() - 4) == '\''
                                        && composing2.charAt(composing2.length() - 5) == 'n'
                                        && composing2.charAt(composing2.length() - 6) == 'i'
                                        && composing2.charAt(composing2.length() - 7) == 'm') {
                                    handleBackspace();
                                    handleBackspace();
                                    handleBackspace();
                                    composing2.append('h');
                                    composing2.append('a');
                                    composing2.append('n');
                                    updateCandidates();
                                    break;
                                }
                                // The layout stays as it is when the buffer ends in "on", "in",
                                // "en" or one of the listed consonants plus "an". It also stays
                                // when the buffer is longer than 3 and does not end in one of the
                                // nineteen four-letter tails listed after the consonants, from
                                // "xuan" to "chun". Everything else falls through to
                                // emailKeyboard, including an empty buffer: "tian" opens it, "lan"
                                // does not.
                                if (composing2.length() > 2
                                        && (composing2.charAt(composing2.length() - 1) == 'n'
                                        && composing2.charAt(composing2.length() - 2) == 'o'
                                        || composing2.charAt(composing2.length() - 1) == 'n'
                                        && composing2.charAt(composing2.length() - 2) == 'i'
                                        || composing2.charAt(composing2.length() - 1) == 'n'
                                        && composing2.charAt(composing2.length() - 2) == 'e'
                                        || composing2.charAt(composing2.length() - 1) == 'n'
                                        && composing2.charAt(composing2.length() - 2) == 'a'
                                        && composing2.charAt(composing2.length() - 3) == 'w'
                                        || composing2.charAt(composing2.length() - 1) == 'n'
                                        && composing2.charAt(composing2.length() - 2) == 'a'
                                        && composing2.charAt(composing2.length() - 3) == 'y'
                                        || composing2.charAt(composing2.length() - 1) == 'n'
                                        && composing2.charAt(composing2.length() - 2) == 'a'
                                        && composing2.charAt(composing2.length() - 3) == 'z'
                                        || composing2.charAt(composing2.length() - 1) == 'n'
                                        && composing2.charAt(composing2.length() - 2) == 'a'
                                        && composing2.charAt(composing2.length() - 3) == 't'
                                        || composing2.charAt(composing2.length() - 1) == 'n'
                                        && composing2.charAt(composing2.length() - 2) == 'a'
                                        && composing2.charAt(composing2.length() - 3) == 'p'
                                        || composing2.charAt(composing2.length() - 1) == 'n'
                                        && composing2.charAt(composing2.length() - 2) == 'a'
                                        && composing2.charAt(composing2.length() - 3) == 'r'
                                        || composing2.charAt(composing2.length() - 1) == 'n'
                                        && composing2.charAt(composing2.length() - 2) == 'a'
                                        && composing2.charAt(composing2.length() - 3) == 's'
                                        || composing2.charAt(composing2.length() - 1) == 'n'
                                        && composing2.charAt(composing2.length() - 2) == 'a'
                                        && composing2.charAt(composing2.length() - 3) == 'n'
                                        || composing2.charAt(composing2.length() - 1) == 'n'
                                        && composing2.charAt(composing2.length() - 2) == 'a'
                                        && composing2.charAt(composing2.length() - 3) == 'm'
                                        || composing2.charAt(composing2.length() - 1) == 'n'
                                        && composing2.charAt(composing2.length() - 2) == 'a'
                                        && composing2.charAt(composing2.length() - 3) == 'k'
                                        || composing2.charAt(composing2.length() - 1) == 'n'
                                        && composing2.charAt(composing2.length() - 2) == 'a'
                                        && composing2.charAt(composing2.length() - 3) == 'l'
                                        || composing2.charAt(composing2.length() - 1) == 'n'
                                        && composing2.charAt(composing2.length() - 2) == 'a'
                                        && composing2.charAt(composing2.length() - 3) == 'g'
                                        || composing2.charAt(composing2.length() - 1) == 'n'
                                        && composing2.charAt(composing2.length() - 2) == 'a'
                                        && composing2.charAt(composing2.length() - 3) == 'h'
                                        || composing2.charAt(composing2.length() - 1) == 'n'
                                        && composing2.charAt(composing2.length() - 2) == 'a'
                                        && composing2.charAt(composing2.length() - 3) == 'f'
                                        || composing2.charAt(composing2.length() - 1) == 'n'
                                        && composing2.charAt(composing2.length() - 2) == 'a'
                                        && composing2.charAt(composing2.length() - 3) == 'd'
                                        || composing2.charAt(composing2.length() - 1) == 'n'
                                        && composing2.charAt(composing2.length() - 2) == 'a'
                                        && composing2.charAt(composing2.length() - 3) == 'b'
                                        || composing2.charAt(composing2.length() - 1) == 'n'
                                        && composing2.charAt(composing2.length() - 2) == 'a'
                                        && composing2.charAt(composing2.length() - 3) == 'c')
                                        || composing2.length() > 3
                                        && (composing2.charAt(composing2.length() - 1) != 'n'
                                        || composing2.charAt(composing2.length() - 2) != 'a'
                                        || composing2.charAt(composing2.length() - 3) != 'u'
                                        || composing2.charAt(composing2.length() - 4) != 'x')
                                        && (composing2.charAt(composing2.length() - 1) != 'n'
                                        || composing2.charAt(composing2.length() - 2) != 'a'
                                        || composing2.charAt(composing2.length() - 3) != 'u'
                                        || composing2.charAt(composing2.length() - 4) != 'y')
                                        && (composing2.charAt(composing2.length() - 1) != 'n'
                                        || composing2.charAt(composing2.length() - 2) != 'a'
                                        || composing2.charAt(composing2.length() - 3) != 'u'
                                        || composing2.charAt(composing2.length() - 4) != 'z')
                                        && (composing2.charAt(composing2.length() - 1) != 'n'
                                        || composing2.charAt(composing2.length() - 2) != 'a'
                                        || composing2.charAt(composing2.length() - 3) != 'u'
                                        || composing2.charAt(composing2.length() - 4) != 't')
                                        && (composing2.charAt(composing2.length() - 1) != 'n'
                                        || composing2.charAt(composing2.length() - 2) != 'a'
                                        || composing2.charAt(composing2.length() - 3) != 'u'
                                        || composing2.charAt(composing2.length() - 4) != 'q')
                                        && (composing2.charAt(composing2.length() - 1) != 'n'
                                        || composing2.charAt(composing2.length() - 2) != 'a'
                                        || composing2.charAt(composing2.length() - 3) != 'u'
                                        || composing2.charAt(composing2.length() - 4) != 'r')
                                        && (composing2.charAt(composing2.length() - 1) != 'n'
                                        || composing2.charAt(composing2.length() - 2) != 'a'
                                        || composing2.charAt(composing2.length() - 3) != 'u'
                                        || composing2.charAt(composing2.length() - 4) != 's')
                                        && (composing2.charAt(composing2.length() - 1) != 'n'
                                        || composing2.charAt(composing2.length() - 2) != 'a'
                                        || composing2.charAt(composing2.length() - 3) != 'u'
                                        || composing2.charAt(composing2.length() - 4) != 'n')
                                        && (composing2.charAt(composing2.length() - 1) != 'n'
                                        || composing2.charAt(composing2.length() - 2) != 'a'
                                        || composing2.charAt(composing2.length() - 3) != 'u'
                                        || composing2.charAt(composing2.length() - 4) != 'j')
                                        && (composing2.charAt(composing2.length() - 1) != 'n'
                                        || composing2.charAt(composing2.length() - 2) != 'a'
                                        || composing2.charAt(composing2.length() - 3) != 'u'
                                        || composing2.charAt(composing2.length() - 4) != 'l')
                                        && (composing2.charAt(composing2.length() - 1) != 'n'
                                        || composing2.charAt(composing2.length() - 2) != 'a'
                                        || composing2.charAt(composing2.length() - 3) != 'u'
                                        || composing2.charAt(composing2.length() - 4) != 'd')
                                        && (composing2.charAt(composing2.length() - 1) != 'n'
                                        || composing2.charAt(composing2.length() - 2) != 'a'
                                        || composing2.charAt(composing2.length() - 3) != 'u'
                                        || composing2.charAt(composing2.length() - 4) != 'c')
                                        && (composing2.charAt(composing2.length() - 1) != 'n'
                                        || composing2.charAt(composing2.length() - 2) != 'a'
                                        || composing2.charAt(composing2.length() - 3) != 'i'
                                        || composing2.charAt(composing2.length() - 4) != 't')
                                        && (composing2.charAt(composing2.length() - 1) != 'n'
                                        || composing2.charAt(composing2.length() - 2) != 'a'
                                        || composing2.charAt(composing2.length() - 3) != 'i'
                                        || composing2.charAt(composing2.length() - 4) != 'p')
                                        && (composing2.charAt(composing2.length() - 1) != 'n'
                                        || composing2.charAt(composing2.length() - 2) != 'a'
                                        || composing2.charAt(composing2.length() - 3) != 'i'
                                        || composing2.charAt(composing2.length() - 4) != 'd')
                                        && (composing2.charAt(composing2.length() - 1) != 'n'
                                        || composing2.charAt(composing2.length() - 2) != 'a'
                                        || composing2.charAt(composing2.length() - 3) != 'i'
                                        || composing2.charAt(composing2.length() - 4) != 'b')
                                        && (composing2.charAt(composing2.length() - 1) != 'n'
                                        || composing2.charAt(composing2.length() - 2) != 'u'
                                        || composing2.charAt(composing2.length() - 3) != 'h'
                                        || composing2.charAt(composing2.length() - 4) != 'z')
                                        && (composing2.charAt(composing2.length() - 1) != 'n'
                                        || composing2.charAt(composing2.length() - 2) != 'u'
                                        || composing2.charAt(composing2.length() - 3) != 'h'
                                        || composing2.charAt(composing2.length() - 4) != 's')
                                        && (composing2.charAt(composing2.length() - 1) != 'n'
                                        || composing2.charAt(composing2.length() - 2) != 'u'
                                        || composing2.charAt(composing2.length() - 3) != 'h'
                                        || composing2.charAt(composing2.length() - 4) != 'c')) {
                                    break;
                                }
                                KeyboardLayout nextKeyboard = emailKeyboard;
                                keyboardView.setKeyboard(nextKeyboard);
                                break;
                            }
                        case 105:
                            if (keyboardView.popupWindow != null && keyboardView.popupWindow.isShowing()) {
                                break;
                            }
                            if (composing2.length() > 2
                                    && (composing2.charAt(composing2.length() - 1) == 'n'
                                    && composing2.charAt(composing2.length() - 2) == 'a'
                                    || composing2.charAt(composing2.length() - 1) == 'n'
                                    && composing2.charAt(composing2.length() - 2) == 'e'
                                    || composing2.charAt(composing2.length() - 1) == 'n'
                                    && composing2.charAt(composing2.length() - 2) == 'u'
                                    || composing2.charAt(composing2.length() - 1) == 'n'
                                    && composing2.charAt(composing2.length() - 2) == 'i')) {
                                // Among the "an/en/un/in" endings, "ban", "man", "kun", "qun",
                                // "bin" and "yun" are left unchanged.
                                if (composing2.charAt(composing2.length() - 1) == 'n'
                                        && composing2.charAt(composing2.length() - 2) == 'a'
                                        && composing2.charAt(composing2.length() - 3) == 'b'
                                        || composing2.charAt(composing2.length() - 1) == 'n'
                                        && composing2.charAt(composing2.length() - 2) == 'a'
                                        && composing2.charAt(composing2.length() - 3) == 'm'
                                        || composing2.charAt(composing2.length() - 1) == 'n'
                                        && composing2.charAt(composing2.length() - 2) == 'u'
                                        && composing2.charAt(composing2.length() - 3) == 'k'
                                        || composing2.charAt(composing2.length() - 1) == 'n'
                                        && composing2.charAt(composing2.length() - 2) == 'u'
                                        && composing2.charAt(composing2.length() - 3) == 'q'
                                        || composing2.charAt(composing2.length() - 1) == 'n'
                                        && composing2.charAt(composing2.length() - 2) == 'i'
                                        && composing2.charAt(composing2.length() - 3) == 'b'
                                        || composing2.charAt(composing2.length() - 1) == 'n'
                                        && composing2.charAt(composing2.length() - 2) == 'u'
                                        && composing2.charAt(composing2.length() - 3) == 'y') {
                                    break;
                                }
                                // "zhen", "chen" and "shen" get 'm' in place of 'n'.
                                if (composing2.length() > 3
                                        && composing2.charAt(composing2.length() - 1) == 'n'
                                        && composing2.charAt(composing2.length() - 2) == 'e'
                                        && composing2.charAt(composing2.length() - 3) == 'h'
                                        && (composing2.charAt(composing2.length() - 4) == 'z'
                                        || composing2.charAt(composing2.length() - 4) == 'c'
                                        || composing2.charAt(composing2.length() - 4) == 's')) {
                                    handleBackspace();
                                    composing2.append('m');
                                    updateCandidates();
                                    break;
                                }
                                // Nothing changes for buffers of 3 characters or fewer, any other
                                // "hen" ending, or "zhun". The length test comes first, so
                                // charAt(length - 4) is read only for longer buffers.
                                if (composing2.length() <= 3
                                        || composing2.charAt(composing2.length() - 1) == 'n'
                                        && composing2.charAt(composing2.length() - 2) == 'e'
                                        && composing2.charAt(composing2.length() - 3) == 'h'
                                        || composing2.charAt(composing2.length() - 1) == 'n'
                                        && composing2.charAt(composing2.length() - 2) == 'u'
                                        && composing2.charAt(composing2.length() - 3) == 'h'
                                        && composing2.charAt(composing2.length() - 4) == 'z') {
                                    break;
                                }
                                // Every remaining "an/en/un/in" ending gets 'm' in place of 'n':
                                // "dian" becomes "diam".
                                handleBackspace();
                                composing2.append('m');
                                updateCandidates();
                                break;
                            }
                            // In "pine", "dine", "nine", "jine", "qine", "yune", "kene", "fane",
                            // "lane" and "uane", the "ne" becomes "me", so "pine" becomes "pime".
                            if (composing2.length() > 3
                                    && (composing2.charAt(composing2.length() - 1) == 'e'
                                    && composing2.charAt(composing2.length() - 2) == 'n'
                                    && composing2.charAt(composing2.length() - 3) == 'i'
                                    && composing2.charAt(composing2.length() - 4) == 'p'
                                    || composing2.charAt(composing2.length() - 1) == 'e'
                                    && composing2.charAt(composing2.length() - 2) == 'n'
                                    && composing2.charAt(composing2.length() - 3) == 'i'
                                    && composing2.charAt(composing2.length() - 4) == 'd'
                                    || composing2.charAt(composing2.length() - 1) == 'e'
                                    && composing2.charAt(composing2.length() - 2) == 'n'
                                    && composing2.charAt(composing2.length() - 3) == 'i'
                                    && composing2.charAt(composing2.length() - 4) == 'n'
                                    || composing2.charAt(composing2.length() - 1) == 'e'
                                    && composing2.charAt(composing2.length() - 2) == 'n'
                                    && composing2.charAt(composing2.length() - 3) == 'i'
                                    && composing2.charAt(composing2.length() - 4) == 'j'
                                    || composing2.charAt(composing2.length() - 1) == 'e'
                                    && composing2.charAt(composing2.length() - 2) == 'n'
                                    && composing2.charAt(composing2.length() - 3) == 'i'
                                    && composing2.charAt(composing2.length() - 4) == 'q'
                                    || composing2.charAt(composing2.length() - 1) == 'e'
                                    && composing2.charAt(composing2.length() - 2) == 'n'
                                    && composing2.charAt(composing2.length() - 3) == 'u'
                                    && composing2.charAt(composing2.length() - 4) == 'y'
                                    || composing2.charAt(composing2.length() - 1) == 'e'
                                    && composing2.charAt(composing2.length() - 2) == 'n'
                                    && composing2.charAt(composing2.length() - 3) == 'e'
                                    && composing2.charAt(composing2.length() - 4) == 'k'
                                    || composing2.charAt(composing2.length() - 1) == 'e'
                                    && composing2.charAt(composing2.length() - 2) == 'n'
                                    && composing2.charAt(composing2.length() - 3) == 'a'
                                    && composing2.charAt(composing2.length() - 4) == 'f'
                                    || composing2.charAt(composing2.length() - 1) == 'e'
                                    && composing2.charAt(composing2.length() - 2) == 'n'
                                    && composing2.charAt(composing2.length() - 3) == 'a'
                                    && composing2.charAt(composing2.length() - 4) == 'l'
                                    || composing2.charAt(composing2.length() - 1) == 'e'
                                    && composing2.charAt(composing2.length() - 2) == 'n'
                                    && composing2.charAt(composing2.length() - 3) == 'a'
                                    && composing2.charAt(composing2.length() - 4) == 'u')) {
                                handleBackspace();
                                handleBackspace();
                                composing2.append('m');
                                composing2.append('e');
                                updateCandidates();
                                break;
                            }
                            // For the listed apostrophe tails, "gu" or "ga" becomes "hu" or "ha"
                            // and the vowel is kept: "ban'gu" becomes "ban'hu" and "bin'ga"
                            // becomes "bin'ha".
                            if (composing2.length() > 5
                                    && composing2.charAt(composing2.length() - 3) == '\''
                                    && (composing2.charAt(composing2.length() - 1) == 'u'
                                    && composing2.charAt(composing2.length() - 2) == 'g'
                                    && composing2.charAt(composing2.length() - 4) == 'n'
                                    && composing2.charAt(composing2.length() - 5) == 'a'
                                    && composing2.charAt(composing2.length() - 6) == 'b'
                                    || composing2.charAt(composing2.length() - 1) == 'u'
                                    && composing2.charAt(composing2.length() - 2) == 'g'
                                    && composing2.charAt(composing2.length() - 4) == 'n'
                                    && composing2.charAt(composing2.length() - 5) == 'e'
                                    && composing2.charAt(composing2.length() - 6) == 'p'
                                    || composing2.charAt(composing2.length() - 1) == 'u'
                                    && composing2.charAt(composing2.length() - 2) == 'g'
                                    && composing2.charAt(composing2.length() - 4) == 'n'
                                    && composing2.charAt(composing2.length() - 5) == 'e'
                                    && composing2.charAt(composing2.length() - 6) == 'f'
                                    || composing2.charAt(composing2.length() - 1) == 'u'
                                    && composing2.charAt(composing2.length() - 2) == 'g'
                                    && composing2.charAt(composing2.length() - 4) == 'n'
                                    && composing2.charAt(composing2.length() - 5) == 'i'
                                    && composing2.charAt(composing2.length() - 6) == 'q'
                                    || composing2.charAt(composing2.length() - 1) == 'u'
                                    && composing2.charAt(composing2.length() - 2) == 'g'
                                    && composing2.charAt(composing2.length() - 4) == 'n'
                                    && composing2.charAt(composing2.length() - 5) == 'a'
                                    && composing2.charAt(composing2.length() - 6) == 'g'
                                    || composing2.charAt(composing2.length() - 1) == 'u'
                                    && composing2.charAt(composing2.length() - 2) == 'g'
                                    && composing2.charAt(composing2.length() - 4) == 'n'
                                    && composing2.charAt(composing2.length() - 5) == 'a'
                                    && composing2.charAt(composing2.length() - 6) == 'c'
                                    || composing2.charAt(composing2.length() - 1) == 'u'
                                    && composing2.charAt(composing2.length() - 2) == 'g'
                                    && composing2.charAt(composing2.length() - 4) == 'n'
                                    && composing2.charAt(composing2.length() - 5) == 'e'
                                    && composing2.charAt(composing2.length() - 6) == 'z'
                                    || composing2.charAt(composing2.length() - 1) == 'a'
                                    && composing2.charAt(composing2.length() - 2) == 'g'
                                    && composing2.charAt(composing2.length() - 4) == 'n'
                                    && composing2.charAt(composing2.length() - 5) == 'i'
                                    && composing2.charAt(composing2.length() - 6) == 'b'
                                    || composing2.charAt(composing2.length() - 1) == 'a'
                                    && composing2.charAt(composing2.length() - 2) == 'g'
                                    && composing2.charAt(composing2.length() - 4) == 'n'
                                    && composing2.charAt(composing2.length() - 5) == 'a'
                                    && composing2.charAt(composing2.length() - 6) == 'd'
                                    || composing2.charAt(composing2.length() - 1) == 'a'
                                    && composing2.charAt(composing2.length() - 2) == 'g'
                                    && composing2.charAt(composing2.length() - 4) == 'n'
                                    && composing2.charAt(composing2.length() - 5) == 'a'
                                    && composing2.charAt(composing2.length() - 6) == 'n'
                                    || composing2.charAt(composing2.length() - 1) == 'a'
                                    && composing2.charAt(composing2.length() - 2) == 'g'
                                    && composing2.charAt(composing2.length() - 4) == 'n'
                                    && composing2.charAt(composing2.length() - 5) == 'a'
                                    && composing2.charAt(composing2.length() - 6) == 'l'
                                    || composing2.charAt(composing2.length() - 1) == 'a'
                                    && composing2.charAt(composing2.length() - 2) == 'g'
                                    && composing2.charAt(composing2.length() - 4) == 'n'
                                    && composing2.charAt(composing2.length() - 5) == 'e'
                                    && composing2.charAt(composing2.length() - 6) == 'r'
                                    || composing2.charAt(composing2.length() - 1) == 'a'
                                    && composing2.charAt(composing2.length() - 2) == 'g'
                                    && composing2.charAt(composing2.length() - 4) == 'n'
                                    && composing2.charAt(composing2.length() - 5) == 'a'
                                    && composing2.charAt(composing2.length() - 6) == 'c')) {
                                // The vowel is read before the two deletes so it can be written
                                // back after 'h'.
                                char lastChar = composing2.charAt(composing2.length() - 1);
                                handleBackspace();
                                handleBackspace();
                                composing2.append('h');
                                if (lastChar == 'u') {
                                    composing2.append('u');
                                } else if (lastChar == 'a') {
                                    composing2.append('a');
                                }
                                updateCandidates();
                                break;
                            }
                            // The same rewrite applies to "nian'gu", "xian'gu", "zhan'gu",
                            // "chan'gu", "shen'ga" and "huan'gu".
                            if (composing2.length() > 6
                                    && composing2.charAt(composing2.length() - 3) == '\''
                                    && (composing2.charAt(composing2.length() - 1) == 'u'
                                    && composing2.charAt(composing2.length() - 2) == 'g'
                                    && composing2.charAt(composing2.length() - 4) == 'n'
                                    && composing2.charAt(composing2.length() - 5) == 'a'
                                    && composing2.charAt(composing2.length() - 6) == 'i'
                                    && composing2.charAt(composing2.length() - 7) == 'n'
                                    || composing2.charAt(composing2.length() - 1) == 'u'
                                    && composing2.charAt(composing2.length() - 2) == 'g'
                                    && composing2.charAt(composing2.length() - 4) == 'n'
                                    && composing2.charAt(composing2.length() - 5) == 'a'
                                    && composing2.charAt(composing2.length() - 6) == 'i'
                                    && composing2.charAt(composing2.length() - 7) == 'x'
                                    || composing2.charAt(composing2.length() - 1) == 'u'
                                    && composing2.charAt(composing2.length() - 2) == 'g'
                                    && composing2.charAt(composing2.length() - 4) == 'n'
                                    && composing2.charAt(composing2.length() - 5) == 'a'
                                    && composing2.charAt(composing2.length() - 6) == 'h'
                                    && composing2.charAt(composing2.length() - 7) == 'z'
                                    || composing2.charAt(composing2.length() - 1) == 'u'
                                    && composing2.charAt(composing2.length() - 2) == 'g'
                                    && composing2.charAt(composing2.length() - 4) == 'n'
                                    && composing2.charAt(composing2.length() - 5) == 'a'
                                    && composing2.charAt(composing2.length() - 6) == 'h'
                                    && composing2.charAt(composing2.length() - 7) == 'c'
                                    || composing2.charAt(composing2.length() - 1) == 'a'
                                    && composing2.charAt(composing2.length() - 2) == 'g'
                                    && composing2.charAt(composing2.length() - 4) == 'n'
                                    && composing2.charAt(composing2.length() - 5) == 'e'
                                    && composing2.charAt(composing2.length() - 6) == 'h'
                                    && composing2.charAt(composing2.length() - 7) == 's'
                                    || composing2.charAt(composing2.length() - 1) == 'u'
                                    && composing2.charAt(composing2.length() - 2) == 'g'
                                    && composing2.charAt(composing2.length() - 4) == 'n'
                                    && composing2.charAt(composing2.length() - 5) == 'a'
                                    && composing2.charAt(composing2.length() - 6) == 'u'
                                    && composing2.charAt(composing2.length() - 7) == 'h')) {
                                char lastChar = composing2.charAt(composing2.length() - 1);
                                handleBackspace();
                                handleBackspace();
                                composing2.append('h');
                                if (lastChar == 'u') {
                                    composing2.append('u');
                                } else if (lastChar == 'a') {
                                    composing2.append('a');
                                }
                                updateCandidates();
                            }
                            break;
                        case 107:
                            {
                                if (keyboardView.popupWindow != null && keyboardView.popupWindow.isShowing()) {
                                    break;
                                }
                                // 'k' opens initialKeyboardD; 'p' and 'w' open initialKeyboardB
                                // and initialKeyboardC below. None of the three checks for "zh",
                                // "ch" or "sh".
                                KeyboardLayout nextKeyboard = initialKeyboardD;
                                keyboardView.setKeyboard(nextKeyboard);
                                break;
                            }
                        case 110:
                            if (keyboardView.popupWindow != null && keyboardView.popupWindow.isShowing()) {
                                break;
                            }
                            // 'n' after "zh", "ch" or "sh" continues as 'o' (111).
                            if (composing2.length() > 1
                                    && (composing2.charAt(composing2.length() - 2) == 'z'
                                    && composing2.charAt(composing2.length() - 1) == 'h'
                                    || composing2.charAt(composing2.length() - 2) == 'c'
                                    && composing2.charAt(composing2.length() - 1) == 'h'
                                    || composing2.charAt(composing2.length() - 2) == 's'
                                    && composing2.charAt(composing2.length() - 1) == 'h')) {
                                primaryCode = 111;
                                break;
                            }
                            // 'n' opens accentKeyboard for an empty buffer. It does the same for a
                            // buffer longer than 1 ending in an apostrophe, 'v', 'n' or 'g', or in
                            // one of the listed pairs such as "ci", "bo", "ai" or "uo".
                            if (composing2.length() > 1
                                    && (composing2.charAt(composing2.length() - 1) == '\''
                                    || composing2.charAt(composing2.length() - 1) == 'v'
                                    || composing2.charAt(composing2.length() - 1) == 'n'
                                    || composing2.charAt(composing2.length() - 1) == 'g'
                                    || composing2.charAt(composing2.length() - 2) == 'c'
                                    && composing2.charAt(composing2.length() - 1) == 'i'
                                    || composing2.charAt(composing2.length() - 2) == 'b'
                                    && composing2.charAt(composing2.length() - 1) == 'o'
                                    || composing2.charAt(composing2.length() - 2) == 'h'
                                    && composing2.charAt(composing2.length() - 1) == 'i'
                                    || composing2.charAt(composing2.length() - 2) == 'f'
                                    && composing2.charAt(composing2.length() - 1) == 'u'
                                    || composing2.charAt(composing2.length() - 2) == 'f'
                                    && composing2.charAt(composing2.length() - 1) == 'o'
                                    || composing2.charAt(composing2.length() - 2) == 'b'
                                    && composing2.charAt(composing2.length() - 1) == 'u'
                                    || composing2.charAt(composing2.length() - 2) == 'p'
                                    && composing2.charAt(composing2.length() - 1) == 'o'
                                    || composing2.charAt(composing2.length() - 2) == 'n'
                                    && composing2.charAt(composing2.length() - 1) == 'u'
                                    || composing2.charAt(composing2.length() - 2) == 'm'
                                    && composing2.charAt(composing2.length() - 1) == 'o'
                                    || composing2.charAt(composing2.length() - 2) == 'r'
                                    && composing2.charAt(composing2.length() - 1) == 'i'
                                    || composing2.charAt(composing2.length() - 2) == 's'
                                    && composing2.charAt(composing2.length() - 1) == 'i'
                                    || composing2.charAt(composing2.length() - 2) == 'y'
                                    && composing2.charAt(composing2.length() - 1) == 'e'
                                    || composing2.charAt(composing2.length() - 2) == 'z'
                                    && composing2.charAt(composing2.length() - 1) == 'i'
                                    || composing2.charAt(composing2.length() - 2) == 'p'
                                    && composing2.charAt(composing2.length() - 1) == 'u'
                                    || composing2.charAt(composing2.length() - 2) == 'e'
                                    && composing2.charAt(composing2.length() - 1) == 'r'
                                    || composing2.charAt(composing2.length() - 2) == 'w'
                                    && composing2.charAt(composing2.length() - 1) == 'o'
                                    || composing2.charAt(composing2.length() - 2) == 'w'
                                    && composing2.charAt(composing2.length() - 1) == 'u'
                                    || composing2.charAt(composing2.length() - 2) == 'i'
                                    && composing2.charAt(composing2.length() - 1) == 'u'
                                    || composing2.charAt(composing2.length() - 2) == 'u'
                                    && composing2.charAt(composing2.length() - 1) == 'i'
                                    || composing2.charAt(composing2.length() - 2) == 'e'
                                    && composing2.charAt(composing2.length() - 1) == 'i'
                                    || composing2.charAt(composing2.length() - 2) == 'a'
                                    && composing2.charAt(composing2.length() - 1) == 'o'
                                    || composing2.charAt(composing2.length() - 2) == 'u'
                                    && composing2.charAt(composing2.length() - 1) == 'e'
                                    || composing2.charAt(composing2.length() - 2) == 'i'
                                    && composing2.charAt(composing2.length() - 1) == 'e'
                                    || composing2.charAt(composing2.length() - 2) == 'a'
                                    && composing2.charAt(composing2.length() - 1) == 'i'
                                    || composing2.charAt(composing2.length() - 2) == 'o'
                                    && composing2.charAt(composing2.length() - 1) == 'u'
                                    || composing2.charAt(composing2.length() - 2) == 'u'
                                    && composing2.charAt(composing2.length() - 1) == 'o')
                                    || composing2.length() == 0) {
                                KeyboardLayout nextKeyboard = accentKeyboard;
                                keyboardView.setKeyboard(nextKeyboard);
                                break;
                            }
                            // In "ane", "ene", "une" and "ine", the "ne" is replaced by "me".
                            if (composing2.length() > 2
                                    && (composing2.charAt(composing2.length() - 1) == 'e'
                                    && composing2.charAt(composing2.length() - 2) == 'n'
                                    && composing2.charAt(composing2.length() - 3) == 'a'
                                    || composing2.charAt(composing2.length() - 1) == 'e'
                                    && composing2.charAt(composing2.length() - 2) == 'n'
                                    && composing2.charAt(composing2.length() - 3) == 'e'
                                    || composing2.charAt(composing2.length() - 1) == 'e'
                                    && composing2.charAt(composing2.length() - 2) == 'n'
                                    && composing2.charAt(composing2.length() - 3) == 'u'
                                    || composing2.charAt(composing2.length() - 1) == 'e'
                                    && composing2.charAt(composing2.length() - 2) == 'n'
                                    && composing2.charAt(composing2.length() - 3) == 'i')) {
                                handleBackspace();
                                handleBackspace();
                                composing2.append('m');
                                composing2.append('e');
                                updateCandidates();
                                break;
                            }
                            // "huma" becomes "hu'na": the "ma" is replaced by an apostrophe plus
                            // "na".
                            if (composing2.length() > 3
                                    && composing2.charAt(composing2.length() - 1) == 'a'
                                    && composing2.charAt(composing2.length() - 2) == 'm'
                                    && composing2.charAt(composing2.length() - 3) == 'u'
                                    && composing2.charAt(composing2.length() - 4) == 'h') {
                                handleBackspace();
                                handleBackspace();
                                composing2.append('\'');
                                composing2.append('n');
                                composing2.append('a');
                                updateCandidates();
                                break;
                            }
                            // In the listed tails such as "ban'ge", "yin'ga" or "ran'go", 'g'
                            // becomes 'h' and the vowel u, a, e or o is written back, so "ban'ge"
                            // becomes "ban'he".
                            if (composing2.length() > 5
                                    && composing2.charAt(composing2.length() - 3) == '\''
                                    && (composing2.charAt(composing2.length() - 1) == 'e'
                                    && composing2.charAt(composing2.length() - 2) == 'g'
                                    && composing2.charAt(composing2.length() - 4) == 'n'
                                    && composing2.charAt(composing2.length() - 5) == 'a'
                                    && composing2.charAt(composing2.length() - 6) == 'b'
                                    || composing2.charAt(composing2.length() - 1) == 'e'
                                    && composing2.charAt(composing2.length() - 2) == 'g'
                                    && composing2.charAt(composing2.length() - 4) == 'n'
                                    && composing2.charAt(composing2.length() - 5) == 'e'
                                    && composing2.charAt(composing2.length() - 6) == 'f'
                                    || composing2.charAt(composing2.length() - 1) == 'a'
                                    && composing2.charAt(composing2.length() - 2) == 'g'
                                    && composing2.charAt(composing2.length() - 4) == 'n'
                                    && composing2.charAt(composing2.length() - 5) == 'i'
                                    && composing2.charAt(composing2.length() - 6) == 'y'
                                    || composing2.charAt(composing2.length() - 1) == 'a'
                                    && composing2.charAt(composing2.length() - 2) == 'g'
                                    && composing2.charAt(composing2.length() - 4) == 'n'
                                    && composing2.charAt(composing2.length() - 5) == 'a'
                                    && composing2.charAt(composing2.length() - 6) == 'n'
                                    || composing2.charAt(composing2.length() - 1) == 'e'
                                    && composing2.charAt(composing2.length() - 2) == 'g'
                                    && composing2.charAt(composing2.length() - 4) == 'n'
                                    && composing2.charAt(composing2.length() - 5) == 'e'
                                    && composing2.charAt(composing2.length() - 6) == 'h'
                                    || composing2.charAt(composing2.length() - 1) == 'u'
                                    && composing2.charAt(composing2.length() - 2) == 'g'
                                    && composing2.charAt(composing2.length() - 4) == 'n'
                                    && composing2.charAt(composing2.length() - 5) == 'i'
                                    && composing2.charAt(composing2.length() - 6) == 'x'
                                    || composing2.charAt(composing2.length() - 1) == 'o'
                                    && composing2.charAt(composing2.length() - 2) == 'g'
                                    && composing2.charAt(composing2.length() - 4) == 'n'
                                    && composing2.charAt(composing2.length() - 5) == 'a'
                                    && composing2.charAt(composing2.length() - 6) == 'r'
                                    || composing2.charAt(composing2.length() - 1) == 'o'
                                    && composing2.charAt(composing2.length() - 2) == 'g'
                                    && composing2.charAt(composing2.length() - 4) == 'n'
                                    && composing2.charAt(composing2.length() - 5) == 'a'
                                    && composing2.charAt(composing2.length() - 6) == 'y'
                                    || composing2.charAt(composing2.length() - 1) == 'o'
                                    && composing2.charAt(composing2.length() - 2) == 'g'
                                    && composing2.charAt(composing2.length() - 4) == 'n'
                                    && composing2.charAt(composing2.length() - 5) == 'e'
                                    && composing2.charAt(composing2.length() - 6) == 'h'
                                    || composing2.charAt(composing2.length() - 1) == 'a'
                                    && composing2.charAt(composing2.length() - 2) == 'g'
                                    && composing2.charAt(composing2.length() - 4) == 'n'
                                    && composing2.charAt(composing2.length() - 5) == 'e'
                                    && composing2.charAt(composing2.length() - 6) == 'b'
                                    || composing2.charAt(composing2.length() - 1) == 'e'
                                    && composing2.charAt(composing2.length() - 2) == 'g'
                                    && composing2.charAt(composing2.length() - 4) == 'n'
                                    && composing2.charAt(composing2.length() - 5) == 'a'
                                    && composing2.charAt(composing2.length() - 6) == 'm'
                                    || composing2.charAt(composing2.length() - 1) == 'a'
                                    && composing2.charAt(composing2.length() - 2) == 'g'
                                    && composing2.charAt(composing2.length() - 4) == 'n'
                                    && composing2.charAt(composing2.length() - 5) == 'a'
                                    && composing2.charAt(composing2.length() - 6) == 'g'
                                    || composing2.charAt(composing2.length() - 1) == 'a'
                                    && composing2.charAt(composing2.length() - 2) == 'g'
                                    && composing2.charAt(composing2.length() - 4) == 'n'
                                    && composing2.charAt(composing2.length() - 5) == 'a'
                                    && composing2.charAt(composing2.length() - 6) == 'y'
                                    || composing2.charAt(composing2.length() - 1) == 'a'
                                    && composing2.charAt(composing2.length() - 2) == 'g'
                                    && composing2.charAt(composing2.length() - 4) == 'n'
                                    && composing2.charAt(composing2.length() - 5) == 'e'
                                    && composing2.charAt(composing2.length() - 6) == 'f'
                                    || composing2.charAt(composing2.length() - 1) == 'a'
                                    && composing2.charAt(composing2.length() - 2) == 'g'
                                    && composing2.charAt(composing2.length() - 4) == 'n'
                                    && composing2.charAt(composing2.length() - 5) == 'e'
                                    && composing2.charAt(composing2.length() - 6) == 'r')) {
                                char lastChar = composing2.charAt(composing2.length() - 1);
                                handleBackspace();
                                handleBackspace();
                                composing2.append('h');
                                if (lastChar == 'u') {
                                    composing2.append('u');
                                } else if (lastChar == 'a') {
                                    composing2.append('a');
                                } else if (lastChar == 'e') {
                                    composing2.append('e');
                                } else if (lastChar == 'o') {
                                    composing2.append('o');
                                }
                                updateCandidates();
                                break;
                            }
                            // The same rewrite applies to "xian'go", "shan'go", "jian'ga",
                            // "huan'ga" and "zhen'ga".
                            if (composing2.length() > 6
                                    && composing2.charAt(composing2.length() - 3) == '\''
                                    && (composing2.charAt(composing2.length() - 1) == 'o'
                                    && composing2.charAt(composing2.length() - 2) == 'g'
                                    && composing2.charAt(composing2.length() - 4) == 'n'
                                    && composing2.charAt(composing2.length() - 5) == 'a'
                                    && composing2.charAt(composing2.length() - 6) == 'i'
                                    && composing2.charAt(composing2.length() - 7) == 'x'
                                    || composing2.charAt(composing2.length() - 1) == 'o'
                                    && composing2.charAt(composing2.length() - 2) == 'g'
                                    && composing2.charAt(composing2.length() - 4) == 'n'
                                    && composing2.charAt(composing2.length() - 5) == 'a'
                                    && composing2.charAt(composing2.length() - 6) == 'h'
                                    && composing2.charAt(composing2.length() - 7) == 's'
                                    || composing2.charAt(composing2.length() - 1) == 'a'
                                    && composing2.charAt(composing2.length() - 2) == 'g'
                                    && composing2.charAt(composing2.length() - 4) == 'n'
                                    && composing2.charAt(composing2.length() - 5) == 'a'
                                    && composing2.charAt(composing2.length() - 6) == 'i'
                                    && composing2.charAt(composing2.length() - 7) == 'j'
                                    || composing2.charAt(composing2.length() - 1) == 'a'
                                    && composing2.charAt(composing2.length() - 2) == 'g'
                                    && composing2.charAt(composing2.length() - 4) == 'n'
                                    && composing2.charAt(composing2.length() - 5) == 'a'
                                    && composing2.charAt(composing2.length() - 6) == 'u'
                                    && composing2.charAt(composing2.length() - 7) == 'h'
                                    || composing2.charAt(composing2.length() - 1) == 'a'
                                    && composing2.charAt(composing2.length() - 2) == 'g'
                                    && composing2.charAt(composing2.length() - 4) == 'n'
                                    && composing2.charAt(composing2.length() - 5) == 'e'
                                    && composing2.charAt(composing2.length() - 6) == 'h'
                                    && composing2.charAt(composing2.length() - 7) == 'z')) {
                                char lastChar = composing2.charAt(composing2.length() - 1);
                                handleBackspace();
                                handleBackspace();
                                composing2.append('h');
                                if (lastChar == 'o') {
                                    composing2.append('o');
                                } else if (lastChar == 'a') {
                                    composing2.append('a');
                                }
                                updateCandidates();
                                break;
                            }
                            // "damia" becomes "da'nia". updateCandidates runs once for "da'n" and
                            // again after "ia" is appended.
                            if (composing2.length() > 4
                                    && composing2.charAt(composing2.length() - 1) == 'a'
                                    && composing2.charAt(composing2.length() - 2) == 'i'
                                    && composing2.charAt(composing2.length() - 3) == 'm'
                                    && composing2.charAt(composing2.length() - 4) == 'a'
                                    && composing2.charAt(composing2.length() - 5) == 'd') {
                                handleBackspace();
                                handleBackspace();
                                handleBackspace();
                                composing2.append('\'');
                                composing2.append('n');
                                updateCandidates();
                                composing2.append('i');
                                composing2.append('a');
                                updateCandidates();
                            }
                            break;
                        case 111:
                            if (keyboardView.popupWindow != null && keyboardView.popupWindow.isShowing()) {
                                break;
                            }
                            // 'o' after an "an/en/un/in" ending replaces the 'n' with 'm'.
                            if (composing2.length() > 2
                                    && (composing2.charAt(composing2.length() - 1) == 'n'
                                    && composing2.charAt(composing2.length() - 2) == 'a'
                                    || composing2.charAt(composing2.length() - 1) == 'n'
                                    && composing2.charAt(composing2.length() - 2) == 'e'
                                    || composing2.charAt(composing2.length() - 1) == 'n'
                                    && composing2.charAt(composing2.length() - 2) == 'u'
                                    || composing2.charAt(composing2.length() - 1) == 'n'
                                    && composing2.charAt(composing2.length() - 2) == 'i')) {
                                handleBackspace();
                                composing2.append('m');
                                updateCandidates();
                                break;
                            }
                            // "huma" and "dama" become "hu'na" and "da'na".
                            if (composing2.length() > 3
                                    && (composing2.charAt(composing2.length() - 1) == 'a'
                                    && composing2.charAt(composing2.length() - 2) == 'm'
                                    && composing2.charAt(composing2.length() - 3) == 'u'
                                    && composing2.charAt(composing2.length() - 4) == 'h'
                                    || composing2.charAt(composing2.length() - 1) == 'a'
                                    && composing2.charAt(composing2.length() - 2) == 'm'
                                    && composing2.charAt(composing2.length() - 3) == 'a'
                                    && composing2.charAt(composing2.length() - 4) == 'd')) {
                                handleBackspace();
                                handleBackspace();
                                composing2.append('\'');
                                composing2.append('n');
                                composing2.append('a');
                                updateCandidates();
                                break;
                            }
                            // "man'ga", "ban'ga", "fen'ga", "tan'ga", "nin'ga", "kan'ga" and
                            // "xin'ga" get "ha" in place of "ga".
                            if (composing2.length() > 5
                                    && composing2.charAt(composing2.length() - 3) == '\''
                                    && (composing2.charAt(composing2.length() - 1) == 'a'
                                    && composing2.charAt(composing2.length() - 2) == 'g'
                                    && composing2.charAt(composing2.length() - 4) == 'n'
                                    && composing2.charAt(composing2.length() - 5) == 'a'
                                    && composing2.charAt(composing2.length() - 6) == 'm'
                                    || composing2.charAt(composing2.length() - 1) == 'a'
                                    && composing2.charAt(composing2.length() - 2) == 'g'
                                    && composing2.charAt(composing2.length() - 4) == 'n'
                                    && composing2.charAt(composing2.length() - 5) == 'a'
                                    && composing2.charAt(composing2.length() - 6) == 'b'
                                    || composing2.charAt(composing2.length() - 1) == 'a'
                                    && composing2.charAt(composing2.length() - 2) == 'g'
                                    && composing2.charAt(composing2.length() - 4) == 'n'
                                    && composing2.charAt(composing2.length() - 5) == 'e'
                                    && composing2.charAt(composing2.length() - 6) == 'f'
                                    || composing2.charAt(composing2.length() - 1) == 'a'
                                    && composing2.charAt(composing2.length() - 2) == 'g'
                                    && composing2.charAt(composing2.length() - 4) == 'n'
                                    && composing2.charAt(composing2.length() - 5) == 'a'
                                    && composing2.charAt(composing2.length() - 6) == 't'
                                    || composing2.charAt(composing2.length() - 1) == 'a'
                                    && composing2.charAt(composing2.length() - 2) == 'g'
                                    && composing2.charAt(composing2.length() - 4) == 'n'
                                    && composing2.charAt(composing2.length() - 5) == 'i'
                                    && composing2.charAt(composing2.length() - 6) == 'n'
                                    || composing2.charAt(composing2.length() - 1) == 'a'
                                    && composing2.charAt(composing2.length() - 2) == 'g'
                                    && composing2.charAt(composing2.length() - 4) == 'n'
                                    && composing2.charAt(composing2.length() - 5) == 'a'
                                    && composing2.charAt(composing2.length() - 6) == 'k'
                                    || composing2.charAt(composing2.length() - 1) == 'a'
                                    && composing2.charAt(composing2.length() - 2) == 'g'
                                    && composing2.charAt(composing2.length() - 4) == 'n'
                                    && composing2.charAt(composing2.length() - 5) == 'i'
                                    && composing2.charAt(composing2.length() - 6) == 'x')) {
                                char lastChar = composing2.charAt(composing2.length() - 1);
                                // A buffer ending in "chuangxin'ga" is left unchanged. The length
                                // test (above 11) guards charAt(length - 12).
                                if (composing2.length() > 11
                                        && composing2.charAt(composing2.length() - 1) == 'a'
                                        && composing2.charAt(composing2.length() - 2) == 'g'
                                        && composing2.charAt(composing2.length() - 4) == 'n'
                                        && composing2.charAt(composing2.length() - 5) == 'i'
                                        && composing2.charAt(composing2.length() - 6) == 'x'
                                        && composing2.charAt(composing2.length() - 7) == 'g'
                                        && composing2.charAt(composing2.length() - 8) == 'n'
                                        && composing2.charAt(composing2.length() - 9) == 'a'
                                        && composing2.charAt(composing2.length() - 10) == 'u'
                                        && composing2.charAt(composing2.length() - 11) == 'h'
                                        && composing2.charAt(composing2.length() - 12) == 'c') {
                                    break;
                                }
                                handleBackspace();
                                handleBackspace();
                                composing2.append('h');
                                if (lastChar == 'u') {
                                    composing2.append('u');
                                } else if (lastChar == 'a') {
                                    composing2.append('a');
                                }
                                updateCandidates();
                                break;
                            }
                            // "lian'ga", "guan'ga" and "jian'ga", and "xinnian'ga" behind its own
                            // length test (above 9), get "ha" in place of "ga".
                            if (composing2.length() > 6
                                    && composing2.charAt(composing2.length() - 3) == '\''
                                    && (composing2.charAt(composing2.length() - 1) == 'a'
                                    && composing2.charAt(composing2.length() - 2) == 'g'
                                    && composing2.charAt(composing2.length() - 4) == 'n'
                                    && composing2.charAt(composing2.length() - 5) == 'a'
                                    && composing2.charAt(composing2.length() - 6) == 'i'
                                    && composing2.charAt(composing2.length() - 7) == 'l'
                                    || composing2.charAt(composing2.length() - 1) == 'a'
                                    && composing2.charAt(composing2.length() - 2) == 'g'
                                    && composing2.charAt(composing2.length() - 4) == 'n'
                                    && composing2.charAt(composing2.length() - 5) == 'a'
                                    && composing2.charAt(composing2.length() - 6) == 'u'
                                    && composing2.charAt(composing2.length() - 7) == 'g'
                                    || composing2.charAt(composing2.length() - 1) == 'a'
                                    && composing2.charAt(composing2.length() - 2) == 'g'
                                    && composing2.charAt(composing2.length() - 4) == 'n'
                                    && composing2.charAt(composing2.length() - 5) == 'a'
                                    && composing2.charAt(composing2.length() - 6) == 'i'
                                    && composing2.charAt(composing2.length() - 7) == 'j')
                                    || composing2.length() > 9
                                    && composing2.charAt(composing2.length() - 3) == '\''
                                    && composing2.charAt(composing2.length() - 1) == 'a'
                                    && composing2.charAt(composing2.length() - 2) == 'g'
                                    && composing2.charAt(composing2.length() - 4) == 'n'
                                    && composing2.charAt(composing2.length() - 5) == 'a'
                                    && composing2.charAt(composing2.length() - 6) == 'i'
                                    && composing2.charAt(composing2.length() - 7) == 'n'
                                    && composing2.charAt(composing2.length() - 8) == 'n'
                                    && composing2.charAt(composing2.length() - 9) == 'i'
                                    && composing2.charAt(composing2.length() - 10) == 'x') {
                                handleBackspace();
                                handleBackspace();
                                composing2.append('h');
                                composing2.append('a');
                                updateCandidates();
                            }
                            break;
                        case 112:
                            {
                                if (keyboardView.popupWindow != null && keyboardView.popupWindow.isShowing()) {
                                    break;
                                }
                                KeyboardLayout nextKeyboard = initialKeyboardB;
                                keyboardView.setKeyboard(nextKeyboard);
                                break;
                            }
                        case 116:
                            {
                                if (keyboardView.popupWindow != null && keyboardView.popupWindow.isShowing()) {
                                    break;
                                }
                                // 't' after "zh", "ch" or "sh" continues as 'u' (117); otherwise
                                // it opens digitKeyboard.
                                if (composing2.length() > 1
                                        && (composing2.charAt(composing2.length() - 2) == 'z'
                                        && composing2.charAt(composing2.length() - 1) == 'h'
                                        || composing2.charAt(composing2.length() - 2) == 'c'
                                        && composing2.charAt(composing2.length() - 1) == 'h'
                                        || composing2.charAt(composing2.length() - 2) == 's'
                                        && composing2.charAt(composing2.length() - 1) == 'h')) {
                                    primaryCode = 117;
                                    break;
                                }
                                KeyboardLayout nextKeyboard = digitKeyboard;
                                keyboardView.setKeyboard(nextKeyboard);
                                break;
                            }
                        case 117:
                            if (keyboardView.popupWindow != null && keyboardView.popupWindow.isShowing()) {
                                break;
                            }
                            // 'u' after an "an/en/un/in" ending replaces the 'n' with 'm'.
                            if (composing2.length() > 2
                                    && (composing2.charAt(composing2.length() - 1) == 'n'
                                    && composing2.charAt(composing2.length() - 2) == 'a'
                                    || composing2.charAt(composing2.length() - 1) == 'n'
                                    && composing2.charAt(composing2.length() - 2) == 'e'
                                    || composing2.charAt(composing2.length() - 1) == 'n'
                                    && composing2.charAt(composing2.length() - 2) == 'u'
                                    || composing2.charAt(composing2.length() - 1) == 'n'
                                    && composing2.charAt(composing2.length() - 2) == 'i')) {
                                handleBackspace();
                                composing2.append('m');
                                updateCandidates();
                                break;
                            }
                            // "can'go", "fan'go", "men'go", "jin'go", "ran'go", "yan'go" and
                            // "wen'go" get "ho" in place of "go".
                            if (composing2.length() > 5
                                    && composing2.charAt(composing2.length() - 3) == '\''
                                    && (composing2.charAt(composing2.length() - 1) == 'o'
                                    && composing2.charAt(composing2.length() - 2) == 'g'
                                    && composing2.charAt(composing2.length() - 4) == 'n'
                                    && composing2.charAt(composing2.length() - 5) == 'a'
                                    && composing2.charAt(composing2.length() - 6) == 'c'
                                    || composing2.charAt(composing2.length() - 1) == 'o'
                                    && composing2.charAt(composing2.length() - 2) == 'g'
                                    && composing2.charAt(composing2.length() - 4) == 'n'
                                    && composing2.charAt(composing2.length() - 5) == 'a'
                                    && composing2.charAt(composing2.length() - 6) == 'f'
                                    || composing2.charAt(composing2.length() - 1) == 'o'
                                    && composing2.charAt(composing2.length() - 2) == 'g'
                                    && composing2.charAt(composing2.length() - 4) == 'n'
                                    && composing2.charAt(composing2.length() - 5) == 'e'
                                    && composing2.charAt(composing2.length() - 6) == 'm'
                                    || composing2.charAt(composing2.length() - 1) == 'o'
                                    && composing2.charAt(composing2.length() - 2) == 'g'
                                    && composing2.charAt(composing2.length() - 4) == 'n'
                                    && composing2.charAt(composing2.length() - 5) == 'i'
                                    && composing2.charAt(composing2.length() - 6) == 'j'
                                    || composing2.charAt(composing2.length() - 1) == 'o'
                                    && composing2.charAt(composing2.length() - 2) == 'g'
                                    && composing2.charAt(composing2.length() - 4) == 'n'
                                    && composing2.charAt(composing2.length() - 5) == 'a'
                                    && composing2.charAt(composing2.length() - 6) == 'r'
                                    || composing2.charAt(composing2.length() - 1) == 'o'
                                    && composing2.charAt(composing2.length() - 2) == 'g'
                                    && composing2.charAt(composing2.length() - 4) == 'n'
                                    && composing2.charAt(composing2.length() - 5) == 'a'
                                    && composing2.charAt(composing2.length() - 6) == 'y'
                                    || composing2.charAt(composing2.length() - 1) == 'o'
                                    && composing2.charAt(composing2.length() - 2) == 'g'
                                    && composing2.charAt(composing2.length() - 4) == 'n'
                                    && composing2.charAt(composing2.length() - 5) == 'e'
                                    && composing2.charAt(composing2.length() - 6) == 'w')) {
                                handleBackspace();
                                handleBackspace();
                                composing2.append('h');
                                composing2.append('o');
                                updateCandidates();
                                break;
                            }
                            // The same applies to "kuan'go", "nian'go", "qian'go", "xian'go",
                            // "zhan'go" and "chan'go".
                            if (composing2.length() > 6
                                    && composing2.charAt(composing2.length() - 3) == '\''
                                    && (composing2.charAt(composing2.length() - 1) == 'o'
                                    && composing2.charAt(composing2.length() - 2) == 'g'
                                    && composing2.charAt(composing2.length() - 4) == 'n'
                                    && composing2.charAt(composing2.length() - 5) == 'a'
                                    && composing2.charAt(composing2.length() - 6) == 'u'
                                    && composing2.charAt(composing2.length() - 7) == 'k'
                                    || composing2.charAt(composing2.length() - 1) == 'o'
                                    && composing2.charAt(composing2.length() - 2) == 'g'
                                    && composing2.charAt(composing2.length() - 4) == 'n'
                                    && composing2.charAt(composing2.length() - 5) == 'a'
                                    && composing2.charAt(composing2.length() - 6) == 'i'
                                    && composing2.charAt(composing2.length() - 7) == 'n'
                                    || composing2.charAt(composing2.length() - 1) == 'o'
                                    && composing2.charAt(composing2.length() - 2) == 'g'
                                    && composing2.charAt(composing2.length() - 4) == 'n'
                                    && composing2.charAt(composing2.length() - 5) == 'a'
                                    && composing2.charAt(composing2.length() - 6) == 'i'
                                    && composing2.charAt(composing2.length() - 7) == 'q'
                                    || composing2.charAt(composing2.length() - 1) == 'o'
                                    && composing2.charAt(composing2.length() - 2) == 'g'
                                    && composing2.charAt(composing2.length() - 4) == 'n'
                                    && composing2.charAt(composing2.length() - 5) == 'a'
                                    && composing2.charAt(composing2.length() - 6) == 'i'
                                    && composing2.charAt(composing2.length() - 7) == 'x'
                                    || composing2.charAt(composing2.length() - 1) == 'o'
                                    && composing2.charAt(composing2.length() - 2) == 'g'
                                    && composing2.charAt(composing2.length() - 4) == 'n'
                                    && composing2.charAt(composing2.length() - 5) == 'a'
                                    && composing2.charAt(composing2.length() - 6) == 'h'
                                    && composing2.charAt(composing2.length() - 7) == 'z'
                                    || composing2.charAt(composing2.length() - 1) == 'o'
                                    && composing2.charAt(composing2.length() - 2) == 'g'
                                    && composing2.charAt(composing2.length() - 4) == 'n'
                                    && composing2.charAt(composing2.length() - 5) == 'a'
                                    && composing2.charAt(composing2.length() - 6) == 'h'
                                    && composing2.charAt(composing2.length() - 7) == 'c')) {
                                handleBackspace();
                                handleBackspace();
                                composing2.append('h');
                                composing2.append('o');
                                updateCandidates();
                            }
                            break;
                        case 119:
                            {
                                if (keyboardView.popupWindow != null && keyboardView.popupWindow.isShowing()) {
                                    break;
                                }
                                KeyboardLayout nextKeyboard = initialKeyboardC;
                                keyboardView.setKeyboard(nextKeyboard);
                                break;
                            }
                        default:
                            break;
                    }
                }
            } else if (initialKeyboardB == curkeyboard || initialKeyboardC == curkeyboard
                    || initialKeyboardD == curkeyboard || emailKeyboard == curkeyboard
                    || aaChPhoneKeyboard == curkeyboard || curkeyboard == eeChPhoneKeyboard
                    || curkeyboard == digitKeyboard || curkeyboard == accentKeyboard) {
                // onKey opens each of these syllable layouts from chPhoneKeyboard with one letter,
                // and that letter has already been passed to onKey2. The keys '1', 'b', 'd', 'g',
                // 'j', 'n', 'p', 't' and 'w' each replace it with a two-letter syllable chosen by
                // layout. For example, aaChPhoneKeyboard, opened by 'b', gives "ba" for '1'.
                // emailKeyboard here is the layout opened by 'g'.
                switch (primaryCode) {
                    case 49:
                        // One delete run stands for the letter that opened this layout. It runs
                        // before the layout is identified, so every mapped key deletes exactly
                        // once, even if no branch matches curkeyboard.
                        handleBackspace();
                        if (aaChPhoneKeyboard == curkeyboard) {
                            onText("ba");
                        } else if (eeChPhoneKeyboard == curkeyboard) {
                            onText("da");
                        } else if (emailKeyboard == curkeyboard) {
                            onText("ga");
                        } else if (initialKeyboardD == curkeyboard) {
                            onText("ka");
                        } else if (accentKeyboard == curkeyboard) {
                            onText("na");
                        } else if (initialKeyboardB == curkeyboard) {
                            onText("sa");
                        } else if (digitKeyboard == curkeyboard) {
                            onText("se");
                        } else if (initialKeyboardC == curkeyboard) {
                            onText("za");
                        }
                        inSymbolMode = false;
                        break;
                    case 98:
                        handleBackspace();
                        if (initialKeyboardB == curkeyboard) {
                            onText("ra");
                        } else if (initialKeyboardC == curkeyboard) {
                            onText("ya");
                        } else if (initialKeyboardD == curkeyboard) {
                            onText("la");
                        } else if (aaChPhoneKeyboard == curkeyboard) {
                            onText("ca");
                        } else if (eeChPhoneKeyboard == curkeyboard) {
                            onText("fa");
                        } else if (digitKeyboard == curkeyboard) {
                            onText("ta");
                        } else if (emailKeyboard == curkeyboard) {
                            onText("ha");
                        } else if (accentKeyboard == curkeyboard) {
                            onText("ma");
                        }
                        inSymbolMode = false;
                        break;
                    case 100:
                        handleBackspace();
                        if (initialKeyboardB == curkeyboard) {
                            onText("re");
                        } else if (initialKeyboardC == curkeyboard) {
                            onText("ye");
                        } else if (initialKeyboardD == curkeyboard) {
                            onText("le");
                        } else if (aaChPhoneKeyboard == curkeyboard) {
                            onText("ce");
                        } else if (eeChPhoneKeyboard == curkeyboard) {
                            onText("fe");
                        } else if (digitKeyboard == curkeyboard) {
                            onText("ze");
                        } else if (emailKeyboard == curkeyboard) {
                            onText("he");
                        } else if (accentKeyboard == curkeyboard) {
                            onText("me");
                        }
                        inSymbolMode = false;
                        break;
                    case 103:
                        handleBackspace();
                        if (initialKeyboardB == curkeyboard) {
                            onText("sh");
                        } else if (initialKeyboardC == curkeyboard) {
                            onText("zh");
                        } else if (initialKeyboardD == curkeyboard) {
                            onText("li");
                        } else if (aaChPhoneKeyboard == curkeyboard) {
                            onText("ch");
                        } else if (eeChPhoneKeyboard == curkeyboard) {
                            onText("di");
                        } else if (digitKeyboard == curkeyboard) {
                            onText("si");
                        } else if (emailKeyboard == curkeyboard) {
                            onText("go");
                        } else if (accentKeyboard == curkeyboard) {
                            onText("mi");
                        }
                        inSymbolMode = false;
                        break;
                    case 106:
                        handleBackspace();
                        if (initialKeyboardB == curkeyboard) {
                            onText("ri");
                        } else if (initialKeyboardC == curkeyboard) {
                            onText("yi");
                        } else if (initialKeyboardD == curkeyboard) {
                            onText("ji");
                        } else if (aaChPhoneKeyboard == curkeyboard) {
                            onText("ci");
                        } else if (eeChPhoneKeyboard == curkeyboard) {
                            onText("de");
                        } else if (digitKeyboard == curkeyboard) {
                            onText("so");
                        } else if (emailKeyboard == curkeyboard) {
                            onText("ge");
                        } else if (accentKeyboard == curkeyboard) {
                            onText("ni");
                        }
                        inSymbolMode = false;
                        break;
                    case 110:
                        handleBackspace();
                        if (initialKeyboardB == curkeyboard) {
                            onText("ro");
                        } else if (initialKeyboardC == curkeyboard) {
                            onText("yo");
                        } else if (initialKeyboardD == curkeyboard) {
                            onText("lo");
                        } else if (aaChPhoneKeyboard == curkeyboard) {
                            onText("co");
                        } else if (eeChPhoneKeyboard == curkeyboard) {
                            onText("fo");
                        } else if (digitKeyboard == curkeyboard) {
                            onText("zi");
                        } else if (emailKeyboard == curkeyboard) {
                            onText("ho");
                        } else if (accentKeyboard == curkeyboard) {
                            onText("mo");
                        }
                        inSymbolMode = false;
                        break;
                    case 112:
                        handleBackspace();
                        if (initialKeyboardB == curkeyboard) {
                            onText("qi");
                        } else if (initialKeyboardC == curkeyboard) {
                            onText("xi");
                        } else if (initialKeyboardD == curkeyboard) {
                            onText("lv");
                        } else if (aaChPhoneKeyboard == curkeyboard) {
                            onText("bi");
                        } else if (eeChPhoneKeyboard == curkeyboard) {
                            onText("er");
                        } else if (digitKeyboard == curkeyboard) {
                            onText("su");
                        } else if (emailKeyboard == curkeyboard) {
                            onText("gu");
                        } else if (accentKeyboard == curkeyboard) {
                            onText("nv");
                        }
                        inSymbolMode = false;
                        break;
                    case 116:
                        handleBackspace();
                        if (initialKeyboardB == curkeyboard) {
                            onText("ru");
                        } else if (initialKeyboardC == curkeyboard) {
                            onText("yu");
                        } else if (initialKeyboardD == curkeyboard) {
                            onText("lu");
                        } else if (aaChPhoneKeyboard == curkeyboard) {
                            onText("cu");
                        } else if (eeChPhoneKeyboard == curkeyboard) {
                            onText("fu");
                        } else if (digitKeyboard == curkeyboard) {
                            onText("zo");
                        } else if (emailKeyboard == curkeyboard) {
                            onText("hu");
                        } else if (accentKeyboard == curkeyboard) {
                            onText("mu");
                        }
                        inSymbolMode = false;
                        break;
                    case 119:
                        handleBackspace();
                        if (initialKeyboardB == curkeyboard) {
                            onText("qu");
                        } else if (initialKeyboardC == curkeyboard) {
                            onText("xu");
                        } else if (initialKeyboardD == curkeyboard) {
                            onText("ju");
                        } else if (aaChPhoneKeyboard == curkeyboard) {
                            onText("bu");
                        } else if (eeChPhoneKeyboard == curkeyboard) {
                            onText("du");
                        } else if (digitKeyboard == curkeyboard) {
                            onText("zu");
                        } else if (emailKeyboard == curkeyboard) {
                            onText("go");
                        } else if (accentKeyboard == curkeyboard) {
                            onText("nu");
                        }
                        inSymbolMode = false;
                        break;
                    default:
                        // A key with no syllable is passed on as a plain key by the block further
                        // down. inSymbolMode stays set after this key until a mapped key clears
                        // it.
                        inSymbolMode = true;
                        break;
                }
                // After one key, mapped or not, the view always returns to chPhoneKeyboard.
                KeyboardLayout nextKey2 = chPhoneKeyboard;
                keyboardView.setKeyboard(nextKey2);
            }
            // On dchineseKeyboard each letter picks the next layout. While inSymbolMode is set
            // this is skipped, and the key goes to onKey2 in the block below.
            if (dchineseKeyboard == curkeyboard && !inSymbolMode) {
                switch (primaryCode) {
                    case 97:
                        {
                            // 'a' and 'o' open alphaKeyboard, and 'e' opens dtymchineseKeyboard,
                            // without passing the key on.
                            KeyboardLayout nextKey2 = alphaKeyboard;
                            keyboardView.setKeyboard(nextKey2);
                            break;
                        }
                    case 98:
                        {
                            // 'b', 'f', 'm' and 'p' are passed on and open bmpymchineseKeyboard.
                            // 'd' and 't' open dtymchineseKeyboard, 'j', 'q', 'x' and 'y' open
                            // altKeyboard, and 'l' and 'n' open keyboardEnglish. The next letter
                            // there inserts a final and brings the view back here: 'b' then 'b'
                            // sends 'b' to onKey2 and then calls onText("eng").
                            onKey2(primaryCode, keyCodes);
                            KeyboardLayout nextKey2 = bmpymchineseKeyboard;
                            keyboardView.setKeyboard(nextKey2);
                            break;
                        }
                    case 100:
                        {
                            onKey2(primaryCode, keyCodes);
                            KeyboardLayout nextKey2 = dtymchineseKeyboard;
                            keyboardView.setKeyboard(nextKey2);
                            break;
                        }
                    case 101:
                        {
                            KeyboardLayout nextKey2 = dtymchineseKeyboard;
                            keyboardView.setKeyboard(nextKey2);
                            break;
                        }
                    case 102:
                        {
                            onKey2(primaryCode, keyCodes);
                            KeyboardLayout nextKey2 = bmpymchineseKeyboard;
                            keyboardView.setKeyboard(nextKey2);
                            break;
                        }
                    case 105:
                        {
                            // 'i', 'u' and 'v' insert "ch", "zh" and "sh" in place of the key,
                            // then open alphaKeyboard.
                            onText("ch");
                            KeyboardLayout nextKey2 = alphaKeyboard;
                            keyboardView.setKeyboard(nextKey2);
                            break;
                        }
                    case 106:
                        {
                            onKey2(primaryCode, keyCodes);
                            KeyboardLayout nextKey2 = altKeyboard;
                            keyboardView.setKeyboard(nextKey2);
                            break;
                        }
                    case 108:
                        {
                            onKey2(primaryCode, keyCodes);
                            KeyboardLayout nextKey2 = keyboardEnglish;
                            keyboardView.setKeyboard(nextKey2);
                            break;
                        }
                    case 109:
                        {
                            onKey2(primaryCode, keyCodes);
                            KeyboardLayout nextKey2 = bmpymchineseKeyboard;
                            keyboardView.setKeyboard(nextKey2);
                            break;
                        }
                    case 110:
                        {
                            onKey2(primaryCode, keyCodes);
                            KeyboardLayout nextKey2 = keyboardEnglish;
                            keyboardView.setKeyboard(nextKey2);
                            // 'n' also sets apostropheState to 1, as 'g' does in the default
                            // branch.
                            apostropheState = 1;
                            break;
                        }
                    case 111:
                        {
                            KeyboardLayout nextKey2 = alphaKeyboard;
                            keyboardView.setKeyboard(nextKey2);
                            break;
                        }
                    case 112:
                        {
                            onKey2(primaryCode, keyCodes);
                            KeyboardLayout nextKey2 = bmpymchineseKeyboard;
                            keyboardView.setKeyboard(nextKey2);
                            break;
                        }
                    case 113:
                        {
                            onKey2(primaryCode, keyCodes);
                            KeyboardLayout nextKey2 = altKeyboard;
                            keyboardView.setKeyboard(nextKey2);
                            break;
                        }
                    case 116:
                        {
                            onKey2(primaryCode, keyCodes);
                            KeyboardLayout nextKey2 = dtymchineseKeyboard;
                            keyboardView.setKeyboard(nextKey2);
                            break;
                        }
                    case 117:
                        {
                            onText("zh");
                            KeyboardLayout nextKey2 = alphaKeyboard;
                            keyboardView.setKeyboard(nextKey2);
                            break;
                        }
                    case 118:
                        {
                            onText("sh");
                            KeyboardLayout nextKey2 = alphaKeyboard;
                            keyboardView.setKeyboard(nextKey2);
                            break;
                        }
                    case 120:
                        {
                            onKey2(primaryCode, keyCodes);
                            KeyboardLayout nextKey2 = altKeyboard;
                            keyboardView.setKeyboard(nextKey2);
                            break;
                        }
                    case 121:
                        {
                            onKey2(primaryCode, keyCodes);
                            KeyboardLayout nextKey2 = altKeyboard;
                            keyboardView.setKeyboard(nextKey2);
                            break;
                        }
                    default:
                        onKey2(primaryCode, keyCodes);
                        if (primaryCode == 103) {
                            apostropheState = 1;
                        }
                        // Other keys are passed on and then open alphaKeyboard. The exceptions
                        // keep dchineseKeyboard shown: the apostrophe (39), the three converted
                        // punctuation codes, '@' (64), '/' (47) and the digits '0' to '9' (48 to
                        // 57).
                        if (primaryCode != 39 && primaryCode != 65292 && primaryCode != 12290
                                && primaryCode != 12289 && primaryCode != 64 && primaryCode != 47
                                && (primaryCode < 48 || primaryCode > 57)) {
                            KeyboardLayout nextKey2 = alphaKeyboard;
                            keyboardView.setKeyboard(nextKey2);
                        }
                        break;
                }
            } else if (alphaKeyboard != curkeyboard && keyboardEnglish != curkeyboard
                    && dtymchineseKeyboard != curkeyboard && bmpymchineseKeyboard != curkeyboard
                    && altKeyboard != curkeyboard) {
                if (capsKeyboard != curkeyboard && chPhoneKeyboard != curkeyboard) {
                    // Layouts outside every group tested above pass the key straight to onKey2. A
                    // syllable layout passes it on only when inSymbolMode is set, which means the
                    // key had no syllable. Otherwise the syllable was already inserted above and
                    // the key goes no further.
                    if (initialKeyboardB != curkeyboard && initialKeyboardC != curkeyboard
                            && initialKeyboardD != curkeyboard && aaChPhoneKeyboard != curkeyboard
                            && curkeyboard != eeChPhoneKeyboard && curkeyboard != digitKeyboard
                            && curkeyboard != accentKeyboard && emailKeyboard != curkeyboard
                            || inSymbolMode) {
                        onKey2(primaryCode, keyCodes);
                    } else {
                        inSymbolMode = false;
                    }
                } else {
                    // On capsKeyboard and chPhoneKeyboard the key, possibly rewritten above,
                    // always reaches onKey2 once. Before that come these apostrophe splits, which
                    // run only while lastComposingText is null.
                    switch (primaryCode) {
                        case 97:
                            // With 'a', "anad" becomes "a'nad" through three deletes, "'na", a
                            // candidate update and then 'd'. "chun" becomes "chu'n". "den", "qun",
                            // "yun", "kun" and "ang", "eng", "ing" move their last letter behind
                            // an apostrophe, so "fang" becomes "fan'g". A length of at least 3
                            // guards charAt(length - 3); the four-letter tests check for more than
                            // 3 themselves.
                            if (composing2.length() >= 3 && lastComposingText == null) {
                                char lastChar = composing2.charAt(composing2.length() - 1);
                                if (composing2.length() > 3 && lastChar == 'd'
                                        && composing2.charAt(composing2.length() - 2) == 'a'
                                        && composing2.charAt(composing2.length() - 3) == 'n'
                                        && composing2.charAt(composing2.length() - 4) == 'a') {
                                    handleBackspace();
                                    handleBackspace();
                                    handleBackspace();
                                    composing2.append('\'');
                                    composing2.append('n');
                                    composing2.append('a');
                                    updateCandidates();
                                    composing2.append('d');
                                } else if (composing2.length() > 3 && lastChar == 'n'
                                        && composing2.charAt(composing2.length() - 2) == 'u'
                                        && composing2.charAt(composing2.length() - 3) == 'h'
                                        && composing2.charAt(composing2.length() - 4) == 'c') {
                                    handleBackspace();
                                    composing2.append('\'');
                                    composing2.append('n');
                                    updateCandidates();
                                } else if (lastChar == 'n'
                                        && (composing2.charAt(composing2.length() - 2) == 'e'
                                        && composing2.charAt(composing2.length() - 3) == 'd'
                                        || composing2.charAt(composing2.length() - 2) == 'u'
                                        && composing2.charAt(composing2.length() - 3) == 'q'
                                        || composing2.charAt(composing2.length() - 2) == 'u'
                                        && composing2.charAt(composing2.length() - 3) == 'y'
                                        || composing2.charAt(composing2.length() - 2) == 'u'
                                        && composing2.charAt(composing2.length() - 3) == 'k')
                                        || lastChar == 'g'
                                        && composing2.charAt(composing2.length() - 2) == 'n'
                                        && composing2.charAt(composing2.length() - 3) == 'a'
                                        || lastChar == 'g'
                                        && composing2.charAt(composing2.length() - 2) == 'n'
                                        && composing2.charAt(composing2.length() - 3) == 'e'
                                        || lastChar == 'g'
                                        && composing2.charAt(composing2.length() - 2) == 'n'
                                        && composing2.charAt(composing2.length() - 3) == 'i') {
                                    handleBackspace();
                                    composing2.append('\'');
                                    composing2.append(lastChar);
                                }
                            }
                            onKey2(primaryCode, keyCodes);
                            break;
                        case 101:
                            if (composing2.length() > 3 && lastComposingText == null) {
                                char lastChar = composing2.charAt(composing2.length() - 1);
                                // With 'e' and a buffer longer than 3, endings "den", "ang", "eng"
                                // and "ing" move their last letter behind an apostrophe: "fang"
                                // becomes "fan'g".
                                if (lastChar == 'n'
                                        && composing2.charAt(composing2.length() - 2) == 'e'
                                        && composing2.charAt(composing2.length() - 3) == 'd'
                                        || lastChar == 'g'
                                        && composing2.charAt(composing2.length() - 2) == 'n'
                                        && composing2.charAt(composing2.length() - 3) == 'a'
                                        || lastChar == 'g'
                                        && composing2.charAt(composing2.length() - 2) == 'n'
                                        && composing2.charAt(composing2.length() - 3) == 'e'
                                        || lastChar == 'g'
                                        && composing2.charAt(composing2.length() - 2) == 'n'
                                        && composing2.charAt(composing2.length() - 3) == 'i') {
                                    handleBackspace();
                                    composing2.append('\'');
                                    composing2.append(lastChar);
                                }
                            }
                            onKey2(primaryCode, keyCodes);
                            break;
                        case 105:
                            if (composing2.length() > 2 && lastComposingText == null) {
                                char lastChar = composing2.charAt(composing2.length() - 1);
                                // With 'i' and a buffer longer than 2, a trailing 'n' goes behind
                                // an apostrophe. A "ge" or "ne" not already after an apostrophe is
                                // moved behind one, so "hege" becomes "he'ge".
                                if (lastChar == 'n') {
                                    handleBackspace();
                                    composing2.append('\'');
                                    composing2.append(lastChar);
                                } else if (lastChar == 'e'
                                        && composing2.charAt(composing2.length() - 2) == 'g'
                                        && composing2.charAt(composing2.length() - 3) != '\'') {
                                    handleBackspace();
                                    handleBackspace();
                                    composing2.append('\'');
                                    composing2.append('g');
                                    composing2.append(lastChar);
                                } else if (lastChar == 'e'
                                        && composing2.charAt(composing2.length() - 2) == 'n'
                                        && composing2.charAt(composing2.length() - 3) != '\'') {
                                    handleBackspace();
                                    handleBackspace();
                                    composing2.append('\'');
                                    composing2.append('n');
                                    composing2.append(lastChar);
                                }
                            }
                            onKey2(primaryCode, keyCodes);
                            break;
                        case 110:
                            if (composing2.length() > 4 && lastComposingText == null) {
                                if (chPhoneKeyboard == curkeyboard) {
                                    // On chPhoneKeyboard the key is appended so that the tails
                                    // read below end with it. Every rewrite in this block keeps it
                                    // as the last character. The test after the block (length
                                    // above 5, which holds whenever it was above 4 before the
                                    // append) then removes exactly that character before onKey2
                                    // runs. On capsKeyboard nothing is appended and the tails end
                                    // at the buffer.
                                    composing2.append((char) primaryCode);
                                }
                                String tail5 = composing2.substring(composing2.length() - 5, composing2.length());
                                char first5 = tail5.charAt(0);
                                // A tail "Xenan", with X not 'b' or 'h', has its last three
                                // characters cut, then an apostrophe and "nan" appended. "datena"
                                // with 'n' becomes "datenan", then "date'nan", and the check below
                                // leaves "date'na" for onKey2.
                                if (composing2.length() > 4 && first5 != 'b' && first5 != 'h'
                                        && tail5.charAt(1) == 'e' && tail5.charAt(2) == 'n'
                                        && tail5.charAt(3) == 'a') {
                                    composing2.delete(composing2.length() - 3, composing2.length());
                                    getCurrentInputConnection().setComposingText(composing2, 1);
                                    updateCandidates();
                                    composing2.append('\'');
                                    composing2.append(tail5.substring(2, 5));
                                    getCurrentInputConnection().setComposingText(composing2, 1);
                                    updateCandidates();
                                } else if (composing2.length() > 6 && lastComposingText == null) {
                                    String tail7 = composing2.substring(composing2.length() - 7, composing2.length());
                                    char first7 = tail7.charAt(0);
                                    // This test is true when the tail does NOT match. The match is
                                    // 'b', 'd', 'p', 'q' or 'y', then "in", any letter, "ga" and
                                    // the key, and it is handled in the else branch. "dingga" with
                                    // 'n' gives "dinggan", which is cut to "din" and rebuilt as
                                    // "ding'an", leaving "ding'a" for onKey2.
                                    if (first7 != 'b' && first7 != 'd' && first7 != 'p' && first7 != 'q'
                                            && first7 != 'y' || tail7.charAt(1) != 'i' || tail7.charAt(2) != 'n'
                                            || tail7.charAt(4) != 'g' || tail7.charAt(5) != 'a') {
                                        if (composing2.length() > 7 && lastComposingText == null) {
                                            String tail8 = composing2.substring(composing2.length() - 8,
                                                    composing2.length());
                                            char first8 = tail8.charAt(0);
                                            // Tails "chan" or "jian", then any letter, "ga" and
                                            // the key, are handled like the tail7 match. "changga"
                                            // with 'n' gives "changgan", which is cut to "chan"
                                            // and rebuilt as "chang'an", leaving "chang'a" for
                                            // onKey2. The length test above guards
                                            // substring(length - 8).
                                            if ((first8 == 'c' && tail8.charAt(1) == 'h'
                                                    || first8 == 'j' && tail8.charAt(1) == 'i')
                                                    && tail8.charAt(2) == 'a' && tail8.charAt(3) == 'n'
                                                    && tail8.charAt(5) == 'g' && tail8.charAt(6) == 'a') {
                                                composing2.delete(composing2.length() - 4, composing2.length());
                                                getCurrentInputConnection().setComposingText(composing2, 1);
                                                updateCandidates();
                                                composing2.append('g');
                                                updateCandidates();
                                                composing2.append('\'');
                                                composing2.append(tail8.substring(6, 8));
                                                getCurrentInputConnection().setComposingText(composing2, 1);
                                                updateCandidates();
                                            }
                                        }
                                    } else {
                                        composing2.delete(composing2.length() - 4, composing2.length());
                                        getCurrentInputConnection().setComposingText(composing2, 1);
                                        updateCandidates();
                                        composing2.append('g');
                                        updateCandidates();
                                        composing2.append('\'');
                                        composing2.append(tail7.substring(5, 7));
                                        getCurrentInputConnection().setComposingText(composing2, 1);
                                        updateCandidates();
                                    }
                                }
                            }
                            // the key appended above for the chPhone keyboard is removed again before it is handled
                            if (chPhoneKeyboard == curkeyboard && composing2.length() > 5 && lastComposingText == null) {
                                composing2.deleteCharAt(composing2.length() - 1);
                            }
                            onKey2(primaryCode, keyCodes);
                            break;
                        case 111:
                            if (composing2.length() > 3 && lastComposingText == null) {
                                char lastChar = composing2.charAt(composing2.length() - 1);
                                // With 'o', "ang", "eng" and "ing" move the 'g' behind an
                                // apostrophe, and "huna" becomes "hu'na". lastChar is read once
                                // beforehand, so at most one of the two rewrites applies.
                                if (lastChar == 'g'
                                        && composing2.charAt(composing2.length() - 2) == 'n'
                                        && composing2.charAt(composing2.length() - 3) == 'a'
                                        || lastChar == 'g'
                                        && composing2.charAt(composing2.length() - 2) == 'n'
                                        && composing2.charAt(composing2.length() - 3) == 'e'
                                        || lastChar == 'g'
                                        && composing2.charAt(composing2.length() - 2) == 'n'
                                        && composing2.charAt(composing2.length() - 3) == 'i') {
                                    handleBackspace();
                                    composing2.append('\'');
                                    composing2.append(lastChar);
                                }
                                if (lastChar == 'a'
                                        && composing2.charAt(composing2.length() - 2) == 'n'
                                        && composing2.charAt(composing2.length() - 3) == 'u'
                                        && composing2.charAt(composing2.length() - 4) == 'h') {
                                    handleBackspace();
                                    handleBackspace();
                                    composing2.append('\'');
                                    composing2.append('n');
                                    composing2.append('a');
                                    updateCandidates();
                                }
                            }
                            onKey2(primaryCode, keyCodes);
                            break;
                        case 117:
                            if (composing2.length() > 3 && lastComposingText == null) {
                                char lastChar = composing2.charAt(composing2.length() - 1);
                                // With 'u' and more than 3 characters, "ang", "eng", "ing" and
                                // "ung" move the 'g' behind an apostrophe. With 2 or 3 characters,
                                // any trailing 'n' or 'g' moves, so "an" becomes "a'n".
                                if (lastChar == 'g'
                                        && composing2.charAt(composing2.length() - 2) == 'n'
                                        && composing2.charAt(composing2.length() - 3) == 'a'
                                        || lastChar == 'g'
                                        && composing2.charAt(composing2.length() - 2) == 'n'
                                        && composing2.charAt(composing2.length() - 3) == 'e'
                                        || lastChar == 'g'
                                        && composing2.charAt(composing2.length() - 2) == 'n'
                                        && composing2.charAt(composing2.length() - 3) == 'i'
                                        || lastChar == 'g'
                                        && composing2.charAt(composing2.length() - 2) == 'n'
                                        && composing2.charAt(composing2.length() - 3) == 'u') {
                                    handleBackspace();
                                    composing2.append('\'');
                                    composing2.append(lastChar);
                                }
                            } else if (composing2.length() > 1 && lastComposingText == null) {
                                char lastChar = composing2.charAt(composing2.length() - 1);
                                if (lastChar == 'n' || lastChar == 'g') {
                                    handleBackspace();
                                    composing2.append('\'');
                                    composing2.append(lastChar);
                                }
                            }
                            onKey2(primaryCode, keyCodes);
                            break;
                        case 118:
                            // The key is appended temporarily here as well. "ren" with 'v' becomes
                            // "renv" and then "re'nv", and the check below leaves "re'n" for
                            // onKey2. The rewrite adds one character overall, so the later length
                            // test still finds the appended key at the end.
                            if (composing2.length() >= 3 && lastComposingText == null) {
                                if (chPhoneKeyboard == curkeyboard) {
                                    composing2.append((char) primaryCode);
                                }
                                char last2 = composing2.charAt(composing2.length() - 2);
                                if (last2 == 'n' && (composing2.charAt(composing2.length() - 3) == 'e'
                                        || composing2.charAt(composing2.length() - 3) == 'a'
                                        || composing2.charAt(composing2.length() - 3) == 'i'
                                        || composing2.charAt(composing2.length() - 3) == 'u')) {
                                    handleBackspace();
                                    handleBackspace();
                                    composing2.append('\'');
                                    composing2.append(last2);
                                    composing2.append('v');
                                    getCurrentInputConnection().setComposingText(composing2, 1);
                                    updateCandidates();
                                }
                            }
                            if (chPhoneKeyboard == curkeyboard && composing2.length() > 3 && lastComposingText == null) {
                                composing2.deleteCharAt(composing2.length() - 1);
                            }
                            onKey2(primaryCode, keyCodes);
                            break;
                        default:
                            onKey2(primaryCode, keyCodes);
                            break;
                    }
                }
            } else {
                // On the finals layouts each letter inserts a whole final ('a' gives "a", 'b'
                // "eng", 'c' "ing", and so on). A '?' at the end of composing2 is dropped first so
                // the final takes its place. Other codes go to onKey2.
                switch (primaryCode) {
                    case 97:
                        if (composing2.length() != 0
                                && composing2.charAt(composing2.length() - 1) == '?') {
                            composing2.deleteCharAt(composing2.length() - 1);
                        }
                        onText("a");
                        break;
                    case 98:
                        if (composing2.length() != 0
                                && composing2.charAt(composing2.length() - 1) == '?') {
                            composing2.deleteCharAt(composing2.length() - 1);
                        }
                        onText("eng");
                        break;
                    case 99:
                        if (composing2.length() != 0
                                && composing2.charAt(composing2.length() - 1) == '?') {
                            composing2.deleteCharAt(composing2.length() - 1);
                        }
                        onText("ing");
                        break;
                    case 100:
                        if (composing2.length() != 0
                                && composing2.charAt(composing2.length() - 1) == '?') {
                            composing2.deleteCharAt(composing2.length() - 1);
                        }
                        onText("ie");
                        break;
                    case 101:
                        if (composing2.length() != 0
                                && composing2.charAt(composing2.length() - 1) == '?') {
                            composing2.deleteCharAt(composing2.length() - 1);
                        }
                        onText("e");
                        break;
                    case 102:
                        if (composing2.length() != 0
                                && composing2.charAt(composing2.length() - 1) == '?') {
                            composing2.deleteCharAt(composing2.length() - 1);
                        }
                        onText("ei");
                        break;
                    case 103:
                        if (composing2.length() != 0
                                && composing2.charAt(composing2.length() - 1) == '?') {
                            composing2.deleteCharAt(composing2.length() - 1);
                        }
                        onText("en");
                        break;
                    case 104:
                        if (composing2.length() != 0
                                && composing2.charAt(composing2.length() - 1) == '?') {
                            composing2.deleteCharAt(composing2.length() - 1);
                        }
                        onText("ao");
                        break;
                    case 105:
                        if (composing2.length() != 0
                                && composing2.charAt(composing2.length() - 1) == '?') {
                            composing2.deleteCharAt(composing2.length() - 1);
                        }
                        onText("i");
                        break;
                    case 106:
                        if (composing2.length() != 0
                                && composing2.charAt(composing2.length() - 1) == '?') {
                            composing2.deleteCharAt(composing2.length() - 1);
                        }
                        onText("ou");
                        break;
                    case 107:
                        if (composing2.length() != 0
                                && composing2.charAt(composing2.length() - 1) == '?') {
                            composing2.deleteCharAt(composing2.length() - 1);
                        }
                        onText("uan");
                        break;
                    case 108:
                        if (composing2.length() != 0
                                && composing2.charAt(composing2.length() - 1) == '?') {
                            composing2.deleteCharAt(composing2.length() - 1);
                        }
                        onText("iu");
                        break;
                    case 109:
                        if (composing2.length() != 0
                                && composing2.charAt(composing2.length() - 1) == '?') {
                            composing2.deleteCharAt(composing2.length() - 1);
                        }
                        onText("uo");
                        break;
                    case 110:
                        if (composing2.length() != 0
                                && composing2.charAt(composing2.length() - 1) == '?') {
                            composing2.deleteCharAt(composing2.length() - 1);
                        }
                        onText("ong");
                        break;
                    case 111:
                        if (composing2.length() != 0
                                && composing2.charAt(composing2.length() - 1) == '?') {
                            composing2.deleteCharAt(composing2.length() - 1);
                        }
                        onText("o");
                        break;
                    case 112:
                        if (composing2.length() != 0
                                && composing2.charAt(composing2.length() - 1) == '?') {
                            composing2.deleteCharAt(composing2.length() - 1);
                        }
                        onText("ia");
                        break;
                    case 113:
                        if (composing2.length() != 0
                                && composing2.charAt(composing2.length() - 1) == '?') {
                            composing2.deleteCharAt(composing2.length() - 1);
                        }
                        onText("ui");
                        break;
                    case 114:
                        if (composing2.length() != 0
                                && composing2.charAt(composing2.length() - 1) == '?') {
                            composing2.deleteCharAt(composing2.length() - 1);
                        }
                        onText("ai");
                        break;
                    case 115:
                        if (composing2.length() != 0
                                && composing2.charAt(composing2.length() - 1) == '?') {
                            composing2.deleteCharAt(composing2.length() - 1);
                        }
                        onText("iao");
                        break;
                    case 116:
                        if (composing2.length() != 0
                                && composing2.charAt(composing2.length() - 1) == '?') {
                            composing2.deleteCharAt(composing2.length() - 1);
                        }
                        onText("an");
                        break;
                    // 'u' and 'v' are the only letters here that keep a trailing '?'.
                    case 117:
                        onText("u");
                        break;
                    case 118:
                        onText("v");
                        break;
                    case 119:
                        if (composing2.length() != 0
                                && composing2.charAt(composing2.length() - 1) == '?') {
                            composing2.deleteCharAt(composing2.length() - 1);
                        }
                        onText("uai");
                        break;
                    case 120:
                        if (composing2.length() != 0
                                && composing2.charAt(composing2.length() - 1) == '?') {
                            composing2.deleteCharAt(composing2.length() - 1);
                        }
                        onText("ian");
                        break;
                    case 121:
                        if (composing2.length() != 0
                                && composing2.charAt(composing2.length() - 1) == '?') {
                            composing2.deleteCharAt(composing2.length() - 1);
                        }
                        onText("un");
                        break;
                    case 122:
                        if (composing2.length() != 0
                                && composing2.charAt(composing2.length() - 1) == '?') {
                            composing2.deleteCharAt(composing2.length() - 1);
                        }
                        onText("in");
                        break;
                    default:
                        onKey2(primaryCode, keyCodes);
                        break;
                }
                // Every key except the apostrophe returns the view to dchineseKeyboard; an
                // apostrophe leaves the finals layout shown.
                if (primaryCode != 39) {
                    KeyboardLayout nextKey2 = dchineseKeyboard;
                    keyboardView.setKeyboard(nextKey2);
                }
            }
        }
    }
}
