/*
 * Swipeable viewer for the image list passed as "images", starting at "pos", with a page counter
 * and only a back button. onCreate finds the views first, then attaches listeners, then builds the
 * pager, since each step uses what the previous one set. A list of more than one image starts at
 * an index offset by 1000 times its size. Each page index, reduced modulo the size, maps back to a
 * real image and to the counter text.
 */
package com.icbc.sd.estate.photos;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.icbc.sd.estate.R;
import com.icbc.sd.estate.adapter.ImagePagerAdapter;
import com.icbc.sd.estate.base.BaseActivity;
import com.icbc.sd.estate.utils.MessageUtils;
import com.icbc.sd.estate.view.ScaleTransformer;

import java.util.ArrayList;

import org.fireking.app.imagelib.view.PhotoTextView;

public class PhotoGalleyFromNetActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
    private ArrayList<String> images;
    private int position;

    private PhotoTextView pageText;
    private ViewPager pager;

    private void initPager() {
        images = getIntent().getStringArrayListExtra("images");
        position = getIntent().getIntExtra("pos", 0);
        // A negative start clamps to 0, and a start above the size drops to the last image, e.g.
        // size 3 and pos 7 give 2.
        if (position < 0) {
            position = 0;
        }

        // With no list, only a toast is shown and the pager keeps no adapter.
        if (images == null) {
            MessageUtils.showToast(thisActivity, "找不到图片");
            return;
        }

        int len = images.size();
        if (position > len) {
            position = len - 1;
        }
        if (len > 1) {
            // 支持循环滑动
            int page = 1000 * len;
            // Example: size 5 and pos 1 give 5000 + 1 = 5001, and the counter shows 5001 % 5 + 1 =
            // 2/5.
            position += page;
            pageText.setText(position % len + 1 + "/" + len);
            ImagePagerAdapter imageAdapter = new ImagePagerAdapter(images);
            pager.setAdapter(imageAdapter);
            pager.setPageTransformer(true, new ScaleTransformer());
            pager.setCurrentItem(position, false);
        }

        // One image gets no offset and a fixed 1/1 counter.
        if (len == 1) {
            pageText.setText("1/1");
            ImagePagerAdapter imageAdapter = new ImagePagerAdapter(images);
            pager.setAdapter(imageAdapter);
            pager.setPageTransformer(true, new ScaleTransformer());
            pager.setCurrentItem(position, false);
        }

    }

    public void initViews() {
        pager = (ViewPager) findViewById(R.id.j9);
        pageText = (PhotoTextView) findViewById(R.id.ja);
    }

    public void initListeners() {
        // The single-listener setter replaces any earlier listener instead of adding one.
        pager.setOnPageChangeListener(this);
        this.findViewById(R.id.j_).setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.j_) {
            onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.b2);
        initViews();
        initListeners();
        initPager();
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
        // Keeps the raw pager index; the counter shows its remainder modulo the list size, plus
        // one.
        position = pageIndex;
        pageText.setText((position % images.size()) + 1 + "/" + images.size());
    }
}
