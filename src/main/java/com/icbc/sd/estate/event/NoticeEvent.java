/*
 * Notice event with a notice list, a total count, a type code and check-code fields. All fields
 * are public, and the no-argument constructor leaves them at their defaults.
 */
package com.icbc.sd.estate.event;

import com.icbc.sd.estate.beans.CmuNotice;

import java.util.List;

/**
 * 通知事件
 */

public class NoticeEvent extends Event {
    public String checkCodeMsg;
    public String checkUri;
    public String checkCode;
    public List<CmuNotice> notices;
    public int totalNum;
    public int type;
    public NoticeEvent() {
	}

	public NoticeEvent(int type) {
		super();
		this.type = type;
	}

}
