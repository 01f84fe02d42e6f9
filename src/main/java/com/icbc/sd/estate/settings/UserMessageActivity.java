/*
 * Shows the user's stored push messages in three tabs (unread, read, all) under a top filter menu,
 * and lets the user select, delete or mark them. Each store change and each filter tap calls
 * loadMessages, which queues a UserMessageLoader on a single background thread, so loads run one
 * at a time in order. requestMessageList sends the last known message id to the server. Its reply
 * is parsed, inserted into MessageStore, reloaded, and the tip count is reset. The three lists,
 * the selection flags on their beans and the top menu entries are state shared across these paths.
 */
package com.icbc.sd.estate.settings;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.icbc.sd.estate.R;
import com.icbc.sd.estate.adapter.MessagePagerAdapter;
import com.icbc.sd.estate.adapter.TopMenuItemCallback;
import com.icbc.sd.estate.adapter.TopMenuPagerAdapter;
import com.icbc.sd.estate.application.PushBinding;
import com.icbc.sd.estate.application.UserSession;
import com.icbc.sd.estate.base.BaseActivity;
import com.icbc.sd.estate.beans.MsgBean;
import com.icbc.sd.estate.beans.TopMenuEntry;
import com.icbc.sd.estate.constants.Constants;
import com.icbc.sd.estate.event.TipsCountEvent;
import com.icbc.sd.estate.parser.MsgParser;
import com.icbc.sd.estate.utils.LogUtils;
import com.icbc.sd.estate.utils.MessageStore;
import com.icbc.sd.estate.utils.SharedPreferencesUtil;
import com.icbc.sd.estate.utils.StringUtils;
import com.icbc.sd.estate.utils.AppUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class UserMessageActivity extends BaseActivity implements View.OnClickListener, TopMenuItemCallback {

	private TopMenuPagerAdapter topMenuAdapter;
	MessagePagerAdapter messageTabAdapter;

	private List<TopMenuEntry> topMenuEntries;

	/**
	 * Single-thread executor, so queued loads never overlap and finish in submission order.
	 */
	private ExecutorService executor;

	/**
	 * Holds the chosen entry's filter value, not its menu index; it starts at -1, the same value
	 * the '全部' entry carries.
	 */
	int selectedPosition = -1;
	private String[] tabTitles = new String[] { "未读", "已读", "全部" };

	UserMessageHandler messageHandler;

	/**
	 * Set on every server reply, including one with no messages.
	 */
	boolean hasLoaded = false;

	/**
	 * These exact list instances are handed to MessagePagerAdapter in setupTabs.
	 */
	List<MsgBean> allMessages = new ArrayList<MsgBean>();
	List<MsgBean> readMessages = new ArrayList<MsgBean>();
	List<MsgBean> unreadMessages = new ArrayList<MsgBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bj);
		messageHandler = new UserMessageHandler(this);
		// Must exist before loadMessages below, which submits to it.
		executor = Executors.newSingleThreadExecutor();
		initViews();
		loadMessages();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.f:
				finish();
				break;
			case R.id.lo:
				toggleEditMode(v);
				break;
			case R.id.lt:
				deleteMessages(v);
				break;
			case R.id.lr:
				markMessagesRead(v);
				break;
			case R.id.ls:
				markMessagesUnread(v);
				break;
			default:
				break;
		}
	}

	private void toggleEditMode(View v) {
		TextView txtView = (TextView) v;
		String text = txtView.getText().toString();
		// The clicked view's own label holds the mode: '编辑' (edit) enters edit mode, and any other
		// label leaves it.
		if ("编辑".equals(text)) {
			txtView.setText("取消");
			// Selection flags are cleared on entry, so a new edit session starts with nothing
			// selected.
			for (int i = 0, size = allMessages.size(); i < size; i++) {
				allMessages.get(i).setIsSelected(false);
			}
			messageTabAdapter.setEditMode(true);
			animateEditBar(true);
		} else {
			txtView.setText("编辑");
			messageTabAdapter.setEditMode(false);
			animateEditBar(false);
		}
	}

	/**
	 * Advances the stored 'recent_msg_id' to the store's highest id only when the store reports
	 * one (anything but "-1") and it is numerically larger. For example, a max of "57" over a
	 * stored "42" is saved, and "30" over "42" is not.
	 */
	void updateReadState(MessageStore msgHelper) {
		String latestMsgId = msgHelper.getMaxMsgId();
		if (!"-1".equals(latestMsgId)) {
			String recentMsgId = SharedPreferencesUtil.getString(thisActivity, "recent_msg_id", "0");
			if (!StringUtils.isBlank(recentMsgId) && isNewerThan(latestMsgId, recentMsgId)) {
				SharedPreferencesUtil.putString(thisActivity, "recent_msg_id", latestMsgId);
			}
		}
	}

	final void setupTabs() {

		final TabLayout tabLayout = (TabLayout) findViewById(R.id.ln);
		final ViewPager mViewPager = (ViewPager) findViewById(R.id.lp);

		messageTabAdapter = new MessagePagerAdapter(this, tabTitles, this.allMessages, this.readMessages, this.unreadMessages);

		mViewPager.setAdapter(messageTabAdapter);

		// Now give the ViewPager to the TabLayout
		tabLayout.setupWithViewPager(mViewPager);
		tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
		mViewPager.setCurrentItem(0);
		// The limit equals the tab count, 3, so every tab page stays alive while switching.
		mViewPager.setOffscreenPageLimit(tabTitles.length);
	}

	/**
	 * With nothing selected, updateEditButtons labels this view '全部删除' (delete all), and this text
	 * check turns that into a full wipe; any other label deletes only the selected ids.
	 */
	private void deleteMessages(View v) {
		TextView txtView = (TextView) v;
		String text = txtView.getText().toString();
		MessageStore msgHelper = new MessageStore(this);
		if ("全部删除".equals(text)) {
			msgHelper.deleteAllMsgs();
		} else {
			for (int i = 0, size = allMessages.size(); i < size; i++) {
				if (allMessages.get(i).isSelected()) {
					msgHelper.deleteMsg(allMessages.get(i).getId());
				}
			}
		}
		// Reload, leave edit mode and reset the toggle label; both mark methods end with the same
		// steps.
		loadMessages();
		messageTabAdapter.setEditMode(false);
		animateEditBar(false);
		aQuery.id(R.id.lo).text("编辑");

	}

	/**
	 * Same pattern as deleteMessages: '全部已读' marks every stored message read, and any other label
	 * marks only the selected ones.
	 */
	private void markMessagesRead(View v) {
		TextView txtView = (TextView) v;
		String text = txtView.getText().toString();
		MessageStore msgHelper = new MessageStore(this);
		if ("全部已读".equals(text)) {
			msgHelper.markAllMsgsRead();
		} else {
			for (int i = 0, size = allMessages.size(); i < size; i++) {
				if (allMessages.get(i).isSelected()) {
					msgHelper.markMsgRead(allMessages.get(i).getId());
				}
			}
		}
		loadMessages();
		messageTabAdapter.setEditMode(false);
		animateEditBar(false);
		aQuery.id(R.id.lo).text("编辑");
	}


	/**
	 * Mirror of markMessagesRead for the unread state, keyed on the '全部未读' label.
	 */
	private void markMessagesUnread(View v) {
		TextView txtView = (TextView) v;
		String text = txtView.getText().toString();
		MessageStore msgHelper = new MessageStore(this);
		if ("全部未读".equals(text)) {
			msgHelper.markAllMsgsUnread();
		} else {
			for (int i = 0, size = allMessages.size(); i < size; i++) {
				if (allMessages.get(i).isSelected()) {
					msgHelper.markMsgUnread(allMessages.get(i).getId());
				}
			}
		}
		loadMessages();
		messageTabAdapter.setEditMode(false);
		animateEditBar(false);
		aQuery.id(R.id.lo).text("编辑");
	}

	/**
	 * Slides the bar over 300 ms between 50 dp below its place and its place. Showing makes it
	 * visible first; hiding attaches a HideOnAnimationEndListener for the end of the slide.
	 */
	private void animateEditBar(boolean isEditMode) {
		int height = AppUtils.dipToPxInt(50.0f);
		View mEditBar = findViewById(R.id.lq);
		if (isEditMode) {
			mEditBar.setVisibility(View.VISIBLE);
			ObjectAnimator.ofFloat(mEditBar, "translationY", height, 0).setDuration(300).start();
		} else {
			ObjectAnimator objAni = ObjectAnimator.ofFloat(mEditBar, "translationY", 0, height).setDuration(300);
			objAni.addListener(new HideOnAnimationEndListener(mEditBar));
			objAni.start();
		}
	}

	private void initViews() {
		AQuery aq = aQuery.id(R.id.f);
		aq.clicked(this);

		aq = aQuery.id(R.id.lo);
		aq.clicked(this);

		// Each entry carries a label, an initial selected flag and a filter value; '全部' starts
		// selected with -1.
		topMenuEntries = new ArrayList<TopMenuEntry>();
		topMenuEntries.add(new TopMenuEntry("金融", false, 2));
		topMenuEntries.add(new TopMenuEntry("物业", false, 3));
		topMenuEntries.add(new TopMenuEntry("全部", true, -1));
		topMenuEntries.add(new TopMenuEntry("商户", false, 1));
		topMenuEntries.add(new TopMenuEntry("系统", false, 4));

		// Pages of five entries, rounded up: 5 entries give 5/5 = 1 with remainder 0, so one page,
		// while 6 would give two.
		int pageCount = topMenuEntries.size() / 5;
		if (topMenuEntries.size() % 5 > 0) {
			pageCount += 1;
		}

		ViewPager mViewPager = (ViewPager) findViewById(R.id.dg);
		topMenuAdapter = new TopMenuPagerAdapter(this, topMenuEntries);
		topMenuAdapter.setItemClickCallback(this);
		mViewPager.setOffscreenPageLimit(pageCount);
		mViewPager.setAdapter(topMenuAdapter);

		aq = aQuery.id(R.id.f);
		aq.clicked(this);

		aq = aQuery.id(R.id.lt);
		aq.clicked(this);

		aq = aQuery.id(R.id.lr);
		aq.clicked(this);

		aq = aQuery.id(R.id.ls);
		aq.clicked(this);

	}

	/**
	 * Sends the stored 'recent_msg_id' (default "0") as msgId; the reply arrives in
	 * onAsyncRequestResponse under request code 20746.
	 */
	final void requestMessageList() {
		String msgId = SharedPreferencesUtil.getString(thisActivity, "recent_msg_id", "0");
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("msgId", msgId);
		params.put("ua", "ehome_android");
		params.put("flowActionName", "msg_list");
		params.put("tags", UserSession.getInstance().getTags());
		params.put("deviceId", PushBinding.getInstance().getChannelId());
		params.put("dse_sessionId", UserSession.getInstance().getDseSessionId());
		// A null estate id is sent as an empty string.
		params.put("cmuId", (Constants.estateId == null) ? "" : Constants.estateId);
		// the session id is left out of the log
		HashMap<String, String> logParams = new HashMap<String, String>(params);
		logParams.remove("dse_sessionId");
		LogUtils.logDebug(logParams);
		doAsyncPostRequest(20746, "https://www.portal.example/mobile/ehomeApp/app_push.flowc", params);
	}

	@Override
	protected void onAsyncRequestResponse(String response, int reqCode) {
		hasLoaded = true;
		LogUtils.logDebug(response);
		MsgParser msgParser = new MsgParser();
		List<MsgBean> msgList = msgParser.parseMessages(response);
		// With no new messages, the store and the tip count are left as they are.
		if (msgList == null || msgList.size() == 0) {
			return;
		}
		MessageStore msgHelper = new MessageStore(thisActivity);
		msgHelper.insertMsgs(thisActivity, msgList);
		loadMessages();

		// After inserting, the stored tip count is zeroed and TipsCountEvent(0) is posted on the
		// default EventBus.
		SharedPreferencesUtil.putInt(thisActivity, "show_tips", 0);
		EventBus.getDefault().post(new TipsCountEvent(0));
	}

	public void loadMessages() {
		executor.execute(new UserMessageLoader(this));
	}


	/**
	 * Compares ids as ints. An id that fails to parse (blank, non-numeric or beyond int range)
	 * counts as 0, so isNewerThan("12", "abc") is true and isNewerThan("abc", "0") is false.
	 */
	public boolean isNewerThan(String id1, String id2) {
		int mid1 = 0;
		try {
			mid1 = Integer.parseInt(id1);
		} catch (Exception e) {

		}
		int mid2 = 0;
		try {
			mid2 = Integer.parseInt(id2);
		} catch (Exception e) {

		}
		return mid1 > mid2;
	}

	/**
	 * Relabels the three action views by selection count; those labels are what deleteMessages and
	 * the mark methods test to choose bulk or selected-only mode.
	 */
	public void updateEditButtons() {
		int selectedCount = 0;
		for (int i = 0; i < allMessages.size(); i++) {
			if (allMessages.get(i).isSelected()) {
				selectedCount++;
			}
		}
		if (selectedCount > 0) {
			AQuery aq = aQuery.id(R.id.lt);
			aq.text("删除");
			aq = aQuery.id(R.id.lr);
			aq.text("置为已读");
			aq = aQuery.id(R.id.ls);
			aq.text("置为未读");

		} else {
			AQuery aq = aQuery.id(R.id.lt);
			aq.text("全部删除");
			aq = aQuery.id(R.id.lr);
			aq.text("全部已读");
			aq = aQuery.id(R.id.ls);
			aq.text("全部未读");
		}
	}

	@Override
	public void onItemSelected(int position) {
		// Only one entry stays selected: all flags are cleared before the tapped one is set.
		for (int i = 0, size = topMenuEntries.size(); i < size; i++) {
			topMenuEntries.get(i).setSelected(false);
		}
		topMenuEntries.get(position).setSelected(true);
		messageTabAdapter.setEditMode(false);
		aQuery.id(R.id.lo).text("编辑");
		topMenuAdapter.notifyDataSetChanged();
		// Stores the entry's filter value, not the tapped index: tapping index 3 ('商户') gives 1,
		// and then a reload is queued.
		selectedPosition = topMenuEntries.get(position).getPosition();
		loadMessages();
	}

}
