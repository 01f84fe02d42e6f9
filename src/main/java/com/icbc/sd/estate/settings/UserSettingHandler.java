package com.icbc.sd.estate.settings;

import android.os.Handler;
import android.os.Message;

import com.icbc.sd.estate.utils.DialogUtils;

import java.lang.ref.WeakReference;

/**
 * Shows a wait dialog on UserSettingActivity for the start code that CacheCleanThread sends and
 * dismisses it for the end code. Both codes are ignored once the activity is gone.
 */
class UserSettingHandler extends Handler {

	private WeakReference<UserSettingActivity> activityRef;

	public UserSettingHandler(UserSettingActivity activity) {
		activityRef = new WeakReference<UserSettingActivity>(activity);
	}
	@Override
	public void handleMessage(Message msg) {
		UserSettingActivity activity = activityRef.get();
		if (activity != null) {
			switch(msg.what) {
			// 开始清除缓存
			case 34817:
				DialogUtils.showMessageDialog(activity, "请稍等").show();
				break;
			// 缓存清除结束
			case 34818:
				DialogUtils.dismissCurrentDialog();
				break;
			}
		}
	}
}
