/*
 * Plain holder for a link to share: target URL, title, text, and a preview image given as encoded
 * bytes, as a Bitmap or as an image URL.
 */
package com.icbc.im.share;

import android.graphics.Bitmap;

public class ShareLink {
	private String url;
	private String title;
	private String content;
	private String imageUrl;
	/**
	 * ShareManager uses these bytes first, then the bitmap, and sends the image URL only when both
	 * are null. imageData has a getter but no setter.
	 */
	private byte[] imageData;
	private Bitmap bitmap;

	public byte[] getImageData() {
		return imageData;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getUrl() {
		return url;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public Bitmap getBitmap() { return bitmap; }
}
