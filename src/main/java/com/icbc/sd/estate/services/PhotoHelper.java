/*
 * Lets the user pick an image from an album screen or take one with the system camera, then
 * shrinks and uploads it. The constructor stores the caller's configuration in a static map that
 * the static compress, upload and album methods read, so an instance must be built before they
 * run. uploadPhoto checks a chosen path's extension, then subsamples and re-encodes the image as
 * JPEG under the configured size. It writes the result to external storage and queues a multipart
 * request. The request's three listeners report progress, success and failure back through the
 * caller's Handler.
 */
package com.icbc.sd.estate.services;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;

import com.icbc.sd.estate.R;
import com.icbc.sd.estate.base.BaseActivity;
import com.icbc.sd.estate.beans.CompressPhotoResult;
import com.icbc.sd.estate.constants.Constants;
import com.icbc.sd.estate.photos.PhotoSelectActivity;
import com.icbc.sd.estate.upload.MultipartUploadRequest;
import com.icbc.sd.estate.utils.LogUtils;
import com.icbc.sd.estate.utils.MessageUtils;
import com.icbc.sd.estate.utils.RequestManager;
import com.orhanobut.dialogplus.DialogPlus;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.UUID;

/**
 * 拍照处理方法<br>
 * 调起系统拍照或者打开系统相册，并提供图片压缩与上传方法
 */
public class PhotoHelper implements View.OnClickListener
{
    /**
     * Used for content queries and toasts, and to start the album and camera screens with request
     * codes 2000 and 2001.
     */
    private BaseActivity activity;
    
    private DialogPlus dialog;
    
    /**
     * File URI that openCamera gives the camera as its output target; static, so it can be read
     * without this instance.
     */
    public static Uri photoUri;
    
    /**
     * Shared by every instance and static method, and replaced on each constructor call; the keys
     * read are "fileSize" (megabytes, parsed as float), "uploadUrl" and "max".
     */
    public static HashMap<String, String> configParams;
    
    /**
     * 拍照处理方法构造方法
     * 
     * @param activity
     *            调用方Activity
     * @param configParams
     *            配置参数，包含上传大小、上传地址、最多可选张数
     */
    public PhotoHelper(BaseActivity activity, HashMap<String, String> configParams)
    {
        this.activity = activity;
        PhotoHelper.configParams = configParams;
    }
    
    /**
     * Picks a subsampling factor from a bounds-only decode so the image comes out near 480 by 720.
     * The smaller of the two rounded ratios is used, so neither side drops far below its target.
     * Example: 3000 by 4000 gives round(4000/720)=6 and round(3000/480)=6, so 6; 1920 by 1080
     * gives 2 and 4, so 2, decoding to 960 by 540. Images within both limits keep 1.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight)
    {
        // 源图片的高度和宽度
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        
        if (height > reqHeight || width > reqWidth)
        {
            // 计算出实际宽高和目标宽高的比率
            final int heightRatio = Math.round((float)height / (float)reqHeight);
            final int widthRatio = Math.round((float)width / (float)reqWidth);
            // 选择宽和高中最小的比率作为inSampleSize的值
            inSampleSize = (heightRatio < widthRatio) ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }
    
    /**
     * 将图片保存到内存卡
     * 
     * @param bit
     *            图片
     * @param fileName
     *            储存的名字
     * @return 文件，保存失败时为null
     */
    public static File saveBitmap(Bitmap bit, String fileName)
    {
        // Encodes at JPEG quality 100 first, then lowers quality by 20 per pass (80, 60, 40...)
        // until the bytes fit a fixed 2 MB, unlike compressFile's configured limit.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bit.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        LogUtils.log("文件大小：" + (baos.toByteArray().length / 1024));
        int options = 100;
        while (baos.toByteArray().length > 1024f * 1024f * 2)
        {
            LogUtils.logWithTag("ICBCPhotoUpload", "压缩1次");
            baos.reset();
            options -= 20;
            bit.compress(Bitmap.CompressFormat.JPEG, options, baos);
            LogUtils.log("文件大小：" + (baos.toByteArray().length / 1024));
        }
        // The bitmap is recycled here, so the caller must not draw or reuse it after this call.
        bit.recycle();
        File targetFile = null;
        try
        {
            // 获取文件夹
            String savePath = Environment.getExternalStorageDirectory() + Constants.picturePath;
            
            // Output goes to the external storage root plus Constants.picturePath; a file with the
            // same name is overwritten.
            File fileFolder = new File(savePath);
            // 如果文件夹不存在创建文件夹
            if (!fileFolder.isDirectory())
            {
                fileFolder.mkdirs();
            }
            // 创建文件
            targetFile = new File(fileFolder, fileName + ".jpg");
            
            // 写入文件到内存卡
            FileOutputStream outStream = new FileOutputStream(targetFile);
            outStream.write(baos.toByteArray());
            outStream.flush();
            outStream.close();
            // 自动删除临时文件
            targetFile.deleteOnExit();
        }
        catch (Exception e)
        {
            LogUtils.logException(e);
            // A failure creating the folder or writing the file returns null, so callers need only
            // a null check.
            targetFile = null;
        }
        return targetFile;
    }
    
