package com.belsavio.android.shoupin.load;

import android.content.Context;
import android.provider.Settings;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import java.util.List;

public class ImeUtils {

	/**
	 * Return whether the ime is enabled.
	 *
	 * @param context
	 *            上下文
	 */
	public static final boolean isImeEnabled(Context context) {
		InputMethodManager imm = (InputMethodManager) context.getApplicationContext().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		List<InputMethodInfo> inputMethodList = imm.getEnabledInputMethodList();
		for (InputMethodInfo info : inputMethodList) {
			// Enabled means this IME's id, in package/class form, is in the system's enabled input
			// method list.
			if ("com.belsavio.android.shoupin/.ShouPin".equals(info.getId())) { // 激活
				return true;
			}
		}
		return false;
	}

	/**
	 * Return whether the ime is default.
	 *
	 * @return {@code true}: yes<br>
	 *         {@code false}: no
	 */
	public static final boolean isImeDefault(Context context) {
		// Reads the secure setting holding the current default IME id; a null result compares as
		// false.
		String defaultId = Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.DEFAULT_INPUT_METHOD);
		return "com.belsavio.android.shoupin/.ShouPin".equals(defaultId);
	}


}
