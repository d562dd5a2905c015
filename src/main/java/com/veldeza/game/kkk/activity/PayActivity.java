/*
 * Hosts a payment page in a CustomWebView loaded from the "url" extra, under a title bar with only
 * a back view. Links using the weixin or alipays scheme go to the matching app, and all other
 * links load inside the view. Every exit path sets RESULT_OK: the back view, a connection error, a
 * missing WeChat client and a confirmed double back press. Fullscreen is turned on in landscape
 * and off in portrait.
 */
package com.veldeza.game.kkk.activity;

import com.veldeza.game.common.sdk.util.ResourceUtil;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.draritro.tools.CustomWebView;
import cn.draritro.tools.LogUtils;

import com.veldeza.game.common.sdk.widget.ToastUtil;

/**
 * 充值界面
 */
public class PayActivity extends Activity {

	private LinearLayout contentLayout;
	private LinearLayout backLayout;
	private LinearLayout closeLayout;
	private TextView titleView;
	/**
	 * Starts at 0, so the first back press always shows the hint, since the current time minus 0
	 * is far over 2000.
	 */
	private long lastBackPressTime = 0;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getIdentifier(this, "layout", "kkk_console_game_webview_layout"));

		contentLayout = (LinearLayout) findViewById(ResourceUtil.getIdentifier(this, "id", "ll_parent"));

		backLayout = (LinearLayout) findViewById(ResourceUtil.getIdentifier(this, "id", "ll_back"));
		backLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Leaving through the back view also reports RESULT_OK.
				setResult(RESULT_OK);
				finish();
			}
		});

		closeLayout = (LinearLayout) findViewById(ResourceUtil.getIdentifier(this, "id", "ll_close"));
		// The close view is hidden, so leaving goes through the back view or the back key.
		closeLayout.setVisibility(View.GONE);

		titleView = (TextView) findViewById(ResourceUtil.getIdentifier(this, "id", "tv_title"));
		titleView.setText("支付中心");

		String url = getIntent().getStringExtra("url");
		LogUtils.d("支付中心url = " + url);

		CustomWebView webView = new CustomWebView(this);

		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap bitmap) {
				super.onPageStarted(view, url, bitmap);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// Only these connectivity errors close the page. Any other error code leaves the
				// WebView showing whatever it loaded.
				switch (errorCode) {
				case WebViewClient.ERROR_CONNECT:
				case WebViewClient.ERROR_TIMEOUT:
				case WebViewClient.ERROR_HOST_LOOKUP:
				case WebViewClient.ERROR_PROXY_AUTHENTICATION:
					ToastUtil.makeText(PayActivity.this, "网络连接失败，无法正常加载!", Toast.LENGTH_SHORT).show();
					setResult(RESULT_OK);
					finish();
					break;
				}
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// Any certificate error cancels the load; no path proceeds.
				handler.cancel();
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Uri uri = Uri.parse(url);
				if ("weixin".equals(uri.getScheme()) || "alipays".equals(uri.getScheme())) {
					// 微信支付或支付宝支付的链接交由对应客户端处理
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(uri);
					// Without a matching app, a weixin link shows a toast and closes the page. An
					// alipays link does nothing, and the page stays open.
					if (intent.resolveActivity(getPackageManager()) != null) {
						startActivity(intent);
					} else {
						if ("weixin".equals(uri.getScheme())) {
							ToastUtil.makeText(PayActivity.this, "请安装微信客户端后再使用", Toast.LENGTH_SHORT).show();
							setResult(RESULT_OK);
							finish();
						}

					}
					// Returning true keeps the WebView from loading these scheme links itself.
					return true;
				} else {
					// Other URLs, such as http and https, load inside the WebView.
					return false;
				}
			}

		});
		webView.loadUrl(url);
		LinearLayout.LayoutParams webViewParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, 0, 1.0f);
		contentLayout.addView(webView, webViewParams);

		// 竖屏取消全屏，横屏设置全屏
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			WindowManager.LayoutParams attrs = getWindow().getAttributes();
			// Clearing only the fullscreen bit leaves the other window flags as they were.
			attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().setAttributes(attrs);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		} else {
			WindowManager.LayoutParams attrs = getWindow().getAttributes();
			attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			getWindow().setAttributes(attrs);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// e.g. a press at 10000 ms shows the hint and stores 10000. A press at 11500 is within
			// 2000 ms and closes the page, while a press at 12500 instead shows the hint again.
			if ((System.currentTimeMillis() - lastBackPressTime) > 2000) {
				ToastUtil.makeText(this, "再按一次退出支付", Toast.LENGTH_SHORT).show();
				lastBackPressTime = System.currentTimeMillis();
			} else {
				setResult(RESULT_OK);
				finish();
			}
			// Back is always consumed here, so the default back handling never runs.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
