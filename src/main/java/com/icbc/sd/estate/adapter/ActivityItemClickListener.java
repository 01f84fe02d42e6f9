/*
 * Opens the detail page for a tapped activity row. The list view's tag, set by
 * TabPagerAdapter.fillList, gives the page index. That index picks which of the entry's three
 * activity lists the position refers to. The chosen entry's id, title, begin date and address then
 * go to PageNavigator.openActivityDetail.
 */
package com.icbc.sd.estate.adapter;

import android.view.View;
import android.widget.AdapterView;

import com.icbc.sd.estate.beans.MainFragmentEntry.ActivityEntry;
import com.icbc.sd.estate.utils.PageNavigator;

import java.util.List;

class ActivityItemClickListener implements AdapterView.OnItemClickListener {

	final TabPagerAdapter adapter;

	ActivityItemClickListener(TabPagerAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Unboxes the Integer tag, so the list view must be tagged before any click arrives.
		int page = (Integer) parent.getTag();

		List<ActivityEntry> activities = null;
		switch (page) {

		case 0:
			activities = adapter.entry.getActivityList();
			break;

		case 1:
			activities = adapter.entry.getBankActivityList();
			break;

		case 2:
			activities = adapter.entry.getCorpActivityList();
			break;

		default:
			break;
		}

		ActivityEntry entry = activities.get(position);
		String acId = entry.getAcId();
		String acAddr = entry.getAcAddr();
		String acTitle = entry.getAcTitle();
		String acBeginDate = entry.getAcBeginDate();

		PageNavigator.openActivityDetail(adapter.context, acId, acTitle,
				acBeginDate,acAddr);

	}

}
