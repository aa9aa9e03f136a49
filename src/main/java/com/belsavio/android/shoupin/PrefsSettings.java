/*
 * Holds the keyboard's input-mode switches and key-feedback settings, read from the default shared
 * preferences under keys taken from string resources. The constructor seeds any missing defaults
 * and resolves the keys. loadPreferences must run before the public flags, vibrate or playSound
 * reflect stored values; until then every flag is false and both feedback methods do nothing.
 */
package com.belsavio.android.shoupin;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Vibrator;
import android.preference.PreferenceManager;

public class PrefsSettings {
    public final SharedPreferences prefs;
    private final Context context;
    
    public boolean quanpinEnabled; // "True" if full-pinyin is enabled
    public boolean shpinEnabled;  // "True" if full-sp is enabled
    public boolean nineEnabled; // "True" if 9-grid input is enabled
    public boolean shengziEnabled; // "True" if shengzi input is enabled
    public boolean recallEnabled; // "True" if recall function is enabled
    private boolean soundOn;
    private boolean vibrateOn;
    private AudioManager audioManager;
    private Vibrator vibrator;
    public final String quanpinKey;
    public final String shpinKey;
    public final String nineKey;
    public final String shengziKey;
    private final String recallKey;
    
    private final String vibrateKey;
	private final String soundKey;
    
    public PrefsSettings(Context context) {
		this.context = context;
		PreferenceManager.setDefaultValues(context, R.xml.prefs, false); // 首次启动时写入设置页面的默认值。
		this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
		quanpinKey = context.getString(R.string.prefs_qwertquanpin_key);
		shpinKey = context.getString(R.string.prefs_qwertshpin_key);
		nineKey = context.getString(R.string.prefs_qwertnine_key);
		shengziKey = context.getString(R.string.prefs_qwertshengzi_key);
		recallKey = context.getString(R.string.recall_key);
		vibrateKey = context.getString(R.string.prefs_vibrate_key);
		soundKey = context.getString(R.string.prefs_sound_key);	
	}
    
    /**
     * Each call re-reads every flag, defaulting to false when a key is absent. The vibrator and
     * audio manager are fetched only the first time their feature is on, and are kept afterwards;
     * vibrate and playSound still check the flag, so a kept service goes unused once its feature
     * is off.
     */
    public void loadPreferences() {
		vibrateOn = prefs.getBoolean(vibrateKey, false);
		if (vibrateOn && vibrator == null) {
			vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		}

		soundOn = prefs.getBoolean(soundKey, false);
		if (soundOn && audioManager == null) {
			audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		}
		quanpinEnabled = prefs.getBoolean(quanpinKey, false);
		shpinEnabled = prefs.getBoolean(shpinKey, false);
		nineEnabled = prefs.getBoolean(nineKey, false);
		shengziEnabled = prefs.getBoolean(shengziKey, false);
		recallEnabled = prefs.getBoolean(recallKey, false);
	}
    
    public void vibrate() {
		if (vibrateOn && vibrator != null) {
			// Vibrates for 30 milliseconds.
			vibrator.vibrate(30);
		}
	}
	
    public void playSound() {
    	if (soundOn && audioManager != null) {
    			// A negative volume asks the platform for its default effect volume.
    			audioManager.playSoundEffect(AudioManager.FX_KEYPRESS_STANDARD, -1.0f);
    	}
    }
	
}
