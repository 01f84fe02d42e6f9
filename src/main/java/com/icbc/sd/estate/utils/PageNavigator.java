/*
 * Opens the app's screens, most of them web pages hosted in ICBCSDWebActivity and a few native
 * activities, by building an Intent and starting it. Web entry points put together a portal URL
 * plus query parameters through AppUtils.appendQueryParams, usually the current estate id from
 * Constants and the session id from UserSession, then pass the URL, a title and display flags as
 * extras. Many of them first call requireLogin and stop if it has opened the login page instead.
 * selectCmu is the one method that writes shared state: it changes the selected estate in
 * preferences and in Constants, which every later URL then reads. The short wrappers near the end
 * take a BaseActivity and forward to the Context-based methods.
 */
package com.icbc.sd.estate.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.icbc.sd.estate.R;
import com.icbc.sd.estate.application.UserSession;
import com.icbc.sd.estate.base.BaseActivity;
import com.icbc.sd.estate.beans.PageControl;
import com.icbc.sd.estate.beans.PageEntry;
import com.icbc.sd.estate.beans.ShareBean;
import com.icbc.sd.estate.beans.StartCmuBean;
import com.icbc.sd.estate.constants.Constants;
import com.icbc.sd.estate.event.ResetEvent;
import com.icbc.sd.estate.login.LoginActivity;
import com.icbc.sd.estate.main.MainActivity;
import com.icbc.sd.estate.menu.UserPostActivity;
import com.icbc.sd.estate.web.ICBCSDWebActivity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Has only static methods and keeps no fields, so all state comes from Constants, UserSession and
 * the preferences that selectCmu writes.
 */
public class PageNavigator {

