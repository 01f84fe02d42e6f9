package com.icbc.sd.estate.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.f_2;
import com.bumptech.glide.i_2;
import com.icbc.sd.estate.base.BaseActivity;

import java.util.List;

public class BannerPagerAdapter extends PagerAdapter {

    private BaseActivity activity;
    private i_2 requestManager;
    private List<Integer> images;

    public BannerPagerAdapter(BaseActivity activity, List<Integer> images) {
        this.images = images;
        this.activity = activity;
        this.requestManager = f_2.a(activity);
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(View viewPager, int position) {
        ImageView view = new ImageView(activity);
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        requestManager.a(images.get(position))
                .a(view);
        ((ViewPager) viewPager).addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getCount() {
        return images.size();
    }
}
