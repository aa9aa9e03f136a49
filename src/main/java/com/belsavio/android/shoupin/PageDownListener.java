/*
 * Each click adds the step given at construction to the vertical scroll of the service's
 * candidateScroll and sets the horizontal position to 0.
 */
package com.belsavio.android.shoupin;

import android.view.View;

// scrolls the candidate list forward by a fixed step
class PageDownListener implements View.OnClickListener
{
	final CandidateView candidateView;
	private final int scrollStep;

    PageDownListener(CandidateView candidateViewHandle, int step)
    {
    	candidateView = candidateViewHandle;
    	scrollStep = step;
    }
	
	public void onClick(View v)
	{
		// Example: scroll 300 with step 120 requests 420; this method applies no upper limit.
		int targetY = candidateView.service.candidateScroll.getScrollY() + scrollStep;
		candidateView.service.candidateScroll.scrollTo(0, targetY);
	}
}
