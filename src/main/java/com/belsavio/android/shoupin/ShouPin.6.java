package com.belsavio.android.shoupin;

import android.annotation.SuppressLint;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class ShouPin extends InputMethodService
implements KeyboardView.OnKeyboardActionListener {

    public KeyboardLayout pinyinKeyboard;
    public KeyboardLayout initialKeyboardB;
    public KeyboardLayout initialKeyboardC;
    public KeyboardLayout initialKeyboardD;
    public KeyboardLayout emailKeyboard;
    public KeyboardLayout aaChPhoneKeyboard;
    public KeyboardLayout eeChPhoneKeyboard;
    public KeyboardLayout digitKeyboard;
    public KeyboardLayout accentKeyboard;
    public byte[] dictIndexBytes;
    private String[] baseCandidates;
    private String[] fullCandidates;
    private String[] finalCandidates;
    private String[] initials;
    private boolean fullscreenMode;
    public ViewGroup container;
    private DictionaryLookup bufferSource;
    private CandidateBuffer codeSegmenter;
    private StrokeLookup candidateSorter;
    public String[] candidates;
    public CandidateView candidateView;
    public View inputRootView;
    public ScrollView candidateScroll;
    public KeyboardLayout dchineseKeyboard;
    public KeyboardLayout alphaKeyboard;
    public KeyboardLayout dtymchineseKeyboard;
    public KeyboardLayout bmpymchineseKeyboard;
    public KeyboardLayout keyboardEnglish;
    public KeyboardLayout altKeyboard;
    public KeyboardLayout capsKeyboard;
    public KeyboardLayout chPhoneKeyboard;
    public LatinKeyboardView keyboardView = null;
    public CandidateViewContainer candidateContainer = null;
    public StringBuilder composing = new StringBuilder();
    private CharSequence lastComposingText = null;
    /**
     * -1 means no syllable has started a phrase yet.
     */
    private int candidateIndex = -1;
    private int composedLength = 0;
    private int composingLength = 0;
    private int candidateCount = 0;
    private int cursorPos = 0;
    private int cursorEnd = 0;
    private int fifthEnd = 0;
    private int markerEnd = 0;
    private int markerLimit = 0;
    private int scoreE = 0;
    private int commitLength = 0;
    private int committedLength = 0;
    private int lastCommitLength = 0;
    public int apostropheState = 0;
    public int candidateSelection = 0;
    private String inputBuffer = null;
    private String pendingCandidate = null;
    private String lastCommit = null;
    private String prevText = null;
    private String nextText = null;
    private String firstSyllable = null;
    private String secondSyllable = null;
    private String thirdSyllable = null;
    private String fourthSyllable = null;
    private String fifthSyllable = null;
    private String savedWordA = null;
    private PinyinTable pinyinTable = new PinyinTable();
    public byte[] tableBytes = new byte[43536];

    public String[] resolveCandidates(String[] candidates) {
        // this.candidates takes the argument only in fullscreen mode. A null there clears the
        // strip and returns at once. Outside fullscreen, a null argument goes on to the keyboard
        // checks.
        if (fullscreenMode) {
            this.candidates = candidates;
            if (candidates == null) {
                setCandidates(null, false, false);
                candidates = null;
                return candidates;
            }
        }
        Keyboard keyboard = keyboardView.getKeyboard();
        if (keyboard == dchineseKeyboard || keyboard == capsKeyboard || keyboard == chPhoneKeyboard
                || keyboard == pinyinKeyboard || keyboard == initialKeyboardB || keyboard == initialKeyboardC
                || keyboard == initialKeyboardD || keyboard == aaChPhoneKeyboard || emailKeyboard == keyboard
                || keyboard == eeChPhoneKeyboard || keyboard == digitKeyboard || keyboard == accentKeyboard
                || keyboardEnglish == keyboard || keyboard == bmpymchineseKeyboard
                || keyboard == dtymchineseKeyboard || keyboard == altKeyboard || keyboard == alphaKeyboard) {
            if (composing.length() == 1) {
                // A single letter restarts the phrase chain, so the next syllable is read from
                // offset 0.
                composedLength = 0;
                // A single initial: the pinyin keyboard shows its own table, the others the initial's table
                switch (composing.charAt(0)) {
                    case 'b':
                        if (keyboard != pinyinKeyboard) {
                            // On the other keyboards, the initial's table is also kept in
                            // initials, which mergeCandidates uses to move matching candidates to
                            // the front.
                            candidates = PinyinTable.initialsB;
                            initials = PinyinTable.initialsB;
                            break;
                        }
                        candidates = PinyinTable.pinyinB;
                        break;
                    case 'c':
                        if (keyboard != pinyinKeyboard) {
                            candidates = PinyinTable.initialsC;
                            initials = PinyinTable.initialsC;
                            break;
                        }
                        candidates = PinyinTable.pinyinC;
                        break;
                    case 'd':
                        if (keyboard != pinyinKeyboard) {
                            candidates = PinyinTable.initialsD;
                            initials = PinyinTable.initialsD;
                            break;
                        }
                        candidates = PinyinTable.pinyinD;
                        break;
                    case 'f':
                        if (keyboard != pinyinKeyboard) {
                            candidates = PinyinTable.initialsF;
                            initials = PinyinTable.initialsF;
                            break;
                        }
                        candidates = PinyinTable.pinyinF;
                        break;
                    case 'g':
                        if (keyboard != pinyinKeyboard) {
                            candidates = PinyinTable.initialsG;
                            initials = PinyinTable.initialsG;
                            break;
                        }
                        candidates = PinyinTable.pinyinG;
                        break;
                    case 'h':
                        if (keyboard != pinyinKeyboard) {
                            candidates = PinyinTable.initialsH;
                            initials = PinyinTable.initialsH;
                            break;
                        }
                        candidates = PinyinTable.pinyinH;
                        break;
                    // i, u and v only have tables on the pinyin keyboard. Elsewhere the caller's
                    // candidates are shown unchanged, as they are for any character no case
                    // handles.
                    case 'i':
                        if (keyboard == pinyinKeyboard) {
                            candidates = PinyinTable.pinyinI;
                        }
                        break;
                    case 'j':
                        if (keyboard != pinyinKeyboard) {
                            candidates = PinyinTable.initialsJ;
                            initials = PinyinTable.initialsJ;
                            break;
                        }
                        candidates = PinyinTable.pinyinJ;
                        break;
                    case 'k':
                        if (keyboard != pinyinKeyboard) {
                            candidates = PinyinTable.initialsK;
                            initials = PinyinTable.initialsK;
                            break;
                        }
                        candidates = PinyinTable.pinyinK;
                        break;
                    case 'l':
                        if (keyboard != pinyinKeyboard) {
                            candidates = PinyinTable.initialsL;
                            initials = PinyinTable.initialsL;
                            break;
                        }
                        candidates = PinyinTable.pinyinL;
                        break;
                    case 'm':
                        if (keyboard != pinyinKeyboard) {
                            candidates = PinyinTable.initialsM;
                            initials = PinyinTable.initialsM;
                            break;
                        }
                        candidates = PinyinTable.pinyinM;
                        break;
                    case 'n':
                        if (keyboard != pinyinKeyboard) {
                            candidates = PinyinTable.initialsN;
                            initials = PinyinTable.initialsN;
                            break;
                        }
                        candidates = PinyinTable.pinyinN;
                        break;
                    case 'p':
                        if (keyboard != pinyinKeyboard) {
                            candidates = PinyinTable.initialsP;
                            initials = PinyinTable.initialsP;
                            break;
                        }
                        candidates = PinyinTable.pinyinP;
                        break;
                    case 'q':
                        if (keyboard != pinyinKeyboard) {
                            candidates = PinyinTable.initialsQ;
                            initials = PinyinTable.initialsQ;
                            break;
                        }
                        candidates = PinyinTable.pinyinQ;
                        break;
                    case 'r':
                        if (keyboard != pinyinKeyboard) {
                            candidates = PinyinTable.initialsR;
                            initials = PinyinTable.initialsR;
                            break;
                        }
                        candidates = PinyinTable.pinyinR;
                        break;
                    case 's':
                        if (keyboard != pinyinKeyboard) {
                            candidates = PinyinTable.initialsS;
                            initials = PinyinTable.initialsS;
                            break;
                        }
                        candidates = PinyinTable.pinyinS;
                        break;
                    case 't':
                        if (keyboard != pinyinKeyboard) {
                            candidates = PinyinTable.initialsT;
                            initials = PinyinTable.initialsT;
                            break;
                        }
                        candidates = PinyinTable.pinyinT;
                        break;
                    case 'u':
                        if (keyboard == pinyinKeyboard) {
                            candidates = PinyinTable.pinyinU;
                        }
                        break;
                    case 'v':
                        if (keyboard == pinyinKeyboard) {
                            candidates = PinyinTable.pinyinV;
                        }
                        break;
                    case 'w':
                        if (keyboard != pinyinKeyboard) {
                            candidates = PinyinTable.initialsW;
                            initials = PinyinTable.initialsW;
                            break;
                        }
                        candidates = PinyinTable.pinyinW;
                        break;
                    case 'x':
                        if (keyboard != pinyinKeyboard) {
                            candidates = PinyinTable.initialsX;
                            initials = PinyinTable.initialsX;
                            break;
                        }
                        candidates = PinyinTable.pinyinX;
                        break;
                    case 'y':
                        if (keyboard != pinyinKeyboard) {
                            candidates = PinyinTable.initialsY;
                            initials = PinyinTable.initialsY;
                            break;
                        }
                        candidates = PinyinTable.pinyinY;
                        break;
                    case 'z':
                        if (keyboard != pinyinKeyboard) {
                            candidates = PinyinTable.initialsZ;
                            initials = PinyinTable.initialsZ;
                            break;
                        }
                        candidates = PinyinTable.pinyinZ;
                        break;
                    default:
                        if (composing.charAt(0) != 'a' && composing.charAt(0) != 'e' && composing.charAt(0) != 'o') {
                            break;
                        }
                        if (keyboard != pinyinKeyboard) {
                            int primaryKeyCode = pinyinTable.findSyllable(composing);
                            int startKey = pinyinTable.findStartKey(composing);
                            int openKey = pinyinTable.findOpenKey(composing);
                            // -3 and -1 both mean no open key, and -1 means no start key.
                            // baseCandidates is not cleared here, so a skipped key leaves the list
                            // from an earlier call as the base for the lookups after it.
                            if (openKey != -3 && openKey != -1) {
                                baseCandidates = candidateSorter.lookupByIndex(openKey, dictIndexBytes);
                            }
                            if (startKey != -1) {
                                baseCandidates = codeSegmenter.mergeByIndex(startKey, dictIndexBytes, baseCandidates);
                            }
                            if (primaryKeyCode != -1) {
                                // On the other keyboards, a whole-text match for a, e or o records
                                // where the syllable ends, so the following letters extend a
                                // phrase from it.
                                candidateIndex = primaryKeyCode;
                                composedLength = composing.length();
                                scoreE = bufferSource.entryCount(primaryKeyCode, dictIndexBytes);
                                candidates = bufferSource.lookupByIndex(primaryKeyCode, dictIndexBytes, baseCandidates);
                                this.candidates = candidates;
                            }
                            break;
                        }
                        if (composing.charAt(0) == 'a') {
                            candidates = PinyinTable.pinyinA;
                            break;
                        }
                        if (composing.charAt(0) == 'e') {
                            candidates = PinyinTable.pinyinE;
                            break;
                        }
                        if (composing.charAt(0) == 'o') {
                            candidates = PinyinTable.pinyinO;
                        }
                        break;
                }
            } else if (composing.length() > 1) {
                // Two letters ending in h are the ch, sh and zh initials. The pinyin keyboard
                // looks them up with the selection cleared to -1. Other keyboards show the initial
                // table with the first entry selected.
                if (composing.length() == 2 && composing.charAt(1) == 'h') {
                    switch (composing.charAt(0)) {
                        case 'c':
                            if (keyboard == pinyinKeyboard) {
                                candidates = matchCandidates(composing, dictIndexBytes);
                                candidateSelection = -1;
                                break;
                            }
                            candidates = PinyinTable.initialsCh;
                            candidateSelection = 0;
                            break;
                        case 's':
                            if (keyboard == pinyinKeyboard) {
                                candidates = matchCandidates(composing, dictIndexBytes);
                                candidateSelection = -1;
                                break;
                            }
                            candidates = PinyinTable.initialsSh;
                            candidateSelection = 0;
                            break;
                        case 'u':
                            candidates = PinyinTable.symbolsUh;
                            candidateSelection = -1;
                            break;
                        case 'z':
                            if (keyboard == pinyinKeyboard) {
                                candidates = matchCandidates(composing, dictIndexBytes);
                                candidateSelection = -1;
                                break;
                            }
                            candidates = PinyinTable.initialsZh;
                            candidateSelection = 0;
                            break;
                        default:
                            candidates = matchCandidates(composing, dictIndexBytes);
                            candidateSelection = -1;
                            break;
                    }
                } else {
                    int primaryKeyCode = pinyinTable.findSyllable(composing);
                    int startKey = pinyinTable.findStartKey(composing);
                    int openKey = pinyinTable.findOpenKey(composing);
                    if (openKey != -3 && openKey != -1) {
                        baseCandidates = candidateSorter.lookupByIndex(openKey, dictIndexBytes);
                    }
                    if (startKey != -1) {
                        baseCandidates = codeSegmenter.mergeByIndex(startKey, dictIndexBytes, baseCandidates);
                    }
                    if (primaryKeyCode == -1) {
                        keyboard = keyboardView.getKeyboard();
                        String finalSyllable = pinyinTable.syllableAt(composing, 1);
                        // Text starting with u, a, e or o never takes the first-letter-plus-final
                        // lookup. A leading u selects the symbol tables below.
                        if (composing.charAt(0) != 'u' && composing.charAt(0) != 'a' && composing.charAt(0) != 'e'
                                && composing.charAt(0) != 'o' && finalSyllable != null) {
                            candidates = matchCandidatesWithFinal(composing, finalSyllable, dictIndexBytes);
                            candidateSelection = -1;
                        } else if (composing.length() == 2) {
                            if (composing.charAt(0) == 'u' && composing.charAt(1) == 'd') {
                                candidates = PinyinTable.symbolsUd;
                            } else if (composing.charAt(0) != 'u' || composing.charAt(1) != 'h') {
                                if (composing.charAt(0) == 'u' && composing.charAt(1) == 's') {
                                    candidates = PinyinTable.symbolsUs;
                                } else if (composing.charAt(0) == 'u' && composing.charAt(1) == 'p') {
                                    candidates = PinyinTable.symbolsUp;
                                } else if (composing.charAt(1) >= 'a' && composing.charAt(1) <= 'z') {
                                    candidates = matchCandidates(composing, dictIndexBytes);
                                }
                            }
                            candidateSelection = -1;
                        } else if (composing.length() == 3) {
                            if (composing.charAt(0) == 'u' && composing.charAt(1) == 'z') {
                                // uz plus a letter picks a symbol table. i, o, u and v have no
                                // table and leave the candidates unchanged.
                                switch (composing.charAt(2)) {
                                    case 'a':
                                        candidates = PinyinTable.symbolsUzA;
                                        break;
                                    case 'b':
                                        candidates = PinyinTable.symbolsUzB;
                                        break;
                                    case 'c':
                                        candidates = PinyinTable.symbolsUzC;
                                        break;
                                    case 'd':
                                        candidates = PinyinTable.symbolsUzD;
                                        break;
                                    case 'e':
                                        candidates = PinyinTable.symbolsUzE;
                                        break;
                                    case 'f':
                                        candidates = PinyinTable.symbolsUzF;
                                        break;
                                    case 'g':
                                        candidates = PinyinTable.symbolsUzG;
                                        break;
                                    case 'h':
                                        candidates = PinyinTable.symbolsUzH;
                                        break;
                                    case 'j':
                                        candidates = PinyinTable.symbolsUzJ;
                                        break;
                                    case 'k':
                                        candidates = PinyinTable.symbolsUzK;
                                        break;
                                    case 'l':
                                        candidates = PinyinTable.symbolsUzL;
                                        break;
                                    case 'm':
                                        candidates = PinyinTable.symbolsUzM;
                                        break;
                                    case 'n':
                                        candidates = PinyinTable.symbolsUzN;
                                        break;
                                    case 'p':
                                        candidates = PinyinTable.symbolsUzP;
                                        break;
                                    case 'q':
                                        candidates = PinyinTable.symbolsUzQ;
                                        break;
                                    case 'r':
                                        candidates = PinyinTable.symbolsUzR;
                                        break;
                                    case 's':
                                        candidates = PinyinTable.symbolsUzS;
                                        break;
                                    case 't':
                                        candidates = PinyinTable.symbolsUzT;
                                        break;
                                    case 'w':
                                        candidates = PinyinTable.symbolsUzW;
                                        break;
                                    case 'x':
                                        candidates = PinyinTable.symbolsUzX;
                                        break;
                                    case 'y':
                                        candidates = PinyinTable.symbolsUzY;
                                        break;
                                    case 'z':
                                        candidates = PinyinTable.symbolsUzZ;
                                        break;
                                    default:
                                        break;
                                }
                            } else if (composing.charAt(0) == 'u' && composing.charAt(1) == 'd') {
                                baseCandidates = candidateSorter.lookupByCode(composing, dictIndexBytes);
                                baseCandidates = codeSegmenter.mergeByCode(composing, dictIndexBytes, baseCandidates);
                                candidates = bufferSource.lookupByCode(composing, dictIndexBytes, baseCandidates);
                            } else if (composing.charAt(0) == 'u' && composing.charAt(1) == 'h') {
                                baseCandidates = candidateSorter.lookupByCode(composing, dictIndexBytes);
                                baseCandidates = codeSegmenter.mergeByCode(composing, dictIndexBytes, baseCandidates);
                                candidates = bufferSource.lookupByCode(composing, dictIndexBytes, baseCandidates);
                            } else if (composing.charAt(0) == 'u' && composing.charAt(1) == 's' && composing.charAt(2) != 'u') {
                                baseCandidates = candidateSorter.lookupByCode(composing, dictIndexBytes);
                                baseCandidates = codeSegmenter.mergeByCode(composing, dictIndexBytes, baseCandidates);
                                candidates = bufferSource.lookupByCode(composing, dictIndexBytes, baseCandidates);
                            } else if (composing.charAt(0) == 'u' && composing.charAt(1) == 'p') {
                                baseCandidates = candidateSorter.lookupByCode(composing, dictIndexBytes);
                                baseCandidates = codeSegmenter.mergeByCode(composing, dictIndexBytes, baseCandidates);
                                candidates = bufferSource.lookupByCode(composing, dictIndexBytes, baseCandidates);
                            } else if (composing.charAt(1) >= 'a' && composing.charAt(1) <= 'z' && composing.charAt(2) >= 'a'
                                    && composing.charAt(2) <= 'z') {
                                candidates = matchThreeLetters(composing, dictIndexBytes);
                            }
                        } else if (composing.length() == 4 && composing.charAt(1) >= 'a' && composing.charAt(1) <= 'z'
                                && composing.charAt(2) >= 'a' && composing.charAt(2) <= 'z'
                                && composing.charAt(3) >= 'a' && composing.charAt(3) <= 'z') {
                            candidates = matchFourLetters(composing, dictIndexBytes);
                        }
                    }
                    // On keyboards other than pinyin, a whole-text syllable is looked up directly
                    // and commitLength covers the whole text. On the pinyin keyboard, the syllable
                    // is only recorded below.
                    if (primaryKeyCode != -1 && keyboard != pinyinKeyboard) {
                        scoreE = bufferSource.entryCount(primaryKeyCode, dictIndexBytes);
                        candidates = bufferSource.lookupByIndex(primaryKeyCode, dictIndexBytes, baseCandidates);
                        this.candidates = candidates;
                        commitLength = composing.length();
                    } else if (candidateIndex != -1 && composing.length() > composedLength && keyboard != pinyinKeyboard) {
                        // Build a phrase syllable by syllable on top of the first recognised syllable
                        short firstIndex = (short) candidateIndex;
                        String nextSyllable = pinyinTable.syllableAt(composing, composedLength);
                        // Exactly one letter past the last syllable that does not form a syllable
                        // itself is treated as a final, and phrases are looked up from it.
                        if (nextSyllable == null && composing.length() == composedLength + 1) {
                            String[] finals = pinyinTable.finalsAt(composing, composedLength);
                            // Sets candidateIndex to 0 only when composing contains none of a, e,
                            // i, o, u, v. A vowel jumps i to the last index and ends the loop.
                            // Without a vowel, the default case reaches the last index. firstIndex
                            // was captured earlier, so the zero only takes effect on later calls.
                            for (int i = 0; i < composing.length(); i++) {
                                switch (composing.charAt(i)) {
                                    case 'a':
                                        i = composing.length() - 1;
                                        break;
                                    case 'e':
                                        i = composing.length() - 1;
                                        break;
                                    case 'i':
                                        i = composing.length() - 1;
                                        break;
                                    case 'o':
                                        i = composing.length() - 1;
                                        break;
                                    case 'u':
                                        i = composing.length() - 1;
                                        break;
                                    case 'v':
                                        i = composing.length() - 1;
                                        break;
                                    default:
                                        if (i == composing.length() - 1) {
                                            candidateIndex = 0;
                                        }
                                        break;
                                }
                            }
                            // Lookup by finals is skipped when the loop above zeroed
                            // candidateIndex, and also for the indexes 1218 and 3892.
                            if (candidateIndex != 0 && candidateIndex != 1218 && candidateIndex != 3892) {
                                candidates = phrasesForFinals(firstIndex, finals, dictIndexBytes);
                            }
                            // commitLength stays at the first syllable's end, so only that part is
                            // committed with a final-based phrase.
                            if (candidates != null) {
                                candidateSelection = -1;
                                commitLength = composedLength;
                            }
                        } else if (composedLength >= 1 && nextSyllable != null) {
                            inputBuffer = nextSyllable;
                            composingLength = composing.length();
                            // this.candidates is replaced by the two-syllable phrases, and the
                            // filtered copy is what gets shown.
                            this.candidates = phrasesOfTwo(firstIndex, inputBuffer, this.candidates, false);
                            candidateSelection = 0;
                            // commitLength is 0 while filterCandidates runs, and is set to
                            // composedLength only afterwards. Keep this order.
                            commitLength = 0;
                            candidates = filterCandidates(this.candidates);
                            commitLength = composedLength;
                            candidateCount = 0;
                        } else if (composingLength > 2 && inputBuffer != null && composing.length() > composingLength) {
                            prevText = pinyinTable.syllableAt(composing, composingLength);
                            if (prevText != null) {
                                pendingCandidate = prevText;
                                candidateCount = composing.length();
                                this.candidates = phrasesOfThree(firstIndex, inputBuffer, pendingCandidate, dictIndexBytes, false);
                                commitLength = 0;
                                fullCandidates = phrasesOfTwo(firstIndex, inputBuffer, fullCandidates, false);
                                candidates = filterCandidates(fullCandidates);
                                // On levels three and four, the longest phrase goes first. After
                                // shiftCandidates, slot 0 takes the first entry of the three- or
                                // four-syllable list, ahead of the filtered two-syllable list.
                                if (this.candidates != null && candidates != null) {
                                    shiftCandidates(candidates);
                                    candidates[0] = this.candidates[0];
                                }
                                commitLength = composingLength;
                            } else if (candidateCount > 3 && pendingCandidate != null && composing.length() > candidateCount) {
                                prevText = pinyinTable.syllableAt(composing, candidateCount);
                                if (prevText != null) {
                                    lastCommit = prevText;
                                    cursorPos = composing.length();
                                    this.candidates = phrasesOfFour(firstIndex, inputBuffer, pendingCandidate, lastCommit, dictIndexBytes, false);
                                    commitLength = 0;
                                    fullCandidates = phrasesOfTwo(firstIndex, inputBuffer, fullCandidates, false);
                                    candidates = filterCandidates(fullCandidates);
                                    if (this.candidates != null && candidates != null) {
                                        shiftCandidates(candidates);
                                        candidates[0] = this.candidates[0];
                                    }
                                    commitLength = composingLength;
                                } else if (cursorPos > 4 && lastCommit != null && composing.length() > cursorPos) {
                                    prevText = pinyinTable.syllableAt(composing, cursorPos);
                                    if (prevText != null) {
                                        cursorEnd = composing.length();
                                        nextText = prevText;
                                        String phrase = phraseOfFive(firstIndex, inputBuffer, pendingCandidate, lastCommit, prevText, dictIndexBytes, tableBytes);
                                        commitLength = 0;
                                        fullCandidates = phrasesOfTwo(firstIndex, inputBuffer, fullCandidates, false);
                                        candidates = filterCandidates(fullCandidates);
                                        // Levels five to eight only promote their phrase when the
                                        // remembered first entry has at least three characters and
                                        // lastCommitLength is 0. Otherwise the two-syllable list
                                        // is shown as filtered. A null phrase leaves the existing
                                        // first entry in place.
                                        if (finalCandidates != null && finalCandidates[0] != null && finalCandidates[0].length() >= 3
                                                && candidates != null && lastCommitLength == 0) {
                                            shiftCandidates(candidates);
                                            if (phrase != null) {
                                                // finalCandidates is the same array object as
                                                // this.candidates from the last call, so this write
                                                // also changes this.candidates[0]. Levels five to
                                                // eight never reassign this.candidates, so the
                                                // four-syllable list from phrasesOfFour keeps
                                                // receiving the longer phrase in its first slot.
                                                finalCandidates[0] = phrase;
                                            }
                                            candidates[0] = finalCandidates[0];
                                        }
                                        commitLength = composingLength;
                                    } else if (cursorEnd > 5 && nextText != null && composing.length() > cursorEnd) {
                                        firstSyllable = pinyinTable.syllableAt(composing, cursorEnd);
                                        if (firstSyllable != null) {
                                            fifthEnd = composing.length();
                                            // thirdSyllable keeps the sixth syllable,
                                            // fourthSyllable the seventh and fifthSyllable the
                                            // eighth. nextText keeps the fifth, lastCommit the
                                            // fourth, pendingCandidate the third and inputBuffer
                                            // the second.
                                            thirdSyllable = firstSyllable;
                                            String phrase = phraseOfSix(firstIndex, inputBuffer, pendingCandidate, lastCommit, nextText, firstSyllable, dictIndexBytes, tableBytes);
                                            commitLength = 0;
                                            fullCandidates = phrasesOfTwo(firstIndex, inputBuffer, fullCandidates, false);
                                            candidates = filterCandidates(fullCandidates);
                                            if (finalCandidates != null && finalCandidates[0] != null && finalCandidates[0].length() >= 3
                                                    && candidates != null && lastCommitLength == 0) {
                                                shiftCandidates(candidates);
                                                if (phrase != null) {
                                                    finalCandidates[0] = phrase;
                                                }
                                                candidates[0] = finalCandidates[0];
                                            }
                                            commitLength = composingLength;
                                        } else if (fifthEnd > 6 && thirdSyllable != null && composing.length() > fifthEnd) {
                                            secondSyllable = pinyinTable.syllableAt(composing, fifthEnd);
                                            if (secondSyllable != null) {
                                                markerEnd = composing.length();
                                                firstSyllable = thirdSyllable;
                                                fourthSyllable = secondSyllable;
                                                String phrase = phraseOfSeven(firstIndex, inputBuffer, pendingCandidate, lastCommit, nextText, thirdSyllable, secondSyllable, dictIndexBytes, tableBytes);
                                                commitLength = 0;
                                                fullCandidates = phrasesOfTwo(firstIndex, inputBuffer, fullCandidates, false);
                                                candidates = filterCandidates(fullCandidates);
                                                if (finalCandidates != null && finalCandidates[0] != null && finalCandidates[0].length() >= 3
                                                        && candidates != null && lastCommitLength == 0) {
                                                    shiftCandidates(candidates);
                                                    if (phrase != null) {
                                                        finalCandidates[0] = phrase;
                                                    }
                                                    candidates[0] = finalCandidates[0];
                                                }
                                                commitLength = composingLength;
                                            } else if (markerEnd > 7 && fourthSyllable != null && composing.length() > markerEnd) {
                                                fifthSyllable = pinyinTable.syllableAt(composing, markerEnd);
                                                if (fifthSyllable != null) {
                                                    markerLimit = composing.length();
                                                    firstSyllable = thirdSyllable;
                                                    secondSyllable = fourthSyllable;
                                                    String phrase = phraseOfEight(firstIndex, inputBuffer, pendingCandidate, lastCommit, nextText, thirdSyllable, fourthSyllable, fifthSyllable, dictIndexBytes, tableBytes);
                                                    commitLength = 0;
                                                    fullCandidates = phrasesOfTwo(firstIndex, inputBuffer, fullCandidates, false);
                                                    candidates = filterCandidates(fullCandidates);
                                                    if (finalCandidates != null && finalCandidates[0] != null && finalCandidates[0].length() >= 3
                                                            && candidates != null && lastCommitLength == 0) {
                                                        shiftCandidates(candidates);
                                                        if (phrase != null) {
                                                            finalCandidates[0] = phrase;
                                                        }
                                                        candidates[0] = finalCandidates[0];
                                                    }
                                                    commitLength = composingLength;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // When the whole text is one recognised syllable, this restarts the phrase
                    // chain from it. It runs after the phrase block, so the next call extends from
                    // this match. The later end markers are not reset here. The length guards on
                    // each level keep stale ones from matching.
                    if (primaryKeyCode != -1) {
                        candidateIndex = primaryKeyCode;
                        composedLength = composing.length();
                        nextText = null;
                        savedWordA = null;
                        committedLength = 0;
                        lastCommitLength = 0;
                        candidateSelection = 0;
                    }
                }
            }
        }
        // A null this.candidates leaves the earlier list in finalCandidates.
        if (this.candidates != null) {
            finalCandidates = this.candidates;
        }
        List<String> suggestions = new ArrayList<String>();
        // The shown list ends at the first null, so arrays padded with nulls show only their
        // filled part.
        for (int i = 0; i < (candidates != null ? candidates.length : 0); i++) {
            String suggestion = candidates[i];
            if (suggestion == null) {
                break;
            }
            suggestions.add(suggestion);
        }
        setCandidates(suggestions, true, true);
        return candidates;
    }

    /**
     * Moves code candidates whose first character is one of the first twelve initials to the
     * front, keeping order, then appends the word candidates. Works on codeCandidates in place and
     * returns it.
     */
    public String[] mergeCandidates(String[] wordCandidates, String[] codeCandidates) {
        int wordIndex = 0;
        String[] pinyinTemp = new String[30];
        int tempCount = 0;
        int codeIndex = 0;
        do {
            // codeCandidates[0] must be non-null and the array must hold a null after its last
            // entry. The do-while reads index 0 before any check and stops only at a null. No more
            // than 30 entries may match, or pinyinTemp overflows.
            String pinyinSub = codeCandidates[codeIndex].substring(0, 1);
            if (initials != null) {
                // initials must hold at least 12 non-null entries. The inner loop does not stop at
                // the first match, so an initial listed twice would move the same candidate twice.
                for (int j = 0; j < 12; j++) {
                    if (initials[j].equals(pinyinSub)) {
                        pinyinTemp[tempCount] = codeCandidates[codeIndex];
                        tempCount++;
                        int from = codeIndex - 1;
                        // Shifts entries 0 to codeIndex-1 up by one slot, overwriting the match at
                        // codeIndex and leaving slot 0 duplicated. After the scan, the first
                        // tempCount slots take the matches. The result is a stable partition.
                        // Example: [x, m, y] with m matching becomes [x, x, y] and then [m, x, y].
                        if (codeIndex > 0) {
                            int to = codeIndex;
                            while (true) {
                                int next = from - 1;
                                codeCandidates[to] = codeCandidates[from];
                                to--;
                                if (next == -1) {
                                    break;
                                }
                                from = next;
                            }
                        }
                    }
                }
            }
            codeIndex++;
        } while (codeCandidates[codeIndex] != null);
        // Candidates starting with one of the initials go first
        if (pinyinTemp[0] != null) {
            for (int k = 0; k < tempCount; k++) {
                codeCandidates[k] = pinyinTemp[k];
            }
        }
        // Word candidates go into the first null slot onward, in place. wordCandidates[0] is
        // always copied. Copying stops before the first null at index 1 or later, and
        // codeCandidates must have room for them all.
        do {
            codeCandidates[codeIndex] = wordCandidates[wordIndex];
            codeIndex++;
            wordIndex++;
        } while (wordCandidates[wordIndex] != null);
        return codeCandidates;
    }

    public String syllablePairCode(int index, String syllable, byte[] table) {
        String code = null;
        if (syllable != null) {
            byte[] entries = bufferSource.getTable();
            int otherIndex = pinyinTable.indexOfSyllable(syllable);
            // The first index is rejected only at -2, the second only at -1 (not found). A null
            // syllable or a rejected index gives null.
            if (index != -2 && otherIndex != -1) {
                // Three code bytes of each of the two six-byte entries
                byte[] pair = {entries[index * 6 + 3], entries[index * 6 + 4], entries[index * 6 + 5],
                        entries[otherIndex * 6 + 3], entries[otherIndex * 6 + 4], entries[otherIndex * 6 + 5]};
                code = new String(pair);
            }
        }
        return code;
    }

    public void handleBackspace() {
        int length = composing.length();
        Keyboard keyboard = keyboardView.getKeyboard();
        if (lastComposingText != null && length > lastComposingText.length()) {
            for (int i = 0; i <= lastComposingText.length(); i++) {
                // Removes lastComposingText.length() + 1 characters from the end, then appends the
                // tail back. The net effect deletes the one character just before the tail.
                // Example: with "nihao" and a tail of "ao", three characters go, leaving "ni", and
                // "ao" comes back to give "niao".
                composing.delete(length - i - 1, length - i);
            }
            getCurrentInputConnection().setComposingText(composing, 1);
            updateCandidates();
            // The tail is re-appended one character at a time, with updateCandidates after each,
            // in the same sequence as typing it. This lets the per-keystroke phrase state be
            // rebuilt from the shortened text.
            for (int i = 0; i < lastComposingText.length(); i++) {
                composing.append(lastComposingText.charAt(i));
                updateCandidates();
            }
            getCurrentInputConnection().setComposingText(composing, 1);
            updateCandidates();
            lastComposingText = null;
        } else if (length > 1) {
            composing.delete(length - 1, length);
            getCurrentInputConnection().setComposingText(composing, 1);
            // Cutting one character into the second or third syllable drops that end mark, so the
            // level is rebuilt when the text grows again.
            if (composing.length() == composingLength - 1) {
                composingLength = 0;
            }
            if (composing.length() == candidateCount - 1) {
                candidateCount = 0;
            }
            updateCandidates();
        } else if (length > 0) {
            composing.setLength(0);
            composingLength = 0;
            candidateCount = 0;
            commitLength = 0;
            // Committing an empty string replaces the one-character composing text, so it
            // disappears without inserting anything.
            getCurrentInputConnection().commitText("", 0);
            updateCandidates();
        } else {
            // With nothing composing, a KEYCODE_DEL press is sent to the editor.
            keyDownUp(67);
        }
        // Uses the keyboard from before the edit. The letter-style keyboards return to
        // dchineseKeyboard with the apostrophe state cleared. The initial, phone, digit, accent
        // and email keyboards return to chPhoneKeyboard, and any other keyboard stays.
        if (alphaKeyboard != keyboard && dtymchineseKeyboard != keyboard && keyboardEnglish != keyboard
                && bmpymchineseKeyboard != keyboard && altKeyboard != keyboard) {
            if (initialKeyboardB == keyboard || initialKeyboardC == keyboard || initialKeyboardD == keyboard
                    || aaChPhoneKeyboard == keyboard || eeChPhoneKeyboard == keyboard || keyboard == digitKeyboard
                    || keyboard == accentKeyboard || emailKeyboard == keyboard) {
                keyboardView.setKeyboard(chPhoneKeyboard);
            }
        } else {
            keyboardView.setKeyboard(dchineseKeyboard);
            apostropheState = 0;
        }
        updateShiftState(getCurrentInputEditorInfo());
    }
}
