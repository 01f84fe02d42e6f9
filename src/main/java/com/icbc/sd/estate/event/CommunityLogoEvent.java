/*
 * Event that carries a logo URL string to its subscribers.
 */
package com.icbc.sd.estate.event;

/**
 * 社区logo事件
 */

public class CommunityLogoEvent extends Event {
	public String logoUrl;

	public CommunityLogoEvent(String logoUrl) {
		super();
		this.logoUrl = logoUrl;
	}
}
