/*
 * Screen for creating or editing a community activity. It fills its form from intent extras, lets
 * the user pick a tag, time range, enrollment deadline, address and rich-text details, and uploads
 * a poster image before posting everything to the server. Poster uploads go through a multipart
 * Volley request whose listeners call back into onUploadResponse or onUploadFailed, which store or
 * clear the shared uploadInfo. Child screens for location, photo picking, cropping and rich text
 * report back through onActivityResult, keyed by request code. submitActivity validates the form,
 * reads uploadInfo, the tags and the coordinates, and posts them; onAsyncRequestResponse closes
 * the screen when the reply's retcode is 0.
 */
package com.icbc.sd.estate.menu;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.bumptech.glide.Glide;
import com.icbc.sd.estate.R;
import com.icbc.sd.estate.adapter.TagAdapter;
import com.icbc.sd.estate.application.UserSession;
import com.icbc.sd.estate.base.BaseActivity;
import com.icbc.sd.estate.beans.TagBean;
import com.icbc.sd.estate.constants.Constants;
import com.icbc.sd.estate.listeners.FadeTouchListener;
import com.icbc.sd.estate.listeners.ItemClickListener;
import com.icbc.sd.estate.photos.PhotoCropActivity;
import com.icbc.sd.estate.services.PhotoHelper;
import com.icbc.sd.estate.upload.MultipartUploadRequest;
import com.icbc.sd.estate.utils.AppUtils;
import com.icbc.sd.estate.utils.DialogUtils;
import com.icbc.sd.estate.utils.LogUtils;
import com.icbc.sd.estate.utils.MessageUtils;
import com.icbc.sd.estate.utils.PageNavigator;
import com.icbc.sd.estate.utils.RequestManager;
import com.icbc.sd.estate.utils.SoftInputAdjuster;
import com.icbc.sd.estate.utils.StringUtils;
import com.icbc.sd.estate.view.ActionPopup;
import com.icbc.sd.estate.view.TimePickerDialog;
import com.orhanobut.dialogplus.DialogPlus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements both click and item-click listening, so the same instance serves its own views and
 * the ActionPopup it creates, which receives this activity as its listeners.
 */
public class UserActActivity extends BaseActivity implements View.OnClickListener, ItemClickListener {

    /**
     * Created in onCreate and handed to each upload's progress listener, so it must be set before
     * uploadImage runs.
     */
    Handler handler;
    /**
     * Holds the poster's server-side md5, path, type and url. It is null until an upload succeeds
     * or the intent carries acMd5, and it is cleared on upload failure.
     */
    private UploadInfo uploadInfo;
    /**
     * Blank means a new activity; loadIntentData fills it from the acId extra, and submitActivity
     * then sends an edit request instead of a create request.
     */
    private String actId = "";
    /**
     * Rich-text JSON for the details field, set from the intent or from the editor result (request
     * 4360), and sent as acContent.
     */
    private String content = "";
    private ArrayList<TagBean> tags = new ArrayList<TagBean>();
    private DialogPlus dialog;
    private ActionPopup actionPopup;
    /**
     * These stay 0 until the location chooser returns result 100; submitActivity sends them as
     * text, so an unset pair goes out as "0.0".
     */
    private double latitude = 0;
    private double longitude = 0;
    /**
     * 选择的开始时间
     */
    String startDate, endDate;
    /**
     * Reassigned each time a picker opens; startDate and endDate hold the strings sent as acDate
     * and acTime and compared in hasDateError.
     */
    TimePickerDialog timePicker;

    /**
     * Read when opening the location chooser; while it is null, no starting coordinates are
     * passed.
     */
    BDLocation location = null;
    private LocationClient locationClient = null;
    private LocationManager locationManager = null;

    /**
     * The result arrives as request 8961 in onActivityResult, where result code 100 carries the
     * cropped file path.
     */
    private void startPhotoCrop(String[] photos) {
        Intent intent = new Intent(this, PhotoCropActivity.class);
        intent.putExtra("photos", photos);
        startActivityForResult(intent, 8961);
    }

