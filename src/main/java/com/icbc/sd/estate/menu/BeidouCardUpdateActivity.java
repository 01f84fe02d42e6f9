/*
 * Lets the user type or scan a new card number, then either returns it directly or exchanges it
 * for the old one through a chain of three requests. When the "input" extra is true, submitCardNo
 * returns the number under resultNavCardNo without calling the server. Otherwise it posts the old
 * and new numbers, handleApiResponse calls the shinguangApi address the server returns, and
 * requestExchange posts that raw reply with both numbers. On success the page posts a
 * BeidouCardNoUpdateEvent, returns navCardNoNew and finishes. Each step reads the new number from
 * the text field again, so edits made while the chain runs change what is sent.
 */
package com.icbc.sd.estate.menu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.android.volley.VolleyError;
import com.icbc.sd.estate.R;
import com.icbc.sd.estate.application.UserSession;
import com.icbc.sd.estate.base.BaseActivity;
import com.icbc.sd.estate.event.BeidouCardNoUpdateEvent;
import com.icbc.sd.estate.listeners.FadeTouchListener;
import com.icbc.sd.estate.qrcode.QRCodeScanActivity;
import com.icbc.sd.estate.utils.DialogUtils;
import com.icbc.sd.estate.utils.LogUtils;
import com.icbc.sd.estate.utils.MessageUtils;
import com.icbc.sd.estate.utils.StringUtils;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Nav卡更换编号界面
 */
