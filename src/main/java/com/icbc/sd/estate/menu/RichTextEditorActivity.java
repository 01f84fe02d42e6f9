/*
 * Edits a picture-and-text article: a cover image plus a list of rows that mixes blank insertion
 * rows with text or image rows, shown in an ObservableListView under two header views
 * (cover/title, then summary). readIntentData picks where content comes from: a server article, a
 * JSON draft, or photos passed in. Later edits come back through onActivityResult from the photo
 * picking, camera, cropping and text-editing screens, and each applies to the index held in
 * currentPosition. Local images are queued on a three-thread executor for CompressImageTask, and
 * upload progress and results are posted as Messages to the shared handler. publish only proceeds
 * once the cover and every image row have an upload path, and on exit the user can save everything
 * as a JSON draft.
 */
package com.icbc.sd.estate.menu;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.androidquery.AQuery;
import com.bumptech.glide.Glide;
import com.github.ksoichiro.android.observablescrollview.ObservableListView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.github.ksoichiro.android.observablescrollview.ScrollUtils;
import com.icbc.sd.estate.R;
import com.icbc.sd.estate.adapter.RichTextAdapter;
import com.icbc.sd.estate.application.UserSession;
import com.icbc.sd.estate.base.BaseActivity;
import com.icbc.sd.estate.beans.RichTextBean;
import com.icbc.sd.estate.crypto.Base64Util;
import com.icbc.sd.estate.listeners.FadeTouchListener;
import com.icbc.sd.estate.parser.RichTextParser;
import com.icbc.sd.estate.photos.PhotoCropActivity;
import com.icbc.sd.estate.photos.PhotoSelectActivity;
import com.icbc.sd.estate.services.PhotoHelper;
import com.icbc.sd.estate.upload.MultipartUploadRequest;
import com.icbc.sd.estate.utils.AppUtils;
import com.icbc.sd.estate.utils.DialogUtils;
import com.icbc.sd.estate.utils.LogUtils;
import com.icbc.sd.estate.utils.MessageUtils;
import com.icbc.sd.estate.utils.RequestQueueHolder;
import com.icbc.sd.estate.utils.SoftInputAdjuster;
import com.icbc.sd.estate.utils.StringUtils;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.DialogPlusBuilder;
import com.orhanobut.dialogplus.ViewHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click, list-item and scroll listener, so onClick switches on view ids coming
 * from the title bar buttons, the bottom dialogs and the floating insert overlay alike.
 */
public class RichTextEditorActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, ObservableScrollViewCallbacks {

	RichTextAdapter adapter;
	ProgressBar progressBar;
	TextView progressText;
	private View headerView;
	/**
	 * Set only when opened with FROM_NET, and passed along as "id" when publishing.
	 */
	private String articleId;
	private boolean fromNet;
	private String title;
	private String summary;
	/**
	 * Pixel height of the cover area, used by onScrollChanged as the scroll distance over which
	 * the toolbar becomes fully opaque.
	 */
	private int coverHeight;
	private View summaryHeaderView;
	/**
	 * Holds whichever bottom dialog was shown last, so dismissDialog closes that one only.
	 */
	private DialogPlus dialog;
	// 一共1个封面，(n-1)/2 个正文
	RichTextBean cover = new RichTextBean();

	/**
	 * readIntentData, insertText and addImages keep row 0 blank and follow each text or image row
	 * with a blank one, so content sits at odd indices; deleteItem and publish rely on this
	 * pairing.
	 */
	List<RichTextBean> articles = new ArrayList<RichTextBean>();
	private ImageView coverView;
	private HashMap<String, String> uploadParams;
	/**
	 * Set by takePhoto to the file URI the camera writes to, and read back in onCameraResult.
	 */
	public Uri photoUri;
	private View toolbarView;
	/**
	 * Index into articles of the row being acted on; -1 means the cover, which sends picked photos
	 * to cropping and setCoverImage instead of addImages.
	 */
	private int currentPosition = -1;
	/**
	 * Created in onCreate and shut down in onDestroy; it runs CompressImageTask jobs, where index
	 * -1 stands for the cover.
	 */
	private ExecutorService executor;
	private String[] photos;

	/**
	 * Receives upload messages with what 0 for a result, 1 for a failure and 2 for progress; the
	 * same handler is also passed to RichTextAdapter.
	 */
	Handler handler;

	/**
	 * coverHeight is fixed here from 180 through AppUtils.dipToPxInt, before onCreate runs.
	 */
	public RichTextEditorActivity() {
		super();
		coverHeight = AppUtils.dipToPxInt(180);
	}