    /**
     * Only dn and e1 get the fade touch effect, while all nine ids send their clicks to onClick.
     */
    private void bindClickListeners() {
        // 绑定触摸事件
        FadeTouchListener touchListener = new FadeTouchListener();
        findViewById(R.id.dn).setOnTouchListener(touchListener);
        findViewById(R.id.e1).setOnTouchListener(touchListener);
        // 绑定点击事件
        aQuery.id(R.id.f).clicked(this);
        aQuery.id(R.id.di).clicked(this);
        aQuery.id(R.id.e1).clicked(this);
        aQuery.id(R.id.dj).clicked(this);
        aQuery.id(R.id.dn).clicked(this);
        aQuery.id(R.id.e0).clicked(this);
        aQuery.id(R.id.dw).clicked(this);
        aQuery.id(R.id.du).clicked(this);
        aQuery.id(R.id.ds).clicked(this);
    }

    /**
     * Sends the file as a multipart request to the image upload endpoint, with the session id in
     * the query string. The response and error listeners call back into this activity, and
     * progress is reported through handler.
     */
    private void uploadImage(final String path) {
        File file = new File(path);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("respType", "json");
        params.put("flowActionName", "upload");
        params.put("dse_sessionId", UserSession.getInstance().getDseSessionId());
        String url = AppUtils.appendQueryParams("https://www.homebank.example/bank/ehomeApp/fileUpload/images.flowc", params);
        MultipartUploadRequest request = new MultipartUploadRequest(url,
                new UserActErrorListener(this), new UserActResponseListener(this),
                new UserActProgressListener(handler), file.getName(), file, new HashMap<String, String>());
        // Caching is off, so each upload reaches the server rather than reusing a stored reply.
        request.setShouldCache(false);
        RequestManager.getQueue().add(request);
    }

    /**
     * Builds six tags with prefixes "6" down to "1"; only the first starts selected.
     * submitActivity sends the prefix of the selected tag as acType.
     */
    private void initTags() {
        tags.add(new TagBean("公益", "6", true, false));
        tags.add(new TagBean("会议", "5", false, false));
        tags.add(new TagBean("沙龙", "4", false, false));
        tags.add(new TagBean("户外", "3", false, false));
        tags.add(new TagBean("聚会", "2", false, false));
        tags.add(new TagBean("其他", "1", false, false));
        GridView tagGrid = (GridView) findViewById(R.id.dp);
        TagAdapter tagAdapter = new TagAdapter(thisActivity, tags);
        tagGrid.setAdapter(tagAdapter);
    }

