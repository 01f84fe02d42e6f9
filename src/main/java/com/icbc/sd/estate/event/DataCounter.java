package com.icbc.sd.estate.event;

public class DataCounter {
	public int first;
	public int second;
	public int third;
	public int fourth;
	public int fifth;
}
