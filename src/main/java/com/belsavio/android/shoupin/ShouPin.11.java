package com.belsavio.android.shoupin;

import android.annotation.SuppressLint;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.InputType;
import android.text.method.MetaKeyKeyListener;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.ScrollView;

@SuppressLint("NewApi")
public class ShouPin extends InputMethodService implements
        KeyboardView.OnKeyboardActionListener {

    public KeyboardState editorTypeDetector;
    public KeyboardLayout alphaKeyboard;

    public KeyboardLayout bmpymchineseKeyboard, dtymchineseKeyboard;

    private long metaState;

    private boolean isChineseMode;
    private boolean fullscreenMode;

    public LatinKeyboardView keyboardView = null;

    public ViewGroup container;
    public CandidateView candidateView;
    public ScrollView candidateScroll;
    public CandidateViewContainer candidateContainer = null;

    public KeyboardLayout currentKeyboard;
    public KeyboardLayout dchineseKeyboard,
            capsKeyboard, chPhoneKeyboard, candidateKeyboard, alphabetKeyboard,
            emailKeyboard, digitKeyboard, altKeyboard, keyboardEnglish,
            initialKeyboardB, initialKeyboardC, initialKeyboardD, pinyinKeyboard, aaChPhoneKeyboard,
            eeChPhoneKeyboard, accentKeyboard;

    /**
     * The pinyin composition, mirrored to the editor with setComposingText. It may hold
     * apostrophes as syllable separators and '?' markers added in onPress.
     */
    public StringBuilder composing2 = new StringBuilder();
    private CharSequence lastComposingText = null;
    public String[] candidates;
    private int candidateIndex = -1;
    private int composedLength = 0;
    private int composingLength = 0;
    private int candidateCount = 0;
    private int cursorPos = 0;
    private int cursorEnd = 0;
    /**
     * Stored composition lengths that onUpdateSelection compares with the current length to decide
     * how much to rebase.
     */
    private int fifthEnd = 0;
    private int markerEnd = 0;
    private int markerLimit = 0;
    private int commitLength = 0;
    private int committedLength = 0;
    private int lastCommitLength=0;
    /**
     * Set to 1 after a consonant is pre-appended on the caps keyboard; onText and other keyboards
     * reset it to 0.
     */
    public int apostropheState = 0;

    public int candidateSelection = 0;

    private String inputBuffer = null;
    private String lastCommit = null;
    private String pendingCandidate = null;
    private String prevText = null;
    private String nextText = null;
    private String firstSyllable = null;
    private String secondSyllable = null;
    private String thirdSyllable = null;
    private String fifthSyllable = null;
    private String savedWordA = null;
    private String savedWordB = null;
    private String eighthSyllable = null;
    private String ninthSyllable = null;
    private String savedWordE = null;

    public boolean inSymbolMode = false;
    private PinyinTable pinyinTable = new PinyinTable();

    public boolean onKeyDown(int keyCode, final KeyEvent event) {
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            // Only the first Back event is offered to the keyboard view, so a held key is not
            // handled repeatedly. When the view does not consume it, the default handling runs.
            if (event.getRepeatCount() == 0 && keyboardView != null) {
                if (keyboardView.handleBack()) {
                    return true;
                }
            }
            break;
        case KeyEvent.KEYCODE_DEL:
            // While a composition exists, Delete edits it through onKey instead of reaching the
            // editor.
            if (composing2.length() > 0) {
                onKey(Keyboard.KEYCODE_DELETE, null);
                return true;
            }
            break;
        case KeyEvent.KEYCODE_ENTER:
            // Enter is returned unhandled, and the default handling is skipped.
            return false;
        default:
            // Alt+Space with a live connection sends a fixed sequence of seven key codes and
            // consumes the event. Without a connection, it falls through to the normal handling.
            if (keyCode == KeyEvent.KEYCODE_SPACE
                    && (event.getMetaState() & KeyEvent.META_ALT_ON) != 0) {
                InputConnection ic = getCurrentInputConnection();
                if (ic != null) {
                    // Clear the ALT meta state, then type the key sequence.
                    ic.clearMetaKeyStates(KeyEvent.META_ALT_ON);
                    sendKeyCode(29);
                    sendKeyCode(42);
                    sendKeyCode(32);
                    sendKeyCode(46);
                    sendKeyCode(43);
                    sendKeyCode(37);
                    sendKeyCode(32);

                    return true;
                }
            }
            // Raw hardware keys are composed only in Chinese mode.
            if (isChineseMode && handleRawKey(keyCode, event)) {
                return true;
            }
            break;
        }
        return super.onKeyDown(keyCode, event);
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (isChineseMode) {
            // Meta state is tracked only in Chinese mode.
            metaState = MetaKeyKeyListener.handleKeyUp(metaState, keyCode,
                    event);
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * This is the main point where we do our initialization of the input method
     * to begin operating on an application. At this point we have been bound to
     * the client, and are now receiving all of the detailed information about
     * the target of our edits.
     */
    @Override
    public void onStartInput(EditorInfo attribute, boolean restarting) {
        super.onStartInput(attribute, restarting);
        // Any composition from the previous field is dropped before the new field's keyboard is
        // chosen.
        composing2.setLength(0);
        candidates = null;
        updateCandidates();
        // A restart keeps the current meta state.
        if (!restarting) {
            // Clear meta key states.
            metaState = 0;
        }

        apostropheState = 0;

        isChineseMode = false;
        fullscreenMode = false;

        // Only the class bits choose the keyboard; variation bits are checked separately for text.
        int mode = attribute.inputType & InputType.TYPE_MASK_CLASS;
        switch (mode) {
        case InputType.TYPE_CLASS_DATETIME:
        case InputType.TYPE_CLASS_NUMBER:
        case InputType.TYPE_CLASS_PHONE:
            // Numbers, dates and phone numbers share one keyboard.
            currentKeyboard = candidateKeyboard;
            break;
        case InputType.TYPE_CLASS_TEXT:
            // General text editing: pick the keyboard from the settings.
            editorTypeDetector.loadSettings();
            // When no setting is on, currentKeyboard keeps the value from the previous session.
            if (editorTypeDetector.useCapsKeyboard) {
                currentKeyboard = capsKeyboard;
            } else if (editorTypeDetector.usePhoneKeyboard) {
                currentKeyboard = chPhoneKeyboard;
            } else if (editorTypeDetector.useChineseKeyboard) {
                currentKeyboard = dchineseKeyboard;
            }
            // We now look for a few special variations of text that will
            // modify our behavior.
            int variation = attribute.inputType
                    & InputType.TYPE_MASK_VARIATION;
            // Chinese mode is on by default for text, and the checks below can turn it off.
            isChineseMode = true;
            if (variation == InputType.TYPE_TEXT_VARIATION_PASSWORD
                    || variation == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
                // Passwords are typed on the plain alphabet keyboard
                isChineseMode = false;
                currentKeyboard = alphabetKeyboard;
            }

            if (variation == InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                    || variation == InputType.TYPE_TEXT_VARIATION_URI
                    || variation == InputType.TYPE_TEXT_VARIATION_FILTER) {
                // E-mail addresses, URIs and filters are typed on the plain
                // alphabet keyboard
                isChineseMode = false;
                currentKeyboard = alphabetKeyboard;
            }
            // This runs after the variation checks, so the auto-complete flag turns Chinese mode
            // back on even for those fields, while the alphabet keyboard stays selected.
            if ((attribute.inputType & EditorInfo.TYPE_TEXT_FLAG_AUTO_COMPLETE) != 0) {
                commitLength = 0;
                isChineseMode = true;
                fullscreenMode = isFullscreenMode();
            }
            updateShiftState(attribute);
            break;
        // Other input classes follow the text settings and also offer the pinyin keyboard.
        default:
            editorTypeDetector.loadSettings();
            if (editorTypeDetector.useCapsKeyboard) {
                currentKeyboard = capsKeyboard;
            } else if (editorTypeDetector.usePhoneKeyboard) {
                currentKeyboard = chPhoneKeyboard;
            } else if (editorTypeDetector.useChineseKeyboard) {
                currentKeyboard = dchineseKeyboard;
            } else if (editorTypeDetector.usePinyinKeyboard) {
                currentKeyboard = pinyinKeyboard;
            }
            isChineseMode = true;
            updateShiftState(attribute);
            break;
        }
        // Update the label on the enter key, depending on what the application
        // says it will do.
        currentKeyboard.updateEnterKey(getResources(),
                attribute.imeOptions);
    }

    @Override
    public void onStartInputView(EditorInfo info, boolean restarting) {
        super.onStartInputView(info, restarting);

        // Shows the keyboard that onStartInput selected for this field.
        keyboardView.setKeyboard(currentKeyboard);

        candidateView.reset();
        candidateView.refresh();
        keyboardView.closing();
    }

    @Override
    public void onText(CharSequence text) {
        int i = 0;
        int length = composing2.length();
        InputConnection ic = getCurrentInputConnection();
        if (ic != null) {
            ic.beginBatchEdit();
            // The typed character goes in front of the text captured in onUpdateSelection. That
            // tail is removed from the end of composing2, the character is appended, and the tail
            // is appended again. This path needs a composition longer than the tail and exactly
            // one typed character.
            if (lastComposingText != null && length > lastComposingText.length() && text.length() == 1) {
                // Insert the typed character before the text that followed the cursor
                for (int j = 0; j < lastComposingText.length(); j++) {
                    // length is fixed before the loop, so each pass removes the current last
                    // character. For example, with length 6 and a 2-character tail, indexes 5 and
                    // then 4 are removed.
                    composing2.delete(length - j - 1, length - j);
                }
                composing2.append(text.charAt(0));
                getCurrentInputConnection().setComposingText(composing2, 1);
                updateCandidates();
                for (; i < lastComposingText.length(); i++) {
                    composing2.append(lastComposingText.charAt(i));
                    updateCandidates();
                }
                getCurrentInputConnection().setComposingText(composing2, 1);
                updateCandidates();
                // The captured tail is used once.
                lastComposingText = null;
            } else if (composing2.length() <= 0 && text.length() < 1) {
                commitTyped(ic);
                ic.commitText(text, 0);
            } else {
                // The else branch handles a two-character key ending in h, typed with nothing
                // composed. Only c, s, u and z are appended; any other such key is dropped.
                if (composing2.length() != 0 || text.length() != 2 || text.charAt(1) != 'h') {
                    if (composing2.length() > 1) {
                        char lastChar = composing2.charAt(composing2.length() - 1);
                        // Decide whether a trailing n or g starts the next syllable
                        if (lastChar == 'n' || lastChar == 'g') {
                            // apostropheState 1 comes from a consonant appended in onPress on the
                            // caps keyboard. It forces a syllable break before this input.
                            if (apostropheState == 1) {
                                prepareSyllableSplit();
                                composing2.append('\'');
                                composing2.append(lastChar);
                            } else if (text.charAt(0) != 'i' && text.charAt(0) != 'u'
                                    && text.charAt(0) != 'v'
                                    && (composing2.length() <= 3 || lastChar != 'n'
                                            || text.charAt(0) != 'a'
                                            || composing2.charAt(composing2.length() - 2) != 'e'
                                            || composing2.charAt(composing2.length() - 3) != 'd')
                                    && (composing2.length() <= 3 || lastChar != 'n'
                                            || text.charAt(0) != 'e'
                                            || composing2.charAt(composing2.length() - 2) != 'e'
                                            || composing2.charAt(composing2.length() - 3) != 'd')
                                    && (text.length() != 3 || text.charAt(0) != 'e')
                                    && (text.charAt(0) != 'o' || text.length() != 3)) {
                                // Otherwise the only split is an "en" ending (not after b or h)
                                // followed by text starting with "an". For example, "xen" + "an"
                                // splits, while "ben" + "an" does not.
                                if (lastChar == 'n' && text.charAt(0) == 'a' && text.length() > 1
                                        && text.charAt(1) == 'n' && composing2.length() > 3
                                        && composing2.charAt(composing2.length() - 3) != 'b'
                                        && composing2.charAt(composing2.length() - 3) != 'h'
                                        && composing2.charAt(composing2.length() - 2) == 'e') {
                                    prepareSyllableSplit();
                                    composing2.append('\'');
                                    composing2.append(lastChar);
                                }
                            } else {
                                prepareSyllableSplit();
                                composing2.append('\'');
                                composing2.append(lastChar);
                            }
                        }
                    }
                    // The forced split applies to one input only.
                    apostropheState = 0;
                    for (; i < text.length(); i++) {
                        composing2.append(text.charAt(i));
                    }
                    updateCandidates();
                } else {
                    switch (text.charAt(0)) {
                    case 'c':
                    case 's':
                    case 'u':
                    case 'z':
                        composing2.append(text.charAt(0));
                        composing2.append(text.charAt(1));
                        updateCandidates();
                        // A fresh composition starts with no composed part and the first candidate
                        // selected.
                        composedLength = 0;
                        candidateSelection = 0;
                        break;
                    default:
                        break;
                    }
                }
                ic.setComposingText(composing2, 1);
            }
            ic.endBatchEdit();
            // Shift state is refreshed after the batch edit is closed.
            updateShiftState(getCurrentInputEditorInfo());
        }
    }

    /**
     * Deal with the editor reporting movement of its cursor.
     */
    public void onUpdateSelection(int oldSelStart, int oldSelEnd,
            int newSelStart, int newSelEnd, int candidatesStart,
            int candidatesEnd) {
        super.onUpdateSelection(oldSelStart, oldSelEnd, newSelStart,
                newSelEnd, candidatesStart, candidatesEnd);

        // Cleared on every selection change, so onText only reuses text captured on the most
        // recent cursor move.
        lastComposingText = null;
        // Acts only when there is a composition and the cursor no longer sits at the end of the
        // composing region.
        if (composing2.length() > 0 && (newSelStart != candidatesEnd || newSelEnd != candidatesEnd)) {
            // Moving the cursor puts the alternate layouts back on their base keyboard: the letter
            // variants return to dchineseKeyboard, and the others return to chPhoneKeyboard with
            // symbol mode off.
            Keyboard current = keyboardView.getKeyboard();
            if (alphaKeyboard == current
                    || dtymchineseKeyboard == current
                    || bmpymchineseKeyboard == current
                    || altKeyboard == current
                    || keyboardEnglish == current) {
                keyboardView.setKeyboard(dchineseKeyboard);
                apostropheState = 0;
            }

            if (initialKeyboardB == current
                    || initialKeyboardC == current
                    || initialKeyboardD == current
                    || emailKeyboard == current
                    || aaChPhoneKeyboard == current
                    || eeChPhoneKeyboard == current
                    || current == digitKeyboard || current == accentKeyboard) {
                keyboardView.setKeyboard(chPhoneKeyboard);
                inSymbolMode = false;
            }
            InputConnection ic = getCurrentInputConnection();
            int newComposingLength = composing2.length();
            if (commitLength != 0 && composing2.length() > commitLength && committedLength != 0) {
                if (composingLength != 0 && candidateCount != 0 && lastCommitLength<3) {
                    lastCommitLength=1;
                    if (composedLength != commitLength) {
                        // The segment to look up is candidateCount minus composingLength
                        // characters, starting at composingLength. For example, with
                        // candidateCount 7 and composingLength 3, four characters are copied.
                        composedLength = candidateCount - composingLength;
                        StringBuilder temp = new StringBuilder();
                        for (int i = 0; i < composedLength; i++) { // at this point, temp should contain the character(s)
                            temp.append(composing2.charAt(composingLength + i));
                        }
                        // A leading apostrophe is not part of the syllable, so it is dropped from
                        // the lookup text and from the count before findIndex is called.
                        if (composing2.charAt(commitLength) == '\'') {
                            temp.delete(0, 1); //removes first index
                            composedLength--;
                        }
                        candidateIndex = pinyinTable.findIndex(temp);

                        // Finds which stored boundary (cursorEnd, fifthEnd, markerEnd or
                        // markerLimit) the composition length now equals. It rebases the offsets
                        // after it by subtracting the committed prefix, and moves each saved word
                        // one slot forward. For example, cursorPos 5 with composingLength 2
                        // becomes 3.
                        if (newComposingLength == cursorEnd) {
                            candidateCount = cursorEnd - composingLength;
                            composingLength = cursorPos - composingLength;
                            if (composing2.charAt(commitLength) == '\'') {
                                composingLength--;
                                candidateCount--;
                            }
                            inputBuffer = pendingCandidate;
                            lastCommit = prevText;
                            nextText = null;
                        } else if (newComposingLength == fifthEnd) {
                            int tempValue = cursorPos - composingLength;
                            int tempValue2 = fifthEnd - composingLength;
                            candidateCount = cursorEnd - composingLength;
                            composingLength = tempValue;
                            cursorPos = tempValue2;
                            if (composing2.charAt(commitLength) == '\'') {
                                composingLength--;
                                candidateCount--;
                                cursorPos--;
                            }
                            inputBuffer = pendingCandidate;
                            lastCommit = nextText;
                            pendingCandidate = firstSyllable;
                            firstSyllable = null;
                        } else if (newComposingLength == markerEnd) {
                            int tempValue = cursorPos - composingLength;
                            int tempValue2 = fifthEnd - composingLength;
                            candidateCount = cursorEnd - composingLength;
                            cursorEnd = markerEnd - composingLength;
                            cursorPos = tempValue2;
                            composingLength = tempValue;
                            if (composing2.charAt(commitLength) == '\'') {
                                composingLength--;
                                candidateCount--;
                                cursorPos--;
                                cursorEnd--;
                            }
                            inputBuffer = pendingCandidate;
                            lastCommit = nextText;
                            pendingCandidate = firstSyllable;
                            nextText = secondSyllable;
                            secondSyllable = null;
                        } else if (newComposingLength == markerLimit) {
                            int tempValue = cursorPos - composingLength;
                            int tempValue2 = fifthEnd - composingLength;
                            candidateCount = cursorEnd - composingLength;
                            cursorEnd = markerEnd - composingLength;
                            fifthEnd = markerLimit - composingLength;
                            cursorPos = tempValue2;
                            composingLength = tempValue;
                            if (composing2.charAt(commitLength) == '\'') {
                                composingLength--;
                                candidateCount--;
                                cursorPos--;
                                cursorEnd--;
                                fifthEnd--;
                            }
                            inputBuffer = pendingCandidate;
                            lastCommit = nextText;
                            pendingCandidate = firstSyllable;
                            nextText = secondSyllable;
                            firstSyllable = fifthSyllable;
                            fifthSyllable = null;
                        }
                    } else {
                        // Both lengths are derived from the old composedLength. For example,
                        // composedLength 2, composingLength 5 and candidateCount 8 give
                        // composedLength 3 and composingLength 6.
                        int tempValue = composedLength;
                        composedLength = composingLength - composedLength;
                        composingLength = candidateCount - tempValue;
                        StringBuilder temp = new StringBuilder();
                        for (int i = 0; i < composedLength; i++) { 
                            temp.append(composing2.charAt(commitLength + i));
                        }
                        if (composing2.charAt(commitLength) == '\'') {
                            temp.delete(0, 1); 
                            composedLength--;
                            composingLength--;
                        }
                        candidateIndex = pinyinTable.findIndex(temp);
                        // Must run before lastCommit is reassigned in the branches below, so that
                        // inputBuffer gets the previous value.
                        inputBuffer = lastCommit;
                        if (newComposingLength == cursorEnd) {
                            candidateCount = cursorPos - tempValue;
                            cursorPos = cursorEnd - tempValue;
                            if (composing2.charAt(commitLength) == '\'') {
                                candidateCount--;
                                cursorPos--;
                            }
                            // Once the saved words are all set, this boundary restores words from
                            // them instead of shifting the live ones.
                            if (savedWordA != null && savedWordB != null && eighthSyllable != null) {
                                lastCommit = ninthSyllable;
                                pendingCandidate = savedWordE;
                                nextText = null;
                            } else {
                                lastCommit = pendingCandidate;
                                pendingCandidate = nextText;
                                nextText = null;
                            }
                        } else if (newComposingLength == fifthEnd) {
                            candidateCount = cursorPos - tempValue;
                            cursorPos = cursorEnd - tempValue;
                            cursorEnd = fifthEnd - tempValue;
                            if (composing2.charAt(commitLength) == '\'') {
                                candidateCount--;
                                cursorPos--;
                                cursorEnd--;
                            }
                            // checks for null values
                            if (savedWordA != null && savedWordB != null && eighthSyllable != null && ninthSyllable != null) {
                                lastCommit = eighthSyllable;
                                pendingCandidate = ninthSyllable;
                                nextText = savedWordE;
                                firstSyllable = null;
                            } else {
                                eighthSyllable = pendingCandidate;
                                ninthSyllable = nextText;
                                savedWordE = firstSyllable;
                                savedWordA = pendingCandidate;
                                savedWordB = pendingCandidate;
                                lastCommit = pendingCandidate;
                                pendingCandidate = nextText;
                                nextText = firstSyllable;
                                firstSyllable = null;
                            }
                        } else if (newComposingLength == markerEnd) {
                            candidateCount = cursorPos - tempValue;
                            cursorPos = cursorEnd - tempValue;
                            cursorEnd = fifthEnd - tempValue;
                            fifthEnd = markerEnd - tempValue;
                            if (composing2.charAt(commitLength) == '\'') {
                                candidateCount--;
                                cursorPos--;
                                cursorEnd--;
                                fifthEnd--;
                            }
                            if (savedWordA != null && savedWordB != null && eighthSyllable != null && ninthSyllable != null && savedWordE != null) {
                                lastCommit = savedWordB;
                                pendingCandidate = eighthSyllable;
                                nextText = ninthSyllable;
                                firstSyllable = savedWordE;
                                secondSyllable = null;
                            } else {
                                savedWordB = pendingCandidate;
                                eighthSyllable = nextText;
                                ninthSyllable = firstSyllable;
                                savedWordE = secondSyllable;
                                savedWordA = pendingCandidate;
                                lastCommit = pendingCandidate;
                                pendingCandidate = nextText;
                                nextText = firstSyllable;
                                firstSyllable = secondSyllable;
                                secondSyllable = null;
                            }
                        } else if (newComposingLength == markerLimit) {
                            candidateCount = cursorPos - tempValue;
                            cursorPos = cursorEnd - tempValue;
                            cursorEnd = fifthEnd - tempValue;
                            fifthEnd = markerEnd - tempValue;
                            markerEnd = markerLimit - tempValue;
                            if (composing2.charAt(commitLength) == '\'') {
                                candidateCount--;
                                cursorPos--;
                                cursorEnd--;
                                fifthEnd--;
                                markerEnd--;
                            }
                            // At this boundary the saved words are always overwritten, with no
                            // check for earlier values.
                            savedWordA = pendingCandidate;
                            savedWordB = nextText;
                            eighthSyllable = firstSyllable;
                            ninthSyllable = secondSyllable;
                            savedWordE = fifthSyllable;
                            lastCommit = pendingCandidate;
                            pendingCandidate = nextText;
                            nextText = firstSyllable;
                            firstSyllable = secondSyllable;
                            thirdSyllable = fifthSyllable;
                            fifthSyllable = null;
                        }
                    }
                }
                // The separator test reads the character at commitLength, which exists because the
                // outer check requires composing2 to be longer than commitLength. When it is an
                // apostrophe, one extra character is deleted, so every offset rebased above must
                // also drop by one in that case.
                if (composing2.charAt(commitLength) == '\'') {
                    composing2.delete(0, commitLength + 1);
                } else {
                    composing2.delete(0, commitLength);
                }
                getCurrentInputConnection().setComposingText(composing2, 1);
                updateCandidates();
                // Cleared so that later cursor moves do not commit again until committedLength is
                // set once more.
                committedLength = 0;
            } else {
                // Captures up to 38 characters following the cursor. The next single-character
                // onText reinserts the typed character ahead of them. Nothing is captured without
                // a connection.
                if (ic != null) {
                    CharSequence beforeText = ic.getTextAfterCursor(38, 0);
                    lastComposingText = beforeText;
                }
            }
        }
    }

    public void onPress(int primaryCode) {
        // Feedback runs on every press, before any keyboard-specific handling.
        editorTypeDetector.vibrate();

        editorTypeDetector.playKeySound();

        Keyboard currentKeyboard = keyboardView.getKeyboard();
        if (currentKeyboard == capsKeyboard) {
            apostropheState = 0;
            if (isLetterCode(primaryCode)) {
                // Letters are pre-appended only when no tail was captured after a cursor move.
                // Vowel codes return here without any change.
                if ((lastComposingText == null)) {
                    if ((primaryCode == 97 || primaryCode == 101
                            || primaryCode == 117 || primaryCode == 111 || primaryCode == 105)) {
                        return;
                    }
                    // The consonant enters the composition on press. apostropheState is then set,
                    // so the next onText forces a syllable break.
                    composing2.append((char) primaryCode);
                    getCurrentInputConnection().setComposingText(composing2, 1);
                    updateCandidates();
                    apostropheState = 1;
                }
            }
        } else if (alphaKeyboard == currentKeyboard
                || dtymchineseKeyboard == currentKeyboard
                || keyboardEnglish == currentKeyboard
                || bmpymchineseKeyboard == currentKeyboard ||
                altKeyboard == currentKeyboard) {
            // Stays 0 when nothing is composed, and 0 matches none of the listed characters.
            char lastChar = 0;
            if (composing2.length() >= 1) {
                lastChar = composing2.charAt(composing2.length() - 1);
                // A trailing sh, ch or zh is looked up in the table below as u, i or v
                // respectively, so those pairs get their own entries.
                if (composing2.length() > 1 && lastChar == 'h') {
                    char secondLastChar = composing2.charAt(composing2.length() - 2);
                    if (secondLastChar == 's')
                        lastChar = 'u';
                    else if (secondLastChar == 'c')
                        lastChar = 'i';
                    else if (secondLastChar == 'z')
                        lastChar = 'v';
                }
            }
            // For a listed key, a '?' is appended to composing2 when the last composed letter is
            // one of the characters given for that key. Listed keys skip the shift and candidate
            // refresh that the default branch does.
            switch (primaryCode) {
            case 104: // h
                if (lastChar == 'x' || lastChar == 'f' || lastChar == 'q'
                        || lastChar == 'j' || lastChar == 'w')
                    composing2.append('?');
                break;
            case 119: // w
                if (lastChar == 'z' || lastChar == 'c' || lastChar == 's'
                        || lastChar == 'r' || lastChar == 'w')
                    composing2.append('?');
                break;
            case 124:
                if (lastChar == 'y')
                    composing2.append('?');
                break;
            case 60:
                if (lastChar == 'x' || lastChar == 'j' || lastChar == 'q')
                    composing2.append('?');
                break;
            case 116: // t
                if (lastChar == 'x' || lastChar == 'j' || lastChar == 'q')
                    composing2.append('?');
                break;
            case 115: // s
                if (lastChar == 'y')
                    composing2.append('?');
                break;
            case 99: // c
                if (lastChar == 'f')
                    composing2.append('?');
                break;
            case 122: // z
                if (lastChar == 'f')
                    composing2.append('?');
                break;
            case 113: // q
                if (lastChar == 'w')
                    composing2.append('?');
                break;
            case 114: // r
                if (lastChar == 'j' || lastChar == 'q' || lastChar == 'f'
                        || lastChar == 'y' || lastChar == 'r'
                        || lastChar == 'x')
                    composing2.append('?');
                break;
            case 103: // g
                if (lastChar == 'x' || lastChar == 'y' || lastChar == 'q'
                        || lastChar == 'j' || lastChar == 'l'
                        || lastChar == 't')
                    composing2.append('?');
                break;
            case 121: // y
                if (lastChar == 'b' || lastChar == 'm' || lastChar == 'p'
                        || lastChar == 'f' || lastChar == 'w')
                    composing2.append('?');
                break;
            case 58:
                if (lastChar == 'y')
                    composing2.append('?');
                break;
            case 123:
                if (lastChar == 'z' || lastChar == 'c' || lastChar == 's'
                        || lastChar == 'r' || lastChar == 'w')
                    composing2.append('?');
                break;
            case 125:
                if (lastChar == 'b' || lastChar == 'm' || lastChar == 'p'
                        || lastChar == 'f')
                    composing2.append('?');
                break;
            case 61:
                if (lastChar == 'd' || lastChar == 't')
                    composing2.append('?');
                break;
            case 62:
                if (lastChar == 'z' || lastChar == 'c' || lastChar == 's'
                        || lastChar == 'w' || lastChar == 'r')
                    composing2.append('?');
                break;
            case 102: // f
                if (lastChar == 'c' || lastChar == 's' || lastChar == 'i'
                        || lastChar == 'j' || lastChar == 'q'
                        || lastChar == 'y' || lastChar == 'r'
                        || lastChar == 'x')
                    composing2.append('?');
                break;
            case 101: // e
                if (lastChar == 'b' || lastChar == 'p' || lastChar == 'f'
                        || lastChar == 'j' || lastChar == 'q'
                        || lastChar == 'x' || lastChar == 'w')
                    composing2.append('?');
                break;
            case 105: // i
                if (lastChar == 'f' || lastChar == 'w' || lastChar == 'k'
                        || lastChar == 'h' || lastChar == 'g')
                    composing2.append('?');
                break;
            case 112: // p
                if (lastChar == 'y' || lastChar == 'b' || lastChar == 'm'
                        || lastChar == 'p' || lastChar == 'f'
                        || lastChar == 'n' || lastChar == 't')
                    composing2.append('?');
                break;
            case 108: // l
                if (lastChar == 'b' || lastChar == 'p' || lastChar == 'f'
                        || lastChar == 't' || lastChar == 'y')
                    composing2.append('?');
                break;
            case 107: // k
                if (lastChar == 'm' || lastChar == 'b' || lastChar == 'p'
                        || lastChar == 'f' || lastChar == 'w')
                    composing2.append('?');
                break;
            case 106: // j
                if (lastChar == 'x' || lastChar == 'b' || lastChar == 'q'
                        || lastChar == 'j' || lastChar == 'w')
                    composing2.append('?');
                break;
            case 97: // a
                if (lastChar == 'r' || lastChar == 'j' || lastChar == 'q'
                        || lastChar == 'x')
                    composing2.append('?');
                break;
            case 111: // o
                if (lastChar == 'd' || lastChar == 't' || lastChar == 'b'
                        || lastChar == 'j' || lastChar == 'x'
                        || lastChar == 'q' || lastChar == 'z'
                        || lastChar == 'c' || lastChar == 's'
                        || lastChar == 'u' || lastChar == 'i'
                        || lastChar == 'v' || lastChar == 'k'
                        || lastChar == 'h' || lastChar == 'g'
                        || lastChar == 'r')
                    composing2.append('?');
                break;
            case 110: // n
                if (lastChar == 'f' || lastChar == 'p' || lastChar == 'm'
                        || lastChar == 'b' || lastChar == 'q'
                        || lastChar == 'j' || lastChar == 'x'
                        || lastChar == 'u' || lastChar == 'w')
                    composing2.append('?');
                break;
            case 98: // b
                if (lastChar == 'j' || lastChar == 'q' || lastChar == 'y'
                        || lastChar == 'x')
                    composing2.append('?');
                break;
            case 100: // d
                if (lastChar == 'y' || lastChar == 'f')
                    composing2.append('?');
                break;
            case 109: // m
                if (lastChar == 'f' || lastChar == 'p' || lastChar == 'm'
                        || lastChar == 'b' || lastChar == 'w')
                    composing2.append('?');
                break;
            case 120: // x
                if (lastChar == 'f' || lastChar == 'y')
                    composing2.append('?');
                break;
            default:
                updateShiftState(getCurrentInputEditorInfo());
                updateCandidates();
            }
        } else if (alphaKeyboard != currentKeyboard
                && dtymchineseKeyboard != currentKeyboard
                && keyboardEnglish != currentKeyboard
                && bmpymchineseKeyboard != currentKeyboard &&
                altKeyboard != currentKeyboard) {
            // Any other keyboard clears the pending forced break.
            apostropheState = 0;
        }
    }

    public void onRelease(int primaryCode) {
    }

    @Override
    public void setCandidatesViewShown(boolean shown) {
        // Hiding the candidates closes the window only when there is no keyboard view; otherwise
        // the keyboard stays up.
        if (shown) {
            showWindow(true);
        } else if (keyboardView == null) {
            hideWindow();
        }
        super.setCandidatesViewShown(shown);
    }

    @Override
    public void swipeDown() {
        // Swiping down closes the keyboard; the other swipes are ignored.
        handleClose();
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
