/*
 * Loads one address from the launching intent into a WebView, with JavaScript and DOM storage on,
 * and keeps page navigation and the Back key inside that view.
 */
package com.melredor;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.solnomex.u8sdk.manlingsdk.util.ResourceHelper;

/**
 * Shows the pay page whose address comes in the intent extra "url". Links open inside the page.
 */
public class NetActivity extends Activity {

	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Layout and view ids are looked up by name at run time, so renaming either resource
		// breaks this screen without a compile error.
		setContentView(ResourceHelper.getIdentifier(this, "R.layout.activity_net"));
		webView = (WebView) findViewById(ResourceHelper.getIdentifier(this, "R.id.net_webview"));
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		String url = getIntent().getStringExtra("url");
		// A missing extra leaves the page blank instead of failing.
		if (url != null) {
			webView.loadUrl(url);
		}
	}

	@Override
	public void onBackPressed() {
		// Back first walks the page history; only the first page closes the activity.
		if (webView != null && webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}
}
