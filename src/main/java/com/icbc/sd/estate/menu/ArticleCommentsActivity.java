/*
 * Shows the comment list for one article. onCreate reads the article id from the launching intent,
 * wires the close control and posts a request tagged 4355. The async response callback routes that
 * code to loadComments, which parses the JSON into Comment beans and attaches them to the list
 * view through ArticleCommentsAdapter. readArticleId must run before requestComments, because the
 * request sends articleId.
 */
package com.icbc.sd.estate.menu;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.icbc.sd.estate.R;
import com.icbc.sd.estate.adapter.ArticleCommentsAdapter;
import com.icbc.sd.estate.base.BaseActivity;
import com.icbc.sd.estate.beans.Comment;
import com.icbc.sd.estate.utils.LogUtils;
import com.icbc.sd.estate.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ArticleCommentsActivity extends BaseActivity
		implements View.OnClickListener {
	private String articleId;
	/**
	 * Filled only by loadComments and handed to the adapter; it is never cleared, so a second
	 * response would append to the earlier entries.
	 */
	private List<Comment> comments = new ArrayList<Comment>();

	private void loadComments(String json) {
		try {
			JSONObject obj = new JSONObject(json);
			// A missing or non-array commentList leaves the list view without an adapter; any
			// parse error is caught below and only logged.
			JSONArray array = obj.optJSONArray("commentList");
			if (array != null) {
				for (int i = 0, l = array.length(); i < l; i++) {
					JSONObject c = array.getJSONObject(i);
					Comment comment = new Comment();
					comment.setNick(c.optString("userNick"));
					comment.setDate(c.optString("commentTime"));
					comment.setContent(c.optString("comment"));
					String imgMd5 = c.optString("imgMd5");
					String imgPath = c.optString("imgPath");
					String imgType = c.optString("imgType");
					// The icon path is built only when imgMd5 is not blank, as path/md5/type; for
					// example imgPath "a", imgMd5 "b" and imgType "jpg" give "a/b/jpg".
					if (StringUtils.isNotBlank(imgMd5)) {
						comment.setIcon(imgPath + "/" + imgMd5 + "/" + imgType);
					}
					comments.add(comment);
				}
				ListView listView = (ListView) findViewById(R.id.ex);
				ArticleCommentsAdapter adapter = new ArticleCommentsAdapter(
						thisActivity, comments);
				listView.setAdapter(adapter);
			}
		} catch (Exception e) {
			LogUtils.log(e);
		}
	}

	private void readArticleId() {
		articleId = getIntent().getStringExtra("articleId");
	}

	private void bindListeners() {
		aQuery.id(R.id.f).clicked(this);
	}

	public void requestComments() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("articleId", articleId);
		// Asks for up to 99999 entries starting at position 1; there is no paging on this side.
		params.put("begnum", "1");
		params.put("fetchnum", "99999");
		params.put("action", "articlemgt.flowc");
		params.put("flowActionName", "article_comment_list");
		LogUtils.log(params);
		String url = "https://www.bank.example/app" +
				"/servlet/com.icbc.cte.cs.servlet.WithoutSessionReqServlet";
		// 4355 is the request code that onAsyncRequestResponse matches to send the reply to
		// loadComments.
		doAsyncPostRequest(4355, url, params);
	}

	@Override
	protected void onAsyncRequestResponse(String response, int requestCode) {
		LogUtils.log(response);
		switch (requestCode) {
		case 4355:
			loadComments(response);
			break;
		}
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
		setContentView(R.layout.aa);
		readArticleId();
		bindListeners();
		requestComments();
	}
}
