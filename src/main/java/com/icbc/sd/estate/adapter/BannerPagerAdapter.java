/*
 * Feeds a ViewPager with full-width pages, each an ImageView built in code and filled by Glide
 * from a drawable resource id in the images list. One RequestManager, tied to the activity, serves
 * every page. Pages are added to the pager in instantiateItem and removed in destroyItem, and
 * isViewFromObject compares by identity because the page view itself is the key object.
 */
package com.icbc.sd.estate.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.icbc.sd.estate.base.BaseActivity;

import java.util.List;

public class BannerPagerAdapter extends PagerAdapter {

    private BaseActivity activity;
    private RequestManager requestManager;
    /**
     * Drawable resource ids, passed straight to Glide's load.
     */
    private List<Integer> images;

    public BannerPagerAdapter(BaseActivity activity, List<Integer> images) {
        this.images = images;
        this.activity = activity;
        this.requestManager = Glide.with(activity);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager treat every page as gone on notifyDataSetChanged, so all
        // pages are rebuilt from the current list.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(View viewPager, int position) {
        ImageView view = new ImageView(activity);
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        requestManager.load(images.get(position))
                .into(view);
        ((ViewPager) viewPager).addView(view);
        // The page view itself is returned as the key that isViewFromObject and destroyItem
        // receive.
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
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
