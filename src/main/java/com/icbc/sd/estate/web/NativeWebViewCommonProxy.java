/*
 * Exposes native app functions to page scripts running in the WebView, through the methods marked
 * @JavascriptInterface. Calls arrive as plain strings, often JSON text. Methods turn them into
 * Intent extras that start other screens, into session or config values returned straight to the
 * script, or into Message codes sent to the shared Handler so the hosting screen acts on them on
 * its own looper. Shared state is the host activity, handler and WebView from the constructor,
 * plus static fields in Constants and the UserSession singleton, which several methods both read
 * and write. Callbacks into the page go through WebView.post so that loadUrl runs on the UI
 * thread.
 */
package com.icbc.sd.estate.web;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.icbc.sd.estate.HtmlCodeViewActivity;
import com.icbc.sd.estate.R;
import com.icbc.sd.estate.event.ClearCacheEvent;
import com.icbc.sd.estate.event.NickNameChangedEvent;
import com.icbc.sd.estate.event.RefreshEvent;
import com.icbc.sd.estate.event.ResetEvent;
import com.icbc.sd.estate.application.UserSession;
import com.icbc.sd.estate.base.BaseActivity;
import com.icbc.sd.estate.beans.PageControl;
import com.icbc.sd.estate.beans.PageEntry;
import com.icbc.sd.estate.beans.ShareBean;
import com.icbc.sd.estate.constants.Constants;
import com.icbc.sd.estate.constants.Constants.ModeType;
import com.icbc.sd.estate.crypto.Base64Util;
import com.icbc.sd.estate.location.LocationAndSelectCityActivity;
import com.icbc.sd.estate.login.LoginActivity;
import com.icbc.sd.estate.main.MainActivity;
import com.icbc.sd.estate.menu.ArticlePresentActivity;
import com.icbc.sd.estate.menu.PoiShowMapActivity;
import com.icbc.sd.estate.menu.UserActActivity;
import com.icbc.sd.estate.menu.UserPostActivity;
import com.icbc.sd.estate.menu.UserRepairActivity;
import com.icbc.sd.estate.photos.PhotoGalleyActivity;
import com.icbc.sd.estate.request.AutoLoginRequest;
import com.icbc.sd.estate.utils.AppUtils;
import com.icbc.sd.estate.utils.DialogUtils;
import com.icbc.sd.estate.utils.LogUtils;
import com.icbc.sd.estate.utils.MessageUtils;
import com.icbc.sd.estate.utils.PageNavigator;
import com.icbc.sd.estate.utils.SharedPreferencesUtil;
import com.icbc.sd.estate.utils.StringUtils;

import de.greenrobot.event.EventBus;

import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * * native和web前端的js交互， 这里注入的方法都是供前端使用的， 前端会调用这些方法。
 * 
 */
public class NativeWebViewCommonProxy {

	/**
	 * Host activity. It starts other screens, finishes itself, changes orientation and serves as
	 * the context for preferences and dialogs.
	 */
	private BaseActivity context;
	
	/**
	 * Receives message codes such as 13840 with a phone number or 13833 with a share payload.
	 * Sending through it moves the work from the JavaScript bridge thread onto the handler's own
	 * looper.
	 */
	private Handler handler;
	
	/**
	 * WebView that runs the page. getSession and showWebDialog post Runnables to it so their work
	 * runs on the UI thread.
	 */
	private WebView mWebView;
	
	/**
	 * No argument is checked for null. The handler and the WebView are dereferenced directly by
	 * later bridge calls.
	 */
	public NativeWebViewCommonProxy(BaseActivity context,Handler handler,WebView webView) {
		this.context = context;
		this.handler = handler;
		this.mWebView = webView;
	}
	
