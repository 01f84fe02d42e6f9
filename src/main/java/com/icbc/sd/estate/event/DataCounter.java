/*
 * Plain holder of five public int counters, each starting at zero.
 */
package com.icbc.sd.estate.event;

public class DataCounter {
	public int toPayCount;
	public int toSendCount;
	public int toReceiveCount;
	public int toCommentCount;
	public int toPaybackCount;
}
