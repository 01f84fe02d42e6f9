package com.icbc.sd.estate.menu;

import com.icbc.sd.estate.listeners.WeakProgressListener;

/**
 * 攻略图片上传进度
 */
class UploadCallback extends WeakProgressListener<ActRichTextEditorActivity> {

	private int index;

	public UploadCallback(ActRichTextEditorActivity activity, int index) {
		super(activity);
		this.index = index;
	}

	@Override
	public void onProgressChanged(ActRichTextEditorActivity activity, long bytesWritten, long totalLength) {
		int percent = (int) (100 * bytesWritten / totalLength);
		activity.sendStatusCode(index, percent);
	}

}
