/*
 * Fetches one page of articles by posting a paging query to the server and hands the reply to
 * ArticleEventParser. On a network failure it posts an ArticleListHolder with a fixed status code
 * on the default EventBus instead, so subscribers still hear back.
 */
package com.icbc.sd.estate.request;

import com.android.volley.VolleyError;
import com.icbc.sd.estate.event.ArticleListHolder;
import com.icbc.sd.estate.parser.ArticleEventParser;
import com.icbc.sd.estate.utils.LogUtils;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

public class ArticleRequest extends BaseRequest {
    /**
     * First record number, sent as begNum; the only constructor always overwrites this default of
     * 1.
     */
    private int pageStart = 1;

    public ArticleRequest(int start) {
        this.pageStart = start;
    }

    @Override
    public void execute() {
        requestArticles();
    }

    public void requestArticles() {
        HashMap<String, String> params = new HashMap<>();
        params.put("begNum", (pageStart + ""));
        // Page size is fixed at ten records per call.
        params.put("fetchNum", "10");
        params.put("action", "articlemgt.flowc");
        params.put("flowActionName", "article_multi_query_op");
        LogUtils.log(params);
        request(39321, "https://www.bank.example/bank/ehomeApp/servlet/com.icbc.cte.cs.servlet.WithoutSessionReqServlet",
                params);
    }

    @Override
    protected void onSuccess(String content, int page) {
        new ArticleEventParser().parseArticles(content);
    }

    @Override
    protected void onError(VolleyError volleyError, int page) {
        LogUtils.log(volleyError);
        ArticleListHolder articleListHolder = new ArticleListHolder();
        articleListHolder.status = 13826;
        EventBus.getDefault().post(articleListHolder);
    }
}
