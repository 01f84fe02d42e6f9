/*
 * Drives EstateSelectActivity under Robolectric against a StandInServer started once for the
 * class, whose shared JSON data each test reads and sometimes extends for its own case. open
 * builds the screen with a city name and id, then settles until either a community is filtered in
 * or the message view R.id.kk shows. shown reads the names the screen currently filters, and text
 * reads a TextView. Tests that add communities remove them in finally blocks, and tests that touch
 * internal files delete them, so each test starts from the seeded data.
 */
package com.icbc.sd.estate.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.icbc.sd.estate.R;
import com.icbc.sd.estate.beans.EstateBean;
import com.icbc.sd.estate.constants.Constants;
import com.icbc.sd.estate.event.ResetEvent;
import com.icbc.sd.estate.main.MainActivity;
import com.icbc.sd.estate.utils.AppUtils;
import com.icbc.sd.estate.utils.SharedPreferencesUtil;
import com.icbc.sd.estate.web.ICBCSDWebActivity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.server.StandInServer;

/** Choosing a community of the chosen city (app_cmu_list): search, pull to refresh, the introduction (cmu_info) and confirm; empty and failing cities. */
@RunWith(RobolectricTestRunner.class)
public class EstateSelectActivityTest {

    /**
     * Kept so tests can reach server.data, the JSON the server answers from; a change made to it
     * stays for every later request in this class until the test undoes it.
     */
    private static StandInServer server;

    @BeforeClass
    public static void server() throws Exception {
        server = StandInServer.start();
    }

