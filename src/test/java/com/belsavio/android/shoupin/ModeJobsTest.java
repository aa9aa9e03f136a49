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
public class ModeJobsTest {

	private static void press(ImeHost host, int id) {
		View button = host.service.candidateContainer.findViewById(id);
		long now = SystemClock.uptimeMillis();
		button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
		ImeHost.idle();
	}

	private static ImeHost mode(int modeId) {
		ImeHost host = new ImeHost(InputType.TYPE_CLASS_TEXT, EditorInfo.IME_ACTION_UNSPECIFIED);
		press(host, R.id.candidate_setupchinese);
		host.service.inputRootView.findViewById(modeId).performClick();
		ImeHost.idle();
		return host;
	}

	@Test
	public void explore() {
		String keys = System.getProperty("keys", "");
		int id = new int[] {R.id.candidate_setuppinyin, R.id.candidate_setupshuangpin, R.id.candidate_setupninekey,
				R.id.candidate_setupshengzikey}[Integer.getInteger("mode", 1)];
		ImeHost host = mode(id);
		System.out.println("[mode] " + host.state());
		for (String key : keys.trim().split("\\s+")) {
			if (key.isEmpty()) continue;
			if (key.startsWith("#")) host.pick(Integer.parseInt(key.substring(1)));
			else if (key.startsWith("long:")) host.longPress(key.length() == 6 ? key.charAt(5) : Integer.parseInt(key.substring(5)));
			else host.tap(key.length() == 1 ? key.charAt(0) : Integer.parseInt(key));
			System.out.println("[" + key + "] " + host.state());
		}
	}
}
