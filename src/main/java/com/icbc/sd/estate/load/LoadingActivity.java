/*
 * Splash screen that checks the installed package, shows a dated front-page advert if its image is
 * cached, and then routes the user. onCreate posts a delayed message to LoadingHandler, which
 * calls initDisplayMetrics and isRepackaged and later calls routeFromIntent. routeFromIntent opens
 * shared article or event links from a VIEW intent. Otherwise it falls back to navigateNext, which
 * picks the guide, login, city selection or main screen from stored flags. Pending handler
 * messages are cleared on destroy and when the advert is tapped, so no route fires after the
 * screen has left.
 */
package com.icbc.sd.estate.load;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import com.icbc.sd.estate.R;
import com.icbc.sd.estate.base.BaseActivity;
import com.icbc.sd.estate.beans.AdvBean;
import com.icbc.sd.estate.constants.Constants;
import com.icbc.sd.estate.location.LocationAndSelectCityActivity;
import com.icbc.sd.estate.login.LoginActivity;
import com.icbc.sd.estate.main.MainActivity;
import com.icbc.sd.estate.menu.ArticlePresentActivity;
import com.icbc.sd.estate.utils.AppUtils;
import com.icbc.sd.estate.utils.AdvRepository;
import com.icbc.sd.estate.utils.LogUtils;
import com.icbc.sd.estate.utils.MessageStore;
import com.icbc.sd.estate.utils.PageNavigator;
import com.icbc.sd.estate.utils.SharedPreferencesUtil;
import com.icbc.sd.estate.utils.StringUtils;
import com.icbc.sd.estate.web.ICBCSDWebActivity;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class LoadingActivity extends BaseActivity implements View.OnClickListener {

	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.as);
		handler = new LoadingHandler(this);
		// Defers the setup and checks out of onCreate onto the message queue; LoadingHandler
		// matches this exact code.
		handler.sendEmptyMessageDelayed(1676289, 50);
	}

	/**
	 * Package-visible so LoadingHandler can call it. Every branch starts another screen and
	 * finishes this one.
	 */
	final void routeFromIntent() {
		Intent intent = getIntent();
		if (!Intent.ACTION_VIEW.equals(intent.getAction())) {
			navigateNext();
		} else {
			Uri uri = intent.getData();
			if (uri == null) {
				navigateNext();
			} else if ("share.flowc".equals(uri.getQueryParameter("action")) && "forward".equals(uri.getQueryParameter("flowActionName")) && "3".equals(uri.getQueryParameter("type"))) { // 文章分享页面
				String id = uri.getQueryParameter("id"); // 文章id
				// An article link needs a non-blank cover rather than an id, so a link with an id
				// but no cover falls back to normal startup.
				if (StringUtils.isBlank(uri.getQueryParameter("cover"))) {
					navigateNext();
				} else {
					Intent intent1 = new Intent(this, ArticlePresentActivity.class);
					intent1.putExtra("id", id);
					intent1.putExtra("PRESENT_FROM_NET", true);
					intent1.putExtra("icon", uri.getQueryParameter("icon"));
					intent1.putExtra("user", uri.getQueryParameter("author"));
					intent1.putExtra("title", uri.getQueryParameter("title"));
					intent1.putExtra("coverImageMd5", uri.getQueryParameter("cover"));
					startActivity(intent1);
					finish();
				}
			} else if ("share.flowc".equals(uri.getQueryParameter("action")) && "forward".equals(uri.getQueryParameter("flowActionName")) && "0".equals(uri.getQueryParameter("type"))) { // 活动详情页面
				String id = uri.getQueryParameter("id"); // 活动id
				// An event link needs a non-blank id; title, date and addr may be absent and are
				// passed as null.
				if (StringUtils.isBlank(id)) {
					navigateNext();
				} else {
					String title = uri.getQueryParameter("title"); // 活动标题
					String startDate = uri.getQueryParameter("date"); // 活动时间
					String addr = uri.getQueryParameter("addr"); // 活动地点
					PageNavigator.openActivityDetail(this, id, title, startDate, addr);
					finish();
				}
			} else {
				navigateNext();
			}
		}
	}

	final void initDisplayMetrics() {
		// Called first so the advert is on screen while the handler's checks run.
		showAdvert();
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		Constants.fontScale = displayMetrics.density;
		Constants.designWidth = displayMetrics.heightPixels; // 屏幕高
		Constants.designHeight = displayMetrics.widthPixels; // 屏幕宽
	}

	/**
	 * The advert shows only when today lies between its begin and end dates and its image file
	 * exists. Dates parse to midnight, so once the end day itself has begun, now is past endDate
	 * and the advert is skipped. Null or unparsable dates are logged and nothing is shown.
	 */
	private void showAdvert() {
		AdvBean advBean = AdvRepository.getInstance().getFrontAdv();
		if (advBean != null) {
			try {
				String beginStr = advBean.getADV_BEGINDATE();
				String endStr = advBean.getADV_ENDDATE();
				DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
				Date beginDate = df.parse(beginStr);
				Date endDate = df.parse(endStr);
				Date now = new Date();
				if (now.getTime()<=endDate.getTime() && now.getTime()>=beginDate.getTime()) {
					// Plain concatenation with no separator added: files dir + advert id + ".jpg".
					String imgPath = AppUtils.getFilesDirPath() + advBean.getADV_ID() + ".jpg";
					if (new File(imgPath).exists()) {
						ImageView adv = (ImageView) findViewById(R.id.hq);
						adv.setImageBitmap(BitmapFactory.decodeFile(imgPath));
						// Type "0" leaves the image without a click listener; openAdvertPage
						// reacts only to type "1".
						if (!"0".equals(advBean.getADV_URL_TYPE())) {
							adv.setOnClickListener(this);
						}
					}
				}
			} catch (Exception e) {
				LogUtils.log(e);
			}
		}
	}

	/**
	 * Order of checks: an unseen guide wins over everything, then a missing login, then a blank
	 * estate id, which sends the user to city selection before the main screen.
	 */
	private void navigateNext() {
		boolean hasRunGuide = SharedPreferencesUtil.getBoolean(thisActivity, "HasRunGuide110001"); // 是否已运行过引导画面
		boolean hasRunLogin = SharedPreferencesUtil.getBoolean(thisActivity, "HasRunLogin"); // 是否已登录
		if (!hasRunGuide) { // 第一次运行app
			// Runs only on the not-yet-guided path.
			checkVersionUpgrade();
			Intent intent = new Intent(thisActivity, GuideActivity.class);
			startActivity(intent);
			// 设置由活动切换时的动画
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			finish();// 销毁此活动
		} else {
			if (!hasRunLogin) {
				Intent intent = new Intent(thisActivity, LoginActivity.class);
				intent.putExtra("from", "load"); // 闪屏页面跳入登录页面
				startActivity(intent);
				// 设置由活动切换时的动画
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				finish();// 销毁此活动
			} else {
				if (StringUtils.isBlank(Constants.estateId)) {
					Intent intent = new Intent(thisActivity, LocationAndSelectCityActivity.class);
					startActivity(intent);
					// 设置由活动切换时的动画
					overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
					finish();// 销毁此活动
				} else {
					Intent intent = new Intent(thisActivity, MainActivity.class);
					startActivity(intent);
					// 设置由活动切换时的动画
					overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
					finish();// 销毁此活动
				}
			}
		}
	}

	/**
	 * The old value is read before 240000 is written. A stored value below 110001 triggers
	 * migrate, e.g. 100000 migrates and 110001 does not.
	 */
	private void checkVersionUpgrade() {
		int lastVersion = SharedPreferencesUtil.getInt(thisActivity, "last_version");
		SharedPreferencesUtil.putInt(thisActivity, "last_version", 240000);
		if (lastVersion < 110001) {
			MessageStore messageStore = new MessageStore(thisActivity);
			messageStore.migrate();
		}
	}

	private void openAdvertPage() {
		AdvBean advBean = AdvRepository.getInstance().getFrontAdv();
		if (advBean != null && "1".equals(advBean.getADV_URL_TYPE())) {// 点击广告打开网页
			Intent intent = new Intent(this, ICBCSDWebActivity.class);
			intent.putExtra("close", true);
			intent.putExtra("gotomain", true);
			intent.putExtra("url", advBean.getADV_URL());
			intent.putExtra("title", advBean.getADV_TITLE());
			// Clears the pending route message so it cannot open a second screen after this one.
			handler.removeCallbacksAndMessages(null);
			startActivity(intent);
			finish();
		}
	}

	/**
	 * Checked only when SDK_INT is 11 or lower; newer systems always get false. Counts APK entries
	 * ending in ".dex", and more than one counts as repackaged. A read error keeps the count
	 * reached so far.
	 */
	final boolean isRepackaged() {
		boolean repackaged = false;
		if (Build.VERSION.SDK_INT <= 11) {
			int dexNum = 0;
			try {
				String apkPath = getApplicationContext().getPackageCodePath();
				ZipInputStream zipInputStream = new ZipInputStream(new BufferedInputStream(new FileInputStream(new File(apkPath))));
				ZipEntry zipEntry;
				while ((zipEntry = zipInputStream.getNextEntry()) != null) {
					if (zipEntry.getName().endsWith(".dex")) {
						++dexNum;
					}
				}
				zipInputStream.close();
			} catch (Exception e) {
			}
			// 安装包中含有多个dex文件时视为被重新打包
			if (dexNum > 1) {
				repackaged = true;
			}
		}
		return repackaged;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.hq:
				openAdvertPage();
				break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops queued messages so the handler does not route after the activity is gone.
		handler.removeCallbacksAndMessages(null);
	}
}
