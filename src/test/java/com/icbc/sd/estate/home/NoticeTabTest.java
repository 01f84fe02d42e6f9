/*
 * Checks the notice tab: the signed-in user's community notices load from the server, a pull to
 * refresh picks up a notice added to the server's data, and tapping a notice opens its web page. A
 * second test points the app at a community with no notices and expects the server's message in
 * place of the list. The first test adds its notice to the shared server data and removes it in a
 * finally block, so other tests still see three notices.
 */
package com.icbc.sd.estate.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.icbc.sd.estate.R;
import com.icbc.sd.estate.SignedIn;
import com.icbc.sd.estate.constants.Constants;
import com.icbc.sd.estate.utils.AppUtils;
import com.icbc.sd.estate.web.ICBCSDWebActivity;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.server.StandInServer;

/** The notice tab: the community's notices, pull to refresh, a notice opens its page. */
@RunWith(RobolectricTestRunner.class)
public class NoticeTabTest {

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    @Test
    public void noticeTabListsTheCommunitysNoticesRefreshesAndOpensOne() throws Exception {
        SignedIn.asStandInUser();
        Tabs.openMain();
        View tab = NoticeFragment.getInstance().getView();
        ListView list = (ListView) tab.findViewById(R.id.pq);
        // Notices load asynchronously; the count is checked only after the adapter has rows.
        Tabs.waitFor(() -> list.getAdapter().getCount() > 0);
        assertEquals(3, list.getAdapter().getCount());
        // Row 0 is the pinned notice, shown with a "[置顶]" prefix; Tabs.row collects every visible
        // text in the row.
        assertTrue(Tabs.row(list, 0).contains("[置顶] 关于缴纳物业费的通知"));
        // R.id.pp holds the empty message and stays hidden while notices exist.
        assertEquals(View.GONE, tab.findViewById(R.id.pp).getVisibility());

        // The server's live notice list, so the notice added below is served on the next fetch.
        JSONArray notices = StandInServer.start().data.getJSONObject("home").getJSONArray("notices");
        JSONObject added = JSONObject.parseObject("{\"id\":\"49\",\"cmuId\":\"160201000000001\",\"isTop\":\"0\","
                + "\"noticeTitle\":\"新到快递请自取\",\"createTime\":\"2017-06-01\",\"content\":\"快递柜已满。\"}");
        notices.add(added);
        try {
            ((PtrClassicFrameLayout) tab.findViewById(R.id.fj)).autoRefresh();
            // autoRefresh triggers a new fetch; the added notice comes back fourth, at index 3,
            // after the three already there.
            Tabs.waitFor(() -> list.getAdapter().getCount() == 4);
            assertTrue(Tabs.row(list, 3).contains("新到快递请自取"));
        } finally {
            notices.remove(added);
        }

        Tabs.lastStarted();
        // Clicking position 1 opens the second notice's page.
        list.performItemClick(null, 1, 1);
        Intent page = Tabs.lastStarted();
        assertEquals(ICBCSDWebActivity.class.getName(), page.getComponent().getClassName());
        // The page URL is served by the same server; Scanner with the "\A" delimiter reads the
        // whole stream as one token so its text can be searched.
        try (InputStream in = new URL(page.getStringExtra("url")).openStream()) {
            assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("本周六上午九点在小区广场进行消防演练"));
        }
    }

    @Test
    public void aCommunityWithoutNoticesShowsTheServersMessage() throws Exception {
        SignedIn.asStandInUser();
        // A community the server has no notices for; the cached notice file is deleted so data
        // stored by an earlier opening cannot fill the list.
        Constants.estateId = "169999000000009";
        AppUtils.deleteInternalFile("CMU_NOTICE_DATA");
        Tabs.openMain();
        View tab = NoticeFragment.getInstance().getView();
        Tabs.waitFor(() -> tab.findViewById(R.id.pp).getVisibility() == View.VISIBLE);
        assertEquals("该小区暂未开通公告", Tabs.text(tab, R.id.pp));
        // No rows are shown along with the message.
        assertEquals(0, ((ListView) tab.findViewById(R.id.pq)).getAdapter().getCount());
    }
}
