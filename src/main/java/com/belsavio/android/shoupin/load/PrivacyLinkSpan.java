/*
 * Clickable span over the policy title in MainActivity's dialog text. A tap replaces the
 * activity's content with a layout holding a WebView of the bundled policy page, hides the dialog
 * and wires the back button to YinsiBackClickListener. It is drawn in a resource colour without an
 * underline.
 */
package com.belsavio.android.shoupin.load;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.belsavio.android.shoupin.R;

/**
 * 点击隐私协议 打开 指定的页面加载 隐私。
 */
class PrivacyLinkSpan extends ClickableSpan {
	final MainActivity activity;

    PrivacyLinkSpan(MainActivity activity) {
       this.activity=activity;
    }
    @Override  
    public void onClick(View widget) {   
    	activity.setContentView(R.layout.yinsi);
        WebView wv = (WebView) activity.findViewById(R.id.yinsi_webview);
        wv.loadUrl("file:///android_asset/yinsi.html");
        Button btn = (Button) activity.findViewById(R.id.yinsi_goback);
        // The dialog is hidden rather than dismissed, so the back listener can still dismiss it
        // before finishing.
        activity.privacyDialog.hide();
        btn.setOnClickListener(new YinsiBackClickListener(this));
    }
    
    @Override  
    public void updateDrawState(TextPaint ds) {   
      super.updateDrawState(ds);   
      ds.setColor(activity.getResources().getColor(R.color.text_yinsi_color));
      ds.setUnderlineText(false);   
    }   
}
