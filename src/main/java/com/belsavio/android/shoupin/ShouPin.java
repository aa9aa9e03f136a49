package com.belsavio.android.shoupin;

import android.annotation.SuppressLint;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.InputType;
import android.text.method.MetaKeyKeyListener;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.AbsoluteLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import java.util.ArrayList;
import java.util.List;

/**
 * Input method service that turns typed syllables into characters, choosing how to split a run
 * into words by learned frequencies read through scoreBytes.
 *
 * Pinyin input method service. Holds the candidate lookup helpers that match
 * pinyin codes against the dictionary index, and the key and candidate-view
 * handling that uses them.
 *
 * Input method service that keeps the typed pinyin in composing, commits chosen candidates and
 * then offers follow-up words taken from the dictionary links recorded in codeBuffer.
 *
 * Input method service whose onKey routes each key by the layout shown in keyboardView. On the
 * Chinese layouts it rewrites the tail of composing before the key is passed on. NewApi lint
 * warnings are suppressed for the whole class, so the API level of any new platform call has to be
 * checked by hand.
 */
@SuppressLint("NewApi")
public class ShouPin extends InputMethodService implements
		KeyboardView.OnKeyboardActionListener {


	/** 候选词列表。*/
	public String[] candidates;
	/**
	 * Layouts are told apart only by reference (==) against keyboardView.getKeyboard(), so each
	 * field needs its own instance. If two fields held one object, the first branch that tests
	 * either would take every key meant for both.
	 */
	public ShiftAwareKeyboard chPhoneKeyboard;
	public ShiftAwareKeyboard keyboardShifted;
	
	/**
	 * symbolsReturnToAlphabet, symbolsReturnToChinese and symbolsReturnToDchinese do the same for -2. They record whether
	 * symbolsKeyboard was opened from the alphabet layouts, from chineseKeyboard or from another
	 * layout, so the next -2 can return there.
	 */
	private boolean symbolsReturnToAlphabet;

	/** Candidate view */
	public CandidateView candidateView;
	/** 候选词容器。*/
	public CandidateViewContainer candidateContainer = null;
	public View inputView;
	public ViewGroup candidatesTableRoot;
	public ViewGroup candidateRoot;
	public ScrollView candidateScroll;
	public AbsoluteLayout absoluteRoot;
	public LinearLayout linearRoot;
	public RelativeLayout relativeRoot;
	private int maxKeyboardWidth;
	/**
	 * From dchineseKeyboard, most letters open one of the five finals layouts. The next letter
	 * there inserts a whole final, and the view then returns here.
	 */
	public ShiftAwareKeyboard dchineseKeyboard;
	public ShiftAwareKeyboard ymchineseKeyboard;
	/**
	 * ymchineseKeyboard, dtymchineseKeyboard, lnymchineseKeyboard, bmpymchineseKeyboard and jqyxymchineseKeyboard
	 * are always tested together as one group. A layout added to the group must be added to every
	 * one of those tests in onKey.
	 */
	public ShiftAwareKeyboard dtymchineseKeyboard;
	public ShiftAwareKeyboard bmpymchineseKeyboard;
	
	public ShiftAwareKeyboard lnymchineseKeyboard;
	public ShiftAwareKeyboard alphabetKeyboard;
	public ShiftAwareKeyboard jqyxymchineseKeyboard;
	public ShiftAwareKeyboard ooChPhoneKeyboard;
	public ShiftAwareKeyboard vvChPhoneKeyboard;

	public ShiftAwareKeyboard aaChPhoneKeyboard;
	
	public ShiftAwareKeyboard iiChPhoneKeyboard;
	
	public ShiftAwareKeyboard chineseKeyboard;
	public ShiftAwareKeyboard eeChPhoneKeyboard;
	public ShiftAwareKeyboard symbolsKeyboard;
	public ShiftAwareKeyboard symbolKeyboard;
	public ShiftAwareKeyboard phoneKeyboard;

	public PrefsSettings prefsSettings;

	public ShiftAwareKeyboard ssChPhoneKeyboard;
	public ShiftAwareKeyboard zzChPhoneKeyboard;
	public ShiftAwareKeyboard llChPhoneKeyboard;

	
	/**
	 * Store the text that is composed and shown on screen
	 *
	 * The pinyin composition, mirrored to the editor with setComposingText. It may hold
	 * apostrophes as syllable separators and '?' markers added in onPress.
	 */
	public StringBuilder composing = new StringBuilder();	
	/**
	 * Set to 1 after 'n' or 'g' is passed on from dchineseKeyboard, and back to 0 when -200 leaves
	 * the Chinese layouts. onKey sets no other values.
	 *
	 * Set to 1 after a consonant is pre-appended on the caps keyboard; onText and other keyboards
	 * reset it to 0.
	 */
	public int apostropheState = 0;
	/**
	 * 选中的候选词下标索引
	 */
	public int candidateSelection = 0;	

	private FrequencyDictionary frequencyDictionary;
	private FollowsStorage followsStorage;
	private boolean alphabetReturnsToDchinese;
	private boolean symbolsReturnToDchinese;
	private WordDictionary wordDictionary;
	private UfTable1Dictionary ufTable1Dictionary;
	private UfTable2Dictionary ufTable2Dictionary;
	public byte[] scoreBytes = new byte[29024];
	private WordTableLoader wordTable;
	private WordLibraryLoader4 wordLibrary4;
	private WordLibraryLoader1 wordLibrary1;
	private WordLibraryLoader2 wordLibrary2;
	private WordLibraryLoader3 wordLibrary3;
	/**
	 * Per-code cache of single characters picked right after a word: slot lastCode holds the first
	 * pick and slot lastCode*2 the second, so codes must stay within half of this size.
	 */
	public String[] candidateWords = new String[14512];
	private TwordDictionary twordDictionary;
	public byte[] dictIndexBytes;
	/**
	 * Both buffers are created once and passed to every frequency and key-check lookup.
	 *
	 * Sized for 7256 six-byte records (7256 × 6 = 43536). The last record, 7255, starts at byte
	 * 43530, where the scans below stop.
	 */
	public byte[] codeBuffer = new byte[43536];
	private FwordLibraryLoader fwordLibrary;
	// Code table passed to the second-word lookup
	public byte[] codeTable;
	private boolean fullscreenMode;
	private boolean alphabetReturnsToChPhone;
	/**
	 * alphabetReturnsToChinese, alphabetReturnsToDchinese and alphabetReturnsToChPhone decide only where -200 returns to
	 * from the alphabet layouts. They are tested in the order alphabetReturnsToChPhone
	 * (chPhoneKeyboard), alphabetReturnsToChinese (chineseKeyboard), alphabetReturnsToDchinese (dchineseKeyboard).
	 */
	private boolean alphabetReturnsToChinese;
	private boolean symbolsReturnToChinese;
	
	private long metaState;
	private boolean isChineseMode;

	/**
	 * Codes linked to the last committed word; commitCandidate reads entries 0 to 2 by the picked
	 * position.
	 */
	private short[] candidateIds = new short[3];
	/**
	 * 保留上次输入信息: the composition's letters after the cursor, captured when the editor reports
	 * the cursor inside the composition (onUpdateSelection). The next key goes in front of them.
	 */
	private CharSequence lastComposingText = null;
	/**
	 * -1 means no syllable has started a phrase yet.
	 */
	private int firstSyllableCode = -1;
	/**
	 * firstSyllableEnd through eighthSyllableEnd hold syllable end offsets in composing, counted from
	 * commitLength; after a partial commit they are rebased by subtracting the consumed length.
	 */
	private int firstSyllableEnd = 0;
	private int secondSyllableEnd = 0;
	private int thirdSyllableEnd = 0;
	private int fourthSyllableEnd = 0;
	private int fifthSyllableEnd = 0;
	private int firstSyllableIndex = 0;
	
	/**
	 * Stored composition lengths that onUpdateSelection compares with the current length to decide
	 * how much to rebase.
	 */
	private int sixthSyllableEnd = 0;
	private int seventhSyllableEnd = 0;
	private int commitLength = 0;
	
	private int committedLength = 0;
	private int lastCommitLength = 0;

	private String secondSyllable = null;
	private String thirdSyllable = null;
	private String fourthSyllable = null;
	private String latestSyllable = null;
	private String fifthSyllable = null;
	private String sixthSyllable = null;
	private String seventhSyllable = null;
	private String sixthSyllableCopy = null;
	private String seventhSyllableCopy = null;
	private String eighthSyllable = null;
	private String savedWordA = null;
	private String savedWordB = null;
	private String savedWordC = null;
	private String savedWordD = null;
	private String savedWordE = null;
	private String randomPhrase = null;
	private String wordSeparators;
	private short lastCode = 0;

	/** 是否在符号输入模式。*/
	public boolean inSymbolMode = false;
	// The Pinyin table lookup matcher
	private PinyinTable pinyinTable = new PinyinTable();

	private String[] finalCandidates;
	private String[] extraCandidates;
	private String[] fullCandidates;
	private String[] resolvedCandidates;
	private String[] initials;

	private long lastShiftTime;
	private boolean shiftLocked;
	public ViewGroup container;
	
	// The keyboard view
	public LatinKeyboardView keyboardView = null;
	public View setupChineseRoot;

	// The pinyin keyboard
	public ShiftAwareKeyboard shengziKeyboard;
	private String[] baseCandidates;
	private int eighthSyllableEnd = 0;
	private int syllableWordCount = 0;
	public ViewGroup inputLayout;

	/**
	 * 当前键盘视图对象
	 */
	public ShiftAwareKeyboard currentKeyboard;
	
	/** Updates the shift state of the alphabet keyboard from the editor's caps mode. */
	private void updateShiftState(EditorInfo attribute) {
		// This only applies while the alphabet keyboard is shown. A locked shift overrides the
		// editor's caps mode.
		if (attribute != null && keyboardView != null
				&& alphabetKeyboard == keyboardView.getKeyboard()) {
			int caps = 0;
			EditorInfo curinput = getCurrentInputEditorInfo();

			int cursorCapsMode = 0;
			// A TYPE_NULL editor has no caps mode, so caps stays 0.
			if (curinput != null && curinput.inputType != EditorInfo.TYPE_NULL) {
				cursorCapsMode = getCurrentInputConnection().getCursorCapsMode(
						attribute.inputType);
			}
			caps = cursorCapsMode;
			keyboardView.setShifted(shiftLocked || caps != 0);
		}
	}
	/**
	 * Helper that commit any text being composed to the editor.
	 */
	private void commitComposing(InputConnection currentInputConnection) {
		// Nothing is sent when the buffer is empty. The counters are reset before updateCandidates
		// so it sees an empty state.
		if (composing.length() > 0) {
			currentInputConnection.commitText(composing, composing.length());
			composing.setLength(0);
			secondSyllableEnd = 0;
			thirdSyllableEnd = 0;
			commitLength = 0;
			updateCandidates();
		}
	}

	private boolean handleRawKey(int keyCode, KeyEvent event) {
		boolean handled = false;
		// handleKeyDown must run before getUnicodeChar so held Shift or Alt affects the character.
		// adjustMetaAfterKeypress then clears one-shot meta states after this single key.
		metaState = MetaKeyKeyListener.handleKeyDown(
				metaState, keyCode, event);
		int c = event.getUnicodeChar(MetaKeyKeyListener
				.getMetaState(metaState));
		metaState = MetaKeyKeyListener.adjustMetaAfterKeypress(metaState);
		InputConnection ic = getCurrentInputConnection();
		if (c != 0 && ic != null) {
			handled = true;
			
			// Looking for composing accents (dead keys)
			int accent = c & KeyCharacterMap.COMBINING_ACCENT;
			if (accent != 0) {
				c = c & KeyCharacterMap.COMBINING_ACCENT_MASK;
			}
			if (composing.length() > 0) {
				char lastChar = composing.charAt(composing.length() - 1);
				// If the last composed character combines with this one, it is replaced by the
				// combined character rather than kept.
				int composed = KeyEvent.getDeadChar(lastChar, c);
				if (composed != 0) {
					composing.setLength(composing.length() - 1);
					c = composed;
				}
			}
			
			onKey(c, null);
		}
		// false means no character was produced or no editor is connected, so the caller should
		// handle the key itself.
		return handled;
	}
	private boolean isLetterCode(int code) {
		return Character.isLetter(code);
	}

	private void cycleKeyboard() {
		if (keyboardView != null) {
			Keyboard currentKeyboard = keyboardView.getKeyboard();
			// The alphabet and shifted keyboards swap on a double-tap. A single tap returns to the
			// unshifted alphabet keyboard.
			if (alphabetKeyboard == currentKeyboard || keyboardShifted == currentKeyboard ) {
				if (shiftLocked && alphabetKeyboard == currentKeyboard) {
					keyboardView.setShifted(false);
					keyboardView.setKeyboard(keyboardShifted);
				} else {
					// Switch to alpha mode
					keyboardView.setKeyboard(alphabetKeyboard);
					keyboardView.setShifted(false);
				}
			} else if (chineseKeyboard == currentKeyboard) {
				keyboardView.setShifted(false);
				keyboardView.setKeyboard(dchineseKeyboard);
			} else if (dchineseKeyboard == currentKeyboard) {
				keyboardView.setKeyboard(chineseKeyboard);
				keyboardView.setShifted(false);
				apostropheState = 0;
			} else if (ymchineseKeyboard == currentKeyboard ||
					dtymchineseKeyboard == currentKeyboard ||
					lnymchineseKeyboard == currentKeyboard ) {
				keyboardView.setShifted(false);
				keyboardView.setKeyboard(dchineseKeyboard);
				apostropheState = 0;
			} else if (bmpymchineseKeyboard == currentKeyboard ) {
				keyboardView.setShifted(false);
				keyboardView.setKeyboard(dchineseKeyboard);
				apostropheState = 0;
			} else if (jqyxymchineseKeyboard == currentKeyboard) {
				keyboardView.setShifted(false);
				keyboardView.setKeyboard(dchineseKeyboard);
				apostropheState = 0;
			} else if (symbolsKeyboard == currentKeyboard) {
				// Candidates are shown only while the candidate view has a height. Otherwise the
				// container is told to hide them.
				candidateSelection = -1;
				if (candidateView.getHeight() != 0) {
						this.candidates = PinyinTable.defaultCandidates;
						List<String> text = new ArrayList<String>();
						int candidateCount = candidates == null ? 0 : candidates.length;
						// The list stops at the first null entry, so trailing empty slots are not
						// shown.
						for (int i = 0; i < candidateCount; ++i) {
							String candidate = candidates[i];
							if (candidate == null) {
								break;
							}
							text.add(candidate);
						}
						
						setCandidates(text, true, true);
						candidateView.showCandidatePopup();
				} else {
					if (candidateContainer != null) {
						// not showing candidates
						candidateContainer.showSetupButtons = false;
						candidateContainer.requestLayout();
					}
				}
			}
		}
	}

	private void sendKeyCode(int keyCode) {
		// A full down/up pair is sent so the editor sees a complete key press.
		getCurrentInputConnection().sendKeyEvent(
				new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		getCurrentInputConnection().sendKeyEvent(
				new KeyEvent(KeyEvent.ACTION_UP, keyCode));
	}
	private void checkDoubleTapShift() {
		long currentTime = System.currentTimeMillis();
		// Two shift taps within 800 ms toggle the lock. For example, taps at 1000 and 1500 toggle
		// it, while taps at 1000 and 1900 do not.
		if (lastShiftTime + 800 > currentTime) {
			shiftLocked = !shiftLocked;
			// The time is cleared so that a third quick tap starts a new pair instead of toggling
			// again.
			lastShiftTime = 0;
		} else {
			lastShiftTime = currentTime;
		}
	}
	private void handleCharKey(int code) {
		switch (code) {
		case '\n':
			// Enter goes as a key event, not as text, so editors can run their action on it.
			sendKeyCode(KeyEvent.KEYCODE_ENTER);
			break;
		case '0':
		case '1':
		case '2':
		case '3':
		case '4':
		case '5':
		case '6':
		case '7':
		case '8':
		case '9':
			// KEYCODE_0 to KEYCODE_9 are consecutive, so '7' maps to KEYCODE_0 + 7.
			this.sendKeyCode(KeyEvent.KEYCODE_0 + (code - '0'));
			break;
		default:
			getCurrentInputConnection().commitText(
					String.valueOf((char) code), 1);
			break;
		}
	}
	
	private String getWordSeparators() {
		return wordSeparators;
	}
	public String lookupCandidate(int firstIndex, String s2, String s3, String s4, String s5, String s6, String s7, String s8, byte[] buffer) {
		if (s8 == null) {
			return null;
		}
		byte[] dict = wordDictionary.getDictionaryBytes();
		
		int index2 = this.pinyinTable.indexOfSyllable(s2);
		int index3 = this.pinyinTable.indexOfSyllable(s3);
		int index4 = this.pinyinTable.indexOfSyllable(s4);
		int index5 = this.pinyinTable.indexOfSyllable(s5);
		int index6 = this.pinyinTable.indexOfSyllable(s6);
		int index7 = this.pinyinTable.indexOfSyllable(s7);
		int index8 = this.pinyinTable.indexOfSyllable(s8);
		// Every syllable s2..s8 must resolve in the syllable table, otherwise the method returns
		// null. Only s8 is checked for null above.
		if (index2 != -1 && index3 != -1 && index4 != -1 && index5 != -1 && index6 != -1 && index7 != -1 && index8 != -1
				&&firstIndex > -1) {
			// Strategies are tried in a fixed order: three codes, then three with an earlier
			// split, then two-code splits, then a frequency comparison. The first one that yields
			// a result is returned.
			String[] candidates5_6_7 = this.lookupThreeCodeCandidates(index5, s6, s7, s8, dict, true);
			String candidate7_8 = null;
			if (candidates5_6_7 != null) {
				candidate7_8 = candidates5_6_7[0];
				// candidates5_6_7 is reused for the leading part. The two lookups must both
				// succeed for the first strategy to apply.
				candidates5_6_7 = this.lookupThreeCodeCandidates(firstIndex, s2, s3, s4, dict, false);
			}
			if (candidate7_8 != null && candidates5_6_7 != null) {
				String result = new StringBuilder(String.valueOf(candidates5_6_7[0])).append(candidate7_8).toString();
				return result;
			} else {
				String[] candidates5_6 = this.lookupThreeCodeCandidates(index4, s5, s6, s7, dict, true);
				if (candidates5_6 != null) {
					String candidate6_7 = candidates5_6[0];
					String[] candidates2_3 = this.lookupTwoCodeCandidates(firstIndex, s2, s3, dict, false);
					// bytes 3..5 of a 6-byte dictionary entry hold the character
					byte lastByte1 = dict[index8 * 6 + 3];
					byte lastByte2 = dict[index8 * 6 + 4];
					byte lastByte3 = dict[index8 * 6 + 5];
					byte[] lastTokenBytes = new byte[3];
					lastTokenBytes[0] = lastByte1;
					lastTokenBytes[1] = lastByte2;
					lastTokenBytes[2] = lastByte3;
					String lastToken = new String(lastTokenBytes);
					if (candidate6_7 != null && candidates2_3 != null) {
						String result = new StringBuilder(String.valueOf(candidates2_3[0])).append(candidate6_7).append(lastToken).toString();
						return result;
					}
				} else {
					String[] candidates6_7 = this.lookupTwoCodeCandidates(index6, s7, s8, dict, true);
					String result1_2_3_4 = this.composeWithSyllablesByCode(firstIndex, s2, s3, s4, s5, dict, codeBuffer);
					if (candidates6_7 != null && result1_2_3_4 != null) {
						String result = new StringBuilder(String.valueOf(result1_2_3_4)).append(candidates6_7[0]).toString();
						return result;
					} else {
						String[] candidates5_6_2 = this.lookupTwoCodeCandidates(index5, s6, s7, dict, true);
						if (candidates5_6_2 != null) {
							String candidate6_7 = candidates5_6_2[0];
							String[] candidates2_3_4 = this.lookupThreeCodeCandidates(firstIndex, s2, s3, s4, dict, false);
							byte lastByte1 = dict[index8 * 6 + 3];
							byte lastByte2 = dict[index8 * 6 + 4];
							byte lastByte3 = dict[index8 * 6 + 5];
							byte[] lastTokenBytes = new byte[3];
							lastTokenBytes[0] = lastByte1;
							lastTokenBytes[1] = lastByte2;
							lastTokenBytes[2] = lastByte3;
							String lastToken = new String(lastTokenBytes);
							if (candidate6_7 != null && candidates2_3_4 != null) {
								String result = new StringBuilder(String.valueOf(candidates2_3_4[0])).append(candidate6_7).append(lastToken).toString();
								return result;
							}
						} else {
							String result6_7 = null;
							String firstWord = null;
							int endsWithParticle = 0;
							int prefixPairScore = 0;
							int trailingPairScore = 0;
							String[] pairCandidates = this.lookupCandidatesWithRandom(index7, s8, candidates5_6_2, true);
							String result5_6_7 = null;
							if (pairCandidates != null) {
								firstWord = pairCandidates[0];
								int wordIndex1 = this.wordDictionary.indexOfWord(index7, dict, pairCandidates[0].substring(0, 1));
								int wordIndex2 = this.wordDictionary.indexOfWord(index8, dict, pairCandidates[0].substring(1, 2));
								int weight1 = this.frequencyDictionary.getFrequency((short)wordIndex1, scoreBytes);
								int weight2 = this.frequencyDictionary.getFrequency((short)wordIndex2, scoreBytes);
								trailingPairScore = weight1 + weight2;
								// endsWithParticle is 1 when the second character of the best s7/s8 word is one
								// of the listed characters, or when isCandidateChar accepts the
								// array.
								endsWithParticle = (PinyinTable.groupG[0].equals(pairCandidates[0].substring(1, 2))||
										 PinyinTable.groupC[0].equals(pairCandidates[0].substring(1, 2))||
										 PinyinTable.groupW[0].equals(pairCandidates[0].substring(1, 2))||
										 PinyinTable.groupK[0].equals(pairCandidates[0].substring(1, 2))||
										 PinyinTable.groupZ[0].equals(pairCandidates[0].substring(1, 2))||
										 PinyinTable.groupE[0].equals(pairCandidates[0].substring(1, 2))||
										 PinyinTable.groupP[0].equals(pairCandidates[0].substring(1, 2))||
										 PinyinTable.groupN[0].equals(pairCandidates[0].substring(1, 2))||
										 PinyinTable.groupE[4].equals(pairCandidates[0].substring(1, 2))||
										 PinyinTable.groupG[4].equals(pairCandidates[0].substring(1, 2))||
										 PinyinTable.groupV[0].equals(pairCandidates[0].substring(1, 2))||
										 PinyinTable.groupY[6].equals(pairCandidates[0].substring(1, 2))||
										 PinyinTable.groupO[1].equals(pairCandidates[0].substring(1, 2))||
										 PinyinTable.groupY[3].equals(pairCandidates[0].substring(1, 2))||
										 PinyinTable.groupS[0].equals(pairCandidates[0].substring(1, 2))||
										 PinyinTable.groupG[1].equals(pairCandidates[0].substring(1, 2))||
										 PinyinTable.groupL[0].equals(pairCandidates[0].substring(1, 2))||
										 PinyinTable.groupK[2].equals(pairCandidates[0].substring(1, 2))||
										 PinyinTable.groupY[2].equals(pairCandidates[0].substring(1, 2))||
										 PinyinTable.groupO[0].equals(pairCandidates[0].substring(1, 2))||
										 this.isCandidateChar(pairCandidates))?1:0;
								if (this.isSpecialWord(pairCandidates)) {
									firstWord = null;
								}
								pairCandidates = this.lookupCandidatesWithRandom(index6, s7, pairCandidates, true);
								result5_6_7 = this.composePinyin(firstIndex, s2, s3, s4, s5, s6, s7, dict);
								if (pairCandidates != null && result5_6_7 != null && firstWord != null) {
									int wordIndex3 = this.wordDictionary.indexOfWord(index6, dict, result5_6_7.substring(5, 6));
									int wordIndex4 = this.wordDictionary.indexOfWord(index7, dict, result5_6_7.substring(6, 7));
									int weight3 = this.frequencyDictionary.getFrequency((short)wordIndex3, scoreBytes);
									int weight4 = this.frequencyDictionary.getFrequency((short)wordIndex4, scoreBytes);
									// This is 0 when the pair's first character repeats the
									// seventh character of the composed prefix. Otherwise it is
									// the summed frequency of prefix characters six and seven, but
									// only if the s6/s7 word equals them or is a special word.
									prefixPairScore = firstWord.substring(0, 1).equals(result5_6_7.substring(6, 7))?0:(
											pairCandidates[0].equals(result5_6_7.substring(5, 7))?weight3 + weight4:(this.isSpecialWord(pairCandidates)?weight3 + weight4:0));
									// For this one character pair, the trailing pair's score is
									// forced to 0 so the trailing-pair form is not chosen.
									if (pairCandidates[0].substring(1, 2).equals("国") && firstWord.substring(0, 1).equals("过")) {
										trailingPairScore = 0;
									}
								} else if (firstWord == null) {
									trailingPairScore = 0;
								} else if (pairCandidates == null) {
									prefixPairScore = 0;
								}
								result6_7 = this.composeWithFallback(firstIndex, s2, s3, s4, s5, s6, dict, codeBuffer);
							}
							byte lastByte1 = dict[index8 * 6 + 3];
							byte lastByte2 = dict[index8 * 6 + 4];
							byte lastByte3 = dict[index8 * 6 + 5];
							byte[] lastTokenBytes = new byte[3];
							lastTokenBytes[0] = lastByte1;
							lastTokenBytes[1] = lastByte2;
							lastTokenBytes[2] = lastByte3;
							String lastToken = new String(lastTokenBytes);
							byte frontByte1 = dict[index6 * 6 + 3];
							byte frontByte2 = dict[index6 * 6 + 4];
							byte frontByte3 = dict[index6 * 6 + 5];
							byte[] frontTokenBytes = new byte[3];
							frontTokenBytes[0] = frontByte1;
							frontTokenBytes[1] = frontByte2;
							frontTokenBytes[2] = frontByte3;
							String frontToken = new String(frontTokenBytes);
							int wordIndex5 = this.wordDictionary.indexOfWord(index6, dict, frontToken);
							int weight5 = this.frequencyDictionary.getFrequency((short)wordIndex5, scoreBytes);
							// The s6 character's frequency is added only when the trailing pair
							// already scored above zero. A zero score stays zero.
							if (trailingPairScore > 0) {
								trailingPairScore += weight5;
							} else {
								trailingPairScore = 0;
							}
							int lastIsParticle = ( lastToken.equals(PinyinTable.groupG[0])||
									 lastToken.equals(PinyinTable.groupC[0])||
									 lastToken.equals(PinyinTable.groupW[0])||
									 lastToken.equals(PinyinTable.groupK[0])||
									 lastToken.equals(PinyinTable.groupZ[0])||
									 lastToken.equals(PinyinTable.groupE[0])||
									 lastToken.equals(PinyinTable.groupP[0])||
									 lastToken.equals(PinyinTable.groupY[0])||
									 lastToken.equals(PinyinTable.groupN[0])||
									 lastToken.equals(PinyinTable.groupE[4])||
									 lastToken.equals(PinyinTable.groupG[4])||
									 lastToken.equals(PinyinTable.groupV[0])||
									 lastToken.equals(PinyinTable.groupY[6])||
									 lastToken.equals(PinyinTable.groupO[1])||
									 lastToken.equals(PinyinTable.groupY[3])||
									 lastToken.equals(PinyinTable.groupS[0])||
									 lastToken.equals(PinyinTable.groupG[1])||
									 lastToken.equals(PinyinTable.groupL[0])||
									 lastToken.equals(PinyinTable.groupK[2])||
									 lastToken.equals(PinyinTable.groupY[2])||
									 lastToken.equals(PinyinTable.groupO[0]))?1:0;
							
							// The trailing pair is used only if the six-character prefix agrees
							// with the first six characters of the seven-character composition.
							boolean prefixMatches = result6_7 != null && result5_6_7 != null && firstWord != null
									? result6_7.equals(result5_6_7.substring(0, 6)) : false;
							// Here the pair's score must strictly beat the competing score. The
							// last character must also be outside the listed set, unless the
							// pair's second character was inside it.
							if (firstWord != null && trailingPairScore > prefixPairScore && prefixMatches && result6_7 != null && (lastIsParticle == 0 || endsWithParticle != 0)) {
								String result = new StringBuilder(String.valueOf(result6_7)).append(firstWord).toString();
								return result;
							}
							// As a last resort, seven syllables are composed and the single
							// character stored for s8 is appended.
							String result8 = this.composeWithTables(firstIndex, s2, s3, s4, s5, s6, s7, dict, codeBuffer);
							if (result8 != null) {
								String result = new StringBuilder(String.valueOf(result8)).append(lastToken).toString();
								return result;
							}
						}
					}
				}
			}
		}
		// null means no strategy produced a phrase, or a syllable did not resolve.
		return null;
	}
	public String lookupCandidateWithBytes(int firstIndex, String s1, String s2, String s3, String s4, String s5, String s6, String s7, byte[] buffer, byte[] codeBuffer) {
		if (s7 == null) {
			return null;
		}
		String result = null;
		int slot = 0;
		byte[] keyBytes = s7.getBytes();
		// pack the code bytes of s7 into the layout used by the dictionary entries
		keyBytes[0] = (byte)(keyBytes[0] << 3);
		int lowBits = keyBytes[1] & 31;
		keyBytes[0] = (byte)(keyBytes[0] | ((byte)(lowBits>>2)));
		keyBytes[1] = (byte)((byte)(keyBytes[1] << 6) & 192);
		byte[] dictBytes = this.wordDictionary.getDictionaryBytes();
		String phrase = this.composeWithTables(firstIndex, s1, s2, s3, s4, s5, s6, dictBytes, codeBuffer);
		if (phrase != null) {
			int index = this.pinyinTable.indexOfSyllable(s6);
			if (index != -1 && index != -2) {
				// This needs the composed prefix to be at least seven characters long. Its seventh
				// character is the one whose follow-on words are checked against s7.
				String lastChar = phrase.substring(6, 7);
				short wordIndex = (short) this.wordDictionary.indexOfWord(index, dictBytes, lastChar);
				short[] entries = this.wordDictionary.readIndexTriple(wordIndex, codeBuffer);
				String[] words = this.wordDictionary.decodeWords(entries, dictBytes);
				if (words != null && entries != null && (entries[0] != -1 || entries[1] != -1 || entries[2] != -1)) {
					do {
						short entry = entries[slot];
						// A word matches when the top two bits of its entry's byte 0 equal the
						// packed keyBytes[1] and its byte 1 equals the packed keyBytes[0]. Slots holding
						// -1 are skipped, and the first match of the three wins.
						if (entry != -1
								&& (byte)(dictBytes[entry * 6] & 0xC0) == keyBytes[1]
										&& dictBytes[entry * 6 + 1] == keyBytes[0]) {
							result = phrase.concat(words[slot]);
							break;
						}
						++slot;
					} while (slot < 3);
				}
			}
		}
		// If no follow-on word matches the packed code, the full syllable-by-syllable lookup is
		// used instead.
		if (result == null) {
			result = this.lookupCandidate(firstIndex, s1, s2, s3, s4, s5, s6, s7, dictBytes);
		}
		return result;
	}

	/***
	 * 通过多字算法获取候选词.
	 */
	public String composePinyin(int firstIndex, String code1, String code2,
			String code3, String code4, String code5, String code6, byte[] data) {
		// Only the last code is null-checked here; the earlier codes go straight to indexOfSyllable.
		if (code6 == null)
			return null;

		byte[] idx = wordDictionary.getDictionaryBytes();

		int index1 = pinyinTable.indexOfSyllable(code1); // 如：啊
		int index2 = pinyinTable.indexOfSyllable(code2); // 当
		int index3 = pinyinTable.indexOfSyllable(code3); // 成
		int index4 = pinyinTable.indexOfSyllable(code4); // 本
		int index5 = pinyinTable.indexOfSyllable(code5); // 第
		int index6 = pinyinTable.indexOfSyllable(code6); // 一

		if (index1 == -1 || index2 == -1 || index3 == -1 || index4 == -1
				|| index5 == -1 || index6 == -1 || firstIndex <= -1)
			return null;
		String word1 = null;
		String[] words = null;

		// Position 0 is the firstIndex entry and positions 1..6 are code1..code6, seven in all. This
		// split covers 3..6 from index3, then 0..2 from firstIndex.
		if ((words = lookupThreeCodeCandidates(index3, code4, code5, code6,
				idx, true)) != null) {
			word1 = words[0];
			words = lookupTwoCodeCandidates(firstIndex, code1, code2, idx, false);
		}
		if (word1 != null && words != null)
			return new StringBuilder(String.valueOf(words[0])).append(word1)
					.toString();

		// The splits form an exclusive chain: once a split's right-hand lookup succeeds, a failed
		// left-hand lookup ends in null without trying the later splits.
		if ((words = lookupThreeCodeCandidates(index2, code3, code4, code5, idx,
				true)) != null) {
			word1 = words[0];

			words = lookupCandidatesWithRandom(firstIndex, code1, words, false);

			// Each table entry is six bytes, and bytes 3..5 of entry index6 are decoded as the
			// last character with the platform default charset.
			byte[] arr = new byte[] { idx[index6 * 6 + 3], idx[index6 * 6 + 4],
					idx[index6 * 6 + 5] };
			String word3 = new String(arr);
			if (words != null && word1 != null)
				return new StringBuilder(String.valueOf(words[0])).append(word1)
						.append(word3).toString();
		} else if ((words = lookupTwoCodeCandidates(index4, code5, code6, idx,
				true)) != null) {
			word1 = words[0];

			words = lookupThreeCodeCandidates(firstIndex, code1, code2, code3, idx,
					false);
			if (words != null)
				return new StringBuilder(String.valueOf(words[0])).append(word1)
						.toString();
		} else if ((words = lookupTwoCodeCandidates(index3, code4, code5, idx,
				true)) != null) {
			word1 = words[0];

			words = lookupTwoCodeCandidates(firstIndex, code1, code2, idx, false);
			byte[] arr = new byte[] { idx[index6 * 6 + 3], idx[index6 * 6 + 4],
					idx[index6 * 6 + 5] };
			String word3 = new String(arr);
			if (words != null && word1 != null)
				return new StringBuilder(String.valueOf(words[0])).append(word1)
						.append(word3).toString();
		} else {
			int pairFrequency = 0; // 末两字词的频次
			int frontPairFrequency = 0; // 前词末两字的频次
			String word3 = null; // 前四字结果
			String word4 = null; // 末两字词
			String word5;

			boolean endsWithParticle = false; // 末两字词是否以高频字结尾

			// In the scoring path, pairs covers positions 5..6 and frontPair covers 4..5, so the two
			// compete for position 5.
			String[] pairs = lookupCandidatesWithRandom(index5, code6, words,
					true);

			if (pairs != null) {
				word4 = pairs[0];

				int wordIndex1 = wordDictionary.indexOfWord(index5, idx,
						pairs[0].substring(0, 1));
				int wordIndex2 = wordDictionary.indexOfWord(index6, idx,
						pairs[0].substring(1, 2));
				int weight1 = frequencyDictionary.getFrequency((short) wordIndex1, scoreBytes);
				int weight2 = frequencyDictionary.getFrequency((short) wordIndex2, scoreBytes);
				pairFrequency = weight1 + weight2;

				// endsWithParticle marks a pair whose second character is one of these group entries or passes
				// isCandidateChar; it lets the pair win even when lastIsParticle is set.
				if (PinyinTable.groupG[0].equals(pairs[0].substring(1, 2))
						|| PinyinTable.groupC[0].equals(pairs[0].substring(1, 2))
						|| PinyinTable.groupW[0].equals(pairs[0].substring(1, 2))
						|| PinyinTable.groupK[0].equals(pairs[0].substring(1, 2))
						|| PinyinTable.groupZ[0].equals(pairs[0].substring(1, 2))
						|| PinyinTable.groupE[0].equals(pairs[0].substring(1, 2))
						|| PinyinTable.groupP[0].equals(pairs[0].substring(1, 2))
						|| PinyinTable.groupN[0].equals(pairs[0].substring(1, 2))
						|| PinyinTable.groupE[4].equals(pairs[0].substring(1, 2))
						|| PinyinTable.groupG[4].equals(pairs[0].substring(1, 2))
						|| PinyinTable.groupV[0].equals(pairs[0].substring(1, 2))
						|| PinyinTable.groupY[6].equals(pairs[0].substring(1, 2))
						|| PinyinTable.groupO[1].equals(pairs[0].substring(1, 2))
						|| PinyinTable.groupY[3].equals(pairs[0].substring(1, 2))
						|| PinyinTable.groupS[0].equals(pairs[0].substring(1, 2))
						|| PinyinTable.groupG[1].equals(pairs[0].substring(1, 2))
						|| PinyinTable.groupL[0].equals(pairs[0].substring(1, 2))
						|| PinyinTable.groupK[2].equals(pairs[0].substring(1, 2))
						|| PinyinTable.groupY[2].equals(pairs[0].substring(1, 2))
						|| PinyinTable.groupO[0].equals(pairs[0].substring(1, 2))
						|| isCandidateChar(pairs)) {
					endsWithParticle = true;
				}

				// A special pair still seeds the frontPair lookup but can never be the answer.
				if (isSpecialWord(pairs)) {
					word4 = null;
				}

				String[] frontPair = lookupCandidatesWithRandom(index4, code5,
						pairs, true);
				word5 = composeShort(firstIndex, code1, code2, code3, code4, code5, idx);
				if (frontPair != null && word5 != null && word4 != null) {
					// word5 comes from composeShort and must hold at least six characters for
					// these substrings.
					int wordIndex3 = wordDictionary.indexOfWord(index4, idx,
							word5.substring(4, 5));
					int wordIndex4 = wordDictionary.indexOfWord(index5, idx,
							word5.substring(5, 6));
					int weight3 = frequencyDictionary.getFrequency((short) wordIndex3,
							scoreBytes);
					int weight4 = frequencyDictionary.getFrequency((short) wordIndex4,
							scoreBytes);

					// If the pair starts with the character composeShort put at position 5, the
					// two readings overlap and that reading scores nothing.
					if (word4.substring(0, 1).equals(word5.substring(5, 6))) {
						frontPairFrequency = 0;
					} else if (frontPair[0].equals(word5.substring(4, 6))) {
						frontPairFrequency = weight3 + weight4;
					} else if (isSpecialWord(frontPair)) {
						frontPairFrequency = weight3 + weight4;
					} else
						frontPairFrequency = 0;
					// When frontPair ends in 国 and the pair starts with 过, the pair's score is zeroed
					// so it cannot win.
					if (frontPair[0].substring(1, 2).equals("国")
							&& word4.substring(0, 1).equals("过"))
						pairFrequency = 0;
				} else if (word4 == null) {
					pairFrequency = 0;
				} else if (frontPair == null) {
					frontPairFrequency = 0;
				}
				word3 = composeWithSyllablesByCode(firstIndex, code1, code2, code3, code4,
						idx, codeBuffer);
			} else {
				word5 = null;
			}

			byte[] cbytes = new byte[] { idx[6 * index6 + 3],
					idx[6 * index6 + 4], idx[6 * index6 + 5] };
			String word6 = new String(cbytes);
			byte[] cbytes2 = new byte[] { idx[6 * index4 + 3],
					idx[6 * index4 + 4], idx[6 * index4 + 5] };
			String word7 = new String(cbytes2);
			int wordIndex5 = wordDictionary.indexOfWord(index4, idx, word7);
			int weight5 = frequencyDictionary.getFrequency((short) wordIndex5, scoreBytes);
			// total stays 0 unless pairFrequency is positive, so a zeroed pair never beats frontPairFrequency.
			int total = 0;
			if (pairFrequency > 0)
				total = weight5 + pairFrequency;

			// lastIsParticle tests the last code's default character against the same groups as endsWithParticle, plus
			// groupY[0].
			boolean lastIsParticle = word6.equals(PinyinTable.groupG[0])
					|| word6.equals(PinyinTable.groupC[0])
					|| word6.equals(PinyinTable.groupW[0])
					|| word6.equals(PinyinTable.groupK[0])
					|| word6.equals(PinyinTable.groupZ[0])
					|| word6.equals(PinyinTable.groupE[0])
					|| word6.equals(PinyinTable.groupP[0])
					|| word6.equals(PinyinTable.groupY[0])
					|| word6.equals(PinyinTable.groupN[0])
					|| word6.equals(PinyinTable.groupE[4])
					|| word6.equals(PinyinTable.groupG[4])
					|| word6.equals(PinyinTable.groupV[0])
					|| word6.equals(PinyinTable.groupY[6])
					|| word6.equals(PinyinTable.groupO[1])
					|| word6.equals(PinyinTable.groupY[3])
					|| word6.equals(PinyinTable.groupS[0])
					|| word6.equals(PinyinTable.groupG[1])
					|| word6.equals(PinyinTable.groupL[0])
					|| word6.equals(PinyinTable.groupK[2])
					|| word6.equals(PinyinTable.groupY[2])
					|| word6.equals(PinyinTable.groupO[0]);

			boolean prefixMatches = false;
			if (word3 != null && word5 != null && word4 != null) {
				prefixMatches = word3.equals(word5.substring(0, 5));
			}

			// word3 + word4 is chosen only if the pair outscores, word3 agrees with the first five
			// characters of composeShort's result, and the last character is not a group character
			// unless endsWithParticle holds.
			if (word4 != null && total > frontPairFrequency && prefixMatches && word3 != null
					&& (!lastIsParticle || endsWithParticle))
				return new StringBuilder(String.valueOf(word3)).append(word4)
						.toString();
			else {
				// Otherwise, the six-character fallback gets the last code's default character
				// appended.
				word5 = composeWithFallback(firstIndex, code1, code2, code3, code4,
						code5, idx, codeBuffer);
				if (word5 != null)
					return new StringBuilder(String.valueOf(word5)).append(word6)
							.toString();
			}
		}

		return null;
	}

	/***
	 * <p>
	 * 通过词组在长词表中的位置（直接扫瞄）获取候选词.
	 * </p>
	 */
	public String composeWithTables(int firstIndex, String code1, String code2,
			String code3, String code4, String code5, String code6,
			byte[] idx, byte[] data) {
		if (code6 == null)
			return null;
		String lastChar = null;
		String result = null;
		byte[] entryBytes;
		int wordIndex = 0, entry = 0;

		// 将末字编码转换成词表中的位格式以便比较
		byte[] keyBytes = code6.getBytes();
		// Packs the code's first two bytes into the table's layout: the low five bits of byte 0
		// followed by bits 4..2 of byte 1 form keyBytes[0], and the low two bits of byte 1 move to the
		// top of keyBytes[1]. For "ab" (0x61, 0x62) this gives keyBytes[0] = 0x08 and keyBytes[1] = 0x80. The
		// code must encode to at least two bytes.
		keyBytes[0] <<= 3;
		byte b = (byte) ((byte) (keyBytes[1] & 0x1f) >> 2);
		keyBytes[0] |= b;
		keyBytes[1] <<= 6;

		String[] words = null;
		short[] entries = null;
		byte[] dictionaryBytes = wordDictionary.getDictionaryBytes();
		// This first builds positions 0..5, then tries to extend the result by one follow-on
		// character whose code matches code6.
		String phrase = composeWithFallback(firstIndex, code1, code2, code3, code4, code5,
				dictionaryBytes, data);
		if (phrase != null) {
			int index = pinyinTable.indexOfSyllable(code5);
			// A result of -2 from indexOfSyllable is rejected here as well as -1.
			if (index != -1 && index != -2) {
				lastChar = phrase == null ? null : phrase.substring(5, 6);
				wordIndex = wordDictionary.indexOfWord(index, dictionaryBytes, lastChar);
				entries = wordDictionary.readIndexTriple((short) wordIndex, data);
				words = wordDictionary.decodeWords(entries, dictionaryBytes);
				if (words != null && entries != null
						&& (entries[0] != -1 || entries[1] != -1 || entries[2] != -1)) {
					// readIndexTriple yields up to three follow-on entry indexes, and -1 marks an
					// empty slot.
					for (int i = 0; i < 3; i++) {
						entry = entries[i];
						if (entry == -1)
							continue;
						entryBytes = new byte[] { dictionaryBytes[entry * 6], dictionaryBytes[entry * 6 + 1] };
						// Only the top two bits of an entry's byte 0 are compared, against
						// keyBytes[1], while byte 1 must equal keyBytes[0] exactly. The first of the three
						// slots that matches wins.
						if ((byte) (entryBytes[0] & 0xc0) == keyBytes[1]
								&& entryBytes[1] == keyBytes[0]) {
							result = phrase.concat(words[i]);
							break;
						}
					}
				}
			}
		}

		// If no follow-on matches code6, the split-and-score path decides.
		if (result == null) {
			result = composePinyin(firstIndex, code1, code2, code3, code4, code5,
					code6, dictionaryBytes);
			if (result == null)
				return null;
		}
		return result;
	}

	/**
	 * <p>
	 * 关联、预告功能.
	 * </p>
	 */
	public String composeShort(int firstIndex, String code1, String code2,
			String code3, String code4, String code5, byte[] data) {
		if (code5 == null)
			return null;

		byte[] idx = wordDictionary.getDictionaryBytes();

		int index1 = pinyinTable.indexOfSyllable(code1); // 如：啊
		int index2 = pinyinTable.indexOfSyllable(code2); // 当
		int index3 = pinyinTable.indexOfSyllable(code3); // 成
		int index4 = pinyinTable.indexOfSyllable(code4); // 本
		int index5 = pinyinTable.indexOfSyllable(code5); // 第

		// firstIndex is used directly as an entry index (read at firstIndex * 6 + 3), so negatives are rejected.
		if (index1 == -1 || index2 == -1 || index3 == -1 || index4 == -1
				|| index5 == -1 || firstIndex <= -1)
			return null;

		String word1 = null;
		String word2 = null;
		String[] words = null;

		// Position 0 is the firstIndex entry and positions 1..5 are code1..code5, six in all. This split
		// covers 2..5, plus a pair on 0..1.
		if ((words = lookupThreeCodeCandidates(index2, code3, code4, code5, idx,
				true)) != null) {
			word1 = words[0];
			words = lookupCandidatesWithRandom(firstIndex, code1, words, false);
		}
		if (word1 != null && words != null)
			return new StringBuilder(String.valueOf(words[0])).append(word1)
					.toString();

		if ((words = lookupThreeCodeCandidates(firstIndex, code1, code2, code3, idx,
				true)) != null) {
			word2 = words[0];
			words = lookupCandidatesWithRandom(index4, code5, words, false);
		}
		if (word2 != null && words != null)
			return new StringBuilder(String.valueOf(word2)).append(words[0])
					.toString();

		// This returns without further checks: the default characters of firstIndex and index5 wrap the
		// word on 1..4.
		if ((words = lookupThreeCodeCandidates(index1, code2, code3, code4, idx,
				true)) != null) {
			String hi = new String(new byte[] { idx[firstIndex * 6 + 3],
					idx[firstIndex * 6 + 4], idx[firstIndex * 6 + 5] });
			String ho = new String(new byte[] { idx[index5 * 6 + 3],
					idx[index5 * 6 + 4], idx[index5 * 6 + 5] });

			return new StringBuilder(String.valueOf(hi)).append(words[0])
					.append(ho).toString();
		} else if ((words = lookupTwoCodeCandidates(index3, code4, code5, idx,
				true)) != null) {
			word1 = words[0];

			words = lookupTwoCodeCandidates(firstIndex, code1, code2, idx, false);
			if (words != null)
				return new StringBuilder(String.valueOf(words[0])).append(word1)
						.toString();
		} else if ((words = lookupTwoCodeCandidates(index2, code3, code4, idx,
				true)) != null) {
			word1 = words[0];

			words = lookupCandidatesWithRandom(firstIndex, code1, words, false);
			byte[] arr = new byte[] { idx[index5 * 6 + 3], idx[index5 * 6 + 4],
					idx[index5 * 6 + 5] };
			String word3 = new String(arr);
			if (words != null)
				return new StringBuilder(String.valueOf(words[0])).append(word1)
						.append(word3).toString();
		} else {
			int pairFrequency = 0; // 末两字词的频次
			int frontPairFrequency; // 前词末两字的频次

			String word4 = null; // 末两字词
			String word5 = null; // 前五字结果

			boolean endsWithParticle = false; // 末两字词是否以高频字结尾

			String[] pairs = lookupCandidatesWithRandom(index4, code5, words,
					true);

			if (pairs != null) {
				word4 = pairs[0];

				int wordIndex1 = wordDictionary.indexOfWord(index4, idx,
						pairs[0].substring(0, 1));
				int wordIndex2 = wordDictionary.indexOfWord(index5, idx,
						pairs[0].substring(1, 2));
				int weight1 = frequencyDictionary.getFrequency((short) wordIndex1, scoreBytes);
				int weight2 = frequencyDictionary.getFrequency((short) wordIndex2, scoreBytes);
				pairFrequency = weight1 + weight2;

				if (PinyinTable.groupG[0].equals(word4.substring(1, 2))
						|| PinyinTable.groupC[0].equals(word4.substring(1, 2))
						|| PinyinTable.groupW[0].equals(word4.substring(1, 2))
						|| PinyinTable.groupK[0].equals(word4.substring(1, 2))
						|| PinyinTable.groupZ[0].equals(word4.substring(1, 2))
						|| PinyinTable.groupE[0].equals(word4.substring(1, 2))
						|| PinyinTable.groupP[0].equals(word4.substring(1, 2))
						|| PinyinTable.groupN[0].equals(word4.substring(1, 2))
						|| PinyinTable.groupE[4].equals(word4.substring(1, 2))
						|| PinyinTable.groupG[4].equals(word4.substring(1, 2))
						|| PinyinTable.groupV[0].equals(word4.substring(1, 2))
						|| PinyinTable.groupY[6].equals(word4.substring(1, 2))
						|| PinyinTable.groupO[1].equals(word4.substring(1, 2))
						|| PinyinTable.groupY[3].equals(word4.substring(1, 2))
						|| PinyinTable.groupS[0].equals(word4.substring(1, 2))
						|| PinyinTable.groupG[1].equals(word4.substring(1, 2))
						|| PinyinTable.groupL[0].equals(word4.substring(1, 2))
						|| PinyinTable.groupK[2].equals(word4.substring(1, 2))
						|| PinyinTable.groupY[2].equals(word4.substring(1, 2))
						|| PinyinTable.groupO[0].equals(word4.substring(1, 2))
						|| isCandidateChar(pairs)) {
					endsWithParticle = true;
				}

				if (isSpecialWord(pairs)) {
					word4 = null;
				}

				String[] frontPair = lookupCandidatesWithRandom(index3, code4,
						pairs, true);
				// Here the prefix comes from lookupCandidate, and the substrings below need at
				// least five characters.
				word5 = composeWithSyllables(firstIndex, code1, code2, code3, code4, idx);
				if (frontPair != null && word4 != null && word5 != null) {
					int wordIndex3 = wordDictionary.indexOfWord(index3, idx,
							word5.substring(3, 4));
					int wordIndex4 = wordDictionary.indexOfWord(index4, idx,
							word5.substring(4, 5));
					int weight3 = frequencyDictionary.getFrequency((short) wordIndex3,
							scoreBytes);
					int weight4 = frequencyDictionary.getFrequency((short) wordIndex4,
							scoreBytes);

					if (word4.substring(0, 1).equals(word5.substring(4, 5))) {
						frontPairFrequency = 0;
					} else if (frontPair[0].equals(word5.substring(3, 5))) {
						frontPairFrequency = weight3 + weight4;
					} else if (isSpecialWord(frontPair)) {
						frontPairFrequency = weight3 + weight4;
					} else
						frontPairFrequency = 0;
					if (frontPair[0].substring(1, 2).equals("国")
							&& word4.substring(0, 1).equals("过"))
						pairFrequency = 0;
				} else if (word4 == null) {
					frontPairFrequency = 0;
					pairFrequency = 0;
				} else if (frontPair == null) {
					frontPairFrequency = 0;
				} else
					frontPairFrequency = 0;
				// pairs is reused here, so from this point it holds the word on positions 0..3
				// rather than the last pair.
				pairs = lookupThreeCodeCandidates(firstIndex, code1, code2, code3, idx,
						false);
			} else {
				frontPairFrequency = 0;
			}

			byte[] cbytes = new byte[] { idx[6 * index5 + 3],
					idx[6 * index5 + 4], idx[6 * index5 + 5] };
			String word6 = new String(cbytes);
			byte[] cbytes2 = new byte[] { idx[6 * index3 + 3],
					idx[6 * index3 + 4], idx[6 * index3 + 5] };
			String word7 = new String(cbytes2);
			int wordIndex5 = wordDictionary.indexOfWord(index3, idx, word7); // 成
			int weight5 = frequencyDictionary.getFrequency((short) wordIndex5, scoreBytes);
			int total = 0;
			if (pairFrequency > 0)
				total = weight5 + pairFrequency;

			boolean lastIsParticle = word6.equals(PinyinTable.groupG[0])
					|| word6.equals(PinyinTable.groupC[0])
					|| word6.equals(PinyinTable.groupW[0])
					|| word6.equals(PinyinTable.groupK[0])
					|| word6.equals(PinyinTable.groupZ[0])
					|| word6.equals(PinyinTable.groupE[0])
					|| word6.equals(PinyinTable.groupP[0])
					|| word6.equals(PinyinTable.groupY[0])
					|| word6.equals(PinyinTable.groupN[0])
					|| word6.equals(PinyinTable.groupE[4])
					|| word6.equals(PinyinTable.groupG[4])
					|| word6.equals(PinyinTable.groupV[0])
					|| word6.equals(PinyinTable.groupY[6])
					|| word6.equals(PinyinTable.groupO[1])
					|| word6.equals(PinyinTable.groupY[3])
					|| word6.equals(PinyinTable.groupS[0])
					|| word6.equals(PinyinTable.groupG[1])
					|| word6.equals(PinyinTable.groupL[0])
					|| word6.equals(PinyinTable.groupK[2])
					|| word6.equals(PinyinTable.groupY[2])
					|| word6.equals(PinyinTable.groupO[0]);

			boolean prefixMatches = false;
			if (pairs != null && word5 != null && word4 != null) {
				prefixMatches = pairs[0].equals(word5.substring(0, 4));
			}

			// pairs[0] + word4 is chosen under the same rule as in composePinyin, but with a
			// four-character prefix.
			if (pairs != null && total > frontPairFrequency && prefixMatches && word4 != null
					&& (!lastIsParticle || endsWithParticle))
				return new StringBuilder(String.valueOf(pairs[0])).append(word4)
						.toString();
			else {
				// The fallback is the key-check result plus the default character of code5.
				word5 = composeWithSyllablesByCode(firstIndex, code1, code2, code3, code4,
						idx, codeBuffer);
				if (word5 != null)
					return new StringBuilder(String.valueOf(word5)).append(word6)
							.toString();
			}
		}

		return null;
	}

	/***
	 * <p>
	 * 通过词组在长词表中的位置（直接扫瞄）获取候选词.
	 * </p>
	 */
	public String composeWithFallback(int firstIndex, String code1, String code2,
			String code3, String code4, String code5, byte[] idx, byte[] data) {
		if (code5 == null)
			return null;
		String lastChar = null;
		String result = null;
		byte[] entryBytes;
		int wordIndex = 0, entry = 0;

		// 将末字编码转换成词表中的位格式以便比较
		byte[] keyBytes = code5.getBytes();
		keyBytes[0] <<= 3;
		byte b = (byte) ((byte) (keyBytes[1] & 0x1f) >> 2);
		keyBytes[0] |= b;
		keyBytes[1] <<= 6;

		String[] words = null;
		short[] entries = null;
		byte[] dictionaryBytes = wordDictionary.getDictionaryBytes();
		// This builds positions 0..4 through composeWithSyllablesByCode, then extends the result by one
		// follow-on character whose code matches code5.
		String phrase = composeWithSyllablesByCode(firstIndex, code1, code2, code3, code4, dictionaryBytes,
				data);
		if (phrase != null) {
			int index = pinyinTable.indexOfSyllable(code4);
			if (index != -1 && index != -2) {
				lastChar = phrase == null ? null : phrase.substring(4, 5);
				wordIndex = wordDictionary.indexOfWord(index, dictionaryBytes, lastChar);
				entries = wordDictionary.readIndexTriple((short) wordIndex, data);
				words = wordDictionary.decodeWords(entries, dictionaryBytes);
				if (words != null && entries != null
						&& (entries[0] != -1 || entries[1] != -1 || entries[2] != -1)) {
					for (int i = 0; i < 3; i++) {
						entry = entries[i];
						if (entry == -1)
							continue;
						entryBytes = new byte[] { dictionaryBytes[entry * 6], dictionaryBytes[entry * 6 + 1] };
						// This is the same packed comparison; the first matching slot wins and its
						// word is appended to phrase.
						if ((byte) (entryBytes[0] & 0xc0) == keyBytes[1]
								&& entryBytes[1] == keyBytes[0]) {
							result = phrase.concat(words[i]);
							break;
						}
					}
				}
			}
		}

		if (result == null) {
			// If the extension fails, composeShort builds all six characters by splitting and
			// scoring.
			result = composeShort(firstIndex, code1, code2, code3, code4, code5, dictionaryBytes);
			if (result == null)
				return null;
		}
		return result;
	}

	/**
	 * Builds a reading from the character at entry firstIndex followed by syllable1 to syllable3.
	 * It returns null when syllable3 is null, when a syllable is unknown, or when no split yields
	 * a word.
	 */
	public String composeShortWord(int firstIndex, String syllable1,
			String syllable2, String syllable3, byte[] dictBytes) {
		if (syllable3 == null) {
			return null;
		}
		byte[] dictionaryBytes = wordDictionary.getDictionaryBytes();

		int index1 = pinyinTable.indexOfSyllable(syllable1);
		int index2 = pinyinTable.indexOfSyllable(syllable2);
		int index3 = pinyinTable.indexOfSyllable(syllable3);
		// An unknown syllable (-1) or a negative firstIndex gives no result.
		if (index1 == -1 || index2 == -1 || index3 == -1
				|| firstIndex <= -1) {
			return null;
		} else {
			// Word on the last two syllables after the first character
			String[] candidates = lookupTwoCodeCandidates(index1,
					syllable2, syllable3, dictionaryBytes, true);
			if (candidates != null) {
				// Dictionary entries are 6 bytes long, and bytes 3 to 5 hold one character,
				// decoded with the platform default charset (UTF-8 on Android). This is the
				// character of entry firstIndex.
				byte[] chineseWord = { dictionaryBytes[firstIndex * 6 + 3],
						dictionaryBytes[firstIndex * 6 + 4],
						dictionaryBytes[firstIndex * 6 + 5] };
				String chinese = new String(chineseWord);
				return chinese + candidates[0];
			} else {
				// Word on the first two syllables before the last character
				candidates = lookupTwoCodeCandidates(firstIndex, syllable1,
						syllable2, dictionaryBytes, true);
				if (candidates != null) {
					byte[] chineseWord = { dictionaryBytes[index3 * 6 + 3],
							dictionaryBytes[index3 * 6 + 4],
							dictionaryBytes[index3 * 6 + 5] };
					String chinese = new String(chineseWord);
					return candidates[0] + chinese;
				} else {
					// Weigh a pair on the last syllables against the plain
					// front pair by their learned frequencies
					String firstWord = null;
					boolean endsWithParticle = false;
					int pairFrequency = 0;
					int frontPairFrequency = 0;
					String[] pair = lookupCandidatesWithRandom(index2,
							syllable3, candidates, true);
					if (pair != null) {
						firstWord = pair[0];
						int wordIndex1 = wordDictionary.indexOfWord(index2,
								dictionaryBytes, pair[0].substring(0, 1));
						int wordIndex2 = wordDictionary.indexOfWord(index3,
								dictionaryBytes, pair[0].substring(1, 2));
						// Indices are cast to short for getFrequency, so an index above
						// Short.MAX_VALUE would wrap negative.
						int weight1 = frequencyDictionary.getFrequency((short) wordIndex1,
								scoreBytes);
						pairFrequency = frequencyDictionary.getFrequency((short) wordIndex2,
								scoreBytes) + weight1;
						// True when the pair's second character is one of these PinyinTable
						// characters or isCandidateChar accepts the pair. It lets the pair through
						// even when the lone last character is in the same set.
						endsWithParticle = PinyinTable.groupG[0].equals(firstWord.substring(1, 2))
								|| PinyinTable.groupC[0].equals(firstWord.substring(1, 2))
								|| PinyinTable.groupW[0].equals(firstWord.substring(1, 2))
								|| PinyinTable.groupK[0].equals(firstWord.substring(1, 2))
								|| PinyinTable.groupZ[0].equals(firstWord.substring(1, 2))
								|| PinyinTable.groupE[0].equals(firstWord.substring(1, 2))
								|| PinyinTable.groupP[0].equals(firstWord.substring(1, 2))
								|| PinyinTable.groupY[0].equals(firstWord.substring(1, 2))
								|| PinyinTable.groupN[0].equals(firstWord.substring(1, 2))
								|| PinyinTable.groupE[4].equals(firstWord.substring(1, 2))
								|| PinyinTable.groupG[4].equals(firstWord.substring(1, 2))
								|| PinyinTable.groupV[0].equals(firstWord.substring(1, 2))
								|| PinyinTable.groupY[6].equals(firstWord.substring(1, 2))
								|| PinyinTable.groupO[1].equals(firstWord.substring(1, 2))
								|| PinyinTable.groupY[3].equals(firstWord.substring(1, 2))
								|| PinyinTable.groupS[0].equals(firstWord.substring(1, 2))
								|| PinyinTable.groupG[1].equals(firstWord.substring(1, 2))
								|| PinyinTable.groupL[0].equals(firstWord.substring(1, 2))
								|| PinyinTable.groupK[2].equals(firstWord.substring(1, 2))
								|| PinyinTable.groupY[2].equals(firstWord.substring(1, 2))
								|| PinyinTable.groupO[0].equals(firstWord.substring(1, 2))
								|| isCandidateChar(pair);
						// A special word clears firstWord. That forces pairFrequency to zero below
						// and rules out the pair + firstWord result.
						if (isSpecialWord(pair)) {
							firstWord = null;
						}
						String[] frontPair = lookupCandidatesWithRandom(
								index1, syllable2, pair, true);
						String phrase = composePhrase(firstIndex, syllable1,
								syllable2, dictionaryBytes);
						if (frontPair != null && firstWord != null
								&& phrase != null) {
							int wordIndex3 = wordDictionary.indexOfWord(index1,
									dictionaryBytes, phrase.substring(1, 2));
							int wordIndex4 = wordDictionary.indexOfWord(index2,
									dictionaryBytes, phrase.substring(2, 3));
							int weight3 = frequencyDictionary.getFrequency((short) wordIndex3,
									scoreBytes);
							int weight4 = frequencyDictionary.getFrequency((short) wordIndex4,
									scoreBytes);
							// This is zero when the pair's first character repeats the phrase's
							// last character. It is the front pair's learned frequency when the
							// pair equals phrase characters 1 and 2 or is a special word, and zero
							// otherwise.
							frontPairFrequency = firstWord.substring(0, 1).equals(
									phrase.substring(2, 3)) ? 0
									: frontPair[0].equals(phrase.substring(1, 3)) ? weight3 + weight4
											: isSpecialWord(frontPair) ? weight3 + weight4 : 0;
							// When the front pair ends in 国 and the back pair starts with 过, the
							// back pair's frequency is dropped, so the front reading is kept.
							if (frontPair[0].substring(1, 2).equals("国")
									&& firstWord.substring(0, 1).equals("过")) {
								pairFrequency = 0;
							}
						} else if (firstWord == null) {
							pairFrequency = 0;
						}
						// From here on, pair holds the candidates for firstIndex and syllable1, and
						// pair[0] becomes the front half of the result.
						pair = lookupCandidatesWithRandom(firstIndex, syllable1,
								frontPair, true);
					}
					byte[] lastTokenBytes = { dictionaryBytes[index3 * 6 + 3],
							dictionaryBytes[index3 * 6 + 4],
							dictionaryBytes[index3 * 6 + 5] };
					String lastToken = new String(lastTokenBytes);
					byte frontTokenBytes[] = { dictionaryBytes[index1 * 6 + 3],
							dictionaryBytes[index1 * 6 + 4],
							dictionaryBytes[index1 * 6 + 5] };
					String frontToken = new String(frontTokenBytes);
					int wordIndex5 = wordDictionary.indexOfWord(index1,
							dictionaryBytes, frontToken);
					int weight5 = frequencyDictionary.getFrequency((short) wordIndex5, scoreBytes);
					// A pair frequency of zero or less zeroes total. The back pair then cannot
					// beat a frontPairFrequency of zero or more.
					int total = pairFrequency <= 0 ? 0 : weight5 + pairFrequency;
					boolean lastIsParticle = lastToken.equals(PinyinTable.groupG[0])
							|| lastToken.equals(PinyinTable.groupC[0])
							|| lastToken.equals(PinyinTable.groupW[0])
							|| lastToken.equals(PinyinTable.groupK[0])
							|| lastToken.equals(PinyinTable.groupZ[0])
							|| lastToken.equals(PinyinTable.groupE[0])
							|| lastToken.equals(PinyinTable.groupP[0])
							|| lastToken.equals(PinyinTable.groupY[0])
							|| lastToken.equals(PinyinTable.groupN[0])
							|| lastToken.equals(PinyinTable.groupE[4])
							|| lastToken.equals(PinyinTable.groupG[4])
							|| lastToken.equals(PinyinTable.groupV[0])
							|| lastToken.equals(PinyinTable.groupY[6])
							|| lastToken.equals(PinyinTable.groupO[1])
							|| lastToken.equals(PinyinTable.groupY[3])
							|| lastToken.equals(PinyinTable.groupS[0])
							|| lastToken.equals(PinyinTable.groupG[1])
							|| lastToken.equals(PinyinTable.groupL[0])
							|| lastToken.equals(PinyinTable.groupK[2])
							|| lastToken.equals(PinyinTable.groupY[2])
							|| lastToken.equals(PinyinTable.groupO[0]);
					// The back pair wins only when its total beats the front pair. The lone last
					// character must also be outside the set, or the pair's own second character
					// must be inside it.
					if (pair != null && total > frontPairFrequency
							&& firstWord != null && (!lastIsParticle || endsWithParticle)) {
						return pair[0] + firstWord;
					} else {
						String[] frontWords = lookupTwoCodeCandidates(firstIndex,
								syllable1, syllable2, dictionaryBytes, false);
						// Otherwise the word from firstIndex over syllable1 and syllable2 is
						// followed by the single last character.
						return frontWords != null ? frontWords[0] + lastToken : null;
					}
				}
			}
		}
	}

	/**
	 * Appends to the phrase from findWordMatch the first character following its last
	 * character whose stored code bits equal the two letters of code. It returns null otherwise.
	 */
	public String composeShortWordByCode(int firstIndex, String syllable1,
			String syllable2, String code, byte[] dictBytes,
			byte[] codeTable) {
		if (code == null) {
			return null;
		}
		// Pack the two code letters the way dictionary entries store them
		byte[] bytes = code.getBytes();
		// Worked example for code "ab" (0x61, 0x62). bytes[0] becomes 0x61 << 3 = 0x08 after
		// narrowing to a byte. It then ORs in (0x62 & 0x1f) >> 2 = 0, so it stays 0x08. bytes[1]
		// becomes 0x62 << 6 = 0x80. The first letter's low five bits land in bits 3-7, bits 2-4 of
		// the second letter land in bits 0-2, and its low two bits land in bits 6-7 of bytes[1].
		// The code needs at least two bytes, or the array read throws.
		bytes[0] <<= 3;
		bytes[0] = (byte) ((byte) ((byte) (bytes[1] & 0x1f) >> 2) | bytes[0]);
		bytes[1] <<= 6;
		byte[] dictionaryBytes = wordDictionary.getDictionaryBytes();
		String phrase = findWordMatch(firstIndex, syllable1, syllable2,
				dictionaryBytes, codeTable);
		if (phrase != null) {
			int index = pinyinTable.indexOfSyllable(syllable2);
			// Both -1 and -2 from indexOfSyllable are treated as no usable index.
			if (index != -1 && index != -2) {
				// substring(2, 3) requires the phrase to have at least three characters, or it
				// throws StringIndexOutOfBoundsException.
				String lastChar = phrase == null ? null : phrase.substring(2, 3);
				short wordIndex = (short) wordDictionary.indexOfWord(index,
						dictionaryBytes, lastChar);
				short[] entries = wordDictionary.readIndexTriple(wordIndex,
						codeTable);
				String[] words = wordDictionary.decodeWords(entries, dictionaryBytes);
				int n = 0;
				if (words != null && entries != null
						&& (entries[0] != -1 || entries[1] != -1 || entries[2] != -1)) {
					// The loop always reads slots 0 to 2, so entries and words must have at least
					// three elements. The guard above lets the loop run only when at least one
					// slot is filled.
					do {
						short entry = entries[n];
						// A slot matches when the top two bits of the entry's first byte equal
						// bytes[1] and its second byte equals bytes[0]. Slots holding -1 are empty
						// and skipped.
						if (entry != -1
								&& (byte) (dictionaryBytes[entry * 6] & 0xc0) == bytes[1]
								&& dictionaryBytes[entry * 6 + 1] == bytes[0]) {
							// The first matching slot, in order 0, 1, 2, wins.
							return phrase.concat(words[n]);
						}
					} while (++n < 3);
				}
			}
		}
		return null;
	}

	/**
	 * Same approach as composeShortWord, one syllable longer: whole-word matches are tried first,
	 * then the back pair is weighed against the front pair by learned frequencies.
	 */
	public String composeWithSyllables(int firstIndex, String syllable1,
			String syllable2, String syllable3, String syllable4,
			byte[] dictBytes) {
		if (syllable4 == null) {
			return null;
		}
		byte[] dictionaryBytes = wordDictionary.getDictionaryBytes();

		int index1 = pinyinTable.indexOfSyllable(syllable1);
		int index2 = pinyinTable.indexOfSyllable(syllable2);
		int index3 = pinyinTable.indexOfSyllable(syllable3);
		int index4 = pinyinTable.indexOfSyllable(syllable4);
		if (index1 == -1 || index2 == -1 || index3 == -1
				|| index4 == -1 || firstIndex <= -1) {
			return null;
		} else {
			// Word on the last three syllables after the first character
			String[] candidates = lookupThreeCodeCandidates(index1,
					syllable2, syllable3, syllable4, dictionaryBytes, true);
			if (candidates != null) {
				byte[] chineseWord = { dictionaryBytes[firstIndex * 6 + 3],
						dictionaryBytes[firstIndex * 6 + 4],
						dictionaryBytes[firstIndex * 6 + 5] };
				String chinese = new String(chineseWord);
				return chinese + candidates[0];
			} else {
				// Word on the first three syllables before the last character
				candidates = lookupThreeCodeCandidates(firstIndex, syllable1,
						syllable2, syllable3, dictionaryBytes, true);
				if (candidates != null) {
					byte[] chineseWord = { dictionaryBytes[index4 * 6 + 3],
							dictionaryBytes[index4 * 6 + 4],
							dictionaryBytes[index4 * 6 + 5] };
					String chinese = new String(chineseWord);
					return candidates[0] + chinese;
				} else {
					String[] lastPair = lookupTwoCodeCandidates(index2,
							syllable3, syllable4, dictionaryBytes, true);
					if (lastPair != null) {
						String lastWord = lastPair[0];
						String[] front = lookupCandidatesWithRandom(firstIndex,
								syllable1, lastPair, false);
						if (front != null) {
							return front[0] + lastWord;
						}
					} else {
						String[] middle = lookupTwoCodeCandidates(index1,
								syllable2, syllable3, dictionaryBytes, true);
						if (middle != null) {
							byte[] frontWord = { dictionaryBytes[firstIndex * 6 + 3],
									dictionaryBytes[firstIndex * 6 + 4],
									dictionaryBytes[firstIndex * 6 + 5] };
							String frontChinese = new String(frontWord);
							byte[] backWord = { dictionaryBytes[index4 * 6 + 3],
									dictionaryBytes[index4 * 6 + 4],
									dictionaryBytes[index4 * 6 + 5] };
							String backChinese = new String(backWord);
							return frontChinese + middle[0] + backChinese;
						}
						String firstWord = null;
						String shortWord = null;
						boolean endsWithParticle = false;
						int pairFrequency = 0;
						int frontPairFrequency = 0;
						String[] pair = lookupCandidatesWithRandom(index3,
								syllable4, middle, true);
						if (pair != null) {
							firstWord = pair[0];
							int wordIndex1 = wordDictionary.indexOfWord(index3,
									dictionaryBytes, pair[0].substring(0, 1));
							int wordIndex2 = wordDictionary.indexOfWord(index4,
									dictionaryBytes, pair[0].substring(1, 2));
							pairFrequency = frequencyDictionary.getFrequency((short) wordIndex1,
									scoreBytes)
									+ frequencyDictionary.getFrequency((short) wordIndex2,
											scoreBytes);
							endsWithParticle = PinyinTable.groupG[0].equals(firstWord.substring(1, 2))
									|| PinyinTable.groupC[0].equals(firstWord.substring(1, 2))
									|| PinyinTable.groupW[0].equals(firstWord.substring(1, 2))
									|| PinyinTable.groupK[0].equals(firstWord.substring(1, 2))
									|| PinyinTable.groupZ[0].equals(firstWord.substring(1, 2))
									|| PinyinTable.groupE[0].equals(firstWord.substring(1, 2))
									|| PinyinTable.groupP[0].equals(firstWord.substring(1, 2))
									|| PinyinTable.groupN[0].equals(firstWord.substring(1, 2))
									|| PinyinTable.groupE[4].equals(firstWord.substring(1, 2))
									|| PinyinTable.groupG[4].equals(firstWord.substring(1, 2))
									|| PinyinTable.groupV[0].equals(firstWord.substring(1, 2))
									|| PinyinTable.groupY[6].equals(firstWord.substring(1, 2))
									|| PinyinTable.groupO[1].equals(firstWord.substring(1, 2))
									|| PinyinTable.groupY[3].equals(firstWord.substring(1, 2))
									|| PinyinTable.groupS[0].equals(firstWord.substring(1, 2))
									|| PinyinTable.groupG[1].equals(firstWord.substring(1, 2))
									|| PinyinTable.groupL[0].equals(firstWord.substring(1, 2))
									|| PinyinTable.groupK[2].equals(firstWord.substring(1, 2))
									|| PinyinTable.groupY[2].equals(firstWord.substring(1, 2))
									|| PinyinTable.groupO[0].equals(firstWord.substring(1, 2))
									|| isCandidateChar(pair);
							if (isSpecialWord(pair)) {
								firstWord = null;
							}
							String[] frontPair = lookupCandidatesWithRandom(
									index2, syllable3, pair, true);
							shortWord = composeShortWord(firstIndex, syllable1,
									syllable2, syllable3, dictionaryBytes);
							if (frontPair != null && firstWord != null
									&& shortWord != null) {
								int wordIndex3 = wordDictionary.indexOfWord(index2,
										dictionaryBytes, shortWord.substring(2, 3));
								int wordIndex4 = wordDictionary.indexOfWord(index3,
										dictionaryBytes, shortWord.substring(3, 4));
								int weight3 = frequencyDictionary.getFrequency((short) wordIndex3,
										scoreBytes);
								int weight4 = frequencyDictionary.getFrequency((short) wordIndex4,
										scoreBytes);
								frontPairFrequency = firstWord.substring(0, 1).equals(
										shortWord.substring(3, 4)) ? 0
										: frontPair[0].equals(shortWord.substring(2, 4)) ? weight3 + weight4
												: isSpecialWord(frontPair) ? weight3 + weight4 : 0;
								if (frontPair[0].substring(1, 2).equals("国")
										&& firstWord.substring(0, 1).equals("过")) {
									pairFrequency = 0;
								}
							} else if (firstWord == null) {
								pairFrequency = 0;
							}
							// pair now holds the word from firstIndex over syllable1 and syllable2,
							// which is checked against shortWord below.
							pair = lookupTwoCodeCandidates(firstIndex, syllable1,
									syllable2, dictionaryBytes, false);
						}
						byte[] lastTokenBytes = { dictionaryBytes[index4 * 6 + 3],
								dictionaryBytes[index4 * 6 + 4],
								dictionaryBytes[index4 * 6 + 5] };
						String lastToken = new String(lastTokenBytes);
						byte secondTokenBytes[] = { dictionaryBytes[index2 * 6 + 3],
								dictionaryBytes[index2 * 6 + 4],
								dictionaryBytes[index2 * 6 + 5] };
						String secondToken = new String(secondTokenBytes);
						int wordIndex5 = wordDictionary.indexOfWord(index2,
								dictionaryBytes, secondToken);
						int weight5 = frequencyDictionary.getFrequency((short) wordIndex5, scoreBytes);
						// As in composeShortWord, a pair frequency that is not positive gives a
						// total of zero.
						int total = pairFrequency <= 0 ? 0 : weight5 + pairFrequency;
						boolean lastIsParticle = lastToken.equals(PinyinTable.groupG[0])
								|| lastToken.equals(PinyinTable.groupC[0])
								|| lastToken.equals(PinyinTable.groupW[0])
								|| lastToken.equals(PinyinTable.groupK[0])
								|| lastToken.equals(PinyinTable.groupZ[0])
								|| lastToken.equals(PinyinTable.groupE[0])
								|| lastToken.equals(PinyinTable.groupP[0])
								|| lastToken.equals(PinyinTable.groupY[0])
								|| lastToken.equals(PinyinTable.groupN[0])
								|| lastToken.equals(PinyinTable.groupE[4])
								|| lastToken.equals(PinyinTable.groupG[4])
								|| lastToken.equals(PinyinTable.groupV[0])
								|| lastToken.equals(PinyinTable.groupY[6])
								|| lastToken.equals(PinyinTable.groupO[1])
								|| lastToken.equals(PinyinTable.groupY[3])
								|| lastToken.equals(PinyinTable.groupS[0])
								|| lastToken.equals(PinyinTable.groupG[1])
								|| lastToken.equals(PinyinTable.groupL[0])
								|| lastToken.equals(PinyinTable.groupK[2])
								|| lastToken.equals(PinyinTable.groupY[2])
								|| lastToken.equals(PinyinTable.groupO[0]);
						// The pair + firstWord result is allowed only when this word equals the
						// short word's first three characters.
						boolean prefixMatches = pair != null && shortWord != null
								&& firstWord != null ? pair[0].equals(shortWord
								.substring(0, 3)) : false;
						if (pair != null && total > frontPairFrequency
								&& prefixMatches && firstWord != null
								&& (!lastIsParticle || endsWithParticle)) {
							return pair[0] + firstWord;
						}
						String[] frontWords = lookupThreeCodeCandidates(firstIndex,
								syllable1, syllable2, syllable3, dictionaryBytes,
								false);
						if (frontWords != null) {
							return frontWords[0] + lastToken;
						}
					}
					return null;
				}
			}
		}
	}

	/**
	 * Coded variant of composeWithSyllables, which falls back to composeWithSyllables when no slot
	 * matches.
	 */
	public String composeWithSyllablesByCode(int firstIndex, String syllable1,
			String syllable2, String syllable3, String code,
			byte[] dictBytes, byte[] codeTable) {
		if (code == null) {
			return null;
		}
		// Pack the two code letters the way dictionary entries store them
		byte[] bytes = code.getBytes();
		bytes[0] <<= 3;
		bytes[0] = (byte) ((byte) ((byte) (bytes[1] & 0x1f) >> 2) | bytes[0]);
		bytes[1] <<= 6;
		byte[] dictionaryBytes = wordDictionary.getDictionaryBytes();
		String shortWord = composeShortWordByCode(firstIndex, syllable1,
				syllable2, syllable3, dictionaryBytes, codeTable);
		String result = null;
		if (shortWord != null) {
			int index = pinyinTable.indexOfSyllable(syllable3);
			if (index != -1 && index != -2) {
				// substring(3, 4) requires the short word to have at least four characters.
				String lastChar = shortWord == null ? null : shortWord.substring(3, 4);
				short wordIndex = (short) wordDictionary.indexOfWord(index,
						dictionaryBytes, lastChar);
				short[] entries = wordDictionary.readIndexTriple(wordIndex,
						codeTable);
				String[] words = wordDictionary.decodeWords(entries, dictionaryBytes);
				int n = 0;
				if (words != null && entries != null
						&& (entries[0] != -1 || entries[1] != -1 || entries[2] != -1)) {
					do {
						short entry = entries[n];
						if (entry != -1
								&& (byte) (dictionaryBytes[entry * 6] & 0xc0) == bytes[1]
								&& dictionaryBytes[entry * 6 + 1] == bytes[0]) {
							result = shortWord.concat(words[n]);
							// break keeps the first matching slot. If no slot matches, result
							// stays null and triggers the fallback below.
							break;
						}
					} while (++n < 3);
				}
			}
		}
		// No coded match: fall back to the syllables alone
		if (result == null) {
			result = composeWithSyllables(firstIndex, syllable1, syllable2,
					syllable3, code, dictionaryBytes);
		}
		return result;
	}

	/**
	 * Chooses between the front character followed by a two-syllable word and a two-syllable word
	 * followed by the last character, by learned frequencies.
	 */
	public String composePhrase(int firstIndex, String syllable1,
			String syllable2, byte[] dictBytes) {
		String[] companion = new String[850];
		// Only syllable2 is checked for null here.
		if (syllable2 == null) {
			return null;
		}
		byte[] dictionaryBytes = wordDictionary.getDictionaryBytes();
		int index1 = pinyinTable.indexOfSyllable(syllable1);
		int index2 = pinyinTable.indexOfSyllable(syllable2);
		if (index1 == -1 || index2 == -1 || firstIndex <= -1) {
			return null;
		} else {
			int pairFrequency = 0;

			String backPair = null;
			boolean endsWithParticle = false;

			int weight3 = 0;
			int weight4 = 0;

			String[] candidates = lookupCandidatesWithRandom(index1,
					syllable2, companion, true);
			if (candidates != null) {
				int wordIndex1 = wordDictionary.indexOfWord(index1,
						dictionaryBytes, candidates[0].substring(0, 1));
				int wordIndex2 = wordDictionary.indexOfWord(index2,
						dictionaryBytes, candidates[0].substring(1, 2));

				pairFrequency = frequencyDictionary.getFrequency((short) wordIndex1, scoreBytes);
				pairFrequency = pairFrequency + frequencyDictionary.getFrequency((short) wordIndex2, scoreBytes);
				backPair = candidates[0];
				if (PinyinTable.groupG[0].equals(backPair.substring(1, 2))
						|| PinyinTable.groupC[0].equals(backPair.substring(1, 2))
						|| PinyinTable.groupW[0].equals(backPair.substring(1, 2))
						|| PinyinTable.groupK[0].equals(backPair.substring(1, 2))
						|| PinyinTable.groupZ[0].equals(backPair.substring(1, 2))
						|| PinyinTable.groupE[0].equals(backPair.substring(1, 2))
						|| PinyinTable.groupP[0].equals(backPair.substring(1, 2))
						|| PinyinTable.groupY[0].equals(backPair.substring(1, 2))
						|| PinyinTable.groupN[0].equals(backPair.substring(1, 2))
						|| PinyinTable.groupE[4].equals(backPair.substring(1, 2))
						|| PinyinTable.groupG[4].equals(backPair.substring(1, 2))
						|| PinyinTable.groupV[0].equals(backPair.substring(1, 2))
						|| PinyinTable.groupY[6].equals(backPair.substring(1, 2))
						|| PinyinTable.groupO[1].equals(backPair.substring(1, 2))
						|| PinyinTable.groupY[3].equals(backPair.substring(1, 2))
						|| PinyinTable.groupS[0].equals(backPair.substring(1, 2))
						|| PinyinTable.groupG[1].equals(backPair.substring(1, 2))
						|| PinyinTable.groupL[0].equals(backPair.substring(1, 2))
						|| PinyinTable.groupK[2].equals(backPair.substring(1, 2))
						|| PinyinTable.groupY[2].equals(backPair.substring(1, 2))
						|| PinyinTable.groupO[0].equals(backPair.substring(1, 2))
						|| isCandidateChar(candidates)) {
					endsWithParticle = true;
				} else {
					endsWithParticle = false;
				}

				// A special word is never returned as the back half of frontToken + backPair.
				if (isSpecialWord(candidates))
					backPair = null;

				candidates = lookupCandidatesWithRandom(firstIndex, syllable1,
						candidates, true);
				if (candidates != null && backPair != null) {
					int wordIndex3 = wordDictionary.indexOfWord(firstIndex,
							dictionaryBytes, candidates[0].substring(0, 1));
					int wordIndex4 = wordDictionary.indexOfWord(index1,
							dictionaryBytes, candidates[0].substring(1, 2));
					weight3 = frequencyDictionary.getFrequency((short) wordIndex3, scoreBytes);
					weight4 = frequencyDictionary.getFrequency((short) wordIndex4, scoreBytes);
					// weight4 now holds the summed frequency of the front pair, which total must beat.
					weight4 = weight3 + weight4;
					// As in composeShortWord, 国 followed by 过 drops the back pair's weight pairFrequency.
					if (candidates[0].substring(1, 2).equals("国")
							&& backPair.substring(0, 1).equals("过")) {
						pairFrequency = 0;
					}
				}
			}

			byte[] lastTokenBytes = { dictionaryBytes[index2 * 6 + 3],
					dictionaryBytes[index2 * 6 + 4],
					dictionaryBytes[index2 * 6 + 5] };
			String lastToken = new String(lastTokenBytes);

			byte frontTokenBytes[] = { dictionaryBytes[firstIndex * 6 + 3],
					dictionaryBytes[firstIndex * 6 + 4],
					dictionaryBytes[firstIndex * 6 + 5] };
			String frontToken = new String(frontTokenBytes);

			int wordIndex5 = wordDictionary.indexOfWord(firstIndex, dictionaryBytes,
					frontToken);
			int total = frequencyDictionary.getFrequency((short) wordIndex5, scoreBytes);
			// total counts only when the back pair has a positive frequency. Otherwise it is zero,
			// and total > weight4 fails for any weight4 of zero or more.
			if (pairFrequency > 0) {
				total = total + pairFrequency;
			} else {
				total = 0;
			}

			boolean lastIsParticle = lastToken.equals(PinyinTable.groupG[0])
					|| lastToken.equals(PinyinTable.groupC[0])
					|| lastToken.equals(PinyinTable.groupW[0])
					|| lastToken.equals(PinyinTable.groupK[0])
					|| lastToken.equals(PinyinTable.groupZ[0])
					|| lastToken.equals(PinyinTable.groupE[0])
					|| lastToken.equals(PinyinTable.groupP[0])
					|| lastToken.equals(PinyinTable.groupY[0])
					|| lastToken.equals(PinyinTable.groupN[0])
					|| lastToken.equals(PinyinTable.groupE[4])
					|| lastToken.equals(PinyinTable.groupG[4])
					|| lastToken.equals(PinyinTable.groupV[0])
					|| lastToken.equals(PinyinTable.groupY[6])
					|| lastToken.equals(PinyinTable.groupO[1])
					|| lastToken.equals(PinyinTable.groupY[3])
					|| lastToken.equals(PinyinTable.groupS[0])
					|| lastToken.equals(PinyinTable.groupG[1])
					|| lastToken.equals(PinyinTable.groupL[0])
					|| lastToken.equals(PinyinTable.groupK[2])
					|| lastToken.equals(PinyinTable.groupY[2])
					|| lastToken.equals(PinyinTable.groupO[0]);
			// frontCanLead marks front tokens from a fixed list. Such a token may start the result even when
			// the output pair does not begin with it.
			boolean frontCanLead = frontToken.equals(PinyinTable.groupC[0])
					|| frontToken.equals(PinyinTable.groupZ[0])
					|| frontToken.equals(PinyinTable.groupW[0])
					|| frontToken.equals(PinyinTable.groupE[0])
					|| frontToken.equals(PinyinTable.groupP[0])
					|| frontToken.equals(PinyinTable.groupY[0])
					|| frontToken.equals(PinyinTable.groupG[1])
					|| frontToken.equals(PinyinTable.groupX[4])
					|| frontToken.equals(PinyinTable.groupS[3])
					|| frontToken.equals(PinyinTable.groupY[2])
					|| frontToken.equals(PinyinTable.groupY[6])
					|| frontToken.equals(PinyinTable.groupY[3])
					|| frontToken.equals(PinyinTable.groupL[0])
					|| frontToken.equals(PinyinTable.groupO[1])
					|| frontToken.equals(PinyinTable.groupV[0])
					|| frontToken.equals(PinyinTable.groupS[0])
					|| frontToken.equals(PinyinTable.groupA[2])
					|| frontToken.equals(PinyinTable.groupA[0])
					|| frontToken.equals("当") || frontToken.equals("将")
					|| frontToken.equals("很") || frontToken.equals("为")
					|| frontToken.equals("将") || frontToken.equals("对")
					|| frontToken.equals("从") || frontToken.equals("该")
					|| frontToken.equals("刚") || frontToken.equals("等")
					|| frontToken.equals("连") || frontToken.equals("如")
					|| frontToken.equals("但") || frontToken.equals("太")
					|| frontToken.equals("其") || frontToken.equals("会")
					|| frontToken.equals("比") || frontToken.equals("把");

			String[] output = lookupCandidatesWithRandom(firstIndex, syllable1,
					candidates, false);
			boolean secondIsShi = false;
			if (output != null && backPair != null) {
				// secondIsShi flags an output whose second character is 是, except when the back pair is
				// 实在.
				secondIsShi = (output[0].substring(1, 2).equals("是") && !backPair
						.equals("实在")) ? true : false;
			}

			if (backPair != null && output != null
					&& (output[0].substring(0, 1).equals(frontToken) || frontCanLead)
					&& (!lastIsParticle && total > weight4 || endsWithParticle && !secondIsShi)) {
				return frontToken + backPair;
			} else if (output != null) {
				return output[0] + lastToken;
			} else {
				// output is always null here, so this repeats the lookup with null as the third
				// argument.
				String[] frontWords = lookupCandidatesWithRandom(firstIndex, syllable1,
						output, false);
				if (frontWords != null) {
					return frontWords[0] + lastToken;
				} else {
					return null;
				}
			}
		}
	}

	/**
	 * For each two-character candidate of code, finds the words indexed under its second character
	 * and returns the candidate joined with the first word whose key matches code2. Returns null
	 * when code2 is null, when code maps to -1 or -2, or when nothing matches. At most 350
	 * candidates are tried.
	 */
	public String findWordMatch(int start, String code, String code2, byte[] dictBytes, byte[] codeBytes) {
		String result = null;
		if (code2 == null) {
			return null;
		} else {
			// code2 needs at least two bytes. Byte 0 takes bits of byte 1 before byte 1 is
			// shifted, so the two steps must stay in this order. For "zh" (0x7A, 0x68), byte 0
			// becomes 0xD2 and byte 1 becomes 0x00. These are compared with record byte 1 and with
			// the top two bits of record byte 0.
			byte[] keyBytes = code2.getBytes();
			// Convert bytes to index with bit operations
			keyBytes[0] = (byte) (keyBytes[0] << 3);
			keyBytes[0] = (byte) (keyBytes[0] | (byte) ((keyBytes[1] & 0x1f) >> 2));
			keyBytes[1] = (byte) (keyBytes[1] << 6);

			byte[] dict = this.wordDictionary.getDictionaryBytes();

			String[] wordKeys = this.lookupPhraseCandidates(start, code, dict,
					codeBytes);

			if (wordKeys != null) {
				// wordKeys[p] is tested before p, so slot 350 can be read; the 850-slot list from
				// lookupPhraseCandidates holds it.
				int p = 0;
				// The values -1 and -2 skip the search, leaving the result null.
				int index = this.pinyinTable.indexOfSyllable(code);

				if (index != -1 && index != -2) {

					do {
						String lastChar = null;

						// Takes the second character, so every non-null candidate needs at least
						// two characters.
						if (wordKeys[p] != null)
							lastChar = wordKeys[p].substring(1, 2);

						short wordIndex = (short) this.wordDictionary.indexOfWord(
								index, dict, lastChar);
						short[] entries = this.wordDictionary
								.readIndexTriple(wordIndex, codeBytes);
						String[] words = this.wordDictionary.decodeWords(
								entries, dict);

						if (words != null && entries != null) {

							if (entries[0] != -1 || entries[1] != -1
									|| entries[2] != -1) {
								// Iterates through all words, checking for
								// matching bytes
								for (int slot = 0; slot < 3; slot++) {
									short entry = entries[slot];

									// Both sides are cast to byte, so they sign-extend the same
									// way and a 0x80 or 0xC0 pattern compares equal to the packed
									// key.
									if (entry != -1
											&& (byte) (keyBytes[1] & 0xc0) == (byte) (dict[entry * 6] & 0xc0)
											&& keyBytes[0] == dict[entry * 6 + 1]) {
										// On a match, join the candidate with the decoded word
										result = wordKeys[p].concat(words[slot]);
										break;
									}
								}

							}
						}

						if (result != null)
							return result;
						else
							p++;

					} while (wordKeys[p] != null && p < 350);
					// stops after 350 entries

				}
			}

		}

		return result;
	}

	/**
	 * Does nothing in fullscreen mode. With composing text, resolves candidates and sets
	 * showSetupButtons to false when some were found. With none, sets it true and clears the list.
	 */
	public void updateCandidates() {
		if (!fullscreenMode) {
			if (composing.length() > 0) {
				candidates = null;

				candidates = resolveCandidates(candidates);
				if (candidateContainer != null) {
					if (candidates != null) {
						candidateContainer.showSetupButtons = false;
					} else {
						candidateContainer.showSetupButtons = true;
					}

					candidateContainer.requestLayout();
				}
			} else {
				if (candidateContainer != null) {
					candidateContainer.showSetupButtons = true;
					candidateContainer.requestLayout();
				}

				setCandidates(null, false, false);
			}
		}
	}

	/**
	 * Handles a key for the composing buffer. Shift turns the code to upper case before any test.
	 */
	public void handleCharacter(int primaryCode, int[] keyCodes) {
		int code = primaryCode;

		int count = composing.length();

		if (isInputViewShown() && keyboardView.isShifted()) {
			code = Character.toUpperCase(primaryCode);
		}

		// Commits the key directly unless it is a letter in Chinese mode, or an apostrophe in
		// Chinese mode with text already composing. While apostropheState is nonzero, such keys
		// are dropped.
		if ((!isLetterCode(code) || !isChineseMode)
				&& (code != '\'' || composing.length() <= 0 || !isChineseMode)) {

			InputConnection ic = getCurrentInputConnection();
			commitComposing(ic);
			// Pending composition is committed first so the typed character lands after it.
			ic.commitText(String.valueOf((char) code), 1);

		} else if (apostropheState != 0) {

		} else {
			// Puts the key in front of the saved tail. Example: composing "nihao" with tail "hao"
			// and key 'x' gives "ni", then "nix", then "nixhao". A tail of the whole composition
			// (the cursor at its start) puts the key first.
			if (lastComposingText != null && count >= lastComposingText.length()) {
				// count stays fixed while the buffer shrinks, so each pass removes the current
				// last character. count >= length keeps the indexes non-negative.
				for (int i = 0; i < lastComposingText.length(); i++) {
					composing.delete(count - i - 1, count - i);
				}
				if (isLetterCode(code))
					composing.append((char) code);

				InputConnection ic = getCurrentInputConnection();
				ic.setComposingText(composing, 1);
				updateCandidates();

				if (code == '\'') {
					composing.append((char) code);
				}

				// Candidates are refreshed after each re-added character, not only at the end.
				for (int i = 0; i < lastComposingText.length(); i++) {
					composing.append(lastComposingText.charAt(i));

					updateCandidates();
				}

				ic = getCurrentInputConnection();
				ic.setComposingText(composing, 1);
				updateCandidates();

				// Cleared so the next key takes the plain append path.
				lastComposingText = null;
			} else {
				composing.append((char) code);
				InputConnection ic = getCurrentInputConnection();
				ic.setComposingText(composing, 1);
				updateShiftState(getCurrentInputEditorInfo());
				updateCandidates();
			}
		}

	}

	/**
	 * Never hides the view. With an empty list and no extract view, the shown state stays as it
	 * was.
	 */
	public void setCandidates(List list, boolean completions,
			boolean typedWordValid) {
		if (list != null && list.size() > 0)
			setCandidatesViewShown(true);
		else if (isExtractViewShown())
			setCandidatesViewShown(true);

		if (candidateView != null)
			candidateView.setSuggestions(list, completions, typedWordValid);
	}

	/**
	 * True when the character already occurs in the word separators.
	 */
	public boolean isWordSeparator(int code) {
		String separators = getWordSeparators();
		if (separators.contains(String.valueOf((char) code)))
			return true;
		else
			return false;
	}

	/**
	 * Three-code lookup. Group entries are 6 bytes, holding three record indexes. Each code needs
	 * at least two bytes. Returns null when code3 is null, or when nothing matches and every
	 * fallback gives null.
	 */
	public String[] lookupThreeCodeCandidates(int start, String code1,
			String code2, String code3, byte[] codeBytes, boolean skipFallback) {
		int step = 0;
		int found = 0;
		String[] results = new String[850];
		String first = null;
		if (code3 == null) {
			results = null;
		} else {
			byte[] keyBytes1 = code1.getBytes();
			keyBytes1[0] = ((byte) (keyBytes1[0] << 3));
			keyBytes1[0] = ((byte) (keyBytes1[0] | (byte) ((keyBytes1[1] & 0x1F) >> 2)));
			keyBytes1[1] = ((byte) (keyBytes1[1] << 6));
			byte[] keyBytes2 = code2.getBytes();
			keyBytes2[0] = ((byte) (keyBytes2[0] << 3));
			keyBytes2[0] = ((byte) (keyBytes2[0] | (byte) ((keyBytes2[1] & 0x1F) >> 2)));
			keyBytes2[1] = ((byte) (keyBytes2[1] << 6));
			byte[] keyBytes3 = code3.getBytes();
			keyBytes3[0] = ((byte) (keyBytes3[0] << 3));
			keyBytes3[0] = ((byte) (keyBytes3[0] | (byte) ((keyBytes3[1] & 0x1F) >> 2)));
			keyBytes3[1] = ((byte) (keyBytes3[1] << 6));
			byte[] dict = this.wordDictionary.getDictionaryBytes();
			if (start != -2) {
				do {
					byte[] buf = this.fwordLibrary.getData();
					int offset = this.wordTable.getFwordOffset((short) (start + step), this.codeTable);
					int pos = 0;
					if (offset != -1) {
						while (true) {
							// Index = low byte unsigned plus the low 5 bits of the next byte
							// shifted left by 8, for 0 to 8191. Bytes 0x34, 0x81 give 0x134 = 308,
							// read at dict[1848]. The 0x80 bit is the continuation flag and is
							// masked out.
							short cursor1 = (short) (0x0 | buf[(offset * 6 + pos)]);
							if (cursor1 < 0) {
								cursor1 = (short) (cursor1 + 256);
							}
							cursor1 = (short) (cursor1 | (buf[(offset * 6 + pos + 1)] & 0x1F) << 8);

							short cursor2 = (short) (0x0 | buf[(offset * 6 + pos + 2)]);
							if (cursor2 < 0) {
								cursor2 = (short) (cursor2 + 256);
							}
							cursor2 = (short) (cursor2 | (buf[(offset * 6 + pos + 3)] & 0x1F) << 8);

							short cursor3 = (short) ((short) 0x0 | buf[(offset * 6 + pos + 4)]);
							if (cursor3 < 0) {
								cursor3 = (short) (cursor3 + 256);
							}
							cursor3 = (short) (cursor3 | (buf[(offset * 6 + pos + 5)] & 0x1F) << 8);

							byte byte1 = (byte) (dict[(cursor1 * 6)] & 0xC0);
							byte byte2 = (byte) (dict[(cursor2 * 6)] & 0xC0);
							byte byte3 = (byte) (dict[(cursor3 * 6)] & 0xC0);
							if ((byte1 == keyBytes1[1]) && (dict[(cursor1 * 6 + 1)] == keyBytes1[0]) && (byte2 == keyBytes2[1]) && (dict[(cursor2 * 6 + 1)] == keyBytes2[0]) && (byte3 == keyBytes3[1]) && (dict[(cursor3 * 6 + 1)] == keyBytes3[0])) {
								// Joins bytes 3 to 5 of the starting record and of each matched
								// record.
								byte[] entry = { dict[((start + step) * 6 + 3)], dict[((start + step) * 6 + 4)], dict[((start + step) * 6 + 5)], dict[(cursor1 * 6 + 3)], dict[(cursor1 * 6 + 4)], dict[(cursor1 * 6 + 5)], dict[(cursor2 * 6 + 3)], dict[(cursor2 * 6 + 4)], dict[(cursor2 * 6 + 5)], dict[(cursor3 * 6 + 3)], dict[(cursor3 * 6 + 4)], dict[(cursor3 * 6 + 5)] };
								results[found] = new String(entry);
								found++;
							}
							pos += 6;
							// bit 0x80 marks that another entry follows
							if ((buf[(offset * 6 + pos + 1)] & 0x80) == 0) {
								break;
							}
						}
					}
					// 43530 = 7255 × 6. The scan stops at the last record instead of reading the
					// flag of the one after it.
					if ((start + step) * 6 == 43530) {
						break;
					}
					// The cap is checked only after a whole group, so one group can push the count
					// past 349.
					if (found >= 349) {
						break;
					}
					// Continues while the next record has bit 0x20 set in its first byte.
					step++;
				} while ((dict[((start + step) * 6)] & 0x20) != 0);

			}

			// With no match, the keyed result is tried first, and the unkeyed one only when
			// skipFallback is false.
			if (found == 0) {
				results[0] = composeShortWordByCode(start,
						code1, code2, code3, dict,
						this.codeBuffer);
				if ((results[0] == null) && (!skipFallback)) {
					results[0] = composeShortWord(start, code1,
							code2, code3, dict);
				}
				if (results[0] == null) {
					results = null;
				}
			} else {
				// A non-null keyed result replaces the first match. That match is kept only when
				// the keyed result is null.
				first = results[0];
				results[0] = composeShortWordByCode(start,
						code1, code2, code3, dict,
						this.codeBuffer);
				if (results[0] == null) {
					results[0] = first;
				}
			}
		}
		return results;
	}

	/**
	 * Two-code lookup with 4-byte group entries holding two record indexes. Same limits and
	 * fallback order as the three-code lookup.
	 */
	public String[] lookupTwoCodeCandidates(int start, String code1,
			String code2, byte[] codeBytes, boolean skipFallback) {
		int step = 0;
		int found = 0;
		String[] results = new String[850];
		String first = null;
		if (code2 == null) {
			results = null;
		} else {
			byte[] keyBytes1 = code1.getBytes();
			keyBytes1[0] = ((byte) (keyBytes1[0] << 3));
			keyBytes1[0] = ((byte) (keyBytes1[0] | (byte) ((keyBytes1[1] & 0x1F) >> 2)));
			keyBytes1[1] = ((byte) (keyBytes1[1] << 6));
			byte[] keyBytes2 = code2.getBytes();
			keyBytes2[0] = ((byte) (keyBytes2[0] << 3));
			keyBytes2[0] = ((byte) (keyBytes2[0] | (byte) ((keyBytes2[1] & 0x1F) >> 2)));
			keyBytes2[1] = ((byte) (keyBytes2[1] << 6));
			byte[] dict = this.wordDictionary.getDictionaryBytes();
			if (start != -2) {
				do {
					byte[] phrases = this.twordDictionary.awaitDictionary();
					int offset = this.wordTable.getTwordOffset((short) (start + step),
							this.codeTable);
					int pos = 0;
					if (offset != -1) {
						while (true) {
							short cursor1 = (short) (0x0 | phrases[(offset * 4 + pos)]);
							if (cursor1 < 0) {
								cursor1 = (short) (cursor1 + 256);
							}
							cursor1 = (short) (cursor1 | (phrases[(offset * 4 + pos + 1)] & 0x1F) << 8);
							short cursor2 = (short) (0x0 | phrases[(offset * 4 + pos + 2)]);
							if (cursor2 < 0) {
								cursor2 = (short) (cursor2 + 256);
							}
							cursor2 = (short) (cursor2 | (phrases[(offset * 4 + pos + 3)] & 0x1F) << 8);
							byte byte1 = (byte) (dict[(cursor1 * 6)] & 0xC0);
							byte byte2 = (byte) (dict[(cursor2 * 6)] & 0xC0);
							if ((byte1 == keyBytes1[1])
									&& (dict[(cursor1 * 6 + 1)] == keyBytes1[0])
									&& (byte2 == keyBytes2[1])
									&& (dict[(cursor2 * 6 + 1)] == keyBytes2[0])) {
								byte[] entry = {
										dict[((start + step) * 6 + 3)],
										dict[((start + step) * 6 + 4)],
										dict[((start + step) * 6 + 5)],
										dict[(cursor1 * 6 + 3)],
										dict[(cursor1 * 6 + 4)],
										dict[(cursor1 * 6 + 5)],
										dict[(cursor2 * 6 + 3)],
										dict[(cursor2 * 6 + 4)],
										dict[(cursor2 * 6 + 5)] };
								results[found] = new String(entry);
								found++;

							}
							pos += 4;
							if ((phrases[(offset * 4 + pos + 1)] & 0x80) == 0) {
								break;
							}
						}
					}
					if ((start + step) * 6 == 43530) {
						break;
					}
					if (found >= 349) {
						break;
					}
					step++;
				} while ((dict[((start + step) * 6)] & 0x20) != 0);
			}

			if (found == 0) {
				results[0] = findWordMatch(start, code1,
						code2, dict, this.codeBuffer);
				if ((results[0] == null) && (!skipFallback)) {
					results[0] = composePhrase(start, code1,
							code2, dict);
				}
				if (results[0] == null) {
					results = null;
				}
			} else {
				first = results[0];
				results[0] = findWordMatch(start, code1,
						code2, dict, this.codeBuffer);
				if (results[0] == null) {
					results[0] = first;
				}
			}
		}
		return results;
	}

	/**
	 * One-code lookup with 2-byte group entries. Returns null when code is null, on no match, or
	 * when the first result is a rejected pair. A flagged match is moved to index 0.
	 */
	public String[] lookupOneCodeCandidates(int start, String code,
			byte[] codeBytes) {
		int found = 0;
		String[] results = new String[850];
		String preferred = null;
		int step = 0;
		if (code == null) {
			results = null;
		} else {
			byte[] keyBytes = code.getBytes();
			keyBytes[0] = ((byte) (keyBytes[0] << 3));
			keyBytes[0] = ((byte) (keyBytes[0] | (byte) ((keyBytes[1] & 0x1F) >> 2)));
			keyBytes[1] = ((byte) (keyBytes[1] << 6));
			byte[] dict = this.wordDictionary.getDictionaryBytes();
			if (start != -2) {
				do {
					byte[] wordList = null;
					// the top two bits pick the table that holds the entry
					int tableBits = dict[(start + step)
							* 6 + 2] & 0xC0;
					// 0x80 selects the high table, 0x40 the mid, 0x00 the low, and 0xC0 the extra.
					if (tableBits == 128) {
						wordList = this.wordLibrary1.getData();
					} else if (tableBits == 64) {
						wordList = this.wordLibrary2.getData();
					} else if (tableBits == 0) {
						wordList = this.wordLibrary3.getData();
					} else {
						wordList = this.wordLibrary4.getData();
					}
					short index = (short) (start + step);
					short offset = this.wordTable.getWordOffset(index,
							this.codeTable);
					int pos = 0;
					if (offset != -1) {
						while (true) {
							short word = wordList[(offset * 2
									+ pos)];
							if (word < 0) {
								word = (short) (word + 256);
							}
							word = (short) (word | (wordList[(offset
									* 2 + pos + 1)] & 0x1F) << 8);
							// The byte cast keeps the sign extension the same as keyBytes[1]'s.
							int wordBits = (byte) (dict[(word * 6)] & 0xC0);
							if ((wordBits == keyBytes[1])
									&& (dict[(word * 6 + 1)] == keyBytes[0])) {
								byte[] entry = {
										dict[((start + step) * 6 + 3)],
										dict[((start + step) * 6 + 4)],
										dict[((start + step) * 6 + 5)],
										dict[(word * 6 + 3)],
										dict[(word * 6 + 4)],
										dict[(word * 6 + 5)] };
								results[found] = new String(
										entry);
								found++;

								// bit 0x40 flags the preferred candidate
								if ((((byte) (wordList[(offset * 2
										+ pos + 1)] & 0x40) != 0))
										&& (preferred == null)) {
									String flagged = new String(entry);
									preferred = flagged;
								}

							}
							pos += 2;
							if ((wordList[(offset * 2 + pos + 1)] & 0x80) == 0) {
								break;
							}
						}

					}
					if ((start + step) * 6 == 43530) {
						break;
					}
					if (found >= 349) {
						break;
					}
					step++;
				} while ((dict[((start + step) * 6)] & 0x20) != 0);
			} else {
				preferred = null;
			}

			// A rejected pair in slot 0 discards the whole list, not only that entry.
			if (found == 0) {
				return null;
			} else if ((results[0].equals("呢喃"))
					|| (results[0].equals("我刚"))
					|| (results[0].equals("我可"))
					|| (results[0].equals("我院"))
					|| (results[0].equals("他乡"))
					|| (results[0].equals("得得"))
					|| (results[0].equals("踏雪"))
					|| (results[0].equals("额元"))
					|| (results[0].equals("耿介"))
					|| (results[0].equals("窝棚"))
					|| (results[0].equals("窝子"))
					|| (results[0].equals("他又"))
					|| (results[0].equals("它还"))
					|| (results[0].equals("我发"))
					|| (results[0].equals("得法"))
					|| (results[0].equals("站得"))
					|| (results[0].equals("德斯"))
					|| (results[0].equals("门对"))
					|| (results[0].equals("葛巾"))
					|| (results[0].equals("拟先"))
					|| (results[0].equals("泥岩"))) {
				// these pairs are rejected as a top candidate

				return null;
			} else if (preferred != null) {
				// Remove the preferred candidate from the list so it can be put first
				int index = 0;
				// Closes the gap left by the preferred entry before it is written to index 0.
				boolean shifted = false;
				int lastItem = 0;
				do {
					String entry = results[index];
					if (preferred.equals(results[index])) {
						results[index] = results[(index + 1)];
						shifted = true;
						lastItem = index;
						index++;
					} else {
						if (!shifted)
							lastItem = index;
						else
							lastItem++;
						results[lastItem] = entry;
					}
					index++;
				} while (results[index] != null);
				if (shifted) {
					results[lastItem] = results[(index - 1)];
					results[(index - 1)] = null;
				}

				shiftCandidatesRight(results);

				results[0] = preferred;
			}
		}
		return results;
	}

	/**
	 * Matches code against the three-slot index triple of each record in the group. Unlike the
	 * other lookups, it returns an empty array rather than null when code is set but nothing
	 * matches.
	 */
	public String[] lookupPhraseCandidates(int start, String code,
			byte[] dictBytes, byte[] codeBytes) {
		int step = 0;
		int found = 0;
		String[] results = new String[850];
		if (code == null) {
			results = null;
		} else {
			byte[] keyBytes = code.getBytes();
			keyBytes[0] = ((byte) (keyBytes[0] << 3));
			keyBytes[0] = ((byte) (keyBytes[0] | (byte) ((keyBytes[1] & 0x1F) >> 2)));
			keyBytes[1] = ((byte) (keyBytes[1] << 6));

			byte[] dict = this.wordDictionary.getDictionaryBytes();

			if (start != -2) {
				do {
					short[] indices = this.wordDictionary.readIndexTriple(
							(short) (start + step), codeBytes);

					int slot = 0;
					if ((indices != null)
							&& ((indices[0] != -1) || (indices[1] != -1) || (indices[2] != -1))) {
						do {
							short index = indices[slot];
							if ((index != -1)
									&& ((byte) (dict[index * 6] & 0xC0) == keyBytes[1])
									&& (dict[index * 6 + 1] == keyBytes[0])) {
								byte[] entry = {
										dict[((start + step) * 6 + 3)],
										dict[((start + step) * 6 + 4)],
										dict[((start + step) * 6 + 5)],
										dict[(index * 6 + 3)],
										dict[(index * 6 + 4)],
										dict[(index * 6 + 5)] };
								results[found] = new String(entry);
								found++;
							}
							slot++;
						} while (slot < 3);
					}
					// Same last record as byte offset 43530 in the other scans.
					if (start + step == 7255) {
						break;
					}
					if (found >= 349) {
						break;
					}
					step++;
				} while ((dict[((start + step) * 6)] & 0x20) != 0);
			}
		}
		return results;
	}

	/**
	 * Puts a random phrase match first in the one-code results. If neither lookup finds anything
	 * and skipFallback is false, the result of syllablePairCode is returned alone.
	 */
	public String[] lookupCandidatesWithRandom(int start, String code,
			String[] currentCandidates, boolean skipFallback) {

		String[] fallback = new String[850];
		String[] wordList = lookupPhraseCandidates(start, code,
				this.dictIndexBytes, this.codeBuffer);

		this.randomPhrase = null;
		if (wordList != null) {
			// With no phrases, count is 0, so the random index is 0, which holds null.
			// randomPhrase then becomes null.
			int count = 0;
			while (wordList[count] != null) {
				count++;
			}
			// pick one of the phrase candidates at random
			this.randomPhrase = wordList[(int) (Math.random() * count)];
		}

		String[] results = lookupOneCodeCandidates(start, code,
				this.dictIndexBytes);
		if ((this.randomPhrase != null) && (results != null)) {

			// Removes the chosen phrase from the list before it is written to index 0.
			int index = 0;
			boolean shifted = false;
			int lastItem = 0;
			do {
				String entry = results[index];
				if (this.randomPhrase
						.equals(results[index])) {
					results[index] = results[(index + 1)];
					shifted = true;
					lastItem = index;
					index++;
				} else {
					if (!shifted)
						lastItem = index;
					else
						lastItem++;
					results[lastItem] = entry;
				}
				index++;
			} while (results[index] != null);
			if (shifted) {
				results[lastItem] = results[(index - 1)];
				results[(index - 1)] = null;
			}

			shiftCandidatesRight(results);

			results[0] = this.randomPhrase;
		} else if ((this.randomPhrase != null) && (results == null)) {
			// Without one-code results, the chosen phrase alone forms the list.
			fallback[0] = this.randomPhrase;
			results = fallback;
		} else if ((this.randomPhrase == null) && (results == null)
				&& (!skipFallback)) {
			fallback[0] = syllablePairCode(start,
					code, this.dictIndexBytes);
			results = fallback;
		}
		return results;
	}

	/**
	 * Collects, per group, the first word whose key matches the first byte of previous[0]. Returns
	 * null when previous is null or no later match is found.
	 */
	public String[] lookupSuffixCandidates(int start,
			String[] previous, byte[] codeBytes) {
		int step = 0;
		int laterCount = 0;
		int earlyCount = 0;
		String[] laterMatches = new String[250];
		String[] earlyMatches = new String[250];
		String[] results = null;
		if (previous == null) {
			results = null;
		} else {
			byte[] keyBytes = previous[0].getBytes();
			// Low 5 bits of the first byte moved to the top, compared with the top five bits of
			// record byte 1. Example: 0x61 gives 0x01, then 0x08.
			keyBytes[0] = ((byte) (keyBytes[0] & 0x1f));
			keyBytes[0] = ((byte) (keyBytes[0] << 3));
			byte[] dict = this.wordDictionary.getDictionaryBytes();
			if (start != -2) {
				do {
					byte[] table = null;
					int tableBits = 0xC0 & dict[(start
							+ step)
							* 6 + 2];
					if (tableBits == 128) {
						table = this.wordLibrary1.getData();
					} else if (tableBits == 64) {
						table = this.wordLibrary2.getData();
					} else if (tableBits == 0) {
						table = this.wordLibrary3.getData();
					} else {
						table = this.wordLibrary4.getData();
					}
					short offset = this.wordTable.getWordOffset((short) (start
							+ step), this.codeTable);
					int pos = 0;
					if (offset != -1) {
						do {
							int prefixBits = 0;
							short num = (short) (0x0 | table[(offset * 2 + pos)]);
							if (num < 0) {
								num = (short) (num + 256);
							}
							num = (short) (num | (table[(offset * 2 + pos + 1)] & 0x1F) << 8);
							prefixBits = (byte) (dict[(num * 6 + 1)] & 0xf8);
							if (prefixBits == keyBytes[0]) {
								byte[] entry = {
										dict[((start + step) * 6 + 3)],
										dict[((start + step) * 6 + 4)],
										dict[((start + step) * 6 + 5)],
										dict[(num * 6 + 3)],
										dict[(num * 6 + 4)],
										dict[(num * 6 + 5)] };
								// matches among the first entries are kept apart
								if ((laterCount >= 250) || (pos <= 6)) {
									// Matches among a group's first four entries (pos 0 to 6) go
									// to earlyMatches while laterMatches has room. Once 250 later
									// matches are held, nothing more is stored.
									if (laterCount < 250 && earlyCount < 250) {
										if (pos <= 6) {
											earlyMatches[earlyCount] = new String(
													entry);
											earlyCount++;
										}
									}
									break;
								}
								laterMatches[laterCount] = new String(entry);
								laterCount++;
								break;
							}
							pos += 2;
						} while ((table[(offset * 2 + pos + 1)] & 0x80) != 0);
					}
					if ((start + step) * 6 == 43530) {
						break;
					}
					step++;
				} while ((dict[((start + step) * 6)] & 0x20) != 0);

			}

			// Null when there are neither later nor early matches.
			if (laterCount + earlyCount == 0) {
				results = null;
			} else if (earlyMatches[0] != null) {
				results = mergeCandidates(laterMatches, earlyMatches);
			} else {
				results = laterMatches;
			}
		}
		return results;
	}

	/**
	 * Two-syllable lookup that keeps only pairs whose second character's link matches
	 * previousPinyin. Returns null without a previous syllable, without indexes, or on the pinyin
	 * keyboard.
	 */
	public String[] lookupPinyinCandidates(StringBuilder codes,
			String previousPinyin, byte[] pyHighBuffer) {
		String[] candidates = new String[250];
		String[] nearCandidates = new String[250];
		int[] indexes = pinyinTable.lookupIndexes(codes);
		Keyboard keyboard = keyboardView.getKeyboard();
		String[] result;
		if (indexes != null && keyboard != shengziKeyboard) {
			if (previousPinyin != null) {
				// pack the previous syllable into the code layout of the dictionary entries
				byte[] previousCode = previousPinyin.getBytes();
				// previousPinyin needs at least two bytes. For "ba", 0x62<<3 keeps 0x10 and 'a'
				// adds (1>>2)=0, giving 0x10; byte 1 becomes 0x61<<6 = 0x40, matched against the
				// entry's top two bits.
				previousCode[0] <<= 3;
				previousCode[0] = (byte) ((byte) ((byte) (previousCode[1] & 0x1f) >> 2) | previousCode[0]);
				previousCode[1] <<= 6;
				byte[] initial = {(byte) codes.charAt(0)};
				initial[0] &= 0x1f;
				initial[0] <<= 3;
				// The first letter's low five bits shifted by three: 'z' gives 26<<3 = 208 = -48,
				// 'c' gives 24 and 's' gives 152 = -104, each replacing the index list with a
				// fixed one.
				if (initial[0] == -48) {
					indexes = PinyinTable.syllableStartsZ;
				} else if (initial[0] == 24) {
					indexes = PinyinTable.syllableStartsC;
				} else if (initial[0] == -104) {
					indexes = PinyinTable.syllableStartsS;
				}
				byte[] dictionary = wordDictionary.getDictionaryBytes();
				int count = 0;
				int nearCount = 0;
				for (int n = 0; n < indexes.length; n++) {
					int step = 0;
					if (indexes[n] != 65535) {
						// Entries are 6 bytes. Bit 0x20 of byte 0 means the next entry belongs to
						// the same run, so step walks forward until it is clear.
						do {
							// the top two bits of the entry select the link table
							int table = dictionary[(indexes[n] + step) * 6 + 2] & 0xc0;
							byte[] links;
							if (table == 128) {
								links = wordLibrary1.getData();
							} else if (table == 64) {
								links = wordLibrary2.getData();
							} else if (table == 0) {
								links = wordLibrary3.getData();
							} else {
								links = wordLibrary4.getData();
							}
							short wordIndex = (short) (indexes[n] + step);
							short offset = wordTable.getWordOffset(wordIndex, codeTable);
							int pos = 0;
							if (offset != -1) {
								do {
									// A link is the low byte read unsigned plus the low five bits
									// of the next byte as the high part, so at most 8191. Bytes
									// 0x34,0x82 give 0x234 = 564, and bit 0x80 of the second byte
									// says another link follows.
									short linked = (short) ((short) (links[offset * 2 + pos] < 0 ? links[offset * 2 + pos] + 256
											: (int) links[offset * 2 + pos]) | (links[offset * 2 + pos + 1] & 0x1f) << 8);
									if ((byte) (dictionary[linked * 6] & 0xc0) == previousCode[1]
											&& dictionary[linked * 6 + 1] == previousCode[0]) {
										byte[] word = {dictionary[(indexes[n] + step) * 6 + 3],
												dictionary[(indexes[n] + step) * 6 + 4],
												dictionary[(indexes[n] + step) * 6 + 5], dictionary[linked * 6 + 3],
												dictionary[linked * 6 + 4], dictionary[linked * 6 + 5]};
										// Links at pos 0 to 6, the first four, go to nearCandidates,
										// later ones to candidates. Only the first match per entry
										// is kept.
										if (count < 250 && pos > 6) {
											candidates[count] = new String(word);
											count++;
											break;
										}
										if (nearCount < 250 && pos <= 6) {
											nearCandidates[nearCount] = new String(word);
											nearCount++;
										}
										break;
									}
									pos += 2;
								} while ((links[offset * 2 + pos + 1] & 0x80) != 0);
							}
							// entry 7255 ends the chain scan
							if ((indexes[n] + step) * 6 == 43530) {
								break;
							}
							step++;
						} while ((dictionary[(indexes[n] + step) * 6] & 0x20) != 0);
					}
				}
				// The result is null only when no match was found at all; near matches, from the
				// first four links, go first.
				return count + nearCount == 0 ? null
						: nearCandidates[0] != null ? mergeCandidates(candidates, nearCandidates) : candidates;
			}
			result = null;
		} else {
			result = null;
		}
		return result;
	}

	/**
	 * Like lookupPinyinCandidates but filters on the second letter of the input; on the pinyin
	 * keyboard each word gets " " plus tone marks and pinyin for both characters.
	 */
	public String[] collectCandidates(StringBuilder codes,
			byte[] pyHighBuffer) {
		String[] candidates = new String[850];
		String[] nearCandidates = new String[850];
		String firstCode = null;
		String secondCode = null;
		String firstPinyin = null;
		String secondPinyin = null;
		char firstTone = '\0';
		char secondTone = '\0';
		int[] indexes = pinyinTable.lookupIndexes(codes);
		if (indexes != null) {
			Keyboard keyboard = this.keyboardView.getKeyboard();
			// The input must have at least two characters.
			byte[] initials = {(byte) codes.charAt(0), (byte) codes.charAt(1)};
			initials[0] &= 0x1f;
			initials[0] <<= 3;
			initials[1] &= 0x1f;
			initials[1] <<= 3;
			if (initials[0] == -48) {
				indexes = PinyinTable.syllableStartsZ;
			} else if (initials[0] == 24) {
				indexes = PinyinTable.syllableStartsC;
			} else if (initials[0] == -104) {
				indexes = PinyinTable.syllableStartsS;
			}
			byte[] dictionary = wordDictionary.getDictionaryBytes();
			int count = 0;
			int nearCount = 0;
			for (int n = 0; n < indexes.length; n++) {
				int step = 0;
				if (indexes[n] != 65535) {
					do {
						// the top two bits of the entry select the link table
						int table = dictionary[(indexes[n] + step) * 6 + 2] & 0xc0;
						byte[] links;
						if (table == 128) {
							links = wordLibrary1.getData();
						} else if (table == 64) {
							links = wordLibrary2.getData();
						} else if (table == 0) {
							links = wordLibrary3.getData();
						} else {
							links = wordLibrary4.getData();
						}
						short wordIndex = (short) (indexes[n] + step);
						short offset = wordTable.getWordOffset(wordIndex, codeTable);
						int pos = 0;
						if (offset != -1) {
							do {
								short linked = (short) ((short) (links[offset * 2 + pos] < 0 ? links[offset * 2 + pos] + 256
										: (int) links[offset * 2 + pos]) | (links[offset * 2 + pos + 1] & 0x1f) << 8);
								// These three initials are folded onto the same three values the
								// input initials are compared against.
								byte linkedInitial = (byte) (dictionary[linked * 6 + 1] & 0xf8);
								if (linkedInitial == -88) {
									linkedInitial = -48;
								} else if (linkedInitial == 72) {
									linkedInitial = 24;
								} else if (linkedInitial == -80) {
									linkedInitial = -104;
								}
								if (linkedInitial == initials[1]) {
									byte[] word = {dictionary[(indexes[n] + step) * 6 + 3],
											dictionary[(indexes[n] + step) * 6 + 4],
											dictionary[(indexes[n] + step) * 6 + 5], dictionary[linked * 6 + 3],
											dictionary[linked * 6 + 4], dictionary[linked * 6 + 5]};
									if (keyboard == shengziKeyboard) {
										// rebuild the pinyin and tone mark of the first character
										byte[] character = {word[0], word[1], word[2]};
										String firstChar = new String(character);
										byte[] code = new byte[2];
										code[0] = dictionary[(indexes[n] + step) * 6 + 1];
										// Byte 1's top five bits give the first letter, its low
										// three bits and byte 0's top two the second. Bytes 0x12
										// and 0x40 give 'b' and 8|1 = 9, so 0x69 'i', "bi". Zero
										// bits give '@'.
										byte low = (byte) ((byte) (code[0] & 7) << 2);
										code[0] >>= 3;
										code[0] &= 0x1f;
										code[0] |= 0x60;
										code[1] = dictionary[(indexes[n] + step) * 6];
										code[1] >>= 6;
										code[1] &= 3;
										code[1] = (byte) (low | code[1]);
										byte finalBits = code[1];
										code[1] = (byte) ((code[1] == 0 ? 64 : 96) | finalBits);
										byte tone = (byte) ((byte) (dictionary[(indexes[n] + step) * 6 + 2] >> 6) & 3);
										// Tone 0 gives '|', 2 gives '`', 1 gives '-' and 3 gives
										// '/'.
										firstTone = (char) (tone == 0 ? (byte) 124 : tone == 2 ? (byte) 96 : (byte) (tone | 0x2c));
										firstCode = new String(code);
										firstPinyin = wordDictionary.lookupPinyin(firstCode);
										// characters read as "er"
										if (firstChar.equals("\u513f") || firstChar.equals("\u5c14") || firstChar.equals("\u8033")
												|| firstChar.equals("\u4e8c") || firstChar.equals("\u800c")) {
											firstPinyin = "er";
										}
										// same for the second character
										character[0] = word[3];
										character[1] = word[4];
										character[2] = word[5];
										String secondChar = new String(character);
										byte[] code2 = new byte[2];
										code2[0] = dictionary[linked * 6 + 1];
										byte low2 = (byte) ((byte) (code2[0] & 7) << 2);
										code2[0] >>= 3;
										code2[0] &= 0x1f;
										code2[0] |= 0x60;
										code2[1] = dictionary[linked * 6];
										code2[1] >>= 6;
										code2[1] &= 3;
										code2[1] = (byte) (low2 | code2[1]);
										byte finalBits2 = code2[1];
										code2[1] = (byte) ((code2[1] == 0 ? 64 : 96) | finalBits2);
										byte tone2 = (byte) ((byte) (dictionary[linked * 6 + 2] >> 6) & 3);
										secondTone = (char) (tone2 == 0 ? (byte) 124 : tone2 == 2 ? (byte) 96 : (byte) (tone2 | 0x2c));
										secondCode = new String(code2);
										secondPinyin = wordDictionary.lookupPinyin(secondCode);
										if (secondChar.equals("\u513f") || secondChar.equals("\u5c14") || secondChar.equals("\u8033")
												|| secondChar.equals("\u4e8c") || secondChar.equals("\u800c")) {
											secondPinyin = "er";
										}
									}
									// These stay set from earlier entries, so a later word can
									// carry pinyin built for another one.
									if (count < 850 && pos > 6) {
										if (firstPinyin != null && firstCode != null && secondPinyin != null && secondCode != null) {
											candidates[count] = new StringBuilder(String.valueOf(new String(word))).append(" ")
													.append(firstTone).append(firstPinyin).append(secondTone).append(secondPinyin)
													.toString();
										} else {
											candidates[count] = new String(word);
										}
										count++;
									} else if (nearCount < 850 && pos <= 6) {
										if (firstPinyin != null && firstCode != null && secondPinyin != null && secondCode != null) {
											nearCandidates[nearCount] = new StringBuilder(String.valueOf(new String(word)))
													.append(" ").append(firstTone).append(firstPinyin).append(secondTone)
													.append(secondPinyin).toString();
										} else {
											nearCandidates[nearCount] = new String(word);
										}
										nearCount++;
									}
								}
								pos += 2;
							} while ((links[offset * 2 + pos + 1] & 0x80) != 0);
						}
						// entry 7255 ends the chain scan
						if ((indexes[n] + step) * 6 == 43530) {
							break;
						}
						step++;
					} while ((dictionary[(indexes[n] + step) * 6] & 0x20) != 0);
				}
			}
			return count + nearCount == 0 ? null
					: nearCandidates[0] != null ? mergeCandidates(candidates, nearCandidates) : candidates;
		}
		return null;
	}

	/**
	 * Reads the characters on one link chain of entry entryIndex starting at offset chainOffset.
	 * The value -1 means no chain and returns null.
	 */
	public String[] readChainWords(short entryIndex, short chainOffset,
			byte[] indexBytes) {
		String[] result = null;
		String[] words = new String[250];
		if (chainOffset != -1) {
			byte[] dictionary = wordDictionary.getDictionaryBytes();
			// the top two bits of the entry select the link table
			int table = dictionary[entryIndex * 6 + 2] & 0xc0;
			byte[] links;
			if (table == 128) {
				links = wordLibrary1.getData();
			} else if (table == 64) {
				links = wordLibrary2.getData();
			} else if (table == 0) {
				links = wordLibrary3.getData();
			} else {
				links = wordLibrary4.getData();
			}
			int pos = 0;
			int count = 0;
			int more;
			do {
				short linked = (short) ((short) (links[chainOffset * 2 + pos] < 0 ? links[chainOffset * 2 + pos] + 256
						: (int) links[chainOffset * 2 + pos]) | (links[chainOffset * 2 + pos + 1] & 0x1f) << 8);
				byte[] character = {dictionary[linked * 6 + 3], dictionary[linked * 6 + 4], dictionary[linked * 6 + 5]};
				words[count] = new String(character);
				count++;
				pos += 2;
				// Stops at 25 characters even though the array holds 250.
				more = links[chainOffset * 2 + pos + 1] & 0x80;
			} while (count < 25 && more != 0);
			return count == 0 ? null : words;
		}
		return result;
	}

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
        if (keyboard == dchineseKeyboard || keyboard == chineseKeyboard || keyboard == chPhoneKeyboard
                || keyboard == shengziKeyboard || keyboard == ssChPhoneKeyboard || keyboard == zzChPhoneKeyboard
                || keyboard == llChPhoneKeyboard || keyboard == aaChPhoneKeyboard || iiChPhoneKeyboard == keyboard
                || keyboard == eeChPhoneKeyboard || keyboard == vvChPhoneKeyboard || keyboard == ooChPhoneKeyboard
                || lnymchineseKeyboard == keyboard || keyboard == bmpymchineseKeyboard
                || keyboard == dtymchineseKeyboard || keyboard == jqyxymchineseKeyboard || keyboard == ymchineseKeyboard) {
            if (composing.length() == 1) {
                // A single letter restarts the phrase chain, so the next syllable is read from
                // offset 0.
                firstSyllableEnd = 0;
                // A single initial: the pinyin keyboard shows its own table, the others the initial's table
                switch (composing.charAt(0)) {
                    case 'b':
                        if (keyboard != shengziKeyboard) {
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
                        if (keyboard != shengziKeyboard) {
                            candidates = PinyinTable.initialsC;
                            initials = PinyinTable.initialsC;
                            break;
                        }
                        candidates = PinyinTable.pinyinC;
                        break;
                    case 'd':
                        if (keyboard != shengziKeyboard) {
                            candidates = PinyinTable.initialsD;
                            initials = PinyinTable.initialsD;
                            break;
                        }
                        candidates = PinyinTable.pinyinD;
                        break;
                    case 'f':
                        if (keyboard != shengziKeyboard) {
                            candidates = PinyinTable.initialsF;
                            initials = PinyinTable.initialsF;
                            break;
                        }
                        candidates = PinyinTable.pinyinF;
                        break;
                    case 'g':
                        if (keyboard != shengziKeyboard) {
                            candidates = PinyinTable.initialsG;
                            initials = PinyinTable.initialsG;
                            break;
                        }
                        candidates = PinyinTable.pinyinG;
                        break;
                    case 'h':
                        if (keyboard != shengziKeyboard) {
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
                        if (keyboard == shengziKeyboard) {
                            candidates = PinyinTable.pinyinI;
                        }
                        break;
                    case 'j':
                        if (keyboard != shengziKeyboard) {
                            candidates = PinyinTable.initialsJ;
                            initials = PinyinTable.initialsJ;
                            break;
                        }
                        candidates = PinyinTable.pinyinJ;
                        break;
                    case 'k':
                        if (keyboard != shengziKeyboard) {
                            candidates = PinyinTable.initialsK;
                            initials = PinyinTable.initialsK;
                            break;
                        }
                        candidates = PinyinTable.pinyinK;
                        break;
                    case 'l':
                        if (keyboard != shengziKeyboard) {
                            candidates = PinyinTable.initialsL;
                            initials = PinyinTable.initialsL;
                            break;
                        }
                        candidates = PinyinTable.pinyinL;
                        break;
                    case 'm':
                        if (keyboard != shengziKeyboard) {
                            candidates = PinyinTable.initialsM;
                            initials = PinyinTable.initialsM;
                            break;
                        }
                        candidates = PinyinTable.pinyinM;
                        break;
                    case 'n':
                        if (keyboard != shengziKeyboard) {
                            candidates = PinyinTable.initialsN;
                            initials = PinyinTable.initialsN;
                            break;
                        }
                        candidates = PinyinTable.pinyinN;
                        break;
                    case 'p':
                        if (keyboard != shengziKeyboard) {
                            candidates = PinyinTable.initialsP;
                            initials = PinyinTable.initialsP;
                            break;
                        }
                        candidates = PinyinTable.pinyinP;
                        break;
                    case 'q':
                        if (keyboard != shengziKeyboard) {
                            candidates = PinyinTable.initialsQ;
                            initials = PinyinTable.initialsQ;
                            break;
                        }
                        candidates = PinyinTable.pinyinQ;
                        break;
                    case 'r':
                        if (keyboard != shengziKeyboard) {
                            candidates = PinyinTable.initialsR;
                            initials = PinyinTable.initialsR;
                            break;
                        }
                        candidates = PinyinTable.pinyinR;
                        break;
                    case 's':
                        if (keyboard != shengziKeyboard) {
                            candidates = PinyinTable.initialsS;
                            initials = PinyinTable.initialsS;
                            break;
                        }
                        candidates = PinyinTable.pinyinS;
                        break;
                    case 't':
                        if (keyboard != shengziKeyboard) {
                            candidates = PinyinTable.initialsT;
                            initials = PinyinTable.initialsT;
                            break;
                        }
                        candidates = PinyinTable.pinyinT;
                        break;
                    case 'u':
                        if (keyboard == shengziKeyboard) {
                            candidates = PinyinTable.pinyinU;
                        }
                        break;
                    case 'v':
                        if (keyboard == shengziKeyboard) {
                            candidates = PinyinTable.pinyinV;
                        }
                        break;
                    case 'w':
                        if (keyboard != shengziKeyboard) {
                            candidates = PinyinTable.initialsW;
                            initials = PinyinTable.initialsW;
                            break;
                        }
                        candidates = PinyinTable.pinyinW;
                        break;
                    case 'x':
                        if (keyboard != shengziKeyboard) {
                            candidates = PinyinTable.initialsX;
                            initials = PinyinTable.initialsX;
                            break;
                        }
                        candidates = PinyinTable.pinyinX;
                        break;
                    case 'y':
                        if (keyboard != shengziKeyboard) {
                            candidates = PinyinTable.initialsY;
                            initials = PinyinTable.initialsY;
                            break;
                        }
                        candidates = PinyinTable.pinyinY;
                        break;
                    case 'z':
                        if (keyboard != shengziKeyboard) {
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
                        if (keyboard != shengziKeyboard) {
                            int primaryKeyCode = pinyinTable.codeOf(composing);
                            int startKey = pinyinTable.codeInUfTable1(composing);
                            int openKey = pinyinTable.codeInUfTable2(composing);
                            // -3 and -1 both mean no open key, and -1 means no start key.
                            // A syllable without rare characters starts from an empty base.
                            if (openKey != -3 && openKey != -1) {
                                baseCandidates = ufTable2Dictionary.readWords(openKey, dictIndexBytes);
                            } else if (primaryKeyCode != -1 || startKey != -1) {
                                baseCandidates = null;
                            }
                            if (startKey != -1) {
                                baseCandidates = ufTable1Dictionary.readWords(startKey, dictIndexBytes, baseCandidates);
                            }
                            if (primaryKeyCode != -1) {
                                // On the other keyboards, a whole-text match for a, e or o records
                                // where the syllable ends, so the following letters extend a
                                // phrase from it.
                                firstSyllableCode = primaryKeyCode;
                                firstSyllableEnd = composing.length();
                                syllableWordCount = wordDictionary.countEntries(primaryKeyCode, dictIndexBytes);
                                candidates = wordDictionary.collectWords(primaryKeyCode, dictIndexBytes, baseCandidates);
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
                            if (keyboard == shengziKeyboard) {
                                candidates = collectCandidates(composing, dictIndexBytes);
                                candidateSelection = -1;
                                break;
                            }
                            candidates = PinyinTable.initialsCh;
                            candidateSelection = 0;
                            break;
                        case 's':
                            if (keyboard == shengziKeyboard) {
                                candidates = collectCandidates(composing, dictIndexBytes);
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
                            if (keyboard == shengziKeyboard) {
                                candidates = collectCandidates(composing, dictIndexBytes);
                                candidateSelection = -1;
                                break;
                            }
                            candidates = PinyinTable.initialsZh;
                            candidateSelection = 0;
                            break;
                        default:
                            candidates = collectCandidates(composing, dictIndexBytes);
                            candidateSelection = -1;
                            break;
                    }
                } else {
                    int primaryKeyCode = pinyinTable.codeOf(composing);
                    int startKey = pinyinTable.codeInUfTable1(composing);
                    int openKey = pinyinTable.codeInUfTable2(composing);
                    // A syllable without rare characters starts from an empty base; other text
                    // keeps the base of the syllable that the phrase chain starts from.
                    if (openKey != -3 && openKey != -1) {
                        baseCandidates = ufTable2Dictionary.readWords(openKey, dictIndexBytes);
                    } else if (primaryKeyCode != -1 || startKey != -1) {
                        baseCandidates = null;
                    }
                    if (startKey != -1) {
                        baseCandidates = ufTable1Dictionary.readWords(startKey, dictIndexBytes, baseCandidates);
                    }
                    if (primaryKeyCode == -1) {
                        keyboard = keyboardView.getKeyboard();
                        String finalSyllable = pinyinTable.syllableAt(composing, 1);
                        // Text starting with u, a, e or o never takes the first-letter-plus-final
                        // lookup. A leading u selects the symbol tables below.
                        if (composing.charAt(0) != 'u' && composing.charAt(0) != 'a' && composing.charAt(0) != 'e'
                                && composing.charAt(0) != 'o' && finalSyllable != null) {
                            candidates = lookupPinyinCandidates(composing, finalSyllable, dictIndexBytes);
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
                                    candidates = collectCandidates(composing, dictIndexBytes);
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
                                baseCandidates = ufTable2Dictionary.readCharsByCode(composing, dictIndexBytes);
                                baseCandidates = ufTable1Dictionary.readCharsByCode(composing, dictIndexBytes, baseCandidates);
                                candidates = wordDictionary.buildCandidates(composing, dictIndexBytes, baseCandidates);
                            } else if (composing.charAt(0) == 'u' && composing.charAt(1) == 'h') {
                                baseCandidates = ufTable2Dictionary.readCharsByCode(composing, dictIndexBytes);
                                baseCandidates = ufTable1Dictionary.readCharsByCode(composing, dictIndexBytes, baseCandidates);
                                candidates = wordDictionary.buildCandidates(composing, dictIndexBytes, baseCandidates);
                            } else if (composing.charAt(0) == 'u' && composing.charAt(1) == 's' && composing.charAt(2) != 'u') {
                                baseCandidates = ufTable2Dictionary.readCharsByCode(composing, dictIndexBytes);
                                baseCandidates = ufTable1Dictionary.readCharsByCode(composing, dictIndexBytes, baseCandidates);
                                candidates = wordDictionary.buildCandidates(composing, dictIndexBytes, baseCandidates);
                            } else if (composing.charAt(0) == 'u' && composing.charAt(1) == 'p') {
                                baseCandidates = ufTable2Dictionary.readCharsByCode(composing, dictIndexBytes);
                                baseCandidates = ufTable1Dictionary.readCharsByCode(composing, dictIndexBytes, baseCandidates);
                                candidates = wordDictionary.buildCandidates(composing, dictIndexBytes, baseCandidates);
                            } else if (composing.charAt(1) >= 'a' && composing.charAt(1) <= 'z' && composing.charAt(2) >= 'a'
                                    && composing.charAt(2) <= 'z') {
                                candidates = lookupCandidates(composing, dictIndexBytes);
                            }
                        } else if (composing.length() == 4 && composing.charAt(1) >= 'a' && composing.charAt(1) <= 'z'
                                && composing.charAt(2) >= 'a' && composing.charAt(2) <= 'z'
                                && composing.charAt(3) >= 'a' && composing.charAt(3) <= 'z') {
                            candidates = getCandidates(composing, dictIndexBytes);
                        }
                    }
                    // On keyboards other than pinyin, a whole-text syllable is looked up directly
                    // and commitLength covers the whole text. On the pinyin keyboard, the syllable
                    // is only recorded below.
                    if (primaryKeyCode != -1 && keyboard != shengziKeyboard) {
                        syllableWordCount = wordDictionary.countEntries(primaryKeyCode, dictIndexBytes);
                        candidates = wordDictionary.collectWords(primaryKeyCode, dictIndexBytes, baseCandidates);
                        this.candidates = candidates;
                        commitLength = composing.length();
                    } else if (firstSyllableCode != -1 && composing.length() > firstSyllableEnd && keyboard != shengziKeyboard) {
                        // Build a phrase syllable by syllable on top of the first recognised syllable
                        short firstIndex = (short) firstSyllableCode;
                        String nextSyllable = pinyinTable.syllableAt(composing, firstSyllableEnd);
                        // Exactly one letter past the last syllable that does not form a syllable
                        // itself is treated as a final, and phrases are looked up from it.
                        if (nextSyllable == null && composing.length() == firstSyllableEnd + 1) {
                            String[] finals = pinyinTable.initialAt(composing, firstSyllableEnd);
                            // Sets firstSyllableCode to 0 only when composing contains none of a, e,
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
                                            firstSyllableCode = 0;
                                        }
                                        break;
                                }
                            }
                            // Lookup by finals is skipped when the loop above zeroed
                            // firstSyllableCode, and also for the indexes 1218 and 3892.
                            if (firstSyllableCode != 0 && firstSyllableCode != 1218 && firstSyllableCode != 3892) {
                                candidates = lookupSuffixCandidates(firstIndex, finals, dictIndexBytes);
                            }
                            // commitLength stays at the first syllable's end, so only that part is
                            // committed with a final-based phrase.
                            if (candidates != null) {
                                candidateSelection = -1;
                                commitLength = firstSyllableEnd;
                            }
                        } else if (firstSyllableEnd >= 1 && nextSyllable != null) {
                            secondSyllable = nextSyllable;
                            secondSyllableEnd = composing.length();
                            // this.candidates is replaced by the two-syllable phrases, and the
                            // filtered copy is what gets shown.
                            this.candidates = lookupCandidatesWithRandom(firstIndex, secondSyllable, this.candidates, false);
                            candidateSelection = 0;
                            // commitLength is 0 while appendCandidates runs, and is set to
                            // firstSyllableEnd only afterwards. Keep this order.
                            commitLength = 0;
                            candidates = appendCandidates(this.candidates);
                            commitLength = firstSyllableEnd;
                            thirdSyllableEnd = 0;
                        } else if (secondSyllableEnd > 2 && secondSyllable != null && composing.length() > secondSyllableEnd) {
                            latestSyllable = pinyinTable.syllableAt(composing, secondSyllableEnd);
                            if (latestSyllable != null) {
                                thirdSyllable = latestSyllable;
                                thirdSyllableEnd = composing.length();
                                this.candidates = lookupTwoCodeCandidates(firstIndex, secondSyllable, thirdSyllable, dictIndexBytes, false);
                                commitLength = 0;
                                fullCandidates = lookupCandidatesWithRandom(firstIndex, secondSyllable, fullCandidates, false);
                                candidates = appendCandidates(fullCandidates);
                                // On levels three and four, the longest phrase goes first. After
                                // shiftCandidatesRight, slot 0 takes the first entry of the three- or
                                // four-syllable list, ahead of the filtered two-syllable list.
                                if (this.candidates != null && candidates != null) {
                                    shiftCandidatesRight(candidates);
                                    candidates[0] = this.candidates[0];
                                }
                                commitLength = secondSyllableEnd;
                            } else if (thirdSyllableEnd > 3 && thirdSyllable != null && composing.length() > thirdSyllableEnd) {
                                latestSyllable = pinyinTable.syllableAt(composing, thirdSyllableEnd);
                                if (latestSyllable != null) {
                                    fourthSyllable = latestSyllable;
                                    fourthSyllableEnd = composing.length();
                                    this.candidates = lookupThreeCodeCandidates(firstIndex, secondSyllable, thirdSyllable, fourthSyllable, dictIndexBytes, false);
                                    commitLength = 0;
                                    fullCandidates = lookupCandidatesWithRandom(firstIndex, secondSyllable, fullCandidates, false);
                                    candidates = appendCandidates(fullCandidates);
                                    if (this.candidates != null && candidates != null) {
                                        shiftCandidatesRight(candidates);
                                        candidates[0] = this.candidates[0];
                                    }
                                    commitLength = secondSyllableEnd;
                                } else if (fourthSyllableEnd > 4 && fourthSyllable != null && composing.length() > fourthSyllableEnd) {
                                    latestSyllable = pinyinTable.syllableAt(composing, fourthSyllableEnd);
                                    if (latestSyllable != null) {
                                        fifthSyllableEnd = composing.length();
                                        fifthSyllable = latestSyllable;
                                        String phrase = composeWithSyllablesByCode(firstIndex, secondSyllable, thirdSyllable, fourthSyllable, latestSyllable, dictIndexBytes, codeBuffer);
                                        commitLength = 0;
                                        fullCandidates = lookupCandidatesWithRandom(firstIndex, secondSyllable, fullCandidates, false);
                                        candidates = appendCandidates(fullCandidates);
                                        // Levels five to eight only promote their phrase when the
                                        // remembered first entry has at least three characters and
                                        // lastCommitLength is 0. Otherwise the two-syllable list
                                        // is shown as filtered. A null phrase leaves the existing
                                        // first entry in place.
                                        if (finalCandidates != null && finalCandidates[0] != null && finalCandidates[0].length() >= 3
                                                && candidates != null && lastCommitLength == 0) {
                                            shiftCandidatesRight(candidates);
                                            if (phrase != null) {
                                                // finalCandidates is the same array object as
                                                // this.candidates from the last call, so this write
                                                // also changes this.candidates[0]. Levels five to
                                                // eight never reassign this.candidates, so the
                                                // four-syllable list from lookupThreeCodeCandidates keeps
                                                // receiving the longer phrase in its first slot.
                                                finalCandidates[0] = phrase;
                                            }
                                            candidates[0] = finalCandidates[0];
                                        }
                                        commitLength = secondSyllableEnd;
                                    } else if (fifthSyllableEnd > 5 && fifthSyllable != null && composing.length() > fifthSyllableEnd) {
                                        sixthSyllable = pinyinTable.syllableAt(composing, fifthSyllableEnd);
                                        if (sixthSyllable != null) {
                                            sixthSyllableEnd = composing.length();
                                            // sixthSyllableCopy keeps the sixth syllable,
                                            // seventhSyllableCopy the seventh and eighthSyllable the
                                            // eighth. fifthSyllable keeps the fifth, fourthSyllable the
                                            // fourth, thirdSyllable the third and secondSyllable
                                            // the second.
                                            sixthSyllableCopy = sixthSyllable;
                                            String phrase = composeWithFallback(firstIndex, secondSyllable, thirdSyllable, fourthSyllable, fifthSyllable, sixthSyllable, dictIndexBytes, codeBuffer);
                                            commitLength = 0;
                                            fullCandidates = lookupCandidatesWithRandom(firstIndex, secondSyllable, fullCandidates, false);
                                            candidates = appendCandidates(fullCandidates);
                                            if (finalCandidates != null && finalCandidates[0] != null && finalCandidates[0].length() >= 3
                                                    && candidates != null && lastCommitLength == 0) {
                                                shiftCandidatesRight(candidates);
                                                if (phrase != null) {
                                                    finalCandidates[0] = phrase;
                                                }
                                                candidates[0] = finalCandidates[0];
                                            }
                                            commitLength = secondSyllableEnd;
                                        } else if (sixthSyllableEnd > 6 && sixthSyllableCopy != null && composing.length() > sixthSyllableEnd) {
                                            seventhSyllable = pinyinTable.syllableAt(composing, sixthSyllableEnd);
                                            if (seventhSyllable != null) {
                                                seventhSyllableEnd = composing.length();
                                                sixthSyllable = sixthSyllableCopy;
                                                seventhSyllableCopy = seventhSyllable;
                                                String phrase = composeWithTables(firstIndex, secondSyllable, thirdSyllable, fourthSyllable, fifthSyllable, sixthSyllableCopy, seventhSyllable, dictIndexBytes, codeBuffer);
                                                commitLength = 0;
                                                fullCandidates = lookupCandidatesWithRandom(firstIndex, secondSyllable, fullCandidates, false);
                                                candidates = appendCandidates(fullCandidates);
                                                if (finalCandidates != null && finalCandidates[0] != null && finalCandidates[0].length() >= 3
                                                        && candidates != null && lastCommitLength == 0) {
                                                    shiftCandidatesRight(candidates);
                                                    if (phrase != null) {
                                                        finalCandidates[0] = phrase;
                                                    }
                                                    candidates[0] = finalCandidates[0];
                                                }
                                                commitLength = secondSyllableEnd;
                                            } else if (seventhSyllableEnd > 7 && seventhSyllableCopy != null && composing.length() > seventhSyllableEnd) {
                                                eighthSyllable = pinyinTable.syllableAt(composing, seventhSyllableEnd);
                                                if (eighthSyllable != null) {
                                                    eighthSyllableEnd = composing.length();
                                                    sixthSyllable = sixthSyllableCopy;
                                                    seventhSyllable = seventhSyllableCopy;
                                                    String phrase = lookupCandidateWithBytes(firstIndex, secondSyllable, thirdSyllable, fourthSyllable, fifthSyllable, sixthSyllableCopy, seventhSyllableCopy, eighthSyllable, dictIndexBytes, codeBuffer);
                                                    commitLength = 0;
                                                    fullCandidates = lookupCandidatesWithRandom(firstIndex, secondSyllable, fullCandidates, false);
                                                    candidates = appendCandidates(fullCandidates);
                                                    if (finalCandidates != null && finalCandidates[0] != null && finalCandidates[0].length() >= 3
                                                            && candidates != null && lastCommitLength == 0) {
                                                        shiftCandidatesRight(candidates);
                                                        if (phrase != null) {
                                                            finalCandidates[0] = phrase;
                                                        }
                                                        candidates[0] = finalCandidates[0];
                                                    }
                                                    commitLength = secondSyllableEnd;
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
                        firstSyllableCode = primaryKeyCode;
                        firstSyllableEnd = composing.length();
                        fifthSyllable = null;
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
        String[] initialMatches = new String[30];
        int matchCount = 0;
        int codeIndex = 0;
        do {
            // codeCandidates[0] must be non-null and the array must hold a null after its last
            // entry. The do-while reads index 0 before any check and stops only at a null. No more
            // than 30 entries may match, or initialMatches overflows.
            String pinyinSub = codeCandidates[codeIndex].substring(0, 1);
            if (initials != null) {
                // initials must hold at least 12 non-null entries. The inner loop does not stop at
                // the first match, so an initial listed twice would move the same candidate twice.
                for (int j = 0; j < 12; j++) {
                    if (initials[j].equals(pinyinSub)) {
                        initialMatches[matchCount] = codeCandidates[codeIndex];
                        matchCount++;
                        int from = codeIndex - 1;
                        // Shifts entries 0 to codeIndex-1 up by one slot, overwriting the match at
                        // codeIndex and leaving slot 0 duplicated. After the scan, the first
                        // matchCount slots take the matches. The result is a stable partition.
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
        if (initialMatches[0] != null) {
            for (int k = 0; k < matchCount; k++) {
                codeCandidates[k] = initialMatches[k];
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
            byte[] entries = wordDictionary.getDictionaryBytes();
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
            if (composing.length() == secondSyllableEnd - 1) {
                secondSyllableEnd = 0;
            }
            if (composing.length() == thirdSyllableEnd - 1) {
                thirdSyllableEnd = 0;
            }
            // Cutting into the first syllable drops its marks too, as a new composition has none.
            if (composing.length() == firstSyllableEnd - 1) {
                firstSyllableEnd = 0;
                commitLength = 0;
            }
            updateCandidates();
        } else if (length > 0) {
            composing.setLength(0);
            secondSyllableEnd = 0;
            thirdSyllableEnd = 0;
            commitLength = 0;
            // Committing an empty string replaces the one-character composing text, so it
            // disappears without inserting anything.
            getCurrentInputConnection().commitText("", 0);
            updateCandidates();
        } else {
            // With nothing composing, a KEYCODE_DEL press is sent to the editor.
            sendKeyCode(KeyEvent.KEYCODE_DEL);
        }
        // Uses the keyboard from before the edit. The letter-style keyboards return to
        // dchineseKeyboard with the apostrophe state cleared. The initial, phone, digit, accent
        // and email keyboards return to chPhoneKeyboard, and any other keyboard stays.
        if (ymchineseKeyboard != keyboard && dtymchineseKeyboard != keyboard && lnymchineseKeyboard != keyboard
                && bmpymchineseKeyboard != keyboard && jqyxymchineseKeyboard != keyboard) {
            if (ssChPhoneKeyboard == keyboard || zzChPhoneKeyboard == keyboard || llChPhoneKeyboard == keyboard
                    || aaChPhoneKeyboard == keyboard || eeChPhoneKeyboard == keyboard || keyboard == vvChPhoneKeyboard
                    || keyboard == ooChPhoneKeyboard || iiChPhoneKeyboard == keyboard) {
                keyboardView.setKeyboard(chPhoneKeyboard);
            }
        } else {
            keyboardView.setKeyboard(dchineseKeyboard);
            apostropheState = 0;
        }
        updateShiftState(getCurrentInputEditorInfo());
    }

	/**
	 * 提交所选的候选词。
	 * 
	 * @param index
	 *            由候选词提供的索引值。
	 */
	public void commitCandidate(int index) {
		String[] recentWords = new String[3];
		if (candidates != null && index >= 0 && index < candidates.length) {
			int hashCode = pinyinTable.codeOf(composing);
			Keyboard keyboard = keyboardView.getKeyboard();
			String selected;
			if (composing.length() == 2 && composing.charAt(0)=='u') {
				selected = candidates[index];
			} else if (composing.length() == 3 && composing.charAt(0)=='u' && composing.charAt(1)=='z'){
				selected = candidates[index];
			} else if (composing.length() == 3 && composing.charAt(0)=='u'){
				selected = candidates[index].substring(0, 1);
				String[] selectedSyllables = PinyinConverter.toPinyinSyllables(selected);
				String selectedEmotions = candidates[index].replaceAll("[\\u4E00-\\u9FA5]+", "");
				if (selectedSyllables != null) {
					for (int j = 0; j < selectedSyllables.length; j++) {
						selected += " " + selectedEmotions.charAt(0) + selectedSyllables[j];
					}
				} else {
					selected += " " + selectedEmotions;
				}
			} else if (composing.length()>=2 && composing.length()<=4 && keyboard==shengziKeyboard && hashCode==-1){
				String umlautPinyin = PinyinConverter.toPinyinUmlaut(candidates[index]);
				String plainPinyin = PinyinConverter.toPinyinPlain(candidates[index]);
				String[] candidateParts = new String[3];
				// The candidate is expected as "word pinyin" with one space; parts[1] mixes
				// letters with the separators ` - | /. For "-ni-hao", slot 2 becomes "--"
				// (separators only) and slot 1 becomes "nihao" (letters only).
				String[] parts = candidates[index].split(" ");
				candidateParts[0] = parts[0];
				candidateParts[2] = parts[1].replaceAll("[a-z]+", "");
				candidateParts[1] = parts[1].replaceAll("[- ` | /]+", "");
				selected = null;
				if (umlautPinyin != null) {
					// Both strings list the readings separated by commas in the same order, so
					// index j refers to the same reading in each; one is tone-marked, the other
					// uses tone digits.
					String[] umlautReadings = umlautPinyin.split(",");
					String[] plainReadings = plainPinyin.split(",");
					int lastMatch = 0;
					int j = 0;
					while (true) {
						if (j >= umlautReadings.length) {
							j = lastMatch;
							break;
						}
						// Drops the tone digits and ':' so the reading can be compared with the
						// bare letters typed.
						String bareReading = plainReadings[j].replaceAll("[\\d|:]+", "");
						// This only runs when there is more than one reading; a single reading
						// goes to the fallback below.
						if (umlautReadings.length > 1 && bareReading != null && candidateParts[1].equals(bareReading)) {
							// Splits the numbered reading into syllables at the tone digits, e.g.
							// "ni3hao3" gives ["ni", "hao"].
							String[] plainSyllables = plainReadings[j].replaceAll("[:]+", "").split("[1-5]+");
							for (int k=0; k<umlautReadings.length; k++) {
								// 去掉声调符号
								String unmarkedReading = umlautReadings[k].replaceAll("[\u0101|\u00e1|\u00e0|\u01ce]+", "a")
										.replaceAll("[\u0113|\u00e9|\u00e8|\u011b]+", "e")
										.replaceAll("[\u014d|\u00f3|\u00f2|\u01d2]+", "o")
										.replaceAll("[\u016b|\u00fa|\u00f9|\u01d4]+", "u")
										.replaceAll("[\u01d6|\u01d8|\u01dc|\u01da|\u00fc]+", "u")
										.replaceAll("[\u012b|\u00ed|\u00ec|\u01d0]+", "i");
								if (candidateParts[1].equals(unmarkedReading)) {
									String markedPinyin = null;
									int idx = 0;
									// Walks the syllables while each one starts where the previous
									// ended, prefixing every tone-marked slice with the separator
									// at the same position. For "--", ["ni","hao"] and "nǐhǎo"
									// this builds "-nǐ-hǎo". Each tone-marked vowel is one char,
									// so plain lengths index the marked reading.
									for (int syllableIndex=0; syllableIndex<plainSyllables.length && plainSyllables[syllableIndex].charAt(0) == unmarkedReading.charAt(idx); syllableIndex++) {
										if (candidateParts[2] != null) {
											markedPinyin = (markedPinyin==null ? String.valueOf(candidateParts[2].charAt(syllableIndex)) : markedPinyin + candidateParts[2].charAt(syllableIndex))
													+ umlautReadings[k].substring(idx, plainSyllables[syllableIndex].length()+idx);
										}
										idx += plainSyllables[syllableIndex].length();
										if(markedPinyin.equals("/y\u00edn/h\u00e1ng") && plainSyllables.length==2){
											selected = candidateParts[0]+" "+markedPinyin;
										}
									}
									// Accepts the rebuilt text only when the syllables covered
									// every typed letter.
									if (selected==null && idx==candidateParts[1].length()) {
										if (candidateParts[2]!=null && markedPinyin!=null) {
											selected = candidateParts[0]+" "+markedPinyin;
											// Once selected is set, the remaining readings in this
											// inner loop are skipped by the selected==null test.
											continue;
										}
										selected = candidateParts[0]+" "
												+ umlautReadings[candidateParts[1].equals("yinhang") ? j-2 : k];
									}
								} else if (candidateParts[1].equals(unmarkedReading)) {
									String markedPinyin = null;
									int idx = 0;
									for (int syllableIndex=0; syllableIndex<plainSyllables.length && plainSyllables[syllableIndex].charAt(0) == unmarkedReading.charAt(idx); idx += plainSyllables[syllableIndex].length(), syllableIndex++) {
										if (candidateParts[2] != null) {
											markedPinyin = (markedPinyin==null ? String.valueOf(candidateParts[2].charAt(syllableIndex)) : markedPinyin + candidateParts[2].charAt(syllableIndex))
													+ umlautReadings[k].substring(idx, plainSyllables[syllableIndex].length()+idx);
										}
									}
									if (selected==null && idx==candidateParts[1].length()) {
										if (candidateParts[2]!=null && markedPinyin!=null) {
											selected = candidateParts[0]+" "+markedPinyin;
											continue;
										}
										selected = candidateParts[0]+" "+umlautReadings[k];
									}
								}
							}
							// The first reading that yields text wins.
							if(selected != null) {
								break;
							}
							lastMatch = j;
						}
						j++;
					}
					if (selected==null && parts[1]!=null) {
						String markedPinyin = null;
						int idx = 0;
						for (int k=0; k<parts[1].length() && k-idx<umlautReadings[0].length(); k++) {
							if (parts[1].charAt(k)!='`' && parts[1].charAt(k)!='-' && parts[1].charAt(k)!='|' && parts[1].charAt(k)!='/') {
								// idx counts the separators seen so far, so k-idx maps a position
								// in parts[1] to the same letter in the first tone-marked reading.
								markedPinyin = (markedPinyin==null ? "" : markedPinyin) + umlautReadings[0].charAt(k-idx);
							} else {
								markedPinyin = (markedPinyin==null ? "" : markedPinyin)
										+ (markedPinyin==null ? parts[1].charAt(0) : parts[1].charAt(k));
								idx++;
							}
						}
						// Reuses the rebuilt text only when there is one reading and its length
						// equals the bare letters.
						if (markedPinyin!=null && umlautReadings[0].length()==candidateParts[1].length() && umlautReadings.length==1) {
							selected = parts[0] + " " + markedPinyin;
						} else {
							selected = parts[0] + " "
									+ (candidateParts[1].equals("tuerqi") ? "-t\u01d4-\u011br-q\u00ed" : umlautReadings[j]);
						}
					}
				} else {
					selected = candidates[index];
				}
			} else {
				selected = candidates[index];
			}

			getCurrentInputConnection().commitText(selected, 1);
			// Counts the characters of the candidate itself, not of the committed text, which may
			// also carry pinyin.
			committedLength += candidates[index].length();
			lastCommitLength = 0;

			keyboard = keyboardView.getKeyboard();
			// After a commit, letter and alternate layouts return to the Chinese keyboard, and
			// symbol layouts return to the phone layout and leave symbol mode.
			if (ymchineseKeyboard==keyboard || dtymchineseKeyboard==keyboard || bmpymchineseKeyboard==keyboard || jqyxymchineseKeyboard==keyboard || lnymchineseKeyboard==keyboard) {
				keyboardView.setKeyboard(dchineseKeyboard);
			}
			if (ssChPhoneKeyboard == keyboard || zzChPhoneKeyboard == keyboard || llChPhoneKeyboard==keyboard || keyboard==aaChPhoneKeyboard || keyboard==eeChPhoneKeyboard || keyboard==vvChPhoneKeyboard || keyboard==ooChPhoneKeyboard || iiChPhoneKeyboard==keyboard) {
				keyboardView.setKeyboard(chPhoneKeyboard);
				inSymbolMode = false;
			}

			// One character chosen for one typed letter consumes the whole input.
			if (candidates[index].length() == 1 && composing.length()==1) {
				candidateSelection = 0;
				commitLength = 0;
			}
			// A selection of -1 discards the rest of the typed input.
			if (candidateSelection == -1) {
				commitLength = 0;
				composing.setLength(0);
			} else if (firstSyllableEnd==commitLength && candidates[index].length()==2) {
				commitLength = 0;
			} else if (firstSyllableEnd<commitLength && candidates[index].length()==1) {
				// The chosen character covered only the first part of the pending segment. With
				// commitLength 5 and firstSyllableEnd 2, the last 3 chars (offsets 2 to 4) are
				// looked up again.
				int restLength = commitLength-firstSyllableEnd;
				commitLength = firstSyllableEnd;
				if (secondSyllableEnd==0 || thirdSyllableEnd ==0) {
					StringBuilder buffer = new StringBuilder();
					for (int i=0; i<restLength; i++) {
						buffer.append(composing.charAt(commitLength+i));
					}
					firstSyllableCode = pinyinTable.codeOf(buffer);
					firstSyllableEnd = restLength;
				}
			} else if (firstSyllableEnd==commitLength && candidates[index].length()==1) {
				if (firstSyllableEnd == composing.length()) {
					commitLength = 0;
				}
				secondSyllableEnd = 0;
				thirdSyllableEnd = 0;
			} else if (candidates[index].length()>=3 && candidates[index].length()<5) {
				int inputLength = composing.length();
				lastCommitLength = candidates[index].length();
				// A phrase of n characters consumes the first n syllables. If their end offset
				// equals the input length, everything is committed; otherwise the later offsets
				// and syllable strings shift forward.
				if (inputLength==thirdSyllableEnd && lastCommitLength==3 || inputLength==fourthSyllableEnd && lastCommitLength==4) {
					commitLength = 0;
					secondSyllableEnd = 0;
					thirdSyllableEnd = 0;
				} else if (inputLength==fifthSyllableEnd) {
					if (candidates[index].length()==3) {
						commitLength = thirdSyllableEnd;
						firstSyllableEnd = fourthSyllableEnd-thirdSyllableEnd;
						secondSyllableEnd = fifthSyllableEnd-thirdSyllableEnd;
						thirdSyllableEnd = 0;

						secondSyllable = latestSyllable;
						StringBuilder buffer = new StringBuilder();
						for (int i=0; i<firstSyllableEnd; i++) {
							buffer.append(composing.charAt(commitLength+i));
						}
						// A leading apostrophe separator is left out of the lookup, and every
						// rebased offset is reduced by one to match.
						if (composing.charAt(commitLength)=='\'') {
							buffer.delete(0, 1);
							firstSyllableEnd--;
							secondSyllableEnd--;
						}
						firstSyllableCode = pinyinTable.codeOf(buffer);
					} else if (candidates[index].length()==4) {
						commitLength = fourthSyllableEnd;
						firstSyllableEnd = fifthSyllableEnd-fourthSyllableEnd;
						secondSyllableEnd = 0;
						thirdSyllableEnd = 0;

						StringBuilder buffer = new StringBuilder();
						for (int i=0; i<firstSyllableEnd; i++) {
							buffer.append(composing.charAt(commitLength+i));
						}
						if (composing.charAt(commitLength)=='\'') {
							buffer.delete(0, 1);
							firstSyllableEnd--;
						}
						firstSyllableCode = pinyinTable.codeOf(buffer);
					}
				} else if (inputLength==sixthSyllableEnd && fifthSyllableEnd!=0) {
					if (candidates[index].length()==3) {
						commitLength = thirdSyllableEnd;
						firstSyllableEnd = fourthSyllableEnd-thirdSyllableEnd;
						secondSyllableEnd = fifthSyllableEnd-thirdSyllableEnd;
						thirdSyllableEnd = sixthSyllableEnd-thirdSyllableEnd;
						fourthSyllableEnd = 0;
						fifthSyllableEnd = 0;

						secondSyllable = fifthSyllable;
						thirdSyllable = sixthSyllable;
						StringBuilder buffer = new StringBuilder();
						for (int i=0; i<firstSyllableEnd; i++) {
							buffer.append(composing.charAt(commitLength+i));
						}
						if (composing.charAt(commitLength)=='\'') {
							buffer.delete(0, 1);
							firstSyllableEnd--;
							secondSyllableEnd--;
							thirdSyllableEnd--;
						}
						firstSyllableCode = pinyinTable.codeOf(buffer);
					} else {
						commitLength = fourthSyllableEnd;
						firstSyllableEnd = fifthSyllableEnd-fourthSyllableEnd;
						secondSyllableEnd = sixthSyllableEnd-fourthSyllableEnd;
						thirdSyllableEnd = 0;

						secondSyllable = fifthSyllable;
						StringBuilder buffer = new StringBuilder();
						for (int i=0; i<firstSyllableEnd; i++) {
							buffer.append(composing.charAt(commitLength+i));
						}
						if (composing.charAt(commitLength)=='\'') {
							buffer.delete(0, 1);
							firstSyllableEnd--;
							secondSyllableEnd--;
						}
						firstSyllableCode = pinyinTable.codeOf(buffer);
					}
				} else if (inputLength==seventhSyllableEnd && fifthSyllableEnd!=0) {
					if (candidates[index].length()==3) {
						commitLength = thirdSyllableEnd;
						firstSyllableEnd = fourthSyllableEnd-thirdSyllableEnd;
						secondSyllableEnd = fifthSyllableEnd-thirdSyllableEnd;
						fourthSyllableEnd = seventhSyllableEnd-thirdSyllableEnd;
						thirdSyllableEnd = sixthSyllableEnd-thirdSyllableEnd;
						fifthSyllableEnd = 0;
						sixthSyllableEnd = 0;

						secondSyllable = fifthSyllable;
						thirdSyllable = sixthSyllable;
						fourthSyllable = seventhSyllable;
						StringBuilder buffer = new StringBuilder();
						for (int i=0; i<firstSyllableEnd; i++) {
							buffer.append(composing.charAt(commitLength+i));
						}
						if (composing.charAt(commitLength)=='\'') {
							buffer.delete(0, 1);
							firstSyllableEnd--;
							secondSyllableEnd--;
							thirdSyllableEnd--;
							fourthSyllableEnd--;
						}
						firstSyllableCode = pinyinTable.codeOf(buffer);
					} else {
						commitLength = fourthSyllableEnd;
						firstSyllableEnd = fifthSyllableEnd-fourthSyllableEnd;
						secondSyllableEnd = sixthSyllableEnd-fourthSyllableEnd;
						thirdSyllableEnd = seventhSyllableEnd-fourthSyllableEnd;
						fifthSyllableEnd = 0;
						sixthSyllableEnd = 0;

						secondSyllable = sixthSyllable;
						thirdSyllable = seventhSyllable;
						StringBuilder buffer = new StringBuilder();
						for (int i=0; i<firstSyllableEnd; i++) {
							buffer.append(composing.charAt(commitLength+i));
						}
						if (composing.charAt(commitLength)=='\'') {
							buffer.delete(0, 1);
							firstSyllableEnd--;
							secondSyllableEnd--;
							thirdSyllableEnd--;
						}
						firstSyllableCode = pinyinTable.codeOf(buffer);
					}
				} else if (inputLength==eighthSyllableEnd && sixthSyllableEnd!=0) {
					if (candidates[index].length()==3) {
						commitLength = thirdSyllableEnd;
						firstSyllableEnd = fourthSyllableEnd-thirdSyllableEnd;
						secondSyllableEnd = fifthSyllableEnd-thirdSyllableEnd;
						fourthSyllableEnd = seventhSyllableEnd-thirdSyllableEnd;
						fifthSyllableEnd = eighthSyllableEnd-thirdSyllableEnd;
						thirdSyllableEnd = sixthSyllableEnd-thirdSyllableEnd;
						sixthSyllableEnd = 0;

						secondSyllable = fifthSyllable;
						thirdSyllable = sixthSyllable;
						fourthSyllable = seventhSyllable;
						latestSyllable = eighthSyllable;
						StringBuilder buffer = new StringBuilder();
						for (int i=0; i<firstSyllableEnd; i++) {
							buffer.append(composing.charAt(commitLength+i));
						}
						if (composing.charAt(commitLength)=='\'') {
							buffer.delete(0, 1);
							firstSyllableEnd--;
							secondSyllableEnd--;
							thirdSyllableEnd--;
							fourthSyllableEnd--;
							fifthSyllableEnd--;
						}
						firstSyllableCode = pinyinTable.codeOf(buffer);
					} else {
						commitLength = fourthSyllableEnd;
						firstSyllableEnd = fifthSyllableEnd-fourthSyllableEnd;
						secondSyllableEnd = sixthSyllableEnd-fourthSyllableEnd;
						thirdSyllableEnd = seventhSyllableEnd-fourthSyllableEnd;
						fourthSyllableEnd = eighthSyllableEnd-fourthSyllableEnd;
						fifthSyllableEnd = 0;
						sixthSyllableEnd = 0;

						secondSyllable = sixthSyllable;
						thirdSyllable = seventhSyllable;
						fourthSyllable = eighthSyllable;
						StringBuilder buffer = new StringBuilder();
						for (int i=0; i<firstSyllableEnd; i++) {
							buffer.append(composing.charAt(commitLength+i));
						}
						if (composing.charAt(commitLength)=='\'') {
							buffer.delete(0, 1);
							firstSyllableEnd--;
							secondSyllableEnd--;
							thirdSyllableEnd--;
							fourthSyllableEnd--;
						}
						firstSyllableCode = pinyinTable.codeOf(buffer);
					}
				}
			} else if (candidates[index].length()>=5) {
				int inputLength = composing.length();
				lastCommitLength = candidates[index].length();
				// An eight-character phrase always ends the input.
				if ((lastCommitLength==5 && inputLength==fifthSyllableEnd) 
						|| (lastCommitLength==6 && inputLength==sixthSyllableEnd)
						|| (lastCommitLength==7 && inputLength==seventhSyllableEnd)
						|| (lastCommitLength==8)) {
					commitLength = 0;
					secondSyllableEnd = 0;
					thirdSyllableEnd = 0;
				} else if (lastCommitLength==5 && inputLength>fifthSyllableEnd) {
					commitLength = fifthSyllableEnd;
					firstSyllableEnd = sixthSyllableEnd-fifthSyllableEnd;
					secondSyllableEnd = seventhSyllableEnd-fifthSyllableEnd;
					thirdSyllableEnd = eighthSyllableEnd-fifthSyllableEnd;
					fourthSyllableEnd = 0;
					fifthSyllableEnd = 0;

					secondSyllable = seventhSyllable;
					thirdSyllable = eighthSyllable;
					StringBuilder buffer = new StringBuilder();
					for (int i=0; i<firstSyllableEnd; i++) {
						buffer.append(composing.charAt(commitLength+i));
					}
					if (composing.charAt(commitLength)=='\'') {
						buffer.delete(0, 1);
						firstSyllableEnd--;
						secondSyllableEnd--;
						thirdSyllableEnd--;
					}
					firstSyllableCode = pinyinTable.codeOf(buffer);
				} else if (lastCommitLength==6 && inputLength>sixthSyllableEnd) {
					commitLength = sixthSyllableEnd;
					firstSyllableEnd = seventhSyllableEnd-sixthSyllableEnd;
					secondSyllableEnd = eighthSyllableEnd-sixthSyllableEnd;
					thirdSyllableEnd = 0;
					fourthSyllableEnd = 0;

					secondSyllable = eighthSyllable;
					StringBuilder buffer = new StringBuilder();
					for (int i=0; i<firstSyllableEnd; i++) {
						buffer.append(composing.charAt(commitLength+i));
					}
					if (composing.charAt(commitLength)=='\'') {
						buffer.delete(0, 1);
						firstSyllableEnd--;
						secondSyllableEnd--;
					}
					firstSyllableCode = pinyinTable.codeOf(buffer);
				} else if (lastCommitLength==7 && inputLength>seventhSyllableEnd) {
					commitLength = seventhSyllableEnd;
					firstSyllableEnd = eighthSyllableEnd-seventhSyllableEnd;
					secondSyllableEnd = 0;
					thirdSyllableEnd = 0;

					StringBuilder buffer = new StringBuilder();
					for (int i=0; i<firstSyllableEnd; i++) {
						buffer.append(composing.charAt(commitLength+i));
					}
					if (composing.charAt(commitLength)=='\'') {
						buffer.delete(0, 1);
						firstSyllableEnd--;
						secondSyllableEnd--;
					}
					firstSyllableCode = pinyinTable.codeOf(buffer);
				}
			}
			/**** 缓存选择的短词 *****/
			String selectedWord;
			if (index > syllableWordCount) {
				selectedWord = candidates[index];
			} else {
				selectedWord = null;
			}
			if (candidateView!=null && index<syllableWordCount && candidates[index].length() <= 2 && candidateSelection != -1) {
				StringBuilder firstSyllableText = new StringBuilder()
						.append(composing.length() != 0 && firstSyllableEnd != 0 && firstSyllableEnd <= composing.length() ? composing.substring(0, firstSyllableEnd) : null);
				int wordCode = pinyinTable.codeOf(firstSyllableText);
				int charRank;
				// Position among single characters: the index minus the phrases listed before it.
				// For ["你好","你","泥"] and index 2 this gives 1.
				if (candidates[index].length() == 1) {
					charRank = index;
					for (int i=0; i<=index; i++) {
						if (candidates[i].length() > 1) {
							charRank--;
						}
					}
				} else if (candidates[index].length() == 2) {
					int firstCharIndex;
					// Assumes phrases come before single characters and that the first character
					// of the phrase appears among them.
					for (firstCharIndex=0; candidates[firstCharIndex].length() > 1; firstCharIndex++) {}
					int wordsCount;
					for (wordsCount=firstCharIndex; !candidates[wordsCount].equals(candidates[index].substring(0, 1)); wordsCount++) {}
					charRank = wordsCount-firstCharIndex;
				} else {
					charRank = index;
				}
				if (wordCode != -1) {
					// A word code is the syllable's base code plus the character's rank, narrowed
					// to short.
					short selectedCode = (short) (wordCode + charRank);
					// Zero means no previous word, so no link is recorded.
					if (lastCode != 0) {
						wordDictionary.pushCandidate(selectedCode, lastCode, codeBuffer);
					}
					lastCode = selectedCode;
					short nextCode;
					// For a two-character word, the second character is also linked, found under
					// the code of the second syllable (skipping an apostrophe).
					if (candidates[index].length() == 2) {
						StringBuilder secondSyllableText = new StringBuilder()
								.append(composing.length() == 0 ? null : composing.substring(composing.charAt(firstSyllableEnd)=='\''?firstSyllableEnd+1:firstSyllableEnd, secondSyllableEnd));
						int secondSyllableCode = pinyinTable.codeOf(secondSyllableText);
						String str = candidates[index].substring(1, 2);
						nextCode = (short) wordDictionary.indexOfWord(secondSyllableCode, dictIndexBytes, str);
						if (nextCode != -1) {
							wordDictionary.pushCandidate(nextCode, lastCode, codeBuffer);
							lastCode = nextCode;
						} else {
							nextCode = selectedCode;
						}
					} else {
						nextCode = selectedCode;
					}
					short[] readIndexTriple = candidateIds = wordDictionary.readIndexTriple(nextCode, codeBuffer);
					recentWords = wordDictionary.decodeWords(readIndexTriple, dictIndexBytes);
					if (lastCode!=0 && recentWords!=null && candidateWords[lastCode]!=null) {
						recentWords[0] = candidateWords[lastCode];
						if (candidateWords[lastCode*2]!=null) {
							recentWords[1]=candidateWords[lastCode*2];
						}
					}
					// The candidate list is replaced with words that follow the last committed
					// code.
					candidates = readChainWords(nextCode, wordTable.getWordOffset(nextCode, codeTable), dictIndexBytes);
					/****** 连接最近选项 ******/
					int recentCount;
					// The number of leading recent words sets how far the list must shift to make
					// room.
					if (recentWords!=null && recentWords[2]!=null) {
						recentCount = 3;
					} else if (recentWords!=null && recentWords[1]!=null) {
						recentCount = 2;
					} else if (recentWords!=null && recentWords[0]!=null) {
						recentCount = 1;
					} else {
						recentCount = 0;
					}

					if (recentCount!=0 && candidates!=null) {
						// 后移候选词，为最近选项腾出位置
						int length = 0;
						// Relies on candidates[0] being set and on a null terminator inside the
						// array; the terminator moves too.
						do {
							length++;
						} while (candidates[length] != null);
						for (int i = length; i >= 0; i--) {
							candidates[i+recentCount]=candidates[i];
						}
					}
				}
				// With the input used up, links are refreshed from the code at the picked
				// position.
				if (composing.length() == 0 && charRank >= 0 && charRank < 3 && candidateIds != null) {
					short[] readIndexTriple = wordDictionary.readIndexTriple(candidateIds[charRank], codeBuffer);
					recentWords = wordDictionary.decodeWords(readIndexTriple, dictIndexBytes);
					if (candidateIds[0] != 0 && recentWords != null && candidateWords[candidateIds[0]] != null) {
						recentWords[0] = candidateWords[candidateIds[0]];
					}
					candidateIds = wordDictionary.readIndexTriple(candidateIds[charRank], codeBuffer);
				}
			} else if (candidateView != null && index>syllableWordCount && candidates[index].length() == 1 && candidateSelection != -1) {
				/* 缓存选择的一字 */
				if (lastCode!=0 && candidateWords[lastCode]==null) {
					candidateWords[lastCode] = selectedWord;
				} else if (lastCode!=0 && candidateWords[lastCode]!=null) {
					candidateWords[lastCode*2] = selectedWord;
				}
			} else if (candidateView!=null && index<syllableWordCount && candidates[index].length() >= 3 && candidateSelection != -1) {
				String lastChar;
				short wordCode;
				// For an n-character phrase, the last character is looked up under the code of the
				// syllable string kept for position n, so the follow-up list continues from that
				// character.
				switch (candidates[index].length()) {
				case 3:
					lastChar = candidates[index].substring(2, 3);
					wordCode = (short) pinyinTable.indexOfSyllable(thirdSyllable);
					break;
				case 4:
					lastChar = candidates[index].substring(3, 4);
					wordCode = (short) pinyinTable.indexOfSyllable(fourthSyllable);
					break;
				case 5:
					lastChar = candidates[index].substring(4, 5);
					wordCode = (short) pinyinTable.indexOfSyllable(fifthSyllable);
					break;
				case 6:
					lastChar = candidates[index].substring(5, 6);
					wordCode = (short) pinyinTable.indexOfSyllable(sixthSyllable);
					break;
				case 7:
					lastChar = candidates[index].substring(6, 7);
					wordCode = (short) pinyinTable.indexOfSyllable(seventhSyllable);
					break;
				case 8:
					lastChar = candidates[index].substring(7, 8);
					wordCode = (short) pinyinTable.indexOfSyllable(eighthSyllable);
					break;
				default:
					lastChar = null;
					wordCode = 0;
					break;
				}
				short result = (short) wordDictionary.indexOfWord(wordCode, dictIndexBytes, lastChar);
				candidates = readChainWords(result, wordTable.getWordOffset(result, codeTable), dictIndexBytes);
			}

			List list = new ArrayList<>();
			for (int i = 0; i < (candidates != null ? candidates.length : 0); i++) {
				// Non-null recent words override the first three entries; the copy stops at the
				// first null.
				if (recentWords != null && i < 3) {
					candidates[i] = recentWords[i] == null ? candidates[i] : recentWords[i];
				}
				String word = candidates[i];
				if (word == null) {
					break;
				}
				list.add(word);
			}
			// A non-null but empty list still shows an empty bar; only a null list marks the
			// container as having no candidates.
			if (candidates != null) {
				setCandidates(list, true, true);
			} else if (candidateContainer != null) {
				candidateContainer.showSetupButtons = true;
				candidateContainer.requestLayout();
			}

			// A commitLength of 0 means the whole input has been consumed.
			if (commitLength==0 && candidateSelection!=-1) {
				composing.setLength(0);
				secondSyllableEnd = 0;
				thirdSyllableEnd = 0;
			}
			return;
		}
		// An index out of range, or no candidates, commits the raw composing text instead.
		if (composing.length()>0) {
			commitComposing(getCurrentInputConnection());
		}
	}

	
	/**
	 * Returns true when the second character of s[0] is one of a fixed set of characters. s must
	 * hold at least one element, and s[0] must have at least two chars, or substring throws.
	 */
	boolean isCandidateChar(String[] s) {
		return(s[0].substring(1,2).equals("\u63e1") || s[0].substring(1,2).equals("\u7a9d") || s[0].substring(1,2).equals("\u6c83") || s[0].substring(1,2).equals("\u5367") || s[0].substring(1,2).equals("\u6da1")
    		   || s[0].substring(1,2).equals("\u631d") || s[0].substring(1,2).equals("\u5fb7") || s[0].substring(1,2).equals("\u5f97") || s[0].substring(1,2).equals("\u8d6b") || s[0].substring(1,2).equals("\u9e64")
    		   || s[0].substring(1,2).equals("\u5408") || s[0].substring(1,2).equals("\u6cb3") || s[0].substring(1,2).equals("\u8377") || s[0].substring(1,2).equals("\u559d") || s[0].substring(1,2).equals("\u76d2")
    		   || s[0].substring(1,2).equals("\u6838") || s[0].substring(1,2).equals("\u4f55") || s[0].substring(1,2).equals("\u518d") || s[0].substring(1,2).equals("\u8f7d") || s[0].substring(1,2).equals("\u4ed4")
    		   || s[0].substring(1,2).equals("\u683d") || s[0].substring(1,2).equals("\u5bb0") || s[0].substring(1,2).equals("\u707e") || s[0].substring(1,2).equals("\u90e8") || s[0].substring(1,2).equals("\u8865")
    		   || s[0].substring(1,2).equals("\u6b65") || s[0].substring(1,2).equals("\u5e03") || s[0].substring(1,2).equals("\u6355") || s[0].substring(1,2).equals("\u535c") || s[0].substring(1,2).equals("\u5c3c")
    		   || s[0].substring(1,2).equals("\u5462") || s[0].substring(1,2).equals("\u817b") || s[0].substring(1,2).equals("\u62df") || s[0].substring(1,2).equals("\u6ce5") || s[0].substring(1,2).equals("\u9006")
    		   || s[0].substring(1,2).equals("\u502a") || s[0].substring(1,2).equals("\u59ae") || s[0].substring(1,2).equals("\u533f") || s[0].substring(1,2).equals("\u6eba") || s[0].substring(1,2).equals("\u6635")
    		   || s[0].substring(1,2).equals("\u65ce") || s[0].substring(1,2).equals("\u53cb") || s[0].substring(1,2).equals("\u7531") || s[0].substring(1,2).equals("\u53c8") || s[0].substring(1,2).equals("\u4f18")
    		   || s[0].substring(1,2).equals("\u90ae") || s[0].substring(1,2).equals("\u6cb9") || s[0].substring(1,2).equals("\u6e38") || s[0].substring(1,2).equals("\u5466") || s[0].substring(1,2).equals("\u5e7c")
    		   || s[0].substring(1,2).equals("\u5c24") || s[0].substring(1,2).equals("\u5fe7") || s[0].substring(1,2).equals("\u5e7d") || s[0].substring(1,2).equals("\u60a0") || s[0].substring(1,2).equals("\u4f51")
    		   || s[0].substring(1,2).equals("\u8bf1") || s[0].substring(1,2).equals("\u53f3") || s[0].substring(1,2).equals("\u4e50") || s[0].substring(1,2).equals("\u52d2") || s[0].substring(1,2).equals("\u628a")
    		   || s[0].substring(1,2).equals("\u7238") || s[0].substring(1,2).equals("\u516b") || s[0].substring(1,2).equals("\u5df4") || s[0].substring(1,2).equals("\u9738") || s[0].substring(1,2).equals("\u62d4")
    		   || s[0].substring(1,2).equals("\u7f62") || s[0].substring(1,2).equals("\u575d") || s[0].substring(1,2).equals("\u75a4") || s[0].substring(1,2).equals("\u9776") || s[0].substring(1,2).equals("\u7b06")
    		   || s[0].substring(1,2).equals("\u75a4") || s[0].substring(1,2).equals("\u7c91") || s[0].substring(1,2).equals("\u53ed") || s[0].substring(1,2).equals("\u65f6") || s[0].substring(1,2).equals("\u4f7f")
    		   || s[0].substring(1,2).equals("\u4e8b") || s[0].substring(1,2).equals("\u5341") || s[0].substring(1,2).equals("\u5f0f") || s[0].substring(1,2).equals("\u8bd5") || s[0].substring(1,2).equals("\u5ba4")
    		   || s[0].substring(1,2).equals("\u5e02") || s[0].substring(1,2).equals("\u5b9e") || s[0].substring(1,2).equals("\u793a") || s[0].substring(1,2).equals("\u5e08") || s[0].substring(1,2).equals("\u77f3")
    		   || s[0].substring(1,2).equals("\u5c4e") || s[0].substring(1,2).equals("\u4f3c") || s[0].substring(1,2).equals("\u58eb") || s[0].substring(1,2).equals("\u8bd7") || s[0].substring(1,2).equals("\u4e16")
    		   || s[0].substring(1,2).equals("\u89c6") || s[0].substring(1,2).equals("\u53f2") || s[0].substring(1,2).equals("\u6e7f") || s[0].substring(1,2).equals("\u98df") || s[0].substring(1,2).equals("\u59cb")
    		   || s[0].substring(1,2).equals("\u8bc6") || s[0].substring(1,2).equals("\u5931") || s[0].substring(1,2).equals("\u65bd") || s[0].substring(1,2).equals("\u62fe") || s[0].substring(1,2).equals("\u52bf")
    		   || s[0].substring(1,2).equals("\u5c38") || s[0].substring(1,2).equals("\u9002") || s[0].substring(1,2).equals("\u9970") || s[0].substring(1,2).equals("\u53f2") || s[0].substring(1,2).equals("\u91ca")
    		   || s[0].substring(1,2).equals("\u901d") || s[0].substring(1,2).equals("\u8a93") || s[0].substring(1,2).equals("\u4ec0") || s[0].substring(1,2).equals("\u9a76") || s[0].substring(1,2).equals("\u8680")
    		   || s[0].substring(1,2).equals("\u4f8d") || s[0].substring(1,2).equals("\u566c") || s[0].substring(1,2).equals("\u6597") || s[0].substring(1,2).equals("\u515c") || s[0].substring(1,2).equals("\u8c46")
    		   || s[0].substring(1,2).equals("\u6296") || s[0].substring(1,2).equals("\u75d8") || s[0].substring(1,2).equals("\u86aa") || s[0].substring(1,2).equals("\u5b83") || s[0].substring(1,2).equals("\u584c")
    		   || s[0].substring(1,2).equals("\u5854") || s[0].substring(1,2).equals("\u69bb") || s[0].substring(1,2).equals("\u6c93") || s[0].substring(1,2).equals("\u8e0f") || s[0].substring(1,2).equals("\u9062")
    		   || s[0].substring(1,2).equals("\u8e4b") || s[0].substring(1,2).equals("\u591c") || s[0].substring(1,2).equals("\u4e1a") || s[0].substring(1,2).equals("\u9875") || s[0].substring(1,2).equals("\u53f6")
    		   || s[0].substring(1,2).equals("\u7237") || s[0].substring(1,2).equals("\u8036") || s[0].substring(1,2).equals("\u91ce") || s[0].substring(1,2).equals("\u51b6") || s[0].substring(1,2).equals("\u6db2")
    		   || s[0].substring(1,2).equals("\u70e8") || s[0].substring(1,2).equals("\u54bd") || s[0].substring(1,2).equals("\u7f8e") || s[0].substring(1,2).equals("\u59b9") || s[0].substring(1,2).equals("\u6627")
    		   || s[0].substring(1,2).equals("\u6bcf") || s[0].substring(1,2).equals("\u6885") || s[0].substring(1,2).equals("\u7709") || s[0].substring(1,2).equals("\u5a9a") || s[0].substring(1,2).equals("\u9709")
    		   || s[0].substring(1,2).equals("\u7164") || s[0].substring(1,2).equals("\u8393") || s[0].substring(1,2).equals("\u8882") || s[0].substring(1,2).equals("\u679a") || s[0].substring(1,2).equals("\u9b45")
    		   || s[0].substring(1,2).equals("\u5a92") || s[0].substring(1,2).equals("\u5d4b") || s[0].substring(1,2).equals("\u8c23") || s[0].substring(1,2).equals("\u6447") || s[0].substring(1,2).equals("\u9065")
    		   || s[0].substring(1,2).equals("\u836f") || s[0].substring(1,2).equals("\u80b4") || s[0].substring(1,2).equals("\u8000") || s[0].substring(1,2).equals("\u59da") || s[0].substring(1,2).equals("\u94a5")
    		   || s[0].substring(1,2).equals("\u9080") || s[0].substring(1,2).equals("\u5996") || s[0].substring(1,2).equals("\u8170") || s[0].substring(1,2).equals("\u7476") || s[0].substring(1,2).equals("\u7a91")
    		   || s[0].substring(1,2).equals("\u533a") || s[0].substring(1,2).equals("\u66f2") || s[0].substring(1,2).equals("\u53d6") || s[0].substring(1,2).equals("\u5c48") || s[0].substring(1,2).equals("\u8da3")
    		   || s[0].substring(1,2).equals("\u9a71") || s[0].substring(1,2).equals("\u6e20") || s[0].substring(1,2).equals("\u8d8b") || s[0].substring(1,2).equals("\u5c96") || s[0].substring(1,2).equals("\u9a71")
    		   || s[0].substring(1,2).equals("\u5200") || s[0].substring(1,2).equals("\u9053") || s[0].substring(1,2).equals("\u5012") || s[0].substring(1,2).equals("\u5c9b") || s[0].substring(1,2).equals("\u5bfc")
    		   || s[0].substring(1,2).equals("\u76d7") || s[0].substring(1,2).equals("\u53e8") || s[0].substring(1,2).equals("\u7a3b") || s[0].substring(1,2).equals("\u7977") || s[0].substring(1,2).equals("\u8e48")
    		   || s[0].substring(1,2).equals("\u60bc") || s[0].substring(1,2).equals("\u9152") || s[0].substring(1,2).equals("\u4e5d") || s[0].substring(1,2).equals("\u7a76") || s[0].substring(1,2).equals("\u6551")
    		   || s[0].substring(1,2).equals("\u4e45") || s[0].substring(1,2).equals("\u65e7") || s[0].substring(1,2).equals("\u8205") || s[0].substring(1,2).equals("\u759a") || s[0].substring(1,2).equals("\u548e")
    		   || s[0].substring(1,2).equals("\u7078") || s[0].substring(1,2).equals("\u5bb3") || s[0].substring(1,2).equals("\u6d77") || s[0].substring(1,2).equals("\u5b69") || s[0].substring(1,2).equals("\u9ab8")
    		   || s[0].substring(1,2).equals("\u5988") || s[0].substring(1,2).equals("\u9a6c") || s[0].substring(1,2).equals("\u7801") || s[0].substring(1,2).equals("\u9ebb") || s[0].substring(1,2).equals("\u9a82")
    		   || s[0].substring(1,2).equals("\u739b") || s[0].substring(1,2).equals("\u561b") || s[0].substring(1,2).equals("\u87c6") || s[0].substring(1,2).equals("\u7389") || s[0].substring(1,2).equals("\u4f59")
    		   || s[0].substring(1,2).equals("\u9c7c") || s[0].substring(1,2).equals("\u80b2") || s[0].substring(1,2).equals("\u96e8") || s[0].substring(1,2).equals("\u55bb") || s[0].substring(1,2).equals("\u4e8e")
    		   || s[0].substring(1,2).equals("\u8bed") || s[0].substring(1,2).equals("\u4e88") || s[0].substring(1,2).equals("\u79ba") || s[0].substring(1,2).equals("\u5b87") || s[0].substring(1,2).equals("\u8a89")
    		   || s[0].substring(1,2).equals("\u828b") || s[0].substring(1,2).equals("\u57df") || s[0].substring(1,2).equals("\u6d74") || s[0].substring(1,2).equals("\u5fa1") || s[0].substring(1,2).equals("\u79b9")
    		   || s[0].substring(1,2).equals("\u9047") || s[0].substring(1,2).equals("\u5c7f") || s[0].substring(1,2).equals("\u72f1") || s[0].substring(1,2).equals("\u5a31") || s[0].substring(1,2).equals("\u90c1")
    		   || s[0].substring(1,2).equals("\u9a6d") || s[0].substring(1,2).equals("\u5bd3") || s[0].substring(1,2).equals("\u88d5") || s[0].substring(1,2).equals("\u6109") || s[0].substring(1,2).equals("\u5401")
    		   || s[0].substring(1,2).equals("\u6b32") || s[0].substring(1,2).equals("\u745c") || s[0].substring(1,2).equals("\u6108") || s[0].substring(1,2).equals("\u9685") || s[0].substring(1,2).equals("\u8c6b")
    		   || s[0].substring(1,2).equals("\u4ee5") || s[0].substring(1,2).equals("\u6821") || s[0].substring(1,2).equals("\u7b11") || s[0].substring(1,2).equals("\u89e3"));
	}

	
	/**
	 * Looks up three-character phrase candidates for a code string.
	 */
	public String[] lookupCandidates(StringBuilder codes, byte[] buffer) {
		// Fixed capacity of 250; unused slots stay null, so callers must stop at the first null
		// slot.
		String[] candidates = new String[250];
		String firstPinyin=null, secondPinyin=null, thirdPinyin = null;
		char firstTone=0, secondTone=0, thirdTone=0;
		
		// Get the code indices to the phrase dictionary
		int[] idx = pinyinTable.lookupIndexes(codes);
		if (idx == null) {
			return null;
		}
		
		// Map the potential codes to the possible phrases
		Keyboard keyboard = keyboardView.getKeyboard();
		// codes must hold at least three chars or charAt throws. The byte cast keeps only the low
		// 8 bits of each char.
		byte[] codeBytes = new byte[3];
		codeBytes[0] = (byte)codes.charAt(0);
		codeBytes[1] = (byte)codes.charAt(1);
		codeBytes[2] = (byte)codes.charAt(2);
		
		// Reduce each code character to its letter index, shifted left by 3
		codeBytes[0] &= 0x1F;
		codeBytes[0] <<= 3;
		codeBytes[1] &= 0x1F;
		codeBytes[1] <<= 3;
		codeBytes[2] &= 0x1F;
		codeBytes[2] <<= 3;
		
		// The & 0x1F makes upper and lower case match, and the shift lines the index up with the
		// 0xF8 mask used on the dictionary. For example, 'z' is 0x7A, & 0x1F gives 26, and << 3
		// gives 208, which is -48 as a signed byte. Likewise 24 is 3 << 3 ('c') and -104 is 19 <<
		// 3 ('s'). These replace the matcher's result only after the null check, so a null match
		// still returns null for these letters.
		if (codeBytes[0] == -48) {	
			idx = PinyinTable.syllableStartsZ;
		} else if (codeBytes[0] == 24) {
			idx = PinyinTable.syllableStartsC;
		} else if (codeBytes[0] == -104){
			idx = PinyinTable.syllableStartsS;
		}
		byte[] dictData = wordDictionary.getDictionaryBytes();
		
		int candidateCount = 0;
		for (int i =0; i < idx.length; ++i) {
			int offset = 0;
			// 0xFFFF marks an empty slot in the index list.
			if (idx[i] == 0xFFFF) continue;
  			do {
  				byte[] indexData = twordDictionary.awaitDictionary();
  				// The short cast keeps only the low 16 bits of the entry number.
  				int twordOffset = wordTable.getTwordOffset((short)(idx[i]+offset), codeTable);
  				int entryOffset = 0;
 				
				if (twordOffset != -1) {
	  				// Walks 4-byte entries from twordOffset * 4. It goes on while the second byte
	  				// of the next entry has bit 0x80 set, and stops at the first entry whose
	  				// initials match.
	  				do {
	  					// Get next two indices to the char dictionary
		  				short secondIndex = (short) (((indexData[twordOffset*4+entryOffset]<0?(indexData[twordOffset*4+entryOffset]+256):indexData[twordOffset*4+entryOffset]))
		  						| ((indexData[twordOffset*4+entryOffset+1])&0x1F)<<8);
		  				// Like secondIndex, this is a 13-bit index: the low byte read unsigned,
		  				// plus the low 5 bits of the next byte as the high part. For example,
		  				// bytes 0x34, 0x02 give 0x0234 = 564, so the value is never negative.
		  				short thirdIndex = (short) (((indexData[twordOffset*4+entryOffset+2]<0?(indexData[twordOffset*4+entryOffset+2]+256):indexData[twordOffset*4+entryOffset+2]))
		  						| ((indexData[twordOffset*4+entryOffset+3])&0x1F)<<8);
		  					        				
		  				// Compare the initials of the second and third words with the codes
		  				byte secondInitial = (byte) (dictData[secondIndex*6+1] &(byte)0xF8);
		  				byte thirdInitial = (byte) (dictData[thirdIndex*6+1] &(byte)0xF8);
						// Initial 0xA8 (21 << 3) is compared as 0xD0 (26 << 3), 0x48 (9 << 3) as
						// 0x18 (3 << 3), and 0xB0 (22 << 3) as 0x98 (19 << 3). This lets those
						// entries match codes typed with the same letters tested for codeBytes[0].
						if (secondInitial == (byte)0xA8) {
		  					secondInitial = (byte) 0xD0;
		  				} else if (secondInitial == (byte)0x48) {
		  					secondInitial = (byte)0x18;
		  				} else if (secondInitial == (byte)0xB0) {
		  					secondInitial = (byte)0x98;
		  				}
						if (thirdInitial == (byte)0xA8) {
		  					thirdInitial = (byte) 0xD0;
		  				} else if (thirdInitial == (byte)0x48) {
		  					thirdInitial = (byte)0x18;
		  				} else if (thirdInitial == (byte)0xB0) {
		  					thirdInitial = (byte)0x98;
		  				}
		  				// Both the second and third initials must match; otherwise the loop moves
		  				// to the next 4-byte entry.
		  				if (!((secondInitial == codeBytes[1]) && (thirdInitial == codeBytes[2]))) {	
		  					entryOffset += 4;
		  					continue;
		  				}
	
		  				// Bytes 3 to 5 of each 6-byte dictionary entry hold one encoded character,
		  				// so valData is the three-character phrase.
		  				byte[] valData = new byte[] {
	  				   	    dictData[(idx[i]+offset)*6+3],dictData[(idx[i]+offset)*6+4],dictData[(idx[i]+offset)*6+5], 
	  				   	    dictData[secondIndex*6+3],dictData[secondIndex*6+4],dictData[secondIndex*6+5],
	  				   	    dictData[thirdIndex*6+3],dictData[thirdIndex*6+4],dictData[thirdIndex*6+5]
						};
				   	    
		  				// Grab the pinyin codes for the phrase
						if (keyboard == shengziKeyboard) {
					   	    byte[] dataBuffer = new byte[] {valData[0], valData[1], valData[2]};
							// String(byte[]) uses the platform default charset, which on Android
							// is UTF-8, so the three bytes decode as one character.
							String unicodeString = new String(dataBuffer);		    
							dataBuffer = new byte[] {
									dictData[(idx[i]+offset)*6+1],
									dictData[(idx[i]+offset)*6]
							};
							// The spelling key is two letters. The first is the top 5 bits of byte
							// 1 ORed with 0x60. The second joins the low 3 bits of byte 1 with the
							// top 2 bits of byte 0. For example, byte 1 = 0x1A and byte 0 = 0x40
							// give 3 | 0x60 = 'c', and (2 << 2) | 1 = 9, giving 'i', so the key is
							// "ci".
							byte newCode = (byte) (((dataBuffer[0]&(byte)0x07)<<2) | ((dataBuffer[1]>>6)&(byte)0x03));
							dataBuffer[0] >>= 3;
							dataBuffer[0] &= (byte)0x1F;
							dataBuffer[1] = newCode;	
							dataBuffer[0] |= (byte)0x60;
							// newCode is 0 to 31. Only 0 gets 0x40, so an empty second part
							// becomes '@'.
							dataBuffer[1] = (byte)(((dataBuffer[1] > 0 ? 0x60 : 0x40))|dataBuffer[1]);

							firstTone = (char) (((dictData[(idx[i]+offset)*6+2]>>6)&(byte)0x03));
							// The top two bits of byte 2 map as follows: 0 to '|', 2 to '`', 1 to
							// '-' (0x2d) and 3 to '/' (0x2f).
							firstTone = (char) (firstTone == 0 ? '|' : firstTone == 2 ? '`' : firstTone|0x2c);
							
							String pinyinString = new String(dataBuffer);
							firstPinyin = wordDictionary.lookupPinyin(pinyinString);
							// For these five characters the looked-up spelling is replaced by
							// "er".
							if (unicodeString.equals("\u513f") || unicodeString.equals("\u5c14") || unicodeString.equals("\u8033")
									|| unicodeString.equals("\u4e8c") || unicodeString.equals("\u800c")) {
								firstPinyin = "er";
							}
							
			   	    		dataBuffer = new byte[] {valData[3], valData[4], valData[5]};
							unicodeString = new String(dataBuffer);
							dataBuffer = new byte[] {
									dictData[secondIndex*6+1],
									dictData[secondIndex*6]
							};
							newCode = (byte) (((dataBuffer[0]&(byte)0x07)<<2) | ((dataBuffer[1]>>6)&(byte)0x03));
							dataBuffer[0] >>= 3;
							dataBuffer[0] &= (byte)0x1F;
							dataBuffer[1] = newCode;	
							dataBuffer[0] |= (byte)0x60;
							dataBuffer[1] = (byte)(((dataBuffer[1] > 0 ? 0x60 : 0x40))|dataBuffer[1]);
		
							secondTone = (char) (((dictData[secondIndex*6+2]>>6)&(byte)0x03));
							secondTone = (char) (secondTone == 0 ? '|' : secondTone == 2 ? '`' : secondTone|0x2c);
							
							pinyinString = new String(dataBuffer);
							secondPinyin = wordDictionary.lookupPinyin(pinyinString);
							if (unicodeString.equals("\u513f") || unicodeString.equals("\u5c14") || unicodeString.equals("\u8033")
									|| unicodeString.equals("\u4e8c") || unicodeString.equals("\u800c")) {
								secondPinyin = "er";
							}
							
			   	    		dataBuffer = new byte[] {valData[6], valData[7], valData[8]};
							unicodeString = new String(dataBuffer);
							dataBuffer = new byte[] {
									dictData[thirdIndex*6+1],
									dictData[thirdIndex*6]
							};
								newCode = (byte) (((dataBuffer[0]&(byte)0x07)<<2) | ((dataBuffer[1]>>6)&(byte)0x03));
								dataBuffer[0] >>= 3;
								dataBuffer[0] &= (byte)0x1F;
								dataBuffer[1] = newCode;	
								dataBuffer[0] |= (byte)0x60;
								dataBuffer[1] = (byte)(((dataBuffer[1] > 0 ? 0x60 : 0x40))|dataBuffer[1]);
			
								thirdTone = (char) (((dictData[thirdIndex*6+2]>>6)&(byte)0x03));
								thirdTone = (char) (thirdTone == 0 ? '|' : thirdTone == 2 ? '`' : thirdTone|0x2c);
								
								pinyinString = new String(dataBuffer);
								thirdPinyin = wordDictionary.lookupPinyin(pinyinString);
								if (unicodeString.equals("\u513f") || unicodeString.equals("\u5c14") || unicodeString.equals("\u8033")
										|| unicodeString.equals("\u4e8c") || unicodeString.equals("\u800c")) {
									thirdPinyin = "er";
								}
						}
						// Only the first 250 matches are stored. The count still rises past that,
						// so the zero test below stays accurate.
						if (candidateCount < 250) {
							if (firstPinyin!=null && secondPinyin != null && thirdPinyin != null) {
								candidates[candidateCount] = new String(new StringBuilder(new String(valData))
										.append(" ").append(firstTone).append(firstPinyin).append(secondTone).append(secondPinyin)
										.append(thirdTone).append(thirdPinyin));
							} else {
								// Off the pinyin keyboard the three spellings are never assigned,
								// so only the nine phrase bytes are stored.
								candidates[candidateCount] = new String(valData);
							}
						}
						candidateCount++;
						// At most one candidate is taken per dictionary entry.
						break;	// Out of the entry loop
	  				} while ((indexData[twordOffset*4+entryOffset+1] & 0x80) != 0);
				}
				
				// The entry at byte offset 43530 ends the scan
				if ((idx[i]+offset)*6 == 43530) break;
				
				// The offset is advanced after the stop test, so the loop condition reads byte 0
				// of the next 6-byte entry. Bit 0x20 there means that entry shares the current
				// code. The stop offset 43530 is entry 7255 (43530 / 6).
				offset += 1;
			} while ((dictData[(idx[i]+offset)*6] & 0x20) != 0);	// More duplicate entries?
		}

		// With no match, the method returns null rather than an array of nulls.
		if (candidateCount == 0) {
			return null;
		}
		
		return candidates;
	}

	public void hideKeyboard() {

		// Composing text is committed before hiding so it is not lost with the window.
		commitComposing(getCurrentInputConnection());

		requestHideSelf(0);

		keyboardView.closing();
	}

	/**
	 * Only the first word is checked, so a non-null array must have at least one element.
	 */
	boolean isSpecialWord(String[] words) {
		if (words == null) {
			return false;
		}

		if (words[0].equals("十一") || words[0].equals("门市")
				|| words[0].equals("离得") || words[0].equals("西德")
				|| words[0].equals("学得") || words[0].equals("各镇")
				|| words[0].equals("门婿") || words[0].equals("囚车")
				|| words[0].equals("门齿") || words[0].equals("石楠")
				|| words[0].equals("两晋") || words[0].equals("幽咽")
				|| words[0].equals("诱掖") || words[0].equals("夜盲")
				|| words[0].equals("变得") || words[0].equals("三处")
				|| words[0].equals("韦德") || words[0].equals("得劲")
				|| words[0].equals("故我") || words[0].equals("河马")
				|| words[0].equals("一处") || words[0].equals("正式")
				|| words[0].equals("门斗") || words[0].equals("的事")
				|| words[0].equals("两德") || words[0].equals("德语")
				|| words[0].equals("门将") || words[0].equals("门道")
				|| words[0].equals("的事") || words[0].equals("磁能")
				|| words[0].equals("笨的") || words[0].equals("门杯")
				|| words[0].equals("过得") || words[0].equals("安得")
				|| words[0].equals("里路") || words[0].equals("十大")
				|| words[0].equals("巴赫") || words[0].equals("马赫")
				|| words[0].equals("过寄") || words[0].equals("过内")) {

			return true;
		}

		return false;
	}

	/**
	 * Returns up to 250 four-character candidates for the four-letter input in sb, or null when
	 * nothing matches. On shengziKeyboard each entry also carries its syllables after a space.
	 */
	public String[] getCandidates(StringBuilder sb, byte[] codeBuffer) {
		String[] array = new String[250];
		String firstPinyin = null;
		String secondPinyin = null;
		String thirdPinyin = null;
		String fourthPinyin = null;
		char firstTone = 0;
		char secondTone = 0;
		char thirdTone = 0;
		char fourthTone = 0;

		int[] indexes;

		int maxCandidateNum = 250;
		int candidateCount = 0;

		/** Lookup character locations for current pinyin */
		indexes = pinyinTable.lookupIndexes(sb);

		if (indexes == null) {
			return null;
		}

		Keyboard keyboard = keyboardView.getKeyboard();

		// Precondition: sb has at least four chars once lookupIndexes returns non-null. Otherwise
		// charAt throws.
		byte[] codeBytes = { (byte) sb.charAt(0), (byte) sb.charAt(1),
				(byte) sb.charAt(2), (byte) sb.charAt(3) };

		// Each of the first four input chars keeps only its low five bits, shifted into the top
		// five bits of a byte. For example, 'b' (0x62) becomes 2, then 16. This matches the
		// dictionary's initial field, which is masked with 0xf8.
		codeBytes[0] &= 0x1f;
		codeBytes[0] <<= 3;
		codeBytes[1] &= 0x1f;
		codeBytes[1] <<= 3;
		codeBytes[2] &= 0x1f;
		codeBytes[2] <<= 3;
		codeBytes[3] &= 0x1f;
		codeBytes[3] <<= 3;

		if (codeBytes[0] == (byte) 0xd0) {
			indexes = PinyinTable.syllableStartsZ;
		} else if (codeBytes[0] == 24) {
			indexes = PinyinTable.syllableStartsC;
		} else if (codeBytes[0] == (byte) 0x98) {
			indexes = PinyinTable.syllableStartsS;
		}

		byte[] dic = wordDictionary.getDictionaryBytes();

		for (int i = 0; i < indexes.length; i++) {
			int internalIndex = 0;

			// 65535 marks an offset slot with no entries and is skipped.
			if (indexes[i] != 65535) {
				do {

					// Group bytes come from fwordLibrary, while getFwordOffset is given the field
					// this.codeTable, so the two tables must stay in step.
					byte[] codeTable = fwordLibrary.getData();
					int offset = wordTable
							.getFwordOffset((short) (indexes[i] + internalIndex),
									this.codeTable);

					if (offset != -1) {
						int pos = 0;

						do {

							// Each group in the key-code table is six bytes holding three 13-bit
							// record indices: low byte, plus the low five bits of the next byte as
							// bits 8 to 12. For example, bytes 0x34 and 0x81 give 52 | 1 << 8 =
							// 308.
							int lowByte = codeTable[6 * offset + pos] < 0 ? 256 + codeTable[6 * offset
									+ pos]
									: codeTable[6 * offset + pos];
							int highPart = codeTable[6 * offset + pos + 1] & 0x1f;
							short idx1 = (short) (lowByte | highPart << 8);
							lowByte = codeTable[6 * offset + pos + 2] < 0 ? 256 + codeTable[6
									* offset + pos + 2]
									: codeTable[6 * offset + pos + 2];
							highPart = codeTable[6 * offset + pos + 3] & 0x1f;
							short idx2 = (short) (lowByte | highPart << 8);
							lowByte = codeTable[6 * offset + pos + 4] < 0 ? 256 + codeTable[6
									* offset + pos + 4]
									: codeTable[6 * offset + pos + 4];
							highPart = codeTable[6 * offset + pos + 5] & 0x1f;
							short idx3 = (short) (lowByte | highPart << 8);
							// The top five bits of byte 1 of each referenced record are compared
							// against codeBytes[1..3]. The three folded values are the same ones that
							// pick the special offset tables for codeBytes[0] above.
							byte initial1 = (byte) (dic[6 * idx1 + 1] & 0xf8);
							byte initial2 = (byte) (dic[6 * idx2 + 1] & 0xf8);
							byte initial3 = (byte) (dic[6 * idx3 + 1] & 0xf8);
							if (initial1 == (byte) 0xa8) {
								initial1 = (byte) 0xd0;
							} else if (initial1 == (byte) 0x48) {
								initial1 = 24;
							} else if (initial1 == (byte) 0xb0) {
								initial1 = (byte) 0x98;
							}
							if (initial2 == (byte) 0xa8) {
								initial2 = (byte) 0xd0;
							} else if (initial2 == (byte) 0x48) {
								initial2 = 24;
							} else if (initial2 == (byte) 0xb0) {
								initial2 = (byte) 0x98;
							}
							if (initial3 == (byte) 0xa8) {
								initial3 = (byte) 0xd0;
							} else if (initial3 == (byte) 0x48) {
								initial3 = 24;
							} else if (initial3 == (byte) 0xb0) {
								initial3 = (byte) 0x98;
							}
							if (initial1 == codeBytes[1]
									&& initial2 == codeBytes[2]
									&& initial3 == codeBytes[3]) {

								// Bytes 3 to 5 of each six-byte dictionary record are one
								// character. The candidate text is the run's own record followed
								// by the three matched records.
								byte bytes[] = {
										dic[6 * (indexes[i] + internalIndex) + 3],
										dic[6 * (indexes[i] + internalIndex) + 4],
										dic[6 * (indexes[i] + internalIndex) + 5],
										dic[6 * idx1 + 3], dic[6 * idx1 + 4],
										dic[6 * idx1 + 5], dic[6 * idx2 + 3],
										dic[6 * idx2 + 4], dic[6 * idx2 + 5],
										dic[6 * idx3 + 3], dic[6 * idx3 + 4],
										dic[6 * idx3 + 5] };

								if (keyboard == shengziKeyboard) {

									byte charBytes[] = { bytes[0], bytes[1],
											bytes[2] };

									String firstChar = new String(charBytes);

									byte pinyinCode[] = new byte[2];
									pinyinCode[0] = dic[(indexes[i] + internalIndex)
											* 6 + 1];
									byte highBits = (byte) ((byte) (pinyinCode[0] & 7) << 2);
									// The shifts act on signed bytes, so the following masks drop
									// the sign-extended bits. The first code char is the five bits
									// from byte 1 ORed with 0x60. The second char is byte 1's low
									// three bits above byte 0's top two bits, ORed with 0x60, or
									// with 0x40 when that value is zero.
									pinyinCode[0] >>= 3;
									pinyinCode[0] &= 0x1f;
									pinyinCode[0] |= 0x60;
									pinyinCode[1] = dic[(indexes[i] + internalIndex)
											* 6];
									pinyinCode[1] = (byte) (pinyinCode[1] >> 6);
									pinyinCode[1] &= 3;
									pinyinCode[1] = (byte) (highBits | pinyinCode[1]);
									pinyinCode[1] = (byte) (pinyinCode[1] | (pinyinCode[1] != 0 ? 96
											: 64));
									byte markBits = (byte) (dic[(indexes[i] + internalIndex)
											* 6 + 2] >> 6 & 3);

									// The separator placed before each syllable comes from the top
									// two bits of byte 2: 0 gives '|', 2 gives '`', and 1 or 3
									// give '-' or '/'.
									firstTone = (char) (markBits == 0 ? 124
											: markBits == 2 ? 96 : markBits | 0x2c);
									String pinyinString = new String(pinyinCode);
									firstPinyin = wordDictionary.lookupPinyin(pinyinString);

									// For these characters the looked-up syllable is replaced by
									// "er".
									if (firstChar.equals("儿") || firstChar.equals("尔")
											|| firstChar.equals("耳") || firstChar.equals("二")
											|| firstChar.equals("而")) {
										firstPinyin = "er";
									}
									charBytes[0] = bytes[3];
									charBytes[1] = bytes[4];
									charBytes[2] = bytes[5];
									String secondChar = new String(charBytes);

									pinyinCode[0] = dic[idx1 * 6 + 1];
									highBits = (byte) ((byte) (pinyinCode[0] & 7) << 2);
									pinyinCode[0] >>= 3;
									pinyinCode[0] &= 0x1f;
									pinyinCode[0] |= 0x60;
									pinyinCode[1] = dic[idx1 * 6];
									pinyinCode[1] = (byte) (pinyinCode[1] >> 6);
									pinyinCode[1] &= 3;
									pinyinCode[1] = (byte) (highBits | pinyinCode[1]);
									pinyinCode[1] = (byte) (pinyinCode[1] | (pinyinCode[1] != 0 ? 96
											: 64));
									markBits = (byte) (dic[idx1 * 6 + 2] >> 6 & 3);
									secondTone = (char) (markBits == 0 ? 124
											: markBits == 2 ? 96 : markBits | 0x2c);
									pinyinString = new String(pinyinCode);
									secondPinyin = wordDictionary.lookupPinyin(pinyinString);

									if (secondChar.equals("儿") || secondChar.equals("尔")
											|| secondChar.equals("耳") || secondChar.equals("二")
											|| secondChar.equals("而")) {
										secondPinyin = "er";
									}
									charBytes[0] = bytes[6];
									charBytes[1] = bytes[7];
									charBytes[2] = bytes[8];
									String thirdChar = new String(charBytes);
									pinyinCode[0] = dic[idx2 * 6 + 1];
									highBits = (byte) ((byte) (pinyinCode[0] & 7) << 2);
									pinyinCode[0] >>= 3;
									pinyinCode[0] &= 0x1f;
									pinyinCode[0] |= 0x60;
									pinyinCode[1] = dic[idx2 * 6];
									pinyinCode[1] = (byte) (pinyinCode[1] >> 6);
									pinyinCode[1] &= 3;
									pinyinCode[1] = (byte) (highBits | pinyinCode[1]);
									pinyinCode[1] = (byte) (pinyinCode[1] | (pinyinCode[1] != 0 ? 96
											: 64));
									markBits = (byte) (dic[idx2 * 6 + 2] >> 6 & 3);
									thirdTone = (char) (markBits == 0 ? 124
											: markBits == 2 ? 96 : markBits | 0x2c);
									pinyinString = new String(pinyinCode);
									thirdPinyin = wordDictionary.lookupPinyin(pinyinString);

									if (thirdChar.equals("儿") || thirdChar.equals("尔")
											|| thirdChar.equals("耳") || thirdChar.equals("二")
											|| thirdChar.equals("而")) {
										thirdPinyin = "er";
									}
									charBytes[0] = bytes[9];
									charBytes[1] = bytes[10];
									charBytes[2] = bytes[11];
									String fourthChar = new String(charBytes);
									pinyinCode[0] = dic[idx3 * 6 + 1];
									highBits = (byte) ((byte) (pinyinCode[0] & 7) << 2);
									pinyinCode[0] >>= 3;
									pinyinCode[0] &= 0x1f;
									pinyinCode[0] |= 0x60;
									pinyinCode[1] = dic[idx3 * 6];
									pinyinCode[1] = (byte) (pinyinCode[1] >> 6);
									pinyinCode[1] &= 3;
									pinyinCode[1] = (byte) (highBits | pinyinCode[1]);
									pinyinCode[1] = (byte) (pinyinCode[1] | (pinyinCode[1] != 0 ? 96
											: 64));
									markBits = (byte) (dic[idx3 * 6 + 2] >> 6 & 3);
									fourthTone = (char) (markBits == 0 ? 124
											: markBits == 2 ? 96 : markBits | 0x2c);
									pinyinString = new String(pinyinCode);
									fourthPinyin = wordDictionary.lookupPinyin(pinyinString);

									if (fourthChar.equals("儿") || fourthChar.equals("尔")
											|| fourthChar.equals("耳") || fourthChar.equals("二")
											|| fourthChar.equals("而")) {
										fourthPinyin = "er";
									}
								}

								// The count keeps rising past 250, but only the first 250 matches
								// are stored. A non-null result therefore means at least one
								// match, not a full array.
								if (candidateCount < maxCandidateNum) {
									if (firstPinyin != null && secondPinyin != null
											&& thirdPinyin != null && fourthPinyin != null) {
										array[candidateCount] = (new String(
												bytes))
												+ " "
												+ firstTone
												+ firstPinyin
												+ secondTone
												+ secondPinyin
												+ thirdTone
												+ thirdPinyin
												+ fourthTone
												+ fourthPinyin;
									} else {
										array[candidateCount] = new String(
												bytes);
									}
								}

								candidateCount++;

								// Only the first matching group of a record is used.
								break;
							}

							pos += 6;

						} while ((codeTable[6 * offset + pos + 1] & 0x80) != 0);
					}

					// The scan of a run stops after the record at byte offset 43530 (record 7255),
					// even if its continuation bit is set.
					if ((indexes[i] + internalIndex) * 6 == 43530) {
						break;
					}

					internalIndex++;

				} while ((dic[6 * (indexes[i] + internalIndex)] & 0x20) != 0);
			}
		}

		return candidateCount != 0 ? array : null;
	}

	public String[] appendCandidates(String[] candidates) {
		int i = 0;

		if (candidates == null) {
			candidates = wordDictionary.collectWords(firstSyllableCode,
					dictIndexBytes, baseCandidates);

		} else {
			extraCandidates = wordDictionary.collectWords(firstSyllableCode,
					dictIndexBytes, baseCandidates);

			// find the end of the list, starting past the first entry
			int k = 0;
			do {
				k++;
			} while (candidates[k] != null);

			// extraCandidates[0] is always copied. Copying ends at its first null, so both arrays
			// must have a null after their last entry, and candidates must have room for all of
			// them.
			do {
				candidates[k] = extraCandidates[i];
				k++;
				i++;
			} while (extraCandidates[i] != null);
		}

		return candidates;
	}

	public void shiftCandidatesRight(String[] candidates) {
		int i = 0;

		// Finds n, the first null at index 1 or later. Entries 0..n then move one slot right, so
		// the array needs length at least n + 2, and slot 0 keeps its old value.
		do {
			++i;
		} while (candidates[i] != null);

		int j = i;
		do {
			int k = j - 1;
			candidates[i + 1] = candidates[j];

			--i;

			if (k == -1) {
				return;
			}

			j = k;
		}

		while (true);
	}

	@Override
	public void hideWindow() {
		super.hideWindow();
		hideStatusIcon();
	}

	@SuppressLint("NewApi")
	@Override
	public void onCreate() {
		super.onCreate();

		wordDictionary = new WordDictionary(this);
		ufTable1Dictionary = new UfTable1Dictionary(this);
		ufTable2Dictionary = new UfTable2Dictionary(this);
		wordTable = new WordTableLoader(this);
		wordLibrary1 = new WordLibraryLoader1(this);
		wordLibrary2 = new WordLibraryLoader2(this);
		wordLibrary3 = new WordLibraryLoader3(this);
		wordLibrary4 = new WordLibraryLoader4(this);
		twordDictionary = new TwordDictionary(this);
		fwordLibrary = new FwordLibraryLoader(this);
		frequencyDictionary = new FrequencyDictionary(this);

		followsStorage = new FollowsStorage();

		wordSeparators = getResources().getString(R.string.word_separators);

		prefsSettings = new PrefsSettings(this);
		prefsSettings.loadPreferences();

		if (prefsSettings.recallEnabled) {
			try {
				// A saved buffer replaces the default only when its length is exactly 43536. On a
				// mismatch or IOException the allocated buffer stays in use.
				if (followsStorage.load().length == codeBuffer.length) {
					codeBuffer = followsStorage.load();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public View onCreateCandidatesView() {
		candidateContainer = (CandidateViewContainer) getLayoutInflater()
				.inflate(R.layout.candidates, null);

		View view;
		if (candidateContainer != null) {
			candidateView = (CandidateView) candidateContainer
					.bindViews(this);
			candidateView.setService(this);
			view = candidateContainer;
		} else {
			view = super.onCreateCandidatesView();
		}

		return view;
	}

	@Override
	public View onCreateInputView() {
		container = (ViewGroup) getLayoutInflater().inflate(
				R.layout.keyboard_default_main, null);

		keyboardView = (LatinKeyboardView) container
				.findViewById(R.id.keyboard);

		if (keyboardView != null) {
			keyboardView.setOnKeyboardActionListener(this);
			keyboardView.setService(this);

			// Preferences are reloaded each time the view is built, so the quanpin choice picks
			// the starting keyboard. The layouts must already exist from onInitializeInterface.
			prefsSettings.loadPreferences();

			if (prefsSettings.quanpinEnabled) {

				keyboardView.setKeyboard(chineseKeyboard);
			} else {
				keyboardView.setKeyboard(chPhoneKeyboard);
			}

			keyboardView.setShifted(false);

		} else {
			return super.onCreateInputView();
		}

		return container;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Running onFinishInput here also saves codeBuffer on shutdown when recall is enabled.
		onFinishInput();
	}

	@Override
	public void onFinishInput() {
		super.onFinishInput();

		composing.setLength(0);
		candidates = null;

		updateCandidates();

		// Preferences are reloaded so a recall setting changed since onCreate decides whether the
		// buffer is saved.
		prefsSettings.loadPreferences();

		if (prefsSettings.recallEnabled) {
			try {
				followsStorage.save(codeBuffer);
			} catch (Exception e) {
				e.printStackTrace();

			}
		}

		setCandidatesViewShown(false);
		currentKeyboard = alphabetKeyboard;

		if (keyboardView != null) {
			keyboardView.closing();
		}
	}

	@Override
	public void onInitializeInterface() {
		// Layouts are rebuilt on the first call and whenever the available width changes. An
		// unchanged width keeps the existing objects.
		if (alphabetKeyboard != null) {

			int displayWidth = getMaxWidth();

			if (displayWidth == maxKeyboardWidth) {
				return;
			}

			maxKeyboardWidth = displayWidth;
		}

		alphabetKeyboard = new ShiftAwareKeyboard(this, R.xml.qwerty);
		chineseKeyboard = new ShiftAwareKeyboard(this, R.xml.chinese);
		dchineseKeyboard = new ShiftAwareKeyboard(this, R.xml.dchinese);
		ymchineseKeyboard = new ShiftAwareKeyboard(this, R.xml.ymchinese);
		dtymchineseKeyboard = new ShiftAwareKeyboard(this, R.xml.dtymchinese);
		bmpymchineseKeyboard = new ShiftAwareKeyboard(this, R.xml.bmpymchinese);
		lnymchineseKeyboard = new ShiftAwareKeyboard(this, R.xml.lnymchinese);
		jqyxymchineseKeyboard = new ShiftAwareKeyboard(this, R.xml.jqyxymchinese);
		symbolsKeyboard = new ShiftAwareKeyboard(this, R.xml.symbols);

		chPhoneKeyboard = new ShiftAwareKeyboard(this, R.xml.kbd_chphone);
		shengziKeyboard = new ShiftAwareKeyboard(this, R.xml.kbd_szphone);

		ssChPhoneKeyboard = new ShiftAwareKeyboard(this, R.xml.kbdss_chphone);
		zzChPhoneKeyboard = new ShiftAwareKeyboard(this, R.xml.kbdzz_chphone);
		llChPhoneKeyboard = new ShiftAwareKeyboard(this, R.xml.kbdll_chphone);
		iiChPhoneKeyboard = new ShiftAwareKeyboard(this, R.xml.kbdii_chphone);
		aaChPhoneKeyboard = new ShiftAwareKeyboard(this, R.xml.kbdaa_chphone);
		eeChPhoneKeyboard = new ShiftAwareKeyboard(this, R.xml.kbdee_chphone);
		vvChPhoneKeyboard = new ShiftAwareKeyboard(this, R.xml.kbdvv_chphone);
		ooChPhoneKeyboard = new ShiftAwareKeyboard(this, R.xml.kbdoo_chphone);

		keyboardShifted = new ShiftAwareKeyboard(this, R.xml.qwerty_shift);
	}

    /**
     * Handles one key. Codes accepted by isWordSeparator are handled first and never reach the
     * branches below. Next come the negative control codes: -5 (Keyboard.KEYCODE_DELETE), -1
     * (KEYCODE_SHIFT), -3 (KEYCODE_CANCEL), -10, -20, -200 and -2 (KEYCODE_MODE_CHANGE). Every
     * other code goes to the layout blocks at the end. Each rewrite tests composing.length()
     * before it reads charAt(length - k). Keep that order when adding a pattern, or a short buffer
     * throws IndexOutOfBoundsException.
     */
    @Override
    public void onKey(int primaryCode, int[] keyCodes) {
        // A code accepted here skips every branch below, including the punctuation conversion.
        if (isWordSeparator(primaryCode)) {
            Keyboard keyboard = keyboardView.getKeyboard();
            InputConnection inputConnection = getCurrentInputConnection();
            if (shengziKeyboard == keyboard) {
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
            if (ymchineseKeyboard != keyboard && dtymchineseKeyboard != keyboard
                    && lnymchineseKeyboard != keyboard && bmpymchineseKeyboard != keyboard
                    && jqyxymchineseKeyboard != keyboard) {
                // Outside the five finals layouts a pending composition is committed first.
                // composing is cleared whether or not commitComposing ran, so the key always starts
                // from an empty buffer.
                if (composing.length() > 0) {
                    commitComposing(inputConnection);
                }
                composing.setLength(0);
                handleCharKey(primaryCode);
            } else {
                // On the finals layouts, ':' '<' '=' '>' '{' '|' '}' (58, 60, 61, 62, 123, 124,
                // 125) insert the whole finals below. A trailing '?' in composing is dropped
                // first. Any other code commits pending text and is handled as a plain character.
                switch (primaryCode) {
                    case 58:
                        if (composing.length() != 0
                                && composing.charAt(composing.length() - 1) == '?') {
                            composing.deleteCharAt(composing.length() - 1);
                        }
                        onText("iang");
                        break;
                    case 60:
                        if (composing.length() != 0
                                && composing.charAt(composing.length() - 1) == '?') {
                            composing.deleteCharAt(composing.length() - 1);
                        }
                        onText("ang");
                        break;
                    case 61:
                        if (composing.length() != 0
                                && composing.charAt(composing.length() - 1) == '?') {
                            composing.deleteCharAt(composing.length() - 1);
                        }
                        onText("er");
                        break;
                    case 62:
                        if (composing.length() != 0
                                && composing.charAt(composing.length() - 1) == '?') {
                            composing.deleteCharAt(composing.length() - 1);
                        }
                        onText("uang");
                        break;
                    case 123:
                        if (composing.length() != 0
                                && composing.charAt(composing.length() - 1) == '?') {
                            composing.deleteCharAt(composing.length() - 1);
                        }
                        onText("ua");
                        break;
                    case 124:
                        if (composing.length() != 0
                                && composing.charAt(composing.length() - 1) == '?') {
                            composing.deleteCharAt(composing.length() - 1);
                        }
                        onText("iong");
                        break;
                    case 125:
                        if (composing.length() != 0
                                && composing.charAt(composing.length() - 1) == '?') {
                            composing.deleteCharAt(composing.length() - 1);
                        }
                        onText("ue");
                        break;
                    default:
                        if (composing.length() > 0) {
                            commitComposing(inputConnection);
                        }
                        handleCharKey(primaryCode);
                        break;
                }
                // The layout is read again after the key was handled. If a finals layout is still
                // shown, the view returns to dchineseKeyboard; any other layout is set again
                // unchanged.
                Keyboard nextKeyboard = keyboardView.getKeyboard();
                if (ymchineseKeyboard == nextKeyboard) {
                    nextKeyboard = dchineseKeyboard;
                } else if (dtymchineseKeyboard == nextKeyboard) {
                    nextKeyboard = dchineseKeyboard;
                } else if (bmpymchineseKeyboard == nextKeyboard) {
                    nextKeyboard = dchineseKeyboard;
                } else if (lnymchineseKeyboard == nextKeyboard) {
                    nextKeyboard = dchineseKeyboard;
                } else if (jqyxymchineseKeyboard == nextKeyboard) {
                    nextKeyboard = dchineseKeyboard;
                }
                keyboardView.setKeyboard(nextKeyboard);
            }
            updateShiftState(getCurrentInputEditorInfo());
        } else if (primaryCode == -5) {
            handleBackspace();
        } else if (primaryCode == -1) {
            checkDoubleTapShift();
            cycleKeyboard();
        } else if (primaryCode == -3) {
            hideKeyboard();
        } else if (primaryCode == -10) {
            // -10 shows alphabetKeyboard and sets alphabetReturnsToChPhone. -200 tests
            // alphabetReturnsToChPhone before the other two flags, so the next -200 from the alphabet
            // goes to chPhoneKeyboard whatever those flags hold.
            currentKeyboard = alphabetKeyboard;
            alphabetReturnsToChPhone = true;
            keyboardView.setKeyboard(currentKeyboard);
            cycleKeyboard();
            keyboardView.setShifted(false);
        } else if (primaryCode == -20) {
            currentKeyboard = dchineseKeyboard;
            keyboardView.setKeyboard(currentKeyboard);
        } else if (primaryCode == -200) {
            // -200 toggles between the alphabet layouts and the rest. Leaving chineseKeyboard records
            // caps as the return target. Leaving dchineseKeyboard or one of the five finals
            // layouts records dchineseKeyboard and resets apostropheState. Leaving any other
            // layout goes to shengziKeyboard and records nothing. Coming back from alphabetKeyboard
            // or keyboardShifted follows the recorded flag.
            Keyboard keyboard = keyboardView.getKeyboard();
            if (alphabetKeyboard != keyboard && keyboardShifted != keyboard) {
                if (keyboard == chineseKeyboard) {
                    alphabetReturnsToChinese = true;
                    alphabetReturnsToDchinese = false;
                    alphabetReturnsToChPhone = false;
                    currentKeyboard = alphabetKeyboard;
                } else if (keyboard != dchineseKeyboard && ymchineseKeyboard != keyboard
                        && dtymchineseKeyboard != keyboard && lnymchineseKeyboard != keyboard
                        && bmpymchineseKeyboard != keyboard && jqyxymchineseKeyboard != keyboard) {
                    currentKeyboard = shengziKeyboard;
                } else {
                    alphabetReturnsToDchinese = true;
                    alphabetReturnsToChinese = false;
                    alphabetReturnsToChPhone = false;
                    currentKeyboard = alphabetKeyboard;
                    apostropheState = 0;
                }
            } else if (alphabetReturnsToChPhone) {
                currentKeyboard = chPhoneKeyboard;
            } else if (alphabetReturnsToChinese) {
                currentKeyboard = chineseKeyboard;
            } else if (alphabetReturnsToDchinese) {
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
            // -2 toggles symbolsKeyboard. Opening it from the alphabet layouts, chineseKeyboard or
            // any other layout sets exactly one of symbolsReturnToAlphabet, symbolsReturnToChinese and
            // symbolsReturnToDchinese. Opening it from chPhoneKeyboard or shengziKeyboard sets none, so
            // closing it follows whichever flag was set before; with none set, nextKeyboard stays
            // symbolsKeyboard.
            Keyboard nextKeyboard = keyboardView.getKeyboard();
            if (nextKeyboard == symbolsKeyboard) {
                if (symbolsReturnToAlphabet) {
                    nextKeyboard = alphabetKeyboard;
                } else if (symbolsReturnToChinese) {
                    nextKeyboard = chineseKeyboard;
                } else if (symbolsReturnToDchinese) {
                    nextKeyboard = dchineseKeyboard;
                }
            } else if (nextKeyboard != chPhoneKeyboard && nextKeyboard != shengziKeyboard) {
                if (nextKeyboard != alphabetKeyboard && nextKeyboard != keyboardShifted) {
                    if (nextKeyboard == chineseKeyboard) {
                        symbolsReturnToChinese = true;
                        symbolsReturnToDchinese = false;
                        symbolsReturnToAlphabet = false;
                    } else {
                        symbolsReturnToDchinese = true;
                        symbolsReturnToChinese = false;
                        symbolsReturnToAlphabet = false;
                    }
                } else {
                    symbolsReturnToAlphabet = true;
                    symbolsReturnToChinese = false;
                    symbolsReturnToDchinese = false;
                }
                nextKeyboard = symbolsKeyboard;
            } else {
                nextKeyboard = symbolsKeyboard;
            }
            keyboardView.setKeyboard(nextKeyboard);
            if (nextKeyboard == alphabetKeyboard) {
                cycleKeyboard();
            }
            // When symbolsKeyboard opens, it is unshifted and the selection is set to -1 before
            // any list is filled.
            if (nextKeyboard == symbolsKeyboard) {
                nextKeyboard.setShifted(false);
                candidateSelection = -1;
                // A height of 0 means the candidate view has no laid-out size yet. In that case
                // the container is flagged to show candidates and asked to lay out again, instead
                // of the list being filled now.
                if (candidateView.getHeight() != 0) {
                    candidates = PinyinTable.defaultCandidates;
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
                    candidateContainer.showSetupButtons = true;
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
            if (chineseKeyboard == curkeyboard || dchineseKeyboard == curkeyboard
                    || chPhoneKeyboard == curkeyboard || shengziKeyboard == curkeyboard) {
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
                // composing is shorter than it (when handleCharacter does not insert before it). Each
                // handleBackspace call here counts as one
                // character off the end of composing, and the appends after it rebuild the tail;
                // the examples below read it that way. Whatever happens in this switch, the key,
                // possibly with a rewritten code, still reaches the second switch further down and
                // is passed to handleCharacter exactly once there.
                if (lastComposingText == null || composing.length() < lastComposingText.length()) {
                    switch (primaryCode) {
                        case 97:
                            // While keyboardView.popupWindow is showing, the rewrite is skipped.
                            // Every case in this switch opens with this test, and it never stops
                            // the key from reaching handleCharacter.
                            if (keyboardView.popupWindow != null && keyboardView.popupWindow.isShowing()) {
                                break;
                            }
                            // Applies to a buffer longer than 2 ending in "an", "en", "un" or
                            // "in".
                            if (composing.length() > 2
                                    && (composing.charAt(composing.length() - 1) == 'n'
                                    && composing.charAt(composing.length() - 2) == 'a'
                                    || composing.charAt(composing.length() - 1) == 'n'
                                    && composing.charAt(composing.length() - 2) == 'e'
                                    || composing.charAt(composing.length() - 1) == 'n'
                                    && composing.charAt(composing.length() - 2) == 'u'
                                    || composing.charAt(composing.length() - 1) == 'n'
                                    && composing.charAt(composing.length() - 2) == 'i')) {
                                // After "qun", "yun", "kun", "chun" or "jian", the final 'n' moves
                                // behind an apostrophe: "jian" becomes "jia'n".
                                if (composing.length() > 2
                                        && (composing.charAt(composing.length() - 1) == 'n'
                                        && composing.charAt(composing.length() - 2) == 'u'
                                        && composing.charAt(composing.length() - 3) == 'q'
                                        || composing.charAt(composing.length() - 1) == 'n'
                                        && composing.charAt(composing.length() - 2) == 'u'
                                        && composing.charAt(composing.length() - 3) == 'y'
                                        || composing.charAt(composing.length() - 1) == 'n'
                                        && composing.charAt(composing.length() - 2) == 'u'
                                        && composing.charAt(composing.length() - 3) == 'k')
                                        || composing.length() > 3
                                        && (composing.charAt(composing.length() - 1) == 'n'
                                        && composing.charAt(composing.length() - 2) == 'u'
                                        && composing.charAt(composing.length() - 3) == 'h'
                                        && composing.charAt(composing.length() - 4) == 'c'
                                        || composing.charAt(composing.length() - 1) == 'n'
                                        && composing.charAt(composing.length() - 2) == 'a'
                                        && composing.charAt(composing.length() - 3) == 'i'
                                        && composing.charAt(composing.length() - 4) == 'j')) {
                                    handleBackspace();
                                    composing.append('\'');
                                    composing.append('n');
                                    updateCandidates();
                                    break;
                                }
                                // Any other such ending has its 'n' replaced by 'm': "ren" becomes
                                // "rem".
                                handleBackspace();
                                composing.append('m');
                                updateCandidates();
                                break;
                            }
                            // The tails "ban'gu", "man'gu", "tan'gu", "xin'gu", "dan'gu",
                            // "ren'gu", "yin'gu" and "wen'gu" have their "gu" replaced by "hu", so
                            // "ban'gu" becomes "ban'hu". The length test (above 5) guards
                            // charAt(length - 6).
                            if (composing.length() > 5
                                    && composing.charAt(composing.length() - 3) == '\''
                                    && (composing.charAt(composing.length() - 1) == 'u'
                                    && composing.charAt(composing.length() - 2) == 'g'
                                    && composing.charAt(composing.length() - 4) == 'n'
                                    && composing.charAt(composing.length() - 5) == 'a'
                                    && composing.charAt(composing.length() - 6) == 'b'
                                    || composing.charAt(composing.length() - 1) == 'u'
                                    && composing.charAt(composing.length() - 2) == 'g'
                                    && composing.charAt(composing.length() - 4) == 'n'
                                    && composing.charAt(composing.length() - 5) == 'a'
                                    && composing.charAt(composing.length() - 6) == 'm'
                                    || composing.charAt(composing.length() - 1) == 'u'
                                    && composing.charAt(composing.length() - 2) == 'g'
                                    && composing.charAt(composing.length() - 4) == 'n'
                                    && composing.charAt(composing.length() - 5) == 'a'
                                    && composing.charAt(composing.length() - 6) == 't'
                                    || composing.charAt(composing.length() - 1) == 'u'
                                    && composing.charAt(composing.length() - 2) == 'g'
                                    && composing.charAt(composing.length() - 4) == 'n'
                                    && composing.charAt(composing.length() - 5) == 'i'
                                    && composing.charAt(composing.length() - 6) == 'x'
                                    || composing.charAt(composing.length() - 1) == 'u'
                                    && composing.charAt(composing.length() - 2) == 'g'
                                    && composing.charAt(composing.length() - 4) == 'n'
                                    && composing.charAt(composing.length() - 5) == 'a'
                                    && composing.charAt(composing.length() - 6) == 'd'
                                    || composing.charAt(composing.length() - 1) == 'u'
                                    && composing.charAt(composing.length() - 2) == 'g'
                                    && composing.charAt(composing.length() - 4) == 'n'
                                    && composing.charAt(composing.length() - 5) == 'e'
                                    && composing.charAt(composing.length() - 6) == 'r'
                                    || composing.charAt(composing.length() - 1) == 'u'
                                    && composing.charAt(composing.length() - 2) == 'g'
                                    && composing.charAt(composing.length() - 4) == 'n'
                                    && composing.charAt(composing.length() - 5) == 'i'
                                    && composing.charAt(composing.length() - 6) == 'y'
                                    || composing.charAt(composing.length() - 1) == 'u'
                                    && composing.charAt(composing.length() - 2) == 'g'
                                    && composing.charAt(composing.length() - 4) == 'n'
                                    && composing.charAt(composing.length() - 5) == 'e'
                                    && composing.charAt(composing.length() - 6) == 'w')) {
                                handleBackspace();
                                handleBackspace();
                                composing.append('h');
                                composing.append('u');
                                updateCandidates();
                                break;
                            }
                            // The same rewrite applies to "shen'gu" and "zhen'gu", with the length
                            // above 6.
                            if (composing.length() > 6
                                    && composing.charAt(composing.length() - 3) == '\''
                                    && (composing.charAt(composing.length() - 1) == 'u'
                                    && composing.charAt(composing.length() - 2) == 'g'
                                    && composing.charAt(composing.length() - 4) == 'n'
                                    && composing.charAt(composing.length() - 5) == 'e'
                                    && composing.charAt(composing.length() - 6) == 'h'
                                    && composing.charAt(composing.length() - 7) == 's'
                                    || composing.charAt(composing.length() - 1) == 'u'
                                    && composing.charAt(composing.length() - 2) == 'g'
                                    && composing.charAt(composing.length() - 4) == 'n'
                                    && composing.charAt(composing.length() - 5) == 'e'
                                    && composing.charAt(composing.length() - 6) == 'h'
                                    && composing.charAt(composing.length() - 7) == 'z')) {
                                handleBackspace();
                                handleBackspace();
                                composing.append('h');
                                composing.append('u');
                                updateCandidates();
                                break;
                            }
                            // The same rewrite applies to "chuan'gu" and "zhuan'gu", with the
                            // length above 7.
                            if (composing.length() > 7
                                    && composing.charAt(composing.length() - 3) == '\''
                                    && (composing.charAt(composing.length() - 1) == 'u'
                                    && composing.charAt(composing.length() - 2) == 'g'
                                    && composing.charAt(composing.length() - 4) == 'n'
                                    && composing.charAt(composing.length() - 5) == 'a'
                                    && composing.charAt(composing.length() - 6) == 'u'
                                    && composing.charAt(composing.length() - 7) == 'h'
                                    && composing.charAt(composing.length() - 8) == 'c'
                                    || composing.charAt(composing.length() - 1) == 'u'
                                    && composing.charAt(composing.length() - 2) == 'g'
                                    && composing.charAt(composing.length() - 4) == 'n'
                                    && composing.charAt(composing.length() - 5) == 'a'
                                    && composing.charAt(composing.length() - 6) == 'u'
                                    && composing.charAt(composing.length() - 7) == 'h'
                                    && composing.charAt(composing.length() - 8) == 'z')) {
                                handleBackspace();
                                handleBackspace();
                                composing.append('h');
                                composing.append('u');
                                updateCandidates();
                            }
                            break;
                        case 98:
                            {
                                if (keyboardView.popupWindow != null && keyboardView.popupWindow.isShowing()) {
                                    break;
                                }
                                if (composing.length() > 1
                                        && (composing.charAt(composing.length() - 2) == 'z'
                                        && composing.charAt(composing.length() - 1) == 'h'
                                        || composing.charAt(composing.length() - 2) == 'c'
                                        && composing.charAt(composing.length() - 1) == 'h'
                                        || composing.charAt(composing.length() - 2) == 's'
                                        && composing.charAt(composing.length() - 1) == 'h')) {
                                    // The new code is not dispatched again in this switch, so the
                                    // 'a' rules above do not run for it. Only the second switch
                                    // further down and handleCharacter see 97: with "zh" buffered, 'b' is
                                    // handled from here on as 'a'. The same holds below for 'd' to
                                    // 'e', 'g' to 'i', 'n' to 'o' and 't' to 'u'.
                                    primaryCode = 97;
                                    break;
                                }
                                // Otherwise 'b' opens aaChPhoneKeyboard and is still passed to
                                // handleCharacter in the second switch. The next key on that layout
                                // replaces it with a syllable.
                                ShiftAwareKeyboard nextKeyboard = aaChPhoneKeyboard;
                                keyboardView.setKeyboard(nextKeyboard);
                                break;
                            }
                        case 100:
                            {
                                if (keyboardView.popupWindow != null && keyboardView.popupWindow.isShowing()) {
                                    break;
                                }
                                if (composing.length() > 1
                                        && (composing.charAt(composing.length() - 2) == 'z'
                                        && composing.charAt(composing.length() - 1) == 'h'
                                        || composing.charAt(composing.length() - 2) == 'c'
                                        && composing.charAt(composing.length() - 1) == 'h'
                                        || composing.charAt(composing.length() - 2) == 's'
                                        && composing.charAt(composing.length() - 1) == 'h')) {
                                    // 'd' after "zh", "ch" or "sh" continues as 'e' (101).
                                    primaryCode = 101;
                                    break;
                                }
                                // Otherwise 'd' opens eeChPhoneKeyboard in the same way.
                                ShiftAwareKeyboard nextKeyboard = eeChPhoneKeyboard;
                                keyboardView.setKeyboard(nextKeyboard);
                                break;
                            }
                        case 101:
                            if (keyboardView.popupWindow != null && keyboardView.popupWindow.isShowing()) {
                                break;
                            }
                            // With 'e', "zhen" has its 'n' replaced by 'm'.
                            if (composing.length() > 3
                                    && composing.charAt(composing.length() - 1) == 'n'
                                    && composing.charAt(composing.length() - 2) == 'e'
                                    && composing.charAt(composing.length() - 3) == 'h'
                                    && composing.charAt(composing.length() - 4) == 'z') {
                                handleBackspace();
                                composing.append('m');
                                updateCandidates();
                                break;
                            }
                            // After "fang", "qing", "reng", "cang" or "ying", the final 'g'
                            // becomes 'h': "fang" becomes "fanh".
                            if (composing.length() > 3
                                    && (composing.charAt(composing.length() - 1) == 'g'
                                    && composing.charAt(composing.length() - 2) == 'n'
                                    && composing.charAt(composing.length() - 3) == 'a'
                                    && composing.charAt(composing.length() - 4) == 'f'
                                    || composing.charAt(composing.length() - 1) == 'g'
                                    && composing.charAt(composing.length() - 2) == 'n'
                                    && composing.charAt(composing.length() - 3) == 'i'
                                    && composing.charAt(composing.length() - 4) == 'q'
                                    || composing.charAt(composing.length() - 1) == 'g'
                                    && composing.charAt(composing.length() - 2) == 'n'
                                    && composing.charAt(composing.length() - 3) == 'e'
                                    && composing.charAt(composing.length() - 4) == 'r'
                                    || composing.charAt(composing.length() - 1) == 'g'
                                    && composing.charAt(composing.length() - 2) == 'n'
                                    && composing.charAt(composing.length() - 3) == 'a'
                                    && composing.charAt(composing.length() - 4) == 'c'
                                    || composing.charAt(composing.length() - 1) == 'g'
                                    && composing.charAt(composing.length() - 2) == 'n'
                                    && composing.charAt(composing.length() - 3) == 'i'
                                    && composing.charAt(composing.length() - 4) == 'y')) {
                                handleBackspace();
                                composing.append('h');
                                updateCandidates();
                                break;
                            }
                            // The same applies to "liang", "qiang" and "sheng"; the length test
                            // (above 4) guards charAt(length - 5).
                            if (composing.length() > 4
                                    && (composing.charAt(composing.length() - 1) == 'g'
                                    && composing.charAt(composing.length() - 2) == 'n'
                                    && composing.charAt(composing.length() - 3) == 'a'
                                    && composing.charAt(composing.length() - 4) == 'i'
                                    && composing.charAt(composing.length() - 5) == 'l'
                                    || composing.charAt(composing.length() - 1) == 'g'
                                    && composing.charAt(composing.length() - 2) == 'n'
                                    && composing.charAt(composing.length() - 3) == 'a'
                                    && composing.charAt(composing.length() - 4) == 'i'
                                    && composing.charAt(composing.length() - 5) == 'q'
                                    || composing.charAt(composing.length() - 1) == 'g'
                                    && composing.charAt(composing.length() - 2) == 'n'
                                    && composing.charAt(composing.length() - 3) == 'e'
                                    && composing.charAt(composing.length() - 4) == 'h'
                                    && composing.charAt(composing.length() - 5) == 's')) {
                                handleBackspace();
                                composing.append('h');
                                updateCandidates();
                            }
                            break;
                        case 103:
                            {
                                if (keyboardView.popupWindow != null && keyboardView.popupWindow.isShowing()) {
                                    break;
                                }
                                // 'g' opens iiChPhoneKeyboard at once when a buffer longer than 1 ends
                                // in an apostrophe, 'g', 'o', 'a', 'v', 'e', 'u' or 'i', or in
                                // "un" or "er".
                                if (composing.length() > 1
                                        && (composing.charAt(composing.length() - 1) == '\''
                                        || composing.charAt(composing.length() - 1) == 'g'
                                        || composing.charAt(composing.length() - 1) == 'o'
                                        || composing.charAt(composing.length() - 1) == 'a'
                                        || composing.charAt(composing.length() - 1) == 'v'
                                        || composing.charAt(composing.length() - 1) == 'e'
                                        || composing.charAt(composing.length() - 1) == 'u'
                                        || composing.charAt(composing.length() - 1) == 'i'
                                        || composing.charAt(composing.length() - 1) == 'n'
                                        && composing.charAt(composing.length() - 2) == 'u'
                                        || composing.charAt(composing.length() - 1) == 'r'
                                        && composing.charAt(composing.length() - 2) == 'e')) {
                                    ShiftAwareKeyboard nextKeyboard = iiChPhoneKeyboard;
                                    keyboardView.setKeyboard(nextKeyboard);
                                    break;
                                }
                                // 'g' after "zh", "ch" or "sh" continues as 'i' (105).
                                if (composing.length() > 1
                                        && (composing.charAt(composing.length() - 2) == 'z'
                                        && composing.charAt(composing.length() - 1) == 'h'
                                        || composing.charAt(composing.length() - 2) == 'c'
                                        && composing.charAt(composing.length() - 1) == 'h'
                                        || composing.charAt(composing.length() - 2) == 's'
                                        && composing.charAt(composing.length() - 1) == 'h')) {
                                    primaryCode = 105;
                                    break;
                                }
                                // In "min'gan" the "gan" is replaced by "han", giving "min'han".
                                if (composing.length() > 6
                                        && composing.charAt(composing.length() - 1) == 'n'
                                        && composing.charAt(composing.length() - 2) == 'a'
                                        && composing.charAt(composing.length() - 3) == 'g'
                                        && composing.charAt(composing.length() - 4) == '\''
                                        && composing.charAt(composing.length() - 5) == 'n'
                                        && composing.charAt(composing.length() - 6) == 'i'
                                        && composing.charAt(composing.length() - 7) == 'm') {
                                    handleBackspace();
                                    handleBackspace();
                                    handleBackspace();
                                    composing.append('h');
                                    composing.append('a');
                                    composing.append('n');
                                    updateCandidates();
                                    break;
                                }
                                // The layout stays as it is when the buffer ends in "on", "in",
                                // "en" or one of the listed consonants plus "an". It also stays
                                // when the buffer is longer than 3 and does not end in one of the
                                // nineteen four-letter tails listed after the consonants, from
                                // "xuan" to "chun". Everything else falls through to
                                // iiChPhoneKeyboard, including an empty buffer: "tian" opens it, "lan"
                                // does not.
                                if (composing.length() > 2
                                        && (composing.charAt(composing.length() - 1) == 'n'
                                        && composing.charAt(composing.length() - 2) == 'o'
                                        || composing.charAt(composing.length() - 1) == 'n'
                                        && composing.charAt(composing.length() - 2) == 'i'
                                        || composing.charAt(composing.length() - 1) == 'n'
                                        && composing.charAt(composing.length() - 2) == 'e'
                                        || composing.charAt(composing.length() - 1) == 'n'
                                        && composing.charAt(composing.length() - 2) == 'a'
                                        && composing.charAt(composing.length() - 3) == 'w'
                                        || composing.charAt(composing.length() - 1) == 'n'
                                        && composing.charAt(composing.length() - 2) == 'a'
                                        && composing.charAt(composing.length() - 3) == 'y'
                                        || composing.charAt(composing.length() - 1) == 'n'
                                        && composing.charAt(composing.length() - 2) == 'a'
                                        && composing.charAt(composing.length() - 3) == 'z'
                                        || composing.charAt(composing.length() - 1) == 'n'
                                        && composing.charAt(composing.length() - 2) == 'a'
                                        && composing.charAt(composing.length() - 3) == 't'
                                        || composing.charAt(composing.length() - 1) == 'n'
                                        && composing.charAt(composing.length() - 2) == 'a'
                                        && composing.charAt(composing.length() - 3) == 'p'
                                        || composing.charAt(composing.length() - 1) == 'n'
                                        && composing.charAt(composing.length() - 2) == 'a'
                                        && composing.charAt(composing.length() - 3) == 'r'
                                        || composing.charAt(composing.length() - 1) == 'n'
                                        && composing.charAt(composing.length() - 2) == 'a'
                                        && composing.charAt(composing.length() - 3) == 's'
                                        || composing.charAt(composing.length() - 1) == 'n'
                                        && composing.charAt(composing.length() - 2) == 'a'
                                        && composing.charAt(composing.length() - 3) == 'n'
                                        || composing.charAt(composing.length() - 1) == 'n'
                                        && composing.charAt(composing.length() - 2) == 'a'
                                        && composing.charAt(composing.length() - 3) == 'm'
                                        || composing.charAt(composing.length() - 1) == 'n'
                                        && composing.charAt(composing.length() - 2) == 'a'
                                        && composing.charAt(composing.length() - 3) == 'k'
                                        || composing.charAt(composing.length() - 1) == 'n'
                                        && composing.charAt(composing.length() - 2) == 'a'
                                        && composing.charAt(composing.length() - 3) == 'l'
                                        || composing.charAt(composing.length() - 1) == 'n'
                                        && composing.charAt(composing.length() - 2) == 'a'
                                        && composing.charAt(composing.length() - 3) == 'g'
                                        || composing.charAt(composing.length() - 1) == 'n'
                                        && composing.charAt(composing.length() - 2) == 'a'
                                        && composing.charAt(composing.length() - 3) == 'h'
                                        || composing.charAt(composing.length() - 1) == 'n'
                                        && composing.charAt(composing.length() - 2) == 'a'
                                        && composing.charAt(composing.length() - 3) == 'f'
                                        || composing.charAt(composing.length() - 1) == 'n'
                                        && composing.charAt(composing.length() - 2) == 'a'
                                        && composing.charAt(composing.length() - 3) == 'd'
                                        || composing.charAt(composing.length() - 1) == 'n'
                                        && composing.charAt(composing.length() - 2) == 'a'
                                        && composing.charAt(composing.length() - 3) == 'b'
                                        || composing.charAt(composing.length() - 1) == 'n'
                                        && composing.charAt(composing.length() - 2) == 'a'
                                        && composing.charAt(composing.length() - 3) == 'c')
                                        || composing.length() > 3
                                        && (composing.charAt(composing.length() - 1) != 'n'
                                        || composing.charAt(composing.length() - 2) != 'a'
                                        || composing.charAt(composing.length() - 3) != 'u'
                                        || composing.charAt(composing.length() - 4) != 'x')
                                        && (composing.charAt(composing.length() - 1) != 'n'
                                        || composing.charAt(composing.length() - 2) != 'a'
                                        || composing.charAt(composing.length() - 3) != 'u'
                                        || composing.charAt(composing.length() - 4) != 'y')
                                        && (composing.charAt(composing.length() - 1) != 'n'
                                        || composing.charAt(composing.length() - 2) != 'a'
                                        || composing.charAt(composing.length() - 3) != 'u'
                                        || composing.charAt(composing.length() - 4) != 'z')
                                        && (composing.charAt(composing.length() - 1) != 'n'
                                        || composing.charAt(composing.length() - 2) != 'a'
                                        || composing.charAt(composing.length() - 3) != 'u'
                                        || composing.charAt(composing.length() - 4) != 't')
                                        && (composing.charAt(composing.length() - 1) != 'n'
                                        || composing.charAt(composing.length() - 2) != 'a'
                                        || composing.charAt(composing.length() - 3) != 'u'
                                        || composing.charAt(composing.length() - 4) != 'q')
                                        && (composing.charAt(composing.length() - 1) != 'n'
                                        || composing.charAt(composing.length() - 2) != 'a'
                                        || composing.charAt(composing.length() - 3) != 'u'
                                        || composing.charAt(composing.length() - 4) != 'r')
                                        && (composing.charAt(composing.length() - 1) != 'n'
                                        || composing.charAt(composing.length() - 2) != 'a'
                                        || composing.charAt(composing.length() - 3) != 'u'
                                        || composing.charAt(composing.length() - 4) != 's')
                                        && (composing.charAt(composing.length() - 1) != 'n'
                                        || composing.charAt(composing.length() - 2) != 'a'
                                        || composing.charAt(composing.length() - 3) != 'u'
                                        || composing.charAt(composing.length() - 4) != 'n')
                                        && (composing.charAt(composing.length() - 1) != 'n'
                                        || composing.charAt(composing.length() - 2) != 'a'
                                        || composing.charAt(composing.length() - 3) != 'u'
                                        || composing.charAt(composing.length() - 4) != 'j')
                                        && (composing.charAt(composing.length() - 1) != 'n'
                                        || composing.charAt(composing.length() - 2) != 'a'
                                        || composing.charAt(composing.length() - 3) != 'u'
                                        || composing.charAt(composing.length() - 4) != 'l')
                                        && (composing.charAt(composing.length() - 1) != 'n'
                                        || composing.charAt(composing.length() - 2) != 'a'
                                        || composing.charAt(composing.length() - 3) != 'u'
                                        || composing.charAt(composing.length() - 4) != 'd')
                                        && (composing.charAt(composing.length() - 1) != 'n'
                                        || composing.charAt(composing.length() - 2) != 'a'
                                        || composing.charAt(composing.length() - 3) != 'u'
                                        || composing.charAt(composing.length() - 4) != 'c')
                                        && (composing.charAt(composing.length() - 1) != 'n'
                                        || composing.charAt(composing.length() - 2) != 'a'
                                        || composing.charAt(composing.length() - 3) != 'i'
                                        || composing.charAt(composing.length() - 4) != 't')
                                        && (composing.charAt(composing.length() - 1) != 'n'
                                        || composing.charAt(composing.length() - 2) != 'a'
                                        || composing.charAt(composing.length() - 3) != 'i'
                                        || composing.charAt(composing.length() - 4) != 'p')
                                        && (composing.charAt(composing.length() - 1) != 'n'
                                        || composing.charAt(composing.length() - 2) != 'a'
                                        || composing.charAt(composing.length() - 3) != 'i'
                                        || composing.charAt(composing.length() - 4) != 'd')
                                        && (composing.charAt(composing.length() - 1) != 'n'
                                        || composing.charAt(composing.length() - 2) != 'a'
                                        || composing.charAt(composing.length() - 3) != 'i'
                                        || composing.charAt(composing.length() - 4) != 'b')
                                        && (composing.charAt(composing.length() - 1) != 'n'
                                        || composing.charAt(composing.length() - 2) != 'u'
                                        || composing.charAt(composing.length() - 3) != 'h'
                                        || composing.charAt(composing.length() - 4) != 'z')
                                        && (composing.charAt(composing.length() - 1) != 'n'
                                        || composing.charAt(composing.length() - 2) != 'u'
                                        || composing.charAt(composing.length() - 3) != 'h'
                                        || composing.charAt(composing.length() - 4) != 's')
                                        && (composing.charAt(composing.length() - 1) != 'n'
                                        || composing.charAt(composing.length() - 2) != 'u'
                                        || composing.charAt(composing.length() - 3) != 'h'
                                        || composing.charAt(composing.length() - 4) != 'c')) {
                                    break;
                                }
                                ShiftAwareKeyboard nextKeyboard = iiChPhoneKeyboard;
                                keyboardView.setKeyboard(nextKeyboard);
                                break;
                            }
                        case 105:
                            if (keyboardView.popupWindow != null && keyboardView.popupWindow.isShowing()) {
                                break;
                            }
                            if (composing.length() > 2
                                    && (composing.charAt(composing.length() - 1) == 'n'
                                    && composing.charAt(composing.length() - 2) == 'a'
                                    || composing.charAt(composing.length() - 1) == 'n'
                                    && composing.charAt(composing.length() - 2) == 'e'
                                    || composing.charAt(composing.length() - 1) == 'n'
                                    && composing.charAt(composing.length() - 2) == 'u'
                                    || composing.charAt(composing.length() - 1) == 'n'
                                    && composing.charAt(composing.length() - 2) == 'i')) {
                                // Among the "an/en/un/in" endings, "ban", "man", "kun", "qun",
                                // "bin" and "yun" are left unchanged.
                                if (composing.charAt(composing.length() - 1) == 'n'
                                        && composing.charAt(composing.length() - 2) == 'a'
                                        && composing.charAt(composing.length() - 3) == 'b'
                                        || composing.charAt(composing.length() - 1) == 'n'
                                        && composing.charAt(composing.length() - 2) == 'a'
                                        && composing.charAt(composing.length() - 3) == 'm'
                                        || composing.charAt(composing.length() - 1) == 'n'
                                        && composing.charAt(composing.length() - 2) == 'u'
                                        && composing.charAt(composing.length() - 3) == 'k'
                                        || composing.charAt(composing.length() - 1) == 'n'
                                        && composing.charAt(composing.length() - 2) == 'u'
                                        && composing.charAt(composing.length() - 3) == 'q'
                                        || composing.charAt(composing.length() - 1) == 'n'
                                        && composing.charAt(composing.length() - 2) == 'i'
                                        && composing.charAt(composing.length() - 3) == 'b'
                                        || composing.charAt(composing.length() - 1) == 'n'
                                        && composing.charAt(composing.length() - 2) == 'u'
                                        && composing.charAt(composing.length() - 3) == 'y') {
                                    break;
                                }
                                // "zhen", "chen" and "shen" get 'm' in place of 'n'.
                                if (composing.length() > 3
                                        && composing.charAt(composing.length() - 1) == 'n'
                                        && composing.charAt(composing.length() - 2) == 'e'
                                        && composing.charAt(composing.length() - 3) == 'h'
                                        && (composing.charAt(composing.length() - 4) == 'z'
                                        || composing.charAt(composing.length() - 4) == 'c'
                                        || composing.charAt(composing.length() - 4) == 's')) {
                                    handleBackspace();
                                    composing.append('m');
                                    updateCandidates();
                                    break;
                                }
                                // Nothing changes for buffers of 3 characters or fewer, any other
                                // "hen" ending, or "zhun". The length test comes first, so
                                // charAt(length - 4) is read only for longer buffers.
                                if (composing.length() <= 3
                                        || composing.charAt(composing.length() - 1) == 'n'
                                        && composing.charAt(composing.length() - 2) == 'e'
                                        && composing.charAt(composing.length() - 3) == 'h'
                                        || composing.charAt(composing.length() - 1) == 'n'
                                        && composing.charAt(composing.length() - 2) == 'u'
                                        && composing.charAt(composing.length() - 3) == 'h'
                                        && composing.charAt(composing.length() - 4) == 'z') {
                                    break;
                                }
                                // Every remaining "an/en/un/in" ending gets 'm' in place of 'n':
                                // "dian" becomes "diam".
                                handleBackspace();
                                composing.append('m');
                                updateCandidates();
                                break;
                            }
                            // In "pine", "dine", "nine", "jine", "qine", "yune", "kene", "fane",
                            // "lane" and "uane", the "ne" becomes "me", so "pine" becomes "pime".
                            if (composing.length() > 3
                                    && (composing.charAt(composing.length() - 1) == 'e'
                                    && composing.charAt(composing.length() - 2) == 'n'
                                    && composing.charAt(composing.length() - 3) == 'i'
                                    && composing.charAt(composing.length() - 4) == 'p'
                                    || composing.charAt(composing.length() - 1) == 'e'
                                    && composing.charAt(composing.length() - 2) == 'n'
                                    && composing.charAt(composing.length() - 3) == 'i'
                                    && composing.charAt(composing.length() - 4) == 'd'
                                    || composing.charAt(composing.length() - 1) == 'e'
                                    && composing.charAt(composing.length() - 2) == 'n'
                                    && composing.charAt(composing.length() - 3) == 'i'
                                    && composing.charAt(composing.length() - 4) == 'n'
                                    || composing.charAt(composing.length() - 1) == 'e'
                                    && composing.charAt(composing.length() - 2) == 'n'
                                    && composing.charAt(composing.length() - 3) == 'i'
                                    && composing.charAt(composing.length() - 4) == 'j'
                                    || composing.charAt(composing.length() - 1) == 'e'
                                    && composing.charAt(composing.length() - 2) == 'n'
                                    && composing.charAt(composing.length() - 3) == 'i'
                                    && composing.charAt(composing.length() - 4) == 'q'
                                    || composing.charAt(composing.length() - 1) == 'e'
                                    && composing.charAt(composing.length() - 2) == 'n'
                                    && composing.charAt(composing.length() - 3) == 'u'
                                    && composing.charAt(composing.length() - 4) == 'y'
                                    || composing.charAt(composing.length() - 1) == 'e'
                                    && composing.charAt(composing.length() - 2) == 'n'
                                    && composing.charAt(composing.length() - 3) == 'e'
                                    && composing.charAt(composing.length() - 4) == 'k'
                                    || composing.charAt(composing.length() - 1) == 'e'
                                    && composing.charAt(composing.length() - 2) == 'n'
                                    && composing.charAt(composing.length() - 3) == 'a'
                                    && composing.charAt(composing.length() - 4) == 'f'
                                    || composing.charAt(composing.length() - 1) == 'e'
                                    && composing.charAt(composing.length() - 2) == 'n'
                                    && composing.charAt(composing.length() - 3) == 'a'
                                    && composing.charAt(composing.length() - 4) == 'l'
                                    || composing.charAt(composing.length() - 1) == 'e'
                                    && composing.charAt(composing.length() - 2) == 'n'
                                    && composing.charAt(composing.length() - 3) == 'a'
                                    && composing.charAt(composing.length() - 4) == 'u')) {
                                handleBackspace();
                                handleBackspace();
                                composing.append('m');
                                composing.append('e');
                                updateCandidates();
                                break;
                            }
                            // For the listed apostrophe tails, "gu" or "ga" becomes "hu" or "ha"
                            // and the vowel is kept: "ban'gu" becomes "ban'hu" and "bin'ga"
                            // becomes "bin'ha".
                            if (composing.length() > 5
                                    && composing.charAt(composing.length() - 3) == '\''
                                    && (composing.charAt(composing.length() - 1) == 'u'
                                    && composing.charAt(composing.length() - 2) == 'g'
                                    && composing.charAt(composing.length() - 4) == 'n'
                                    && composing.charAt(composing.length() - 5) == 'a'
                                    && composing.charAt(composing.length() - 6) == 'b'
                                    || composing.charAt(composing.length() - 1) == 'u'
                                    && composing.charAt(composing.length() - 2) == 'g'
                                    && composing.charAt(composing.length() - 4) == 'n'
                                    && composing.charAt(composing.length() - 5) == 'e'
                                    && composing.charAt(composing.length() - 6) == 'p'
                                    || composing.charAt(composing.length() - 1) == 'u'
                                    && composing.charAt(composing.length() - 2) == 'g'
                                    && composing.charAt(composing.length() - 4) == 'n'
                                    && composing.charAt(composing.length() - 5) == 'e'
                                    && composing.charAt(composing.length() - 6) == 'f'
                                    || composing.charAt(composing.length() - 1) == 'u'
                                    && composing.charAt(composing.length() - 2) == 'g'
                                    && composing.charAt(composing.length() - 4) == 'n'
                                    && composing.charAt(composing.length() - 5) == 'i'
                                    && composing.charAt(composing.length() - 6) == 'q'
                                    || composing.charAt(composing.length() - 1) == 'u'
                                    && composing.charAt(composing.length() - 2) == 'g'
                                    && composing.charAt(composing.length() - 4) == 'n'
                                    && composing.charAt(composing.length() - 5) == 'a'
                                    && composing.charAt(composing.length() - 6) == 'g'
                                    || composing.charAt(composing.length() - 1) == 'u'
                                    && composing.charAt(composing.length() - 2) == 'g'
                                    && composing.charAt(composing.length() - 4) == 'n'
                                    && composing.charAt(composing.length() - 5) == 'a'
                                    && composing.charAt(composing.length() - 6) == 'c'
                                    || composing.charAt(composing.length() - 1) == 'u'
                                    && composing.charAt(composing.length() - 2) == 'g'
                                    && composing.charAt(composing.length() - 4) == 'n'
                                    && composing.charAt(composing.length() - 5) == 'e'
                                    && composing.charAt(composing.length() - 6) == 'z'
                                    || composing.charAt(composing.length() - 1) == 'a'
                                    && composing.charAt(composing.length() - 2) == 'g'
                                    && composing.charAt(composing.length() - 4) == 'n'
                                    && composing.charAt(composing.length() - 5) == 'i'
                                    && composing.charAt(composing.length() - 6) == 'b'
                                    || composing.charAt(composing.length() - 1) == 'a'
                                    && composing.charAt(composing.length() - 2) == 'g'
                                    && composing.charAt(composing.length() - 4) == 'n'
                                    && composing.charAt(composing.length() - 5) == 'a'
                                    && composing.charAt(composing.length() - 6) == 'd'
                                    || composing.charAt(composing.length() - 1) == 'a'
                                    && composing.charAt(composing.length() - 2) == 'g'
                                    && composing.charAt(composing.length() - 4) == 'n'
                                    && composing.charAt(composing.length() - 5) == 'a'
                                    && composing.charAt(composing.length() - 6) == 'n'
                                    || composing.charAt(composing.length() - 1) == 'a'
                                    && composing.charAt(composing.length() - 2) == 'g'
                                    && composing.charAt(composing.length() - 4) == 'n'
                                    && composing.charAt(composing.length() - 5) == 'a'
                                    && composing.charAt(composing.length() - 6) == 'l'
                                    || composing.charAt(composing.length() - 1) == 'a'
                                    && composing.charAt(composing.length() - 2) == 'g'
                                    && composing.charAt(composing.length() - 4) == 'n'
                                    && composing.charAt(composing.length() - 5) == 'e'
                                    && composing.charAt(composing.length() - 6) == 'r'
                                    || composing.charAt(composing.length() - 1) == 'a'
                                    && composing.charAt(composing.length() - 2) == 'g'
                                    && composing.charAt(composing.length() - 4) == 'n'
                                    && composing.charAt(composing.length() - 5) == 'a'
                                    && composing.charAt(composing.length() - 6) == 'c')) {
                                // The vowel is read before the two deletes so it can be written
                                // back after 'h'.
                                char lastChar = composing.charAt(composing.length() - 1);
                                handleBackspace();
                                handleBackspace();
                                composing.append('h');
                                if (lastChar == 'u') {
                                    composing.append('u');
                                } else if (lastChar == 'a') {
                                    composing.append('a');
                                }
                                updateCandidates();
                                break;
                            }
                            // The same rewrite applies to "nian'gu", "xian'gu", "zhan'gu",
                            // "chan'gu", "shen'ga" and "huan'gu".
                            if (composing.length() > 6
                                    && composing.charAt(composing.length() - 3) == '\''
                                    && (composing.charAt(composing.length() - 1) == 'u'
                                    && composing.charAt(composing.length() - 2) == 'g'
                                    && composing.charAt(composing.length() - 4) == 'n'
                                    && composing.charAt(composing.length() - 5) == 'a'
                                    && composing.charAt(composing.length() - 6) == 'i'
                                    && composing.charAt(composing.length() - 7) == 'n'
                                    || composing.charAt(composing.length() - 1) == 'u'
                                    && composing.charAt(composing.length() - 2) == 'g'
                                    && composing.charAt(composing.length() - 4) == 'n'
                                    && composing.charAt(composing.length() - 5) == 'a'
                                    && composing.charAt(composing.length() - 6) == 'i'
                                    && composing.charAt(composing.length() - 7) == 'x'
                                    || composing.charAt(composing.length() - 1) == 'u'
                                    && composing.charAt(composing.length() - 2) == 'g'
                                    && composing.charAt(composing.length() - 4) == 'n'
                                    && composing.charAt(composing.length() - 5) == 'a'
                                    && composing.charAt(composing.length() - 6) == 'h'
                                    && composing.charAt(composing.length() - 7) == 'z'
                                    || composing.charAt(composing.length() - 1) == 'u'
                                    && composing.charAt(composing.length() - 2) == 'g'
                                    && composing.charAt(composing.length() - 4) == 'n'
                                    && composing.charAt(composing.length() - 5) == 'a'
                                    && composing.charAt(composing.length() - 6) == 'h'
                                    && composing.charAt(composing.length() - 7) == 'c'
                                    || composing.charAt(composing.length() - 1) == 'a'
                                    && composing.charAt(composing.length() - 2) == 'g'
                                    && composing.charAt(composing.length() - 4) == 'n'
                                    && composing.charAt(composing.length() - 5) == 'e'
                                    && composing.charAt(composing.length() - 6) == 'h'
                                    && composing.charAt(composing.length() - 7) == 's'
                                    || composing.charAt(composing.length() - 1) == 'u'
                                    && composing.charAt(composing.length() - 2) == 'g'
                                    && composing.charAt(composing.length() - 4) == 'n'
                                    && composing.charAt(composing.length() - 5) == 'a'
                                    && composing.charAt(composing.length() - 6) == 'u'
                                    && composing.charAt(composing.length() - 7) == 'h')) {
                                char lastChar = composing.charAt(composing.length() - 1);
                                handleBackspace();
                                handleBackspace();
                                composing.append('h');
                                if (lastChar == 'u') {
                                    composing.append('u');
                                } else if (lastChar == 'a') {
                                    composing.append('a');
                                }
                                updateCandidates();
                            }
                            break;
                        case 107:
                            {
                                if (keyboardView.popupWindow != null && keyboardView.popupWindow.isShowing()) {
                                    break;
                                }
                                // 'k' opens llChPhoneKeyboard; 'p' and 'w' open ssChPhoneKeyboard
                                // and zzChPhoneKeyboard below. None of the three checks for "zh",
                                // "ch" or "sh".
                                ShiftAwareKeyboard nextKeyboard = llChPhoneKeyboard;
                                keyboardView.setKeyboard(nextKeyboard);
                                break;
                            }
                        case 110:
                            if (keyboardView.popupWindow != null && keyboardView.popupWindow.isShowing()) {
                                break;
                            }
                            // 'n' after "zh", "ch" or "sh" continues as 'o' (111).
                            if (composing.length() > 1
                                    && (composing.charAt(composing.length() - 2) == 'z'
                                    && composing.charAt(composing.length() - 1) == 'h'
                                    || composing.charAt(composing.length() - 2) == 'c'
                                    && composing.charAt(composing.length() - 1) == 'h'
                                    || composing.charAt(composing.length() - 2) == 's'
                                    && composing.charAt(composing.length() - 1) == 'h')) {
                                primaryCode = 111;
                                break;
                            }
                            // 'n' opens ooChPhoneKeyboard for an empty buffer. It does the same for a
                            // buffer longer than 1 ending in an apostrophe, 'v', 'n' or 'g', or in
                            // one of the listed pairs such as "ci", "bo", "ai" or "uo".
                            if (composing.length() > 1
                                    && (composing.charAt(composing.length() - 1) == '\''
                                    || composing.charAt(composing.length() - 1) == 'v'
                                    || composing.charAt(composing.length() - 1) == 'n'
                                    || composing.charAt(composing.length() - 1) == 'g'
                                    || composing.charAt(composing.length() - 2) == 'c'
                                    && composing.charAt(composing.length() - 1) == 'i'
                                    || composing.charAt(composing.length() - 2) == 'b'
                                    && composing.charAt(composing.length() - 1) == 'o'
                                    || composing.charAt(composing.length() - 2) == 'h'
                                    && composing.charAt(composing.length() - 1) == 'i'
                                    || composing.charAt(composing.length() - 2) == 'f'
                                    && composing.charAt(composing.length() - 1) == 'u'
                                    || composing.charAt(composing.length() - 2) == 'f'
                                    && composing.charAt(composing.length() - 1) == 'o'
                                    || composing.charAt(composing.length() - 2) == 'b'
                                    && composing.charAt(composing.length() - 1) == 'u'
                                    || composing.charAt(composing.length() - 2) == 'p'
                                    && composing.charAt(composing.length() - 1) == 'o'
                                    || composing.charAt(composing.length() - 2) == 'n'
                                    && composing.charAt(composing.length() - 1) == 'u'
                                    || composing.charAt(composing.length() - 2) == 'm'
                                    && composing.charAt(composing.length() - 1) == 'o'
                                    || composing.charAt(composing.length() - 2) == 'r'
                                    && composing.charAt(composing.length() - 1) == 'i'
                                    || composing.charAt(composing.length() - 2) == 's'
                                    && composing.charAt(composing.length() - 1) == 'i'
                                    || composing.charAt(composing.length() - 2) == 'y'
                                    && composing.charAt(composing.length() - 1) == 'e'
                                    || composing.charAt(composing.length() - 2) == 'z'
                                    && composing.charAt(composing.length() - 1) == 'i'
                                    || composing.charAt(composing.length() - 2) == 'p'
                                    && composing.charAt(composing.length() - 1) == 'u'
                                    || composing.charAt(composing.length() - 2) == 'e'
                                    && composing.charAt(composing.length() - 1) == 'r'
                                    || composing.charAt(composing.length() - 2) == 'w'
                                    && composing.charAt(composing.length() - 1) == 'o'
                                    || composing.charAt(composing.length() - 2) == 'w'
                                    && composing.charAt(composing.length() - 1) == 'u'
                                    || composing.charAt(composing.length() - 2) == 'i'
                                    && composing.charAt(composing.length() - 1) == 'u'
                                    || composing.charAt(composing.length() - 2) == 'u'
                                    && composing.charAt(composing.length() - 1) == 'i'
                                    || composing.charAt(composing.length() - 2) == 'e'
                                    && composing.charAt(composing.length() - 1) == 'i'
                                    || composing.charAt(composing.length() - 2) == 'a'
                                    && composing.charAt(composing.length() - 1) == 'o'
                                    || composing.charAt(composing.length() - 2) == 'u'
                                    && composing.charAt(composing.length() - 1) == 'e'
                                    || composing.charAt(composing.length() - 2) == 'i'
                                    && composing.charAt(composing.length() - 1) == 'e'
                                    || composing.charAt(composing.length() - 2) == 'a'
                                    && composing.charAt(composing.length() - 1) == 'i'
                                    || composing.charAt(composing.length() - 2) == 'o'
                                    && composing.charAt(composing.length() - 1) == 'u'
                                    || composing.charAt(composing.length() - 2) == 'u'
                                    && composing.charAt(composing.length() - 1) == 'o')
                                    || composing.length() == 0) {
                                ShiftAwareKeyboard nextKeyboard = ooChPhoneKeyboard;
                                keyboardView.setKeyboard(nextKeyboard);
                                break;
                            }
                            // In "ane", "ene", "une" and "ine", the "ne" is replaced by "me".
                            if (composing.length() > 2
                                    && (composing.charAt(composing.length() - 1) == 'e'
                                    && composing.charAt(composing.length() - 2) == 'n'
                                    && composing.charAt(composing.length() - 3) == 'a'
                                    || composing.charAt(composing.length() - 1) == 'e'
                                    && composing.charAt(composing.length() - 2) == 'n'
                                    && composing.charAt(composing.length() - 3) == 'e'
                                    || composing.charAt(composing.length() - 1) == 'e'
                                    && composing.charAt(composing.length() - 2) == 'n'
                                    && composing.charAt(composing.length() - 3) == 'u'
                                    || composing.charAt(composing.length() - 1) == 'e'
                                    && composing.charAt(composing.length() - 2) == 'n'
                                    && composing.charAt(composing.length() - 3) == 'i')) {
                                handleBackspace();
                                handleBackspace();
                                composing.append('m');
                                composing.append('e');
                                updateCandidates();
                                break;
                            }
                            // "huma" becomes "hu'na": the "ma" is replaced by an apostrophe plus
                            // "na".
                            if (composing.length() > 3
                                    && composing.charAt(composing.length() - 1) == 'a'
                                    && composing.charAt(composing.length() - 2) == 'm'
                                    && composing.charAt(composing.length() - 3) == 'u'
                                    && composing.charAt(composing.length() - 4) == 'h') {
                                handleBackspace();
                                handleBackspace();
                                composing.append('\'');
                                composing.append('n');
                                composing.append('a');
                                updateCandidates();
                                break;
                            }
                            // In the listed tails such as "ban'ge", "yin'ga" or "ran'go", 'g'
                            // becomes 'h' and the vowel u, a, e or o is written back, so "ban'ge"
                            // becomes "ban'he".
                            if (composing.length() > 5
                                    && composing.charAt(composing.length() - 3) == '\''
                                    && (composing.charAt(composing.length() - 1) == 'e'
                                    && composing.charAt(composing.length() - 2) == 'g'
                                    && composing.charAt(composing.length() - 4) == 'n'
                                    && composing.charAt(composing.length() - 5) == 'a'
                                    && composing.charAt(composing.length() - 6) == 'b'
                                    || composing.charAt(composing.length() - 1) == 'e'
                                    && composing.charAt(composing.length() - 2) == 'g'
                                    && composing.charAt(composing.length() - 4) == 'n'
                                    && composing.charAt(composing.length() - 5) == 'e'
                                    && composing.charAt(composing.length() - 6) == 'f'
                                    || composing.charAt(composing.length() - 1) == 'a'
                                    && composing.charAt(composing.length() - 2) == 'g'
                                    && composing.charAt(composing.length() - 4) == 'n'
                                    && composing.charAt(composing.length() - 5) == 'i'
                                    && composing.charAt(composing.length() - 6) == 'y'
                                    || composing.charAt(composing.length() - 1) == 'a'
                                    && composing.charAt(composing.length() - 2) == 'g'
                                    && composing.charAt(composing.length() - 4) == 'n'
                                    && composing.charAt(composing.length() - 5) == 'a'
                                    && composing.charAt(composing.length() - 6) == 'n'
                                    || composing.charAt(composing.length() - 1) == 'e'
                                    && composing.charAt(composing.length() - 2) == 'g'
                                    && composing.charAt(composing.length() - 4) == 'n'
                                    && composing.charAt(composing.length() - 5) == 'e'
                                    && composing.charAt(composing.length() - 6) == 'h'
                                    || composing.charAt(composing.length() - 1) == 'u'
                                    && composing.charAt(composing.length() - 2) == 'g'
                                    && composing.charAt(composing.length() - 4) == 'n'
                                    && composing.charAt(composing.length() - 5) == 'i'
                                    && composing.charAt(composing.length() - 6) == 'x'
                                    || composing.charAt(composing.length() - 1) == 'o'
                                    && composing.charAt(composing.length() - 2) == 'g'
                                    && composing.charAt(composing.length() - 4) == 'n'
                                    && composing.charAt(composing.length() - 5) == 'a'
                                    && composing.charAt(composing.length() - 6) == 'r'
                                    || composing.charAt(composing.length() - 1) == 'o'
                                    && composing.charAt(composing.length() - 2) == 'g'
                                    && composing.charAt(composing.length() - 4) == 'n'
                                    && composing.charAt(composing.length() - 5) == 'a'
                                    && composing.charAt(composing.length() - 6) == 'y'
                                    || composing.charAt(composing.length() - 1) == 'o'
                                    && composing.charAt(composing.length() - 2) == 'g'
                                    && composing.charAt(composing.length() - 4) == 'n'
                                    && composing.charAt(composing.length() - 5) == 'e'
                                    && composing.charAt(composing.length() - 6) == 'h'
                                    || composing.charAt(composing.length() - 1) == 'a'
                                    && composing.charAt(composing.length() - 2) == 'g'
                                    && composing.charAt(composing.length() - 4) == 'n'
                                    && composing.charAt(composing.length() - 5) == 'e'
                                    && composing.charAt(composing.length() - 6) == 'b'
                                    || composing.charAt(composing.length() - 1) == 'e'
                                    && composing.charAt(composing.length() - 2) == 'g'
                                    && composing.charAt(composing.length() - 4) == 'n'
                                    && composing.charAt(composing.length() - 5) == 'a'
                                    && composing.charAt(composing.length() - 6) == 'm'
                                    || composing.charAt(composing.length() - 1) == 'a'
                                    && composing.charAt(composing.length() - 2) == 'g'
                                    && composing.charAt(composing.length() - 4) == 'n'
                                    && composing.charAt(composing.length() - 5) == 'a'
                                    && composing.charAt(composing.length() - 6) == 'g'
                                    || composing.charAt(composing.length() - 1) == 'a'
                                    && composing.charAt(composing.length() - 2) == 'g'
                                    && composing.charAt(composing.length() - 4) == 'n'
                                    && composing.charAt(composing.length() - 5) == 'a'
                                    && composing.charAt(composing.length() - 6) == 'y'
                                    || composing.charAt(composing.length() - 1) == 'a'
                                    && composing.charAt(composing.length() - 2) == 'g'
                                    && composing.charAt(composing.length() - 4) == 'n'
                                    && composing.charAt(composing.length() - 5) == 'e'
                                    && composing.charAt(composing.length() - 6) == 'f'
                                    || composing.charAt(composing.length() - 1) == 'a'
                                    && composing.charAt(composing.length() - 2) == 'g'
                                    && composing.charAt(composing.length() - 4) == 'n'
                                    && composing.charAt(composing.length() - 5) == 'e'
                                    && composing.charAt(composing.length() - 6) == 'r')) {
                                char lastChar = composing.charAt(composing.length() - 1);
                                handleBackspace();
                                handleBackspace();
                                composing.append('h');
                                if (lastChar == 'u') {
                                    composing.append('u');
                                } else if (lastChar == 'a') {
                                    composing.append('a');
                                } else if (lastChar == 'e') {
                                    composing.append('e');
                                } else if (lastChar == 'o') {
                                    composing.append('o');
                                }
                                updateCandidates();
                                break;
                            }
                            // The same rewrite applies to "xian'go", "shan'go", "jian'ga",
                            // "huan'ga" and "zhen'ga".
                            if (composing.length() > 6
                                    && composing.charAt(composing.length() - 3) == '\''
                                    && (composing.charAt(composing.length() - 1) == 'o'
                                    && composing.charAt(composing.length() - 2) == 'g'
                                    && composing.charAt(composing.length() - 4) == 'n'
                                    && composing.charAt(composing.length() - 5) == 'a'
                                    && composing.charAt(composing.length() - 6) == 'i'
                                    && composing.charAt(composing.length() - 7) == 'x'
                                    || composing.charAt(composing.length() - 1) == 'o'
                                    && composing.charAt(composing.length() - 2) == 'g'
                                    && composing.charAt(composing.length() - 4) == 'n'
                                    && composing.charAt(composing.length() - 5) == 'a'
                                    && composing.charAt(composing.length() - 6) == 'h'
                                    && composing.charAt(composing.length() - 7) == 's'
                                    || composing.charAt(composing.length() - 1) == 'a'
                                    && composing.charAt(composing.length() - 2) == 'g'
                                    && composing.charAt(composing.length() - 4) == 'n'
                                    && composing.charAt(composing.length() - 5) == 'a'
                                    && composing.charAt(composing.length() - 6) == 'i'
                                    && composing.charAt(composing.length() - 7) == 'j'
                                    || composing.charAt(composing.length() - 1) == 'a'
                                    && composing.charAt(composing.length() - 2) == 'g'
                                    && composing.charAt(composing.length() - 4) == 'n'
                                    && composing.charAt(composing.length() - 5) == 'a'
                                    && composing.charAt(composing.length() - 6) == 'u'
                                    && composing.charAt(composing.length() - 7) == 'h'
                                    || composing.charAt(composing.length() - 1) == 'a'
                                    && composing.charAt(composing.length() - 2) == 'g'
                                    && composing.charAt(composing.length() - 4) == 'n'
                                    && composing.charAt(composing.length() - 5) == 'e'
                                    && composing.charAt(composing.length() - 6) == 'h'
                                    && composing.charAt(composing.length() - 7) == 'z')) {
                                char lastChar = composing.charAt(composing.length() - 1);
                                handleBackspace();
                                handleBackspace();
                                composing.append('h');
                                if (lastChar == 'o') {
                                    composing.append('o');
                                } else if (lastChar == 'a') {
                                    composing.append('a');
                                }
                                updateCandidates();
                                break;
                            }
                            // "damia" becomes "da'nia". updateCandidates runs once for "da'n" and
                            // again after "ia" is appended.
                            if (composing.length() > 4
                                    && composing.charAt(composing.length() - 1) == 'a'
                                    && composing.charAt(composing.length() - 2) == 'i'
                                    && composing.charAt(composing.length() - 3) == 'm'
                                    && composing.charAt(composing.length() - 4) == 'a'
                                    && composing.charAt(composing.length() - 5) == 'd') {
                                handleBackspace();
                                handleBackspace();
                                handleBackspace();
                                composing.append('\'');
                                composing.append('n');
                                updateCandidates();
                                composing.append('i');
                                composing.append('a');
                                updateCandidates();
                            }
                            break;
                        case 111:
                            if (keyboardView.popupWindow != null && keyboardView.popupWindow.isShowing()) {
                                break;
                            }
                            // 'o' after an "an/en/un/in" ending replaces the 'n' with 'm'.
                            if (composing.length() > 2
                                    && (composing.charAt(composing.length() - 1) == 'n'
                                    && composing.charAt(composing.length() - 2) == 'a'
                                    || composing.charAt(composing.length() - 1) == 'n'
                                    && composing.charAt(composing.length() - 2) == 'e'
                                    || composing.charAt(composing.length() - 1) == 'n'
                                    && composing.charAt(composing.length() - 2) == 'u'
                                    || composing.charAt(composing.length() - 1) == 'n'
                                    && composing.charAt(composing.length() - 2) == 'i')) {
                                handleBackspace();
                                composing.append('m');
                                updateCandidates();
                                break;
                            }
                            // "huma" and "dama" become "hu'na" and "da'na".
                            if (composing.length() > 3
                                    && (composing.charAt(composing.length() - 1) == 'a'
                                    && composing.charAt(composing.length() - 2) == 'm'
                                    && composing.charAt(composing.length() - 3) == 'u'
                                    && composing.charAt(composing.length() - 4) == 'h'
                                    || composing.charAt(composing.length() - 1) == 'a'
                                    && composing.charAt(composing.length() - 2) == 'm'
                                    && composing.charAt(composing.length() - 3) == 'a'
                                    && composing.charAt(composing.length() - 4) == 'd')) {
                                handleBackspace();
                                handleBackspace();
                                composing.append('\'');
                                composing.append('n');
                                composing.append('a');
                                updateCandidates();
                                break;
                            }
                            // "man'ga", "ban'ga", "fen'ga", "tan'ga", "nin'ga", "kan'ga" and
                            // "xin'ga" get "ha" in place of "ga".
                            if (composing.length() > 5
                                    && composing.charAt(composing.length() - 3) == '\''
                                    && (composing.charAt(composing.length() - 1) == 'a'
                                    && composing.charAt(composing.length() - 2) == 'g'
                                    && composing.charAt(composing.length() - 4) == 'n'
                                    && composing.charAt(composing.length() - 5) == 'a'
                                    && composing.charAt(composing.length() - 6) == 'm'
                                    || composing.charAt(composing.length() - 1) == 'a'
                                    && composing.charAt(composing.length() - 2) == 'g'
                                    && composing.charAt(composing.length() - 4) == 'n'
                                    && composing.charAt(composing.length() - 5) == 'a'
                                    && composing.charAt(composing.length() - 6) == 'b'
                                    || composing.charAt(composing.length() - 1) == 'a'
                                    && composing.charAt(composing.length() - 2) == 'g'
                                    && composing.charAt(composing.length() - 4) == 'n'
                                    && composing.charAt(composing.length() - 5) == 'e'
                                    && composing.charAt(composing.length() - 6) == 'f'
                                    || composing.charAt(composing.length() - 1) == 'a'
                                    && composing.charAt(composing.length() - 2) == 'g'
                                    && composing.charAt(composing.length() - 4) == 'n'
                                    && composing.charAt(composing.length() - 5) == 'a'
                                    && composing.charAt(composing.length() - 6) == 't'
                                    || composing.charAt(composing.length() - 1) == 'a'
                                    && composing.charAt(composing.length() - 2) == 'g'
                                    && composing.charAt(composing.length() - 4) == 'n'
                                    && composing.charAt(composing.length() - 5) == 'i'
                                    && composing.charAt(composing.length() - 6) == 'n'
                                    || composing.charAt(composing.length() - 1) == 'a'
                                    && composing.charAt(composing.length() - 2) == 'g'
                                    && composing.charAt(composing.length() - 4) == 'n'
                                    && composing.charAt(composing.length() - 5) == 'a'
                                    && composing.charAt(composing.length() - 6) == 'k'
                                    || composing.charAt(composing.length() - 1) == 'a'
                                    && composing.charAt(composing.length() - 2) == 'g'
                                    && composing.charAt(composing.length() - 4) == 'n'
                                    && composing.charAt(composing.length() - 5) == 'i'
                                    && composing.charAt(composing.length() - 6) == 'x')) {
                                char lastChar = composing.charAt(composing.length() - 1);
                                // A buffer ending in "chuangxin'ga" is left unchanged. The length
                                // test (above 11) guards charAt(length - 12).
                                if (composing.length() > 11
                                        && composing.charAt(composing.length() - 1) == 'a'
                                        && composing.charAt(composing.length() - 2) == 'g'
                                        && composing.charAt(composing.length() - 4) == 'n'
                                        && composing.charAt(composing.length() - 5) == 'i'
                                        && composing.charAt(composing.length() - 6) == 'x'
                                        && composing.charAt(composing.length() - 7) == 'g'
                                        && composing.charAt(composing.length() - 8) == 'n'
                                        && composing.charAt(composing.length() - 9) == 'a'
                                        && composing.charAt(composing.length() - 10) == 'u'
                                        && composing.charAt(composing.length() - 11) == 'h'
                                        && composing.charAt(composing.length() - 12) == 'c') {
                                    break;
                                }
                                handleBackspace();
                                handleBackspace();
                                composing.append('h');
                                if (lastChar == 'u') {
                                    composing.append('u');
                                } else if (lastChar == 'a') {
                                    composing.append('a');
                                }
                                updateCandidates();
                                break;
                            }
                            // "lian'ga", "guan'ga" and "jian'ga", and "xinnian'ga" behind its own
                            // length test (above 9), get "ha" in place of "ga".
                            if (composing.length() > 6
                                    && composing.charAt(composing.length() - 3) == '\''
                                    && (composing.charAt(composing.length() - 1) == 'a'
                                    && composing.charAt(composing.length() - 2) == 'g'
                                    && composing.charAt(composing.length() - 4) == 'n'
                                    && composing.charAt(composing.length() - 5) == 'a'
                                    && composing.charAt(composing.length() - 6) == 'i'
                                    && composing.charAt(composing.length() - 7) == 'l'
                                    || composing.charAt(composing.length() - 1) == 'a'
                                    && composing.charAt(composing.length() - 2) == 'g'
                                    && composing.charAt(composing.length() - 4) == 'n'
                                    && composing.charAt(composing.length() - 5) == 'a'
                                    && composing.charAt(composing.length() - 6) == 'u'
                                    && composing.charAt(composing.length() - 7) == 'g'
                                    || composing.charAt(composing.length() - 1) == 'a'
                                    && composing.charAt(composing.length() - 2) == 'g'
                                    && composing.charAt(composing.length() - 4) == 'n'
                                    && composing.charAt(composing.length() - 5) == 'a'
                                    && composing.charAt(composing.length() - 6) == 'i'
                                    && composing.charAt(composing.length() - 7) == 'j')
                                    || composing.length() > 9
                                    && composing.charAt(composing.length() - 3) == '\''
                                    && composing.charAt(composing.length() - 1) == 'a'
                                    && composing.charAt(composing.length() - 2) == 'g'
                                    && composing.charAt(composing.length() - 4) == 'n'
                                    && composing.charAt(composing.length() - 5) == 'a'
                                    && composing.charAt(composing.length() - 6) == 'i'
                                    && composing.charAt(composing.length() - 7) == 'n'
                                    && composing.charAt(composing.length() - 8) == 'n'
                                    && composing.charAt(composing.length() - 9) == 'i'
                                    && composing.charAt(composing.length() - 10) == 'x') {
                                handleBackspace();
                                handleBackspace();
                                composing.append('h');
                                composing.append('a');
                                updateCandidates();
                            }
                            break;
                        case 112:
                            {
                                if (keyboardView.popupWindow != null && keyboardView.popupWindow.isShowing()) {
                                    break;
                                }
                                ShiftAwareKeyboard nextKeyboard = ssChPhoneKeyboard;
                                keyboardView.setKeyboard(nextKeyboard);
                                break;
                            }
                        case 116:
                            {
                                if (keyboardView.popupWindow != null && keyboardView.popupWindow.isShowing()) {
                                    break;
                                }
                                // 't' after "zh", "ch" or "sh" continues as 'u' (117); otherwise
                                // it opens vvChPhoneKeyboard.
                                if (composing.length() > 1
                                        && (composing.charAt(composing.length() - 2) == 'z'
                                        && composing.charAt(composing.length() - 1) == 'h'
                                        || composing.charAt(composing.length() - 2) == 'c'
                                        && composing.charAt(composing.length() - 1) == 'h'
                                        || composing.charAt(composing.length() - 2) == 's'
                                        && composing.charAt(composing.length() - 1) == 'h')) {
                                    primaryCode = 117;
                                    break;
                                }
                                ShiftAwareKeyboard nextKeyboard = vvChPhoneKeyboard;
                                keyboardView.setKeyboard(nextKeyboard);
                                break;
                            }
                        case 117:
                            if (keyboardView.popupWindow != null && keyboardView.popupWindow.isShowing()) {
                                break;
                            }
                            // 'u' after an "an/en/un/in" ending replaces the 'n' with 'm'.
                            if (composing.length() > 2
                                    && (composing.charAt(composing.length() - 1) == 'n'
                                    && composing.charAt(composing.length() - 2) == 'a'
                                    || composing.charAt(composing.length() - 1) == 'n'
                                    && composing.charAt(composing.length() - 2) == 'e'
                                    || composing.charAt(composing.length() - 1) == 'n'
                                    && composing.charAt(composing.length() - 2) == 'u'
                                    || composing.charAt(composing.length() - 1) == 'n'
                                    && composing.charAt(composing.length() - 2) == 'i')) {
                                handleBackspace();
                                composing.append('m');
                                updateCandidates();
                                break;
                            }
                            // "can'go", "fan'go", "men'go", "jin'go", "ran'go", "yan'go" and
                            // "wen'go" get "ho" in place of "go".
                            if (composing.length() > 5
                                    && composing.charAt(composing.length() - 3) == '\''
                                    && (composing.charAt(composing.length() - 1) == 'o'
                                    && composing.charAt(composing.length() - 2) == 'g'
                                    && composing.charAt(composing.length() - 4) == 'n'
                                    && composing.charAt(composing.length() - 5) == 'a'
                                    && composing.charAt(composing.length() - 6) == 'c'
                                    || composing.charAt(composing.length() - 1) == 'o'
                                    && composing.charAt(composing.length() - 2) == 'g'
                                    && composing.charAt(composing.length() - 4) == 'n'
                                    && composing.charAt(composing.length() - 5) == 'a'
                                    && composing.charAt(composing.length() - 6) == 'f'
                                    || composing.charAt(composing.length() - 1) == 'o'
                                    && composing.charAt(composing.length() - 2) == 'g'
                                    && composing.charAt(composing.length() - 4) == 'n'
                                    && composing.charAt(composing.length() - 5) == 'e'
                                    && composing.charAt(composing.length() - 6) == 'm'
                                    || composing.charAt(composing.length() - 1) == 'o'
                                    && composing.charAt(composing.length() - 2) == 'g'
                                    && composing.charAt(composing.length() - 4) == 'n'
                                    && composing.charAt(composing.length() - 5) == 'i'
                                    && composing.charAt(composing.length() - 6) == 'j'
                                    || composing.charAt(composing.length() - 1) == 'o'
                                    && composing.charAt(composing.length() - 2) == 'g'
                                    && composing.charAt(composing.length() - 4) == 'n'
                                    && composing.charAt(composing.length() - 5) == 'a'
                                    && composing.charAt(composing.length() - 6) == 'r'
                                    || composing.charAt(composing.length() - 1) == 'o'
                                    && composing.charAt(composing.length() - 2) == 'g'
                                    && composing.charAt(composing.length() - 4) == 'n'
                                    && composing.charAt(composing.length() - 5) == 'a'
                                    && composing.charAt(composing.length() - 6) == 'y'
                                    || composing.charAt(composing.length() - 1) == 'o'
                                    && composing.charAt(composing.length() - 2) == 'g'
                                    && composing.charAt(composing.length() - 4) == 'n'
                                    && composing.charAt(composing.length() - 5) == 'e'
                                    && composing.charAt(composing.length() - 6) == 'w')) {
                                handleBackspace();
                                handleBackspace();
                                composing.append('h');
                                composing.append('o');
                                updateCandidates();
                                break;
                            }
                            // The same applies to "kuan'go", "nian'go", "qian'go", "xian'go",
                            // "zhan'go" and "chan'go".
                            if (composing.length() > 6
                                    && composing.charAt(composing.length() - 3) == '\''
                                    && (composing.charAt(composing.length() - 1) == 'o'
                                    && composing.charAt(composing.length() - 2) == 'g'
                                    && composing.charAt(composing.length() - 4) == 'n'
                                    && composing.charAt(composing.length() - 5) == 'a'
                                    && composing.charAt(composing.length() - 6) == 'u'
                                    && composing.charAt(composing.length() - 7) == 'k'
                                    || composing.charAt(composing.length() - 1) == 'o'
                                    && composing.charAt(composing.length() - 2) == 'g'
                                    && composing.charAt(composing.length() - 4) == 'n'
                                    && composing.charAt(composing.length() - 5) == 'a'
                                    && composing.charAt(composing.length() - 6) == 'i'
                                    && composing.charAt(composing.length() - 7) == 'n'
                                    || composing.charAt(composing.length() - 1) == 'o'
                                    && composing.charAt(composing.length() - 2) == 'g'
                                    && composing.charAt(composing.length() - 4) == 'n'
                                    && composing.charAt(composing.length() - 5) == 'a'
                                    && composing.charAt(composing.length() - 6) == 'i'
                                    && composing.charAt(composing.length() - 7) == 'q'
                                    || composing.charAt(composing.length() - 1) == 'o'
                                    && composing.charAt(composing.length() - 2) == 'g'
                                    && composing.charAt(composing.length() - 4) == 'n'
                                    && composing.charAt(composing.length() - 5) == 'a'
                                    && composing.charAt(composing.length() - 6) == 'i'
                                    && composing.charAt(composing.length() - 7) == 'x'
                                    || composing.charAt(composing.length() - 1) == 'o'
                                    && composing.charAt(composing.length() - 2) == 'g'
                                    && composing.charAt(composing.length() - 4) == 'n'
                                    && composing.charAt(composing.length() - 5) == 'a'
                                    && composing.charAt(composing.length() - 6) == 'h'
                                    && composing.charAt(composing.length() - 7) == 'z'
                                    || composing.charAt(composing.length() - 1) == 'o'
                                    && composing.charAt(composing.length() - 2) == 'g'
                                    && composing.charAt(composing.length() - 4) == 'n'
                                    && composing.charAt(composing.length() - 5) == 'a'
                                    && composing.charAt(composing.length() - 6) == 'h'
                                    && composing.charAt(composing.length() - 7) == 'c')) {
                                handleBackspace();
                                handleBackspace();
                                composing.append('h');
                                composing.append('o');
                                updateCandidates();
                            }
                            break;
                        case 119:
                            {
                                if (keyboardView.popupWindow != null && keyboardView.popupWindow.isShowing()) {
                                    break;
                                }
                                ShiftAwareKeyboard nextKeyboard = zzChPhoneKeyboard;
                                keyboardView.setKeyboard(nextKeyboard);
                                break;
                            }
                        default:
                            break;
                    }
                }
            } else if (ssChPhoneKeyboard == curkeyboard || zzChPhoneKeyboard == curkeyboard
                    || llChPhoneKeyboard == curkeyboard || iiChPhoneKeyboard == curkeyboard
                    || aaChPhoneKeyboard == curkeyboard || curkeyboard == eeChPhoneKeyboard
                    || curkeyboard == vvChPhoneKeyboard || curkeyboard == ooChPhoneKeyboard) {
                // onKey opens each of these syllable layouts from chPhoneKeyboard with one letter,
                // and that letter has already been passed to handleCharacter. The keys '1', 'b', 'd', 'g',
                // 'j', 'n', 'p', 't' and 'w' each replace it with a two-letter syllable chosen by
                // layout. For example, aaChPhoneKeyboard, opened by 'b', gives "ba" for '1'.
                // iiChPhoneKeyboard here is the layout opened by 'g'.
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
                        } else if (iiChPhoneKeyboard == curkeyboard) {
                            onText("ga");
                        } else if (llChPhoneKeyboard == curkeyboard) {
                            onText("ka");
                        } else if (ooChPhoneKeyboard == curkeyboard) {
                            onText("na");
                        } else if (ssChPhoneKeyboard == curkeyboard) {
                            onText("sa");
                        } else if (vvChPhoneKeyboard == curkeyboard) {
                            onText("se");
                        } else if (zzChPhoneKeyboard == curkeyboard) {
                            onText("za");
                        }
                        inSymbolMode = false;
                        break;
                    case 98:
                        handleBackspace();
                        if (ssChPhoneKeyboard == curkeyboard) {
                            onText("ra");
                        } else if (zzChPhoneKeyboard == curkeyboard) {
                            onText("ya");
                        } else if (llChPhoneKeyboard == curkeyboard) {
                            onText("la");
                        } else if (aaChPhoneKeyboard == curkeyboard) {
                            onText("ca");
                        } else if (eeChPhoneKeyboard == curkeyboard) {
                            onText("fa");
                        } else if (vvChPhoneKeyboard == curkeyboard) {
                            onText("ta");
                        } else if (iiChPhoneKeyboard == curkeyboard) {
                            onText("ha");
                        } else if (ooChPhoneKeyboard == curkeyboard) {
                            onText("ma");
                        }
                        inSymbolMode = false;
                        break;
                    case 100:
                        handleBackspace();
                        if (ssChPhoneKeyboard == curkeyboard) {
                            onText("re");
                        } else if (zzChPhoneKeyboard == curkeyboard) {
                            onText("ye");
                        } else if (llChPhoneKeyboard == curkeyboard) {
                            onText("le");
                        } else if (aaChPhoneKeyboard == curkeyboard) {
                            onText("ce");
                        } else if (eeChPhoneKeyboard == curkeyboard) {
                            onText("fe");
                        } else if (vvChPhoneKeyboard == curkeyboard) {
                            onText("ze");
                        } else if (iiChPhoneKeyboard == curkeyboard) {
                            onText("he");
                        } else if (ooChPhoneKeyboard == curkeyboard) {
                            onText("me");
                        }
                        inSymbolMode = false;
                        break;
                    case 103:
                        handleBackspace();
                        if (ssChPhoneKeyboard == curkeyboard) {
                            onText("sh");
                        } else if (zzChPhoneKeyboard == curkeyboard) {
                            onText("zh");
                        } else if (llChPhoneKeyboard == curkeyboard) {
                            onText("li");
                        } else if (aaChPhoneKeyboard == curkeyboard) {
                            onText("ch");
                        } else if (eeChPhoneKeyboard == curkeyboard) {
                            onText("di");
                        } else if (vvChPhoneKeyboard == curkeyboard) {
                            onText("si");
                        } else if (iiChPhoneKeyboard == curkeyboard) {
                            onText("go");
                        } else if (ooChPhoneKeyboard == curkeyboard) {
                            onText("mi");
                        }
                        inSymbolMode = false;
                        break;
                    case 106:
                        handleBackspace();
                        if (ssChPhoneKeyboard == curkeyboard) {
                            onText("ri");
                        } else if (zzChPhoneKeyboard == curkeyboard) {
                            onText("yi");
                        } else if (llChPhoneKeyboard == curkeyboard) {
                            onText("ji");
                        } else if (aaChPhoneKeyboard == curkeyboard) {
                            onText("ci");
                        } else if (eeChPhoneKeyboard == curkeyboard) {
                            onText("de");
                        } else if (vvChPhoneKeyboard == curkeyboard) {
                            onText("so");
                        } else if (iiChPhoneKeyboard == curkeyboard) {
                            onText("ge");
                        } else if (ooChPhoneKeyboard == curkeyboard) {
                            onText("ni");
                        }
                        inSymbolMode = false;
                        break;
                    case 110:
                        handleBackspace();
                        if (ssChPhoneKeyboard == curkeyboard) {
                            onText("ro");
                        } else if (zzChPhoneKeyboard == curkeyboard) {
                            onText("yo");
                        } else if (llChPhoneKeyboard == curkeyboard) {
                            onText("lo");
                        } else if (aaChPhoneKeyboard == curkeyboard) {
                            onText("co");
                        } else if (eeChPhoneKeyboard == curkeyboard) {
                            onText("fo");
                        } else if (vvChPhoneKeyboard == curkeyboard) {
                            onText("zi");
                        } else if (iiChPhoneKeyboard == curkeyboard) {
                            onText("ho");
                        } else if (ooChPhoneKeyboard == curkeyboard) {
                            onText("mo");
                        }
                        inSymbolMode = false;
                        break;
                    case 112:
                        handleBackspace();
                        if (ssChPhoneKeyboard == curkeyboard) {
                            onText("qi");
                        } else if (zzChPhoneKeyboard == curkeyboard) {
                            onText("xi");
                        } else if (llChPhoneKeyboard == curkeyboard) {
                            onText("lv");
                        } else if (aaChPhoneKeyboard == curkeyboard) {
                            onText("bi");
                        } else if (eeChPhoneKeyboard == curkeyboard) {
                            onText("er");
                        } else if (vvChPhoneKeyboard == curkeyboard) {
                            onText("su");
                        } else if (iiChPhoneKeyboard == curkeyboard) {
                            onText("gu");
                        } else if (ooChPhoneKeyboard == curkeyboard) {
                            onText("nv");
                        }
                        inSymbolMode = false;
                        break;
                    case 116:
                        handleBackspace();
                        if (ssChPhoneKeyboard == curkeyboard) {
                            onText("ru");
                        } else if (zzChPhoneKeyboard == curkeyboard) {
                            onText("yu");
                        } else if (llChPhoneKeyboard == curkeyboard) {
                            onText("lu");
                        } else if (aaChPhoneKeyboard == curkeyboard) {
                            onText("cu");
                        } else if (eeChPhoneKeyboard == curkeyboard) {
                            onText("fu");
                        } else if (vvChPhoneKeyboard == curkeyboard) {
                            onText("zo");
                        } else if (iiChPhoneKeyboard == curkeyboard) {
                            onText("hu");
                        } else if (ooChPhoneKeyboard == curkeyboard) {
                            onText("mu");
                        }
                        inSymbolMode = false;
                        break;
                    case 119:
                        handleBackspace();
                        if (ssChPhoneKeyboard == curkeyboard) {
                            onText("qu");
                        } else if (zzChPhoneKeyboard == curkeyboard) {
                            onText("xu");
                        } else if (llChPhoneKeyboard == curkeyboard) {
                            onText("ju");
                        } else if (aaChPhoneKeyboard == curkeyboard) {
                            onText("bu");
                        } else if (eeChPhoneKeyboard == curkeyboard) {
                            onText("du");
                        } else if (vvChPhoneKeyboard == curkeyboard) {
                            onText("zu");
                        } else if (iiChPhoneKeyboard == curkeyboard) {
                            onText("go");
                        } else if (ooChPhoneKeyboard == curkeyboard) {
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
                ShiftAwareKeyboard nextKeyboard = chPhoneKeyboard;
                keyboardView.setKeyboard(nextKeyboard);
            }
            // On dchineseKeyboard each letter picks the next layout. While inSymbolMode is set
            // this is skipped, and the key goes to handleCharacter in the block below.
            if (dchineseKeyboard == curkeyboard && !inSymbolMode) {
                switch (primaryCode) {
                    case 97:
                        {
                            // 'a' and 'o' open ymchineseKeyboard, and 'e' opens dtymchineseKeyboard,
                            // without passing the key on.
                            ShiftAwareKeyboard nextKeyboard = ymchineseKeyboard;
                            keyboardView.setKeyboard(nextKeyboard);
                            break;
                        }
                    case 98:
                        {
                            // 'b', 'f', 'm' and 'p' are passed on and open bmpymchineseKeyboard.
                            // 'd' and 't' open dtymchineseKeyboard, 'j', 'q', 'x' and 'y' open
                            // jqyxymchineseKeyboard, and 'l' and 'n' open lnymchineseKeyboard. The next letter
                            // there inserts a final and brings the view back here: 'b' then 'b'
                            // sends 'b' to handleCharacter and then calls onText("eng").
                            handleCharacter(primaryCode, keyCodes);
                            ShiftAwareKeyboard nextKeyboard = bmpymchineseKeyboard;
                            keyboardView.setKeyboard(nextKeyboard);
                            break;
                        }
                    case 100:
                        {
                            handleCharacter(primaryCode, keyCodes);
                            ShiftAwareKeyboard nextKeyboard = dtymchineseKeyboard;
                            keyboardView.setKeyboard(nextKeyboard);
                            break;
                        }
                    case 101:
                        {
                            ShiftAwareKeyboard nextKeyboard = dtymchineseKeyboard;
                            keyboardView.setKeyboard(nextKeyboard);
                            break;
                        }
                    case 102:
                        {
                            handleCharacter(primaryCode, keyCodes);
                            ShiftAwareKeyboard nextKeyboard = bmpymchineseKeyboard;
                            keyboardView.setKeyboard(nextKeyboard);
                            break;
                        }
                    case 105:
                        {
                            // 'i', 'u' and 'v' insert "ch", "zh" and "sh" in place of the key,
                            // then open ymchineseKeyboard.
                            onText("ch");
                            ShiftAwareKeyboard nextKeyboard = ymchineseKeyboard;
                            keyboardView.setKeyboard(nextKeyboard);
                            break;
                        }
                    case 106:
                        {
                            handleCharacter(primaryCode, keyCodes);
                            ShiftAwareKeyboard nextKeyboard = jqyxymchineseKeyboard;
                            keyboardView.setKeyboard(nextKeyboard);
                            break;
                        }
                    case 108:
                        {
                            handleCharacter(primaryCode, keyCodes);
                            ShiftAwareKeyboard nextKeyboard = lnymchineseKeyboard;
                            keyboardView.setKeyboard(nextKeyboard);
                            break;
                        }
                    case 109:
                        {
                            handleCharacter(primaryCode, keyCodes);
                            ShiftAwareKeyboard nextKeyboard = bmpymchineseKeyboard;
                            keyboardView.setKeyboard(nextKeyboard);
                            break;
                        }
                    case 110:
                        {
                            handleCharacter(primaryCode, keyCodes);
                            ShiftAwareKeyboard nextKeyboard = lnymchineseKeyboard;
                            keyboardView.setKeyboard(nextKeyboard);
                            // 'n' also sets apostropheState to 1, as 'g' does in the default
                            // branch.
                            apostropheState = 1;
                            break;
                        }
                    case 111:
                        {
                            ShiftAwareKeyboard nextKeyboard = ymchineseKeyboard;
                            keyboardView.setKeyboard(nextKeyboard);
                            break;
                        }
                    case 112:
                        {
                            handleCharacter(primaryCode, keyCodes);
                            ShiftAwareKeyboard nextKeyboard = bmpymchineseKeyboard;
                            keyboardView.setKeyboard(nextKeyboard);
                            break;
                        }
                    case 113:
                        {
                            handleCharacter(primaryCode, keyCodes);
                            ShiftAwareKeyboard nextKeyboard = jqyxymchineseKeyboard;
                            keyboardView.setKeyboard(nextKeyboard);
                            break;
                        }
                    case 116:
                        {
                            handleCharacter(primaryCode, keyCodes);
                            ShiftAwareKeyboard nextKeyboard = dtymchineseKeyboard;
                            keyboardView.setKeyboard(nextKeyboard);
                            break;
                        }
                    case 117:
                        {
                            onText("zh");
                            ShiftAwareKeyboard nextKeyboard = ymchineseKeyboard;
                            keyboardView.setKeyboard(nextKeyboard);
                            break;
                        }
                    case 118:
                        {
                            onText("sh");
                            ShiftAwareKeyboard nextKeyboard = ymchineseKeyboard;
                            keyboardView.setKeyboard(nextKeyboard);
                            break;
                        }
                    case 120:
                        {
                            handleCharacter(primaryCode, keyCodes);
                            ShiftAwareKeyboard nextKeyboard = jqyxymchineseKeyboard;
                            keyboardView.setKeyboard(nextKeyboard);
                            break;
                        }
                    case 121:
                        {
                            handleCharacter(primaryCode, keyCodes);
                            ShiftAwareKeyboard nextKeyboard = jqyxymchineseKeyboard;
                            keyboardView.setKeyboard(nextKeyboard);
                            break;
                        }
                    default:
                        handleCharacter(primaryCode, keyCodes);
                        if (primaryCode == 103) {
                            apostropheState = 1;
                        }
                        // Other keys are passed on and then open ymchineseKeyboard. The exceptions
                        // keep dchineseKeyboard shown: the apostrophe (39), the three converted
                        // punctuation codes, '@' (64), '/' (47) and the digits '0' to '9' (48 to
                        // 57).
                        if (primaryCode != 39 && primaryCode != 65292 && primaryCode != 12290
                                && primaryCode != 12289 && primaryCode != 64 && primaryCode != 47
                                && (primaryCode < 48 || primaryCode > 57)) {
                            ShiftAwareKeyboard nextKeyboard = ymchineseKeyboard;
                            keyboardView.setKeyboard(nextKeyboard);
                        }
                        break;
                }
            } else if (ymchineseKeyboard != curkeyboard && lnymchineseKeyboard != curkeyboard
                    && dtymchineseKeyboard != curkeyboard && bmpymchineseKeyboard != curkeyboard
                    && jqyxymchineseKeyboard != curkeyboard) {
                if (chineseKeyboard != curkeyboard && chPhoneKeyboard != curkeyboard) {
                    // Layouts outside every group tested above pass the key straight to handleCharacter. A
                    // syllable layout passes it on only when inSymbolMode is set, which means the
                    // key had no syllable. Otherwise the syllable was already inserted above and
                    // the key goes no further.
                    if (ssChPhoneKeyboard != curkeyboard && zzChPhoneKeyboard != curkeyboard
                            && llChPhoneKeyboard != curkeyboard && aaChPhoneKeyboard != curkeyboard
                            && curkeyboard != eeChPhoneKeyboard && curkeyboard != vvChPhoneKeyboard
                            && curkeyboard != ooChPhoneKeyboard && iiChPhoneKeyboard != curkeyboard
                            || inSymbolMode) {
                        handleCharacter(primaryCode, keyCodes);
                    } else {
                        inSymbolMode = false;
                    }
                } else {
                    // On chineseKeyboard and chPhoneKeyboard the key, possibly rewritten above,
                    // always reaches handleCharacter once. Before that come these apostrophe splits, which
                    // run only while lastComposingText is null.
                    switch (primaryCode) {
                        case 97:
                            // With 'a', "anad" becomes "a'nad" through three deletes, "'na", a
                            // candidate update and then 'd'. "chun" becomes "chu'n". "den", "qun",
                            // "yun", "kun" and "ang", "eng", "ing" move their last letter behind
                            // an apostrophe, so "fang" becomes "fan'g". A length of at least 3
                            // guards charAt(length - 3); the four-letter tests check for more than
                            // 3 themselves.
                            if (composing.length() >= 3 && lastComposingText == null) {
                                char lastChar = composing.charAt(composing.length() - 1);
                                if (composing.length() > 3 && lastChar == 'd'
                                        && composing.charAt(composing.length() - 2) == 'a'
                                        && composing.charAt(composing.length() - 3) == 'n'
                                        && composing.charAt(composing.length() - 4) == 'a') {
                                    handleBackspace();
                                    handleBackspace();
                                    handleBackspace();
                                    composing.append('\'');
                                    composing.append('n');
                                    composing.append('a');
                                    updateCandidates();
                                    composing.append('d');
                                } else if (composing.length() > 3 && lastChar == 'n'
                                        && composing.charAt(composing.length() - 2) == 'u'
                                        && composing.charAt(composing.length() - 3) == 'h'
                                        && composing.charAt(composing.length() - 4) == 'c') {
                                    handleBackspace();
                                    composing.append('\'');
                                    composing.append('n');
                                    updateCandidates();
                                } else if (lastChar == 'n'
                                        && (composing.charAt(composing.length() - 2) == 'e'
                                        && composing.charAt(composing.length() - 3) == 'd'
                                        || composing.charAt(composing.length() - 2) == 'u'
                                        && composing.charAt(composing.length() - 3) == 'q'
                                        || composing.charAt(composing.length() - 2) == 'u'
                                        && composing.charAt(composing.length() - 3) == 'y'
                                        || composing.charAt(composing.length() - 2) == 'u'
                                        && composing.charAt(composing.length() - 3) == 'k')
                                        || lastChar == 'g'
                                        && composing.charAt(composing.length() - 2) == 'n'
                                        && composing.charAt(composing.length() - 3) == 'a'
                                        || lastChar == 'g'
                                        && composing.charAt(composing.length() - 2) == 'n'
                                        && composing.charAt(composing.length() - 3) == 'e'
                                        || lastChar == 'g'
                                        && composing.charAt(composing.length() - 2) == 'n'
                                        && composing.charAt(composing.length() - 3) == 'i') {
                                    handleBackspace();
                                    composing.append('\'');
                                    composing.append(lastChar);
                                }
                            }
                            handleCharacter(primaryCode, keyCodes);
                            break;
                        case 101:
                            if (composing.length() > 3 && lastComposingText == null) {
                                char lastChar = composing.charAt(composing.length() - 1);
                                // With 'e' and a buffer longer than 3, endings "den", "ang", "eng"
                                // and "ing" move their last letter behind an apostrophe: "fang"
                                // becomes "fan'g".
                                if (lastChar == 'n'
                                        && composing.charAt(composing.length() - 2) == 'e'
                                        && composing.charAt(composing.length() - 3) == 'd'
                                        || lastChar == 'g'
                                        && composing.charAt(composing.length() - 2) == 'n'
                                        && composing.charAt(composing.length() - 3) == 'a'
                                        || lastChar == 'g'
                                        && composing.charAt(composing.length() - 2) == 'n'
                                        && composing.charAt(composing.length() - 3) == 'e'
                                        || lastChar == 'g'
                                        && composing.charAt(composing.length() - 2) == 'n'
                                        && composing.charAt(composing.length() - 3) == 'i') {
                                    handleBackspace();
                                    composing.append('\'');
                                    composing.append(lastChar);
                                }
                            }
                            handleCharacter(primaryCode, keyCodes);
                            break;
                        case 105:
                            if (composing.length() > 2 && lastComposingText == null) {
                                char lastChar = composing.charAt(composing.length() - 1);
                                // With 'i' and a buffer longer than 2, a trailing 'n' goes behind
                                // an apostrophe. A "ge" or "ne" not already after an apostrophe is
                                // moved behind one, so "hege" becomes "he'ge".
                                if (lastChar == 'n') {
                                    handleBackspace();
                                    composing.append('\'');
                                    composing.append(lastChar);
                                } else if (lastChar == 'e'
                                        && composing.charAt(composing.length() - 2) == 'g'
                                        && composing.charAt(composing.length() - 3) != '\'') {
                                    handleBackspace();
                                    handleBackspace();
                                    composing.append('\'');
                                    composing.append('g');
                                    composing.append(lastChar);
                                } else if (lastChar == 'e'
                                        && composing.charAt(composing.length() - 2) == 'n'
                                        && composing.charAt(composing.length() - 3) != '\'') {
                                    handleBackspace();
                                    handleBackspace();
                                    composing.append('\'');
                                    composing.append('n');
                                    composing.append(lastChar);
                                }
                            }
                            handleCharacter(primaryCode, keyCodes);
                            break;
                        case 110:
                            if (composing.length() > 4 && lastComposingText == null) {
                                if (chPhoneKeyboard == curkeyboard) {
                                    // On chPhoneKeyboard the key is appended so that the tails
                                    // read below end with it. Every rewrite in this block keeps it
                                    // as the last character. The test after the block (length
                                    // above 5, which holds whenever it was above 4 before the
                                    // append) then removes exactly that character before handleCharacter
                                    // runs. On chineseKeyboard nothing is appended and the tails end
                                    // at the buffer.
                                    composing.append((char) primaryCode);
                                }
                                String tail5 = composing.substring(composing.length() - 5, composing.length());
                                char first5 = tail5.charAt(0);
                                // A tail "Xenan", with X not 'b' or 'h', has its last three
                                // characters cut, then an apostrophe and "nan" appended. "datena"
                                // with 'n' becomes "datenan", then "date'nan", and the check below
                                // leaves "date'na" for handleCharacter.
                                if (composing.length() > 4 && first5 != 'b' && first5 != 'h'
                                        && tail5.charAt(1) == 'e' && tail5.charAt(2) == 'n'
                                        && tail5.charAt(3) == 'a') {
                                    composing.delete(composing.length() - 3, composing.length());
                                    getCurrentInputConnection().setComposingText(composing, 1);
                                    updateCandidates();
                                    composing.append('\'');
                                    composing.append(tail5.substring(2, 5));
                                    getCurrentInputConnection().setComposingText(composing, 1);
                                    updateCandidates();
                                } else if (composing.length() > 6 && lastComposingText == null) {
                                    String tail7 = composing.substring(composing.length() - 7, composing.length());
                                    char first7 = tail7.charAt(0);
                                    // This test is true when the tail does NOT match. The match is
                                    // 'b', 'd', 'p', 'q' or 'y', then "in", any letter, "ga" and
                                    // the key, and it is handled in the else branch. "dingga" with
                                    // 'n' gives "dinggan", which is cut to "din" and rebuilt as
                                    // "ding'an", leaving "ding'a" for handleCharacter.
                                    if (first7 != 'b' && first7 != 'd' && first7 != 'p' && first7 != 'q'
                                            && first7 != 'y' || tail7.charAt(1) != 'i' || tail7.charAt(2) != 'n'
                                            || tail7.charAt(4) != 'g' || tail7.charAt(5) != 'a') {
                                        if (composing.length() > 7 && lastComposingText == null) {
                                            String tail8 = composing.substring(composing.length() - 8,
                                                    composing.length());
                                            char first8 = tail8.charAt(0);
                                            // Tails "chan" or "jian", then any letter, "ga" and
                                            // the key, are handled like the tail7 match. "changga"
                                            // with 'n' gives "changgan", which is cut to "chan"
                                            // and rebuilt as "chang'an", leaving "chang'a" for
                                            // handleCharacter. The length test above guards
                                            // substring(length - 8).
                                            if ((first8 == 'c' && tail8.charAt(1) == 'h'
                                                    || first8 == 'j' && tail8.charAt(1) == 'i')
                                                    && tail8.charAt(2) == 'a' && tail8.charAt(3) == 'n'
                                                    && tail8.charAt(5) == 'g' && tail8.charAt(6) == 'a') {
                                                composing.delete(composing.length() - 4, composing.length());
                                                getCurrentInputConnection().setComposingText(composing, 1);
                                                updateCandidates();
                                                composing.append('g');
                                                updateCandidates();
                                                composing.append('\'');
                                                composing.append(tail8.substring(6, 8));
                                                getCurrentInputConnection().setComposingText(composing, 1);
                                                updateCandidates();
                                            }
                                        }
                                    } else {
                                        composing.delete(composing.length() - 4, composing.length());
                                        getCurrentInputConnection().setComposingText(composing, 1);
                                        updateCandidates();
                                        composing.append('g');
                                        updateCandidates();
                                        composing.append('\'');
                                        composing.append(tail7.substring(5, 7));
                                        getCurrentInputConnection().setComposingText(composing, 1);
                                        updateCandidates();
                                    }
                                }
                            }
                            // the key appended above for the chPhone keyboard is removed again before it is handled
                            if (chPhoneKeyboard == curkeyboard && composing.length() > 5 && lastComposingText == null) {
                                composing.deleteCharAt(composing.length() - 1);
                            }
                            handleCharacter(primaryCode, keyCodes);
                            break;
                        case 111:
                            if (composing.length() > 3 && lastComposingText == null) {
                                char lastChar = composing.charAt(composing.length() - 1);
                                // With 'o', "ang", "eng" and "ing" move the 'g' behind an
                                // apostrophe, and "huna" becomes "hu'na". lastChar is read once
                                // beforehand, so at most one of the two rewrites applies.
                                if (lastChar == 'g'
                                        && composing.charAt(composing.length() - 2) == 'n'
                                        && composing.charAt(composing.length() - 3) == 'a'
                                        || lastChar == 'g'
                                        && composing.charAt(composing.length() - 2) == 'n'
                                        && composing.charAt(composing.length() - 3) == 'e'
                                        || lastChar == 'g'
                                        && composing.charAt(composing.length() - 2) == 'n'
                                        && composing.charAt(composing.length() - 3) == 'i') {
                                    handleBackspace();
                                    composing.append('\'');
                                    composing.append(lastChar);
                                }
                                if (lastChar == 'a'
                                        && composing.charAt(composing.length() - 2) == 'n'
                                        && composing.charAt(composing.length() - 3) == 'u'
                                        && composing.charAt(composing.length() - 4) == 'h') {
                                    handleBackspace();
                                    handleBackspace();
                                    composing.append('\'');
                                    composing.append('n');
                                    composing.append('a');
                                    updateCandidates();
                                }
                            }
                            handleCharacter(primaryCode, keyCodes);
                            break;
                        case 117:
                            if (composing.length() > 3 && lastComposingText == null) {
                                char lastChar = composing.charAt(composing.length() - 1);
                                // With 'u' and more than 3 characters, "ang", "eng", "ing" and
                                // "ung" move the 'g' behind an apostrophe. With 2 or 3 characters,
                                // any trailing 'n' or 'g' moves, so "an" becomes "a'n".
                                if (lastChar == 'g'
                                        && composing.charAt(composing.length() - 2) == 'n'
                                        && composing.charAt(composing.length() - 3) == 'a'
                                        || lastChar == 'g'
                                        && composing.charAt(composing.length() - 2) == 'n'
                                        && composing.charAt(composing.length() - 3) == 'e'
                                        || lastChar == 'g'
                                        && composing.charAt(composing.length() - 2) == 'n'
                                        && composing.charAt(composing.length() - 3) == 'i'
                                        || lastChar == 'g'
                                        && composing.charAt(composing.length() - 2) == 'n'
                                        && composing.charAt(composing.length() - 3) == 'u') {
                                    handleBackspace();
                                    composing.append('\'');
                                    composing.append(lastChar);
                                }
                            } else if (composing.length() > 1 && lastComposingText == null) {
                                char lastChar = composing.charAt(composing.length() - 1);
                                if (lastChar == 'n' || lastChar == 'g') {
                                    handleBackspace();
                                    composing.append('\'');
                                    composing.append(lastChar);
                                }
                            }
                            handleCharacter(primaryCode, keyCodes);
                            break;
                        case 118:
                            // The key is appended temporarily here as well. "ren" with 'v' becomes
                            // "renv" and then "re'nv", and the check below leaves "re'n" for
                            // handleCharacter. The rewrite adds one character overall, so the later length
                            // test still finds the appended key at the end.
                            if (composing.length() >= 3 && lastComposingText == null) {
                                if (chPhoneKeyboard == curkeyboard) {
                                    composing.append((char) primaryCode);
                                }
                                char secondLastChar = composing.charAt(composing.length() - 2);
                                if (secondLastChar == 'n' && (composing.charAt(composing.length() - 3) == 'e'
                                        || composing.charAt(composing.length() - 3) == 'a'
                                        || composing.charAt(composing.length() - 3) == 'i'
                                        || composing.charAt(composing.length() - 3) == 'u')) {
                                    handleBackspace();
                                    handleBackspace();
                                    composing.append('\'');
                                    composing.append(secondLastChar);
                                    composing.append('v');
                                    getCurrentInputConnection().setComposingText(composing, 1);
                                    updateCandidates();
                                }
                            }
                            if (chPhoneKeyboard == curkeyboard && composing.length() > 3 && lastComposingText == null) {
                                composing.deleteCharAt(composing.length() - 1);
                            }
                            handleCharacter(primaryCode, keyCodes);
                            break;
                        default:
                            handleCharacter(primaryCode, keyCodes);
                            break;
                    }
                }
            } else {
                // On the finals layouts each letter inserts a whole final ('a' gives "a", 'b'
                // "eng", 'c' "ing", and so on). A '?' at the end of composing is dropped first so
                // the final takes its place. Other codes go to handleCharacter.
                switch (primaryCode) {
                    case 97:
                        if (composing.length() != 0
                                && composing.charAt(composing.length() - 1) == '?') {
                            composing.deleteCharAt(composing.length() - 1);
                        }
                        onText("a");
                        break;
                    case 98:
                        if (composing.length() != 0
                                && composing.charAt(composing.length() - 1) == '?') {
                            composing.deleteCharAt(composing.length() - 1);
                        }
                        onText("eng");
                        break;
                    case 99:
                        if (composing.length() != 0
                                && composing.charAt(composing.length() - 1) == '?') {
                            composing.deleteCharAt(composing.length() - 1);
                        }
                        onText("ing");
                        break;
                    case 100:
                        if (composing.length() != 0
                                && composing.charAt(composing.length() - 1) == '?') {
                            composing.deleteCharAt(composing.length() - 1);
                        }
                        onText("ie");
                        break;
                    case 101:
                        if (composing.length() != 0
                                && composing.charAt(composing.length() - 1) == '?') {
                            composing.deleteCharAt(composing.length() - 1);
                        }
                        onText("e");
                        break;
                    case 102:
                        if (composing.length() != 0
                                && composing.charAt(composing.length() - 1) == '?') {
                            composing.deleteCharAt(composing.length() - 1);
                        }
                        onText("ei");
                        break;
                    case 103:
                        if (composing.length() != 0
                                && composing.charAt(composing.length() - 1) == '?') {
                            composing.deleteCharAt(composing.length() - 1);
                        }
                        onText("en");
                        break;
                    case 104:
                        if (composing.length() != 0
                                && composing.charAt(composing.length() - 1) == '?') {
                            composing.deleteCharAt(composing.length() - 1);
                        }
                        onText("ao");
                        break;
                    case 105:
                        if (composing.length() != 0
                                && composing.charAt(composing.length() - 1) == '?') {
                            composing.deleteCharAt(composing.length() - 1);
                        }
                        onText("i");
                        break;
                    case 106:
                        if (composing.length() != 0
                                && composing.charAt(composing.length() - 1) == '?') {
                            composing.deleteCharAt(composing.length() - 1);
                        }
                        onText("ou");
                        break;
                    case 107:
                        if (composing.length() != 0
                                && composing.charAt(composing.length() - 1) == '?') {
                            composing.deleteCharAt(composing.length() - 1);
                        }
                        onText("uan");
                        break;
                    case 108:
                        if (composing.length() != 0
                                && composing.charAt(composing.length() - 1) == '?') {
                            composing.deleteCharAt(composing.length() - 1);
                        }
                        onText("iu");
                        break;
                    case 109:
                        if (composing.length() != 0
                                && composing.charAt(composing.length() - 1) == '?') {
                            composing.deleteCharAt(composing.length() - 1);
                        }
                        onText("uo");
                        break;
                    case 110:
                        if (composing.length() != 0
                                && composing.charAt(composing.length() - 1) == '?') {
                            composing.deleteCharAt(composing.length() - 1);
                        }
                        onText("ong");
                        break;
                    case 111:
                        if (composing.length() != 0
                                && composing.charAt(composing.length() - 1) == '?') {
                            composing.deleteCharAt(composing.length() - 1);
                        }
                        onText("o");
                        break;
                    case 112:
                        if (composing.length() != 0
                                && composing.charAt(composing.length() - 1) == '?') {
                            composing.deleteCharAt(composing.length() - 1);
                        }
                        onText("ia");
                        break;
                    case 113:
                        if (composing.length() != 0
                                && composing.charAt(composing.length() - 1) == '?') {
                            composing.deleteCharAt(composing.length() - 1);
                        }
                        onText("ui");
                        break;
                    case 114:
                        if (composing.length() != 0
                                && composing.charAt(composing.length() - 1) == '?') {
                            composing.deleteCharAt(composing.length() - 1);
                        }
                        onText("ai");
                        break;
                    case 115:
                        if (composing.length() != 0
                                && composing.charAt(composing.length() - 1) == '?') {
                            composing.deleteCharAt(composing.length() - 1);
                        }
                        onText("iao");
                        break;
                    case 116:
                        if (composing.length() != 0
                                && composing.charAt(composing.length() - 1) == '?') {
                            composing.deleteCharAt(composing.length() - 1);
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
                        if (composing.length() != 0
                                && composing.charAt(composing.length() - 1) == '?') {
                            composing.deleteCharAt(composing.length() - 1);
                        }
                        onText("uai");
                        break;
                    case 120:
                        if (composing.length() != 0
                                && composing.charAt(composing.length() - 1) == '?') {
                            composing.deleteCharAt(composing.length() - 1);
                        }
                        onText("ian");
                        break;
                    case 121:
                        if (composing.length() != 0
                                && composing.charAt(composing.length() - 1) == '?') {
                            composing.deleteCharAt(composing.length() - 1);
                        }
                        onText("un");
                        break;
                    case 122:
                        if (composing.length() != 0
                                && composing.charAt(composing.length() - 1) == '?') {
                            composing.deleteCharAt(composing.length() - 1);
                        }
                        onText("in");
                        break;
                    default:
                        handleCharacter(primaryCode, keyCodes);
                        break;
                }
                // Every key except the apostrophe returns the view to dchineseKeyboard; an
                // apostrophe leaves the finals layout shown.
                if (primaryCode != 39) {
                    ShiftAwareKeyboard nextKeyboard = dchineseKeyboard;
                    keyboardView.setKeyboard(nextKeyboard);
                }
            }
        }
    }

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
            if (composing.length() > 0) {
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
                    sendKeyCode(KeyEvent.KEYCODE_A);
                    sendKeyCode(KeyEvent.KEYCODE_N);
                    sendKeyCode(KeyEvent.KEYCODE_D);
                    sendKeyCode(KeyEvent.KEYCODE_R);
                    sendKeyCode(KeyEvent.KEYCODE_O);
                    sendKeyCode(KeyEvent.KEYCODE_I);
                    sendKeyCode(KeyEvent.KEYCODE_D);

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
        composing.setLength(0);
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
            currentKeyboard = symbolsKeyboard;
            break;
        case InputType.TYPE_CLASS_TEXT:
            // General text editing: pick the keyboard from the settings.
            prefsSettings.loadPreferences();
            // When no setting is on, currentKeyboard keeps the value from the previous session.
            if (prefsSettings.quanpinEnabled) {
                currentKeyboard = chineseKeyboard;
            } else if (prefsSettings.nineEnabled) {
                currentKeyboard = chPhoneKeyboard;
            } else if (prefsSettings.shpinEnabled) {
                currentKeyboard = dchineseKeyboard;
            } else if (prefsSettings.shengziEnabled) {
                currentKeyboard = shengziKeyboard;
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
        // Other input classes follow the text settings.
        default:
            prefsSettings.loadPreferences();
            if (prefsSettings.quanpinEnabled) {
                currentKeyboard = chineseKeyboard;
            } else if (prefsSettings.nineEnabled) {
                currentKeyboard = chPhoneKeyboard;
            } else if (prefsSettings.shpinEnabled) {
                currentKeyboard = dchineseKeyboard;
            } else if (prefsSettings.shengziEnabled) {
                currentKeyboard = shengziKeyboard;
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

        candidateView.clearSuggestions();
        candidateView.refresh();
        keyboardView.closing();
    }

    @Override
    public void onText(CharSequence text) {
        int i = 0;
        int length = composing.length();
        InputConnection ic = getCurrentInputConnection();
        if (ic != null) {
            ic.beginBatchEdit();
            // The typed character goes in front of the text captured in onUpdateSelection. That
            // tail is removed from the end of composing, the character is appended, and the tail
            // is appended again. This path needs a composition at least as long as the tail and
            // exactly one typed character.
            if (lastComposingText != null && length >= lastComposingText.length() && text.length() == 1) {
                // Insert the typed character before the text that followed the cursor
                for (int j = 0; j < lastComposingText.length(); j++) {
                    // length is fixed before the loop, so each pass removes the current last
                    // character. For example, with length 6 and a 2-character tail, indexes 5 and
                    // then 4 are removed.
                    composing.delete(length - j - 1, length - j);
                }
                composing.append(text.charAt(0));
                getCurrentInputConnection().setComposingText(composing, 1);
                updateCandidates();
                for (; i < lastComposingText.length(); i++) {
                    composing.append(lastComposingText.charAt(i));
                    updateCandidates();
                }
                getCurrentInputConnection().setComposingText(composing, 1);
                updateCandidates();
                // The captured tail is used once.
                lastComposingText = null;
            } else if (composing.length() <= 0 && text.length() < 1) {
                commitComposing(ic);
                ic.commitText(text, 0);
            } else {
                // The else branch handles a two-character key ending in h, typed with nothing
                // composed. Only c, s, u and z are appended; any other such key is dropped.
                if (composing.length() != 0 || text.length() != 2 || text.charAt(1) != 'h') {
                    if (composing.length() > 1) {
                        char lastChar = composing.charAt(composing.length() - 1);
                        // Decide whether a trailing n or g starts the next syllable
                        if (lastChar == 'n' || lastChar == 'g') {
                            // apostropheState 1 comes from a consonant appended in onPress on the
                            // caps keyboard. It forces a syllable break before this input.
                            if (apostropheState == 1) {
                                handleBackspace();
                                composing.append('\'');
                                composing.append(lastChar);
                            } else if (text.charAt(0) != 'i' && text.charAt(0) != 'u'
                                    && text.charAt(0) != 'v'
                                    && (composing.length() <= 3 || lastChar != 'n'
                                            || text.charAt(0) != 'a'
                                            || composing.charAt(composing.length() - 2) != 'e'
                                            || composing.charAt(composing.length() - 3) != 'd')
                                    && (composing.length() <= 3 || lastChar != 'n'
                                            || text.charAt(0) != 'e'
                                            || composing.charAt(composing.length() - 2) != 'e'
                                            || composing.charAt(composing.length() - 3) != 'd')
                                    && (text.length() != 3 || text.charAt(0) != 'e')
                                    && (text.charAt(0) != 'o' || text.length() != 3)) {
                                // Otherwise the only split is an "en" ending (not after b or h)
                                // followed by text starting with "an". For example, "xen" + "an"
                                // splits, while "ben" + "an" does not.
                                if (lastChar == 'n' && text.charAt(0) == 'a' && text.length() > 1
                                        && text.charAt(1) == 'n' && composing.length() > 3
                                        && composing.charAt(composing.length() - 3) != 'b'
                                        && composing.charAt(composing.length() - 3) != 'h'
                                        && composing.charAt(composing.length() - 2) == 'e') {
                                    handleBackspace();
                                    composing.append('\'');
                                    composing.append(lastChar);
                                }
                            } else {
                                handleBackspace();
                                composing.append('\'');
                                composing.append(lastChar);
                            }
                        }
                    }
                    // The forced split applies to one input only.
                    apostropheState = 0;
                    for (; i < text.length(); i++) {
                        composing.append(text.charAt(i));
                    }
                    updateCandidates();
                } else {
                    switch (text.charAt(0)) {
                    case 'c':
                    case 's':
                    case 'u':
                    case 'z':
                        composing.append(text.charAt(0));
                        composing.append(text.charAt(1));
                        updateCandidates();
                        // A fresh composition starts with no composed part and the first candidate
                        // selected.
                        firstSyllableEnd = 0;
                        candidateSelection = 0;
                        break;
                    default:
                        break;
                    }
                }
                ic.setComposingText(composing, 1);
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
        if (composing.length() > 0 && (newSelStart != candidatesEnd || newSelEnd != candidatesEnd)) {
            // Moving the cursor puts the alternate layouts back on their base keyboard: the letter
            // variants return to dchineseKeyboard, and the others return to chPhoneKeyboard with
            // symbol mode off.
            Keyboard current = keyboardView.getKeyboard();
            if (ymchineseKeyboard == current
                    || dtymchineseKeyboard == current
                    || bmpymchineseKeyboard == current
                    || jqyxymchineseKeyboard == current
                    || lnymchineseKeyboard == current) {
                keyboardView.setKeyboard(dchineseKeyboard);
                apostropheState = 0;
            }

            if (ssChPhoneKeyboard == current
                    || zzChPhoneKeyboard == current
                    || llChPhoneKeyboard == current
                    || iiChPhoneKeyboard == current
                    || aaChPhoneKeyboard == current
                    || eeChPhoneKeyboard == current
                    || current == vvChPhoneKeyboard || current == ooChPhoneKeyboard) {
                keyboardView.setKeyboard(chPhoneKeyboard);
                inSymbolMode = false;
            }
            InputConnection ic = getCurrentInputConnection();
            int newComposingLength = composing.length();
            if (commitLength != 0 && composing.length() > commitLength && committedLength != 0) {
                if (secondSyllableEnd != 0 && thirdSyllableEnd != 0 && lastCommitLength<3) {
                    lastCommitLength=1;
                    if (firstSyllableEnd != commitLength) {
                        // The segment to look up is thirdSyllableEnd minus secondSyllableEnd
                        // characters, starting at secondSyllableEnd. For example, with
                        // thirdSyllableEnd 7 and secondSyllableEnd 3, four characters are copied.
                        firstSyllableEnd = thirdSyllableEnd - secondSyllableEnd;
                        StringBuilder segment = new StringBuilder();
                        for (int i = 0; i < firstSyllableEnd; i++) { // at this point, segment should contain the character(s)
                            segment.append(composing.charAt(secondSyllableEnd + i));
                        }
                        // A leading apostrophe is not part of the syllable, so it is dropped from
                        // the lookup text and from the count before codeOf is called.
                        if (composing.charAt(commitLength) == '\'') {
                            segment.delete(0, 1); //removes first index
                            firstSyllableEnd--;
                        }
                        firstSyllableCode = pinyinTable.codeOf(segment);

                        // Finds which stored boundary (fifthSyllableEnd, sixthSyllableEnd, seventhSyllableEnd or
                        // eighthSyllableEnd) the composition length now equals. It rebases the offsets
                        // after it by subtracting the committed prefix, and moves each saved word
                        // one slot forward. For example, fourthSyllableEnd 5 with secondSyllableEnd 2
                        // becomes 3.
                        if (newComposingLength == fifthSyllableEnd) {
                            thirdSyllableEnd = fifthSyllableEnd - secondSyllableEnd;
                            secondSyllableEnd = fourthSyllableEnd - secondSyllableEnd;
                            if (composing.charAt(commitLength) == '\'') {
                                secondSyllableEnd--;
                                thirdSyllableEnd--;
                            }
                            secondSyllable = fourthSyllable;
                            thirdSyllable = latestSyllable;
                            fifthSyllable = null;
                        } else if (newComposingLength == sixthSyllableEnd) {
                            int newSecondEnd = fourthSyllableEnd - secondSyllableEnd;
                            int newFourthEnd = sixthSyllableEnd - secondSyllableEnd;
                            thirdSyllableEnd = fifthSyllableEnd - secondSyllableEnd;
                            secondSyllableEnd = newSecondEnd;
                            fourthSyllableEnd = newFourthEnd;
                            if (composing.charAt(commitLength) == '\'') {
                                secondSyllableEnd--;
                                thirdSyllableEnd--;
                                fourthSyllableEnd--;
                            }
                            secondSyllable = fourthSyllable;
                            thirdSyllable = fifthSyllable;
                            fourthSyllable = sixthSyllable;
                            sixthSyllable = null;
                        } else if (newComposingLength == seventhSyllableEnd) {
                            int newSecondEnd = fourthSyllableEnd - secondSyllableEnd;
                            int newFourthEnd = sixthSyllableEnd - secondSyllableEnd;
                            thirdSyllableEnd = fifthSyllableEnd - secondSyllableEnd;
                            fifthSyllableEnd = seventhSyllableEnd - secondSyllableEnd;
                            fourthSyllableEnd = newFourthEnd;
                            secondSyllableEnd = newSecondEnd;
                            if (composing.charAt(commitLength) == '\'') {
                                secondSyllableEnd--;
                                thirdSyllableEnd--;
                                fourthSyllableEnd--;
                                fifthSyllableEnd--;
                            }
                            secondSyllable = fourthSyllable;
                            thirdSyllable = fifthSyllable;
                            fourthSyllable = sixthSyllable;
                            fifthSyllable = seventhSyllable;
                            seventhSyllable = null;
                        } else if (newComposingLength == eighthSyllableEnd) {
                            int newSecondEnd = fourthSyllableEnd - secondSyllableEnd;
                            int newFourthEnd = sixthSyllableEnd - secondSyllableEnd;
                            thirdSyllableEnd = fifthSyllableEnd - secondSyllableEnd;
                            fifthSyllableEnd = seventhSyllableEnd - secondSyllableEnd;
                            sixthSyllableEnd = eighthSyllableEnd - secondSyllableEnd;
                            fourthSyllableEnd = newFourthEnd;
                            secondSyllableEnd = newSecondEnd;
                            if (composing.charAt(commitLength) == '\'') {
                                secondSyllableEnd--;
                                thirdSyllableEnd--;
                                fourthSyllableEnd--;
                                fifthSyllableEnd--;
                                sixthSyllableEnd--;
                            }
                            secondSyllable = fourthSyllable;
                            thirdSyllable = fifthSyllable;
                            fourthSyllable = sixthSyllable;
                            fifthSyllable = seventhSyllable;
                            sixthSyllable = eighthSyllable;
                            eighthSyllable = null;
                        }
                    } else {
                        // Both lengths are derived from the old firstSyllableEnd. For example,
                        // firstSyllableEnd 2, secondSyllableEnd 5 and thirdSyllableEnd 8 give
                        // firstSyllableEnd 3 and secondSyllableEnd 6.
                        int oldFirstEnd = firstSyllableEnd;
                        firstSyllableEnd = secondSyllableEnd - firstSyllableEnd;
                        secondSyllableEnd = thirdSyllableEnd - oldFirstEnd;
                        StringBuilder segment = new StringBuilder();
                        for (int i = 0; i < firstSyllableEnd; i++) { 
                            segment.append(composing.charAt(commitLength + i));
                        }
                        if (composing.charAt(commitLength) == '\'') {
                            segment.delete(0, 1); 
                            firstSyllableEnd--;
                            secondSyllableEnd--;
                        }
                        firstSyllableCode = pinyinTable.codeOf(segment);
                        // Must run before thirdSyllable is reassigned in the branches below, so that
                        // secondSyllable gets the previous value.
                        secondSyllable = thirdSyllable;
                        if (newComposingLength == fifthSyllableEnd) {
                            thirdSyllableEnd = fourthSyllableEnd - oldFirstEnd;
                            fourthSyllableEnd = fifthSyllableEnd - oldFirstEnd;
                            if (composing.charAt(commitLength) == '\'') {
                                thirdSyllableEnd--;
                                fourthSyllableEnd--;
                            }
                            // Once the saved words are all set, this boundary restores words from
                            // them instead of shifting the live ones.
                            if (savedWordA != null && savedWordB != null && savedWordC != null) {
                                thirdSyllable = savedWordD;
                                fourthSyllable = savedWordE;
                                fifthSyllable = null;
                            } else {
                                thirdSyllable = fourthSyllable;
                                fourthSyllable = fifthSyllable;
                                fifthSyllable = null;
                            }
                        } else if (newComposingLength == sixthSyllableEnd) {
                            thirdSyllableEnd = fourthSyllableEnd - oldFirstEnd;
                            fourthSyllableEnd = fifthSyllableEnd - oldFirstEnd;
                            fifthSyllableEnd = sixthSyllableEnd - oldFirstEnd;
                            if (composing.charAt(commitLength) == '\'') {
                                thirdSyllableEnd--;
                                fourthSyllableEnd--;
                                fifthSyllableEnd--;
                            }
                            // checks for null values
                            if (savedWordA != null && savedWordB != null && savedWordC != null && savedWordD != null) {
                                thirdSyllable = savedWordC;
                                fourthSyllable = savedWordD;
                                fifthSyllable = savedWordE;
                                sixthSyllable = null;
                            } else {
                                savedWordC = fourthSyllable;
                                savedWordD = fifthSyllable;
                                savedWordE = sixthSyllable;
                                savedWordA = fourthSyllable;
                                savedWordB = fourthSyllable;
                                thirdSyllable = fourthSyllable;
                                fourthSyllable = fifthSyllable;
                                fifthSyllable = sixthSyllable;
                                sixthSyllable = null;
                            }
                        } else if (newComposingLength == seventhSyllableEnd) {
                            thirdSyllableEnd = fourthSyllableEnd - oldFirstEnd;
                            fourthSyllableEnd = fifthSyllableEnd - oldFirstEnd;
                            fifthSyllableEnd = sixthSyllableEnd - oldFirstEnd;
                            sixthSyllableEnd = seventhSyllableEnd - oldFirstEnd;
                            if (composing.charAt(commitLength) == '\'') {
                                thirdSyllableEnd--;
                                fourthSyllableEnd--;
                                fifthSyllableEnd--;
                                sixthSyllableEnd--;
                            }
                            if (savedWordA != null && savedWordB != null && savedWordC != null && savedWordD != null && savedWordE != null) {
                                thirdSyllable = savedWordB;
                                fourthSyllable = savedWordC;
                                fifthSyllable = savedWordD;
                                sixthSyllable = savedWordE;
                                seventhSyllable = null;
                            } else {
                                savedWordB = fourthSyllable;
                                savedWordC = fifthSyllable;
                                savedWordD = sixthSyllable;
                                savedWordE = seventhSyllable;
                                savedWordA = fourthSyllable;
                                thirdSyllable = fourthSyllable;
                                fourthSyllable = fifthSyllable;
                                fifthSyllable = sixthSyllable;
                                sixthSyllable = seventhSyllable;
                                seventhSyllable = null;
                            }
                        } else if (newComposingLength == eighthSyllableEnd) {
                            thirdSyllableEnd = fourthSyllableEnd - oldFirstEnd;
                            fourthSyllableEnd = fifthSyllableEnd - oldFirstEnd;
                            fifthSyllableEnd = sixthSyllableEnd - oldFirstEnd;
                            sixthSyllableEnd = seventhSyllableEnd - oldFirstEnd;
                            seventhSyllableEnd = eighthSyllableEnd - oldFirstEnd;
                            if (composing.charAt(commitLength) == '\'') {
                                thirdSyllableEnd--;
                                fourthSyllableEnd--;
                                fifthSyllableEnd--;
                                sixthSyllableEnd--;
                                seventhSyllableEnd--;
                            }
                            // At this boundary the saved words are always overwritten, with no
                            // check for earlier values.
                            savedWordA = fourthSyllable;
                            savedWordB = fifthSyllable;
                            savedWordC = sixthSyllable;
                            savedWordD = seventhSyllable;
                            savedWordE = eighthSyllable;
                            thirdSyllable = fourthSyllable;
                            fourthSyllable = fifthSyllable;
                            fifthSyllable = sixthSyllable;
                            sixthSyllable = seventhSyllable;
                            sixthSyllableCopy = eighthSyllable;
                            eighthSyllable = null;
                        }
                    }
                }
                // The separator test reads the character at commitLength, which exists because the
                // outer check requires composing to be longer than commitLength. When it is an
                // apostrophe, one extra character is deleted, so every offset rebased above must
                // also drop by one in that case.
                if (composing.charAt(commitLength) == '\'') {
                    composing.delete(0, commitLength + 1);
                } else {
                    composing.delete(0, commitLength);
                }
                getCurrentInputConnection().setComposingText(composing, 1);
                updateCandidates();
                // Cleared so that later cursor moves do not commit again until committedLength is
                // set once more.
                committedLength = 0;
            } else {
                // Captures the composition's characters following the cursor. The next typed
                // character goes in ahead of them. Nothing is captured without a connection or
                // with the cursor outside the composition.
                int cursor = Math.max(newSelStart, newSelEnd);
                if (ic != null && cursor >= candidatesStart && cursor < candidatesEnd) {
                    CharSequence textAfterCursor = ic.getTextAfterCursor(candidatesEnd - cursor, 0);
                    lastComposingText = textAfterCursor;
                }
            }
        }
    }

    public void onPress(int primaryCode) {
        // Feedback runs on every press, before any keyboard-specific handling.
        prefsSettings.vibrate();

        prefsSettings.playSound();

        Keyboard currentKeyboard = keyboardView.getKeyboard();
        if (currentKeyboard == chineseKeyboard) {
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
                    composing.append((char) primaryCode);
                    getCurrentInputConnection().setComposingText(composing, 1);
                    updateCandidates();
                    apostropheState = 1;
                }
            }
        } else if (ymchineseKeyboard == currentKeyboard
                || dtymchineseKeyboard == currentKeyboard
                || lnymchineseKeyboard == currentKeyboard
                || bmpymchineseKeyboard == currentKeyboard ||
                jqyxymchineseKeyboard == currentKeyboard) {
            // Stays 0 when nothing is composed, and 0 matches none of the listed characters.
            char lastChar = 0;
            if (composing.length() >= 1) {
                lastChar = composing.charAt(composing.length() - 1);
                // A trailing sh, ch or zh is looked up in the table below as u, i or v
                // respectively, so those pairs get their own entries.
                if (composing.length() > 1 && lastChar == 'h') {
                    char secondLastChar = composing.charAt(composing.length() - 2);
                    if (secondLastChar == 's')
                        lastChar = 'u';
                    else if (secondLastChar == 'c')
                        lastChar = 'i';
                    else if (secondLastChar == 'z')
                        lastChar = 'v';
                }
            }
            // For a listed key, a '?' is appended to composing when the last composed letter is
            // one of the characters given for that key. Listed keys skip the shift and candidate
            // refresh that the default branch does.
            switch (primaryCode) {
            case 104: // h
                if (lastChar == 'x' || lastChar == 'f' || lastChar == 'q'
                        || lastChar == 'j' || lastChar == 'w')
                    composing.append('?');
                break;
            case 119: // w
                if (lastChar == 'z' || lastChar == 'c' || lastChar == 's'
                        || lastChar == 'r' || lastChar == 'w')
                    composing.append('?');
                break;
            case 124:
                if (lastChar == 'y')
                    composing.append('?');
                break;
            case 60:
                if (lastChar == 'x' || lastChar == 'j' || lastChar == 'q')
                    composing.append('?');
                break;
            case 116: // t
                if (lastChar == 'x' || lastChar == 'j' || lastChar == 'q')
                    composing.append('?');
                break;
            case 115: // s
                if (lastChar == 'y')
                    composing.append('?');
                break;
            case 99: // c
                if (lastChar == 'f')
                    composing.append('?');
                break;
            case 122: // z
                if (lastChar == 'f')
                    composing.append('?');
                break;
            case 113: // q
                if (lastChar == 'w')
                    composing.append('?');
                break;
            case 114: // r
                if (lastChar == 'j' || lastChar == 'q' || lastChar == 'f'
                        || lastChar == 'y' || lastChar == 'r'
                        || lastChar == 'x')
                    composing.append('?');
                break;
            case 103: // g
                if (lastChar == 'x' || lastChar == 'y' || lastChar == 'q'
                        || lastChar == 'j' || lastChar == 'l'
                        || lastChar == 't')
                    composing.append('?');
                break;
            case 121: // y
                if (lastChar == 'b' || lastChar == 'm' || lastChar == 'p'
                        || lastChar == 'f' || lastChar == 'w')
                    composing.append('?');
                break;
            case 58:
                if (lastChar == 'y')
                    composing.append('?');
                break;
            case 123:
                if (lastChar == 'z' || lastChar == 'c' || lastChar == 's'
                        || lastChar == 'r' || lastChar == 'w')
                    composing.append('?');
                break;
            case 125:
                if (lastChar == 'b' || lastChar == 'm' || lastChar == 'p'
                        || lastChar == 'f')
                    composing.append('?');
                break;
            case 61:
                if (lastChar == 'd' || lastChar == 't')
                    composing.append('?');
                break;
            case 62:
                if (lastChar == 'z' || lastChar == 'c' || lastChar == 's'
                        || lastChar == 'w' || lastChar == 'r')
                    composing.append('?');
                break;
            case 102: // f
                if (lastChar == 'c' || lastChar == 's' || lastChar == 'i'
                        || lastChar == 'j' || lastChar == 'q'
                        || lastChar == 'y' || lastChar == 'r'
                        || lastChar == 'x')
                    composing.append('?');
                break;
            case 101: // e
                if (lastChar == 'b' || lastChar == 'p' || lastChar == 'f'
                        || lastChar == 'j' || lastChar == 'q'
                        || lastChar == 'x' || lastChar == 'w')
                    composing.append('?');
                break;
            case 105: // i
                if (lastChar == 'f' || lastChar == 'w' || lastChar == 'k'
                        || lastChar == 'h' || lastChar == 'g')
                    composing.append('?');
                break;
            case 112: // p
                if (lastChar == 'y' || lastChar == 'b' || lastChar == 'm'
                        || lastChar == 'p' || lastChar == 'f'
                        || lastChar == 'n' || lastChar == 't')
                    composing.append('?');
                break;
            case 108: // l
                if (lastChar == 'b' || lastChar == 'p' || lastChar == 'f'
                        || lastChar == 't' || lastChar == 'y')
                    composing.append('?');
                break;
            case 107: // k
                if (lastChar == 'm' || lastChar == 'b' || lastChar == 'p'
                        || lastChar == 'f' || lastChar == 'w')
                    composing.append('?');
                break;
            case 106: // j
                if (lastChar == 'x' || lastChar == 'b' || lastChar == 'q'
                        || lastChar == 'j' || lastChar == 'w')
                    composing.append('?');
                break;
            case 97: // a
                if (lastChar == 'r' || lastChar == 'j' || lastChar == 'q'
                        || lastChar == 'x')
                    composing.append('?');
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
                    composing.append('?');
                break;
            case 110: // n
                if (lastChar == 'f' || lastChar == 'p' || lastChar == 'm'
                        || lastChar == 'b' || lastChar == 'q'
                        || lastChar == 'j' || lastChar == 'x'
                        || lastChar == 'u' || lastChar == 'w')
                    composing.append('?');
                break;
            case 98: // b
                if (lastChar == 'j' || lastChar == 'q' || lastChar == 'y'
                        || lastChar == 'x')
                    composing.append('?');
                break;
            case 100: // d
                if (lastChar == 'y' || lastChar == 'f')
                    composing.append('?');
                break;
            case 109: // m
                if (lastChar == 'f' || lastChar == 'p' || lastChar == 'm'
                        || lastChar == 'b' || lastChar == 'w')
                    composing.append('?');
                break;
            case 120: // x
                if (lastChar == 'f' || lastChar == 'y')
                    composing.append('?');
                break;
            default:
                updateShiftState(getCurrentInputEditorInfo());
                updateCandidates();
            }
        } else if (ymchineseKeyboard != currentKeyboard
                && dtymchineseKeyboard != currentKeyboard
                && lnymchineseKeyboard != currentKeyboard
                && bmpymchineseKeyboard != currentKeyboard &&
                jqyxymchineseKeyboard != currentKeyboard) {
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
        // The framework brings the area that holds the candidates to their visibility only when
        // the extract view's shown state changes, so that state is changed and changed back.
        setExtractViewShown(false);
        setExtractViewShown(true);
    }

    @Override
    public void swipeDown() {
        // Swiping down closes the keyboard; the other swipes are ignored.
        hideKeyboard();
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
