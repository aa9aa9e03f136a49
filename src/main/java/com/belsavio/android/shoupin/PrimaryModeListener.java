package com.belsavio.android.shoupin;

import android.view.View;

class PrimaryModeListener implements View.OnClickListener
{
	final CandidateView candidateView;

	PrimaryModeListener(CandidateView candidateViewHandle) {
		candidateView = candidateViewHandle;
	}

	/**
	 * Makes caps the only enabled mode. Each key is committed separately, before refresh() so it
	 * reads the new values, and then the keyboard switches.
	 */
	public void onClick(View v)
	{
		candidateView.service.editorTypeDetector.prefs.edit().putBoolean(candidateView.service.editorTypeDetector.quanpinKey, true)
				.commit();
		candidateView.service.editorTypeDetector.prefs.edit().putBoolean(candidateView.service.editorTypeDetector.shpinKey, false)
				.commit();
		candidateView.service.editorTypeDetector.prefs.edit().putBoolean(candidateView.service.editorTypeDetector.nineKey, false)
				.commit();
		candidateView.service.editorTypeDetector.prefs.edit().putBoolean(candidateView.service.editorTypeDetector.shengziKey, false)
				.commit();
		candidateView.service.editorTypeDetector.loadPreferences();
		candidateView.service.currentKeyboard = candidateView.service.capsKeyboard;
		candidateView.service.keyboardView.setKeyboard(candidateView.service.currentKeyboard);
		candidateView.dismissSetupPopup();
	}
}
