/*
 * Result screen after a repair submission with two buttons. One closes the screen; the other opens
 * the repairs list and then closes it, so going back does not return here.
 */
package com.icbc.sd.estate.menu;

import android.os.Bundle;
import android.view.View;

import com.icbc.sd.estate.R;
import com.icbc.sd.estate.base.BaseActivity;
import com.icbc.sd.estate.utils.PageNavigator;

/**
 * 报修提交结果
 */
public class UserRepairResultActivity extends BaseActivity implements View.OnClickListener {

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.f:
			finish();
			break;
		case R.id.u:
			PageNavigator.openMyRepairs(thisActivity, "");
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.b3);
		// Listeners are attached after setContentView, which must come first for the ids to
		// resolve.
		aQuery.id(R.id.f).clicked(this);
		aQuery.id(R.id.u).clicked(this);
	}
}
