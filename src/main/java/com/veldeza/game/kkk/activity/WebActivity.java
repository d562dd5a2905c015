/*
 * Shows one web page under a title bar. onCreate inflates the layout, points both bar buttons at
 * finish, builds a CustomWebView in code, places it under the bar and loads the url extra. The
 * title text is filled only when a page finishes loading, and it comes from the page's own title.
 */
package com.veldeza.game.kkk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.draritro.tools.CustomWebView;

import com.veldeza.game.common.sdk.util.ResourceUtil;

/**
 * A game's page from the more-games list: shows the extra "url" under a title bar whose back and
 * close buttons both leave; the title is the page's own.
 */
public class WebActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getIdentifier(this, "layout", "kkk_console_game_webview_layout"));
        // One listener serves back and close, and both end the activity rather than stepping back
        // through the page history.
        View.OnClickListener leave = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        };
        findViewById(ResourceUtil.getIdentifier(this, "id", "ll_back")).setOnClickListener(leave);
        findViewById(ResourceUtil.getIdentifier(this, "id", "ll_close")).setOnClickListener(leave);
        final TextView titleView = (TextView) findViewById(ResourceUtil.getIdentifier(this, "id", "tv_title"));
        CustomWebView webView = new CustomWebView(this);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                titleView.setText(view.getTitle());
            }
        });
        LinearLayout parent = (LinearLayout) findViewById(ResourceUtil.getIdentifier(this, "id", "ll_parent"));
        // Height 0 with weight 1 makes the web view take whatever space ll_parent has left after
        // its other children.
        parent.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
