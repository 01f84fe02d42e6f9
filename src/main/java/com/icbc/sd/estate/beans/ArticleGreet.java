/*
 * Represents one user who liked an article: the icon's md5, type and path, the user's nickname,
 * and an image url. Each constructor gets the url from AppUtils.fetchImage once those three parts
 * are set. The constructors take the parts directly, as a slash-separated icon string, or from a
 * JSON object.
 */
package com.icbc.sd.estate.beans;

import com.icbc.sd.estate.utils.AppUtils;

import org.json.JSONObject;

/**
 * 文章点赞人
 */
public class ArticleGreet {
    public String md5;
    public String type;
    public String path;
    public String nick;
    public String url;

    public ArticleGreet(String md5, String type, String path, String nick) {
        this.md5 = md5;
        this.type = type;
        this.path = path;
        this.nick = nick;
        url = AppUtils.fetchImage(md5, type, path);
    }

    public ArticleGreet(String iconUrl, String userName) {
        this.nick = userName;
        // The icon string must split into exactly three parts, in the order path/md5/type; "/a/b"
        // splits into "", "a" and "b". Any other count leaves md5, type, path and url null and
        // keeps only the nickname.
        String[] parts = iconUrl.split("/");
        if (parts.length == 3) {
            md5 = parts[1];
            type = parts[2];
            path = parts[0];
            url = AppUtils.fetchImage(md5, type, path);
        }
    }

    public ArticleGreet(JSONObject itemObject) {
        // optString yields an empty string for a missing key, so absent fields reach fetchImage as
        // empty strings rather than null.
        this.md5 = itemObject.optString("md5");
        this.type = itemObject.optString("type");
        this.path = itemObject.optString("path");
        this.nick = itemObject.optString("userNick");
        this.url = AppUtils.fetchImage(md5, type, path);
    }

    @Override
    public String toString() {
        return "ArticleGreet{" +
                "md5='" + md5 + '\'' +
                ", type='" + type + '\'' +
                ", path='" + path + '\'' +
                ", nick='" + nick + '\'' +
                ", url='" + url + '\'' +
                '}';
    }
}
