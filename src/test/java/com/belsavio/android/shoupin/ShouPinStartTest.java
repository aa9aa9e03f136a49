/*
 * Drives the service under Robolectric through interface setup, view creation, and the two start
 * calls on a plain text field, in the order Android makes them. After onStartInputView, the
 * keyboard view must hold the very object the service keeps in currentKeyboard, checked by
 * identity.
 */
package com.belsavio.android.shoupin;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.text.InputType;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The service starts on a text field as Android starts it and shows a keyboard. */
@RunWith(RobolectricTestRunner.class)
public class ShouPinStartTest {

	@Test
	public void startsOnTextField() {
		ShouPin service = Robolectric.setupService(ShouPin.class);
		service.onInitializeInterface();
		View input = service.onCreateInputView();
		assertSame(service.container, input);
		assertNotNull(service.onCreateCandidatesView());
		EditorInfo text = new EditorInfo();
		text.inputType = InputType.TYPE_CLASS_TEXT;
		service.onStartInput(text, false);
		service.onStartInputView(text, false);
		assertNotNull(service.keyboardView.getKeyboard());
		assertSame(service.currentKeyboard, service.keyboardView.getKeyboard());
	}
}
