/*
 * Shows the terms-of-service and privacy pages in two JavaScript-enabled WebViews, with check,
 * close, exit and switch-login buttons that all go to one ServiceClickListener. Page addresses use
 * Ext_URL when the SDK params hold both Ext_URL and Ext_Channel and the value starts with "http";
 * otherwise they use the SDK main URL. The static helpers take the activity as a parameter, so
 * code outside the instance can hide or replace pages and set or clear its error flag.
 */
package com.solnomex.account;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

import com.ml.utils.HWSdkUtils;
import com.solnomex.u8sdk.manlingsdk.util.ResourceHelper;
import com.melredor.sdk.MLSDK;
import com.melredor.sdk.MLSDKParams;

public class ServiceActivity extends MLbaseActivity {
	Button serviceButton;
	Button privacyButton;
	Button closeButton;
	Button exitButton;
	Button switchLoginButton;
	SharedPreferences preferences;
	WebView contentWebView;
	private WebView privacyWebView;
	boolean privacyAgreed;
	boolean pageFinished;
	boolean serviceAgreed;
	/**
	 * Set by showErrorPage and reset by clearError.
	 */
	boolean error;
	/**
	 * Null when the starting intent has no "from" extra.
	 */
	String from;
	/**
	 * Returns null unless both Ext_URL and Ext_Channel are present, even though only Ext_URL is
	 * returned.
	 */
	private static String getExtUrl() {
		MLSDKParams sdkParams = MLSDK.getInstance().getSDKParams();
		if (sdkParams != null && sdkParams.contains("Ext_URL") && sdkParams.contains("Ext_Channel")) {
			return sdkParams.getString("Ext_URL");
		}
		return null;
	}

	// 隐藏网页并显示404页面
	static void showErrorPage(ServiceActivity activity, WebView view) {
		// The view is left invisible after the placeholder page loads, and the error flag records
		// that state for other code.
		view.setVisibility(View.INVISIBLE);
		view.loadDataWithBaseURL("",
				"<!DOCTYPE html>\n<html>\n<head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\">\n</head>\n<body id=\"main\">\n        <div id=\"result\" style=\"width:160px;  margin-left: auto; margin-right: auto; padding-top: 200px; padding-bottom: 200px;\">404</div>\n        <div style=\"padding-top: 800px; padding-bottom: 800px;\"></div>\n</body>\n</html>",
				"text/html", "UTF-8", "");
		activity.error = true;
	}

	// 用外部浏览器打开链接，失败时通知网页
	static void handleExternalUrl(ServiceActivity activity, String url) {
		try {
			Intent intent = new Intent("android.intent.action.VIEW");
			intent.setData(Uri.parse(url));
			activity.startActivity(intent);
		} catch (Exception e) {
			// Backslashes are escaped before quotes so the backslashes added for quotes are not
			// doubled; for example a"b becomes a\"b inside the JavaScript string, and a null url
			// is passed as the text null.
			String escapedUrl = url == null ? null : url.replace("\\", "\\\\").replace("\"", "\\\"");
			// The failure is always reported to the service page, whichever view the link came
			// from.
			activity.contentWebView.loadUrl("javascript:webViewErr(\"" + escapedUrl + "\")");
		}
	}

	// 重新加载时先隐藏网页，页面加载完后由ShowWebViewRunnable显示
	static void showLoading(ServiceActivity activity, WebView view) {
		view.setVisibility(View.INVISIBLE);
	}

