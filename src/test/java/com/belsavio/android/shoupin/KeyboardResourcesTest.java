/*
 * Loads the app's keyboard XML files and inflates its layouts under Robolectric, checking that
 * each keyboard holds the key codes and each layout holds the view ids and view types the tests
 * expect. The helper codes builds a ShiftAwareKeyboard from a resource and returns the first code
 * of each key. While doing so it checks labels and popup keys. assertHas relies on codes and fails
 * with the resource id and the first missing code.
 */
package com.belsavio.android.shoupin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The keyboards carry the codes that ShouPin.onKey handles on them, and the layouts hold the views
 * the code looks up.
 */
@RunWith(RobolectricTestRunner.class)
public class KeyboardResourcesTest {

	/**
	 * One application context serves every keyboard, string and inflater lookup in the class.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Only codes[0] of each key goes into the set, so any further codes a key carries are never
	 * checked. Each key must have a non-null label, so a key shown only by an icon fails here.
	 */
	private Set<Integer> codes(int xml) {
		Set<Integer> codes = new HashSet<>();
		for (Keyboard.Key key : new ShiftAwareKeyboard(context, xml).getKeys()) {
			assertNotNull(key.label);
			codes.add(key.codes[0]);
			if (key.popupResId != 0) {
				// A key that opens a popup may not carry code -200 or -10. Each key of that popup
				// keyboard must carry a code from 0 to 500.
				assertTrue(key.codes[0] != -200 && key.codes[0] != -10);
				for (Keyboard.Key popupKey : new Keyboard(context, key.popupResId).getKeys())
					assertTrue(popupKey.codes[0] >= 0 && popupKey.codes[0] <= 500);
			}
		}
		return codes;
	}

	/**
	 * Letters are checked by their char values: "ab" checks 97 and 98. The other codes are checked
	 * as given. The message joins the int resource id with the missing character or number.
	 */
	private void assertHas(int xml, String letters, int... other) {
		Set<Integer> codes = codes(xml);
		for (char c : letters.toCharArray())
			assertTrue(xml + " lacks " + c, codes.contains((int) c));
		for (int c : other)
			assertTrue(xml + " lacks " + c, codes.contains(c));
	}

	@Test
	public void keyboardsCarryTheirCodes() {
		String az = "abcdefghijklmnopqrstuvwxyz";
		// The separator string must contain these nine characters, space and newline included, and
		// none of the apostrophe, $, %, #, digits or letters listed next.
		String separators = context.getString(R.string.word_separators);
		for (char c : ":<=>{|} \n".toCharArray())
			assertTrue(separators.indexOf(c) >= 0);
		for (char c : "'$%#1abzABZ".toCharArray())
			assertFalse(separators.indexOf(c) >= 0);

		// the six keyboards that onStartInput can choose carry enter (10), which takes the action
		for (int xml : new int[] { R.xml.qwerty, R.xml.chinese, R.xml.dchinese, R.xml.symbols,
				R.xml.kbd_chphone, R.xml.kbd_szphone }) {
			ShiftAwareKeyboard keyboard = new ShiftAwareKeyboard(context, xml);
			// GO is set first and SEARCH second, so the second check also shows that a SEARCH
			// update clears the text label GO left and puts an icon in its place.
			keyboard.updateEnterKey(context.getResources(), EditorInfo.IME_ACTION_GO);
			assertTrue(keyboard.getKeys().stream().anyMatch(k -> k.codes[0] == 10 && "前往".contentEquals(k.label)));
			keyboard.updateEnterKey(context.getResources(), EditorInfo.IME_ACTION_SEARCH);
			assertTrue(keyboard.getKeys().stream().anyMatch(k -> k.codes[0] == 10 && k.icon != null && k.label == null));
		}
		// Uppercase letters are checked only on qwerty_shift. Code -3 is expected on qwerty and
		// chinese but not on dchinese.
		assertHas(R.xml.qwerty, az, -1, -2, -3, -5, -200, 32, 10);
		assertHas(R.xml.qwerty_shift, az.toUpperCase(), -1, -2, -5, -200, 32);
		assertHas(R.xml.chinese, az, -1, -2, -3, -5, -200, 35, 36, 37, 39, 32, 10);
		assertHas(R.xml.dchinese, az, -1, -2, -5, -200, 35, 36, 37, 39, 32, 10);
		assertHas(R.xml.symbols, "0123456789.-+*#/:", -1, -2, -5, 32, 10);
		assertHas(R.xml.kbd_chphone, "bdgknptw", -2, -5, -10, -200, 35, 36, 37, 32, 10);
		assertHas(R.xml.kbd_szphone, az + "-/`|", -2, -5, -10, 35, 36, 37, 32, 10);
		// Each of these keyboards must carry the full alphabet, the separators : < = > { | }, and
		// the apostrophe, plus -1 and -5.
		for (int xml : new int[] { R.xml.ymchinese, R.xml.dtymchinese, R.xml.bmpymchinese,
				R.xml.lnymchinese, R.xml.jqyxymchinese })
			assertHas(xml, az + ":<=>{|}'", -1, -5);
		for (int xml : new int[] { R.xml.kbdaa_chphone, R.xml.kbdee_chphone, R.xml.kbdii_chphone,
				R.xml.kbdll_chphone, R.xml.kbdoo_chphone, R.xml.kbdss_chphone, R.xml.kbdvv_chphone,
				R.xml.kbdzz_chphone }) {
			// The "1" in the letters is checked as code 49, the character '1'.
			assertHas(xml, "1bdgjnptw", -5);
			// a separator would leave the syllable layout on screen
			for (int code : codes(xml))
				assertFalse(code >= 0 && separators.indexOf(code) >= 0);
		}
		// long-press on z c s of the full pinyin keyboard types h, so they have no popup
		for (Keyboard.Key key : new Keyboard(context, R.xml.chinese).getKeys())
			assertEquals(0, key.popupResId);
	}

