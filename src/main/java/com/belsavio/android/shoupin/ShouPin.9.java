package com.belsavio.android.shoupin;

import android.annotation.SuppressLint;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import java.io.IOException;

@SuppressLint("NewApi")
public class ShouPin extends InputMethodService implements
		KeyboardView.OnKeyboardActionListener {
	public byte[] codeTable;
	public byte[] dictIndexBytes;
	public byte[] codeBuffer = new byte[43536];

	private String wordSeparators;

	public LatinKeyboardView keyboardView = null;
	private DictionaryLookup bufferSource;
	private CandidateBuffer codeSegmenter;
	private StrokeLookup candidateSorter;

	public KeyboardLayout alphabetKeyboard;
	public KeyboardLayout capsKeyboard;
	public KeyboardLayout dchineseKeyboard;
	public KeyboardLayout alphaKeyboard;
	public KeyboardLayout dtymchineseKeyboard;
	public KeyboardLayout bmpymchineseKeyboard;
	public KeyboardLayout keyboardEnglish;
	public KeyboardLayout altKeyboard;
	public KeyboardLayout candidateKeyboard;
	public KeyboardLayout keyboardShifted;
	public KeyboardLayout chPhoneKeyboard;
	public KeyboardLayout pinyinKeyboard;
	public KeyboardLayout initialKeyboardB;
	public KeyboardLayout initialKeyboardC;
	public KeyboardLayout initialKeyboardD;
	public KeyboardLayout emailKeyboard;
	public KeyboardLayout aaChPhoneKeyboard;
	public KeyboardLayout eeChPhoneKeyboard;
	public KeyboardLayout digitKeyboard;
	public KeyboardLayout accentKeyboard;

	public KeyboardLayout currentKeyboard;

	/* Potential candidates buffer */
	public String[] candidates;
	private String[] wordBuffer;
	private String[] extraCandidates;
	private boolean composing;
	private int maxKeyboardWidth;
	private boolean isCandidateVisible;
	public StringBuilder composing2 = new StringBuilder();
	private int candidateIndex = -1;
	private boolean candidateViewVisible;
	public KeyboardState editorTypeDetector;
	public ViewGroup container;
	public CandidateViewContainer candidateContainer = null;
	public CandidateView candidateView;
	public ScrollView candidateScroll;
	private boolean candidateViewEnabled;
	private boolean isTouchMode;
	private PhraseTable codeIndex;
	private boolean isPredictive;
	private PinyinScorer candidateSorter2;
	private ToneRules phraseTable;
	private CodeTable codeTableMid;
	private ScoreIndex codeTableHigh;
	private KeyMapper keyCodeTable;
	private ScoreMatrix learningStore;
	private SegmentBuilder tonePredictor;
	private SyllableIndex charMapper;
	private PinyinTable pinyinTable = new PinyinTable();

	public int apostropheState = 0;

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
	 * nothing matches. On pinyinKeyboard each entry also carries its syllables after a space.
	 */
	public String[] getCandidates(StringBuilder sb, byte[] codeBuffer) {
		String[] array = new String[250];
		String str1 = null;
		String str2 = null;
		String str3 = null;
		String str4 = null;
		char c1 = 0;
		char c2 = 0;
		char c3 = 0;
		char c4 = 0;

		int[] indexes;

		int maxCandidateNum = 250;
		int candidateCount = 0;

		/** Lookup character locations for current pinyin */
		indexes = pinyinTable.lookupOffsets(sb);

		if (indexes == null) {
			return null;
		}

		Keyboard kbd = keyboardView.getKeyboard();

		// Precondition: sb has at least four chars once lookupOffsets returns non-null. Otherwise
		// charAt throws.
		byte[] tmp = { (byte) sb.charAt(0), (byte) sb.charAt(1),
				(byte) sb.charAt(2), (byte) sb.charAt(3) };

		// Each of the first four input chars keeps only its low five bits, shifted into the top
		// five bits of a byte. For example, 'b' (0x62) becomes 2, then 16. This matches the
		// dictionary's initial field, which is masked with 0xf8.
		tmp[0] &= 0x1f;
		tmp[0] <<= 3;
		tmp[1] &= 0x1f;
		tmp[1] <<= 3;
		tmp[2] &= 0x1f;
		tmp[2] <<= 3;
		tmp[3] &= 0x1f;
		tmp[3] <<= 3;

		if (tmp[0] == (byte) 0xd0) {
			indexes = PinyinTable.toneMarkFirst;
		} else if (tmp[0] == 24) {
			indexes = PinyinTable.toneMarkSecond;
		} else if (tmp[0] == (byte) 0x98) {
			indexes = PinyinTable.toneMarkThird;
		}

		byte[] dic = bufferSource.getDictionaryBytes();

		for (int i = 0; i < indexes.length; i++) {
			int internalIndex = 0;

			// 65535 marks an offset slot with no entries and is skipped.
			if (indexes[i] != 65535) {
				do {

					// Group bytes come from keyCodeTable, while getThirdWord is given the field
					// this.codeTable, so the two tables must stay in step.
					byte[] codeTable = keyCodeTable.getMappingBytes();
					int j = codeIndex
							.getThirdWord((short) (indexes[i] + internalIndex),
									this.codeTable);

					if (j != -1) {
						int k = 0;

						do {

							// Each group in the key-code table is six bytes holding three 13-bit
							// record indices: low byte, plus the low five bits of the next byte as
							// bits 8 to 12. For example, bytes 0x34 and 0x81 give 52 | 1 << 8 =
							// 308.
							int i1 = codeTable[6 * j + k] < 0 ? 256 + codeTable[6 * j
									+ k]
									: codeTable[6 * j + k];
							int j1 = codeTable[6 * j + k + 1] & 0x1f;
							short idx1 = (short) (i1 | j1 << 8);
							i1 = codeTable[6 * j + k + 2] < 0 ? 256 + codeTable[6
									* j + k + 2]
									: codeTable[6 * j + k + 2];
							j1 = codeTable[6 * j + k + 3] & 0x1f;
							short idx2 = (short) (i1 | j1 << 8);
							i1 = codeTable[6 * j + k + 4] < 0 ? 256 + codeTable[6
									* j + k + 4]
									: codeTable[6 * j + k + 4];
							j1 = codeTable[6 * j + k + 5] & 0x1f;
							short idx3 = (short) (i1 | j1 << 8);
							// The top five bits of byte 1 of each referenced record are compared
							// against tmp[1..3]. The three folded values are the same ones that
							// pick the special offset tables for tmp[0] above.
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
							if (initial1 == tmp[1]
									&& initial2 == tmp[2]
									&& initial3 == tmp[3]) {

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

								if (kbd == pinyinKeyboard) {

									byte charBytes[] = { bytes[0], bytes[1],
											bytes[2] };

									String s1 = new String(charBytes);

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
									c1 = (char) (markBits == 0 ? 124
											: markBits == 2 ? 96 : markBits | 0x2c);
									String s7 = new String(pinyinCode);
									str1 = bufferSource.lookupChar(s7);

									// For these characters the looked-up syllable is replaced by
									// "er".
									if (s1.equals("儿") || s1.equals("尔")
											|| s1.equals("耳") || s1.equals("二")
											|| s1.equals("而")) {
										str1 = "er";
									}
									charBytes[0] = bytes[3];
									charBytes[1] = bytes[4];
									charBytes[2] = bytes[5];
									String s2 = new String(charBytes);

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
									c2 = (char) (markBits == 0 ? 124
											: markBits == 2 ? 96 : markBits | 0x2c);
									s7 = new String(pinyinCode);
									str2 = bufferSource.lookupChar(s7);

									if (s2.equals("儿") || s2.equals("尔")
											|| s2.equals("耳") || s2.equals("二")
											|| s2.equals("而")) {
										str2 = "er";
									}
									charBytes[0] = bytes[6];
									charBytes[1] = bytes[7];
									charBytes[2] = bytes[8];
									String s3 = new String(charBytes);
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
									c3 = (char) (markBits == 0 ? 124
											: markBits == 2 ? 96 : markBits | 0x2c);
									s7 = new String(pinyinCode);
									str3 = bufferSource.lookupChar(s7);

									if (s3.equals("儿") || s3.equals("尔")
											|| s3.equals("耳") || s3.equals("二")
											|| s3.equals("而")) {
										str3 = "er";
									}
									charBytes[0] = bytes[9];
									charBytes[1] = bytes[10];
									charBytes[2] = bytes[11];
									String s4 = new String(charBytes);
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
									c4 = (char) (markBits == 0 ? 124
											: markBits == 2 ? 96 : markBits | 0x2c);
									s7 = new String(pinyinCode);
									str4 = bufferSource.lookupChar(s7);

									if (s4.equals("儿") || s4.equals("尔")
											|| s4.equals("耳") || s4.equals("二")
											|| s4.equals("而")) {
										str4 = "er";
									}
								}

								// The count keeps rising past 250, but only the first 250 matches
								// are stored. A non-null result therefore means at least one
								// match, not a full array.
								if (candidateCount < maxCandidateNum) {
									if (str1 != null && str2 != null
											&& str3 != null && str4 != null) {
										array[candidateCount] = (new String(
												bytes))
												+ " "
												+ c1
												+ str1
												+ c2
												+ str2
												+ c3
												+ str3
												+ c4
												+ str4;
									} else {
										array[candidateCount] = new String(
												bytes);
									}
								}

								candidateCount++;

								// Only the first matching group of a record is used.
								break;
							}

							k += 6;

						} while ((codeTable[6 * j + k + 1] & 0x80) != 0);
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
			candidates = bufferSource.collectWords(candidateIndex,
					dictIndexBytes, wordBuffer);

		} else {
			extraCandidates = bufferSource.collectWords(candidateIndex,
					dictIndexBytes, wordBuffer);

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

		bufferSource = new DictionaryLookup(this);
		codeSegmenter = new CandidateBuffer(this);
		candidateSorter = new StrokeLookup(this);
		codeIndex = new PhraseTable(this);
		codeTableHigh = new ScoreIndex(this);
		codeTableMid = new CodeTable(this);
		candidateSorter2 = new PinyinScorer(this);
		charMapper = new SyllableIndex(this);
		phraseTable = new ToneRules(this);
		keyCodeTable = new KeyMapper(this);
		learningStore = new ScoreMatrix(this);

		tonePredictor = new SegmentBuilder();

		wordSeparators = getResources().getString(R.string.word_separators);

		editorTypeDetector = new KeyboardState(this);
		editorTypeDetector.loadPreferences();

		if (editorTypeDetector.recallEnabled) {
			try {
				// A saved buffer replaces the default only when its length is exactly 43536. On a
				// mismatch or IOException the allocated buffer stays in use.
				if (tonePredictor.load().length == codeBuffer.length) {
					codeBuffer = tonePredictor.load();
				}

			} catch (IOException e) {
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
			isCandidateVisible = true;
			candidateViewEnabled = true;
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
			editorTypeDetector.loadPreferences();

			if (editorTypeDetector.quanpinEnabled) {

				keyboardView.setKeyboard(capsKeyboard);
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

		composing2.setLength(0);
		candidates = null;

		updateCandidates();

		// Preferences are reloaded so a recall setting changed since onCreate decides whether the
		// buffer is saved.
		editorTypeDetector.loadPreferences();

		if (editorTypeDetector.recallEnabled) {
			try {
				tonePredictor.save(codeBuffer);
			} catch (IOException e) {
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

		alphabetKeyboard = new KeyboardLayout(this, R.xml.qwerty);
		capsKeyboard = new KeyboardLayout(this, R.xml.chinese);
		dchineseKeyboard = new KeyboardLayout(this, R.xml.dchinese);
		alphaKeyboard = new KeyboardLayout(this, R.xml.ymchinese);
		dtymchineseKeyboard = new KeyboardLayout(this, R.xml.dtymchinese);
		bmpymchineseKeyboard = new KeyboardLayout(this, R.xml.bmpymchinese);
		keyboardEnglish = new KeyboardLayout(this, R.xml.lnymchinese);
		altKeyboard = new KeyboardLayout(this, R.xml.jqyxymchinese);
		candidateKeyboard = new KeyboardLayout(this, R.xml.symbols);

		chPhoneKeyboard = new KeyboardLayout(this, R.xml.kbd_chphone);
		pinyinKeyboard = new KeyboardLayout(this, R.xml.kbd_szphone);

		initialKeyboardB = new KeyboardLayout(this, R.xml.kbdss_chphone);
		initialKeyboardC = new KeyboardLayout(this, R.xml.kbdzz_chphone);
		initialKeyboardD = new KeyboardLayout(this, R.xml.kbdll_chphone);
		emailKeyboard = new KeyboardLayout(this, R.xml.kbdii_chphone);
		aaChPhoneKeyboard = new KeyboardLayout(this, R.xml.kbdaa_chphone);
		eeChPhoneKeyboard = new KeyboardLayout(this, R.xml.kbdee_chphone);
		digitKeyboard = new KeyboardLayout(this, R.xml.kbdvv_chphone);
		accentKeyboard = new KeyboardLayout(this, R.xml.kbdoo_chphone);

		keyboardShifted = new KeyboardLayout(this, R.xml.qwerty_shift);
	}
}
