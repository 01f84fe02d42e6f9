package com.icbc.sd.estate.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ImageView;

import com.icbc.sd.estate.R;
import com.icbc.sd.estate.SignedIn;
import com.icbc.sd.estate.StartApp;
import com.icbc.sd.estate.load.LoadingActivity;
import com.icbc.sd.estate.utils.AdvRepository;
import com.icbc.sd.estate.web.ICBCSDWebActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.server.StandInServer;

/** The splash advert: one the app stored from the server shows within its dates, and tapping it opens its page. */
@RunWith(RobolectricTestRunner.class)
public class SplashAdvertTest {

    /**
     * Started once for the class; the advert the test reads comes from this server's data.
     */
    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    @Test
    public void aStoredAdvertShowsOnTheSplashWithinItsDatesAndOpensItsPage() throws Exception {
        SignedIn.asStandInUser();
        Tabs.openMain(); // the bank tab stores the server's splash advert with its picture
        // The advert arrives asynchronously, so the app is settled until the repository holds it.
        // After 20 settles it may still be null, and the next line then fails.
        Tabs.waitFor(() -> AdvRepository.getInstance().getFrontAdv() != null);
        assertEquals("63", AdvRepository.getInstance().getFrontAdv().getADV_ID());

        ImageView advert = (ImageView) splash().findViewById(R.id.hq);
        assertTrue(advert.hasOnClickListeners()); // shown: its picture is stored and today is within its dates
        // Empties the queue of started screens, so the call after the tap returns only the screen
        // the tap opened.
        Tabs.lastStarted();
        advert.performClick();
        Intent page = Tabs.lastStarted();
        assertEquals(ICBCSDWebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://www.bank.example/bank/ehomeApp/adv/63.html", page.getStringExtra("url"));

        // Changes the stored advert in place. The next splash reads this past end date and gives
        // the view no click listener.
        AdvRepository.getInstance().getFrontAdv().setADV_ENDDATE("2016-12-31"); // past its dates: not shown
        assertFalse(splash().findViewById(R.id.hq).hasOnClickListeners());
    }

    private static LoadingActivity splash() throws Exception {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.icbc.sd.estate");
        LoadingActivity splash = Robolectric.buildActivity(LoadingActivity.class, launcher).setup().get();
        StartApp.settle();
        assertTrue(splash.isFinishing()); // the start check still refuses this build, after the advert
        return splash;
    }
}
