/*
 * Plain holder, not an Event subclass, with a type fixed at construction and point values kept as
 * strings that are filled in later through setters.
 */
package com.icbc.sd.estate.event;

public class PointSignEvent {
	private String plusPoint;
	private String totalPoint;
	private int type;

	public PointSignEvent(int type) {
		super();
		this.type = type;
	}

	public int getType() {
		return type;
	}

	public void setPlusPoint(String plusPoint) {
		this.plusPoint = plusPoint;
	}

	public String getTotalPoint() {
		return totalPoint;
	}

	public void setTotalPoint(String totalPoint) {
		this.totalPoint = totalPoint;
	}
}
