/*
 * Logs in through LoginActivity against the running server. login fills the name, when one is
 * given, and the password, then taps the login button. until runs the main looper in 10 ms steps
 * with short real sleeps until a condition holds, and assertShows waits for a text to appear and
 * then lets it run out; RegistActivityTest reuses both. The cases cover a remembered name, an
 * empty password, two wrong passwords, and a network that cannot be reached.
 */
package com.icbc.sd.estate.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;

import com.icbc.sd.estate.R;
import com.icbc.sd.estate.StartApp;
import com.icbc.sd.estate.services.LoginHelper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.server.StandInServer;

/** Log in at app_signin.flowc: the server accepts; its answer meets LoginHelper.verifyChecksum, which refuses this build. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    /**
     * A null name leaves the name field as the screen filled it, for example with a remembered
     * name.
     */
    private static LoginActivity login(String name, String password) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        if (name != null) {
            ((EditText) login.findViewById(R.id.hx)).setText(name);
        }
        ((EditText) login.findViewById(R.id.hz)).setText(password);
        login.findViewById(R.id.i1).performClick();
        return login;
    }

    /** Lets the main looper run in small steps (a snackbar stays 1.5 s of its clock) until the condition holds. */
    static void until(BooleanSupplier condition) throws InterruptedException {
        // At most 600 rounds, which is 6 s of looper time and about 12 s of real sleep; the sleep
        // gives the threads making the request time to deliver the answer.
        for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(20);
        }
    }

    /**
     * If the text never shows, the assertion fails with the screen's visible texts as its message.
     */
    static void assertShows(Activity activity, String text) throws InterruptedException {
        until(() -> StartApp.visibleTexts(activity).contains(text));
        assertTrue(StartApp.visibleTexts(activity).toString(), StartApp.visibleTexts(activity).contains(text));
        // let it go: a snackbar queued behind another is held only weakly, and a GC may drop it
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    @Test
    public void rememberedNameLogsInUpToTheChecksumRefusal() throws Exception {
        // Saved before the screen is built, so the name is already there when the field is filled.
        new LoginHelper().saveLoginName(RuntimeEnvironment.getApplication(), "13800000000");
        LoginActivity login = login(null, "abc12345");
        // The remembered name is shown with four middle digits masked: 13800000000 becomes
        // 138****0000.
        assertEquals("138****0000", ((EditText) login.findViewById(R.id.hx)).getText().toString());
        assertShows(login, "客户端校验异常，请从正规途径安装应用");
        assertFalse(login.isFinishing());
    }

    @Test
    public void emptyFieldWrongPasswordAndNoNetwork() throws Exception {
        // An empty password is refused on the screen with a toast.
        login("13800000000", "");
        assertEquals("请输入账号和密码", ShadowToast.getTextOfLatestToast());

        LoginActivity login = login("13800000000", "wrong123");
        // Each wrong password lowers the count of tries left that the screen shows: 4 after the
        // first tap, then 3 after the second.
        assertShows(login, "账号密码错误,还有4次机会");
        login.findViewById(R.id.i1).performClick();
        assertShows(login, "账号密码错误,还有3次机会");

        // HTTPS is sent through a local proxy the test expects to fail, so the login meets a
        // connection error; clearing the properties in finally lets later requests reach the
        // server again.
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", "9");
        try {
            login("13800000000", "abc12345");
            until(() -> "网络连接出错".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            System.clearProperty("https.proxyHost");
            System.clearProperty("https.proxyPort");
        }
        assertEquals("网络连接出错", ShadowToast.getTextOfLatestToast());
    }
}
