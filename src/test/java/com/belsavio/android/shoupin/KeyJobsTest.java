/*
 * Drives the service through ImeHost, one fresh editor per host, and checks what the user sees:
 * the keyboard and Enter label chosen for a field, English, shift and symbols, strip scrolling and
 * its grid, hardware keys, long-press popups, key repeat and feedback. Touches go straight to
 * views with the looper run after each, and strip scrolling is advanced by drawing frames.
 */
package com.belsavio.android.shoupin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Canvas;
import android.inputmethodservice.Keyboard;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioManager;

/** Start, English, symbols, strip and grid, hardware keys, popups, feedback. */
@RunWith(RobolectricTestRunner.class)
public class KeyJobsTest {

	/**
	 * A plain text field with no Enter action, which starts on the chinese keyboard.
	 */
	private static ImeHost text() {
		return new ImeHost(InputType.TYPE_CLASS_TEXT, EditorInfo.IME_ACTION_UNSPECIFIED);
	}

	private static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Events share one time and carry no meta state; the looper runs after each so work the
		// view posts is done before the next event.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
		ImeHost.idle();
	}

	/** The strip's scroll runs one step a frame. */
	private static int frames(CandidateView strip) {
		// Returns the scroll reached after 50 draws; a scroll needing more steps than that would
		// read short.
		for (int i = 0; i < 50; i++) {
			strip.draw(new Canvas());
		}
		return strip.getScrollX();
	}

	@Test
	public void startPicksKeyboardByFieldAndLabelsEnter() {
		ImeHost host = new ImeHost(InputType.TYPE_CLASS_TEXT, EditorInfo.IME_ACTION_GO);
		assertEquals("chinese", host.keyboard());
		// Code 10 is the Enter key; GO labels it 前往 and SEND, below, labels it 发送.
		assertEquals("前往", host.key(10).label);
		assertEquals("symbols", new ImeHost(InputType.TYPE_CLASS_NUMBER, EditorInfo.IME_ACTION_NEXT).keyboard());
		host = new ImeHost(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS,
				EditorInfo.IME_ACTION_SEND);
		assertEquals("qwerty", host.keyboard());
		assertEquals("发送", host.key(10).label);
	}

	/** English: -200 leaves 全拼 for qwerty and comes back to it; a double tap on shift locks caps. */
	@Test
	public void englishTyping() {
		ImeHost host = text();
		host.tap(-200);
		assertEquals("qwerty", host.keyboard());
		host.type("hi");
		// Two shift taps in a row keep the shifted keyboard through both letters of OK; a third
		// returns to lowercase.
		host.tap(-1);
		host.tap(-1);
		assertEquals("qwerty_shift", host.keyboard());
		host.type("OK");
		host.tap(-1);
		assertEquals("qwerty", host.keyboard());
		host.type(" ");
		host.tap(-200);
		assertEquals("chinese", host.keyboard());
		assertEquals("hiOK ", host.text());
	}

	/** Symbols: digits; 更多 (-1) fills the strip (the first press lays the strip out); the grid's pages. */
	@Test
	public void symbolsKeyboard() {
		ImeHost host = text();
		host.tap(-2);
		assertEquals("symbols", host.keyboard());
		host.type("12");
		host.tap(-1);
		host.tap(-1);
		host.pick(host.strip().indexOf("？"));
		CandidateView strip = host.service.candidateView;
		// Each page button fills the grid; its children 0 and 1 give the a and 。 seen in the final
		// text.
		strip.pageLadingButton.performClick();
		host.service.absoluteRoot.getChildAt(0).performClick();
		strip.pageFuhaoButton.performClick();
		host.service.absoluteRoot.getChildAt(1).performClick();
		assertEquals("12？a。", host.text());
		host.tap(-2);
		assertEquals("chinese", host.keyboard());
	}

	@Test
	public void stripScrollAndGrid() {
		ImeHost host = text();
		host.type("nihao");
		CandidateView strip = host.service.candidateView;
		// The arrows scroll only as frames are drawn, so frames() runs before the position is
		// read.
		host.press(R.id.candidate_right);
		assertTrue(frames(strip) > 0);
		host.press(R.id.candidate_left);
		assertEquals(0, frames(strip));
		// The down button opens the grid; its page buttons move candidateScroll, and goback hides
		// it once the looper has run.
		host.press(R.id.candidate_down);
		assertTrue(host.service.absoluteRoot.isShown());
		host.service.linearRoot.findViewById(R.id.candidate_pagedown).performClick();
		assertTrue(host.service.candidateScroll.getScrollY() > 0);
		host.service.linearRoot.findViewById(R.id.candidate_pageup).performClick();
		assertEquals(0, host.service.candidateScroll.getScrollY());
		host.service.linearRoot.findViewById(R.id.candidate_goback).performClick();
		ImeHost.idle();
		assertFalse(host.service.absoluteRoot.isShown());
		int end = strip.contentWidth - strip.getWidth(); // a finger drags the strip to its end, < pages back
		// The drag covers exactly end pixels: with content 1000 wide and a strip of 400, end is
		// 600, the finger goes from 610 to 10 and the scroll stops at 600.
		touch(strip, MotionEvent.ACTION_DOWN, end + 10, 5);
		touch(strip, MotionEvent.ACTION_MOVE, 10, 5);
		touch(strip, MotionEvent.ACTION_UP, 10, 5);
		assertEquals(end, strip.getScrollX());
		host.press(R.id.candidate_left);
		assertTrue(frames(strip) < end);
		host.pick(0);
		assertEquals("你好", host.text());
	}

	/** Hardware keys: Alt+Space types its word; letters compose, DEL edits; Back with no popup goes to the service. */
	@Test
	public void hardwareKeys() {
		ImeHost host = text();
		// Alt+Space puts android in the editor, as the final text shows; n, i, h then compose and
		// DEL drops the h, leaving ni whose first candidate is 你.
		host.hardKey(KeyEvent.KEYCODE_SPACE, KeyEvent.META_ALT_ON);
		host.hardKey(KeyEvent.KEYCODE_N, 0);
		host.hardKey(KeyEvent.KEYCODE_I, 0);
		host.hardKey(KeyEvent.KEYCODE_H, 0);
		host.hardKey(KeyEvent.KEYCODE_DEL, 0);
		assertEquals("你", host.strip().get(0));
		// The service consumes Back while no popup is open, and the composition stays for the pick
		// below.
		assertTrue(host.service.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		host.pick(0);
		assertEquals("android你", host.text());
	}

	/** A long press on 双拼's q opens the digits; sliding onto 2 and lifting types it. Held delete repeats. */
	@Test
	public void longPressSlideSelectAndRepeat() {
		ImeHost host = text();
		// -1 moves to the 双拼 keyboard, whose q answers a long press with a popup, so longPress
		// returns true.
		host.tap(-1);
		assertTrue(host.longPress('q'));
		LatinKeyboardView view = host.service.keyboardView;
		assertTrue(view.popupWindow.isShowing());
		Keyboard.Key two = view.keysByCode['2'];
		// Popup key positions plus the popup's edges give keyboard-view coordinates, 2 pixels in
		// from the key's corner.
		float x = two.x + view.popupLeftEdge + 2;
		float y = two.y + view.popupTopEdge + 2;
		touch(view, MotionEvent.ACTION_DOWN, x, y);
		// The slide arrives as seven moves on the key before the lift, which types 2 and closes
		// the popup.
		for (int i = 0; i < 7; i++) {
			touch(view, MotionEvent.ACTION_MOVE, x, y);
		}
		touch(view, MotionEvent.ACTION_UP, x, y);
		assertFalse(view.popupWindow.isShowing());
		assertEquals("2", host.text());

		host.tap(-1);
		host.type("nihao");
		Keyboard.Key delete = host.key(-5);
		touch(view, MotionEvent.ACTION_DOWN, delete.x + delete.width / 2, delete.y + delete.height / 2);
		// Holding delete for a second of looper time repeats it until the editor is empty.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		touch(view, MotionEvent.ACTION_UP, delete.x + delete.width / 2, delete.y + delete.height / 2);
		assertEquals("", host.text());
	}

	@Test
	@Config(shadows = KeyJobsTest.Sound.class)
	public void feedbackWhenSettingsSayOn() {
		Context app = RuntimeEnvironment.getApplication();
		PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putBoolean(app.getString(R.string.prefs_vibrate_key), true)
				.putBoolean(app.getString(R.string.prefs_sound_key), true).commit();
		ImeHost host = text();
		host.tap('a');
		Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
		// One tap vibrates for 30 milliseconds and plays the standard key click.
		assertEquals(30, shadowOf(vibrator).getMilliseconds());
		assertEquals(AudioManager.FX_KEYPRESS_STANDARD, Sound.played);
	}

	/** AudioManager's key click, recorded. */
	@Implements(AudioManager.class)
	public static class Sound extends ShadowAudioManager {
		static int played = -1;

		@Implementation
		protected void playSoundEffect(int effect, float volume) {
			played = effect;
		}
	}
}
