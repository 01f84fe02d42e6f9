package com.icbc.sd.estate.adapter;

import android.support.v4.app.Fragment;

import java.util.List;

public class FragmentPageAdapter extends android.support.v4.app.am {

	private List<Fragment> fragments;

	public FragmentPageAdapter(android.support.v4.app.ac fm, List<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment a(int arg0) {
		return fragments.get(arg0);
	}

	@Override
	public int b() {
		return fragments.size();
	}

}
