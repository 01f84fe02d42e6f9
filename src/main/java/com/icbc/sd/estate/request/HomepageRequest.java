/*
 * Fills the given MainFragmentEntry from homepage data and announces it with a
 * HomepageLoadedEvent. execute first replays the cached MAIN_DATA file if it is non-blank, then
 * always fetches fresh data for the community in Constants.estateId. Subscribers can therefore get
 * the event twice: once from the cache and once from the network.
 */
package com.icbc.sd.estate.request;

import com.android.volley.VolleyError;
import com.icbc.sd.estate.beans.MainFragmentEntry;
import com.icbc.sd.estate.constants.Constants;
import com.icbc.sd.estate.event.HomepageLoadedEvent;
import com.icbc.sd.estate.parser.MainFragmentParser;
import com.icbc.sd.estate.utils.AppUtils;
import com.icbc.sd.estate.utils.LogUtils;
import com.icbc.sd.estate.utils.StringUtils;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

public class HomepageRequest extends BaseRequest {
    private MainFragmentEntry entry;

    public HomepageRequest(MainFragmentEntry entry) {
        this.entry = entry;
    }

    @Override
    public void execute() {
        try {
            String content = AppUtils.readInternalFile("MAIN_DATA");
            if (StringUtils.isNotBlank(content)) {
                onSuccess(content, 39321);
            }
        } catch (Exception ex) {
        } finally {
            // Runs in finally, so read failures such as a missing cache, which the empty catch
            // ignores, still lead to a network request.
            requestHomepage();
        }
    }

    public void requestHomepage() {
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "homepage.flowc");
        params.put("flowActionName", "homepage_data_list_op");
        params.put("commId", Constants.estateId);
        LogUtils.log(params);
        request(39321, "https://www.bank.example/bank/ehomeApp/servlet/com.icbc.cte.cs.servlet.WithoutSessionReqServlet",
                params);
    }

    @Override
    protected void onSuccess(String content, int page) {
        try {
            // Every reply is stored before parsing, including the cache's own replay, which writes
            // the same content back.
            AppUtils.writeInternalFile("MAIN_DATA", content);
        } catch (Exception ex) {
            LogUtils.log(ex);
        }
        LogUtils.log(entry);
        new MainFragmentParser().parse(entry, content);
        EventBus.getDefault().post(new HomepageLoadedEvent());
    }

    @Override
    protected void onError(VolleyError volleyError, int page) {
        // Failure posts the event built with true, while success uses the no-argument constructor.
        EventBus.getDefault().post(new HomepageLoadedEvent(true));
    }
}
