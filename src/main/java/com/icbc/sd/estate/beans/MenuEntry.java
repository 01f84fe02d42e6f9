/*
 * Pairs a menu icon resource id with a title; the two-argument constructor leaves id at its
 * default value 0.
 */
package com.icbc.sd.estate.beans;

/**
 * 菜单项: 图标与标题
 */
public class MenuEntry {

	private int id;
	private int icon;
	private String title;

	public MenuEntry(int icon, String title) {
		this.icon = icon;
		this.title = title;
	}

	public MenuEntry(int id, int icon, String title) {
		this.id = id;
		this.icon = icon;
		this.title = title;
	}

	public int getId() {
		return id;
	}

	public int getIcon() {
		return icon;
	}

	public String getTitle() {
		return title;
	}
}
