package com.icbc.sd.estate.load;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;

import com.icbc.sd.estate.StartApp;
import com.icbc.sd.estate.menu.ArticlePresentActivity;
import com.icbc.sd.estate.utils.AppUtils;

import java.util.Arrays;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.server.StandInServer;

/** An article's shared link, opened on a phone with the app: behind the start check the splash opens the article. */
@RunWith(RobolectricTestRunner.class)
public class SharedArticleLinkTest {

    @Test
    public void sharedLinkOpensTheArticle() throws Exception {
        StandInServer.start();
        HashMap<String, String> link = new HashMap<>(); // as ArticleDetailFragment.share() builds it
        link.put("id", "1");
        link.put("type", "3");
        link.put("icon", "");
        link.put("title", "泉边的周末");
        link.put("author", "老张");
        link.put("action", "share.flowc");
        link.put("flowActionName", "forward");
        link.put("cover", "u13900000001/c0001/jpg");
        Uri uri = Uri.parse(AppUtils.appendQueryParams(
                "https://www.estate-service.example/app/ehomeApp/servlet/com.icbc.cte.cs.servlet.WithoutSessionReqServlet", link));
        // the phone hands the link to the app through the manifest's filter
        Intent view = new Intent(Intent.ACTION_VIEW, uri).addCategory(Intent.CATEGORY_BROWSABLE);
        ComponentName target = view.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager());
        assertEquals(LoadingActivity.class.getName(), target.getClassName());
        LoadingActivity splash = Robolectric.buildActivity(LoadingActivity.class, view.setComponent(target)).create().get();
        splash.routeFromIntent();
        assertTrue(splash.isFinishing());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(ArticlePresentActivity.class.getName(), next.getComponent().getClassName());
        ArticlePresentActivity page = (ArticlePresentActivity) StartApp.follow(next);
        assertTrue(StartApp.visibleTexts(page).containsAll(Arrays.asList("泉边的周末", "老张", "和邻居们去趵突泉")));
    }
}
