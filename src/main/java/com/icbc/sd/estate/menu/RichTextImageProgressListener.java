/*
 * Forwards one image's upload progress to the story editor as a whole percent, with the activity
 * supplied to the callback by the WeakProgressListener base.
 */
package com.icbc.sd.estate.menu;

import com.icbc.sd.estate.beans.RichTextBean;
import com.icbc.sd.estate.listeners.WeakProgressListener;

/**
 * 故事图片上传进度
 */
class RichTextImageProgressListener extends WeakProgressListener<RichTextEditorActivity> {

	private RichTextBean item;

	public RichTextImageProgressListener(RichTextEditorActivity activity, RichTextBean item) {
		super(activity);
		this.item = item;
	}

	@Override
	public void onProgressChanged(RichTextEditorActivity activity, long bytesWritten, long totalLength) {
		// Multiplying first keeps precision, so 750 of 1000 bytes reports 75.
		int percent = (int) (100 * bytesWritten / totalLength);
		activity.notifyUploadProgress(item, percent);
	}

}
