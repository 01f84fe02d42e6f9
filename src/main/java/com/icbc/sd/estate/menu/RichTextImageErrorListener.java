/*
 * Handles a failed Volley upload of one rich-text image by logging the item with the error and
 * calling notifyUploadFailed for that item on the RichTextEditorActivity passed to onError.
 */
package com.icbc.sd.estate.menu;

import com.android.volley.VolleyError;
import com.icbc.sd.estate.beans.RichTextBean;
import com.icbc.sd.estate.listeners.WeakErrorListener;
import com.icbc.sd.estate.utils.LogUtils;

class RichTextImageErrorListener extends WeakErrorListener<RichTextEditorActivity> {

    /**
     * Set once per listener, so each image upload needs its own instance.
     */
    private RichTextBean item;

    public RichTextImageErrorListener(RichTextEditorActivity target, RichTextBean item) {
        super(target);
        this.item = item;
    }

    @Override
    public void onError(RichTextEditorActivity context, VolleyError volleyError) {
        LogUtils.debug("item : " + item + " -->" + volleyError);
        context.notifyUploadFailed(item);
    }
}
