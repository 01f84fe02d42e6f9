package com.icbc.sd.estate.event;

/**
 * 消息事件
 */

public class MessageEvent extends Event {
	public String message;

	public MessageEvent(String message) {
		super();
		this.message = message;
	}
}
