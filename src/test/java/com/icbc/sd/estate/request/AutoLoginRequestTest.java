/*
 * Tests how the session is renewed from the saved token. waitingRequest queues a RequestBean in
 * PendingRequests whose answers and errors go to this test's lists. restartApp clears the session
 * id, reruns ICBCSDApplication.onCreate and settles until the pending queue empties. The tests
 * check four cases. A saved token gives a new session for the same user and resends queued
 * requests with that id. A call sent with a session the server has closed is answered after
 * renewal. An expired token is replaced. An empty token leaves a guest and fails the waiting
 * request.
 */
package com.icbc.sd.estate.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.android.volley.Request;
import com.icbc.sd.estate.SignedIn;
import com.icbc.sd.estate.StartApp;
import com.icbc.sd.estate.application.ICBCSDApplication;
import com.icbc.sd.estate.application.UserSession;
import com.icbc.sd.estate.beans.RequestBean;
import com.icbc.sd.estate.upload.ApiStringRequest;
import com.icbc.sd.estate.upload.PendingRequests;
import com.icbc.sd.estate.utils.RequestManager;
import com.icbc.sd.estate.utils.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.server.StandInServer;

/** Auto login at application start (ICBCSDApplication.onCreate) and when the server no longer holds the session, its token requests signed by the native libicbcsd. */
@RunWith(RobolectricTestRunner.class)
public class AutoLoginRequestTest {

    /**
     * Filled by the listeners of queued requests. JUnit makes a new instance for each test, so
     * each test starts with empty lists.
     */
    private final List<String> answers = new ArrayList<>();
    private final List<String> errors = new ArrayList<>();

    /** a request that waits for the session, as ApiStringRequest queues one */
    private HashMap<String, String> waitingRequest() {
        // The map is returned so a test can read the session id written into it when the request
        // is resent.
        HashMap<String, String> params = new HashMap<>();
        params.put("flowActionName", "start_cmus");
        params.put("action", "app_start_community.flowc");
        RequestBean bean = new RequestBean();
        bean.setType(0);
        bean.setUrl("https://www.bank.example/ehome/ehomeApp/servlet/com.icbc.cte.cs.servlet.WithoutSessionReqServlet");
        bean.setParams(params);
        // Sending answers and errors to these lists lets a test count how many times each listener
        // ran.
        bean.setmListener(answers::add);
        bean.setmErrorListener(error -> errors.add(error.getMessage()));
        PendingRequests.getInstance().add(bean);
        return params;
    }

    private static String userOfSession(String sessionId) throws Exception {
        // Asks the server which user owns a session id, so a test can tell that a renewed session
        // belongs to the same account.
        StandInServer.Call call = new StandInServer.Call();
        call.params.put("dse_sessionId", sessionId);
        return StandInServer.start().user(call).getString("id");
    }

    /** the application starts again (a new process): its onCreate runs the auto login */
    private static void restartApp() throws Exception {
        // Clearing the id makes onCreate start as a fresh process would, with no session.
        UserSession.getInstance().setDseSessionId("");
        ((ICBCSDApplication) RuntimeEnvironment.getApplication()).onCreate();
        // Runs at most 20 rounds while requests wait, then one more settle so work posted by the
        // last resend also runs.
        for (int i = 0; i < 20 && !PendingRequests.getInstance().isEmpty(); i++) {
            StartApp.settle();
        }
        StartApp.settle();
    }

    @Test
    public void savedTokenRefreshesTheSessionAndResendsWaitingRequests() throws Exception {
        SignedIn.asStandInUser();
        String signedInSession = UserSession.getInstance().getDseSessionId();
        HashMap<String, String> waiting = waitingRequest();
        restartApp();
        String session = UserSession.getInstance().getDseSessionId();
        // A new id shows the session was renewed rather than kept.
        assertNotEquals(signedInSession, session);
        assertEquals("13800000000", userOfSession(session));
        // The waiting request's own map now holds the new id, so it was resent with that id.
        assertEquals(session, waiting.get("dse_sessionId"));
        assertEquals(1, answers.size());
        assertTrue(answers.get(0).contains("cmu_list"));
        assertTrue(PendingRequests.getInstance().isEmpty());
    }

    @Test
    public void aSessionTheServerNoLongerHoldsIsRenewedAndTheCallResent() throws Exception {
        SignedIn.asStandInUser();
        String ended = UserSession.getInstance().getDseSessionId();
        // The server forgets this session, so the call below is first sent with a session the
        // server no longer holds.
        StandInServer.start().closeSession(ended);
        HashMap<String, String> params = new HashMap<>();
        params.put("flowActionName", "myHouse");
        params.put("cmuId", "160201000000001");
        params.put("dse_sessionId", ended);
        RequestManager.addToQueue(new ApiStringRequest(Request.Method.POST, "https://www.estate-portal.example/portal/ehomeApp/house.flowc",
                answers::add, error -> errors.add(error.getMessage()), params));
        // Loops until an answer arrives or 20 rounds have passed.
        for (int i = 0; i < 20 && answers.isEmpty(); i++) {
            StartApp.settle();
        }
        String session = UserSession.getInstance().getDseSessionId();
        assertNotEquals(ended, session);
        assertEquals("13800000000", userOfSession(session));
        assertEquals(1, answers.size());
        assertTrue(answers.get(0), answers.get(0).contains("1号楼1单元101"));
    }

    @Test
    public void expiredTokenIsUpdatedAndNoTokenLeavesAGuest() throws Exception {
        SignedIn.asStandInUser();
        String access = SharedPreferencesUtil.getString(RuntimeEnvironment.getApplication(), "ACCESS");
        // A date in the past marks the saved token as expired, so the restart must fetch a new
        // one.
        SharedPreferencesUtil.putString(RuntimeEnvironment.getApplication(), "ACCESS_EXP", "20000101000000");
        restartApp();
        assertNotEquals(access, SharedPreferencesUtil.getString(RuntimeEnvironment.getApplication(), "ACCESS"));
        assertEquals("13800000000", userOfSession(UserSession.getInstance().getDseSessionId()));
        assertTrue(UserSession.getInstance().isLoggedIn());

        // no token (signed out): the waiting request fails and the user stays a guest
        SharedPreferencesUtil.putString(RuntimeEnvironment.getApplication(), "ACCESS", "");
        waitingRequest();
        restartApp();
        assertEquals("-1", UserSession.getInstance().getLoginType());
        // Exactly one error: the queued request failed once and was not answered.
        assertEquals(1, errors.size());
        assertTrue(answers.isEmpty());
        assertTrue(PendingRequests.getInstance().isEmpty());
    }
}
