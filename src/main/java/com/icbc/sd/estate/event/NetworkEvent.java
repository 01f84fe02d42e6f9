package com.icbc.sd.estate.event;

public class NetworkEvent extends Event {

	public NetworkEvent() {
		super();
	}
}