    /**
     * Pre-fills the form when editing. Each field is set only when its extra is non-blank, so a
     * missing extra leaves the layout's default text.
     */
    private void loadIntentData() {
        // 加载传递过来的数据
        actId = getIntent().getStringExtra("acId");
        String acTitle = getIntent().getStringExtra("acTitle");
        String acAddr = getIntent().getStringExtra("acAddr");
        String acContent = getIntent().getStringExtra("acContent");
        String acDate = getIntent().getStringExtra("acDate");
        String acTime = getIntent().getStringExtra("acTime");
        String endTime = getIntent().getStringExtra("acEnrollEndTime");
        String acMd5 = getIntent().getStringExtra("acMd5");
        String acPath = getIntent().getStringExtra("acPath");
        String acType = getIntent().getStringExtra("acType");
        if (StringUtils.isNotBlank(acTitle)) {
            aQuery.id(R.id.dr).text(acTitle);
        }
        if (StringUtils.isNotBlank(acAddr)) {
            aQuery.id(R.id.dz).text(acAddr);
        }
        if (StringUtils.isNotBlank(acContent)) {
            content = acContent;
        }
        // acDate and acTime are the start and end of the activity. They are shown joined by " ~ "
        // and kept in startDate and endDate for submission.
        if (StringUtils.isNotBlank(acDate)) {
            aQuery.id(R.id.dt).text(acDate + " ~ " + acTime);
            startDate = acDate;
            endDate = acTime;
        }
        if (StringUtils.isNotBlank(endTime)) {
            aQuery.id(R.id.dv).text(endTime);
        }
        // A non-blank acMd5 means a poster already exists on the server, so uploadInfo is rebuilt
        // and no new upload is needed. Example: acPath "p", acMd5 "m" and acType "jpg" give url
        // "p/m.jpg", while the display URL is built from "p/m/jpg".
        if (StringUtils.isNotBlank(acMd5)) {
            uploadInfo = new UploadInfo();
            uploadInfo.md5 = acMd5;
            uploadInfo.userPath = acPath;
            uploadInfo.imgType = acType;
            uploadInfo.url = acPath + "/" + acMd5 + "." + acType;
            String url = AppUtils.buildImageUrlFromPath(acPath + "/" + acMd5 + "/" + acType);
            // Shows dj and hides dm, the same swap made after a crop or a bundled poster pick.
            aQuery.id(R.id.dj).visible();
            aQuery.id(R.id.dm).gone();
            ImageView iv = aQuery.id(R.id.dj).getImageView();
            iv.setScaleType(ImageView.ScaleType.CENTER);
            Glide.with(this).load(url).into(iv);
        }
    }

    /**
     * Reads the media DATA column of the first row. It returns null when the query gives no cursor
     * or when the path does not end in .png, .jpg, .jpeg or .bmp, compared in lower case; for
     * example, "IMG.JPG" passes and "a.gif" gives null.
     */
    public String getImagePathFromUri(Uri uri) {
        String path = null;
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(uri, proj, null, null, null);
        if (cursor != null) {
            int column_index = cursor.getColumnIndexOrThrow(proj[0]);
            cursor.moveToFirst();
            path = cursor.getString(column_index);
            cursor.close();
        }
        if (path != null) {
            if (!path.toLowerCase().endsWith(".png") && !path.toLowerCase().endsWith(".jpg") && !path.toLowerCase().endsWith(".jpeg") && !path.toLowerCase().endsWith(".bmp")) {
                path = null;
            }
        }
        return path;
    }

    /**
     * Clears the stored poster info and shows the failure text in dl; submitActivity refuses a
     * null uploadInfo or one with a blank md5.
     */
    public void onUploadFailed() {
        if (uploadInfo != null) {
            uploadInfo.clear();
        }
        aQuery.id(R.id.dl).text("上传失败");
    }

    /**
     * Copies one of six bundled poster assets, chosen by position i in the same order as the tag
     * list, to a cache file, then shows it and uploads it like a cropped photo. A position outside
     * 0..5 throws, and the exception is only logged.
     */
    @Override
    public void onItemClick(View view, int i) {
        if (actionPopup != null) {
            actionPopup.dismiss();
            actionPopup = null;
        }
        String[] items = new String[]{
                "act/act_welfare.jpg"
                , "act/act_meeting.jpg"
                , "act/act_salon.jpg"
                , "act/act_outdoor.jpg"
                , "act/act_party.jpg"
                , "act/act_others.jpg"
        };
        try {
            File file = createCacheFile(items[i]);
            String path = file.getAbsolutePath();
            aQuery.id(R.id.dj).visible();
            aQuery.id(R.id.dm).gone();
            aQuery.id(R.id.dk).visible();
            aQuery.id(R.id.dl).visible();
            ImageView iv = aQuery.id(R.id.dj).getImageView();
            // Uses CENTER_CROP here, while cropped and server-side posters use CENTER.
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(this).load(path).into(iv);
            uploadImage(path);
            // deleteOnExit acts only when the VM exits, so the copy stays in the cache while the
            // upload reads it.
            file.deleteOnExit();
        } catch (Exception e) {
            LogUtils.logError(e);
        }
    }

