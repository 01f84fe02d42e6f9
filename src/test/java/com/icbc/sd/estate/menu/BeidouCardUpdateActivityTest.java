/*
 * Opens the number change screen for a card and submits three numbers in turn: the same as the old
 * one, one the server reports as used, and a free one. The test object registers on the default
 * EventBus only around the last submission, so onEvent records the change event the screen posts.
 * Afterwards the test checks the result intent, the event, and the server's bindings and stock.
 */
package com.icbc.sd.estate.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.icbc.sd.estate.R;
import com.icbc.sd.estate.SignedIn;
import com.icbc.sd.estate.event.BeidouCardNoUpdateEvent;

import de.greenrobot.event.EventBus;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.server.StandInServer;

/** Exchanging a card's number: the same number, a used one, then a free one that replaces the old everywhere. */
@RunWith(RobolectricTestRunner.class)
public class BeidouCardUpdateActivityTest {

    /**
     * The last event received through onEvent; it stays null unless the screen posts while this
     * object is registered.
     */
    private BeidouCardNoUpdateEvent posted;

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    /**
     * EventBus finds this handler by its onEvent name and parameter type.
     */
    public void onEvent(BeidouCardNoUpdateEvent event) {
        posted = event;
    }

    @Test
    public void newNumberReplacesTheOld() throws Exception {
        SignedIn.asStandInUser();
        BeidouCardUpdateActivity screen = BeidouScreens.open(BeidouCardUpdateActivity.class, "navCardNo", "BD20160005");
        TextView number = (TextView) screen.findViewById(R.id.g3);
        number.setText("BD20160005");
        screen.findViewById(R.id.g5).performClick();
        // The same-number check runs on the screen without a request, so its toast is already
        // there.
        assertEquals("新旧卡号相同", ShadowToast.getTextOfLatestToast());
        number.setText("BD20160001");
        screen.findViewById(R.id.g5).performClick();
        // The used-number answer comes from the server, so the test waits for the toast.
        BeidouScreens.until(() -> "新卡号已被使用".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("新卡号已被使用", ShadowToast.getTextOfLatestToast());

        EventBus.getDefault().register(this);
        try {
            number.setText("BD20160003");
            screen.findViewById(R.id.g5).performClick();
            BeidouScreens.until(screen::isFinishing);
        } finally {
            // Unregistering in finally keeps a failed wait from leaving this object on the shared
            // default bus.
            EventBus.getDefault().unregister(this);
        }
        assertTrue(screen.isFinishing());
        assertEquals("BD20160003", shadowOf(screen).getResultIntent().getStringExtra("navCardNoNew"));
        assertEquals("BD20160005", posted.getCardNoOld());
        assertEquals("BD20160003", posted.getCardNoNew());
        assertNotNull(BeidouScreens.binding("BD20160003", "13800000000"));
        // The old number loses its binding and returns to stock.
        assertNull(BeidouScreens.binding("BD20160005", "13800000000"));
        assertTrue(BeidouScreens.beidou().getJSONArray("stock").contains("BD20160005"));
    }
}
