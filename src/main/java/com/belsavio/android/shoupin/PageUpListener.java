package com.belsavio.android.shoupin;

import android.view.View;

// scrolls the candidate list back by a fixed step, not past the top
class PageUpListener implements View.OnClickListener

{
    final CandidateView candidateView;
	private final int scrollStep;

    PageUpListener(CandidateView candidateViewHandle, int step)
    {
    	candidateView = candidateViewHandle;
    	scrollStep = step;
    }
	
	public void onClick(View v)
	{
		// Clamped at the top. For example, scrollY 30 with step 60 gives 0.
		int targetY = candidateView.service.candidateScroll.getScrollY() - scrollStep;
		if (targetY < 0) { targetY = 0; }
		candidateView.service.candidateScroll.scrollTo(0, targetY);
	}
}
