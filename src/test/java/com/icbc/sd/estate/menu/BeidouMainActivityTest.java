/*
 * Exercises the Beidou home screen against StandInServer. The card list must hold the user's
 * bindings plus bookings, and the log list must contain an activation line. The test adds a
 * waiting binding, pulls to refresh, and removes the binding in finally so the server data is left
 * as it was. It then posts a number change event, opens a card and a booking, follows the platform
 * login to a web page intent, and opens the share panel. rows and collect read the texts of every
 * row, not just the laid-out ones.
 */
package com.icbc.sd.estate.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.icbc.sd.estate.R;
import com.icbc.sd.estate.SignedIn;
import com.icbc.sd.estate.StartApp;
import com.icbc.sd.estate.event.BeidouCardNoUpdateEvent;
import com.icbc.sd.estate.web.ICBCSDWebActivity;

import de.greenrobot.event.EventBus;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.server.StandInServer;

/** The Beidou home: the user's cards and bookings, pulling to refresh, the platform login, sharing, opening a card. */
@RunWith(RobolectricTestRunner.class)
public class BeidouMainActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    /** The texts of all the list's rows (a list in a scroll view shows only some). */
    private static java.util.List<String> rows(ListView list) {
        // Each row is built against a throwaway FrameLayout and attached to it alone, replacing
        // the previous row, so rows never touch the real list.
        android.widget.FrameLayout holder = new android.widget.FrameLayout(list.getContext());
        java.util.List<String> texts = new java.util.ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            android.view.View row = list.getAdapter().getView(i, null, holder);
            holder.removeAllViews();
            holder.addView(row);
            collect(row, texts);
        }
        return texts;
    }

    /**
     * Depth-first walk: a TextView, including its subclasses, contributes its text, a ViewGroup is
     * searched through its children, and other views are skipped.
     */
    private static void collect(android.view.View view, java.util.List<String> texts) {
        if (view instanceof android.widget.TextView) {
            texts.add(((android.widget.TextView) view).getText().toString());
        } else if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collect(((android.view.ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    @Test
    public void cardsShowRefreshOpenAndShare() throws Exception {
        SignedIn.asStandInUser();
        BeidouMainActivity screen = BeidouScreens.open(BeidouMainActivity.class);
        ListView cards = (ListView) screen.findViewById(R.id.gp);
        // The expected count comes from the server data, so the wait below compares the list
        // against the server's own numbers.
        int shown = BeidouScreens.ofUser("bindings").size() + BeidouScreens.ofUser("applies").size(); // cards first, then bookings
        BeidouScreens.until(() -> BeidouScreens.count(cards) == shown);
        assertEquals(shown, BeidouScreens.count(cards));
        assertTrue(rows(cards).toString(), rows(cards).containsAll(java.util.Arrays.asList("小宝", "已激活", "小花", "已预约,待激活")));
        ListView logs = (ListView) screen.findViewById(R.id.gs);
        assertTrue(rows(logs).toString(), rows(logs).contains("激活宝贝卡BD20160001"));

        // a follow request the server now holds shows after pulling down
        JSONObject waiting = JSONObject.parseObject("{\"navCardNo\":\"BD20160009\",\"userId\":\"13800000000\",\"custName\":\"王小明\","
                + "\"status\":\"2\",\"custTime\":\"2016-06-01 10:00:00\",\"userHeadIco\":\"\"}");
        BeidouScreens.beidou().getJSONArray("bindings").add(waiting);
        try {
            ((PtrClassicFrameLayout) screen.findViewById(R.id.fj)).autoRefresh();
            // The added binding should appear as exactly one more row.
            BeidouScreens.until(() -> BeidouScreens.count(cards) == shown + 1);
            assertTrue(rows(cards).containsAll(java.util.Arrays.asList("朵朵", "等待同意")));
        } finally {
            // Removing the binding in finally restores the shared server data even if the wait
            // fails.
            BeidouScreens.beidou().getJSONArray("bindings").remove(waiting);
        }

        // the number change of another screen reaches the list; the card opens its detail with it
        EventBus.getDefault().post(new BeidouCardNoUpdateEvent("BD20160001", "BD20169999"));
        // Takes the intent already pending, so that the one read after the click belongs to that
        // click.
        BeidouScreens.nextStarted();
        cards.performItemClick(null, 0, 0);
        Intent detail = BeidouScreens.nextStarted();
        assertEquals(BeidouCardDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail receives the new number, which shows that the event renamed the first card in
        // the list.
        assertEquals("BD20169999", detail.getStringExtra("navCardNo"));
        assertEquals("0", detail.getStringExtra("cardStatus"));
        cards.performItemClick(null, shown, shown); // (朵朵, waiting, just before it: nothing) the booking opens the activation with the child's ID
        Intent activation = BeidouScreens.nextStarted();
        assertEquals(BeiDouActivationActivity.class.getName(), activation.getComponent().getClassName());
        assertEquals("37010220110506002X", activation.getStringExtra("idcard"));

        // the platform's page, for a user with an active card
        Intent[] page = new Intent[1];
        screen.findViewById(R.id.go).performClick();
        // The web page starts only after a server reply, so the test polls nextStarted and keeps
        // the result in an array, because a lambda may only write through an effectively final
        // holder.
        BeidouScreens.until(() -> (page[0] = BeidouScreens.nextStarted()) != null);
        assertEquals(ICBCSDWebActivity.class.getName(), page[0].getComponent().getClassName());
        assertTrue(page[0].getStringExtra("url"), page[0].getStringExtra("url").startsWith(
                "https://ehome.example/bank/ehomeApp/beidou/logon.html?user=13800000000"));

        // sharing offers the targets
        screen.findViewById(R.id.f3).performClick();
        // Lets the share panel appear before its texts are read.
        StartApp.settle();
        assertTrue(StartApp.visibleTexts(screen).toString(), StartApp.visibleTexts(screen).containsAll(java.util.Arrays.asList(
                "微信好友", "QQ", "复制链接", "浏览器打开")));
    }

    @Test
    public void replyWithoutListsShowsNoCard() throws Exception {
        SignedIn.asStandInUser();
        BeidouMainActivity screen = BeidouScreens.open(BeidouMainActivity.class);
        ListView cards = (ListView) screen.findViewById(R.id.gp);
        BeidouScreens.until(() -> BeidouScreens.count(cards) > 0);
        // a user with no card, booking or log: the reply leaves out the lists
        screen.onAsyncRequestResponse("{\"retCode\":\"0\"}", 0);
        assertEquals(0, BeidouScreens.count(cards));
        assertEquals(android.view.View.VISIBLE, screen.findViewById(R.id.gk).getVisibility());
    }
}
