/*
 * Holds one followed person's name, time and icon in public String fields that the constructor
 * sets but callers can still overwrite.
 */
package com.icbc.sd.estate.beans;

/**
 * 北斗宝贝卡最近关注人
 */
public class BeidouFollowPerson {

	public String name;
	public String time;
	public String icon;

	public BeidouFollowPerson(String name, String time, String icon) {
		this.name = name;
		this.time = time;
		this.icon = icon;
	}
}
