/*
 * Status acknowledgement with a type code, a percent and an optional message. The message-only
 * constructor sets type to 1 and leaves percent at 0, while the other constructors leave the
 * message null.
 */
package com.icbc.sd.estate.event;

public class StatusAckEvent extends Event {
	public int type;
	public int percent;
	public String message;

	public StatusAckEvent() {
		super();
		this.type = 0;
		this.percent = 0;
		this.message = null;
	}

	public StatusAckEvent(int type) {
		super();
		this.type = type;
		this.percent = 0;
		this.message = null;
	}
	
	public StatusAckEvent(String message){
	    type = 1;
		this.message = message;
	}
	
	public StatusAckEvent(int type, int percent) {
		super();
		this.type = type;
		this.percent = percent;
		this.message = null;
	}
}
