/*
 * Starts HelpActivity and checks that its WebView last loaded the bundled help page.
 */
package com.belsavio.android.shoupin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {

	@Test
	public void loadsHelpHtml() {
		HelpActivity help = Robolectric.setupActivity(HelpActivity.class);
		ViewGroup content = help.findViewById(android.R.id.content);
		// The WebView is taken as the content's first child, so another view placed first breaks
		// the cast.
		WebView web = (WebView) content.getChildAt(0);
		assertEquals("file:///android_asset/help.html", shadowOf(web).getLastLoadedUrl());
	}
}
