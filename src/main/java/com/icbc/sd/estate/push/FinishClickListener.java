/*
 * Closes the push response screen when the view it is attached to is clicked.
 */
package com.icbc.sd.estate.push;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
	final PushResponseActivity activity;

	FinishClickListener(PushResponseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
