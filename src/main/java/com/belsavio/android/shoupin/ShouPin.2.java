package com.belsavio.android.shoupin;

import android.annotation.SuppressLint;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.KeyboardView;
import android.view.ViewGroup;

@SuppressLint("NewApi")
public class ShouPin extends InputMethodService implements
		KeyboardView.OnKeyboardActionListener {

	public String[] candidates = null;
	/**
	 * Both buffers are created once and passed to every frequency and key-check lookup.
	 */
	public byte[] codeBuffer = new byte[43536];
	public byte[] scoreBuffer = new byte[29024];
	public LatinKeyboardView keyboardView = null;
	public ViewGroup container;
	private CodeMatcher chineseChar = new CodeMatcher();
	private WordDictionary wordTable;
	private FrequencyDictionary frequency;

	/***
	 * 通过多字算法获取候选词.
	 */
	public String composePinyin(int bit, String code1, String code2,
			String code3, String code4, String code5, String code6, byte[] data) {
		// Only the last code is null-checked here; the earlier codes go straight to codeIndex.
		if (code6 == null)
			return null;

		byte[] idx = wordTable.getDictionaryBytes();

		int index1 = chineseChar.codeIndex(code1); // 如：啊
		int index2 = chineseChar.codeIndex(code2); // 当
		int index3 = chineseChar.codeIndex(code3); // 成
		int index4 = chineseChar.codeIndex(code4); // 本
		int index5 = chineseChar.codeIndex(code5); // 第
		int index6 = chineseChar.codeIndex(code6); // 一

		if (index1 == -1 || index2 == -1 || index3 == -1 || index4 == -1
				|| index5 == -1 || index6 == -1 || bit <= -1)
			return null;
		String word1 = null;
		String[] words = null;

		// Position 0 is the bit entry and positions 1..6 are code1..code6, seven in all. This
		// split covers 3..6 from index3, then 0..2 from bit.
		if ((words = lookupThreeCodeCandidates(index3, code4, code5, code6,
				idx, true)) != null) {
			word1 = words[0];
			words = lookupTwoCodeCandidates(bit, code1, code2, idx, false);
		}
		if (word1 != null && words != null)
			return new StringBuilder(String.valueOf(words[0])).append(word1)
					.toString();

		// The splits form an exclusive chain: once a split's right-hand lookup succeeds, a failed
		// left-hand lookup ends in null without trying the later splits.
		if ((words = lookupThreeCodeCandidates(index2, code3, code4, code5, idx,
				true)) != null) {
			word1 = words[0];

			words = lookupCandidatesWithRandom(bit, code1, words, false);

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

			words = lookupThreeCodeCandidates(bit, code1, code2, code3, idx,
					false);
			if (words != null)
				return new StringBuilder(String.valueOf(words[0])).append(word1)
						.toString();
		} else if ((words = lookupTwoCodeCandidates(index3, code4, code5, idx,
				true)) != null) {
			word1 = words[0];

			words = lookupTwoCodeCandidates(bit, code1, code2, idx, false);
			byte[] arr = new byte[] { idx[index6 * 6 + 3], idx[index6 * 6 + 4],
					idx[index6 * 6 + 5] };
			String word3 = new String(arr);
			if (words != null && word1 != null)
				return new StringBuilder(String.valueOf(words[0])).append(word1)
						.append(word3).toString();
		} else {
			int score1 = 0; // 末两字词的频次
			int score2 = 0; // 前词末两字的频次
			String word3 = null; // 前四字结果
			String word4 = null; // 末两字词
			String word5;

			boolean f = false; // 末两字词是否以高频字结尾

			// In the scoring path, pairs covers positions 5..6 and pairs2 covers 4..5, so the two
			// compete for position 5.
			String[] pairs = lookupCandidatesWithRandom(index5, code6, words,
					true);

			if (pairs != null) {
				word4 = pairs[0];

				int ment1 = wordTable.indexOfWord(index5, idx,
						pairs[0].substring(0, 1));
				int ment2 = wordTable.indexOfWord(index6, idx,
						pairs[0].substring(1, 2));
				int weight1 = frequency.getFrequency((short) ment1, scoreBuffer);
				int weight2 = frequency.getFrequency((short) ment2, scoreBuffer);
				score1 = weight1 + weight2;

				// f marks a pair whose second character is one of these group entries or passes
				// isCandidateChar; it lets the pair win even when g1 is set.
				if (CodeMatcher.groupG[0].equals(pairs[0].substring(1, 2))
						|| CodeMatcher.groupC[0].equals(pairs[0].substring(1, 2))
						|| CodeMatcher.groupW[0].equals(pairs[0].substring(1, 2))
						|| CodeMatcher.groupK[0].equals(pairs[0].substring(1, 2))
						|| CodeMatcher.groupZ[0].equals(pairs[0].substring(1, 2))
						|| CodeMatcher.groupE[0].equals(pairs[0].substring(1, 2))
						|| CodeMatcher.groupP[0].equals(pairs[0].substring(1, 2))
						|| CodeMatcher.groupN[0].equals(pairs[0].substring(1, 2))
						|| CodeMatcher.groupE[4].equals(pairs[0].substring(1, 2))
						|| CodeMatcher.groupG[4].equals(pairs[0].substring(1, 2))
						|| CodeMatcher.groupV[0].equals(pairs[0].substring(1, 2))
						|| CodeMatcher.groupY[6].equals(pairs[0].substring(1, 2))
						|| CodeMatcher.groupO[1].equals(pairs[0].substring(1, 2))
						|| CodeMatcher.groupY[3].equals(pairs[0].substring(1, 2))
						|| CodeMatcher.groupS[0].equals(pairs[0].substring(1, 2))
						|| CodeMatcher.groupG[1].equals(pairs[0].substring(1, 2))
						|| CodeMatcher.groupL[0].equals(pairs[0].substring(1, 2))
						|| CodeMatcher.groupK[2].equals(pairs[0].substring(1, 2))
						|| CodeMatcher.groupY[2].equals(pairs[0].substring(1, 2))
						|| CodeMatcher.groupO[0].equals(pairs[0].substring(1, 2))
						|| isCandidateChar(pairs)) {
					f = true;
				}

				// A special pair still seeds the pairs2 lookup but can never be the answer.
				if (isSpecialWord(pairs)) {
					word4 = null;
				}

				String[] pairs2 = lookupCandidatesWithRandom(index4, code5,
						pairs, true);
				word5 = composeShort(bit, code1, code2, code3, code4, code5, idx);
				if (pairs2 != null && word5 != null && word4 != null) {
					// word5 comes from composeShort and must hold at least six characters for
					// these substrings.
					int ment3 = wordTable.indexOfWord(index4, idx,
							word5.substring(4, 5));
					int ment4 = wordTable.indexOfWord(index5, idx,
							word5.substring(5, 6));
					int weight3 = frequency.getFrequency((short) ment3,
							scoreBuffer);
					int weight4 = frequency.getFrequency((short) ment4,
							scoreBuffer);

					// If the pair starts with the character composeShort put at position 5, the
					// two readings overlap and that reading scores nothing.
					if (word4.substring(0, 1).equals(word5.substring(5, 6))) {
						score2 = 0;
					} else if (pairs2[0].equals(word5.substring(4, 6))) {
						score2 = weight3 + weight4;
					} else if (isSpecialWord(pairs2)) {
						score2 = weight3 + weight4;
					} else
						score2 = 0;
					// When pairs2 ends in 国 and the pair starts with 过, the pair's score is zeroed
					// so it cannot win.
					if (pairs2[0].substring(1, 2).equals("国")
							&& word4.substring(0, 1).equals("过"))
						score1 = 0;
				} else if (word4 == null) {
					score1 = 0;
				} else if (pairs2 == null) {
					score2 = 0;
				}
				word3 = composeWithKeyCheck(bit, code1, code2, code3, code4,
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
			int ment5 = wordTable.indexOfWord(index4, idx, word7);
			int weight5 = frequency.getFrequency((short) ment5, scoreBuffer);
			// ff1 stays 0 unless score1 is positive, so a zeroed pair never beats score2.
			int ff1 = 0;
			if (score1 > 0)
				ff1 = weight5 + score1;

			// g1 tests the last code's default character against the same groups as f, plus
			// groupY[0].
			boolean g1 = word6.equals(CodeMatcher.groupG[0])
					|| word6.equals(CodeMatcher.groupC[0])
					|| word6.equals(CodeMatcher.groupW[0])
					|| word6.equals(CodeMatcher.groupK[0])
					|| word6.equals(CodeMatcher.groupZ[0])
					|| word6.equals(CodeMatcher.groupE[0])
					|| word6.equals(CodeMatcher.groupP[0])
					|| word6.equals(CodeMatcher.groupY[0])
					|| word6.equals(CodeMatcher.groupN[0])
					|| word6.equals(CodeMatcher.groupE[4])
					|| word6.equals(CodeMatcher.groupG[4])
					|| word6.equals(CodeMatcher.groupV[0])
					|| word6.equals(CodeMatcher.groupY[6])
					|| word6.equals(CodeMatcher.groupO[1])
					|| word6.equals(CodeMatcher.groupY[3])
					|| word6.equals(CodeMatcher.groupS[0])
					|| word6.equals(CodeMatcher.groupG[1])
					|| word6.equals(CodeMatcher.groupL[0])
					|| word6.equals(CodeMatcher.groupK[2])
					|| word6.equals(CodeMatcher.groupY[2])
					|| word6.equals(CodeMatcher.groupO[0]);

			boolean g2 = false;
			if (word3 != null && word5 != null && word4 != null) {
				g2 = word3.equals(word5.substring(0, 5));
			}

			// word3 + word4 is chosen only if the pair outscores, word3 agrees with the first five
			// characters of composeShort's result, and the last character is not a group character
			// unless f holds.
			if (word4 != null && ff1 > score2 && g2 && word3 != null
					&& (!g1 || f))
				return new StringBuilder(String.valueOf(word3)).append(word4)
						.toString();
			else {
				// Otherwise, the six-character fallback gets the last code's default character
				// appended.
				word5 = composeWithFallback(bit, code1, code2, code3, code4,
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
	public String composeWithTables(int bit, String code1, String code2,
			String code3, String code4, String code5, String code6,
			byte[] idx, byte[] data) {
		if (code6 == null)
			return null;
		String temp = null;
		String result = null;
		byte[] comp2;
		int key = 0, index = 0;

		// 将末字编码转换成词表中的位格式以便比较
		byte[] comp = code6.getBytes();
		// Packs the code's first two bytes into the table's layout: the low five bits of byte 0
		// followed by bits 4..2 of byte 1 form comp[0], and the low two bits of byte 1 move to the
		// top of comp[1]. For "ab" (0x61, 0x62) this gives comp[0] = 0x08 and comp[1] = 0x80. The
		// code must encode to at least two bytes.
		comp[0] <<= 3;
		byte b = (byte) ((byte) (comp[1] & 0x1f) >> 2);
		comp[0] |= b;
		comp[1] <<= 6;

		String[] vSingle = null;
		short[] iComp2 = null;
		byte[] bt = wordTable.getDictionaryBytes();
		// This first builds positions 0..5, then tries to extend the result by one follow-on
		// character whose code matches code6.
		String s = composeWithFallback(bit, code1, code2, code3, code4, code5,
				bt, data);
		if (s != null) {
			int cl = chineseChar.codeIndex(code5);
			// A result of -2 from codeIndex is rejected here as well as -1.
			if (cl != -1 && cl != -2) {
				temp = s == null ? null : s.substring(5, 6);
				key = wordTable.indexOfWord(cl, bt, temp);
				iComp2 = wordTable.readIndexTriple((short) key, data);
				vSingle = wordTable.decodeWords(iComp2, bt);
				if (vSingle != null && iComp2 != null
						&& (iComp2[0] != -1 || iComp2[1] != -1 || iComp2[2] != -1)) {
					// readIndexTriple yields up to three follow-on entry indexes, and -1 marks an
					// empty slot.
					for (int i = 0; i < 3; i++) {
						index = iComp2[i];
						if (index == -1)
							continue;
						comp2 = new byte[] { bt[index * 6], bt[index * 6 + 1] };
						// Only the top two bits of an entry's byte 0 are compared, against
						// comp[1], while byte 1 must equal comp[0] exactly. The first of the three
						// slots that matches wins.
						if ((byte) (comp2[0] & 0xc0) == comp[1]
								&& comp2[1] == comp[0]) {
							result = s.concat(vSingle[i]);
							break;
						}
					}
				}
			}
		}

		// If no follow-on matches code6, the split-and-score path decides.
		if (result == null) {
			result = composePinyin(bit, code1, code2, code3, code4, code5,
					code6, bt);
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
	public String composeShort(int bit, String code1, String code2,
			String code3, String code4, String code5, byte[] data) {
		if (code5 == null)
			return null;

		byte[] idx = wordTable.getDictionaryBytes();

		int index1 = chineseChar.codeIndex(code1); // 如：啊
		int index2 = chineseChar.codeIndex(code2); // 当
		int index3 = chineseChar.codeIndex(code3); // 成
		int index4 = chineseChar.codeIndex(code4); // 本
		int index5 = chineseChar.codeIndex(code5); // 第

		// bit is used directly as an entry index (read at bit * 6 + 3), so negatives are rejected.
		if (index1 == -1 || index2 == -1 || index3 == -1 || index4 == -1
				|| index5 == -1 || bit <= -1)
			return null;

		String word1 = null;
		String word2 = null;
		String[] words = null;

		// Position 0 is the bit entry and positions 1..5 are code1..code5, six in all. This split
		// covers 2..5, plus a pair on 0..1.
		if ((words = lookupThreeCodeCandidates(index2, code3, code4, code5, idx,
				true)) != null) {
			word1 = words[0];
			words = lookupCandidatesWithRandom(bit, code1, words, false);
		}
		if (word1 != null && words != null)
			return new StringBuilder(String.valueOf(words[0])).append(word1)
					.toString();

		if ((words = lookupThreeCodeCandidates(bit, code1, code2, code3, idx,
				true)) != null) {
			word2 = words[0];
			words = lookupCandidatesWithRandom(index4, code5, words, false);
		}
		if (word2 != null && words != null)
			return new StringBuilder(String.valueOf(word2)).append(words[0])
					.toString();

		// This returns without further checks: the default characters of bit and index5 wrap the
		// word on 1..4.
		if ((words = lookupThreeCodeCandidates(index1, code2, code3, code4, idx,
				true)) != null) {
			String hi = new String(new byte[] { idx[bit * 6 + 3],
					idx[bit * 6 + 4], idx[bit * 6 + 5] });
			String ho = new String(new byte[] { idx[index5 * 6 + 3],
					idx[index5 * 6 + 4], idx[index5 * 6 + 5] });

			return new StringBuilder(String.valueOf(hi)).append(words[0])
					.append(ho).toString();
		} else if ((words = lookupTwoCodeCandidates(index3, code4, code5, idx,
				true)) != null) {
			word1 = words[0];

			words = lookupTwoCodeCandidates(bit, code1, code2, idx, false);
			if (words != null)
				return new StringBuilder(String.valueOf(words[0])).append(word1)
						.toString();
		} else if ((words = lookupTwoCodeCandidates(index2, code3, code4, idx,
				true)) != null) {
			word1 = words[0];

			words = lookupCandidatesWithRandom(bit, code1, words, false);
			byte[] arr = new byte[] { idx[index5 * 6 + 3], idx[index5 * 6 + 4],
					idx[index5 * 6 + 5] };
			String word3 = new String(arr);
			if (words != null)
				return new StringBuilder(String.valueOf(words[0])).append(word1)
						.append(word3).toString();
		} else {
			int score1 = 0; // 末两字词的频次
			int score2; // 前词末两字的频次

			String word4 = null; // 末两字词
			String word5 = null; // 前五字结果

			boolean f = false; // 末两字词是否以高频字结尾

			String[] pairs = lookupCandidatesWithRandom(index4, code5, words,
					true);

			if (pairs != null) {
				word4 = pairs[0];

				int ment1 = wordTable.indexOfWord(index4, idx,
						pairs[0].substring(0, 1));
				int ment2 = wordTable.indexOfWord(index5, idx,
						pairs[0].substring(1, 2));
				int weight1 = frequency.getFrequency((short) ment1, scoreBuffer);
				int weight2 = frequency.getFrequency((short) ment2, scoreBuffer);
				score1 = weight1 + weight2;

				if (CodeMatcher.groupG[0].equals(word4.substring(1, 2))
						|| CodeMatcher.groupC[0].equals(word4.substring(1, 2))
						|| CodeMatcher.groupW[0].equals(word4.substring(1, 2))
						|| CodeMatcher.groupK[0].equals(word4.substring(1, 2))
						|| CodeMatcher.groupZ[0].equals(word4.substring(1, 2))
						|| CodeMatcher.groupE[0].equals(word4.substring(1, 2))
						|| CodeMatcher.groupP[0].equals(word4.substring(1, 2))
						|| CodeMatcher.groupN[0].equals(word4.substring(1, 2))
						|| CodeMatcher.groupE[4].equals(word4.substring(1, 2))
						|| CodeMatcher.groupG[4].equals(word4.substring(1, 2))
						|| CodeMatcher.groupV[0].equals(word4.substring(1, 2))
						|| CodeMatcher.groupY[6].equals(word4.substring(1, 2))
						|| CodeMatcher.groupO[1].equals(word4.substring(1, 2))
						|| CodeMatcher.groupY[3].equals(word4.substring(1, 2))
						|| CodeMatcher.groupS[0].equals(word4.substring(1, 2))
						|| CodeMatcher.groupG[1].equals(word4.substring(1, 2))
						|| CodeMatcher.groupL[0].equals(word4.substring(1, 2))
						|| CodeMatcher.groupK[2].equals(word4.substring(1, 2))
						|| CodeMatcher.groupY[2].equals(word4.substring(1, 2))
						|| CodeMatcher.groupO[0].equals(word4.substring(1, 2))
						|| isCandidateChar(pairs)) {
					f = true;
				}

				if (isSpecialWord(pairs)) {
					word4 = null;
				}

				String[] pairs2 = lookupCandidatesWithRandom(index3, code4,
						pairs, true);
				// Here the prefix comes from lookupCandidate, and the substrings below need at
				// least five characters.
				word5 = lookupCandidate(bit, code1, code2, code3, code4, idx);
				if (pairs2 != null && word4 != null && word5 != null) {
					int ment3 = wordTable.indexOfWord(index3, idx,
							word5.substring(3, 4));
					int ment4 = wordTable.indexOfWord(index4, idx,
							word5.substring(4, 5));
					int weight3 = frequency.getFrequency((short) ment3,
							scoreBuffer);
					int weight4 = frequency.getFrequency((short) ment4,
							scoreBuffer);

					if (word4.substring(0, 1).equals(word5.substring(4, 5))) {
						score2 = 0;
					} else if (pairs2[0].equals(word5.substring(3, 5))) {
						score2 = weight3 + weight4;
					} else if (isSpecialWord(pairs2)) {
						score2 = weight3 + weight4;
					} else
						score2 = 0;
					if (pairs2[0].substring(1, 2).equals("国")
							&& word4.substring(0, 1).equals("过"))
						score1 = 0;
				} else if (word4 == null) {
					score2 = 0;
					score1 = 0;
				} else if (pairs2 == null) {
					score2 = 0;
				} else
					score2 = 0;
				// pairs is reused here, so from this point it holds the word on positions 0..3
				// rather than the last pair.
				pairs = lookupThreeCodeCandidates(bit, code1, code2, code3, idx,
						false);
			} else {
				score2 = 0;
			}

			byte[] cbytes = new byte[] { idx[6 * index5 + 3],
					idx[6 * index5 + 4], idx[6 * index5 + 5] };
			String word6 = new String(cbytes);
			byte[] cbytes2 = new byte[] { idx[6 * index3 + 3],
					idx[6 * index3 + 4], idx[6 * index3 + 5] };
			String word7 = new String(cbytes2);
			int ment5 = wordTable.indexOfWord(index3, idx, word7); // 成
			int weight5 = frequency.getFrequency((short) ment5, scoreBuffer);
			int ff1 = 0;
			if (score1 > 0)
				ff1 = weight5 + score1;

			boolean g1 = word6.equals(CodeMatcher.groupG[0])
					|| word6.equals(CodeMatcher.groupC[0])
					|| word6.equals(CodeMatcher.groupW[0])
					|| word6.equals(CodeMatcher.groupK[0])
					|| word6.equals(CodeMatcher.groupZ[0])
					|| word6.equals(CodeMatcher.groupE[0])
					|| word6.equals(CodeMatcher.groupP[0])
					|| word6.equals(CodeMatcher.groupY[0])
					|| word6.equals(CodeMatcher.groupN[0])
					|| word6.equals(CodeMatcher.groupE[4])
					|| word6.equals(CodeMatcher.groupG[4])
					|| word6.equals(CodeMatcher.groupV[0])
					|| word6.equals(CodeMatcher.groupY[6])
					|| word6.equals(CodeMatcher.groupO[1])
					|| word6.equals(CodeMatcher.groupY[3])
					|| word6.equals(CodeMatcher.groupS[0])
					|| word6.equals(CodeMatcher.groupG[1])
					|| word6.equals(CodeMatcher.groupL[0])
					|| word6.equals(CodeMatcher.groupK[2])
					|| word6.equals(CodeMatcher.groupY[2])
					|| word6.equals(CodeMatcher.groupO[0]);

			boolean g2 = false;
			if (pairs != null && word5 != null && word4 != null) {
				g2 = pairs[0].equals(word5.substring(0, 4));
			}

			// pairs[0] + word4 is chosen under the same rule as in composePinyin, but with a
			// four-character prefix.
			if (pairs != null && ff1 > score2 && g2 && word4 != null
					&& (!g1 || f))
				return new StringBuilder(String.valueOf(pairs[0])).append(word4)
						.toString();
			else {
				// The fallback is the key-check result plus the default character of code5.
				word5 = composeWithKeyCheck(bit, code1, code2, code3, code4,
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
	public String composeWithFallback(int bit, String code1, String code2,
			String code3, String code4, String code5, byte[] idx, byte[] data) {
		if (code5 == null)
			return null;
		String temp = null;
		String result = null;
		byte[] comp2;
		int key = 0, index = 0;

		// 将末字编码转换成词表中的位格式以便比较
		byte[] comp = code5.getBytes();
		comp[0] <<= 3;
		byte b = (byte) ((byte) (comp[1] & 0x1f) >> 2);
		comp[0] |= b;
		comp[1] <<= 6;

		String[] vSingle = null;
		short[] iComp2 = null;
		byte[] bt = wordTable.getDictionaryBytes();
		// This builds positions 0..4 through composeWithKeyCheck, then extends the result by one
		// follow-on character whose code matches code5.
		String s = composeWithKeyCheck(bit, code1, code2, code3, code4, bt,
				data);
		if (s != null) {
			int cl = chineseChar.codeIndex(code4);
			if (cl != -1 && cl != -2) {
				temp = s == null ? null : s.substring(4, 5);
				key = wordTable.indexOfWord(cl, bt, temp);
				iComp2 = wordTable.readIndexTriple((short) key, data);
				vSingle = wordTable.decodeWords(iComp2, bt);
				if (vSingle != null && iComp2 != null
						&& (iComp2[0] != -1 || iComp2[1] != -1 || iComp2[2] != -1)) {
					for (int i = 0; i < 3; i++) {
						index = iComp2[i];
						if (index == -1)
							continue;
						comp2 = new byte[] { bt[index * 6], bt[index * 6 + 1] };
						// This is the same packed comparison; the first matching slot wins and its
						// word is appended to s.
						if ((byte) (comp2[0] & 0xc0) == comp[1]
								&& comp2[1] == comp[0]) {
							result = s.concat(vSingle[i]);
							break;
						}
					}
				}
			}
		}

		if (result == null) {
			// If the extension fails, composeShort builds all six characters by splitting and
			// scoring.
			result = composeShort(bit, code1, code2, code3, code4, code5, bt);
			if (result == null)
				return null;
		}
		return result;
	}

}
