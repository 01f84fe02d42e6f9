/*
 * Shows one card's details and lets a holder with card status "0" approve or refuse applicants and
 * toggle the detail switch. Each server call passes a request code, and onAsyncRequestResponse
 * routes every reply by that code to its handler. Approving an applicant is a chain: bindCard asks
 * for a shinguangApi address, handleApiResponse calls it, handleExchangeResponse forwards that raw
 * reply to sendBindStatus, and handleApplyRemoveResponse updates the lists. handleOperation stores
 * selectedPosition and operationType, and the last step reads them back, so a second operation
 * started before the first reply arrives overwrites them.
 */
package com.icbc.sd.estate.menu;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.icbc.sd.estate.R;
import com.icbc.sd.estate.adapter.ApplyPersonAdapter;
import com.icbc.sd.estate.adapter.FollowPersonAdapter;
import com.icbc.sd.estate.application.UserSession;
import com.icbc.sd.estate.base.BaseActivity;
import com.icbc.sd.estate.beans.BeidouApplyPerson;
import com.icbc.sd.estate.beans.BeidouFollowPerson;
import com.icbc.sd.estate.utils.AppUtils;
import com.icbc.sd.estate.utils.DateUtils;
import com.icbc.sd.estate.utils.DialogUtils;
import com.icbc.sd.estate.utils.LogUtils;
import com.icbc.sd.estate.utils.MessageUtils;
import com.icbc.sd.estate.utils.PageNavigator;
import com.icbc.sd.estate.utils.StringUtils;
import com.kyleduo.switchbutton.SwitchButton;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for all six clickable views and as the checked-change listener for
 * the detail switch.
 */
