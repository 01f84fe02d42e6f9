/*
 * Status event with a type code, a percent and an optional message. Passing only a message makes
 * type 1 and leaves percent at 0; every other constructor sets the message to null.
 */
package com.icbc.sd.estate.event;

public class StatusEvent extends Event {
	public int type;
	public int percent;
	public String message;

	public StatusEvent() {
		super();
		this.type = 0;
		this.percent = 0;
		this.message = null;
	}

	public StatusEvent(int type) {
		super();
		this.type = type;
		this.percent = 0;
		this.message = null;
	}
	
	public StatusEvent(String message){
	    type = 1;
		this.message = message;
	}
	
	public StatusEvent(int type, int percent) {
		super();
		this.type = type;
		this.percent = percent;
		this.message = null;
	}
}
