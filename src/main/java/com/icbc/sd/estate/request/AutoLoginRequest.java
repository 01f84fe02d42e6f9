/*
 * Re-establishes a server session from the stored access token, then replays requests queued while
 * the session was missing. Each constructor adds one RequestBean to the shared PendingRequests
 * queue. execute checks the stored token and its expiry, then signs and sends the token request.
 * onSuccess stores the new session and the encrypted token before resendPendingRequests drains the
 * queue. An expired token or a non-zero retcode hands off to AutoLoginTask. Exhausted retries or
 * bad stored data end in handleLoginFailure, which fails the queued requests and opens the login
 * page. The static autoLoginRunning flag stops a second request from starting while one is in
 * flight.
 */
package com.icbc.sd.estate.request;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.icbc.sd.estate.application.AppManager;
import com.icbc.sd.estate.application.UserSession;
import com.icbc.sd.estate.beans.RequestBean;
import com.icbc.sd.estate.crypto.AesUtil;
import com.icbc.sd.estate.event.PointsChangedEvent;
import com.icbc.sd.estate.event.ProgressEvent;
import com.icbc.sd.estate.login.LoginActivity;
import com.icbc.sd.estate.main.MainActivity;
import com.icbc.sd.estate.services.StepCountService;
import com.icbc.sd.estate.upload.ApiStringRequest;
import com.icbc.sd.estate.upload.MultipartUploadRequest;
import com.icbc.sd.estate.upload.PendingRequests;
import com.icbc.sd.estate.utils.AlarmScheduler;
import com.icbc.sd.estate.utils.ICBCSDSignatureUtil;
import com.icbc.sd.estate.utils.LogUtils;
import com.icbc.sd.estate.utils.PageNavigator;
import com.icbc.sd.estate.utils.RequestManager;
import com.icbc.sd.estate.utils.SharedPreferencesUtil;
import com.icbc.sd.estate.utils.StringUtils;

import de.greenrobot.event.EventBus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

/**
 * 自动登录请求
 */
public class AutoLoginRequest extends BaseRequest {

    private Context context;
    /**
     * Retry budget per instance, checked with post-decrement: the values 3, 2 and 1 each allow a
     * retry, and the fourth failure, seen at 0, calls handleLoginFailure. Network errors and
     * response-handling exceptions share this budget.
     */
    private int retriesLeft = 3;
    /**
     * Shared by all instances: set to 1 just before the token request is sent and reset to 0 at
     * the start of either callback.
     */
    public static int autoLoginRunning = 0;

    public AutoLoginRequest(Context context) {
        this.context = context;
        PendingRequests.getInstance().add(new RequestBean());
    }

    public AutoLoginRequest(Context context, RequestBean bean) {
        this.context = context;
        PendingRequests.getInstance().add(bean);
    }

    public AutoLoginRequest(Context context, boolean refreshWebView) {
        this.context = context;

        if (refreshWebView) {
            RequestBean bean = new RequestBean();
            // Type 2 makes resendPendingRequests post ProgressEvent(3) after login instead of
            // replaying an HTTP call.
            bean.setType(2);
            PendingRequests.getInstance().add(bean);
        } else {
            PendingRequests.getInstance().add(new RequestBean());
        }
    }

    @Override
    protected void onError(VolleyError error, int type) {
        // The flag is cleared first so the retry's execute call is not turned away by its own
        // in-flight guard.
        autoLoginRunning = 0;
        LogUtils.logWithTag("AUTO_LOGIN", error);

        if (retriesLeft-- > 0) {
            LogUtils.logWithTag("AUTO_LOGIN", "auto-login-retry");
            execute();
        } else {
            handleLoginFailure(7);
        }
    }

