package com.icbc.sd.estate.settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.icbc.sd.estate.R;
import com.icbc.sd.estate.SignedIn;
import com.icbc.sd.estate.StartApp;
import com.icbc.sd.estate.push.PushMessageReceiver;
import com.icbc.sd.estate.push.PushResponseActivity;
import com.icbc.sd.estate.utils.MessageStore;
import com.icbc.sd.estate.utils.SharedPreferencesUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.server.StandInServer;

/** The message centre: messages fetched from the server and kept locally, its tabs and edit actions, a pushed message. */
@RunWith(RobolectricTestRunner.class)
public class UserMessageActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        Server.start();
    }

    /** The titles the list of that tab (0 未读, 1 已读, 2 全部) shows. */
    private static List<String> tab(UserMessageActivity screen, int page) {
        List<String> titles = new ArrayList<>();
        ViewPager pager = (ViewPager) screen.findViewById(R.id.lp);
        for (int i = 0; i < pager.getChildCount(); i++) {
            ListView list = (ListView) pager.getChildAt(i).findViewById(R.id.u7);
            // Pages are told apart by their list's tag, not by their place in the pager.
            if (Integer.valueOf(page).equals(list.getTag())) {
                for (int j = 0; j < list.getAdapter().getCount(); j++) {
                    // With no recycled row, getView builds a fresh one, so the titles are what the
                    // adapter would show.
                    titles.add(((TextView) list.getAdapter().getView(j, null, list).findViewById(R.id.u6)).getText().toString());
                }
            }
        }
        return titles;
    }

    private static void tapMessage(UserMessageActivity screen, int page, int position) {
        ViewPager pager = (ViewPager) screen.findViewById(R.id.lp);
        for (int i = 0; i < pager.getChildCount(); i++) {
            ListView list = (ListView) pager.getChildAt(i).findViewById(R.id.u7);
            if (Integer.valueOf(page).equals(list.getTag())) {
                // The position must lie inside that tab's list.
                list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
            }
        }
    }

    /** Waits until the screen's loader (one background thread) has run every load queued so far and the screen has shown each. */
    private static void loaded(UserMessageActivity screen) throws Exception {
        loaderRan(screen);
        // The loader's results reach the screen through the main looper, hence the idle after the
        // loader has run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the screen's loader thread has run every load queued so far, leaving the main looper be. */
    private static void loaderRan(UserMessageActivity screen) throws Exception {
        // Reads the private field "executor" by name. An empty task queued behind the others can
        // only finish once the single thread has run them all.
        Field executor = UserMessageActivity.class.getDeclaredField("executor");
        executor.setAccessible(true);
        ((ExecutorService) executor.get(screen)).submit(() -> { }).get();
    }

    private static UserMessageActivity open() throws Exception {
        return (UserMessageActivity) StartApp.follow(new Intent(RuntimeEnvironment.getApplication(), UserMessageActivity.class));
    }

    @Test
    public void messagesAreFetchedKeptMarkedDeletedAndPushed() throws Exception {
        SignedIn.asStandInUser();
        UserMessageActivity screen = open();
        // Two titles may show before every queued load is shown, so loaded() follows.
        Server.until(() -> tab(screen, 2).size() == 2);
        loaded(screen);
        // the community's messages, newest first; the other community's is not among them
        assertEquals(List.of("理财产品上新", "停水通知"), tab(screen, 2));
        assertEquals(List.of("理财产品上新", "停水通知"), tab(screen, 0));
        assertEquals(List.of(), tab(screen, 1));
        assertEquals("102", SharedPreferencesUtil.getString(screen, "recent_msg_id", "0"));

        // opening an unread message marks it read
        tapMessage(screen, 0, 1);
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(PushResponseActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("停水通知", opened.getStringExtra("title"));
        assertEquals(List.of("理财产品上新"), tab(screen, 0));
        assertEquals(List.of("停水通知"), tab(screen, 1));

        // edit: all read, then all unread, then delete the selected one
        screen.findViewById(R.id.lo).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.lq).getVisibility());
        // lr marks all read, ls all unread, lt deletes; with one row selected its label reads 删除.
        screen.findViewById(R.id.lr).performClick();
        loaded(screen);
        assertEquals(List.of(), tab(screen, 0));
        screen.findViewById(R.id.lo).performClick();
        screen.findViewById(R.id.ls).performClick();
        loaded(screen);
        assertEquals(List.of(), tab(screen, 1));
        screen.findViewById(R.id.lo).performClick();
        tapMessage(screen, 2, 0);
        assertEquals("删除", ((TextView) screen.findViewById(R.id.lt)).getText().toString());
        screen.findViewById(R.id.lt).performClick();
        loaded(screen);
        assertEquals(List.of("停水通知"), tab(screen, 2));

        // a push arrives: the receiver counts it, and the message centre fetches and shows the new message
        JSONObject pushed = new JSONObject(true);
        pushed.put("id", "104");
        pushed.put("cmuId", "160201000000001");
        pushed.put("type", 1);
        pushed.put("categoryType", 3);
        pushed.put("time", "2016-06-04 09:00");
        pushed.put("title", "电梯检修");
        pushed.put("cont", "明日上午检修电梯。");
        pushed.put("url", "");
        // Added to the server before the push, so the fetch that follows finds it.
        StandInServer.start().data.getJSONObject("settings").getJSONArray("messages").add(pushed);
        Intent push = new Intent(com.baidu.android.pushservice.PushMessageReceiver.ACTION_RECEIVE);
        push.putExtra("result", "notification");
        push.putExtra("title", "电梯检修");
        push.putExtra("customContent", "{\"type\":\"01\"}");
        new PushMessageReceiver().onReceive(RuntimeEnvironment.getApplication(), push);
        // The receiver counts the push under show_tips; opening the message centre sets it back to
        // 0.
        assertEquals(1, SharedPreferencesUtil.getInt2(RuntimeEnvironment.getApplication(), "show_tips", 0));
        UserMessageActivity again = open();
        // Two again: the new message and 停水通知; the one deleted earlier does not come back.
        Server.until(() -> tab(again, 2).size() == 2);
        loaded(again);
        assertEquals(List.of("电梯检修", "停水通知"), tab(again, 2));
        assertEquals(0, SharedPreferencesUtil.getInt2(again, "show_tips", 0));

        // delete all
        again.findViewById(R.id.lo).performClick();
        // With nothing selected, lt deletes every message.
        again.findViewById(R.id.lt).performClick();
        loaded(again);
        assertEquals(List.of(), tab(again, 2));
    }

    @Test
    public void aMessageTappedWhileAnotherTypeLoadsIsTheOneShown() throws Exception {
        SignedIn.asStandInUser();
        UserMessageActivity screen = open();
        Server.until(() -> tab(screen, 2).size() >= 2);
        loaded(screen);
        String second = tab(screen, 2).get(1);
        try {
            // 系统 (no messages) is chosen; its loader has run, the screen has not yet shown its result
            for (View entry : screen.findViewById(R.id.dg).getTouchables()) {
                if (entry instanceof TextView && "系统".equals(((TextView) entry).getText().toString())) {
                    entry.performClick();
                }
            }
            // The 系统 load has run but its result still waits on the main looper, so the tap below
            // hits the 全部 list as shown.
            loaderRan(screen);
            tapMessage(screen, 2, 1);
            // The opened message is the one the row showed when tapped.
            assertEquals(second, shadowOf(screen).getNextStartedActivity().getStringExtra("title"));
            loaded(screen);
            // Once shown, 系统 has no messages.
            assertEquals(List.of(), tab(screen, 2));
        } finally {
            new MessageStore(screen).deleteAllMsgs(); // the phone's message store outlives the test
        }
    }
}
