/*
 * Receives GuideActivity's hand-off: for what equal to 10 it starts ImePreferenceActivity from the
 * stored activity and finishes that activity.
 */
package com.belsavio.android.shoupin.load;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.belsavio.android.shoupin.ImePreferenceActivity;

/**
 *  跳转到手拼输入法设置页面。
 */

class GuideHandler extends Handler {
    final GuideActivity activity;

    GuideHandler(GuideActivity activity) {
       this.activity=activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch(msg.what) {
       
        case 10:
            Intent intent = new Intent();
            intent.setClass(activity, ImePreferenceActivity.class); // 输入法设置页面。
            activity.startActivity(intent);
            activity.finish();
            break;

        }
        // Every message, handled or not, still reaches the base Handler.
        super.handleMessage(msg);
    }

}
