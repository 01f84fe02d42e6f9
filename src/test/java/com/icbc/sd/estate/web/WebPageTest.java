/*
 * Opens the app's web screens with Robolectric's WebView shadow, which records loaded URLs,
 * scripts and registered interfaces instead of fetching pages. The test calls the screen's
 * WebViewClient callbacks by hand to drive the progress view. It calls the nativeProxy bridge's
 * methods directly, some from a separate thread, and checks that their effects reach the page only
 * after the main looper settles. A simulated GPS fix reaches the page as a currentPosition script.
 * The second test makes a load fail, follows the error page the screen opens for a result, and
 * feeds that result back so the page reloads.
 */
package com.icbc.sd.estate.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.icbc.sd.estate.R;
import com.icbc.sd.estate.SignedIn;
import com.icbc.sd.estate.StartApp;
import com.icbc.sd.estate.menu.ErrorWebViewActivity;
import com.icbc.sd.estate.utils.DialogUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.server.StandInServer;

/** Web pages: the intent's page with its title and buttons; the page's bridge; the error page with reload. */
@RunWith(RobolectricTestRunner.class)
public class WebPageTest {

    private static final String PAGE = "https://www.estate-portal.example/portal/ehomeApp/notice.jsp";

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    @Test
    public void pageLoadsAndItsBridgeAnswers() throws Exception {
        SignedIn.asStandInUser();
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(36.65);
        here.setLongitude(117.12);
        here.setTime(System.currentTimeMillis());
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).simulateLocation(here);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ICBCSDWebActivity.class);
        intent.putExtra("url", PAGE);
        intent.putExtra("title", "小区公告");
        intent.putExtra("close", true);
        intent.putExtra("locate", true);
        intent.putExtra("right", "我的");
        // The intent's extras drive the header: title text into R.id.a, close true gives 关闭 in
        // R.id.f, and right labels R.id.u.
        Activity screen = Robolectric.buildActivity(ICBCSDWebActivity.class, intent).setup().get();
        WebView web = (WebView) screen.findViewById(R.id.ku);
        assertEquals(PAGE, shadowOf(web).getLastLoadedUrl());
        assertEquals("小区公告", ((TextView) screen.findViewById(R.id.a)).getText().toString());
        assertEquals("关闭", ((TextView) screen.findViewById(R.id.f)).getText().toString());
        assertEquals("我的", ((TextView) screen.findViewById(R.id.u)).getText().toString());
        // The shadow never calls the client on its own, so the test starts and finishes the load
        // to see R.id.de shown, then hidden.
        shadowOf(web).getWebViewClient().onPageStarted(web, PAGE, null);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.de).getVisibility());
        shadowOf(web).getWebViewClient().onPageFinished(web, PAGE);
        assertEquals(View.GONE, screen.findViewById(R.id.de).getVisibility());

        // the location reaches the page
        for (int i = 0; i < 10 && shadowOf(web).getLastEvaluatedJavascript() == null; i++) {
            StartApp.settle();
        }
        // The coordinates reach the page exactly as simulated, 36.65 and 117.12, wrapped in a 3000
        // ms setTimeout.
        assertEquals("setTimeout('currentPosition(36.65,117.12)',3000);", shadowOf(web).getLastEvaluatedJavascript());

        // the page's script calls the bridge
        NativeWebViewCommonProxy bridge = (NativeWebViewCommonProxy) shadowOf(web).getJavascriptInterface("nativeProxy");
        assertEquals("160201000000001", bridge.getCommuId());
        bridge.hideBackBtn();
        StartApp.settle();
        assertEquals(View.GONE, screen.findViewById(R.id.f).getVisibility());
        // The four-argument share passes a link; its dialog's R.id.o5 grid lists at least six
        // entries.
        bridge.showShareDialog("邻里分享", "今晚停水", "https://www.estate-portal.example/a.png", PAGE);
        StartApp.settle();
        GridView entries = (GridView) DialogUtils.currentDialog.findViewById(R.id.o5);
        assertTrue(entries.getAdapter().getCount() >= 6);

        // a picture with its text, no link: the text goes to WeChat with the picture
        shadowOf(screen).clearNextStartedActivities();
        bridge.showShareDialog("邻里分享", "今晚停水", "https://www.estate-portal.example/a.png");
        StartApp.settle();
        ((GridView) DialogUtils.currentDialog.findViewById(R.id.o5)).performItemClick(null, 0, 0); // 微信好友
        // With no link, the shared text is the description, a newline and the picture's URL.
        assertEquals("今晚停水\nhttps://www.estate-portal.example/a.png",
                shadowOf(screen).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));

        // the session, asked on the bridge's own thread, reaches the page on its UI thread; so does a web dialog
        ExecutorService bridgeThread = Executors.newSingleThreadExecutor();
        // The getSession call finishes on the other thread, yet the page's URL is still PAGE until
        // the looper settles. This shows the javascript:onSession call is posted to the UI thread.
        bridgeThread.submit(() -> bridge.getSession("onSession")).get();
        assertEquals(PAGE, shadowOf(web).getLastLoadedUrl());
        StartApp.settle();
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().startsWith("javascript:onSession({"));
        bridgeThread.submit(() -> bridge.showWebDialog(PAGE)).get();
        bridgeThread.shutdown();
        StartApp.settle();
        assertTrue(DialogUtils.currentDialog.isShowing());

        // a phone link in the page opens the dialer
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:053188888888"));
        assertEquals("tel:053188888888", shadowOf(screen).getNextStartedActivity().getDataString());
    }

    @Test
    public void aLoadErrorOpensTheErrorPageWhichReloads() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ICBCSDB2CWebActivity.class);
        intent.putExtra("url", PAGE);
        Activity screen = Robolectric.buildActivity(ICBCSDB2CWebActivity.class, intent).setup().get();
        WebView web = (WebView) screen.findViewById(R.id.ku);
        // No title extra is given, and the B2C screen still shows 收银台.
        assertEquals("收银台", ((TextView) screen.findViewById(R.id.a)).getText().toString());

        // -2 is WebViewClient.ERROR_HOST_LOOKUP. The screen answers by loading about:blank and
        // starting ErrorWebViewActivity for a result.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "net::ERR_NAME_NOT_RESOLVED", PAGE);
        assertEquals("about:blank", shadowOf(web).getLastLoadedUrl());
        Intent error = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(ErrorWebViewActivity.class.getName(), error.getComponent().getClassName());

        Activity errorPage = Robolectric.buildActivity(ErrorWebViewActivity.class, error).setup().get();
        // Tapping R.id.hg finishes the error page. Its result code, passed back through
        // receiveResult, makes the screen load PAGE again.
        errorPage.findViewById(R.id.hg).performClick();
        assertTrue(errorPage.isFinishing());
        shadowOf(screen).receiveResult(error, shadowOf(errorPage).getResultCode(), null);
        assertEquals(PAGE, shadowOf(web).getLastLoadedUrl());
    }
}
