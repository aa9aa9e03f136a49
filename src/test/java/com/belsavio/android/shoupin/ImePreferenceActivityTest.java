/*
 * Opens the settings screen, checks stored values before and after tapping the vibrate row, and
 * checks that tapping the help row starts HelpActivity. The tap helper finds rows by title through
 * the list adapter.
 */
package com.belsavio.android.shoupin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImePreferenceActivityTest {

	/** Taps the list row whose preference has this title, as a user would. */
	private static void tap(ImePreferenceActivity activity, int titleId) {
		ListView list = activity.getListView();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Rows match on the resolved title string; only the first match is clicked.
			if (activity.getString(titleId).contentEquals(((Preference) adapter.getItem(i)).getTitle())) {
				list.performItemClick(null, i, adapter.getItemId(i));
				return;
			}
		}
		// A missing row fails the test rather than letting the later checks run on nothing.
		throw new AssertionError("no row " + activity.getString(titleId));
	}

	@Test
	public void checkboxWritesTheKeyPrefsSettingsReadsAndHelpOpens() {
		ImePreferenceActivity activity = Robolectric.setupActivity(ImePreferenceActivity.class);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
		String vibrateKey = activity.getString(R.string.prefs_vibrate_key);
		// getBoolean returns its default false for a missing key, so a true here means setup alone
		// stored the quanpin value.
		assertTrue(prefs.getBoolean(activity.getString(R.string.prefs_qwertquanpin_key), false));
		assertFalse(prefs.getBoolean(vibrateKey, false));

		tap(activity, R.string.prefs_vibrate_title);
		// One tap flips the stored vibrate value from false to true.
		assertTrue(prefs.getBoolean(vibrateKey, false));

		tap(activity, R.string.help_title);
		// Help is started as a new activity, read back as the next started intent.
		assertEquals(HelpActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
