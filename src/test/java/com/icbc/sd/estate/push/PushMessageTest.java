/*
 * Checks the push flow end to end under Robolectric. Binding with the push service must store the
 * device's ANDROID_ID as the channel id and write "ok" to bind_flag in the default preferences. A
 * broadcast carrying a notification must then raise the stored show_tips count by one and post a
 * notification. Sending that notification's content intent must start PushResponseActivity showing
 * the custom content's desc text, and a click on its R.id.jk view must start MainActivity.
 * StartApp.settle is called after each step so queued work finishes before the assertions.
 */
package com.icbc.sd.estate.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.icbc.sd.estate.R;
import com.icbc.sd.estate.StartApp;
import com.icbc.sd.estate.application.PushBinding;
import com.icbc.sd.estate.main.MainActivity;
import com.icbc.sd.estate.utils.SharedPreferencesUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.server.StandInServer;

/** Push: binding keeps the channel; a pushed notification is counted; tapping it opens its screen. */
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {

    @BeforeClass
    public static void server() throws Exception {
        // Started once for the class, before any test runs, so the requests made while binding get
        // answers.
        StandInServer.start();
    }

    @Test
    public void bindThenANotificationArrivesAndIsTapped() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The channel id asserted below must equal this ANDROID_ID, so the two strings have to
        // change together.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        PushManager.startWork(app, 0, "api-key");
        StartApp.settle();
        assertEquals("a1b2c3d4e5f60718", PushBinding.getInstance().getChannelId());
        assertEquals("ok", PreferenceManager.getDefaultSharedPreferences(app).getString("bind_flag", ""));

        // Built like the push service's receive broadcast and limited to this package, so only the
        // app's own receiver gets it.
        Intent push = new Intent(com.baidu.android.pushservice.PushMessageReceiver.ACTION_RECEIVE).setPackage(app.getPackageName());
        push.putExtra("result", "notification");
        push.putExtra("title", "停水通知");
        push.putExtra("description", "明天上午停水");
        // The desc field, not the description extra, is the text the opened screen must show
        // later.
        push.putExtra("customContent", "{\"type\":\"01\",\"title\":\"停水通知\",\"desc\":\"明天9点至12点停水\"}");
        // Read before sending so the assertion checks an increase of one rather than an absolute
        // count: 3 before means 4 after.
        int tips = SharedPreferencesUtil.getInt2(app, "show_tips", 0);
        app.sendBroadcast(push);
        StartApp.settle();
        // the receiver counts it for the home and mine tabs
        assertEquals(tips + 1, SharedPreferencesUtil.getInt2(app, "show_tips", 0));

        // a tap on the notification: type 01 opens the notice screen with the message's text
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Index 0 assumes this broadcast posted the first notification in the test.
        shadowOf(manager).getAllNotifications().get(0).contentIntent.send();
        StartApp.settle();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(PushResponseActivity.class.getName(), opened.getComponent().getClassName());
        // Robolectric only records the started intent, so the screen is built from that intent
        // here to run its lifecycle with the same extras.
        Activity screen = Robolectric.buildActivity(PushResponseActivity.class, opened).setup().get();
        assertEquals("明天9点至12点停水", ((TextView) screen.findViewById(R.id.jl)).getText().toString());
        screen.findViewById(R.id.jk).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
