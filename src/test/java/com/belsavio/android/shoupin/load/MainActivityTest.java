/*
 * Tests the privacy dialog that MainActivity shows on start: agreeing opens the guide, disagreeing
 * closes without starting anything, and an enabled or default input method skips straight to the
 * guide. It also checks that the dialog text keeps its line breaks and that its link shows the
 * yinsi page inside the activity.
 */
package com.belsavio.android.shoupin.load;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import com.belsavio.android.shoupin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Returns null when the activity started nothing, so a test can assert that no screen
	 * followed.
	 */
	private static String started(MainActivity activity) {
		Intent next = shadowOf(activity).getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	@Test
	public void agreeOpensTheGuideAndDisagreeCloses() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_agree).performClick();
		assertEquals(GuideActivity.class.getName(), started(main));
		assertTrue(main.isFinishing());

		// A second, fresh activity is needed because the first one has already finished.
		main = Robolectric.setupActivity(MainActivity.class);
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.btn_disagree).performClick();
		assertNull(started(main));
		assertTrue(main.isFinishing());
		assertFalse(dialog.isShowing());
	}

	@Test
	public void skipsToTheGuideWhenTheImeIsEnabledOrDefault() {
		ImeState.set(true, false);
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		assertEquals(GuideActivity.class.getName(), started(main));
		assertTrue(main.isFinishing());

		// Default but not enabled also skips to the guide; this case does not check that the
		// activity finishes.
		ImeState.set(false, true);
		main = Robolectric.setupActivity(MainActivity.class);
		assertEquals(GuideActivity.class.getName(), started(main));
	}

	@Test
	public void privacyTextKeepsItsLineBreaks() {
		Robolectric.setupActivity(MainActivity.class);
		TextView content = ShadowDialog.getLatestDialog().findViewById(R.id.tv_content);
		// The newline after the first sentence must survive the building of the styled text.
		assertTrue(content.getText().toString().startsWith("欢迎使用手拼输入法。在使用前，请您仔细阅读《隐私协议》。\n手拼输入法"));
	}

	@Test
	public void privacyLinkShowsYinsiAndBackStartsMainActivity() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		TextView content = ShadowDialog.getLatestDialog().findViewById(R.id.tv_content);
		Spanned text = (Spanned) content.getText();
		// Takes the first clickable span and checks that it covers exactly the bracketed agreement
		// title.
		ClickableSpan link = text.getSpans(0, text.length(), ClickableSpan.class)[0];
		assertEquals("《隐私协议》", text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)).toString());

		link.onClick(content);
		WebView web = main.findViewById(R.id.yinsi_webview);
		assertEquals("file:///android_asset/yinsi.html", shadowOf(web).getLastLoadedUrl());
		// The back button on the yinsi view leaves by starting MainActivity again.
		main.findViewById(R.id.yinsi_goback).performClick();
		assertEquals(MainActivity.class.getName(), started(main));
	}
}