	/**
	 * Resets the error flag and always returns false.
	 */
	static boolean clearError(ServiceActivity activity) {
		activity.error = false;
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e("ServiceActivity", "onCreate");
		try {
			this.setContentView(ResourceHelper.getIdentifier(this, "R.layout.hw_service"));
		} catch (Exception e) {
		}
		switchLoginButton = (Button) findViewById(ResourceHelper.getIdentifier(this, "R.id.hw_ml_notice_switchlogin"));
		closeButton = (Button) findViewById(ResourceHelper.getIdentifier(this, "R.id.hw_service_close"));
		exitButton = (Button) findViewById(ResourceHelper.getIdentifier(this, "R.id.hw_ml_notice_exit"));
		contentWebView = (WebView) findViewById(ResourceHelper.getIdentifier(this, "R.id.t_service_content2"));
		privacyWebView = (WebView) findViewById(ResourceHelper.getIdentifier(this, "R.id.service_privacy_content"));
		serviceButton = (Button) findViewById(ResourceHelper.getIdentifier(this, "R.id.t_button_service"));
		privacyButton = (Button) findViewById(ResourceHelper.getIdentifier(this, "R.id.t_button_privacy"));
		preferences = getSharedPreferences("AccountMsg", Context.MODE_PRIVATE);
		// Like the login screen, both agreement flags start false each time this screen opens.
		preferences.edit().putBoolean("isHwServiceFlag", false).commit();
		preferences.edit().putBoolean("isHwprivacyFlag", false).commit();
		// Both check buttons start in the unchecked picture.
		serviceButton.setBackgroundResource(ResourceHelper.getIdentifier(this, "R.drawable.hw_yy_bind_check_nor"));
		privacyButton.setBackgroundResource(ResourceHelper.getIdentifier(this, "R.drawable.hw_yy_bind_check_nor"));
		Intent intent;
		if ((intent = getIntent()) != null) {
			from = intent.getStringExtra("from");
		} else {
			from = "";
		}
		closeButton.setOnClickListener(clickListener);
		switchLoginButton.setOnClickListener(clickListener);
		exitButton.setOnClickListener(clickListener);
		serviceButton.setOnClickListener(clickListener);
		privacyButton.setOnClickListener(clickListener);
		WebSettings websettings = contentWebView.getSettings();
		websettings.setJavaScriptEnabled(true);
		websettings.setDomStorageEnabled(true);
		// Both views use a ServiceWebViewClient, but each has its own chrome client:
		// ServiceWebChromeClient here and PrivacyWebChromeClient for the privacy view.
		contentWebView.setWebViewClient(new ServiceWebViewClient(this));
		contentWebView.setWebChromeClient(new ServiceWebChromeClient(this));
		String service_url;
		String privacy_url;
		// With Ext_URL E and channel C, the terms page is E/v3/uc/agreement?channelId=C&bar=0 and
		// the privacy page is E/v3/uc/privacy?channelId=C&bar=0.
		if (getExtUrl() != null && getExtUrl().startsWith("http")) {
			String extUrl = getExtUrl();
			service_url = extUrl + "/v3/uc/agreement?channelId=" + HWSdkUtils.getCurrChannel() + "&bar=0";
			privacy_url = extUrl + "/v3/uc/privacy?channelId=" + HWSdkUtils.getCurrChannel() + "&bar=0";
		} else {
			service_url = MLSDK.getInstance().getMainURL() + "/v3/uc/agreement?channelId=" + HWSdkUtils.getCurrChannel() + "&bar=0";
			privacy_url = MLSDK.getInstance().getMainURL() + "/v3/uc/privacy?channelId=" + HWSdkUtils.getCurrChannel() + "&bar=0";
		}
		if (service_url != null && !service_url.equals("")) {
			contentWebView.loadUrl(service_url);
		}

		WebSettings privacyWebSettings = privacyWebView.getSettings();
		privacyWebSettings.setJavaScriptEnabled(true);
		privacyWebSettings.setDomStorageEnabled(true);
		privacyWebView.setWebViewClient(new ServiceWebViewClient(this));
		privacyWebView.setWebChromeClient(new PrivacyWebChromeClient(this));
		if (privacy_url != null && !privacy_url.equals("")) {
			privacyWebView.loadUrl(privacy_url);
		}

	}
	/**
	 * Built when the activity object is created, so it exists by the time onCreate attaches it to
	 * the buttons.
	 */
	private View.OnClickListener clickListener = new ServiceClickListener(this);
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// BACK is consumed, so this screen is left only through its buttons.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
