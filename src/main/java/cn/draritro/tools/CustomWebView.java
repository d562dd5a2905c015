/*
 * Turns JavaScript on in its only constructor, so every instance, made in code from a Context, has
 * it on before any page loads.
 */
package cn.draritro.tools;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.WebView;

/**
 * A WebView with JavaScript on: the pages and the "JsToNative" bridge need it. Callers set their
 * own clients.
 */
public class CustomWebView extends WebView {

    @SuppressLint("SetJavaScriptEnabled")
    public CustomWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
    }
}
