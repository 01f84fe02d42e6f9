/*
 * Describes one settings row: icon, title, tip text, a row type code and a refresh time. The four
 * constructors differ only in which values they take. A constructor without a tips argument keeps
 * tips as "", and one without a type keeps TYPE_NORMAL. refreshTime stays 0 until setRefreshTime
 * is called.
 */
package com.icbc.sd.estate.beans;

public class SettingItemEntry {

	/**
	 * Can refer to TYPE_NORMAL before its declaration because it is a static constant; the value
	 * is 0.
	 */
	private int type = TYPE_NORMAL;
	private int icon;
	/**
	 * Defaults to the empty string rather than null when no tips are passed.
	 */
	private String tips = "";
	private String title;
	private long refreshTime;

	public static final int TYPE_NORMAL = 0;
	public static final int TYPE_POINT = 1;
	public static final int TYPE_LABOUR = 2;
	public static final int TYPE_LABOR_POINT = 3;

	public SettingItemEntry(int icon, int type, String tips, String title) {
		this.icon = icon;
		this.type = type;
		this.tips = tips;
		this.title = title;
	}

	public SettingItemEntry(int icon, int type, String title) {
		this.icon = icon;
		this.type = type;
		this.title = title;
	}

	/**
	 * type stays TYPE_NORMAL here.
	 */
	public SettingItemEntry(int icon, String tips, String title) {
		this.icon = icon;
		this.tips = tips;
		this.title = title;
	}

	/**
	 * Keeps both defaults: type TYPE_NORMAL and tips "".
	 */
	public SettingItemEntry(int icon, String title) {
		this.icon = icon;
		this.title = title;
	}

	public int getIcon() {
		return icon;
	}

	public long getRefreshTime() {
		return refreshTime;
	}

	public String getTips() {
		return tips;
	}

	public String getTitle() {
		return title;
	}

	public int getType() {
		return type;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}

	public void setRefreshTime(long refreshTime) {
		this.refreshTime = refreshTime;
	}

	public void setTips(String tips) {
		this.tips = tips;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setType(int type) {
		this.type = type;
	}
}
