/*
 * Drives the square's infinite scrolling. Each new article request starts from the loaded count
 * plus one and sets the shared loading flag. Loading stops once the article count reaches the
 * total.
 */
package com.icbc.sd.estate.menu;

import com.icbc.sd.estate.request.ArticleRequest;
import com.paginate.Paginate;

class SquareMainPagingCallback implements Paginate.Callbacks {

	final SquareMainActivity activity;

	SquareMainPagingCallback(SquareMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLoadMore() {
		new ArticleRequest(activity.articles.size() + 1).execute();
		activity.loading = true;
	}

	@Override
	public boolean isLoading() {
		return activity.loading;
	}

	@Override
	public boolean hasLoadedAllItems() {
		return activity.articles.size() >= activity.totalCount;
	}

}
