/*
 * Builds and binds the footer row that Paginate adds below the square's article list. newView
 * inflates the footer layout and stores a holder in its tag. bindView shows the end view only once
 * loading has finished and the article count has reached the total. Otherwise it shows the loading
 * view.
 */
package com.icbc.sd.estate.menu;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.icbc.sd.estate.R;
import com.paginate.abslistview.LoadingListItemCreator;

class SquareMainLoadingItemCreator implements LoadingListItemCreator {

	final SquareMainActivity activity;

	SquareMainLoadingItemCreator(SquareMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public View newView(int position, ViewGroup parent) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.f7, parent, false);
		view.setTag(new LoadingFooterHolder(view));
		return view;
	}

	@Override
	public void bindView(int position, View view) {
		// Views without the holder tag are left unchanged.
		if (view.getTag() instanceof LoadingFooterHolder) {
			LoadingFooterHolder holder = (LoadingFooterHolder) view.getTag();
			if (activity.loaded && activity.articles.size() >= activity.totalCount) {
				holder.loadingView.setVisibility(View.GONE);
				holder.endView.setVisibility(View.VISIBLE);
			} else {
				holder.endView.setVisibility(View.GONE);
				holder.loadingView.setVisibility(View.VISIBLE);
			}
		}
	}

}
