/*
 * Plain holder for a phone entry: name, owner, number, icon and group strings, each read and
 * written through a getter and setter pair. The setters store the value as given, with no checks,
 * so any field may be null.
 */
package com.icbc.sd.estate.beans;

public class Phone {
	private String phoneName;
	private String phoneOwner;
	private String phoneNum;
	private String phoneIco;
	private String phoneGroup;

	public String getPhoneGroup() {
		return phoneGroup;
	}

	public String getPhoneIco() {
		return phoneIco;
	}

	public String getPhoneName() {
		return phoneName;
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public String getPhoneOwner() {
		return phoneOwner;
	}

	public void setPhoneGroup(String phoneGroup) {
		this.phoneGroup = phoneGroup;
	}

	public void setPhoneIco(String phoneIco) {
		this.phoneIco = phoneIco;
	}

	public void setPhoneName(String phoneName) {
		this.phoneName = phoneName;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	public void setPhoneOwner(String phoneOwner) {
		this.phoneOwner = phoneOwner;
	}
}
