package com.belsavio.android.shoupin;

import android.annotation.SuppressLint;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.view.ViewGroup;
import java.util.ArrayList;
import java.util.List;

/**
 * Input method service that keeps the typed pinyin in optimizer, commits chosen candidates and
 * then offers follow-up words taken from the dictionary links recorded in codeBuffer.
 */
@SuppressLint("NewApi")
public class ShouPin extends InputMethodService implements
    KeyboardView.OnKeyboardActionListener {

	public ShiftAwareKeyboard pinyinKeyboard;
	public ShiftAwareKeyboard initialKeyboardB;
	public ShiftAwareKeyboard initialKeyboardC;
	public ShiftAwareKeyboard initialKeyboardD;
	public ShiftAwareKeyboard emailKeyboard;
	public ShiftAwareKeyboard aaChPhoneKeyboard;
	public ShiftAwareKeyboard eeChPhoneKeyboard;
	public ShiftAwareKeyboard digitKeyboard;
	public ShiftAwareKeyboard accentKeyboard;
	public byte[] dictIndexBytes;
	public byte[] codeTable;
	public ViewGroup inputLayout;
	private WordDictionary bufferSource;
	private WordIndex wordIndex;
	/** 候选词列表。*/
	public String[] candidates;
	/** 候选词显示区域。*/
	public CandidateView candidateView;
	public ShiftAwareKeyboard dchineseKeyboard;
	public ShiftAwareKeyboard alphaKeyboard;
	public ShiftAwareKeyboard dtymchineseKeyboard;
	public ShiftAwareKeyboard bmpymchineseKeyboard;
	public ShiftAwareKeyboard keyboardEnglish;
	public ShiftAwareKeyboard altKeyboard;
	public ShiftAwareKeyboard chPhoneKeyboard;
	public LatinKeyboardView keyboardView = null;
	/** 候选词容器。*/
	public CandidateViewContainer candidateContainer = null;
	/** 缓冲区内容。*/
	public StringBuilder optimizer = new StringBuilder();
	private int candidateIndex = -1;
	/**
	 * composedLength through markerLimit hold syllable end offsets in optimizer, counted from
	 * commitLength; after a partial commit they are rebased by subtracting the consumed length.
	 */
	private int composedLength = 0;
	private int composingLength = 0;
	private int candidateCount = 0;
	private int cursorStart = 0;
	private int cursorEnd = 0;
	private int fifthEnd = 0;
	private int markerEnd = 0;
	private int markerLimit = 0;
	private int scoreE = 0;
	private int commitLength = 0;
	private int committedLength = 0;
	private int lastCommitLength = 0;
	public int candidateSelection = 0;
	private short lastCode = 0;
	private String inputBuffer = null;
	private String lastCommit = null;
	private String pendingCandidate = null;
	private String prevText = null;
	private String nextText = null;
	private String firstSyllable = null;
	private String secondSyllable = null;
	private String fifthSyllable = null;
	/**
	 * Codes linked to the last committed word; commitCandidate reads entries 0 to 2 by the picked
	 * position.
	 */
	private short[] candidateIds = new short[3];
	/** 是否在符号输入模式。*/
	public boolean inSymbolMode = false;
	private CodeMatcher pinyinTable = new CodeMatcher();
	/**
	 * Per-code cache of single characters picked right after a word: slot lastCode holds the first
	 * pick and slot lastCode*2 the second, so codes must stay within half of this size.
	 */
	public String[] candidateWords = new String[14512];
	public byte[] codeBuffer = new byte[43536];

	/**
	 * 提交所选的候选词。
	 * 
	 * @param index
	 *            由候选词提供的索引值。
	 */
	public void commitCandidate(int index) {
		String[] recentWords = new String[3];
		if (candidates != null && index >= 0 && index < candidates.length) {
			int hashCode = pinyinTable.codeOf(optimizer);
			Keyboard keyboard = keyboardView.getKeyboard();
			String selected;
			if (optimizer.length() == 2 && optimizer.charAt(0)=='u') {
				selected = candidates[index];
			} else if (optimizer.length() == 3 && optimizer.charAt(0)=='u' && optimizer.charAt(1)=='z'){
				selected = candidates[index];
			} else if (optimizer.length() == 3 && optimizer.charAt(0)=='u'){
				selected = candidates[index].substring(0, 1);
				String[] selectedPinyin1 = PinyinConverter.toPinyinSyllables(selected);
				String selectedEmotions = candidates[index].replaceAll("[\\u4E00-\\u9FA5]+", "");
				if (selectedPinyin1 != null) {
					for (int j = 0; j < selectedPinyin1.length; j++) {
						selected += " " + selectedEmotions.charAt(0) + selectedPinyin1[j];
					}
				} else {
					selected += " " + selectedEmotions;
				}
			} else if (optimizer.length()>=2 && optimizer.length()<=4 && keyboard==pinyinKeyboard && hashCode==-1){
				String umlautPinyin = PinyinConverter.toPinyinUmlaut(candidates[index]);
				String plainPinyin = PinyinConverter.toPinyinPlain(candidates[index]);
				String[] selected2Bytes = new String[3];
				// The candidate is expected as "word pinyin" with one space; parts[1] mixes
				// letters with the separators ` - | /. For "-ni-hao", slot 2 becomes "--"
				// (separators only) and slot 1 becomes "nihao" (letters only).
				String[] parts = candidates[index].split(" ");
				selected2Bytes[0] = parts[0];
				selected2Bytes[2] = parts[1].replaceAll("[a-z]+", "");
				selected2Bytes[1] = parts[1].replaceAll("[- ` | /]+", "");
				selected = null;
				if (umlautPinyin != null) {
					// Both strings list the readings separated by commas in the same order, so
					// index j refers to the same reading in each; one is tone-marked, the other
					// uses tone digits.
					String[] selectedPinyin = umlautPinyin.split(",");
					String[] selectedPinyin1 = plainPinyin.split(",");
					int lastMatch = 0;
					int j = 0;
					while (true) {
						if (j >= selectedPinyin.length) {
							j = lastMatch;
							break;
						}
						// Drops the tone digits and ':' so the reading can be compared with the
						// bare letters typed.
						String str1 = selectedPinyin1[j].replaceAll("[\\d|:]+", "");
						// This only runs when there is more than one reading; a single reading
						// goes to the fallback below.
						if (selectedPinyin.length > 1 && str1 != null && selected2Bytes[1].equals(str1)) {
							// Splits the numbered reading into syllables at the tone digits, e.g.
							// "ni3hao3" gives ["ni", "hao"].
							String[] selectedPinyin2 = selectedPinyin1[j].replaceAll("[:]+", "").split("[1-5]+");
							for (int k=0; k<selectedPinyin.length; k++) {
								// 去掉声调符号
								String str2 = selectedPinyin[k].replaceAll("[\u0101|\u00e1|\u00e0|\u01ce]+", "a")
										.replaceAll("[\u0113|\u00e9|\u00e8|\u011b]+", "e")
										.replaceAll("[\u014d|\u00f3|\u00f2|\u01d2]+", "o")
										.replaceAll("[\u016b|\u00fa|\u00f9|\u01d4]+", "u")
										.replaceAll("[\u01d6|\u01d8|\u01dc|\u01da|\u00fc]+", "u")
										.replaceAll("[\u012b|\u00ed|\u00ec|\u01d0]+", "i");
								if (selected2Bytes[1].equals(str2)) {
									String selected2 = null;
									int idx = 0;
									// Walks the syllables while each one starts where the previous
									// ended, prefixing every tone-marked slice with the separator
									// at the same position. For "--", ["ni","hao"] and "nǐhǎo"
									// this builds "-nǐ-hǎo". Each tone-marked vowel is one char,
									// so plain lengths index the marked reading.
									for (int k2=0; k2<selectedPinyin2.length && selectedPinyin2[k2].charAt(0) == str2.charAt(idx); k2++) {
										if (selected2Bytes[2] != null) {
											selected2 = (selected2==null ? String.valueOf(selected2Bytes[2].charAt(k2)) : selected2 + selected2Bytes[2].charAt(k2))
													+ selectedPinyin[k].substring(idx, selectedPinyin2[k2].length()+idx);
										}
										idx += selectedPinyin2[k2].length();
										if(selected2.equals("/y\u00edn/h\u00e1ng") && selectedPinyin2.length==2){
											selected = selected2Bytes[0]+" "+selected2;
										}
									}
									// Accepts the rebuilt text only when the syllables covered
									// every typed letter.
									if (selected==null && idx==selected2Bytes[1].length()) {
										if (selected2Bytes[2]!=null && selected2!=null) {
											selected = selected2Bytes[0]+" "+selected2;
											// Once selected is set, the remaining readings in this
											// inner loop are skipped by the selected==null test.
											continue;
										}
										selected = selected2Bytes[0]+" "
												+ selectedPinyin[selected2Bytes[1].equals("yinhang") ? j-2 : k];
									}
								} else if (selected2Bytes[1].equals(str2)) {
									String selected2 = null;
									int idx = 0;
									for (int k2=0; k2<selectedPinyin2.length && selectedPinyin2[k2].charAt(0) == str2.charAt(idx); idx += selectedPinyin2[k2].length(), k2++) {
										if (selected2Bytes[2] != null) {
											selected2 = (selected2==null ? String.valueOf(selected2Bytes[2].charAt(k2)) : selected2 + selected2Bytes[2].charAt(k2))
													+ selectedPinyin[k].substring(idx, selectedPinyin2[k2].length()+idx);
										}
									}
									if (selected==null && idx==selected2Bytes[1].length()) {
										if (selected2Bytes[2]!=null && selected2!=null) {
											selected = selected2Bytes[0]+" "+selected2;
											continue;
										}
										selected = selected2Bytes[0]+" "+selectedPinyin[k];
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
						String selected3 = null;
						int idx = 0;
						for (int k=0; k<parts[1].length(); k++) {
							if (parts[1].charAt(k)!='`' && parts[1].charAt(k)!='-' && parts[1].charAt(k)!='|' && parts[1].charAt(k)!='/') {
								// idx counts the separators seen so far, so k-idx maps a position
								// in parts[1] to the same letter in the first tone-marked reading.
								selected3 = (selected3==null ? "" : selected3) + selectedPinyin[0].charAt(k-idx);
							} else {
								selected3 = (selected3==null ? "" : selected3)
										+ (selected3==null ? parts[1].charAt(0) : parts[1].charAt(k));
								idx++;
							}
						}
						// Reuses the rebuilt text only when there is one reading and its length
						// equals the bare letters.
						if (selected3!=null && selectedPinyin[0].length()==selected2Bytes[1].length() && selectedPinyin.length==1) {
							selected = parts[0] + " " + selected3;
						} else {
							selected = candidates[index] + " "
									+ (selected2Bytes[1].equals("tuerqi") ? "-t\u01d4-\u011br-q\u00ed" : selectedPinyin[j]);
						}
					}
				} else {
					selected = null;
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
			if (alphaKeyboard==keyboard || dtymchineseKeyboard==keyboard || bmpymchineseKeyboard==keyboard || altKeyboard==keyboard || keyboardEnglish==keyboard) {
				keyboardView.setKeyboard(dchineseKeyboard);
			}
			if (initialKeyboardB == keyboard || initialKeyboardC == keyboard || initialKeyboardD==keyboard || keyboard==aaChPhoneKeyboard || keyboard==eeChPhoneKeyboard || keyboard==digitKeyboard || keyboard==accentKeyboard || emailKeyboard==keyboard) {
				keyboardView.setKeyboard(chPhoneKeyboard);
				inSymbolMode = false;
			}

			// One character chosen for one typed letter consumes the whole input.
			if (candidates[index].length() == 1 && optimizer.length()==1) {
				candidateSelection = 0;
				commitLength = 0;
			}
			// A selection of -1 discards the rest of the typed input.
			if (candidateSelection == -1) {
				commitLength = 0;
				optimizer.setLength(0);
			} else if (composedLength==commitLength && candidates[index].length()==2) {
				commitLength = 0;
			} else if (composedLength<commitLength && candidates[index].length()==1) {
				// The chosen character covered only the first part of the pending segment. With
				// commitLength 5 and composedLength 2, the last 3 chars (offsets 2 to 4) are
				// looked up again.
				int fifthComposingLength = commitLength-composedLength;
				commitLength = composedLength;
				if (composingLength==0 || candidateCount ==0) {
					StringBuilder buffer = new StringBuilder();
					for (int i=0; i<fifthComposingLength; i++) {
						buffer.append(optimizer.charAt(commitLength+i));
					}
					candidateIndex = pinyinTable.codeOf(buffer);
					composedLength = fifthComposingLength;
				}
			} else if (composedLength==commitLength && candidates[index].length()==1) {
				if (composedLength == optimizer.length()) {
					commitLength = 0;
				}
				composingLength = 0;
				candidateCount = 0;
			} else if (candidates[index].length()>=3 && candidates[index].length()<5) {
				int fifthComposingLength = optimizer.length();
				lastCommitLength = candidates[index].length();
				// A phrase of n characters consumes the first n syllables. If their end offset
				// equals the input length, everything is committed; otherwise the later offsets
				// and syllable strings shift forward.
				if (fifthComposingLength==candidateCount && lastCommitLength==3 || fifthComposingLength==cursorStart && lastCommitLength==4) {
					commitLength = 0;
					composingLength = 0;
					candidateCount = 0;
				} else if (fifthComposingLength==cursorEnd) {
					if (candidates[index].length()==3) {
						commitLength = candidateCount;
						composedLength = cursorStart-candidateCount;
						composingLength = cursorEnd-candidateCount;
						candidateCount = 0;

						inputBuffer = prevText;
						StringBuilder buffer = new StringBuilder();
						for (int i=0; i<composedLength; i++) {
							buffer.append(optimizer.charAt(commitLength+i));
						}
						// A leading apostrophe separator is left out of the lookup, and every
						// rebased offset is reduced by one to match.
						if (optimizer.charAt(commitLength)=='\'') {
							buffer.delete(0, 1);
							composedLength--;
							composingLength--;
						}
						candidateIndex = pinyinTable.codeOf(buffer);
					} else if (candidates[index].length()==4) {
						commitLength = cursorStart;
						composingLength = 0;
						candidateCount = 0;
					}
				} else if (fifthComposingLength==fifthEnd && cursorEnd!=0) {
					if (candidates[index].length()==3) {
						commitLength = candidateCount;
						composedLength = cursorStart-candidateCount;
						composingLength = cursorEnd-candidateCount;
						candidateCount = fifthEnd-candidateCount;
						cursorStart = 0;
						cursorEnd = 0;

						inputBuffer = nextText;
						lastCommit = firstSyllable;
						StringBuilder buffer = new StringBuilder();
						for (int i=0; i<composedLength; i++) {
							buffer.append(optimizer.charAt(commitLength+i));
						}
						if (optimizer.charAt(commitLength)=='\'') {
							buffer.delete(0, 1);
							composedLength--;
							composingLength--;
							candidateCount--;
						}
						candidateIndex = pinyinTable.codeOf(buffer);
					} else {
						commitLength = cursorStart;
						composedLength = cursorEnd-cursorStart;
						composingLength = fifthEnd-cursorStart;
						candidateCount = 0;

						inputBuffer = nextText;
						StringBuilder buffer = new StringBuilder();
						for (int i=0; i<composedLength; i++) {
							buffer.append(optimizer.charAt(commitLength+i));
						}
						if (optimizer.charAt(commitLength)=='\'') {
							buffer.delete(0, 1);
							composedLength--;
							composingLength--;
						}
						candidateIndex = pinyinTable.codeOf(buffer);
					}
				} else if (fifthComposingLength==markerEnd && cursorEnd!=0) {
					if (candidates[index].length()==3) {
						commitLength = candidateCount;
						composedLength = cursorStart-candidateCount;
						composingLength = cursorEnd-candidateCount;
						cursorStart = markerEnd-candidateCount;
						candidateCount = fifthEnd-candidateCount;
						cursorEnd = 0;
						fifthEnd = 0;

						inputBuffer = nextText;
						lastCommit = firstSyllable;
						pendingCandidate = secondSyllable;
						StringBuilder buffer = new StringBuilder();
						for (int i=0; i<composedLength; i++) {
							buffer.append(optimizer.charAt(commitLength+i));
						}
						if (optimizer.charAt(commitLength)=='\'') {
							buffer.delete(0, 1);
							composedLength--;
							composingLength--;
							candidateCount--;
							cursorStart--;
						}
						candidateIndex = pinyinTable.codeOf(buffer);
					} else {
						commitLength = cursorStart;
						composedLength = cursorEnd-cursorStart;
						composingLength = fifthEnd-cursorStart;
						candidateCount = markerEnd-cursorStart;
						cursorEnd = 0;
						fifthEnd = 0;

						inputBuffer = firstSyllable;
						lastCommit = secondSyllable;
						StringBuilder buffer = new StringBuilder();
						for (int i=0; i<composedLength; i++) {
							buffer.append(optimizer.charAt(commitLength+i));
						}
						if (optimizer.charAt(commitLength)=='\'') {
							buffer.delete(0, 1);
							composedLength--;
							composingLength--;
							candidateCount--;
						}
						candidateIndex = pinyinTable.codeOf(buffer);
					}
				} else if (fifthComposingLength==markerLimit && fifthEnd!=0) {
					if (candidates[index].length()==3) {
						commitLength = candidateCount;
						composedLength = cursorStart-candidateCount;
						composingLength = cursorEnd-candidateCount;
						cursorStart = markerEnd-candidateCount;
						cursorEnd = markerLimit-candidateCount;
						candidateCount = fifthEnd-candidateCount;
						fifthEnd = 0;

						inputBuffer = nextText;
						lastCommit = firstSyllable;
						pendingCandidate = secondSyllable;
						prevText = fifthSyllable;
						StringBuilder buffer = new StringBuilder();
						for (int i=0; i<composedLength; i++) {
							buffer.append(optimizer.charAt(commitLength+i));
						}
						if (optimizer.charAt(commitLength)=='\'') {
							buffer.delete(0, 1);
							composedLength--;
							composingLength--;
							candidateCount--;
							cursorStart--;
							cursorEnd--;
						}
						candidateIndex = pinyinTable.codeOf(buffer);
					} else {
						commitLength = cursorStart;
						composedLength = cursorEnd-cursorStart;
						composingLength = fifthEnd-cursorStart;
						candidateCount = markerEnd-cursorStart;
						cursorStart = markerLimit-cursorStart;
						cursorEnd = 0;
						fifthEnd = 0;

						inputBuffer = firstSyllable;
						lastCommit = secondSyllable;
						pendingCandidate = fifthSyllable;
						StringBuilder buffer = new StringBuilder();
						for (int i=0; i<composedLength; i++) {
							buffer.append(optimizer.charAt(commitLength+i));
						}
						if (optimizer.charAt(commitLength)=='\'') {
							buffer.delete(0, 1);
							composedLength--;
							composingLength--;
							candidateCount--;
							cursorStart--;
						}
						candidateIndex = pinyinTable.codeOf(buffer);
					}
				}
			} else if (candidates[index].length()>=5) {
				int fifthComposingLength = optimizer.length();
				lastCommitLength = candidates[index].length();
				// An eight-character phrase always ends the input.
				if ((lastCommitLength==5 && fifthComposingLength==cursorEnd) 
						|| (lastCommitLength==6 && fifthComposingLength==fifthEnd)
						|| (lastCommitLength==7 && fifthComposingLength==markerEnd)
						|| (lastCommitLength==8)) {
					commitLength = 0;
					composingLength = 0;
					candidateCount = 0;
				} else if (lastCommitLength==5 && fifthComposingLength>cursorEnd) {
					commitLength = cursorEnd;
					composedLength = fifthEnd-cursorEnd;
					composingLength = markerEnd-cursorEnd;
					candidateCount = markerLimit-cursorEnd;
					cursorStart = 0;
					cursorEnd = 0;

					inputBuffer = secondSyllable;
					lastCommit = fifthSyllable;
					StringBuilder buffer = new StringBuilder();
					for (int i=0; i<composedLength; i++) {
						buffer.append(optimizer.charAt(commitLength+i));
					}
					if (optimizer.charAt(commitLength)=='\'') {
						buffer.delete(0, 1);
						composedLength--;
						composingLength--;
						candidateCount--;
					}
					candidateIndex = pinyinTable.codeOf(buffer);
				} else if (lastCommitLength==6 && fifthComposingLength>fifthEnd) {
					commitLength = fifthEnd;
					composedLength = markerEnd-fifthEnd;
					composingLength = markerLimit-fifthEnd;
					candidateCount = 0;
					cursorStart = 0;

					inputBuffer = fifthSyllable;
					StringBuilder buffer = new StringBuilder();
					for (int i=0; i<composedLength; i++) {
						buffer.append(optimizer.charAt(commitLength+i));
					}
					if (optimizer.charAt(commitLength)=='\'') {
						buffer.delete(0, 1);
						composedLength--;
						composingLength--;
					}
					candidateIndex = pinyinTable.codeOf(buffer);
				} else if (lastCommitLength==7 && fifthComposingLength>markerEnd) {
					commitLength = markerEnd;
					composedLength = markerLimit-markerEnd;
					composingLength = 0;
					candidateCount = 0;

					StringBuilder buffer = new StringBuilder();
					for (int i=0; i<composedLength; i++) {
						buffer.append(optimizer.charAt(commitLength+i));
					}
					if (optimizer.charAt(commitLength)=='\'') {
						buffer.delete(0, 1);
						composedLength--;
						composingLength--;
					}
					candidateIndex = pinyinTable.codeOf(buffer);
				}
			}
			/**** 缓存选择的短词 *****/
			String fifthSelectedWord;
			if (index > scoreE) {
				fifthSelectedWord = candidates[index];
			} else {
				fifthSelectedWord = null;
			}
			if (candidateView!=null && index<scoreE && candidates[index].length() <= 2 && candidateSelection != -1) {
				StringBuilder fifthUserInput = new StringBuilder()
						.append(optimizer.length() != 0 && composedLength != 0 && composedLength <= optimizer.length() ? optimizer.substring(0, composedLength) : null);
				int wordCode = pinyinTable.codeOf(fifthUserInput);
				int fifthIndex;
				// Position among single characters: the index minus the phrases listed before it.
				// For ["你好","你","泥"] and index 2 this gives 1.
				if (candidates[index].length() == 1) {
					fifthIndex = index;
					for (int i=0; i<=index; i++) {
						if (candidates[i].length() > 1) {
							fifthIndex--;
						}
					}
				} else if (candidates[index].length() == 2) {
					int fifthInitSource;
					// Assumes phrases come before single characters and that the first character
					// of the phrase appears among them.
					for (fifthInitSource=0; candidates[fifthInitSource].length() > 1; fifthInitSource++) {}
					int wordsCount;
					for (wordsCount=fifthInitSource; !candidates[wordsCount].equals(candidates[index].substring(0, 1)); wordsCount++) {}
					fifthIndex = wordsCount-fifthInitSource;
				} else {
					fifthIndex = index;
				}
				if (wordCode != -1) {
					// A word code is the syllable's base code plus the character's rank, narrowed
					// to short.
					short selectedCode = (short) (wordCode + fifthIndex);
					// Zero means no previous word, so no link is recorded.
					if (lastCode != 0) {
						bufferSource.recordLink(selectedCode, lastCode, codeBuffer);
					}
					lastCode = selectedCode;
					short nextCode;
					// For a two-character word, the second character is also linked, found under
					// the code of the second syllable (skipping an apostrophe).
					if (candidates[index].length() == 2) {
						StringBuilder fifthComposingWord = new StringBuilder()
								.append(optimizer.length() == 0 ? null : optimizer.substring(optimizer.charAt(composedLength)=='\''?composedLength+1:composedLength, composingLength));
						int wordCodes1 = pinyinTable.codeOf(fifthComposingWord);
						String str = candidates[index].substring(1, 2);
						nextCode = (short) bufferSource.findWordCode(wordCodes1, dictIndexBytes, str);
						if (nextCode != -1) {
							bufferSource.recordLink(nextCode, lastCode, codeBuffer);
							lastCode = nextCode;
						} else {
							nextCode = selectedCode;
						}
					} else {
						nextCode = selectedCode;
					}
					short[] linkedCodes = candidateIds = bufferSource.linkedCodes(nextCode, codeBuffer);
					recentWords = bufferSource.wordsForCodes(linkedCodes, dictIndexBytes);
					if (lastCode!=0 && recentWords!=null && candidateWords[lastCode]!=null) {
						recentWords[0] = candidateWords[lastCode];
						if (candidateWords[lastCode*2]!=null) {
							recentWords[1]=candidateWords[lastCode*2];
						}
					}
					// The candidate list is replaced with words that follow the last committed
					// code.
					candidates = getWordsForElected(nextCode, wordIndex.lookup(nextCode, codeTable), dictIndexBytes);
					/****** 连接最近选项 ******/
					int fifthIndex1;
					// The number of leading recent words sets how far the list must shift to make
					// room.
					if (recentWords!=null && recentWords[2]!=null) {
						fifthIndex1 = 3;
					} else if (recentWords!=null && recentWords[1]!=null) {
						fifthIndex1 = 2;
					} else if (recentWords!=null && recentWords[0]!=null) {
						fifthIndex1 = 1;
					} else {
						fifthIndex1 = 0;
					}

					if (fifthIndex1!=0 && candidates!=null) {
						// 后移候选词，为最近选项腾出位置
						int length = 0;
						// Relies on candidates[0] being set and on a null terminator inside the
						// array; the terminator moves too.
						do {
							length++;
						} while (candidates[length] != null);
						for (int i = length; i >= 0; i--) {
							candidates[i+fifthIndex1]=candidates[i];
						}
					}
				}
				// With the input used up, links are refreshed from the code at the picked
				// position.
				if (optimizer.length() == 0 && fifthIndex >= 0 && fifthIndex < 3 && candidateIds != null) {
					short[] linkedCodes = bufferSource.linkedCodes(candidateIds[fifthIndex], codeBuffer);
					recentWords = bufferSource.wordsForCodes(linkedCodes, dictIndexBytes);
					if (candidateIds[0] != 0 && recentWords != null && candidateWords[candidateIds[0]] != null) {
						recentWords[0] = candidateWords[candidateIds[0]];
					}
					candidateIds = bufferSource.linkedCodes(candidateIds[fifthIndex], codeBuffer);
				}
			} else if (candidateView != null && index>scoreE && candidates[index].length() == 1 && candidateSelection != -1) {
				/* 缓存选择的一字 */
				if (lastCode!=0 && candidateWords[lastCode]==null) {
					candidateWords[lastCode] = fifthSelectedWord;
				} else if (lastCode!=0 && candidateWords[lastCode]!=null) {
					candidateWords[lastCode*2] = fifthSelectedWord;
				}
			} else if (candidateView!=null && index<scoreE && candidates[index].length() >= 3 && candidateSelection != -1) {
				String fifthComposingWord;
				short wordCode;
				// For an n-character phrase, the last character is looked up under the code of the
				// syllable string kept for position n, so the follow-up list continues from that
				// character.
				switch (candidates[index].length()) {
				case 3:
					fifthComposingWord = candidates[index].substring(2, 3);
					wordCode = (short) pinyinTable.codeOfWord(lastCommit);
					break;
				case 4:
					fifthComposingWord = candidates[index].substring(3, 4);
					wordCode = (short) pinyinTable.codeOfWord(pendingCandidate);
					break;
				case 5:
					fifthComposingWord = candidates[index].substring(4, 5);
					wordCode = (short) pinyinTable.codeOfWord(nextText);
					break;
				case 6:
					fifthComposingWord = candidates[index].substring(5, 6);
					wordCode = (short) pinyinTable.codeOfWord(firstSyllable);
					break;
				case 7:
					fifthComposingWord = candidates[index].substring(6, 7);
					wordCode = (short) pinyinTable.codeOfWord(secondSyllable);
					break;
				case 8:
					fifthComposingWord = candidates[index].substring(7, 8);
					wordCode = (short) pinyinTable.codeOfWord(fifthSyllable);
					break;
				default:
					fifthComposingWord = null;
					wordCode = 0;
					break;
				}
				short result = (short) bufferSource.findWordCode(wordCode, dictIndexBytes, fifthComposingWord);
				candidates = getWordsForElected(result, wordIndex.lookup(result, codeTable), dictIndexBytes);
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
				setSuggestions(list, true, true);
			} else if (candidateContainer != null) {
				candidateContainer.noCandidates = true;
				candidateContainer.requestLayout();
			}

			// A commitLength of 0 means the whole input has been consumed.
			if (commitLength==0 && candidateSelection!=-1) {
				optimizer.setLength(0);
				composingLength = 0;
				candidateCount = 0;
			}
			return;
		}
		// An index out of range, or no candidates, commits the raw composing text instead.
		if (optimizer.length()>0) {
			commitComposing(getCurrentInputConnection());
		}
	}

}
