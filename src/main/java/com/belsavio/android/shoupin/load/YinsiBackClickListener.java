package com.belsavio.android.shoupin.load;

import android.content.Intent;
import android.view.View;

class YinsiBackClickListener implements View.OnClickListener {
    final PrivacyLinkSpan span;

    YinsiBackClickListener(PrivacyLinkSpan span) {
       this.span = span;
    }

	@Override
	public void onClick(View v) {
		// Starts a new MainActivity, which reads the asset again and shows the privacy dialog; the
		// current instance closes with its hidden dialog, so instances do not pile up.
		Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(span.activity, MainActivity.class);
        span.activity.startActivity(intent);
        span.activity.privacyDialog.dismiss();
        span.activity.finish();
		
	}
    
}
