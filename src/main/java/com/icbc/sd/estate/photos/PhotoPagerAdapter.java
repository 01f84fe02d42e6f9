/*
 * Pages through image paths, creating a fit-centered ImageView for each page on demand and loading
 * it with Glide. Views are removed when the pager destroys their pages, so only pages the pager
 * keeps hold views.
 */
package com.icbc.sd.estate.photos;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * 预览已选图片的翻页适配器
 */
class PhotoPagerAdapter extends PagerAdapter {

    private String[] photos;

    PhotoPagerAdapter(String[] photos) {
        this.photos = photos;
    }

    @Override
    public int getCount() {
        // A null array yields no pages instead of throwing.
        return photos == null ? 0 : photos.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself as the page key, so an identity check is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(container.getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        Glide.with(container.getContext()).load(photos[position]).into(imageView);
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
