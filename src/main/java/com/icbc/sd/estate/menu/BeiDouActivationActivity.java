/*
 * Runs an activation form. It loads product info on create and lets the user pick and crop an
 * avatar, which is uploaded as multipart. It also fetches a card number from another screen, then
 * validates the entries and submits them. Network replies arrive in onAsyncRequestResponse keyed
 * by request code: 1 is product info, and 2 is the first activation call, whose reply describes a
 * further request sent as code 3. The code-3 reply is forwarded in a final submit as code 0.
 * Activity results are keyed the same way, by codes 20736 to 20749. betaFlag from product info
 * decides whether the bank card is checked, and avatarUrl from the upload is sent as the head
 * icon.
 */
package com.icbc.sd.estate.menu;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;

import com.android.volley.VolleyError;
import com.icbc.sd.estate.R;
import com.icbc.sd.estate.application.AppManager;
import com.icbc.sd.estate.application.UserSession;
import com.icbc.sd.estate.base.BaseActivity;
import com.icbc.sd.estate.event.StatusEvent;
import com.icbc.sd.estate.listeners.FadeTouchListener;
import com.icbc.sd.estate.photos.PhotoCropActivity;
import com.icbc.sd.estate.photos.PhotoSelectActivity;
import com.icbc.sd.estate.upload.MultipartUploadRequest;
import com.icbc.sd.estate.utils.AppUtils;
import com.icbc.sd.estate.utils.DialogUtils;
import com.icbc.sd.estate.utils.IdCardValidator;
import com.icbc.sd.estate.utils.LogUtils;
import com.icbc.sd.estate.utils.LuhnValidator;
import com.icbc.sd.estate.utils.MessageUtils;
import com.icbc.sd.estate.utils.PageNavigator;
import com.icbc.sd.estate.utils.RequestManager;
import com.icbc.sd.estate.utils.SoftInputAdjuster;
import com.icbc.sd.estate.utils.StringUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class BeiDouActivationActivity extends BaseActivity
		implements View.OnClickListener {
	/**
	 * Set from the product info reply only when a description is present; when it equals "1",
	 * attemptActivate skips the bank card checks.
	 */
	private String betaFlag;
	/**
	 * Server path of the uploaded avatar, built in handleUploadResult; it stays null until an
	 * upload succeeds.
	 */
	private String avatarUrl;

	/**
	 * Only the card branch looks at resultCode; the other branches assume data is present, and any
	 * exception they throw is caught and logged by onActivityResult.
	 */
	private void dispatchActivityResult(int requestCode,
			int resultCode, Intent data) {
		switch (requestCode) {
		case 20736:
			handlePhotoSelected(data);
			break;
		case 20737:
			uploadPhoto(data);
			break;
		case 20738:
			// Code 20738 crops the fixed file camera.jpg at the root of external storage.
			Uri uri = Uri.fromFile(new File(
					Environment.getExternalStorageDirectory(), "camera.jpg"));
			PageNavigator.cropImage(thisActivity, uri);
			break;
		case 20749:
			handleCardResult(resultCode, data);
			break;
		}
	}
	
	private void handleCardResult(int resultCode, Intent data) {
		if (resultCode == RESULT_OK && data != null) {
			String navCardNo = data.getStringExtra("resultNavCardNo");
			// A blank result leaves the current card number text unchanged.
			if (!StringUtils.isBlank(navCardNo)) {
				aQuery.id(R.id.fh).text(navCardNo);
			}
		}
	}

	private void uploadPhoto(Intent data) {
		String path = data.getStringExtra("path");
		File file = new File(path);
		// Shows the chosen image at once and reveals the progress label before the upload has
		// finished.
		aQuery.id(R.id.f8).image(path);
		
		EventBus.getDefault().post(new StatusEvent(path));
		aQuery.id(R.id.f9).visible();
		EventBus.getDefault().post(new StatusEvent(2));
		
		HashMap<String, String> query = new HashMap<String, String>();
		query.put("respType", "json");
		query.put("flowActionName", "upload");
		query.put("dse_sessionId", UserSession.getInstance().getDseSessionId());

		String url = AppUtils.appendQueryParams(
				"https://www.bank.example/app/fileUpload/images.flowc", query);
		HashMap<String, String> form = new HashMap<String, String>();
		// The error and response listeners are given this activity; the progress listener is not.
		MultipartUploadRequest request = new MultipartUploadRequest(
				url,
				new BeidouUploadErrorListener(this), 
				new BeidouUploadResponseListener(this), 
				new BeidouUploadProgressListener(), 
				file.getName(), 
				file, 
				form);
		request.setShouldCache(false);
		RequestManager.addToQueue(request);
	}
	
	private void handlePhotoSelected(Intent data) {
		String[] photos = data.getStringArrayExtra("photos");
		// Exactly one photo is required, and none or several show an error. The crop screen is
		// opened with the icon flag, and its result returns as 20737, which triggers uploadPhoto.
		if (photos != null && photos.length == 1) {
			Intent intent = new Intent(this, PhotoCropActivity.class);
			intent.putExtra("icon", true);
			intent.putExtra("photos", photos);
			startActivityForResult(intent, 20737);
		} else {
			MessageUtils.showShortSnackbar(thisActivity, "选择图片出错");
		}
	}

	/**
	 * Reads the reply to the code-2 call. A blank shinguangApi means failure, shown with the
	 * server message or a default. Otherwise that API is called with shinguangParam appended, as a
	 * POST with an empty form or as a GET, and its reply returns as code 3. Any other verb fails.
	 * Each failure path dismisses the wait dialog opened in attemptActivate.
	 */
	private void handleShinguangInfo(String response) {
		try {
			JSONObject jo = new JSONObject(response);
			String httpVerb = jo.optString("httpVerb");
			String url = jo.optString("shinguangApi");
			String params = jo.optString("shinguangParam");
			if (StringUtils.isBlank(url)) {
				String errorMsg = StringUtils.getErrorMsgOrDefault(jo, "激活失败");
				MessageUtils.showIndefiniteSnackbar(thisActivity, errorMsg);
				DialogUtils.dismissCurrentDialog();
			} else if ("POST".equals(httpVerb)) {
				// For example, shinguangApi "u" and shinguangParam "a=1" give "u?a=1".
				url = url + "?" + params;
				HashMap<String, String> p = new HashMap<String, String>();
				doAsyncPostRequest(3, url, p);
			} else if ("GET".equals(httpVerb)) {
				url = url + "?" + params;
				doAsyncRequest(url, 3);
			} else {
				MessageUtils.showIndefiniteSnackbar(thisActivity, "激活失败");
				DialogUtils.dismissCurrentDialog();
			}
		} catch (JSONException e) {
			LogUtils.log(e);
			MessageUtils.showIndefiniteSnackbar(thisActivity, "激活失败");
			DialogUtils.dismissCurrentDialog();
		}
	}
	
	/**
	 * Logs a URL-decoded copy, but forwards the raw response unchanged to submitActivation.
	 */
	private void handleVerifyResult(String shinguangRes) {
		try {
			LogUtils.log(URLDecoder.decode(shinguangRes, "utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		submitActivation(shinguangRes);
	}
	
	private void submitActivation(String shinguangRes) {
		// The ID and bank card fields are read again at submit time, so their current text, not
		// the earlier validated text, is what gets sent; the reply returns as code 0.
		String custIdNo = ((EditText) findViewById(R.id.fc)).getText().toString();
		String icbcCardNo = ((EditText) findViewById(R.id.fe)).getText().toString();
		String beidouCardNo = aQuery.id(R.id.fh).getText().toString().trim();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("custIdNo", custIdNo);
		params.put("icbcCardNo", icbcCardNo);
		params.put("shinguangRes", shinguangRes);
		params.put("beidouCardNo", beidouCardNo);
		params.put("applyProNo", "pd00000001");
		params.put("flowActionName", "activate");
		params.put("dse_sessionId", UserSession.getInstance().getDseSessionId());
		doAsyncPostRequest(0, "https://www.bank.example/app/subscribe.flowc",
				params);
	}
	
	private void bindViews() {
		FadeTouchListener listener = new FadeTouchListener();
		findViewById(R.id.f).setOnClickListener(this);
		findViewById(R.id.fg).setOnClickListener(this);
		findViewById(R.id.f6).setOnClickListener(this);
		findViewById(R.id.fi).setOnClickListener(this);
		// The submit button gets both the click handler and the shared touch listener.
		findViewById(R.id.fi).setOnTouchListener(listener);
	}
	
	/**
	 * Dismisses the wait dialog first. On retCode "0" it finishes BeidouMainActivity through
	 * AppManager and posts DelayedFinishTask on the submit button with a 500 ms delay. Other codes
	 * show the server message or a default.
	 */
	private void handleActivationResult(String response) {
		DialogUtils.dismissCurrentDialog();
		try {
			JSONObject jo = new JSONObject(response);
			String retcode = jo.optString("retCode");
			if ("0".equals(retcode)) {
				// 成功
				AppManager.getInstance().finishActivity(BeidouMainActivity.class);
				findViewById(R.id.fi).postDelayed(new DelayedFinishTask(this),
						500);
			} else {
				String errorMsg = StringUtils.getErrorMsgOrDefault(jo, "激活失败");
				MessageUtils.showShortSnackbar(thisActivity, errorMsg);
			}
		} catch (Exception e) {
			LogUtils.log(e);
		}
	}

	private void fillFromIntent() {
		Intent data = getIntent();
		String gender = data.getStringExtra("gender");
		String idcard = data.getStringExtra("idcard");
		((EditText) findViewById(R.id.fc)).setText(idcard);
		// Gender "0" swaps the avatar view to a different drawable; any other value keeps the
		// layout default.
		if ("0".equals(gender)) {
			aQuery.id(R.id.f8).image(R.drawable.aht);
		}
	}
	
	/**
	 * Only retCode "0" with a non-blank prodDesc reveals the description views and records
	 * betaFlag; otherwise betaFlag stays null, which attemptActivate treats as not "1", so the
	 * bank card checks apply.
	 */
	private void handleProductInfo(String response) {
		try {
			JSONObject jo = new JSONObject(response);
			String retcode = jo.optString("retCode");
			if ("0".equals(retcode)) {
				String desc = jo.optString("prodDesc");
				if (!StringUtils.isBlank(desc)) {
					betaFlag = jo.optString("beta");
					aQuery.id(R.id.f4).visible();
					aQuery.id(R.id.f5).text(desc).visible();
				}
			}
		} catch (JSONException e) {
			LogUtils.log(e);
		}
	}
	
	private void requestProductInfo() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("prodNo", "pd00000001");
		params.put("flowActionName", "proc_warm");
		params.put("dse_sessionId", UserSession.getInstance().getDseSessionId());
		doAsyncPostRequest(1,
				"https://www.bank.example/app/twocode.flowc", params);
	}
	
	/**
	 * Checks, in order, the nickname, the ID number's presence and validity, then, unless betaFlag
	 * is "1", the bank card's presence and Luhn check, and finally the card number field. The
	 * first failure shows a snackbar and stops. On success both branches send the same code-2
	 * request and open a wait dialog.
	 */
	private void attemptActivate() {
		String custNickName = ((EditText) findViewById(R.id.fa))
				.getText().toString();
		String custIdNo = ((EditText) findViewById(R.id.fc))
				.getText().toString();
		String icbcCardNo = ((EditText) findViewById(R.id.fe))
				.getText().toString();
		if (StringUtils.isBlank(custNickName)) {
			MessageUtils.showShortSnackbar(thisActivity, "请输入宝贝昵称");
		} else if (StringUtils.isBlank(custIdNo)) {
			MessageUtils.showShortSnackbar(thisActivity, "身份证号不能为空");
		} else if (!new IdCardValidator().isValid(custIdNo)) {
			MessageUtils.showShortSnackbar(thisActivity, "身份证号校验出错");
		} else if (!"1".equals(betaFlag)) {
			if (StringUtils.isBlank(icbcCardNo)) {
				MessageUtils.showShortSnackbar(thisActivity, "工行卡号不能为空");
			} else {
				// Any exception from constructing or running the validator is reported the same
				// way as a failed check.
				try {
					LuhnValidator v = new LuhnValidator(icbcCardNo);
					if (!v.isValid()) {
						MessageUtils.showShortSnackbar(thisActivity, "工行卡号校验出错");
						return;
					}
				} catch (Exception e) {
					MessageUtils.showShortSnackbar(thisActivity, "工行卡号校验出错");
					return;
				}
				String beidouCardNo = aQuery.id(R.id.fh)
						.getText().toString().trim();
				if (StringUtils.isBlank(beidouCardNo)) {
					MessageUtils.showShortSnackbar(thisActivity, "北斗卡号不能为空");
				} else {
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("custIdNo", custIdNo);
					params.put("icbcCardNo", icbcCardNo);
					params.put("custNickName", custNickName);
					params.put("beidouCardNo", beidouCardNo);
					params.put("applyProNo", "pd00000001");
					params.put("flowActionName", "bds_active_card");
					// Sends an empty string when no avatar upload has succeeded.
					params.put("custHeadIcon", avatarUrl == null ? "" : avatarUrl);
					params.put("dse_sessionId", 
							UserSession.getInstance().getDseSessionId());
					doAsyncPostRequest(2,
							"https://www.bank.example/app/beidou.flowc", params);
					DialogUtils.showMessageDialog(this, "请稍候").show();
				}
			}
		} else {
			// The beta branch still sends icbcCardNo, but never validates it.
			String beidouCardNo = aQuery.id(R.id.fh)
					.getText().toString().trim();
			if (StringUtils.isBlank(beidouCardNo)) {
				MessageUtils.showShortSnackbar(thisActivity, "北斗卡号不能为空");
			} else {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("custIdNo", custIdNo);
				params.put("icbcCardNo", icbcCardNo);
				params.put("custNickName", custNickName);
				params.put("beidouCardNo", beidouCardNo);
				params.put("applyProNo", "pd00000001");
				params.put("flowActionName", "bds_active_card");
				params.put("custHeadIcon", avatarUrl == null ? "" : avatarUrl);
				params.put("dse_sessionId", 
						UserSession.getInstance().getDseSessionId());
				doAsyncPostRequest(2,
						"https://www.bank.example/app/beidou.flowc", params);
				DialogUtils.showMessageDialog(this, "请稍候").show();
			}
		}
	}
	
	public void showUploadFailed() {
		aQuery.id(R.id.f9).text("失败\n重选");
	}

	/**
	 * Needs retcode "200" plus imgType, userPath and md5; a missing key makes getString throw,
	 * which also ends in showUploadFailed. For example, userPath "p", md5 "m" and imgType "png"
	 * give avatarUrl "p/m/png".
	 */
	public void handleUploadResult(String response) {
		try {
			JSONObject jsonObject = new JSONObject(response);
			String retcode = jsonObject.getString("retcode");

			if (retcode != null && "200".equals(retcode)) {
				// 上传成功
				String imgType = jsonObject.getString("imgType");
				String userPath = jsonObject.getString("userPath");
				String md5 = jsonObject.getString("md5");
				if (imgType != null && userPath != null && md5 != null) {
					avatarUrl = userPath + "/" + md5 + "/" + imgType;
					showUploadSuccess();
				} else {
					showUploadFailed();
				}
			} else {
				showUploadFailed();
			}
		} catch (Exception e) {
			showUploadFailed();
		}
	}
	
	public void showUploadSuccess() {
		aQuery.id(R.id.f9).gone();
	}

	/**
	 * Opens the selector only when external storage is mounted, passing max 1; the result returns
	 * as 20736 to handlePhotoSelected.
	 */
	public void pickPhoto() {
		try {
			if (isSdCardMounted()) {
				Intent intent = new Intent(thisActivity, PhotoSelectActivity.class);
				intent.putExtra("max", 1);
				thisActivity.startActivityForResult(intent, 20736);
			}
		} catch (Exception e) {
			LogUtils.log(e);
		}
	}

	/**
	 * When storage is not mounted, shows a toast before returning false, so callers need not
	 * report it.
	 */
	public boolean isSdCardMounted() {
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			MessageUtils.showToast(thisActivity,
					"没有找到SD卡,若正在使用USB连接手机,请先关闭USB连接模式");
			return false;
		}
		return true;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			dispatchActivityResult(requestCode, resultCode, data);
		} catch (Exception e) {
			LogUtils.log(e);
		}
	}
	
	/**
	 * Every failed request, whatever its code, closes the wait dialog and shows the same network
	 * error.
	 */
	@Override
	protected void onAsyncRequestErrorResponse(VolleyError error, int requestCode) {
		LogUtils.log(error);
		DialogUtils.dismissCurrentDialog();
		MessageUtils.showShortSnackbar(thisActivity, "网络连接出错");
	}
	
	@Override
	protected void onAsyncRequestResponse(String response, int requestCode) {
		LogUtils.log(response);
		if (requestCode == 0) {
			handleActivationResult(response);
		} else if (requestCode == 1) {
			handleProductInfo(response);
		} else if (requestCode == 2) {
			handleShinguangInfo(response);
		} else if (requestCode == 3) {
			handleVerifyResult(response);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.f:
			finish();
			break;
		case R.id.f6:
			pickPhoto();
			break;
		case R.id.fg:
			// A value starting with the prompt text "请输入" is passed on as an empty card number.
			String navCardNo = aQuery.id(R.id.fh).getText().toString().trim();
			if (navCardNo.startsWith("请输入")) {
				navCardNo = "";
			}
			Intent intent = new Intent(this, BeidouCardUpdateActivity.class);
			intent.putExtra("input", true);
			intent.putExtra("navCardNo", navCardNo);
			// The edited number comes back as 20749 and is applied by handleCardResult.
			startActivityForResult(intent, 20749);
			break;
		case R.id.fi:
			attemptActivate();
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac);
		SoftInputAdjuster.attach(this);
		bindViews();
		fillFromIntent();
		// Product info is requested on create; until its reply arrives, betaFlag is null and a
		// submit applies the bank card checks.
		requestProductInfo();
	}
	
	/**
	 * Receives StatusEvent objects on the main thread under EventBus's method-name convention and
	 * writes their percent into the progress label.
	 */
	public void onEventMainThread(StatusEvent status) {
		aQuery.id(R.id.f9).text(status.percent + "%");
	}
}
