/*
 * Shows a QR code that encodes the app download address with the user's invite code appended,
 * together with the same share buttons as the share screen. onClick routes them the same way: f
 * finishes, ef opens the history page, ee goes back to the share screen, and any other bound id is
 * passed to ShareHelper.showShareDialog. ShareUtils is initialised in onResume and released in
 * onPause.
 */
package com.icbc.sd.estate.settings;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.icbc.sd.estate.R;
import com.icbc.sd.estate.application.UserSession;
import com.icbc.sd.estate.base.BaseActivity;
import com.icbc.sd.estate.listeners.FadeTouchListener;
import com.icbc.sd.estate.services.ShareHelper;
import com.icbc.sd.estate.utils.AppUtils;
import com.icbc.sd.estate.utils.ImageUtils;
import com.icbc.sd.estate.utils.PageNavigator;
import com.icbc.sd.estate.utils.ShareUtils;

public class APPShareQrCodeActivity extends BaseActivity implements View.OnClickListener {

    private ShareHelper shareService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a8);
        shareService = new ShareHelper();
        initLinkView();
        bindClickListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy and hands the jm image view's image to ImageUtils.release.
        ImageUtils.release(aQuery.id(R.id.jm).getImageView());
    }

    private void initLinkView() {
        TextView tv = (TextView) findViewById(R.id.ee);
        tv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
        tv.getPaint().setAntiAlias(true);// 抗锯齿
        showQrCode();
    }

    /**
     * The bitmap is square: 100dp is converted to pixels once and used for both width and height.
     */
    public void showQrCode() {
        int size = AppUtils.dipToPxInt(100.0F);
        // The invite code is appended directly after the "?" as the whole query string.
        String url = "https://www.estate-portal.example/portal/ehomeApp/appDown/app.html?" + UserSession.getInstance().getInviteCode();
        Bitmap qrcodeBitmap = AppUtils.createQrCode(url, size, size);
        ((ImageView) findViewById(R.id.ep)).setImageBitmap(qrcodeBitmap);
    }

    public void bindClickListeners() {
        FadeTouchListener fadeTouchListener = new FadeTouchListener();
        findViewById(R.id.ef).setOnTouchListener(fadeTouchListener);

        findViewById(R.id.ej).setOnTouchListener(fadeTouchListener);
        findViewById(R.id.eh).setOnTouchListener(fadeTouchListener);
        findViewById(R.id.ei).setOnTouchListener(fadeTouchListener);
        findViewById(R.id.ee).setOnTouchListener(fadeTouchListener);

        aQuery.id(R.id.f).clicked(this);
        aQuery.id(R.id.ef).clicked(this);

        aQuery.id(R.id.ej).clicked(this);
        aQuery.id(R.id.eh).clicked(this);
        aQuery.id(R.id.ei).clicked(this);

        aQuery.id(R.id.ek).clicked(this);
        aQuery.id(R.id.ee).clicked(this);
        aQuery.id(R.id.el).clicked(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.f:
            finish();
            break;
        case R.id.ef:
            PageNavigator.startPage(this, APPShareHistoryActivity.class);
            break;
        default:
            shareService.showShareDialog(v.getId());
            break;
        // Opens the share screen and finishes this one, mirroring the share screen's ee case, so
        // the two screens swap instead of stacking.
        case R.id.ee:
            PageNavigator.startPage(this, APPShareActivity.class);
            finish();
            break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releases sharing while paused. The next onResume initialises it again.
        ShareUtils.release(thisActivity);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ShareUtils.init(thisActivity);
    }
}
