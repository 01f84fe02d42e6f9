/*
 * Dismisses the dialog currently stored in DialogUtils when its view is clicked; the web dialog
 * uses it for its close view.
 */
package com.icbc.sd.estate.utils;

import android.view.View;

final class DismissDialogClickListener implements View.OnClickListener {
	DismissDialogClickListener() {
	}

	@Override
	public void onClick(final View v) {
		DialogUtils.currentDialog.dismiss();
	}
}
