package com.belsavio.android.shoupin;

import android.view.View;

class NineKeyModeListener implements View.OnClickListener
{
	final CandidateView candidateView;

	NineKeyModeListener(CandidateView candidateViewHandle) {
		candidateView = candidateViewHandle;
	}

	/**
	 * Makes nineKey the only enabled mode. The prefs are committed before loadPreferences() and before the
	 * keyboard swap, and the setup popup closes last.
	 */
	public void onClick(View v)
	{
		candidateView.service.prefsSettings.prefs.edit().putBoolean(candidateView.service.prefsSettings.nineKey, true)
				.commit();
		candidateView.service.prefsSettings.prefs.edit().putBoolean(candidateView.service.prefsSettings.shpinKey, false)
				.commit();
		candidateView.service.prefsSettings.prefs.edit().putBoolean(candidateView.service.prefsSettings.quanpinKey, false)
				.commit();
		candidateView.service.prefsSettings.prefs.edit().putBoolean(candidateView.service.prefsSettings.shengziKey, false)
				.commit();
		candidateView.service.prefsSettings.loadPreferences();
		candidateView.service.currentKeyboard = candidateView.service.chPhoneKeyboard;
		candidateView.service.keyboardView.setKeyboard(candidateView.service.currentKeyboard);
		candidateView.dismissSetupPopup();
	}
}