    /**
     * 压缩图片文件并保存到内存卡
     * 
     * @param loadFile
     *            原图片文件
     * @param fileName
     *            储存的名字
     * @return 文件，保存失败时为null
     */
    public static File compressFile(File loadFile, String fileName)
    {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // This target size only drives the decode factor; the JPEG loop below changes quality, not
        // dimensions.
        int nWidth = 480;
        int nHeight = 720;
        
        BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
        // The first decode only fills in the width and height, without allocating pixels; the
        // second decode uses the computed inSampleSize.
        bitmapOptions.inJustDecodeBounds = true;
        // 通过这个bitmap获取图片的宽和高
        
        BitmapFactory.decodeFile(loadFile.getAbsolutePath(), bitmapOptions);
        bitmapOptions.inSampleSize = calculateInSampleSize(bitmapOptions, nWidth, nHeight);
        bitmapOptions.inJustDecodeBounds = false;
        // 真正进行图片转换
        bitmapOptions.inPreferredConfig = Bitmap.Config.RGB_565;
        bitmapOptions.inPurgeable = true;
        bitmapOptions.inInputShareable = true;
        LogUtils.log("in sample size : " + bitmapOptions.inSampleSize);
        Bitmap bitmap = BitmapFactory.decodeFile(loadFile.getAbsolutePath(), bitmapOptions);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        LogUtils.log("文件大小：" + (baos.toByteArray().length / 1024));
        int options = 100;
        // The limit comes from "fileSize" in megabytes; for example "0.5" allows up to 524288
        // bytes. If the key is missing, parseFloat throws.
        float fileSize = Float.parseFloat(configParams.get("fileSize"));
        
        // Each pass re-encodes from the decoded bitmap rather than from the previous JPEG, so
        // quality losses do not stack.
        while (baos.toByteArray().length > 1024f * 1024f * fileSize)
        {
            LogUtils.logWithTag("ICBCPhotoUpload", "压缩1次");
            baos.reset();
            options -= 20;
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
            LogUtils.log("文件大小：" + (baos.toByteArray().length / 1024));
        }
        bitmap.recycle();
        File targetFile = null;
        try
        {
            // 获取文件夹
            String savePath = Environment.getExternalStorageDirectory() + Constants.picturePath;
            
            File fileFolder = new File(savePath);
            // 如果文件夹不存在创建文件夹
            if (!fileFolder.isDirectory())
            {
                fileFolder.mkdirs();
            }
            // 创建文件
            targetFile = new File(fileFolder, fileName + ".jpg");
            
            // 写入文件到内存卡
            FileOutputStream outStream = new FileOutputStream(targetFile);
            outStream.write(baos.toByteArray());
            outStream.flush();
            outStream.close();
            // 自动删除临时文件
            targetFile.deleteOnExit();
        }
        catch (Exception e)
        {
            LogUtils.logException(e);
            targetFile = null;
        }
        return targetFile;
    }
    
