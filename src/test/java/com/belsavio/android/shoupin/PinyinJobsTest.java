package com.belsavio.android.shoupin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.inputmethod.EditorInfo;

import java.io.File;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Full pinyin, abbreviations, follow-up words and editing inside the composition on the full pinyin
 * keyboard (chineseKeyboard, chinese.xml), run as a user runs them: the service started on a text
 * field by ImeHost, keys tapped, long-pressed and picked from the strip, the cursor moved in the
 * editor.
 */
@RunWith(RobolectricTestRunner.class)
public class PinyinJobsTest {

	/** Where FollowsStorage keeps the learned links (hard-coded there). */
	private static final File FOLLOWS = new File("/data/data/com.belsavio.android.shoupin/wtbfollows.dat");

	@Before
	@After
	public void noSavedLinks() {
		FOLLOWS.delete();
	}

	private static ImeHost start() {
		return new ImeHost(InputType.TYPE_CLASS_TEXT, EditorInfo.IME_ACTION_UNSPECIFIED);
	}

	private static String first(ImeHost host) {
		List<String> strip = host.strip();
		return strip.isEmpty() ? null : strip.get(0);
	}

	private static String composing(ImeHost host) {
		return host.service.composing.toString();
	}

	/** Taps the shown candidate that is this word. */
	private static void pick(ImeHost host, String word) {
		int index = host.strip().indexOf(word);
		assertTrue(word + " in " + host.strip(), index >= 0);
		host.pick(index);
	}

	private static void recall(boolean on) {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("recall", on).commit();
	}

	// Full pinyin.

	@Test
	public void lettersComposeAndATapCommitsTheWord() {
		ImeHost host = start();
		assertEquals("chinese", host.keyboard());
		host.type("nihao");
		assertEquals("nihao", composing(host));
		assertEquals("nihao", host.text());
		assertEquals("你好", first(host));
		assertTrue(host.strip().contains("你"));
		host.pick(0);
		assertEquals("你好", host.text());
		assertEquals("", composing(host));

		host.type("zhongguo");
		assertEquals("中国", first(host));
		host.pick(0);
		assertEquals("你好中国", host.text());
	}

	@Test
	public void apostropheSplitsSyllables() {
		ImeHost host = start();
		host.type("xian");
		assertEquals("先", first(host));
		assertFalse(host.strip().contains("西安"));
		ImeHost split = start();
		split.type("xi'an");
		assertEquals("xi'an", composing(split));
		assertEquals("西安", first(split));
		split.pick(0);
		assertEquals("西安", split.text());
	}

	@Test
	public void longPressOnZcsGivesZhChSh() {
		ImeHost host = start();
		assertFalse("no popup", host.longPress('z'));
		assertEquals("zh", composing(host));
		assertEquals("中", first(host));
		host.type("ongguo");
		assertEquals("中国", first(host));
		host.pick(0);

		host.longPress('c');
		host.type("ang");
		assertEquals("chang", composing(host));
		assertEquals("长", first(host));
		host.pick(0);

		// After a consonant the pressed letter is already composed; the long press adds the h.
		host.type("wen");
		host.longPress('s');
		host.type("i");
		assertEquals("wenshi", composing(host));
		assertEquals("问世", first(host));
		host.pick(0);
		assertEquals("中国长问世", host.text());
	}

	@Test
	public void punctuationKeysTypeFullWidthMarks() {
		ImeHost host = start();
		host.tap(36);
		host.tap(37);
		host.tap(35);
		assertEquals("，。、", host.text());
		host.type("nihao");
		host.pick(0);
		host.tap(36);
		assertEquals("，。、你好，", host.text());
	}

	/**
	 * Space, like the punctuation keys, ends the composition as typed: the code commits composing
	 * itself (commitComposing) before the key, it never picks a candidate. A tap picks Chinese text.
	 */
	@Test
	public void spaceAndPunctuationCommitTheTypedLetters() {
		ImeHost host = start();
		host.type("zhongguo");
		assertEquals("中国", first(host));
		host.tap(32);
		assertEquals("zhongguo ", host.text());
		assertEquals("", composing(host));
		assertEquals(Collections.emptyList(), host.strip());
		host.type("nihao");
		host.tap(37);
		assertEquals("zhongguo nihao。", host.text());
	}

