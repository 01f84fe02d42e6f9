package com.icbc.sd.estate.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.icbc.sd.estate.R;
import com.icbc.sd.estate.StartApp;
import com.icbc.sd.estate.view.AnimDownloadProgressButton;

import java.io.File;
import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.server.StandInServer;

/** About: the version, the check for a newer one, and the new-version screen's download with its progress. */
@RunWith(RobolectricTestRunner.class)
public class AppVersionInfoActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        Server.start();
    }

    /** The server offers a newer version than the app's own (2.4.0.0), the one it is seeded with. */
    @Before
    public void newerVersion() throws Exception {
        // The "version" key takes the six-digit form that minVersion also uses. "versionCode"
        // takes the dotted form shown on screen, so 240100 goes with 2.4.1.0.
        version("240100", "2.4.1.0");
    }

    @After
    public void ownVersion() throws Exception {
        // The seeded offer, equal to the app's own version, is restored. The forced-update test
        // also calls this mid-test to reach the "newest" case.
        version("240000", "2.4.0.0");
    }

    private static void version(String version, String versionCode) throws Exception {
        JSONObject offered = StandInServer.start().data.getJSONObject("settings").getJSONObject("version");
        offered.put("version", version);
        offered.put("versionCode", versionCode);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Checks for a newer version on the about screen; returns the new-version screen it opens, or null. */
    private static AppFindNewVersionActivity check() throws Exception {
        AppVersionInfoActivity about = (AppVersionInfoActivity) StartApp.follow(new Intent(RuntimeEnvironment.getApplication(), AppVersionInfoActivity.class));
        assertEquals("版本号：2.4.0.0", text(about, R.id.er));
        about.findViewById(R.id.es).performClick();
        // Waits until the tapped view is visible again, which marks the check as done.
        Server.until(() -> about.findViewById(R.id.es).getVisibility() == View.VISIBLE);
        Intent next = shadowOf(about).getNextStartedActivity();
        // Null when the check started no new-version screen.
        return next == null ? null : Robolectric.buildActivity(AppFindNewVersionActivity.class, next).setup().get();
    }

    @Test
    public void aNewerVersionIsDownloadedAndAnUnverifiedPackageIsNotInstalled() throws Exception {
        AppFindNewVersionActivity screen = check();
        assertEquals("版本号：2.4.1.0", text(screen, R.id.e8));
        assertEquals("1. 新增消息中心\n2. 修复已知问题", text(screen, R.id.ea));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.f).getVisibility());

        AnimDownloadProgressButton button = (AnimDownloadProgressButton) screen.findViewById(R.id.e_);
        // the button draws its current text: the progress, from the tap on
        Field shown = AnimDownloadProgressButton.class.getDeclaredField("currentText");
        shown.setAccessible(true);
        button.performClick();
        // Shows 0% right after the tap, before any bytes arrive.
        assertEquals("下载中0%", shown.get(button).toString());
        // The download ends either by starting the installer or by a toast, so the test waits for
        // either.
        Server.until(() -> shadowOf(screen).peekNextStartedActivity() != null || ShadowToast.getTextOfLatestToast() != null);
        assertEquals("下载中100%", shown.get(button).toString());
        // the offered package is this build's own, which carries no signature the host can verify like the installed
        // app's: the app's own check refuses it before the installer and deletes the download
        assertEquals("客户端更新失败，请稍后再试。", ShadowToast.getTextOfLatestToast());
        // The refused package must not be left behind on external storage.
        assertFalse(new File(Environment.getExternalStorageDirectory(), "EHOME.apk").exists());
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void aForcedUpdateCannotBeSkippedAndTheNewestIsSaidSo() throws Exception {
        JSONObject version = StandInServer.start().data.getJSONObject("settings").getJSONObject("version");
        // an optional update can be skipped
        AppFindNewVersionActivity optional = check();
        optional.findViewById(R.id.f).performClick();
        assertTrue(optional.isFinishing());

        // With minVersion raised to the offered 240100, the app's own 240000 falls below it, so
        // the update becomes forced.
        version.put("minVersion", "240100");
        try {
            AppFindNewVersionActivity forced = check();
            assertEquals(View.GONE, forced.findViewById(R.id.f).getVisibility());
            // Back must not close the screen of a forced update.
            forced.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            assertFalse(forced.isFinishing());
        } finally {
            // Restored in finally, so a failed assertion does not leave later checks facing a
            // forced update.
            version.put("minVersion", "230000");
        }

        ownVersion();
        // When the offer equals the app's own version, no screen opens and only the toast is
        // shown.
        assertEquals(null, check());
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());
    }
}
