/*
 * Serves a caller-supplied list of fragments to a ViewPager through FragmentPagerAdapter,
 * returning each fragment by position and counting the list's size. The list is held by reference.
 */
package com.icbc.sd.estate.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.icbc.sd.estate.base.BaseFragment;

import java.util.List;

public class BaseFragmentListAdapter extends FragmentPagerAdapter {
	private List<BaseFragment> fragments ;
	public BaseFragmentListAdapter(FragmentManager fm, List<BaseFragment> fragments) {
		super(fm);
		this.fragments  = fragments;
	}
	
	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

}
