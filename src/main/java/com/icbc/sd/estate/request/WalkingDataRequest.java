/*
 * Posts the uuid, step count, dates and community id to the server, parses the reply with
 * StepRangeParser and posts the entry wrapped in a StepRangeHolder as a sticky event. On a network
 * error it posts a holder with a null entry, also sticky, so subscribers must handle null. Because
 * the events are sticky, a subscriber that registers later still gets the most recent result.
 */
package com.icbc.sd.estate.request;

import com.android.volley.VolleyError;
import com.icbc.sd.estate.beans.StepRangeEntry;
import com.icbc.sd.estate.event.StepRangeHolder;
import com.icbc.sd.estate.parser.StepRangeParser;
import com.icbc.sd.estate.utils.LogUtils;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

public class WalkingDataRequest extends BaseRequest {
    private String uuid;
    /**
     * Held as a string and sent as given, with no zero check, unlike StepUploadRequest.
     */
    private String stepCount;
    private String lastUpdateTime;
    private String currentDate;
    private String cmuId;


    public WalkingDataRequest(String uuid, String stepCount, String lastUpdateTime, String currentDate, String cmuId) {
        this.uuid = uuid;
        this.stepCount = stepCount;
        this.lastUpdateTime = lastUpdateTime;
        this.currentDate = currentDate;
        this.cmuId = cmuId;
    }


    @Override
    public void execute() {
        HashMap<String, String> params = new HashMap<>();
        params.put("uuid", uuid);
        params.put("cmuId", cmuId);
        params.put("stepCount", stepCount);
        params.put("currentDate", currentDate);
        params.put("lastUpdateTime", lastUpdateTime);
        params.put("action", "walking.flowc");
        params.put("flowActionName", "my_walking_data");
        // Uses the same log text as StepUploadRequest's upload, so STEP.LOG output does not tell
        // the two requests apart.
        LogUtils.log("STEP.LOG", "upload step count params " + params);
        request(39321, "https://www.bank.example/bank/ehomeApp/servlet/com.icbc.cte.cs.servlet.WithoutSessionReqServlet",
                params);
    }

    @Override
    protected void onSuccess(String content, int page) {
        LogUtils.log(content);
        StepRangeEntry entry = new StepRangeParser().parseStepRange(content);
        StepRangeHolder stepRangeHolder = new StepRangeHolder(entry);
        EventBus.getDefault().postSticky(stepRangeHolder);
    }

    @Override
    protected void onError(VolleyError volleyError, int page) {
        LogUtils.log(volleyError);
        StepRangeHolder stepRangeHolder = new StepRangeHolder(null);
        EventBus.getDefault().postSticky(stepRangeHolder);
    }
}