    /**
     * 上传图片到服务端
     * 
     * @param activity
     *            调用方Activity
     * @param path
     *            图片路径
     * @param handler
     *            接受上传结果的handler
     */
    public static void uploadPhoto(final BaseActivity activity, String path, Handler handler)
    {
        // A null path, such as getPathFromUri returns for a non-image, only shows a toast; nothing
        // is sent to the handler.
        if (path == null)
        {
            MessageUtils.showToast(activity, "图片解析异常");
            return;
        }
        try
        {
            // Removing the hyphens from a UUID gives a 32-character hex name, so each upload
            // writes its own compressed copy.
            String fileName = UUID.randomUUID().toString().replaceAll("-", "");
            String fileSize = configParams.get("fileSize");
            float maxSize = Float.parseFloat(fileSize);
            String uploadUrl = configParams.get("uploadUrl");
            LogUtils.log("upload fileName : " + fileName);
            LogUtils.log("upload fileSize : " + fileSize);
            LogUtils.log("upload url : " + uploadUrl);
            
            // Only .png, .jpg, .jpeg and .bmp are accepted, compared case-insensitively; any other
            // path gets a toast.
            if (path != null && (path.toLowerCase().endsWith(".png") || path.toLowerCase().endsWith(".jpg") || path.toLowerCase().endsWith(".jpeg") || path.toLowerCase().endsWith(".bmp")))
            {
                File file = compressFile(new File(path), fileName);
                
                LogUtils.logWithTag("ICBCPhotoUpload", "图片大小：" + (file == null ? 0 : file.length()));
                
                // compressFile loops until the bytes fit, so this mostly catches a null file from
                // a failed write, which shows the same oversize toast.
                if (file == null || file.length() > maxSize * 1024f * 1024f)
                {
                    MessageUtils.showToast(activity, "图片大小超限，请重新选择图片上传！");
                    return;
                }
                else
                {
                    upload(uploadUrl, file, handler, new HashMap<String, String>());
                }
            }
            else
            {
                MessageUtils.showToast(activity, "选择图片文件不正确!");
            }
        }
        catch (Exception e)
        {
            LogUtils.logException(e);
        }
    }
    
    /**
     * Queues one multipart request whose error, success and progress listeners all post to the
     * given handler, with what 1, 0 and 2; the UUID-based .jpg name goes with the file.
     */
    private static void upload(String serverUrl, File file, Handler handler,
            HashMap<String, String> httpParams)
    {
        MultipartUploadRequest request = new MultipartUploadRequest(serverUrl,
                new FileUploadErrorListener(file, handler), new FileUploadSuccessListener(file,
                        handler), new UploadProgressListener(handler), file.getName(), file,
                        httpParams);
        // Keeps Volley from storing or serving a cached response for an upload.
        request.setShouldCache(false);
        
        RequestManager.addToQueue(request);
    }
    
    /**
     * 压缩图片文件并保存到内存卡，同时返回压缩后的宽高
     * 
     * @param loadFile
     *            原图片文件
     * @param fileName
     *            储存的名字
     * @return 压缩结果，保存失败时为null
     */
    public static CompressPhotoResult compressPhotoToResult(File loadFile, String fileName)
    {
        // Uses the same decode and quality loop as compressFile and also records the decoded size;
        // the whole result becomes null if writing fails.
        CompressPhotoResult compressPhotoResult = new CompressPhotoResult();
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int nWidth = 480;
        int nHeight = 720;
        
        BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
        bitmapOptions.inJustDecodeBounds = true;
        // 通过这个bitmap获取图片的宽和高
        
        BitmapFactory.decodeFile(loadFile.getAbsolutePath(), bitmapOptions);
        bitmapOptions.inSampleSize = calculateInSampleSize(bitmapOptions, nWidth, nHeight);
        bitmapOptions.inJustDecodeBounds = false;
        // 真正进行图片转换
        bitmapOptions.inPreferredConfig = Bitmap.Config.RGB_565;
        bitmapOptions.inPurgeable = true;
        bitmapOptions.inInputShareable = true;
        LogUtils.log("in sample size : " + bitmapOptions.inSampleSize);
        Bitmap bitmap = BitmapFactory.decodeFile(loadFile.getAbsolutePath(), bitmapOptions);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        LogUtils.log("文件大小：" + (baos.toByteArray().length / 1024));
        int options = 100;
        float fileSize = Float.parseFloat(configParams.get("fileSize"));
        
        while (baos.toByteArray().length > 1024f * 1024f * fileSize)
        {
            LogUtils.logWithTag("ICBCPhotoUpload", "压缩1次");
            baos.reset();
            options -= 20;
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
            LogUtils.log("文件大小：" + (baos.toByteArray().length / 1024));
            
        }
        // Read before recycle, these are the subsampled dimensions, for example 960 by 540 for a
        // 1920 by 1080 source, not the original size.
        compressPhotoResult.setWidth(bitmap.getWidth());
        compressPhotoResult.setHeight(bitmap.getHeight());
        bitmap.recycle();
        File targetFile = null;
        try
        {
            // 获取文件夹
            String savePath = Environment.getExternalStorageDirectory() + Constants.picturePath;
            
            File fileFolder = new File(savePath);
            // 如果文件夹不存在创建文件夹
            if (!fileFolder.isDirectory())
            {
                fileFolder.mkdirs();
            }
            // 创建文件
            targetFile = new File(fileFolder, fileName + ".jpg");
            
            // 写入文件到内存卡
            FileOutputStream outStream = new FileOutputStream(targetFile);
            outStream.write(baos.toByteArray());
            outStream.flush();
            outStream.close();
            
            // The file is set only after a full write, and the catch drops the whole result, so a
            // failed write leaves no width and height without a file.
            compressPhotoResult.setFile(targetFile);
            // 自动删除临时文件
            targetFile.deleteOnExit();
        }
        catch (Exception e)
        {
            LogUtils.logException(e);
            compressPhotoResult = null;
        }
        return compressPhotoResult;
    }
    
