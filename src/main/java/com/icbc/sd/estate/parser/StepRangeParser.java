/*
 * Reads a step-ranking response into a StepRangeEntry, leaving any success check to the caller.
 */
package com.icbc.sd.estate.parser;

import com.icbc.sd.estate.beans.StepRangeEntry;
import com.icbc.sd.estate.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class StepRangeParser {

    public StepRangeEntry parseStepRange(String result) {
        StepRangeEntry entry = null;
        try {
            // When the text is not a JSON object, the exception is logged and null is returned.
            // Otherwise retCode is stored unchecked, and missing fields come through as empty
            // strings, or as 0 for myHighStep.
            JSONObject json = new JSONObject(result);
            entry = new StepRangeEntry();
            entry.setRank(json.optString("myRank"));
            entry.setHealthTip(json.optString("myNote"));
            entry.setRetCode(json.optString("retCode"));
            entry.setMaxSteps(json.optInt("myHighStep"));
            entry.setChampionUser(json.optString("championUser"));
            entry.setChampionIcon(json.optString("championUserIcon"));
            entry.setChampionNote(json.optString("championUserNote"));
        } catch (JSONException e) {
            LogUtils.logError(e);
        }
        return entry;
    }

}
