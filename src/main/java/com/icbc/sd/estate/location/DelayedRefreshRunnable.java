/*
 * When run, starts the estate screen's refresh in code by calling autoRefresh on its refresh
 * layout.
 */
package com.icbc.sd.estate.location;

class DelayedRefreshRunnable implements Runnable {
	final EstateSelectActivity activity;

	DelayedRefreshRunnable(EstateSelectActivity activity) {
		this.activity = activity;
	}

	public void run() {
		activity.refreshLayout.autoRefresh();
	}
}
