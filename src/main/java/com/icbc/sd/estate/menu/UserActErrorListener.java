/*
 * Handles a failed Volley upload from UserActActivity by logging the error and calling the
 * activity's onUploadFailed, with no per-item data.
 */
package com.icbc.sd.estate.menu;

import com.android.volley.VolleyError;
import com.icbc.sd.estate.listeners.WeakErrorListener;
import com.icbc.sd.estate.utils.LogUtils;

class UserActErrorListener extends WeakErrorListener<UserActActivity> {

    public UserActErrorListener(UserActActivity target) {
        super(target);
    }

    @Override
    public void onError(UserActActivity context, VolleyError volleyError) {
        LogUtils.debug(volleyError);
        context.onUploadFailed();
    }
}
