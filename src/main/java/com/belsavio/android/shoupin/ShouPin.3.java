package com.belsavio.android.shoupin;

import android.annotation.SuppressLint;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.KeyboardView;
import android.view.ViewGroup;

/**
 * Input method service that turns typed syllables into characters, choosing how to split a run
 * into words by learned frequencies read through scoreBytes.
 */
@SuppressLint("NewApi")
public class ShouPin extends InputMethodService implements
		KeyboardView.OnKeyboardActionListener {

	public ViewGroup container;
	public LatinKeyboardView keyboardView = null;

	public String[] candidates;

	private CodeMatcher pinyinTable = new CodeMatcher();
	private WordDictionary bufferSource;
	private FrequencyDictionary learningStore;
	public byte[] scoreBytes = new byte[29024];

	/**
	 * Builds a reading from the character at entry variables followed by syllable1 to syllable3.
	 * It returns null when syllable3 is null, when a syllable is unknown, or when no split yields
	 * a word.
	 */
	public String composeShortWord(int variables, String syllable1,
			String syllable2, String syllable3, byte[] frequencyStorage) {
		if (syllable3 == null) {
			return null;
		}
		byte[] dictionaryBytes = bufferSource.getDictionaryBytes();

		int indexSnytax1 = pinyinTable.lookupCode(syllable1);
		int indexSnytax2 = pinyinTable.lookupCode(syllable2);
		int index3 = pinyinTable.lookupCode(syllable3);
		// An unknown syllable (-1) or a negative variables gives no result.
		if (indexSnytax1 == -1 || indexSnytax2 == -1 || index3 == -1
				|| variables <= -1) {
			return null;
		} else {
			// Word on the last two syllables after the first character
			String[] candidates = lookupTwoCodeCandidates(indexSnytax1,
					syllable2, syllable3, dictionaryBytes, true);
			if (candidates != null) {
				// Dictionary entries are 6 bytes long, and bytes 3 to 5 hold one character,
				// decoded with the platform default charset (UTF-8 on Android). This is the
				// character of entry variables.
				byte[] chineseWord = { dictionaryBytes[variables * 6 + 3],
						dictionaryBytes[variables * 6 + 4],
						dictionaryBytes[variables * 6 + 5] };
				String chinese = new String(chineseWord);
				return chinese + candidates[0];
			} else {
				// Word on the first two syllables before the last character
				candidates = lookupTwoCodeCandidates(variables, syllable1,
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
					String[] pair = lookupCandidatesWithRandom(indexSnytax2,
							syllable3, candidates, true);
					if (pair != null) {
						firstWord = pair[0];
						int x = bufferSource.indexOfWord(indexSnytax2,
								dictionaryBytes, pair[0].substring(0, 1));
						int y = bufferSource.indexOfWord(index3,
								dictionaryBytes, pair[0].substring(1, 2));
						// Indices are cast to short for getFrequency, so an index above
						// Short.MAX_VALUE would wrap negative.
						int frequencyX = learningStore.getFrequency((short) x,
								scoreBytes);
						pairFrequency = learningStore.getFrequency((short) y,
								scoreBytes) + frequencyX;
						// True when the pair's second character is one of these CodeMatcher
						// characters or isCandidateChar accepts the pair. It lets the pair through
						// even when the lone last character is in the same set.
						endsWithParticle = CodeMatcher.charsG[0].equals(firstWord.substring(1, 2))
								|| CodeMatcher.charsC[0].equals(firstWord.substring(1, 2))
								|| CodeMatcher.charsW[0].equals(firstWord.substring(1, 2))
								|| CodeMatcher.charsK[0].equals(firstWord.substring(1, 2))
								|| CodeMatcher.charsZ[0].equals(firstWord.substring(1, 2))
								|| CodeMatcher.charsE[0].equals(firstWord.substring(1, 2))
								|| CodeMatcher.charsP[0].equals(firstWord.substring(1, 2))
								|| CodeMatcher.charsY[0].equals(firstWord.substring(1, 2))
								|| CodeMatcher.charsN[0].equals(firstWord.substring(1, 2))
								|| CodeMatcher.charsE[4].equals(firstWord.substring(1, 2))
								|| CodeMatcher.charsG[4].equals(firstWord.substring(1, 2))
								|| CodeMatcher.charsV[0].equals(firstWord.substring(1, 2))
								|| CodeMatcher.charsY[6].equals(firstWord.substring(1, 2))
								|| CodeMatcher.charsO[1].equals(firstWord.substring(1, 2))
								|| CodeMatcher.charsY[3].equals(firstWord.substring(1, 2))
								|| CodeMatcher.charsS[0].equals(firstWord.substring(1, 2))
								|| CodeMatcher.charsG[1].equals(firstWord.substring(1, 2))
								|| CodeMatcher.charsL[0].equals(firstWord.substring(1, 2))
								|| CodeMatcher.charsK[2].equals(firstWord.substring(1, 2))
								|| CodeMatcher.charsY[2].equals(firstWord.substring(1, 2))
								|| CodeMatcher.charsO[0].equals(firstWord.substring(1, 2))
								|| isCandidateChar(pair);
						// A special word clears firstWord. That forces pairFrequency to zero below
						// and rules out the pair + firstWord result.
						if (isSpecialWord(pair)) {
							firstWord = null;
						}
						String[] frontPair = lookupCandidatesWithRandom(
								indexSnytax1, syllable2, pair, true);
						String phrase = composePhrase(variables, syllable1,
								syllable2, dictionaryBytes);
						if (frontPair != null && firstWord != null
								&& phrase != null) {
							int mmm = bufferSource.indexOfWord(indexSnytax1,
									dictionaryBytes, phrase.substring(1, 2));
							int mmmm = bufferSource.indexOfWord(indexSnytax2,
									dictionaryBytes, phrase.substring(2, 3));
							int b1 = learningStore.getFrequency((short) mmm,
									scoreBytes);
							int b2 = learningStore.getFrequency((short) mmmm,
									scoreBytes);
							// This is zero when the pair's first character repeats the phrase's
							// last character. It is the front pair's learned frequency when the
							// pair equals phrase characters 1 and 2 or is a special word, and zero
							// otherwise.
							frontPairFrequency = firstWord.substring(0, 1).equals(
									phrase.substring(2, 3)) ? 0
									: frontPair[0].equals(phrase.substring(1, 3)) ? b1 + b2
											: isSpecialWord(frontPair) ? b1 + b2 : 0;
							// When the front pair ends in 国 and the back pair starts with 过, the
							// back pair's frequency is dropped, so the front reading is kept.
							if (frontPair[0].substring(1, 2).equals("国")
									&& firstWord.substring(0, 1).equals("过")) {
								pairFrequency = 0;
							}
						} else if (firstWord == null) {
							pairFrequency = 0;
						}
						// From here on, pair holds the candidates for variables and syllable1, and
						// pair[0] becomes the front half of the result.
						pair = lookupCandidatesWithRandom(variables, syllable1,
								frontPair, true);
					}
					byte[] bytess = { dictionaryBytes[index3 * 6 + 3],
							dictionaryBytes[index3 * 6 + 4],
							dictionaryBytes[index3 * 6 + 5] };
					String lastToken = new String(bytess);
					byte k1[] = { dictionaryBytes[indexSnytax1 * 6 + 3],
							dictionaryBytes[indexSnytax1 * 6 + 4],
							dictionaryBytes[indexSnytax1 * 6 + 5] };
					String frontToken = new String(k1);
					int xo = bufferSource.indexOfWord(indexSnytax1,
							dictionaryBytes, frontToken);
					int o1 = learningStore.getFrequency((short) xo, scoreBytes);
					// A pair frequency of zero or less zeroes total. The back pair then cannot
					// beat a frontPairFrequency of zero or more.
					int total = pairFrequency <= 0 ? 0 : o1 + pairFrequency;
					boolean ki = lastToken.equals(CodeMatcher.charsG[0])
							|| lastToken.equals(CodeMatcher.charsC[0])
							|| lastToken.equals(CodeMatcher.charsW[0])
							|| lastToken.equals(CodeMatcher.charsK[0])
							|| lastToken.equals(CodeMatcher.charsZ[0])
							|| lastToken.equals(CodeMatcher.charsE[0])
							|| lastToken.equals(CodeMatcher.charsP[0])
							|| lastToken.equals(CodeMatcher.charsY[0])
							|| lastToken.equals(CodeMatcher.charsN[0])
							|| lastToken.equals(CodeMatcher.charsE[4])
							|| lastToken.equals(CodeMatcher.charsG[4])
							|| lastToken.equals(CodeMatcher.charsV[0])
							|| lastToken.equals(CodeMatcher.charsY[6])
							|| lastToken.equals(CodeMatcher.charsO[1])
							|| lastToken.equals(CodeMatcher.charsY[3])
							|| lastToken.equals(CodeMatcher.charsS[0])
							|| lastToken.equals(CodeMatcher.charsG[1])
							|| lastToken.equals(CodeMatcher.charsL[0])
							|| lastToken.equals(CodeMatcher.charsK[2])
							|| lastToken.equals(CodeMatcher.charsY[2])
							|| lastToken.equals(CodeMatcher.charsO[0]);
					// The back pair wins only when its total beats the front pair. The lone last
					// character must also be outside the set, or the pair's own second character
					// must be inside it.
					if (pair != null && total > frontPairFrequency
							&& firstWord != null && (!ki || endsWithParticle)) {
						return pair[0] + firstWord;
					} else {
						String[] rr = lookupTwoCodeCandidates(variables,
								syllable1, syllable2, dictionaryBytes, false);
						// Otherwise the word from variables over syllable1 and syllable2 is
						// followed by the single last character.
						return rr != null ? rr[0] + lastToken : null;
					}
				}
			}
		}
	}

	/**
	 * Appends to the phrase from composePhraseByCode the first character following its last
	 * character whose stored code bits equal the two letters of code. It returns null otherwise.
	 */
	public String composeShortWordByCode(int variables, String syllable1,
			String syllable2, String code, byte[] frequencyStorage,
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
		byte[] dictionaryBytes = bufferSource.getDictionaryBytes();
		String phrase = composePhraseByCode(variables, syllable1, syllable2,
				dictionaryBytes, codeTable);
		if (phrase != null) {
			int index = pinyinTable.lookupCode(syllable2);
			// Both -1 and -2 from lookupCode are treated as no usable index.
			if (index != -1 && index != -2) {
				// substring(2, 3) requires the phrase to have at least three characters, or it
				// throws StringIndexOutOfBoundsException.
				String lastChar = phrase == null ? null : phrase.substring(2, 3);
				short wordIndex = (short) bufferSource.indexOfWord(index,
						dictionaryBytes, lastChar);
				short[] entries = bufferSource.findCodeEntries(wordIndex,
						codeTable);
				String[] words = bufferSource.wordsAt(entries, dictionaryBytes);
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
	public String composeWithSyllables(int variable, String syllable1,
			String syllable2, String syllable3, String syllable4,
			byte[] frequencyStorage) {
		if (syllable4 == null) {
			return null;
		}
		byte[] dictionaryBytes = bufferSource.getDictionaryBytes();

		int indexSnytax1 = pinyinTable.lookupCode(syllable1);
		int indexSnytax2 = pinyinTable.lookupCode(syllable2);
		int indexSnytax3 = pinyinTable.lookupCode(syllable3);
		int indexSnytax4 = pinyinTable.lookupCode(syllable4);
		if (indexSnytax1 == -1 || indexSnytax2 == -1 || indexSnytax3 == -1
				|| indexSnytax4 == -1 || variable <= -1) {
			return null;
		} else {
			// Word on the last three syllables after the first character
			String[] candidates = lookupThreeCodeCandidates(indexSnytax1,
					syllable2, syllable3, syllable4, dictionaryBytes, true);
			if (candidates != null) {
				byte[] chineseWord = { dictionaryBytes[variable * 6 + 3],
						dictionaryBytes[variable * 6 + 4],
						dictionaryBytes[variable * 6 + 5] };
				String chinese = new String(chineseWord);
				return chinese + candidates[0];
			} else {
				// Word on the first three syllables before the last character
				candidates = lookupThreeCodeCandidates(variable, syllable1,
						syllable2, syllable3, dictionaryBytes, true);
				if (candidates != null) {
					byte[] chineseWord = { dictionaryBytes[indexSnytax4 * 6 + 3],
							dictionaryBytes[indexSnytax4 * 6 + 4],
							dictionaryBytes[indexSnytax4 * 6 + 5] };
					String chinese = new String(chineseWord);
					return candidates[0] + chinese;
				} else {
					String[] lastPair = lookupTwoCodeCandidates(indexSnytax2,
							syllable3, syllable4, dictionaryBytes, true);
					if (lastPair != null) {
						String lastWord = lastPair[0];
						String[] front = lookupCandidatesWithRandom(variable,
								syllable1, lastPair, false);
						if (front != null) {
							return front[0] + lastWord;
						}
					} else {
						String[] middle = lookupTwoCodeCandidates(indexSnytax1,
								syllable2, syllable3, dictionaryBytes, true);
						if (middle != null) {
							byte[] frontWord = { dictionaryBytes[variable * 6 + 3],
									dictionaryBytes[variable * 6 + 4],
									dictionaryBytes[variable * 6 + 5] };
							String frontChinese = new String(frontWord);
							byte[] backWord = { dictionaryBytes[indexSnytax4 * 6 + 3],
									dictionaryBytes[indexSnytax4 * 6 + 4],
									dictionaryBytes[indexSnytax4 * 6 + 5] };
							String backChinese = new String(backWord);
							return frontChinese + middle[0] + backChinese;
						}
						String firstWord = null;
						String shortWord = null;
						boolean endsWithParticle = false;
						int pairFrequency = 0;
						int frontPairFrequency = 0;
						String[] pair = lookupCandidatesWithRandom(indexSnytax3,
								syllable4, middle, true);
						if (pair != null) {
							firstWord = pair[0];
							int x = bufferSource.indexOfWord(indexSnytax3,
									dictionaryBytes, pair[0].substring(0, 1));
							int y = bufferSource.indexOfWord(indexSnytax4,
									dictionaryBytes, pair[0].substring(1, 2));
							pairFrequency = learningStore.getFrequency((short) x,
									scoreBytes)
									+ learningStore.getFrequency((short) y,
											scoreBytes);
							endsWithParticle = CodeMatcher.charsG[0].equals(firstWord.substring(1, 2))
									|| CodeMatcher.charsC[0].equals(firstWord.substring(1, 2))
									|| CodeMatcher.charsW[0].equals(firstWord.substring(1, 2))
									|| CodeMatcher.charsK[0].equals(firstWord.substring(1, 2))
									|| CodeMatcher.charsZ[0].equals(firstWord.substring(1, 2))
									|| CodeMatcher.charsE[0].equals(firstWord.substring(1, 2))
									|| CodeMatcher.charsP[0].equals(firstWord.substring(1, 2))
									|| CodeMatcher.charsN[0].equals(firstWord.substring(1, 2))
									|| CodeMatcher.charsE[4].equals(firstWord.substring(1, 2))
									|| CodeMatcher.charsG[4].equals(firstWord.substring(1, 2))
									|| CodeMatcher.charsV[0].equals(firstWord.substring(1, 2))
									|| CodeMatcher.charsY[6].equals(firstWord.substring(1, 2))
									|| CodeMatcher.charsO[1].equals(firstWord.substring(1, 2))
									|| CodeMatcher.charsY[3].equals(firstWord.substring(1, 2))
									|| CodeMatcher.charsS[0].equals(firstWord.substring(1, 2))
									|| CodeMatcher.charsG[1].equals(firstWord.substring(1, 2))
									|| CodeMatcher.charsL[0].equals(firstWord.substring(1, 2))
									|| CodeMatcher.charsK[2].equals(firstWord.substring(1, 2))
									|| CodeMatcher.charsY[2].equals(firstWord.substring(1, 2))
									|| CodeMatcher.charsO[0].equals(firstWord.substring(1, 2))
									|| isCandidateChar(pair);
							if (isSpecialWord(pair)) {
								firstWord = null;
							}
							String[] frontPair = lookupCandidatesWithRandom(
									indexSnytax2, syllable3, pair, true);
							shortWord = composeShortWord(variable, syllable1,
									syllable2, syllable3, dictionaryBytes);
							if (frontPair != null && firstWord != null
									&& shortWord != null) {
								int mmm = bufferSource.indexOfWord(indexSnytax2,
										dictionaryBytes, shortWord.substring(2, 3));
								int mmmm = bufferSource.indexOfWord(indexSnytax3,
										dictionaryBytes, shortWord.substring(3, 4));
								int b1 = learningStore.getFrequency((short) mmm,
										scoreBytes);
								int b2 = learningStore.getFrequency((short) mmmm,
										scoreBytes);
								frontPairFrequency = firstWord.substring(0, 1).equals(
										shortWord.substring(3, 4)) ? 0
										: frontPair[0].equals(shortWord.substring(2, 4)) ? b1 + b2
												: isSpecialWord(frontPair) ? b1 + b2 : 0;
								if (frontPair[0].substring(1, 2).equals("国")
										&& firstWord.substring(0, 1).equals("过")) {
									pairFrequency = 0;
								}
							} else if (firstWord == null) {
								pairFrequency = 0;
							}
							// pair now holds the word from variable over syllable1 and syllable2,
							// which is checked against shortWord below.
							pair = lookupTwoCodeCandidates(variable, syllable1,
									syllable2, dictionaryBytes, false);
						}
						byte[] bytess = { dictionaryBytes[indexSnytax4 * 6 + 3],
								dictionaryBytes[indexSnytax4 * 6 + 4],
								dictionaryBytes[indexSnytax4 * 6 + 5] };
						String lastToken = new String(bytess);
						byte k1[] = { dictionaryBytes[indexSnytax2 * 6 + 3],
								dictionaryBytes[indexSnytax2 * 6 + 4],
								dictionaryBytes[indexSnytax2 * 6 + 5] };
						String secondToken = new String(k1);
						int xo = bufferSource.indexOfWord(indexSnytax2,
								dictionaryBytes, secondToken);
						int o1 = learningStore.getFrequency((short) xo, scoreBytes);
						// As in composeShortWord, a pair frequency that is not positive gives a
						// total of zero.
						int total = pairFrequency <= 0 ? 0 : o1 + pairFrequency;
						boolean ki = lastToken.equals(CodeMatcher.charsG[0])
								|| lastToken.equals(CodeMatcher.charsC[0])
								|| lastToken.equals(CodeMatcher.charsW[0])
								|| lastToken.equals(CodeMatcher.charsK[0])
								|| lastToken.equals(CodeMatcher.charsZ[0])
								|| lastToken.equals(CodeMatcher.charsE[0])
								|| lastToken.equals(CodeMatcher.charsP[0])
								|| lastToken.equals(CodeMatcher.charsY[0])
								|| lastToken.equals(CodeMatcher.charsN[0])
								|| lastToken.equals(CodeMatcher.charsE[4])
								|| lastToken.equals(CodeMatcher.charsG[4])
								|| lastToken.equals(CodeMatcher.charsV[0])
								|| lastToken.equals(CodeMatcher.charsY[6])
								|| lastToken.equals(CodeMatcher.charsO[1])
								|| lastToken.equals(CodeMatcher.charsY[3])
								|| lastToken.equals(CodeMatcher.charsS[0])
								|| lastToken.equals(CodeMatcher.charsG[1])
								|| lastToken.equals(CodeMatcher.charsL[0])
								|| lastToken.equals(CodeMatcher.charsK[2])
								|| lastToken.equals(CodeMatcher.charsY[2])
								|| lastToken.equals(CodeMatcher.charsO[0]);
						// The pair + firstWord result is allowed only when this word equals the
						// short word's first three characters.
						boolean prefixMatches = pair != null && shortWord != null
								&& firstWord != null ? pair[0].equals(shortWord
								.substring(0, 3)) : false;
						if (pair != null && total > frontPairFrequency
								&& prefixMatches && firstWord != null
								&& (!ki || endsWithParticle)) {
							return pair[0] + firstWord;
						}
						String[] rr = lookupThreeCodeCandidates(variable,
								syllable1, syllable2, syllable3, dictionaryBytes,
								false);
						if (rr != null) {
							return rr[0] + lastToken;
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
	public String composeWithSyllablesByCode(int variable, String syllable1,
			String syllable2, String syllable3, String code,
			byte[] frequencyStorage, byte[] codeTable) {
		if (code == null) {
			return null;
		}
		// Pack the two code letters the way dictionary entries store them
		byte[] bytes = code.getBytes();
		bytes[0] <<= 3;
		bytes[0] = (byte) ((byte) ((byte) (bytes[1] & 0x1f) >> 2) | bytes[0]);
		bytes[1] <<= 6;
		byte[] dictionaryBytes = bufferSource.getDictionaryBytes();
		String shortWord = composeShortWordByCode(variable, syllable1,
				syllable2, syllable3, dictionaryBytes, codeTable);
		String result = null;
		if (shortWord != null) {
			int index = pinyinTable.lookupCode(syllable3);
			if (index != -1 && index != -2) {
				// substring(3, 4) requires the short word to have at least four characters.
				String lastChar = shortWord == null ? null : shortWord.substring(3, 4);
				short wordIndex = (short) bufferSource.indexOfWord(index,
						dictionaryBytes, lastChar);
				short[] entries = bufferSource.findCodeEntries(wordIndex,
						codeTable);
				String[] words = bufferSource.wordsAt(entries, dictionaryBytes);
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
			result = composeWithSyllables(variable, syllable1, syllable2,
					syllable3, code, dictionaryBytes);
		}
		return result;
	}

	/**
	 * Chooses between the front character followed by a two-syllable word and a two-syllable word
	 * followed by the last character, by learned frequencies.
	 */
	public String composePhrase(int variable, String syllable1,
			String syllable2, byte[] frequencyStorage) {
		String[] companion = new String[850];
		// Only syllable2 is checked for null here.
		if (syllable2 == null) {
			return null;
		}
		byte[] dictionaryBytes = bufferSource.getDictionaryBytes();
		int indexSnytax1 = pinyinTable.lookupCode(syllable1);
		int indexSnytax2 = pinyinTable.lookupCode(syllable2);
		if (indexSnytax1 == -1 || indexSnytax2 == -1 || variable <= -1) {
			return null;
		} else {
			int o = 0;

			String onlyKeyChange = null;
			boolean mode_fun_check = false;

			int b1 = 0;
			int b2 = 0;

			String[] candidates = lookupCandidatesWithRandom(indexSnytax1,
					syllable2, companion, true);
			if (candidates != null) {
				int x = bufferSource.indexOfWord(indexSnytax1,
						dictionaryBytes, candidates[0].substring(0, 1));
				int y = bufferSource.indexOfWord(indexSnytax2,
						dictionaryBytes, candidates[0].substring(1, 2));

				o = learningStore.getFrequency((short) x, scoreBytes);
				o = o + learningStore.getFrequency((short) y, scoreBytes);
				onlyKeyChange = candidates[0];
				if (CodeMatcher.charsG[0].equals(onlyKeyChange.substring(1, 2))
						|| CodeMatcher.charsC[0].equals(onlyKeyChange.substring(1, 2))
						|| CodeMatcher.charsW[0].equals(onlyKeyChange.substring(1, 2))
						|| CodeMatcher.charsK[0].equals(onlyKeyChange.substring(1, 2))
						|| CodeMatcher.charsZ[0].equals(onlyKeyChange.substring(1, 2))
						|| CodeMatcher.charsE[0].equals(onlyKeyChange.substring(1, 2))
						|| CodeMatcher.charsP[0].equals(onlyKeyChange.substring(1, 2))
						|| CodeMatcher.charsY[0].equals(onlyKeyChange.substring(1, 2))
						|| CodeMatcher.charsN[0].equals(onlyKeyChange.substring(1, 2))
						|| CodeMatcher.charsE[4].equals(onlyKeyChange.substring(1, 2))
						|| CodeMatcher.charsG[4].equals(onlyKeyChange.substring(1, 2))
						|| CodeMatcher.charsV[0].equals(onlyKeyChange.substring(1, 2))
						|| CodeMatcher.charsY[6].equals(onlyKeyChange.substring(1, 2))
						|| CodeMatcher.charsO[1].equals(onlyKeyChange.substring(1, 2))
						|| CodeMatcher.charsY[3].equals(onlyKeyChange.substring(1, 2))
						|| CodeMatcher.charsS[0].equals(onlyKeyChange.substring(1, 2))
						|| CodeMatcher.charsG[1].equals(onlyKeyChange.substring(1, 2))
						|| CodeMatcher.charsL[0].equals(onlyKeyChange.substring(1, 2))
						|| CodeMatcher.charsK[2].equals(onlyKeyChange.substring(1, 2))
						|| CodeMatcher.charsY[2].equals(onlyKeyChange.substring(1, 2))
						|| CodeMatcher.charsO[0].equals(onlyKeyChange.substring(1, 2))
						|| isCandidateChar(candidates)) {
					mode_fun_check = true;
				} else {
					mode_fun_check = false;
				}

				// A special word is never returned as the back half of frontToken + onlyKeyChange.
				if (isSpecialWord(candidates))
					onlyKeyChange = null;

				candidates = lookupCandidatesWithRandom(variable, syllable1,
						candidates, true);
				if (candidates != null && onlyKeyChange != null) {
					int mmm = bufferSource.indexOfWord(variable,
							dictionaryBytes, candidates[0].substring(0, 1));
					int mmmm = bufferSource.indexOfWord(indexSnytax1,
							dictionaryBytes, candidates[0].substring(1, 2));
					b1 = learningStore.getFrequency((short) mmm, scoreBytes);
					b2 = learningStore.getFrequency((short) mmmm, scoreBytes);
					// b2 now holds the summed frequency of the front pair, which o1 must beat.
					b2 = b1 + b2;
					// As in composeShortWord, 国 followed by 过 drops the back pair's weight o.
					if (candidates[0].substring(1, 2).equals("国")
							&& onlyKeyChange.substring(0, 1).equals("过")) {
						o = 0;
					}
				}
			}

			byte[] bytess = { dictionaryBytes[indexSnytax2 * 6 + 3],
					dictionaryBytes[indexSnytax2 * 6 + 4],
					dictionaryBytes[indexSnytax2 * 6 + 5] };
			String lastToken = new String(bytess);

			byte k1[] = { dictionaryBytes[variable * 6 + 3],
					dictionaryBytes[variable * 6 + 4],
					dictionaryBytes[variable * 6 + 5] };
			String frontToken = new String(k1);

			int xo = bufferSource.indexOfWord(variable, dictionaryBytes,
					frontToken);
			int o1 = learningStore.getFrequency((short) xo, scoreBytes);
			// o1 counts only when the back pair has a positive frequency. Otherwise it is zero,
			// and o1 > b2 fails for any b2 of zero or more.
			if (o > 0) {
				o1 = o1 + o;
			} else {
				o1 = 0;
			}

			boolean ki = lastToken.equals(CodeMatcher.charsG[0])
					|| lastToken.equals(CodeMatcher.charsC[0])
					|| lastToken.equals(CodeMatcher.charsW[0])
					|| lastToken.equals(CodeMatcher.charsK[0])
					|| lastToken.equals(CodeMatcher.charsZ[0])
					|| lastToken.equals(CodeMatcher.charsE[0])
					|| lastToken.equals(CodeMatcher.charsP[0])
					|| lastToken.equals(CodeMatcher.charsY[0])
					|| lastToken.equals(CodeMatcher.charsN[0])
					|| lastToken.equals(CodeMatcher.charsE[4])
					|| lastToken.equals(CodeMatcher.charsG[4])
					|| lastToken.equals(CodeMatcher.charsV[0])
					|| lastToken.equals(CodeMatcher.charsY[6])
					|| lastToken.equals(CodeMatcher.charsO[1])
					|| lastToken.equals(CodeMatcher.charsY[3])
					|| lastToken.equals(CodeMatcher.charsS[0])
					|| lastToken.equals(CodeMatcher.charsG[1])
					|| lastToken.equals(CodeMatcher.charsL[0])
					|| lastToken.equals(CodeMatcher.charsK[2])
					|| lastToken.equals(CodeMatcher.charsY[2])
					|| lastToken.equals(CodeMatcher.charsO[0]);
			// s1 marks front tokens from a fixed list. Such a token may start the result even when
			// the output pair does not begin with it.
			boolean s1 = frontToken.equals(CodeMatcher.charsC[0])
					|| frontToken.equals(CodeMatcher.charsZ[0])
					|| frontToken.equals(CodeMatcher.charsW[0])
					|| frontToken.equals(CodeMatcher.charsE[0])
					|| frontToken.equals(CodeMatcher.charsP[0])
					|| frontToken.equals(CodeMatcher.charsY[0])
					|| frontToken.equals(CodeMatcher.charsG[1])
					|| frontToken.equals(CodeMatcher.charsX[4])
					|| frontToken.equals(CodeMatcher.charsS[3])
					|| frontToken.equals(CodeMatcher.charsY[2])
					|| frontToken.equals(CodeMatcher.charsY[6])
					|| frontToken.equals(CodeMatcher.charsY[3])
					|| frontToken.equals(CodeMatcher.charsL[0])
					|| frontToken.equals(CodeMatcher.charsO[1])
					|| frontToken.equals(CodeMatcher.charsV[0])
					|| frontToken.equals(CodeMatcher.charsS[0])
					|| frontToken.equals(CodeMatcher.charsA[2])
					|| frontToken.equals(CodeMatcher.charsA[0])
					|| frontToken.equals("当") || frontToken.equals("将")
					|| frontToken.equals("很") || frontToken.equals("为")
					|| frontToken.equals("将") || frontToken.equals("对")
					|| frontToken.equals("从") || frontToken.equals("该")
					|| frontToken.equals("刚") || frontToken.equals("等")
					|| frontToken.equals("连") || frontToken.equals("如")
					|| frontToken.equals("但") || frontToken.equals("太")
					|| frontToken.equals("其") || frontToken.equals("会")
					|| frontToken.equals("比") || frontToken.equals("把");

			String[] output = lookupCandidatesWithRandom(variable, syllable1,
					candidates, false);
			boolean ki1 = false;
			if (output != null && onlyKeyChange != null) {
				// ki1 flags an output whose second character is 是, except when the back pair is
				// 实在.
				ki1 = (output[0].substring(1, 2).equals("是") && !onlyKeyChange
						.equals("实在")) ? true : false;
			}

			if (onlyKeyChange != null && output != null
					&& (output[0].substring(0, 1).equals(frontToken) || s1)
					&& (!ki && o1 > b2 || mode_fun_check && !ki1)) {
				return frontToken + onlyKeyChange;
			} else if (output != null) {
				return output[0] + lastToken;
			} else {
				// output is always null here, so this repeats the lookup with null as the third
				// argument.
				String[] rr = lookupCandidatesWithRandom(variable, syllable1,
						output, false);
				if (rr != null) {
					return rr[0] + lastToken;
				} else {
					return null;
				}
			}
		}
	}
}
