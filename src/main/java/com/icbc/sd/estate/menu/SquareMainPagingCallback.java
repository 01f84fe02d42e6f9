package com.icbc.sd.estate.menu;

import com.b.b;
import com.icbc.sd.estate.request.ArticleRequest;

class SquareMainPagingCallback implements b {

	final SquareMainActivity activity;

	SquareMainPagingCallback(SquareMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void a() {
		new ArticleRequest(activity.articles.size() + 1).execute();
		activity.loading = true;
	}

	@Override
	public boolean b() {
		return activity.loading;
	}

	@Override
	public boolean c() {
		return activity.articles.size() >= activity.pageCount;
	}

}
