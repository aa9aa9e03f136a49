/*
 * Drives GuideActivity through three input method states and checks the two buttons' text, enabled
 * state and click results. It starts from a fresh test environment, then uses ImeState to mark the
 * input method enabled, then both enabled and default. After each change it resumes the activity
 * so the activity reads the new state.
 */
package com.belsavio.android.shoupin.load;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;
import android.widget.Button;

import com.belsavio.android.shoupin.ImePreferenceActivity;
import com.belsavio.android.shoupin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

	@Test
	public void buttonsFollowTheImeStateAndEnabledDefaultOpensSettings() {
		ActivityController<GuideActivity> controller = Robolectric.buildActivity(GuideActivity.class).setup();
		GuideActivity guide = controller.get();
		Button active = guide.findViewById(R.id.btn_to_active);
		Button toDefault = guide.findViewById(R.id.btn_to_default);
		assertTrue(active.isEnabled());
		assertEquals(guide.getString(R.string.to_active_msg), active.getText().toString());

		// With nothing enabled, the activate button opens the system input method settings and the
		// default button only shows a toast.
		active.performClick();
		assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS,
				shadowOf(guide).getNextStartedActivity().getAction());
		toDefault.performClick();
		assertEquals(guide.getString(R.string.please_select_ime_msg), ShadowToast.getTextOfLatestToast());

		ImeState.set(true, false);
		// Pausing and then resuming makes the activity read the changed state again.
		controller.pause().resume();
		assertFalse(active.isEnabled());
		assertEquals(guide.getString(R.string.activated_msg), active.getText().toString());
		assertTrue(toDefault.isEnabled());

		ImeState.set(true, true);
		controller.pause().resume();
		// Idling the main looper runs any work posted during resume before the redirect and the
		// finish are checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(guide.getString(R.string.already_default_msg), toDefault.getText().toString());
		assertEquals(ImePreferenceActivity.class.getName(),
				shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
		assertTrue(guide.isFinishing());
	}
}
