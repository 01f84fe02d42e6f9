/*
 * Dispatches the share page's messages to the activity while it is still reachable: a prompt about
 * a clipboard link, display of the page title and icon, and text edits. The activity is weakly
 * referenced, so late messages are dropped.
 */
package com.icbc.sd.estate.menu;

import android.os.Handler;
import android.os.Message;
import android.view.Gravity;

import com.icbc.sd.estate.R;
import com.icbc.sd.estate.adapter.ShareTextWatcher;
import com.icbc.sd.estate.utils.DialogUtils;

import java.lang.ref.WeakReference;

/**
 * 发布分享页的消息处理：剪贴板链接确认、链接标题图标显示、输入变化
 */
class UserPostHandler extends Handler {

	private WeakReference<UserPostActivity> activityRef;

	public UserPostHandler(UserPostActivity activity) {
		activityRef = new WeakReference<UserPostActivity>(activity);
	}

	@Override
	public void handleMessage(Message msg) {
		UserPostActivity activity = activityRef.get();
		if (activity != null) {
			switch (msg.what) {
			// 剪贴板中有链接，询问是否分享
			case 0x9901:
				activity.dialog = DialogUtils.showTextDialog(activity,
						"检测到剪贴板中的链接，是否分享？", false, Gravity.BOTTOM);
				// Both buttons share the activity as their click listener. One carries a plain tag
				// of 0x8888, and the other a tag keyed by R.id.nm, which the activity receives
				// with each click.
				activity.dialog.findViewById(R.id.nl).setTag(0x8888);
				activity.dialog.findViewById(R.id.nl).setOnClickListener(activity);
				activity.dialog.findViewById(R.id.nm).setOnClickListener(activity);
				activity.dialog.findViewById(R.id.nm).setTag(R.id.nm, 0x9901);
				activity.dialog.show();
				break;
			case 0x9905:
				// msg.obj must be a PageInfo or the cast throws.
				activity.showPageInfo((PageInfo) msg.obj);
				break;
			case ShareTextWatcher.MSG_TEXT_CHANGED:
				activity.clearSubjectIfEdited();
				break;
			}
		}
	}
}
