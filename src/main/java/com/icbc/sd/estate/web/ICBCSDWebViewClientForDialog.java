/*
 * Web view client for a page shown inside a DialogPlus dialog. It shows R.id.of while a page
 * loads, hides it when loading ends, and copies the page title into R.id.oe. Load errors become a
 * hidden blank page, and mailto: and tel: links are handed to the system.
 */
package com.icbc.sd.estate.web;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.icbc.sd.estate.R;
import com.icbc.sd.estate.utils.LogUtils;
import com.orhanobut.dialogplus.DialogPlus;

public class ICBCSDWebViewClientForDialog extends WebViewClient {

	private DialogPlus dialog;
	
	private TextView title;
	
	public ICBCSDWebViewClientForDialog(DialogPlus dialog){
		this.dialog = dialog;
		// Looked up once, so the dialog's content must already contain R.id.oe when this client is
		// built.
		title = (TextView)dialog.findViewById(R.id.oe);
	}
	

	@Override
	public void onPageFinished(WebView view, String url) {
		// Also runs for the about:blank page loaded after an error, whose title then replaces the
		// previous one.
		title.setText(view.getTitle());
		dialog.findViewById(R.id.of).setVisibility(View.GONE);
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		dialog.findViewById(R.id.of).setVisibility(View.VISIBLE);
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		view.setVisibility(View.GONE);
		// The failing URL is kept in the view's tag so it can be read back with getTag(), and the
		// view stays hidden until other code shows it again.
		view.setTag(failingUrl); 
		
		view.loadUrl("about:blank");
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

		// 跳转电话
		if (url.startsWith("mailto:") || url.startsWith("tel:")) {
			view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			return true;// 当return false webview会尝试重新再次加载
		}
		// Only URLs that are not handed to the system reach this log.
		LogUtils.log("load " + url);

		return super.shouldOverrideUrlLoading(view, url);
	}

}
