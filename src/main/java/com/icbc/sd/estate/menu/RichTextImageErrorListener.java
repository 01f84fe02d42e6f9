package com.icbc.sd.estate.menu;

import com.android.volley.VolleyError;
import com.icbc.sd.estate.listeners.WeakErrorListener;
import com.icbc.sd.estate.utils.LogUtils;

class RichTextImageErrorListener extends WeakErrorListener<RichTextEditorActivity> {

    private int index;

    public RichTextImageErrorListener(RichTextEditorActivity target, int index) {
        super(target);
        this.index = index;
    }

    @Override
    public void onError(RichTextEditorActivity context, VolleyError volleyError) {
        LogUtils.debug((Object) ("index : " + index + " -->" + volleyError));
        context.notifyUploadSucceeded(index);
    }
}
