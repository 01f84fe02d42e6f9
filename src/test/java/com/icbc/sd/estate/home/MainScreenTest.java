/*
 * Checks the main screen under Robolectric in two ways: a server version newer than the app's
 * opens the update screen carrying that version's details, and the "+" button toggles a popup
 * whose entries start their screens, with a guest sent to log in first. Both tests sign in, then
 * work against the server started once for the class. The version test edits the server's shared
 * data and restores it in a finally block, so a later opening of the main screen sees the app's
 * own version and starts nothing.
 */
package com.icbc.sd.estate.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.os.Environment;

import com.alibaba.fastjson.JSONObject;
import com.icbc.sd.estate.R;
import com.icbc.sd.estate.constants.Constants;
import com.icbc.sd.estate.SignedIn;
import com.icbc.sd.estate.StartApp;
import com.icbc.sd.estate.application.UserSession;
import com.icbc.sd.estate.beans.UpdateInfo;
import com.icbc.sd.estate.login.LoginActivity;
import com.icbc.sd.estate.main.MainActivity;
import com.icbc.sd.estate.menu.UserActActivity;
import com.icbc.sd.estate.menu.UserPostActivity;
import com.icbc.sd.estate.photos.PhotoSelectActivity;
import com.icbc.sd.estate.settings.AppFindNewVersionActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import stub.server.StandInServer;

/** The main screen: the version check on opening it, and its "+" menu. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @BeforeClass
    public static void server() throws Exception {
        // Runs once before the tests; they call start() again only to reach the server's data.
        StandInServer.start();
    }

    @Test
    public void aNewerVersionOnTheServerOpensTheUpdateScreenTheSameOneNothing() throws Exception {
        SignedIn.asStandInUser();
        // This is the server's live data, so a change here changes what the app is sent on its
        // next version check.
        JSONObject version = StandInServer.start().data.getJSONObject("settings").getJSONObject("version");
        Constants.isUpdatePromptEnabled = true; // as a new process has it: "不更新" turns the prompt off for the process
        Constants.isLogEnabled = false; // logging off, as in a release build
        // Drains screens started so far, so the wait below can only pick up one that this opening
        // of the main screen starts.
        Tabs.lastStarted();
        version.put("version", "240100"); // newer than the app's own (240000)
        try {
            Tabs.openMain();
            // A one-slot array lets the lambda hand back the intent it found, since a lambda may
            // only capture effectively final locals.
            Intent[] update = new Intent[1];
            // waitFor stops after 20 settle rounds whether or not an intent appeared.
            Tabs.waitFor(() -> (update[0] = Tabs.lastStarted()) != null);
            assertEquals(AppFindNewVersionActivity.class.getName(), update[0].getComponent().getClassName());
            UpdateInfo info = update[0].getParcelableExtra("update");
            assertEquals("240100", info.getVersion());
            // The server text holds a literal backslash-n, which the app turns into a real line
            // break.
            assertEquals(version.getString("versionDesc").replace("\\n", "\n"), info.getDescription());
        } finally {
            version.put("version", "240000");
            Constants.isLogEnabled = true;
        }

        // With the version back at 240000, this opening must start nothing; the two settle rounds
        // give the version check time to answer before the null check.
        Tabs.openMain();
        StartApp.settle();
        StartApp.settle();
        assertNull(Tabs.lastStarted());
    }

    @Test
    public void plusMenuOpensClosesAndItsEntriesOpenTheirScreens() throws Exception {
        SignedIn.asStandInUser();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainActivity main = Tabs.openMain();
        Tabs.lastStarted();
        // The R.id.ic button toggles the popup whose root is R.id.wa: one tap shows it, the next
        // removes it.
        main.findViewById(R.id.ic).performClick();
        assertNotNull(main.findViewById(R.id.wa));
        main.findViewById(R.id.ic).performClick();
        assertNull(main.findViewById(R.id.wa));

        // Entries and screens pair up by index, e.g. R.id.wd at index 1 must start
        // UserActActivity.
        int[] entries = {R.id.wc, R.id.wd, R.id.wb};
        Class<?>[] screens = {UserPostActivity.class, UserActActivity.class, PhotoSelectActivity.class};
        for (int i = 0; i < entries.length; i++) {
            main.findViewById(R.id.ic).performClick();
            main.findViewById(entries[i]).performClick();
            // Tapping an entry closes the popup before its screen starts.
            assertNull(main.findViewById(R.id.wa));
            assertEquals(screens[i].getName(), Tabs.lastStarted().getComponent().getClassName());
        }

        // With the session cleared, the same R.id.wc entry that started UserPostActivity now
        // starts LoginActivity.
        UserSession.getInstance().clear(); // a guest logs in first
        main.findViewById(R.id.ic).performClick();
        main.findViewById(R.id.wc).performClick();
        assertEquals(LoginActivity.class.getName(), Tabs.lastStarted().getComponent().getClassName());
    }
}
