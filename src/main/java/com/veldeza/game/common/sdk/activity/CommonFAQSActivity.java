/*
 * Shows a help page in a web view under a black title bar with a back button, loading the "url"
 * intent extra or a fixed default address when that extra is empty. When the page asks for a file,
 * the chrome client stores the page's callback in one of two fields and opens a system picker with
 * startActivityForResult. onActivityResult then hands the pick to that same callback and clears
 * it. The older single-Uri path and the newer Uri-array path use separate request codes and
 * fields, so each result reaches the callback type that asked for it.
 */
package com.veldeza.game.common.sdk.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.draritro.tools.CustomWebView;
import cn.draritro.tools.DensityUtils;
import cn.draritro.tools.LogUtils;

/**
 * 帮助中心界面
 */
public class CommonFAQSActivity extends Activity {
	/**
	 * Views are built in code in onCreate; no layout resource is inflated.
	 */
	private TextView backButton;
	private TextView titleText;
	private RelativeLayout titleBar;
	private LinearLayout rootLayout;
	/**
	 * Sends a picker result back to the waiting page callback, chosen by request code, and clears
	 * the callback after one delivery so a later result cannot reach it again.
	 */
	@Override
	@SuppressLint("NewApi")
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 5173 pairs with openFileChooser below and 5174 with onShowFileChooser; any other request
		// code is ignored.
		if (requestCode == 5173) {
			// openFileChooser 发起的文件选择
			if (fileCallback == null) { return; }
			// A cancelled picker or a result without data gives null, which answers the page with
			// "no file" instead of leaving its callback waiting.
			Uri result = data == null || resultCode != RESULT_OK ? null
					: data.getData();
			fileCallback.onReceiveValue(result);
			fileCallback = null;
		}  else if (requestCode == 5174) {
			// onShowFileChooser 发起的文件选择
			if (fileCallbackLollipop == null) { return; }
			// parseResult builds the Uri array from the result code and intent, giving null when
			// the pick was cancelled.
			fileCallbackLollipop.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
			fileCallbackLollipop = null;
		}
	}
	/**
	 * Builds a vertical root holding a 33dp title bar above a web view that takes all remaining
	 * height.
	 */
	@TargetApi(Build.VERSION_CODES.ECLAIR)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView at the end of this method, because the framework rejects
		// window features requested after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 隐藏标题栏
		rootLayout = new LinearLayout(this);
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		titleBar = new RelativeLayout(this);
		titleBar.setBackgroundColor(Color.BLACK);
		RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.WRAP_CONTENT, DensityUtils.dip2px(this, 33));
		titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		titleText = new TextView(this);
		titleText.setTextColor(Color.WHITE);
		titleText.setText("帮助中心");
		titleText.setGravity(Gravity.CENTER);
		titleBar.addView(titleText, titleParams);
		RelativeLayout.LayoutParams backParams= new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.WRAP_CONTENT, DensityUtils.dip2px(this, 33));
		// The back label is pinned left with a 10dp margin and the same 33dp height as the centred
		// title, so both texts line up vertically.
		backParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		backParams.setMargins(DensityUtils.dip2px(this, 10), 0, 0, 0);
		backButton = new TextView(this);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		backButton.setTextColor(Color.WHITE);
		backButton.setText("< 返回");
		backButton.setGravity(Gravity.CENTER);
		titleBar.addView(backButton, backParams);
		CustomWebView customWebView = new CustomWebView(this);
		String receiveUrl = this.getIntent().getStringExtra("url");
		String url = "";
		// isEmpty treats both a missing extra (null) and "" as absent, so either one loads the
		// default page.
		if (TextUtils.isEmpty(receiveUrl)) {
			url = "http://www.portal.example/";
		} else {
			url = receiveUrl;
		}
		LogUtils.d("客服中心url = "+url);
		// Only the SSL error hook is overridden; every other load uses WebViewClient defaults,
		// which keep link navigation inside this web view.
		customWebView.setWebViewClient(new WebViewClient(){
			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler,
										   SslError error) {
				// 证书校验失败时拒绝加载
				handler.cancel();
			}
		});
		customWebView.setWebChromeClient(new WebChromeClient() {
			@TargetApi(Build.VERSION_CODES.LOLLIPOP)
			@Override
			public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
				// An earlier callback that is still waiting gets null before it is replaced, so
				// every page callback is answered once.
				if (fileCallbackLollipop != null) {
					fileCallbackLollipop.onReceiveValue(null);
					fileCallbackLollipop = null;
				}
				fileCallbackLollipop = filePathCallback;
				Intent intent = fileChooserParams.createIntent();
				try {
					// If no app can handle the picker intent, the field is cleared and false tells
					// the web view that no chooser was shown.
					startActivityForResult(intent, 5174);
				}catch (ActivityNotFoundException e) {
					fileCallbackLollipop = null;
					return false;
				}
				return true;
			}

			// The shorter overloads fill in defaults and forward to the three-argument form.
			public void openFileChooser(ValueCallback<Uri> valueCallback) {
				openFileChooser(valueCallback, "*/*");
			}

			public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType) {
				openFileChooser(valueCallback, acceptType, null);
			}

			public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
				fileCallback = valueCallback;
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.addCategory(Intent.CATEGORY_OPENABLE);
				// The accept type passed in is not applied; the picker always asks for any type.
				intent.setType("*/*");
				// The result comes back through onActivityResult with request code 5173.
				startActivityForResult(Intent.createChooser(intent, "File Browser"),5173);
			}
		});
		customWebView.loadUrl(url);
		
		LinearLayout.LayoutParams webParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f);
		rootLayout.addView(titleBar);
		rootLayout.addView(customWebView, webParams);
		setContentView(rootLayout);
		// Portrait keeps the status bar and keeps the layout inside the screen limits; any other
		// orientation goes fullscreen and lets the layout extend past those limits.
		if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
			WindowManager.LayoutParams attrs = getWindow().getAttributes();
			attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().setAttributes(attrs);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		}else{
			WindowManager.LayoutParams attrs = getWindow().getAttributes();
			attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			getWindow().setAttributes(attrs);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		}

	}
	
	/**
	 * Waiting page callbacks; each is non-null only while a picker started here has not yet
	 * returned.
	 */
	private ValueCallback<Uri> fileCallback;
	private ValueCallback<Uri[]> fileCallbackLollipop;

}
