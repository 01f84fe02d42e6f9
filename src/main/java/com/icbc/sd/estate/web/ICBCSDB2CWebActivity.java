/*
 * Cashier screen that loads a payment URL from the launching intent into a JavaScript-enabled web
 * view, with ActivityWebViewClient handling page events. onCreate runs initListener, initDatas and
 * initView before the load, because the load needs the mWebView that initView creates. The goods
 * extra decides whether leaving opens the orders list or simply finishes. An error screen started
 * by the client reports back through onActivityResult to reload failedUrl or close.
 */
package com.icbc.sd.estate.web;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.icbc.sd.estate.R;
import com.icbc.sd.estate.base.BaseActivity;
import com.icbc.sd.estate.constants.Constants;
import com.icbc.sd.estate.constants.Constants.ModeType;
import com.icbc.sd.estate.utils.LogUtils;
import com.icbc.sd.estate.utils.PageNavigator;
import com.icbc.sd.estate.utils.SoftInputAdjuster;

/**
 * b2c webview
 */
public class ICBCSDB2CWebActivity extends BaseActivity implements OnClickListener {

	protected WebView mWebView;

	protected Handler handler;

	/**
	 * Set by ActivityWebViewClient on a load error and read when the error screen asks for a
	 * retry.
	 */
	String failedUrl;

	/**
	 * True when the intent carried goods=true; in that case closing goes to the orders page
	 * instead of finishing.
	 */
	private boolean goOrder = false;
	@Override
	protected void doOnClick(View v) {
		switch (v.getId()) {
		case R.id.f:
			if (goOrder) {
				PageNavigator.openMyOrders(this, "99", "订单");
			} else {
				finish();
			}
			break;
		}
	}

	public void initDatas() {
		Intent intent = getIntent();
		goOrder = intent.getBooleanExtra("goods", false);
	}

	public void initListener() {
		// Gives R.id.f the text 关闭 and routes its clicks through onClick to doOnClick.
		aQuery.id(R.id.f).clicked(this).text("关闭");
	}

	public void initView() {
		mWebView = (WebView) findViewById(R.id.ku);

		mWebView.setWebViewClient(new ActivityWebViewClient(this));

		WebSettings setting = mWebView.getSettings();
		setting.setJavaScriptEnabled(true);
		setting.setJavaScriptCanOpenWindowsAutomatically(true);
		setting.setSavePassword(false);
		setting.setSaveFormData(false); // 防止将表单内容保存在文件系统地缓存中。
		setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		setting.setAppCacheEnabled(true);
		setting.setDatabaseEnabled(true);
		setting.setDomStorageEnabled(true);

		// 启用地理定位
		setting.setGeolocationEnabled(true);
		// 设置定位的数据库路径
		setting.setGeolocationDatabasePath(this.getDir("geodatabase", MODE_PRIVATE).getPath());

		// 应用web页面可以访问url所指向的文件
		setting.setAllowFileAccess(true);

		// 1024 * 1024 * 8 = 8,388,608 bytes of app cache.
		setting.setAppCacheMaxSize(1024 * 1024 * 8);
		String appCachePath = this.getDir("cache", MODE_PRIVATE).getPath();
		setting.setAppCachePath(appCachePath);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both codes are paired with request 8979 from the web view client: 8980 retries
		// failedUrl, 8981 closes, and any other result leaves the blank page showing.
		if (requestCode == 8979 && resultCode == 8980) {
			mWebView.loadUrl(failedUrl);
		}else if (requestCode == 8979 && resultCode == 8981) {
			finish();
		}
		
	}

	@Override
	public void onClick(View v) {
		doOnClick(v);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.bn);
		SoftInputAdjuster.attach(thisActivity);

		initListener();
		initDatas();
		initView();
		setTitle("收银台");
		// The url extra is logged and loaded exactly as given.
		String url = getIntent().getStringExtra("url");
		LogUtils.log("pay : " + url);
		mWebView.loadUrl(url);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Test mode only: the first volume-down press, not its key repeats, alerts the page's HTML
		// through jQuery, so the page must provide jQuery.
		if (Constants.mode == ModeType.Test) {
			if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN && event.getRepeatCount() == 0) {
				mWebView.loadUrl("javascript:alert(jQuery('html').html())");
				return true;
			}
		}

		// Back either opens the orders list or finishes; every path except the test-mode volume
		// key returns false.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (goOrder) {
				PageNavigator.openMyOrders(this, "99", "订单");
				return false;
			} else {
				finish();
			}
		}
		return false;
	}

	/**
	 * Overloads rather than overrides Activity.setTitle, writing the text into the TextView R.id.a
	 * instead of the window title.
	 */
	protected void setTitle(String title) {
		((TextView) this.findViewById(R.id.a)).setText(title);
	}

}
