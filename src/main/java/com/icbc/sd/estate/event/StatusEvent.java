package com.icbc.sd.estate.event;

public class StatusEvent extends Event {
	public int type;
	public int flags;
	public String message;

	public StatusEvent() {
		super();
		this.type = 0;
		this.flags = 0;
		this.message = null;
	}

	public StatusEvent(int type) {
		super();
		this.type = type;
		this.flags = 0;
		this.message = null;
	}
	
	public StatusEvent(String message){
	    type = 1;
		this.message = message;
	}
	
	public StatusEvent(int type, int flags) {
		super();
		this.type = type;
		this.flags = flags;
		this.message = null;
	}
}
