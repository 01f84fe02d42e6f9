/*
 * Click handler that passes the clicked view's tag and operation code "2" to the detail activity;
 * the tag must be an Integer or the cast throws.
 */
package com.icbc.sd.estate.menu;

import android.view.View;

/**
 * 申请人操作：同意关注
 */
class ApplyAgreeListener implements View.OnClickListener {

	final BeidouCardDetailActivity activity;

	ApplyAgreeListener(BeidouCardDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.handleOperation((Integer) v.getTag(), "2");
	}

}
