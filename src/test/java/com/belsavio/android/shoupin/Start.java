package com.belsavio.android.shoupin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start command (see README.md): {@code mvn -q test -Dtest=Start -Dstart=setup [-Dpress=agree|disagree]}, or
 * {@code mvn -q test -Dtest=Start -Dstart=ime -Dfield=text -Dkeys="n i h a o #0"} for the input method.
 * Its name matches no surefire pattern, so a plain {@code mvn test} does not run it.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		String start = System.getProperty("start", "setup");
		switch (start) {
		case "setup":
			setup(System.getProperty("press"));
			break;
		case "ime":
			ime(System.getProperty("field", "text"), System.getProperty("keys", ""));
			break;
		default:
			throw new IllegalArgumentException("unknown start=" + start);
		}
	}

	/** Starts the app as the launcher does, prints the privacy dialog, and optionally presses one of its buttons. */
	private static void setup(String press) throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.belsavio.android.shoupin");
		Activity main = show(launch);
		View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		System.out.println("[dialog]");
		print(dialog);
		if (press == null) {
			return;
		}
		System.out.println("[press " + press + "]");
		dialog.findViewById(main.getResources().getIdentifier("btn_" + press, "id", main.getPackageName()))
				.performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		if (next != null) {
			show(next);
		} else if (main.isFinishing()) {
			System.out.println(main.getLocalClassName() + " finished: the program closes");
		}
	}

	/**
	 * Starts the input method on an editor of the given field type (text, number, phone, datetime,
	 * password, email, uri) and sends the keys, printing the state after each. A key is one
	 * character (the key with that code), a number (that code), {@code long:K} (a long press),
	 * {@code #N} (a tap on candidate N) or {@code hw:NAME} (a hardware key, e.g. hw:A, hw:DEL, hw:BACK).
	 */
	private static void ime(String field, String keys) {
		int type = InputType.TYPE_CLASS_TEXT;
		switch (field) {
		case "number": type = InputType.TYPE_CLASS_NUMBER; break;
		case "phone": type = InputType.TYPE_CLASS_PHONE; break;
		case "datetime": type = InputType.TYPE_CLASS_DATETIME; break;
		case "password": type |= InputType.TYPE_TEXT_VARIATION_PASSWORD; break;
		case "email": type |= InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS; break;
		case "uri": type |= InputType.TYPE_TEXT_VARIATION_URI; break;
		}
		ImeHost host = new ImeHost(type, EditorInfo.IME_ACTION_UNSPECIFIED);
		System.out.println("[start " + field + "] " + host.state());
		for (String key : keys.trim().split("\\s+")) {
			if (key.isEmpty()) {
				continue;
			} else if (key.startsWith("#")) {
				host.pick(Integer.parseInt(key.substring(1)));
			} else if (key.startsWith("hw:")) {
				host.hardKey(KeyEvent.keyCodeFromString("KEYCODE_" + key.substring(3)), 0);
			} else if (key.startsWith("long:")) {
				host.longPress(code(key.substring(5)));
			} else {
				host.tap(code(key));
			}
			System.out.println("[" + key + "] " + host.state());
		}
	}

	private static int code(String key) {
		return key.length() == 1 ? key.charAt(0) : Integer.parseInt(key);
	}

	/** Starts the activity the intent names and prints its screen. */
	private static Activity show(Intent intent) throws Exception {
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("== " + activity.getLocalClassName());
		print(activity.getWindow().getDecorView());
		return activity;
	}

	/** Prints every shown text and web page of the tree, one a line. */
	private static void print(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof WebView) {
			System.out.println("WebView: " + shadowOf((WebView) view).getLastLoadedUrl());
		} else if (view instanceof TextView && ((TextView) view).length() > 0) {
			System.out.println(view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i));
			}
		}
	}
}