    @Override
    protected void onSuccess(String result, int type) {
        // the access token in the response is masked before logging
        LogUtils.logWithTag("AUTO_LOGIN", result == null ? null
                : result.replaceAll("\"accessToken\"\\s*:\\s*\"[^\"]*\"", "\"accessToken\":\"***\""));

        autoLoginRunning = 0;

        try {

            JSONObject json = new JSONObject(result);
            String retcode = json.optString("retcode");
            // Only retcode "0" counts as success; any other value, including a missing one
            // (optString gives ""), switches to the token update task.
            if ("0".equals(retcode)) {

                String point = json.optString("point");
                String sessionId = json.optString("sessionId");
                String accessToken = json.optString("accessToken");
                String accessTokenExp = json.optString("accessTokenExp");
                String refreshTokenExp = json.optString("refreshTokenExp");

                UserSession.getInstance().setDseSessionId(sessionId);
                UserSession.getInstance().setLoginType("1");
                // The token is stored in encrypted form under ACCESS; execute decrypts it with the
                // same key before sending it.
                accessToken = AesUtil.encryptToHex("MIGfMA0GCStBCRq4VFTLVMFZG5AMWYBDuZIJgGObHXx0UhbaT1dDhv3vEE7EMYD3PMyQ3ZhF1gvAzWibncTchNL2GiRgOM70YHdE0Cxr4pq8EWagLn+VKbcLfg31VQuJVN9Ul9IfMQwHPFVoc6vBj1VkQQ2lx3Y3lfRGWgpg9XURKWFoWYItGSU45VDSayj8/tTgBMeD9O10+dqdhkVXODOX",
                        accessToken);
                SharedPreferencesUtil.putString(context, "ACCESS", accessToken);
                SharedPreferencesUtil.putString(context, "ACCESS_EXP", accessTokenExp);
                // The refresh expiry is overwritten only when the server sends a non-blank value,
                // so the earlier value is kept otherwise.
                if (StringUtils.isNotBlank(refreshTokenExp)) {
                    SharedPreferencesUtil.putString(context, "REFRESH_EXP", refreshTokenExp);
                }
                // Replay runs after the session id is saved, so the replayed requests carry the
                // new id.
                resendPendingRequests(sessionId);

                LogUtils.logWithTag("AUTO_LOGIN", "auto-login-point-update-ready");
                // PointsChangedEvent is posted only when the returned point is non-blank and
                // differs from the session's current value.
                if (!point.equals(UserSession.getInstance().getPoint()) && StringUtils.isNotBlank(point)) {
                    UserSession.getInstance().setPoint(point);
                    EventBus.getDefault().post(new PointsChangedEvent());
                }
            } else {
                startTokenUpdate();
            }
        } catch (Exception e) {
            // Any exception here, such as malformed JSON, uses the same retry budget as a network
            // error.
            LogUtils.logWithTag("AUTO_LOGIN", e);
            if (retriesLeft-- > 0) {
                LogUtils.logWithTag("AUTO_LOGIN", "auto-login-retry");
                execute();
            } else {
                handleLoginFailure(7);
            }
        }
    }

