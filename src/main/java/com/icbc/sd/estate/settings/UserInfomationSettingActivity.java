/*
 * Shows the user's profile (id, nickname, gender, signature, avatar) and opens sub-screens to edit
 * them. Each field is re-read from UserSession when its sub-screen returns RESULT_OK. Changing the
 * avatar runs a chain of results: the picker returns under 20736, and a single chosen path is
 * passed to the crop screen. The crop result under 20737 is shown at once and uploaded as a
 * multipart request. Upload states are posted as StatusAckEvent on EventBus, and onEventMainThread
 * writes each event's percent into f9. With the "complete" extra true, the screen becomes a setup
 * step leading to city selection.
 */
package com.icbc.sd.estate.settings;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.icbc.sd.estate.R;
import com.icbc.sd.estate.application.UserSession;
import com.icbc.sd.estate.base.BaseActivity;
import com.icbc.sd.estate.event.StatusAckEvent;
import com.icbc.sd.estate.location.LocationAndSelectCityActivity;
import com.icbc.sd.estate.photos.PhotoCropActivity;
import com.icbc.sd.estate.photos.PhotoSelectActivity;
import com.icbc.sd.estate.upload.MultipartUploadRequest;
import com.icbc.sd.estate.utils.AppUtils;
import com.icbc.sd.estate.utils.LogUtils;
import com.icbc.sd.estate.utils.MessageUtils;
import com.icbc.sd.estate.utils.PageNavigator;
import com.icbc.sd.estate.utils.RequestManager;
import com.icbc.sd.estate.utils.StringUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 用户信息
 * 
 */
