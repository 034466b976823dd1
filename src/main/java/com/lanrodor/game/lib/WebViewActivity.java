package com.lanrodor.game.lib;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * In-app browser opened by U3DBaseActivity.OpenBowser. The page comes in the "url" extra.
 */
public class WebViewActivity extends Activity {
    private static final String TAG = "WebViewActivity";
    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getResources().getIdentifier("x3dgame_webview", "layout", getPackageName()));
        mWebView = (WebView) findViewById(getResources().getIdentifier("x3dgame_webview", "id", getPackageName()));
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Links the page opens stay in this WebView instead of going to the system browser.
        mWebView.setWebViewClient(new WebViewClient());
        String url = getIntent().getStringExtra("url");
        Log.v(TAG, "loadUrl " + url);
        mWebView.loadUrl(url);
    }
}
