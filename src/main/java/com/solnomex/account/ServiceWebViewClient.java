/*
 * Drives the terms screen's WebView. It shows loading when a new page starts after a finished one,
 * reveals the view 500 ms after a page finishes, and shows the error page on a load error. It
 * keeps http and https links in the WebView and hands other schemes to the activity's
 * handleExternalUrl.
 */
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
     * The extra byte only gives a second constructor signature; its value is ignored.
     */
    ServiceWebViewClient(ServiceActivity parent, byte unused) {
        this(parent);
    }

    @Override
    public final void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        // pageFinished marks that the last load finished. onPageStarted shows loading only for a
        // load that follows a finished one.
        this.activity.pageFinished = true;
        // The view is made visible later by ShowWebViewRunnable, not here.
        webView.postDelayed(new ShowWebViewRunnable(this.activity, webView), 500);
    }

    @Override
    public final void onPageStarted(WebView webView, String url, Bitmap favicon) {
        if (this.activity.pageFinished) {
            ServiceActivity.showLoading(this.activity, webView);
        }
        this.activity.pageFinished = false;
        super.onPageStarted(webView, url, favicon);
    }

    @Override
    public final void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        super.onReceivedError(webView, errorCode, description, failingUrl);
        ServiceActivity.showErrorPage(this.activity, webView);
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, String url) {
        // An empty URL is not handled here; returning false lets the WebView load it itself.
        if (!url.equals("")) {
            try {
                // Compares the first five characters: "http:" or "https", which is how "https:"
                // begins. A URL shorter than five characters throws here, the catch swallows it,
                // and false is returned.
                String prefix = url.substring(0, 5);
                if (prefix.equals("http:") || prefix.equals("https")) {
                    webView.loadUrl(url);
                } else {
                    ServiceActivity.handleExternalUrl(this.activity, url);
                }
                return true;
            } catch (Exception e) {
            }
        }
        return false;
    }
}