public class UserInfomationSettingActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * 设置昵称之后回调
	 */
	private void refreshNickname(int resultCode) {
		// The new nickname is read back from UserSession, not from the result Intent.
		if (resultCode == RESULT_OK) {
			aQuery.id(R.id.fa).text(UserSession.getInstance().getUserNick());
		}
	}

	/**
	 * 选择照片之后回调
	 */
	private void handlePhotoSelection(Intent data) {
		// Exactly one path is required; a missing extra or zero or several paths shows a snackbar,
		// and a null data Intent throws into the catch in onActivityResult.
		String[] paths = data.getStringArrayExtra("photos");
		if (paths != null && paths.length == 1) {
			Intent photoCropIntent = new Intent(this, PhotoCropActivity.class);
			photoCropIntent.putExtra("icon", true);
			photoCropIntent.putExtra("photos", paths);
			// Request code 20737 routes the cropped result back to the upload branch of
			// onActivityResult.
			startActivityForResult(photoCropIntent, 20737);
		} else {
			MessageUtils.showShortSnackbar(thisActivity, "选择图片出错");
		}
	}

	/**
	 * 刷新性别
	 */
	private void refreshSex(int resultCode) {
		if (resultCode == RESULT_OK) {
			final String gender = UserSession.getInstance().getGender();
			if (StringUtils.isNotBlank(gender)) {
				// "0" maps to 男 and "1" to 女; any other non-blank value leaves the current text
				// unchanged, and only a blank value shows 未知.
				if ("0".equals(gender)) {
					aQuery.id(R.id.g9).text("男");
				} else if ("1".equals(gender)) {
					aQuery.id(R.id.g9).text("女");
				}
			} else {
				aQuery.id(R.id.g9).text("未知");
			}
		}
	}

	/**
	 * 刷新签名
	 */
	private void refreshSignature(int resultCode) {
		if (resultCode == RESULT_OK) {
			aQuery.id(R.id.gf).text(UserSession.getInstance().getPersonalSign());
		}
	}

	/**
	 * 初始化TextView的值
	 */
	private void initViews() {
		// In setup mode f is hidden and u is shown as the next-step control; otherwise u is hidden
		// and its click is never bound.
		if (getIntent().getBooleanExtra("complete", false)) {
			aQuery.id(R.id.f).gone();
			aQuery.id(R.id.u).visible();
			aQuery.id(R.id.u).clicked(this);
			aQuery.id(R.id.a).text("完善资料");
		} else {
			aQuery.id(R.id.u).gone();
		}
		if (StringUtils.isNotBlank(UserSession.getInstance().getId())) {
			aQuery.id(R.id.gb).text(UserSession.getInstance().getId());
		}
		if (StringUtils.isNotBlank(UserSession.getInstance().getUserNick())) {
			aQuery.id(R.id.fa).text(UserSession.getInstance().getUserNick());
		}
		final String gender = UserSession.getInstance().getGender();
		if (StringUtils.isNotBlank(gender)) {
			if ("0".equals(gender)) {
				aQuery.id(R.id.g9).text("男");
			} else if ("1".equals(gender)) {
				aQuery.id(R.id.g9).text("女");
			}
		} else {
			aQuery.id(R.id.g9).text("未知");
		}
		if (StringUtils.isNotBlank(UserSession.getInstance().getPersonalSign())) {
			aQuery.id(R.id.gf).text(UserSession.getInstance().getPersonalSign());
		} else {
			aQuery.id(R.id.gf).text("未填写");
		}
		aQuery.id(R.id.f).clicked(this);
		aQuery.id(R.id.g7).clicked(this);
		aQuery.id(R.id.f6).clicked(this);
		aQuery.id(R.id.f_).clicked(this);
		aQuery.id(R.id.gc).clicked(this);
		aQuery.id(R.id.g_).clicked(this);
	}

	/**
	 * 加载头像
	 */
	private void loadAvatar() {
		String path = UserSession.getInstance().getHeadico();
		ImageView imageView = (ImageView) findViewById(R.id.f8);
		if (StringUtils.isNotBlank(path)) {
			// A failed image load falls back to the ajq drawable, the same image used when no path
			// is stored.
			String url = AppUtils.buildImageUrlFromPath(path);
			Glide.with(this).load(url).error(R.drawable.ajq).into(imageView);
		} else {
			Glide.with(this).load(R.drawable.ajq).into(imageView);
		}
	}

	/**
	 * 打开照片选择框
	 */
	public void openPhotoPicker() {
		try {
			// When storage is not mounted a toast is shown and the picker is not opened.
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
	 * 处理上传照片response
	 */
	public void handleUploadResult(String data) {
		try {
			JSONObject json = new JSONObject(data);
			String retcode = json.getString("retcode");
			// Success requires retcode "0" plus imgType, userPath and md5.
			if (retcode != null && "0".equals(retcode)) {
				String imgType = json.getString("imgType");
				String userPath = json.getString("userPath");
				String md5 = json.getString("md5");
				if (imgType != null && userPath != null && md5 != null) {
					// The stored path joins three parts, so userPath u1, md5 abc and imgType png
					// give u1/abc/png.
					String imagePath = userPath + "/" + md5 + "/" + imgType;
					UserSession.getInstance().setHeadico(imagePath);
					UserSession.getInstance().save();
					this.showUploadSuccess();
				} else {
					this.showUploadFailed();
				}
			} else {
				this.showUploadFailed();
			}
		} catch (Exception e) {
			this.showUploadFailed();
		}
	}

	/**
	 * 检查SD卡是否已挂载,未挂载时提示
	 */
	public boolean isSdCardMounted() {
		boolean flag = false;
		String sDStateString = Environment.getExternalStorageState();
		// Returns true only for MEDIA_MOUNTED; read-only or any other state counts as unmounted.
		if (!sDStateString.equals(Environment.MEDIA_MOUNTED)) {
			MessageUtils.showToast(thisActivity, "没有找到SD卡,若正在使用USB连接手机,请先关闭USB连接模式");
		} else {
			flag = true;
		}
		return flag;
	}

	public void showUploadFailed() {
		aQuery.id(R.id.f9).text("失败\n重选");
		EventBus.getDefault().post(new StatusAckEvent(5));
	}

	public void showUploadSuccess() {
		aQuery.id(R.id.f9).gone();
		EventBus.getDefault().post(new StatusAckEvent(4));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every branch runs inside this try, so a null data Intent or a failed upload setup is
		// only logged.
		try {
			switch (requestCode) {
			case 11:// 设置昵称
				refreshNickname(resultCode);
				break;
			case 22:// 设置性别
				refreshSex(resultCode);
				break;
			case 33:// 设置签名
				refreshSignature(resultCode);
				break;
			case 20736:
				this.handlePhotoSelection(data);
				break;
			case 20737:// 裁剪.
				// The result code is not checked here; a null data Intent throws into the catch
				// below and nothing is uploaded.
				final String path = data.getStringExtra("path");
				final File bitmapFile = new File(path);
				aQuery.id(R.id.f8).image(bitmapFile.getAbsolutePath());
				EventBus.getDefault().post(new StatusAckEvent(bitmapFile.getAbsolutePath()));
				aQuery.id(R.id.f9).visible();
				EventBus.getDefault().post(new StatusAckEvent(2));
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("respType", "json");
				params.put("flowActionName", "upload_icon");
				params.put("dse_sessionId", UserSession.getInstance().getDseSessionId());
				// The session and action parameters go into the URL query, while the multipart
				// body carries the file with an empty extra parameter map.
				String uploadUrl = AppUtils.appendQueryParams("https://www.bank.example/app/fileUpload/app_user.flowc", params);

				final HashMap<String, String> param = new HashMap<String, String>();
				MultipartUploadRequest request = new MultipartUploadRequest(uploadUrl, new UserInfoErrorListener(UserInfomationSettingActivity.this), new UserInfoResponseListener(UserInfomationSettingActivity.this), new AvatarUploadProgressListener(), bitmapFile.getName(), bitmapFile, param);
				request.setShouldCache(false);
				RequestManager.getQueue().add(request);
				break;
			case 20738:
				// Starts cropping the fixed camera.jpg file in external storage root.
				Uri uri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "camera.jpg"));
				PageNavigator.cropImage(thisActivity, uri);
				break;
			default:
				break;
			}
		} catch (Exception e) {
			LogUtils.log(e);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.f:// 完成
			finish();
			break;
		case R.id.u:// 下一步
			// The click only acts in setup mode, and this screen finishes so that back navigation
			// skips it.
			if (getIntent().getBooleanExtra("complete", false)) {
				Intent intent = new Intent(this, LocationAndSelectCityActivity.class);
				intent.putExtra("complete", true);
				startActivity(intent);
				this.finish();
			}
			break;
		case R.id.gc:// 签名
			startActivityForResult(new Intent(this, UserInfoSettingActivity.class), 33);
			break;
		case R.id.f6:// 头像
			this.openPhotoPicker();
			break;
		case R.id.f_:// 昵称
			startActivityForResult(new Intent(this, UserNickSettingActivity.class), 11);
			break;
		case R.id.g_:
			if (StringUtils.isBlank(UserSession.getInstance().getId())) {

			}
			break;
		case R.id.g7:// 性别
			startActivityForResult(new Intent(this, UserSexSettingActivity.class), 22);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ar);
		this.initViews();
		this.loadAvatar();
	}

	/**
	 * Shows each event's percent value followed by a percent sign in f9.
	 */
	public void onEventMainThread(StatusAckEvent event) {
		aQuery.id(R.id.f9).text(event.percent + "%");
	}
}
