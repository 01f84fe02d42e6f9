/*
 * Edits an article as a list of RichTextBean rows in which blank insertion slots alternate with
 * text or image rows; the insert and delete code keeps a blank at index 0 and content at odd
 * indexes. Content comes from a Base64 "json" extra or a server response, is parsed into items by
 * RichTextParser and shown through RichTextAdapter. Tapping a blank row opens an overlay to add
 * text, album photos or a camera shot, while tapping a content row opens a bottom menu to edit,
 * replace or delete it. Picked images are uploaded from a three-thread pool, and the upload
 * callbacks come back as Handler messages that update the bean and refresh the list. Preview
 * collects the odd rows and forwards the preview screen's result to this activity's caller.
 */
package com.icbc.sd.estate.menu;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.androidquery.AQuery;
import com.icbc.sd.estate.R;
import com.icbc.sd.estate.adapter.RichTextAdapter;
import com.icbc.sd.estate.base.BaseActivity;
import com.icbc.sd.estate.beans.RichTextBean;
import com.icbc.sd.estate.listeners.FadeTouchListener;
import com.icbc.sd.estate.parser.RichTextParser;
import com.icbc.sd.estate.photos.PhotoCropActivity;
import com.icbc.sd.estate.photos.PhotoSelectActivity;
import com.icbc.sd.estate.crypto.Base64Util;
import com.icbc.sd.estate.services.PhotoHelper;
import com.icbc.sd.estate.upload.MultipartUploadRequest;
import com.icbc.sd.estate.utils.AppUtils;
import com.icbc.sd.estate.utils.LogUtils;
import com.icbc.sd.estate.utils.MessageUtils;
import com.icbc.sd.estate.utils.RequestManager;
import com.icbc.sd.estate.utils.StringUtils;
import com.icbc.sd.estate.application.UserSession;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;
import com.orhanobut.dialogplus.DialogPlusBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 攻略编辑页面
 *
 */
