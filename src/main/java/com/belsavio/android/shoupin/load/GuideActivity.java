/*
 * Guides the user through enabling the input method and making it the default, then hands off once
 * both are done. The two buttons send clicks through ActivateClickListener and PickerClickListener
 * to openImeSettings and showImePicker. Each resume and each window focus change rechecks both
 * states through ImeUtils and relabels the buttons. When both states hold, it posts message 10 to
 * GuideHandler, which opens ImePreferenceActivity, and then finishes.
 */
package com.belsavio.android.shoupin.load;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.Toast;

import com.belsavio.android.shoupin.R;

public class GuideActivity extends Activity {
	
	private Button activateButton;
    private Button defaultButton ;
	
 	/**
 	 * Built with Handler's implicit no-argument constructor, so it delivers messages on the looper
 	 * of the thread that creates the activity.
 	 */
 	public Handler handler = new GuideHandler(this);
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.guide_step_1);
	
	    activateButton = (Button) findViewById(R.id.btn_to_active);
	    activateButton.setOnClickListener(new ActivateClickListener(this));

	    defaultButton = (Button) findViewById(R.id.btn_to_default);
	    defaultButton.setOnClickListener(new PickerClickListener(this));
	}
	
	@Override
	protected void onResume() {
	    super.onResume();
	    updateState(); // 检测输入法状态。
	}

	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
	    super.onWindowFocusChanged(hasFocus);
	    // A system dialog such as the input method picker can take focus without pausing the
	    // activity, so regaining focus is a second point to recheck.
	    updateState();
	}

	private void updateState() {
	    // Resume and focus callbacks can still arrive after finish(), and this guard keeps them
	    // from posting the hand-off a second time.
	    if (isFinishing()) {
	        return; // message 10 was already sent
	    }
	    boolean enabled = ImeUtils.isImeEnabled(this);
	    boolean isDefault = ImeUtils.isImeDefault(this);
	    updateButtons(enabled, isDefault);
	    // Only both states together trigger the hand-off. For example, enabled but not default
	    // disables the activate button, leaves the default button active and keeps the activity
	    // open.
	    if (enabled && isDefault) {
	        handler.sendEmptyMessage(10); // 回调到 GuideHandler.
	        finish();
	    }
	}
	
	/**
	 * Each button is disabled and relabelled once its step is done. A button that was never found
	 * is skipped.
	 */
	private void updateButtons(boolean enabled, boolean isDefault) {
	    if (activateButton != null) {
	        activateButton.setEnabled(!enabled);
	        activateButton.setText(enabled ? getString(R.string.activated_msg)
	                : getString(R.string.to_active_msg));
	    }
	    if (defaultButton != null) {
	        defaultButton.setEnabled(!isDefault);
	        defaultButton.setText(isDefault ? getString(R.string.already_default_msg)
	                : getString(R.string.to_default_msg));
	    }
	}
	
	/**
	 * Tries the system input method settings action first and falls back to an explicit settings
	 * component. If either starts, the short selection hint is shown; if both throw, a long error
	 * toast is shown instead.
	 */
	final void openImeSettings() {
	    try {
	        Intent intent = new Intent(android.provider.Settings.ACTION_INPUT_METHOD_SETTINGS);
	        // Opens settings in its own task, resetting that task and clearing anything above an
	        // existing settings instance.
	        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
	                Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        startActivity(intent);
	        Toast.makeText(this, getString(R.string.please_select_ime_msg), Toast.LENGTH_SHORT).show();
	    } catch (Exception e) {
	        try {
	            Intent intent = new Intent();
	            intent.setAction(Intent.ACTION_MAIN);
	            intent.setComponent(new ComponentName("com.android.settings",
	                    "com.android.settings.LanguageSettings"));
	            startActivity(intent);
	            Toast.makeText(this, getString(R.string.please_select_ime_msg), Toast.LENGTH_SHORT).show();
	        } catch (Exception e2) {
	            Toast.makeText(this, getString(R.string.start_ime_activity_error_msg), Toast.LENGTH_LONG).show();
	        }
	    }
	}
	
	/**
	 * Asks the system input method manager to show its picker. Any exception on the way, including
	 * from getting the service, becomes the long error toast.
	 */
	final void showImePicker() {
	    try {
	        InputMethodManager imeManager = (InputMethodManager) 
	                getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
	        imeManager.showInputMethodPicker();
	        Toast.makeText(this, getString(R.string.please_select_ime_msg), Toast.LENGTH_SHORT).show();
	    } catch (Exception e) {
	        Toast.makeText(this, getString(R.string.start_ime_activity_error_msg), Toast.LENGTH_LONG)
	                .show();
	    }
	}

}
