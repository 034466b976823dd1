package com.solnomex.account;

/**
 * Chrome client of the privacy page (privacyWebView), with the same error-title rule as the agreement page.
 */
final class PrivacyWebChromeClient extends ServiceWebChromeClient {

    PrivacyWebChromeClient(ServiceActivity parent) {
        super(parent);
    }
}
