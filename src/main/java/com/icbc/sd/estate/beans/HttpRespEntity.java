/*
 * Carries the outcome of an HTTP request: a result category from the nested enum, an error code
 * and message, a parsed response map and raw bytes. Every constructor starts the message as a
 * non-null string and the code as empty, except where the four-argument form supplies them.
 * getOpdata pulls out the nested map stored under the opdata key.
 */
package com.icbc.sd.estate.beans;

import java.util.HashMap;

public class HttpRespEntity {

    public enum HttpRespResultType {

        HTTP_REQUEST_OK,
        HTTP_REQUEST_OK_ERRORCODE,
        HTTP_REQUEST_FAILED,
        HTTP_REQUEST_OK_NOT200,
        HTTP_SESSION_ERROR
    }

    private HttpRespResultType result;
    private String errorCode;
    private String errorMessage;
    /**
     * Starts as an empty map, so getOpdata works on a fresh object. setResultHashMap can still
     * replace it with null.
     */
    private HashMap resultHashMap = new HashMap();
    private byte[] resultByte;

    /**
     * Leaves result null until setResult is called.
     */
    public HttpRespEntity() {
        errorCode = "";
        errorMessage = "";
    }

    public HttpRespEntity(HttpRespResultType result) {
        this.result = result;
        this.errorCode = "";
        this.errorMessage = "";
    }

    public HttpRespEntity(HttpRespResultType result, String msg) {
        this.result = result;
        this.errorCode = "";
        this.errorMessage = msg;
    }

    public HttpRespEntity(HttpRespResultType result, HashMap map, String errorCode, String msg) {
        this.result = result;
        this.errorCode = errorCode;
        this.errorMessage = msg;
        // A null map keeps the empty default instead of replacing it.
        if (map != null) {
            this.resultHashMap = map;
        }
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public HashMap<String, Object> getOpdata() {
        HashMap map = getResultHashMap();
        // When the key is present its value is cast to HashMap: a value of another type throws
        // ClassCastException, and a null value comes back as null. When the key is absent, a new
        // empty map is returned and not stored.
        if (map.containsKey("opdata")) {
            return (HashMap) map.get("opdata");
        } else {
            return new HashMap();
        }
    }

    public HttpRespResultType getResult() {
        return result;
    }

    public byte[] getResultByte() {
        return resultByte;
    }

    public HashMap getResultHashMap() {
        return resultHashMap;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setResult(HttpRespResultType result) {
        this.result = result;
    }

    public void setResultByte(byte[] resultByte) {
        this.resultByte = resultByte;
    }

    public void setResultHashMap(HashMap resultHashMap) {
        this.resultHashMap = resultHashMap;
    }
}
