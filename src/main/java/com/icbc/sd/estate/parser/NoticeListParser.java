/*
 * Parses a community notice response and posts a NoticeEvent on the default EventBus. Success
 * posts type 1 with the notices, total and check fields; any JSON failure posts a bare
 * NoticeEvent(2). Nothing is returned, so subscribers are the only consumers.
 */
package com.icbc.sd.estate.parser;

import com.icbc.sd.estate.beans.CmuNotice;
import com.icbc.sd.estate.event.NoticeEvent;
import com.icbc.sd.estate.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoticeListParser {

    /**
     * Shared across calls and never cleared, so each posted event also holds notices from earlier
     * calls on this instance.
     */
    private List<CmuNotice> notices;

    {
        notices = new ArrayList<>();
    }


    public void parseNotices(String json) {
        try {
            JSONObject text = new JSONObject(json);
            String retCode = text.optString("retCode");
            if (!"0".equals(retCode)) {
                // Throwing here routes a non-"0" retCode into the same catch as malformed JSON, so
                // it posts the failure event.
                throw new JSONException("retcode must is 0");
            }
            String checkUri = text.optString("checkUri");
            String checkCode = text.optString("checkCode");
            String checkCodeMsg = text.optString("checkCodeMsg");
            String totalNum = text.optString("totalNum");

            JSONArray array = text.optJSONArray("news");
            for (int i = 0; array != null && i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                CmuNotice notice = new CmuNotice();
                notice.setIsTop(obj.optString("isTop"));
                notice.setUrl(obj.optString("noticeUrl"));
                notice.setDate(obj.optString("createTime"));
                notice.setTitle(obj.optString("noticeTitle"));
                notices.add(notice);
            }

            int total;
            try {
                // A missing or non-numeric totalNum becomes 0 instead of failing the parse.
                total = Integer.parseInt(totalNum);
            } catch (Exception e) {
                total = 0;
            }
            NoticeEvent event = new NoticeEvent();
            event.type = 1;
            event.totalNum = total;
            event.notices = notices;
            event.checkUri = checkUri;
            event.checkCode = checkCode;
            event.checkCodeMsg = checkCodeMsg;
            de.greenrobot.event.EventBus.getDefault().post(event);
        } catch (JSONException e) {
            LogUtils.logError(e);
            de.greenrobot.event.EventBus.getDefault().post(new NoticeEvent(2));
        }

    }
}
