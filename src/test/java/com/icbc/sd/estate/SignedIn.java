package com.icbc.sd.estate;

import com.alibaba.fastjson.JSONObject;
import com.icbc.sd.estate.application.UserSession;
import com.icbc.sd.estate.constants.Constants;
import com.icbc.sd.estate.services.LoginHelper;
import com.icbc.sd.estate.utils.SharedPreferencesUtil;

import org.robolectric.RuntimeEnvironment;

import stub.server.LoginActions;
import stub.server.StandInServer;

/** Fills the session as a successful login of the stand-in server's first user would, its tokens saved (tests begin behind the login check). */
public final class SignedIn {

    public static JSONObject asStandInUser() throws Exception {
        StandInServer server = StandInServer.start();
        JSONObject user = server.data.getJSONObject("login").getJSONArray("users").getJSONObject(0);
        // The fastjson answer is carried through its JSON text into the org.json object that the
        // session and the token reads below use.
        org.json.JSONObject answer = new org.json.JSONObject(LoginActions.signedIn(server, user, new JSONObject()).toJSONString());
        UserSession.getInstance().parseFromJson(answer);
        new LoginHelper().saveTokens(RuntimeEnvironment.getApplication(), answer.getString("accessToken"),
                answer.getString("accessTokenExp"), answer.getString("refreshToken"), answer.getString("refreshTokenExp"));
        SharedPreferencesUtil.putBoolean(RuntimeEnvironment.getApplication(), "HasRunGuide110001", true);
        SharedPreferencesUtil.putBoolean(RuntimeEnvironment.getApplication(), "HasRunLogin", true);
        Constants.estateId = user.getString("defCmuId");
        Constants.estateName = user.getString("defCmuName");
        return user;
    }
}
