/*
 * Shows a two-page swipeable view with two tab buttons that switch pages and two close buttons
 * that finish the activity. onCreate inflates the layout, wires the click and touch listeners,
 * then builds the pager, whose adapter holds two PageFragment instances told apart by a "pos"
 * argument. The activity listens to its own pager's scrolls and restyles the two tab buttons so
 * the one matching the visible page is highlighted.
 */
package com.icbc.sd.estate.menu;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import com.icbc.sd.estate.R;
import com.icbc.sd.estate.adapter.FragmentListAdapter;
import com.icbc.sd.estate.base.BaseActivity;
import com.icbc.sd.estate.home.PageFragment;
import com.icbc.sd.estate.listeners.FadeTouchListener;

import java.util.ArrayList;
import java.util.List;

public class CommManagerActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener{

	private List<Fragment> fragments ;

	/**
	 * Both f and hc finish the activity. The three header buttons share one FadeTouchListener
	 * instance. This must run after setContentView, because findViewById returns null before the
	 * layout is inflated.
	 */
	private void setupListeners()
	{
		findViewById(R.id.f).setOnClickListener(this);
		findViewById(R.id.hc).setOnClickListener(this);
		findViewById(R.id.ha).setOnClickListener(this);
		findViewById(R.id.hb).setOnClickListener(this);
		FadeTouchListener fadeTouchListener = new FadeTouchListener();
		findViewById(R.id.hc).setOnTouchListener(fadeTouchListener);
		findViewById(R.id.ha).setOnTouchListener(fadeTouchListener);
		findViewById(R.id.hb).setOnTouchListener(fadeTouchListener);
	}

	/**
	 * pageIndex is the pager index, 0 or 1, not the "pos" argument given to the fragment.
	 */
	private void selectPage(int pageIndex) 
	{
		ViewPager view_pager = (ViewPager) findViewById(R.id.hd);
		view_pager.setCurrentItem(pageIndex);
	}

	private void initPager()
	{
		// List order fixes the pager order: index 0 holds the fragment with pos 1, and index 1
		// holds the one with pos 2.
		fragments = new ArrayList<Fragment>();

		// 第一页，pos 为 1
		PageFragment house_charge_Fragment = new PageFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("pos", 1);
		house_charge_Fragment.setArguments(bundle);
		fragments.add(house_charge_Fragment);

		// 第二页，pos 为 2
		PageFragment houser_charged_Fragment = new PageFragment();
		bundle = new Bundle();
		bundle.putInt("pos", 2);
		houser_charged_Fragment.setArguments(bundle);
		fragments.add(houser_charged_Fragment);

		// 初始化适配器
		FragmentListAdapter adapeter = new FragmentListAdapter(getSupportFragmentManager(), fragments);
		ViewPager view_pager = (ViewPager) findViewById(R.id.hd);
		view_pager.setAdapter(adapeter);
		view_pager.addOnPageChangeListener(this);
	}	
	
	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
			case R.id.f:
			case R.id.hc:
			{
				finish();
				break;
			}
			case R.id.ha:
			{
				selectPage(0);
				break;
			}
			case R.id.hb:
			{
				selectPage(1);
				break;
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ak);
		
		setupListeners();
		initPager();
	}

	@Override
	public void onPageScrollStateChanged(int arg0){}

	/**
	 * page_pos is the index of the leftmost page on screen. While swiping from page 0 to page 1 it
	 * stays 0, so ha stays highlighted until the second page fully settles. Any other index
	 * highlights hb.
	 */
	@Override
	public void onPageScrolled(int page_pos, float ratio, int arg2) 
	{
		if (page_pos == 0)
		{
			Button btn = (Button) findViewById(R.id.ha);
			btn.setTextColor(Color.parseColor("#fefefe"));
			btn.setBackgroundResource(R.drawable.ad4);
			btn = (Button) findViewById(R.id.hb);
			btn.setTextColor(Color.parseColor("#333333"));
			btn.setBackgroundResource(R.drawable.adh);
		}
		else
		{
			Button btn = (Button) findViewById(R.id.ha);
			btn.setTextColor(Color.parseColor("#333333"));
			btn.setBackgroundResource(R.drawable.ad3);
			btn = (Button) findViewById(R.id.hb);
			btn.setTextColor(Color.parseColor("#fefefe"));
			btn.setBackgroundResource(R.drawable.adi);
		}
	}

	@Override
	public void onPageSelected(int arg0){}

}
