/*
 * Full-screen swipeable viewer for the image URLs passed as "images", starting at "pos", with a
 * page counter. A download button saves the current image into a folder on external storage and
 * registers it with the system gallery. For more than one image, the start index is offset by 1000
 * times the list size. Every pager index is then reduced modulo the size to find the real image
 * and the counter text. onCreate must find the views before init uses them.
 */
package com.icbc.sd.estate.photos;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.androidquery.callback.AjaxStatus;
import com.icbc.sd.estate.R;
import com.icbc.sd.estate.adapter.ImagePagerAdapter;
import com.icbc.sd.estate.base.BaseActivity;
import com.icbc.sd.estate.constants.Constants;
import com.icbc.sd.estate.utils.LogUtils;
import com.icbc.sd.estate.utils.MessageUtils;
import com.icbc.sd.estate.view.ScaleTransformer;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;

import org.fireking.app.imagelib.view.PhotoTextView;

public class PhotoGalleyActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
    private ArrayList<String> images;
    private int position;
    // 页码
    private PhotoTextView pageText;
    // viewpager
    private ViewPager pager;

    private void init() {
        images = getIntent().getStringArrayListExtra("images");
        position = getIntent().getIntExtra("pos", 0);
        // Negative start positions clamp to 0.
        if (position < 0) {
            position = 0;
        }

        // Without a list, neither the pager adapter nor the counter is set up.
        if (images == null) {
            MessageUtils.showToast(thisActivity, "找不到图片");
            return;
        }
        int len = images.size();
        // A start above the size drops to the last index, e.g. size 3 and pos 5 become 2.
        if (position > len) {
            position = len - 1;
        }
        if (len > 1) {
            // 支持循环滑动
            int page = 1000 * len;
            // Example: size 4 and pos 2 give 4000 + 2 = 4002, and the counter shows 4002 % 4 + 1 =
            // 3/4.
            position += page;
            pageText.setText(position % len + 1 + "/" + len);
            ImagePagerAdapter imageAdapter = new ImagePagerAdapter(images);
            pager.setAdapter(imageAdapter);
            pager.setPageTransformer(true, new ScaleTransformer());
            pager.setCurrentItem(position, false);
        }
        // A single image gets no offset and a fixed 1/1 counter.
        if (len == 1) {
            pageText.setText("1/1");
            ImagePagerAdapter imageAdapter = new ImagePagerAdapter(images);
            pager.setAdapter(imageAdapter);
            pager.setPageTransformer(true, new ScaleTransformer());
            pager.setCurrentItem(position, false);
        }
    }

    public void downloadImage(String url) {
        LogUtils.debug("download begin!");
        String sdcardPath = Environment.getExternalStorageDirectory()
                .toString();
        // The target folder is the external storage root plus Constants.downloadPath, created with
        // any missing parents. The file is named by the current time in milliseconds with a .jpg
        // extension.
        File downDirs = new File(sdcardPath + Constants.downloadPath);
        if (downDirs.exists() == false) {
            downDirs.mkdirs();
        }
        LogUtils.debug("svaed file : " + downDirs);
        File file = new File(downDirs, System.currentTimeMillis() + ".jpg");
        // AQuery calls back the method named onDownSuccess on this activity by its name, so that
        // method's name and parameter list must stay as they are.
        aQuery.download(url, file, this, "onDownSuccess");
    }

    public void initListener() {
        pager.addOnPageChangeListener(this);
        this.findViewById(R.id.j_).setOnClickListener(this);
        this.findViewById(R.id.jb).setOnClickListener(this);
    }

    public void initViews() {
        pager = (ViewPager) this.findViewById(R.id.j9);
        pageText = (PhotoTextView) this.findViewById(R.id.ja);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.j_) {
            onBackPressed();
        } else if (v.getId() == R.id.jb) {
            LogUtils.debug("down btn clicked!");
            // The raw pager index is reduced modulo the list size to pick the real image URL.
            downloadImage(images.get(position % images.size()));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.b2);
        initViews();
        initListener();
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int index, float offset, int offsetPixels) {

    }

    @Override
    public void onPageSelected(int pageIndex) {
        // Stores the raw, offset pager index; both the counter and the download reduce it modulo
        // the list size.
        position = pageIndex;
        pageText.setText((position % images.size()) + 1 + "/" + images.size());

    }

    public void onDownSuccess(String url, File file, AjaxStatus status) {
        // A null file means the download produced nothing to save.
        if (file == null) {
            MessageUtils.showToast(this, "保存失败");
            return;
        }
        LogUtils.debug("download success!");
        try {
            // Copies the file into the system image store, then broadcasts a media scan request
            // for its path. Success is shown only when both steps get through; a
            // FileNotFoundException is only logged, with no toast.
            MediaStore.Images.Media.insertImage(getContentResolver(), file.getAbsolutePath(), file.getName(), null);
            thisActivity.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.parse(file.getAbsolutePath())));
            MessageUtils.showToast(this, "成功保存至系统相册");
        } catch (final FileNotFoundException e) {
            LogUtils.debug(e);
        }
    }

}