	/**
	 * Resolves a content URI to a file path through the MediaStore DATA column and keeps it only
	 * if it ends in .png, .jpg, .jpeg or .bmp, ignoring case; any other path, or a null cursor,
	 * yields null.
	 */
	public String getRealPath(Uri uri) {
		String path = null;
		String[] projection = { MediaStore.MediaColumns.DATA };
		Cursor cursor = getContentResolver().query(uri, projection, null, null, null);

		if (cursor != null) {
			int column_index = cursor.getColumnIndexOrThrow(projection[0]);
			// The cursor must hold at least one row, since getString reads from the first one.
			cursor.moveToFirst();
			path = cursor.getString(column_index);
			cursor.close();
		}
		if (path != null) {
			if (path.toLowerCase().endsWith(".png") || path.toLowerCase().endsWith(".jpg")
					|| path.toLowerCase().endsWith(".jpeg") || path.toLowerCase().endsWith(".bmp")) {
			} else {
				path = null;
			}
		}
		return path;
	}

	@Override
	public void onDownMotionEvent() {

	}

	/**
	 * Posts a what=1 message carrying the bean whose upload failed, so the handler reacts to it
	 * rather than the calling thread.
	 */
	public void notifyUploadFailed(RichTextBean item) {
		Message msg = Message.obtain();
		msg.what = 1;
		msg.obj = item;
		handler.sendMessage(msg);
	}

	/**
	 * Posts a what=2 message with the bean in obj and the progress value in arg2; arg1 is left
	 * unset.
	 */
	public void notifyUploadProgress(RichTextBean item, int progress) {
		Message msg = Message.obtain();
		msg.what = 2;
		msg.obj = item;
		msg.arg2 = progress;
		handler.sendMessage(msg);
	}

	/**
	 * Posts a what=0 message with the bean and the server response stored under the "content" key
	 * of the message's data bundle.
	 */
	public void notifyUploadResult(RichTextBean item, String content) {
		Message msg = Message.obtain();
		msg.what = 0;
		msg.obj = item;
		msg.getData().putString("content", content);
		handler.sendMessage(msg);
	}

