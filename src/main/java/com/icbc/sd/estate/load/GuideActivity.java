/*
 * First-run walkthrough that shows four full-screen images in a ViewPager. Tapping the last page
 * records that the guide has been seen and moves on to login. onCreate sets the layout before
 * initPager and initAdBanner because both look up views in it. The flag written here is the same
 * key LoadingActivity reads when it decides whether to show this guide.
 */
package com.icbc.sd.estate.load;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.androidquery.AQuery;
import com.icbc.sd.estate.R;
import com.icbc.sd.estate.base.BaseActivity;
import com.icbc.sd.estate.login.LoginActivity;
import com.icbc.sd.estate.utils.AppUtils;
import com.icbc.sd.estate.utils.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity implements View.OnClickListener {
	private ViewPager pager;

	public void initPager() {
		pager = (ViewPager) findViewById(R.id.hh);
		ImageView image1 = new ImageView(this);
		ImageView image2 = new ImageView(this);
		ImageView image3 = new ImageView(this);
		ImageView image4 = new ImageView(this);
		image1.setBackgroundResource(R.drawable.ajh);
		image1.setId(R.id.j);
		image2.setBackgroundResource(R.drawable.aji);
		image2.setId(R.id.k);
		image3.setBackgroundResource(R.drawable.ajj);
		image3.setId(R.id.l);
		// The third image also gets a listener, but onClick only acts on the fourth image's id, so
		// tapping it does nothing.
		image3.setOnClickListener(this);
		image4.setBackgroundResource(R.drawable.ajk);
		image4.setId(R.id.m);
		image4.setOnClickListener(this);

		List<ImageView> pages = new ArrayList<ImageView>();
		pages.add(image1);
		pages.add(image2);
		pages.add(image3);
		pages.add(image4);
		// Page position equals list index, so the order added above is the swipe order.
		GuidePagerAdapter adapter = new GuidePagerAdapter(this, pages);
		pager.setAdapter(adapter);
		pager.setCurrentItem(0);
	}

	public void initAdBanner() {
		// The banner view is made visible only when AppUtils.isRooted() returns true; otherwise it
		// keeps its layout visibility.
		if (AppUtils.isRooted()) {
			AQuery adview = aQuery.id(R.id.hi);
			adview.visible();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.m:
				// 将是否第一次登陆程序设置为true
				SharedPreferencesUtil.putBoolean(thisActivity, "HasRunGuide110001", true);
				Intent intent = new Intent(thisActivity, LoginActivity.class);
				// Same extra LoadingActivity passes when it opens login directly.
				intent.putExtra("from", "load"); // 闪屏页面跳入登录页面
				startActivity(intent);
				// 设置由活动切换时的动画
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				// Finishing removes the guide from the back stack, so Back from login does not
				// return here.
				finish();// 销毁此活动
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.an);
		initPager();
		initAdBanner();
	}
}
