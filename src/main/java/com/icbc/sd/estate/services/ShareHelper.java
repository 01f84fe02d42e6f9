package com.icbc.sd.estate.services;

import com.icbc.sd.estate.R;
import com.icbc.sd.estate.application.UserSession;
import com.icbc.sd.estate.web.NativeShareListener;
import com.icbc.sd.estate.web.NativeShareTextAndUrlOnclickListener;

/**
 * 邀请好友: 按所点按钮分享应用下载链接(附邀请码)
 */
public class ShareHelper {

    public void showShareDialog(int viewId) {
        int index;
        switch (viewId) {
        case R.id.eh:
            index = NativeShareListener.ID_WECHAT_FRIEND;
            break;
        case R.id.ei:
            index = NativeShareListener.ID_WECHAT_MOVEMENT;
            break;
        case R.id.ej:
            index = NativeShareListener.ID_QQ_FRIEND;
            break;
        case R.id.ek:
            index = NativeShareListener.ID_QQ_ZONE;
            break;
        case R.id.el:
            index = NativeShareListener.ID_RONGELIAN_FRIEND;
            break;
        default:
            return;
        }
        String inviteCode = UserSession.getInstance().getInviteCode();
        String url = "https://www.estate-portal.example/portal/ehomeApp/appDown/app.html?" + inviteCode;
        String text = "我在用工行e社区，邀请码：" + inviteCode;
        new NativeShareTextAndUrlOnclickListener("工行e社区", text,
                "https://www.estate.example/portal/ehomeApp/appDown/ehome.png", url).onItemClicked(index);
    }
}
