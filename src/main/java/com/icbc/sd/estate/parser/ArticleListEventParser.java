/*
 * Parses an article-list JSON response and reports the result by posting an ArticleListEvent on
 * the default EventBus, not by returning it. Success (retcode "0" and a non-negative totalNum)
 * posts page 13825, totalNum in pageSize and the articles list. Every other outcome, including a
 * thrown exception, posts an event with only page set to 13826.
 */
package com.icbc.sd.estate.parser;

import com.icbc.sd.estate.beans.ArticalEntry;
import com.icbc.sd.estate.event.ArticleListEvent;
import com.icbc.sd.estate.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArticleListEventParser {
	
	/**
	 * Kept across calls: each successful parse appends to this same list, and the event receives
	 * the list itself.
	 */
	private List<ArticalEntry> articles = new ArrayList<ArticalEntry>();
	
	public void parseArticles(String jsonStr) {
		try {
			JSONObject rootObj = new JSONObject(jsonStr);
			String retCode = rootObj.optString("retcode");
			if ("0".equals(retCode)) {
				// parseInt throws NumberFormatException for a missing or non-numeric totalNum; the
				// generic catch turns that into the failure event.
				int totalNum = Integer.parseInt(rootObj.optString("totalNum"));
				if(totalNum >= 0){
					JSONArray listObjs = rootObj.optJSONArray("articleList");
					// A missing articleList still produces the success event, with no new entries
					// added.
					for(int i = 0; listObjs != null && i < listObjs.length(); i++){
						ArticalEntry entity = new ArticalEntry();
						JSONObject listObj = listObjs.getJSONObject(i);
						entity.setId(listObj.optString("id"));
						entity.setTitle(listObj.optString("title"));
						entity.setCoverImage(listObj.optString("coverImage"));
						entity.setCreateTime(listObj.optString("createTime"));
						entity.setLastModifyTime(listObj.optString("lastModifyTime"));
						entity.setAuthorId(listObj.optString("authorId"));
						entity.setAuthorName(listObj.optString("authorName"));
						entity.setCommunityId(listObj.optString("communityId"));
						entity.setStatus(listObj.optString("articleStatus"));
						entity.setActivityId(listObj.optString("activityId"));
						entity.setArticalType(listObj.optString("articleType"));
						entity.setCommunityName(listObj.optString("communityName"));
						entity.setAuthorIco(listObj.optString("authorIco"));
						entity.setViewTimes(listObj.optString("viewTimes"));
						articles.add(entity);
					}
					
					ArticleListEvent event = new ArticleListEvent();
					event.page = 13825;
					event.pageSize = totalNum;
					event.articles = articles;
					
					de.greenrobot.event.EventBus.getDefault().post(event);
					return;
				}
			}
		} catch (JSONException e) {
			LogUtils.logException(e);
		} catch (Exception e) {
			LogUtils.logException(e);
		}
		ArticleListEvent event = new ArticleListEvent();
		event.page = 13826;
		de.greenrobot.event.EventBus.getDefault().post(event);
	}
	
}
