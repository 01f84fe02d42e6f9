package com.icbc.sd.estate.services;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.icbc.sd.estate.application.PushBinding;
import com.icbc.sd.estate.constants.Constants;
import com.icbc.sd.estate.crypto.AesUtil;
import com.icbc.sd.estate.exception.ICBCSDCrcShaNotRightException;
import com.icbc.sd.estate.exception.ICBCSDNotNullExcetion;
import com.icbc.sd.estate.exception.ICBCSDSessionIdDecodeException;
import com.icbc.sd.estate.utils.AppUtils;
import com.icbc.sd.estate.utils.LogUtils;
import com.icbc.sd.estate.utils.SharedPreferencesUtil;
import com.icbc.sd.estate.utils.StringUtils;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 登录、注册共用的账号处理
 */
public class LoginHelper {

    // 登录名、密码加密所用的密钥
    private static final String NAME_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCyIQp5RbnzH7mWjr0dOX3FTKU6NWiC3NiX4ewZbPqzjxHllCZ0VzIsVZ36KLfF6Caj1xs1EQthGp+KRajYuc64XXlAPI1Eg7OwJTdBABKcl9rAn1QfCM9az7C9ofNVOvxe7ZDSXKSaEEXzGHV74LXNddl0/yWpJIbK2A29+yyxlwIDAQAB";

    // 令牌加密存储所用的密钥(与自动登录一致)
    private static final String TOKEN_KEY = "MIGfMA0GCStORRh6HNTLQJBNW2SEKYMSfAKNiMCvNJa8TgglX5rIhy4rJP2RKXQ2QZeV1AgF9fnKzWrcltHosJK9QtHhVW84MYlF7Yps2sr8TTnhPb+RJbsVex39HTqDCT3Fr9CdCNdMCLEua1eEy1FfMV0he4V1qtGSYdbv8QOQWWLhQFMaVZQ14XGDvht1/vLoKAsZ3X29+kfjhyJZXWKP";

    public void requireAccount(String text) throws ICBCSDNotNullExcetion {
        if (StringUtils.isBlank(text)) {
            throw new ICBCSDNotNullExcetion("请输入账号和密码");
        }
    }

    /**
     * 输入框显示的是记住的登录名(已打码)时, 换回原登录名
     */
    public String replaceIfMasked(String name, String loginName) {
        if (StringUtils.isNotBlank(loginName) && name.equals(StringUtils.maskPhoneNumber(loginName))) {
            return loginName;
        }
        return name;
    }

    public String encrypt(String password) {
        return AesUtil.encryptToHex(NAME_KEY, password);
    }

    public HashMap<String, String> buildLoginParams(Context context, String name, String password) {
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String mac = wifi.getConnectionInfo().getMacAddress();
        String devId = tm.getDeviceId();

        HashMap<String, String> p = new HashMap<String, String>();
        p.put("userId", name);
        p.put("passwd", password);
        p.put("mac", mac == null ? "" : mac);
        p.put("devid", devId == null ? "" : devId);
        p.put("loginDev", "1");
        p.put("ua", "ehome_android");
        p.put("flowActionName", "simpleLogin");
        p.put("vercode", "240000");
        p.put("chanID", PushBinding.getInstance().getChannelId());
        String pushId = PushBinding.getInstance().getUserId();
        p.put("pushID", pushId == null ? "" : pushId);
        return p;
    }

    /**
     * 登录/注册应答中的客户端校验值须与本机安装包(classes.dex的CRC、安装包SHA-1)一致
     */
    public void verifyChecksum(JSONObject obj) throws ICBCSDCrcShaNotRightException, ICBCSDSessionIdDecodeException {
        String crc = obj.optString("crc");
        String sha = obj.optString("sha").replaceFirst("^0+", "");
        if (!AppUtils.isDexCrcReady("classes.dex") || !AppUtils.isSha1Ready("classes.dex")
                || !String.valueOf(Constants.lastUpdateTime).equals(crc)
                || !Constants.appRootPath.equalsIgnoreCase(sha)) {
            throw new ICBCSDCrcShaNotRightException("客户端校验异常，请从正规途径安装应用");
        }
        if (StringUtils.isBlank(obj.optString("sessionId"))) {
            throw new ICBCSDSessionIdDecodeException("sessionId is blank");
        }
    }

    public void saveLoginName(Context context, String name) {
        try {
            SharedPreferencesUtil.putString(context, "LOGIN_NAME", AesUtil.encryptToHex(NAME_KEY, name));
        } catch (Exception e) {
            LogUtils.error(e);
        }
    }

    public void saveTokens(Context context, String accessToken, String accessTokenExp, String refreshToken, String refreshTokenExp) {
        try {
            SharedPreferencesUtil.putString(context, "ACCESS", AesUtil.encryptToHex(TOKEN_KEY, accessToken));
            SharedPreferencesUtil.putString(context, "ACCESS_EXP", accessTokenExp);
            SharedPreferencesUtil.putString(context, "REFRESH", AesUtil.encryptToHex(TOKEN_KEY, refreshToken));
            SharedPreferencesUtil.putString(context, "REFRESH_EXP", refreshTokenExp);
        } catch (Exception e) {
            LogUtils.error(e);
        }
    }
}
