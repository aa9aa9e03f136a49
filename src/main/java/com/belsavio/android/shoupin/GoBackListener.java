/*
 * Click handler that closes the candidate popup of the CandidateView it was built with, whichever
 * view was clicked.
 */
package com.belsavio.android.shoupin;

import android.view.View;

class GoBackListener implements View.OnClickListener
{
	final CandidateView candidateView;

	GoBackListener(CandidateView candidateViewHandle) {
		candidateView = candidateViewHandle;
	}

	public void onClick(View v) {
		candidateView.dismissCandidatePopup();
	}
}
