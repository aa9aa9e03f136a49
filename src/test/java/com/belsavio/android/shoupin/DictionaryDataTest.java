/*
 * Reads the packaged dictionary data through the loader classes and checks known entries.
 * PinyinTable turns typed pinyin into a start index (codeOf); that index picks a WordDictionary
 * group, a 6-byte record in the raw bytes, and WordTableLoader offsets into the word lists that
 * wordsOf walks.
 */
package com.belsavio.android.shoupin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The committed raw dictionary files, read through the dictionary classes as the service loads
 * them, and PinyinTable's mapping of typed syllables onto their keys and groups.
 */
@RunWith(RobolectricTestRunner.class)
public class DictionaryDataTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private final PinyinTable table = new PinyinTable();

	/**
	 * Gives -1 when codeOf cannot take the whole text as one syllable, as with xi'an.
	 */
	private int start(String typed) {
		return table.codeOf(new StringBuilder(typed));
	}

	@Test
	public void aSyllableGroupStartsWithItsMostFrequentCharacter() {
		WordDictionary words = new WordDictionary(context);
		assertEquals("的", words.collectWords(start("de"), null, null)[0]);
		assertEquals("好", words.collectWords(start("hao"), null, null)[0]);
		assertEquals("中", words.collectWords(start("zhong"), null, null)[0]);
		assertEquals("而", words.collectWords(start("er"), null, null)[0]);
		// un is the code zhong is stored under, the same link indexOfSyllable shows in the last
		// test.
		assertEquals("zhong", words.lookupPinyin("un"));
	}

	/** The words listed for the character at record r, decoded as the readers of each file do. */
	private List<String> wordsOf(int r, byte[] dict, byte[] lib, int offset, int width) {
		List<String> out = new ArrayList<String>();
		// A record's character is its bytes 3 to 5, and a word entry is width bytes of two-byte
		// record indexes, each the low byte plus the high byte's low 5 bits. Example: width 4 and
		// offset 3 give p = 12, read from bytes 12-13 and 14-15, and the walk goes on only while
		// byte 17 has bit 0x80 set. offset never changes, so 0 or below returns an empty list.
		for (int p = offset * width; offset > 0; p += width) {
			StringBuilder w = new StringBuilder(new String(dict, r * 6 + 3, 3));
			for (int k = 0; k < width; k += 2) {
				int i = (lib[p + k] & 0xff) | (lib[p + k + 1] & 0x1f) << 8;
				w.append(new String(dict, i * 6 + 3, 3));
			}
			out.add(w.toString());
			if ((lib[p + width + 1] & 0x80) == 0)
				break;
		}
		return out;
	}

	@Test
	public void theWordListsYieldTwoThreeAndFourCharacterWords() {
		byte[] dict = new WordDictionary(context).getDictionaryBytes();
		WordTableLoader wordTable = new WordTableLoader(context);
		short r = (short) start("zhong");
		// 中 starts with a vertical stroke (byte 2 = 0x00), so its 2-character words are in wordlib_3
		assertEquals(0, dict[r * 6 + 2]);
		byte[] lib = new WordLibraryLoader3(context).getData();
		// Width 2 adds one index to the leading character for two-character words; widths 4 and 6
		// below give three and four.
		assertTrue(wordsOf(r, dict, lib, wordTable.getWordOffset(r, null), 2).contains("中国"));
		byte[] three = new TwordDictionary(context).awaitDictionary();
		assertTrue(wordsOf(r, dict, three, wordTable.getTwordOffset(r, null), 4).contains("中国人"));
		byte[] four = new FwordLibraryLoader(context).getData();
		assertTrue(wordsOf(r, dict, four, wordTable.getFwordOffset(r, null), 6).contains("中华民族"));
		assertTrue(new FrequencyDictionary(context).getFrequency(r, null) > 0);
	}

	@Test
	public void theStrokeFinderGivesCharacterMarkAndPinyin() {
		// "u" + first stroke + stroke count as a letter: p = 撇, f = 6 strokes; h = 横, d = 4
		StringBuilder id = new StringBuilder("upf");
		// The second table's matches are the base that the first table and then buildCandidates
		// add to.
		String[] base = new UfTable2Dictionary(context).readCharsByCode(id, null);
		base = new UfTable1Dictionary(context).readCharsByCode(id, null, base);
		List<String> found = Arrays.asList(new WordDictionary(context).buildCandidates(id, null, base));
		// With a base, entries join the character and its readings with slashes; the call without
		// one gives 王 joined by a dash.
		assertTrue(found.contains("行/hang/heng/xing"));
		assertTrue(found.contains("年/nian"));
		assertTrue(Arrays.asList(new WordDictionary(context).buildCandidates(new StringBuilder("uhd"), null, null))
				.contains("王-wang"));
		assertNull(new UfTable2Dictionary(context).lookupPinyin("n@")); // 嗯 "n": a code with no entry in its table
	}

	@Test
	public void typedSyllablesMapToTheirKeysAndGroups() {
		assertEquals(table.indexOfSyllable("un"), start("zhong"));
		// syllableAt gives the two-letter code of the syllable from that position: hao in nihao,
		// an after the apostrophe, xian read whole; an unfinished h gives null.
		assertEquals("hh", table.syllableAt(new StringBuilder("nihao"), 2));
		assertEquals("t@", table.syllableAt(new StringBuilder("xi'an"), 2));
		assertEquals("xx", table.syllableAt(new StringBuilder("xian"), 0));
		assertNull(table.syllableAt(new StringBuilder("nih"), 2));
		assertEquals(-1, start("xi'an"));
		assertEquals(start("lve"), start("lue"));
		assertTrue(start("e") != start("er"));
		assertArrayEquals(new String[] {"h"}, table.initialAt(new StringBuilder("nih"), 2));
		List<Integer> z = new ArrayList<Integer>();
		for (int i : table.lookupIndexes(new StringBuilder("zg")))
			z.add(i);
		// zg reaches plain z groups such as zi but not zhi, whose start is in syllableStartsZ
		// instead.
		assertTrue(z.contains(start("zi")) && !z.contains(start("zhi")));
		assertTrue(Arrays.toString(PinyinTable.syllableStartsZ).contains(String.valueOf(start("zhi"))));
		assertTrue(table.codeInUfTable1(new StringBuilder("ni")) >= 0);
		assertEquals("an", new UfTable1Dictionary(context).lookupPinyin("t@"));
		assertNull(new UfTable1Dictionary(context).lookupPinyin("n@"));
	}
}
