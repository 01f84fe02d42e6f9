/*
 * Runnable posted by the retry button in PhotoUploadController.onClick; it uploads the photo at
 * its index with the handler set just before posting, without calling fetchUploadUrl.
 */
package com.icbc.sd.estate.services;

/**
 * 图片上传线程（重新上传）
 */
class UploadStartTask implements Runnable {
    // 启动的图片索引
    private final int index;
    // 图片控制器
    final PhotoUploadController owner;

    /**
     * @param controller 图片控制器
     * @param pos        索引
     */
    UploadStartTask(PhotoUploadController controller, int pos) {
        owner = controller;
        index = pos;
    }

    @Override
    public void run() {
        PhotoHelper.uploadPhoto(owner.activity, owner.photos.get(index).getPath(), owner.photos.get(index).getHandler());
    }
}
