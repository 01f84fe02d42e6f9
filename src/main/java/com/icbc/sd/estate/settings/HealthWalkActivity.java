/*
 * Shows the current user's daily step records in a two-page pager (a chart fragment and a list
 * fragment) and starts step counting on Android 4.4 and later. Records are read from the STEP
 * table into stepBeans, which getStepBeans exposes. Each onStepChanged callback records the new
 * count through the StepCountHandler, reloads the table and rebuilds the pager. The pager gets its
 * adapter only in setupViewPager, which is reached only through refreshData from onStepChanged. So
 * until the first step callback the fragment list is null and chart refreshes do nothing. On older
 * versions, or when the handler returns -1, the page falls back to showStepCountUnsupported.
 */
package com.icbc.sd.estate.settings;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import com.icbc.sd.estate.R;
import com.icbc.sd.estate.adapter.FragmentPageAdapter;
import com.icbc.sd.estate.application.UserSession;
import com.icbc.sd.estate.base.BaseActivity;
import com.icbc.sd.estate.beans.StepBean;
import com.icbc.sd.estate.home.StepChartFragment;
import com.icbc.sd.estate.home.StepListFragment;
import com.icbc.sd.estate.listeners.FadeTouchListener;
import com.icbc.sd.estate.services.StepCountHandler;
import com.icbc.sd.estate.utils.AlarmScheduler;
import com.icbc.sd.estate.utils.LogUtils;
import com.icbc.sd.estate.utils.AppDbHelper;
import com.pedometer.core.callback.StepCallback;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 健康行界面
 */
public class HealthWalkActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener, StepCallback {

	private List<StepBean> stepBeans;
	private List<Fragment> fragments;
	/**
	 * Stays null unless startStepCounter has run, which onCreate does only on KitKat or later;
	 * onStepChanged checks for null before recording.
	 */
	private StepCountHandler stepCounter;

	private void showStepCountUnsupported() {
		aQuery.id(R.id.f3).gone();
		aQuery.id(R.id.hn).visible();
		aQuery.id(R.id.hm).gone();
		aQuery.id(R.id.hj).gone();
	}

	/**
	 * 加载数据库数据
	 */
	private void loadStepData() {
		// Only rows for the session's uuid are read, in ascending STEP_DATE order, so stepBeans
		// keeps that date order for whichever view reads it.
		Cursor cursor = AppDbHelper.getInstance(thisActivity.getApplicationContext()).getDatabase().rawQuery("SELECT * FROM STEP WHERE STEP_UUID = ? ORDER BY STEP_DATE", new String[] { UserSession.getInstance().getUuid() });
		stepBeans = new ArrayList<StepBean>();
		while (cursor.moveToNext()) {
			StepBean sb = new StepBean();
			// Columns are read by position: index 4 as the epoch-millisecond update time, 2 as the
			// step count string and 3 as the raw date string, so reordering the table's columns
			// changes what lands in each field.
			long timestamp = cursor.getLong(4);
			String stepCount = cursor.getString(2);
			String dateReal = cursor.getString(3);
			sb.setDateReal(dateReal);
			Date date = new Date(timestamp);
			SimpleDateFormat sdfTime = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			String updateTime = sdfTime.format(date);
			String dateShow = dateReal;
			SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd");
			// A stored yyyy-MM-dd date is shown as month and day without leading zeros, so month
			// 03 and day 05 become 3月5日; if parsing fails the raw string is kept and the exception
			// is only logged.
			try {
				Date dateDate = sdfDate.parse(dateShow);
				sdfDate = new SimpleDateFormat("M月d日");
				dateShow = sdfDate.format(dateDate);
			} catch (ParseException e1) {
				LogUtils.log(e1);
			}
			sb.setStepCount(stepCount);
			sb.setDate(dateShow);
			sb.setUpdateTime(updateTime);
			sb.setTimestamp(timestamp);
			stepBeans.add(sb);
		}
		// The cursor is closed only after the loop; an exception inside the loop would skip this
		// close.
		cursor.close();
	}

	/**
	 * 刷新数据
	 */
	private void refreshData() {
		loadStepData();
		LogUtils.log(stepBeans);
		setupViewPager();
	}

