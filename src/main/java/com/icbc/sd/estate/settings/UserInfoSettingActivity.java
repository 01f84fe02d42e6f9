/*
 * Edits the personal signature: the value stored in UserSession is shown on start, and saving
 * posts the trimmed text to the server only when it differs from the stored one. The text sent is
 * kept in signature. A success response (retcode "0") writes exactly that value into UserSession,
 * saves it and returns RESULT_OK. Any other code, unparsable JSON or a network error shows a
 * failure toast and keeps the screen open.
 */
package com.icbc.sd.estate.settings;

import android.os.Bundle;
import android.view.View;

import com.android.volley.VolleyError;
import com.icbc.sd.estate.R;
import com.icbc.sd.estate.application.UserSession;
import com.icbc.sd.estate.base.BaseActivity;
import com.icbc.sd.estate.utils.LogUtils;
import com.icbc.sd.estate.utils.MessageUtils;
import com.icbc.sd.estate.utils.StringUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoSettingActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Holds the text last submitted; it stays empty until the save click, and the success handler
	 * copies it into the session.
	 */
	private String signature = "";

	private void showSignature() {
		// A blank stored signature leaves the layout's default text in place.
		if (StringUtils.isNotBlank(UserSession.getInstance().getPersonalSign())) {
			aQuery.id(R.id.ho).text(UserSession.getInstance().getPersonalSign());
		}
	}

	private void bindClickListeners() {
		aQuery.id(R.id.f).clicked(this);
		aQuery.id(R.id.u).clicked(this);
	}

	@Override
	protected void onAsyncRequestErrorResponse(VolleyError error, int actionId) {
		MessageUtils.showToast(thisActivity, "失败");
	}

	@Override
	protected void onAsyncRequestResponse(String response, int actionId) {
		LogUtils.log(response);
		try {
			JSONObject jObj = new JSONObject(response);
			String code = jObj.optString("retcode");
			if ("0".equals(code)) {// 成功
				UserSession.getInstance().setPersonalSign(this.signature);
				UserSession.getInstance().save();
				this.setResult(RESULT_OK);
				this.finish();
			} else {
				MessageUtils.showToast(thisActivity, "失败");
			}
		} catch (JSONException e) {
			LogUtils.log(e);
			MessageUtils.showToast(thisActivity, "失败");
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.f:
			this.setResult(RESULT_CANCELED);
			this.finish();
			break;
		case R.id.u:
			this.signature = aQuery.id(R.id.ho).getText().toString().trim();
			// An unchanged signature finishes with RESULT_CANCELED and sends no request, so the
			// caller does not refresh.
			if (signature.equals(UserSession.getInstance().getPersonalSign())) {
				this.setResult(RESULT_CANCELED);
				this.finish();
			} else {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("userSign", this.signature);
				params.put("flowActionName", "editusersignature");
				params.put("dse_sessionId", UserSession.getInstance().getDseSessionId());
				// Uses action id 0; both response callbacks ignore actionId.
				super.doAsyncPostRequest(0, "https://www.bank.example/app/app_user_setting.flowc", params);
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aq);
		this.showSignature();
		this.bindClickListeners();
	}
}
