package stub.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The neighbourhood square: articles, comments and likes.
 * State: data.square.articles, newest first (PostActions' article_mgt_op adds to it), each with the fields the
 * app's list and detail parsers read (id, title, summary, coverImage, createTime, authorId, authorName, authorIco,
 * communityId, communityName, viewTimes, greetNum, commentNum, articleContentJson...), plus "comments"
 * (userId, userNick, comment, commentTime, imgMd5, imgPath, imgType; newest first) and "greets" (userId, userNick,
 * md5, type, path), made when an article has none yet. greetNum and commentNum follow them.
 */
final class SquareActions {

    static void register(StandInServer server) {
        // articlemgt.flowc article_multi_query_op: the square's feed, begNum (from 1) and fetchNum
        server.register("article_multi_query_op", call -> {
            List<JSONObject> published = new ArrayList<>();
            for (Object each : articles(server)) {
                if ("1".equals(((JSONObject) each).getString("articleStatus"))) {
                    published.add((JSONObject) each);
                }
            }
            JSONObject answer = new JSONObject(true);
            answer.put("retcode", "0");
            answer.put("totalNum", String.valueOf(published.size()));
            answer.put("articleList", page(published, call.param("begNum"), call.param("fetchNum")));
            return answer;
        });

        // articlemgt.flowc myArticle (我的故事): the session user's own articles of the square, paged as the feed
        server.register("myArticle", call -> {
            JSONObject user = server.user(call);
            if (user == null) {
                return retcode("1", "请先登录");
            }
            List<JSONObject> mine = new ArrayList<>();
            for (Object each : articles(server)) {
                if (user.getString("id").equals(((JSONObject) each).getString("authorId"))) {
                    mine.add((JSONObject) each);
                }
            }
            JSONObject answer = retcode("0", "");
            answer.put("totalNum", String.valueOf(mine.size()));
            answer.put("articleList", page(mine, call.param("begNum"), call.param("fetchNum")));
            return answer;
        });

        // article_detail_op: one article, its content, likes and comments; each read counts a view
        server.register("article_detail_op", call -> {
            JSONObject article = article(server, call.param("articleId"));
            if (article == null) {
                return retcode("1", "文章不存在");
            }
            article.put("viewTimes", String.valueOf(article.getIntValue("viewTimes") + 1));
            JSONObject answer = new JSONObject(true);
            answer.put("retcode", "0");
            for (String name : new String[] {"id", "title", "summary", "coverImage", "createTime", "authorId",
                    "authorName", "authorIco", "communityId", "communityName", "viewTimes", "articleContentJson"}) {
                answer.put(name, article.getString(name));
            }
            answer.put("greetNum", list(article, "greets").size());
            answer.put("commentNum", list(article, "comments").size());
            answer.put("greetList", list(article, "greets"));
            answer.put("commentList", list(article, "comments"));
            return answer;
        });

        // article_recom.flowc article_recommend: the most liked articles of the community cmuId names
        server.register("article_recommend", call -> {
            if (call.param("cmuId").isEmpty()) {
                JSONObject answer = new JSONObject(true);
                answer.put("errorCode", "1");
                answer.put("errorMsg", "请先选择社区");
                return answer;
            }
            List<JSONObject> found = new ArrayList<>();
            for (Object each : articles(server)) {
                if (call.param("cmuId").equals(((JSONObject) each).getString("communityId"))) {
                    found.add((JSONObject) each);
                }
            }
            found.sort((a, b) -> list(b, "greets").size() - list(a, "greets").size());
            JSONObject answer = new JSONObject(true);
            answer.put("articleList", found.subList(0, Math.min(5, found.size())));
            return answer;
        });

        // article_zan: the signed-in user likes an article, once; a second time answers -2
        server.register("article_zan", call -> {
            JSONObject user = server.user(call);
            if (user == null) {
                return retcode("1", "请先登录");
            }
            JSONObject article = article(server, call.param("articleId"));
            if (article == null) {
                return retcode("1", "文章不存在");
            }
            JSONArray greets = list(article, "greets");
            for (Object each : greets) {
                if (user.getString("id").equals(((JSONObject) each).getString("userId"))) {
                    return retcode("-2", "已经赞过了");
                }
            }
            JSONObject greet = new JSONObject(true);
            greet.put("userId", user.getString("id"));
            greet.put("userNick", user.getString("userNick"));
            greet.put("md5", "");
            greet.put("type", "");
            greet.put("path", "");
            greets.add(0, greet);
            article.put("greetNum", greets.size());
            return retcode("0", "");
        });

        // article_comment_list: an article's comments, newest first, begnum (from 1) and fetchnum
        server.register("article_comment_list", call -> {
            JSONObject article = article(server, call.param("articleId"));
            if (article == null) {
                return retcode("1", "文章不存在");
            }
            List<JSONObject> comments = new ArrayList<>();
            for (Object each : list(article, "comments")) {
                comments.add((JSONObject) each);
            }
            JSONObject answer = new JSONObject(true);
            answer.put("retcode", "0");
            answer.put("totalNum", String.valueOf(comments.size()));
            answer.put("commentList", page(comments, call.param("begnum"), call.param("fetchnum")));
            return answer;
        });

        // article_comment: the signed-in user comments on an article
        server.register("article_comment", call -> {
            JSONObject user = server.user(call);
            if (user == null) {
                return retcode("1", "请先登录");
            }
            JSONObject article = article(server, call.param("articleId"));
            if (article == null) {
                return retcode("1", "文章不存在");
            }
            if (call.param("comment").trim().isEmpty()) {
                return retcode("1", "请输入评论内容");
            }
            JSONObject comment = new JSONObject(true);
            comment.put("userId", user.getString("id"));
            comment.put("userNick", user.getString("userNick"));
            comment.put("comment", call.param("comment"));
            comment.put("commentTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            String[] icon = user.getString("headico").split("/");
            comment.put("imgPath", icon.length == 3 ? icon[0] : "");
            comment.put("imgMd5", icon.length == 3 ? icon[1] : "");
            comment.put("imgType", icon.length == 3 ? icon[2] : "");
            JSONArray comments = list(article, "comments");
            comments.add(0, comment);
            article.put("commentNum", comments.size());
            return retcode("0", "");
        });
    }

    /** data.square.articles (made when the square has none yet) */
    private static JSONArray articles(StandInServer server) {
        JSONObject square = server.data.getJSONObject("square");
        if (square.getJSONArray("articles") == null) {
            square.put("articles", new JSONArray());
        }
        return square.getJSONArray("articles");
    }

    private static JSONObject article(StandInServer server, String id) {
        for (Object each : articles(server)) {
            if (((JSONObject) each).getString("id").equals(id)) {
                return (JSONObject) each;
            }
        }
        return null;
    }

    /** an article's list by name ("comments", "greets"), made when it has none yet */
    private static JSONArray list(JSONObject article, String name) {
        if (article.getJSONArray(name) == null) {
            article.put(name, new JSONArray());
        }
        return article.getJSONArray(name);
    }

    /** the items from begin (counted from 1) on, at most fetch of them */
    private static List<JSONObject> page(List<JSONObject> items, String begin, String fetch) {
        int from = Math.max(1, begin.isEmpty() ? 1 : Integer.parseInt(begin)) - 1;
        int count = fetch.isEmpty() ? 10 : Integer.parseInt(fetch);
        return new ArrayList<>(items.subList(Math.min(from, items.size()), Math.min(items.size(), from + count)));
    }

    private static JSONObject retcode(String code, String message) {
        JSONObject answer = new JSONObject(true);
        answer.put("retcode", code);
        if (!message.isEmpty()) {
            answer.put("errMsg", message);
        }
        return answer;
    }
}
