/*
 * Hosts a WebView page under a title bar and turns page events, button clicks and messages from
 * the JavaScript bridge into native actions. onCreate sets the layout and wires the click
 * handlers. initView finds the WebView, installs BaseWebViewClient so that page start and finish
 * toggle R.id.de, and exposes NativeWebViewCommonProxy to the page. messageHandle then applies the
 * messages that reach it through handler. The protected flags and right-button fields are only
 * read later, and onRestart and onDestroy tolerate a WebView that initView has not created.
 */
package com.icbc.sd.estate.base;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.icbc.sd.estate.R;
import com.icbc.sd.estate.beans.PageControl;
import com.icbc.sd.estate.beans.ShareBean;
import com.icbc.sd.estate.utils.DialogUtils;
import com.icbc.sd.estate.utils.LogUtils;
import com.icbc.sd.estate.utils.PageNavigator;
import com.icbc.sd.estate.utils.SoftInputAdjuster;
import com.icbc.sd.estate.utils.StringUtils;
import com.icbc.sd.estate.view.ShareDialog;
import com.icbc.sd.estate.web.ICBCSDWebChromeClient;
import com.icbc.sd.estate.web.NativeShareTextAndImageOnclickListener;
import com.icbc.sd.estate.web.NativeShareTextAndUrlOnclickListener;
import com.icbc.sd.estate.web.NativeShareTextOnclickListener;
import com.icbc.sd.estate.web.NativeWebViewCommonProxy;

import java.util.HashMap;
import java.util.Map.Entry;

/**
 * 通用Webview基类: 标题栏、页面加载、js交互消息处理
 */
public class BaseWebActivity extends BaseActivity implements View.OnClickListener {

	public WebView mWebView;

	// 北斗宝贝卡页面
	protected boolean isForBeidou = false;
	// 商业街页面
	protected boolean isShopStreet = false;
	// 是否显示分享按钮
	protected boolean needShareBtn = false;
	// 返回本页面时是否刷新
	protected boolean refreshable = false;
	// 返回键是否由本地处理(直接关闭页面)
	protected boolean needNative = false;

	// 右侧按钮附带的参数
	protected String attachStr;
	// 右侧按钮跳转的页面
	protected String clazz;
	protected HashMap<String, String> rightParams;

