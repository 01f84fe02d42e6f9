/*
 * When the share dialog closes, releases share support through the application context. It then
 * passes the event on to the caller's dismiss listener, if one was given.
 */
package com.icbc.sd.estate.utils;

import android.content.Context;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnDismissListener;

final class ShareDismissListener implements OnDismissListener {

	final Context context;
	final OnDismissListener delegate;

	ShareDismissListener(final Context context,
			final OnDismissListener dismissListener) {
		this.context = context;
		this.delegate = dismissListener;
	}

	@Override
	public void onDismiss(final DialogPlus dialog) {
		ShareUtils.release(context.getApplicationContext());

		if (delegate != null) {
			delegate.onDismiss(dialog);
		}
	}
}
