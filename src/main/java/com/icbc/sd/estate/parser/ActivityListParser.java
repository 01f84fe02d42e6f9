/*
 * Turns an activity-list JSON response into an ActivityListResult holding one Act per usable array
 * entry plus the reported total. parseActivityList returns null unless retCode is "0" and
 * activityList is an array; parse errors are logged and also yield null.
 */
package com.icbc.sd.estate.parser;

import com.icbc.sd.estate.beans.UserActMainDataHolder;
import com.icbc.sd.estate.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityListParser {

    public ActivityListResult parseActivityList(String json) {
        ActivityListResult result = null;
        try {
            JSONObject text = new JSONObject(json);
            String retCode = text.optString("retCode");
            if ("0".equals(retCode)) {
                int totalNum = 0;
                try {
                    // A missing or non-numeric totalNum is logged and leaves the count at 0 rather
                    // than rejecting the response; the activities are still built.
                    totalNum = Integer.parseInt(text.optString("totalNum"));
                } catch (Exception e) {
                    LogUtils.logError(e);
                }
                JSONArray array = text.optJSONArray("activityList");
                // An absent activityList, even with retCode "0", leaves result null, so callers
                // cannot tell it apart from a failed response.
                if (array != null) {
                    List<UserActMainDataHolder.Act> activities = new ArrayList<>();
                    int length = array.length();
                    for (int i = 0; i < length; i++) {
                        JSONObject object = array.optJSONObject(i);
                        // Elements that are not JSON objects are skipped, so the list can be
                        // shorter than the array.
                        if (object == null) {
                            continue;
                        }
                        UserActMainDataHolder.Act act = new UserActMainDataHolder.Act();
                        act.acId = object.optString("acId");
                        act.acTitle = object.optString("acTitle");
                        act.acAddr = object.optString("acAddr");
                        act.acBeginDate = object.optString("acBeginDate");
                        act.acEndDate = object.optString("acEndDate");
                        act.udFlag = object.optString("udFlag");
                        act.acLng = object.optString("acLng");
                        act.acLat = object.optString("acLat");
                        act.enrollNum = object.optString("enrollNum");
                        act.readNum = object.optString("readNum");
                        act.md5 = object.optString("md5");
                        // The response keys userPath and imgType land in the differently named
                        // path and type fields.
                        act.path = object.optString("userPath");
                        act.type = object.optString("imgType");
                        activities.add(act);
                    }
                    // The list is local to this call, so repeated calls on one parser never share
                    // activities.
                    result = new ActivityListResult(this);
                    result.activities = activities;
                    result.count = totalNum;
                }
            }
        } catch (JSONException e) {
            LogUtils.logError(e);
        } catch (Exception e) {
            LogUtils.logError(e);
        }
        return result;
    }
}
