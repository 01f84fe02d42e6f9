/*
 * Reloads the web dialog from the URL stored as the WebView's tag and makes the WebView visible
 * again.
 */
package com.icbc.sd.estate.utils;

import android.view.View;
import android.webkit.WebView;

final class ReloadClickListener implements View.OnClickListener {

	final WebView webView;

	ReloadClickListener(final WebView webView) {
		this.webView = webView;
	}

	@Override
	public void onClick(final View v) {
		webView.loadUrl((String) webView.getTag());
		webView.setVisibility(View.VISIBLE);
	}
}