    /**
     * Settles at most 15 times and then returns even if neither condition holds, so a screen that
     * never loads fails at the caller's first assertion rather than here.
     */
    private static EstateSelectActivity open(String city, String cityId) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EstateSelectActivity.class);
        intent.putExtra("city", city);
        intent.putExtra("city_id", cityId);
        EstateSelectActivity screen = Robolectric.buildActivity(EstateSelectActivity.class, intent).setup().get();
        Device.settleUntil(() -> !screen.filteredEstates.isEmpty() || screen.findViewById(R.id.kk).getVisibility() == View.VISIBLE);
        return screen;
    }

    /**
     * Names in the current order of filteredEstates, so the effect of a search shows as this list
     * shrinking without another request.
     */
    private static List<String> shown(EstateSelectActivity screen) {
        List<String> names = new ArrayList<>();
        for (EstateBean estate : screen.filteredEstates) {
            names.add(estate.getCmuName());
        }
        return names;
    }

    private static String text(EstateSelectActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Receives the ResetEvent the choice posts. */
    public static class ResetListener {
        /**
         * Counts the ResetEvents delivered while the listener is registered; the confirm test
         * expects exactly one.
         */
        int resets;

        /**
         * This EventBus package delivers events to public methods named onEvent, chosen by their
         * parameter type, so the name and the signature must stay as they are.
         */
        public void onEvent(ResetEvent event) {
            resets++;
        }
    }

    @Test
    public void communityIsSearchedConfirmedAndSaved() throws Exception {
        // Sets the favourites to an empty array first, so the community saved by this test ends up
        // at index 0 of CMU_LIST, which the last assertion reads.
        AppUtils.writeInternalFile("CMU_LIST", "[]");
        EstateSelectActivity screen = open("济南市", "1602");
        assertEquals(3, shown(screen).size());
        assertTrue(shown(screen).contains("示例社区"));

        ((EditText) screen.findViewById(R.id.kj)).setText("花园");
        // Asserted with no settle, so the filter must run on the text change itself; "花园" leaves
        // one match of the three.
        assertEquals("[泉城花园]", shown(screen).toString());

        // Registered before the tap and unregistered in finally, so a failing assertion never
        // leaves the listener on the process-wide default bus.
        ResetListener listener = new ResetListener();
        EventBus.getDefault().register(listener);
        try {
            ListView list = (ListView) screen.findViewById(R.id.km);
            // Row 1 is the first match of the search, as the letter test also reads it; the same 1
            // is passed as the position and the id.
            list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
            TextView check = (TextView) screen.findViewById(R.id.n6);
            // Checks isEnabled on each round, so the test goes on as soon as the check button is
            // enabled and the introduction fields are read after that.
            Device.settleUntil(check::isEnabled); // the community's introduction (cmu_info)
            assertEquals("您选择的小区是：济南市 泉城花园", text(screen, R.id.n4));
            assertEquals("简介:泉城路旁的住宅小区", text(screen, R.id.n3));
            assertEquals("私", text(screen, R.id.n5));
            assertEquals("验证身份", check.getText().toString());
            check.performClick();
            // getNextStartedActivity takes intents in the order they were started, so popping the
            // web screen here leaves MainActivity as the next one read below.
            Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(ICBCSDWebActivity.class.getName(), web.getComponent().getClassName());
            assertEquals("https://www.bank.example/bank/ehomeApp/check.flowc", web.getStringExtra("url"));
            // R.id.nm confirms the choice; idling the main looper runs whatever the confirm posted
            // there before the listener is unregistered.
            screen.findViewById(R.id.nm).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            EventBus.getDefault().unregister(listener);
        }
        assertEquals(1, listener.resets);
        // Confirming saves the community id, its name and the city id to preferences and sets
        // Constants.estateId to the same community id.
        assertEquals("160203000000002", SharedPreferencesUtil.getString(screen, "estate_id"));
        assertEquals("泉城花园", SharedPreferencesUtil.getString(screen, "estate_name"));
        assertEquals("1602", SharedPreferencesUtil.getString(screen, "city_id"));
        assertEquals("160203000000002", Constants.estateId);
        assertEquals(MainActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
        // the favourites keep its own address
        assertEquals("济南市市中区泉城路8号", JSONArray.parseArray(AppUtils.readInternalFile("CMU_LIST")).getJSONObject(0).getString("cmuAddr"));
        AppUtils.deleteInternalFile("CMU_LIST");
    }

    @Test
    public void lettersFollowTheSearchedList() throws Exception {
        // Index 0 of places.cities is read as city 1602; the community is added to the very object
        // the server answers from, so the next request returns four.
        JSONArray communities = server.data.getJSONObject("places").getJSONArray("cities").getJSONObject(0).getJSONArray("communities");
        JSONObject added = JSONObject.parseObject("{\"cmuId\":\"160205000000008\",\"cmuName\":\"阳光二区\",\"address\":\"济南市历城区阳光路2号\","
                + "\"county\":\"160205\",\"gpslat\":\"36.7\",\"gpsLong\":\"117.1\",\"opentype\":\"0\"}");
        communities.add(added);
        // Without the cached list the screen has to ask the server, which now answers with the
        // fourth community.
        AppUtils.deleteInternalFile("1602"); // the list the screen keeps of its last visit
        try {
            EstateSelectActivity screen = open("济南市", "1602");
            assertEquals(4, shown(screen).size());
            ((EditText) screen.findViewById(R.id.kj)).setText("阳光");
            ListView list = (ListView) screen.findViewById(R.id.km);
            // Row 1, the first match, shows the initial "Y"; row 2, the next match, has its letter
            // view GONE.
            TextView first = (TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.wk);
            assertEquals("Y", first.getText().toString());
            assertEquals(View.GONE, list.getAdapter().getView(2, null, list).findViewById(R.id.wk).getVisibility());
        } finally {
            // Removed even when an assertion fails, so the other tests see the three seeded
            // communities again.
            communities.remove(added);
            AppUtils.deleteInternalFile("1602");
        }
    }

    @Test
    public void pullingTheListDownShowsTheServersNewCommunities() throws Exception {
        // City 1614 starts with a single community in the server data, read below as index 1 of
        // places.cities.
        EstateSelectActivity screen = open("威海市", "1614");
        assertEquals("[海景社区]", shown(screen).toString());

        JSONArray communities = server.data.getJSONObject("places").getJSONArray("cities").getJSONObject(1).getJSONArray("communities");
        JSONObject added = JSONObject.parseObject("{\"cmuId\":\"161402000000009\",\"cmuName\":\"新建社区\",\"address\":\"威海市环翠区\","
                + "\"county\":\"161402\",\"gpslat\":\"37.5\",\"gpsLong\":\"122.1\",\"opentype\":\"0\"}");
        communities.add(added);
        try {
            // A drag on R.id.kl: down at y = 50, then 30 moves from y = 70 to 650 in steps of 20,
            // then up at 650, pulling the list down 600 px; each event's time grows with y so the
            // moves come in order.
            View pull = screen.findViewById(R.id.kl);
            long down = SystemClock.uptimeMillis();
            pull.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, 50, 0));
            for (int y = 70; y <= 650; y += 20) {
                pull.dispatchTouchEvent(MotionEvent.obtain(down, down + y, MotionEvent.ACTION_MOVE, 100, y, 0));
            }
            pull.dispatchTouchEvent(MotionEvent.obtain(down, down + 700, MotionEvent.ACTION_UP, 100, 650, 0));
            // Two communities can only come from a new request, so reaching that count shows the
            // pull made the screen reload from the server.
            Device.settleUntil(() -> shown(screen).size() == 2);
            assertEquals(2, shown(screen).size());
            assertTrue(shown(screen).contains("新建社区"));
        } finally {
            communities.remove(added);
        }
    }

    @Test
    public void emptyAndUnservedCitiesShowTheirMessage() throws Exception {
        // 1605 is expected to answer with no communities, giving the empty-city message; 1620 is
        // expected to fail, giving the network-error message that asks for a pull to retry.
        EstateSelectActivity screen = open("枣庄市", "1605");
        TextView message = (TextView) screen.findViewById(R.id.kk);
        assertEquals(View.VISIBLE, message.getVisibility());
        assertEquals("该城市暂无社区", message.getText().toString());
        assertEquals(0, shown(screen).size());

        screen = open("银河系", "1620");
        message = (TextView) screen.findViewById(R.id.kk);
        assertEquals(View.VISIBLE, message.getVisibility());
        assertEquals("网络异常，请下拉刷新重试", message.getText().toString());
    }
}