	protected PageControl pageControl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bn);
		SoftInputAdjuster.attach(thisActivity);

		aQuery.id(R.id.f).clicked(this);
		// needShareBtn is read right after super.onCreate, so a subclass must set it earlier, for
		// instance in a field initializer; setting it later does not make R.id.u appear.
		if (needShareBtn) {
			// When the intent has no "share_bean" extra, getParcelableExtra returns null, R.id.u
			// stays as laid out and pageControl remains null for doOnClick.
			pageControl = getIntent().getParcelableExtra("share_bean");
			if (pageControl != null) {
				aQuery.id(R.id.u).text("分享").visible().clicked(this);
			}
		}
	}

	public void initView() {
		mWebView = (WebView) findViewById(R.id.ku);

		mWebView.setWebViewClient(new BaseWebViewClient(this));
		mWebView.setWebChromeClient(new ICBCSDWebChromeClient());
		// The proxy is given handler, the path by which messageHandle receives the bridge's
		// messages, and the page reaches the proxy under the name "nativeProxy".
		mWebView.addJavascriptInterface(new NativeWebViewCommonProxy(this, handler, mWebView), "nativeProxy");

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
		// getDir creates the private "geodatabase" directory if needed, and geolocation
		// permissions are stored there.
		setting.setGeolocationDatabasePath(this.getDir("geodatabase", MODE_PRIVATE).getPath());

		setting.setAllowFileAccess(true);
		// 1024 * 1024 * 8 = 8,388,608 bytes, an 8 MiB application cache kept in the private
		// "cache" directory set on the next line.
		setting.setAppCacheMaxSize(1024 * 1024 * 8);
		setting.setAppCachePath(this.getDir("cache", MODE_PRIVATE).getPath());
	}

	protected void setTitle(String title) {
		((TextView) this.findViewById(R.id.a)).setText(title);
	}

	/**
	 * BaseWebViewClient calls this when a page starts loading, and onActivityPageFinished hides
	 * R.id.de again; a subclass can override either one to add its own behaviour.
	 */
	protected void onActivityPageStarted(WebView view, String url) {
		aQuery.id(R.id.de).visible();
	}

	protected void onActivityPageFinished(WebView view, String url) {
		aQuery.id(R.id.de).gone();
	}

	@Override
	public void onClick(View v) {
		doOnClick(v);
	}

	/**
	 * For R.id.u the first configured option wins. attachStr opens the recharge page; otherwise
	 * clazz starts that activity with every rightParams entry as a string extra; otherwise
	 * pageControl opens the share dialog; otherwise the page's rightBtnClick() runs. Example: with
	 * both attachStr and clazz set, only the recharge page opens.
	 */
	@Override
	protected void doOnClick(View v) {
		switch (v.getId()) {
		case R.id.f:
			finish();
			break;
		case R.id.u:
			if (StringUtils.isNotBlank(attachStr)) {
				// 北斗宝贝卡消费明细: 充值缴费
				PageNavigator.openRechargePayment(thisActivity, attachStr);
			} else if (StringUtils.isNotBlank(clazz)) {
				Intent intent = new Intent();
				// The package is taken from thisActivity, so clazz must be a fully qualified class
				// name of an activity in this app.
				intent.setClassName(thisActivity, clazz);
				if (rightParams != null) {
					for (Entry<String, String> entry : rightParams.entrySet()) {
						intent.putExtra(entry.getKey(), entry.getValue());
					}
				}
				startActivity(intent);
			} else if (pageControl != null) {
				new ShareDialog(thisActivity, pageControl).showDialog();
			} else {
				mWebView.loadUrl("javascript:rightBtnClick()");
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// The page reloads only when refreshable is set and initView has already created the
		// WebView.
		if (refreshable && mWebView != null) {
			mWebView.reload();
		}
	}

	@Override
	protected void onDestroy() {
		if (mWebView != null) {
			// Loading is stopped before destroy so that no request continues into the released
			// view, and both happen before super.onDestroy.
			mWebView.stopLoading();
			mWebView.destroy();
		}
		super.onDestroy();
	}

	/**
	 * 处理NativeWebViewCommonProxy发来的消息
	 */
	@Override
	protected void messageHandle(Message msg) {
		switch (msg.what) {
		case 13826: // 显示返回按钮
			aQuery.id(R.id.f).visible();
			break;
		case 13827: // 隐藏返回按钮
			aQuery.id(R.id.f).gone();
			break;
		case 13833: // 分享
			// A PageControl goes straight to ShareDialog. A ShareBean picks its listener from the
			// filled fields: a non-blank redirect means text with a link, otherwise a non-blank
			// image means text with an image, otherwise text only. Other obj types are ignored.
			// The link listener takes the title before the text, and the image listener takes the
			// text first.
			if (msg.obj instanceof PageControl) {
				new ShareDialog(thisActivity, (PageControl) msg.obj).showDialog();
			} else if (msg.obj instanceof ShareBean) {
				ShareBean bean = (ShareBean) msg.obj;
				if (StringUtils.isNotBlank(bean.getRedirect())) {
					DialogUtils.showShareDialog(thisActivity, bean.getCustom(), new NativeShareTextAndUrlOnclickListener(
							bean.getTitle(), bean.getText(), bean.getImage(), bean.getRedirect())).show();
				} else if (StringUtils.isNotBlank(bean.getImage())) {
					DialogUtils.showShareDialog(thisActivity, bean.getCustom(), new NativeShareTextAndImageOnclickListener(
							bean.getText(), bean.getTitle(), bean.getImage())).show();
				} else {
					DialogUtils.showShareDialog(thisActivity, bean.getCustom(),
							new NativeShareTextOnclickListener(bean.getText())).show();
				}
			}
			break;
		case 13840: // 拨打电话
			try {
				// ACTION_DIAL only opens the dialer with the number filled in. msg.obj is appended
				// as it is, so a null obj gives "tel:null". A failure such as there being no
				// dialer app is logged instead of ending the activity.
				startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + msg.obj)));
			} catch (Exception e) {
				LogUtils.log(e);
			}
			break;
		case 13842: // 编辑
			// Only the text of R.id.u changes here, so a click still runs the R.id.u branch of
			// doOnClick.
			aQuery.id(R.id.u).text("编辑").visible().clicked(this);
			break;
		case 13843: // 完成
			aQuery.id(R.id.u).text("完成").visible().clicked(this);
			break;
		case 13844: // 隐藏编辑按钮
			aQuery.id(R.id.u).gone();
			break;
		case 13846: // 显示加载框
			aQuery.id(R.id.de).visible();
			break;
		case 13847: // 隐藏加载框
			aQuery.id(R.id.de).gone();
			break;
		default:
			break;
		}
	}
}
