/*
 * Hosts two stacked fragments, an article detail and a recommendation list, inside a vertical drag
 * layout that reports page changes through NextPageListener. Selecting the hot page saves the
 * detail fragment's scroll offset in hotPosition, recolors the tab bar and turns the recommend
 * fragment's header hint on. Selecting the story page restores that offset, retitles the bar and
 * turns the hint off. The share and back controls are routed through onClick.
 */
package com.icbc.sd.estate.menu;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.icbc.sd.estate.R;
import com.icbc.sd.estate.base.BaseActivity;
import com.icbc.sd.estate.home.ArticleDetailFragment;
import com.icbc.sd.estate.home.ArticleRecommendFragment;
import com.icbc.sd.estate.utils.SoftInputAdjuster;
import com.icbc.sd.estate.view.VerticleDragLayout;
import com.icbc.sd.estate.view.NextPageListener;

public class ArticlePresentActivity extends BaseActivity
		implements View.OnClickListener, NextPageListener {
	private View tabBar;
	private Fragment hotFragment;
	private Fragment storyFragment;
	/**
	 * Scroll offset of the detail fragment captured in onHotPageSelected and replayed by
	 * onStoryPageSelected; it is 0 until the first capture.
	 */
	private int hotPosition;

	private void setupFragments() {
		tabBar = findViewById(R.id.f1);
		hotFragment = new ArticleDetailFragment();
		storyFragment = new ArticleRecommendFragment();
		// Both fragments are added once, in onCreate; the page callbacks cast these fields to
		// these concrete types, so creating different types here would break those casts.
		getSupportFragmentManager().beginTransaction()
				.add(R.id.ez, hotFragment)
				.add(R.id.f0, storyFragment)
				.commit();
	}

	private void bindClicks() {
		aQuery.id(R.id.f3).clicked(this);
		aQuery.id(R.id.f).clicked(this);
	}

	private void shareHotArticle() {
		if (hotFragment != null) {
			if (hotFragment instanceof ArticleDetailFragment) {
				((ArticleDetailFragment) hotFragment).share();
			}
		}
	}

	@Override
	public void onHotPageSelected() {
		if (hotFragment != null) {
			// Saves where the detail fragment was scrolled so the story callback can restore it.
			hotPosition = ((ArticleDetailFragment) hotFragment).getScrollY();
			tabBar.setBackgroundColor(Color.parseColor("#EF5350"));
			TextView tv = (TextView) tabBar.findViewById(R.id.f2);
			tv.setText("热门推荐");
			if (storyFragment != null) {
				((ArticleRecommendFragment) storyFragment).setHeaderHint(true);
			}
		}
	}

	@Override
	public void onStoryPageSelected() {
		// Only hotFragment is null-checked, but tabBar is set in the same setupFragments call, so
		// it is non-null whenever this passes.
		if (hotFragment != null) {
			((ArticleDetailFragment) hotFragment)
					.restoreScroll(hotPosition, false, true);
			TextView tv = (TextView) tabBar.findViewById(R.id.f2);
			tv.setText("故事");
			if (storyFragment != null) {
				((ArticleRecommendFragment) storyFragment)
						.setHeaderHint(false);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.f3:
			shareHotArticle();
			break;
		case R.id.f:
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ab);
		SoftInputAdjuster.attach(this);
		setupFragments();
		bindClicks();
		VerticleDragLayout layout = (VerticleDragLayout) findViewById(R.id.ey);
		// The listener is registered after setupFragments, so the callbacks find the fragments and
		// tabBar already set.
		layout.setNextPageListener(this);
	}
}
