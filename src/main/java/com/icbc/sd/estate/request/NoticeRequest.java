/*
 * Loads the community notice list. execute first replays the cached CMU_NOTICE_DATA file when it
 * is non-blank, then always requests the list from the server. Each reply is cached and parsed by
 * NoticeListParser, while a network failure posts NoticeEvent(2) on the default EventBus. When the
 * session is valid but has no session id, an auto-login is started before the request is sent.
 */
package com.icbc.sd.estate.request;

import com.android.volley.VolleyError;
import com.icbc.sd.estate.application.ICBCSDApplication;
import com.icbc.sd.estate.application.UserSession;
import com.icbc.sd.estate.beans.RequestBean;
import com.icbc.sd.estate.constants.Constants;
import com.icbc.sd.estate.event.NoticeEvent;
import com.icbc.sd.estate.parser.NoticeListParser;
import com.icbc.sd.estate.utils.AppUtils;
import com.icbc.sd.estate.utils.LogUtils;
import com.icbc.sd.estate.utils.StringUtils;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

public class NoticeRequest extends BaseRequest {
    private int pageIndex = 1;

    public NoticeRequest(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    @Override
    public void execute() {
       try {
            String content = AppUtils.readInternalFile("CMU_NOTICE_DATA");
            if (StringUtils.isNotBlank(content)) {
                onSuccess(content, 39321);
            }
        } catch (Exception ex) {
            LogUtils.log(ex);
        } finally {
            requestNotices();
        }
    }

    public void requestNotices() {
        HashMap<String, String> params = new HashMap<>();
        params.put("begnum", (pageIndex + ""));
        // A fetch count of 99999 lets one call cover up to that many notices, starting at
        // pageIndex.
        params.put("fetchnum", "99999");
        params.put("plainRequest", "1");
        params.put("cmuId", Constants.estateId);
        params.put("flowActionName", "app_notice_list_v2");
        // The session id is added only for a valid session; otherwise the request goes out without
        // it.
        if (UserSession.getInstance().isValid()) {
            if (StringUtils.isBlank(UserSession.getInstance().getDseSessionId())) {
                LogUtils.log(NoticeRequest.class.getSimpleName() + "--> need session ,wait ...");
                RequestBean requestBean = new RequestBean();
                requestBean.setClazz(OrderCountRequest.class);
                requestBean.setType(-2);
                // The notice request is sent right after this call whatever the login's outcome,
                // and the session id is read again only after it returns.
                new AutoLoginRequest(ICBCSDApplication.getInstance(), requestBean).execute();
            }
            params.put("dse_sessionId", UserSession.getInstance().getDseSessionId());
        }
        LogUtils.log(params);
        request(39321, "https://www.bank.example/bank/ehomeApp/cmuError/app_notice.flowc",
                params);
    }

    @Override
    protected void onSuccess(String content, int page) {
       try {
            AppUtils.writeInternalFile("CMU_NOTICE_DATA", content);
        } catch (Exception ex) {
            LogUtils.log(ex);
        }
        new NoticeListParser().parseNotices(content);
    }

    @Override
    protected void onError(VolleyError volleyError, int page) {
        EventBus.getDefault().post(new NoticeEvent(2));
    }
}
