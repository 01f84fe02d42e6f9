package com.icbc.sd.estate.settings;

import com.paging.PagingCallback;

class StoryLoadMoreCallback implements PagingCallback {

	final UserStoryListActivity activity;

	StoryLoadMoreCallback(UserStoryListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void loadMore() {
		activity.loadPage(activity.stories.size());
		activity.loadingMore = true;
	}

	@Override
	public boolean isLoading() {
		return activity.loadingMore;
	}

	@Override
	public boolean isAllLoaded() {
		return  activity.stories.size() >= activity.totalCount;
	}
}
