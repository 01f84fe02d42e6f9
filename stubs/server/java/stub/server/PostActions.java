package stub.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Posting: uploads, rich-text articles and link posts.
 * State: data.post.uploads (each stored picture: md5, path, type, size, userId), data.post.shares (submitShare posts),
 * data.post.pages (web pages a link post can name, served as HTML); published articles go to data.square.articles
 * with the fields the app's article list and detail parsers read (id, title, summary, coverImage, createTime,
 * lastModifyTime, authorId, authorName, authorIco, communityId, communityName, articleStatus, articleType,
 * activityId, viewTimes, greetNum, commentNum, articleContentJson).
 */
final class PostActions {

    /** uploaded picture bytes by md5 (data.post.uploads holds their description) */
    private static final Map<String, byte[]> PICTURES = new ConcurrentHashMap<>();

    static void register(StandInServer server) {
        JSONObject post = server.data.getJSONObject("post");

        // fileUpload/images.flowc?flowActionName=upload: one multipart picture; a refused upload is an HTTP error
        server.register("upload", call -> {
            JSONObject user = server.user(call);
            if (user == null || call.files.isEmpty()) {
                throw new IllegalStateException("upload refused: " + (user == null ? "no session" : "no file"));
            }
            byte[] bytes = call.files.values().iterator().next();
            String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
            String type = bytes.length > 3 && (bytes[0] & 0xff) == 0x89 && bytes[1] == 'P' ? "png" : "jpg";
            String userPath = "u" + user.getString("id");
            PICTURES.put(md5, bytes);
            JSONObject upload = new JSONObject(true);
            upload.put("md5", md5);
            upload.put("userPath", userPath);
            upload.put("imgType", type);
            upload.put("size", bytes.length);
            upload.put("userId", user.getString("id"));
            post.getJSONArray("uploads").add(upload);
            JSONObject answer = new JSONObject(true);
            answer.put("retcode", "200");
            answer.put("md5", md5);
            answer.put("userPath", userPath);
            answer.put("imgType", type);
            answer.put("url", userPath + "/" + md5 + "." + type);
            return answer;
        });

        // a stored upload reads back by md5; any other picture is the placeholder
        server.register("getImage", call -> {
            byte[] bytes = PICTURES.get(call.param("md5"));
            return bytes != null ? bytes : StandInServer.PICTURE;
        });

        // articlemgt.flowc article_mgt_op: publish a rich-text article, or update it when "id" names one
        server.register("article_mgt_op", call -> {
            JSONObject user = server.user(call);
            if (user == null) {
                return articleError("请先登录");
            }
            if (call.param("title").trim().isEmpty() || call.param("coverImage").isEmpty()) {
                return articleError("标题和封面不能为空");
            }
            JSONArray articles = squareArticles(server);
            String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            JSONObject article = null;
            if (!call.param("id").isEmpty()) {
                for (Object each : articles) {
                    if (call.param("id").equals(((JSONObject) each).getString("id"))) {
                        article = (JSONObject) each;
                    }
                }
                if (article == null || !user.getString("id").equals(article.getString("authorId"))) {
                    return articleError("文章不存在或无权修改");
                }
            } else {
                article = new JSONObject(true);
                int next = articles.size() + 1;
                while (articles.toJSONString().contains("\"id\":\"" + next + "\"")) {
                    next++;
                }
                article.put("id", String.valueOf(next));
                article.put("createTime", now);
                article.put("authorId", user.getString("id"));
                article.put("authorIco", user.getString("headico"));
                article.put("communityId", call.param("communityId"));
                article.put("communityName", user.getString("defCmuId").equals(call.param("communityId"))
                        ? user.getString("defCmuName") : "");
                article.put("articleStatus", "1");
                article.put("articleType", "1");
                article.put("activityId", "");
                article.put("viewTimes", "0");
                article.put("greetNum", 0);
                article.put("commentNum", 0);
                articles.add(0, article);
            }
            article.put("title", call.param("title"));
            article.put("summary", call.param("summary"));
            article.put("coverImage", call.param("coverImage"));
            article.put("authorName", call.param("authorName").isEmpty() ? user.getString("userNick") : call.param("authorName"));
            article.put("articleContentJson", call.param("articleContentJson"));
            article.put("lastModifyTime", now);
            JSONObject answer = new JSONObject(true);
            answer.put("retcode", "0");
            answer.put("articleId", article.getString("id"));
            return answer;
        });

        // cmu_share.flowc submitShare: a post to the community, with pictures ("|"-joined upload paths) and an
        // optional link (refferFrom 2: a web page; 1: a published article)
        server.register("submitShare", call -> {
            JSONObject user = server.user(call);
            if (user == null) {
                return StandInServer.error("请先登录");
            }
            if (call.param("shareContent").trim().isEmpty()) {
                return StandInServer.error("内容不能为空");
            }
            JSONArray shares = post.getJSONArray("shares");
            JSONObject share = new JSONObject(true);
            share.put("id", String.valueOf(shares.size() + 1));
            share.put("userId", user.getString("id"));
            share.put("userNick", user.getString("userNick"));
            for (String name : new String[] {"shareContent", "shareTag", "imgList", "cmuId", "cmuName", "subId", "subName",
                    "refferFrom", "refferUrl", "refferIcon", "refferTitle"}) {
                share.put(name, call.param(name));
            }
            share.put("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            shares.add(share);
            JSONObject answer = StandInServer.ok();
            answer.put("shareId", share.getString("id"));
            return answer;
        });

        // the web pages of data.post.pages, by their file name, as the HTML a browser would get
        for (Object each : post.getJSONArray("pages")) {
            JSONObject page = (JSONObject) each;
            String path = page.getString("path");
            server.register(path.substring(path.lastIndexOf('/') + 1), call -> {
                StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">");
                html.append("<title>").append(page.getString("title")).append("</title>");
                html.append("<link rel=\"icon\" href=\"").append(page.getString("icon")).append("\"></head><body>");
                html.append("<h1>").append(page.getString("title")).append("</h1><p>").append(page.getString("text")).append("</p>");
                for (Object picture : page.getJSONArray("pictures")) {
                    html.append("<img src=\"").append(picture).append("\">");
                }
                return html.append("</body></html>").toString();
            });
        }
    }

    private static JSONObject articleError(String message) {
        JSONObject answer = new JSONObject(true);
        answer.put("retcode", "1");
        answer.put("errMsg", message);
        return answer;
    }

    /** data.square.articles, the square's article list (made when the square has none yet) */
    private static JSONArray squareArticles(StandInServer server) {
        JSONObject square = server.data.getJSONObject("square");
        if (square.getJSONArray("articles") == null) {
            square.put("articles", new JSONArray());
        }
        return square.getJSONArray("articles");
    }
}
