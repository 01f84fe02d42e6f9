/*
 * Shows the user's card holders and an activity log fetched from the server, and routes taps to
 * activation, card detail, subscription, sharing or a web login. onCreate wires click listeners,
 * the pull-to-refresh layout and a fixed image carousel, then posts request code 0. The base class
 * calls back onAsyncRequestResponse, which hands code 0 replies to parseCardInfo and code 1
 * replies to handleLoginResponse. parseCardInfo rebuilds the babies and logs lists and rebinds
 * both list views, and those lists then drive item clicks and the login check. Event handlers
 * patch a card number in place or refetch everything.
 */
package com.icbc.sd.estate.menu;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.icbc.sd.estate.R;
import com.icbc.sd.estate.adapter.BabyAdapter;
import com.icbc.sd.estate.adapter.BannerPagerAdapter;
import com.icbc.sd.estate.adapter.LogAdapter;
import com.icbc.sd.estate.application.UserSession;
import com.icbc.sd.estate.base.BaseActivity;
import com.icbc.sd.estate.beans.BeidouBaby;
import com.icbc.sd.estate.beans.BeidouLog;
import com.icbc.sd.estate.beans.PageControl;
import com.icbc.sd.estate.beans.PageEntry;
import com.icbc.sd.estate.beans.ShareBean;
import com.icbc.sd.estate.event.BeidouCardNoUpdateEvent;
import com.icbc.sd.estate.event.ClearCacheEvent;
import com.icbc.sd.estate.listeners.FadeTouchListener;
import com.icbc.sd.estate.utils.LogUtils;
import com.icbc.sd.estate.utils.MessageUtils;
import com.icbc.sd.estate.utils.PageNavigator;
import com.icbc.sd.estate.utils.AppUtils;
import com.icbc.sd.estate.utils.StringUtils;
import com.icbc.sd.estate.view.ShareDialog;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.relex.circleindicator.CircleIndicator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BeidouMainActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Stopped by both the success parser and the error callback, so the refresh spinner ends
     * whichever way a request finishes.
     */
    private PtrClassicFrameLayout refreshLayout;
    /**
     * Null until the first successful card-info reply, then replaced by a new list on each
     * success. Card entries come first and pending applications (status 99) after them, so adapter
     * row positions index this list directly.
     */
    private List<BeidouBaby> babies;
    private List<BeidouLog> logs;
    /**
     * Set when the login request is posted; cleared by handleLoginResponse and by any error
     * callback, whichever request failed.
     */
    private boolean loginRequesting = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ag);
        bindClickListeners();
        initRefreshLayout();
        initBanner();
        // Initial fetch; the list views are filled only when this reply arrives.
        requestCardInfo();
    }

    // 卡号变更后同步更新列表中的卡号
    public void onEventMainThread(BeidouCardNoUpdateEvent event) {
        // Only the first entry whose cardNo equals the old number is changed, after which the loop
        // stops.
        int size = babies.size();
        for (int i = 0; i < size; i++) {
            if (babies.get(i).cardNo.equals(event.getCardNoOld())) {
                babies.get(i).cardNo = event.getCardNoNew();
                break;
            }
        }
    }

    public void onEventMainThread(ClearCacheEvent event) {
        // Same request code 0 as at startup, so the reply rebuilds both lists through
        // parseCardInfo.
        requestCardInfo();
    }

    private void bindClickListeners() {
        // One listener instance is shared by four views; f3, go, gm and gl get touch feedback and
        // clicks, while f, gr and gq get clicks only.
        FadeTouchListener touchListener = new FadeTouchListener();
        findViewById(R.id.f3).setOnTouchListener(touchListener);
        findViewById(R.id.go).setOnTouchListener(touchListener);
        findViewById(R.id.gm).setOnTouchListener(touchListener);
        findViewById(R.id.gl).setOnTouchListener(touchListener);

        findViewById(R.id.f3).setOnClickListener(this);
        findViewById(R.id.f).setOnClickListener(this);
        findViewById(R.id.go).setOnClickListener(this);
        findViewById(R.id.gr).setOnClickListener(this);
        findViewById(R.id.gm).setOnClickListener(this);
        findViewById(R.id.gl).setOnClickListener(this);
        findViewById(R.id.gq).setOnClickListener(this);
    }

    // 宝贝列表，点击事件
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        BeidouBaby baby = babies.get(i);
        int cardStatus = baby.cardStatus;
        // Status values as set in parseCardInfo: 2 waiting for consent, 3 refused, 99 a pending
        // application. Every other value, including -1 for a missing field, opens the card detail
        // page.
        if (3 == cardStatus || 2 == cardStatus) {
            // 已拒绝 / 待同意，不处理
        } else if (99 == cardStatus) {
            // 新增激活
            Intent intent = new Intent(this, BeiDouActivationActivity.class);
            // For status 99 entries cardNo holds the applyList idcard, passed here under the key
            // "idcard".
            intent.putExtra("gender", baby.sex);
            intent.putExtra("idcard", baby.cardNo);
            startActivity(intent);
        } else {
            String sex = baby.sex;
            String icon = baby.icon;
            String name = baby.title;
            String navCardNo = baby.cardNo;
            // 卡管理页面
            Intent intent = new Intent(thisActivity, BeidouCardDetailActivity.class);
            intent.putExtra("sex", sex);
            intent.putExtra("icon", icon);
            intent.putExtra("name", name);
            intent.putExtra("navCardNo", navCardNo);
            // Sent as text, so status 1 arrives as "1".
            intent.putExtra("cardStatus", String.valueOf(cardStatus));
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        // gl and gq both open activation; gm and gr both open subscription.
        switch (v.getId()) {
            case R.id.f:
                finish();
                break;
            case R.id.f3:
                shareBeidouCard();
                break;
            case R.id.gl:
            case R.id.gq:
                PageNavigator.startPage(this, BeiDouActivationActivity.class);
                break;
            case R.id.gm:
            case R.id.gr:
                PageNavigator.openSubscribe(thisActivity);
                break;
            case R.id.go:
                requestBdsLogin();
                break;
        }
    }

    private void handleLoginResponse(String responseStr) {
        // Cleared before parsing, so a malformed reply still allows another login attempt.
        loginRequesting = false;
        try {
            JSONObject json = new JSONObject(responseStr);
            String logonUrl = json.optString("logonUrl");
            // optString yields "" for a missing field, so an absent or blank logonUrl does
            // nothing.
            if (StringUtils.isNotBlank(logonUrl)) {
                PageNavigator.openBeidouCard(thisActivity, logonUrl);
            }
        } catch (JSONException e) {
            LogUtils.log(e);
        }
    }

    // 卡信息
    final void requestCardInfo() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("flowActionName", "nav_card_homepage");
        params.put("dse_sessionId", UserSession.getInstance().getDseSessionId());
        // Request code 0 routes the reply to parseCardInfo.
        doAsyncPostRequest(0, "https://ehome.example/bank/ehomeApp/subscribe.flowc", params);
    }

    @Override
    protected void onAsyncRequestResponse(String responseStr, int requestCode) {
        LogUtils.log(responseStr);
        // Codes match those passed by requestCardInfo (0) and requestBdsLogin (1); any other code
        // is only logged.
        if (0 == requestCode) {
            parseCardInfo(responseStr);
        } else if (1 == requestCode) {
            handleLoginResponse(responseStr);
        }
    }

    @Override
    protected void onAsyncRequestErrorResponse(VolleyError error, int requestCode) {
        LogUtils.log(error);
        // The error path does not check requestCode, so it resets the login flag, ends the refresh
        // and hides de whichever request failed.
        loginRequesting = false;
        MessageUtils.showToast(this, "网络连接错误");
        refreshLayout.refreshComplete();
        aQuery.id(R.id.de).gone();
    }

    private void parseCardInfo(String responseStr) {
        // Ended first so the spinner stops even when retCode is not "0" or parsing throws.
        refreshLayout.refreshComplete();
        try {
            JSONObject json = new JSONObject(responseStr);
            String returnCode = json.optString("retCode");
            // Only retCode "0" is success; a missing retCode gives "" and fails, leaving the
            // previous lists and views in place.
            if (!"0".equals(returnCode)) {
                MessageUtils.showToast(thisActivity, "获取信息失败");
            } else {
                babies = new ArrayList<BeidouBaby>();
                // 卡用户信息
                JSONArray cardArray = json.optJSONArray("cardList");
                // Testing for null in the loop condition treats a missing array as empty.
                for (int i = 0; cardArray != null && i < cardArray.length(); i++) {
                    String custNick = cardArray.getJSONObject(i).optString("custNick");
                    String navCardNo = cardArray.getJSONObject(i).optString("navCardNo");
                    String custHeadIcon = cardArray.getJSONObject(i).optString("custHeadIcon");
                    String custGender = cardArray.getJSONObject(i).optString("custGender");
                    // A missing status defaults to -1, which keeps the remark "已激活" like any value
                    // other than 2 or 3.
                    int cardStatus = cardArray.getJSONObject(i).optInt("cardStatus", -1);
                    String remark = "已激活";
                    if (2 == cardStatus) {
                        remark = "等待同意";
                    } else if (3 == cardStatus) {
                        remark = "已拒绝";
                    }
                    babies.add(new BeidouBaby(custNick, custGender, remark, navCardNo, custHeadIcon, cardStatus));
                }
                // 未激活用户卡信息
                JSONArray applyListArray = json.optJSONArray("applyList");
                for (int i = 0; applyListArray != null && i < applyListArray.length(); i++) {
                    String custNick = applyListArray.getJSONObject(i).optString("name");
                    String navCardNo = applyListArray.getJSONObject(i).optString("idcard");
                    String custGender = applyListArray.getJSONObject(i).optString("gender");
                    // Applications get status 99 and an empty icon, so a tap on them opens
                    // activation instead of card detail.
                    babies.add(new BeidouBaby(custNick, custGender, "已预约,待激活", navCardNo, "", 99));
                }
                // 日志信息
                logs = new ArrayList<BeidouLog>();
                JSONArray logListArray = json.optJSONArray("logList");
                for (int i = 0; logListArray != null && i < logListArray.length(); i++) {
                    String operDesc = logListArray.getJSONObject(i).optString("operDesc");
                    String operTime = logListArray.getJSONObject(i).optString("operTime");
                    logs.add(new BeidouLog(operDesc, operTime));
                }
                // The lists become visible only after all three arrays are parsed.
                aQuery.id(R.id.gg).visible();
                aQuery.id(R.id.de).gone();
                updateCardList();
                updateLogList();
            }
        } catch (JSONException e) {
            LogUtils.log(e);
        }
    }

    // 初始化下拉Layout
    public void initRefreshLayout() {
        refreshLayout = (PtrClassicFrameLayout) findViewById(R.id.fj);
        // Horizontal drags, such as swipes on the banner pager, do not start a pull-to-refresh.
        refreshLayout.disableWhenHorizontalMove(true);
        refreshLayout.setPtrHandler(new PullRefreshHandler(this));
    }

    // 初始化轮播图片
    private void initBanner() {
        List<Integer> bannerList = new ArrayList<Integer>();
        bannerList.add(R.drawable.ahm);
        bannerList.add(R.drawable.ahn);
        bannerList.add(R.drawable.aho);
        bannerList.add(R.drawable.ahp);

        ViewPager viewpager = (ViewPager) findViewById(R.id.gi);
        viewpager.setAdapter(new BannerPagerAdapter(thisActivity, bannerList));
        // The limit equals the page count (4), so every banner page stays loaded while swiping.
        viewpager.setOffscreenPageLimit(bannerList.size());

        CircleIndicator indicator = (CircleIndicator) findViewById(R.id.gj);
        indicator.setViewPager(viewpager);
    }

    private void updateCardList() {
        // babies is null before the first success and empty when the server returns no entries;
        // both show gk instead of gn.
        if (null == babies || 0 == babies.size()) {
            aQuery.id(R.id.gn).gone();
            aQuery.id(R.id.gk).visible();
        } else {
            aQuery.id(R.id.gn).visible();
            aQuery.id(R.id.gk).gone();
        }
        ListView cardList = (ListView) findViewById(R.id.gp);
        // A new adapter is built on each refresh, bound to the babies list current at that moment.
        BabyAdapter babyAdapter = new BabyAdapter(thisActivity, babies);
        cardList.setOnItemClickListener(this);
        cardList.setAdapter(babyAdapter);
    }

    private void updateLogList() {
        ListView logListView = (ListView) findViewById(R.id.gs);
        LogAdapter logAdapter = new LogAdapter(thisActivity, logs);
        logListView.setAdapter(logAdapter);
    }

    private void shareBeidouCard() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("bds", "1");
        // The shared link is the page address with bds=1 appended.
        String shareUrl = AppUtils.appendQueryParams("https://ehome.example/bank/ehomeApp/subscribe/beidoubaby.html", params);

        ShareBean shareBean = new ShareBean();
        shareBean.setRedirect(shareUrl);
        shareBean.setTitle("");
        shareBean.setText("我在用e家北斗宝贝卡，孩子安全有保障啦！快来体验吧！");
        shareBean.setImage("https://ehome.example/bank/ehomeApp/appDown/ehome.png");

        // row1 holds six share targets that all carry the same shareBean; row2 holds two link
        // actions without it.
        PageControl pageControl = new PageControl();
        pageControl.url = shareUrl;
        pageControl.row1 = new ArrayList<PageEntry>();
        pageControl.row2 = new ArrayList<PageEntry>();
        pageControl.row1.add(new PageEntry(R.drawable.acb, "微信好友", "shareUrl", "wechat", shareBean));
        pageControl.row1.add(new PageEntry(R.drawable.acc, "微信朋友圈", "shareUrl", "wechat_movement", shareBean));
        pageControl.row1.add(new PageEntry(R.drawable.ac7, "QQ", "shareUrl", "qq", shareBean));
        pageControl.row1.add(new PageEntry(R.drawable.ac8, "QQ空间", "shareUrl", "qqzone", shareBean));
        pageControl.row1.add(new PageEntry(R.drawable.ac_, "融e联", "shareUrl", "rongelian", shareBean));
        pageControl.row1.add(new PageEntry(R.drawable.aca, "融e联朋友圈", "shareUrl", "rongelian_movement", shareBean));
        pageControl.row2.add(new PageEntry(R.drawable.ac5, "复制链接", "copyUrl"));
        pageControl.row2.add(new PageEntry(R.drawable.ac3, "浏览器打开", "browser"));
        new ShareDialog(thisActivity, pageControl).showDialog();
    }

    private void requestBdsLogin() {
        // Status 0 or 1 counts as active; one match is enough.
        boolean hasActiveCard = false;
        if (babies != null) {
            for (BeidouBaby baby : babies) {
                if (0 == baby.cardStatus || 1 == baby.cardStatus) {
                    hasActiveCard = true;
                }
            }
        }
        // Checked before the in-flight guard, so the toast appears even while a login request is
        // pending.
        if (!hasActiveCard) {
            MessageUtils.showToast(thisActivity, "无已激活的宝贝卡信息");
            return;
        }
        if (loginRequesting) {
            return;
        }
        loginRequesting = true;

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("flowActionName", "bds_login");
        params.put("timestamp", String.valueOf(System.currentTimeMillis()));
        params.put("dse_sessionId", UserSession.getInstance().getDseSessionId());
        // Request code 1 routes the reply to handleLoginResponse.
        doAsyncPostRequest(1, "https://ehome.example/bank/ehomeApp/beidou.flowc", params);
    }
}
