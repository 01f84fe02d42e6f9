/*
 * Represents a tag with a name, a prefix, a selected flag and a fixed flag. All four values are
 * set in the single constructor, and each has a getter and a setter that store values as given.
 */
package com.icbc.sd.estate.beans;

public class TagBean {

	private String name;
	private String prefix;
	private boolean selected;
	private boolean isFixed;

	public TagBean(String name, String prefix, boolean selected, boolean isFixed) {
		this.name = name;
		this.prefix = prefix;
		this.selected = selected;
		this.isFixed = isFixed;
	}

	public String getName() {
		return name;
	}

	public String getPrefix() {
		return prefix;
	}

	public boolean isFixed() {
		return isFixed;
	}

	public boolean isSelected() {
		return selected;
	}

	/**
	 * Setter for the fixed flag, read back through isFixed().
	 */
	public void setIsFixed(boolean isFixed) {
		this.isFixed = isFixed;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
