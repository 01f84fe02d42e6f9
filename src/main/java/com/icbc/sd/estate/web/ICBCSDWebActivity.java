/*
 * General-purpose web screen configured entirely from intent extras, whose flags choose a close
 * button, page-title renaming, a hidden title bar, native back handling and Baidu location.
 * onCreate reads layout flags before the base class builds the screen, then runs initParams,
 * initView and initToStart in that order. A URL that needs a session waits for a token refresh and
 * is loaded when a ProgressEvent with progress 1 arrives. Location fixes come in through
 * ActivityLocationListener and are pushed to matching pages. onDestroy stops location and can
 * reopen the main screen.
 */
package com.icbc.sd.estate.web;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.icbc.sd.estate.R;
import com.icbc.sd.estate.application.UserSession;
import com.icbc.sd.estate.base.BaseWebActivity;
import com.icbc.sd.estate.event.ProgressEvent;
import com.icbc.sd.estate.login.LoginActivity;
import com.icbc.sd.estate.main.MainActivity;
import com.icbc.sd.estate.request.AutoLoginRequest;
import com.icbc.sd.estate.utils.LogUtils;
import com.icbc.sd.estate.utils.PageNavigator;
import com.icbc.sd.estate.utils.StringUtils;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 通用Webview
 */
public class ICBCSDWebActivity extends BaseWebActivity  {

	// 是否有关闭按钮
	private boolean closable = false;
	private boolean renamable = false;
	private boolean notitlable = false;
	// 是否需要启动本地定位
	private boolean locateable = false;

	// 是否回调
	private boolean needCallBack = false;

	/**
	 * Set when the URL needs a session id that is not there yet; onEventMainThread clears it and
	 * loads the page.
	 */
	private boolean delayToWaitSessionId = false;


	/**
	 * Holds the url extra, which must be non-null because initToStart calls contains on it.
	 */
	private String originUrl;

	/**
	 * Comes from the coor_type extra; a blank value falls back to bd09ll in initLocationManager.
	 */
	private String coorType;

	/**
	 * Stays null unless the locate extra is true, which is why stopLocate checks it.
	 */
	private LocationClient mLocationClient = null;

	/**
	 * Writes the beidou, shop, share and refresh extras into fields inherited from
	 * BaseWebActivity.
	 */
	private void beforelLayoutParams() {
		Intent intent = getIntent();
		isForBeidou = intent.getBooleanExtra("beidou", false);
		isShopStreet = intent.getBooleanExtra("shop", false);
		needShareBtn = intent.getBooleanExtra("share", false);
		refreshable = intent.getBooleanExtra("refresh", false);
	}

	private void initLocationManager() {
		mLocationClient = new LocationClient(getApplicationContext()); // 声明LocationClient类
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setAddrType("all");
		option.setScanSpan(500);
		option.disableCache(false);
		option.setPriority(2); // 设置定位优先级
		// initParams assigns coorType before calling this method, so the extra is honored here; a
		// blank or missing value yields bd09ll.
		option.setCoorType(StringUtils.isBlank(coorType) ? "bd09ll" : coorType);
		mLocationClient.setLocOption(option);
		// The listener writes each fix back into location and pushes it to the page.
		mLocationClient.registerLocationListener(new ActivityLocationListener(this)); // 注册监听函数
	}

	@Override
	protected void doOnClick(View v) {
		switch (v.getId()) {
		case R.id.f:
			// Follows the same order as onKeyDown: closable finishes at once, non-native mode
			// walks back the web history before finishing, and native mode defers to the base
			// class.
			if (closable) {
				finish();
			} else if (!needNative) {
				if (mWebView.canGoBack()) {
					mWebView.goBack();
				} else {
					finish();
				}
			} else {
				super.doOnClick(v);
			}
			break;
		default:
			super.doOnClick(v);
			break;
		}
	}

	public void initParams() {
		Intent intent = getIntent();
		closable = intent.getBooleanExtra("close", false);
		renamable = intent.getBooleanExtra("rename", false);
		needNative = intent.getBooleanExtra("native", false);
		notitlable = intent.getBooleanExtra("notitle", false);
		locateable = intent.getBooleanExtra("locate", false);
		originUrl = intent.getStringExtra("url");
		coorType = intent.getStringExtra("coor_type");
		attachStr = intent.getStringExtra("attachStr");
		String title = intent.getStringExtra("title");
		if (StringUtils.isNotBlank(title)) {
			setTitle(title);
		}
		String rightBtn = intent.getStringExtra("right");
		if (StringUtils.isNotBlank(rightBtn)) {
			// A non-blank right extra shows R.id.u with that text and routes its clicks here.
			aQuery.id(R.id.u).text(rightBtn).visible().clicked(this);
		}
		String clzz = intent.getStringExtra("clazz");
		if (StringUtils.isNotBlank(clzz)) {
			clazz = clzz;
		}
		String subId = intent.getStringExtra("right_param_subId");
		String subName = intent.getStringExtra("right_param_subName");

		// Always built, even when both values are null.
		rightParams = new HashMap<String, String>();
		rightParams.put("subId", subId);
		rightParams.put("subName", subName);

		if (closable) {
			aQuery.id(R.id.f).text("关闭");
		}
		if (notitlable) {
			aQuery.id(R.id.kr).gone();
		}
		// Location starts here only when requested, and initLocationManager must create the client
		// first so that start is not called on null.
		if (locateable) {
			initLocationManager();
			mLocationClient.start();
		}
	}

