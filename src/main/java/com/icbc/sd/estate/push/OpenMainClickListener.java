/*
 * Opens the main screen from the push response screen when clicked, leaving the push response
 * screen in the back stack underneath.
 */
package com.icbc.sd.estate.push;

import android.content.Intent;
import android.view.View;

import com.icbc.sd.estate.main.MainActivity;

class OpenMainClickListener implements View.OnClickListener {
	final PushResponseActivity activity;

	OpenMainClickListener(PushResponseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity.thisActivity, MainActivity.class);
		activity.startActivity(intent);
	}
}