    @Override
    public void execute() {
        if (autoLoginRunning == 1) {
            LogUtils.logWithTag("AUTO_LOGIN", "auto-login-request cancel because one is already exists");
        } else {
            LogUtils.logWithTag("AUTO_LOGIN", "auto-login-request begin");
            // Every attempt that passes the guard reschedules the step-count alarm by cancelling
            // and then scheduling it. It also starts StepCountService, before the token is even
            // checked.
            AlarmScheduler.cancelStepCount(context);
            AlarmScheduler.scheduleStepCount(context);
            Intent it = new Intent(context, StepCountService.class);
            context.startService(it);
            String accessToken = SharedPreferencesUtil.getString(context, "ACCESS", "");
            // With no stored token the code goes straight to failure without contacting the
            // server.
            if (StringUtils.isNotBlank(accessToken)) {
                String accesstoken_exp = SharedPreferencesUtil.getString(context, "ACCESS_EXP", "");
                accesstoken_exp = accesstoken_exp.trim();
                if (StringUtils.isBlank(accesstoken_exp)) {
                    LogUtils.logWithTag("AUTO_LOGIN", "auto-login-failed-accesstoken-expire not valid");
                    handleLoginFailure(5);
                } else {
                    try {
                        // The expiry is stored as a 14-digit yyyyMMddHHmmss string and parsed in
                        // the default time zone; a value that cannot be parsed throws
                        // ParseException and leads to failure 5.
                        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
                        Date time = format.parse(accesstoken_exp);
                        Date now = new Date();
                        // An expiry equal to the current time already counts as expired.
                        if (time.compareTo(now) <= 0) {
                            LogUtils.logWithTag("AUTO_LOGIN", "auto-login-accesstoken-expired");
                            startTokenUpdate();
                        } else {
                            accessToken = AesUtil.decryptFromHex("MIGfMA0GCStBCRq4VFTLVMFZG5AMWYBDuZIJgGObHXx0UhbaT1dDhv3vEE7EMYD3PMyQ3ZhF1gvAzWibncTchNL2GiRgOM70YHdE0Cxr4pq8EWagLn+VKbcLfg31VQuJVN9Ul9IfMQwHPFVoc6vBj1VkQQ2lx3Y3lfRGWgpg9XURKWFoWYItGSU45VDSayj8/tTgBMeD9O10+dqdhkVXODOX",
                                    accessToken);
                            // A random nonce and a millisecond timestamp are signed together with
                            // the decrypted token, and the same values are sent as parameters.
                            String uuid = UUID.randomUUID().toString();
                            String currentTime = String.valueOf(System.currentTimeMillis());
                            String sign = new ICBCSDSignatureUtil().genSignatureWithAccess(context, uuid, currentTime, accessToken);
                            HashMap<String, String> params = new HashMap<>();
                            params.put("nonce", uuid);
                            params.put("timeStamp", currentTime);
                            params.put("signMsg", sign);
                            params.put("ua", "ehome_android");
                            params.put("accessToken", accessToken);
                            params.put("flowActionName", "accessToken");
                            params.put("vercode", "240000");
                            // the access token is left out of the log
                            HashMap<String, String> loggedParams = new HashMap<>(params);
                            loggedParams.remove("accessToken");
                            LogUtils.logWithTag("AUTO_LOGIN", loggedParams);
                            // The flag is set only here, right before sending, so failures earlier
                            // in execute never leave it stuck at 1.
                            autoLoginRunning = 1;
                            request(39321, "https://www.estate-portal.example/portal/ehomeApp/auth_token.flowc", params);
                        }
                    } catch (ParseException e) {
                        LogUtils.logWithTag("AUTO_LOGIN", e);
                        handleLoginFailure(5);
                    } catch (Exception e) {
                        // Other exceptions, such as a failed decryption or signature, lead to
                        // failure 7 instead of 5.
                        LogUtils.logWithTag("AUTO_LOGIN", e);
                        handleLoginFailure(7);
                    }
                }
            } else {
                handleLoginFailure(1);
            }
        }
    }

