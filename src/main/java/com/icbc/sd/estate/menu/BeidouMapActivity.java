/*
 * Shows a screen with a slide-in menu panel of card actions. The panel is inflated once on first
 * open and cached in menuView. Each open attaches it to the content root and slides the inner vb
 * panel from 150dp offset to 0 over 200 ms. Closing runs the reverse animation and passes the
 * container to MenuHideListener for afterwards. Menu rows are dispatched by position, and the
 * panel's dc button opens the list-style main screen.
 */
package com.icbc.sd.estate.menu;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.icbc.sd.estate.R;
import com.icbc.sd.estate.adapter.MenuListAdapter;
import com.icbc.sd.estate.base.BaseActivity;
import com.icbc.sd.estate.beans.MenuEntry;
import com.icbc.sd.estate.utils.AppUtils;
import com.icbc.sd.estate.utils.PageNavigator;

import java.util.ArrayList;
import java.util.List;

public class BeidouMapActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Null until the first showMenuPanel; reused after that, so hideMenuPanel relies on a prior
     * open.
     */
    private View menuView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ah);
        bindClickListeners();
    }

    private void bindClickListeners() {
        findViewById(R.id.f).setOnClickListener(this);
        findViewById(R.id.u).setOnClickListener(this);
    }

    private void showMenuPanel() {
        if (null == menuView) {
            // Inflated without a parent; layout params are given when it is added to the
            // container.
            menuView = getLayoutInflater().inflate(R.layout.f2, null);
            initMenuList();
            menuView.findViewById(R.id.dc).setOnClickListener(this);
            menuView.findViewById(R.id.va).setOnClickListener(this);
        }
        ViewGroup container = (ViewGroup) findViewById(android.R.id.content);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
                Gravity.RIGHT
        );
        // Added on top of the whole content area on each open.
        container.addView(menuView, params);

        ObjectAnimator animator = ObjectAnimator
                .ofFloat(menuView.findViewById(R.id.vb), "translationX", AppUtils.dipToPxInt(150), 0)
                .setDuration(200);
        animator.start();
    }

    private void hideMenuPanel() {
        final ViewGroup container = (ViewGroup) findViewById(android.R.id.content);
        ObjectAnimator animator = ObjectAnimator
                .ofFloat(menuView.findViewById(R.id.vb), "translationX", 0, AppUtils.dipToPxInt(150))
                .setDuration(200);
        // Work after the slide-out is left to MenuHideListener, which receives the container.
        animator.addListener(new MenuHideListener(container));
        animator.start();
    }

    private void initMenuList() {
        // The first MenuEntry argument equals the row position, and onItemClick switches on
        // position, so list order must match the switch.
        List<MenuEntry> menuList = new ArrayList<MenuEntry>();
        menuList.add(new MenuEntry(0, R.drawable.ahv, "激活"));
        menuList.add(new MenuEntry(1, R.drawable.ahw, "新增"));
        menuList.add(new MenuEntry(2, R.drawable.ai0, "缴费"));
        menuList.add(new MenuEntry(3, R.drawable.ahy, "邀请"));
        menuList.add(new MenuEntry(4, R.drawable.ahx, "明细"));
        menuList.add(new MenuEntry(5, R.drawable.ahz, "日志"));

        ListView menuListView = (ListView) menuView.findViewById(R.id.vc);
        menuListView.setOnItemClickListener(this);
        menuListView.setAdapter(new MenuListAdapter(thisActivity, menuList));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.f:
                finish();
                break;
            case R.id.u:
                showMenuPanel();
                break;
            case R.id.dc:
                // 列表模式
                PageNavigator.startPage(this, BeidouMainActivity.class);
                break;
            case R.id.va:
                hideMenuPanel();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // 0 激活 1 新增 2 缴费 3 邀请 4 明细 5 日志
        switch (i) {
            case 0:
                // 激活
                PageNavigator.startPage(this, BeiDouActivationActivity.class);
                break;
            case 1:
                // 新增
                PageNavigator.openSubscribe(thisActivity);
                break;
            case 2:
                // 缴费
                PageNavigator.startPage(this, BeidouBabyQrPresentActivity.class);
                break;
            case 3:
                // 邀请
                PageNavigator.startPage(this, BeidouScanAndFocusActivity.class);
                break;
            case 4:
                // 明细
                break;
            case 5:
                // 日志
                break;
        }
    }
}
