/*
 * Shows the user's invite code on the app-sharing screen and sends each tap either to a page
 * change or to ShareHelper.showShareDialog. onCreate creates the ShareHelper and binds the
 * listeners before any click can reach onClick. ShareUtils is initialised in onResume and released
 * in onPause, so sharing is set up only while the screen is in the foreground.
 */
package com.icbc.sd.estate.settings;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.icbc.sd.estate.R;
import com.icbc.sd.estate.application.UserSession;
import com.icbc.sd.estate.base.BaseActivity;
import com.icbc.sd.estate.listeners.FadeTouchListener;
import com.icbc.sd.estate.services.ShareHelper;
import com.icbc.sd.estate.utils.PageNavigator;
import com.icbc.sd.estate.utils.ShareUtils;
import com.icbc.sd.estate.utils.StringUtils;

public class APPShareActivity extends BaseActivity implements View.OnClickListener {

    private ShareHelper shareService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a6);
        shareService = new ShareHelper();
        showShareLink();
        bindClickListeners();
    }

    /**
     * Underlines the ee text, which onClick treats as the link to the QR-code page. The invite
     * code replaces the ed view's layout text only when it is non-blank.
     */
    private void showShareLink() {
        TextView tv = (TextView) findViewById(R.id.ee);
        tv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
        tv.getPaint().setAntiAlias(true);// 抗锯齿
        if (!StringUtils.isBlank(UserSession.getInstance().getInviteCode()))
            ((TextView) findViewById(R.id.ed)).setText(UserSession.getInstance().getInviteCode());
    }

    public void bindClickListeners() {

        // One FadeTouchListener instance is shared by every view it is attached to. Views ek, el
        // and f get click handling but no fade effect.
        FadeTouchListener fadeTouchListener = new FadeTouchListener();
        findViewById(R.id.ef).setOnTouchListener(fadeTouchListener); // 邀请历史
        findViewById(R.id.ej).setOnTouchListener(fadeTouchListener);
        findViewById(R.id.eh).setOnTouchListener(fadeTouchListener);
        findViewById(R.id.ei).setOnTouchListener(fadeTouchListener);
        findViewById(R.id.ee).setOnTouchListener(fadeTouchListener);

        // Every id registered here reaches onClick. All ids except f, ef and ee fall to the
        // default branch, which passes the view id on to ShareHelper.showShareDialog.
        aQuery.id(R.id.f).clicked(this); // 返回
        aQuery.id(R.id.ef).clicked(this); // 邀请历史
        aQuery.id(R.id.ej).clicked(this);
        aQuery.id(R.id.eh).clicked(this);
        aQuery.id(R.id.ei).clicked(this);
        aQuery.id(R.id.ek).clicked(this);
        aQuery.id(R.id.ee).clicked(this); // 二维码

        aQuery.id(R.id.el).clicked(this);
    }

    @Override
    public void onClick(View v) {
        // In Java the position of default does not change matching, so ee still reaches its own
        // case even though it is listed after default.
        switch (v.getId()) {
        case R.id.f: // 返回
            finish();
            break;
        case R.id.ef: // 邀请历史
            PageNavigator.startPage(this, APPShareHistoryActivity.class);
            break;
        default:
            shareService.showShareDialog(v.getId());
            break;
        // The QR page opens and this screen finishes. The QR page does the same in reverse, so the
        // two screens replace each other instead of piling up on the back stack.
        case R.id.ee: // 二维码
            PageNavigator.startPage(this, APPShareQrCodeActivity.class);
            finish();
            break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the init call in onResume, so every pause releases what the last resume set
        // up.
        ShareUtils.release(thisActivity);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ShareUtils.init(thisActivity);
    }
}
