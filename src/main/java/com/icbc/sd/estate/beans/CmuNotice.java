/*
 * Holds one community notice's link, date, title and pinned marker as strings, all null until set.
 */
package com.icbc.sd.estate.beans;

/**
 * 社区公告
 */
public class CmuNotice {

	private String isTop;  // "1" 置顶
	private String url;
	private String date;
	private String title;

	/**
	 * Despite the "is" prefix this returns the raw String, so callers test it with equals and not
	 * as a boolean; it is null until setIsTop runs.
	 */
	public String isTop() {
		return isTop;
	}

	public void setIsTop(String isTop) {
		this.isTop = isTop;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