public class BeidouCardDetailActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * 上拉下拉刷新功能控件
     */
    private PtrClassicFrameLayout refreshLayout;

    /**
     * Rebuilt on every detail reply. The positions given to handleOperation index into it, and
     * handleApplyRemoveResponse removes the handled entry.
     */
    private List<BeidouApplyPerson> applyPersons;

    /**
     * Rebuilt on every detail reply. A successful type "2" operation appends the approved
     * applicant with today's date.
     */
    private List<BeidouFollowPerson> followPersons;

    private String cardName;
    //性别
    private String sex;
    //处理后的用户头像icon
    private String headIcon;
    //原始头像地址，用于传递至二维码使用
    private String rawIcon;
    //卡状态，0为宝贝监护人
    private String cardStatus;
    /**
     * Card number sent with every request. onActivityResult replaces it when the update page
     * returns a new number, so later requests use that number.
     */
    private String navCardNo;
    //最近一次操作的申请人
    private int selectedPosition = -1;

    /**
     * 操作类型，为3时直接提交绑定状态，为2时成功后加入最近关注
     */
    private String operationType;

    /**
     * 请求detail信息 请求码
     */
    private static final int REQ_DETAIL = 0;

    /**
     * 申请人操作 请求码
     */
    private static final int REQ_APPLY_REMOVE = 1;

    /**
     * 明细开关重置 请求码
     */
    private static final int REQ_SWITCH_RESET = 2;

    /**
     * 调用api 请求码
     */
    private static final int REQ_CALL_API = 3;

    /**
     * 使用接口返回的api进行第二次请求 请求码
     */
    private static final int REQ_EXCHANGE = 4;

    /**
     * 申请人 操作
     */
    private View.OnClickListener applyAgreeListener = new ApplyAgreeListener(this);

    /**
     * 申请人 操作
     */
    private View.OnClickListener applyRefuseListener = new ApplyRefuseListener(this);


    /**
     * Order matters: the extras are read before the views that show them and before the detail
     * request that sends navCardNo. The refresh layout is also set up here, and both response
     * callbacks call refreshComplete on it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ad);
        //加载参数
        loadIntentExtras();
        //绑定点击事件
        bindClickListeners();
        //绑定卡信息
        bindCardViews();
        //生成二维码
        showQrCode();
        //初始化刷新控件
        initRefreshLayout();
        //卡详情
        requestCardDetail();
    }

    /**
     * Keeps the icon extra twice: rawIcon holds the value as received and is passed on to the QR
     * page, while headIcon holds the AppUtils.resolveImageUrl result used for display.
     */
    private void loadIntentExtras() {
        sex = getIntent().getStringExtra("sex");
        headIcon = getIntent().getStringExtra("icon");
        rawIcon = headIcon;
        cardName = getIntent().getStringExtra("name");
        cardStatus = getIntent().getStringExtra("cardStatus");
        navCardNo = getIntent().getStringExtra("navCardNo");
        headIcon = AppUtils.resolveImageUrl(headIcon);
    }

    /**
     * All six views share onClick, which switches on the view id.
     */
    private void bindClickListeners() {
        aQuery.id(R.id.f).clicked(this);
        aQuery.id(R.id.g1).clicked(this);
        aQuery.id(R.id.g0).clicked(this);
        aQuery.id(R.id.fz).clicked(this);
        aQuery.id(R.id.g2).clicked(this);
        aQuery.id(R.id.fm).clicked(this);

        //详细信息开关
        SwitchButton switchButton = (SwitchButton) findViewById(R.id.fv);
        // The listener is attached before any detail reply arrives, so a user toggle is sent at
        // once. updateDetailSwitch later detaches it while it sets the server state.
        switchButton.setOnCheckedChangeListener(this);
    }

    /**
     * A sex of "1" selects the first drawable of each pair, both for the name badge and for the
     * fallback avatar. Any other value, null included, selects the second.
     */
    private void bindCardViews(){
        //卡名称
        aQuery.id(R.id.fl).text(cardName);
        TextView cardNameTxt = (TextView) findViewById(R.id.fl);
        Drawable drawable;
        //按性别选择图标
        if ("1".equals(sex)){
            drawable = getResources().getDrawable(R.drawable.am7);
        }else{
            drawable = getResources().getDrawable(R.drawable.am8);
        }
        if (drawable != null){
            // setCompoundDrawables needs explicit bounds. 15 dp is converted to pixels so the
            // badge keeps the same size across screen densities.
            drawable.setBounds(0,0, AppUtils.dipToPxInt(15),AppUtils.dipToPxInt(15));
            cardNameTxt.setCompoundDrawables(null,null,drawable,null);
        }

        //头像
        ImageView headImg = (ImageView) findViewById(R.id.fk);
        // A blank resolved icon falls back to a bundled avatar, again chosen by sex.
        if (StringUtils.isNotBlank(headIcon)) {
            Glide.with(this).load(headIcon).into(headImg);
        }else{
            if ("1".equals(sex)){
                Glide.with(this).load(R.drawable.ahs).into(headImg);
            }else{
                Glide.with(this).load(R.drawable.aht).into(headImg);
            }
        }

        // Only status "0" keeps the three invitation and management actions. Every other value, a
        // missing extra included, hides them and shows the view whose click opens the follower
        // page.
        if (!"0".equals(cardStatus)){
            aQuery.id(R.id.g0).gone();
            aQuery.id(R.id.g1).gone();
            aQuery.id(R.id.g2).gone();
            aQuery.id(R.id.fz).visible();
        }
    }

    /**
     * Renders a fixed prompt text into a 200 by 200 black-on-white QR bitmap. The content does not
     * depend on the card.
     */
    private void showQrCode() {
        ImageView qrCode = (ImageView) findViewById(R.id.fn);
        qrCode.setImageBitmap(AppUtils.createColoredQrBitmap("请点击扫描二维码", 200, 200, Color.BLACK, Color.WHITE));
    }

    /**
     * Posts the card number with the current session id. The reply returns through
     * onAsyncRequestResponse under REQ_DETAIL and goes to parseCardDetail.
     */
    final void requestCardDetail() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("navCardNo", navCardNo);
        params.put("flowActionName", "nav_card_detail");
        params.put("dse_sessionId", UserSession.getInstance().getDseSessionId());
        LogUtils.printMap(params);
        doAsyncPostRequest(REQ_DETAIL, "https://www.sd.icbc.com.cn/icbc/ehomeApp/subscribe.flowc", params);
    }


    private void parseCardDetail(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            String resultCode = jsonObject.optString("retCode");
            // Any retCode other than "0", a missing one included, only shows a toast and leaves
            // the previous lists and views unchanged.
            if (!"0".equals(resultCode)) {
                MessageUtils.showToast(thisActivity, "获取信息失败");
                return;
            }

            // This local shadows the field: the server's number is only displayed, and requests
            // keep using the field.
            String navCardNo = jsonObject.optString("navCardNo");
            //预留字段，暂未使用
            jsonObject.optString("custNick");
            //预留字段，暂未使用
            jsonObject.optString("custHeadIcon");

            String icbcCardNo = jsonObject.optString("icbcCardNo");
            String schoolName = jsonObject.optString("schoolName");
            String className = jsonObject.optString("className");
            //详细信息开关，0为开启
            String detailOnOff = jsonObject.optString("detailOnOff");
            // The lists are replaced rather than cleared, so a refresh discards local changes made
            // since the last reply, such as removed applicants or added followers.
            applyPersons = new ArrayList<BeidouApplyPerson>();
            followPersons = new ArrayList<BeidouFollowPerson>();

            JSONArray applyArray = jsonObject.optJSONArray("applyList");
            // The null check in the loop condition turns a missing applyList into an empty list.
            // If an element is not an object, getJSONObject throws, and the outer catch aborts the
            // whole parse before any view is updated.
            for (int i = 0;applyArray != null && i<applyArray.length();i++){
                String applyName = applyArray.getJSONObject(i).optString("custName");
                String applyUserId = applyArray.getJSONObject(i).optString("gyejUserid");
                String applyIco = applyArray.getJSONObject(i).optString("userHeadIco");
                applyPersons.add(new BeidouApplyPerson(applyUserId,applyName,applyIco));
            }

            JSONArray followArray = jsonObject.optJSONArray("followList");
            for (int i = 0;followArray != null && i<followArray.length();i++){
                String followName = followArray.getJSONObject(i).optString("custName");
                String followTime = followArray.getJSONObject(i).optString("custTime");
                String followIco = followArray.getJSONObject(i).optString("userHeadIco");
                // A time in yyyy-MM-dd HH:mm:ss form is cut down to its yyyy-MM-dd part. A value
                // that does not parse is kept as received.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                try {
                    Date date = sdf.parse(followTime);
                    sdf = new SimpleDateFormat("yyyy-MM-dd");
                    followTime = sdf.format(date);
                } catch (ParseException e) {
                }

                followPersons.add(new BeidouFollowPerson(followName,followTime,followIco));
            }

            aQuery.id(R.id.fo).text(navCardNo);
            aQuery.id(R.id.fp).text(icbcCardNo);
            aQuery.id(R.id.fq).text(schoolName);
            aQuery.id(R.id.fr).text(className);
            //展示申请人
            showApplyList();
            //展示关注人
            showFollowList();
            //重置详细信息开关
            updateDetailSwitch(detailOnOff);
        } catch (JSONException e) {
            // A malformed body is only logged, and the user sees no message.
            LogUtils.printException(e);
        }

    }

    /**
     * 重置详细信息开关
     * @param detailOnOff 开关状态，0为开启
     */
    private void updateDetailSwitch(final String detailOnOff) {
        // Only status "0" shows the switch row. The listener is removed while setChecked runs so
        // that restoring the server state does not fire onCheckedChanged and post the same status
        // back.
        if ("0".equals(cardStatus)){
            aQuery.id(R.id.fs).visible();
            SwitchButton switchButton = (SwitchButton) findViewById(R.id.fv);
            switchButton.setOnCheckedChangeListener(null);
            switchButton.setChecked("0".equals(detailOnOff));
            switchButton.setOnCheckedChangeListener(this);
        }else{
            aQuery.id(R.id.fs).gone();
        }
    }

    /**
     * 展示申请人列表
     */
    private void showApplyList(){
        // An empty or missing list returns before touching the view, so its visibility and adapter
        // stay as they were.
        if (applyPersons == null || applyPersons.size() == 0){
            return;
        }
        ListView applyList = (ListView) findViewById(R.id.fw);
        applyList.setVisibility(View.VISIBLE);
        // A new adapter is built on each call and wired to the agree and refuse listeners.
        applyList.setAdapter(new ApplyPersonAdapter(this,applyPersons,applyAgreeListener,applyRefuseListener));
    }

    /**
     * 展示最近关注人
     */
    private void showFollowList(){
        if (followPersons == null || followPersons.size() == 0){
            return;
        }
        // The header shows the count; for example, three followers give "已关注3人".
        aQuery.id(R.id.fx).text(String.format("已关注%d人",followPersons.size()));
        ListView followListV = (ListView) findViewById(R.id.fy);
        followListV.setVisibility(View.VISIBLE);
        findViewById(R.id.fx).setVisibility(View.VISIBLE);
        followListV.setAdapter(new FollowPersonAdapter(this, followPersons));
    }

    /**
     * 绑定用户请求 申请人操作
     */
    final void handleOperation(final int position,String operationType) {
        // Both values are saved in fields because handleApplyRemoveResponse reads them when the
        // final reply arrives; the requests do not carry them back.
        this.operationType = operationType;
        selectedPosition = position;
        DialogUtils.showMessageDialog(thisActivity,"请稍候").show();
        // Type "3" skips the bind call and posts the status with an empty shinguangRes. Every
        // other type goes through bindCard and the shinguangApi exchange, which ends by posting
        // status "2".
        if ("3".equals(operationType)){
            //直接提交绑定状态
            sendBindStatus(position, operationType,"");
        }else{
            //先请求绑定接口
            bindCard(position);
        }
    }

    /**
     * Asks the server, under REQ_CALL_API, for a shinguangApi address and parameters for this
     * applicant, and handleApiResponse then makes the call they describe. position must be a valid
     * index into applyPersons, or get throws.
     */
    private void bindCard(int position) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("cardCode", navCardNo);
        params.put("flowActionName", "user_card_bind");
        params.put("userId", applyPersons.get(position).userId);
        params.put("dse_sessionId", UserSession.getInstance().getDseSessionId());
        LogUtils.printMap(params);
        doAsyncPostRequest(REQ_CALL_API, "https://www.sd.icbc.com.cn/icbc/ehomeApp/beidou.flowc", params);
    }

    /**
     * Posts the final status, with the applicant's userId as bindMobile and the previous step's
     * raw reply as shinguangRes. The reply is handled under REQ_APPLY_REMOVE.
     */
    private void sendBindStatus(int position, String operationType,String responseCode){
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("status", operationType);
        params.put("cardNo", navCardNo);
        params.put("shinguangRes", responseCode);
        params.put("flowActionName", "proc_bind_status");
        params.put("bindMobile", applyPersons.get(position).userId);
        params.put("dse_sessionId", UserSession.getInstance().getDseSessionId());
        LogUtils.printMap(params);
        doAsyncPostRequest(REQ_APPLY_REMOVE, "https://www.sd.icbc.com.cn/icbc/ehomeApp/twocode.flowc", params);
    }

    private void handleApplyRemoveResponse(String json) {
        // Closes the waiting dialog opened by handleOperation before parsing, so it also closes
        // when the body is malformed.
        DialogUtils.dismissCurrentDialog();
        try {
            JSONObject jsonObject = new JSONObject(json);
            String resultCode = jsonObject.optString("retCode");
            if (!"0".equals(resultCode)) {
                MessageUtils.showToast(this, StringUtils.getErrorMsgOrDefault(jsonObject, "操作失败"));
            } else {
                // The bounds check covers a stale selectedPosition, such as -1 before any
                // operation, or an index past the end of a list that a refresh has shortened.
                if (selectedPosition >= 0 && selectedPosition < applyPersons.size()) {
                    BeidouApplyPerson person = applyPersons.remove(selectedPosition);
                    //申请人数更新
                    aQuery.id(R.id.fw).dataChanged();
                    // Only type "2" moves the person into the followers, with today's date as the
                    // follow time. Other types just drop the applicant.
                    if ("2".equals(operationType)){
                        //加入最近关注
                        BeidouFollowPerson followPerson = new BeidouFollowPerson(person.custName,
                                DateUtils.formatCurrentTime("yyyy-MM-dd"),person.userHeadIcon);
                        followPersons.add(followPerson);
                        showFollowList();
                    }

                }
            }
        } catch (JSONException e) {
            LogUtils.printException(e);
        }
    }

    public void initRefreshLayout() {
        refreshLayout = (PtrClassicFrameLayout) findViewById(R.id.fj);
        // Horizontal drags are ignored so that sideways swipes do not start a refresh.
        refreshLayout.disableWhenHorizontalMove(true);
        refreshLayout.setPtrHandler(new RefreshHandler(this));
    }

    /**
     * Applies any non-blank navCardNoNew extra, which BeidouCardUpdateActivity sets after a
     * successful exchange, whatever the request code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && data != null) {
            String newCardNo = data.getStringExtra("navCardNoNew");
            if (!StringUtils.isBlank(newCardNo)) {
                navCardNo = newCardNo;
                aQuery.id(R.id.fo).text(navCardNo);
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        String status;
        // Checked maps to "0" and unchecked to "1", the same coding as detailOnOff. On failure,
        // handleSwitchResetResponse shows a toast and leaves the switch where the user put it.
        if (isChecked) {
            //0 开启
            status = "0";
        } else {
            //1 关闭
            status = "1";
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("status", status);
        params.put("cardNo", navCardNo);
        params.put("flowActionName", "proc_detail_swit");
        params.put("dse_sessionId", UserSession.getInstance().getDseSessionId());
        LogUtils.printMap(params);
        doAsyncPostRequest(REQ_SWITCH_RESET, "https://www.sd.icbc.com.cn/icbc/ehomeApp/twocode.flowc", params);
    }

    private void handleSwitchResetResponse(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            String resultCode = jsonObject.optString("retCode");
            if (!"0".equals(resultCode)) {
                MessageUtils.showToast(thisActivity, "允许获取明细开关重置失败");
            }
        } catch (JSONException e) {
            LogUtils.printException(e);
        }
    }

    /**
     * Two ids open the same QR invitation page, and each is guarded by the status "0" check. The
     * update page is started for a result so that onActivityResult can pick up a new card number.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.f:
                finish();
                break;
            case R.id.g0:
                PageNavigator.openGuardianPage(thisActivity, navCardNo);
                break;
            case R.id.g1:
                if (!"0".equals(cardStatus)){
                    MessageUtils.showToast(thisActivity,"只有宝贝监护人才可以发起邀请");
                    return;
                }
                intent = new Intent(this,BeidouBabyQrPresentActivity.class);
                intent.putExtra("sex", sex);
                // rawIcon is passed rather than the resolved headIcon, so the next page receives
                // the icon extra exactly as this page got it.
                intent.putExtra("icon", rawIcon);
                intent.putExtra("navCardNo", navCardNo);
                startActivity(intent);
                break;
            case R.id.g2:
                intent = new Intent(this,BeidouCardUpdateActivity.class);
                intent.putExtra("navCardNo",navCardNo);
                startActivityForResult(intent,0);
                break;
            case R.id.fz:
                PageNavigator.openFollowerPage(thisActivity, navCardNo);
                break;
            case R.id.fm:
                if (!"0".equals(cardStatus)){
                    MessageUtils.showToast(thisActivity,"只有宝贝监护人才可以发起邀请");
                    return;
                }
                intent = new Intent(this,BeidouBabyQrPresentActivity.class);
                intent.putExtra("sex", sex);
                intent.putExtra("icon", rawIcon);
                intent.putExtra("navCardNo", navCardNo);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onAsyncRequestErrorResponse(VolleyError error, int op) {
        LogUtils.printException(error);
        DialogUtils.dismissCurrentDialog();
        MessageUtils.showToast(thisActivity, "网络连接出错");
        refreshLayout.refreshComplete();
    }

    @Override
    protected void onAsyncRequestResponse(String response, int op) {
        LogUtils.printObject(response);
        refreshLayout.refreshComplete();
        if (op == REQ_DETAIL) {
            //卡详情
            parseCardDetail(response);
        } else if (op == REQ_APPLY_REMOVE) {
            //申请人操作
            handleApplyRemoveResponse(response);
        } else if (op == REQ_SWITCH_RESET) {
            //详情开关重置
            handleSwitchResetResponse(response);
        } else if (op == REQ_CALL_API) {
            //使用指定的api完成所需功能
            handleApiResponse(response);
        } else if (op == REQ_EXCHANGE) {
            handleExchangeResponse(response);
        }
    }

    /**
     * The URL-decoded form is only logged. The raw body is forwarded as shinguangRes, and the
     * status is always sent as "2", whatever operationType holds.
     */
    private void handleExchangeResponse(String result) {
        try {
            //第二次请求结果
            LogUtils.printObject(URLDecoder.decode(result, "utf-8"));
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        sendBindStatus(selectedPosition, "2", result);
    }

    private void showError(String msg) {
        DialogUtils.dismissCurrentDialog();
        MessageUtils.showToast(this, msg);
    }

    /**
     * A blank shinguangApi means the server gave no address, so its error message or a default is
     * shown. Otherwise the address, "?" and shinguangParam are joined: api x with params a=1&b=2
     * gives x?a=1&b=2. That URL is sent as a POST with an empty form map or as a GET, according to
     * httpVerb. Any other verb ends the chain with an error.
     */
    private void handleApiResponse(String json) {
        String method;
        String api;
        String params;
        try {
            JSONObject jsonObject = new JSONObject(json);
            method = jsonObject.optString("httpVerb");
            api = jsonObject.optString("shinguangApi");
            params = jsonObject.optString("shinguangParam");
            if (StringUtils.isBlank(api)) {
                showError(StringUtils.getErrorMsgOrDefault(jsonObject, "出了点小问题"));
                return;
            }

            if ("POST".equals(method)) {
                doAsyncPostRequest(REQ_EXCHANGE, api + "?" + params, new HashMap<String, String>());
            } else if ("GET".equals(method)) {
                doAsyncRequest(api + "?" + params, REQ_EXCHANGE);
            } else {
                showError("出了点小问题");
            }
        } catch (JSONException e) {
            LogUtils.printException(e);
            showError("出了点小问题");
        }
    }
}
