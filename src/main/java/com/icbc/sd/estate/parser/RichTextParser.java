/*
 * Converts a JSON array of content blocks into RichTextBean entries, placing an empty bean before
 * the first block and after each one, so n blocks add 2n+1 beans to the list.
 */
package com.icbc.sd.estate.parser;

import com.icbc.sd.estate.beans.RichTextBean;
import com.icbc.sd.estate.utils.AppUtils;
import com.icbc.sd.estate.utils.LogUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RichTextParser {

    public void parseRichText(List<RichTextBean> list, String text) {
        // add a empty text bean
        list.add(new RichTextBean());

        // Malformed text still leaves the single leading empty bean in the list, because it is
        // added before parsing starts.
        try {
            JSONArray array = new JSONArray(text);

            JSONObject object;
            String txt;
            String imgPath;
            int width, height;
            for (int i = 0; i < array.length(); i++) {
                int type = RichTextBean.TYPE_BLANK;
                object = array.getJSONObject(i);

                txt = object.optString("contentType");
                // Only "1" yields TYPE_TEXT; "2" and "3" both give TYPE_IMAGE_NET, and anything
                // else stays TYPE_BLANK.
                if ("1".equals(txt)) {
                    type = RichTextBean.TYPE_TEXT;
                } else if ("2".equals(txt)) {
                    type = RichTextBean.TYPE_IMAGE_NET;
                } else if ("3".equals(txt)) {
                    type = RichTextBean.TYPE_IMAGE_NET;
                }

                String image = object.optString("imageMd5");
                imgPath = AppUtils.buildImageUrlFromPath(image);
                // optInt gives 0 when width or height is missing or not numeric.
                width = object.optInt("width");
                height = object.optInt("height");

                RichTextBean bean = new RichTextBean();
                bean.setType(type);
                bean.setImage(imgPath);
                bean.setWidth(width);
                bean.setHeight(height);
                bean.setUploadPath(image);
                bean.setText(object.optString("contents"));
                list.add(bean);

                // add a empty text bean
                list.add(new RichTextBean());
            }
        } catch (JSONException e) {
            // JSONException can only arise at getJSONObject, before a block's beans are added, so
            // the list still ends on an empty bean.
            LogUtils.logError(e);
        }
    }

}
