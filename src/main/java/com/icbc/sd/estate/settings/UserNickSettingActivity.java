/*
 * Edits the user's nickname. The trimmed text is compared with the session value and, if
 * different, posted to the user-setting flow. A reply with retcode "0" stores the nick in
 * UserSession, saves it, posts UserChangedEvent and finishes with RESULT_OK. Other replies, bad
 * JSON or a network error only show a toast and keep the screen open.
 */
package com.icbc.sd.estate.settings;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.android.volley.VolleyError;
import com.androidquery.AQuery;
import com.icbc.sd.estate.R;
import com.icbc.sd.estate.base.BaseActivity;
import com.icbc.sd.estate.event.UserChangedEvent;
import com.icbc.sd.estate.application.UserSession;
import com.icbc.sd.estate.utils.AppCleaner;
import com.icbc.sd.estate.utils.LogUtils;
import com.icbc.sd.estate.utils.MessageUtils;
import com.icbc.sd.estate.utils.StringUtils;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改用户昵称
 */
public class UserNickSettingActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Holds the value last sent, so the response handler stores exactly what was submitted.
	 */
	private String nick = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ay);
		showCurrentNick();
		initListeners();
	}

	/**
	 * 显示当前昵称
	 */
	private void showCurrentNick() {
		// A blank session nick leaves the field with its layout text.
		if (StringUtils.isNotBlank(UserSession.getInstance().getUserNick())) {
			aQuery.id(R.id.ho).text(UserSession.getInstance().getUserNick());
		}
	}

	/**
	 * 监听器初始化
	 */
	private void initListeners() {
		AQuery aq = aQuery.id(R.id.f);
		aq.clicked(this);
		aq = aQuery.id(R.id.u);
		aq.clicked(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.f:
				setResult(Activity.RESULT_CANCELED);
				finish();
				break;
			case R.id.u:
				// 保存
				nick = aQuery.id(R.id.ho).getText().toString().trim();
				// An unchanged nick finishes with RESULT_CANCELED and sends nothing; a changed one
				// is sent as is, even if it is empty after trimming.
				if (nick.equals(UserSession.getInstance().getUserNick())) {
					// 不需要保存
					setResult(Activity.RESULT_CANCELED);
					finish();
					break;
				}
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("userNick", nick);
				params.put("flowActionName", "editusernick");
				params.put("dse_sessionId", UserSession.getInstance().getDseSessionId());
				doAsyncPostRequest(0, "https://www.portal.example/mobile/ehomeApp/app_user_setting.flowc", params);
				break;
			default:
				break;
		}
	}

	@Override
	protected void onAsyncRequestResponse(String response, int reqCode) {
		LogUtils.logDebug(response);
		try {
			JSONObject obj = new JSONObject(response);
			String retcode = obj.optString("retcode");
			if ("0".equals(retcode)) {
				// 保存成功
				UserSession.getInstance().setUserNick(nick);
				UserSession.getInstance().save();
				EventBus.getDefault().post(new UserChangedEvent());
				setResult(RESULT_OK);
				finish();
			} else {
				// The server's errorMsg is shown when present, otherwise the generic '失败'
				// (failed).
				if (StringUtils.isNotBlank(obj.optString("errorMsg"))) {
					MessageUtils.showToast(thisActivity, obj.optString("errorMsg"));
				} else {
					MessageUtils.showToast(thisActivity, "失败");
				}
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

	@Override
	protected void onDestroy() {
		AppCleaner.clean();
		super.onDestroy();
	}

}
