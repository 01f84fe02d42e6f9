/*
 * Pages through the photo paths passed as "photos" with a "1 / n" counter. The back button closes
 * with no result, and the confirm button closes with result code 100. onCreate must read the
 * photos before setting up the pager, because both the adapter and the counter use that array.
 */
package com.icbc.sd.estate.photos;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.icbc.sd.estate.R;
import com.icbc.sd.estate.base.BaseActivity;

public class PhotoPreviewActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    private ViewPager pager;
    private String[] photos;

    public void bindClickListeners() {
        aQuery.id(R.id.j_).clicked(this);
        aQuery.id(R.id.kw).clicked(this);
    }

    public void readPhotos() {
        this.photos = this.getIntent().getStringArrayExtra("photos");
    }

    public void setupViewPager() {

        this.pager = (ViewPager) this.findViewById(R.id.kx);
        this.pager.setCurrentItem(0);
        this.pager.setOnPageChangeListener(this);
        this.pager.setAdapter(new PhotoPagerAdapter(this.photos));
        // Requires a non-null "photos" extra. The counter is 1-based, e.g. three photos start at
        // "1 / 3".
        aQuery.id(R.id.kv).text("1 / " + this.photos.length);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.j_:
                this.finish();
                break;
            case R.id.kw:
                // Only the result code is returned, with no data intent, so the caller learns just
                // that the preview was confirmed.
                this.setResult(100);
                this.finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.bf);

        this.bindClickListeners();
        this.readPhotos();
        this.setupViewPager();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Converts the 0-based pager index to the 1-based counter, so index 0 shows "1 / n".
        aQuery.id(R.id.kv).text((position + 1) + " / " + photos.length);
    }
}
