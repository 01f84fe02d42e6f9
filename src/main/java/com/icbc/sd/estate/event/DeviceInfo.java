package com.icbc.sd.estate.event;

public class DeviceInfo {
	private String name;
	private String value;
	private int type;

	public DeviceInfo(int type) {
		super();
		this.type = type;
	}

	public int getType() {
		return type;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
