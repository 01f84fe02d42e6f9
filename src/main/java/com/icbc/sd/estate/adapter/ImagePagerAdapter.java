/*
 * Pages through images loaded with Glide from a list of URLs. With more than one URL, the pager
 * reports Integer.MAX_VALUE pages and maps each position back into the list by modulo, so swiping
 * appears endless. Each page is a freshly inflated view that is added to the container on creation
 * and removed on destruction.
 */
package com.icbc.sd.estate.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.icbc.sd.estate.R;

import java.util.List;

public class ImagePagerAdapter extends PagerAdapter {

	private List<String> imageUrls;

	public ImagePagerAdapter(List<String> imageUrls) {
		this.imageUrls = imageUrls;
	}

	@Override
	public Object instantiateItem(ViewGroup view, int position) {
		return createPage(view, position);
	}

	@Override
	public void destroyItem(ViewGroup view, int position, Object object) {
		view.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Each page object is its own view, so an identity comparison is enough.
		return (view == object);
	}

	@Override
	public int getCount() {

		// 多于一张时无限循环
		if (imageUrls.size() > 1) {
			return Integer.MAX_VALUE;
		}

		return imageUrls.size();
	}

	public View createPage(ViewGroup view, int pos) {
		View convertView = LayoutInflater.from(view.getContext()).inflate(
				R.layout.g8, null);

		// With 3 URLs, position 7 shows URL index 7 % 3 = 1.
		String url = imageUrls.get(pos % imageUrls.size());

		ImageView imageView = (ImageView) convertView.findViewById(R.id.c8);
		Glide.with(convertView.getContext()).load(url).into(imageView);

		view.addView(convertView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		return convertView;
	}

}
