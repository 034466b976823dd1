package com.solnomex.account;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class ServiceWebViewClient extends WebViewClient {
    final ServiceActivity activity;

    ServiceWebViewClient(ServiceActivity parent) {
        this.activity = parent;
    }

    /**
     * The byte argument only selects this constructor and is ignored.
     */
    ServiceWebViewClient(ServiceActivity parent, byte unused) {
        this(parent);
    }

    @Override
    public final void onPageFinished(WebView webView, String str) {
        super.onPageFinished(webView, str);
        // pageFinished marks that the last load finished. onPageStarted shows loading only for a
        // load that follows a finished one.
        this.activity.pageFinished = true;
        webView.postDelayed(new ShowWebViewRunnable(this.activity, webView), 500);
    }

    @Override
    public final void onPageStarted(WebView webView, String str, Bitmap bitmap) {
        if (this.activity.pageFinished) {
            ServiceActivity.showLoading(this.activity, webView);
        }
        this.activity.pageFinished = false;
        super.onPageStarted(webView, str, bitmap);
    }

    @Override
    public final void onReceivedError(WebView webView, int i, String str, String str2) {
        super.onReceivedError(webView, i, str, str2);
        ServiceActivity.showErrorPage(this.activity, webView);
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, String str) {
        // Anything starting with "http:" or "https" loads in this WebView. Other schemes go to
        // handleExternalUrl. An empty URL returns false, and so does one shorter than five
        // characters, where substring throws, so the WebView handles it.
        if (!str.equals("")) {
            try {
                String str2 = str.substring(0, 5).toString();
                if (str2.equals("http:") || str2.equals("https")) {
                    webView.loadUrl(str);
                } else {
                    ServiceActivity.handleExternalUrl(this.activity, str);
                }
                return true;
            } catch (Exception e) {
            }
        }
        return false;
    }
}
