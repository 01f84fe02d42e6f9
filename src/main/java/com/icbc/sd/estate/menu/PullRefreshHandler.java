/*
 * Pull-to-refresh hook for the card list. A pull is allowed only when the library's default check
 * says the content can be pulled down, and starting it asks the activity for fresh card info.
 */
package com.icbc.sd.estate.menu;

import android.view.View;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

/**
 * 北斗宝贝首页下拉刷新
 */
class PullRefreshHandler implements PtrHandler {

	final BeidouMainActivity activity;

	PullRefreshHandler(BeidouMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefreshBegin(PtrFrameLayout frame) {
		activity.requestCardInfo();
	}

	@Override
	public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
		return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
	}

}
