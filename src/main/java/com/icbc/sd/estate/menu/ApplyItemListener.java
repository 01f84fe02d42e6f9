package com.icbc.sd.estate.menu;

import android.view.View;

/**
 * 申请人操作：同意关注
 */
class ApplyItemListener implements View.OnClickListener {

	final BeidouCardDetailActivity activity;

	ApplyItemListener(BeidouCardDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.handleOperation((Integer) v.getTag(), "2");
	}

}
