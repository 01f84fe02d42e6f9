/*
 * Lets a resident file a new repair request or edit an existing one, with description, phone,
 * visit time, house, call-back choice and up to four photos. onCreate builds the photo uploader
 * before reading the intent extras, because prefilled image paths are added to it. Async posts are
 * told apart by flag: 0 submits the form and 1 fetches the house list that fills the picker
 * dialog. Both the back key and the back button run an exit check that asks before discarding
 * typed text or photos.
 */
package com.icbc.sd.estate.menu;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.android.volley.VolleyError;
import com.icbc.sd.estate.R;
import com.icbc.sd.estate.adapter.StringArrayAdapter;
import com.icbc.sd.estate.application.UserSession;
import com.icbc.sd.estate.base.BaseActivity;
import com.icbc.sd.estate.constants.Constants;
import com.icbc.sd.estate.exception.ICBCSDBlankTextException;
import com.icbc.sd.estate.listeners.FadeTouchListener;
import com.icbc.sd.estate.services.PhotoUploadController;
import com.icbc.sd.estate.utils.AppUtils;
import com.icbc.sd.estate.utils.DialogUtils;
import com.icbc.sd.estate.utils.LogUtils;
import com.icbc.sd.estate.utils.MessageUtils;
import com.icbc.sd.estate.utils.PageNavigator;
import com.icbc.sd.estate.utils.StringUtils;
import com.icbc.sd.estate.view.DatePickerDialog;
import com.icbc.sd.estate.view.DateSelectListener;
import com.icbc.sd.estate.web.ICBCSDWebActivity;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.DialogPlusBuilder;
import com.orhanobut.dialogplus.ViewHolder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserRepairActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * These are the house labels for the picker. A null value means they must be fetched from the
	 * server when the picker opens.
	 */
	private String[] houses;

	private PhotoUploadController photoUploader;

	/**
	 * Holds the visit date and hour, starting at the current time and overwritten by the intent's
	 * visit time when that parses. The submitted time is built from its fields.
	 */
	Calendar visitingCalendar = Calendar.getInstance();

	/**
	 * Holds the last dialog opened here: the exit prompt, the house picker or the loading dialog.
	 * handleHousesResponse looks up its grid and skips when the grid is absent.
	 */
	private DialogPlus dialog;

	private DateSelectListener dateSelectListener = new UserRepairDateSelectListener(this);

	/**
	 * Set only from a non-blank intent extra; its presence turns the submit into an edit of that
	 * record.
	 */
	private String repairId;

	private void handleSubmitResponse(String response, int flag) {
		// The loading dialog is closed before parsing, so it never stays up whichever branch
		// follows.
		DialogUtils.dismissCurrentDialog();
		try {
			JSONObject json = new JSONObject(response);
			String code = json.optString("retCode");
			// Only a retCode of "0" opens the result page and closes this form. Any other code or
			// an unparsable reply shows a retry toast and leaves the form filled in.
			if ("0".equals(code)) {
				PageNavigator.startPage(thisActivity, UserRepairResultActivity.class);
				finish();
			} else {
				MessageUtils.showToast(thisActivity, "好像出了点小问题，请稍后再试");
			}
		} catch (JSONException e) {
			LogUtils.logError(e);
			MessageUtils.showToast(thisActivity, "好像出了点小问题，请稍后再试");
		}
	}

	private void handleHousesResponse(String response, int flag) {
		try {
			JSONObject json = new JSONObject(response);
			if ("0".equals(json.optString("retcode"))) {
				// getJSONArray throws when "houses" is missing; the catch only logs it, so the
				// picker stays as it was.
				JSONArray array = json.getJSONArray("houses");
				if (array.length() >= 0) {
					String[] list = new String[array.length()];
					for (int i = 0; i < array.length(); ++i) {
						list[i] = array.getString(i);
					}
					this.houses = list;
				}
				// The list may arrive after the picker opened, so the grid is filled then,
				// replacing the de view. This happens only if the current dialog has that grid.
				if (dialog != null) {
					GridView gridView = (GridView) dialog.findViewById(R.id.ns);
					if (gridView != null) {
						gridView.setVisibility(View.VISIBLE);
						gridView.setOnItemClickListener(this);
						dialog.findViewById(R.id.de).setVisibility(View.GONE);
						gridView.setAdapter(new StringArrayAdapter(thisActivity, houses));
					}
				}
			}
		} catch (JSONException e) {
			LogUtils.logError(e);
		}
	}

	public void bindViews() {

		// One shared fade listener gives the four main buttons touch feedback, while every click
		// goes to onClick.
		FadeTouchListener touchListener = new FadeTouchListener();

		findViewById(R.id.j6).setOnTouchListener(touchListener);
		findViewById(R.id.is).setOnTouchListener(touchListener);
		findViewById(R.id.iu).setOnTouchListener(touchListener);
		findViewById(R.id.it).setOnTouchListener(touchListener);

		aQuery.id(R.id.f).clicked(this);
		aQuery.id(R.id.j6).clicked(this);
		aQuery.id(R.id.is).clicked(this);
		aQuery.id(R.id.iu).clicked(this);
		aQuery.id(R.id.it).clicked(this);
		aQuery.id(R.id.j2).clicked(this);
		aQuery.id(R.id.j4).clicked(this);
		aQuery.id(R.id.iz).clicked(this);
	}

	public void initPhotoGrid() {
		GridView gridView = (GridView) findViewById(R.id.iv);
		// Allows at most four photos with an add button in the grid; it must exist before
		// loadIntentExtras adds prefilled paths.
		photoUploader = new PhotoUploadController(thisActivity);
		photoUploader.initUploadParams();
		photoUploader.setMaxCount(4);
		photoUploader.setGridView(gridView);
		photoUploader.addAddButton();
		photoUploader.bindGridAdapter();
	}

	public void loadIntentExtras() {

		// The device phone number is only a default, and a non-blank "mobile" extra overrides it
		// below.
		String phoneNumber = AppUtils.getPhoneNumber();
		if (StringUtils.isNotBlank(phoneNumber)) {
			aQuery.id(R.id.iy).text(phoneNumber);
		}

		Intent intent = getIntent();
		// Houses passed in let the picker skip the server fetch.
		houses = intent.getStringArrayExtra("houses");

		String data = intent.getStringExtra("mobile");
		if (StringUtils.isNotBlank(data)) {
			aQuery.id(R.id.iy).text(data);
		}

		data = intent.getStringExtra("repairContent");
		if (StringUtils.isNotBlank(data)) {
			// Stored content marks line breaks with <br/>, and they become newlines for editing.
			data = data.replaceAll("<br/>", "\n");
			aQuery.id(R.id.iw).text(data);
		}

		data = intent.getStringExtra("visitingTime");
		if (StringUtils.isNotBlank(data)) {
			try {
				// The time arrives as yyyy-MM-dd HH:mm. It is shown with unpadded month, day and
				// hour and the minutes dropped, with one added to Calendar's zero-based month. On
				// a parse failure it is logged and the field is left unchanged.
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				Date date = dateFormat.parse(data);
				visitingCalendar.setTime(date);

				String newData = visitingCalendar.get(Calendar.YEAR) + "-" + (visitingCalendar.get(Calendar.MONTH) + 1) + "-" + visitingCalendar.get(Calendar.DAY_OF_MONTH) + " " + visitingCalendar.get(Calendar.HOUR_OF_DAY) + ": 00";

				aQuery.id(R.id.j3).text(newData);
			} catch (ParseException e) {
				LogUtils.logError(e);
			}
		}

		data = intent.getStringExtra("isTel");
		if (StringUtils.isNotBlank(data)) {
			// Only "1" checks the call-back box; any other non-blank value clears it.
			if (data.equals("1")) {
				aQuery.id(R.id.j5).checked(true);
			} else {
				aQuery.id(R.id.j5).checked(false);
			}
		}

		data = intent.getStringExtra("imgs");
		if (StringUtils.isNotBlank(data)) {

			// Paths are separated by |, and empty segments are skipped.
			String[] stringPaths = data.split("\\|");
			for (int i = 0; i < stringPaths.length; i++) {
				if (stringPaths[i].length() > 0) {
					String path = stringPaths[i];
					// relative image paths are made absolute against the server host
					if (!path.startsWith("https://www.estate-portal.example")) {
						// A path without the server host but containing the app path is rebuilt
						// from that point. A path where the app path is absent or at index 0 is
						// added unchanged.
						int index = path.indexOf("/portal/ehomeApp");
						if (index > 0) {
							path = "https://www.estate-portal.example" + path.substring(index);
						}
					}
					photoUploader.addPhoto(path);
				}
			}
		}

		data = intent.getStringExtra("houseNo");
		if (StringUtils.isNotBlank(data)) {
			aQuery.id(R.id.j1).text(data);
		}

		data = intent.getStringExtra("repairId");
		if (StringUtils.isNotBlank(data)) {
			repairId = data;
		}

	}

	public void confirmExit() {
		// Non-blank repair text or at least one photo counts as unsaved work; without either the
		// screen closes at once.
		boolean hasEditData = false;
		if (StringUtils.isNotBlank(aQuery.id(R.id.iw).getText().toString())) {
			hasEditData = true;
		}
		if (!hasEditData) {
			if (photoUploader.getPhotoCount() > 0) {
				hasEditData = true;
			}
		}
		if (hasEditData) {
			dialog = DialogUtils.showTextDialog(thisActivity, "是否放弃本次编辑并退出？", false, Gravity.BOTTOM);
			// In the prompt, nl only closes the dialog and nm finishes the screen, both handled in
			// onClick.
			dialog.findViewById(R.id.nl).setOnClickListener(this);
			dialog.findViewById(R.id.nm).setOnClickListener(this);
			dialog.findViewById(R.id.nm).setTag(100);
			dialog.show();
		} else {
			finish();
		}
	}

	public void showHousePicker() {
		ViewHolder contentHolder = new ViewHolder(R.layout.cl);
		DialogPlusBuilder dialogPlusBuilder = DialogPlus.newDialog(thisActivity);
		dialogPlusBuilder.setContentHolder(contentHolder);
		dialogPlusBuilder.setCancelable(true).setGravity(Gravity.BOTTOM);
		dialog = dialogPlusBuilder.create();
		dialog.show();

		// Registering the dialog as current lets dismissCurrentDialog close it after a pick or a
		// failed request.
		DialogUtils.currentDialog = dialog;

		// Without cached houses, a flag 1 request is sent and the grid stays hidden until
		// handleHousesResponse fills it.
		if (houses == null) {
			HashMap<String, String> keyValues = new HashMap<String, String>();
			keyValues.put("flowActionName", "myHouse");
			keyValues.put("cmuId", Constants.estateId);
			keyValues.put("dse_sessionId", UserSession.getInstance().getDseSessionId());
			doAsyncPostRequest(1, "https://www.estate-portal.example/portal/ehomeApp/house.flowc", keyValues);
		} else {
			GridView gridView = (GridView) dialog.findViewById(R.id.ns);
			gridView.setVisibility(View.VISIBLE);
			gridView.setOnItemClickListener(this);
			dialog.findViewById(R.id.de).setVisibility(View.GONE);
			gridView.setAdapter(new StringArrayAdapter(thisActivity, houses));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every activity result is forwarded to the photo uploader.
		photoUploader.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onAsyncRequestErrorResponse(VolleyError error, int flag) {
		// A failed request only closes the current dialog, loading or picker, and shows no
		// message.
		DialogUtils.dismissCurrentDialog();
	}

	@Override
	protected void onAsyncRequestResponse(String response, int flag) {
		LogUtils.log(response);
		switch (flag) {
		case 0: {
			handleSubmitResponse(response, flag);
		}
			break;
		case 1: {
			handleHousesResponse(response, flag);
		}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.f:
			confirmExit();
			break;
		case R.id.is:
			// The three list buttons open the user's repairs with the filter arguments "", "2" and
			// "1".
			PageNavigator.openMyRepairs(thisActivity, "");
			break;
		case R.id.it:
			PageNavigator.openMyRepairs(thisActivity, "2");
			break;
		case R.id.iu:
			PageNavigator.openMyRepairs(thisActivity, "1");
			break;
		case R.id.j2: {
			DatePickerDialog datePickerDialog = new DatePickerDialog(thisActivity, Calendar.getInstance());
			// The chosen date reaches dateSelectListener, not this method.
			datePickerDialog.setCallback(dateSelectListener);
			datePickerDialog.show();
			break;
		}
		case R.id.j6: {
			try {
				String repairContent = aQuery.id(R.id.iw).getText().toString();
				// Validation stops at the first failure and shows its message as a toast. The
				// checks run in this order: content, phone, unfinished uploads, house, visit time.
				if (StringUtils.isBlank(repairContent)) {
					throw new ICBCSDBlankTextException("报修内容不可为空");
				}

				String mobile = aQuery.id(R.id.iy).getText().toString();
				if (StringUtils.isBlank(mobile)) {
					throw new ICBCSDBlankTextException("联系电话不可为空");
				}

				String isTel = "0";
				if (aQuery.id(R.id.j5).isChecked()) {
					isTel = "1";
				}

				String imgs = photoUploader.joinUploadedPaths();
				// A null from joinUploadedPaths blocks submission with the message that an image
				// has not been uploaded.
				if (imgs == null) {
					throw new ICBCSDBlankTextException("存在未上传图片");
				}

				LogUtils.log(imgs);

				// A field still reading the placeholder 选择 means nothing was picked.
				if ("选择".equals(aQuery.id(R.id.j1).getText())) {
					throw new ICBCSDBlankTextException("请选择房间号");
				}

				if ("选择".equals(aQuery.id(R.id.j3).getText())) {
					throw new ICBCSDBlankTextException("请选择上门时间");
				}

				// Month gets one added because Calendar months start at zero. Nothing is
				// zero-padded, and the minutes are always 00.
				String visitingTime = visitingCalendar.get(Calendar.YEAR) + "-" + (visitingCalendar.get(Calendar.MONTH) + 1) + "-" + visitingCalendar.get(Calendar.DAY_OF_MONTH) + " " + visitingCalendar.get(Calendar.HOUR_OF_DAY) + ":00";

				HashMap<String, String> keyValues = new HashMap<String, String>();
				// With a repair id the request edits that record; otherwise it adds a new one.
				if(repairId != null && repairId.length() > 0){
					keyValues.put("flowActionName", "repairEdit");
					keyValues.put("repairId", repairId);
				}else{
					keyValues.put("flowActionName", "repairAdd");
				}
				keyValues.put("mobile", mobile);
				keyValues.put("isTel", isTel);
				keyValues.put("imgs", imgs);
				keyValues.put("visitingTime", visitingTime);
				keyValues.put("repairContent", repairContent);
				keyValues.put("cmuId", Constants.estateId);
				keyValues.put("dse_sessionId", UserSession.getInstance().getDseSessionId());
				keyValues.put("houseNo", aQuery.id(R.id.j1).getText().toString());
				// The loading dialog stays up until handleSubmitResponse or the error callback
				// dismisses it.
				dialog = DialogUtils.showLoadingDialog(thisActivity, "正在发布");
				dialog.show();
				doAsyncPostRequest(0, "https://www.estate-portal.example/portal/ehomeApp/app_user_repair.flowc", keyValues);
			} catch (ICBCSDBlankTextException e) {
				MessageUtils.showToast(thisActivity, e.getMessage());
			}
		}
			break;

		case R.id.j4: {
			aQuery.id(R.id.j5).checked(!aQuery.id(R.id.j5).isChecked());
		}
			break;
		case R.id.iz: {
			showHousePicker();
		}
			break;
		case R.id.nl: {
			DialogUtils.dismissCurrentDialog();
		}
			break;
		case R.id.nm: {
			finish();
		}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.b0);
		initPhotoGrid();
		loadIntentExtras();
		bindViews();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// the item after the last house opens the community page
		if (position == houses.length) {
			// Clearing houses makes the next picker opening fetch the list from the server again.
			DialogUtils.dismissCurrentDialog();
			houses = null;
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("t", "2");
			params.put("respType", "json");
			params.put("cmuId", Constants.estateId);
			params.put("dse_sessionId", UserSession.getInstance().getDseSessionId());
			String url = AppUtils.appendQueryParams("https://www.estate-portal.example/portal/ehomeApp/appUser/myComunity2.jsp", params);
			Intent intent = new Intent(this, ICBCSDWebActivity.class);
			intent.putExtra("url", url);
			intent.putExtra("native", true);
			intent.putExtra("title", "我的小区");
			startActivity(intent);
		} else {
			aQuery.id(R.id.j1).text(houses[position]);
			DialogUtils.dismissCurrentDialog();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed so it runs the same exit check as the f button.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			confirmExit();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

}
