/*
 * Web view client for the cashier activity: it hides a view when a page finishes and sends mailto:
 * and tel: links to the system. On a load error it saves the failing URL, blanks the page and
 * opens ErrorWebViewActivity for a result. The activity's onActivityResult then uses that result
 * to retry or close.
 */
package com.icbc.sd.estate.web;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.icbc.sd.estate.R;
import com.icbc.sd.estate.menu.ErrorWebViewActivity;
import com.icbc.sd.estate.utils.LogUtils;

class ActivityWebViewClient extends WebViewClient {

	final ICBCSDB2CWebActivity activity;

	ActivityWebViewClient(ICBCSDB2CWebActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		LogUtils.log(url + "  finished");
		// Runs for every finished page, including the about:blank page loaded after an error.
		activity.aQuery.id(R.id.de).gone();
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		LogUtils.log(url + "  started");
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

		
		LogUtils.log(failingUrl + "  errored");
		// Saved before blanking so that onActivityResult can reload it when the error screen
		// returns 8980.
		activity.failedUrl = failingUrl;
		activity.mWebView.loadUrl("about:blank");
		
		Intent intent = new Intent(activity.thisActivity,ErrorWebViewActivity.class);
		// Request code 8979 must match the check in onActivityResult, where a result of 8981
		// finishes the activity instead of retrying.
		activity.startActivityForResult(intent, 8979);
		// Zero animations make the error screen appear with no transition.
		activity.overridePendingTransition(0, 0);
	}

	@Override
	public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
	}

	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
		// 拒绝无效证书
		handler.cancel();
		return;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		LogUtils.log("url b2c : " + url);
		// 跳转电话
		if (url.startsWith("mailto:") || url.startsWith("tel:")) {
			// ACTION_VIEW lets the system choose an app for the link, and returning true keeps the
			// web view from loading it.
			view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			return true;// 当return false webview会尝试重新再次加载
		}
		return super.shouldOverrideUrlLoading(view, url);
	}

}
