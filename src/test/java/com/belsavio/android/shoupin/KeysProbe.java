package com.belsavio.android.shoupin;

import android.os.SystemClock;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KeysProbe {
	static void touch(View v) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
		ImeHost.idle();
	}
	@Test
	public void probe() {
		ImeHost h = new ImeHost(InputType.TYPE_CLASS_TEXT, EditorInfo.IME_ACTION_UNSPECIFIED);
		ShouPin s = h.service;
		System.out.println("P cand h=" + s.candidateView.getHeight() + " w=" + s.candidateView.getWidth() + " kv w=" + s.keyboardView.getWidth() + " h=" + s.keyboardView.getHeight() + " container shown=" + s.candidateContainer.isShown() + " kv shown=" + s.keyboardView.isShown());
		h.type("nihao");
		System.out.println("P " + h.state());
		System.out.println("P cand h=" + s.candidateView.getHeight() + " w=" + s.candidateView.getWidth() + " contentW=" + s.candidateView.contentWidth + " shown=" + s.candidateView.isShown());
		View down = s.candidateContainer.findViewById(R.id.candidate_down);
		System.out.println("P down vis=" + down.getVisibility() + " shown=" + down.isShown());
		View right = s.candidateContainer.findViewById(R.id.candidate_right);
		touch(right);
		for (int i = 0; i < 50; i++) { s.candidateView.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(10,10,android.graphics.Bitmap.Config.ARGB_8888))); }
		System.out.println("P scrollX=" + s.candidateView.getScrollX() + " target=" + s.candidateView.scrollTarget);
		touch(down);
		System.out.println("P grid attached=" + s.inputRoot.isAttachedToWindow() + " shown=" + s.inputRoot.isShown() + " cells=" + s.absoluteRoot.getChildCount());
		View pagedown = s.linearRoot.findViewById(R.id.candidate_pagedown);
		pagedown.performClick(); ImeHost.idle();
		System.out.println("P scrollY=" + s.candidateScroll.getScrollY());
		s.linearRoot.findViewById(R.id.candidate_goback).performClick(); ImeHost.idle();
		System.out.println("P grid attached=" + s.inputRoot.isAttachedToWindow());
	}
}
