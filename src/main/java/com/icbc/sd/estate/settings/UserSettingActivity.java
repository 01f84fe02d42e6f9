/*
 * Settings menu built from two lists, plus a sign-out action shown only while logged in. Taps are
 * dispatched first by list id and then by row position. Rows open other screens through
 * PageNavigator, and the personal-info and feedback rows fall back to LoginActivity when logged
 * out. The clear-cache row starts a CacheCleanThread given a UserSettingHandler. Sign-out notifies
 * the server, clears local session state and broadcasts events so other screens update.
 */
package com.icbc.sd.estate.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.androidquery.AQuery;
import com.icbc.sd.estate.R;
import com.icbc.sd.estate.adapter.UserSettingAdapter;
import com.icbc.sd.estate.application.UserSession;
import com.icbc.sd.estate.base.BaseActivity;
import com.icbc.sd.estate.beans.UserSettingItemEntry;
import com.icbc.sd.estate.event.DataCounter;
import com.icbc.sd.estate.event.UserChangedEvent;
import com.icbc.sd.estate.listeners.FadeTouchListener;
import com.icbc.sd.estate.login.LoginActivity;
import com.icbc.sd.estate.utils.PageNavigator;
import com.icbc.sd.estate.utils.SharedPreferencesUtil;
import com.icbc.sd.estate.web.ICBCSDWebActivity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UserSettingActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Created once in onCreate and passed to each cache-clean thread.
	 */
	private UserSettingHandler cacheCleanHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bl);
		cacheCleanHandler = new UserSettingHandler(this);
		updateLoginButton();
		initMenuLists();
		initButtons();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions follow the order in which entries are added in initMenuLists, so reordering
		// rows there means reordering these cases.
		switch (parent.getId()) {
			case R.id.lx:
				switch (position) {
					case 0:
						PageNavigator.startPageByCondition(thisActivity, UserInfomationSettingActivity.class, LoginActivity.class, UserSession.getInstance().isLoggedIn());
						break;
					case 1:
						PageNavigator.openMyAddresses(thisActivity);
						break;
					default:
						break;
				}
				break;
			case R.id.ly:
				switch (position) {
					case 0:
						PageNavigator.startPageByCondition(thisActivity, ContactUsActivity.class, LoginActivity.class, UserSession.getInstance().isLoggedIn());
						break;
					case 1:
						// Opens a bundled asset file in the web activity under the title '服务条款'
						// (terms of service).
						Intent disclaimerIntent = new Intent(thisActivity, ICBCSDWebActivity.class);
						disclaimerIntent.putExtra("close", true);
						disclaimerIntent.putExtra("native", false);
						disclaimerIntent.putExtra("title", "服务条款");
						disclaimerIntent.putExtra("url", "file:///android_asset/register.txt");
						startActivity(disclaimerIntent);
						break;
					case 2:
						new CacheCleanThread(cacheCleanHandler).start();
						break;
					case 3:
						PageNavigator.startPageFromActivity(thisActivity, AppVersionInfoActivity.class);
						break;
					default:
						break;
				}
				break;
			default:
				break;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.f:
				finish();
				break;
			case R.id.lz:
				// 退出登录
				signOut();
				break;
			default:
				break;
		}
	}

	private void initMenuLists() {
		List<UserSettingItemEntry> configEntries = new ArrayList<UserSettingItemEntry>();
		configEntries.add(new UserSettingItemEntry(R.drawable.amx, "个人设置"));
		configEntries.add(new UserSettingItemEntry(R.drawable.amy, "收货地址"));
		ListView lvConfig = (ListView) findViewById(R.id.lx);
		lvConfig.setAdapter(new UserSettingAdapter(thisActivity, configEntries));
		lvConfig.setOnItemClickListener(this);

		List<UserSettingItemEntry> actionEntries = new ArrayList<UserSettingItemEntry>();
		actionEntries.add(new UserSettingItemEntry(R.drawable.amt, "意见反馈"));
		actionEntries.add(new UserSettingItemEntry(R.drawable.amu, "服务条款"));
		actionEntries.add(new UserSettingItemEntry(R.drawable.amv, "清除缓存"));
		actionEntries.add(new UserSettingItemEntry(R.drawable.ams, "关于我们"));

		ListView lvActions = (ListView) findViewById(R.id.ly);
		lvActions.setAdapter(new UserSettingAdapter(thisActivity, actionEntries));
		lvActions.setOnItemClickListener(this);

	}

	private void initButtons() {
		FadeTouchListener fadeListener = new FadeTouchListener();
		findViewById(R.id.lz).setOnTouchListener(fadeListener);
		findViewById(R.id.lz).setOnClickListener(this);
		findViewById(R.id.f).setOnClickListener(this);
	}

	/**
	 * Set once from onCreate; afterwards only signOut changes it.
	 */
	private void updateLoginButton() {
		AQuery aq = aQuery.id(R.id.lz);
		if (UserSession.getInstance().isLoggedIn()) {
			aq.visible();
		} else {
			aq.gone();
		}
	}

	/**
	 * The session id is copied into the request params before clear() wipes the session, so this
	 * order must hold. The local sign-out goes ahead without waiting for the server's reply.
	 */
	private void signOut() {
		aQuery.id(R.id.lz).gone();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("flowActionName", "signOut");
		params.put("dse_sessionId", UserSession.getInstance().getDseSessionId());
		doAsyncPostRequest(0, "https://www.portal.example/mobile/ehomeApp/signoff.flowc", params);
		UserSession.getInstance().clear();
		// 'sign' is blanked in preferences, then UserChangedEvent and DataCounter are posted
		// before the screen closes.
		SharedPreferencesUtil.putString(thisActivity, "sign", "");
		EventBus.getDefault().post(new UserChangedEvent());
		EventBus.getDefault().post(new DataCounter());
		finish();
	}

}