	@Override
	public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
		int baseColor = Color.parseColor("#EF5350");
		// Toolbar alpha grows linearly with scroll and is capped at 1; e.g. with coverHeight 360
		// px, scrollY 180 gives alpha 0.5, and any scrollY of 360 or more gives a solid color.
		float alpha = Math.min(1, (float) scrollY / coverHeight);
		toolbarView.setBackgroundColor(ScrollUtils.getColorWithAlpha(alpha, baseColor));
		// Moving the cover down by half the scroll makes it rise at half speed; integer division
		// drops the odd pixel, so scrollY 181 gives 90.
		coverView.setTranslationY(scrollY / 2);
	}

	@Override
	public void onUpOrCancelMotionEvent(ScrollState scrollstate) {

	}

	/**
	 * Upload settings go into the static PhotoHelper.configParams, so they are shared with every
	 * other user of that field rather than kept per activity.
	 */
	public void initUploadParams() {
		uploadParams = new HashMap<String, String>();
		uploadParams.put("fileSize", "0.15");
		uploadParams.put("uploadCallBackFunctionName", "");
		PhotoHelper.configParams = uploadParams;
	}

	/**
	 * Builds the bottom action sheet for a tapped row and hides entries that do not apply. A blank
	 * row loses the delete entry (xv). A text row loses the gallery (o4) and camera (xu) entries
	 * and relabels the text entry (xt) as "编辑". An image row loses the text entry. Every remaining
	 * entry routes to onClick.
	 */
	public void showItemMenu(int position) {
		DialogPlusBuilder builder = DialogPlus.newDialog(thisActivity);
		ViewHolder holderView = new ViewHolder(R.layout.g_);

		builder.setContentHolder(holderView);
		builder.setCancelable(true).setGravity(Gravity.BOTTOM);
		dialog = builder.create();

		int type = articles.get(position).getType();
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
		// The tag holds the row index on the gallery entry, though onClick itself reads
		// currentPosition rather than this tag.
		aq.id(R.id.o4).clicked(this).tag(Integer.valueOf(position));
		aq.id(R.id.xu).clicked(this);
		dialog.show();
	}

	/**
	 * 显示 拍照/图库 菜单
	 */
	public void showImageSourceDialog() {
		// Action sheet used for the cover: it offers cancel, gallery and camera, and tags the
		// gallery entry with -1, the cover's index.
		DialogPlusBuilder builder = DialogPlus.newDialog(thisActivity);
		ViewHolder holderView = new ViewHolder(R.layout.gh);

		builder.setContentHolder(holderView);
		builder.setCancelable(true).setGravity(Gravity.BOTTOM);
		dialog = builder.create();
		dialog.show();

		AQuery aq = new AQuery(dialog.getHolderView());
		aq.id(R.id.m2).clicked(this);
		aq.id(R.id.o4).tag(Integer.valueOf(-1)).clicked(this);
		aq.id(R.id.xu).clicked(this);
	}

	/**
	 * Opens PhotoSelectActivity with request code 20737 and a "max" selection count; results
	 * arrive in onMultiImageResult, and any exception is only logged.
	 */
	public void pickPhotos(int limit) {
		try {
			if (checkSdCard()) {
				Intent intent = new Intent(thisActivity, PhotoSelectActivity.class);
				intent.putExtra("max", limit);
				thisActivity.startActivityForResult(intent, 20737);
			}
		} catch (Exception e) {
			LogUtils.error(e);
		}
	}

	public void dismissDialog() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	/**
	 * Inserts an empty MediaStore image row to obtain a real file path, then hands the camera a
	 * plain file URI for that path, so onCameraResult can read the path straight from the URI. Any
	 * exception here ends in the "打开相机失败" toast.
	 */
	public void takePhoto() {
		try {
			if (checkSdCard()) {
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				ContentValues cv = new ContentValues();
				photoUri =
						thisActivity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cv);
				String realPath = getRealPath(photoUri);
				photoUri = Uri.fromFile(new File(realPath));
				intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
				this.thisActivity.startActivityForResult(intent, 20738);
			}
		} catch (Exception e) {
			MessageUtils.showToast(thisActivity, "打开相机失败");
			LogUtils.error(e);
		}
	}

	/**
	 * 检查是否有存储卡存在.
	 */
	public boolean checkSdCard() {
		// Returns false and shows a toast unless external storage is in the MEDIA_MOUNTED state;
		// both photo entry points stop at that check.
		boolean result = true;
		String state = android.os.Environment.getExternalStorageState();
		if (!state.equals(android.os.Environment.MEDIA_MOUNTED)) {
			MessageUtils.showToast(this.thisActivity, "没有找到SD卡,若正在使用USB连接手机,请先关闭USB连接模式");
			result = false;
		}
		return result;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Each request code maps to one result method, and every branch catches any exception and
		// shows the same toast, so a failure never escapes to the framework.
		switch (requestCode) {
		// 拍照
		case 20738:
			try {
				onCameraResult(requestCode, resultCode, data);
			} catch (Exception e) {
				MessageUtils.showToast(thisActivity, "图片选取失败");
				LogUtils.error(e);
			}
			break;
		// 图库多选
		case 20737:
			try {
				onMultiImageResult(requestCode, resultCode, data);
			} catch (Exception e) {
				MessageUtils.showToast(thisActivity, "图片选取失败");
				LogUtils.error(e);
			}
			break;
		// 裁剪后的单张图片
		case 20736:
			try {
				onSingleImageResult(requestCode, resultCode, data);
			} catch (Exception e) {
				MessageUtils.showToast(thisActivity, "图片选取失败");
				LogUtils.error(e);
			}
			break;
		// 添加文本
		case 20747:
			try {
				onTextAdded(requestCode, resultCode, data);
			} catch (Exception e) {
				MessageUtils.showToast(thisActivity, "图片选取失败");
				LogUtils.error(e);
			}
			break;
		// 编辑文本
		case 20748:
			try {
				onTextEdited(requestCode, resultCode, data);
			} catch (Exception e) {
				MessageUtils.showToast(thisActivity, "图片选取失败");
				LogUtils.error(e);
			}
			break;
		}
	}

	private void onTextEdited(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			updateText(data);
		}
	}

	/**
	 * A file URI gives its path directly, and any other scheme goes through getRealPath. For the
	 * cover (currentPosition below 0) the shot goes to PhotoCropActivity first; for a row it is
	 * added as it is.
	 */
	private void onCameraResult(int requestCode, int resultCode, Intent data) throws Exception {
		if (resultCode == RESULT_OK) {
			if (photoUri == null) {
				throw new Exception();
			}
			String realPath = null;
			if (photoUri.getScheme().equals("file")) {
				realPath = photoUri.getPath();
			} else {
				realPath = getRealPath(photoUri);
			}
			if (currentPosition < 0) {
				Intent intent = new Intent(thisActivity, PhotoCropActivity.class);
				intent.putExtra("photos", new String[] { realPath });
				startActivityForResult(intent, 20736);
			} else {
				addImages(new String[] { realPath });
			}
		}
	}

	private void onMultiImageResult(int requestCode, int resultCode, Intent data) {
		// The photo picker reports success with result code 100 rather than RESULT_OK; any other
		// code is ignored without a message.
		if (resultCode == 100) {
			if (data == null) {
				MessageUtils.showToast(thisActivity, "获取图片失败");
			} else {
				String[] array = data.getStringArrayExtra("photos");
				if (array != null && array.length != 0) {
					// For the cover, all selected photos go to cropping, whose single "path"
					// result then becomes the cover in onSingleImageResult.
					if (currentPosition < 0) {
						Intent intent = new Intent(thisActivity, PhotoCropActivity.class);
						intent.putExtra("photos", array);
						startActivityForResult(intent, 20736);
					} else {
						addImages(array);
					}
				}
			}
		}
	}

	private void onSingleImageResult(int requestCode, int resultCode, Intent data) {
		// Crop results also use code 100 and return one "path" extra, which becomes the cover or
		// the current row's image.
		if (resultCode == 100) {
			if (data == null) {
				MessageUtils.showToast(thisActivity, "获取图片失败");
			} else {
				String path = data.getStringExtra("path");
				if (currentPosition < 0) {
					setCoverImage(path);
				} else {
					addImages(new String[] { path });
				}
			}
		}

	}

	/**
	 * Must run after readIntentData, because it copies the cover, title and summary that
	 * readIntentData sets into the header views.
	 */
	private void initViews() {
		ObservableListView listView = (ObservableListView) findViewById(R.id.e2);
		headerView = getLayoutInflater().inflate(R.layout.dq, null);

		progressBar = (ProgressBar) headerView.findViewById(R.id.s1);
		progressText = (TextView) headerView.findViewById(R.id.s2);
		coverView = (ImageView) headerView.findViewById(R.id.ry);

		coverView.setOnClickListener(this);
		Glide.with(thisActivity).load(cover.getImage()).dontAnimate().into(coverView);
		if (StringUtils.isNotBlank(title)) {
			((TextView) headerView.findViewById(R.id.rz)).setText(title);
		}

		// Two headers are added (cover/title, then summary), which is why onItemClick subtracts 2
		// from the list position.
		listView.addHeaderView(headerView);

		summaryHeaderView = getLayoutInflater().inflate(R.layout.ds, null);
		listView.addHeaderView(summaryHeaderView);
		if (StringUtils.isNotBlank(summary)) {
			((EditText) summaryHeaderView.findViewById(R.id.s6)).setText(summary);
		}

		// The adapter holds the same articles list, so in-place edits elsewhere only need
		// notifyDataSetChanged.
		adapter = new RichTextAdapter(thisActivity, articles, handler);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

		// A 10 dp empty footer leaves space below the last row.
		LinearLayout view = new LinearLayout(thisActivity);
		view.addView(new View(thisActivity), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, AppUtils
				.dipToPxInt(10)));
		listView.addFooterView(view);

		listView.setScrollViewCallbacks(this);
		AQuery headerAq = new AQuery(headerView);
		// The header avatar uses the session's headico path and falls back to drawable amq when
		// that path is blank.
		String headico = UserSession.getInstance().getHeadico();
		if (StringUtils.isNotBlank(headico)) {
			String imageUrl = AppUtils.buildImageUrlFromPath(headico);
			headerAq.id(R.id.s0).image(imageUrl, true, true, 0, R.drawable.amq);
		} else {
			headerAq.id(R.id.s0).image(R.drawable.amq);
		}
	}

	private void bindClicks() {
		aQuery.id(R.id.f).clicked(this);
		aQuery.id(R.id.k6).clicked(this);
	}

	/**
	 * 如果是从网络进入，从网络获取文章详情
	 * 
	 * 如果是从草稿进入，则从草稿内容中恢复
	 * 
	 * 如果是新建，则获取图片、初始化文字部分
	 */
	private void readIntentData() {
		// FROM_NET takes priority over from_draft; when neither is set, photos from the intent
		// start a new article.
		Intent intent = getIntent();
		fromNet = intent.getBooleanExtra("FROM_NET", false);
		if (fromNet) {
			articleId = intent.getStringExtra("id");
			title = intent.getStringExtra("title");
			String coverImageMd5 = intent.getStringExtra("coverImageMd5");
			String imageUrl = AppUtils.buildImageUrlFromPath(coverImageMd5);
			cover.setImage(imageUrl);
			cover.setUploadPath(coverImageMd5);
			cover.setType(RichTextBean.TYPE_IMAGE_NET);
			fetchArticleDetail();
		} else if (intent.getBooleanExtra("from_draft", false)) {
			String content = intent.getStringExtra("content");
			parseDraft(content);
		} else {
			// The first photo becomes the cover and each further photo becomes an image row after
			// a blank; e.g. 3 photos give [blank, image1, blank, image2, blank] with photos[0] as
			// the cover. A null or empty array leaves both the cover and the rows empty.
			photos = intent.getStringArrayExtra("photos");
			if (photos != null && photos.length != 0) {
				articles.add(new RichTextBean());
				for (int i = 1; i < photos.length; i++) {
					RichTextBean bean = new RichTextBean();
					bean.setImage(photos[i]);
					bean.setType(RichTextBean.TYPE_IMAGE_LOCAL);
					articles.add(bean);
					articles.add(new RichTextBean());
				}
				cover.setImage(photos[0]);
				cover.setType(RichTextBean.TYPE_IMAGE_LOCAL);

				// 首图
				executor.execute(new CompressImageTask(this, -1));

				// Compression is queued for each local image row by its index in articles, after
				// the cover's task.
				for (int i = 0; i < articles.size(); i++) {
					if (articles.get(i).getType() == RichTextBean.TYPE_IMAGE_LOCAL) {
						executor.execute(new CompressImageTask(this, i));
					}
				}
			}
		}
	}

	private void fetchArticleDetail() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("articleId", articleId);
		params.put("action", "articlemgt.flowc");
		params.put("flowActionName", "article_detail_op");
		LogUtils.debug(params);
		// Flag 4354 ties the response to the branch in onAsyncRequestResponse that fills in the
		// summary and rows.
		doAsyncPostRequest(4354,
				"https://app.example/mobile/servlet/com.icbc.cte.cs.servlet.WithoutSessionReqServlet",
				params);
	}

	/**
	 * Sends the file as a multipart upload whose URL carries the session id; the error, response
	 * and progress listeners each get this activity and the bean, so each result can be matched to
	 * its row.
	 */
	void uploadImage(String path, RichTextBean item) {
		File file = new File(path);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("respType", "json");
		params.put("flowActionName", "upload");
		params.put("dse_sessionId", UserSession.getInstance().getSessionId());
		String url = AppUtils.buildUrl("https://app.example/mobile/fileUpload/images.flowc", params);
		MultipartUploadRequest request = new MultipartUploadRequest(url, new RichTextImageErrorListener(this, item),
				new RichTextImageResponseListener(this, item), new RichTextImageProgressListener(this, item), file.getName(),
				file, new HashMap<String, String>());
		// Caching is turned off so Volley does not store the upload response.
		request.setShouldCache(false);
		RequestQueueHolder.getInstance().add(request);
	}

	private void initToolbar() {
		// Kept so onScrollChanged can tint it; it must be set before the first scroll callback.
		toolbarView = aQuery.id(R.id.k5).getView();
	}

	/**
	 * Checks run in this order: cover upload and title, then summary, then rows. Each check shows
	 * a snackbar and stops at the first problem.
	 */
	private void publish() {
		// validate
		if (!hasHeaderError()) {
			String summary = ((EditText) summaryHeaderView.findViewById(R.id.s6)).getText().toString().trim();
			if (StringUtils.isBlank(summary)) {
				MessageUtils.showIndefiniteSnackbar(this, "请输入故事的开头");
				return;
			}

			if (!hasArticleError()) {
				// 跳转到展示页面
				RichTextBean[] bodies = new RichTextBean[(articles.size() - 1) / 2];
				// Only odd indices are sent; e.g. 5 rows give (5-1)/2 = 2 bodies, taken from
				// indices 1 and 3, and the blanks are left out.
				for (int i = 0; i < bodies.length; i++) {
					bodies[i] = articles.get(1 + i * 2);
				}
				Intent intent = new Intent(thisActivity, RichTextPresentActivity.class);
				intent.putExtra("id", articleId);
				intent.putExtra("cover", cover);
				intent.putExtra("summary", summary);
				intent.putExtra("articals", bodies);
				intent.putExtra("title", getTitleText());
				intent.putExtra("icon", UserSession.getInstance().getHeadico());
				startActivity(intent);
			}
		}
	}

	/**
	 * Uses request code 20748 (edit) when the row already has text and 20747 (add) otherwise, and
	 * passes the row index and its text so the result can be written back to the same place.
	 */
	private void openTextEditor() {
		dismissDialog();
		int requestCode;
		if (StringUtils.isNotBlank(articles.get(currentPosition).getText())) {
			requestCode = 20748;
		} else {
			requestCode = 20747;
		}

		Intent intent = new Intent(thisActivity, TextEditorActivity.class);
		intent.putExtra("position", currentPosition);
		intent.putExtra("content", articles.get(currentPosition).getText());
		startActivityForResult(intent, requestCode);
	}

	/**
	 * Removes the row and then the blank that shifts into its index, keeping the pairing; e.g.
	 * deleting index 1 of [blank, image, blank, text, blank] leaves [blank, text, blank]. Index 0
	 * is never removed.
	 */
	private void deleteItem() {
		dismissDialog();
		if (currentPosition >= 1) {
			articles.remove(currentPosition);
			articles.remove(currentPosition);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Takes the floating insert menu that onItemClick added back out of the content frame, finding
	 * it by id we; nothing happens if it is absent.
	 */
	private void removeOverlay() {
		ViewGroup mainContainer = (ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content);
		View overlayContainer = mainContainer.findViewById(R.id.we);
		if (overlayContainer != null) {
			mainContainer.removeView(overlayContainer);
		}
	}

	/**
	 * 文章有任何内容都需要确认是否存草稿
	 */
	private boolean hasContent() {
		// Any cover data, title, summary text or row with data counts as content, and then exiting
		// asks whether to save a draft.
		boolean result = cover.hasDatas() || StringUtils.isNotBlank(getTitleText())
				|| StringUtils.isNotBlank(((EditText) summaryHeaderView.findViewById(R.id.s6)).getText().toString());
		for (int i = 0; i < articles.size(); i++) {
			if (articles.get(i).hasDatas()) {
				result = true;
				break;
			}
		}
		return result;
	}

	/**
	 * With nothing entered the screen just closes; otherwise the dialog's nl button finishes
	 * without saving and nm saves a draft.
	 */
	private void confirmExit() {
		if (!hasContent()) {
			finish();
		} else {
			dialog =
					DialogUtils.showTextDialog(thisActivity, "正在退出,是否保存到草稿箱？", false, Gravity.BOTTOM);
			dialog.findViewById(R.id.nl).setOnClickListener(this);
			dialog.findViewById(R.id.nm).setOnClickListener(this);
			dialog.show();
		}
	}

	/**
	 * Serializes the cover, title, trimmed summary and every row into one JSON object and writes
	 * it to an internal file named after this class. The screen finishes only when that succeeds;
	 * on an exception it logs and stays open.
	 */
	private void saveDraft() {
		try {
			JSONArray items = new JSONArray();
			for (int i = 0; i < articles.size(); i++) {
				JSONObject json = toJson(articles.get(i));
				items.put(json);
			}
			String summary = ((EditText) summaryHeaderView.findViewById(R.id.s6)).getText().toString().trim();
			JSONObject root = new JSONObject();
			root.put("cover", toJson(cover));
			root.put("title", getTitleText());
			root.put("summary", summary);
			root.put("articles", items);
			String content = root.toString();
			LogUtils.debug(content);
			AppUtils.writeInternalFile(RichTextEditorActivity.class.getSimpleName(), content);
			finish();
		} catch (Exception e) {
			LogUtils.error(e);
		}
	}

	/**
	 * org.json drops a key whose value is null, so null fields come back as "" when parseBean
	 * reads them with optString.
	 */
	private JSONObject toJson(RichTextBean current) throws JSONException {
		JSONObject json = new JSONObject();
		int type = current.getType();
		String text = current.getText();
		String image = current.getImage();
		String uploadPath = current.getUploadPath();
		String compressPath = current.getCompressPath();
		int width = current.getWidth();
		int height = current.getHeight();
		json.put("type", type);
		json.put("text", text);
		json.put("image", image);
		json.put("width", width);
		json.put("height", height);
		json.put("uploadPath", uploadPath);
		json.put("compressPath", compressPath);
		return json;
	}

	/**
	 * Called from readIntentData before initViews, so the title and summary set here reach the
	 * header views; any exception is logged, and the rows parsed up to that point stay in place.
	 */
	private void parseDraft(String content) {
		try {
			JSONObject root = new JSONObject(content);
			title = root.optString("title");
			summary = root.optString("summary");

			cover = parseBean(root.optJSONObject("cover"));
			JSONArray items = root.optJSONArray("articles");
			int size = items.length();
			for (int i = 0; i < size; i++) {
				articles.add(parseBean(items.getJSONObject(i)));
			}

			// Local images in a draft are compressed again by index, and so is a local cover.
			for (int i = 0; i < articles.size(); i++) {
				if (articles.get(i).getType() == RichTextBean.TYPE_IMAGE_LOCAL) {
					executor.execute(new CompressImageTask(this, i));
				}
			}
			if (cover.getType() == RichTextBean.TYPE_IMAGE_LOCAL) {
				executor.execute(new CompressImageTask(this, -1));
			}
		} catch (Exception e) {
			LogUtils.error(e);
		}
	}

	private String getTitleText() {
		return ((EditText)headerView.findViewById(R.id.rz)).getText().toString().trim();
	}

	/**
	 * Returns null for a null object. A non-blank uploadPath wins: the row becomes a network image
	 * with a URL built from that path and its saved size. Otherwise a compressPath or image makes
	 * it a local image, using image only. Text is kept for every type.
	 */
	private RichTextBean parseBean(JSONObject json) {
		RichTextBean bean = null;
		if (json != null) {
			int type = json.optInt("type");
			String text = json.optString("text");
			String image = json.optString("image");
			String uploadPath = json.optString("uploadPath");
			String compressPath = json.optString("compressPath");
			int width = json.optInt("width", 0);
			int height = json.optInt("height", 0);

			bean = new RichTextBean();
			bean.setType(type);
			bean.setText(text);
			if (type == RichTextBean.TYPE_TEXT) {
				bean.setText(text);
			} else if (type == RichTextBean.TYPE_IMAGE_LOCAL || type == RichTextBean.TYPE_IMAGE_NET) {
				if (StringUtils.isNotBlank(uploadPath)) {
					String buildImageUrlFromPath = AppUtils.buildImageUrlFromPath(uploadPath);
					bean.setImage(buildImageUrlFromPath);
					bean.setWidth(width);
					bean.setHeight(height);
					bean.setUploadPath(uploadPath);
					bean.setType(RichTextBean.TYPE_IMAGE_NET);
				} else if (StringUtils.isNotBlank(compressPath) || StringUtils.isNotBlank(image)) {
					bean.setImage(image);
					bean.setType(RichTextBean.TYPE_IMAGE_LOCAL);
				}
			}
		}
		return bean;
	}

	/**
	 * Returns true, with a snackbar, when the cover has no upload path or the title is blank.
	 */
	private boolean hasHeaderError() {
		boolean result = true;
		if (StringUtils.isBlank(cover.getUploadPath())) {
			MessageUtils.showIndefiniteSnackbar(thisActivity, "存在未上传图片");
		} else if (StringUtils.isBlank(getTitleText())) {
			MessageUtils.showIndefiniteSnackbar(thisActivity, "请输入标题");
		} else {
			result = false;
		}
		return result;
	}

	/**
	 * Returns true when there are no rows or when any image row, local or network, lacks an upload
	 * path; blank and text rows always pass.
	 */
	private boolean hasArticleError() {
		boolean result = false;
		if (articles.size() == 0) {
			result = true;
			MessageUtils.showIndefiniteSnackbar(thisActivity, "请添加内容");
		} else {
			for (int i = 0; i < articles.size(); i++) {
				if (articles.get(i).getType() == RichTextBean.TYPE_IMAGE_LOCAL || articles.get(i).getType() == RichTextBean.TYPE_IMAGE_NET) {
					if (StringUtils.isBlank(articles.get(i).getUploadPath())) {
						MessageUtils.showIndefiniteSnackbar(thisActivity, "存在未上传图片");
						result = true;
						break;
					}
				}
			}
		}
		return result;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Header and footer items report id -1 through the header-wrapping adapter that ListView
		// uses, so they are skipped here.
		if (id >= 0) {
			// 减去两个 header view
			currentPosition = position - 2;
			// A filled row opens the action sheet; a blank row instead gets a floating insert menu
			// laid over the content frame.
			if (articles.get(currentPosition).getType() != RichTextBean.TYPE_BLANK) {
				showItemMenu(currentPosition);
			} else {
				View anchor = view.findViewById(R.id.uf);
				View inflate = getLayoutInflater().inflate(R.layout.fc, null);
				View menuLayout = inflate.findViewById(R.id.wf);
				FadeTouchListener listener = new FadeTouchListener();
				menuLayout.findViewById(R.id.wg).setOnTouchListener(listener);
				menuLayout.findViewById(R.id.wh).setOnTouchListener(listener);
				menuLayout.findViewById(R.id.wi).setOnTouchListener(listener);

				inflate.setOnClickListener(this);
				menuLayout.findViewById(R.id.wg).setOnClickListener(this);
				menuLayout.findViewById(R.id.wh).setOnClickListener(this);
				menuLayout.findViewById(R.id.wi).setOnClickListener(this);

				FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) menuLayout.getLayoutParams();
				int itemTop = view.getTop();
				int toolBarTop = anchor.getTop();

				// The menu's top margin is the row's top plus the anchor's top inside it, minus 30
				// dp; e.g. 400 + 20 - 60 = 360 px when 30 dp is 60 px.
				lp.setMargins(0, itemTop + toolBarTop - AppUtils.dipToPxInt(30), 0, 0);

				ViewGroup mainContainer = (ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content);
				mainContainer.addView(inflate);
			}
		}
	}

	/**
	 * Two cases fall through on purpose: the overlay's text entry (wg) closes the overlay and then
	 * opens the text editor, and its gallery entry (wh) closes it and then picks photos.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ry:
			// -1 marks the cover, so later results go to cropping and setCoverImage.
			currentPosition = -1;
			showImageSourceDialog();
			break;
		case R.id.nl:
			finish();
			break;
		case R.id.nm:
			saveDraft();
			break;
		case R.id.f:
			confirmExit();
			break;
		case R.id.k6:
			publish();
			break;
		case R.id.m2:
			dismissDialog();
			break;
		case R.id.wg:
			removeOverlay();
			// no break here
		case R.id.xt:
			openTextEditor();
			break;
		case R.id.xu:
			dismissDialog();
			takePhoto();
			break;
		case R.id.xv:
			deleteItem();
			break;
		case R.id.we:
			removeOverlay();
			break;
		case R.id.wh:
			removeOverlay();
			// no break here
		case R.id.o4:
			dismissDialog();
			int max;
			// 插入模式
			if (currentPosition < 0 || articles.get(currentPosition).getType() != RichTextBean.TYPE_BLANK) {
				// One photo when replacing the cover or a filled row; up to 10 when inserting at a
				// blank row, where addImages gives each photo its own blank.
				max = 1;
			} else {
				max = 10;
			}
			pickPhotos(max);

			break;
		case R.id.wi:
			removeOverlay();
			takePhoto();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.b8);
		// The handler and executor are created before readIntentData, which may queue compression
		// tasks; initToolbar runs before initViews, which registers the scroll callbacks.
		handler = new RichTextEditorHandler(this);
		executor = Executors.newFixedThreadPool(3);
		SoftInputAdjuster.attach(this);
		initUploadParams();
		readIntentData();
		initToolbar();
		bindClicks();
		initViews();
	}

	@Override
	protected void onDestroy() {
		// shutdown stops new tasks but lets queued compression finish.
		executor.shutdown();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		// Back is consumed and goes through the same draft prompt as the R.id.f button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			confirmExit();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	protected void onAsyncRequestErrorResponse(VolleyError error, int requestFlag) {
		LogUtils.error(error);
	}

	/**
	 * Only flag 4354 is handled: the summary fills the summary field, and the Base64
	 * articleContentJson is decoded and parsed by RichTextParser into articles.
	 */
	@Override
	protected void onAsyncRequestResponse(String result, int requestFlag) {
		LogUtils.debug(result);
		if (requestFlag == 4354) {
			try {
				JSONObject json = new JSONObject(result);
				summary = json.optString("summary");
				((EditText) summaryHeaderView.findViewById(R.id.s6)).setText(summary);

				String encoded = json.optString("articleContentJson");
				String articleContentJson = new String(Base64Util.decode(encoded));
				LogUtils.debug(articleContentJson);
				new RichTextParser().parseRichText(articles, articleContentJson);
				adapter.notifyDataSetChanged();
			} catch (JSONException e) {
				LogUtils.error(e);
			} catch (Exception e) {
				LogUtils.error(e);
			}
		}
	}

	/**
	 * Shows the new cover at once and queues its compression with index -1.
	 */
	private void setCoverImage(String path) {
		cover.setImage(path);
		cover.setType(RichTextBean.TYPE_IMAGE_LOCAL);
		Glide.with(thisActivity).load(cover.getImage()).dontAnimate().into(coverView);
		executor.execute(new CompressImageTask(this, -1));
	}

	private void onTextAdded(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			insertText(data);
		}
	}

	/**
	 * Inserts a blank at the clicked blank row's index and the text after it, so the old blank
	 * shifts past the text; e.g. clicking index 2 of [blank, image, blank] gives [blank, image,
	 * blank, text, blank]. Blank content or a missing position is ignored.
	 */
	private void insertText(Intent data) {
		String content = data.getStringExtra("content");
		if (!StringUtils.isBlank(content)) {
			int position = data.getIntExtra("position", -1);
			if (position >= 0) {
				// 插入新添加的文本，以及空白行
				articles.add(position, new RichTextBean());
				RichTextBean textBean = new RichTextBean();
				textBean.setType(RichTextBean.TYPE_TEXT);
				textBean.setText(content);
				articles.add(position + 1, textBean);
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Replaces the text of the row at the returned position; blank content leaves the row
	 * unchanged.
	 */
	private void updateText(Intent data) {
		String content = data.getStringExtra("content");
		if (!StringUtils.isBlank(content)) {
			int position = data.getIntExtra("position", -1);
			if (position >= 0) {
				articles.get(position).setText(content);
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * For a blank row, each path adds an image and a blank after it, stepping by 2; e.g. two paths
	 * turn [blank] into [blank, img, blank, img, blank], with compression queued at indices 1 and
	 * 3. For a filled row, only paths[0] replaces its image.
	 */
	private void addImages(String[] paths) {
		// 空白行：每张图片后插入一个新的空白行；否则替换当前项的图片
		if (articles.get(currentPosition).getType() == RichTextBean.TYPE_BLANK) {
			int startPosition = currentPosition;
			for (int i = 0; i < paths.length; i++) {
				RichTextBean newImageBean = new RichTextBean();
				newImageBean.setImage(paths[i]);
				newImageBean.setType(RichTextBean.TYPE_IMAGE_LOCAL);
				articles.add(startPosition + 1, newImageBean);
				articles.add(startPosition + 2, new RichTextBean());
				adapter.notifyDataSetChanged();
				executor.execute(new CompressImageTask(this, startPosition + 1));
				startPosition += 2;
			}
		} else {
			articles.get(currentPosition).setImage(paths[0]);
			articles.get(currentPosition).setType(RichTextBean.TYPE_IMAGE_LOCAL);
			adapter.notifyDataSetChanged();
			executor.execute(new CompressImageTask(this, currentPosition));
		}
	}
}
