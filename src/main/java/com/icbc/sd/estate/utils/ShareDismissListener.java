package com.icbc.sd.estate.utils;

import android.content.Context;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.p;

final class ShareDismissListener implements p {

	final Context context;
	final p delegate;

	ShareDismissListener(final Context context,
			final p dismissListener) {
		this.context = context;
		this.delegate = dismissListener;
	}

	@Override
	public void a(final DialogPlus dialog) {
		ShareUtils.release(context.getApplicationContext());

		if (delegate != null) {
			delegate.a(dialog);
		}
	}
}
