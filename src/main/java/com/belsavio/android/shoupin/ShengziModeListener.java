package com.belsavio.android.shoupin;

import android.view.View;

class ShengziModeListener implements View.OnClickListener
{
	final CandidateView candidateView;

	ShengziModeListener(CandidateView candidateViewHandle)
	{
		candidateView = candidateViewHandle;
	}

	/**
	 * Makes shengzi the only enabled mode. The prefs are committed before loadPreferences() and before the
	 * keyboard swap, and the setup popup closes last.
	 */
	public void onClick(View v)
	{
		candidateView.service.prefsSettings.prefs.edit().putBoolean(candidateView.service.prefsSettings.shengziKey, true)
				.commit();
		candidateView.service.prefsSettings.prefs.edit().putBoolean(candidateView.service.prefsSettings.nineKey, false)
				.commit();
		candidateView.service.prefsSettings.prefs.edit().putBoolean(candidateView.service.prefsSettings.shpinKey, false)
				.commit();
		candidateView.service.prefsSettings.prefs.edit().putBoolean(candidateView.service.prefsSettings.quanpinKey, false)
				.commit();
		candidateView.service.prefsSettings.loadPreferences();
		candidateView.service.currentKeyboard = candidateView.service.shengziKeyboard;
		candidateView.service.keyboardView.setKeyboard(candidateView.service.currentKeyboard);
		candidateView.dismissSetupPopup();
	}
}
