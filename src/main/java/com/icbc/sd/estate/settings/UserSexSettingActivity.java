/*
 * Lets the user pick a gender, coded "0" or "1", and saves it on the server. On creation the click
 * targets are wired and the indicator for the current choice is shown. A tap on the already saved
 * choice cancels; any other tap records the code, posts it and shows its indicator at once. A
 * retcode "0" reply writes the code to UserSession, saves it and finishes with RESULT_OK; anything
 * else shows a toast.
 */
package com.icbc.sd.estate.settings;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.android.volley.VolleyError;
import com.androidquery.AQuery;
import com.icbc.sd.estate.R;
import com.icbc.sd.estate.application.UserSession;
import com.icbc.sd.estate.base.BaseActivity;
import com.icbc.sd.estate.utils.LogUtils;
import com.icbc.sd.estate.utils.MessageUtils;
import com.icbc.sd.estate.utils.StringUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置性别的Activity
 */
public class UserSexSettingActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * The code last submitted, read back by onAsyncRequestResponse.
	 */
	private String selectedGender = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bd);
		updateGenderSelection();
	}

	/**
	 * Besides setting the indicators, this registers the click listeners, so onCreate relies on it
	 * for both.
	 */
	private void updateGenderSelection() {
		AQuery aq = aQuery.id(R.id.f);
		aq.clicked(this);
		aq = aQuery.id(R.id.kn);
		aq.clicked(this);
		aq = aQuery.id(R.id.kp);
		aq.clicked(this);
		String gender = UserSession.getInstance().getGender();
		// A non-blank value other than "0" or "1" leaves both indicators in their layout state; a
		// blank one hides both.
		if (StringUtils.isNotBlank(gender)) {
			if ("0".equals(gender)) {
				aq = aQuery.id(R.id.ko);
				aq.visible();
				aq = aQuery.id(R.id.kq);
				aq.gone();
			} else if ("1".equals(gender)) {
				aq = aQuery.id(R.id.kq);
				aq.visible();
				aq = aQuery.id(R.id.ko);
				aq.gone();
			}
		} else {
			aq = aQuery.id(R.id.kq);
			aq.gone();
			aq = aQuery.id(R.id.ko);
			aq.gone();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.f:
				setResult(Activity.RESULT_CANCELED);
				finish();
				break;
			case R.id.kn:
				String gender = UserSession.getInstance().getGender();
				if ("0".equals(gender)) {
					// 不需要保存
					setResult(Activity.RESULT_CANCELED);
					finish();
				} else {
					// 开始保存
					selectedGender = "0";
					// The indicator is switched right after the request is queued, before any
					// reply arrives.
					submitGender();
					AQuery aq = aQuery.id(R.id.ko);
					aq.visible();
					aq = aQuery.id(R.id.kq);
					aq.gone();
				}
				break;
			case R.id.kp:
				// Reuses the variable declared in the previous case, since switch cases share one
				// scope.
				gender = UserSession.getInstance().getGender();
				if ("1".equals(gender)) {
					// 不需要保存
					setResult(Activity.RESULT_CANCELED);
					finish();
				} else {
					// 开始保存
					selectedGender = "1";
					submitGender();
					AQuery aq = aQuery.id(R.id.kq);
					aq.visible();
					aq = aQuery.id(R.id.ko);
					aq.gone();
				}
				break;
			default:
				break;
		}
	}

	private void submitGender() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userGender", selectedGender);
		params.put("flowActionName", "editusergender");
		params.put("dse_sessionId", UserSession.getInstance().getDseSessionId());
		doAsyncPostRequest(0, "https://www.portal.example/mobile/ehomeApp/app_user_setting.flowc", params);
	}

	@Override
	protected void onAsyncRequestResponse(String response, int reqCode) {
		LogUtils.logDebug(response);
		try {
			JSONObject obj = new JSONObject(response);
			String retcode = obj.optString("retcode");
			if ("0".equals(retcode)) {
				// 保存成功
				UserSession.getInstance().setGender(selectedGender);
				UserSession.getInstance().save();
				setResult(RESULT_OK);
				finish();
			} else {
				MessageUtils.showToast(thisActivity, "失败");
			}
		} catch (JSONException e) {
			LogUtils.logError(e);
			MessageUtils.showToast(thisActivity, "失败");
		}
	}

	@Override
	protected void onAsyncRequestErrorResponse(VolleyError error, int reqCode) {
		MessageUtils.showToast(thisActivity, "失败");
	}

}
