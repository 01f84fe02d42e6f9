/*
 * Bundles a compressed image file with its pixel width and height; the sizes are 0 and the file is
 * null until set.
 */
package com.icbc.sd.estate.beans;

import java.io.File;

public class CompressPhotoResult {

	private File file;
	private int width;
	private int height;

	public File getFile() {
		return file;
	}

	public void setFile(File file) {
		this.file = file;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

}
