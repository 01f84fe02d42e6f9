/*
 * Checks both ends of sharing an article. The first test builds the share link as the app does,
 * resolves it through the manifest to the splash, lets the splash route it and follows the started
 * intent into the article screen, whose texts come from the server's article 1. The second opens
 * the rich-text page from the network, shares it to the first target in the share dialog and
 * checks that the link at the end of the shared text resolves back to the splash.
 */
package com.icbc.sd.estate.load;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.widget.GridView;

import com.icbc.sd.estate.R;
import com.icbc.sd.estate.StartApp;
import com.icbc.sd.estate.menu.ArticlePresentActivity;
import com.icbc.sd.estate.menu.RichTextPresentActivity;
import com.icbc.sd.estate.utils.AppUtils;
import com.icbc.sd.estate.utils.DialogUtils;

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
        // Keys and values become query parameters of the share servlet's URL; id and type select
        // the article.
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
        // The splash finishes itself once it has handed the link on.
        assertTrue(splash.isFinishing());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(ArticlePresentActivity.class.getName(), next.getComponent().getClassName());
        // StartApp.follow starts the intent's screen so its shown texts can be read.
        ArticlePresentActivity page = (ArticlePresentActivity) StartApp.follow(next);
        assertTrue(StartApp.visibleTexts(page).containsAll(Arrays.asList("泉边的周末", "老张", "和邻居们去趵突泉")));
    }

    @Test
    public void richTextPageSharesALinkThatOpensTheApp() throws Exception {
        StandInServer.start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RichTextPresentActivity.class);
        intent.putExtra("id", "1");
        intent.putExtra("title", "泉边的周末");
        intent.putExtra("user", "老张");
        intent.putExtra("icon", "");
        // Loads the page's content from the server rather than from local data.
        intent.putExtra("PRESENT_FROM_NET", true);
        intent.putExtra("coverImageMd5", "u13900000001/c0001/jpg");
        RichTextPresentActivity page = (RichTextPresentActivity) StartApp.follow(intent);
        page.findViewById(R.id.f3).performClick(); // 分享
        StartApp.settle();
        // The share button opens a dialog reached through DialogUtils.currentDialog; its grid
        // lists the share targets.
        GridView targets = (GridView) DialogUtils.currentDialog.findViewById(R.id.o5);
        targets.performItemClick(null, 0, 0); // 微信好友
        // The share starts a screen whose EXTRA_TEXT ends with the link.
        String text = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT);
        // The link is the text after the last line break; with no line break lastIndexOf gives -1,
        // so substring(0) takes the whole text.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(text.substring(text.lastIndexOf('\n') + 1)))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        ComponentName target = view.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager());
        assertEquals(LoadingActivity.class.getName(), target.getClassName());
    }
}