	public void initToStart() {
		// Only session-bearing URLs are gated. Login type -1 sends the user to LoginActivity
		// without loading, and a blank session id starts a token refresh and defers the load.
		if (originUrl.contains("dse_sessionId")) {
			if ("-1".equals(UserSession.getInstance().getLoginType())) {
				LogUtils.logWithTag("SESSION", "found login type is '-1' ,login failed ,jump to login activity");
				PageNavigator.startPageFromActivity(thisActivity, LoginActivity.class);
				return;
			}
			if (StringUtils.isBlank(UserSession.getInstance().getDseSessionId())) {
				LogUtils.logWithTag("SESSION", "no session now , wait or a new request ?");
				// onEventMainThread loads originUrl once a ProgressEvent with progress 1 arrives.
				delayToWaitSessionId = true;
				new AutoLoginRequest(getApplicationContext()).startTokenUpdate();
				return;
			}
		}
		LogUtils.log("start to request --> url : " + originUrl);
		mWebView.loadUrl(originUrl);
	}

	/**
	 * Last fix from ActivityLocationListener, which stays null until the first one arrives.
	 */
	BDLocation location = null;

	@Override
	protected void onActivityPageFinished(WebView view, String url) {
		super.onActivityPageFinished(view, url);
		// With renaming on, a page titled about:blank shows 网络异常, and any other title is copied as
		// is.
		if (renamable && "about:blank".equals(view.getTitle())) {
			setTitle("网络异常");
		} else if (renamable) {
			setTitle(view.getTitle());
		}
		
		if (location != null && (url.indexOf("/bdssc/amap/mIndex.jsp") > 0 || url.indexOf("/bdssc/mIndex.jsp") > 0)) {
			try {
				JSONObject json = new JSONObject();
				json.put("latitude", location.getLatitude());
				json.put("longitude", location.getLongitude());
				if (Build.VERSION.SDK_INT > 19) {
					mWebView.evaluateJavascript(String.format("setTimeout('currentPosition(%s,%s)',3000);", location.getLatitude(), location.getLongitude()), null);
				}
			} catch (Exception e) {
				LogUtils.log(e);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// must run before super.onCreate, which reads these flags
		beforelLayoutParams();

		super.onCreate(savedInstanceState);

		initParams();
		initView();
		initToStart();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		stopLocate();
		Intent intent = getIntent();
		// The intent is checked for null before the gotomain extra is read; when that extra is
		// true, MainActivity opens with a fade as this screen is destroyed.
		if (intent!= null && intent.getBooleanExtra("gotomain", false)) {
			startActivity(new Intent(this, MainActivity.class));
			this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}
	}

	public void onEventMainThread(ProgressEvent event) {
		// Progress 1 loads the deferred URL once, and progress 3 runs the page's jscallback once
		// per setNeedCallBack(true); other values are ignored.
		if (event.progress == 1) {
			if (delayToWaitSessionId) {
				delayToWaitSessionId = false;
				mWebView.loadUrl(originUrl);
			}
		} else
		// 请求成功后回调页面
		if (event.progress == 3) {
			if (needCallBack) {
				// Reset first so that a later event with progress 3 does not call jscallback
				// again.
				needCallBack = false;
				mWebView.loadUrl("javascript:jscallback()");
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// closable consumes the key, while the non-native branch navigates and then still
			// reaches the super call at the end.
			if (closable) {
				finish();
				return true;
			} else if (!needNative) {
				if (mWebView.canGoBack()) {
					mWebView.goBack();
				} else {
					finish();
				}
			} else {
				return super.onKeyDown(keyCode, event);
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * The argument is unboxed on assignment, so null throws NullPointerException.
	 */
	public void setNeedCallBack(Boolean callBack) {
		needCallBack = callBack;
	}

	public void stopLocate() {
		try {
			// Null when location was never started.
			if (mLocationClient != null)
				mLocationClient.stop();
		} catch (Exception e) {
			LogUtils.log(e);
		}
	}

}
