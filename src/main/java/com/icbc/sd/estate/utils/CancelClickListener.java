/*
 * Passes a click on the callback dialog's cancel view to StatusCallback.onCancel, and does nothing
 * when no callback was given.
 */
package com.icbc.sd.estate.utils;

import android.view.View;

import com.icbc.sd.estate.callbacks.StatusCallback;

/**
 * <p>
 * Title: CancelClickListener
 * </p>
 * 
 */
final class CancelClickListener implements View.OnClickListener {

	final StatusCallback listener;

	CancelClickListener(final StatusCallback listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(final View v) {
		if (listener != null) {
			listener.onCancel();
		}
	}
}
