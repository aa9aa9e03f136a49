/*
 * Plain JUnit tests, with no Android runtime, of PinyinConverter's three static conversions:
 * tone-marked syllables, tone-numbered plain text, and tone marks with ü.
 */
package com.belsavio.android.shoupin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PinyinConverterTest {

	@Test
	public void syllablesOfTheLastCharacterCarryToneMarks() {
		assertArrayEquals(new String[] {"hǎo", "hào"}, PinyinConverter.toPinyinSyllables("你好"));
		// A string with a Latin letter in front yields null rather than an empty array.
		assertNull(PinyinConverter.toPinyinSyllables("a好"));
	}

	@Test
	public void plainJoinsEveryReadingWithToneNumbersUpToTheFirstSpace() {
		assertEquals("ni3guo2", PinyinConverter.toPinyinPlain("你国 世界"));
		assertTrue(PinyinConverter.toPinyinPlain("女").contains("nu:3"));
		String both = PinyinConverter.toPinyinPlain("好");
		// 好 has two readings, so the plain form holds two comma-separated parts.
		assertEquals(2, both.split(",").length);
	}

	@Test
	public void umlautUsesToneMarksAndUnicodeU() {
		assertTrue(PinyinConverter.toPinyinUmlaut("女").contains("nǚ"));
		assertEquals("nǐguó", PinyinConverter.toPinyinUmlaut("你国"));
	}
}
