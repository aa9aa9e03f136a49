/*
 * Puts Robolectric's input method manager and secure settings into one of four states for the
 * activity tests. This lets each test choose whether the input method is enabled and whether it is
 * the default.
 */
package com.belsavio.android.shoupin.load;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.provider.Settings;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import java.util.Collections;

import org.robolectric.RuntimeEnvironment;

/**
 * Sets what ImeUtils reads: the enabled input method list and the default input method.
 */
final class ImeState {

	static void set(boolean enabled, boolean isDefault) {
		Context app = RuntimeEnvironment.getApplication();
		InputMethodManager imm = (InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE);
		shadowOf(imm).setEnabledInputMethodInfoList(enabled
				? Collections.singletonList(new InputMethodInfo("com.belsavio.android.shoupin",
						"com.belsavio.android.shoupin.ShouPin", "手拼输入法", null))
				: Collections.emptyList());
		// The default id names the same service as the enabled entry, in package-slash-short-class
		// form. Passing false stores null instead.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD,
				isDefault ? "com.belsavio.android.shoupin/.ShouPin" : null);
	}
}
