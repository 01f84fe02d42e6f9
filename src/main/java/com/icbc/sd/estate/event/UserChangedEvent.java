/*
 * Event with no data, posted only to signal by its type.
 */
package com.icbc.sd.estate.event;

public class UserChangedEvent extends Event {
	public UserChangedEvent() {
		super();
	}
}
