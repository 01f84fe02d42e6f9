/*
 * Passes a click on the callback dialog's start view to StatusCallback.onStart, and skips it when
 * no callback was given.
 */
package com.icbc.sd.estate.utils;

import android.view.View;

import com.icbc.sd.estate.callbacks.StatusCallback;

final class StartClickListener implements View.OnClickListener {

	final StatusCallback listener;

	StartClickListener(final StatusCallback listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(final View v) {
		if (listener != null) {
			listener.onStart();
		}
	}
}
