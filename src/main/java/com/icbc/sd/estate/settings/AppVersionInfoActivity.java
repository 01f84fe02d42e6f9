/*
 * Shows the hard-coded version label and, on request, asks the server whether a newer build
 * exists. A click on es sends the request and swaps the es and ea views for the de progress view.
 * onAsyncRequestResponse swaps them back, compares the returned version with 240000 and either
 * opens AppFindNewVersionActivity with an UpdateInfo or shows a toast.
 */
package com.icbc.sd.estate.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.icbc.sd.estate.R;
import com.icbc.sd.estate.application.UserSession;
import com.icbc.sd.estate.base.BaseActivity;
import com.icbc.sd.estate.beans.UpdateInfo;
import com.icbc.sd.estate.constants.Constants;
import com.icbc.sd.estate.listeners.FadeTouchListener;
import com.icbc.sd.estate.utils.LogUtils;
import com.icbc.sd.estate.utils.MessageUtils;
import com.icbc.sd.estate.utils.StringUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class AppVersionInfoActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a9);
        bindViews();
    }

    private void bindViews() {
        FadeTouchListener fadeTouchListener = new FadeTouchListener();
        findViewById(R.id.es).setOnTouchListener(fadeTouchListener);

        aQuery.id(R.id.f).clicked(this);
        aQuery.id(R.id.es).clicked(this);
        aQuery.id(R.id.er).text("版本号：2.4.0.0");
    }

    /**
     * Sends the current build number and the estate id from Constants. The response arrives
     * through onAsyncRequestResponse with request code 0.
     */
    public void checkVersion() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("clientUA", "1");
        params.put("channel", "011001");
        params.put("action", "upgrade.flowc");
        params.put("flowActionName", "version_upgrade");
        params.put("cmuid", Constants.estateId);
        params.put("version", String.valueOf(240000));
        // The session id is added only when it is non-blank, so users who are not logged in can
        // still check for updates.
        if (StringUtils.isNotBlank(UserSession.getInstance().getDseSessionId())) params.put("dse_sessionId", UserSession.getInstance().getDseSessionId());
        this.doAsyncPostRequest(0,"https://www.estate-portal.example/portal/ehomeApp/servlet/com.icbc.cte.cs.servlet.WithoutSessionReqServlet",params);
    }

    @Override
    protected void onAsyncRequestResponse(String response, int requestCode) {
        LogUtils.log(response);
        try {
            // The views are restored before parsing, so they reappear even when the JSON is
            // invalid.
            aQuery.id(R.id.de).gone();
            aQuery.id(R.id.ea).visible();
            aQuery.id(R.id.es).visible();
            JSONObject oJsonObject = new JSONObject(response);
            String resultCode = oJsonObject.optString("retCode");
            // A retCode other than "0" gives no toast and does not open the update screen.
            if ("0".equals(resultCode)) {
                String version = oJsonObject.optString("version");
                String versionCode = oJsonObject.optString("versionCode");
                String url = oJsonObject.optString("versionUrl");
                String length = oJsonObject.optString("versionLength");
                String force = oJsonObject.optString("versionForce");
                oJsonObject.optString("versionDate");
                String description = oJsonObject.optString("versionDesc");

                UpdateInfo info = new UpdateInfo();
                info.setUrl(url);
                info.setVersion(version);
                info.setForce(force);
                info.setDescription(description);
                info.setLength(length);
                info.setVersion_code(versionCode);

                // version must be a plain integer. "240100" is greater than 240000 and opens the
                // update screen, while "240000" shows the up-to-date toast. A blank or non-numeric
                // value throws NumberFormatException, which lands in the catch below.
                if (Integer.parseInt(info.getVersion()) > 240000) {
                    Intent intent = new Intent(this, AppFindNewVersionActivity.class);
                    intent.putExtra("update", info);
                    startActivity(intent);
                } else {
                    MessageUtils.showToast(this, "已是最新版本");
                }
            }
        } catch (Exception e) {
            // Both JSON errors and a version that cannot be parsed end up here, with the
            // check-failed toast.
            LogUtils.log(e);
            MessageUtils.showToast(this, "检查更新失败");
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.f:
            finish();
            break;
        case R.id.es:
            checkVersion();
            // Shown right after the request is queued, and hidden again only by
            // onAsyncRequestResponse.
            aQuery.id(R.id.de).visible();
            aQuery.id(R.id.ea).gone();
            aQuery.id(R.id.es).gone();
            break;
        }
    }
}
