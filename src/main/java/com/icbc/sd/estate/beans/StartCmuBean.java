/*
 * Describes one selectable community with its address and city, held as strings that setters fill.
 */
package com.icbc.sd.estate.beans;

/**
 * 可选小区
 */
public class StartCmuBean {

	private String cmuId;
	private String cmuName;
	private String address;
	private String cityId;
	private String cityName;
	private String isDefault;  // "1" 默认小区

	public String getCmuId() {
		return cmuId;
	}

	public void setCmuId(String cmuId) {
		this.cmuId = cmuId;
	}

	public String getCmuName() {
		return cmuName;
	}

	public void setCmuName(String cmuName) {
		this.cmuName = cmuName;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getCityId() {
		return cityId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	/**
	 * This is not a boolean: it returns the stored String, which is null until setDefault runs, so
	 * compare it with equals rather than treating it as a flag.
	 */
	public String isDefault() {
		return isDefault;
	}

	public void setDefault(String isDefault) {
		this.isDefault = isDefault;
	}
}