	@Test
	public void backspaceEditsTheComposition() {
		ImeHost host = start();
		host.type("ni");
		host.pick(0);
		host.type("hao");
		host.tap(-5);
		assertEquals("ha", composing(host));
		assertEquals("你ha", host.text());
		assertEquals("哈", first(host));
		host.tap(-5);
		host.tap(-5);
		assertEquals("", composing(host));
		assertEquals("你", host.text());
		assertEquals(Collections.emptyList(), host.strip());
		// With nothing composed the editor gets the delete.
		host.tap(-5);
		assertEquals("", host.text());
	}

	/** A pick after backspacing to zh, ch or sh ends the composition, as it does after typing them. */
	@Test
	public void aPickAfterBackspacingToAnInitialEndsTheComposition() {
		ImeHost host = start();
		host.type("shu");
		host.tap(-5);
		host.pick(0);
		assertEquals("", composing(host));
		host.type("a");
		assertEquals("a", composing(host));
		assertEquals("是a", host.text());
	}

	/** A composition's strip holds its own characters, whatever was composed before it. */
	@Test
	public void theStripAfterACommitIsTheStripOfAFreshStart() {
		for (String letters : new String[] {"a", "ha"}) {
			ImeHost host = start();
			host.type("dajia");
			host.pick(0);
			host.type(letters);
			ImeHost fresh = start();
			fresh.type(letters);
			assertEquals(letters, fresh.strip(), host.strip());
		}
	}

	// Abbreviations and long input.

	@Test
	public void initialsGiveWords() {
		ImeHost host = start();
		host.type("bj");
		assertTrue(host.strip().contains("北京"));
		host.type("d");
		assertTrue(host.strip().contains("北京队"));
		host.type("x");
		assertEquals(Collections.singletonList("北京大学"), host.strip());
		host.pick(0);
		assertEquals("北京大学", host.text());
		host.type("zg");
		assertTrue(host.strip().contains("中国"));
		host.pick(0);
		host.type("baoh"); // a syllable and an initial whose words all link near the front
		assertTrue(host.strip().contains("保护"));
	}

	@Test
	public void syllablesGivePhrases() {
		String[][] cases = {{"zhonghuaminzu", "中华民族"}, {"zhongguoren", "中国人"},
				{"beijingdaxue", "北京大学"}, {"woainizhongguorenmin", "我爱你中国人民"},
				{"zhonghuarenmingongheguoren", "中华人民共和国人"}};
		for (String[] c : cases) {
			ImeHost host = start();
			host.type(c[0]);
			assertEquals(c[0], c[1], first(host));
			host.pick(0);
			assertEquals(c[1], host.text());
			assertEquals("", composing(host));
		}
		// Nine syllables are past the longest phrase the code builds.
		ImeHost host = start();
		host.type("zhonghuarenmingongheguowansui");
		assertEquals(Collections.emptyList(), host.strip());
	}

	/** A word for the first syllables commits them; the rest stays composed, with its own candidates. */
	@Test
	public void aWordForPartOfTheInputLeavesTheRest() {
		ImeHost host = start();
		host.type("zhongguoren");
		pick(host, "中国");
		assertEquals("ren", composing(host));
		assertEquals("中国ren", host.text());
		assertEquals("人", first(host));
		host.pick(0);
		assertEquals("中国人", host.text());

		host.type("xi'an");
		pick(host, "西");
		assertEquals("an", composing(host));
		assertEquals("中国人西an", host.text());
		pick(host, "安");
		assertEquals("中国人西安", host.text());
	}

	// Follow-up words and recall.

	@Test
	public void aCommitShowsFollowUpWords() {
		ImeHost host = start();
		host.type("nihao");
		host.pick(0);
		List<String> follows = host.strip();
		assertFalse(follows.isEmpty());
		String next = follows.get(0);
		host.pick(0);
		assertEquals("你好" + next, host.text());
		assertEquals("", composing(host));
		assertFalse(host.strip().isEmpty());
	}

	@Test
	public void aWordTypedAfterAnotherLeadsItsFollowUps() {
		ImeHost host = start();
		host.type("ni");
		host.pick(0);
		assertNotEquals("猫", first(host));
		host.type("mao");
		pick(host, "猫");
		host.type("ni");
		host.pick(0);
		assertEquals("你猫你", host.text());
		assertEquals("猫", first(host));
	}

	@Test
	public void recallSavesTheLinksAtFinishAndLoadsThemAtTheNextStart() {
		recall(true);
		ImeHost first = start();
		first.type("ni");
		first.pick(0);
		first.type("mao");
		pick(first, "猫");
		first.finishInput();
		assertEquals(43536, FOLLOWS.length());

		ImeHost second = start();
		second.type("ni");
		second.pick(0);
		assertEquals("猫", first(second));
	}

