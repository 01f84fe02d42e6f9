/*
 * Checks that a shared activity link, once the manifest hands it to the splash, starts the
 * activity's detail page. The route helper resolves the link through the manifest, creates the
 * splash without its full start and calls its routing directly. A link without an id falls back to
 * the usual start and ends on the main screen.
 */
package com.icbc.sd.estate.load;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;

import com.icbc.sd.estate.SignedIn;
import com.icbc.sd.estate.main.MainActivity;
import com.icbc.sd.estate.web.ICBCSDWebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A shared activity link (share.flowc forward, type 0) opens the activity's page, behind the start check. */
@RunWith(RobolectricTestRunner.class)
public class ActivityLinkTest {

    @Test
    public void sharedActivityLinkOpensItsPage() throws Exception {
        SignedIn.asStandInUser();
        // The link's common part; the test appends the activity's id and details to it.
        String link = "https://portal.example/estate/servlet/com.icbc.cte.cs.servlet.WithoutSessionReqServlet"
                + "?action=share.flowc&flowActionName=forward&type=0";
        Intent page = route(link + "&id=2&title=%E4%B9%89%E8%AF%8A&date=2030-05-02%2009:00&addr=%E7%A4%BE%E5%8C%BA");
        assertEquals(ICBCSDWebActivity.class.getName(), page.getComponent().getClassName());
        // The link's id becomes the page's acId parameter.
        assertTrue(page.getStringExtra("url").startsWith("https://portal.example/estate/cmuActivity/activityDetail.jsp?acId=2&"));
        assertEquals("活动详情", page.getStringExtra("title"));
        // a link that names no activity goes the usual way
        assertEquals(MainActivity.class.getName(), route(link).getComponent().getClassName());
    }

    /**
     * Creating without setup and calling routeFromIntent directly reaches the routing without
     * running the rest of the splash's start.
     */
    private static Intent route(String link) {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
        ComponentName target = view.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager()); // the manifest's filter
        assertEquals(LoadingActivity.class.getName(), target.getClassName());
        LoadingActivity splash = Robolectric.buildActivity(LoadingActivity.class, view.setComponent(target)).create().get();
        splash.routeFromIntent();
        // The splash's own shadow gives the first screen it started, or null if none.
        return shadowOf(splash).getNextStartedActivity();
    }
}
