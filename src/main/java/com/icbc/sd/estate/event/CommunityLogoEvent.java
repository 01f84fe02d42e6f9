package com.icbc.sd.estate.event;

/**
 * 社区logo事件
 */

public class CommunityLogoEvent extends Event {
	public String message;

	public CommunityLogoEvent(String message) {
		super();
		this.message = message;
	}
}
