/*
 * Pull-to-refresh hook for the card detail page. The library's default check decides whether a
 * pull may start, and each refresh that starts re-requests the card detail from the activity.
 */
package com.icbc.sd.estate.menu;

import android.view.View;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

/**
 * 宝贝卡详情下拉刷新
 */
class RefreshHandler implements PtrHandler {

	final BeidouCardDetailActivity activity;

	RefreshHandler(BeidouCardDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefreshBegin(PtrFrameLayout frame) {
		activity.requestCardDetail();
	}

	@Override
	public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
		return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
	}

}
