/*
 * Mutable holder for the text fields of one bank item, filled through setters and read through
 * getters. Nothing is validated and every field starts null, so readers must allow for values the
 * source never sent.
 */
package com.icbc.sd.estate.beans;

public class BankBean {

	private String type;
	private String title;
	private String imgUrl;
	private String pubTime;
	private String url;
	private String author;
	private String phone;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getPubTime() {
		return pubTime;
	}

	public void setPubTime(String pubTime) {
		this.pubTime = pubTime;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

}
