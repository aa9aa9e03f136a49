/*
 * At creation, sends message 10 to a LauncherHandler holding this activity when the input method
 * is both enabled and default, and 11 otherwise.
 */
package com.belsavio.android.shoupin.load;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

/**
 * 启动页面：输入法已启用并设为默认时打开设置页面，否则打开 guide 页面。
 */
public class LauncherActivity extends Activity {

	private final Handler handler = new LauncherHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		boolean ready = ImeUtils.isImeEnabled(this) && ImeUtils.isImeDefault(this);
		handler.sendEmptyMessage(ready ? 10 : 11); // 回调到 LauncherHandler.
	}
}
