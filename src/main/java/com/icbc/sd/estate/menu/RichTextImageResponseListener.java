package com.icbc.sd.estate.menu;

import com.icbc.sd.estate.beans.RichTextBean;
import com.icbc.sd.estate.listeners.WeakResponseListener;
import com.icbc.sd.estate.utils.LogUtils;

/**
 * Hands the upload response back together with the item it belongs to.
 */
class RichTextImageResponseListener extends WeakResponseListener<RichTextEditorActivity> {

	private RichTextBean item;

	public RichTextImageResponseListener(RichTextEditorActivity activity, RichTextBean item) {
		super(activity);
		this.item = item;
	}

	@Override
	public void onResponse(RichTextEditorActivity activity, String response) {
		LogUtils.log("item : " + item + " -->" + response);
		activity.notifyUploadResult(item, response);
	}

}
