/*
 * Reports one image's upload progress to the rich-text editor as a whole percent. The
 * WeakProgressListener base passes the activity into the callback.
 */
package com.icbc.sd.estate.menu;

import com.icbc.sd.estate.beans.RichTextBean;
import com.icbc.sd.estate.listeners.WeakProgressListener;

/**
 * 攻略图片上传进度
 */
class ActRichTextProgressListener extends WeakProgressListener<ActRichTextEditorActivity> {

	private RichTextBean item;

	public ActRichTextProgressListener(ActRichTextEditorActivity activity, RichTextBean item) {
		super(activity);
		this.item = item;
	}

	@Override
	public void onProgressChanged(ActRichTextEditorActivity activity, long bytesWritten, long totalLength) {
		// Multiplying before dividing keeps integer precision, so 512 of 2048 bytes gives 25.
		int percent = (int) (100 * bytesWritten / totalLength);
		activity.notifyUploadProgress(item, percent);
	}

}
