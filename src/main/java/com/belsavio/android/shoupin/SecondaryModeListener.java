package com.belsavio.android.shoupin;

import android.view.View;

class SecondaryModeListener implements View.OnClickListener
{
	final CandidateView candidateView;

	SecondaryModeListener(CandidateView candidateViewHandle) {
		candidateView = candidateViewHandle;
	}

	/**
	 * Makes dchinese the only enabled mode. The prefs are committed before refresh() and before
	 * the keyboard swap, and the setup popup closes last.
	 */
	public void onClick(View v)
	{
		candidateView.service.editorTypeDetector.prefs.edit().putBoolean(candidateView.service.editorTypeDetector.shpinKey, true)
				.commit();
		candidateView.service.editorTypeDetector.prefs.edit().putBoolean(candidateView.service.editorTypeDetector.quanpinKey, false)
				.commit();
		candidateView.service.editorTypeDetector.prefs.edit().putBoolean(candidateView.service.editorTypeDetector.nineKey, false)
				.commit();
		candidateView.service.editorTypeDetector.prefs.edit().putBoolean(candidateView.service.editorTypeDetector.shengziKey, false)
				.commit();
		candidateView.service.editorTypeDetector.loadPreferences();
		candidateView.service.currentKeyboard = candidateView.service.dchineseKeyboard;
		candidateView.service.keyboardView.setKeyboard(candidateView.service.currentKeyboard);
		candidateView.dismissSetupPopup();
	}
}
