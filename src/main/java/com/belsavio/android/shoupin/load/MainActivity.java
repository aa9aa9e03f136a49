/*
 * Shows a non-cancelable privacy dialog built from an asset text, with a tappable span that swaps
 * in a web page of the full policy. The agree handler opens GuideActivity and the disagree handler
 * closes the screen; both dismiss the shared privacyDialog field. On each resume, if the input
 * method is already enabled or default, GuideActivity opens directly and this screen finishes.
 */
package com.belsavio.android.shoupin.load;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.belsavio.android.shoupin.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

/**
 * 启动第一个页面和加载第二个页面。
 */
public class MainActivity extends Activity {
	
	/**
	 * Set in showPrivacyDialog and used by the click handlers, onResume, PrivacyLinkSpan and
	 * YinsiBackClickListener. It is null until onCreate has run.
	 */
	Dialog privacyDialog;
	

    /**
     * Reads the whole stream as UTF-8 line by line and appends a newline after every line, so a
     * last line without one gains it. An empty stream gives an empty string, and a read error
     * returns what was read so far. The caller closes the stream.
     */
    public static String readStream(InputStream is) {  
        InputStreamReader isr;  
        String result = "";  
        try {  
            String line = "";  
            isr = new InputStreamReader(is, "UTF-8");  
            BufferedReader br = new BufferedReader(isr);  
  
            while ((line = br.readLine()) != null) {  
                result += line;  
                result += "\n";
            }  
        } catch (UnsupportedEncodingException e) {  
            e.printStackTrace();  
        } catch (IOException e) {  
            e.printStackTrace();  
        }  
        return result;  
    }  
    
    public void showPrivacyDialog(String filename) {
    	
    	String privacyText = readAssetText(filename);
    	
    	View view = LayoutInflater.from(this).inflate(R.layout.dialog_privacy_show, null);
    			
    	TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
    	tvTitle.setText("个人信息保护指引");
    	TextView tvContent = (TextView) view.findViewById(R.id.tv_content);
    	String textWithBreakTags = privacyText.replace("\n", "<br/>");
    	tvContent.setText(textWithBreakTags);
    	
    	Button agreeButton = (Button) view.findViewById(R.id.btn_agree);
    	Button disagreeButton = (Button) view.findViewById(R.id.btn_disagree);
    	
    	agreeButton.setVisibility(View.VISIBLE);
    	disagreeButton.setVisibility(View.VISIBLE);
    	
    	// show() returns a dialog that is already visible, so its window is resized afterwards
    	// from the display. For example, a 1080x2340 screen gives 972 by 1404 pixels.
    	privacyDialog = new AlertDialog.Builder(this).setView(view).show();
    	privacyDialog.setCancelable(false);
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams params = privacyDialog.getWindow().getAttributes();
        params.width = dm.widthPixels * 9 / 10;
        params.height = dm.heightPixels * 3 / 5;
        privacyDialog.getWindow().setAttributes(params);
        privacyDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    
      
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(privacyText);
        // The span starts at the first 《 in the text and covers six characters, the length of
        // 《隐私协议》. For example, a 《 at index 40 spans indexes 40 to 46.
        int indexOfTarget = privacyText.indexOf("《");

        int endIndexOfTarget = indexOfTarget + "《隐私协议》".length();

        ssb.setSpan(new PrivacyLinkSpan(this), indexOfTarget, endIndexOfTarget, 0);
        // Without LinkMovementMethod, taps would not reach the span's onClick.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        tvContent.setText(ssb, TextView.BufferType.SPANNABLE);
    }
    
    /**
     * Returns null if the asset cannot be opened, while readStream handles read errors itself.
     */
    public String readAssetText(String filename) {
    	String result = null;
    	try {
			InputStream assetStream = this.getAssets().open(filename);
			result = readStream(assetStream);
			assetStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
    	return result;
    }
    
    /**
     * Starts GuideActivity before dismissing the dialog and finishing, so this screen does not
     * stay behind it.
     */
    public void onClickAgree(View view) {
    	Intent intent = new Intent();
        intent.setClass(this, GuideActivity.class); // 启动输入法主页面
        this.startActivity(intent);
        privacyDialog.dismiss();
        finish();
    }
    
    /**
     * Declining closes the screen without starting anything else.
     */
    public void onClickDisagree(View view) {
    	privacyDialog.dismiss();
    	finish();
    	this.setExitSharedElementCallback(null);
    }

	
	// 加载 隐私 页面。
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    // The dialog's layout also serves as the activity's content behind the dialog.
	    this.setContentView(R.layout.dialog_privacy_show);
	    showPrivacyDialog("privacy.txt");	    
	}
	
	// 输入法已启用或已设为默认时直接加载guide页面。
	@Override
	protected void onResume() {
	    super.onResume();
	    
	    boolean imeEnabled = ImeUtils.isImeEnabled(this);
	    boolean imeDefault = ImeUtils.isImeDefault(this);
	    // Either condition alone is enough to skip the dialog. For example, enabled but not
	    // default still opens GuideActivity.
	    if(!imeEnabled && !imeDefault) {
	    	return;
	    }
	    
	    Intent intent = new Intent();
        intent.setClass(this, GuideActivity.class);
        this.startActivity(intent);
        // privacyDialog is already set here because onCreate runs before the first onResume.
        privacyDialog.dismiss();
        finish();
	}


}
