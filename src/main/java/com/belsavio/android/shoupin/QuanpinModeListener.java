package com.belsavio.android.shoupin;

import android.view.View;

class QuanpinModeListener implements View.OnClickListener
{
	final CandidateView candidateView;

	QuanpinModeListener(CandidateView candidateViewHandle) {
		candidateView = candidateViewHandle;
	}

	/**
	 * Makes quanpin the only enabled mode. Each key is committed separately, before loadPreferences() so it
	 * reads the new values, and then the keyboard switches.
	 */
	public void onClick(View v)
	{
		candidateView.service.prefsSettings.prefs.edit().putBoolean(candidateView.service.prefsSettings.quanpinKey, true)
				.commit();
		candidateView.service.prefsSettings.prefs.edit().putBoolean(candidateView.service.prefsSettings.shpinKey, false)
				.commit();
		candidateView.service.prefsSettings.prefs.edit().putBoolean(candidateView.service.prefsSettings.nineKey, false)
				.commit();
		candidateView.service.prefsSettings.prefs.edit().putBoolean(candidateView.service.prefsSettings.shengziKey, false)
				.commit();
		candidateView.service.prefsSettings.loadPreferences();
		candidateView.service.currentKeyboard = candidateView.service.chineseKeyboard;
		candidateView.service.keyboardView.setKeyboard(candidateView.service.currentKeyboard);
		candidateView.dismissSetupPopup();
	}
}
