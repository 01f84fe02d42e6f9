package com.icbc.sd.estate.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.icbc.sd.estate.R;
import com.icbc.sd.estate.SignedIn;
import com.icbc.sd.estate.StartApp;
import com.icbc.sd.estate.application.UserSession;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.server.StandInServer;

/** My stories: the user's own articles of the square, ten a page, the next page loaded at the end of the list. */
@RunWith(RobolectricTestRunner.class)
public class UserStoryListActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        Server.start();
    }

    /**
     * Builds each adapter row with no view to recycle and reads its R.id.uy text; rows lacking
     * that view are skipped, so the result holds only titles and can be compared directly with the
     * expected list.
     */
    private static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            TextView title = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.uy);
            if (title != null) {
                titles.add(title.getText().toString());
            }
        }
        return titles;
    }

    @Test
    public void theUsersArticlesOfTheSquareArePagedAndLoadedMore() throws Exception {
        SignedIn.asStandInUser();
        JSONArray square = StandInServer.start().data.getJSONObject("square").getJSONArray("articles");
        // Shallow copy of the seeded articles, put back in the finally block so the added articles
        // don't reach later tests that share the server data.
        JSONArray seeded = (JSONArray) square.clone();
        List<String> expected = new ArrayList<>();
        // Each article goes in at index 0, so after the loop the square and expected both start
        // with 我的文章11 and run down to 我的文章1; with the seeded article that makes 12, more than the
        // first page holds, so passing needs the second load.
        for (int i = 1; i <= 11; i++) { // published by the user, newest first (as article_mgt_op adds them)
            square.add(0, JSONObject.parseObject("{\"id\":\"m" + i + "\",\"title\":\"我的文章" + i + "\",\"authorId\":\"13800000000\","
                    + "\"authorName\":\"小明\",\"communityId\":\"160201000000001\",\"articleStatus\":\"1\",\"coverImage\":\"\"}"));
            expected.add(0, "我的文章" + i);
        }
        expected.add("阳台上的番茄"); // the user's seeded article of the square
        try {
            UserStoryListActivity screen = (UserStoryListActivity) StartApp.follow(new Intent(RuntimeEnvironment.getApplication(), UserStoryListActivity.class));
            ListView list = (ListView) screen.findViewById(R.id.m0);
            Server.until(() -> screen.hasLoaded);
            list.setSelection(list.getAdapter().getCount() - 1);
            // Waiting on loadingMore as well as the size keeps the asserts from running while the
            // second page's load is still in progress.
            Server.until(() -> screen.stories.size() == 12 && !screen.loadingMore);
            assertEquals(expected, titles(list));
            assertEquals(12, screen.totalCount);
            // all loaded: the loading row is gone
            assertEquals(12, list.getAdapter().getCount());
        } finally {
            square.clear();
            square.addAll(seeded);
        }
    }

    @Test
    public void aRefusedListShowsNothingMore() throws Exception {
        SignedIn.asStandInUser();
        UserSession.getInstance().setDseSessionId(""); // no session: the server refuses the list
        UserStoryListActivity screen = (UserStoryListActivity) StartApp.follow(new Intent(RuntimeEnvironment.getApplication(), UserStoryListActivity.class));
        ListView list = (ListView) screen.findViewById(R.id.m0);
        Server.until(() -> screen.hasLoaded);
        assertTrue(screen.hasLoaded);
        assertTrue(screen.stories.isEmpty());
        // Zero rows: the refused list leaves neither stories nor a loading row in the adapter.
        assertEquals(0, list.getAdapter().getCount());
    }
}
