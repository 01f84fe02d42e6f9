/*
 * Drives a photo grid: picking images, uploading them, and letting the user view, retry or delete
 * each one. photos and itemViews are kept index-aligned: each photo's view is inserted before the
 * add-button view, which sits last while fewer than maxCount photos are shown. The expected setup
 * is prepare, setGridView, then initAdapter. The add button opens the album through PhotoHelper
 * with uploadParams, onActivityResult feeds the chosen paths to addPhoto, and addPhoto posts a
 * PendingUploadTask for each local file. Each upload reports back through its UploadResultHandler,
 * which calls markItemUploaded, markItemFailed or setItemProgress with the photo's index.
 */
package com.icbc.sd.estate.services;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.ProgressBar;

import com.androidquery.AQuery;
import com.androidquery.callback.ImageOptions;
import com.icbc.sd.estate.R;
import com.icbc.sd.estate.adapter.PhotoGridAdapter;
import com.icbc.sd.estate.application.UserSession;
import com.icbc.sd.estate.base.BaseActivity;
import com.icbc.sd.estate.beans.PhotoBean;
import com.icbc.sd.estate.listeners.FadeTouchListener;
import com.icbc.sd.estate.photos.PhotoGalleyActivity;
import com.icbc.sd.estate.utils.AppUtils;
import com.icbc.sd.estate.utils.LogUtils;
import com.icbc.sd.estate.utils.MessageUtils;
import com.icbc.sd.estate.utils.StringUtils;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.DialogPlusBuilder;
import com.orhanobut.dialogplus.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 图片的控制器逻辑（监听事件，游览图片窗口，图片的添加、删除、编辑）
 */
public class PhotoUploadController implements View.OnClickListener {
    // gridView
    private GridView gridView;
    // 动作弹框
    private DialogPlus actionDialog;
    // 控制单元所属的activity
    BaseActivity activity;
    // 最大可添加图片数量
    private int maxCount = 9;
    // gridview 控制的事件视图
    private ArrayList<View> itemViews = new ArrayList<View>();
    // 触摸监听事件
    private View.OnTouchListener touchListener = new FadeTouchListener();
    // 添加按钮视图
    private View addView;
    // 启动的图片集合(获取的数量不可以超过最大可添加的数量)
    ArrayList<PhotoBean> photos = new ArrayList<PhotoBean>();
    // 上传地址及选图参数
    private HashMap<String, String> uploadParams;

