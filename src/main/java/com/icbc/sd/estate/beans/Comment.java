/*
 * Holds one comment's nickname, date, text and icon as strings, all null until their setters run.
 */
package com.icbc.sd.estate.beans;

public class Comment {

	private String nick;
	private String date;
	private String content;
	private String icon;

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

}
