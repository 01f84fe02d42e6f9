package com.icbc.sd.estate.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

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

/** My stories: the user's own articles, ten a page, the next page loaded at the end of the list. */
@RunWith(RobolectricTestRunner.class)
public class UserStoryListActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        Server.start();
    }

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
    public void theUsersArticlesArePagedAndLoadedMore() throws Exception {
        SignedIn.asStandInUser();
        UserStoryListActivity screen = (UserStoryListActivity) StartApp.follow(new Intent(RuntimeEnvironment.getApplication(), UserStoryListActivity.class));
        ListView list = (ListView) screen.findViewById(R.id.m0);
        Server.until(() -> screen.hasLoaded);
        list.setSelection(list.getAdapter().getCount() - 1);
        Server.until(() -> screen.stories.size() == 12 && !screen.loadingMore);
        List<String> expected = new ArrayList<>();
        for (int i = 1; i <= 12; i++) {
            expected.add("我的文章" + i);
        }
        assertEquals(expected, titles(list));
        assertEquals(12, screen.totalCount);
        // all loaded: the loading row is gone
        assertEquals(12, list.getAdapter().getCount());
    }

    @Test
    public void aRefusedListShowsNothingMore() throws Exception {
        SignedIn.asStandInUser();
        StandInServer.start().closeSession(UserSession.getInstance().getDseSessionId());
        UserStoryListActivity screen = (UserStoryListActivity) StartApp.follow(new Intent(RuntimeEnvironment.getApplication(), UserStoryListActivity.class));
        ListView list = (ListView) screen.findViewById(R.id.m0);
        Server.until(() -> screen.hasLoaded);
        assertTrue(screen.stories.isEmpty());
        assertEquals(0, list.getAdapter().getCount());
    }
}
