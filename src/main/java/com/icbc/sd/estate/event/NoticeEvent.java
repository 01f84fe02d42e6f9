package com.icbc.sd.estate.event;

import com.icbc.sd.estate.beans.CmuNotice;

import java.util.List;

/**
 * 通知事件
 */

public class NoticeEvent extends Event {
    public String url;
    public String title;
    public String content;
    public List<CmuNotice> notices;
    public int status;
    public int type;
    public NoticeEvent() {
	}

	public NoticeEvent(int type) {
		super();
		this.type = type;
	}

}
