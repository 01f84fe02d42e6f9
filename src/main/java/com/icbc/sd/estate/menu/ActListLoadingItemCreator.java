/*
 * Supplies the footer row for the paginated activity list. On each bind it reads the activity's
 * loaded flag, item list and totalCount to choose between the progress view and the all-loaded
 * view.
 */
package com.icbc.sd.estate.menu;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.icbc.sd.estate.R;
import com.paginate.abslistview.LoadingListItemCreator;

/**
 * 活动列表底部加载项：加载中 / 已全部加载
 */
class ActListLoadingItemCreator implements LoadingListItemCreator {

	final ActListActivity activity;

	ActListLoadingItemCreator(ActListActivity activity) {
		this.activity = activity;
	}

	@Override
	public View newView(int position, ViewGroup parent) {
		return LayoutInflater.from(parent.getContext()).inflate(R.layout.f7, parent, false);
	}

	@Override
	public void bindView(int position, View view) {
		// Shows the end state only once loading has happened and the list holds at least
		// totalCount items. For example, 20 of 20 shows the end view, while 19 of 20 keeps the
		// progress view.
		if (activity.loaded && activity.activities.size() >= activity.totalCount) {
			view.findViewById(R.id.de).setVisibility(View.GONE);
			view.findViewById(R.id.vy).setVisibility(View.VISIBLE);
		} else {
			view.findViewById(R.id.vy).setVisibility(View.GONE);
			view.findViewById(R.id.de).setVisibility(View.VISIBLE);
		}
	}
}
