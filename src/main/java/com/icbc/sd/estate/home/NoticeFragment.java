/*
 * Shows community notices in a list, along with a row of shortcut views and a manager entry that
 * is visible only when the user's roles include the current estate. Notices are fetched by
 * executing NoticeRequest(0) from the pull-down handler, from a ResetEvent, or from the automatic
 * refresh posted after view creation. The result arrives as a NoticeEvent that replaces the list
 * contents. The notices list is shared with the adapter, so it is refilled in place rather than
 * replaced. A static field keeps the most recently constructed fragment for getInstance.
 */
package com.icbc.sd.estate.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.icbc.sd.estate.R;
import com.icbc.sd.estate.adapter.CmuNoticeAdapter;
import com.icbc.sd.estate.application.UserSession;
import com.icbc.sd.estate.base.BaseFragment;
import com.icbc.sd.estate.beans.CmuNotice;
import com.icbc.sd.estate.constants.Constants;
import com.icbc.sd.estate.event.NoticeEvent;
import com.icbc.sd.estate.event.ResetEvent;
import com.icbc.sd.estate.event.UserChangedEvent;
import com.icbc.sd.estate.listeners.FadeTouchListener;
import com.icbc.sd.estate.menu.CommManagerActivity;
import com.icbc.sd.estate.menu.UserRepairActivity;
import com.icbc.sd.estate.request.NoticeRequest;
import com.icbc.sd.estate.utils.LogUtils;
import com.icbc.sd.estate.utils.PageNavigator;
import com.icbc.sd.estate.utils.StringUtils;
import com.icbc.sd.estate.web.ICBCSDWebActivity;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.util.ArrayList;
import java.util.List;

