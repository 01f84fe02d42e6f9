/*
 * Passes one upload response to the editor activity that the base listener supplies, together with
 * the rich-text item bound at construction, so the result lands on the right item.
 */
package com.icbc.sd.estate.menu;

import com.icbc.sd.estate.beans.RichTextBean;
import com.icbc.sd.estate.listeners.WeakResponseListener;
import com.icbc.sd.estate.utils.LogUtils;

class ActRichTextResponseListener extends WeakResponseListener<ActRichTextEditorActivity> {

	private RichTextBean item;

	public ActRichTextResponseListener(ActRichTextEditorActivity activity, RichTextBean item) {
		super(activity);
		this.item = item;
	}

	@Override
	public void onResponse(ActRichTextEditorActivity activity, String response) {
		LogUtils.log("item : " + item + " -->" + response);
		activity.notifyUploadResult(item, response);
	}

}