	/**
	 * Adds share extras to the intent only when share is exactly "0"; any other value, including
	 * an empty one, leaves the intent untouched. Builds a PageControl whose first row holds share
	 * targets in the order given by the digits of share_order, and whose second row holds link and
	 * report actions.
	 */
	private void parseShareParams(JSONObject json, String share, Intent intent) {
		if ("0".equals(share)) { // 显示分享
			intent.putExtra("share", true);
			String report = json.optString("report");
			String shareUrl = json.optString("share_url");
			// Without share_order, all six targets are listed in their default order.
			String order = json.optString("share_order", "123456");
			ShareBean shareBean = new ShareBean();
			shareBean.setImage("https://www.estate.example/portal/ehomeApp/appDown/ehome.png");
			shareBean.setText(json.optString("share_text"));
			shareBean.setTitle(json.optString("share_title"));
			shareBean.setRedirect(json.optString("share_url"));
			shareBean.setType(2);
			PageControl pageControl = new PageControl();
			pageControl.url = shareBean.getRedirect();
			pageControl.row1 = new ArrayList<PageEntry>();
			pageControl.row2 = new ArrayList<PageEntry>();
			// Each character selects one target. For example, "31" gives the third target and then
			// the first. Characters outside 1 to 6 are skipped, and a repeated digit adds the same
			// target twice.
			for (int i = 0; i < order.length(); i++) {
				switch (order.charAt(i)) {
				case '1':
					pageControl.row1.add(new PageEntry(R.drawable.acb, "微信好友", "shareUrl", "wechat", shareBean));
					break;
				case '2':
					pageControl.row1.add(new PageEntry(R.drawable.acc, "微信朋友圈", "shareUrl", "wechat_movement", shareBean));
					break;
				case '3':
					pageControl.row1.add(new PageEntry(R.drawable.ac7, "QQ", "shareUrl", "qq", shareBean));
					break;
				case '4':
					pageControl.row1.add(new PageEntry(R.drawable.ac8, "QQ空间", "shareUrl", "qqzone", shareBean));
					break;
				case '5':
					pageControl.row1.add(new PageEntry(R.drawable.ac_, "融e联", "shareUrl", "rongelian", shareBean));
					break;
				case '6':
					pageControl.row1.add(new PageEntry(R.drawable.aca, "融e联朋友圈", "shareUrl", "rongelian_movement", shareBean));
					break;
				default:
					break;
				}
			}
			// Copy-link and open-in-browser entries appear only when share_url is non-blank, since
			// both act on that URL.
			if (StringUtils.isNotBlank(shareUrl)) {
				pageControl.row2.add(new PageEntry(R.drawable.ac5, "复制链接", "copyUrl"));
				pageControl.row2.add(new PageEntry(R.drawable.ac3, "浏览器打开", "browser"));
			}
			// The report entry carries the page's report value as its extra argument.
			if (StringUtils.isNotBlank(report)) {
				pageControl.row2.add(new PageEntry(R.drawable.ac9, "举报", "report", report));
			}
			// The PageControl travels under share_bean, next to the share=true flag set at the
			// start.
			intent.putExtra("share_bean", pageControl);
		}
	}

	@JavascriptInterface
	public void callThisNum(String num) {
		// Forwards the number unchanged as message 13840. No format check is made here.
		LogUtils.log("call this num : " + num);
		Message msg = new Message();
		msg.what = 13840;
		msg.obj = num;
		handler.sendMessage(msg);
	}

	/**
	 * 切换小区信息
	 * @param cmuName
	 * @param cmuId
	 */
	@JavascriptInterface
	public void changeCmu(String cmuName, String cmuId) {
		// The static community fields are set before ResetEvent is posted, so any subscriber that
		// reads Constants while handling it sees the new community.
		Constants.estateName = cmuName;
		Constants.estateId = cmuId;
		EventBus.getDefault().post(new ResetEvent());
		Intent intent = new Intent(context, MainActivity.class);
		context.startActivity(intent);
	}

	/**
	 * 编辑我的帖子信息
	 * @param param
	 */
	@JavascriptInterface
	public void editMyPoster(String param) {
		try {
			// Every field is read with optString, so a missing key becomes an empty string rather
			// than an error. Only text that is not a JSON object is logged, and then no screen
			// opens.
			JSONObject json = new JSONObject(param);
			
			//0、得到传来的参数
			String cmuId = json.optString("cmuId");
			String cmuName = json.optString("cmuName");
			String imgs = json.optString("imgList");
			String shareTag = json.optString("shareTag");
			String shareContent = json.optString("shareContent");
			String refferUrl = json.optString("refferUrl");
			String refferIcon = json.optString("refferIcon");
			String refferTitle = json.optString("refferTitle");
			
			
			// The extras use the same keys as the JSON fields, so the post screen receives the
			// page's values as they are.
			Intent intent = new Intent(context, UserPostActivity.class);
			//1、构造帖子
			//cmuId,cmuName  小区id/名称
			intent.putExtra("cmuId", cmuId);
			intent.putExtra("cmuName", cmuName);
			
			//imgs,shareTag  图片列表/标签
			intent.putExtra("imgList", imgs);
			intent.putExtra("shareTag", shareTag);
			
			//shareContent  内容
			intent.putExtra("shareContent", shareContent);
			
			//refferUrl/Icon/Title 引用对象 URL/图标/名称
			intent.putExtra("refferUrl", refferUrl);
			intent.putExtra("refferIcon", refferIcon);
			intent.putExtra("refferTitle", refferTitle);
			
			context.startActivity(intent);
		} catch (JSONException e) {
			LogUtils.log(e);
		}
	}

	/**
	 * 关闭当前页面
	 */
	@JavascriptInterface
	public void finishPage() {
		LogUtils.log("finishPage");
		// Closes the host activity, and with it the page that made the call.
		context.finish();
	}

	/**
	 * 获取小区ID
	 */
	@JavascriptInterface
	public String getCommuId() {
		// Returns the static community id last set by changeCmu or
		// selectEstateAndReturnToMainMenu.
		return Constants.estateId;
	}

	/**
	 * 获取配置信息
	 */
	@JavascriptInterface
	public String getConfig(String key) {
		// On any exception the script receives an empty string instead of a thrown error. Values
		// are the ones stored by saveConfig under the same key.
		String value = "";
		try {
			value = SharedPreferencesUtil.getString(context, key);
			LogUtils.log("get  key:" + key + "value:" + value);
		} catch (Exception e) {
			LogUtils.log(e);
			value = "";
		}
		return value;
	}

