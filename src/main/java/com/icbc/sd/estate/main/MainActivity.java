/*
 * Runs the app's main screen: a ViewPager of four fragments driven by a four-tab bar, plus a
 * center button that toggles a pop-up menu with three entries. onCreate must build the fragment
 * list before initViews hands it to the pager adapter; then it posts the stored tips count and
 * sends the version check. The check goes out through doAsyncPostRequest with request code 0, and
 * onAsyncRequestResponse routes the reply by that code to handleVersion. Whether the menu is open
 * is never stored in a field. It is read from the view tree by looking up R.id.wa.
 */
package com.icbc.sd.estate.main;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.baidu.android.pushservice.PushManager;
import com.icbc.sd.estate.R;
import com.icbc.sd.estate.TestActivity;
import com.icbc.sd.estate.adapter.BaseFragmentListAdapter;
import com.icbc.sd.estate.application.AppManager;
import com.icbc.sd.estate.application.UserSession;
import com.icbc.sd.estate.callbacks.StatusCallback;
import com.icbc.sd.estate.event.TipsCountEvent;
import com.icbc.sd.estate.event.CommunityLogoEvent;
import com.icbc.sd.estate.event.ResetEvent;
import com.icbc.sd.estate.base.BaseActivity;
import com.icbc.sd.estate.base.BaseFragment;
import com.icbc.sd.estate.beans.UpdateInfo;
import com.icbc.sd.estate.home.FragmentFactory;
import com.icbc.sd.estate.constants.Constants;
import com.icbc.sd.estate.constants.Constants.ModeType;
import com.icbc.sd.estate.listeners.FadeTouchListener;
import com.icbc.sd.estate.login.LoginActivity;
import com.icbc.sd.estate.menu.RichTextEditorActivity;
import com.icbc.sd.estate.menu.UserActActivity;
import com.icbc.sd.estate.menu.UserPostActivity;
import com.icbc.sd.estate.photos.PhotoCropActivity;
import com.icbc.sd.estate.photos.PhotoSelectActivity;
import com.icbc.sd.estate.push.PushPrefs;
import com.icbc.sd.estate.settings.AppFindNewVersionActivity;
import com.icbc.sd.estate.utils.AppUtils;
import com.icbc.sd.estate.utils.DialogUtils;
import com.icbc.sd.estate.utils.LogUtils;
import com.icbc.sd.estate.utils.MessageUtils;
import com.icbc.sd.estate.utils.PageNavigator;
import com.icbc.sd.estate.utils.SharedPreferencesUtil;
import com.icbc.sd.estate.utils.StringUtils;
import com.icbc.sd.estate.utils.UpdateInfoParser;
import com.icbc.sd.estate.view.ICBCSDMainCustomViewPager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

	private ViewPager viewPager;

	private List< BaseFragment > fragments;

	private BaseFragmentListAdapter pagerAdapter;

	/**
	 * Filled by initViews in page order, so entry i is the tab for pager page i; hightLight
	 * indexes it by page position.
	 */
	private List< View > tabViews;

	/**
	 * Time of the previous back press, compared against the next one in onKeyDown. It starts at
	 * construction time.
	 */
	private long lastBackPressTime = System.currentTimeMillis();

	public MainActivity() {
		tabViews = new ArrayList< View >();
	}

	/**
	 * Clears every tab, then selects only the given one, so exactly one tab ends up selected. The
	 * index must be 0 to 3, or get throws.
	 */
	private void hightLight(int index) {
		for (int i = 0; i < tabViews.size(); i++)
			tabViews.get(i).setSelected(false);
		tabViews.get(index).setSelected(true);
	}

	/**
	 * Only a retCode of "0" is acted on. The logo is stored in three places: Constants, a sticky
	 * event so subscribers that register later still receive it, and preferences. If "version" is
	 * missing, optString gives "" and parseInt throws a NumberFormatException. The generic catch
	 * logs it after the logo has already been saved, and no update screen opens.
	 */
	private void handleVersion(String response) {
		try {
			LogUtils.log(response);
			JSONObject obj = new JSONObject(response);
			String retCode = obj.optString("retCode");
			if ( "0".equals(retCode) ) {
				String logo = obj.optString("logo");
				logo = AppUtils.parseLogo(logo);
				Constants.estateLogo = logo;
				de.greenrobot.event.EventBus.getDefault().postSticky( new CommunityLogoEvent(logo) );
				SharedPreferencesUtil.putString(this, "estate_logo", logo);
				// 240000 为当前客户端版本号
				if (Integer.parseInt(obj.optString("version")) > 240000) {
					if ( Constants.isUpdatePromptEnabled ) {
						String version = obj.optString("version");
						String version_code = obj.optString("versionCode");
						String url = obj.optString("versionUrl");
						String length = obj.optString("versionLength");
						String isForce = obj.optString("versionForce");
						String versionDate = obj.optString("versionDate");
						String description = obj.optString("versionDesc");
						UpdateInfo update = new UpdateInfo();
						update.setForce(isForce);
						update.setDescription(description);
						update.setLength(length);
						update.setUrl(url);
						update.setVersion_code(version_code);
						update.setVersion(version);
						Intent update_intent = new Intent(MainActivity.this, AppFindNewVersionActivity.class);
						update_intent.putExtra("update", update);
						startActivity(update_intent);
					}
				}
			}
		} catch ( JSONException e ) {
			LogUtils.log(e);
		} catch ( Exception e ) {
			LogUtils.log(e);
		}
	}

	/**
	 * Handles replies to request code 1. Unlike handleVersion, it has no try/catch and ignores
	 * Constants.isUpdatePromptEnabled. It opens the update screen whenever the parsed version is
	 * above 240000.
	 */
	private void handleUpdate(String response) {
		UpdateInfo update = UpdateInfoParser.parseUpdateInfo(thisActivity, response);
		if (Integer.parseInt(update.getVersion()) > 240000) {
			Intent update_intent = new Intent(MainActivity.this, AppFindNewVersionActivity.class);
			update_intent.putExtra("update", update);
			startActivity(update_intent);
		}
	}

	/**
	 * List order is page order: fragment i becomes pager page i and pairs with tabViews entry i.
	 */
	private void initFragments() {
		this.fragments = new ArrayList< BaseFragment >();
		fragments.add(FragmentFactory.create(0));
		fragments.add(FragmentFactory.create(1));
		fragments.add(FragmentFactory.create(2));
		fragments.add(FragmentFactory.create(3));
	}

	private void initViews() {
		this.viewPager = (ICBCSDMainCustomViewPager) findViewById(R.id.i8);
		this.pagerAdapter = new BaseFragmentListAdapter( getSupportFragmentManager(), fragments);
		this.viewPager.setAdapter(pagerAdapter);
		// With exactly four pages, a limit of 4 keeps every page in memory, so switching tabs does
		// not recreate a fragment.
		this.viewPager.setOffscreenPageLimit(4);
		this.viewPager.addOnPageChangeListener(this);
		this.tabViews.clear();
		// The adds must follow page order ia, ib, id, ie. The view ic is left out because it is
		// the menu button, which onClick handles separately.
		this.tabViews.add( findViewById(R.id.ia) );
		this.tabViews.add( findViewById(R.id.ib) );
		this.tabViews.add( findViewById(R.id.id) );
		this.tabViews.add( findViewById(R.id.ie) );
		for ( int i = 0; i < tabViews.size(); i++ ) {
			tabViews.get(i).setOnClickListener(this);
		}
		this.findViewById(R.id.ic).setOnClickListener(this);
		FadeTouchListener fadeTouchListener = new FadeTouchListener(0.8F);
		this.findViewById(R.id.ic).setOnTouchListener(fadeTouchListener);
		this.viewPager.setCurrentItem(0);
		this.hightLight(0);
	}

	/**
	 * Reads the stored count, defaulting to 0, and posts an event only when it is positive, so
	 * zero or an absent value sends nothing.
	 */
	private void postTipsEvent() {
		int tipsCount = SharedPreferencesUtil.getInt2(thisActivity, "show_tips", 0);
		if ( tipsCount > 0 )
			EventBus.getDefault().post( new TipsCountEvent(tipsCount) );
	}

	/**
	 * A failed read is swallowed and leaves content null, which is treated the same as no draft:
	 * photo selection opens directly. Otherwise the dialog offers the draft through
	 * DraftChoiceListener.
	 */
	private void showDraftDialog() {
		String content = null;
		try {
			content = AppUtils.readInternalFile( RichTextEditorActivity.class.getSimpleName() );
		} catch ( Exception e ) {}
		if ( StringUtils.isEmpty(content) ) {
			openPhotoSelect();
		} else {
			StatusCallback callback = new DraftChoiceListener(this, content);
			DialogUtils.createDialog(thisActivity, callback).show();
		}
	}

	private void toggleMenu() {
		if ( this.findViewById(R.id.wa) == null ) {
			showMenu();
		} else {
			hideMenu();
		}
	}

	/**
	 * Presence of R.id.wa in the hierarchy is the only menu state, so this check cannot drift from
	 * what is on screen.
	 */
	private boolean isMenuShown() {
		return this.findViewById(R.id.wa) != null;
	}

	/**
	 * The null guard makes a repeated call a no-op, so the menu is never added twice. Button ic
	 * turns 0 to 45 degrees, and the inflated menu is added to i7 at full size.
	 */
	private void showMenu() {
		ViewGroup parent = (ViewGroup) this.findViewById(R.id.i7);
		if ( this.findViewById(R.id.wa) == null ) {
			ObjectAnimator.ofFloat( (ImageView) this.findViewById(R.id.ic), "rotation", 0F, 45F	).setDuration(200).start();
			// View啊解析这个布局
			View menuView = LayoutInflater.from(thisActivity).inflate(R.layout.fb,	null);
			// 设置一个布局参数
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			// Constrains the overlay to end above view i9 instead of covering it.
			params.addRule(RelativeLayout.ABOVE, R.id.i9);
			// 添加布局
			parent.addView(menuView, params);
			// Registers the inflated view itself with onClick.
			menuView.setOnClickListener(this);
			// One listener instance is shared by all three menu buttons.
			FadeTouchListener fadeTouchListener = new FadeTouchListener();
			
			View actView = menuView.findViewById(R.id.wd);
			actView.setOnTouchListener(fadeTouchListener);
			actView.setOnClickListener(this);
			
			View postView = menuView.findViewById(R.id.wc);
			postView.setOnTouchListener(fadeTouchListener);
			postView.setOnClickListener(this);
			
			View draftView = menuView.findViewById(R.id.wb);
			draftView.setOnTouchListener(fadeTouchListener);
			draftView.setOnClickListener(this);
			
			//活动图标动画
			ObjectAnimator actScaleXAnim = ObjectAnimator.ofFloat(actView, "scaleX", 0.2f, 1.0f).setDuration(100);
			ObjectAnimator actScaleYAnim = ObjectAnimator.ofFloat(actView, "scaleY", 0.2f, 1.0f).setDuration(100);
			ObjectAnimator actAlphaAnim = ObjectAnimator.ofFloat(actView, "alpha", 0.2f, 1.0f).setDuration(100);
			ObjectAnimator actRotationAnim = ObjectAnimator.ofFloat(actView,"rotation", 0f,360f).setDuration(150);

			//发帖图标动画
			ObjectAnimator postScaleXAnim = ObjectAnimator.ofFloat(postView, "scaleX", 0.2f, 1.0f).setDuration(100);
			ObjectAnimator postScaleYAnim = ObjectAnimator.ofFloat(postView, "scaleY", 0.2f, 1.0f).setDuration(100);
			ObjectAnimator postAlphaAnim = ObjectAnimator.ofFloat(postView, "alpha", 0.2f, 1.0f).setDuration(100);
			ObjectAnimator postRotationAnim= ObjectAnimator.ofFloat(postView,"rotation", 0f,-360f).setDuration(150);

			//草稿图标动画
			ObjectAnimator draftScaleXAnim = ObjectAnimator.ofFloat(draftView, "scaleX", 0.2f, 1.0f).setDuration(100);
			ObjectAnimator draftScaleYAnim = ObjectAnimator.ofFloat(draftView, "scaleY", 0.2f, 1.0f).setDuration(100);
			ObjectAnimator draftAlphaAnim = ObjectAnimator.ofFloat(draftView,"alpha", 0.2f, 1.0f).setDuration(100);
			ObjectAnimator draftRotationAnim= ObjectAnimator.ofFloat(draftView,"rotation", 0f,360f).setDuration(150);
			// The three playTogether calls add to the same set, so all three icons animate at
			// once. Each grows from 0.2 to full scale and opacity while spinning, with the post
			// icon turning the opposite way.
			AnimatorSet set = new AnimatorSet().setDuration(250);
			set.playTogether(actScaleXAnim, actScaleYAnim, actAlphaAnim,actRotationAnim);
			set.playTogether(postScaleXAnim, postScaleYAnim, postAlphaAnim,postRotationAnim);
			set.playTogether(draftScaleXAnim, draftScaleYAnim, draftAlphaAnim,draftRotationAnim);
			set.start();
		}
	}

	/**
	 * This reverses showMenu: ic turns back from 45 to 0 degrees and the menu view is removed. It
	 * does nothing if the menu is absent, so every tap handler can call it unconditionally.
	 */
	private void hideMenu() {
		ViewGroup parent = (ViewGroup) this.findViewById(R.id.i7);
		View menu = this.findViewById(R.id.wa);
		if ( menu != null ) {
			ObjectAnimator.ofFloat( (ImageView) this.findViewById(R.id.ic), "rotation", 45F, 0F ).setDuration(100).start();
			parent.removeView(menu);
		}
	}
	
	/**
	 * The request reports the same 240000 that handleVersion and handleUpdate compare against. The
	 * session id is added only when non-empty. Request code 0 makes the reply go to handleVersion.
	 */
	public void checkUpdate() {
		HashMap< String, String > params = new HashMap< String, String >();
		params.put("clientUA", "1");
		params.put("channel", "011001");
		params.put("action", "upgrade.flowc");
		params.put("flowActionName", "version_upgrade");
		params.put("cmuid", Constants.estateId );
		params.put("version", String.valueOf( 240000 ));
		LogUtils.log(params);
		if ( StringUtils.isNotEmpty( UserSession.getInstance().getDseSessionId() ) )
			params.put("dse_sessionId", UserSession.getInstance().getDseSessionId());
		doAsyncPostRequest(0, "https://www.estate-service.example/portal/ehomeApp/servlet/com.icbc.cte.cs.servlet.WithoutSessionReqServlet", params);
	}

	/**
	 * Launches the picker only when external storage is mounted. Otherwise isSdCardMounted has
	 * already shown a toast, so the user is told why nothing opened.
	 */
	public void openPhotoSelect() {
		try {
			if ( isSdCardMounted() ) {
				Intent intent = new Intent(thisActivity, PhotoSelectActivity.class);
				intent.putExtra("max", 10);
				intent.putExtra("clazz", PhotoCropActivity.class.getName());
				intent.putExtra("clazz2", RichTextEditorActivity.class.getName());
				thisActivity.startActivity(intent);
			}
		} catch ( Exception e ) {
			LogUtils.log(e);
		}
	}
	
	/**
	 * The toast is a side effect here, shown on every failed check.
	 */
	public boolean isSdCardMounted() {
		boolean isMounted = true;
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			isMounted = false;
			MessageUtils.showToast(thisActivity, "没有找到SD卡,若正在使用USB连接手机,请先关闭USB连接模式");
		}
		return isMounted;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The switch is on resultCode, not requestCode, so any RESULT_OK result starts a crop of
		// the fixed camera.jpg path on external storage, with the editor as the next step.
		switch (resultCode) {
			case Activity.RESULT_OK:
				String f = Environment.getExternalStorageDirectory() + "/camera.jpg";
				String photos[] = new String[]{f};
				Intent intent = new Intent(this, PhotoCropActivity.class);
				intent.putExtra("photos", photos);
				intent.putExtra("clazz", RichTextEditorActivity.class.getName());
				this.startActivity(intent);
				break;
			default:
				break;
		}
	}

	@Override
	protected void onAsyncRequestResponse(String response, int requestCode) {
		switch ( requestCode ) {
			case 0:
				this.handleVersion(response);
				break;
			case 1:
				this.handleUpdate(response);
				break;
			default:
				break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ia:
				if ( isMenuShown() )
					hideMenu();
				else
					viewPager.setCurrentItem(0,false);
				break;
			case R.id.ib:
				if ( isMenuShown() )
					hideMenu();
				else
					viewPager.setCurrentItem(1,false);
				break;
			case R.id.ic:
				this.toggleMenu();
				break;
			case R.id.id:
				if ( isMenuShown() )
					hideMenu();
				else
					viewPager.setCurrentItem(2,false);
				break;
			case R.id.ie:
				if ( isMenuShown() )
					hideMenu();
				else
					viewPager.setCurrentItem(3,false);
				break;
			case R.id.wb:
				hideMenu();
				showDraftDialog();
				break;
			case R.id.wc:
				hideMenu();
				PageNavigator.startPageByCondition(thisActivity, UserPostActivity.class, LoginActivity.class, UserSession.getInstance().isLoggedIn());
				break;
			case R.id.wd:
				hideMenu();
				PageNavigator.startPageByCondition(thisActivity, UserActActivity.class, LoginActivity.class, UserSession.getInstance().isLoggedIn());
				break;
			case R.id.wa:
				hideMenu();
			default:
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.aw);
		this.initFragments();
		this.initViews();
		this.postTipsEvent();
		this.checkUpdate();
	}

	/**
	 * A ResetEvent re-sends the version check, so the logo and update prompt are fetched again.
	 */
	public void onEventMainThread(ResetEvent event){
		this.checkUpdate();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ( (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) && event.getRepeatCount() == 0 ) {
			onKeyDownByUser = false;
		}
		switch ( keyCode ) {
			case KeyEvent.KEYCODE_BACK:
				// 两次返回键间隔不超过2秒则退出
				long currentTime = System.currentTimeMillis();
				if (currentTime - lastBackPressTime > 2 * 1000) {
					showMessageShort("再按一次退出程序");
				} else {
					AppManager.getInstance().finishAll();
					System.exit(0);
				}
				lastBackPressTime = currentTime;
				break;
			default:
				break;
		}
		if (keyCode == KeyEvent.KEYCODE_VOLUME_UP && event.getRepeatCount() == 0 && Constants.mode == ModeType.Test ) {
			startActivity(new Intent(thisActivity, TestActivity.class));
			return true;
		}
		return false;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		this.setIntent(intent);
	}

	@Override
	public void onPageScrollStateChanged(int state) {}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

	@Override
	public void onPageSelected(int position) {
		this.hightLight(position);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(SharedPreferencesUtil.getBoolean3(thisActivity, "push_flag", true)){
			PushManager.startWork(getApplicationContext(),
					0,
					PushPrefs.getMetaDataValue(this, "api_key"));
		}
	}
}
