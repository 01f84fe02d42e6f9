/*
 * One entry of a top category menu. The constructor fixes name and position, and selected is the
 * only value that can change afterwards.
 */
package com.icbc.sd.estate.beans;

/**
 * 顶部分类菜单项
 */
public class TopMenuEntry {

	private String name;
	private boolean selected;
	private int position;

	public TopMenuEntry(String name, boolean selected, int position) {
		this.name = name;
		this.selected = selected;
		this.position = position;
	}

	public String getName() {
		return name;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public int getPosition() {
		return position;
	}
}
