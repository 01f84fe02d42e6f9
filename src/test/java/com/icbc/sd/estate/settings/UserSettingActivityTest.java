/*
 * Opens the settings screen and taps its two lists by position, reading each started intent from
 * the shadow application. The cache entry must delete a file in the cache directory and close its
 * dialog. Sign-out must end the session on the server and clear the local session, community and
 * saved "sign" value. It must also leave a guest screen whose profile entry goes to login.
 */
package com.icbc.sd.estate.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.icbc.sd.estate.R;
import com.icbc.sd.estate.SignedIn;
import com.icbc.sd.estate.StartApp;
import com.icbc.sd.estate.application.UserSession;
import com.icbc.sd.estate.utils.DialogUtils;
import com.icbc.sd.estate.utils.SharedPreferencesUtil;
import com.icbc.sd.estate.web.ICBCSDWebActivity;

import java.io.File;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.server.StandInServer;

/** The settings screen of a signed-in user: its entries, clearing the cache, signing out. */
@RunWith(RobolectricTestRunner.class)
public class UserSettingActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        Server.start();
    }

    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Builds the row view from the adapter and passes it to performItemClick, so the list's
     * item-click listener runs as for a real tap; positions count from 0 within each list.
     */
    private static void tap(UserSettingActivity screen, int list, int position) {
        ListView listView = (ListView) screen.findViewById(list);
        listView.performItemClick(listView.getAdapter().getView(position, null, listView), position, 0);
    }

    @Test
    public void entriesOpenTheirScreensAndTheCacheIsCleared() throws Exception {
        SignedIn.asStandInUser();
        UserSettingActivity screen = (UserSettingActivity) StartApp.follow(new Intent(RuntimeEnvironment.getApplication(), UserSettingActivity.class));

        tap(screen, R.id.lx, 0);
        assertEquals(UserInfomationSettingActivity.class.getName(), next().getComponent().getClassName());
        tap(screen, R.id.ly, 0);
        assertEquals(ContactUsActivity.class.getName(), next().getComponent().getClassName());
        tap(screen, R.id.ly, 1);
        Intent terms = next();
        assertEquals(ICBCSDWebActivity.class.getName(), terms.getComponent().getClassName());
        // The terms entry opens the web screen on a bundled asset file.
        assertEquals("file:///android_asset/register.txt", terms.getStringExtra("url"));
        tap(screen, R.id.ly, 3);
        assertEquals(AppVersionInfoActivity.class.getName(), next().getComponent().getClassName());

        // A file made in the cache directory shows that clearing removes its contents; the wait
        // ends only when the file is gone and DialogUtils has no dialog left.
        File cached = new File(screen.getCacheDir(), "page.json");
        assertTrue(cached.createNewFile());
        tap(screen, R.id.ly, 2);
        Server.until(() -> !cached.exists() && DialogUtils.currentDialog == null);
        assertFalse(cached.exists());
        assertNull(DialogUtils.currentDialog);
    }

    @Test
    public void signingOutEndsTheSessionAndReturnsToTheGuestState() throws Exception {
        UserSession.getInstance().clear(); // a session saved in this test's application, where the next one reads it
        SignedIn.asStandInUser();
        StandInServer server = StandInServer.start();
        String sessionId = UserSession.getInstance().getDseSessionId();
        // A saved "sign" value that sign-out must remove.
        SharedPreferencesUtil.putString(RuntimeEnvironment.getApplication(), "sign", "token");
        UserSettingActivity screen = (UserSettingActivity) StartApp.follow(new Intent(RuntimeEnvironment.getApplication(), UserSettingActivity.class));

        screen.findViewById(R.id.lz).performClick();
        // holds() tells whether the server still keeps this session id, so sign-out has to reach
        // the server, not only clear local state.
        Server.until(() -> !server.holds(sessionId));
        assertFalse(server.holds(sessionId));
        assertTrue(screen.isFinishing());
        assertFalse(UserSession.getInstance().isLoggedIn());
        assertEquals("", UserSession.getInstance().getDefCmuId()); // the next user does not start in this one's community
        assertEquals("", SharedPreferencesUtil.getString(screen, "sign", ""));

        // a guest sees no sign-out button, and the profile entry leads to the login screen
        screen = (UserSettingActivity) StartApp.follow(new Intent(RuntimeEnvironment.getApplication(), UserSettingActivity.class));
        // isShown rather than visibility, so a hidden parent also counts as not shown.
        assertFalse(screen.findViewById(R.id.lz).isShown());
        tap(screen, R.id.lx, 0);
        assertEquals("com.icbc.sd.estate.login.LoginActivity", next().getComponent().getClassName());
    }
}
