/*
 * Forwards each completed edit of a text field to a Handler. afterTextChanged wraps the current
 * text as a String in a MSG_TEXT_CHANGED message and sends it, while the other two callbacks do
 * nothing. Nothing is sent when the handler is null or the activity is finishing.
 */
package com.icbc.sd.estate.adapter;

import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;

import com.icbc.sd.estate.base.BaseActivity;

/**
 * 输入框内容变化时, 把当前文本发给页面的 handler 处理
 */
public class ShareTextWatcher implements TextWatcher {

	/** 文本变化消息, obj 为当前文本 */
	public static final int MSG_TEXT_CHANGED = 0x9906;

	private BaseActivity activity;
	private Handler handler;

	public ShareTextWatcher(BaseActivity activity, Handler handler) {
		this.activity = activity;
		this.handler = handler;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (handler == null || activity.isFinishing()) {
			return;
		}
		Message msg = Message.obtain();
		msg.what = MSG_TEXT_CHANGED;
		// toString takes a copy, so the receiver sees the text of this edit even if the Editable
		// changes again before the message is handled.
		msg.obj = s.toString();
		handler.sendMessage(msg);
	}
}
