/*
 * Relays page start and finish events to the owning BaseWebActivity, refuses any page whose
 * certificate check fails, and passes mailto: and tel: links to the system instead of loading them
 * in the WebView.
 */
package com.icbc.sd.estate.base;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.icbc.sd.estate.utils.LogUtils;

class BaseWebViewClient extends WebViewClient {

	final BaseWebActivity activity;

	BaseWebViewClient(BaseWebActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		LogUtils.log(url + "  started");
		activity.onActivityPageStarted(view, url);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		LogUtils.log(url + "  finished");
		activity.onActivityPageFinished(view, url);
	}

	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
		// 拒绝无效证书
		handler.cancel();
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// 跳转电话
		if (url.startsWith("mailto:") || url.startsWith("tel:")) {
			// The system opens the link through ACTION_VIEW. Returning true tells the WebView the
			// URL is handled, so it does not try to load the scheme itself; all other URLs get the
			// default behaviour.
			view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			return true;
		}
		return super.shouldOverrideUrlLoading(view, url);
	}
}
