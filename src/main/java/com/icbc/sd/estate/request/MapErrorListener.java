/*
 * Passes Volley errors for requests sent by requestWithParams to the owner's onError, together
 * with the page tag given at construction.
 */
package com.icbc.sd.estate.request;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class MapErrorListener implements Response.ErrorListener {
    final BaseRequest owner;
    final int index;

    MapErrorListener(BaseRequest request, int idx) {
        this.owner = request;
        this.index = idx;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        owner.onError(volleyError, index);
    }
}
