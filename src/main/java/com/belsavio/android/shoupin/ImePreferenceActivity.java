package com.belsavio.android.shoupin;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * 手拼输入法设置页面：输入方式、学习记忆、振动、声音和帮助。
 * The keys are the ones PrefsSettings reads from the default SharedPreferences.
 */
public class ImePreferenceActivity extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.prefs);
	}
}
