package com.belsavio.android.shoupin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.text.InputType;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The input modes reached through the strip's setup popup, and the strip buttons. */
@RunWith(RobolectricTestRunner.class)
public class ModeJobsTest {

	private static ImeHost start() {
		return new ImeHost(InputType.TYPE_CLASS_TEXT, EditorInfo.IME_ACTION_UNSPECIFIED);
	}

	/** 中文 on the strip, then a mode in the popup it opens. */
	private static void choose(ImeHost host, int modeId) {
		host.press(R.id.candidate_setupchinese);
		View mode = host.service.setupChineseRoot.findViewById(modeId);
		assertTrue(mode.isShown());
		mode.performClick();
		ImeHost.idle();
		assertFalse(mode.isShown());
	}

	/** The strip comes on screen with the first candidates; with the letter deleted it holds its buttons. */
	private static ImeHost stripShown() {
		ImeHost host = start();
		host.tap('n');
		host.tap(-5);
		return host;
	}

	private static ImeHost mode(int modeId) {
		ImeHost host = stripShown();
		choose(host, modeId);
		return host;
	}

	@Test
	public void doublePinyin() {
		ImeHost host = mode(R.id.candidate_setupshuangpin);
		assertEquals("dchinese", host.keyboard());
		host.tap('n');
		assertEquals("lnymchinese", host.keyboard());
		host.tap('i');
		assertEquals("dchinese", host.keyboard());
		host.tap('h');
		assertEquals("ymchinese", host.keyboard());
		host.tap('h');
		assertEquals("你好", host.strip().get(0));
		host.pick(0);
		host.type("x:");
		host.pick(0);
		assertEquals("你好想", host.text());
		assertEquals("dchinese", host.keyboard());
	}

	@Test
	public void nineKey() {
		ImeHost host = mode(R.id.candidate_setupninekey);
		assertEquals("kbd_chphone", host.keyboard());
		host.tap('w');
		assertEquals("kbdzz_chphone", host.keyboard());
		host.tap('g');
		assertEquals("kbd_chphone", host.keyboard());
		host.type("nng");
		host.tap('g');
		assertEquals("kbdii_chphone", host.keyboard());
		host.pick(0);
		assertEquals("中国", host.text());
		assertEquals("kbd_chphone", host.keyboard());
	}

	@Test
	public void shengzi() {
		ImeHost host = mode(R.id.candidate_setupshengzikey);
		assertEquals("kbd_szphone", host.keyboard());
		host.tap('n');
		assertEquals("na", host.strip().get(0));
		host.tap('h');
		host.pick(host.strip().indexOf("男孩 |nan-hai"));
		host.type("uhd");
		assertEquals("巴-ba", host.strip().get(0));
		host.pick(0);
		assertEquals("男孩 |nán-hái巴 -bā", host.text());
		host.type("dt"); // 答 has two readings, neither rebuilt with the marks: the reading follows the word once
		host.pick(host.strip().indexOf("答案 /da`an"));
		assertEquals("男孩 |nán-hái巴 -bā答案 dāàn", host.text());
	}

	@Test
	public void stripButtons() {
		ImeHost host = stripShown();
		host.press(R.id.candidate_setupall);
		assertEquals(ImePreferenceActivity.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
		host.press(R.id.candidate_setupenglish);
		assertEquals("qwerty", host.keyboard());
		host.tap(-200); // 中文 goes back to the mode's keyboard, not to nine-key
		assertEquals("chinese", host.keyboard());
		choose(host, R.id.candidate_setupshengzikey);
		assertEquals("kbd_szphone", start().keyboard()); // a new start in a text field keeps shengzi
		choose(host, R.id.candidate_setuppinyin);
		assertEquals("chinese", host.keyboard());
		assertEquals("chinese", start().keyboard());
		host.press(R.id.candidate_setupalloff);
		assertFalse(host.service.isInputViewShown());
		assertFalse(host.service.candidateContainer.isShown());
	}
}
