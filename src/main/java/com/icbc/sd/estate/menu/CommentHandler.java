/*
 * Handler bound to the creating thread's looper for the comment editor. On a text-changed message
 * it marks both send controls as selected when the text is not blank. The activity is held weakly,
 * so messages that arrive after it is collected are dropped.
 */
package com.icbc.sd.estate.menu;

import android.os.Handler;
import android.os.Message;

import com.icbc.sd.estate.R;
import com.icbc.sd.estate.adapter.ShareTextWatcher;
import com.icbc.sd.estate.utils.StringUtils;

import java.lang.ref.WeakReference;

/**
 * 评论编辑页的消息处理：有内容时标记发送按钮
 */
class CommentHandler extends Handler {

	private WeakReference<ArticeCommentEditActivity> activityRef;

	public CommentHandler(ArticeCommentEditActivity activity) {
		activityRef = new WeakReference<ArticeCommentEditActivity>(activity);
	}

	@Override
	public void handleMessage(Message msg) {
		ArticeCommentEditActivity activity = activityRef.get();
		if (activity != null && msg.what == ShareTextWatcher.MSG_TEXT_CHANGED) {
			// msg.obj must be the current text as a String; whitespace-only text counts as empty.
			boolean hasText = StringUtils.isNotBlank((String) msg.obj);
			activity.findViewById(R.id.u).setSelected(hasText);
			activity.findViewById(R.id.ew).setSelected(hasText);
		}
	}
}
