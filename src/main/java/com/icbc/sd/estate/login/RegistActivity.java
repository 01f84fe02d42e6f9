/*
 * Registration screen in two steps. requestCaptcha sends the phone number as request 1. A
 * successful reply stores the captcha token and starts a Timer whose CountdownTask ticks,
 * delivered to onEventMainThread, keep the resend button disabled for 60 seconds.
 * submitRegistration checks the form and sends request 2 with the password, captcha, token, device
 * and push ids. Success saves the session, tokens and login name, then opens
 * RegistCompleteActivity. onDestroy cancels any running timer.
 */
package com.icbc.sd.estate.login;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.icbc.sd.estate.R;
import com.icbc.sd.estate.application.ICBCSDApplication;
import com.icbc.sd.estate.application.PushBinding;
import com.icbc.sd.estate.application.UserSession;
import com.icbc.sd.estate.base.BaseActivity;
import com.icbc.sd.estate.event.CountdownTickEvent;
import com.icbc.sd.estate.event.UserChangedEvent;
import com.icbc.sd.estate.listeners.FadeTouchListener;
import com.icbc.sd.estate.menu.RegistCompleteActivity;
import com.icbc.sd.estate.services.LoginHelper;
import com.icbc.sd.estate.utils.AppCacheUtil;
import com.icbc.sd.estate.utils.DialogUtils;
import com.icbc.sd.estate.utils.LogUtils;
import com.icbc.sd.estate.utils.MessageUtils;
import com.icbc.sd.estate.utils.StringUtils;
import com.icbc.sd.estate.web.ICBCSDWebActivity;

import java.util.HashMap;
import java.util.Timer;

import org.json.JSONObject;

