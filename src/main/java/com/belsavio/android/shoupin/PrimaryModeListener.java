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
		candidateView.service.editorTypeDetector.prefs.edit().putBoolean(candidateView.service.editorTypeDetector.capsModeKey, true)
				.commit();
		candidateView.service.editorTypeDetector.prefs.edit().putBoolean(candidateView.service.editorTypeDetector.dchineseModeKey, false)
				.commit();
		candidateView.service.editorTypeDetector.prefs.edit().putBoolean(candidateView.service.editorTypeDetector.chPhoneModeKey, false)
				.commit();
		candidateView.service.editorTypeDetector.prefs.edit().putBoolean(candidateView.service.editorTypeDetector.pinyinModeKey, false)
				.commit();
		candidateView.service.editorTypeDetector.refresh();
		candidateView.service.currentKeyboard = candidateView.service.capsKeyboard;
		candidateView.service.keyboardView.setKeyboard(candidateView.service.currentKeyboard);
		candidateView.dismissSetupPopup();
	}
}
