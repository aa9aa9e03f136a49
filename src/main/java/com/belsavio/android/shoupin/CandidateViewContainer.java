/*
 * Holds the candidate strip between its side buttons and switches between a setup mode, showing
 * the settings, Chinese, English and hide buttons, and a candidate mode, showing the strip with
 * its page and popup buttons. bindViews, called with the input service, inflates the popup table
 * and Chinese setup layouts, stores their views on the service, and on its first call wires each
 * button it finds to onTouch. onTouch maps a press on each button to one CandidateView action.
 * requestLayout applies the current mode and, in candidate mode, shows the paging buttons only
 * while the strip can still scroll.
 */
package com.belsavio.android.shoupin;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

public class CandidateViewContainer extends LinearLayout implements View.OnTouchListener {
	
	/**
	 * rightParent decides whether scroll state drives the left and right buttons; leftParent does
	 * the same for downButton and also gates its listener.
	 */
	public View rightParent;
	public View leftParent;
	private View rightButton;
	private View leftButton;
	private View downButton;
	private View setupAllButton;
	private View setupAllOffButton;
	private View setupChineseButton;
	private View setupEnglishButton;
	public CandidateView candidateView = null;
	/**
	 * When true, requestLayout shows the setup buttons instead of the strip.
	 */
	public boolean showSetupButtons = true;
	
	public CandidateViewContainer(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	/**
	 * The layouts are inflated and stored on service on every call, but buttons are looked up and
	 * wired only while candidateView is still null. Returns the strip view; until it is bound,
	 * requestLayout stays in setup mode.
	 */
	public View bindViews(ShouPin service)
	{			
		service.candidateView = (CandidateView) findViewById(R.id.candidates);
		LayoutInflater inflater = service.getLayoutInflater();
		
		service.candidatesTableRoot = (ViewGroup) inflater.inflate(R.layout.candidates_table, null);
		service.linearRoot = (LinearLayout) service.candidatesTableRoot.findViewById(R.id.candidate_table_control);
		service.candidateRoot = (ViewGroup) service.candidatesTableRoot.findViewById(R.id.candview_base);
		service.candidateScroll = (ScrollView) service.candidatesTableRoot.findViewById(R.id.candview_scroll);
		service.absoluteRoot = (AbsoluteLayout) service.candidatesTableRoot.findViewById(R.id.candidates_table_view);
		
		service.setupChineseRoot = inflater.inflate(R.layout.candidatesetupchinese, null);
		service.relativeRoot = (RelativeLayout) service.setupChineseRoot.findViewById(R.id.candidate_setupchinesekeyboard);
        
		if(candidateView == null)
		{
			leftParent = findViewById(R.id.candidate_left_parent);
	        setupAllButton = findViewById(R.id.candidate_setupall);
	        if(leftParent != null && setupAllButton != null)
	        	setupAllButton.setOnTouchListener(this);
	        downButton = findViewById(R.id.candidate_down);
	        if(leftParent != null && downButton != null)
	        	downButton.setOnTouchListener(this);
	        rightParent = findViewById(R.id.candidate_right_parent);
	        setupAllOffButton = findViewById(R.id.candidate_setupalloff);
        	if(setupAllOffButton != null)
	        	setupAllOffButton.setOnTouchListener(this);
	        leftButton = findViewById(R.id.candidate_left);
	        rightButton = findViewById(R.id.candidate_right);
	        if(leftButton != null)
	        	leftButton.setOnTouchListener(this);
	        if(rightButton != null)
	        	rightButton.setOnTouchListener(this);
	        setupChineseButton = findViewById(R.id.candidate_setupchinese);
	        if(setupChineseButton != null)
	        {
	        	setupChineseButton.setOnTouchListener(this);
	        }
	        setupEnglishButton = findViewById(R.id.candidate_setupenglish);
	        if(setupEnglishButton != null)
	        {	
	        	setupEnglishButton.setOnTouchListener(this);
	        }
			candidateView = service.candidateView;
		}
		return candidateView;
	}
	
	/**
	 * Acts only on ACTION_DOWN, which it reports as consumed for any view it is attached to; other
	 * actions return false so the button keeps its normal handling.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) 
	{
		int action = event.getAction();
		boolean consumed = false;
		if(action == MotionEvent.ACTION_DOWN)
		{
			if(v == rightButton)
				candidateView.scrollPageRight();
			else if(v == leftButton)
				candidateView.scrollPageLeft();
			else if(v == downButton)
			{
				candidateView.showCandidatePopup();
			}
			else if(v == setupAllButton)
				candidateView.openSettings();
			else if(v == setupChineseButton)
				candidateView.showSetupPopup();
			else if(v == setupEnglishButton)
				candidateView.showAlphabetKeyboard();
			else if(v == setupAllOffButton)
				candidateView.hideCandidates();
        	consumed = true;
		}
		return consumed;
	}
	
	@Override
	public void requestLayout()
	{
		// Setup mode applies until the candidate view is bound or while showSetupButtons is true. If
		// setupAllButton exists, downButton must too. If setupAllOffButton exists, leftButton and
		// rightButton must too.
		if (candidateView == null || showSetupButtons) 
		{
        	if(candidateView != null)
        		candidateView.setVisibility(View.GONE);
        	if(setupAllButton != null)
        	{
        		setupAllButton.setVisibility(View.VISIBLE);
        		downButton.setVisibility(View.GONE);
        	}
        	if(setupChineseButton != null)
        		setupChineseButton.setVisibility(View.VISIBLE);
        	if(setupEnglishButton != null)
        		setupEnglishButton.setVisibility(View.VISIBLE);
        	if(setupAllOffButton != null)
        	{
        		setupAllOffButton.setVisibility(View.VISIBLE);
        		leftButton.setVisibility(View.GONE);
	        	rightButton.setVisibility(View.GONE);
        	}
        }
        else
        {
        	// Candidate mode uses all seven buttons without null checks, so bindViews must have
        	// found each of them.
        	setupAllButton.setVisibility(View.GONE);
        	setupAllOffButton.setVisibility(View.GONE);
        	setupChineseButton.setVisibility(View.GONE);
        	setupEnglishButton.setVisibility(View.GONE);
        	candidateView.setVisibility(View.VISIBLE);
        	downButton.setVisibility(View.VISIBLE);
        	leftButton.setVisibility(View.VISIBLE);
        	rightButton.setVisibility(View.VISIBLE);
        	int width = candidateView.getWidth();
        	int requiredWidth = candidateView.computeHorizontalScrollRange();
        	// For example, a 300 px strip at scroll 0 with 450 px of content can scroll. Once the
        	// end is visible, the down and right buttons hide; left stays while the strip is scrolled.
        	boolean canScrollMore = width + candidateView.getScrollX() < requiredWidth;
        	if(leftParent != null)
        		downButton.setVisibility(canScrollMore ? View.VISIBLE : View.GONE);
        	if(rightParent != null)
        	{
	        	leftButton.setVisibility(canScrollMore || candidateView.getScrollX() > 0 ? View.VISIBLE : View.GONE);
	        	rightButton.setVisibility(canScrollMore ? View.VISIBLE : View.GONE);
        	}
        }
		// The normal layout request runs last, after every visibility is settled.
		super.requestLayout();
	}
}
