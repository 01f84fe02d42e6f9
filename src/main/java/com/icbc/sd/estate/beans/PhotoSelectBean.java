/*
 * Records a path and a selected flag, stamped with its creation time.
 */
package com.icbc.sd.estate.beans;

public class PhotoSelectBean {
	public String path;
	public boolean selected;
	/**
	 * Filled with the current millisecond time when an instance is built, by either constructor.
	 */
	public long timeStap = System.currentTimeMillis();

	public PhotoSelectBean() {
	}

	public PhotoSelectBean(String path, boolean selected) {
		this();
		this.path = path;
		this.selected = selected;
	}
}
