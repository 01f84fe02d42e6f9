package com.icbc.sd.estate.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.icbc.sd.estate.R;
import com.icbc.sd.estate.SignedIn;
import com.icbc.sd.estate.StartApp;
import com.icbc.sd.estate.application.UserSession;
import com.icbc.sd.estate.constants.Constants;
import com.icbc.sd.estate.main.MainActivity;
import com.icbc.sd.estate.menu.BeidouMainActivity;
import com.icbc.sd.estate.utils.AppUtils;
import com.icbc.sd.estate.utils.SharedPreferencesUtil;
import com.icbc.sd.estate.web.ICBCSDWebActivity;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.server.StandInServer;

/** The home tab: the community's homepage data, weather, banner, pull to refresh, daily sign-in. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {

    /**
     * Later start() calls in the tests are used to reach the server data the app answers from.
     */
    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    @Test
    public void homeTabShowsTheCommunitysDataAndWeatherAndRefreshes() throws Exception {
        SignedIn.asStandInUser();
        Constants.cityName = "济南市";
        Constants.cityId = "1602";
        Tabs.openMain();
        View home = HomeFragment.getInstance().getView();
        ListView news = (ListView) home.findViewById(R.id.ql);
        // The wait covers both the news rows and the weather text qh, so neither check below runs
        // before its data.
        Tabs.waitFor(() -> news.getAdapter() != null && news.getAdapter().getCount() > 0 && !Tabs.text(home, R.id.qh).isEmpty());
        assertEquals("本小区人数：128人", Tabs.text(home, R.id.qj));
        assertEquals(2, news.getAdapter().getCount());
        assertTrue(Tabs.row(news, 0).contains("小区停水通知"));
        assertEquals(1, ((ListView) home.findViewById(R.id.qq)).getAdapter().getCount());
        assertTrue(Tabs.row((ListView) home.findViewById(R.id.qq), 0).contains("有机大米 5kg"));
        assertTrue(Tabs.row((ListView) home.findViewById(R.id.qs), 0).contains("楼下的樱花开了"));
        assertEquals(3, ((ViewPager) home.findViewById(R.id.qo)).getAdapter().getCount());
        // The city set above as 济南市 is expected here without its 市.
        assertEquals("济南", Tabs.text(home, R.id.qi));
        assertEquals("晴   18\u2103 ~ 29\u2103", Tabs.text(home, R.id.qh));
        assertTrue(Constants.estateLogo.contains("md5=a1b2c3")); // the banner shows the community's picture

        // a news item the server gets shows after pulling down
        JSONArray serverNews = StandInServer.start().data.getJSONObject("home").getJSONArray("news");
        // A third news item is added to the server's home news before the refresh; the finally
        // block removes it so the seeded two remain for other tests.
        JSONObject added = JSONObject.parseObject("{\"id\":\"9\",\"cmuId\":\"160201000000001\",\"type\":\"公告\",\"color\":\"#FF6600\","
                + "\"title\":\"新增公告\",\"url\":\"https://www.bank.example/bank/ehomeApp/news/9.html\",\"createTime\":\"2017-06-01\"}");
        serverNews.add(added);
        try {
            ((PtrClassicFrameLayout) home.findViewById(R.id.fj)).autoRefresh();
            // autoRefresh triggers the pull from code; a count rising from 2 to 3 shows the
            // refresh fetched the server's current news.
            Tabs.waitFor(() -> news.getAdapter().getCount() == 3);
            assertEquals(3, news.getAdapter().getCount());
        } finally {
            serverNews.remove(added);
        }

        // a news item opens its page
        Tabs.lastStarted();
        // Position and id 1 pick the second news row, whose page is news/2.html.
        news.performItemClick(null, 1, 1);
        Intent page = Tabs.lastStarted();
        assertEquals(ICBCSDWebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://www.bank.example/bank/ehomeApp/news/2.html", page.getStringExtra("url"));
    }

    @Test
    public void aRebuiltHomeViewKeepsOneMenuPageAndANewsItemWithoutColourShows() throws Exception {
        SignedIn.asStandInUser();
        MainActivity main = Tabs.openMain();
        // the view is made again (detached and attached, as a fragment's view is on its way back)
        main.getSupportFragmentManager().beginTransaction().detach(HomeFragment.getInstance()).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(HomeFragment.getInstance()).commitNow();
        View home = HomeFragment.getInstance().getView();
        assertEquals(1, ((ViewPager) home.findViewById(R.id.qk)).getAdapter().getCount());

        JSONArray serverNews = StandInServer.start().data.getJSONObject("home").getJSONArray("news");
        // This item has no color field, unlike the one in the first test, and is expected as the
        // third row after the two seeded ones.
        JSONObject plain = JSONObject.parseObject("{\"id\":\"8\",\"cmuId\":\"160201000000001\",\"type\":\"资讯\","
                + "\"title\":\"无颜色资讯\",\"url\":\"https://www.bank.example/bank/ehomeApp/news/8.html\",\"createTime\":\"2017-06-02\"}");
        serverNews.add(plain);
        try {
            ListView news = (ListView) home.findViewById(R.id.ql);
            ((PtrClassicFrameLayout) home.findViewById(R.id.fj)).autoRefresh();
            Tabs.waitFor(() -> news.getAdapter() != null && news.getAdapter().getCount() == 3);
            assertTrue(Tabs.row(news, 2).contains("无颜色资讯"));
        } finally {
            serverNews.remove(plain);
            // MAIN_DATA is deleted as the fourth test does before opening the screen, so this test
            // leaves no such file behind.
            AppUtils.deleteInternalFile("MAIN_DATA");
        }
    }

    @Test
    public void beidouOpensThePlatformForAUserWithCardsAndTheCardScreenForOneWithout() throws Exception {
        SignedIn.asStandInUser();
        Tabs.openMain();
        View home = HomeFragment.getInstance().getView();
        Tabs.lastStarted();
        home.findViewById(R.id.vp).performClick(); // 北斗宝贝
        // A one-slot array lets the waitFor lambda store the intent it found, since a lambda
        // cannot assign a local variable.
        Intent[] opened = new Intent[1];
        Tabs.waitFor(() -> (opened[0] = Tabs.lastStarted()) != null);
        assertEquals(ICBCSDWebActivity.class.getName(), opened[0].getComponent().getClassName());
        assertTrue(opened[0].getStringExtra("url").startsWith("https://ehome.example/bank/ehomeApp/beidou/logon.html?user=13800000000"));

        JSONArray bindings = StandInServer.start().data.getJSONObject("beidou").getJSONArray("bindings");
        // The clone keeps the seeded bindings so the finally block can restore the same list in
        // place.
        JSONArray seeded = (JSONArray) bindings.clone();
        // Removing every binding of user 13800000000 makes the same click take the no-card path.
        bindings.removeIf(b -> "13800000000".equals(((JSONObject) b).getString("userId")));
        try {
            home.findViewById(R.id.vp).performClick();
            Tabs.waitFor(() -> (opened[0] = Tabs.lastStarted()) != null);
            assertEquals(BeidouMainActivity.class.getName(), opened[0].getComponent().getClassName());
        } finally {
            bindings.clear();
            bindings.addAll(seeded);
        }
    }

    @Test
    public void anUnknownCommunityAndCityLeaveTheHomeTabEmpty() throws Exception {
        SignedIn.asStandInUser();
        // A community and city with no server data; MAIN_DATA is deleted so no earlier load can
        // fill the tab.
        Constants.estateId = "169999000000009";
        Constants.cityName = "无名市";
        Constants.cityId = "1699";
        AppUtils.deleteInternalFile("MAIN_DATA"); // nothing loaded before
        Tabs.openMain();
        View home = HomeFragment.getInstance().getView();
        ListView news = (ListView) home.findViewById(R.id.ql);
        Tabs.waitFor(() -> news.getAdapter() != null);
        assertEquals(0, news.getAdapter().getCount());
        assertEquals(0, ((ListView) home.findViewById(R.id.qq)).getAdapter().getCount());
        // The pull-to-refresh must not be left in its refreshing state.
        assertFalse(((PtrClassicFrameLayout) home.findViewById(R.id.fj)).isRefreshing());
        assertEquals("", Tabs.text(home, R.id.qi));
    }

    @Test
    public void signingInAddsTheDaysPointsOnceAndFailsWithoutASession() throws Exception {
        JSONObject user = SignedIn.asStandInUser();
        // Clearing the server's signs leaves today unsigned for this user, so the first click
        // earns points.
        StandInServer.start().data.getJSONObject("home").getJSONObject("signs").clear();
        int points = Integer.parseInt(user.getString("point"));
        Tabs.openMain();
        View home = HomeFragment.getInstance().getView();
        View sign = home.findViewById(R.id.qf);
        assertEquals("签到有积分", Tabs.text(home, R.id.qf));

        sign.performClick();
        Tabs.waitFor(() -> Tabs.text(home, R.id.qf).equals("已签到"));
        assertEquals("已签到", Tabs.text(home, R.id.qf));
        // The click adds 5 points; with, say, 100 points to start, the label reads 已获得积分 : 105分.
        assertEquals("已获得积分 : " + (points + 5) + "分", Tabs.text(home, R.id.qg));
        // The server updated its own user record, which is the same object SignedIn returned.
        assertEquals(String.valueOf(points + 5), user.getString("point"));

        sign.performClick(); // the same day again: no more points
        // Two settles give about twelve seconds of looper clock for any answer to the second click
        // to arrive before the points are compared again.
        StartApp.settle();
        StartApp.settle();
        assertEquals(String.valueOf(points + 5), user.getString("point"));
        assertEquals("已获得积分 : " + (points + 5) + "分", Tabs.text(home, R.id.qg));

        // With the session id replaced by S0-expired, the server is expected to refuse, and the
        // label changes to 签到失败.
        UserSession.getInstance().setDseSessionId("S0-expired");
        SharedPreferencesUtil.putString(RuntimeEnvironment.getApplication(), "ACCESS", ""); // and no token to log in again with
        sign.performClick();
        Tabs.waitFor(() -> Tabs.text(home, R.id.qf).equals("签到失败"));
        assertEquals("签到失败", Tabs.text(home, R.id.qf));
    }
}