public class ActRichTextEditorActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * 消息处理
	 */
	Handler messageHandler;

	/**
	 * 图片上传参数
	 */
	private HashMap<String, String> uploadParams;

	/**
	 * 攻略内容列表
	 */
	List<RichTextBean> items = new ArrayList<RichTextBean>();
	/**
	 * Built in setupList over items and messageHandler; every change to items is followed by
	 * notifyDataSetChanged on it.
	 */
	RichTextAdapter adapter;
	/**
	 * Index into items of the tapped row, which is the ListView position minus one for the header.
	 * It stays -1 until a row is tapped, and onCameraResult uses that to send the photo to
	 * cropping.
	 */
	private int selectedPosition = -1;
	
	/**
	 * Holds only the most recent bottom menu built by showItemMenu; dismissDialog closes that one.
	 */
	private DialogPlus dialog;
	/**
	 * Created in onCreate and shut down in onDestroy; each UploadTask only builds a request and
	 * hands it to RequestManager's queue.
	 */
	private ExecutorService uploadExecutor;
	/**
	 * 摄像机获取的图片路径
	 */
	public Uri cameraImageUri;

	/**
	 * 设置列表
	 */
	private void setupList() {
		// The header and footer are 10dp spacer rows. The header shifts every ListView position by
		// one, which onItemClick undoes. The list's header wrapper reports id -1 for both, so
		// onItemClick skips them.
		ListView listView = (ListView) this.findViewById(R.id.e2);
		LinearLayout header = new LinearLayout(thisActivity);
		header.addView(new View(thisActivity), new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dipToPxInt(10.0F)));
		listView.addHeaderView(header);
		adapter = new RichTextAdapter(thisActivity, items, messageHandler);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

		LinearLayout footer = new LinearLayout(thisActivity);
		footer.addView(new View(thisActivity), new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dipToPxInt(10.0F)));
		listView.addFooterView(footer);
	}

	/**
	 * 绑定点击事件
	 */
	private void bindClicks() {
		aQuery
				.id(R.id.f).clicked(this);
		
		aQuery
				.id(R.id.u).clicked(this);
	}

	/**
	 * 加载攻略内容
	 */
	private void loadContent() {
		// A missing or blank extra starts a new article with a single blank slot; otherwise the
		// extra is decoded from Base64 and parsed into items.
		String editJson = this.getIntent().getStringExtra("json");
		if (StringUtils.isBlank(editJson)) {
			items.add(new RichTextBean());
		} else {
			String cont = "";
			try {
				// A decode failure is only logged, and the parser then receives an empty string.
				cont = new String(Base64Util.decode(editJson));
			} catch (Exception e1) {
				LogUtils.log(e1);
			}
			LogUtils.log("#####" + cont);
			new RichTextParser().parseRichText(items, cont);
		}	
	}

	/**
	 * 调用预览页面
	 */
	private void openPreview() {
		// Preview is blocked while the list is empty or any image lacks an upload path.
		if (hasContentError()) return;
		// Content rows sit at odd indexes, so a list of size n holds (n-1)/2 of them: [blank,
		// text, blank, image, blank] has size 5 and yields indexes 1 and 3.
		RichTextBean[] articles = new RichTextBean[(items.size() - 1) / 2];
		for (int i = 0; i < articles.length; i++) {
			articles[i] = items.get(i * 2 + 1);
		}
		Intent intent = new Intent(thisActivity, ActRichTextPresentActivity.class);
		intent.putExtra("articals", articles);
		// Request code 4360 routes the result to onPreviewResult.
		startActivityForResult(intent, 4360);
	}

	/**
	 * 校验输入内容
	 * 
	 * @return
	 */
	private boolean hasContentError() {
		if (items.size() == 0) {
			MessageUtils.showToast(thisActivity, "请添加内容");
			return true;
		}

		// An image row counts as ready only once EditorHandler has set its upload path, so both
		// uploading and failed images stop the check at the first one found.
		for (int i = 0; i < items.size(); i++) {
			if ((items.get(i).getType() == RichTextBean.TYPE_IMAGE_LOCAL || items.get(i).getType() == RichTextBean.TYPE_IMAGE_NET) && StringUtils.isBlank(items.get(i).getUploadPath())) {
				MessageUtils.showToast(thisActivity, "存在未上传图片");
				return true;
			}
		}
		return false;
	}

	/**
	 * 打开文本编辑
	 */
	private void openTextEditor() {
		dismissDialog();
		//编辑已有文本单独处理
		int requestCode = 20747;
		// Request 20747 inserts a new text row at the selected blank, and 20748 rewrites the
		// selected row's text. The choice depends on whether that row already has text, and
		// insertText and updateText later read the position back from the returned intent.
		if (StringUtils.isNotBlank(items.get(selectedPosition).getText())) {
			requestCode = 20748;
		}

		Intent intent = new Intent(thisActivity, TextEditorActivity.class);
		intent.putExtra("position", selectedPosition);
		intent.putExtra("content", items.get(selectedPosition).getText());
		startActivityForResult(intent, requestCode);
	}

	/**
	 * 隐藏弹出
	 */
	private void dismissPopupView() {
		// Removes the blank-row overlay that onItemClick adds to the window's content frame,
		// looked up by id we; nothing happens if none is found.
		ViewGroup contentView = (ViewGroup) this.getWindow().getDecorView()
				.findViewById(android.R.id.content);
		View popView = contentView.findViewById(R.id.we);
		if (popView != null) {
			contentView.removeView(popView);
		}
	}

	/**
	 * 删除选项
	 */
	private void removeSelected() {
		dismissDialog();
		// Removes the selected content row and then, because the list has shifted, the blank slot
		// that followed it, so blanks and content keep alternating. Index 0 is never removed. With
		// selection 1, [B, T, B, I, B] becomes [B, I, B].
		if (selectedPosition >= 1) {
			items.remove(selectedPosition);
			items.remove(selectedPosition);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 根据图片URI获取图片路径
	 * 
	 * @param imgUri
	 *            图片在媒体文件目录中的索引
	 * @return
	 */
	public String getImagePath(Uri imgUri) {
		// Reads the DATA column of the first row. The path is returned only when it ends in png,
		// jpg, jpeg or bmp, compared case-insensitively; any other extension or a null cursor
		// yields null.
		String imagePath = null;
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = this.getContentResolver().query(imgUri, proj, null,
				null, null);
		if (cursor != null) {
			int column_index = cursor.getColumnIndexOrThrow(proj[0]);
			cursor.moveToFirst();
			imagePath = cursor.getString(column_index);
			cursor.close();
		}
		if (imagePath != null) {
			if (imagePath.toLowerCase().endsWith(".png")
					|| imagePath.toLowerCase().endsWith(".jpg")
					|| imagePath.toLowerCase().endsWith(".jpeg")
					|| imagePath.toLowerCase().endsWith(".bmp")) {
				return imagePath;
			}
		}
		return null;
	}

	/**
	 * 初始化上传参数
	 */
	public void initUploadParams() {
		// The map is assigned to the static PhotoHelper.configParams, so whoever reads that field
		// sees these values.
		uploadParams = new HashMap<String, String>();
		uploadParams.put("fileSize", "0.15");
		uploadParams.put("uploadCallBackFunctionName", "");
		PhotoHelper.configParams = uploadParams;
	}
	
	/**
	 * 发送消息 带状态
	 * @param item
	 */
	public void notifyUploadFailed(RichTextBean item) {
		// The what codes must match EditorHandler: 0 result, 1 failure, 2 progress. An obtained
		// message starts with arg2 at 0, so a failure also resets the row's progress to 0.
		Message message = Message.obtain();
		message.what = 1;
		message.obj = item;
		messageHandler.sendMessage(message);
	}
	
	/**
	 * 发送消息 带状态和状态代码
	 * @param item
	 * @param progress
	 */
	public void notifyUploadProgress(RichTextBean item, int progress) {
		Message message = Message.obtain();
		message.what = 2;
		message.obj = item;
		message.arg2 = progress;
		messageHandler.sendMessage(message);
	}
	
	/**
	 * 发送消息 带状态和状态信息
	 * @param item
	 * @param response
	 */
	public void notifyUploadResult(RichTextBean item, String response) {
		// The raw response travels in the data bundle under "response" and is parsed in
		// EditorHandler.
		Message message = Message.obtain();
		message.what = 0;
		message.obj = item;
		message.getData().putString("response", response);
		messageHandler.sendMessage(message);
	}
	
	/**
	 * 隐藏弹出框
	 */
	public void dismissDialog() {
		if (dialog != null)
			dialog.dismiss();
	}
	
	/**
	 * 添加菜单弹出窗口
	 */
	public void showItemMenu(int position) {
		
		// A new bottom dialog is built on every call. Buttons are hidden by row type: blank rows
		// lose delete; text rows lose album and camera, and the text button is relabelled as edit;
		// image rows lose the text button. All buttons route to onClick.
		DialogPlusBuilder dialogBuilder = DialogPlus.newDialog(thisActivity);

		dialogBuilder.setContentHolder(new ViewHolder(R.layout.g_));
		dialogBuilder.setCancelable(true).setGravity(Gravity.BOTTOM);
		dialog = dialogBuilder
				.create();

		int type = items.get(position).getType();
		
		AQuery aq = new AQuery(dialog.getHolderView());
		
		switch (type) {
		case RichTextBean.TYPE_BLANK:
			aq.id(R.id.xv).gone();
			break;
		case RichTextBean.TYPE_TEXT:
			aq.id(R.id.o4).gone();
			aq.id(R.id.xu).gone();
			aq.id(R.id.xt).text("编辑");
			break;
		case RichTextBean.TYPE_IMAGE_LOCAL:
		case RichTextBean.TYPE_IMAGE_NET:
			aq.id(R.id.xt).gone();
			break;
		default:
			break;
		}
		
		aq.id(R.id.xv).clicked(this);
		aq.id(R.id.m2).clicked(this);
		aq.id(R.id.xt).clicked(this);
		aq.id(R.id.o4)
				.clicked(this).tag(Integer.valueOf(position));
		aq.id(R.id.xu).clicked(this);
		
		dialog.show();
	}
	
	/**
	 * 摄像机拍照
	 */
	public void takePhoto() {
		// Inserts an empty MediaStore image row, turns its DATA path into a file Uri and passes it
		// to the camera as the output target, keeping it in cameraImageUri for onCameraResult. If
		// the path lookup returns null, creating the File throws and the catch shows the
		// camera-failed toast.
		try {
			/* 判断是否有SD卡存在 */
			if (checkSdCard()) {
				/**
				 * 打开摄像头拍照
				 * */
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				ContentValues values = new ContentValues();
				cameraImageUri = thisActivity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
				/**
				 * 利用Media中的ContentProvider和Uri机制获取一个文件路径
				 * */
				String imgPath = getImagePath(cameraImageUri);
				/**
				 * 根据文件路径，生成Uri，Uri格式为类似file://xxx/....jpg的格式
				 * */
				cameraImageUri = Uri.fromFile(new File(imgPath));
				/**
				 * 将得到的Uri赋给Intent 的 EXTRA_OUTPUT；指定拍照输出的Uri
				 */
				intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
				thisActivity.startActivityForResult(intent, 20738);
			}
		} catch (Exception e) {
			MessageUtils.showToast(thisActivity, "打开相机失败");
			LogUtils.log(e);
		}
	}
	
	/**
	 * Opens the in-app picker limited to maxNum photos; onMultiImageResult reads the chosen paths
	 * from the "photos" extra of request 20737.
	 */
	public void pickPhotos(int maxNum) {
		try {
			/* 判断是否有SD卡存在 */
			if (checkSdCard()) {
				/**
				 * 打开相册选取图片
				 * */
				Intent intent = new Intent(thisActivity, PhotoSelectActivity.class);
				intent.putExtra("max", maxNum);
				thisActivity.startActivityForResult(intent, 20737);
			}
		} catch (Exception e) {
			LogUtils.log(e);
		}
	}
	
	/**
	 * 检查SD卡是否存在
	 * 
	 */
	public boolean checkSdCard() {
		// Returns false and shows a toast unless external storage reports MEDIA_MOUNTED; the
		// camera and album paths stop here without it.
		boolean mounted = true;
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			MessageUtils
					.showToast(thisActivity,
							"没有找到SD卡,若正在使用USB连接手机,请先关闭USB连接模式");
			mounted = false;
		}
		return mounted;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Each known request code goes to one handler inside its own catch, so a throwing handler
		// is logged and shown as a toast instead of crashing. Unknown codes are ignored.
		switch (requestCode) {
		case 4360:
			try {
				onPreviewResult(requestCode, resultCode, data);
			} catch (Exception e) {
				MessageUtils.showToast(thisActivity, "图片选取失败");
				LogUtils.log(e);
			}
			break;
		case 20736:
			try {
				onSingleImageResult(requestCode, resultCode, data);
			} catch (Exception e) {
				MessageUtils.showToast(thisActivity, "图片选取失败");
				LogUtils.log(e);
			}
			break;
		case 20737:
			try {
				onMultiImageResult(requestCode, resultCode, data);
			} catch (Exception e) {
				MessageUtils.showToast(thisActivity, "图片选取失败");
				LogUtils.log(e);
			}
			break;
		case 20738:
			try {
				onCameraResult(requestCode, resultCode, data);
			} catch (Exception e) {
				MessageUtils.showToast(thisActivity, "图片选取失败");
				LogUtils.log(e);
			}
			break;
		case 20748:
			try {
				onEditTextResult(requestCode, resultCode, data);
			} catch (Exception e) {
				MessageUtils.showToast(thisActivity, "图片选取失败");
				LogUtils.log(e);
			}
			break;
		case 20747:
			try {
				onInsertTextResult(requestCode, resultCode, data);
			} catch (Exception e) {
				MessageUtils.showToast(thisActivity, "图片选取失败");
				LogUtils.log(e);
			}
			break;
			default:
			break;
		}
	}
	
	/**
	 * 将选中的图片插入图片项,并开始上传
	 * 
	 * @param images
	 */
    private void insertImages(String[] images) {
    	// On a blank slot, each image is added as a local image row followed by a new blank.
    	// lastPosition steps onto the new image to start its upload, then onto its blank so the
    	// next image follows it. Images P and Q turn [blank] into [blank, P, blank, Q, blank] and
    	// upload indexes 1 and 3. On an image row only images[0] is used; it replaces that row's
    	// image and is uploaded again.
    	if (items.get(selectedPosition).getType() == RichTextBean.TYPE_BLANK) {
    		int lastPosition = selectedPosition;
        	for (int i = 0; i < images.length; i++) {
        		RichTextBean item = new RichTextBean();
    			item.setImage(images[i]);
    			item.setType(RichTextBean.TYPE_IMAGE_LOCAL);
    			items.add(lastPosition + 1, item);
    			items.add(lastPosition + 2, new RichTextBean());
    			adapter.notifyDataSetChanged();
    			lastPosition++;
    			//开始上传
    			uploadExecutor.execute(new UploadTask(lastPosition));
    			lastPosition++;
        	}
    	} else {
    		items.get(selectedPosition).setImage(images[0]);
    		items.get(selectedPosition).setType(RichTextBean.TYPE_IMAGE_LOCAL);
    		adapter.notifyDataSetChanged();
    		uploadExecutor.execute(new UploadTask(selectedPosition));
    	}
	}    
    
    /**
     * Puts the response format, flow action and the UserSession id into the query string, then
     * queues an uncached multipart request for the file. Each of the three listeners receives this
     * activity and the bean being uploaded.
     */
    private void uploadImage (String imgPath, RichTextBean item) {
    	File imgFile = new File(imgPath);
		HashMap<String, String> fileParams = new HashMap<String, String>();
		fileParams.put("respType", "json");
		fileParams.put("flowActionName", "upload");
		fileParams.put("dse_sessionId", UserSession.getInstance().getDseSessionId());
		String request = AppUtils.appendQueryParams("https://www.bank.example/ehomeApp/fileUpload/images.flowc", fileParams);
		MultipartUploadRequest uploadRequest = new MultipartUploadRequest(request,
				new ActRichTextErrorListener(ActRichTextEditorActivity.this, item), new ActRichTextResponseListener(ActRichTextEditorActivity.this, item),  new ActRichTextProgressListener(ActRichTextEditorActivity.this, item), imgFile.getName(), imgFile, new HashMap<String, String>());
		uploadRequest.setShouldCache(false);
		RequestManager.addToQueue(uploadRequest);
    }
	
	/**
	 * 单张图片选择结果处理
	 * 
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
    private void onSingleImageResult(int requestCode, int resultCode, Intent data) {
    	// The picker and crop screens report success with result code 100, not RESULT_OK; a single
    	// path arrives under "path".
    	if (resultCode == 100) {
    		if (data == null) {
    			MessageUtils.showToast(thisActivity, "获取图片失败");
    		} else {
    			String[] images = new String[] {data.getStringExtra("path")};
        		insertImages(images);
    		}
    	}   		
	}
    
	/**
	 * 处理多图
	 * 
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
    private void onMultiImageResult(int requestCode, int resultCode, Intent data) {
    	if (resultCode == 100) {
    		if (data == null) {
    			MessageUtils.showToast(thisActivity, "获取图片失败");
    		} else {
    			// A null or empty array is ignored without a message.
    			String[] images = data.getStringArrayExtra("photos");
    			if (images == null || images.length == 0) return;
        		insertImages(images);
    		}
    	}   		
	}
    
    /**
     * 摄像机拍照处理
     * 
     * @param requestCode
     * @param resultCode
     * @param data
     */
    private void onCameraResult(int requestCode, int resultCode, Intent data) throws Exception {
    	// cameraImageUri is only set by takePhoto. A null value throws, so onActivityResult shows
    	// its toast.
    	if (resultCode == RESULT_OK) {
    		if (cameraImageUri == null)
    			throw new Exception();
    		String imgPath;
			// takePhoto stores a file Uri, whose path is used directly; any other scheme is looked
			// up in MediaStore.
			if (cameraImageUri.getScheme().equals("file")) {
				imgPath = cameraImageUri.getPath();
			} else {
				imgPath = getImagePath(cameraImageUri);
			}
    		// With no row selected, the photo goes to cropping, whose result returns as request
    		// 20736 to onSingleImageResult. Otherwise it is inserted at the selected row at once.
    		if (selectedPosition < 0) {//没有选中位置时先进入裁剪
    			
    			Intent intent = new Intent(thisActivity, PhotoCropActivity.class);
    			intent.putExtra("photos", new String[] {imgPath});
    			startActivityForResult(intent, 20736);
    		} else {
    			insertImages(new String[] {imgPath});
    		}
		}
	}
    
    /**
     * 回调，更新文本内容
     * 
     * @param requestCode
     * @param resultCode
     * @param data
     */
    private void onEditTextResult(int requestCode, int resultCode, Intent data) {
    	if (resultCode == RESULT_OK) {
    		updateText(data);
		}
	}
    
    /**
     * 回调，保存插入的文本
     * 
     * @param requestCode
     * @param resultCode
     * @param data
     */
    private void onInsertTextResult(int requestCode, int resultCode, Intent data) {
    	if (resultCode == RESULT_OK) {
    		insertText(data);
		}
	}

    /**
     * 更新文本内容方法
     * 
     * @param data
     */
	private void updateText(Intent data) {
		// Blank text or a missing position (-1) leaves the row unchanged, so a text row cannot be
		// emptied this way.
		String text = data.getStringExtra("content");
		if (StringUtils.isBlank(text)) return ;
		int position = data.getIntExtra("position", -1);
		if (position < 0) return ;
		items.get(position).setText(text);
		adapter.notifyDataSetChanged();
	}
	/**
	 * 保存文本内容方法
	 * 
	 * @param data
	 */
	private void insertText(Intent data) {
		String text = data.getStringExtra("content");
		if (StringUtils.isBlank(text)) return ;
		// A new blank is placed at the returned position and the text after it, pushing the
		// original blank down. For position 0 in [blank], the list becomes [blank, text, blank].
		int position = data.getIntExtra("position", -1);
		if (position < 0) return ;
		items.add(position, new RichTextBean());
		RichTextBean item = new RichTextBean();
		item.setType(RichTextBean.TYPE_TEXT);
		item.setText(text);
		items.add(position + 1, item);
		adapter.notifyDataSetChanged();
	}
    
    /**
     * 预览
     * @param requestCode
     * @param resultCode
     * @param data
     */
    private void onPreviewResult(int requestCode, int resultCode, Intent data) {    	
    	// On success the preview's result intent, which carries its "json" extra, is passed
    	// unchanged to this activity's caller.
    	if (resultCode == RESULT_OK) {
    		this.setResult(RESULT_OK, data);
			this.finish();
		}
	}
	
	//=================内部类======================

    /**
     * 内部类 上传图片任务
     *
     */
	class  UploadTask implements Runnable {
		
		/**
		 * The bean is fetched when the task is built, on the calling thread, so later inserts or
		 * deletes that shift indexes do not change which bean run() uploads.
		 */
		RichTextBean item;
		public UploadTask(int position) {
			this.item = items.get(position);
		}
		
		@Override
		public void run() {
			uploadImage(item.getImage(), item);
		}
		
	}
	/**
	 * 内部类，消息处理
	 * 
	 */
	class EditorHandler extends Handler {
		/**
		 * The implicit super() binds this handler to the creating thread's looper, the main thread
		 * when built in onCreate, so bean updates and list refreshes run on the UI thread.
		 */
		public EditorHandler(Context context) {
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 上传结果：记下图片路径（按上传的那一项，不按位置：上传期间可能插入或删除了别的项）
			case 0:
				try {
					JSONObject json = new JSONObject(msg.getData().getString("response"));
					// Success means retcode "200", and the upload path is then userPath, md5 and
					// imgType joined with slashes, e.g. a/b/c. Any other retcode clears the path
					// and marks failure. A missing field or bad JSON throws JSONException and also
					// marks failure.
					boolean uploaded = "200".equals(json.optString("retcode"));
					((RichTextBean) msg.obj).setUploadPath(uploaded ? json.getString("userPath") + "/" + json.getString("md5") + "/" + json.getString("imgType") : null);
					((RichTextBean) msg.obj).setStatus(uploaded ? RichTextBean.STATUS_FINISH : RichTextBean.STATUS_FAIL);
				} catch (JSONException e) {
					((RichTextBean) msg.obj).setStatus(RichTextBean.STATUS_FAIL);
				}
				adapter.notifyDataSetChanged();
				break;
			// 状态变化，刷新列表
			case 1:
			// Failure (1) and progress (2) share this branch: what picks the status and arg2
			// supplies the progress.
			case 2:
				((RichTextBean) msg.obj).setStatus(msg.what == 1 ? RichTextBean.STATUS_FAIL : RichTextBean.STATUS_UPLOAD);
				((RichTextBean) msg.obj).setProgress(msg.arg2);
				adapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	}
	
	//===============以下重写父类方法===========================

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters: the handler must exist before setupList gives it to the adapter, upload
		// parameters are published before any upload, and items are filled before the adapter is
		// built over them.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a2);
		messageHandler = new EditorHandler(this);
		uploadExecutor = Executors.newFixedThreadPool(3);
		initUploadParams();
		loadContent();
		setupList();
		bindClicks();
	}

	@Override
	protected void onDestroy() {
		// shutdown rejects new tasks, but UploadTasks already queued still run.
		uploadExecutor.shutdown();
		super.onDestroy();
	}

	@Override
	protected void onAsyncRequestResponse(String response, int requestCode) {
		LogUtils.log(response);
		// Only request 4354 is handled. Its articleContentJson field is Base64-decoded, parsed
		// into items and the list refreshed; any failure is only logged.
		if (requestCode == 4354) {
			try {
				JSONObject json = new JSONObject(response);
				String content = json.optString("articleContentJson");
				String cont = new String(Base64Util.decode(content));
				LogUtils.log(cont);
				new RichTextParser().parseRichText(items, cont);
				adapter.notifyDataSetChanged();
			} catch (JSONException e) {
				LogUtils.log(e);
			} catch (Exception e) {
				LogUtils.log(e);
			}
		}
	}

	@Override
	protected void onAsyncRequestErrorResponse(VolleyError volleyError,
			int requestCode) {
		LogUtils.log(volleyError);
	}

	
	//===============以下是点击响应事件===========================
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.f:
			finish();
			break;
		case R.id.u:
			openPreview();
			break;
		case R.id.m2://取消
			dismissDialog();
			break;
		// wh falls through to o4 and wg falls through to xt, so the overlay buttons close the
		// overlay first and then run the same code as the matching menu button.
		case R.id.wh://弹出窗口中从相册选取，关闭后继续向下执行
			dismissPopupView();
		case R.id.o4://从相册选取
			dismissDialog();
			// A blank slot allows up to 10 photos, all of which are inserted; any other row allows
			// 1, which replaces its image.
			int maxNum = (selectedPosition >= 0) && (items.get(selectedPosition).getType() == RichTextBean.TYPE_BLANK) ? 10 : 1;
			pickPhotos(maxNum);
			break;
		case R.id.we://点击弹出窗口外部关闭
			dismissPopupView();
			break;
		case R.id.wg://添加文本方法，关闭后继续向下执行
			dismissPopupView();
		case R.id.xt:
			openTextEditor();
			break;
		case R.id.wi:
			dismissPopupView();
			takePhoto();
			break;
		case R.id.xu://拍照方法
			dismissDialog();
			takePhoto();
			break;
		case R.id.xv://删除方法
			removeSelected();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Header and footer rows report id -1 and are skipped; subtracting one turns the ListView
		// position into an items index.
		if (id >= 0) {
			selectedPosition = position - 1;
			if (items.get(selectedPosition).getType() == RichTextBean.TYPE_BLANK) {
				// A fresh overlay is inflated and placed over the window's content frame. Its root
				// closes it on click, and its three buttons add text, pick photos or take a photo.
				View anchor = view.findViewById(R.id.uf);
				View addView = getLayoutInflater().inflate(R.layout.fc, null);
				View popupView = addView.findViewById(R.id.wf);
				FadeTouchListener touchListener = new FadeTouchListener();
				popupView.findViewById(R.id.wg).setOnTouchListener(touchListener);
				popupView.findViewById(R.id.wh).setOnTouchListener(touchListener);
				popupView.findViewById(R.id.wi).setOnTouchListener(touchListener);
				addView.setOnClickListener(this);
				popupView.findViewById(R.id.wg).setOnClickListener(this);
				popupView.findViewById(R.id.wh).setOnClickListener(this);
				popupView.findViewById(R.id.wi).setOnClickListener(this);
				FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) popupView.getLayoutParams();
				// The top margin is the sum of the list's, row's and anchor's tops minus 30dp.
				// E.g. list top 100, row top 200, anchor top 20 and 30dp of 90px give a 230px
				// margin.
				int top = parent.getTop() + view.getTop();
				params.setMargins(0, top + anchor.getTop() - AppUtils.dipToPxInt(30.0F), 0, 0);
				ViewGroup contentView = (ViewGroup) getWindow()
				        .getDecorView().findViewById(android.R.id.content);
				contentView.addView(addView);				
			} else {
				showItemMenu(selectedPosition);
			}
		}
	}
}
