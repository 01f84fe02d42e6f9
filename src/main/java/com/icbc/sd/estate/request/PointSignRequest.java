/*
 * Sends a points sign-in request with the session id and turns the reply into a PointSignEvent on
 * the default EventBus. Retcode 0 and retcode 1 each carry plusPoint and totalPoint under their
 * own event code. Any other retcode, bad JSON or a network error posts the failure code 8962 with
 * no point values.
 */
package com.icbc.sd.estate.request;

import com.android.volley.VolleyError;
import com.icbc.sd.estate.application.UserSession;
import com.icbc.sd.estate.event.PointSignEvent;
import com.icbc.sd.estate.utils.LogUtils;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PointSignRequest extends BaseRequest {
    @Override
    public void execute() {
        HashMap<String, String> params = new HashMap<>();
        params.put("flowActionName", "newsign");
        params.put("dse_sessionId", UserSession.getInstance().getDseSessionId());
        LogUtils.log(params);
        request(39321, "https://www.bank.example/bank/ehomeApp/app_user_point_sign.flowc", params);
    }

    @Override
    protected void onSuccess(String content, int page) {
        LogUtils.log(content);
        try {
            JSONObject jsonObject = new JSONObject(content);
            String retcode = jsonObject.optString("retcode");
            // The two matching branches differ only in the event code: 8961 for "0" and 8963 for
            // "1".
            if ("0".equals(retcode)) {
                // optString gives an empty string for an absent field, so the event never receives
                // null point values.
                String plusPoint = jsonObject.optString("plusPoint");
                String totalPoint = jsonObject.optString("totalPoint");
                PointSignEvent event = new PointSignEvent(8961);
                event.setPlusPoint(plusPoint);
                event.setTotalPoint(totalPoint);
                EventBus.getDefault().post(event);
            } else if ("1".equals(retcode)) {
                String plusPoint = jsonObject.optString("plusPoint");
                String totalPoint = jsonObject.optString("totalPoint");
                PointSignEvent event = new PointSignEvent(8963);
                event.setPlusPoint(plusPoint);
                event.setTotalPoint(totalPoint);
                EventBus.getDefault().post(event);
            } else {
                postSignFailure();
            }
        } catch (JSONException ex) {
            LogUtils.log(ex);
            postSignFailure();
        }
    }

    /**
     * Shared by the unmatched retcode, JSON error and network error paths, so all failures look
     * the same to subscribers.
     */
    private void postSignFailure() {
        PointSignEvent event = new PointSignEvent(8962);
        EventBus.getDefault().post(event);
    }

    @Override
    protected void onError(VolleyError volleyError, int page) {
        postSignFailure();
    }
}