    /**
     * Drains the queue from the front in insertion order, acting on each bean by type. Type 0
     * becomes a POST with dse_sessionId added to its params. Type 1 becomes a multipart upload
     * with the id replaced in the URL query. Type 2 posts a web view refresh event. Type -2 runs
     * its task class. Any other type posts ProgressEvent(1).
     */
    private void resendPendingRequests(String sessionId) {
        PendingRequests mQueue = PendingRequests.getInstance();
        while (mQueue.isNotEmpty()) {
            RequestBean bean = mQueue.remove(0);
            if (bean.getType() == 0) {
                Map<String, String> params = bean.getParams();
                // Writes the new id into the bean's own params map, overwriting any earlier
                // session id.
                params.put("dse_sessionId", sessionId);

                LogUtils.log(params);
                ApiStringRequest request = new ApiStringRequest(Request.Method.POST, bean.getUrl(),
                        bean.getmListener(), bean.getmErrorListener(), params);
                // Caching is turned off so the replayed request goes to the network.
                request.setShouldCache(false);
                RequestManager.addToQueue(request);
                LogUtils.logWithTag("AUTO_LOGIN", "auto-login-handle-uncompleted-request : " +
                        bean.getUrl() + " --> type : " + bean.getType() + " --> params : " + params);

            } else if (bean.getType() == 1) {
                // Uploads carry the session id in the URL query instead of in the params.
                String url = StringUtils.replaceQueryParam(bean.getUrl(), "dse_sessionId", sessionId);
                MultipartUploadRequest request = new MultipartUploadRequest(
                        url,
                        bean.getmErrorListener(),
                        bean.getmListener(),
                        bean.getProgressListener(),
                        bean.getFileName(),
                        bean.getFile(),
                        bean.getParams()
                );
                request.setShouldCache(false);
                RequestManager.addToQueue(request);
                LogUtils.logWithTag("AUTO_LOGIN", "auto-login-handle-uncompleted-request : " +
                        bean.getUrl() + " --> type : " + bean.getType());
            } else if (bean.getType() == 2) {
                LogUtils.logWithTag("AUTO_LOGIN", "auto-login-refresh-webview");
                EventBus.getDefault().post(new ProgressEvent(3));
                LogUtils.logWithTag("AUTO_LOGIN", "auto-login-handle-uncompleted-request : " +
                        bean.getUrl() + " --> type : " + bean.getType());
            } else if (bean.getType() == -2) {
                LogUtils.logWithTag("AUTO_LOGIN", "auto-login-refresh-plain-request");
                Class<? extends Task> clazz = bean.getClazz();
                try {
                    // This needs an accessible no-arg constructor; if creating the instance fails,
                    // the error is logged and the bean is dropped.
                    clazz.newInstance().execute();
                } catch (InstantiationException e) {
                    LogUtils.log(e);
                } catch (IllegalAccessException e) {
                    LogUtils.log(e);
                }
            } else {
                LogUtils.logWithTag("AUTO_LOGIN", "auto-login-session-finish");
                EventBus.getDefault().post(new ProgressEvent(1));
                LogUtils.logWithTag("AUTO_LOGIN", "auto-login-handle-uncompleted-request : " +
                        bean.getUrl() + " --> type : " + bean.getType());
            }
        }
    }


    public void startTokenUpdate() {
        LogUtils.logWithTag("AUTO_LOGIN", "auto-login-changed-to-token-update-request");
        // Hands the work to AutoLoginTask; this does not change the retry counter or the running
        // flag.
        AutoLoginTask task = new AutoLoginTask(context);
        task.execute();
    }

    private void handleLoginFailure(int loginType) {
        LogUtils.logWithTag("AUTO_LOGIN", "auto-login-failed");
        // Marks the session as logged out before the queue is emptied.
        UserSession.getInstance().setLoginType("-1");

        PendingRequests mQueue = PendingRequests.getInstance();
        if (!mQueue.isEmpty()) {
            int size = mQueue.size();
            boolean flag = false;
            // The loop walks from the end so that each removal leaves the lower indices unchanged.
            for (int i = size - 1; i >= 0; i--) {
                LogUtils.log(AutoLoginRequest.class.getSimpleName() + "-->" + mQueue.get(i));
                RequestBean bean = mQueue.remove(i);
                // Only beans of type 0 or above get the error callback and trigger navigation;
                // type -2 task beans are dropped silently.
                if (bean.getType() >= 0) {
                    flag = true;
                    Response.ErrorListener mErrorListener = bean.getmErrorListener();
                    if (mErrorListener != null) {
                        mErrorListener.onErrorResponse(new VolleyError("error because need session,but session out and auto login failed!"));
                    }
                }
            }
            // The login page opens only if at least one such bean was failed. The current activity
            // is finished unless it is MainActivity, which stays underneath.
            if (flag) {
                Activity activity = AppManager.getInstance().currentActivity();
                if (activity != null) {
                    PageNavigator.startPage(activity, LoginActivity.class);
                    if (!(activity instanceof MainActivity)) {
                        activity.finish();
                    }
                }
            }
        }
    }
}
