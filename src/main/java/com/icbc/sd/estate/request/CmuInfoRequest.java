/*
 * Fetches the details for one cmu id and fills the views of an open DialogPlus with them. The
 * dialog is held through a weak reference, so once it has been collected the callbacks do nothing.
 * A network error or a non-zero retcode shows a toast and dismisses the dialog.
 */
package com.icbc.sd.estate.request;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.icbc.sd.estate.R;
import com.icbc.sd.estate.application.UserSession;
import com.icbc.sd.estate.utils.LogUtils;
import com.icbc.sd.estate.utils.MessageUtils;
import com.icbc.sd.estate.utils.StringUtils;
import com.orhanobut.dialogplus.DialogPlus;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CmuInfoRequest extends BaseRequest {
    /**
     * Held weakly so a pending request does not keep the dialog and its context alive.
     */
    private WeakReference<DialogPlus> dialogRef;
    private String cmuId;

    public CmuInfoRequest(DialogPlus v, String cmuId) {
        this.cmuId = cmuId;
        this.dialogRef = new WeakReference<>(v);
    }

    @Override
    public void execute() {
        // The session id is read when execute runs, not when the request is built.
        String dseSessionId = UserSession.getInstance().getDseSessionId();
        HashMap<String, String> params = new HashMap<>();
        params.put("cmuId", cmuId);
        params.put("flowActionName", "cmu_info");
        params.put("dse_sessionId", dseSessionId);

        LogUtils.log(params);
        request(39321, "https://www.estate-portal.example/portal/ehomeApp/cmuOpen/app_ncmu.flowc", params);
    }

    @Override
    protected void onError(VolleyError error, int type) {
        LogUtils.log(error);
        // Null once the dialog has been garbage-collected, in which case the error is only logged.
        DialogPlus dialog = dialogRef.get();
        if (dialog != null) {
            MessageUtils.showToast(dialog.getHolderView().getContext(), "网络异常");
            dialog.dismiss();
        }
    }

    @Override
    protected void onSuccess(String result, int type) {
        LogUtils.log(result);
        DialogPlus dialog = dialogRef.get();
        if (dialog != null) {
            try {
                JSONObject json = new JSONObject(result);
                String retcode = json.optString("retcode");
                if ("0".equals(retcode)) {
                    String notes = json.optString("notes");
                    TextView tv_notes = (TextView) dialog.findViewById(R.id.n3);
                    // Blank notes show a centered placeholder in n3; otherwise the text is
                    // prefixed and aligned top-left.
                    if (StringUtils.isBlank(notes)) {
                        tv_notes.setText("暂无介绍");
                        tv_notes.setGravity(Gravity.CENTER);
                    } else {
                        tv_notes.setText(String.format("简介:%s", notes));
                        tv_notes.setGravity(Gravity.LEFT | Gravity.TOP);
                    }
                    String opentype = json.optString("opentype");
                    TextView tv_opentype = (TextView) dialog.findViewById(R.id.n5);
                    // A blank opentype hides n5 while keeping its layout space. "0" shows a green
                    // 开 on aec, and any other value shows an orange 私 on aeb.
                    if (StringUtils.isBlank(opentype)) {
                        tv_opentype.setVisibility(View.INVISIBLE);
                    } else {
                        if ("0".equals(opentype)) {
                            tv_opentype.setText("开");
                            tv_opentype.setVisibility(View.VISIBLE);
                            tv_opentype.setTextColor(Color.parseColor("#22ac38"));
                            tv_opentype.setBackgroundResource(R.drawable.aec);
                        } else {
                            tv_opentype.setText("私");
                            tv_opentype.setVisibility(View.VISIBLE);
                            tv_opentype.setTextColor(Color.parseColor("#f36100"));
                            tv_opentype.setBackgroundResource(R.drawable.aeb);
                        }
                    }
                    String checkCode = json.optString("checkCode");
                    String checkUrl = json.optString("checkUrl");
                    TextView tv_check = (TextView) dialog.findViewById(R.id.n6);
                    // n6 is enabled in both branches. Its tag is "" when checkCode is "0", and
                    // otherwise holds checkUrl along with the 验证身份 label.
                    if ("0".equals(checkCode)) {
                        tv_check.setEnabled(true);
                        tv_check.setTag("");
                    } else {
                        tv_check.setText("验证身份");
                        tv_check.setEnabled(true);
                        tv_check.setTag(checkUrl);
                    }
                } else {
                    MessageUtils.showToast(dialog.getHolderView().getContext(), "网络请求失败");
                    dialog.dismiss();
                }
            } catch (JSONException e) {
                // A response that is not valid JSON is only logged, and the dialog stays open
                // unchanged.
                LogUtils.log(e);
            }
        }
    }
}
