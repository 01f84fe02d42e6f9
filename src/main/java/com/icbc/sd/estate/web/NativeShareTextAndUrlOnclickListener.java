/*
 * Shares a link built from title, text, image and the redirect URL to the target picked in
 * onItemClicked; tapping R.id.o6 dismisses the current dialog.
 */
package com.icbc.sd.estate.web;

import android.view.View;

import com.icbc.sd.estate.R;
import com.icbc.sd.estate.utils.ShareUtils;
import com.icbc.sd.estate.utils.StringUtils;
import com.icbc.sd.estate.utils.DialogUtils;

public class NativeShareTextAndUrlOnclickListener extends NativeShareListener {

	private String title;

	private String text;

	private String image;

	private String redirect;

	public NativeShareTextAndUrlOnclickListener(String title,
			String text, String image, String redirect) {
		this.title = title;
		this.text = text;
		this.image = image;
		this.redirect = redirect;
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
			ShareUtils.shareLinkToWechat(title, text, redirect, image, true);
			break;
		case ID_WECHAT_MOVEMENT:
			// Moments gets one combined line: title 'Sale' and text 'Today' give 'Sale  Today'
			// with two spaces, and a blank title gives just 'Today'.
			String momentText = StringUtils.isBlank(title) ? text : (title + "  " + text);
			ShareUtils.shareLinkToWechatMoments(momentText, momentText, image, redirect, true);
			break;
		case ID_QQ_FRIEND:
			ShareUtils.shareLinkToQQ(title, text, redirect, image, true);
			break;
		case ID_QQ_ZONE:
			ShareUtils.shareLinkToQZone(title, text, redirect, image, true,
					"示例应用",
					"https://www.app.example/download/app.html");
			break;
		case ID_RONGELIAN_FRIEND:
			ShareUtils.sendLinkMessage(title, text, redirect, image, true);
			break;
		case ID_RONGELIAN_MOVEMENT:
			// This target joins title and text with no separator, for example 'SaleToday', and
			// uses the result for both arguments.
			ShareUtils.sendLinkMessageDirect(title + text, title + text,
					redirect, image, true);
			break;
		default:
			break;
		}
	}

}
