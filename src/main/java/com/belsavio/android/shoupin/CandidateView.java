/*
 * Draws a horizontally scrolling strip of candidate words and also lays the same candidates out as
 * a multi-row table of cells for a full-screen popup. setSuggestions stores the list and runs
 * onDraw without a canvas to record each word's offset and width. The paging methods and touch
 * handling then read those arrays, and each onDraw moves any pending scroll 20 px closer to
 * scrollTarget. A touch sets touchX, the next draw turns it into pressedIndex, and ACTION_UP
 * commits that index through the service. layoutCandidates, called by showCandidatePopup, fills
 * the service's absoluteRoot with reused TextView cells on a six-column grid, and setService must
 * run before any method that reads service.
 */
package com.belsavio.android.shoupin;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.Keyboard;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class CandidateView extends View 
{
	private static final int MAX_SUGGESTIONS = 150;
	private static final int SCROLL_PIXELS = 20;
	private static final int X_GAP = 10;
	/**
	 * Shared by every instance as the cleared candidate list; nothing in this class adds to it,
	 * since setSuggestions always replaces candidates with a fresh copy.
	 */
	private static final List EMPTY_LIST = new ArrayList();
	ViewGroup popupContent;
	/**
	 * Strip x of the current touch, or -1 when nothing is pressed; onDraw adds getScrollX to it to
	 * find the touched word.
	 */
	private int touchX = -1;
	private PopupWindow candidatePopup = null;
	private PopupWindow setupPopup = null;
	private int availableWidth;
	int contentWidth;
	/**
	 * Per-candidate strip width and start x, indexed like candidates and filled by onDraw for at
	 * most the first MAX_SUGGESTIONS entries.
	 */
	private int[] candidateWidths = new int[850];
	private int[] candidateOffsets = new int[850];
	/**
	 * Row that placeCandidate is filling, starting at 1; createLayoutParams turns it into a y
	 * offset of one strip height per row.
	 */
	private int rowNumber = 1;
	private int textColor = 0;
	/**
	 * Columns of the six-column table already taken in the current row.
	 */
	private int columnsUsed;
	/**
	 * Index of the next absoluteRoot child to reuse or create.
	 */
	private int childIndex;
	private int candidateIndex;
	private View.OnClickListener clickListener = new CandidateClickListener(this);
	/**
	 * Most recent cell and its params, kept so that cell can be widened when the next candidate
	 * wraps to a new row.
	 */
	private TextView lastView;
	private ViewGroup.LayoutParams lastParams;
	View pageLadingButton;
	View pageFuhaoButton;

	ShouPin service;
	List candidates;
	private View setupContent;
	/**
	 * Set by animateScrollTo; while true, onDraw draws no highlight and ACTION_UP commits nothing,
	 * and ACTION_DOWN clears it.
	 */
	boolean scrolled;
	/**
	 * Scroll x that onDraw moves toward, one animateScrollStep per draw.
	 */
	int scrollTarget;
	private Drawable highlightDrawable;
	private int normalColor;
	private int recommendedColor;
	private int otherColor;
	private int verticalPadding;
	private Paint paint;
	private Rect paddingRect;
	private GestureDetector gestureDetector;

	/**
	 * Index of the word under touchX, written by onDraw and read on ACTION_UP; -1 means none.
	 */
	private int pressedIndex;
	/**
	 * When true, word 0 is drawn in the recommended style; otherwise word 1 is.
	 */
	private boolean firstIsRecommended;
	
	/**
     * Construct a CandidateView for showing suggested words for completion.
     */
    
	public CandidateView(Context context, AttributeSet attrs) 
    {
        super(context, attrs);
        
        highlightDrawable = context.getResources()
        	.getDrawable(android.R.drawable.list_selector_background);
        // The highlight is forced into its pressed, focused look once here, so onDraw can draw it
        // behind the touched word without changing its state per touch.
        highlightDrawable.setState(new int[] {
        		android.R.attr.state_enabled,
        		android.R.attr.state_focused,
        		android.R.attr.state_window_focused,
        		android.R.attr.state_pressed
        });
        Resources r = context.getResources();

        setBackgroundColor(r.getColor(R.color.candidate_background));
        
        normalColor = r.getColor(R.color.candidate_normal);
        recommendedColor = r.getColor(R.color.candidate_recommended);
        otherColor = r.getColor(R.color.candidate_other);
        this.verticalPadding = r.getDimensionPixelSize(R.dimen.candidate_vertical_padding);
        this.textColor = r.getColor(R.color.candidate_text);

        paint = new Paint();
        paint.setColor(normalColor);
        paint.setAntiAlias(true);
        paint.setTextSize(r.getDimensionPixelSize(R.dimen.candidate_font_height));
        paint.setStrokeWidth(0);
        
        gestureDetector = new GestureDetector(
        		new CandidateScrollListener(this)
        );

        setHorizontalFadingEdgeEnabled(true);
        // Keeps onDraw running, which also drives the scroll animation.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);
    }

    private ViewGroup.LayoutParams createLayoutParams(AbsoluteLayout layout, int cellWidth, int height)
    {
    	// Each column is a sixth of availableWidth. For example, 480 px wide gives 80 px columns,
    	// so columnsUsed 2 gives x = 160. With rowNumber 3 and a height of 40, y = 80.
    	int x = (columnsUsed * (availableWidth / 6));
    	int y = ((rowNumber - 1) * getHeight());
    	return new AbsoluteLayout.LayoutParams(cellWidth, height, x, y);
    }
    
    /**
     * Places each string of list into the popup table, stopping at the first null entry, and
     * returns the service's candidatesTableRoot that holds the table. A null list returns null and
     * leaves the table as it was. Synchronized so two calls on this view cannot interleave the
     * shared row and column counters.
     */
    synchronized ViewGroup layoutCandidates(List list) 
    {
        if(list != null)
        {
        	int suggestionSize = list.size();
            // Hides every old cell and resets rowNumber before the counters restart, so cells left
            // over from a longer list stay hidden.
            hideCells();
            columnsUsed = 0;
            childIndex = 0;
            candidateIndex = 0;
            while(candidateIndex < suggestionSize)
        	{
        		String text = (String)list.get(candidateIndex);
        		if(text == null)
        			break;
        		placeCandidate(text);
        		candidateIndex++;
        	}
        	// Leaves rowNumber one past the last filled row.
        	nextRow();
        	
        	return this.service.candidatesTableRoot;	
        }
        return null;
    }
    
    /**
     * Only records the target and redraws; each following onDraw then moves 20 px through
     * animateScrollStep. Marking scrolled stops the current touch from highlighting or committing
     * a word.
     */
    private void animateScrollTo(int x)
	{
		if(x != getScrollX())
		{
			scrollTarget = x;
			requestLayout();
			invalidate();
			scrolled = true;
		}
	}
    
    /**
     * Moves one SCROLL_PIXELS step toward scrollTarget and clamps on arrival, so from 0 to a
     * target of 50 the steps are 20, 40, then 50. requestLayout on arrival lets the enclosing
     * layout re-check its scroll buttons, and invalidate brings the next draw until then.
     */
    private void animateScrollStep()
	{
		int x = getScrollX();
		if(scrollTarget > x)
		{
			x += SCROLL_PIXELS;
			if(x >= scrollTarget)
			{
				x = scrollTarget;
				requestLayout();
			}
		} else
		{
			x -= SCROLL_PIXELS;
			if(x <= scrollTarget)
			{
				x = scrollTarget;
				requestLayout();
			}
		}
		scrollTo(x, getScrollY());
		invalidate();
	}
    
    /**
     * Builds a cell in the popup's context whose minimum size equals this strip's size;
     * placeCandidate replaces these LinearLayout params with absolute ones right after creation.
     */
    private TextView createCell()
	{
		TextView cell = new TextView(service.candidateScroll.getContext());
		cell.setTextSize(20);
		cell.setBackgroundResource(R.drawable.cand_back);
		cell.setGravity(Gravity.CENTER);
		cell.setSingleLine();
		cell.setPadding(4, 4, 4, 4);
		cell.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, 
                ViewGroup.LayoutParams.WRAP_CONTENT, 
                1));
		int height = getHeight();
		int width = getWidth();
		cell.setMinimumHeight(height);
		cell.setMinimumWidth(width);
		
		
		return cell;
	}
    
    private void nextRow()
    {
    	columnsUsed = 0; //number of cells in row
    	rowNumber++;    //row number key
    }
    
	/**
	 * Cells are hidden rather than removed, so placeCandidate can reuse them by child index; the
	 * popup is also scrolled back to its top.
	 */
	private void hideCells()
	{
		ViewGroup absoluteRoot = service.absoluteRoot;
    	int childCount = absoluteRoot.getChildCount();
    	for(int i = 0; i < childCount; i++)
    	{
    		absoluteRoot.getChildAt(i).setVisibility(View.GONE);
    	}
    	service.candidateScroll.scrollTo(0, 0);
    	rowNumber = 1;
	}

	/**
	 * Clears the touch so the next draw highlights nothing.
	 */
	private void resetPressed()	
    {
    	touchX = -1;
    	invalidate();
    }
	
	/**
	 * cellWidth is the keyboard width minus the side control column, or minus the strip height
	 * while that column is still unmeasured, divided by six. colspan is floor((text width + 10) /
	 * cellWidth) + 1, capped at 6: with 80 px columns, a 90 px text measures 100 and takes 2
	 * columns, while a 150 px text measures exactly 160 and takes 3.
	 */
	private void placeCandidate(String text)
	{
		int measuredWidth = (int)paint.measureText(text) + 10;
		ViewGroup absoluteRoot = service.absoluteRoot;
		ShouPin shouPin = service;
		int cellWidth = shouPin.keyboardView.getWidth() - (service.linearRoot.getWidth() == 0 ? service.candidateView.getHeight() : service.linearRoot.getWidth());
		availableWidth = cellWidth;
		cellWidth = (int)(cellWidth / 6);
		int colspan = (int)((measuredWidth + cellWidth) / cellWidth); colspan = (6 >= colspan) ? colspan : 6;
		// If the candidate does not fit, the previous cell is stretched to fill the rest of the
		// row. lastParams is only read when columnsUsed > 0, so it is set by then.
		if(6 < columnsUsed + colspan) 
		{
			if(6 != columnsUsed) 
			{
				lastParams.width += (6 - columnsUsed) * cellWidth;
				absoluteRoot.updateViewLayout(lastView, lastParams);
			}
			nextRow();
		}
		
		int h = getHeight();
		ViewGroup vg = service.absoluteRoot;
		int cellWidthMultSpan = cellWidth * colspan;
		ViewGroup.LayoutParams params = createLayoutParams(service.absoluteRoot, cellWidthMultSpan, h);
		
		// Reuses the cell at childIndex left from an earlier layout when one exists; otherwise a
		// new cell is created and appended.
		TextView view = (TextView)vg.getChildAt(childIndex);

		if(view == null) 
		{
			view = (TextView)createCell();
			view.setLayoutParams(params);
			service.absoluteRoot.addView(view);
		} else 
		{
			absoluteRoot.updateViewLayout(view, params);
		}
		
		columnsUsed += colspan;
		childIndex++;
		
		lastView = view;
		lastParams = params;
		view.setText(text);
		view.setTextColor(textColor);
		// The id carries the candidate's position in the list.
		view.setId(candidateIndex);
		view.setVisibility(View.VISIBLE);
		view.setPressed(false);
		view.setOnClickListener(clickListener);
		view.setBackgroundResource(R.drawable.cand_back);
	}
	
	
    
    
	/**
	 * Closes the candidate view, the keyboard and the input window through the service.
	 */
	public void hideCandidates()
	{
		service.setCandidatesViewShown(false);
		service.hideKeyboard();
		service.hideWindow();
	}

    
    
	/**
	 * Replaces the candidates with a copy of suggestions, or leaves them empty when suggestions is
	 * null, and resets the scroll. typedWordValid decides which word onDraw styles as recommended.
	 */
	public void setSuggestions(List<String> suggestions, boolean completions,
            boolean typedWordValid) 
	{
        clearSuggestions();
        if (suggestions != null) 
        {
            candidates = new ArrayList(suggestions);
        }
        firstIsRecommended = typedWordValid;
        scrollTo(0, 0);
        // Resetting scrollTarget as well keeps onDraw from animating back toward an old target.
        scrollTarget = 0;
        // Compute the total width
        onDraw(null);
        invalidate();
        requestLayout();
    }
	
	
    /**
     * Opens the preference screen only in portrait, when the display is narrower than tall; in
     * landscape it only hides the keyboard.
     */
    public void openSettings()
	{
		WindowManager mgr = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE));
		int width = mgr.getDefaultDisplay().getWidth();
		int height = mgr.getDefaultDisplay().getHeight();
		service.hideKeyboard();
		if(width < height)
		{
			Intent i = new Intent();
			// Android requires this flag when startActivity is called from a context that is not
			// an Activity.
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.setClass(getContext(), ImePreferenceActivity.class);
			getContext().startActivity(i);
		}
	}
    
    public void showAlphabetKeyboard()
	{
		service.keyboardView.setKeyboard(service.alphabetKeyboard);
	}
    

    
    /**
     * Total candidate width from the last onDraw pass, so the fading edges and the container's
     * scroll checks match the drawn words.
     */
    @Override
    public int computeHorizontalScrollRange()
    {
    	return contentWidth;
    }
    
    
    /**
     * Wires the four input-mode options on every call, but builds and shows the popup only when
     * none is open; dismissSetupPopup clears setupPopup so the next call builds a fresh one. The
     * popup is sized to the keyboard width and container height, fills the screen in portrait and
     * sits at the bottom in landscape.
     */
    public void showSetupPopup()
    {
    	int height = service.container.getHeight();
        int width = service.keyboardView.getWidth();
        
        View quanpinView = service.relativeRoot.findViewById(R.id.candidate_setuppinyin);
        View shuangpinView = service.relativeRoot.findViewById(R.id.candidate_setupshuangpin);
        View nineKeyView = service.relativeRoot.findViewById(R.id.candidate_setupninekey);
        View shengziView = service.relativeRoot.findViewById(R.id.candidate_setupshengzikey);

        quanpinView.setOnClickListener(new QuanpinModeListener(this));
        shuangpinView.setOnClickListener(new ShuangpinModeListener(this));
        nineKeyView.setOnClickListener(new NineKeyModeListener(this));
        shengziView.setOnClickListener(new ShengziModeListener(this));
        
        if(setupPopup == null)
        {
        	setupContent = service.setupChineseRoot;
        	setupPopup = new PopupWindow(setupContent, width, height);
        	setupPopup.setBackgroundDrawable(this.getBackground());
        	setupPopup.setOutsideTouchable(false);
        	setupPopup.setClippingEnabled(false);
        	setupPopup.setTouchable(true);
        	
        	WindowManager mgr = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE));
    		int displayWidth = mgr.getDefaultDisplay().getWidth();
    		int displayHeight = mgr.getDefaultDisplay().getHeight();
    		int gravity = Gravity.FILL;
    		if(displayWidth > displayHeight)
    			gravity = Gravity.BOTTOM;

    		setupPopup.showAtLocation(this, gravity, 0, 0);
        }
    }
    
    public void dismissSetupPopup()
    {   	
    	if(setupPopup != null && setupPopup.isShowing())
    	{
    		setupPopup.dismiss();
    		setupPopup = null;
    		requestLayout();
    	}
    }
    
    /**
     * Opens the candidate table as a popup as tall as the keyboard plus this strip, so it covers
     * both, and hands that height to the page listeners. Nothing is shown when there are no
     * candidates. The popup is created on first use and reused afterwards, placed at the top in
     * portrait and at the bottom in landscape.
     */
    public void showCandidatePopup()
    {
    	int height = service.keyboardView.getHeight();
    	int stripHeight = service.candidateView.getHeight();
    	height += stripHeight;
        int width = service.keyboardView.getWidth();
        Keyboard keyboard = service.keyboardView.getKeyboard();
        
        View upButton = service.linearRoot.findViewById(R.id.candidate_pageup);
        View downButton = service.linearRoot.findViewById(R.id.candidate_pagedown);
        View gobackButton = service.linearRoot.findViewById(R.id.candidate_goback);
        pageLadingButton = (Button)service.linearRoot.findViewById(R.id.candidate_pagelading);
        pageFuhaoButton = (Button)service.linearRoot.findViewById(R.id.candidate_pagefuhao);
        
        if(keyboard == service.symbolsKeyboard)
        {
        	pageLadingButton.setVisibility(View.VISIBLE);
        	pageFuhaoButton.setVisibility(View.VISIBLE);
        }
        
        pageLadingButton.setOnClickListener(new LadingPageListener(this));
        pageFuhaoButton.setOnClickListener(new FuhaoPageListener(this));
        upButton.setOnClickListener(new PageUpListener(this, height));
        downButton.setOnClickListener(new PageDownListener(this, height));
        gobackButton.setOnClickListener(new GoBackListener(this));
        
        if(candidates.size() != 0)
        {
        	// Refills the table that the popup shows, since layoutCandidates returns the service's
        	// candidatesTableRoot each time.
        	popupContent = layoutCandidates(candidates);
	    	if(candidatePopup == null)
	    	{
	    		candidatePopup = new PopupWindow(popupContent, width, height);
	    		candidatePopup.setBackgroundDrawable(this.getBackground());
	    		candidatePopup.setOutsideTouchable(false);
	    		candidatePopup.setClippingEnabled(false);
	    		candidatePopup.setTouchable(true);
	    	}
	    		
	    	WindowManager mgr = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE));
			int displayWidth = mgr.getDefaultDisplay().getWidth();
			int displayHeight = mgr.getDefaultDisplay().getHeight();
			int gravity = Gravity.TOP;
			if(displayWidth > displayHeight)
				gravity = Gravity.BOTTOM;
	
	    	candidatePopup.showAtLocation(this, gravity, 0, 0);
        }
    }
    
    /**
     * candidatePopup is kept after dismissal so showCandidatePopup can reuse it.
     */
    public void dismissCandidatePopup()
    {
    	if(candidatePopup != null && candidatePopup.isShowing())
    	{
    		// These buttons are only made visible for symbolsKeyboard, so they are hidden again
    		// here.
    		pageLadingButton.setVisibility(View.GONE);
    		pageFuhaoButton.setVisibility(View.GONE);
    		candidatePopup.dismiss();
    		requestLayout();
    	}
    }

    /**
     * Scrolls left so the word cut by the left edge ends at the strip's right edge. For example,
     * at scrollX 300 with a 200 px strip, a word at 250 that is 80 px wide gives 330 - 200 = 130.
     * When no word is cut, word 0 is used and the negative result is clamped to 0.
     */
    public void scrollPageLeft()
    {
    	int target = 0; //candidate to scroll to
    	int size = candidates.size();
    	for(int i = 0; i < size; i++)
    	{
    		//set target to the candidate cut by the left edge of the scroll position
    		if(candidateOffsets[i] >= getScrollX()) continue;
    		if(candidateOffsets[i] + candidateWidths[i] < getScrollX() - 1) continue;
    		target = i;
    		break;
    	}
    	int targetOffset = candidateOffsets[target] + candidateWidths[target] - getWidth();
    	if(targetOffset < 0) targetOffset = 0;
    	animateScrollTo(targetOffset);
    }
    
    /**
     * Scrolls right so the word cut by the right edge starts at the left edge, capped at
     * contentWidth minus the strip width. For example, at scrollX 0 with a 200 px strip, a word at
     * 180 gives 180, but with 300 px of content the cap gives 100. If no word spans the edge, the
     * target is the current scroll and nothing moves.
     */
    public void scrollPageRight()
    {
    	int target = getScrollX();
    	int size = candidates.size();
    	int scrollX = getScrollX() + getWidth(); //right edge of the visible area
    	for(int i = 0; i < size; i++)
    	{
    		//set target to the candidate cut by the right edge of the visible area
    		if(candidateOffsets[i] > scrollX) continue;
    		if(candidateOffsets[i] + candidateWidths[i] < scrollX) continue;
    		target = Math.min(candidateOffsets[i], contentWidth - getWidth());
    		break;
    	}
    	animateScrollTo(target);
    }
    
    /**
     * Lays the strip out again, so that its container re-checks which buttons show.
     */
    public void refresh()
    {
        requestLayout();
    }
    
    /**
     * Also clears the touch and pressed index, so an ACTION_UP after clearing commits nothing.
     */
    public void clearSuggestions() 
    {
        candidates = EMPTY_LIST;
        touchX = -1;
        pressedIndex = -1;
        invalidate();
    }
	
    /**
     * Lays the words out left to right, each as wide as its text plus X_GAP on both sides,
     * recording offsets and widths and setting contentWidth; with a null canvas it only does this
     * measuring. Only the first MAX_SUGGESTIONS words are laid out.
     */
    @Override protected void onDraw(Canvas canvas)
    {
        if (canvas != null) 
        {
            super.onDraw(canvas);
        }
        contentWidth = 0;
        
        if (candidates == null) return;

        // Background padding is read once and cached; only its top is used, as the top bound of
        // the highlight.
        if (paddingRect == null) 
        {
            paddingRect = new Rect(0, 0, 0, 0);
            if (getBackground() != null) 
            {
                getBackground().getPadding(paddingRect);
            }
        }
        int x = 0;
        int count = candidates.size();

        int height = getHeight();
        
        Rect bgPadding = paddingRect;

        Paint paint = this.paint;
        int touchX = this.touchX;
        int scrollX = getScrollX();
        boolean scrolled = this.scrolled;
        boolean firstIsRecommended = this.firstIsRecommended;

        // Baseline that centres the text vertically; ascent is negative, so height 40, text size
        // 20 and ascent -18 give 10 + 18 = 28.
        final int y = (int)(((height - paint.getTextSize()) / 2) - paint.ascent());
        for (int i = 0; i < (count > MAX_SUGGESTIONS ? MAX_SUGGESTIONS : count); i++) 
        {
            String suggestion = (String)candidates.get(i);
            float textWidth = paint.measureText(suggestion);
            final int wordWidth = (int)textWidth + X_GAP * 2;
            candidateOffsets[i] = x;
            candidateWidths[i] = wordWidth;
            paint.setColor(normalColor);
            
            // The word whose span holds touchX + scrollX counts as pressed unless a scroll is
            // under way; pressedIndex is set even on the measuring pass.
            if (touchX + scrollX >= x && touchX + scrollX < x + wordWidth && !scrolled) 
            {
                if (canvas != null) 
                {
                    canvas.translate(x, 0);
                    highlightDrawable.setBounds(0, bgPadding.top, wordWidth, height);
                    highlightDrawable.draw(canvas);
                    canvas.translate(-x, 0);
                }
                this.pressedIndex = i;
            }
            if (canvas != null) 
            {
                // Word 1 is recommended unless the typed word is valid, in which case word 0 is;
                // an unrecommended word 0 keeps normalColor and the other words get otherColor.
                if ((i == 1 && !firstIsRecommended) || (i == 0 && firstIsRecommended))
                {
                    paint.setFakeBoldText(true);
                    paint.setColor(recommendedColor);
                } else if (i != 0)
                {
                    paint.setColor(otherColor);
                }
                canvas.drawText(suggestion, x + X_GAP, y, paint);
                paint.setColor(otherColor);
                paint.setFakeBoldText(false);
            }
            x += wordWidth;
        }
        contentWidth = x;
        // Each step redraws, which calls back here until the target is reached.
        if(scrollTarget != getScrollX())
    		animateScrollStep();
    }
    
    
    
    /**
     * Width resolves against a 50 px request. Height asks for the text size plus verticalPadding
     * plus the highlight's top and bottom padding, so 24 + 10 + 2 + 2 asks for 38 px.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) 
    {
        Rect padding = new Rect();
        int measuredWidth = resolveSize(50, widthMeasureSpec);
        
        highlightDrawable.getPadding(padding);
        int desiredHeight = (int)paint.getTextSize() + verticalPadding + padding.top;
        final int measuredHeight = resolveSize(desiredHeight + padding.bottom, heightMeasureSpec);

        setMeasuredDimension(measuredWidth, measuredHeight);

    }
    
    /**
     * Events the gesture detector consumes skip tap handling. Every other event records touchX;
     * ACTION_DOWN clears scrolled and redraws so onDraw can set pressedIndex, and ACTION_UP
     * commits that index through the service if no scroll happened, then clears the press.
     */
    @Override
    public boolean onTouchEvent(MotionEvent me)
    {
        if (gestureDetector.onTouchEvent(me))
        {
        	return true;
        }
        int action = me.getAction();
        int x = (int)me.getX();
        touchX = x;
        switch(action)
        {
	        case MotionEvent.ACTION_DOWN :
	        	scrolled = false;
	        	invalidate();
	        	break;
	        case MotionEvent.ACTION_UP:
	        	if(!scrolled && pressedIndex < 850 && candidates != null && pressedIndex < candidates.size() && pressedIndex >= 0)
	        	{
	        		service.commitCandidate(pressedIndex);
	        	}
	        	pressedIndex = -1;
	        	resetPressed();
	        	requestLayout();
	        	break;
	        default: break;
        }
       return true;
    }

    /**
     * Must be set before any layout, popup or touch handling, since those read service fields
     * directly.
     */
    public void setService(ShouPin service)
    {
    	this.service = service;
    }
    
}
