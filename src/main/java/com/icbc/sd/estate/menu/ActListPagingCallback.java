package com.icbc.sd.estate.menu;

import com.b.b;

class ActListPagingCallback implements b {

	final ActListActivity activity;

	ActListPagingCallback(ActListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void a() {
		activity.loadPage(activity.activities.size() + 1);
		activity.loading = true;
	}

	@Override
	public boolean b() {
		return activity.loading;
	}

	@Override
	public boolean c() {
		return activity.activities.size() >= activity.totalCount;
	}

}
