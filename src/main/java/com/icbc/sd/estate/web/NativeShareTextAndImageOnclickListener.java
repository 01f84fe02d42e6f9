/*
 * Shares a title, text and image reference to the target picked in onItemClicked, passing true as
 * the last flag to every ShareUtils call. Tapping R.id.o6 dismisses the current dialog.
 */
package com.icbc.sd.estate.web;

import android.view.View;

import com.icbc.sd.estate.R;
import com.icbc.sd.estate.utils.ShareUtils;
import com.icbc.sd.estate.utils.DialogUtils;

public class NativeShareTextAndImageOnclickListener extends NativeShareListener {

	private String title;

	private String text;

	private String image;

	/**
	 * Takes text before title, unlike the field order, so callers must pass the text first.
	 */
	public NativeShareTextAndImageOnclickListener(String text,
			String title, String image) {
		this.title = title;
		this.text = text;
		this.image = image;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.o6:
			DialogUtils.dismissCurrentDialog();
		default:
			break;
		}
	}

	@Override
	public void onItemClicked(int index) {
		switch (index) {
		case ID_WECHAT_FRIEND:
			ShareUtils.sharePhotoToWechat(title, text, image, true);
			break;
		case ID_WECHAT_MOVEMENT:
			ShareUtils.sharePhotoToWechatMoments(title, text, image, true);
			break;
		case ID_QQ_FRIEND:
			ShareUtils.sharePhotoToQQ(title, text, image, true);
			break;
		case ID_QQ_ZONE:
			// The Qzone call also receives a fixed app name and download link.
			ShareUtils.sharePhotoToQZone(title, text, image, true,
					"示例应用",
					"https://www.app.example/download/app.html");
			break;
		case ID_RONGELIAN_FRIEND:
			ShareUtils.sendPhotoMessage(title, text, image, true);
			break;
		case ID_RONGELIAN_MOVEMENT:
			ShareUtils.sendPhotoMessageDirect(title, text, image, true);
			break;
		default:
			break;
		}
	}

}
