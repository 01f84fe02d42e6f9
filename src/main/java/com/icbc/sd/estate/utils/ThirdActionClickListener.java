package com.icbc.sd.estate.utils;

import android.view.View;

import com.icbc.sd.estate.callbacks.StatusCallback;

/**
 * <p>
 * Title: ThirdActionClickListener
 * </p>
 * 
 */
final class ThirdActionClickListener implements View.OnClickListener {

	final StatusCallback listener;

	ThirdActionClickListener(final StatusCallback listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(final View v) {
		if (listener != null) {
			listener.onCancel();
		}
	}
}
