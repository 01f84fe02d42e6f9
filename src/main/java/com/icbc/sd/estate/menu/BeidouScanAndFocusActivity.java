/*
 * Completes a QR-code follow request. On open it sends the token from the launching intent
 * (request code 0) and shows the scanned person's nickname, gender icon and avatar, storing a
 * second token and the nickname from the reply. The user then picks a relation from a choice
 * dialog, which sets custRole to the chosen index, enters a name and submits. submitBind checks
 * token, role and name before posting request code 1. Response and error callbacks route by those
 * codes; a failed verify request closes the screen, and a successful bind closes it after 500 ms.
 */
package com.icbc.sd.estate.menu;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.icbc.sd.estate.R;
import com.icbc.sd.estate.application.UserSession;
import com.icbc.sd.estate.base.BaseActivity;
import com.icbc.sd.estate.utils.AppUtils;
import com.icbc.sd.estate.utils.DialogUtils;
import com.icbc.sd.estate.utils.LogUtils;
import com.icbc.sd.estate.utils.MessageUtils;
import com.icbc.sd.estate.utils.SoftInputAdjuster;
import com.icbc.sd.estate.utils.StringUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class BeidouScanAndFocusActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Index into relationOptions as text, set in onItemClick; null until a relation is chosen.
     */
    private String custRole;
    private String nickName;
    /**
     * The tokenTwo value from a successful verify reply; null until then, so submit is refused
     * before it arrives.
     */
    private String token;
    /**
     * The server receives the index, not the label, so the order of these options matters.
     */
    private String[] relationOptions = new String[] { "爸爸", "妈妈", "爷爷/姥爷", "奶奶/姥姥", "姑姑/阿姨", "叔叔/舅舅", "哥哥/姐姐", "其他" };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aj);
        SoftInputAdjuster.attach(this);

        bindClickListeners();

        initUserInfo();
    }

    private void bindClickListeners() {
        aQuery.id(R.id.f).clicked(this);
        aQuery.id(R.id.h6).clicked(this);
        aQuery.id(R.id.h0).clicked(this);
    }

    private void initUserInfo() {
        String userPhone = UserSession.getInstance().getId();
        // The phone number is masked before display.
        userPhone = StringUtils.maskPhoneNumber(userPhone);
        aQuery.id(R.id.h5).text(userPhone);
        // The token from the launching intent is exchanged; the reply comes back as request code
        // 0.
        requestVerifyCode(getIntent().getStringExtra("token"));
    }

    private void requestVerifyCode(String tokenOne) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("token", tokenOne);
        params.put("flowActionName", "proc_verify_code");
        params.put("dse_sessionId", UserSession.getInstance().getDseSessionId());
        doAsyncPostRequest(0, "https://ehome.example/bank/ehomeApp/twocode.flowc", params);
    }

    private void submitBind() {
        // A verify reply with retCode other than "0" never sets token, so submitting then ends
        // here.
        if (StringUtils.isBlank(token)) {
            MessageUtils.showToast(thisActivity, "二维码已失效，请重试");
            return;
        }
        if (StringUtils.isBlank(custRole)) {
            MessageUtils.showToast(thisActivity, "请选择关系");
            return;
        }

        // Trimmed first, so a name of only spaces is rejected.
        String userName = aQuery.id(R.id.fa).getText().toString().trim();
        if (StringUtils.isBlank(userName)) {
            MessageUtils.showToast(thisActivity, "请输入姓名");
            return;
        }

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("token", token);
        params.put("bindName", userName);
        // nickName comes from the verify reply and is sent back with the bind.
        params.put("custNick", nickName);
        params.put("bindCustRole", custRole);
        params.put("flowActionName", "proc_succeed_bind");
        params.put("dse_sessionId", UserSession.getInstance().getDseSessionId());
        doAsyncPostRequest(1, "https://ehome.example/bank/ehomeApp/twocode.flowc", params);
    }

    @Override
    protected void onAsyncRequestErrorResponse(VolleyError error, int requestCode) {
        LogUtils.log(error);
        // A failed verify closes the screen since there is nothing to bind; a failed bind keeps
        // the form open for retry.
        if (0 == requestCode) {
            showScanError(error);
        } else if (1 == requestCode) {
            showNetworkError(error);
        }
    }

    @Override
    protected void onAsyncRequestResponse(String responseStr, int requestCode) {
        LogUtils.log(responseStr);
        if (0 == requestCode) {
            handleScanResponse(responseStr);
        } else if (1 == requestCode) {
            handleBindResponse(responseStr);
        }
    }

    private void showScanError(VolleyError error) {
        MessageUtils.showShortSnackbar(thisActivity, "网络出了点问题");
        finish();
    }

    private void handleScanResponse(String responseStr) {
        try {
            JSONObject json = new JSONObject(responseStr);
            String returnCode = json.optString("retCode");
            // Only the status text changes on failure; token stays unset.
            if (!"0".equals(returnCode)) {
                aQuery.id(R.id.h9).text("校验失败");
            } else {
                aQuery.id(R.id.h9).text("扫描成功");
                token = json.optString("tokenTwo");
                String custNick = json.optString("custNick");
                nickName = custNick;
                String custGender = json.optString("custGender");
                Drawable drawable = null;
                // Gender "1" selects one icon; any other value, including a missing field, uses
                // the other.
                if ("1".equals(custGender)) {
                    drawable = getResources().getDrawable(R.drawable.am7);
                } else {
                    drawable = getResources().getDrawable(R.drawable.am8);
                }
                if(null != drawable) {
                    drawable.setBounds(0, 0, AppUtils.dipToPxInt(15), AppUtils.dipToPxInt(15)); // 必须设置图片大小，否则不显示
                    ((TextView) findViewById(R.id.h8)).setCompoundDrawables(null, null, drawable, null);
                }
                aQuery.id(R.id.h8).text(custNick);
                String custHeadIcon = json.optString("custHeadIcon");
                // If the built URL is blank, the avatar falls back to a gender-based image.
                String iconUrl = AppUtils.buildImageUrlFromPath(custHeadIcon);
                ImageView iconView = (ImageView) findViewById(R.id.h7);
                if (StringUtils.isNotBlank(iconUrl)) {
                    Glide.with(this).load(iconUrl).into(iconView);
                } else if ("1".equals(custGender)) {
                    Glide.with(this).load(R.drawable.ahs).into(iconView);
                } else {
                    Glide.with(this).load(R.drawable.aht).into(iconView);
                }
            }
        } catch (JSONException e) {
            LogUtils.log(e);
        }
    }

    private void showNetworkError(VolleyError error) {
        MessageUtils.showShortSnackbar(thisActivity, "网络出了点问题");
    }

    private void handleBindResponse(String responseStr) {
        try {
            JSONObject json = new JSONObject(responseStr);
            String returnCode = json.optString("retCode");
            if ("0".equals(returnCode)) {
                MessageUtils.showToast(thisActivity, "申请关注成功");
                // Posted on the submit button's view, so finish runs 500 ms later on the UI
                // thread.
                findViewById(R.id.h6).postDelayed(new DelayedFinishTask(this), 500);
            } else {
                String message = json.optString("errorMsg");
                // A missing or blank errorMsg falls back to a generic message.
                if (StringUtils.isBlank(message)) {
                    message = "关注出错";
                }
                MessageUtils.showToast(thisActivity, message);
            }
        } catch (JSONException e) {
            LogUtils.log(e);
            LogUtils.log("报文解析出错");
            // Unlike the verify parse, a bind parse error also shows a toast.
            MessageUtils.showToast(thisActivity, "关注出错");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.f:
                finish();
                break;
            case R.id.h0:
                // 关系选择
                DialogUtils.showChoiceDialog(this, relationOptions, this).show();
                break;
            case R.id.u:
            case R.id.h6:
                // 提交
                submitBind();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // For example, position 1 sets custRole to "1" and shows "妈妈".
        custRole = String.valueOf(position);
        String custRoleStr = relationOptions[position];
        aQuery.id(R.id.h2).text(custRoleStr);
        DialogUtils.dismissCurrentDialog();
    }
}
