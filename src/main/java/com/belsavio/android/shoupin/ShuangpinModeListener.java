package com.belsavio.android.shoupin;

import android.view.View;

class ShuangpinModeListener implements View.OnClickListener
{
	final CandidateView candidateView;

	ShuangpinModeListener(CandidateView candidateViewHandle) {
		candidateView = candidateViewHandle;
	}

	/**
	 * Makes shuangpin the only enabled mode. The prefs are committed before loadPreferences() and before
	 * the keyboard swap, and the setup popup closes last.
	 */
	public void onClick(View v)
	{
		candidateView.service.prefsSettings.prefs.edit().putBoolean(candidateView.service.prefsSettings.shpinKey, true)
				.commit();
		candidateView.service.prefsSettings.prefs.edit().putBoolean(candidateView.service.prefsSettings.quanpinKey, false)
				.commit();
		candidateView.service.prefsSettings.prefs.edit().putBoolean(candidateView.service.prefsSettings.nineKey, false)
				.commit();
		candidateView.service.prefsSettings.prefs.edit().putBoolean(candidateView.service.prefsSettings.shengziKey, false)
				.commit();
		candidateView.service.prefsSettings.loadPreferences();
		candidateView.service.currentKeyboard = candidateView.service.dchineseKeyboard;
		candidateView.service.keyboardView.setKeyboard(candidateView.service.currentKeyboard);
		candidateView.dismissSetupPopup();
	}
}
