/*
 * Parses an article-list response and announces the outcome on the default EventBus instead of
 * returning it. Success posts an ArticleListHolder with status 13825, the total and the articles.
 * Every other path posts a holder with status 13826 and nothing else, including a non-"0" retcode,
 * a negative or non-numeric totalNum, and any exception.
 */
package com.icbc.sd.estate.parser;

import com.icbc.sd.estate.event.ArticleListHolder;
import com.icbc.sd.estate.beans.ArticalEntry;
import com.icbc.sd.estate.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArticleEventParser {

    /**
     * Created once per instance and never cleared, so each successful call appends to the same
     * list, and the posted holder also carries entries from earlier calls on this parser.
     */
    private List<ArticalEntry> articles;

    {
        articles = new ArrayList<>();
    }

    public void parseArticles(String json) {
        ArticleListHolder holder = null;
        try {
            JSONObject text = new JSONObject(json);
            // Unlike ActivityListParser, the success code is read from the lowercase key retcode.
            String retCode = text.optString("retcode");
            if ("0".equals(retCode)) {

                String totalNum = text.optString("totalNum");
                // A missing or non-numeric totalNum throws NumberFormatException, which the
                // generic catch turns into the failure event.
                int total = Integer.parseInt(totalNum);
                if (total >= 0) {
                    JSONArray array = text.optJSONArray("articleList");
                    for (int i = 0; array != null && i < array.length(); i++) {
                        ArticalEntry entry = new ArticalEntry();
                        // getJSONObject throws for a non-object element, which abandons the whole
                        // parse and posts failure even though earlier entries stay in the list.
                        JSONObject obj = array.getJSONObject(i);

                        entry.setId(obj.optString("id"));
                        entry.setTitle(obj.optString("title"));
                        entry.setCoverImage(obj.optString("coverImage"));
                        entry.setCreateTime(obj.optString("createTime"));
                        entry.setLastModifyTime(obj.optString("lastModifyTime"));
                        entry.setAuthorId(obj.optString("authorId"));
                        entry.setAuthorName(obj.optString("authorName"));
                        entry.setCommunityId(obj.optString("communityId"));
                        entry.setStatus(obj.optString("articleStatus"));
                        entry.setActivityId(obj.optString("activityId"));
                        entry.setArticalType(obj.optString("articleType"));
                        entry.setCommunityName(obj.optString("communityName"));
                        entry.setAuthorIco(obj.optString("authorIco"));
                        entry.setViewTimes(obj.optString("viewTimes"));

                        articles.add(entry);
                    }
                    holder = new ArticleListHolder();
                    holder.status = 13825;
                    holder.totalCount = total;
                    holder.articles = articles;

                    de.greenrobot.event.EventBus.getDefault().post(holder);
                    // Returning here keeps the failure event below from also being posted.
                    return;
                }
            }
        } catch (JSONException e) {
            LogUtils.logError(e);
        } catch (Exception e) {
            LogUtils.logError(e);
        }
        holder = new ArticleListHolder();
        holder.status = 13826;
        de.greenrobot.event.EventBus.getDefault().post(holder);
    }

}
