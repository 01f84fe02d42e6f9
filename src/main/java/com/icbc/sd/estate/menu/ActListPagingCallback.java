/*
 * Drives infinite scrolling of the activity list through the Paginate callbacks. It sets the
 * activity's shared loading flag and stops once the loaded count reaches the total.
 */
package com.icbc.sd.estate.menu;

import com.paginate.Paginate;

class ActListPagingCallback implements Paginate.Callbacks {

	final ActListActivity activity;

	ActListPagingCallback(ActListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLoadMore() {
		// Passes the loaded count plus one to loadPage, so 20 loaded items request from 21.
		activity.loadPage(activity.activities.size() + 1);
		activity.loading = true;
	}

	@Override
	public boolean isLoading() {
		return activity.loading;
	}

	@Override
	public boolean hasLoadedAllItems() {
		return activity.activities.size() >= activity.totalCount;
	}

}
