/*
 * Fetches the user's order counts by status and posts them as a DataCounter on the default
 * EventBus. Without a session id it sends nothing itself and starts an AutoLoginRequest instead,
 * with a RequestBean naming this class and type -2. A non-zero retcode or bad JSON posts nothing.
 * With no onError override, network failures produce no event.
 */
package com.icbc.sd.estate.request;

import com.icbc.sd.estate.application.ICBCSDApplication;
import com.icbc.sd.estate.application.UserSession;
import com.icbc.sd.estate.beans.RequestBean;
import com.icbc.sd.estate.event.DataCounter;
import com.icbc.sd.estate.utils.LogUtils;
import com.icbc.sd.estate.utils.StringUtils;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderCountRequest extends BaseRequest {
    @Override
    public void execute() {
        if (StringUtils.isBlank(UserSession.getInstance().getDseSessionId())) {
            LogUtils.log(OrderCountRequest.class.getSimpleName() + "--> need session ,wait ...");
            RequestBean requestBean = new RequestBean();
            requestBean.setClazz(OrderCountRequest.class);
            requestBean.setType(-2);
            new AutoLoginRequest(ICBCSDApplication.getInstance(), requestBean).execute();
        } else {
            LogUtils.log(OrderCountRequest.class.getSimpleName() + "--> have session ,go on...");
            HashMap<String, String> params = new HashMap<>();
            // BaseRequest.request sets respType again, so this entry is overwritten with the same
            // value.
            params.put("respType", "json");
            params.put("plainRequest", "1");
            params.put("flowActionName", "get_order_count_op");
            params.put("dse_sessionId", UserSession.getInstance().getDseSessionId());
            LogUtils.log(params);
            request(39321, "https://www.bank.example/bank/ehomeApp/app_order.flowc", params);
        }
    }

    @Override
    protected void onSuccess(String content, int page) {
        try {
            // Caps each count at 99: a toPayCount of 150 becomes 99, while 42 stays 42; negative
            // values pass through unchanged.
            final int MAX_COUNT = 99;
            JSONObject responseJSON = new JSONObject(content);
            String retcode = responseJSON.optString("retcode");
            if ("0".equals(retcode)) {
                // Missing or non-numeric fields fall back to 0 through optInt.
                int toPayCount = responseJSON.optInt("toPayCount", 0);
                int toSendCount = responseJSON.optInt("toSendCount", 0);
                int toReceiveCount = responseJSON.optInt("toReceiveCount", 0);
                int toCommentCount = responseJSON.optInt("toCommentCount", 0);
                int toPaybackCount = responseJSON.optInt("toPaybackCount", 0);

                toPayCount = (toPayCount > MAX_COUNT) ? MAX_COUNT : toPayCount;
                toSendCount = (toSendCount > MAX_COUNT) ? MAX_COUNT : toSendCount;
                toReceiveCount = (toReceiveCount > MAX_COUNT) ? MAX_COUNT : toReceiveCount;
                toCommentCount = (toCommentCount > MAX_COUNT) ? MAX_COUNT : toCommentCount;
                toPaybackCount = (toPaybackCount > MAX_COUNT) ? MAX_COUNT : toPaybackCount;

                DataCounter dataCounter = new DataCounter();
                dataCounter.toPayCount = toPayCount;
                dataCounter.toSendCount = toSendCount;
                dataCounter.toReceiveCount = toReceiveCount;
                dataCounter.toCommentCount = toCommentCount;
                dataCounter.toPaybackCount = toPaybackCount;
                EventBus.getDefault().post(dataCounter);
            }

        } catch (JSONException ex) {
            LogUtils.log(ex);
        }
    }
}
