/*
 * Serves a fixed list of prebuilt ImageViews to the guide ViewPager, adding and removing the same
 * view object for each position. Because instantiateItem returns the view itself, isViewFromObject
 * can match pages by identity.
 */
package com.icbc.sd.estate.load;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

class GuidePagerAdapter extends PagerAdapter {
	final GuideActivity activity;
	private List<ImageView> pages;

	public GuidePagerAdapter(GuideActivity activity, List<ImageView> pages) {
		this.activity = activity;
		this.pages = pages;
	}

	@Override
	public Object instantiateItem(View container, int position) {
		((ViewPager) container).addView(pages.get(position), 0);
		return pages.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(pages.get(position));
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public int getCount() {
		return pages.size();
	}
}
