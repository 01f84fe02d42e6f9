/*
 * Pull-to-refresh handler for NoticeFragment: a pull executes NoticeRequest(0), and the fragment
 * stops the indicator when the resulting NoticeEvent arrives. A pull is allowed only when the
 * library's default check says the content can be pulled down.
 */
package com.icbc.sd.estate.home;

import android.view.View;

import com.icbc.sd.estate.request.NoticeRequest;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

class NoticeFragmentRefreshHandler implements PtrHandler {

	final NoticeFragment fragment;
	
	NoticeFragmentRefreshHandler(NoticeFragment noticeFragment) {
		this.fragment = noticeFragment;
	}
	
	@Override
	public void onRefreshBegin(PtrFrameLayout frame) {
		new NoticeRequest(0).execute();
	}

	@Override
	public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
		return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
	}

}
