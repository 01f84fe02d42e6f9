package com.icbc.sd.estate.event;

public class CodeEvent extends Event {
	 public int code;
	public CodeEvent(int code) {
		super();
		this.code = 0;
		this.code = code;
	}
}
