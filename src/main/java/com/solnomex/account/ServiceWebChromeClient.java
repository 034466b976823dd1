package com.solnomex.account;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Chrome client of the agreement page (contentWebView), and through PrivacyWebChromeClient of the privacy
 * page. A page whose title names an HTTP error (a server error page loads without onReceivedError) is
 * replaced by the same 404 page as a failed load.
 */
class ServiceWebChromeClient extends WebChromeClient {
    final ServiceActivity activity;

    ServiceWebChromeClient(ServiceActivity parent) {
        this.activity = parent;
    }

    @Override
    public final void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        if (title != null && (title.contains("404") || title.contains("500") || title.contains("Error"))) {
            ServiceActivity.showErrorPage(this.activity, view);
        }
    }
}