public class NoticeFragment extends BaseFragment implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private View rootView;

	/**
	 * Reassigned by every constructor call; getInstance creates a new fragment only while this is
	 * null.
	 */
	private static NoticeFragment instance;

	protected AQuery queryHelper;

	private List<CmuNotice> notices;

	/**
	 * Wraps the notices list, so calling notifyDataSetChanged after refilling that list redraws
	 * the rows.
	 */
	private BaseAdapter adapter;

	/**
	 * Package-visible so NoticeRefreshTask can call autoRefresh on it; it is null until
	 * initRefreshLayout runs.
	 */
	PtrClassicFrameLayout refreshLayout;

	public NoticeFragment() {
		super();
		instance = this;
	}

	public static NoticeFragment getInstance() {
		return instance != null ? instance : new NoticeFragment();
	}

	/**
	 * Re-run on view creation, on ResetEvent and on UserChangedEvent, since the roles or the
	 * estate may have changed.
	 */
	private void updateManagerEntry() {
		if (rootView != null) {
			if (hasBoundCommunity()) {
				rootView.findViewById(R.id.ph).setVisibility(
						View.VISIBLE);
			} else {
				rootView.findViewById(R.id.ph).setVisibility(
						View.GONE);
			}
		}
	}

	// entries are "|"-separated, each of the form "<community id>_<value>"
	private boolean hasBoundCommunity() {
		// Example: roles "12_a|34_b" with estate id "34" split into "12_a" and "34_b", and the
		// second splits into "34" and "b", which match, so the result is true. An entry with a
		// missing or extra underscore is skipped, and any exception, such as from a null estate
		// id, leaves the result false.
		boolean result = false;

		try {
			String roles = UserSession.getInstance().getRoles();
			if (!StringUtils.isBlank(roles)) {
				String[] communities = roles.split("\\|");
				for (String community : communities) {
					String[] subStrings = community.split("_");
					if (subStrings.length == 2) {
						if (Constants.estateId.equals(subStrings[0])) {
							result = true;
							break;
						}
					}
				}
			}
		} catch (Exception e) {
			LogUtils.log(e);
		}

		return result;
	}

	private void initClickListeners() {
		// The same FadeTouchListener instance is shared by all six views, each of which also gets
		// this fragment as its click handler.
		FadeTouchListener touchListener = new FadeTouchListener();

		rootView.findViewById(R.id.pl).setOnTouchListener(
				touchListener);
		rootView.findViewById(R.id.pn).setOnTouchListener(
				touchListener);
		rootView.findViewById(R.id.pj).setOnTouchListener(
				touchListener);
		rootView.findViewById(R.id.pk).setOnTouchListener(
				touchListener);
		rootView.findViewById(R.id.pm).setOnTouchListener(
				touchListener);
		rootView.findViewById(R.id.ph).setOnTouchListener(
				touchListener);

		rootView.findViewById(R.id.pl).setOnClickListener(this);
		rootView.findViewById(R.id.pn).setOnClickListener(this);
		rootView.findViewById(R.id.pj).setOnClickListener(this);
		rootView.findViewById(R.id.pk).setOnClickListener(this);
		rootView.findViewById(R.id.pm).setOnClickListener(this);
		rootView.findViewById(R.id.ph).setOnClickListener(this);
	}

	private void initNoticeList() {
		notices = new ArrayList<CmuNotice>();
		ListView listView = (ListView) rootView
				.findViewById(R.id.pq);
		adapter = new CmuNoticeAdapter(thisActivity, notices);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
	}

	public void initRefreshLayout() {
		refreshLayout = (PtrClassicFrameLayout) rootView
				.findViewById(R.id.fj);
		refreshLayout.disableWhenHorizontalMove(true);
		refreshLayout.setPtrHandler(new NoticeFragmentRefreshHandler(this));
	}

	public void autoRefreshDelayed() {
		// Posts NoticeRefreshTask to run 100 ms later on the refresh layout, so initRefreshLayout
		// must have run first.
		refreshLayout.postDelayed(new NoticeRefreshTask(this), 100);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.pl:
			PageNavigator.openConveniencePhone(thisActivity);
			break;
		case R.id.pn:
			PageNavigator.openMyComplaints(thisActivity);
			break;
		case R.id.pj:
			// pj has no action.
			break;
		case R.id.pk:
			// The repair page opens only when requireLogin returns false.
			if (!PageNavigator.requireLogin(thisActivity)) {
				PageNavigator.startPageFromActivity(thisActivity,
						UserRepairActivity.class);
			}
			break;
		case R.id.pm:
			PageNavigator.openMyPayments(thisActivity);
			break;
		case R.id.ph:
			PageNavigator.startPageFromActivity(thisActivity,
					CommManagerActivity.class);
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		rootView = inflater.inflate(R.layout.dc, container,
				false);
		queryHelper = new AQuery(rootView);

		initClickListeners();
		initNoticeList();

		updateManagerEntry();

		// Sets up the refresh layout before autoRefreshDelayed, which dereferences it.
		initRefreshLayout();
		autoRefreshDelayed();

		return rootView;
	}

	public void onEventMainThread(NoticeEvent event) {
		// The indicator stops for any event, but only type 1 changes the screen.
		refreshLayout.refreshComplete();
		if (event.type == 1) {
			// A checkCode other than "0" shows checkCodeMsg and keeps the previous notices, while
			// "0" hides the message and replaces the list.
			if (!"0".equals(event.checkCode)) {
				TextView text = (TextView) rootView
						.findViewById(R.id.pp);
				text.setVisibility(View.VISIBLE);
				text.setText(event.checkCodeMsg);
			} else {
				((TextView) rootView
						.findViewById(R.id.pp))
						.setVisibility(View.GONE);
				notices.clear();
				notices.addAll(event.notices);
				adapter.notifyDataSetChanged();
			}
		}
	}

	public void onEventMainThread(ResetEvent event) {
		updateManagerEntry();
		new NoticeRequest(0).execute();
	}

	public void onEventMainThread(UserChangedEvent event) {
		updateManagerEntry();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// No header view is added here, so the click position indexes notices directly.
		String url = notices.get(position).getUrl();
		Intent intent = new Intent(thisActivity, ICBCSDWebActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("close", true);
		intent.putExtra("rename", true);
		intent.putExtra("native", true);
		intent.putExtra("refresh", true);
		startActivity(intent);
	}
}
