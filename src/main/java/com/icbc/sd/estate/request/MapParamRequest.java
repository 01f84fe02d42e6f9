/*
 * ApiStringRequest whose form parameters come from the map given to BaseRequest.requestWithParams.
 * getParams returns that same map object whenever Volley builds the body.
 */
package com.icbc.sd.estate.request;

import com.android.volley.Response;
import com.icbc.sd.estate.upload.ApiStringRequest;

import java.util.Map;

class MapParamRequest extends ApiStringRequest {
    final BaseRequest owner;
    final Map params2;

    MapParamRequest(BaseRequest request, String url, Response.Listener successListener,
                    Response.ErrorListener errorListener, Map params) {
        super(url, successListener, errorListener);
        this.owner = request;
        this.params2 = params;
    }

    @Override
    public Map<String, String> getParams() {
        return params2;
    }
}
