/*
 * Drives the Beidou map screen through Robolectric against StandInServer, which is started once
 * for the class before the signed-in test runs. The test clicks views on the screen and lets the
 * main looper settle after each click. It then checks the texts shown and, through
 * BeidouScreens.nextStarted, which activity each click launched.
 */
package com.icbc.sd.estate.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.icbc.sd.estate.R;
import com.icbc.sd.estate.SignedIn;
import com.icbc.sd.estate.StartApp;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.server.StandInServer;

/** The Beidou map screen's menu: its entries open activation, the list mode and the QR code; the panel closes. */
@RunWith(RobolectricTestRunner.class)
public class BeidouMapActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    @Test
    public void menuOpensItsScreens() throws Exception {
        SignedIn.asStandInUser();
        BeidouMapActivity screen = BeidouScreens.open(BeidouMapActivity.class);
        screen.findViewById(R.id.u).performClick();
        StartApp.settle();
        assertTrue(StartApp.visibleTexts(screen).toString(), StartApp.visibleTexts(screen).containsAll(java.util.Arrays.asList(
                "激活", "新增", "缴费", "邀请", "明细", "日志")));
        ListView menu = (ListView) screen.findViewById(R.id.vc);
        // Each nextStarted call takes one recorded launch off Robolectric's queue, so each
        // assertion sees only the launch its own click caused.
        menu.performItemClick(null, 0, 0);
        assertEquals(BeiDouActivationActivity.class.getName(), BeidouScreens.nextStarted().getComponent().getClassName());
        menu.performItemClick(null, 2, 2);
        assertEquals(BeidouBabyQrPresentActivity.class.getName(), BeidouScreens.nextStarted().getComponent().getClassName());
        screen.findViewById(R.id.dc).performClick(); // 列表模式
        assertEquals(BeidouMainActivity.class.getName(), BeidouScreens.nextStarted().getComponent().getClassName());
        screen.findViewById(R.id.va).performClick();
        StartApp.settle();
        // After the last click and a settle, the list view with id vc must no longer be in the
        // hierarchy, so findViewById returns null.
        assertEquals(null, screen.findViewById(R.id.vc));
    }
}
