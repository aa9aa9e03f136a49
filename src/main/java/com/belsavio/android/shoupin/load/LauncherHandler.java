/*
 * Dispatches two message codes for LauncherActivity: 10 starts ImePreferenceActivity and 11 starts
 * GuideActivity. In each case the activity is finished afterwards so it leaves the back stack. Any
 * other code only reaches the base Handler.
 */
package com.belsavio.android.shoupin.load;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.belsavio.android.shoupin.ImePreferenceActivity;

/**
 * 跳转到手拼输入法设置页面。
 * 是 启动页面和 guide 跳转需要用到。
 */

class LauncherHandler extends Handler {
    final LauncherActivity activity;

    LauncherHandler(LauncherActivity activity) {
       this.activity=activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch(msg.what) {
        case 10:
            Intent intent = new Intent();
            intent.setClass(this.activity, ImePreferenceActivity.class); // 输入法设置页面。
            activity.startActivity(intent);
            activity.finish();
            break;
        case 11:
            Intent intent2 = new Intent();
            intent2.setClass(this.activity, GuideActivity.class);
            activity.startActivity(intent2);
            activity.finish();
            break;
        }
        super.handleMessage(msg);
    }

}
