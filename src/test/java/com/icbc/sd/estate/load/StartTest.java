/*
 * Checks how the app starts. Followed from the launcher, the splash finishes with the
 * signing-certificate toast. The splash's routing is then driven directly through routeFromIntent:
 * with no saved flags it starts the guide, after the guide flag the login screen, after the login
 * flag the city selection while no estate is set, and the main screen once an estate id is set.
 */
package com.icbc.sd.estate.load;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.icbc.sd.estate.StartApp;
import com.icbc.sd.estate.constants.Constants;
import com.icbc.sd.estate.location.LocationAndSelectCityActivity;
import com.icbc.sd.estate.login.LoginActivity;
import com.icbc.sd.estate.main.MainActivity;
import com.icbc.sd.estate.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The start from the launcher, and the splash's routing behind the start check. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startFromLauncherEndsInTheSignatureRefusal() throws Exception {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.icbc.sd.estate");
        // StartApp.follow runs the launcher intent; it stops on the splash, which refuses to go
        // on.
        Activity screen = StartApp.follow(launcher);
        assertTrue(screen instanceof LoadingActivity);
        assertTrue(screen.isFinishing());
        assertEquals("客户端签名证书错误，请从正规途径安装应用", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void splashRoutesByGuideLoginAndEstate() {
        // Each step keeps the flags saved by the steps before it, so the order of these steps
        // matters.
        assertEquals(GuideActivity.class.getName(), route(new Intent()));
        SharedPreferencesUtil.putBoolean(RuntimeEnvironment.getApplication(), "HasRunGuide110001", true);
        assertEquals(LoginActivity.class.getName(), route(new Intent()));
        SharedPreferencesUtil.putBoolean(RuntimeEnvironment.getApplication(), "HasRunLogin", true);
        // An empty estate id sends the user to pick a city and estate.
        Constants.estateId = "";
        assertEquals(LocationAndSelectCityActivity.class.getName(), route(new Intent()));
        Constants.estateId = "160201000000001";
        assertEquals(MainActivity.class.getName(), route(new Intent()));
        // a shared link that names no article falls back to the same routing
        assertEquals(MainActivity.class.getName(), route(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://www.estate.example/x?action=share.flowc&flowActionName=forward&type=3&id=1"))));
    }

    /**
     * Only create runs before routeFromIntent is called directly, and the class name of the first
     * screen the splash started is returned.
     */
    private static String route(Intent intent) {
        LoadingActivity splash = Robolectric.buildActivity(LoadingActivity.class, intent).create().get();
        splash.routeFromIntent();
        return shadowOf(splash).getNextStartedActivity().getComponent().getClassName();
    }
}
