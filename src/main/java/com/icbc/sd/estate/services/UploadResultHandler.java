/*
 * Receives upload messages for one photo and writes the outcome back into PhotoUploadController.
 * The controller is held through a WeakReference, so messages arriving after it is collected are
 * ignored. Before each message the handler finds its current index by searching photos for the
 * bean that holds it, since deletions shift later photos forward. Success stores the server path
 * on the bean and calls markItemUploaded, while every failure path calls markItemFailed; all of
 * these view updates are skipped once setAlive(false) has been called.
 */
package com.icbc.sd.estate.services;

import android.os.Message;

import com.icbc.sd.estate.base.ICBCSDPhotoHandler;
import com.icbc.sd.estate.utils.LogUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 图片上传结果回调显示类
 * <ul>
 * <li>0：上传完成，解析结果，成功时记录返回地址，否则标记失败；
 * <li>1：标记失败；
 * <li>2：更新进度
 * </ul>
 *
 * @see ICBCSDPhotoHandler
 */
class UploadResultHandler extends ICBCSDPhotoHandler {
    // 该处理类是位于（ArrayList\PhotoBean）的第几位
    private int position;
    // 该处理类是否是正在上传状态
    private boolean alive = true;
    // 图片控制器（弱引用）
    private WeakReference<PhotoUploadController> controllerRef;

    public UploadResultHandler(PhotoUploadController controller, int pos) {
        position = pos;
        controllerRef = new WeakReference<PhotoUploadController>(controller);
    }

    @Override
    public void handleMessage(Message msg) {
        PhotoUploadController controller = controllerRef.get();
        if (controller != null) {
            super.handleMessage(msg);
            // 前面的图片被删除后位置前移，按所属图片重新定位
            for (int i = 0; i < controller.photos.size(); i++) {
                // Beans are matched by handler identity; if no bean holds this handler, position
                // keeps its last value.
                if (controller.photos.get(i).getHandler() == this) {
                    position = i;
                }
            }
            switch (msg.what) {
                case 0:
                    // 上传完成,将返回的内容设置到相关集合中
                    HashMap<String, String> result = (HashMap<String, String>) msg.obj;
                    // For messages 0 and 1, msg.obj must be a HashMap with a file key, and message
                    // 0 also needs resultJson.
                    String fileUri = result.get("file");
                    String jsonResult = result.get("resultJson");
                    try {
                        JSONObject resultJson = new JSONObject(jsonResult);
                        // getString throws on a missing key, so a reply lacking retcode or any
                        // path field ends in the catch and marks the item failed.
                        String retcode = resultJson.getString("retcode");
                        if (retcode != null && "200".equals(retcode)) {
                            String imgType = resultJson.getString("imgType");
                            String userPath = resultJson.getString("userPath");
                            String md5 = resultJson.getString("md5");
                            if (imgType == null || userPath == null || md5 == null) {
                                if (alive) {
                                    controller.markItemFailed(position, fileUri);
                                }
                            } else {
                                if (alive) {
                                    // Example: userPath "u", md5 "ab12" and imgType "jpg" give
                                    // "u/ab12/jpg", which joinUploadedPaths later joins with the
                                    // other paths.
                                    String path = userPath + "/" + md5 + "/" + imgType;
                                    controller.photos.get(position).setReturnPath(path);
                                    controller.markItemUploaded(position, fileUri);
                                }
                            }
                        } else {
                            if (alive) {
                                controller.markItemFailed(position, fileUri);
                            }
                        }
                    } catch (Exception e) {
                        LogUtils.log(e);
                        if (alive) {
                            controller.markItemFailed(position, fileUri);
                        }
                    }
                    break;
                case 1:
                    // 上传失败,标记失败
                    result = (HashMap<String, String>) msg.obj;
                    fileUri = result.get("file");
                    if (alive) {
                        controller.markItemFailed(position, fileUri);
                    }
                    break;
                case 2:
                    // 上传进行中,显示进度
                    LogUtils.log("" + msg.arg1);
                    if (alive) {
                        controller.setItemProgress(position, msg.arg1);
                    }
                    break;
            }
        }
    }

    /**
     * 设置正在上传
     */
    @Override
    public void setAlive(boolean alive) {
        // Cleared by PhotoUploadController.onClick when a photo is deleted before its upload
        // finishes; after that, messages leave the views untouched.
        this.alive = alive;
    }
}
