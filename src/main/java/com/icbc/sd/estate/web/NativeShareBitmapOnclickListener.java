/*
 * Shares a prepared bitmap to the target chosen by index in onItemClicked, and onClick dismisses
 * the current dialog when R.id.o6 is tapped. Every target receives the same string as both title
 * and text, and only the QQ-friend target also receives file.
 */
package com.icbc.sd.estate.web;

import android.graphics.Bitmap;
import android.view.View;

import com.icbc.sd.estate.R;
import com.icbc.sd.estate.utils.ShareUtils;
import com.icbc.sd.estate.utils.DialogUtils;

import java.io.File;

public class NativeShareBitmapOnclickListener extends NativeShareListener {

	private String title;

	private String text;

	private Bitmap bitmap;

	private File file;

	public NativeShareBitmapOnclickListener(String shareUrl, String title, Bitmap bitmap,File file){
		this.title = title;
		// text is set to title, so both share fields carry the same string.
		this.text = title;
		this.file = file;
		this.bitmap = bitmap;
	}
	
    @Override
    public void onClick(View v) {
    	switch (v.getId()) {
		case R.id.o6:DialogUtils.dismissCurrentDialog();
		default:
			break;
		}
    }

    @Override
    public void onItemClicked(int index) {
    	switch (index) {
    	case ID_WECHAT_FRIEND:
    		ShareUtils.shareTextAndImageToWechat(title, text, bitmap);
    		break;
    	case ID_WECHAT_MOVEMENT:
    		ShareUtils.shareImageToWechatMoments(title, text, bitmap);
    		break;
    	case ID_QQ_FRIEND:
    		ShareUtils.shareImageFileToQQ(title, text, bitmap, file);
    		break;
    	case ID_QQ_ZONE:
    		// A fixed app name and download link are sent along with the image.
    		ShareUtils.shareImageToQZone(title, text, bitmap, "示例应用","https://www.app.example/download/app.html");
    		break;
    	case ID_RONGELIAN_FRIEND:
    		ShareUtils.sendImageMessage(title, text, bitmap);
    		break;
    	case ID_RONGELIAN_MOVEMENT:
    		ShareUtils.sendImageMessageDirect(title, text, bitmap);
    		break;
		default:
			break;
		}
    }

}
