/*
 * Click handler that sends the clicked view's Integer tag with operation code "3" to the detail
 * activity; a non-Integer tag makes the cast throw.
 */
package com.icbc.sd.estate.menu;

import android.view.View;

/**
 * 申请人操作：拒绝关注
 */
class ApplyRefuseListener implements View.OnClickListener {

	final BeidouCardDetailActivity activity;

	ApplyRefuseListener(BeidouCardDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.handleOperation((Integer) v.getTag(), "3");
	}

}
