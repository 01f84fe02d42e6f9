/*
 * Shows a paged list of activities for one activity type passed in through the launching Intent.
 * onCreate reads the extras, sets up the ListView with an ActAdapter over the shared activities
 * list, attaches Paginate for further loads, then requests the first page. Each server reply is
 * parsed and appended to that same list, and then the adapter is notified. The loaded and loading
 * flags are cleared on both success and error. Tapping a row opens the detail page for the
 * activity at that index.
 */
package com.icbc.sd.estate.menu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.paginate.Paginate;
import com.icbc.sd.estate.R;
import com.icbc.sd.estate.adapter.ActAdapter;
import com.icbc.sd.estate.base.BaseActivity;
import com.icbc.sd.estate.beans.UserActMainDataHolder;
import com.icbc.sd.estate.constants.Constants;
import com.icbc.sd.estate.parser.ActivityListParser;
import com.icbc.sd.estate.parser.ActivityListResult;
import com.icbc.sd.estate.utils.LogUtils;
import com.icbc.sd.estate.utils.PageNavigator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 活动列表界面,根据活动类型展示活动列表
 *
 */
public class ActListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private String activityCode;
	private String activityTitle;
	private String activityDescr;

	/**
	 * Backing list shared with the adapter; it must be created before initListView and is only
	 * appended to, so earlier pages stay in place.
	 */
	List<UserActMainDataHolder.Act> activities;
	private BaseAdapter adapter;
	int totalCount = 0;
	boolean loaded = false;
	boolean loading = false;

	private void bindClickListeners() {
		aQuery.id(R.id.f).clicked(this);
	}

	/**
	 * Requests ten records starting at begin for the current activity code; the reply arrives in
	 * onAsyncRequestResponse under request id 0.
	 */
	final void loadPage(int begin) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("acType", activityCode);
		params.put("begnum", begin + "");
		params.put("fetchnum", "10");

		params.put("action", "homepage.flowc");
		params.put("cmuId", Constants.estateId);
		params.put("flowActionName", "activity_list_by_type_op");

		LogUtils.log(params);
		doAsyncPostRequest(0,
				"https://www.estate-portal.example/portal/ehomeApp/servlet/com.icbc.cte.cs.servlet.WithoutSessionReqServlet",
				params);
	}

	private void readIntentExtras() {
		Intent intent = this.getIntent();
		activityCode = intent.getStringExtra("code");
		activityTitle = intent.getStringExtra("title");
		activityDescr = intent.getStringExtra("descr");

		aQuery.id(R.id.a).text(activityTitle);
	}

	private void initListView() {
		ListView listView = (ListView) this.findViewById(R.id.dd);
		adapter = new ActAdapter(thisActivity, activities);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

		Paginate.with(listView, new ActListPagingCallback(
			this)).setLoadingTriggerThreshold(0).addLoadingListItem(true).setLoadingListItemCreator(new ActListLoadingItemCreator(this)).build();
	}

	@Override
	protected void onAsyncRequestErrorResponse(VolleyError arg0, int arg1) {
		loaded = true;
		LogUtils.log(arg0);
		loading = false;
	}

	@Override
	protected void onAsyncRequestResponse(String response, int arg1) {
		loaded = true;
		ActivityListResult result = new ActivityListParser()
			.parseActivityList(response);

		// Keeps the server-reported total, which can differ from the number of rows held so far.
		totalCount = result.count;

		activities.addAll(result.activities);

		// The adapter holds this same list object, so notifying it is enough to show the appended
		// rows.
		adapter.notifyDataSetChanged();
		loading = false;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.f:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.z);
		activities = new ArrayList<UserActMainDataHolder.Act>();
		bindClickListeners();

		readIntentExtras();
		initListView();

		// Record numbering starts at 1 for the first page.
		loadPage(1);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		// The tapped row's position is used directly as the index into activities.
		String acId = activities.get(position).acId;
		String acAddr = activities.get(position).acAddr;
		PageNavigator.openActivityDetail(this, acId,
						activities.get(position).acTitle,
						activities.get(position).acBeginDate, acAddr);
	}
}
