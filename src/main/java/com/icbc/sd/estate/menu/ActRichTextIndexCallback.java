package com.icbc.sd.estate.menu;

import com.icbc.sd.estate.listeners.WeakResponseListener;
import com.icbc.sd.estate.utils.LogUtils;

class ActRichTextIndexCallback extends WeakResponseListener<ActRichTextEditorActivity> {

	private int index;

	public ActRichTextIndexCallback(ActRichTextEditorActivity activity, int index) {
		super(activity);
		this.index = index;
	}

	@Override
	public void onResponse(ActRichTextEditorActivity activity, String response) {
		LogUtils.log("index : " + index + " -->" + response);
		activity.sendStatusMessage(index, response);
	}

}
