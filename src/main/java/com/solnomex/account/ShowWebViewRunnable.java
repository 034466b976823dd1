/*
 * Makes the given WebView visible; ServiceWebViewClient posts it with a 500 ms delay once a page
 * finishes loading.
 */
package com.solnomex.account;

import android.view.View;
import android.webkit.WebView;

final class ShowWebViewRunnable implements Runnable {
    final ServiceActivity activity;
    final WebView webView;

    ShowWebViewRunnable(ServiceActivity parent, WebView view) {
        this.activity = parent;
        this.webView = view;
    }

    @Override
    public final void run() {
        this.webView.setVisibility(View.VISIBLE);
    }
}
