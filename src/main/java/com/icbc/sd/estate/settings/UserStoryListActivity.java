/*
 * Shows the user's articles in a paged list. onCreate builds the views and requests the first
 * page. Each later page is posted to the server, and the list grows when an ArticleListEvent
 * arrives on the main thread; that event also records the total and clears the loading flag.
 * Paginate's callbacks and footer factory read stories, totalCount, hasLoaded and loadingMore
 * directly, so these fields are shared package state. Tapping a row opens the article, and the
 * row's second action opens the editor.
 */
package com.icbc.sd.estate.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.icbc.sd.estate.R;
import com.icbc.sd.estate.adapter.ArticleActionAdapter;
import com.icbc.sd.estate.adapter.ArticleActionListener;
import com.icbc.sd.estate.application.UserSession;
import com.icbc.sd.estate.base.BaseActivity;
import com.icbc.sd.estate.beans.ArticalEntry;
import com.icbc.sd.estate.event.ArticleListEvent;
import com.icbc.sd.estate.menu.ArticlePresentActivity;
import com.icbc.sd.estate.parser.ArticleListEventParser;
import com.icbc.sd.estate.utils.LogUtils;
import com.paginate.Paginate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UserStoryListActivity extends BaseActivity implements
		OnClickListener, OnItemClickListener {

	private BaseAdapter adapter;
	/**
	 * Backs the adapter; it is created in onCreate before initViews because the adapter is handed
	 * this exact list reference.
	 */
	List<ArticalEntry> stories;

	/**
	 * Total taken from the first event's pageSize; it stays 0 until an event arrives.
	 */
	int totalCount = 0;

	boolean hasLoaded = false;
	/**
	 * Set by the load-more callback and cleared by each ArticleListEvent; Paginate reads it so it
	 * does not start a second request while one is pending.
	 */
	boolean loadingMore = false;

	private ArticleActionListener itemListener = new StoryItemActionListener(
			this);

	private void initViews() {
		aQuery.id(R.id.f).clicked(this);

		ListView listView = (ListView) findViewById(R.id.m0);
		listView.setOnItemClickListener(this);
		adapter = new ArticleActionAdapter(this, stories);
		((ArticleActionAdapter) adapter).setActionListener(itemListener);
		// Below, trigger threshold 0 asks for more only at the last row, and StoryViewFactory
		// supplies the extra loading row.
		listView.setAdapter(adapter);

		// 滑动监听
		Paginate.with(listView, new StoryLoadMoreCallback(this))
				.setLoadingTriggerThreshold(0).addLoadingListItem(true)
				.setLoadingListItemCreator(new StoryViewFactory(this)).build();
	}

	/**
	 * 分页请求用户的文章
	 */
	final void loadPage(int skip) {
		String url = "https://www.bank.example/ehomeApp/articlemgt.flowc";
		HashMap<String, String> params = new HashMap<String, String>();
		// begNum is the start index, which begins at 1, and fetchNum is a fixed page size of 10.
		params.put("begNum", skip + "");
		params.put("fetchNum", "" + 10);
		params.put("flowActionName", "myArticle");
		LogUtils.log(params);
		// The session id is added after the params are logged, so it never appears in the log.
		params.put("dse_sessionId", UserSession.getInstance().getDseSessionId());
		// Request code 0 is passed along, but both response handlers here ignore the code.
		doAsyncPostRequest(0, url, params);
	}

	@Override
	protected void onAsyncRequestErrorResponse(VolleyError error, int code) {
		LogUtils.log(error);
	}

	@Override
	protected void onAsyncRequestResponse(String response, int code) {
		LogUtils.log(response);

		ArticleListEventParser parser = new ArticleListEventParser();
		// The parse result is not used here; the list changes only in onEventMainThread.
		parser.parseArticles(response);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.f:
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bm);

		// Must exist before initViews, which gives this list to the adapter.
		stories = new ArrayList<ArticalEntry>();

		initViews();

		loadPage(1);
	}

	public void onEventMainThread(ArticleListEvent event) {
		// Only page 13825 carries articles; any other value just refreshes the adapter. In both
		// cases the flags below are reset so Paginate can request again.
		if (event.page == 13825) {
			this.totalCount = event.pageSize;
			// A total of 0 swaps the list for the R.id.m1 view.
			if (totalCount == 0) {
				aQuery.id(R.id.m0).gone();
				aQuery.id(R.id.m1).visible();
			}
			
			stories.addAll(event.articles);
			adapter.notifyDataSetChanged();
		} else {
			adapter.notifyDataSetChanged();
		}
		hasLoaded = true;
		loadingMore = false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Opens ArticlePresentActivity with the story's id, title, date, author icon and cover
		// image, flagged with PRESENT_FROM_NET.
		ArticalEntry selectedArticle = stories.get(position);
		Intent intent = new Intent(UserStoryListActivity.this,
				ArticlePresentActivity.class);
		intent.putExtra("id", selectedArticle.getId());
		intent.putExtra("title", selectedArticle.getTitle());
		intent.putExtra("PRESENT_FROM_NET", true);
		intent.putExtra("date", selectedArticle.getDateTime());
		intent.putExtra("icon", selectedArticle.getAuthorIco());
		intent.putExtra("coverImageMd5", selectedArticle.getCoverImage());
		intent.putExtra("user", UserSession.getInstance().getUserNick());
		startActivity(intent);
	}
}
