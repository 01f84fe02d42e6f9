/*
 * Event holding a single progress value, which the constructor stores unchanged.
 */
package com.icbc.sd.estate.event;

public class ProgressEvent extends Event {
	public int progress;

	public ProgressEvent(int progress) {
		super();
		this.progress = 0;
		this.progress = progress;
	}
}
