package com.icbc.sd.estate.menu;

import com.icbc.sd.estate.listeners.WeakResponseListener;
import com.icbc.sd.estate.utils.LogUtils;

class RichTextIndexCallback extends WeakResponseListener<RichTextEditorActivity> {

	private int index;

	public RichTextIndexCallback(RichTextEditorActivity activity, int index) {
		super(activity);
		this.index = index;
	}

	@Override
	public void onResponse(RichTextEditorActivity activity, String response) {
		LogUtils.log("index : " + index + " -->" + response);
		activity.notifyUploadFailed(index, response);
	}

}
