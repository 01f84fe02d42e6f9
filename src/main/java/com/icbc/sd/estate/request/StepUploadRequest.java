/*
 * Uploads a step count for a date along with a key derived from the device. It skips counts of
 * zero or less, and it only logs the server's reply or error under the STEP.LOG tag.
 */
package com.icbc.sd.estate.request;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.android.volley.VolleyError;
import com.icbc.sd.estate.crypto.DigestUtil;
import com.icbc.sd.estate.utils.LogUtils;
import com.icbc.sd.estate.utils.StringUtils;

import java.util.HashMap;

public class StepUploadRequest extends BaseRequest {
    private String uuid;
    private int stepCount;
    private String lastUpdateTime;
    private String currentDate;
    /**
     * Used only to reach the Wi-Fi and telephony services when building the key.
     */
    private Context context;


    public StepUploadRequest(Context context, String uuid, int stepCount, String lastUpdateTime, String currentDate) {
        this.uuid = uuid;
        this.stepCount = stepCount;
        this.lastUpdateTime = lastUpdateTime;
        this.currentDate = currentDate;
        this.context = context;
    }


    /**
     * Builds the key as the SHA-1 hex of three concatenated MD5 hex strings: the Wi-Fi MAC
     * address, the telephony device id and a fixed string. If either device value is blank it
     * returns an empty string, which is then sent as the key.
     */
    private String buildKey() {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        TelephonyManager tm = (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        String deviceId = tm.getDeviceId();
        String macAddress = wifi.getConnectionInfo().getMacAddress();
        if (StringUtils.isBlank(macAddress))
            return "";
        else if (StringUtils.isBlank(deviceId))
            return "";
        else {
            StringBuilder builder = new StringBuilder();
            builder.append(DigestUtil.md5Hex(macAddress));
            builder.append(DigestUtil.md5Hex(deviceId));
            builder.append(DigestUtil.md5Hex("SALT_PLACEHOLDER"));
            String key = DigestUtil.sha1Hex(builder.toString());
            return key;
        }
    }


    @Override
    public void execute() {
        // A count of zero or less sends nothing, so neither onSuccess nor onError runs.
        if (stepCount <= 0)
            return;

        HashMap<String, String> params = new HashMap<>();
        params.put("uuid", uuid);
        params.put("currentDate", currentDate);
        // The key is rebuilt on each execute, so it reflects the device values at send time.
        params.put("key", buildKey());
        params.put("lastUpdateTime", lastUpdateTime);
        params.put("action", "walking.flowc");
        params.put("stepCount", String.valueOf(stepCount));
        params.put("flowActionName", "step_count_up");
        LogUtils.log("STEP.LOG", "upload step count params " + params);
        request(39321, "https://www.bank.example/bank/ehomeApp/servlet/com.icbc.cte.cs.servlet.WithoutSessionReqServlet",
                params);
    }

    @Override
    protected void onSuccess(String content, int page) {
        LogUtils.log("STEP.LOG", "upload step count result " + content);
    }

    @Override
    protected void onError(VolleyError volleyError, int page) {
        LogUtils.log("STEP.LOG", "upload step count error " + volleyError);
    }
}
