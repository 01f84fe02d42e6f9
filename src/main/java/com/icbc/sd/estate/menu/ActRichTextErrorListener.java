/*
 * Handles a failed Volley upload of one rich-text item by logging the item with the error and
 * calling notifyUploadFailed on the ActRichTextEditorActivity that the base class hands to
 * onError.
 */
package com.icbc.sd.estate.menu;

import com.android.volley.VolleyError;
import com.icbc.sd.estate.beans.RichTextBean;
import com.icbc.sd.estate.listeners.WeakErrorListener;
import com.icbc.sd.estate.utils.LogUtils;

class ActRichTextErrorListener extends WeakErrorListener<ActRichTextEditorActivity> {

    /**
     * Set once in the constructor, so each item's upload needs its own listener instance to report
     * the right item.
     */
    private RichTextBean item;

    public ActRichTextErrorListener(ActRichTextEditorActivity target, RichTextBean item) {
        super(target);
        this.item = item;
    }

    @Override
    public void onError(ActRichTextEditorActivity context, VolleyError volleyError) {
        LogUtils.debug("item : " + item + " -->" + volleyError);
        context.notifyUploadFailed(item);
    }
}
