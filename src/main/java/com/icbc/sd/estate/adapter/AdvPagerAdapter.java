/*
 * Pages advertisement images in a ViewPager, taking the list from the AdvRepository singleton at
 * construction and again on each notifyDataSetChanged. Each page is a full-size ImageView filled
 * through Glide. Linked entries also get an AdvClickListener, which reads this adapter's list and
 * activity fields. Pages are rebuilt on every refresh, and the pager's offscreen limit tracks the
 * list size.
 */
package com.icbc.sd.estate.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.icbc.sd.estate.R;
import com.icbc.sd.estate.base.BaseActivity;
import com.icbc.sd.estate.beans.AdvBean;
import com.icbc.sd.estate.utils.AdvRepository;

import java.util.List;

public class AdvPagerAdapter extends PagerAdapter {
	List<AdvBean> advList ;
	BaseActivity activity;
	private RequestManager glideManager ;
	private ViewPager  pager;
	public AdvPagerAdapter(BaseActivity activity,ViewPager pager){
		this.pager = pager;
		this.activity = activity;
		glideManager = Glide.with(activity);
        advList = AdvRepository.getInstance().getAdvs();
		// Keeping as many offscreen pages as there are entries means each page stays alive once it
		// has been created.
		this.pager.setOffscreenPageLimit(advList.size());
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the ViewPager destroy and re-instantiate every page after
		// notifyDataSetChanged, so a replaced list is redrawn.
		return POSITION_NONE;
	}

	@Override
	public Object instantiateItem(View container, final int position) {
		ImageView image = new ImageView(activity);
		image.setScaleType(ImageView.ScaleType.FIT_XY);
		image.setLayoutParams(new ViewGroup.LayoutParams(-1,-1));
		AdvBean advEntry = advList.get(position);
		// A "default" title uses the bundled drawable. Picture type "0" appends the path to a
		// fixed base URL, "1" uses the path as a full URL, and any other type falls back to the
		// bundled drawable.
		if("default".equals(advEntry.getADV_TITLE())) {
			glideManager.load(R.drawable.ahd).into(image);
		}else if("0".equals(advEntry.getADV_PICPATH_TYPE())) {
			glideManager.load("https://www.bank.example/bank/ehomeApp" + advEntry.getADV_PICPATH()).into(image);
		}else if("1".equals(advEntry.getADV_PICPATH_TYPE())) {
			glideManager.load(advEntry.getADV_PICPATH()).into(image);
		}else {
			glideManager.load(R.drawable.ahd).into(image);
		}

		// Entries whose URL type is "0" get no click handler.
		if(!"0".equals(advEntry.getADV_URL_TYPE())) {
			image.setOnClickListener(new AdvClickListener(this,position));
		}
		((ViewPager) container).addView(image);
		return image;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return (view == object);
	}

	@Override
	public int getCount() {
		return advList.size();
	}

	@Override
	public void notifyDataSetChanged() {
		// The list is swapped before super.notifyDataSetChanged, so getCount already reports the
		// new size when the pager refreshes.
		advList = AdvRepository.getInstance().getAdvs();
		super.notifyDataSetChanged();
		pager.setOffscreenPageLimit(advList.size());
	}
}