	/**
	 * 生成viewPager
	 */
	private void setupViewPager() {
		// Each call builds fresh fragments and a fresh adapter; index 0 must stay the chart and
		// index 1 the list, because refreshChartFragment casts index 0 and onPageSelected treats
		// page 0 as the chart.
		fragments = new ArrayList<Fragment>();
		StepChartFragment chartFragment = new StepChartFragment();
		StepListFragment stepListFragment = new StepListFragment();
		fragments.add(chartFragment);
		fragments.add(stepListFragment);
		FragmentPageAdapter adapter = new FragmentPageAdapter(getSupportFragmentManager(), fragments);
		ViewPager viewPager = (ViewPager) this.findViewById(R.id.hm);
		viewPager.setAdapter(adapter);
		viewPager.addOnPageChangeListener(this);
	}

	/**
	 * 开启计步器
	 */
	private void startStepCounter() {
		stepCounter = new StepCountHandler();
		stepCounter.setReportType(2);
		Intent intent = new Intent();
		intent.setAction("");
		// The intent carries an empty action; a return of -1 is treated as step counting being
		// unavailable.
		int result = stepCounter.handleServiceIntent(intent, HealthWalkActivity.this);
		if (result == -1) {
			showStepCountUnsupported();
		}
	}

	/**
	 * 刷新第一个Fragment
	 */
	private void refreshChartFragment() {
		// Skips the refresh while fragments is still null, before the first step callback, or if
		// the list does not hold exactly two pages.
		if (fragments != null && fragments.size() == 2) {
			try {
				StepChartFragment chartFragment = (StepChartFragment) fragments.get(0);
				chartFragment.refreshChart();
			} catch (Exception e) {
				LogUtils.log(e);
			}
		}
	}

	public List<StepBean> getStepBeans() {
		return stepBeans;
	}

	@Override
	public void onStepChanged(int param, int arg1, int arg2) {
		if (stepCounter != null) {
			stepCounter.recordStepCount(HealthWalkActivity.this, param, arg2);
		}
		loadStepData();
		refreshData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.f:
			finish();
			break;
		case R.id.f3:// 刷新
			refreshChartFragment();
			break;
		case R.id.hk:
			ViewPager viewPager = (ViewPager) findViewById(R.id.hm);
			viewPager.setCurrentItem(0);
			break;
		case R.id.hl:
			viewPager = (ViewPager) findViewById(R.id.hm);
			viewPager.setCurrentItem(1);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ao);
		aQuery.id(R.id.f).clicked(this);
		// Below 4.4 no listeners are bound except f, and no alarm or counter is started.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {// 4.4以下不支持计步
			showStepCountUnsupported();
		} else {
			aQuery.id(R.id.f3).clicked(this);
			FadeTouchListener f = new FadeTouchListener();
			findViewById(R.id.f3).setOnTouchListener(f);
			findViewById(R.id.hk).setOnTouchListener(f);
			findViewById(R.id.hl).setOnTouchListener(f);
			findViewById(R.id.hk).setOnClickListener(this);
			findViewById(R.id.hl).setOnClickListener(this);
			// The step-count alarm is cancelled and then scheduled again each time this screen is
			// created.
			AlarmScheduler.cancelStepCount(thisActivity.getApplicationContext());
			AlarmScheduler.scheduleStepCount(thisActivity.getApplicationContext());
			startStepCounter();
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int page) {
		// Page 0 gives hk the light text and ad4 background and shows f3; any other page swaps the
		// colours onto hl and hides f3.
		if (page == 0) {
			Button btnChart = (Button) findViewById(R.id.hk);
			btnChart.setTextColor(Color.parseColor("#fefefe"));
			btnChart.setBackgroundResource(R.drawable.ad4);
			Button btnList = (Button) findViewById(R.id.hl);
			btnList.setTextColor(Color.parseColor("#333333"));
			btnList.setBackgroundResource(R.drawable.adh);
			aQuery.id(R.id.f3).visible();
		} else {
			Button btnChart = (Button) findViewById(R.id.hk);
			btnChart.setTextColor(Color.parseColor("#333333"));
			btnChart.setBackgroundResource(R.drawable.ad3);
			Button btnList = (Button) findViewById(R.id.hl);
			btnList.setTextColor(Color.parseColor("#fefefe"));
			btnList.setBackgroundResource(R.drawable.adi);
			aQuery.id(R.id.f3).gone();
		}
	}
}
