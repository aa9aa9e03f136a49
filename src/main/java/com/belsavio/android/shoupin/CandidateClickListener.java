/*
 * Commits the candidate whose TextView id is its index in the list when a shown view is clicked.
 * It then closes the candidate popup unless pageLadingButton or pageFuhaoButton is visible.
 */
package com.belsavio.android.shoupin;

import android.view.View;
import android.widget.TextView;

// internal handler for clicking on a candidate to be committed
class CandidateClickListener implements View.OnClickListener {
	final CandidateView candidateView;

	CandidateClickListener(CandidateView candidateViewHandle) {
		candidateView = candidateViewHandle;
	}

	public void onClick(View v) {
		if (v.isShown()) {
			if (v instanceof TextView) {
				int i = ((TextView) v).getId();
				// Ids of 850 and above are never committed, and ids outside the candidates range
				// are ignored.
				if(i<850){if (i < candidateView.candidates.size() && i >= 0) {
					candidateView.service.commitCandidate(i);
				}
				}}
			// The popup stays open while either page button is visible.
			if (((candidateView.pageLadingButton.getVisibility() != View.VISIBLE))
					&& ((candidateView.pageFuhaoButton.getVisibility() != View.VISIBLE))) {
				candidateView.dismissCandidatePopup();
			}
		}
	}
}
