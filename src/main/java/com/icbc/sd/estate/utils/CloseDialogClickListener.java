/*
 * Dismisses whatever dialog DialogUtils currently holds when the attached view is clicked.
 */
package com.icbc.sd.estate.utils;

import android.view.View;

final class CloseDialogClickListener implements View.OnClickListener {
	CloseDialogClickListener() {
	}

	@Override
	public void onClick(final View v) {
		DialogUtils.currentDialog.dismiss();
	}
}
