/*
 * Builds the activity home screen from one server request made in onCreate. When the reply
 * arrives, a placeholder view is swapped for the content area and the response is parsed into a
 * UserActMainDataHolder. If parsing succeeds, a paged top menu of activity types and a list of
 * activity data are built from it. Picking a type in the menu opens ActListActivity for that type.
 * The header buttons either close the screen or, when PageNavigator.requireLogin returns false,
 * open UserActActivity.
 */
package com.icbc.sd.estate.menu;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.icbc.sd.estate.R;
import com.icbc.sd.estate.adapter.ActTypeAdapter;
import com.icbc.sd.estate.adapter.TopMenuItemCallback;
import com.icbc.sd.estate.adapter.TopMenuPagerAdapter;
import com.icbc.sd.estate.base.BaseActivity;
import com.icbc.sd.estate.beans.TopMenuEntry;
import com.icbc.sd.estate.beans.UserActMainDataHolder;
import com.icbc.sd.estate.constants.Constants;
import com.icbc.sd.estate.parser.ActMainDataParser;
import com.icbc.sd.estate.utils.LogUtils;
import com.icbc.sd.estate.utils.PageNavigator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 活动首页
 */
public class ActMainActivity extends BaseActivity implements View.OnClickListener, TopMenuItemCallback {

	private List<TopMenuEntry> menuEntries;
	private UserActMainDataHolder dataHolder;

	private void bindClickListeners() {
		aQuery.id(R.id.f).clicked(this);
		aQuery.id(R.id.u).clicked(this);
	}

	private void loadData() {
		requestHomeData();
	}

	private void requestHomeData() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("action", "homepage.flowc");
		params.put("cmuId", Constants.estateId);
		params.put("flowActionName", "activity_homepage_data_op");

		LogUtils.log(params);
		doAsyncPostRequest(0,
				"https://www.estate-portal.example/portal/ehomeApp/servlet/com.icbc.cte.cs.servlet.WithoutSessionReqServlet",
				params);
	}

	private void setupTopMenu() {
		menuEntries = new ArrayList<TopMenuEntry>();

		// A null type list yields a menu that holds only the 全部 entry.
		final List<UserActMainDataHolder.Type> types = dataHolder.getTypes();
		if (types == null) {
			menuEntries.add(new TopMenuEntry("全部", true, -1));
		} else {
			final int len = types.size();
			for (int i = 0; i < len; i++) {
				menuEntries.add(new TopMenuEntry(types.get(i).value, false, i));
			}

			// The 全部 entry, with position -1, goes third when there are at least three types and
			// last otherwise: two types give [t0, t1, 全部], four give [t0, t1, 全部, t2, t3].
			if (types.size() < 3) {
				menuEntries.add(new TopMenuEntry("全部", true, -1));
			} else {
				menuEntries.add(2, new TopMenuEntry("全部", true, -1));
			}
		}

		// Pages hold five entries each, rounded up: seven entries give 7 / 5 = 1, plus one for the
		// remainder, so two pages.
		int pageCount = menuEntries.size() / 5;
		if (menuEntries.size() % 5 > 0) {
			pageCount++;
		}

		ViewPager viewPager = (ViewPager) this.findViewById(R.id.dg);

		TopMenuPagerAdapter adapter = new TopMenuPagerAdapter(this, menuEntries);
		adapter.setItemClickCallback(this);
		// Keeping as many offscreen pages as there are pages lets every menu page stay built.
		viewPager.setOffscreenPageLimit(pageCount);
		viewPager.setAdapter(adapter);
	}

	private void setupActList() {
		ListView listView = (ListView) this.findViewById(R.id.dh);
		final ActTypeAdapter adapter = new ActTypeAdapter(this, dataHolder.getDatas());
		listView.setAdapter(adapter);
	}

	@Override
	public void onItemSelected(int position) {
		// getPosition maps a menu entry back to its index in the type list; the 全部 entry's -1
		// fails the check, so selecting it starts nothing.
		int typeIndex = menuEntries.get(position).getPosition();
		if (typeIndex >= 0) {
			UserActMainDataHolder.Type type = dataHolder.getTypes().get(typeIndex);

			Intent intent = new Intent(this, ActListActivity.class);
			intent.putExtra("code", type.code);
			intent.putExtra("title", type.value);
			intent.putExtra("descr", type.descp);

			this.startActivity(intent);
		}
	}

	@Override
	protected void onAsyncRequestErrorResponse(VolleyError arg0, int arg1) {
		LogUtils.log(arg0);
	}

	@Override
	protected void onAsyncRequestResponse(String response, int arg1) {
		View view = findViewById(R.id.de);
		// The placeholder is removed from its parent, so later responses find no view and skip
		// this swap.
		if (view != null) {
			ViewGroup group = (ViewGroup) view.getParent();
			group.removeView(view);
			view.setVisibility(View.GONE);

			findViewById(R.id.df).setVisibility(View.VISIBLE);
		}

		LogUtils.log(response);
		dataHolder = new ActMainDataParser().parseActMain(response);
		if (dataHolder != null) {
			setupTopMenu();
			setupActList();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.f:
			finish();
			break;
		case R.id.u:
			if (!PageNavigator.requireLogin(this)) {
				PageNavigator.startPageFromActivity(this, UserActActivity.class);
				finish();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.a0);
		bindClickListeners();
		loadData();
	}
}