    /**
     * 获取绝对路径
     * 
     * @param contentUri
     *            路径Uri
     * @return 绝对路径，非图片文件时为null
     */
    public String getPathFromUri(Uri contentUri)
    {
        
        // Queries the DATA column, which holds the file-system path behind a media URI.
        String[] proj = { MediaStore.Images.Media.DATA };
        Cursor cursor = activity.getContentResolver().query(contentUri, proj, null, null, null);
        String path = null;
        if (cursor != null)
        {
            int column_index = cursor.getColumnIndexOrThrow(proj[0]);
            // Only the first row is read; the path is returned only if it ends in one of the four
            // image extensions, otherwise null.
            cursor.moveToFirst();
            path = cursor.getString(column_index);
            cursor.close();
        }
        
        if (path != null && (path.toLowerCase().endsWith(".png") || path.toLowerCase().endsWith(".jpg") || path.toLowerCase().endsWith(".jpeg") || path.toLowerCase().endsWith(".bmp")))
        {
            return path;
        }
        else
        {
            return null;
        }
    }
    
    /**
     * 关闭弹出框
     */
    public void dismissDialog()
    {
        if (dialog != null)
        {
            dialog.dismiss();
        }
    }
    
    /**
     * Returns true only when external storage is MEDIA_MOUNTED; otherwise it shows a toast and
     * returns false, which stops both openAlbum and openCamera.
     */
    public boolean checkSdCard()
    {
        // 先判断手机是否remount外SD状态
        String sdStatus = Environment.getExternalStorageState();
        if (!sdStatus.equals(Environment.MEDIA_MOUNTED))
        {
            LogUtils.log("没有找到SD卡=======");
            MessageUtils.showToast(activity,
                    "没有找到SD卡," + "若正在使用USB连接手机,请先关闭USB连接模式");
            
            return false;
        }
        return true;
    }
    
    /**
     * 打开相册选照片
     */
    public void openAlbum()
    {
        try
        {
            if (checkSdCard())
            {
                Intent intent = new Intent(activity, PhotoSelectActivity.class);
                String max = configParams.get("max");
                // Up to 9 photos can be picked; this default stays when "max" is absent or not an
                // integer.
                int maxSize = 9;
                if (max != null)
                {
                    try
                    {
                        maxSize = Integer.parseInt(max);
                    }
                    catch (Exception exc)
                    {
                        LogUtils.logException(exc);
                    }
                }
                intent.putExtra("max", maxSize);
                // The selection comes back to the activity's onActivityResult under request code
                // 2000.
                activity.startActivityForResult(intent, 2000);
            }
        }
        catch (Exception exc)
        {
            LogUtils.log("打开相册选照片异常======");
            LogUtils.logException(exc);
        }
    }
    
    /**
     * 打开相机选照片
     */
    public void openCamera()
    {
        try
        {
            LogUtils.log("打开相机选照片 begin======");
            if (checkSdCard())
            {
                LogUtils.log("打开相机选照片 go on======");
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                
                ContentValues values = new ContentValues();
                
                photoUri = activity.getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                
                String path = getPathFromUri(photoUri);
                LogUtils.log("path : " + path);
                // If no image path came back, new File(null) throws and the outer catch logs it,
                // so the camera does not start.
                photoUri = Uri.fromFile(new File(path));
                LogUtils.log("changed photoUri  : " + photoUri);
                
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                LogUtils.log("打开相机选照片 " + photoUri);
                
                // The result returns under request code 2001, and the camera writes the photo to
                // photoUri.
                activity.startActivityForResult(intent, 2001);
            }
        }
        catch (Exception exc)
        {
            LogUtils.log("打开相机选照片异常======");
            LogUtils.logException(exc);
        }
    }
    
    @Override
    public void onClick(View v)
    {
        // Each handled click closes the dialog before it opens the album or camera; dismissDialog
        // does nothing when dialog is null.
        switch (v.getId())
        {
            case R.id.m2:
                // 取消
                dismissDialog();
                break;
            case R.id.o4:
                // 从相册选择照片
                dismissDialog();
                openAlbum();
                break;
            case R.id.xu:
                // 拍照
                dismissDialog();
                openCamera();
                break;
            
            default:
                break;
        }
    }
    
}
