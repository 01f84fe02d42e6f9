/*
 * An immutable pair of an icon resource id and a title for one settings row.
 */
package com.icbc.sd.estate.beans;

/**
 * 用户设置项
 */
public class UserSettingItemEntry {

	private int icon;
	private String title;

	public UserSettingItemEntry(int icon, String title) {
		this.icon = icon;
		this.title = title;
	}

	public int getIcon() {
		return icon;
	}

	public String getTitle() {
		return title;
	}
}
