/*
 * Event with no data; its type alone is the message to subscribers.
 */
package com.icbc.sd.estate.event;

public class CountdownTickEvent extends Event {

	public CountdownTickEvent() {
		super();
	}
}
