/*
 * Volley POST that sends one file plus string fields as a multipart body and reports upload
 * progress. The constructor builds a ProgressMultipartEntity, adds the parts and caches the total
 * length in contentLength, which the entity reads when it writes. getBody serialises the whole
 * entity into memory, and getBodyContentType reads the boundary-bearing type from that same
 * entity. The three channel4ctp session codes divert the upload, file included, to
 * AutoLoginRequest instead of the listener.
 */
package com.icbc.sd.estate.upload;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.icbc.sd.estate.application.ICBCSDApplication;
import com.icbc.sd.estate.beans.RequestBean;
import com.icbc.sd.estate.request.AutoLoginRequest;
import com.icbc.sd.estate.utils.LogUtils;
import com.icbc.sd.estate.utils.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONException;
import org.json.JSONObject;

public class MultipartUploadRequest extends Request {

    private final Response.Listener<String> responseListener;
    private Response.ErrorListener errorListener;
    private Map<String, String> params;
    private File file;
    private String fileName;
    private ProgressListener progressListener;
    /**
     * Package-private so ProgressMultipartEntity can read it as the progress total; it stays 0
     * until buildMultipartBody runs.
     */
    long contentLength;
    private ProgressMultipartEntity multipartEntity;
    private String url;

    public MultipartUploadRequest(String url, Response.ErrorListener errorListener, Response.Listener<String> responseListener, ProgressListener progressListener, String fileName, File file, Map<String, String> params) {
        super(1, url, errorListener);

        this.url = url;
        this.file = file;
        this.params = params;
        this.responseListener = responseListener;
        this.progressListener = progressListener;
        this.errorListener = errorListener;
        this.fileName = fileName;

        multipartEntity = new ProgressMultipartEntity(this, progressListener);
        buildMultipartBody();
    }

    private void buildMultipartBody() {
        // The file part goes in first, under the form field named by fileName; string fields
        // follow in the map's iteration order.
        multipartEntity.addPart(this.fileName, new FileBody(this.file));

        try {
            if (params != null && params.size() > 0) {
                for (Map.Entry entry : params.entrySet()) {
                    multipartEntity.addPart((String) entry.getKey(), new StringBody((String) entry.getValue(), Charset.forName("UTF-8")));
                }
            }
        } catch (UnsupportedEncodingException e) {
            LogUtils.log(e);
        }
        contentLength = multipartEntity.getContentLength();
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        if (VolleyLog.DEBUG && response.headers != null) {
            for (Map.Entry entry : response.headers.entrySet()) {
                LogUtils.log(entry.getKey() + "=" + entry.getValue());
            }
        }
        String parsed;
        try {
            // The charset comes from the Content-Type header, e.g. 'text/json; charset=utf-8'
            // decodes as UTF-8. Volley falls back to ISO-8859-1 when none is given, unlike
            // ApiStringRequest, which forces UTF-8.
            parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
        } catch (UnsupportedEncodingException e) {
            parsed = new String(response.data);
        }
        return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(Object o) {
        deliverResponseBody((String) o);
    }

    protected void deliverResponseBody(String responseBody) {
        if (StringUtils.isNotBlank(responseBody)) {
            try {
                String errorCode = new JSONObject(responseBody).optString("errorCode");
                if ("channel4ctp-0034".equals(errorCode) || "channel4ctp-0033".equals(errorCode) || "channel4ctp-0032".equals(errorCode)) {
                    RequestBean requestBean = new RequestBean();
                    requestBean.setUrl(url);
                    requestBean.setFile(file);
                    requestBean.setParams(getParams());
                    requestBean.setmListener(responseListener);
                    requestBean.setFileName(fileName);
                    requestBean.setmErrorListener(errorListener);
                    requestBean.setProgressListener(progressListener);
                    // Type 1 sets this apart from the string request's 0 and -2, and the file,
                    // field name and progress listener are carried in the bean too.
                    requestBean.setType(1);
                    new AutoLoginRequest(ICBCSDApplication.getInstance(), requestBean).execute();
                    return;
                }
                this.responseListener.onResponse(responseBody);
            } catch (JSONException e) {
                this.responseListener.onResponse(responseBody);
            } catch (AuthFailureError e) {
                LogUtils.log(e);
            }
        } else {
            this.responseListener.onResponse(responseBody);
        }
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = super.getHeaders();
        // Volley's default is an immutable empty map, so it is swapped for a HashMap that callers
        // can add entries to.
        if (headers == null || headers.equals(Collections.emptyMap())) {
            headers = new HashMap<String, String>();
        }
        return headers;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        return params;
    }

    @Override
    public String getBodyContentType() {
        // The value carries the multipart boundary, and it matches getBody only because both come
        // from the same entity.
        return multipartEntity.getContentType().getValue();
    }

    @Override
    public byte[] getBody() {
        // The full body is buffered here, so progress callbacks fire while it is copied into
        // memory. Each call writes the entity again and restarts the count at zero. On an
        // IOException the error is logged and the bytes written so far are returned.
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        try {
            multipartEntity.writeTo(byteArrayOutputStream);
        } catch (IOException e) {
            LogUtils.log(e);
        }
        return byteArrayOutputStream.toByteArray();
    }
}