public class BeidouCardUpdateActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The old card number from the intent. In input mode it only prefills the field.
     */
    private String navCardNo;

    /**
     * When true, the page only collects a number and never calls the server.
     */
    private boolean inputMode;

    /**
     * 导航卡 更换编号
     */
    private static final int REQ_CARD_NO_EXCHANGE = 0;

    /**
     * 第二次请求，请求地址由接口返回
     */
    private static final int REQ_EXCHANGE = 1;

    /**
     * 第二次 更新卡号 请求
     */
    private static final int REQ_UPDATE = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ae);

        initViews();
        bindClickListeners();
    }

    private void initViews() {
        inputMode = getIntent().getBooleanExtra("input",false);

        navCardNo = getIntent().getStringExtra("navCardNo");
        // Input mode relabels the page and prefills the field with the passed number.
        if (inputMode){
            aQuery.id(R.id.a).text("北斗卡号");
            aQuery.id(R.id.g5).text("确定");
            aQuery.id(R.id.g3).text(navCardNo).getTextView().setHint("请输入北斗卡号");
        }
    }

    private void bindClickListeners() {
        FadeTouchListener touchListener = new FadeTouchListener();
        findViewById(R.id.g4).setOnTouchListener(touchListener);
        aQuery.id(R.id.f).clicked(this);
        aQuery.id(R.id.g4).clicked(this);
        aQuery.id(R.id.g5).clicked(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.f:
                finish();
                break;
            case R.id.g4:
                Intent intent = new Intent(this, QRCodeScanActivity.class);
                intent.putExtra("needResult",true);
                // needResult is an extra for the scanner page. The scan comes back through
                // onActivityResult under the same request code 20739.
                startActivityForResult(intent, 20739);
                break;
            case R.id.g5:
                submitCardNo();
                break;
        }
    }

    /**
     * 提交卡号修改
     */
    private void submitCardNo() {
        // Checks run in order. Blank input is rejected first. Input mode then returns any
        // non-blank number, even an unchanged one. Only the exchange path rejects a number equal
        // to the old one.
        String newCardNo = aQuery.id(R.id.g3).getText().toString().trim();
        if (StringUtils.isBlank(newCardNo)) {
            MessageUtils.showShortSnackbar(thisActivity, "北斗卡号不能为空");
            return;
        }else if (inputMode){
            Intent resultIntent = new Intent();
            resultIntent.putExtra("resultNavCardNo",newCardNo);
            setResult(RESULT_OK,resultIntent);
            finish();
            return;
        }else if (newCardNo.equals(navCardNo)) {
            MessageUtils.showToast(thisActivity, "新旧卡号相同");
            return;
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("navCardNoNew", newCardNo);
        params.put("navCardNoOld", navCardNo);
        params.put("flowActionName", "bds_exchange_card");
        params.put("dse_sessionId", UserSession.getInstance().getDseSessionId());
        LogUtils.printMap(params);
        doAsyncPostRequest(REQ_CARD_NO_EXCHANGE, "https://www.sd.icbc.com.cn/icbc/ehomeApp/beidou.flowc", params);

        // The waiting dialog opens after the request is queued. An error reply, a blank
        // shinguangApi and the final reply each dismiss it.
        DialogUtils.showMessageDialog(thisActivity, "请稍后").show();
    }

    @Override
    protected void onAsyncRequestResponse(String result, int op) {
        // Each reply is routed by request code to the next step of the exchange chain.
        LogUtils.printObject(result);
        if (op == REQ_CARD_NO_EXCHANGE) {
            handleApiResponse(result);
        } else if (op == REQ_EXCHANGE){
            handleDecodedResult(result);
        } else if (op == REQ_UPDATE){
            handleExchangeResponse(result);
        }
    }

    @Override
    protected void onAsyncRequestErrorResponse(VolleyError error, int requestCode) {
        // Closes the dialog when any step of the chain fails.
        LogUtils.printException(error);
        MessageUtils.showToast(thisActivity, "服务出了点问题，请稍后再试");
        DialogUtils.dismissCurrentDialog();
    }

    /**
     * Joins api, "?" and shinguangParam, then sends the URL as a POST with an empty form map or as
     * a GET; the reply returns under REQ_EXCHANGE. Only POST and GET send the follow-up call.
     */
    private void handleApiResponse(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            String method = jsonObject.optString("httpVerb");
            String api = jsonObject.optString("shinguangApi");
            String params = jsonObject.optString("shinguangParam");
            if (StringUtils.isBlank(api)) {
                String errorMsg = StringUtils.getErrorMsgOrDefault(jsonObject, "更新失败");
                MessageUtils.showToast(thisActivity, errorMsg);
                DialogUtils.dismissCurrentDialog();
            } else if ("POST".equals(method)) {
                doAsyncPostRequest(REQ_EXCHANGE, api + "?" + params, new HashMap<String, String>());
            } else if ("GET".equals(method)) {
                doAsyncRequest(api + "?" + params, REQ_EXCHANGE);
            }
        } catch (Exception e) {
            LogUtils.printException(e);
            MessageUtils.showToast(thisActivity, "服务出了点问题，请稍后再试");
            DialogUtils.dismissCurrentDialog();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Any exception raised while handling a result is logged and swallowed, so it cannot crash
        // the page.
        try {
            dispatchActivityResult(requestCode, resultCode, intent);
        } catch (Exception e) {
            LogUtils.printException(e);
        }
    }

    private void dispatchActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only the scanner's request code is handled; other codes are ignored.
        switch (requestCode) {
            case 20739:
                handleScanResult(resultCode, intent);
                break;
        }
    }

    private void handleScanResult(int resultCode, Intent intent) {
        // A cancelled scan or a missing intent leaves the field unchanged. Otherwise the scanned
        // text replaces it without validation.
        if (resultCode == RESULT_OK && intent != null) {
            String decodeUrl = intent.getStringExtra("QR_SCAN_RESULT");
            aQuery.id(R.id.g3).text(decodeUrl);
        }
    }

    /**
     * The decoded form is only logged, and the raw body goes on to requestExchange.
     */
    private void handleDecodedResult(String result) {
        try {
            //接口请求结果
            LogUtils.printObject(URLDecoder.decode(result, "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        requestExchange(result);
    }

    private void requestExchange(String responseUrl){
        // Reads the new number from the field again rather than reusing the value checked in
        // submitCardNo.
        String newCardNo = aQuery.id(R.id.g3).getText().toString().trim();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("shinguangRes", responseUrl);
        params.put("navCardNoNew", newCardNo);
        params.put("navCardNoOld", navCardNo);
        params.put("flowActionName", "nav_card_exchange");
        params.put("dse_sessionId", UserSession.getInstance().getDseSessionId());
        LogUtils.printMap(params);
        doAsyncPostRequest(REQ_UPDATE, "https://www.sd.icbc.com.cn/icbc/ehomeApp/twocode.flowc", params);
    }

    private void handleExchangeResponse(String result){
        // On success, the page posts a BeidouCardNoUpdateEvent with the old and new numbers for
        // any subscribers. It also returns navCardNoNew, which the detail page's onActivityResult
        // reads.
        DialogUtils.dismissCurrentDialog();
        try {
            JSONObject jsonObject = new JSONObject(result);
            String errorCode = jsonObject.optString("retCode");
            if (!"0".equals(errorCode)) {
                String errorMsg = StringUtils.getErrorMsgOrDefault(jsonObject, "更新失败");
                MessageUtils.showToast(this, errorMsg);
            } else {
                //此处更新成功
                String navCardNoNew = aQuery.id(R.id.g3).getText().toString().trim();
                BeidouCardNoUpdateEvent updateEvent = new BeidouCardNoUpdateEvent(navCardNo, navCardNoNew);
                EventBus.getDefault().post(updateEvent);
                Intent resultIntent = new Intent();
                resultIntent.putExtra("navCardNoNew", navCardNoNew);
                setResult(RESULT_OK, resultIntent);
                finish();
            }
        } catch (Exception e) {
            // Parse failures are only logged. The dialog is already closed and the page stays
            // open.
            LogUtils.printException(e);
        }
    }
}
