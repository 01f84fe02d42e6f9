/*
 * Runnable posted by addPhoto for a new local photo: it refreshes the upload URL through
 * fetchUploadUrl, then uploads the photo at its index with that photo's handler.
 */
package com.icbc.sd.estate.services;

/**
 * 图片上传线程
 */
class PendingUploadTask implements Runnable {
    // 启动的图片索引
    private int index;
    // 图片控制器
    final PhotoUploadController owner;

    public PendingUploadTask(PhotoUploadController controller, int pos) {
        owner = controller;
        index = pos;
    }

    @Override
    public void run() {
        // 上传的URL绑定到请求参数
        owner.fetchUploadUrl();
        // 上传
        PhotoHelper.uploadPhoto(owner.activity, owner.photos.get(index).getPath(), owner.photos.get(index).getHandler());
    }
}
