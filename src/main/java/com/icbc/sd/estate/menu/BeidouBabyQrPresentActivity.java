/*
 * Displays a card's QR code beside an avatar. onCreate reads sex, icon and navCardNo from the
 * intent, loads the avatar with a gender-based placeholder and requests a fresh code for
 * navCardNo. On a retCode "0" reply, the xml string is drawn as a square black-on-white bitmap at
 * 90% of screen width, the loading view is hidden and the refresh label is restored. The refresh
 * control repeats the request, and errors only reset the label and show a toast.
 */
package com.icbc.sd.estate.menu;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.icbc.sd.estate.R;
import com.icbc.sd.estate.application.UserSession;
import com.icbc.sd.estate.base.BaseActivity;
import com.icbc.sd.estate.listeners.FadeTouchListener;
import com.icbc.sd.estate.utils.AppUtils;
import com.icbc.sd.estate.utils.LogUtils;
import com.icbc.sd.estate.utils.MessageUtils;
import com.icbc.sd.estate.utils.StringUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class BeidouBabyQrPresentActivity extends BaseActivity
		implements View.OnClickListener {
	private String gender;
	private String iconUrl;
	private String navCardNo;

	private void loadAvatar() {
		gender = getIntent().getStringExtra("sex");
		iconUrl = getIntent().getStringExtra("icon");
		navCardNo = getIntent().getStringExtra("navCardNo");
		ImageView imageView = (ImageView) findViewById(R.id.gu);
		
		// The raw intent path is turned into a full URL before the blank check below.
		iconUrl = AppUtils.buildImageUrlFromPath(iconUrl);
		// Sex "1" selects one placeholder drawable; anything else, including null, selects the
		// other.
		int holderId = "1".equals(gender) ? R.drawable.ahs : R.drawable.aht;

		if (StringUtils.isNotBlank(iconUrl)) {
			Glide.with(this).load(iconUrl)
					.placeholder(holderId).into(imageView);
		} else {
			// With no icon, the placeholder drawable itself is loaded through Glide.
			Glide.with(this).load(Integer.valueOf(holderId)).into(imageView);
		}
	}

	private void showQrCode(String qrString) {
		ImageView imageView = (ImageView) findViewById(R.id.gt);
		// For example, a 1080-pixel-wide screen gives w = 972, used for both width and height.
		int w = (int) (AppUtils.getScreenWidth() * 0.9);
		Bitmap bitmap = AppUtils.createColoredQrBitmap(qrString, w, w, 
				Color.BLACK, Color.WHITE);
		imageView.setImageBitmap(bitmap);
	}

	/**
	 * 刷新二维码
	 */
	private void refreshQrCode() {
		// The label keeps this text until a successful reply or an error resets it.
		aQuery.id(R.id.gy).text("刷新中");
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("cardNo", navCardNo);
		params.put("flowActionName", "proc_set_code");
		params.put("dse_sessionId", UserSession.getInstance().getDseSessionId());
		// This is the screen's only request, so onAsyncRequestResponse does not check the code.
		doAsyncPostRequest(0,
				"https://www.bank.example/app/twocode.flowc", params);
	}

	/**
	 * 隐藏动画
	 */
	private void hideLoadingView() {
		View iv = findViewById(R.id.gv);
		// Hiding again after later refreshes is harmless; the null check covers layouts without
		// the view.
		if (iv != null) {
			iv.setVisibility(View.GONE);
		}
	}

	private void bindListeners() {
		FadeTouchListener listener = new FadeTouchListener();
		findViewById(R.id.gx).setOnTouchListener(listener);
		aQuery.id(R.id.f).clicked(this);
		aQuery.id(R.id.gx).clicked(this);
	}
	
	@Override
	protected void onAsyncRequestErrorResponse(VolleyError error,
			int requestCode) {
		LogUtils.log(error);
		aQuery.id(R.id.gy).text("刷新");
		MessageUtils.showToast(thisActivity, "网络连接出错");
	}
	
	@Override
	protected void onAsyncRequestResponse(String response, int requestCode) {
		LogUtils.log(response);
		try {
			JSONObject jo = new JSONObject(response);
			String retcode = jo.optString("retCode");
			// Any other code leaves the refreshing text and the loading view in place.
			if ("0".equals(retcode)) {
				String qrString = jo.optString("xml");
				showQrCode(qrString);
				hideLoadingView();
				aQuery.id(R.id.gy).text("刷新");
			}
		} catch (JSONException e) {
			LogUtils.log(e);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.f:
			finish();
			break;
		case R.id.gx:
			refreshQrCode();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ai);
		loadAvatar();
		bindListeners();
		// loadAvatar must run first, because it sets navCardNo, which this request sends.
		refreshQrCode();
	}
}
