/*
 * Carries the state of one photo: an original path, a compressed path, a returned path, a handler
 * and two flags. The flags isFail and hasUpload both start false and only change through their
 * setters. Every setter stores its argument as given, with no checks.
 */
package com.icbc.sd.estate.beans;

import com.icbc.sd.estate.base.ICBCSDPhotoHandler;

public class PhotoBean {

	private String path;
	private String returnPath;
	private String compressedPath;
	private ICBCSDPhotoHandler handler;
	/**
	 * Read through isFail() and written through setFail(); false until set.
	 */
	private boolean isFail;
	private boolean hasUpload;

	public String getCompressedPath() {
		return compressedPath;
	}

	public ICBCSDPhotoHandler getHandler() {
		return handler;
	}

	public String getPath() {
		return path;
	}

	public String getReturnPath() {
		return returnPath;
	}

	public boolean isFail() {
		return isFail;
	}

	public boolean isHasUpload() {
		return hasUpload;
	}

	public void setCompressedPath(String compressedPath) {
		this.compressedPath = compressedPath;
	}

	public void setFail(boolean isFail) {
		this.isFail = isFail;
	}

	public void setHandler(ICBCSDPhotoHandler handler) {
		this.handler = handler;
	}

	public void setHasUpload(boolean hasUpload) {
		this.hasUpload = hasUpload;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setReturnPath(String returnPath) {
		this.returnPath = returnPath;
	}

}
