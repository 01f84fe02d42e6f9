/*
 * Sends the text the user typed as a suggestion through one asynchronous POST and reports the
 * result with toasts. Submitting shows a progress dialog, and both response callbacks close it
 * through DialogUtils.dismissCurrentDialog before they report anything. A "0" flag in the reply
 * shows success and closes the screen. Any other reply keeps the screen open so the user can try
 * again.
 */
package com.icbc.sd.estate.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.android.volley.VolleyError;
import com.icbc.sd.estate.R;
import com.icbc.sd.estate.application.UserSession;
import com.icbc.sd.estate.base.BaseActivity;
import com.icbc.sd.estate.constants.Constants;
import com.icbc.sd.estate.listeners.FadeTouchListener;
import com.icbc.sd.estate.utils.DialogUtils;
import com.icbc.sd.estate.utils.LogUtils;
import com.icbc.sd.estate.utils.MessageUtils;
import com.icbc.sd.estate.utils.StringUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class ContactUsActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.al);
        bindViews();
    }

    /**
     * Only the submit view hf gets the fade effect. Both hf and the back view f are routed to
     * onClick.
     */
    public void bindViews() {
        FadeTouchListener fadeTouchListener = new FadeTouchListener();
        findViewById(R.id.hf).setOnTouchListener(fadeTouchListener);

        aQuery.id(R.id.hf).clicked(this);
        aQuery.id(R.id.f).clicked(this);
    }

    /**
     * 提交用户输入的问题，输入为空时给出提示
     */
    public void submitSuggestion() {
        LogUtils.log("doUpdateAdvertise");
        // 得到提问信息
        String questionDetailStr = ((EditText) findViewById(R.id.he)).getText().toString().trim();
        // The text is trimmed first, so input made only of spaces counts as blank and no request
        // is sent.
        if (StringUtils.isBlank(questionDetailStr)) {
            LogUtils.log("no question input!");
            MessageUtils.showToast(thisActivity, "请输入问题");
        } else {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("suggest", questionDetailStr);
            // Goes through getCmuid so the parameter has a value even when Constants.estateId is
            // null.
            params.put("cmuid", getCmuid());
            params.put("flowActionName", "suggest");
            params.put("action", "app_suggest.flowc");
            params.put("version", "2.4.0.0");
            params.put("dse_sessionId", UserSession.getInstance().getDseSessionId());
            this.doAsyncPostRequest(0, "https://www.estate-portal.example/portal/ehomeApp/servlet/com.icbc.cte.cs.servlet.WithoutSessionReqServlet", params);
            // The dialog is shown only on the non-blank branch. Each response callback closes it,
            // which keeps exactly one dialog open per submission.
            DialogUtils.showMessageDialog(thisActivity, "正在提交").show();
        }
    }

    /**
     * Returns Constants.estateId, or a fixed constant when it is null.
     */
    public String getCmuid() {
        return Constants.estateId == null ? "00000000000000000000" : Constants.estateId;
    }

    @Override
    protected void onAsyncRequestErrorResponse(VolleyError error, int requestCode) {
        // A network failure closes the dialog and keeps the typed text, so the user can submit
        // again.
        DialogUtils.dismissCurrentDialog();
        MessageUtils.showToast(thisActivity, "提交出现了小问题");
    }

    @Override
    protected void onAsyncRequestResponse(String response, int requestCode) {
        LogUtils.log(response);
        // Closed before parsing, so a malformed reply does not leave the dialog on screen.
        DialogUtils.dismissCurrentDialog();
        try {
            JSONObject oJsonObject = new JSONObject(response);
            String resultCode = oJsonObject.optString("flag");
            String message = oJsonObject.optString("errorMsg");
            // The success flag is read from the flag key, not retcode.
            if ("0".equals(resultCode)) {
                MessageUtils.showToast(thisActivity, "提交成功");
                finish();
            } else if (StringUtils.isNotBlank(message)) {
                MessageUtils.showToast(thisActivity, message);
            } else {
                MessageUtils.showToast(thisActivity, "竟然提交失败了");
            }
        } catch (Exception e) {
            MessageUtils.showToast(thisActivity, "提交出现了小问题");
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.f:
            LogUtils.log("Contact activity finish");
            finish();
            break;

        case R.id.hf:
            submitSuggestion();
            break;
        }
    }

}
