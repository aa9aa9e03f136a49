/*
 * Keyboard key that removes its popup keyboard when its popup character string is empty, and moves
 * the touch point for bottom-row keys and keys with codes -1 and -5 before the standard inside
 * check.
 */
package com.belsavio.android.shoupin;

import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.inputmethodservice.Keyboard;

class AdjustedHitKey extends Keyboard.Key
{
	public AdjustedHitKey(Resources res, Keyboard.Row parent, int x, int y, XmlResourceParser parser)
	{
		super(res, parent, x, y, parser);
		// Clearing popupResId makes LatinKeyboardView.onLongPress skip the popup branch for this
		// key.
		if ((popupCharacters != null) && (popupCharacters.length() == 0)) { popupResId = 0; }
	}
	
	@Override
	public boolean isInside(int x, int y)
	{
		boolean onBottomRow = ((edgeFlags & Keyboard.EDGE_BOTTOM) != 0);
		boolean isShiftKey = ((codes[0] == -1));
		boolean isDeleteKey = ((codes[0] == -5));
		// Example: with height 60 the tested point moves 6 pixels; -1 keys then shift it right by
		// width/6 and -5 keys shift it left.
		if (onBottomRow || isShiftKey || isDeleteKey) { y -= height/10; }
		if (codes[0] == -1) { x += width/6; }
		if (codes[0] == -5) { x -= width/6; }
		return super.isInside(x, y);
	}
}
