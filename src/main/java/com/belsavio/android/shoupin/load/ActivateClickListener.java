/*
 * Routes a click on the guide screen's activation button to GuideActivity.openImeSettings through
 * the activity reference it keeps.
 */
package com.belsavio.android.shoupin.load;

import android.view.View;

/**
 * 输入法启用按钮点击事件监听器。
 *
 */

class ActivateClickListener implements View.OnClickListener {
    final GuideActivity activity;

    ActivateClickListener(GuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.openImeSettings(); // 显示系统内置输入法设置页面。
    }
}
