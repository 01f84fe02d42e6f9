/*
 * Links the estate screen's pull-to-refresh frame to its data: a pull hides view kk and asks the
 * activity to request the estate list again.
 */
package com.icbc.sd.estate.location;

import android.view.View;

import com.icbc.sd.estate.R;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

class PullRefreshHandler implements PtrHandler {
	final EstateSelectActivity activity;

	PullRefreshHandler(EstateSelectActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefreshBegin(final PtrFrameLayout frame) {
		activity.aQuery.id(R.id.kk).gone();

		activity.requestEstateList();
	}

	@Override
	public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
		return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
	}

}