    /**
     * Success needs retcode "200"; the four fields then go into a fresh uploadInfo, and dk and dl
     * are hidden. getString throws on a missing key, and the catch turns that into onUploadFailed.
     */
    public void onUploadResponse(String resp) {
        try {
            JSONObject obj = new JSONObject(resp);
            String code = obj.getString("retcode");
            if (code == null || !"200".equals(code)) {
                onUploadFailed();
                return;
            }
            String imgType = obj.getString("imgType");
            String userPath = obj.getString("userPath");
            String md5 = obj.getString("md5");
            String url = obj.getString("url");
            if (imgType == null || userPath == null || md5 == null) {
                onUploadFailed();
                return;
            }
            uploadInfo = new UploadInfo();
            uploadInfo.url = url;
            uploadInfo.md5 = md5;
            uploadInfo.imgType = imgType;
            uploadInfo.userPath = userPath;
            aQuery.id(R.id.dk).gone();
            aQuery.id(R.id.dl).gone();
        } catch (Exception e) {
            onUploadFailed();
        }
    }

    /**
     * Copies the named asset to a file with a random 32-hex-character name plus ".jpg". The file
     * goes in the external cache when storage is mounted or not removable, otherwise in the
     * internal cache, and the method returns null when the chosen directory is null.
     */
    protected File createCacheFile(String path) throws IOException {
        File cacheDir = null;
        if ("mounted".equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
            cacheDir = getExternalCacheDir();
        } else {
            cacheDir = getCacheDir();
        }
        File res = null;
        if (cacheDir != null) {
            String uuid = UUID.randomUUID().toString().replaceAll("-", "");
            InputStream in = getAssets().open(new File(path).getPath());
            OutputStream os = null;
            try {
                res = new File(cacheDir, uuid + ".jpg");
                res.getParentFile().mkdirs();
                os = new FileOutputStream(res);
                byte[] buffer = new byte[1024];
                // Copies in 1024-byte chunks until end of stream. A zero-length read falls back to
                // a single-byte read, so the loop cannot repeat without progress.
                while (true) {
                    int len = in.read(buffer);
                    if (len == -1) {
                        break;
                    } else if (len != 0) {
                        os.write(buffer, 0, len);
                    } else {
                        int ch = in.read();
                        if (ch < 0) {
                            break;
                        }
                        os.write(ch);
                    }
                }
            } finally {
                // Both streams are closed even when a read or write fails, and the exception still
                // propagates to the caller.
                if (os != null) {
                    os.close();
                }
                in.close();
            }
        }
        return res;
    }

