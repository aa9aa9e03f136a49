package com.belsavio.android.shoupin;

import android.annotation.SuppressLint;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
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

@SuppressLint("NewApi")
public class ShouPin extends InputMethodService implements
		KeyboardView.OnKeyboardActionListener {


	public String[] candidates;
	public ShiftAwareKeyboard chPhoneKeyboard;
	public ShiftAwareKeyboard keyboardShifted;
	
	private boolean candidateViewVisible;

	/** Candidate view */
	public CandidateView candidateView;
	public CandidateViewContainer candidateContainer = null;
	public View inputView;
	public ViewGroup inputRoot;
	public ViewGroup candidateRoot;
	public ScrollView candidateScroll;
	public AbsoluteLayout absoluteRoot;
	public LinearLayout linearRoot;
	public RelativeLayout relativeRoot;
	private int maxKeyboardWidth;
	public ShiftAwareKeyboard dchineseKeyboard;
	public ShiftAwareKeyboard alphaKeyboard;
	public ShiftAwareKeyboard dtymchineseKeyboard;
	public ShiftAwareKeyboard bmpymchineseKeyboard;
	
	public ShiftAwareKeyboard keyboardEnglish;
	public ShiftAwareKeyboard alphabetKeyboard;
	public ShiftAwareKeyboard altKeyboard;
	public ShiftAwareKeyboard accentKeyboard;
	public ShiftAwareKeyboard digitKeyboard;

	public ShiftAwareKeyboard aaChPhoneKeyboard;
	
	public ShiftAwareKeyboard emailKeyboard;
	
	public ShiftAwareKeyboard capsKeyboard;
	public ShiftAwareKeyboard eeChPhoneKeyboard;
	public ShiftAwareKeyboard candidateKeyboard;
	public ShiftAwareKeyboard symbolKeyboard;
	public ShiftAwareKeyboard phoneKeyboard;

	public PrefsSettings editorTypeDetector;

	public ShiftAwareKeyboard initialKeyboardB;
	public ShiftAwareKeyboard initialKeyboardC;
	public ShiftAwareKeyboard initialKeyboardD;

	
	/** Store the text that is composed and shown on screen */
	public StringBuilder composing2 = new StringBuilder();	
	public int apostropheState = 0;
	public int candidateSelection = 0;	

	private FrequencyDictionary learningStore;
	private FollowsStorage tonePredictor;
	private boolean composing;
	private boolean isPredictive;
	private WordDictionary bufferSource;
	private UfTable1Dictionary codeSegmenter;
	private UfTable2Dictionary candidateSorter;
	public byte[] scoreBytes = new byte[29024];
	private WordTableLoader codeIndex;
	private WordLibraryLoader4 charMapper;
	private WordLibraryLoader1 codeTableHigh;
	private WordLibraryLoader2 codeTableMid;
	private WordLibraryLoader3 candidateSorter2;
	public String[] candidateWords = new String[14512];
	private TwordDictionary phraseTable;
	public byte[] dictIndexBytes;
	public byte[] codeBuffer = new byte[43536];
	private FwordLibraryLoader keyCodeTable;
	public byte[] codeTable;
	private boolean fullscreenMode;
	private boolean isCandidateVisible;
	private boolean candidateViewEnabled;
	private boolean isTouchMode;
	
	private long metaState;
	private boolean isChineseMode;

	private short[] candidateIds = new short[3];
	private CharSequence lastComposingText = null;
	private int candidateIndex = -1;
	private int composedLength = 0;
	private int composingLength = 0;
	private int candidateCount = 0;
	private int cursorStart = 0;
	private int cursorPos = 0;
	private int cursorEnd = 0;
	private int firstSyllableIndex = 0;
	
	private int fifthEnd = 0;
	private int markerEnd = 0;
	private int commitLength = 0;
	
	private int committedLength = 0;
	private int lastCommitLength = 0;

	private String inputBuffer = null;
	private String lastCommit = null;
	private String pendingCandidate = null;
	private String prevText = null;
	private String nextText = null;
	private String firstSyllable = null;
	private String secondSyllable = null;
	private String thirdSyllable = null;
	private String fourthSyllable = null;
	private String fifthSyllable = null;
	private String savedWordA = null;
	private String savedWordB = null;
	private String eighthSyllable = null;
	private String ninthSyllable = null;
	private String savedWordE = null;
	private String eleventhSyllable = null;
	private String composingText;
	private short lastCode = 0;

	public boolean inSymbolMode = false;
	private CodeMatcher pinyinTable = new CodeMatcher();

	private String[] finalCandidates;
	private String[] extraCandidates;
	private String[] fullCandidates;
	private String[] resolvedCandidates;
	private String[] initials;

	private long lastShiftTime;
	private boolean shiftLocked;
	public ViewGroup container;
	
	public LatinKeyboardView keyboardView = null;
	
	/** Updates the shift state of the alphabet keyboard from the editor's caps mode. */
	private void updateShiftState(EditorInfo attribute) {
		// This only applies while the alphabet keyboard is shown. A locked shift overrides the
		// editor's caps mode.
		if (attribute != null && keyboardView != null
				&& alphabetKeyboard == keyboardView.getKeyboard()) {
			int caps = 0;
			EditorInfo curinput = getCurrentInputEditorInfo();

			int caps2 = 0;
			// A TYPE_NULL editor has no caps mode, so caps stays 0.
			if (curinput != null && curinput.inputType != EditorInfo.TYPE_NULL) {
				caps2 = getCurrentInputConnection().getCursorCapsMode(
						attribute.inputType);
			}
			caps = caps2;
			keyboardView.setShifted(shiftLocked || caps != 0);
		}
	}
	/**
	 * Helper that commit any text being composed to the editor.
	 */
	private void commitComposing(InputConnection currentInputConnection) {
		// Nothing is sent when the buffer is empty. The counters are reset before updateCandidates
		// so it sees an empty state.
		if (composing2.length() > 0) {
			currentInputConnection.commitText(composing2, composing2.length());
			composing2.setLength(0);
			composingLength = 0;
			candidateCount = 0;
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
			if (composing2.length() > 0) {
				char accent2 = composing2.charAt(composing2.length() - 1);
				// If the last composed character combines with this one, it is replaced by the
				// combined character rather than kept.
				int composed = KeyEvent.getDeadChar(accent2, c);
				if (composed != 0) {
					composing2.setLength(composing2.length() - 1);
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
				checkDoubleTapShift();
				if (shiftLocked && alphabetKeyboard == currentKeyboard) {
					keyboardView.setShifted(false);
					keyboardView.setKeyboard(keyboardShifted);
				} else {
					// Switch to alpha mode
					keyboardView.setKeyboard(alphabetKeyboard);
					keyboardView.setShifted(false);
				}
			} else if (capsKeyboard == currentKeyboard) {
				keyboardView.setShifted(false);
				keyboardView.setKeyboard(dchineseKeyboard);
			} else if (dchineseKeyboard == currentKeyboard) {
				keyboardView.setKeyboard(capsKeyboard);
				keyboardView.setShifted(false);
				apostropheState = 0;
			} else if (alphaKeyboard == currentKeyboard ||
					dtymchineseKeyboard == currentKeyboard ||
					keyboardEnglish == currentKeyboard ) {
				keyboardView.setShifted(false);
				keyboardView.setKeyboard(dchineseKeyboard);
				apostropheState = 0;
			} else if (bmpymchineseKeyboard == currentKeyboard ) {
				keyboardView.setShifted(false);
				keyboardView.setKeyboard(dchineseKeyboard);
				apostropheState = 0;
			} else if (altKeyboard == currentKeyboard) {
				keyboardView.setShifted(false);
				keyboardView.setKeyboard(dchineseKeyboard);
				apostropheState = 0;
			} else if (candidateKeyboard == currentKeyboard) {
				// Candidates are shown only while the candidate view has a height. Otherwise the
				// container is told to hide them.
				candidateSelection = -1;
				if (candidateView.getHeight() != 0) {
						this.candidates = CodeMatcher.defaultCandidates;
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
						candidateContainer.showCandidates = false;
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
	
	private String getComposing() {
		return composingText;
	}
	public String lookupCandidate(int _charCount, String s2, String s3, String s4, String s5, String s6, String s7, String s8, byte[] buffer) {
		if (s8 == null) {
			return null;
		}
		byte[] dict = bufferSource.getDictionaryBytes();
		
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
				&&_charCount > -1) {
			// Strategies are tried in a fixed order: three codes, then three with an earlier
			// split, then two-code splits, then a frequency comparison. The first one that yields
			// a result is returned.
			String[] candidates5_6_7 = this.lookupThreeCodeCandidates(index5, s6, s7, s8, dict, true);
			String candidate7_8 = null;
			if (candidates5_6_7 != null) {
				candidate7_8 = candidates5_6_7[0];
				// candidates5_6_7 is reused for the leading part. The two lookups must both
				// succeed for the first strategy to apply.
				candidates5_6_7 = this.lookupThreeCodeCandidates(_charCount, s2, s3, s4, dict, false);
			}
			if (candidate7_8 != null && candidates5_6_7 != null) {
				String result = new StringBuilder(String.valueOf(candidates5_6_7[0])).append(candidate7_8).toString();
				return result;
			} else {
				String[] candidates5_6 = this.lookupThreeCodeCandidates(index4, s5, s6, s7, dict, true);
				if (candidates5_6 != null) {
					String candidate6_7 = candidates5_6[0];
					String[] candidates2_3 = this.lookupTwoCodeCandidates(_charCount, s2, s3, dict, false);
					// bytes 3..5 of a 6-byte dictionary entry hold the character
					byte b_1 = dict[index8 * 6 + 3];
					byte b_2 = dict[index8 * 6 + 4];
					byte b_3 = dict[index8 * 6 + 5];
					byte[] b = new byte[3];
					b[0] = b_1;
					b[1] = b_2;
					b[2] = b_3;
					String s_4 = new String(b);
					if (candidate6_7 != null && candidates2_3 != null) {
						String result = new StringBuilder(String.valueOf(candidates2_3[0])).append(candidate6_7).append(s_4).toString();
						return result;
					}
				} else {
					String[] candidates6_7 = this.lookupTwoCodeCandidates(index6, s7, s8, dict, true);
					String result1_2_3_4 = this.composeWithKeyCheck(_charCount, s2, s3, s4, s5, dict, codeBuffer);
					if (candidates6_7 != null && result1_2_3_4 != null) {
						String result = new StringBuilder(String.valueOf(result1_2_3_4)).append(candidates6_7[0]).toString();
						return result;
					} else {
						String[] candidates5_6_2 = this.lookupTwoCodeCandidates(index5, s6, s7, dict, true);
						if (candidates5_6_2 != null) {
							String candidate6_7 = candidates5_6_2[0];
							String[] candidates2_3_4 = this.lookupThreeCodeCandidates(_charCount, s2, s3, s4, dict, false);
							byte b_1 = dict[index8 * 6 + 3];
							byte b_2 = dict[index8 * 6 + 4];
							byte b_3 = dict[index8 * 6 + 5];
							byte[] b = new byte[3];
							b[0] = b_1;
							b[1] = b_2;
							b[2] = b_3;
							String s_4 = new String(b);
							if (candidate6_7 != null && candidates2_3_4 != null) {
								String result = new StringBuilder(String.valueOf(candidates2_3_4[0])).append(candidate6_7).append(s_4).toString();
								return result;
							}
						} else {
							String result6_7 = null;
							String candidate5_6_2 = null;
							int i1 = 0;
							int sum2_3$sum2_3_4 = 0;
							int sum6_7$8 = 0;
							String[] candidates6_7$candidates5_6_2 = this.lookupCandidatesWithRandom(index7, s8, candidates5_6_2, true);
							String result5_6_7 = null;
							if (candidates6_7$candidates5_6_2 != null) {
								candidate5_6_2 = candidates6_7$candidates5_6_2[0];
								int index6_7 = this.bufferSource.indexOfWord(index7, dict, candidates6_7$candidates5_6_2[0].substring(0, 1));
								int index7_8 = this.bufferSource.indexOfWord(index8, dict, candidates6_7$candidates5_6_2[0].substring(1, 2));
								int _value6_7 = this.learningStore.getFrequency((short)index6_7, scoreBytes);
								int _value7_8 = this.learningStore.getFrequency((short)index7_8, scoreBytes);
								sum6_7$8 = _value6_7 + _value7_8;
								// i1 is 1 when the second character of the best s7/s8 word is one
								// of the listed characters, or when isCandidateChar accepts the
								// array.
								i1 = (CodeMatcher.charsG[0].equals(candidates6_7$candidates5_6_2[0].substring(1, 2))||
										 CodeMatcher.charsUpperC[0].equals(candidates6_7$candidates5_6_2[0].substring(1, 2))||
										 CodeMatcher.charsW[0].equals(candidates6_7$candidates5_6_2[0].substring(1, 2))||
										 CodeMatcher.charsK[0].equals(candidates6_7$candidates5_6_2[0].substring(1, 2))||
										 CodeMatcher.charsZ[0].equals(candidates6_7$candidates5_6_2[0].substring(1, 2))||
										 CodeMatcher.charsE[0].equals(candidates6_7$candidates5_6_2[0].substring(1, 2))||
										 CodeMatcher.charsP[0].equals(candidates6_7$candidates5_6_2[0].substring(1, 2))||
										 CodeMatcher.charsN[0].equals(candidates6_7$candidates5_6_2[0].substring(1, 2))||
										 CodeMatcher.charsE[4].equals(candidates6_7$candidates5_6_2[0].substring(1, 2))||
										 CodeMatcher.charsG[4].equals(candidates6_7$candidates5_6_2[0].substring(1, 2))||
										 CodeMatcher.charsV[0].equals(candidates6_7$candidates5_6_2[0].substring(1, 2))||
										 CodeMatcher.charsY[6].equals(candidates6_7$candidates5_6_2[0].substring(1, 2))||
										 CodeMatcher.charsO[1].equals(candidates6_7$candidates5_6_2[0].substring(1, 2))||
										 CodeMatcher.charsY[3].equals(candidates6_7$candidates5_6_2[0].substring(1, 2))||
										 CodeMatcher.charsS[0].equals(candidates6_7$candidates5_6_2[0].substring(1, 2))||
										 CodeMatcher.charsG[1].equals(candidates6_7$candidates5_6_2[0].substring(1, 2))||
										 CodeMatcher.charsL[0].equals(candidates6_7$candidates5_6_2[0].substring(1, 2))||
										 CodeMatcher.charsK[2].equals(candidates6_7$candidates5_6_2[0].substring(1, 2))||
										 CodeMatcher.charsY[2].equals(candidates6_7$candidates5_6_2[0].substring(1, 2))||
										 CodeMatcher.charsO[0].equals(candidates6_7$candidates5_6_2[0].substring(1, 2))||
										 this.isCandidateChar(candidates6_7$candidates5_6_2))?1:0;
								if (this.isSpecialWord(candidates6_7$candidates5_6_2)) {
									candidate5_6_2 = null;
								}
								candidates6_7$candidates5_6_2 = this.lookupCandidatesWithRandom(index6, s7, candidates6_7$candidates5_6_2, true);
								result5_6_7 = this.composePinyin(_charCount, s2, s3, s4, s5, s6, s7, dict);
								if (candidates6_7$candidates5_6_2 != null && result5_6_7 != null && candidate5_6_2 != null) {
									int index5_6 = this.bufferSource.indexOfWord(index6, dict, result5_6_7.substring(5, 6));
									int index6_7_2 = this.bufferSource.indexOfWord(index7, dict, result5_6_7.substring(6, 7));
									int _value5_6 = this.learningStore.getFrequency((short)index5_6, scoreBytes);
									int _value6_7_2 = this.learningStore.getFrequency((short)index6_7_2, scoreBytes);
									// This is 0 when the pair's first character repeats the
									// seventh character of the composed prefix. Otherwise it is
									// the summed frequency of prefix characters six and seven, but
									// only if the s6/s7 word equals them or is a special word.
									sum2_3$sum2_3_4 = candidate5_6_2.substring(0, 1).equals(result5_6_7.substring(6, 7))?0:(
											candidates6_7$candidates5_6_2[0].equals(result5_6_7.substring(5, 7))?_value5_6 + _value6_7_2:(this.isSpecialWord(candidates6_7$candidates5_6_2)?_value5_6 + _value6_7_2:0));
									// For this one character pair, the trailing pair's score is
									// forced to 0 so the trailing-pair form is not chosen.
									if (candidates6_7$candidates5_6_2[0].substring(1, 2).equals("国") && candidate5_6_2.substring(0, 1).equals("过")) {
										sum6_7$8 = 0;
									}
								} else if (candidate5_6_2 == null) {
									sum6_7$8 = 0;
								} else if (candidates6_7$candidates5_6_2 == null) {
									sum2_3$sum2_3_4 = 0;
								}
								result6_7 = this.composeWithFallback(_charCount, s2, s3, s4, s5, s6, dict, codeBuffer);
							}
							byte b_1 = dict[index8 * 6 + 3];
							byte b_2 = dict[index8 * 6 + 4];
							byte b_3 = dict[index8 * 6 + 5];
							byte[] b7_8 = new byte[3];
							b7_8[0] = b_1;
							b7_8[1] = b_2;
							b7_8[2] = b_3;
							String result7_8 = new String(b7_8);
							byte b6 = dict[index6 * 6 + 3];
							byte b7 = dict[index6 * 6 + 4];
							byte b8 = dict[index6 * 6 + 5];
							byte[] b6_7_2 = new byte[3];
							b6_7_2[0] = b6;
							b6_7_2[1] = b7;
							b6_7_2[2] = b8;
							String word6_7 = new String(b6_7_2);
							int index6_7 = this.bufferSource.indexOfWord(index6, dict, word6_7);
							int _value6_7 = this.learningStore.getFrequency((short)index6_7, scoreBytes);
							// The s6 character's frequency is added only when the trailing pair
							// already scored above zero. A zero score stays zero.
							if (sum6_7$8 > 0) {
								sum6_7$8 += _value6_7;
							} else {
								sum6_7$8 = 0;
							}
							int i5 = ( result7_8.equals(CodeMatcher.charsG[0])||
									 result7_8.equals(CodeMatcher.charsUpperC[0])||
									 result7_8.equals(CodeMatcher.charsW[0])||
									 result7_8.equals(CodeMatcher.charsK[0])||
									 result7_8.equals(CodeMatcher.charsZ[0])||
									 result7_8.equals(CodeMatcher.charsE[0])||
									 result7_8.equals(CodeMatcher.charsP[0])||
									 result7_8.equals(CodeMatcher.charsY[0])||
									 result7_8.equals(CodeMatcher.charsN[0])||
									 result7_8.equals(CodeMatcher.charsE[4])||
									 result7_8.equals(CodeMatcher.charsG[4])||
									 result7_8.equals(CodeMatcher.charsV[0])||
									 result7_8.equals(CodeMatcher.charsY[6])||
									 result7_8.equals(CodeMatcher.charsO[1])||
									 result7_8.equals(CodeMatcher.charsY[3])||
									 result7_8.equals(CodeMatcher.charsS[0])||
									 result7_8.equals(CodeMatcher.charsG[1])||
									 result7_8.equals(CodeMatcher.charsL[0])||
									 result7_8.equals(CodeMatcher.charsK[2])||
									 result7_8.equals(CodeMatcher.charsY[2])||
									 result7_8.equals(CodeMatcher.charsO[0]))?1:0;
							
							// The trailing pair is used only if the six-character prefix agrees
							// with the first six characters of the seven-character composition.
							boolean flag6_7_1 = result6_7 != null && result5_6_7 != null && candidate5_6_2 != null
									? result6_7.equals(result5_6_7.substring(0, 6)) : false;
							// Here the pair's score must strictly beat the competing score. The
							// last character must also be outside the listed set, unless the
							// pair's second character was inside it.
							if (candidate5_6_2 != null && sum6_7$8 > sum2_3$sum2_3_4 && flag6_7_1 && result6_7 != null && (i5 == 0 || i1 != 0)) {
								String result = new StringBuilder(String.valueOf(result6_7)).append(candidate5_6_2).toString();
								return result;
							}
							// As a last resort, seven syllables are composed and the single
							// character stored for s8 is appended.
							String result8 = this.composeWithTables(_charCount, s2, s3, s4, s5, s6, s7, dict, codeBuffer);
							if (result8 != null) {
								String result = new StringBuilder(String.valueOf(result8)).append(result7_8).toString();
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
	public String lookupCandidateWithBytes(int i, String s1, String s2, String s3, String s4, String s5, String s6, String s7, byte[] buffer, byte[] codeBuffer) {
		if (s7 == null) {
			return null;
		}
		String result = null;
		int candidateIndex1 = 0;
		byte[] dict = s7.getBytes();
		// pack the code bytes of s7 into the layout used by the dictionary entries
		dict[0] = (byte)(dict[0] << 3);
		int i_0 = dict[1] & 31;
		dict[0] = (byte)(dict[0] | ((byte)(i_0>>2)));
		dict[1] = (byte)((byte)(dict[1] << 6) & 192);
		byte[] dicts = this.bufferSource.getDictionaryBytes();
		String lastS5S6S7Candidate = this.composeWithTables(i, s1, s2, s3, s4, s5, s6, dicts, codeBuffer);
		if (lastS5S6S7Candidate != null) {
			int index = this.pinyinTable.indexOfSyllable(s6);
			if (index != -1 && index != -2) {
				// This needs the composed prefix to be at least seven characters long. Its seventh
				// character is the one whose follow-on words are checked against s7.
				String result2 = lastS5S6S7Candidate.substring(6, 7);
				short index2 = (short) this.bufferSource.indexOfWord(index, dicts, result2);
				short[] indexes = this.bufferSource.readIndexTriple(index2, codeBuffer);
				String[] candidates6 = this.bufferSource.decodeWords(indexes, dicts);
				if (candidates6 != null && indexes != null && (indexes[0] != -1 || indexes[1] != -1 || indexes[2] != -1)) {
					do {
						short wordIndex = indexes[candidateIndex1];
						// A word matches when the top two bits of its entry's byte 0 equal the
						// packed dict[1] and its byte 1 equals the packed dict[0]. Slots holding
						// -1 are skipped, and the first match of the three wins.
						if (wordIndex != -1
								&& (byte)(dicts[wordIndex * 6] & 0xC0) == dict[1]
										&& dicts[wordIndex * 6 + 1] == dict[0]) {
							result = lastS5S6S7Candidate.concat(candidates6[candidateIndex1]);
							break;
						}
						++candidateIndex1;
					} while (candidateIndex1 < 3);
				}
			}
		}
		// If no follow-on word matches the packed code, the full syllable-by-syllable lookup is
		// used instead.
		if (result == null) {
			result = this.lookupCandidate(i, s1, s2, s3, s4, s5, s6, s7, dicts);
		}
		return result;
	}

}
