package com.icbc.sd.estate.request;

import android.content.Context;

import com.android.volley.VolleyError;
import com.icbc.sd.estate.crypto.AesUtil;
import com.icbc.sd.estate.utils.ICBCSDSignatureUtil;
import com.icbc.sd.estate.utils.LogUtils;
import com.icbc.sd.estate.utils.SharedPreferencesUtil;
import com.icbc.sd.estate.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.UUID;

import org.json.JSONObject;

/**
 * access token过期时用refresh token换取新令牌, 成功后重新自动登录
 */
public class AutoLoginTask extends BaseRequest {

    private static final String TOKEN_KEY = "MIGfMA0GCStORRh6HNTLQJBNW2SEKYMSfAKNiMCvNJa8TgglX5rIhy4rJP2RKXQ2QZeV1AgF9fnKzWrcltHosJK9QtHhVW84MYlF7Yps2sr8TTnhPb+RJbsVex39HTqDCT3Fr9CdCNdMCLEua1eEy1FfMV0he4V1qtGSYdbv8QOQWWLhQFMaVZQ14XGDvht1/vLoKAsZ3X29+kfjhyJZXWKP";

    private Context context;

    public AutoLoginTask(Context context) {
        this.context = context;
    }

    @Override
    public void execute() {
        String refreshToken = SharedPreferencesUtil.getString(context, "REFRESH", "");
        String refreshExp = SharedPreferencesUtil.getString(context, "REFRESH_EXP", "").trim();
        if (StringUtils.isBlank(refreshToken) || StringUtils.isBlank(refreshExp)) {
            LogUtils.logWithTag("AUTO_LOGIN", "token-update-failed-no-refresh-token");
            onTokenUpdateFailed();
            return;
        }
        try {
            Date time = new SimpleDateFormat("yyyyMMddHHmmss").parse(refreshExp);
            if (time.compareTo(new Date()) <= 0) {
                LogUtils.logWithTag("AUTO_LOGIN", "token-update-failed-refresh-token-expired");
                onTokenUpdateFailed();
                return;
            }
            refreshToken = AesUtil.decryptFromHex(TOKEN_KEY, refreshToken);
            String accessToken = SharedPreferencesUtil.getString(context, "ACCESS", "");
            if (StringUtils.isNotBlank(accessToken)) {
                accessToken = AesUtil.decryptFromHex(TOKEN_KEY, accessToken);
            }
            String uuid = UUID.randomUUID().toString();
            String currentTime = String.valueOf(System.currentTimeMillis());
            String sign = new ICBCSDSignatureUtil().genSignatureWithRefresh(context, uuid, currentTime, refreshToken, accessToken);
            HashMap<String, String> params = new HashMap<>();
            params.put("nonce", uuid);
            params.put("timeStamp", currentTime);
            params.put("signMsg", sign);
            params.put("ua", "ehome_android");
            params.put("refreshToken", refreshToken);
            params.put("accessToken", accessToken);
            params.put("flowActionName", "refreshToken");
            params.put("vercode", "240000");
            LogUtils.logWithTag("AUTO_LOGIN", "token-update-request begin");
            request(39321, "https://www.estate-portal.example/portal/ehomeApp/auth_token.flowc", params);
        } catch (Exception e) {
            LogUtils.logWithTag("AUTO_LOGIN", e);
            onTokenUpdateFailed();
        }
    }

    @Override
    protected void onSuccess(String result, int page) {
        try {
            JSONObject json = new JSONObject(result);
            if ("0".equals(json.optString("retcode"))) {
                String accessToken = json.optString("accessToken");
                SharedPreferencesUtil.putString(context, "ACCESS", AesUtil.encryptToHex(TOKEN_KEY, accessToken));
                SharedPreferencesUtil.putString(context, "ACCESS_EXP", json.optString("accessTokenExp"));
                String refreshToken = json.optString("refreshToken");
                if (StringUtils.isNotBlank(refreshToken)) {
                    SharedPreferencesUtil.putString(context, "REFRESH", AesUtil.encryptToHex(TOKEN_KEY, refreshToken));
                    SharedPreferencesUtil.putString(context, "REFRESH_EXP", json.optString("refreshTokenExp"));
                }
                LogUtils.logWithTag("AUTO_LOGIN", "token-update-success");
                new AutoLoginRequest(context).execute();
            } else {
                onTokenUpdateFailed();
            }
        } catch (Exception e) {
            LogUtils.logWithTag("AUTO_LOGIN", e);
            onTokenUpdateFailed();
        }
    }

    @Override
    protected void onError(VolleyError volleyError, int page) {
        LogUtils.logWithTag("AUTO_LOGIN", volleyError);
        onTokenUpdateFailed();
    }

    /**
     * 令牌无法更新: 清除access token, 由自动登录请求按登录失败处理
     */
    private void onTokenUpdateFailed() {
        SharedPreferencesUtil.putString(context, "ACCESS", "");
        new AutoLoginRequest(context).execute();
    }
}
