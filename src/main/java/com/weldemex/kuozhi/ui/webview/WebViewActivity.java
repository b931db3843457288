/*
 * Shows a full-screen WebView built in code and loads the address passed in the web_url extra.
 */
package com.weldemex.kuozhi.ui.webview;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Stand-in for the web page screen of the larger app: a WebView that loads its "web_url" extra.
 */
public class WebViewActivity extends Activity {
    public static final String WEB_URL = "web_url";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        // The extra is read only in onCreate, so a later intent to the same instance leaves the
        // page as it is.
        webView.loadUrl(getIntent().getStringExtra(WEB_URL));
    }
}
