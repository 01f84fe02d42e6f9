package com.icbc.sd.estate.menu;

import com.icbc.sd.estate.listeners.WeakProgressListener;

/**
 * 故事图片上传进度
 */
class UploadProgressListener extends WeakProgressListener<RichTextEditorActivity> {

	private int index;

	public UploadProgressListener(RichTextEditorActivity activity, int index) {
		super(activity);
		this.index = index;
	}

	@Override
	public void onProgressChanged(RichTextEditorActivity activity, long bytesWritten, long totalLength) {
		int percent = (int) (100 * bytesWritten / totalLength);
		activity.notifyUploadProgress(index, percent);
	}

}
