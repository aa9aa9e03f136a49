package com.belsavio.android.shoupin;

import android.annotation.SuppressLint;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.KeyboardView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputConnection;
import java.util.List;

/**
 * Pinyin input method service. Holds the candidate lookup helpers that match
 * pinyin codes against the dictionary index, and the key and candidate-view
 * handling that uses them.
 */
@SuppressLint("NewApi")
public class ShouPin extends InputMethodService implements
		KeyboardView.OnKeyboardActionListener {
	private KeyCodeTable keyCodeTable;
	private CodeIndex codeIndex;
	private PhraseTable phraseTable;
	private HighCodeTable codeTableHigh;
	private DictionaryBuffer bufferSource;
	private MidCodeTable codeTableMid;
	private LowCodeTable codeTableLow;
	private ExtraCodeTable codeTableExtra;
	private boolean isChineseMode;

	public LatinKeyboardView keyboardView = null;
	public CandidateViewContainer candidateContainer = null;
	public View inputRootView;
	private boolean fullscreenMode;
	public ViewGroup container;

	public StringBuilder composing2 = new StringBuilder();
	private CharSequence lastComposingText = null;
	public int apostropheState = 0;
	private String eleventhSyllable = null;

	private PinyinTable pinyinTable = new PinyinTable();
	public byte[] dictIndexBytes;
	/**
	 * Sized for 7256 six-byte records (7256 × 6 = 43536). The last record, 7255, starts at byte
	 * 43530, where the scans below stop.
	 */
	public byte[] codeBuffer = new byte[43536];
	public byte[] codeTable;
	public String[] candidates;
	public CandidateView candidateView;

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

			byte[] dict = this.bufferSource.getDictionaryBytes();

			String[] wordKeys = this.lookupPhraseCandidates(start, code, dict,
					codeBytes);

			if (wordKeys != null) {
				// wordKeys[p] is tested before p, so slot 350 can be read; the 850-slot list from
				// lookupPhraseCandidates holds it.
				int p = 0;
				// The values -1 and -2 skip the search, leaving the result null.
				int keyInt = this.pinyinTable.matchCode(code);

				if (keyInt != -1 && keyInt != -2) {

					do {
						String prefix = null;

						// Takes the second character, so every non-null candidate needs at least
						// two characters.
						if (wordKeys[p] != null)
							prefix = wordKeys[p].substring(1, 2);

						short num = (short) this.bufferSource.indexOfWord(
								keyInt, dict, prefix);
						short[] wordIndices = this.bufferSource
								.readIndexTriple(num, codeBytes);
						String[] words = this.bufferSource.decodeWords(
								wordIndices, dict);

						if (words != null && wordIndices != null) {

							if (wordIndices[0] != -1 || wordIndices[1] != -1
									|| wordIndices[2] != -1) {
								// Iterates through all words, checking for
								// matching bytes
								for (int j2 = 0; j2 < 3; j2++) {
									short indexValue = wordIndices[j2];

									// Both sides are cast to byte, so they sign-extend the same
									// way and a 0x80 or 0xC0 pattern compares equal to the packed
									// key.
									if (indexValue != -1
											&& (byte) (keyBytes[1] & 0xc0) == (byte) (dict[indexValue * 6] & 0xc0)
											&& keyBytes[0] == dict[indexValue * 6 + 1]) {
										// On a match, join the candidate with the decoded word
										result = wordKeys[p].concat(words[j2]);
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
	 * showCandidates to false when some were found. With none, sets it true and clears the list.
	 */
	public void updateCandidates() {
		if (!fullscreenMode) {
			if (composing2.length() > 0) {
				candidates = null;

				candidates = resolveCandidates(candidates);
				if (candidateContainer != null) {
					if (candidates != null) {
						candidateContainer.showCandidates = false;
					} else {
						candidateContainer.showCandidates = true;
					}

					candidateContainer.requestLayout();
				}
			} else {
				if (candidateContainer != null) {
					candidateContainer.showCandidates = true;
					candidateContainer.requestLayout();
				}

				setCandidates(null, false, false);
			}
		}
	}

	/**
	 * Handles a key for the composing buffer. Shift turns the code to upper case before any test.
	 */
	public void onKey2(int primaryCode, int[] keyCodes) {
		int code = primaryCode;

		int count = composing2.length();

		if (isInputViewShown() && keyboardView.isShifted()) {
			code = Character.toUpperCase(primaryCode);
		}

		// Commits the key directly unless it is a letter in Chinese mode, or an apostrophe in
		// Chinese mode with text already composing. While apostropheState is nonzero, such keys
		// are dropped.
		if ((!isLetterCode(code) || !isChineseMode)
				&& (code != '\'' || composing2.length() <= 0 || !isChineseMode)) {

			InputConnection ic = getCurrentInputConnection();
			commitComposing(ic);
			// Pending composition is committed first so the typed character lands after it.
			ic.commitText(String.valueOf((char) code), 1);

		} else if (apostropheState != 0) {

		} else {
			// Puts the key in front of the saved tail. Example: composing "nihao" with tail "hao"
			// and key 'x' gives "ni", then "nix", then "nixhao".
			if (lastComposingText != null && count > lastComposingText.length()) {
				// count stays fixed while the buffer shrinks, so each pass removes the current
				// last character. count > length keeps the indexes non-negative.
				for (int i = 0; i < lastComposingText.length(); i++) {
					composing2.delete(count - i - 1, count - i);
				}
				if (isLetterCode(code))
					composing2.append((char) code);

				InputConnection ic = getCurrentInputConnection();
				ic.setComposingText(composing2, 1);
				updateCandidates();

				if (code == '\'') {
					composing2.append((char) code);
				}

				// Candidates are refreshed after each re-added character, not only at the end.
				for (int i = 0; i < lastComposingText.length(); i++) {
					composing2.append(lastComposingText.charAt(i));

					updateCandidates();
				}

				ic = getCurrentInputConnection();
				ic.setComposingText(composing2, 1);
				updateCandidates();

				// Cleared so the next key takes the plain append path.
				lastComposingText = null;
			} else {
				composing2.append((char) code);
				InputConnection ic = getCurrentInputConnection();
				ic.setComposingText(composing2, 1);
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
	 * True when the character already occurs in the composing text.
	 */
	public boolean isPinyinLetter(int code) {
		String kacheck = getComposing();
		if (kacheck.contains(String.valueOf((char) code)))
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
			byte[] dict = this.bufferSource.getDictionaryBytes();
			if (start != -2) {
				do {
					byte[] buf = this.keyCodeTable.getData();
					int num = this.codeIndex.getThirdWord((short) (start + step), this.codeTable);
					int offset = 0;
					if (num != -1) {
						while (true) {
							// Index = low byte unsigned plus the low 5 bits of the next byte
							// shifted left by 8, for 0 to 8191. Bytes 0x34, 0x81 give 0x134 = 308,
							// read at dict[1848]. The 0x80 bit is the continuation flag and is
							// masked out.
							short cursor1 = (short) (0x0 | buf[(num * 6 + offset)]);
							if (cursor1 < 0) {
								cursor1 = (short) (cursor1 + 256);
							}
							cursor1 = (short) (cursor1 | (buf[(num * 6 + offset + 1)] & 0x1F) << 8);

							short cursor2 = (short) (0x0 | buf[(num * 6 + offset + 2)]);
							if (cursor2 < 0) {
								cursor2 = (short) (cursor2 + 256);
							}
							cursor2 = (short) (cursor2 | (buf[(num * 6 + offset + 3)] & 0x1F) << 8);

							short cursor3 = (short) ((short) 0x0 | buf[(num * 6 + offset + 4)]);
							if (cursor3 < 0) {
								cursor3 = (short) (cursor3 + 256);
							}
							cursor3 = (short) (cursor3 | (buf[(num * 6 + offset + 5)] & 0x1F) << 8);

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
							offset += 6;
							// bit 0x80 marks that another entry follows
							if ((buf[(num * 6 + offset + 1)] & 0x80) == 0) {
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
					if (found == 349) {
						break;
					}
					// Continues while the next record has bit 0x20 set in its first byte.
					step++;
				} while ((dict[((start + step) * 6)] & 0x20) != 0);

			}

			// With no match, the keyed result is tried first, and the unkeyed one only when
			// skipFallback is false.
			if (found == 0) {
				results[0] = composeShortWordWithKey(start,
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
				results[0] = composeShortWordWithKey(start,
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
			byte[] dict = this.bufferSource.getDictionaryBytes();
			if (start != -2) {
				do {
					byte[] phrases = this.phraseTable.awaitDictionary();
					int offset = this.codeIndex.getSecondWord((short) (start + step),
							this.codeTable);
					int pos = 0;
					if (offset != -1) {
						while (true) {
							short type_1 = (short) (0x0 | phrases[(offset * 4 + pos)]);
							if (type_1 < 0) {
								type_1 = (short) (type_1 + 256);
							}
							type_1 = (short) (type_1 | (phrases[(offset * 4 + pos + 1)] & 0x1F) << 8);
							short type_2 = (short) (0x0 | phrases[(offset * 4 + pos + 2)]);
							if (type_2 < 0) {
								type_2 = (short) (type_2 + 256);
							}
							type_2 = (short) (type_2 | (phrases[(offset * 4 + pos + 3)] & 0x1F) << 8);
							byte byte1 = (byte) (dict[(type_1 * 6)] & 0xC0);
							byte byte2 = (byte) (dict[(type_2 * 6)] & 0xC0);
							if ((byte1 == keyBytes1[1])
									&& (dict[(type_1 * 6 + 1)] == keyBytes1[0])
									&& (byte2 == keyBytes2[1])
									&& (dict[(type_2 * 6 + 1)] == keyBytes2[0])) {
								byte[] entry = {
										dict[((start + step) * 6 + 3)],
										dict[((start + step) * 6 + 4)],
										dict[((start + step) * 6 + 5)],
										dict[(type_1 * 6 + 3)],
										dict[(type_1 * 6 + 4)],
										dict[(type_1 * 6 + 5)],
										dict[(type_2 * 6 + 3)],
										dict[(type_2 * 6 + 4)],
										dict[(type_2 * 6 + 5)] };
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
					if (found == 349) {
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
		int numToReturn = 0;
		String[] results = new String[850];
		String preferred = null;
		int cursor = 0;
		if (code == null) {
			results = null;
		} else {
			byte[] keyInfo = code.getBytes();
			keyInfo[0] = ((byte) (keyInfo[0] << 3));
			keyInfo[0] = ((byte) (keyInfo[0] | (byte) ((keyInfo[1] & 0x1F) >> 2)));
			keyInfo[1] = ((byte) (keyInfo[1] << 6));
			byte[] wordLists = this.bufferSource.getDictionaryBytes();
			if (start != -2) {
				do {
					byte[] wordList = null;
					// the top two bits pick the table that holds the entry
					int tableBits = wordLists[(start + cursor)
							* 6 + 2] & 0xC0;
					// 0x80 selects the high table, 0x40 the mid, 0x00 the low, and 0xC0 the extra.
					if (tableBits == 128) {
						wordList = this.codeTableHigh.getData();
					} else if (tableBits == 64) {
						wordList = this.codeTableMid.getData();
					} else if (tableBits == 0) {
						wordList = this.codeTableLow.getData();
					} else {
						wordList = this.codeTableExtra.getData();
					}
					short index = (short) (start + cursor);
					short offset = this.codeIndex.getWordOffset(index,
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
							// The byte cast keeps the sign extension the same as keyInfo[1]'s.
							int wordBits = (byte) (wordLists[(word * 6)] & 0xC0);
							if ((wordBits == keyInfo[1])
									&& (wordLists[(word * 6 + 1)] == keyInfo[0])) {
								byte[] entry = {
										wordLists[((start + cursor) * 6 + 3)],
										wordLists[((start + cursor) * 6 + 4)],
										wordLists[((start + cursor) * 6 + 5)],
										wordLists[(word * 6 + 3)],
										wordLists[(word * 6 + 4)],
										wordLists[(word * 6 + 5)] };
								results[numToReturn] = new String(
										entry);
								numToReturn++;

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
					if ((start + cursor) * 6 == 43530) {
						break;
					}
					if (numToReturn == 349) {
						break;
					}
					cursor++;
				} while ((wordLists[((start + cursor) * 6)] & 0x20) != 0);
			} else {
				preferred = null;
			}

			// A rejected pair in slot 0 discards the whole list, not only that entry.
			if (numToReturn == 0) {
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
				int numArray = 0;
				// Closes the gap left by the preferred entry before it is written to index 0.
				boolean bShiftBegin = false;
				int lastItem = 0;
				do {
					String words = results[numArray];
					if (preferred.equals(results[numArray])) {
						results[numArray] = results[(numArray + 1)];
						bShiftBegin = true;
						lastItem = numArray;
						numArray++;
					} else {
						if (!bShiftBegin)
							lastItem = numArray;
						else
							lastItem++;
						results[lastItem] = words;
					}
					numArray++;
				} while (results[numArray] != null);
				if (bShiftBegin) {
					results[lastItem] = results[(numArray - 1)];
					results[(numArray - 1)] = null;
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

			byte[] dict = this.bufferSource.getDictionaryBytes();

			if (start != -2) {
				do {
					short[] indices = this.bufferSource.readIndexTriple(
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
					if (found == 349) {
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
	 * and skipFallback is false, the result of decodePair is returned alone.
	 */
	public String[] lookupCandidatesWithRandom(int start, String code,
			String[] currentCandidates, boolean skipFallback) {

		String[] fallback = new String[850];
		String[] wordList = lookupPhraseCandidates(start, code,
				this.dictIndexBytes, this.codeBuffer);

		if (wordList != null) {
			// With no phrases, count is 0, so the random index is 0, which holds null.
			// eleventhSyllable then becomes null.
			int count = 0;
			while (wordList[count] != null) {
				count++;
			}
			// pick one of the phrase candidates at random
			this.eleventhSyllable = wordList[(int) (Math.random() * count)];
		}

		String[] results = lookupOneCodeCandidates(start, code,
				this.dictIndexBytes);
		if ((this.eleventhSyllable != null) && (results != null)) {

			// Removes the chosen phrase from the list before it is written to index 0.
			int index = 0;
			boolean shifted = false;
			int lastItem = 0;
			do {
				String entry = results[index];
				if (this.eleventhSyllable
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

			results[0] = this.eleventhSyllable;
		} else if ((this.eleventhSyllable != null) && (results == null)) {
			// Without one-code results, the chosen phrase alone forms the list.
			fallback[0] = this.eleventhSyllable;
			results = fallback;
		} else if ((this.eleventhSyllable == null) && (results == null)
				&& (!skipFallback)) {
			fallback[0] = decodePair(start,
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
			byte[] dict = this.bufferSource.getDictionaryBytes();
			if (start != -2) {
				do {
					byte[] table = null;
					int lookupByte = 0xC0 & dict[(start
							+ step)
							* 6 + 2];
					if (lookupByte == 128) {
						table = this.codeTableHigh.getData();
					} else if (lookupByte == 64) {
						table = this.codeTableMid.getData();
					} else if (lookupByte == 0) {
						table = this.codeTableLow.getData();
					} else {
						table = this.codeTableExtra.getData();
					}
					short offset = this.codeIndex.getWordOffset((short) (start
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
								byte[] normaltype = {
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
									if (laterCount < 250) {
										if (pos <= 6) {
											earlyMatches[earlyCount] = new String(
													normaltype);
											earlyCount++;
										}
									}
									break;
								}
								laterMatches[laterCount] = new String(normaltype);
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

			// Null when there are no later matches, even if early ones exist.
			if (laterCount == 0) {
				results = null;
			} else if (earlyMatches[0] != null) {
				results = mergeCandidates(laterMatches, earlyMatches);
			} else {
				results = laterMatches;
			}
		}
		return results;
	}

}