    /**
     * Only stores the activity; prepare must still run before photos are added, and setGridView
     * before any adapter is bound.
     */
    public PhotoUploadController(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * 获取上传的Url(设置到 map uploadParams 中)
     */
    final void fetchUploadUrl() {
        // 请求参数
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("respType", "json");
        param.put("flowActionName", "upload");
        param.put("dse_sessionId", UserSession.getInstance().getDseSessionId());
        // 拼接上传地址
        String uploadUrl = AppUtils.appendQueryParams("https://www.bank.example/ehomeApp/fileUpload/images.flowc", param);
        // Map中不存在则创建
        if (uploadParams == null) {
            // uploadParams is still null if this runs before prepare, so it is created here with
            // the default fileSize entry.
            initUploadParams();
        }
        // Overwritten on each new upload; a retry through UploadStartTask does not call this
        // method, so the value stored here stays as it was.
        uploadParams.put("uploadUrl", uploadUrl);
    }

    /**
     * 获取本地资源的图片的真实位置
     */
    public String resolveImagePath(Uri imgUri) {
        String path = null;
        String[] filePathColumn = {MediaStore.Images.Media.DATA};
        ContentResolver cr = activity.getContentResolver();
        // A null cursor leaves path null, and null is returned.
        Cursor cursor = cr.query(imgUri, filePathColumn, null, null, null);
        if (cursor != null) {
            int column_index = cursor.getColumnIndexOrThrow(filePathColumn[0]);
            // Only the first row of the result is read.
            cursor.moveToFirst();
            path = cursor.getString(column_index);
            cursor.close();
        }
        if (path != null) {
            // The extension check is case-insensitive: "/sdcard/DCIM/a.JPG" is returned, while
            // "/sdcard/a.gif" yields null, which addPhoto turns into a failure toast.
            if (path.toLowerCase().endsWith(".png") || path.toLowerCase().endsWith(".jpg") || path.toLowerCase().endsWith(".jpeg")
                    || path.toLowerCase().endsWith(".bmp")) {
                return path;
            } else {
                path = null;
                return path;
            }
        }
        return path;
    }


    /**
     * 初始化上传参数（最大文件大小）
     */
    public void initUploadParams() {
        // Replaces the whole map, so entries stored earlier, such as uploadUrl or max, are
        // dropped.
        uploadParams = new HashMap<String, String>();
        uploadParams.put("fileSize", "0.15");
    }

    /**
     * 设置最大可添加图片数量
     */
    public void setMaxCount(int maxCount) {
        // Affects only later actions: addItemView compares against it when inserting, and onClick
        // derives the remaining album limit from it.
        this.maxCount = maxCount;
    }

    /**
     * 上传时候设置进度显示数值
     *
     * @param position 第几个图片（item）
     * @param progress 进度显示数值
     */
    public void setItemProgress(int position, int progress) {
        // 单独设置进度值
        ProgressBar pb = (ProgressBar) itemViews.get(position).findViewById(R.id.xi);
        // position indexes itemViews, which matches the index in photos because each photo view is
        // inserted before the add button.
        pb.setProgress(progress);
    }

    /**
     * 活动回调（选取图片回调，拍摄照片回调）
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 2001 reads the Uri kept in PhotoHelper.photoUri, and request 2000 reads a String
        // array extra named photos; other request codes are ignored.
        switch (requestCode) {
            case 2001: {
                try {
                    if (resultCode == Activity.RESULT_OK) {
                        if (PhotoHelper.photoUri == null) {
                            MessageUtils.showToast(activity, "\u83b7\u53d6\u56fe\u7247\u5931\u8d25");
                            return;
                        }
                        String path;
                        // A file Uri already holds the path; any other scheme is resolved through
                        // the content resolver, which returns null for unsupported extensions.
                        if (PhotoHelper.photoUri.getScheme().equals("file")) {
                            path = PhotoHelper.photoUri.getPath();
                        } else {
                            path = resolveImagePath(PhotoHelper.photoUri);
                        }
                        LogUtils.log("pic from camera - path = " + path);
                        addPhoto(path);
                    }
                    return;
                } catch (Exception e) {
                    LogUtils.log(e);
                    return;
                }
            }
            case 2000:
                // 选取的图片
                if (resultCode == 100) {
                    try {
                        if (data == null) {
                            MessageUtils.showToast(activity, "\u83b7\u53d6\u56fe\u7247\u5931\u8d25");
                            return;
                        }
                        // If the extra is absent, photoPaths is null and the loop throws; the
                        // catch below logs it.
                        String[] photoPaths = data.getStringArrayExtra("photos");
                        for (int i = 0; i < photoPaths.length; i++) {
                            addPhoto(photoPaths[i]);
                        }
                        return;
                    } catch (Exception e) {
                        LogUtils.log(e);
                        return;
                    }
                }
                return;
        }
    }

    /**
     * 标记上传失败图片
     *
     * @param position item
     * @param filePath 图片地址
     */
    public void markItemFailed(int position, String filePath) {
        // position must index both photos and itemViews; setting the fail flag is what makes the
        // retry button show in the action dialog.
        photos.get(position).setFail(true);
        itemViews.get(position).findViewById(R.id.xj).setVisibility(View.VISIBLE);
        itemViews.get(position).findViewById(R.id.xi).setVisibility(View.GONE);
    }

    /**
     * 设置GridView
     *
     * @param gridView gridView
     */
    public void setGridView(GridView gridView) {
        this.gridView = gridView;
    }

    /**
     * 添加控制单元视图(已有图片添加信息)
     */
    public void addItemView(String filePath) {
        // 通过布局文件生成视图
        View itemView = LayoutInflater.from(activity).inflate(R.layout.g3, null);
        // The tag carries the file path; onClick maps it back to an index with indexOfPath, so the
        // tag, not the view's place in the grid, identifies the photo.
        itemView.setTag(filePath);
        // With the id R.id.o, clicks on the whole item reach the same onClick branch as clicks on
        // the R.id.xh view.
        itemView.setId(R.id.o);
        itemView.setOnClickListener(this);
        AQuery avq = new AQuery(itemView);
        // 设置图片参数：启用文件缓存和内存缓存，设置目标宽度
        ImageOptions options = new ImageOptions();
        options.fileCache = true;
        options.memCache = true;
        options.targetWidth = 300;
        // 设置图片，设置传递参数
        avq.id(R.id.t_).image(filePath, options);
        // The R.id.xh view gets the same path tag and click listener as the item itself.
        avq.id(R.id.xh).tag(filePath);
        avq.id(R.id.xh).clicked(this);
        // 插入到添加按钮之前，超过最大数量时移除末尾的添加按钮
        itemViews.add(itemViews.size() - 1, itemView);
        if (itemViews.size() > maxCount) {
            addView = itemViews.remove(itemViews.size() - 1);
        }
    }

    /**
     * 获取设置集合的第几个成员，
     */
    public int indexOfPath(String filePath) {
        // Linear search that returns the first match, or -1 when none is found. filePath must be
        // non-null because equals is called on it, and duplicate paths always resolve to the first
        // one.
        int index = -1;
        for (int i = 0; i < photos.size(); i++) {
            if (filePath.equals(photos.get(i).getPath())) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * 添加"添加图片"按钮
     */
    public void addAddButton() {
        // 通过布局文件
        addView = LayoutInflater.from(activity).inflate(R.layout.g4, null);
        addView.setOnTouchListener(touchListener);
        addView.setOnClickListener(this);
        // Appended last; addItemView and the delete branch of onClick rely on it being the final
        // element.
        itemViews.add(addView);
    }

    /**
     * 标记图片（已上传处理）
     */
    public void markItemUploaded(int position, String filePath) {
        // position comes from UploadResultHandler, which has already set the server path on the
        // bean; filePath is stored as the compressed path.
        itemViews.get(position).findViewById(R.id.xh).setVisibility(View.GONE);
        photos.get(position).setCompressedPath(filePath);
        photos.get(position).setHasUpload(true);
    }

    /**
     * 绑定类的适配器
     */
    public void bindGridAdapter() {
        // gridView must already be set through setGridView.
        PhotoGridAdapter gridAdapter = new PhotoGridAdapter(activity, itemViews);
        gridView.setAdapter(gridAdapter);
    }

    /**
     * 添加自定义的图片,并上传
     */
    public void addPhoto(String photoPath) {
        // A null path, for example from resolveImagePath, only produces a toast.
        if (photoPath != null) {
            // 封装bean视图
            PhotoBean photo = new PhotoBean();
            photo.setPath(photoPath);
            // Remote URLs count as already uploaded: their server path comes from
            // parseDownloadKey, and a blank key rejects the photo before anything is added.
            if (photoPath.startsWith("http:") || photoPath.startsWith("https:")) {
                photo.setHasUpload(true);
                String filePath = StringUtils.parseDownloadKey(photoPath);
                if (StringUtils.isBlank(filePath)) {
                    MessageUtils.showToast(activity, "\u56fe\u7247\u89e3\u6790\u51fa\u9519");
                    return;
                } else {
                    photo.setReturnPath(filePath);
                }
            }
            // 添加
            photos.add(photo);
            // The bean and the view are appended together, so both sit at index photos.size() - 1.
            addItemView(photoPath);
            // 刷新
            refreshGridAdapter();
            // 是否已上传
            if (!photo.isHasUpload()) {
                // 显示进度
                itemViews.get(photos.size() - 1).findViewById(R.id.xh).setVisibility(View.VISIBLE);
                // 结果处理器
                UploadResultHandler handler = new UploadResultHandler(this, photos.size() - 1);
                // 绑定图片集合
                photos.get(photos.size() - 1).setHandler(handler);
                // The index is fixed when the task is created. The task is posted with a 100 ms
                // delay on a Handler bound to the calling thread's Looper, so the upload starts
                // after this call returns and the grid has been refreshed.
                PendingUploadTask task = new PendingUploadTask(this, photos.size() - 1);
                // 延迟100ms开始上传
                new Handler().postDelayed(task, 100);
            }
        } else {
            MessageUtils.showToast(activity, "\u83b7\u53d6\u56fe\u7247\u5931\u8d25");
        }
    }

    /**
     * 刷新适配器
     */
    public void refreshGridAdapter() {
        // Builds a fresh adapter over the same itemViews list on each call, so the grid rebinds to
        // the list's current contents.
        PhotoGridAdapter gridAdapter = new PhotoGridAdapter(activity, itemViews);
        gridView.setAdapter(gridAdapter);
    }

    /**
     * 获取图片集合的大小
     */
    public int getPhotoCount() {
        return photos.size();
    }

    /**
     * 以"|"连接已上传的文件路径，存在未上传的图片时返回null
     */
    public String joinUploadedPaths() {
        // Example: return paths "a/1/jpg" and "b/2/png" give "a/1/jpg|b/2/png"; an empty list
        // gives an empty string, and any bean not yet marked uploaded gives null.
        StringBuffer pathsBuffer = new StringBuffer();
        for (int i = 0; i < photos.size(); i++) {
            // A failed photo or one still uploading counts as not uploaded.
            if (!photos.get(i).isHasUpload()) {
                return null;
            }
            pathsBuffer.append(photos.get(i).getReturnPath()).append("|");
        }
        String uploadedPaths = "";
        if (pathsBuffer.length() > 0) {
            uploadedPaths = pathsBuffer.deleteCharAt(pathsBuffer.length() - 1).toString();// 删除最后一个字符(|)
        }
        return uploadedPaths;
    }

    /**
     * 准备上传参数和"添加图片"按钮
     */
    public void prepare() {
        // The order matters: the add button must be in itemViews before addItemView inserts in
        // front of it.
        initUploadParams();
        addAddButton();
    }

    /**
     * 绑定适配器
     */
    public void initAdapter() {
        bindGridAdapter();
    }

    /**
     * 绑定"添加图片"按钮的触摸、点击事件
     */
    public void initListeners() {
        // addView must exist, so prepare has to run first; this repeats the listener setup done in
        // addAddButton.
        addView.setOnTouchListener(touchListener);
        addView.setOnClickListener(this);
    }

    /**
     * 获取图片数量
     */
    public int getImageCount() {
        return getPhotoCount();
    }

    /**
     * 已上传图片的路径（"|"连接），存在未上传的图片时返回null
     */
    public String getUploadedImageList() {
        // Same result as joinUploadedPaths.
        return joinUploadedPaths();
    }

    /**
     * 点击事件（
     * 添加按钮：打开选择图片。
     * 图片视图：弹出操作框（查看大图、重新上传、删除）
     * 弹框中（查看大图）：关闭弹框，打开大图页面
     * 弹框中（重新上传）：重新上传该图片
     * 弹框中（删除图片）：关闭弹框，删除该图片
     * 弹框中（取消）：关闭弹框
     * ）
     **/
    @Override
    public void onClick(View view) {
        int pos = -1;
        switch (view.getId()) {
            case R.id.xm:
                AppUtils.hideKeyboard(activity);
                // Remaining slots: with maxCount 9 and 3 photos, max becomes "6". uploadParams
                // must already exist, which prepare ensures.
                int maxCount = this.maxCount - photos.size();
                // max --图片添加上限
                uploadParams.put("max", "" + maxCount);
                new PhotoHelper(activity, uploadParams).openAlbum();
                break;
            case R.id.o:
            case R.id.xh:
                // 拿到图片路径
                String filePath = view.getTag().toString();
                // 拿到该路径图片的位置
                pos = indexOfPath(filePath);
                if (pos >= 0) {
                    // 编辑框（点击查看大图、重新上传、删除图片）
                    DialogPlusBuilder builder = DialogPlus.newDialog(activity);
                    builder.setContentHolder(new ViewHolder(R.layout.ga));
                    builder.setCancelable(true).setGravity(Gravity.BOTTOM);
                    // The dialog is kept in actionDialog so that the view, cancel and delete
                    // buttons can dismiss it.
                    actionDialog = builder.create();
                    actionDialog.show();
                    // 各按钮事件绑定
                    AQuery aq = new AQuery(actionDialog.getHolderView());
                    aq.id(R.id.xw).clicked(this);
                    aq.id(R.id.xx).clicked(this);
                    aq.id(R.id.xz).clicked(this);
                    aq.id(R.id.xy).clicked(this);
                    // The view, delete and retry buttons carry the photo path as tag so their
                    // clicks can find the photo again; the cancel button only closes the dialog.
                    aq.id(R.id.xw).tag(view.getTag());
                    aq.id(R.id.xy).tag(view.getTag());
                    aq.id(R.id.xx).tag(view.getTag());
                    // 根据是否上传成功显示按钮
                    if (photos.get(pos).isFail()) {
                        aq.id(R.id.xx).visible();
                    } else {
                        aq.id(R.id.xx).gone();
                    }
                }
                break;
            case R.id.xw:
                if (actionDialog != null) {
                    actionDialog.dismiss();
                }
                // 浏览大图页面
                Intent intent = new Intent(activity, PhotoGalleyActivity.class);
                // The gallery receives every path in the order of photos, plus the start index of
                // the tapped photo, which is -1 if the path is no longer present.
                ArrayList<String> photoArrayList = new ArrayList<String>();
                for (int i = 0; i < photos.size(); i++) {
                    photoArrayList.add(photos.get(i).getPath());
                }
                intent.putStringArrayListExtra("images", photoArrayList);
                String imagePath = view.getTag().toString();
                int startPos = indexOfPath(imagePath);
                intent.putExtra("pos", startPos);
                activity.startActivity(intent);
                break;
            case R.id.xz:
                if (actionDialog != null) {
                    actionDialog.dismiss();
                }
                break;
            case R.id.xx:
                // 重新上传
                String imgPath = view.getTag().toString();
                pos = indexOfPath(imgPath);
                if (pos >= 0) {
                    // Reverses the visibility change that markItemFailed made to the R.id.xj and
                    // R.id.xi views.
                    itemViews.get(pos).findViewById(R.id.xj).setVisibility(View.GONE);
                    itemViews.get(pos).findViewById(R.id.xi).setVisibility(View.VISIBLE);
                    // A new handler replaces the old one on the bean; UploadStartTask reads it
                    // from the bean when it runs.
                    UploadResultHandler handler = new UploadResultHandler(this, pos);
                    // 处理类绑定到bean视图
                    photos.get(pos).setHandler(handler);
                    // Unlike addPhoto, no new upload URL is fetched first.
                    UploadStartTask task = new UploadStartTask(this, pos);
                    new Handler().postDelayed(task, 100);
                }
                break;
            case R.id.xy:
                // 移除图片
                String removedPath = view.getTag().toString();
                pos = indexOfPath(removedPath);
                if (pos >= 0) {
                    if (actionDialog != null) {
                        actionDialog.dismiss();
                    }
                    // The handler of an unfinished upload is switched off, so its later messages
                    // no longer update views.
                    if (!photos.get(pos).isHasUpload()) {
                        photos.get(pos).getHandler().setAlive(false);
                    }
                    // The view and the bean are removed at the same index, which keeps the two
                    // lists aligned.
                    itemViews.remove(pos);
                    photos.remove(pos);
                    // Puts the add button back when the list is empty or ends with a photo, for
                    // example after deleting one photo from a full grid.
                    if (itemViews.size() == 0) {
                        itemViews.add(addView);
                    } else if (itemViews.get(itemViews.size() - 1) != addView) {
                        itemViews.add(addView);
                    }
                    refreshGridAdapter();
                }
                break;
        }
    }
}