public class RegistActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Seconds left before a code can be requested again. CountdownTask resets it to 60, and each
     * tick takes one away.
     */
    int countdownSeconds = 60;
    /**
     * Non-null only while a countdown runs. It is cleared when the count reaches zero or when the
     * activity is destroyed.
     */
    private Timer countdownTimer = null;
    private String resendTextFormat = "重新获取(%d)";
    /**
     * Empty until a captcha request succeeds. It is sent as the token field of the registration
     * request.
     */
    private String captchaToken = "";
    private String seqNo = "";

    private void initViews() {
        FadeTouchListener fadeTouchListener = new FadeTouchListener();
        findViewById(R.id.jw).setOnTouchListener(fadeTouchListener);
        findViewById(R.id.jn).setOnTouchListener(fadeTouchListener);
        findViewById(R.id.jr).setOnTouchListener(fadeTouchListener);

        findViewById(R.id.jx).setOnTouchListener(fadeTouchListener);
        findViewById(R.id.jy).setOnTouchListener(fadeTouchListener);

        aQuery.id(R.id.jw).clicked(this);
        aQuery.id(R.id.jn).clicked(this);
        aQuery.id(R.id.jr).clicked(this);
        aQuery.id(R.id.i0).clicked(this);
        aQuery.id(R.id.jy).clicked(this);
        aQuery.id(R.id.jx).clicked(this);
    }

    private void requestCaptcha(View v) {
        String phoneNumber = aQuery.id(R.id.jp).getText().toString().trim();
        // Only an 11-character number is accepted. Anything else shows a prompt and sends nothing.
        if (phoneNumber.length() != 11) {
            MessageUtils.showShortSnackbar(thisActivity, "请输入手机号");
            return;
        }
        TextView button = (TextView) v;
        // The button stays disabled from here. A successful reply hands it to the countdown, and a
        // failure or exception re-enables it with the resend label.
        button.setEnabled(false);
        button.setText("发送短信中");

        HashMap<String, String> p = new HashMap<String, String>();
        p.put("userId", phoneNumber);
        p.put("respType", "json");
        p.put("action", "app_user.flowc");
        p.put("flowActionName", "reg_get_captcha");

        doAsyncPostRequest(1, "https://portal.example/bankapp/ehomeApp/servlet/com.icbc.cte.cs.servlet.WithoutSessionReqServlet", p);
    }

    private void submitRegistration() {
        String loginName = aQuery.id(R.id.jp).getText().toString().trim();
        // Checks run in a fixed order: phone length 11, a non-blank captcha, a non-blank password,
        // at least 8 characters, then StringUtils.isAlphanumeric. The first check that fails shows
        // its message and returns.
        if (loginName.length() != 11) {
            MessageUtils.showShortSnackbar(thisActivity, "请输入手机号");
            return;
        }

        String realCaptcha = aQuery.id(R.id.js).getText().toString().trim();
        if (StringUtils.isBlank(realCaptcha)) {
            MessageUtils.showShortSnackbar(thisActivity, "请输入短信验证码");
            return;
        }

        String password = aQuery.id(R.id.ju).getText().toString().trim();
        if (StringUtils.isBlank(password)) {
            MessageUtils.showShortSnackbar(thisActivity, "请输入密码");
            return;
        }
        if (password.length() < 8) {
            MessageUtils.showShortSnackbar(thisActivity, "密码不少于8位");
            return;
        }
        if (!StringUtils.isAlphanumeric(password)) {
            MessageUtils.showShortSnackbar(thisActivity, "密码必须包含字母和数字");
            return;

        }

        // The loading dialog is shown only after validation, and the request 2 branch of
        // onAsyncRequestResponse dismisses it.
        DialogUtils.showLoadingDialog(thisActivity).show();
        WifiManager wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        String mac = wifi.getConnectionInfo().getMacAddress();
        String devId = tm.getDeviceId();
        String friendCode = aQuery.id(R.id.jv).getText().toString().trim();

        HashMap<String, String> p = new HashMap<String, String>();

        // A null MAC address or device id is sent as an empty string rather than left out.
        p.put("mac", mac == null ? "" : mac);
        p.put("token", captchaToken);
        p.put("passwd", password);
        p.put("userId", loginName);
        p.put("devid", devId == null ? "" : devId);
        p.put("captcha", realCaptcha);
        p.put("regDev", "1");
        p.put("regType", "1");
        p.put("friendCode", friendCode);
        p.put("ua", "ehome_android");
        p.put("flowActionName", "simpleReg0");
        p.put("vercode", "240000");
        // Push channel and user ids from PushBinding are sent as empty strings when they are not
        // yet known.
        String chanId = PushBinding.getInstance().getChannelId();
        if (chanId == null) {
            chanId = "";
        }
        String pushId = PushBinding.getInstance().getUserId();
        if (pushId == null) {
            pushId = "";
        }
        p.put("chanID", chanId);
        p.put("pushID", pushId);

        LogUtils.debug("chanID : " + chanId);
        LogUtils.debug("pushID : " + pushId);
        doAsyncPostRequest(2, "https://portal.example/bankapp/ehomeApp/app_signin.flowc", p);
    }

    @Override
    protected void onAsyncRequestResponse(String response, int responseId) {
        // Response ids match the ids given to doAsyncPostRequest: 1 for the captcha request and 2
        // for registration.
        if (responseId == 1) {
            try {
                JSONObject responseJson = new JSONObject(response);
                // Both branches read the lower-case retcode key, unlike the retCode key used on
                // the login screen.
                String retCode = responseJson.optString("retcode");
                if ("0".equals(retCode)) {
                    captchaToken = responseJson.optString("token");
                    seqNo = responseJson.optString("seqno");
                    countdownTimer = new Timer();
                    // Starts with no delay and then runs every 1000 ms. The first tick arrives at
                    // once, so 60 becomes 59 and the label shows 59. After 60 ticks the count
                    // reaches 0 and the button is enabled again.
                    countdownTimer.scheduleAtFixedRate(new CountdownTask(this), 0L, 1000L);
                } else {
                    String errorMsg = responseJson.optString("errorMsg");
                    if (StringUtils.isNotBlank(errorMsg)) {
                        MessageUtils.showShortSnackbar(thisActivity, errorMsg);
                    } else {
                        MessageUtils.showShortSnackbar(thisActivity, "出了点小问题");
                    }
                    aQuery.id(R.id.jr).text("重新获取").enabled(true);
                }
            } catch (Exception e) {
                LogUtils.error(e);
                MessageUtils.showShortSnackbar(thisActivity, "出了点小问题");
                aQuery.id(R.id.jr).text("重新获取").enabled(true);
            }
        } else if (responseId == 2) {
            // Dismissed before parsing, so the dialog closes whatever the outcome. Parse or
            // checksum exceptions below are only logged.
            DialogUtils.dismissCurrentDialog();
            try {
                JSONObject responseJson = new JSONObject(response);
                String retCode = responseJson.optString("retcode");
                if ("0".equals(retCode)) {
                    LoginHelper loginHelper = new LoginHelper();
                    // Throws on a checksum mismatch, which lands in the catch before any session
                    // data or tokens are saved.
                    loginHelper.verifyChecksum(responseJson);

                    UserSession.getInstance().parseFromJson(responseJson);
                    String accToken, refreshToken, accExp, refreshExp;

                    accToken = responseJson.optString("accessToken");
                    accExp = responseJson.optString("accessTokenExp");
                    refreshToken = responseJson.optString("refreshToken");
                    refreshExp = responseJson.optString("refreshTokenExp");

                    loginHelper.saveTokens(thisActivity, accToken, accExp, refreshToken, refreshExp);
                    de.greenrobot.event.EventBus.getDefault().post(new UserChangedEvent());
                    AppCacheUtil.refresh(ICBCSDApplication.getInstance());
                    String name = aQuery.id(R.id.jp).getText().toString().trim();
                    // The saved name is the trimmed phone number the user typed.
                    loginHelper.saveLoginName(thisActivity, name);
                    Intent i = new Intent(thisActivity, RegistCompleteActivity.class);
                    i.putExtra("complete", true);
                    startActivity(i);
                    finish();
                } else {
                    String errorMsg = responseJson.optString("errorMsg");
                    if (StringUtils.isNotBlank(errorMsg)) {
                        MessageUtils.showShortSnackbar(thisActivity, errorMsg);
                    } else {
                        MessageUtils.showShortSnackbar(thisActivity, "出了点小问题");
                    }
                }
            } catch (Exception e) {
                LogUtils.error(e);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.jw:
                submitRegistration();
                break;
            case R.id.jn:
                finish();
                break;
            case R.id.jr:
                requestCaptcha(v);
                break;
            case R.id.i0:
                EditText editText = (EditText) findViewById(R.id.ju);
                // The selected state records whether the password is visible. The caret is put
                // back at the end after the transformation changes.
                if (v.isSelected()) {
                    v.setSelected(false);
                    editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    editText.setSelection(editText.length());
                } else {
                    v.setSelected(true);
                    editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    editText.setSelection(editText.length());
                }
                break;
            case R.id.jy:
                finish();
                break;
            case R.id.jx:
                Intent i = new Intent(thisActivity, ICBCSDWebActivity.class);
                i.putExtra("close", true);
                i.putExtra("native", false);
                i.putExtra("title", "e家注册协议");
                i.putExtra("url", "file:///android_asset/register.txt");
                startActivity(i);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.b6);
        initViews();
    }

    @Override
    protected void onDestroy() {
        // Stops further ticks once the activity is gone. Nulling the field matches the state
        // onEventMainThread leaves at zero.
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        super.onDestroy();
    }

    /**
     * Called on the main thread for each tick from CountdownTask. It counts down and either
     * updates the resend label or, at zero, cancels the timer and re-enables the button.
     */
    public void onEventMainThread(CountdownTickEvent e) {
        countdownSeconds--;
        if (countdownSeconds <= 0) {
            countdownTimer.cancel();
            countdownTimer = null;
            aQuery.id(R.id.jr).enabled(true);
            aQuery.id(R.id.jr).text("重新获取");
        } else {
            aQuery.id(R.id.jr).text(String.format(resendTextFormat, countdownSeconds));
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // Back always just finishes this screen. Any other key goes to BaseActivity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

}
