/*
 * Mutable fields for an uploaded image, all reset to null together by clear().
 */
package com.icbc.sd.estate.menu;

/**
 * 活动海报上传结果
 */
class UploadInfo {

	String url;
	String md5;
	String imgType;
	String userPath;

	void clear() {
		url = null;
		md5 = null;
		imgType = null;
		userPath = null;
	}
}
