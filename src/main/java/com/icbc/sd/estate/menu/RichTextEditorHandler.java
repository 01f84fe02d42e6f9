/*
 * Applies upload events to the rich-text editor's views, dispatching on message code: 0 response,
 * 1 failure, 2 progress, 3 start and 13062 list refresh. The activity is held weakly, so messages
 * that arrive after it has been collected are ignored. Each message carries the affected item in
 * obj. The cover item drives the screen's separate progress bar and text, while article items
 * update their own status or progress and refresh the adapter.
 */
package com.icbc.sd.estate.menu;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.icbc.sd.estate.beans.RichTextBean;
import com.icbc.sd.estate.utils.LogUtils;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

class RichTextEditorHandler extends Handler {

	private WeakReference<RichTextEditorActivity> activityRef;

	public RichTextEditorHandler(RichTextEditorActivity activity) {
		this.activityRef = new WeakReference<RichTextEditorActivity>(activity);
	}

	private void handleUploadFailure(RichTextEditorActivity activity, Message msg) {
		RichTextBean item = (RichTextBean) msg.obj;
		// Items are matched by identity, so only the exact cover object counts as the cover.
		if (item == activity.cover) {
			activity.progressText.setText("上传失败");
		} else {
			item.setStatus(RichTextBean.STATUS_FAIL);
			activity.adapter.notifyDataSetChanged();
		}
	}

	private void handleUploadResult(RichTextEditorActivity activity, Message msg) {

		RichTextBean item = (RichTextBean) msg.obj;

		// The raw server reply travels in the data bundle under "content", and a malformed string
		// throws into the catch below.
		String string = msg.getData().getString("content");

		try {
			JSONObject json = new JSONObject(string);

			String retCode = json.getString("retcode");

			// Only a retcode of exactly "200" is success, and getString throws when a key is
			// missing, which the catch also treats as failure.
			if (retCode == null || !"200".equals(retCode)) {
				handleUploadFailure(activity, msg);
				return;
			}
			String imgType = json.getString("imgType");
			String userPath = json.getString("userPath");
			String md5 = json.getString("md5");
			if (imgType == null || userPath == null || md5 == null) {
				return;
			}
			String mark = "/";
			// The fields are joined with slashes, so userPath "u1", md5 "ab" and imgType "jpg"
			// give "u1/ab/jpg".
			String path = userPath + mark + md5 + mark + imgType;
			item.setUploadPath(path);
		} catch (Exception e) {
			LogUtils.logError(e);
			handleUploadFailure(activity, msg);
			return;
		}

		if (item == activity.cover) {
			activity.progressBar.setVisibility(View.GONE);
			activity.progressText.setVisibility(View.GONE);
		} else {
			item.setStatus(RichTextBean.STATUS_FINISH);
			activity.adapter.notifyDataSetChanged();
		}
	}

	private void handleUploadProgress(RichTextEditorActivity activity, Message msg) {
		RichTextBean item = (RichTextBean) msg.obj;
		// arg2 holds a percentage; for the cover, 0 and 100 show fixed texts and any other value
		// shows the number.
		int progress = msg.arg2;
		if (item == activity.cover) {
			activity.progressBar.setProgress(progress);
			if (progress == 100) {
				activity.progressText.setText("上传将要完成");
			} else {
				if (progress == 0) {
					activity.progressText.setText("上传即将开始");
				} else {
					activity.progressText.setText("上传" + progress + "%");
				}
			}
		} else {
			item.setProgress(progress);
			item.setStatus(RichTextBean.STATUS_UPLOAD);
			activity.adapter.notifyDataSetChanged();
		}
	}

	private void handleUploadStart(RichTextEditorActivity activity, Message msg) {
		RichTextBean item = (RichTextBean) msg.obj;
		if (item == activity.cover) {
			activity.progressBar.setVisibility(View.VISIBLE);
			activity.progressText.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void handleMessage(Message msg) {
		RichTextEditorActivity activity = activityRef.get();
		if (activity != null) {
			switch (msg.what) {
			case 0:
				handleUploadResult(activity, msg);
				break;

			case 1:
				handleUploadFailure(activity, msg);
				break;

			case 2:
				handleUploadProgress(activity, msg);
				break;

			case 3:
				handleUploadStart(activity, msg);
				break;

			case 13062:
				activity.adapter.notifyDataSetChanged();
				break;
			}
		}
	}

}
