/*
 * Loads recommended articles for the current estate and lists them under a fixed header view,
 * opening a tapped article in ArticlePresentActivity. onCreateView inflates the layout, adds the
 * header and click listener, and then posts the request. The base class then calls
 * onAsyncRequestResponse or onAsyncRequestErrorResponse. The response path binds an adapter over
 * the parsed list, while a failure swaps the list for a second view. The header takes list
 * position 0, so each click position is shifted by one to index the articles.
 */
package com.icbc.sd.estate.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.icbc.sd.estate.R;
import com.icbc.sd.estate.adapter.ArticleListAdapter;
import com.icbc.sd.estate.base.BaseFragment;
import com.icbc.sd.estate.beans.ArticalEntry;
import com.icbc.sd.estate.constants.Constants;
import com.icbc.sd.estate.menu.ArticlePresentActivity;
import com.icbc.sd.estate.parser.ArticleListParser;
import com.icbc.sd.estate.utils.LogUtils;

import java.util.HashMap;
import java.util.List;

public class ArticleRecommendFragment extends BaseFragment implements AdapterView.OnItemClickListener {

	private View rootView;

	private List<ArticalEntry> articles;

	private View headerView;

	/**
	 * Request code 0 is the only code this fragment sends, so neither response callback checks it.
	 */
	private void requestArticles() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("action", "article_recom.flowc");
		params.put("cmuId", Constants.estateId);
		params.put("flowActionName", "article_recommend");

		LogUtils.log(params);
		doAsyncPostRequest(0,
				"https://www.bank.example/bank/ehomeApp/servlet/com.icbc.cte.cs.servlet.WithoutSessionReqServlet",
				params);
	}

	/**
	 * Runs before any adapter is set, since ListView accepts header views added before setAdapter.
	 * The header is inflated with no parent and kept in headerView for setHeaderHint.
	 */
	private void initListView() {
		if (rootView != null) {
			ListView list = (ListView) rootView.findViewById(R.id.p2);
			list.setOnItemClickListener(this);
			headerView = getActivity().getLayoutInflater().inflate(R.layout.dl,
					null);
			list.addHeaderView(headerView);
		}
	}

	/**
	 * A new adapter is built over the current articles list on each successful response, replacing
	 * any earlier one.
	 */
	private void bindAdapter() {
		if (rootView != null) {
			ListView list = (ListView) rootView.findViewById(R.id.p2);
			list.setAdapter(new ArticleListAdapter(thisActivity, articles));
		}
	}

	/**
	 * Needs onCreateView to have run, because headerView is only assigned there. Passing true
	 * shows the drag-up-to-return hint, and false shows the keep-dragging-for-recommendations
	 * hint.
	 */
	public void setHeaderHint(boolean recommend) {
		TextView hintText = (TextView) headerView.findViewById(R.id.rl);
		if (recommend) {
			hintText.setText("向上拖动，返回当前故事");
		} else {
			hintText.setText("继续拖动，查看相关推荐");
		}
	}

	@Override
	protected void onAsyncRequestErrorResponse(VolleyError error,
			int requestCode) {
		// A failed request ends the same way as an unparseable response: the list is hidden and
		// the second view shown.
		if (rootView != null) {
			rootView.findViewById(R.id.p2).setVisibility(View.GONE);
			rootView.findViewById(R.id.p3).setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onAsyncRequestResponse(String response, int requestCode) {
		LogUtils.log(response);
		ArticleListParser parser = new ArticleListParser();
		articles = parser.parseArticles(response);
		// Only a null parse result counts as failure; an empty list still binds an adapter.
		if (articles == null) {
			rootView.findViewById(R.id.p2).setVisibility(View.GONE);
			rootView.findViewById(R.id.p3).setVisibility(View.VISIBLE);
		} else {
			bindAdapter();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		rootView = inflater.inflate(R.layout.d_, container, false);

		initListView();
		requestArticles();

		return rootView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position 0 is the header view
		if (position >= 1) {
			// Example: tapping position 3 opens articles index 2, the third article, while
			// position 0 is the header and is ignored by the check above.
			ArticalEntry entry = articles.get(position - 1);
			Intent intent = new Intent(thisActivity,
					ArticlePresentActivity.class);
			intent.putExtra("user", "");
			intent.putExtra("id", entry.getId());
			intent.putExtra("title", entry.getTitle());
			intent.putExtra("PRESENT_FROM_NET", true);
			intent.putExtra("icon", entry.getAuthorIco());
			intent.putExtra("date", entry.getDateTime());
			intent.putExtra("count", entry.getViewTimes());
			intent.putExtra("coverImageMd5", entry.getCoverImage());
			startActivity(intent);
		}
	}
}
