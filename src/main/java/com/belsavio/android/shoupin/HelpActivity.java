/*
 * Shows the bundled help by loading help.html from the app's assets into a WebView used as the
 * activity's whole content.
 */
package com.belsavio.android.shoupin;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

public class HelpActivity extends Activity 
{
	@Override
	public void onCreate(Bundle savedInstance)
	{
		super.onCreate(savedInstance);
		WebView webView = new WebView(this);
		webView.loadUrl("file:///android_asset/help.html");
		setContentView(webView);		
	}
}
