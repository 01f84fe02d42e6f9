/*
 * Handles the three outcomes of the draft prompt on the square screen. onStart reopens the
 * rich-text editor with the saved content, and onFinish only closes the dialog. onCancel deletes
 * the internal file named after the editor class, then opens the photo selector for a new post.
 */
package com.icbc.sd.estate.menu;

import android.content.Intent;

import com.icbc.sd.estate.callbacks.StatusCallback;
import com.icbc.sd.estate.utils.AppUtils;
import com.icbc.sd.estate.utils.DialogUtils;

class DraftDialogListener implements StatusCallback {

	final SquareMainActivity activity;

	final String content;

	DraftDialogListener(SquareMainActivity activity, String content) {
		this.activity = activity;
		this.content = content;
	}

	@Override
	public void onStart() {
		DialogUtils.dismissCurrentDialog();
		Intent intent = new Intent(activity.thisActivity, RichTextEditorActivity.class);
		intent.putExtra("from_draft", true);
		intent.putExtra("content", content);
		activity.startActivity(intent);
	}

	@Override
	public void onFinish() {
		DialogUtils.dismissCurrentDialog();
	}

	@Override
	public void onCancel() {
		AppUtils.deleteInternalFile(RichTextEditorActivity.class.getSimpleName());
		DialogUtils.dismissCurrentDialog();
		activity.openPhotoSelector();
	}

}
