package com.icbc.sd.estate.settings;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.a_2;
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
        ImageUtils.release(aQuery.a(R.id.jm).h());
    }

    private void initLinkView() {
        TextView tv = (TextView) findViewById(R.id.ee);
        tv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
        tv.getPaint().setAntiAlias(true);// 抗锯齿
        showQrCode();
    }

    public void showQrCode() {
        int size = AppUtils.dipToPxInt(100.0F);
        String url = "https://www.estate-portal.example/portal/ehomeApp/appDown/app.html?" + UserSession.getInstance().getInviteCode();
        Bitmap qrcodeBitmap = AppUtils.createQrBitmap(url, size, size);
        ((ImageView) findViewById(R.id.ep)).setImageBitmap(qrcodeBitmap);
    }

    public void bindClickListeners() {
        FadeTouchListener fadeTouchListener = new FadeTouchListener();
        findViewById(R.id.ef).setOnTouchListener(fadeTouchListener);

        findViewById(R.id.ej).setOnTouchListener(fadeTouchListener);
        findViewById(R.id.eh).setOnTouchListener(fadeTouchListener);
        findViewById(R.id.ei).setOnTouchListener(fadeTouchListener);
        findViewById(R.id.ee).setOnTouchListener(fadeTouchListener);

        ((a_2) aQuery.a(R.id.f)).a(this);
        ((a_2) aQuery.a(R.id.ef)).a(this);

        ((a_2) aQuery.a(R.id.ej)).a(this);
        ((a_2) aQuery.a(R.id.eh)).a(this);
        ((a_2) aQuery.a(R.id.ei)).a(this);

        ((a_2) aQuery.a(R.id.ek)).a(this);
        ((a_2) aQuery.a(R.id.ee)).a(this);
        ((a_2) aQuery.a(R.id.el)).a(this);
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
        case R.id.ee:
            PageNavigator.startPage(this, APPShareActivity.class);
            finish();
            break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        ShareUtils.release(thisActivity);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ShareUtils.init(thisActivity);
    }
}
