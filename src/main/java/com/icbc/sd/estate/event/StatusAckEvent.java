package com.icbc.sd.estate.event;

public class StatusAckEvent extends Event {
	public int type;
	public int flags;
	public String message;

	public StatusAckEvent() {
		super();
		this.type = 0;
		this.flags = 0;
		this.message = null;
	}

	public StatusAckEvent(int type) {
		super();
		this.type = type;
		this.flags = 0;
		this.message = null;
	}
	
	public StatusAckEvent(String message){
	    type = 1;
		this.message = message;
	}
	
	public StatusAckEvent(int type, int flags) {
		super();
		this.type = type;
		this.flags = flags;
		this.message = null;
	}
}
