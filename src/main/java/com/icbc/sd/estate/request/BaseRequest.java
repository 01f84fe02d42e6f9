/*
 * Shared base for the request tasks. Subclasses build a parameter map, then call request to queue
 * a Volley POST or requestWithParams to queue a MapParamRequest, and override onSuccess and
 * onError. The listener classes call those hooks back with the page tag given at send time. Both
 * senders silently drop the request when RequestManager has no queue.
 */
package com.icbc.sd.estate.request;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.icbc.sd.estate.upload.ApiStringRequest;
import com.icbc.sd.estate.utils.RequestManager;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseRequest implements Task {
    /**
     * Applied to each request queued through either sender; a subclass can change it before
     * sending.
     */
    protected boolean shouldCache = false;

    protected void request(int nextPage, String url, HashMap<String, String> params) {
        // Overwrites any respType or cver the caller put in the map, so every call through request
        // asks for JSON.
        params.put("respType", "json");
        params.put("cver", "240000");
        RequestQueue requestQueue = RequestManager.getQueue();
        if (requestQueue != null) {
            ApiStringRequest stringRequest = new ApiStringRequest(Request.Method.POST, url,
                    new StringSuccessListener(this, nextPage), new ErrorListener(this, nextPage), params);
            stringRequest.setShouldCache(shouldCache);
            requestQueue.add(stringRequest);
        }
    }

    protected void requestWithParams(String url, Map<String, String> params, int page) {
        RequestQueue requestQueue = RequestManager.getQueue();
        if (requestQueue != null) {
            ApiStringRequest stringRequest = new MapParamRequest(this, url, new MapSuccessListener(this, page),
                    new MapErrorListener(this, page), params);
            stringRequest.setShouldCache(shouldCache);
            requestQueue.add(stringRequest);
        }
    }

    protected void onSuccess(String content, int page) {
    }

    protected void onError(VolleyError volleyError, int page) {
    }
}
