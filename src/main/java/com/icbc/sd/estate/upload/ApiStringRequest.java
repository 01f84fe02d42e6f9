/*
 * Volley request whose body is decoded as a UTF-8 string and delivered to a listener, unless the
 * JSON errorCode is one of three channel4ctp codes. For those codes the listener gets nothing; the
 * URL, listeners and params go into a RequestBean handed to AutoLoginRequest. Blank bodies, and
 * bodies that are not a JSON object, pass through unchanged.
 */
package com.icbc.sd.estate.upload;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.icbc.sd.estate.application.ICBCSDApplication;
import com.icbc.sd.estate.beans.RequestBean;
import com.icbc.sd.estate.request.AutoLoginRequest;
import com.icbc.sd.estate.utils.LogUtils;
import com.icbc.sd.estate.utils.StringUtils;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiStringRequest extends Request {

    private String url;
    private final Response.Listener<String> responseListener;
    private Response.ErrorListener errorListener;
    private Map<String, String> params;

    public ApiStringRequest(String url, Response.Listener<String> responseListener, Response.ErrorListener errorListener) {
        // Method 0 is Volley's GET; params stay null.
        this(0, url, responseListener, errorListener, null);
    }

    public ApiStringRequest(int method, String url, Response.Listener<String> responseListener, Response.ErrorListener errorListener, Map<String, String> params) {
        super(method, url, errorListener);
        this.url = url;
        this.params = params;
        this.responseListener = responseListener;
        this.errorListener = errorListener;
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String str;
        try {
            str = new String(response.data, "utf-8");
        } catch (UnsupportedEncodingException e) {
            // Java guarantees UTF-8 support, so this platform-default fallback is not reached in
            // practice.
            str = new String(response.data);
        }
        return Response.success(str, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(Object o) {
        deliverStringResponse((String) o);
    }

    protected void deliverStringResponse(String responseBody) {
        if (StringUtils.isNotBlank(responseBody)) {
            try {
                // optString returns an empty string when errorCode is absent, which matches none
                // of the three codes.
                String errorCode = new JSONObject(responseBody).optString("errorCode");
                if ("channel4ctp-0034".equals(errorCode) || "channel4ctp-0033".equals(errorCode) || "channel4ctp-0032".equals(errorCode)) {
                    LogUtils.log("net error : " + errorCode);
                    RequestBean requestBean = new RequestBean();
                    requestBean.setUrl(url);
                    requestBean.setmListener(responseListener);
                    requestBean.setParams(getParams());
                    requestBean.setmErrorListener(errorListener);
                    requestBean.setType(0);
                    // Type 0 marks a plain string request, and the plainRequest flag switches it
                    // to -2. Example: params {plainRequest=1} give -2, while null params or
                    // plainRequest=0 keep 0.
                    if (getParams() != null && "1".equals(getParams().get("plainRequest"))) {
                        requestBean.setType(-2);
                    }
                    new AutoLoginRequest(ICBCSDApplication.getInstance(), requestBean).execute();
                    return;
                }
                responseListener.onResponse(responseBody);
                return;
            } catch (JSONException e) {
                responseListener.onResponse(responseBody);
                return;
            }
        }
        responseListener.onResponse(responseBody);
    }

    @Override
    public Map<String, String> getParams() {
        return params;
    }
}
