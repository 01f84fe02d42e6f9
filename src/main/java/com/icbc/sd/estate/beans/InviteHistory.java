/*
 * Holds one invitation record's nickname, icon and date strings, all null until their setters run.
 */
package com.icbc.sd.estate.beans;

public class InviteHistory {

	private String nick;
	private String icon;
	private String date;

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

}