	@Test
	public void withoutRecallNothingIsSavedOrLoaded() {
		ImeHost first = start();
		first.type("ni");
		first.pick(0);
		first.type("mao");
		pick(first, "猫");
		first.finishInput();
		assertFalse(FOLLOWS.exists());

		recall(true);
		ImeHost learned = start();
		learned.type("ni");
		learned.pick(0);
		learned.type("mao");
		pick(learned, "猫");
		learned.finishInput();
		recall(false);
		ImeHost second = start();
		second.type("ni");
		second.pick(0);
		assertNotEquals("猫", first(second));
	}

	// Editing inside the composition.

	@Test
	public void aKeyGoesInAtTheMovedCursor() {
		ImeHost host = start();
		host.type("zongguo");
		host.moveCursor(1);
		host.type("h");
		assertEquals("zhongguo", composing(host));
		assertEquals("zhongguo", host.text());
		assertEquals("中国", first(host));

		host.moveCursor(2);
		host.tap('\'');
		assertEquals("zh'ongguo", composing(host));
		host.moveCursor(3);
		host.tap(-5);
		assertEquals("zhongguo", composing(host));
		assertEquals("中国", first(host));
	}

	@Test
	public void onTextGoesInAtTheMovedCursor() {
		ImeHost host = start();
		host.type("zongguo");
		host.moveCursor(1);
		host.service.onText("h");
		assertEquals("zhongguo", composing(host));
		assertEquals("zhongguo", host.text());
		assertEquals("中国", first(host));
	}

	/** Committed text after the composition is not part of it. */
	@Test
	public void textAfterTheCompositionStaysOutOfIt() {
		ImeHost host = start();
		host.type("nihao");
		host.pick(0);
		host.moveCursor(1);
		host.type("nihao");
		assertEquals("你nihao好", host.text());
		host.moveCursor(3);
		host.type("x");
		assertEquals("nixhao", composing(host));
		assertEquals("你nixhao好", host.text());
		host.moveCursor(4);
		host.tap(-5);
		assertEquals("nihao", composing(host));
		host.pick(0);
		assertEquals("你你好好", host.text());
	}

	/** The cursor at the composition's start: a key goes first. */
	@Test
	public void theCursorAtTheCompositionsStart() {
		ImeHost host = start();
		host.type("ni");
		host.pick(0);
		host.type("hao");
		host.moveCursor(1);
		host.type("n");
		assertEquals("nhao", composing(host));
		assertEquals("你nhao", host.text());
	}

	// The rules these rest on.

	/** A vowel after a syllable's trailing n or g moves that letter to the next syllable. */
	@Test
	public void automaticApostropheSplits() {
		String[][] cases = {{"fanga", "fan'ga"}, {"pini", "pi'ni"}, {"hegei", "he'gei"}, {"hunao", "hu'nao"},
				{"fangu", "fan'gu"}, {"anu", "a'nu"}, {"renv", "re'nv"}, {"chuna", "chu'na"},
				{"kanada", "ka'nada"}, {"datenan", "date'nan"}, {"dinggan", "ding'an"},
				{"changgan", "chang'an"}, {"zhongguo", "zhongguo"}, {"xian", "xian"}};
		for (String[] c : cases) {
			ImeHost host = start();
			host.type(c[0]);
			assertEquals(c[0], c[1], composing(host));
			assertEquals(c[0], c[1], host.text());
		}
		ImeHost host = start();
		host.type("changgan");
		assertEquals("长安", first(host));
	}

	/** With nothing composed the apostrophe and space are typed as they are. */
	@Test
	public void separatorsWithNothingComposedAreTyped() {
		ImeHost host = start();
		host.tap('\'');
		assertEquals("'", host.text());
		assertEquals("", composing(host));
		host.tap(32);
		assertEquals("' ", host.text());
		assertEquals("", composing(host));
		assertEquals(Collections.emptyList(), host.strip());
		host.type("ni");
		assertEquals("ni", composing(host));
		assertEquals("' ni", host.text());
	}

	@Test
	public void backspaceOverAnApostrophe() {
		ImeHost host = start();
		host.type("xi'");
		assertEquals(Collections.emptyList(), host.strip());
		host.tap(-5);
		assertEquals("xi", composing(host));
		assertEquals("xi", host.text());
		assertTrue(host.strip().contains("西"));
		host.type("'an");
		assertEquals("西安", first(host));
	}
}
