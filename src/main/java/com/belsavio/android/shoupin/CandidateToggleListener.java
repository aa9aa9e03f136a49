package com.belsavio.android.shoupin;

import android.view.View;

class CandidateToggleListener implements View.OnClickListener
{
	final CandidateView candidateView;

	CandidateToggleListener(CandidateView candidateViewHandle) {
		candidateView = candidateViewHandle;
	}

	/**
	 * Any click, from any view, simply closes the candidate popup.
	 */
	public void onClick(View v) {
		candidateView.dismissCandidatePopup();
	}
}