    /**
     * Starts the picker at the stored startDate when the dt field is non-blank and startDate
     * parses as "yyyy-MM-dd HH:00"; otherwise it starts at this time tomorrow. The listener
     * receives both the dt and dv ids.
     */
    private void showStartPicker() {
        AppUtils.hideKeyboard(this);
        Calendar cal = Calendar.getInstance();
        String dateStr = aQuery.id(R.id.dt).getText().toString().trim();
        if (StringUtils.isNotBlank(dateStr)) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:00");
            try {
                Date date = sdf.parse(startDate);
                cal.setTime(date);
            } catch (ParseException e) {
                cal.add(Calendar.DATE, 1);
            }
        } else {
            cal.add(Calendar.DATE, 1);
        }
        timePicker = new TimePickerDialog(thisActivity, cal, "请选择开始时间");
        timePicker.setListener(new StartDateSelectedListener(this, R.id.dt, R.id.dv));
        timePicker.show();
    }

    /**
     * Seeds the picker the same way as the start picker, but parses the dv text itself; the chosen
     * value is written back to dv, the enrollment deadline field.
     */
    private void showEndPicker() {
        AppUtils.hideKeyboard(this);
        Calendar cal = Calendar.getInstance();
        String dateStr = aQuery.id(R.id.dv).getText().toString().trim();
        if (StringUtils.isNotBlank(dateStr)) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:00");
            try {
                Date date = sdf.parse(dateStr);
                cal.setTime(date);
            } catch (ParseException e) {
                cal.add(Calendar.DATE, 1);
            }
        } else {
            cal.add(Calendar.DATE, 1);
        }
        timePicker = new TimePickerDialog(thisActivity, cal);
        timePicker.setListener(new EndDateSelectedListener(this, R.id.dv));
        timePicker.show();
    }

    /**
     * Returns true with a toast when the start is after the end or the enrollment deadline is
     * after the end; equal times pass. If any of the three strings fails to parse, it returns
     * false and no order check runs.
     */
    private boolean hasDateError() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:00");
        try {
            Date start = format.parse(startDate);
            Date end = format.parse(endDate);
            Date enroll = format.parse(aQuery.id(R.id.dv).getText().toString().trim());
            if (start.compareTo(end) > 0) {
                MessageUtils.showToast(thisActivity, "结束时间不得早于开始时间");
                return true;
            }
            if (enroll.compareTo(end) > 0) {
                MessageUtils.showToast(thisActivity, "报名截止时间不得晚于结束时间");
                return true;
            }
        } catch (ParseException e) {
        }
        return false;
    }

    /**
     * Checks fields in a fixed order (title, start, deadline, address, details, dates, poster) and
     * stops at the first failure with a toast, so a missing poster is reported only once
     * everything else is valid.
     */
    private void submitActivity() {
        String title = aQuery.id(R.id.dr).getText().toString().trim();
        if (StringUtils.isBlank(title)) {
            MessageUtils.showToast(thisActivity, "请输入活动主题");
            return;
        }
        String date = aQuery.id(R.id.dt).getText().toString().trim();
        if (StringUtils.isBlank(date)) {
            MessageUtils.showToast(thisActivity, "请输入活动开始时间");
            return;
        }
        String endTime = aQuery.id(R.id.dv).getText().toString().trim();
        if (StringUtils.isBlank(endTime)) {
            MessageUtils.showToast(thisActivity, "请输入报名截止时间");
            return;
        }
        String addr = aQuery.id(R.id.dz).getText().toString().trim();
        if (StringUtils.isBlank(addr)) {
            MessageUtils.showToast(thisActivity, "请输入活动地址");
            return;
        }
        if (StringUtils.isBlank(content)) {
            MessageUtils.showToast(thisActivity, "请输入活动详情");
            return;
        }

        // 校验日期
        if (hasDateError()) {
            return;
        }

        if (uploadInfo == null) {
            MessageUtils.showToast(thisActivity, "请上传活动海报");
            return;
        }
        if (StringUtils.isBlank(uploadInfo.md5)) {
            MessageUtils.showToast(thisActivity, "活动海报未上传成功");
            return;
        }

        String pic = uploadInfo.url;
        String acMd5 = uploadInfo.md5;
        String userPath = uploadInfo.userPath;
        String imgType = uploadInfo.imgType;

        // 发布活动
        dialog = DialogUtils.showMessageDialog(thisActivity, "正在发布");
        dialog.show();
        HashMap<String, String> params = new HashMap<String, String>();
        // A blank actId creates a new activity; otherwise the request edits the activity
        // identified by acId.
        if (StringUtils.isBlank(actId)) {
            params.put("flowActionName", "newmyactivity");
        } else {
            params.put("flowActionName", "edit_my_activity");
            params.put("acId", actId);
        }
        String type = "";
        // Keeps the prefix of the last selected tag. For example, with 会议 (5) and 户外 (3) both
        // selected the type is "3", and with none selected it is "".
        for (int i = 0; i < tags.size(); i++) {
            type = tags.get(i).isSelected() ? tags.get(i).getPrefix() : type;
        }
        params.put("acType", type);
        params.put("acTitle", title);
        params.put("acAddr", addr);
        params.put("acContent", content);
        params.put("acDate", startDate);
        params.put("acTime", endDate);
        // The same md5 is sent under both acMd5 and md5.
        params.put("acMd5", acMd5);
        params.put("md5", acMd5);
        params.put("userPath", userPath);
        params.put("imgType", imgType);
        params.put("url", pic);
        params.put("acEnrollEndTime", endTime);
        params.put("lat", String.valueOf(latitude));
        params.put("lng", String.valueOf(longitude));
        params.put("acCmuId", Constants.estateId);
        params.put("acCmuName", Constants.estateName);
        params.put("acFounderId", UserSession.getInstance().getId());
        params.put("dse_sessionId", UserSession.getInstance().getDseSessionId());
        // the session id is left out of the log
        HashMap<String, String> loggedParams = new HashMap<String, String>(params);
        loggedParams.remove("dse_sessionId");
        LogUtils.log(loggedParams);
        // Uses request id 0; the reply arrives in onAsyncRequestResponse or
        // onAsyncRequestErrorResponse, and both dismiss the dialog shown above.
        doAsyncPostRequest(0, "https://www.homebank.example/bank/ehomeApp/app_activity.flowc", params);
    }

    /**
     * Configures the location client with GPS on, coordinate type bd09ll and scan span 500, and
     * registers UserActLocationReceiver. It does not start the client; onCreate does that next.
     */
    private void initLocation() {
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        locationClient = new LocationClient(getApplicationContext());
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setAddrType("all");
        option.setCoorType("bd09ll");
        option.setScanSpan(500);
        option.disableCache(false);
        option.setPriority(2);
        locationClient.setLocOption(option);
        locationClient.registerLocationListener(new UserActLocationReceiver(this));
    }

    /**
     * Null-checked and exception-tolerant, so calling it when the client was never created is
     * harmless; any failure is logged.
     */
    public void stopLocation() {
        try {
            if (locationClient != null) {
                locationClient.stop();
            }
        } catch (Exception e) {
            LogUtils.logError(e);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 100) {
            if (resultCode == 100) {
                // The coordinates default to 0 when the extras are missing.
                latitude = data.getDoubleExtra("lat", 0);
                longitude = data.getDoubleExtra("lon", 0);
                String address = data.getStringExtra("address");
                aQuery.id(R.id.dz).text(address);
            }
        } else if (requestCode == 2001) {
            if (resultCode == Activity.RESULT_OK) {
                if (PhotoHelper.photoUri == null) {
                    MessageUtils.showToast(this, "获取图片失败");
                    return;
                }
                String path = null;
                // A file Uri already carries the path; any other scheme is resolved through the
                // media store, which may yield null.
                if (PhotoHelper.photoUri.getScheme().equals(ContentResolver.SCHEME_FILE)) {
                    path = PhotoHelper.photoUri.getPath();
                } else {
                    path = getImagePathFromUri(PhotoHelper.photoUri);
                }
                startPhotoCrop(new String[]{path});
            }
        } else if (requestCode == 2000) {
            //图片选取被点击事件回调
            if (resultCode == 100) {
                if (data == null) {
                    MessageUtils.showToast(this, "获取图片失败");
                    return;
                }
                startPhotoCrop(data.getStringArrayExtra("photos"));
            }
        } else if (requestCode == 8961) {
            // The cropped file is shown and uploaded at once, but uploadInfo changes only when the
            // upload response arrives.
            if (resultCode == 100) {
                String path = data.getStringExtra("path");
                aQuery.id(R.id.dj).visible();
                aQuery.id(R.id.dm).gone();
                aQuery.id(R.id.dk).visible();
                aQuery.id(R.id.dl).visible();
                ImageView iv = aQuery.id(R.id.dj).getImageView();
                iv.setScaleType(ImageView.ScaleType.CENTER);
                Glide.with(this).load(path).into(iv);
                uploadImage(path);
            }
        } else if (requestCode == 4360) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                String richTextJson = data.getStringExtra("json");
                // A blank editor result keeps the previous content.
                if (!StringUtils.isBlank(richTextJson)) {
                    content = richTextJson;
                }
            }
        }
    }

    @Override
    protected void onAsyncRequestErrorResponse(VolleyError error, int requestId) {
        DialogUtils.dismissCurrentDialog();
        MessageUtils.showToast(thisActivity, "好像出了点小问题，请稍后再试");
    }

    @Override
    protected void onAsyncRequestResponse(String resp, int requestId) {
        LogUtils.log(resp);
        DialogUtils.dismissCurrentDialog();
        try {
            JSONObject obj = new JSONObject(resp);
            String code = obj.optString("retcode");
            if ("0".equals(code)) {
                MessageUtils.showToast(thisActivity, "发布成功");
                if (getIntent().getBooleanExtra("FROM_ACT_MANAGE", false)) {
                    setResult(8978);
                } else {
                    PageNavigator.startPageFromActivity(this, ActMainActivity.class);
                }
                this.finish();
            } else {
                String errorMsg = obj.optString("errorMsg");
                if (StringUtils.isBlank(errorMsg)) {
                    errorMsg = "好像出了点小问题，请稍后再试";
                }
                MessageUtils.showToast(thisActivity, errorMsg);
            }
        } catch (JSONException e) {
            LogUtils.logError(e);
            MessageUtils.showToast(thisActivity, "好像出了点小问题，请稍后再试");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.f:
                finish();
                break;
            case R.id.di:
            case R.id.e1:
                submitActivity();
                break;
            case R.id.dj:
            case R.id.dn:
                actionPopup = new ActionPopup(thisActivity, this, this);
                actionPopup.show();
                break;
            case R.id.ds:
                showStartPicker();
                break;
            case R.id.du:
                showEndPicker();
                break;
            case R.id.dw:
                // Passes the last known location, if any, as the chooser's starting point; the
                // result comes back as request 100.
                Intent intent = new Intent(this, LocationChooseActivity.class);
                if (location != null) {
                    intent.putExtra("lat", location.getLatitude());
                    intent.putExtra("lon", location.getLongitude());
                }
                startActivityForResult(intent, 100);
                break;
            case R.id.e0:
                Intent detailIntent = new Intent(this, ActRichTextEditorActivity.class);
                detailIntent.putExtra("json", content);
                startActivityForResult(detailIntent, 4360);
                break;
            // m2 and o4 are not registered in bindClickListeners; they reach here through the
            // ActionPopup, which was given this activity as its listener.
            case R.id.m2:
                if (actionPopup != null) {
                    actionPopup.dismiss();
                    actionPopup = null;
                }
                break;
            case R.id.o4:
                if (actionPopup != null) {
                    actionPopup.dismiss();
                    actionPopup = null;
                }
                // Rebuilds the same upload URL as uploadImage and hands it to PhotoHelper with max
                // "1" and fileSize "0.15" before opening the album.
                HashMap<String, String> params = new HashMap<>();
                params.put("respType", "json");
                params.put("flowActionName", "upload");
                params.put("dse_sessionId", UserSession.getInstance().getDseSessionId());
                String uploadUrl = AppUtils.appendQueryParams("https://www.homebank.example/bank/ehomeApp/fileUpload/images.flowc", params);

                HashMap<String, String> photoParams = new HashMap<>();
                photoParams.put("max", "1");
                photoParams.put("fileSize", "0.15");
                photoParams.put("uploadUrl", uploadUrl);

                PhotoHelper helper = new PhotoHelper(thisActivity, photoParams);
                helper.openAlbum();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.a1);
        bindClickListeners();
        loadIntentData();
        initTags();
        initLocation();
        locationClient.start();
        handler = new MessageHandler(this);
        SoftInputAdjuster.attach(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopLocation();
    }

}
