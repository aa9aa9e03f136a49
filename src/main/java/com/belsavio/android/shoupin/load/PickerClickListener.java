/*
 * Routes a click on the guide screen's default button to GuideActivity.showImePicker through the
 * stored activity.
 */
package com.belsavio.android.shoupin.load;

import android.view.View;

/**
 * 选择输入法按钮点击事件监听器。
 *
 */

class PickerClickListener implements View.OnClickListener {
    final GuideActivity activity;

    PickerClickListener(GuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showImePicker();
    }
}
