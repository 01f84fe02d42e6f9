/*
 * Gathers everything needed to issue one request: a type code, url, Task class, Volley success and
 * error listeners, a progress listener, form params, and an optional file with its name. Callers
 * fill it through setters and read it back through getters; nothing is checked or derived, and
 * toString prints every field.
 */
package com.icbc.sd.estate.beans;

import com.android.volley.Response;
import com.icbc.sd.estate.upload.ProgressListener;
import com.icbc.sd.estate.request.Task;

import java.io.File;
import java.util.Map;

public class RequestBean {

	/**
	 * The four type codes are -2, 0, 1 and 2; none of them equals the default -1 given to type.
	 */
	public static final int TYPE_PLAIN_REQUEST = -2;
	public static final int TYPE_NORMAL_REQUEST = 0;
	public static final int TYPE_FILE_REQUEST = 1;
	public static final int TYPE_CALLBACK_WEBVIEW_REQUEST = 2;

	/**
	 * Starts at -1, a value matching none of the TYPE_ constants, so a bean whose type was never
	 * set can be told apart.
	 */
	private int type = -1;
	private String url;
	/**
	 * Restricted by its generic bound to Task or a subclass of it.
	 */
	private Class<? extends Task> clazz;
	/**
	 * Volley success listener that receives the response as a String.
	 */
	private Response.Listener<String> mListener;
	private Response.ErrorListener mErrorListener;
	private ProgressListener progressListener;
	/**
	 * The setter keeps the passed map reference, so later changes to that map show up here.
	 */
	private Map<String, String> params;
	private File file;
	private String fileName;

	public Class<? extends Task> getClazz() {
		return clazz;
	}


	public File getFile() {
		return file;
	}

	public String getFileName() {
		return fileName;
	}

	public Map<String, String> getParams() {
		return params;
	}

	public ProgressListener getProgressListener() {
		return progressListener;
	}

	public int getType() {
		return type;
	}

	public String getUrl() {
		return url;
	}

	public Response.ErrorListener getmErrorListener() {
		return mErrorListener;
	}

	public Response.Listener<String> getmListener() {
		return mListener;
	}

	public void setClazz(Class<? extends Task> clazz) {
		this.clazz = clazz;
	}

	public void setFile(File file) {
		this.file = file;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setParams(Map<String, String> params) {
		this.params = params;
	}

	public void setProgressListener(ProgressListener progressListener) {
		this.progressListener = progressListener;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setmErrorListener(Response.ErrorListener mErrorListener) {
		this.mErrorListener = mErrorListener;
	}

	public void setmListener(Response.Listener<String> mListener) {
		this.mListener = mListener;
	}

	/**
	 * Lists all nine fields, including listener objects, params and file, using their own toString
	 * output.
	 */
	@Override
	public String toString() {
		return "RequestBean{" + "type=" + type + ", url='" + url + '\''
				+ ", clazz=" + clazz + ", mListener=" + mListener
				+ ", mErrorListener=" + mErrorListener + ", progressListener="
				+ progressListener + ", params=" + params + ", file=" + file
				+ ", fileName='" + fileName + '\'' + '}';
	}

}
