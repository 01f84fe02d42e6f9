/*
 * Shares a single text string to the target chosen in onItemClicked; tapping R.id.o6 dismisses the
 * current dialog.
 */
package com.icbc.sd.estate.web;

import android.view.View;

import com.icbc.sd.estate.R;
import com.icbc.sd.estate.utils.ShareUtils;
import com.icbc.sd.estate.utils.DialogUtils;

public class NativeShareTextOnclickListener extends NativeShareListener {

	private String text;

	/**
	 * The same text goes to every target.
	 */
	public NativeShareTextOnclickListener(String text) {
		this.text = text;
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
			ShareUtils.shareTextToWechat(text);
			break;
		case ID_WECHAT_MOVEMENT:
			ShareUtils.shareTextToWechatMoments(text);
			break;
		case ID_QQ_FRIEND:
			ShareUtils.shareTextToQQ(text);
			break;
		case ID_QQ_ZONE:
			// Qzone receives a site share with a fixed app name and download link rather than
			// plain text.
			ShareUtils.shareSiteToQZone(text, "示例应用",
					"https://www.app.example/download/app.html");
			break;
		case ID_RONGELIAN_FRIEND:
			ShareUtils.sendTextMessage(text);
			break;
		case ID_RONGELIAN_MOVEMENT:
			ShareUtils.sendTextMessageDirect(text);
			break;
		default:
			break;
		}
	}

}
