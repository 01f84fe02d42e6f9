/*
 * Shows the first photo from the intent in a crop view. On confirm, it writes the cropped bitmap
 * to a new randomly named file. The new path, the photo array with its first entry replaced by
 * that path, and the incoming position then either go back to the caller with result code 100 or,
 * when a "clazz" extra names an activity class, start that activity. An "icon" extra switches the
 * cropper to a square, resizable frame.
 */
package com.icbc.sd.estate.photos;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.icbc.sd.estate.R;
import com.icbc.sd.estate.base.BaseActivity;
import com.icbc.sd.estate.services.PhotoHelper;
import com.icbc.sd.estate.utils.LogUtils;
import com.icbc.sd.estate.utils.StringUtils;
import com.icbc.sd.estate.view.CropImageView;

import java.io.File;
import java.util.UUID;

public class PhotoCropActivity extends BaseActivity implements View.OnClickListener {

    private int position;
    private String clazz;
    private String[] photos;
    private CropImageView cropView;

    /**
     * The name is a random UUID with its dashes removed, so each save writes a fresh file, and the
     * returned path is that of the file PhotoHelper creates.
     */
    private String saveBitmap(Bitmap bitmap) {
        String tempFileName = UUID.randomUUID().toString().replaceAll("-", "");
        File tempFile = PhotoHelper.saveBitmap(bitmap, tempFileName);
        return tempFile.getAbsolutePath();
    }

    private void setupCropView() {
        this.clazz = this.getIntent().getStringExtra("clazz");
        this.photos = this.getIntent().getStringArrayExtra("photos");

        boolean asHead = this.getIntent().getBooleanExtra("icon", false);

        this.cropView = (CropImageView) this.findViewById(R.id.j8);
        this.cropView.setInitialFrameScale(1f);
        this.cropView.setScalable(false);

        // Icon mode uses a 1:1 frame with initial scale 0.6 instead of 1, allows scaling, always
        // shows handles and hides guides. Otherwise the frame is fixed at scale 1.
        if (asHead) {
            LogUtils.debug("is icon");
            this.cropView.setCropMode(CropImageView.CropMode.RATIO_1_1);
            this.cropView.setScalable(true);
            this.cropView.setInitialFrameScale(0.6f);
            this.cropView.setFrameColor(Color.parseColor("#F25D9C"));
            this.cropView.setGuideShowMode(CropImageView.ShowMode.NOT_SHOW);
            this.cropView.setHandleShowMode(CropImageView.ShowMode.SHOW_ALWAYS);
        }

        // Requires a non-empty "photos" extra, and only its first entry is loaded. Memory and disk
        // caching are both off, so the image is always read fresh from its path.
        Glide.with(thisActivity).load(photos[0]).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(this.cropView);
    }

    private void readPosition() {
        // Defaults to -1 when the caller passes no position, and is handed back unchanged in
        // saveAndFinish.
        this.position = this.getIntent().getIntExtra("position", -1);
    }

    private void bindClickListeners() {
        aQuery.id(R.id.f).clicked(this);
        aQuery.id(R.id.di).clicked(this);
    }

    private void saveAndFinish() {

        String localImgPath = saveBitmap(this.cropView.getCroppedBitmap());

        // Only the first entry is replaced, since it is the one that was cropped; a null or empty
        // array is passed on as is.
        if (this.photos != null && this.photos.length > 0) {
            this.photos[0] = localImgPath;
        }

        Intent intent = new Intent();
        intent.putExtra("path", localImgPath);
        intent.putExtra("photos", this.photos);
        intent.putExtra("position", this.position);

        // With no target class, the extras return to the caller under result code 100. Otherwise
        // the same extras start the named class in this package and no result is set.
        if (StringUtils.isBlank(clazz)) {
            this.setResult(100, intent);
        } else {
            intent.setClassName(getPackageName(), clazz);
            startActivity(intent);
        }

        this.finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.f:
                // Closes without setting a result, so a caller waiting for one gets the default
                // cancelled code.
                this.finish();
                break;
            case R.id.di:
                this.saveAndFinish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.b1);

        this.readPosition();
        this.bindClickListeners();
        this.setupCropView();
    }
}