	/**
	 * 获取用户sessionID
	 */
	@JavascriptInterface
	public String getDseSessionId() {
		LogUtils.log("get dsesession id");
		return UserSession.getInstance().getDseSessionId();
	}

	/**
	 * 获取用户头像
	 */
	@JavascriptInterface
	public String getIcon() {
		return UserSession.getInstance().getHeadico();
	}

	/**
	 * 获取用户昵称
	 */
	@JavascriptInterface
	public String getNickName() {
		return UserSession.getInstance().getUserNick();
	}

	/**
	 * 获取手机号码
	 */
	@JavascriptInterface
	public String getPhoneNum() {
		return AppUtils.getPhoneNumber();
	}

	@JavascriptInterface
	public void getSession(String callback) {
		// Collects the current community and user session values into one JSON object and passes
		// it to the page function named by callback. For example, callback "onSession" produces
		// "javascript:onSession({...})". The callback name is inserted exactly as given.
		JSONObject userInfo = new JSONObject();
		try {
			userInfo.put("cmuid", Constants.estateId);
			userInfo.put("cmuname", Constants.estateName);
			userInfo.put("id", UserSession.getInstance().getId());
			userInfo.put("uuid", UserSession.getInstance().getUuid());
			userInfo.put("icon", UserSession.getInstance().getHeadico());
			userInfo.put("nick", UserSession.getInstance().getUserNick());
			userInfo.put("dse", UserSession.getInstance().getDseSessionId());
			StringBuffer sb = new StringBuffer();
			sb.append("javascript:").append(callback).append("(");// 这里是方法名
			sb.append(userInfo.toString());
			sb.append(")");
			final String script = sb.toString();
			// 桥接方法运行在JavaBridge线程，WebView只能在UI线程调用
			mWebView.post(new Runnable() {
				@Override
				public void run() {
					mWebView.loadUrl(script);
				}
			});
		} catch (JSONException e) {
			LogUtils.log(e);
		}
	}

	/**
	 * 获取用户id
	 */
	@JavascriptInterface
	public String getUserId() {
		return UserSession.getInstance().getId();
	}
	
	/**
	 * 隐藏返回按钮
	 */
	@JavascriptInterface
	public void hideBackBtn(){
		// The empty message 13827 tells the handler to hide the back button; showBackBtn sends
		// 13826 for the reverse.
		handler.sendEmptyMessage(13827);
	}
	
	/**
	 * 隐藏网页等待加载框
	 */
	@JavascriptInterface
	public void hideLoadingLayer(){
		// Message 13847 pairs with 13846 from showLoadingLayer.
		handler.sendEmptyMessage(13847);
	}
	
	/**
	 * 用户是否登录
	 */
	@JavascriptInterface
	public boolean isLogin(){
		// Returns the login state held by the UserSession singleton.
		return UserSession.getInstance().isLoggedIn();
	}
	
	/**
	 * 跳转到活动详情页面
	 */
	@JavascriptInterface
	public void jumpToActDetail(String param){
		try {
			// Missing keys become empty strings, which are passed on to PageNavigator as they are.
			JSONObject object = new JSONObject(param);
			String id = object.optString("acId");
			String title = object.optString("acTitle");
			String date = object.optString("acDate");
			String addr = object.optString("acAddr");
			PageNavigator.openActivityDetail(context, id, title, date, addr);
		} catch (JSONException e) {
			LogUtils.log(e);
		}
	}
	
	/**
	 * 跳转到登录页面
	 */
	@JavascriptInterface
	public void jumpToLogin(){
		Intent intent = new Intent(context, LoginActivity.class);
		context.startActivity(intent);
	}
	
	
	/**
	 * 跳转到登录页面
	 */
	@JavascriptInterface
	public void jumpToLoginAndReturnToMainMenu(){
		// Same as jumpToLogin, but adds the main_menu flag for the login screen to read.
		Intent intent = new Intent(context, LoginActivity.class);
		intent.putExtra("main_menu", true);
		context.startActivity(intent);
	}
	
	/**
	 * 地图定位和搜索
	 */
	@JavascriptInterface
	public void jumpToMap(String param) {
		try {
			// A missing or non-numeric lat or lon falls back to 0, and a missing zoom falls back
			// to -1. The map screen receives these values unchanged.
			JSONObject jsonObject = new JSONObject(param);
			double lat = jsonObject.optDouble("lat", 0);
			double lon = jsonObject.optDouble("lon", 0);

			Intent intent = new Intent(context, PoiShowMapActivity.class);
			intent.putExtra("lat", lat);
			intent.putExtra("lon", lon);
			intent.putExtra("zoom", jsonObject.optInt("zoom", -1));
			intent.putExtra("address", jsonObject.optString("address"));
			context.startActivity(intent);
		} catch (JSONException e) {
			LogUtils.log(e);
		}
	}
	
