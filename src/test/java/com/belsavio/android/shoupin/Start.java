package com.belsavio.android.shoupin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start command (see README.md): {@code mvn -q test -Dtest=Start -Dstart=setup [-Dpress=agree|disagree]}.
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