	/**
	 * Each layout is inflated with a null parent. The ids are then checked for their view type or
	 * for being present.
	 */
	@Test
	public void popupLayoutsHoldTheirViews() {
		LayoutInflater inflater = LayoutInflater.from(context);
		View table = inflater.inflate(R.layout.candidates_table, null);
		assertTrue(table.findViewById(R.id.candidate_table_control) instanceof LinearLayout);
		assertTrue(table.findViewById(R.id.candview_scroll) instanceof ScrollView);
		assertTrue(table.findViewById(R.id.candidates_table_view) instanceof AbsoluteLayout);
		assertNotNull(table.findViewById(R.id.candview_base));
		// The page and back buttons are looked up inside the control view, so they must be its
		// descendants and not merely somewhere in the table.
		View control = table.findViewById(R.id.candidate_table_control);
		for (int id : new int[] { R.id.candidate_pageup, R.id.candidate_pagedown, R.id.candidate_goback })
			assertNotNull(control.findViewById(id));
		// Both of these buttons must be GONE right after inflation.
		assertEquals(View.GONE, ((Button) control.findViewById(R.id.candidate_pagelading)).getVisibility());
		assertEquals(View.GONE, ((Button) control.findViewById(R.id.candidate_pagefuhao)).getVisibility());

		View setup = inflater.inflate(R.layout.candidatesetupchinese, null);
		View modes = setup.findViewById(R.id.candidate_setupchinesekeyboard);
		assertTrue(modes instanceof RelativeLayout);
		for (int id : new int[] { R.id.candidate_setuppinyin, R.id.candidate_setupshuangpin,
				R.id.candidate_setupninekey, R.id.candidate_setupshengzikey })
			assertNotNull(modes.findViewById(id));

		View popup = inflater.inflate(R.layout.keyboard_popup_keyboard, null);
		assertTrue(popup.findViewById(R.id.keyboardView) instanceof KeyboardView);
	}

	/**
	 * The main layout must yield a LatinKeyboardView under R.id.keyboard. The strip's root must
	 * itself be a CandidateViewContainer holding a CandidateView.
	 */
	@Test
	public void inputLayoutsHoldTheirViews() {
		LayoutInflater inflater = LayoutInflater.from(context);
		View main = inflater.inflate(R.layout.keyboard_default_main, null);
		assertTrue(main.findViewById(R.id.keyboard) instanceof LatinKeyboardView);

		View strip = inflater.inflate(R.layout.candidates, null);
		assertTrue(strip instanceof CandidateViewContainer);
		assertTrue(strip.findViewById(R.id.candidates) instanceof CandidateView);
		for (int id : new int[] { R.id.candidate_left_parent, R.id.candidate_setupall,
				R.id.candidate_down, R.id.candidate_right_parent, R.id.candidate_setupalloff,
				R.id.candidate_left, R.id.candidate_right, R.id.candidate_setupchinese,
				R.id.candidate_setupenglish })
			assertNotNull(strip.findViewById(id));
	}
}