	/**
	 * 打开新的b2c交易网页
	 */
	@JavascriptInterface
	public void newB2CWebActivity(String url){
		LogUtils.log("new b2c web activity");
		// newGoodsB2CWebActivity opens the same screen and differs only by its goods flag.
		Intent intent = new Intent(context, ICBCSDB2CWebActivity.class);
		intent.putExtra("url", url);
		context.startActivity(intent);
	}
	
	/**
	 * 打开新的b2c商品交易网页
	 */
	@JavascriptInterface
	public void newGoodsB2CWebActivity(String url){
		LogUtils.log("new goods b2c web activity");
		Intent intent = new Intent(context, ICBCSDB2CWebActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("goods", true);
		context.startActivity(intent);
	}
	
	/**
	 * 打开商品详情页面
	 */
	@JavascriptInterface
	public void newGoodsDetailActivity(String url) {
		// newGoodsDetailActivity, newMerchantActivity and newSettleAccountActivity all open the
		// same web container with native=true and differ only in the title they pass.
		Intent intent = new Intent(context, ICBCSDWebActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("native", true);
		intent.putExtra("title", "商品详情");
		context.startActivity(intent);
	}
	
	/**
	 * 打开商家页面
	 */
	@JavascriptInterface
	public void newMerchantActivity(String url) {
		Intent intent = new Intent(context, ICBCSDWebActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("native", true);
		intent.putExtra("title", "商品列表");
		context.startActivity(intent);
	}
	
	/**
	 * 打开发帖页面
	 */
	@JavascriptInterface
	public void newPost(){
		// Opens the post screen with no extras, unlike editMyPoster, which pre-fills it.
		Intent intent = new Intent(context, UserPostActivity.class);
		context.startActivity(intent);
	}
	
	/**
	 * 打开新的报修页面
	 */
	@JavascriptInterface
	public void newRepair(String param){
		LogUtils.log("new reparir params"+param);
		try {
			// Every field is read with getString or getJSONArray, so a missing key throws
			// JSONException. The error is logged and no screen opens. A type of "0" passes only
			// houses and "1" passes the full repair record; any other type still opens the screen
			// with no extras.
			Intent intent = new Intent(context, UserRepairActivity.class);
			JSONObject object = new JSONObject(param);
			String type = object.getString("type");
			if("0".equals(type)){
				JSONArray array = object.getJSONArray("houses");
				// The JSON array is copied into a String array because Intent extras accept arrays
				// but not JSONArray.
				String[] houses = new String[array.length()];
				for(int i=0;i<array.length();i++){
					houses[i] = array.getString(i);
				}
				intent.putExtra("houses", houses);
			}else if("1".equals(type)){
				String mobile = object.getString("mobile");
				String repairContent = object.getString("repairContent");
				String imgs = object.getString("imgs");
				String visitingTime = object.getString("visitingTime");
				String isTel = object.getString("isTel");
				String repairId = object.getString("repairId");
				String houseNo = object.getString("houseNo");
				JSONArray array = object.getJSONArray("houses");
				String[] houses = new String[array.length()];
				for(int i=0;i<array.length();i++){
					houses[i] = array.getString(i);
				}
				intent.putExtra("houses", houses);
				intent.putExtra("mobile", mobile);
				intent.putExtra("repairContent", repairContent);
				intent.putExtra("imgs", imgs);
				intent.putExtra("visitingTime", visitingTime);
				intent.putExtra("isTel", isTel);
				intent.putExtra("houseNo", houseNo);
				intent.putExtra("repairId", repairId);
			}
			// Runs for every type value that parsed, including unknown ones.
			context.startActivity(intent);
		} catch (JSONException e) {
			LogUtils.log(e);
		}
	}
	
	/**
	 * 打开结算页面
	 */
	@JavascriptInterface
	public void newSettleAccountActivity(String url) {
		Intent intent = new Intent(context, ICBCSDWebActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("native", true);
		intent.putExtra("title", "商品详情");
		context.startActivity(intent);
	}
	
	
	/**
	 * 打开购物车页面
	 */
	@JavascriptInterface
	public void newShoppingCartActivity(String param) {
		// The param argument is not read; the cart opens the same way for every call.
		PageNavigator.openShoppingCart(context);
	}
	
	/**
	 * 打开新的web页面
	 */
	@JavascriptInterface
	public void newWebActivity(String param) {
		LogUtils.log("newWebActivity invoke ... " + param);
		try {
			// 1、读取参数
			JSONObject json = new JSONObject(param);
			

			// 2、创建容器
			Intent intent = new Intent(context, ICBCSDWebActivity.class);

			// 2.1、type 为0时添加native标识
			if ("0".equals(json.optString("type"))) {
				intent.putExtra("native", true);
			}

			// 2.2、close 标识
			if ("0".equals(json.optString("close"))) {
				intent.putExtra("close", true);
			}

			// 2.3、url，不以服务器地址开头时补全地址
			{
				String url = json.optString("url");
				if(!url.startsWith("https://www.estate.example")){
					int correct = url.indexOf("/portal/ehomeApp");
					if(correct>0){
						url = "https://www.estate.example" + url.substring(correct);
					}
				}
				intent.putExtra("url", url);
			}

			// 2.4、page title
			{
				String title = json.optString("title");
				// A blank title sets the rename flag instead of a title.
				if (StringUtils.isNotBlank(title)) {
					intent.putExtra("title", title);
				} else {
					intent.putExtra("rename", true);
				}
			}

			// 2.5、rename 标识
			if ("0".equals(json.optString("rename"))) {
				// rename can also be requested explicitly, alongside a title.
				intent.putExtra("rename", true);
			}

			// 2.6、refresh 标识
			if ("0".equals(json.optString("refresh"))) {
				intent.putExtra("refresh", true);
			}
			
			// 2.7、notitle 标识
			if ("0".equals(json.optString("notitle"))) {
				intent.putExtra("notitle", true);
			}

			
			// 2.8、share 分享标识
			parseShareParams(json, json.optString("share"), intent);

			// 2.9、发帖入口
			{
				String subId = json.optString("subId");
				String subName = json.optString("subName");
				// The post button and its extras are added only for a non-blank subId. subName is
				// passed even if it is empty.
				if (StringUtils.isNotBlank(subId)) {
					intent.putExtra("right", "发帖");
					intent.putExtra("right_param_subId", subId);
					intent.putExtra("right_param_subName", subName);
					intent.putExtra("clazz", UserPostActivity.class.getName());
				}
			}

			// 3、启动容器
			context.startActivity(intent);

		} catch (JSONException e) {
			// Text that is not a JSON object is printed, and no screen opens.
			e.printStackTrace();
		}
	}

	/**
	 * 更新session id
	 */
	@JavascriptInterface
	public void refreshSessionId() {
		LogUtils.log("native refreshSessionId --");
		// A kicked session goes straight to login instead of refreshing the token.
		if(UserSession.getInstance().isKicked()){
			PageNavigator.startPage(context, LoginActivity.class);
		}else{
			// The callback flag is set before the token request starts, so it is already in place
			// when the request completes. It is set only when the host is the web container type.
			if (context instanceof ICBCSDWebActivity) {
				((ICBCSDWebActivity) context).setNeedCallBack(true);
			}
			// The request receives the application context rather than the activity.
			new AutoLoginRequest(context.getApplicationContext(), true).startTokenUpdate();
		}
	}

	/**
	 * 返回主菜单页面
	 */
	@JavascriptInterface
	public void returnToMainMenu() {
		LogUtils.log("returnToMainMenu");
		Intent intent = new Intent(context, MainActivity.class);
		context.startActivity(intent);
	}

	/**
	 * 保存配置信息
	 */
	@JavascriptInterface
	public void saveConfig(String key, String value) {
		// Stores a string under the given key for later reads by getConfig. Failures are logged
		// only.
		try {
			SharedPreferencesUtil.putString(context, key, value);
			LogUtils.log("saved key:" + key + "value:" + value);
		} catch (Exception e) {
			LogUtils.log(e);
		}
	}
	
	/**
	 * 选择小区信息
	 */
	@JavascriptInterface
	public void selectEstateAndReturnToMainMenu(String param) {
		try {
			LogUtils.log("selectEstateAndReturnToMainMenu");
			LogUtils.log(param);
			// Decodes in three steps: URL-decode, then Base64-decode, then parse as JSON. new
			// String uses the platform default charset for the decoded bytes.
			param = URLDecoder.decode(param, "utf-8");
			param = new String(Base64Util.decode(param));
			LogUtils.log(param);
			JSONObject object = new JSONObject(param);
			// All five keys are required, and all are read before any static field changes. A
			// missing key therefore throws before the current community is touched.
			String estateId = object.getString("estateId");
			String estateName = object.getString("estateName");
			String cityId = object.getString("cityId");
			String cityName = object.getString("cityName");
			String address = object.getString("address");

			Constants.estateName = estateName;
			Constants.estateId = estateId;
			Constants.cityName = cityName;
			Constants.cityId = cityId;
			// Posted after the four static fields are updated, so subscribers see the new city and
			// community.
			EventBus.getDefault().post(new ResetEvent());

			Intent intent = new Intent(context, MainActivity.class);
			context.startActivity(intent);
			// finish only requests that the activity close, so the saving below still runs in this
			// call.
			context.finish();
			
			//存放该小区信息到本地。
			String savedCmus = AppUtils.readInternalFile("CMU_LIST");
			//检查列表中是否已有该小区
			JSONArray array = new JSONArray(savedCmus);
			boolean saved = false;
			// Duplicates are detected by cmuId alone, so a known community is not stored again
			// even if its name or address changed.
			for(int i=0;i<array.length();i++){
				JSONObject objectData = array.getJSONObject(i);
				String id = objectData.optString("cmuId");
				if(id.equals(Constants.estateId)){
					saved=true;
					break;
				}
			}
			if(!saved){
				JSONObject cmu = new JSONObject();
				cmu.put("cmuId", Constants.estateId);
				cmu.put("cmuName", Constants.estateName);
				cmu.put("cmuAddr",address);
				// Appends at index length, which is the end of the array, then rewrites the whole
				// file.
				array.put(array.length(), cmu);
				AppUtils.writeInternalFile("CMU_LIST", array.toString());
			}
		} catch (Exception e) {
			LogUtils.log(e);
		}
	}

	/**
	 *发送信息
	 */
	@JavascriptInterface
	public void sendMessage(String number,String msg) {
		// ACTION_SENDTO with an smsto URI opens a messaging app with the number and body filled
		// in; the user still sends the message there.
		Intent intent = new Intent(Intent.ACTION_SENDTO,Uri.parse("smsto:" + number));
		intent.putExtra("sms_body",msg);
		context.startActivity(intent);
	}

	/**
	 * 设置编辑按钮状态
	 */
	@JavascriptInterface
	public void setEditBtnStatus(String type){
		LogUtils.log("#########status"+type);
		// Values "0", "1" and "2" map to codes 13842, 13843 and 13844. Any other value sends
		// nothing.
		if("0".equals(type)){
			handler.sendEmptyMessage(13842);
		}else if("1".equals(type)){
			handler.sendEmptyMessage(13843);
		}else if("2".equals(type)){
			handler.sendEmptyMessage(13844);
		}
	}
	
	/**
	 * 设置屏幕横屏显示
	 */
	@JavascriptInterface
	public void setScreenOrientationLandscape(){
		// The orientation request applies to the host activity, not only to the page.
		context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	}
	
	/**
	 * 设置屏幕竖屏显示
	 */
	@JavascriptInterface
	public void setScreenOrientationPortrait(){
		context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}
	
	/**
	 * 设置屏幕自动旋转显示 
	 */
	@JavascriptInterface
	public void setScreenOrientationSensor(){
		context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
	}
	
	/**
	 * 显示返回按钮
	 */
	@JavascriptInterface
	public void showBackBtn(){
		handler.sendEmptyMessage(13826);
	}
	
	/**
	 * 显示网页加载等待框 
	 */
	@JavascriptInterface
	public void showLoadingLayer(){
		handler.sendEmptyMessage(13846);
	}
	
	
	/**
	 * 解析页面控制参数
	 */
	@JavascriptInterface
	public void showPageControlDialog(String param){
		try {
			JSONObject json = new JSONObject(param);
			PageControl pageControl = new PageControl();
			pageControl.row1 = new ArrayList<PageEntry>();
			pageControl.row2 = new ArrayList<PageEntry>();
			json.optJSONObject("shareUrl");
		} catch (Exception e) {
			LogUtils.log(e);
		}
	}
	
	/**
	 * 显示相册
	 */
	@JavascriptInterface
	public void showPhotos(String param) {
		LogUtils.log(param);
		JSONObject object;
		try {
			object = new JSONObject(param);
			// pos and imgs are required. pos is passed on without being checked against the number
			// of images.
			int pos = object.getInt("pos");
			JSONArray array = object.getJSONArray("imgs");
			ArrayList<String> images = new ArrayList<String>();
			for (int i = 0; i < array.length(); i++) {
				String url = array.getString(i);
				// Uses the same prefix rewrite as newWebActivity, so relative or other-host image
				// URLs point at the server.
				if(!url.startsWith("https://www.estate.example")){
					int correct = url.indexOf("/portal/ehomeApp");
					if(correct>0){
						url = "https://www.estate.example" + url.substring(correct);
					}
				}
				LogUtils.log(url);
				images.add(url);
			}
			Intent intent = new Intent(context, PhotoGalleyActivity.class);
			intent.putExtra("pos", pos);
			// Images keep the order of the JSON array, so pos indexes into this list.
			intent.putStringArrayListExtra("images", images);
			context.startActivity(intent);
		
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@JavascriptInterface
	public void showShareCustomDialog(String param){
		// type selects the payload sent as code 13833. "text" sends a type-0 ShareBean, "image"
		// sends a type-1 ShareBean, and "url" sends a PageControl with all six targets plus
		// copy-link and browser entries. Any other type sends nothing. The same code therefore
		// carries either a ShareBean or a PageControl.
		LogUtils.log("share custom : " + param);
		 try {
			JSONObject json = new JSONObject(param);
			String title = json.optString("title");
			String text = json.optString("text");
			String image = json.optString("image");
			String redirectUrl = json.optString("redirectUrl");
			String type = json.optString("type");
			String custom = json.optString("custom");
			
			// Message.obtain takes a message from the shared pool instead of allocating a new one.
			Message msg = Message.obtain();
			msg.what = 13833;
			if ("text".equals(type)) {
				ShareBean shareBean = new ShareBean();
				shareBean.setType(0);
				shareBean.setText(text);
				shareBean.setCustom(custom);
				msg.obj = shareBean;
				handler.sendMessage(msg);
			}else if("image".equals(type)){
				ShareBean shareBean = new ShareBean();
				shareBean.setType(1);
				shareBean.setText(text);
				shareBean.setImage(image);
				shareBean.setTitle(title);
				shareBean.setCustom(custom);
				msg.obj = shareBean;
				handler.sendMessage(msg);
			}else if("url".equals(type)){
				ShareBean shareBean = new ShareBean();
				shareBean.setType(2);
				shareBean.setText(text);
				shareBean.setImage(image);
				shareBean.setTitle(title);
				shareBean.setCustom(custom);
				shareBean.setRedirect(redirectUrl);
				// Unlike the text and image cases, the url case wraps its ShareBean in a
				// PageControl, one entry per target.
				PageControl pageControl = new PageControl();
				pageControl.url = redirectUrl;
				pageControl.row1 = new ArrayList<PageEntry>();
				pageControl.row2 = new ArrayList<PageEntry>();
				pageControl.row1.add(new PageEntry(R.drawable.acb, "微信好友", "shareUrl", "wechat", shareBean));
				pageControl.row1.add(new PageEntry(R.drawable.acc, "微信朋友圈", "shareUrl", "wechat_movement", shareBean));
				pageControl.row1.add(new PageEntry(R.drawable.ac7, "QQ", "shareUrl", "qq", shareBean));
				pageControl.row1.add(new PageEntry(R.drawable.ac8, "QQ空间", "shareUrl", "qqzone", shareBean));
				pageControl.row1.add(new PageEntry(R.drawable.ac_, "融e联", "shareUrl", "rongelian", shareBean));
				pageControl.row1.add(new PageEntry(R.drawable.aca, "融e联朋友圈", "shareUrl", "rongelian_movement", shareBean));
				pageControl.row2.add(new PageEntry(R.drawable.ac5, "复制链接", "copyUrl"));
				pageControl.row2.add(new PageEntry(R.drawable.ac3, "浏览器打开", "browser"));
				msg.obj = pageControl;
				handler.sendMessage(msg);
			}
		} catch (Exception e) {
			LogUtils.log(e);
		}
	}
	
	/**
	 * 分享文本
	 */
	@JavascriptInterface
	public void showShareDialog(String text) {
		// Text-only share: a type-0 ShareBean with no title or image.
		LogUtils.log("share text : " + text);		
		Message msg = Message.obtain();
		msg.what = 13833;
		ShareBean shareBean = new ShareBean();
		shareBean.setType(0);
		shareBean.setText(text);
		msg.obj = shareBean;
		handler.sendMessage(msg);
	}

	/**
	 * 分享图片
	 */
	@JavascriptInterface
	public void showShareDialog(String title, String text, String imageUrl) {
		// Image share: a type-1 ShareBean carrying title, text and image URL.
		LogUtils.log("share title : " + title + " text : " + text + " image : " + imageUrl);
		Message msg = Message.obtain();
		msg.what = 13833;
		ShareBean shareBean = new ShareBean();
		shareBean.setType(1);
		shareBean.setText(text);
		shareBean.setImage(imageUrl);
		shareBean.setTitle(title);
		msg.obj = shareBean;
		handler.sendMessage(msg);
	}

	/**
	 * 分享URL
	 */
	@JavascriptInterface
	public void showShareDialog(String title,String text, String imageUrl,String url) {
		// URL share: a type-2 ShareBean that also carries the redirect URL. The message object is
		// that ShareBean.
		LogUtils.log("share title  : " + title + " text : " + text + " image : " + imageUrl + " redirect : " + url);
		
		Message msg = Message.obtain();
		msg.what = 13833;
		ShareBean shareBean = new ShareBean();
		shareBean.setType(2);
		shareBean.setText(text);
		shareBean.setImage(imageUrl);
		shareBean.setTitle(title);
		shareBean.setRedirect(url);
		PageControl pageControl = new PageControl();
		pageControl.url = url;
		pageControl.row1 = new ArrayList<PageEntry>();
		pageControl.row2 = new ArrayList<PageEntry>();
		pageControl.row1.add(new PageEntry(R.drawable.acb, "微信好友", "shareUrl", "wechat", shareBean));
		pageControl.row1.add(new PageEntry(R.drawable.acc, "微信朋友圈", "shareUrl", "wechat_movement", shareBean));
		pageControl.row1.add(new PageEntry(R.drawable.ac7, "QQ", "shareUrl", "qq", shareBean));
		pageControl.row1.add(new PageEntry(R.drawable.ac8, "QQ空间", "shareUrl", "qqzone", shareBean));
		pageControl.row1.add(new PageEntry(R.drawable.ac_, "融e联", "shareUrl", "rongelian", shareBean));
		pageControl.row1.add(new PageEntry(R.drawable.aca, "融e联朋友圈", "shareUrl", "rongelian_movement", shareBean));
		pageControl.row2.add(new PageEntry(R.drawable.ac5, "复制链接", "copyUrl"));
		pageControl.row2.add(new PageEntry(R.drawable.ac3, "浏览器打开", "browser"));
		msg.obj = shareBean;
		handler.sendMessage(msg);
	}
	
	/**
	 * 显示文本（测试环境）
	 */
	@JavascriptInterface
	public void showTextOnTest(String text){
		LogUtils.log("show text : " + text);
		// Opens the text viewer only in test mode. In any other mode the text is only logged.
		if (Constants.mode == ModeType.Test) {
			Intent intent = new Intent(context, HtmlCodeViewActivity.class);
			intent.putExtra("text",text);
			context.startActivity(intent);
		}
	}
	
	/**
	 * 显示提示框
	 */
	@JavascriptInterface
	public void showToast(String msgContent) {
		try {
			// Any exception from showing the toast is logged, not returned to the script.
			MessageUtils.showToast(context, msgContent,Toast.LENGTH_LONG);
		} catch (Exception e) {
			LogUtils.log(e);
		}
	}
	
	/**
	 * 显示web对话框
	 */
	@JavascriptInterface
	public void showWebDialog(final String path){
		// 对话框及其WebView只能在UI线程创建
		mWebView.post(new Runnable() {
			@Override
			public void run() {
				// The path is passed unchanged to DialogUtils, and the returned dialog is shown at
				// once.
				DialogUtils.showWebDialog(context, path).show();
			}
		});
	}
	
	/**
	 * 切换城市
	 */
	@JavascriptInterface
	public void startToChangeCmu(){
		// Opens the city and community selection screen. A choice made there can come back through
		// selectEstateAndReturnToMainMenu.
		Intent intent = new Intent(context, LocationAndSelectCityActivity.class);
		context.startActivity(intent);
	}
	
	/**
	 * 同步购物车
	 */
	@JavascriptInterface
	public void synchronizeCart(){
		LogUtils.log("######### synchronizeCart");
		// Posts an empty RefreshEvent; subscribers decide what to reload.
		EventBus.getDefault().post(new RefreshEvent());
	}
	
	/**
	 * 通知更新北斗子列表
	 */
	@JavascriptInterface
	public void updateBeidouChildList(){
		// Posts an empty ClearCacheEvent for its subscribers.
		EventBus.getDefault().post(new ClearCacheEvent());
	}
	
	/**
	 * 更新用户昵称
	 */
	@JavascriptInterface
	public void updateNickName(String name){
		LogUtils.log("update nick name :" + name);
		// The session nick is updated before the event is posted, so subscribers reading
		// UserSession get the new name. getNickName returns it afterwards.
		UserSession.getInstance().setUserNick(name);
		EventBus.getDefault().post(new NickNameChangedEvent());
	}
	
	/**
	 * 保存或修改活动信息
	 */
	@JavascriptInterface
	public void updateOrSaveActivity(String param){
		LogUtils.log("update or save activity");
		LogUtils.log(param);
		// A blank param opens the activity form in create mode, marked FROM_ACT_MANAGE. Otherwise
		// the form opens pre-filled with the given fields, where missing keys become empty
		// strings. Both paths use request code 101, so the host's result handling sees the same
		// code either way.
		if(StringUtils.isBlank(param)){
			Intent intent = new Intent(context, UserActActivity.class);
			intent.putExtra("FROM_ACT_MANAGE", true);
			context.startActivityForResult(intent, 101);
		}else{
			try {
				Intent intent = new Intent(context, UserActActivity.class);
				JSONObject object = new JSONObject(param);
				String acId = object.optString("acId");
				String acTitle = object.optString("acTitle");
				String acAddr = object.optString("acAddr");
				String acContent = object.optString("acContent");
				String acDate = object.optString("acDate");
				String acTime = object.optString("acTime");
				String acMd5 = object.optString("acMd5");
				String acPath = object.optString("acPath");
				String acType = object.optString("acType");
				String acEnrollEndTime = object.optString("acEnrollEndTime");
				intent.putExtra("acId", acId);
				intent.putExtra("acTitle", acTitle);
				intent.putExtra("acAddr", acAddr);
				intent.putExtra("acContent", acContent);
				intent.putExtra("acDate", acDate);
				intent.putExtra("acMd5", acMd5);
				intent.putExtra("acType", acType);
				intent.putExtra("acPath", acPath);
				intent.putExtra("acTime", acTime);
				intent.putExtra("acEnrollEndTime", acEnrollEndTime);
				context.startActivityForResult(intent, 101);
			} catch (JSONException e) {
				LogUtils.log(e);
			}
		}
	}
	
	/**
	 * 查看资讯文章
	 */
	@JavascriptInterface
	public void viewStory(String param){
		try {
			// articleId is sent as id and cover as coverImageMd5, together with
			// PRESENT_FROM_NET=true. Any failure is logged, and no screen opens.
			JSONObject object = new JSONObject(param);
			String icon = object.optString("icon");
			String user = object.optString("user");
			String title = object.optString("title");
			String cover = object.optString("cover");
			String articleId = object.optString("articleId");
			Intent intent = new Intent(context, ArticlePresentActivity.class);
			intent.putExtra("id", articleId);
			intent.putExtra("PRESENT_FROM_NET", true);
			intent.putExtra("icon", icon);
			intent.putExtra("user", user);
			intent.putExtra("title", title);
			intent.putExtra("coverImageMd5", cover);
			context.startActivity(intent);
			
		} catch (Exception e) {
			LogUtils.log(e);
		}
	}
	
}
