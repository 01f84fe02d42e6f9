package com.icbc.sd.estate.menu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.icbc.sd.estate.StartApp;

import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stub.server.StandInServer;

/** Opening the Beidou screens and waiting for the stand-in server's answers. */
final class BeidouScreens {

    /**
     * The tests read and change this state directly, and the screens see the changes on their next
     * request.
     */
    static JSONObject beidou() throws Exception {
        return StandInServer.start().data.getJSONObject("beidou");
    }

    /**
     * Extras come as key/value pairs, and an odd last key is ignored. For example, ("a", "1", "b")
     * sets only a.
     */
    static <T extends Activity> T open(Class<T> screen, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        for (int i = 0; i + 1 < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Lets the main looper run until the condition holds (the server answers in real time), bounded. */
    static void until(Callable<Boolean> condition) throws Exception {
        // Runs at most 30 settles and returns without failing, so callers assert the condition
        // again afterwards.
        for (int i = 0; i < 30 && !condition.call(); i++) {
            StartApp.settle();
        }
    }

    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The first binding of that card and user in the server's state, or null. */
    static JSONObject binding(String cardNo, String userId) throws Exception {
        JSONArray bindings = beidou().getJSONArray("bindings");
        for (Object o : bindings) {
            JSONObject b = (JSONObject) o;
            if (cardNo.equals(b.getString("navCardNo")) && userId.equals(b.getString("userId"))) {
                return b;
            }
        }
        return null;
    }

    /** The items of that list of the server's Beidou state that belong to the signed-in user. */
    static JSONArray ofUser(String list) throws Exception {
        JSONArray mine = new JSONArray();
        for (Object o : beidou().getJSONArray(list)) {
            // 13800000000 is the signed-in user that these tests check against throughout.
            if ("13800000000".equals(((JSONObject) o).getString("userId"))) {
                mine.add(o);
            }
        }
        return mine;
    }

    static int count(ListView list) {
        // Returns -1 without an adapter, so a wait for 0 cannot pass before the list is filled.
        return list.getAdapter() == null ? -1 : list.getAdapter().getCount();
    }
}
