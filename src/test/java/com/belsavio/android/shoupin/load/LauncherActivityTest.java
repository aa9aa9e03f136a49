/*
 * Checks where LauncherActivity sends the user: to the guide when the input method is enabled but
 * not the default, and to the preference screen once it is both.
 */
package com.belsavio.android.shoupin.load;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.belsavio.android.shoupin.ImePreferenceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {

	/**
	 * Builds a fresh launcher, runs the work posted to the main looper, requires that the launcher
	 * has finished and returns the started class name.
	 */
	private static String route() {
		LauncherActivity launcher = Robolectric.setupActivity(LauncherActivity.class);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(launcher.isFinishing());
		return shadowOf(launcher).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void routesToTheGuideUntilEnabledAndDefaultThenToSettings() {
		ImeState.set(true, false);
		assertEquals(GuideActivity.class.getName(), route());
		ImeState.set(true, true);
		assertEquals(ImePreferenceActivity.class.getName(), route());
	}
}
