/*
 * Turns scroll gestures into horizontal scrolling of the candidate view, kept between 0 and
 * contentWidth, and records the target and a scrolled flag on the view.
 */
package com.belsavio.android.shoupin;

import android.view.GestureDetector;
import android.view.MotionEvent;

class CandidateScrollListener extends GestureDetector.SimpleOnGestureListener
{

	final CandidateView candidateView;

	CandidateScrollListener(CandidateView candidateViewHandle)
	{
		candidateView = candidateViewHandle;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2,
			float distanceX, float distanceY)
	{
		candidateView.scrolled = true;
		int sx = (int) (candidateView.getScrollX() + distanceX);
		if (sx < 0) { sx = 0; }
		// Overshooting keeps the current scroll instead of clamping to the end; e.g. width 400,
		// contentWidth 500, scroll 90 plus distance 20 gives 110, and 510 > 500 keeps 90.
		if (candidateView.getWidth() + sx > candidateView.contentWidth)
		{
			sx = candidateView.getScrollX();
		}
		candidateView.scrollTarget = sx;
		candidateView.scrollTo(sx, candidateView.getScrollY());
		candidateView.invalidate();
		return true;
	}
}
