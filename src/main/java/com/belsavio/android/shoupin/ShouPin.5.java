package com.belsavio.android.shoupin;

import android.annotation.SuppressLint;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.view.ViewGroup;
import android.widget.ScrollView;

@SuppressLint("NewApi")
public class ShouPin extends InputMethodService implements
		KeyboardView.OnKeyboardActionListener {

	public PinyinKeyboard pinyinKeyboard;

	public byte[] codeTable;

	private DictionaryLookup bufferSource;
	private WordTableLoader codeIndex;
	private WordLibraryLoader1 codeTableHigh;
	private WordLibraryLoader2 codeTableMid;
	private WordLibraryLoader3 candidateSorter2;
	private WordLibraryLoader4 charMapper;

	public LatinKeyboardView keyboardView = null;

	private PinyinTable pinyinTable = new PinyinTable();

	/**
	 * Two-syllable lookup that keeps only pairs whose second character's link matches
	 * previousPinyin. Returns null without a previous syllable, without indexes, or on the pinyin
	 * keyboard.
	 */
	public String[] lookupPinyinCandidates(StringBuilder paramStringBuilder,
			String previousPinyin, byte[] pyHighBuffer) {
		String[] candidates = new String[250];
		String[] nearCandidates = new String[250];
		int[] indexes = pinyinTable.lookupIndexes(paramStringBuilder);
		Keyboard keyboard = keyboardView.getKeyboard();
		String[] result;
		if (indexes != null && keyboard != pinyinKeyboard) {
			if (previousPinyin != null) {
				// pack the previous syllable into the code layout of the dictionary entries
				byte[] previousCode = previousPinyin.getBytes();
				// previousPinyin needs at least two bytes. For "ba", 0x62<<3 keeps 0x10 and 'a'
				// adds (1>>2)=0, giving 0x10; byte 1 becomes 0x61<<6 = 0x40, matched against the
				// entry's top two bits.
				previousCode[0] <<= 3;
				previousCode[0] = (byte) ((byte) ((byte) (previousCode[1] & 0x1f) >> 2) | previousCode[0]);
				previousCode[1] <<= 6;
				byte[] initial = {(byte) paramStringBuilder.charAt(0)};
				initial[0] &= 0x1f;
				initial[0] <<= 3;
				// The first letter's low five bits shifted by three: 'z' gives 26<<3 = 208 = -48,
				// 'c' gives 24 and 's' gives 152 = -104, each replacing the index list with a
				// fixed one.
				if (initial[0] == -48) {
					indexes = PinyinTable.specialIndexA;
				} else if (initial[0] == 24) {
					indexes = PinyinTable.specialIndexB;
				} else if (initial[0] == -104) {
					indexes = PinyinTable.specialIndexC;
				}
				byte[] dictionary = bufferSource.getDictionaryBytes();
				int count = 0;
				int nearCount = 0;
				for (int n = 0; n < indexes.length; n++) {
					int o = 0;
					if (indexes[n] != 65535) {
						// Entries are 6 bytes. Bit 0x20 of byte 0 means the next entry belongs to
						// the same run, so o walks forward until it is clear.
						do {
							// the top two bits of the entry select the link table
							int table = dictionary[(indexes[n] + o) * 6 + 2] & 0xc0;
							byte[] links;
							if (table == 128) {
								links = codeTableHigh.getData();
							} else if (table == 64) {
								links = codeTableMid.getData();
							} else if (table == 0) {
								links = candidateSorter2.getData();
							} else {
								links = charMapper.getData();
							}
							short wordIndex = (short) (indexes[n] + o);
							short offset = codeIndex.getWordOffset(wordIndex, codeTable);
							int p = 0;
							if (offset != -1) {
								do {
									// A link is the low byte read unsigned plus the low five bits
									// of the next byte as the high part, so at most 8191. Bytes
									// 0x34,0x82 give 0x234 = 564, and bit 0x80 of the second byte
									// says another link follows.
									short linked = (short) ((short) (links[offset * 2 + p] < 0 ? links[offset * 2 + p] + 256
											: (int) links[offset * 2 + p]) | (links[offset * 2 + p + 1] & 0x1f) << 8);
									if ((byte) (dictionary[linked * 6] & 0xc0) == previousCode[1]
											&& dictionary[linked * 6 + 1] == previousCode[0]) {
										byte[] word = {dictionary[(indexes[n] + o) * 6 + 3],
												dictionary[(indexes[n] + o) * 6 + 4],
												dictionary[(indexes[n] + o) * 6 + 5], dictionary[linked * 6 + 3],
												dictionary[linked * 6 + 4], dictionary[linked * 6 + 5]};
										// Links at p 0 to 6, the first four, go to nearCandidates,
										// later ones to candidates. Only the first match per entry
										// is kept.
										if (count < 250 && p > 6) {
											candidates[count] = new String(word);
											count++;
											break;
										}
										if (count < 250 && p <= 6) {
											nearCandidates[nearCount] = new String(word);
											nearCount++;
										}
										break;
									}
									p += 2;
								} while ((links[offset * 2 + p + 1] & 0x80) != 0);
							}
							// entry 7255 ends the chain scan
							if ((indexes[n] + o) * 6 == 43530) {
								break;
							}
							o++;
						} while ((dictionary[(indexes[n] + o) * 6] & 0x20) != 0);
					}
				}
				// The result is null unless some match came past the fourth link, even when near
				// matches were found.
				return count == 0 ? null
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
	public String[] collectCandidates(StringBuilder paramStringBuilder,
			byte[] pyHighBuffer) {
		String[] candidates = new String[850];
		String[] nearCandidates = new String[850];
		String firstCode = null;
		String secondCode = null;
		String firstPinyin = null;
		String secondPinyin = null;
		char firstTone = '\0';
		char secondTone = '\0';
		int[] indexes = pinyinTable.lookupIndexes(paramStringBuilder);
		if (indexes != null) {
			Keyboard localKeyboard = this.keyboardView.getKeyboard();
			// The input must have at least two characters.
			byte[] initials = {(byte) paramStringBuilder.charAt(0), (byte) paramStringBuilder.charAt(1)};
			initials[0] &= 0x1f;
			initials[0] <<= 3;
			initials[1] &= 0x1f;
			initials[1] <<= 3;
			if (initials[0] == -48) {
				indexes = PinyinTable.specialIndexA;
			} else if (initials[0] == 24) {
				indexes = PinyinTable.specialIndexB;
			} else if (initials[0] == -104) {
				indexes = PinyinTable.specialIndexC;
			}
			byte[] dictionary = bufferSource.getDictionaryBytes();
			int count = 0;
			int nearCount = 0;
			for (int n = 0; n < indexes.length; n++) {
				int o = 0;
				if (indexes[n] != 65535) {
					do {
						// the top two bits of the entry select the link table
						int table = dictionary[(indexes[n] + o) * 6 + 2] & 0xc0;
						byte[] links;
						if (table == 128) {
							links = codeTableHigh.getData();
						} else if (table == 64) {
							links = codeTableMid.getData();
						} else if (table == 0) {
							links = candidateSorter2.getData();
						} else {
							links = charMapper.getData();
						}
						short wordIndex = (short) (indexes[n] + o);
						short offset = codeIndex.getWordOffset(wordIndex, codeTable);
						int p = 0;
						if (offset != -1) {
							do {
								short linked = (short) ((short) (links[offset * 2 + p] < 0 ? links[offset * 2 + p] + 256
										: (int) links[offset * 2 + p]) | (links[offset * 2 + p + 1] & 0x1f) << 8);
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
									byte[] word = {dictionary[(indexes[n] + o) * 6 + 3],
											dictionary[(indexes[n] + o) * 6 + 4],
											dictionary[(indexes[n] + o) * 6 + 5], dictionary[linked * 6 + 3],
											dictionary[linked * 6 + 4], dictionary[linked * 6 + 5]};
									if (localKeyboard == pinyinKeyboard) {
										// rebuild the pinyin and tone mark of the first character
										byte[] character = {word[0], word[1], word[2]};
										String firstChar = new String(character);
										byte[] code = new byte[2];
										code[0] = dictionary[(indexes[n] + o) * 6 + 1];
										// Byte 1's top five bits give the first letter, its low
										// three bits and byte 0's top two the second. Bytes 0x12
										// and 0x40 give 'b' and 8|1 = 9, so 0x69 'i', "bi". Zero
										// bits give '@'.
										byte low = (byte) ((byte) (code[0] & 7) << 2);
										code[0] >>= 3;
										code[0] &= 0x1f;
										code[0] |= 0x60;
										code[1] = dictionary[(indexes[n] + o) * 6];
										code[1] >>= 6;
										code[1] &= 3;
										code[1] = (byte) (low | code[1]);
										byte finalBits = code[1];
										code[1] = (byte) ((code[1] == 0 ? 64 : 96) | finalBits);
										byte tone = (byte) ((byte) (dictionary[(indexes[n] + o) * 6 + 2] >> 6) & 3);
										// Tone 0 gives '|', 2 gives '`', 1 gives '-' and 3 gives
										// '/'.
										firstTone = (char) (tone == 0 ? (byte) 124 : tone == 2 ? (byte) 96 : (byte) (tone | 0x2c));
										firstCode = new String(code);
										firstPinyin = bufferSource.lookupChar(firstCode);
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
										secondPinyin = bufferSource.lookupChar(secondCode);
										if (secondChar.equals("\u513f") || secondChar.equals("\u5c14") || secondChar.equals("\u8033")
												|| secondChar.equals("\u4e8c") || secondChar.equals("\u800c")) {
											secondPinyin = "er";
										}
									}
									// These stay set from earlier entries, so a later word can
									// carry pinyin built for another one.
									if (count < 850 && p > 6) {
										if (firstPinyin != null && firstCode != null && secondPinyin != null && secondCode != null) {
											candidates[count] = new StringBuilder(String.valueOf(new String(word))).append(" ")
													.append(firstTone).append(firstPinyin).append(secondTone).append(secondPinyin)
													.toString();
										} else {
											candidates[count] = new String(word);
										}
										count++;
									} else if (count < 850 && p <= 6) {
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
								p += 2;
							} while ((links[offset * 2 + p + 1] & 0x80) != 0);
						}
						// entry 7255 ends the chain scan
						if ((indexes[n] + o) * 6 == 43530) {
							break;
						}
						o++;
					} while ((dictionary[(indexes[n] + o) * 6] & 0x20) != 0);
				}
			}
			return count == 0 ? null
					: nearCandidates[0] != null ? mergeCandidates(candidates, nearCandidates) : candidates;
		}
		return null;
	}

	/**
	 * Reads the characters on one link chain of entry paramShort1 starting at offset paramShort2.
	 * The value -1 means no chain and returns null.
	 */
	public String[] readChainWords(short paramShort1, short paramShort2,
			byte[] paramArrayOfByte) {
		String[] result = null;
		String[] words = new String[250];
		if (paramShort2 != -1) {
			byte[] dictionary = bufferSource.getDictionaryBytes();
			// the top two bits of the entry select the link table
			int table = dictionary[paramShort1 * 6 + 2] & 0xc0;
			byte[] links;
			if (table == 128) {
				links = codeTableHigh.getData();
			} else if (table == 64) {
				links = codeTableMid.getData();
			} else if (table == 0) {
				links = candidateSorter2.getData();
			} else {
				links = charMapper.getData();
			}
			int p = 0;
			int count = 0;
			int more;
			do {
				short linked = (short) ((short) (links[paramShort2 * 2 + p] < 0 ? links[paramShort2 * 2 + p] + 256
						: (int) links[paramShort2 * 2 + p]) | (links[paramShort2 * 2 + p + 1] & 0x1f) << 8);
				byte[] character = {dictionary[linked * 6 + 3], dictionary[linked * 6 + 4], dictionary[linked * 6 + 5]};
				words[count] = new String(character);
				count++;
				p += 2;
				// Stops at 25 characters even though the array holds 250.
				more = links[paramShort2 * 2 + p + 1] & 0x80;
			} while (count < 25 && more != 0);
			return count == 0 ? null : words;
		}
		return result;
	}

	public ViewGroup container;

	public ScrollView candidateScroll;

}
