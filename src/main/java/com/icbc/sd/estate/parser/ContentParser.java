/*
 * Fills caller-supplied lists from content JSON: rich-text blocks from a JSON string, and comments
 * and greetings from already-parsed arrays. Each method appends to the given list and never clears
 * it. parseRichText logs and swallows JSON errors, while parseComments and parseGreets pass them
 * on to the caller.
 */
package com.icbc.sd.estate.parser;

import com.icbc.sd.estate.beans.ArticleGreet;
import com.icbc.sd.estate.beans.Comment;
import com.icbc.sd.estate.beans.RichTextBean;
import com.icbc.sd.estate.utils.AppUtils;
import com.icbc.sd.estate.utils.LogUtils;
import com.icbc.sd.estate.utils.StringUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContentParser {

    public void parseRichText(List<RichTextBean> list, String text) {
        try {
            JSONArray array = new JSONArray(text);
            JSONObject object;
            String txt;
            String imgPath;
            for (int i = 0; i < array.length(); i++) {
                // Any contentType other than "1", "2" or "3" keeps TYPE_BLANK; "2" and "3" both
                // become TYPE_IMAGE_NET.
                int type = RichTextBean.TYPE_BLANK;
                object = array.getJSONObject(i);
                txt = object.optString("contentType");
                if ("1".equals(txt)) {
                    type = RichTextBean.TYPE_TEXT;
                } else if ("2".equals(txt)) {
                    type = RichTextBean.TYPE_IMAGE_NET;
                } else if ("3".equals(txt)) {
                    type = RichTextBean.TYPE_IMAGE_NET;
                }
                String image = object.optString("imageMd5");
                // The raw imageMd5 value is kept as the upload path, while the built URL goes into
                // the image field.
                imgPath = AppUtils.buildImageUrlFromPath(image);
                RichTextBean bean = new RichTextBean();
                bean.setType(type);
                bean.setImage(imgPath);
                bean.setUploadPath(image);
                bean.setWidth(object.optInt("width", 0));
                bean.setHeight(object.optInt("height", 0));
                bean.setText(object.optString("contents"));
                list.add(bean);
            }
        } catch (JSONException e) {
            LogUtils.logError(e);
        }
    }

    public void parseComments(List<Comment> list, JSONArray array) throws JSONException {
        // A null array adds nothing. A non-object element throws JSONException out of the method,
        // leaving the earlier comments appended.
        if (array != null) {
            JSONObject object;
            int len = array.length();
            for (int i = 0; i < len; i++) {
                object = array.getJSONObject(i);
                Comment c = new Comment();
                c.setNick(object.optString("userNick"));
                c.setDate(object.optString("commentTime"));
                c.setContent(object.optString("comment"));
                String md5 = object.optString("imgMd5");
                String path = object.optString("imgPath");
                String type = object.optString("imgType");
                // The icon is set only when imgMd5 has content and is joined as path/md5/type; for
                // example imgPath "p", imgMd5 "m" and imgType "png" give "p/m/png".
                if (StringUtils.isNotBlank(md5)) {
                    c.setIcon(path + "/" + md5 + "/" + type);
                }
                list.add(c);
            }
        }
    }

    public void parseGreets(List<ArticleGreet> list, JSONArray array) throws JSONException {
        if (array != null) {
            JSONObject object;
            int len = array.length();
            for (int i = 0; i < len; i++) {
                object = array.getJSONObject(i);
                // Field extraction for greetings is left to the ArticleGreet constructor.
                list.add(new ArticleGreet(object));
            }
        }
    }
}
