/*
 * Handles the three outcomes of the saved-draft dialog that MainActivity shows. Each callback
 * dismisses the current dialog; onStart also reopens the stored draft in the editor, and onCancel
 * deletes it and falls back to photo selection.
 */
package com.icbc.sd.estate.main;

import android.content.Intent;

import com.icbc.sd.estate.callbacks.StatusCallback;
import com.icbc.sd.estate.menu.RichTextEditorActivity;
import com.icbc.sd.estate.utils.AppUtils;
import com.icbc.sd.estate.utils.DialogUtils;

class DraftChoiceListener implements StatusCallback {

	final MainActivity mainActivity;
	final String content;

	DraftChoiceListener(MainActivity mainActivity, String content) {
		this.mainActivity = mainActivity;
		this.content = content;
	}

	@Override
	public void onStart() {
		DialogUtils.dismissCurrentDialog();
		Intent intent = new Intent(mainActivity.thisActivity, RichTextEditorActivity.class);
		intent.putExtra("from_draft", true);
		intent.putExtra("content", content);
		mainActivity.startActivity(intent);
	}

	@Override
	public void onFinish() {
		DialogUtils.dismissCurrentDialog();
	}

	@Override
	public void onCancel() {
		AppUtils.deleteInternalFile(RichTextEditorActivity.class.getSimpleName());
		DialogUtils.dismissCurrentDialog();
		mainActivity.openPhotoSelect();
	}
}
