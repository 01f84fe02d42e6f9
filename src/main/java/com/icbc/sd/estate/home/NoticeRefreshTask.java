/*
 * Starts the notice fragment's refresh programmatically, so its pull handler sends the request.
 */
package com.icbc.sd.estate.home;

class NoticeRefreshTask implements Runnable {

	final NoticeFragment fragment;
	
	NoticeRefreshTask(NoticeFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void run() {
		fragment.refreshLayout.autoRefresh();
	}

}
