/*
 * Registers through RegistActivity against the running server, whose data holds the users, the
 * captcha issued for each phone and the invitations. askCaptcha destroys any screen still open,
 * builds a new one, enters the phone and taps the captcha button, then waits until the button
 * stops showing its sending text. submit enters the captcha and a password, taps register and
 * waits until DialogUtils.currentDialog is null. The tests read the server's data for the issued
 * captcha and the stored user; the last case swaps the reg_get_captcha action for one that answers
 * with HTML and puts the old one back afterwards.
 */
package com.icbc.sd.estate.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.icbc.sd.estate.R;
import com.icbc.sd.estate.SignedIn;
import com.icbc.sd.estate.StartApp;
import com.icbc.sd.estate.settings.APPShareHistoryActivity;
import com.icbc.sd.estate.utils.DialogUtils;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stub.server.StandInServer;

/** Register: a captcha for the phone (reg_get_captcha, countdown), then simpleReg0 with the captcha the server issued; the invitation code puts the new user in the inviter's history. */
@RunWith(RobolectricTestRunner.class)
public class RegistActivityTest {

    /**
     * Kept for its data and to register and restore actions.
     */
    private static StandInServer server;

    @BeforeClass
    public static void server() throws Exception {
        server = StandInServer.start();
    }

    /** The screen now open: a person leaves it before opening the next, which ends its countdown. */
    private ActivityController<RegistActivity> shown;

    @After
    public void leave() {
        // Destroying the controller ends the screen's countdown; askCaptcha calls this too, so at
        // most one screen counts down at a time.
        if (shown != null) {
            shown.destroy();
        }
    }

    private RegistActivity askCaptcha(String phone) throws Exception {
        leave();
        shown = Robolectric.buildActivity(RegistActivity.class).setup();
        RegistActivity regist = shown.get();
        ((EditText) regist.findViewById(R.id.jp)).setText(phone);
        TextView button = (TextView) regist.findViewById(R.id.jr);
        button.performClick();
        // The text changes either to a countdown, after a captcha is issued, or back to an offer
        // to try again, after a refusal or a bad reply.
        LoginActivityTest.until(() -> !"发送短信中".equals(button.getText().toString()));
        return regist;
    }

    private static void submit(RegistActivity regist, String captcha) throws Exception {
        ((EditText) regist.findViewById(R.id.js)).setText(captcha);
        ((EditText) regist.findViewById(R.id.ju)).setText("pass1234");
        regist.findViewById(R.id.jw).performClick();
        // Waits until DialogUtils.currentDialog is null before the test reads the results.
        LoginActivityTest.until(() -> DialogUtils.currentDialog == null);
    }

    /**
     * The server keys users by phone number; this returns null when no user has that id.
     */
    private static JSONObject user(String id) {
        for (Object user : server.data.getJSONObject("login").getJSONArray("users")) {
            if (((JSONObject) user).getString("id").equals(id)) {
                return (JSONObject) user;
            }
        }
        return null;
    }

    @Test
    public void registersWithTheIssuedCaptcha() throws Exception {
        RegistActivity regist = askCaptcha("13900000001");
        TextView button = (TextView) regist.findViewById(R.id.jr);
        // Once a captcha is issued, the button counts down as 重新获取(n) and stays disabled.
        assertTrue(button.getText().toString(), button.getText().toString().matches("重新获取\\(\\d+\\)"));
        assertFalse(button.isEnabled());
        // The issued captcha is read from the server's data, where a text message would otherwise
        // deliver it.
        String captcha = server.data.getJSONObject("login").getJSONObject("captchas").getJSONObject("13900000001").getString("captcha");
        ((EditText) regist.findViewById(R.id.jv)).setText("A1B2C3"); // the first user's invitation code
        submit(regist, captcha);
        // The password stored by the server shows the registration went through, even though the
        // app then refuses the server's answer.
        assertEquals("pass1234", user("13900000001").getString("password"));
        // the answer meets LoginHelper.verifyChecksum, which refuses this build: RegistCompleteActivity is not reached
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // the inviter's history shows the new user
        JSONArray invites = server.data.getJSONObject("share").getJSONArray("invites");
        // Copied after the registration, so retainAll later removes only invitations added from
        // here on and keeps both the seeded ones and this registration's.
        JSONArray seeded = (JSONArray) invites.clone();
        try {
            // Signs in as the user set up by SignedIn.asStandInUser, whose history is opened next.
            SignedIn.asStandInUser();
            Activity history = StartApp.follow(new Intent(RuntimeEnvironment.getApplication(), APPShareHistoryActivity.class));
            // Waits until R.id.de is GONE before reading the screen's texts.
            LoginActivityTest.until(() -> history.findViewById(R.id.de).getVisibility() == View.GONE);
            // The new user's phone appears masked: 13900000001 as 139****0001.
            assertTrue(StartApp.visibleTexts(history).contains("139****0001"));
        } finally {
            invites.retainAll(seeded);
        }
    }

    @Test
    public void wrongCaptchaAndRegisteredPhone() throws Exception {
        RegistActivity regist = askCaptcha("13900000002");
        // Picks a captcha that surely differs from the issued one: "000000", or "111111" when
        // "000000" is the one issued.
        submit(regist, "000000".equals(server.data.getJSONObject("login").getJSONObject("captchas")
                .getJSONObject("13900000002").getString("captcha")) ? "111111" : "000000");
        LoginActivityTest.assertShows(regist, "短信验证码错误");
        // A wrong captcha stores no user.
        assertNull(user("13900000002"));

        // 13800000000 is already registered, so the captcha request is refused and the button is
        // offered again.
        regist = askCaptcha("13800000000");
        LoginActivityTest.assertShows(regist, "该手机号已注册");
        assertTrue(regist.findViewById(R.id.jr).isEnabled());

        // a reply that is no JSON (a gateway's error page): the button is offered again
        Field field = StandInServer.class.getDeclaredField("actions");
        field.setAccessible(true);
        @SuppressWarnings("unchecked")
        Map<String, StandInServer.Action> actions = (Map<String, StandInServer.Action>) field.get(server);
        StandInServer.Action captcha = actions.get("reg_get_captcha");
        // An HTML reply where JSON is expected; the real handler is put back in finally even if
        // askCaptcha throws.
        server.register("reg_get_captcha", call -> "<html><body>502 Bad Gateway</body></html>");
        try {
            regist = askCaptcha("13900000003");
        } finally {
            server.register("reg_get_captcha", captcha);
        }
        assertTrue(regist.findViewById(R.id.jr).isEnabled());
        // After the bad reply the button is enabled and shows "重新获取" with no countdown.
        assertEquals("重新获取", ((TextView) regist.findViewById(R.id.jr)).getText().toString());
    }
}