    /**
     * 我的活动
     */
    public static void openMyActivities(Context ctx) {
        // requireLogin returns true only after it has already started LoginActivity, so returning
        // here leaves the web page unopened and the user has to navigate again after signing in.
        if (PageNavigator.requireLogin(ctx)) {
            return;
        }
        String url = "https://portal.example/estate/cmuActivity/myActivity2.jsp";
        HashMap<String, String> param = new HashMap<String, String>();
        // The session id is read at call time, so a page opened right after a new login carries
        // the new session.
        param.put("dse_sessionId", UserSession.getInstance().getDseSessionId());
        url = AppUtils.appendQueryParams(url, param);
        Intent intent = new Intent(ctx, ICBCSDWebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("native", true);
        intent.putExtra("title", "我的活动");
        ctx.startActivity(intent);
    }


    /**
     * A plain explicit Intent with no extras or flags; requireLogin uses it to reach the login
     * page.
     */
    public static void startPage(Context ctx, Class<?> pageCls) {
        Intent intent = new Intent(ctx, pageCls);
        ctx.startActivity(intent);
    }

    /**
     * 我的报修
     */
    public static void openMyRepairs(Context ctx, String status) {
        if (PageNavigator.requireLogin(ctx)) {
            return;
        }
        String url = "https://portal.example/estate/userRepair/myRepair.jsp";
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("flowActionName", "myRepair");
        param.put("status", status);
        // Constants.estateId is the estate last chosen in selectCmu, so the repair list follows
        // the currently selected estate.
        param.put("cmuId", Constants.estateId);
        param.put("dse_sessionId", UserSession.getInstance().getDseSessionId());
        url = AppUtils.appendQueryParams(url, param);
        Intent intent = new Intent(ctx, ICBCSDWebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("native", true);
        intent.putExtra("title", "物业报修");
        ctx.startActivity(intent);
    }

    /**
     * 小区社区帖子列表
     */
    public static void openCommunityPosts(Context ctx, String orderkey, String title) {
        // There is no login check and no session id here; the URL carries only the ordering key
        // and the estate id.
        String url = "https://portal.example/estate/cmuActivity/index.jsp";
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("orderkey", orderkey);
        param.put("cmuId", Constants.estateId);
        url = AppUtils.appendQueryParams(url, param);
        LogUtils.log("url: " + url);
        Intent intent = new Intent(ctx, ICBCSDWebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("native", true);
        // The right-button label and the clazz extra travel together; clazz holds
        // UserPostActivity's fully qualified name as a plain string, so it follows the class if it
        // is renamed or moved.
        intent.putExtra("right", "发帖");
        intent.putExtra("title", title);
        intent.putExtra("refresh", true);
        intent.putExtra("clazz", UserPostActivity.class.getName());
        ctx.startActivity(intent);
    }

    /**
     * All three step-ranking values are forwarded as strings without checks, and the session id is
     * added without calling requireLogin first.
     */
    public static void openStepRank(Context ctx, String currentDate, String stepCount, String isLastDay) {
        String url = "https://portal.example/estate/walking/day_rank_list.jsp";
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("isLastDay", isLastDay);
        param.put("currentDate", currentDate);
        param.put("stepCount", stepCount);
        param.put("cmuId", Constants.estateId);
        param.put("dse_sessionId", UserSession.getInstance().getDseSessionId());
        url = AppUtils.appendQueryParams(url, param);
        Intent intent = new Intent(ctx, ICBCSDWebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("native", true);
        // The leading spaces in the title are part of the literal and are shown as written.
        intent.putExtra("title", "   小区步数排行");
        ctx.startActivity(intent);
    }

    /**
     * 活动详情
     */
    public static void openActivityDetail(Context ctx, String id, String title, String date, String addr) {
        LogUtils.log(String.format("jump to act detail , id : %s , title : %s , date : %s , addr : %s", id, title, date, addr));
        HashMap<String, String> param = new HashMap<String, String>();
        // This first map holds only acId, so the page URL opened below carries just the activity
        // id.
        param.put("acId", id);
        String url = "https://portal.example/estate/cmuActivity/activityDetail.jsp";
        url = AppUtils.appendQueryParams(url, param);
        // A new map is built instead of reusing the old one, so the share URL does not inherit
        // acId and the report URL below does not inherit the share parameters.
        param = new HashMap<String, String>();
        param.put("id", id);
        param.put("type", "0");
        param.put("date", date);
        param.put("addr", addr);
        param.put("title", title);
        param.put("action", "share.flowc");
        param.put("flowActionName", "forward");
        String shareUrl = "https://portal.example/estate/servlet/com.icbc.cte.cs.servlet.WithoutSessionReqServlet";
        shareUrl = AppUtils.appendQueryParams(shareUrl, param);

        param = new HashMap<String, String>();
        param.put("contentId", id);
        param.put("contentType", "0");
        String reportUrl = "https://portal.example/estate/report/IAmReporter.html";
        reportUrl = AppUtils.appendQueryParams(reportUrl, param);

        // The share text joins date and place on two lines; for date "D" and addr "A" it becomes
        // "时间：D", a newline, then "地点：A".
        String shareText = "时间：" + date + "\n地点：" + addr;
        ShareBean shareBean = new ShareBean();
        shareBean.setText(shareText);
        shareBean.setTitle(title);
        shareBean.setRedirect(shareUrl);
        shareBean.setImage("https://portal.example/estate/appDown/ehome.png");
        shareBean.setType(2);

        PageControl control = new PageControl();
        // The panel's url is the share link built above, not the activityDetail page URL that the
        // Intent opens.
        control.url = shareUrl;
        control.row1 = new ArrayList<PageEntry>();
        control.row2 = new ArrayList<PageEntry>();
        // All six share entries in the first row point at the same ShareBean instance, so changing
        // that bean after this point changes every one of them.
        control.row1.add(new PageEntry(R.drawable.acb, "微信好友", "shareUrl", "wechat", shareBean));
        control.row1.add(new PageEntry(R.drawable.acc, "微信朋友圈", "shareUrl", "wechat_movement", shareBean));
        control.row1.add(new PageEntry(R.drawable.ac7, "QQ", "shareUrl", "qq", shareBean));
        control.row1.add(new PageEntry(R.drawable.ac8, "QQ空间", "shareUrl", "qqzone", shareBean));
        control.row1.add(new PageEntry(R.drawable.ac_, "融e联", "shareUrl", "rongelian", shareBean));
        control.row1.add(new PageEntry(R.drawable.aca, "融e联朋友圈", "shareUrl", "rongelian_movement", shareBean));
        control.row2.add(new PageEntry(R.drawable.ac5, "复制链接", "copyUrl"));
        control.row2.add(new PageEntry(R.drawable.ac3, "浏览器打开", "browser"));
        // Only the report entry carries a URL of its own, keyed by contentId so the report is tied
        // to this activity.
        control.row2.add(new PageEntry(R.drawable.ac9, "举报", "report", reportUrl));


        Intent intent = new Intent(ctx, ICBCSDWebActivity.class);
        intent.putExtra("url", url);
        // share=true goes with the share_bean extra; putExtra with a PageControl compiles only if
        // PageControl is Serializable or Parcelable, so it must stay that way.
        intent.putExtra("share", true);
        intent.putExtra("native", true);
        intent.putExtra("title", "活动详情");
        intent.putExtra("share_bean", control);
        ctx.startActivity(intent);

    }

    public static void cropImage(BaseActivity activity, Uri uri) {
        LogUtils.log("com.android.camera.action.CROP");
        // This is an implicit action handled by whatever crop app is installed; if none resolves
        // it, startActivityForResult throws ActivityNotFoundException.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // "crop" is passed as the string "true" while the aspect and output values are ints; the
        // receiving crop activity reads them by these types.
        intent.putExtra("crop", "true");//可裁剪
        //裁剪框的比例1:1
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        //输出图片的分辨率
        intent.putExtra("outputX", 200);//输出图片大小
        intent.putExtra("outputY", 200);
        // The cropped result comes back to the calling activity's onActivityResult with request
        // code 20737, so the handler there must test for the same number.
        activity.startActivityForResult(intent, 20737);
    }

    public static void selectCmu(BaseActivity activity, StartCmuBean bean) {
        // A null bean does nothing: preferences, Constants and the saved list all stay as they
        // were.
        if (bean != null) {
            // The choice is saved to SharedPreferences so it survives a restart, and copied into
            // Constants so URLs built in this process use it at once.
            SharedPreferencesUtil.putString(activity, "estate_name", bean.getCmuName());
            SharedPreferencesUtil.putString(activity, "estate_id", bean.getCmuId());
            SharedPreferencesUtil.putString(activity, "city_name", bean.getCityName());
            SharedPreferencesUtil.putString(activity, "city_id", bean.getCityId());
            Constants.estateName = bean.getCmuName();
            Constants.estateId = bean.getCmuId();
            Constants.cityName = bean.getCityName();
            Constants.cityId = bean.getCityId();
            // ResetEvent reaches only the EventBus subscribers that are registered at the moment
            // of posting, which happens before MainActivity is started.
            EventBus.getDefault().post(new ResetEvent());
            Intent intent = new Intent(activity, MainActivity.class);
            activity.startActivity(intent);
            // finish() does not end this method; the saved-list update below still runs after the
            // activity is asked to close.
            activity.finish();

            try {
                // If reading the file or parsing it as a JSON array throws, the catch below only
                // logs it and no estate is recorded.
                String data = AppUtils.readInternalFile("CMU_LIST");
                JSONArray arr = new JSONArray(data);
                boolean saved = false;
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject obj = arr.getJSONObject(i);
                    // optString returns an empty string when cmuId is missing, so such entries
                    // never match a non-empty estate id.
                    if (obj.optString("cmuId").equals(Constants.estateId)) {
                        saved = true;
                        break;
                    }
                }
                // 记录尚未保存过的小区
                if(!saved){
                    // Only estates not yet in the list are added, so each selection adds at most
                    // one entry; with ids X and Y saved, choosing Y leaves the file untouched,
                    // while choosing Z appends a third entry.
                    JSONObject obj = new JSONObject();
                    obj.put("cmuId", Constants.estateId);
                    obj.put("cmuName", Constants.estateName);
                    obj.put("cmuAddr", bean.getAddress());
                    // Using arr.length() as the index appends the new object at the end of the
                    // array.
                    arr.put(arr.length(), obj);

                    // The whole array is serialized and written back, replacing the previous file
                    // content.
                    AppUtils.writeInternalFile("CMU_LIST", arr.toString());
                }
            } catch (Exception e) {
                LogUtils.log(e);
            }
        }
    }

    /**
     * Works like startPage but is typed to BaseActivity; startPageByCondition and startActivity go
     * through it.
     */
    public static void startPageFromActivity(BaseActivity activity, Class<?> pageCls) {
        Intent intent = new Intent(activity, pageCls);
        activity.startActivity(intent);
    }

    public static void startPageByCondition(BaseActivity activity, Class<?> trueCls, Class<?> falseCls, boolean flag) {
        // Only one of the two classes is ever started, chosen by flag; the other is never touched.
        if (flag) {
            startPageFromActivity(activity, trueCls);
        } else {
            startPageFromActivity(activity, falseCls);
        }
    }

    /**
     * The page is titled "我的关注" even though the URL points at myFinance2.jsp; openFollowing
     * forwards here.
     */
    public static void openMyFinance(Context ctx) {
        if (PageNavigator.requireLogin(ctx)) {
            return;
        }
        String url = "https://portal.example/estate/appBank/myFinance2.jsp";
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("dse_sessionId", UserSession.getInstance().getDseSessionId());
        url = AppUtils.appendQueryParams(url, param);
        Intent intent = new Intent(ctx, ICBCSDWebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("native", true);
        intent.putExtra("title", "我的关注");
        ctx.startActivity(intent);
    }

    /**
     * 北斗宝贝卡
     */
    public static void openBeidouCard(Context context, String url) {
        // The caller's URL is used as is, with no estate or session parameters added, and native
        // is false here while the other web pages set it true.
        Intent intent = new Intent(context, ICBCSDWebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("locate", true);
        intent.putExtra("beidou", true);
        intent.putExtra("rename", true);
        intent.putExtra("native", false);
        intent.putExtra("title", "北斗宝贝卡");
        // "gcj02" names the GCJ-02 coordinate system used on mainland-China maps, which the locate
        // and beidou page works with.
        intent.putExtra("coor_type", "gcj02");
        context.startActivity(intent);
    }

    /**
     * 我的订单
     */
    public static void openMyOrders(Context ctx, String state, String title) {
        // State and title both come from the caller; openOrderList forwards here unchanged.
        if (PageNavigator.requireLogin(ctx)) {
            return;
        }
        String url = "https://portal.example/estate/shop/myOrder2.jsp";
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("orderState", state);
        param.put("flowActionName", "myorders");
        param.put("dse_sessionId", UserSession.getInstance().getDseSessionId());
        url = AppUtils.appendQueryParams(url, param);
        Intent intent = new Intent(ctx, ICBCSDWebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("native", true);
        ctx.startActivity(intent);
    }


    public static void openMyComplaints(Context ctx) {
        if (PageNavigator.requireLogin(ctx)) {
            return;
        }
        // The complaint list is scoped to the current estate and session, like the repair list.
        String url = "https://portal.example/estate/appUser/myComplaint.jsp";
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("flowActionName", "myComplaint");
        param.put("cmuId", Constants.estateId);
        param.put("dse_sessionId", UserSession.getInstance().getDseSessionId());
        url = AppUtils.appendQueryParams(url, param);
        Intent intent = new Intent(ctx, ICBCSDWebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("native", true);
        intent.putExtra("title", "物业投诉");
        ctx.startActivity(intent);
    }

    /**
     * No login check here; the card number is the only query parameter, and openGuardianPage
     * forwards here.
     */
    public static void openRechargePayment(Context ctx, String cardNo) {
        String url = "https://portal.example/estate/subscribe/bdNavPay.jsp";
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("navCardNo", cardNo);
        url = AppUtils.appendQueryParams(url, param);
        Intent intent = new Intent(ctx, ICBCSDWebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("native", true);
        intent.putExtra("title", "充值缴费");
        ctx.startActivity(intent);
    }

    /**
     * 缴费
     */
    public static void openMyPayments(Context ctx) {
        if (PageNavigator.requireLogin(ctx)) {
            return;
        }
        String url = "https://portal.example/estate/appPay/myPay.jsp";
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("flowActionName", "myPay");
        param.put("cmuId", Constants.estateId);
        param.put("dse_sessionId", UserSession.getInstance().getDseSessionId());
        url = AppUtils.appendQueryParams(url, param);
        Intent intent = new Intent(ctx, ICBCSDWebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("native", true);
        intent.putExtra("title", "缴费");
        ctx.startActivity(intent);
    }

    /**
     * 北斗宝贝卡
     * 消费明细
     */
    public static void openConsumeDetail(Context ctx, String cardNo) {
        // The card number is sent twice, once in the URL and once as the attachStr extra, and
        // clazz names ICBCSDWebActivity itself next to the "缴费" right button.
        String url = "https://portal.example/estate/subscribe/consume_detail.jsp";
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("navCardNo", cardNo);
        url = AppUtils.appendQueryParams(url, param);
        Intent intent = new Intent(ctx, ICBCSDWebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("right", "缴费");
        intent.putExtra("native", true);
        intent.putExtra("title", "消费明细");
        intent.putExtra("attachStr", cardNo);
        intent.putExtra("clazz", ICBCSDWebActivity.class.getName());
        ctx.startActivity(intent);
    }

    /**
     * 便民电话
     */
    public static void openConveniencePhone(Context ctx) {
        // No login is needed; only the current estate id is added, so the phone list changes when
        // selectCmu picks another estate.
        String url = "https://portal.example/estate/servicePhone/index2.jsp";
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("cmuId", Constants.estateId);
        url = AppUtils.appendQueryParams(url, param);
        Intent intent = new Intent(ctx, ICBCSDWebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("native", true);
        intent.putExtra("title", "便民电话");
        ctx.startActivity(intent);
    }

    /**
     * 优惠
     */
    public static void openPromotions(Context ctx) {
        // A fixed URL with no parameters, opened whether or not the user is logged in.
        String url = "https://portal.example/estate/shop/hotGoods.jsp";
        Intent intent = new Intent(ctx, ICBCSDWebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("native", true);
        intent.putExtra("title", "优惠");
        ctx.startActivity(intent);
    }

    public static void openForgotPassword(Context ctx) {
        Intent intent = new Intent(ctx, ICBCSDWebActivity.class);
        intent.putExtra("native", true);
        // No login check, since this page serves users who cannot sign in; the URL has no
        // parameters.
        String url = "https://portal.example/estate/appUser/forgotpw2.jsp";
        intent.putExtra("url", url);
        intent.putExtra("title", "忘记密码");
        ctx.startActivity(intent);
    }

    /**
     * 我的小区
     */
    public static void openMyCommunity(Context ctx) {
        if (PageNavigator.requireLogin(ctx)) {
            return;
        }
        String url = "https://portal.example/estate/appUser/myComunity2.jsp";
        HashMap<String, String> param = new HashMap<String, String>();
        // respType=json is sent on this URL and also on the address page below.
        param.put("respType", "json");
        param.put("cmuId", Constants.estateId);
        param.put("dse_sessionId", UserSession.getInstance().getDseSessionId());
        url = AppUtils.appendQueryParams(url, param);
        Intent intent = new Intent(ctx, ICBCSDWebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("native", true);
        intent.putExtra("title", "我的小区");
        ctx.startActivity(intent);
    }

    /**
     * 我的收货地址
     */
    public static void openMyAddresses(Context ctx) {
        if (PageNavigator.requireLogin(ctx)) {
            return;
        }
        String url = "https://portal.example/estate/shop/myAddress.jsp";
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("respType", "json");
        param.put("flowActionName", "myAddr");
        param.put("dse_sessionId", UserSession.getInstance().getDseSessionId());
        url = AppUtils.appendQueryParams(url, param);
        Intent intent = new Intent(ctx, ICBCSDWebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("native", true);
        intent.putExtra("title", "收货地址管理");
        ctx.startActivity(intent);
    }

    /**
     * 签到和积分
     */
    public static void openPointSignIn(Context ctx) {
        if (PageNavigator.requireLogin(ctx)) {
            return;
        }
        // Login is checked, but unlike the other checked pages no session id or estate id is
        // appended to this URL.
        String url = "https://portal.example/estate/appUser/myPointSign.jsp";
        Intent intent = new Intent(ctx, ICBCSDWebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("native", true);
        intent.putExtra("title", "签到积分");
        ctx.startActivity(intent);
    }

    /**
     * 我的发帖
     */
    public static void openMyPosts(Context ctx) {
        if (PageNavigator.requireLogin(ctx)) {
            return;
        }
        String url = "https://portal.example/estate/cmuActivity/myPost.jsp";
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("dse_sessionId", UserSession.getInstance().getDseSessionId());
        url = AppUtils.appendQueryParams(url, param);
        Intent intent = new Intent(ctx, ICBCSDWebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("native", true);
        intent.putExtra("title", "我的发帖");
        ctx.startActivity(intent);
    }

    /**
     * 商店
     */
    public static void openShopIndex(Context ctx) {
        String url = "https://portal.example/estate/shop/index.jsp";
        Intent intent = new Intent(ctx, ICBCSDWebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("native", true);
        // The shop extra is set only on this page, next to the usual native flag.
        intent.putExtra("shop", true);
        intent.putExtra("title", "商业街");
        ctx.startActivity(intent);
    }

    /**
     * 购物车
     */
    public static void openShoppingCart(Context ctx) {
        String url = "https://portal.example/estate/shop/shoppingCart.jsp";
        Intent intent = new Intent(ctx, ICBCSDWebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("native", true);
        // The right-button label "编辑" goes with the cart page; unlike the posts list, no clazz
        // extra is sent with it.
        intent.putExtra("right", "编辑");
        intent.putExtra("title", "购物车");
        ctx.startActivity(intent);
    }

    public static void openShopSearch(Context ctx) {
        // A fixed search URL with no parameters and no login check.
        String url = "https://portal.example/estate/shop/search.jsp";
        Intent intent = new Intent(ctx, ICBCSDWebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("native", true);
        intent.putExtra("title", "搜索");
        ctx.startActivity(intent);
    }

    /**
     * 预约页面（可分享）
     */
    public static void openSubscribe(Context ctx) {
        String url = "https://portal.example/estate/subscribe/subscribe.jsp";
        ShareBean shareBean = new ShareBean();
        // The share title is set to an empty string, so shares rely on the text and image.
        shareBean.setTitle("");
        String shareText = "我在用e家北斗宝贝卡，孩子安全有保障啦！快来体验吧！";
        shareBean.setText(shareText);
        // The shared link differs from the page URL only by the added bds=1 parameter.
        String shareUrl = "https://portal.example/estate/subscribe/subscribe.jsp?bds=1";
        shareBean.setRedirect(shareUrl);
        shareBean.setImage("https://portal.example/estate/appDown/ehome.png");
        shareBean.setType(2);

        PageControl control = new PageControl();
        control.url = shareUrl;
        control.row1 = new ArrayList<PageEntry>();
        control.row2 = new ArrayList<PageEntry>();
        control.row1.add(new PageEntry(R.drawable.acb, "微信好友", "shareUrl", "wechat", shareBean));
        control.row1.add(new PageEntry(R.drawable.acc, "微信朋友圈", "shareUrl", "wechat_movement", shareBean));
        control.row1.add(new PageEntry(R.drawable.ac7, "QQ", "shareUrl", "qq", shareBean));
        control.row1.add(new PageEntry(R.drawable.ac8, "QQ空间", "shareUrl", "qqzone", shareBean));
        control.row1.add(new PageEntry(R.drawable.ac_, "融e联", "shareUrl", "rongelian", shareBean));
        control.row1.add(new PageEntry(R.drawable.aca, "融e联朋友圈", "shareUrl", "rongelian_movement", shareBean));
        // Unlike openActivityDetail, the second row has no report entry, only copy-link and
        // open-in-browser.
        control.row2.add(new PageEntry(R.drawable.ac5, "复制链接", "copyUrl"));
        control.row2.add(new PageEntry(R.drawable.ac3, "浏览器打开", "browser"));

        Intent intent = new Intent(ctx, ICBCSDWebActivity.class);
        intent.putExtra("share", true);
        intent.putExtra("native", true);
        intent.putExtra("title", "预约");
        intent.putExtra("share_bean", control);
        intent.putExtra("url", url);
        ctx.startActivity(intent);

    }


    /**
     * Only an alias of startPageFromActivity, kept under a second name.
     */
    public static void startActivity(BaseActivity activity, Class<?> pageCls) {
        startPageFromActivity(activity, pageCls);
    }

    /**
     * value 非空时打开 trueCls，否则打开登录页 loginCls
     */
    public static void startActivityOrLogin(BaseActivity activity, Class<?> trueCls, Class<?> loginCls, String value) {
        // The value is only tested and is not passed on to either page.
        startPageByCondition(activity, trueCls, loginCls, StringUtils.isNotBlank(value));
    }

    /**
     * Same behaviour as startPageByCondition; the caller supplies the login state as flag.
     */
    public static void openWithLoginCheck(BaseActivity activity, Class<?> trueCls, Class<?> loginCls, boolean flag) {
        startPageByCondition(activity, trueCls, loginCls, flag);
    }

    /**
     * This and the wrappers below only forward a BaseActivity to the Context-based method, so any
     * login check and URL parameters come from the target method.
     */
    public static void openOrderList(BaseActivity activity, String state, String title) {
        openMyOrders(activity, state, title);
    }

    public static void openCommunity(BaseActivity activity) {
        openMyCommunity(activity);
    }

    public static void openFollowing(BaseActivity activity) {
        // Forwards to openMyFinance, the page titled "我的关注".
        openMyFinance(activity);
    }

    public static void openEvents(BaseActivity activity) {
        // Forwards to openMyActivities, which checks login first.
        openMyActivities(activity);
    }

    public static void openPosts(BaseActivity activity) {
        openMyPosts(activity);
    }

    public static void openShippingAddress(BaseActivity activity) {
        openMyAddresses(activity);
    }

    public static void openPoints(BaseActivity activity) {
        openPointSignIn(activity);
    }

    public static void openGoodsIndex(BaseActivity activity) {
        openShopIndex(activity);
    }

    /**
     * 北斗宝贝卡 监护人：充值缴费
     */
    public static void openGuardianPage(BaseActivity activity, String cardNo) {
        // Forwards to openRechargePayment with the card number unchanged.
        openRechargePayment(activity, cardNo);
    }

    /**
     * 北斗宝贝卡 关注人：消费明细
     */
    public static void openFollowerPage(BaseActivity activity, String cardNo) {
        // Forwards to openConsumeDetail with the card number unchanged.
        openConsumeDetail(activity, cardNo);
    }

    /**
     * 判断是否需要登录，需要时跳转到登录页
     *
     * @return 需要登录时为 true
     */
    public static boolean requireLogin(Context ctx) {
        // flag stays false unless the session reports isKicked, so a session that was never kicked
        // passes through without the login page.
        boolean flag = false;
        // isKicked is called once for this log line and again for the test below, so the two reads
        // are separate calls.
        LogUtils.log("is login failed " + UserSession.getInstance().isKicked());
        if (UserSession.getInstance().isKicked()) {
            // The login page is started here, so callers only need to return when this method
            // gives true.
            startPage(ctx, LoginActivity.class);
            flag = true;
        }
        return flag;
    }
}
