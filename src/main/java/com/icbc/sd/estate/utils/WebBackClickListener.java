/*
 * Steps back through the web dialog's page history, and dismisses the dialog held in DialogUtils
 * only when there is no earlier page.
 */
package com.icbc.sd.estate.utils;

import android.view.View;
import android.webkit.WebView;

final class WebBackClickListener implements View.OnClickListener {
	final WebView webView;

	WebBackClickListener(final WebView webView) {
		this.webView = webView;
	}

	@Override
	public void onClick(final View v) {
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			DialogUtils.currentDialog.dismiss();
		}
	}
}
