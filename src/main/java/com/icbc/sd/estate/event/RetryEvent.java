package com.icbc.sd.estate.event;

public class RetryEvent extends Event {
	public RetryEvent() {
		super();
	}
}
