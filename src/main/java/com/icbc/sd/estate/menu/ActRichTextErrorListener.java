package com.icbc.sd.estate.menu;

import com.android.volley.VolleyError;
import com.icbc.sd.estate.listeners.WeakErrorListener;
import com.icbc.sd.estate.utils.LogUtils;

class ActRichTextErrorListener extends WeakErrorListener<ActRichTextEditorActivity> {

    private int index;

    public ActRichTextErrorListener(ActRichTextEditorActivity target, int index) {
        super(target);
        this.index = index;
    }

    @Override
    public void onError(ActRichTextEditorActivity context, VolleyError volleyError) {
        LogUtils.debug((Object) ("index : " + index + " -->" + volleyError));
        context.sendStatus(index);
    }
}
