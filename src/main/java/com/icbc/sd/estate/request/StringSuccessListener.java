/*
 * Passes the response text of a request call to the owner's onSuccess, with the page tag given at
 * construction.
 */
package com.icbc.sd.estate.request;

import com.android.volley.Response;

class StringSuccessListener implements Response.Listener<String> {
    final BaseRequest owner;
    final int index;

    StringSuccessListener(BaseRequest request, int idx) {
        this.owner = request;
        this.index = idx;
    }

    @Override
    public void onResponse(String s) {
        owner.onSuccess(s, index);
    }
}
