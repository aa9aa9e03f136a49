package com.belsavio.android.shoupin;

import android.view.View;

class TertiaryModeListener implements View.OnClickListener
{
	final CandidateView candidateView;

	TertiaryModeListener(CandidateView candidateViewHandle) {
		candidateView = candidateViewHandle;
	}

	/**
	 * Makes chPhone the only enabled mode. The prefs are committed before refresh() and before the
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
