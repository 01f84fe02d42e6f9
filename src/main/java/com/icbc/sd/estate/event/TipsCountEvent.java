/*
 * Event that carries the single integer count given to its constructor.
 */
package com.icbc.sd.estate.event;

public class TipsCountEvent extends Event {
	 public int count;
	public TipsCountEvent(int count) {
		super();
		this.count = 0;
		this.count = count;
	}
}
