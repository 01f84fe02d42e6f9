/*
 * Mutable title and icon URL for a shared link, tied to its posting activity.
 */
package com.icbc.sd.estate.menu;

/**
 * 分享链接的网页信息：标题和图标地址
 */
class PageInfo {

	final UserPostActivity activity;

	String title;
	String iconUrl;

	PageInfo(UserPostActivity activity) {
		this.activity = activity;
	}
}
