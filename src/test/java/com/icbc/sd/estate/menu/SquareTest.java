/*
 * Runs the square screens against StandInServer and checks the results both on screen and in the
 * server's JSON data, which stored() looks up by article id. article() builds the intent an
 * article page is opened with, StartApp.follow opens it, and text() and viewWithText() read or
 * find views. The tests cover paging the feed, opening tabs and articles, the article page's
 * pictures and recommendations, likes counted once per user, comments sent and listed, and a page
 * whose article failed to load. The server data is shared across the tests, so the test that
 * removes an article restores both the article and its seeded state in finally blocks.
 */
package com.icbc.sd.estate.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.icbc.sd.estate.R;
import com.icbc.sd.estate.SignedIn;
import com.icbc.sd.estate.StartApp;
import com.icbc.sd.estate.application.UserSession;
import com.icbc.sd.estate.beans.ArticalEntry;
import com.icbc.sd.estate.constants.Constants;
import com.icbc.sd.estate.photos.PhotoGalleyActivity;
import com.icbc.sd.estate.utils.AppUtils;
import com.icbc.sd.estate.web.ICBCSDWebActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.server.StandInServer;

/** The neighbourhood square against the stand-in server: the feed, an article, likes and comments. */
@RunWith(RobolectricTestRunner.class)
public class SquareTest {

    @BeforeClass
    public static void server() throws Exception {
        // Started once for the class; stored() and one test call start() again to get at its data.
        StandInServer.start();
    }

    @Test
    public void feedPagesOpensTabsAndArticles() throws Exception {
        SignedIn.asStandInUser();
        SquareMainActivity square = (SquareMainActivity) StartApp.follow(new Intent(RuntimeEnvironment.getApplication(), SquareMainActivity.class));
        ListView list = (ListView) square.findViewById(R.id.ky);
        // The feed loads 10 articles first, and the list adds one row before them and one after
        // them.
        assertEquals(10, square.articles.size());
        assertEquals("泉边的周末", square.articles.get(0).getTitle());
        assertEquals(1 + 10 + 1, list.getAdapter().getCount()); // menu header, first page, loading row
        // the menu header and the loading row are no articles: a tap on them opens nothing
        list.performItemClick(null, 0, 0);
        list.performItemClick(null, 1 + 10, 0);
        // Both taps pass a null view; no activity is started, so neither row is treated as an
        // article.
        assertNull(shadowOf(square).getNextStartedActivity());
        // the end of the list brings the next page, and the loading row goes
        list.setSelection(list.getAdapter().getCount() - 1);
        StartApp.settle();
        assertEquals(12, square.articles.size());
        assertEquals(1 + 12, list.getAdapter().getCount());
        // a top menu tab opens its posts, an article its page
        viewWithText(square.getWindow().getDecorView(), "户外").performClick();
        Intent tab = shadowOf(square).getNextStartedActivity();
        assertEquals(ICBCSDWebActivity.class.getName(), tab.getComponent().getClassName());
        // The tab's URL must carry its order key 02 and the community id 160201000000001.
        assertTrue(tab.getStringExtra("url").contains("orderkey=02"));
        assertTrue(tab.getStringExtra("url").contains("cmuId=160201000000001"));
        // Position 0 is the header, so position 2 is the second article: its id "2" and title are
        // passed on.
        list.performItemClick(null, 2, 0);
        Intent article = shadowOf(square).getNextStartedActivity();
        assertEquals(ArticlePresentActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("2", article.getStringExtra("id"));
        assertEquals("楼下的银杏黄了", article.getStringExtra("title"));
    }

    @Test
    public void articleShowsTextPicturesRecommendedAndNextPage() throws Exception {
        SignedIn.asStandInUser();
        ArticlePresentActivity page = (ArticlePresentActivity) StartApp.follow(article("1", "泉边的周末"));
        JSONObject stored = stored("1");
        // Every listed string must be on screen: the title, the author from the intent, the
        // summary, the body text and the view count taken from the stored article.
        assertTrue(StartApp.visibleTexts(page).containsAll(java.util.Arrays.asList("泉边的周末", "老张", "和邻居们去趵突泉",
                "周末和邻居们去了趵突泉，泉水很清。", "阅读：" + stored.getString("viewTimes"))));
        // The like and comment counters show the sizes of the stored greets and comments arrays.
        assertEquals("" + stored.getJSONArray("greets").size(), text(page, R.id.y4));
        assertEquals("" + stored.getJSONArray("comments").size(), text(page, R.id.y6));
        // the cover opens the pictures full screen at the cover, the text's picture at its own place
        page.findViewById(R.id.s3).performClick();
        Intent gallery = shadowOf(page).getNextStartedActivity();
        assertEquals(PhotoGalleyActivity.class.getName(), gallery.getComponent().getClassName());
        assertEquals(2, gallery.getStringArrayListExtra("images").size());
        assertEquals(0, gallery.getIntExtra("pos", -1));
        ((ListView) page.findViewById(R.id.p0)).performItemClick(null, 3 + 1, 0);
        assertEquals(1, shadowOf(page).getNextStartedActivity().getIntExtra("pos", -1));
        // recommended: the community's articles, most liked first; the next page and back
        ListView recommended = (ListView) page.findViewById(R.id.p2);
        // The most liked article, 泉边的周末, is expected at item 1 of the recommended list.
        assertEquals("泉边的周末", ((ArticalEntry) recommended.getAdapter().getItem(1)).getTitle());
        // The page callbacks are called directly instead of swiping; the title and the hint change
        // with each.
        page.onHotPageSelected();
        assertEquals("热门推荐", text(page, R.id.f2));
        assertEquals("向上拖动，返回当前故事", text(page, R.id.rl));
        page.onStoryPageSelected();
        assertEquals("故事", text(page, R.id.f2));
        recommended.performItemClick(null, 2, 0);
        // The expected id is read from the adapter's item 2 rather than fixed, so the tap must
        // pass on exactly that item's id.
        assertEquals(((ArticalEntry) recommended.getAdapter().getItem(2)).getId(), shadowOf(page).getNextStartedActivity().getStringExtra("id"));
    }

    @Test
    public void articleNotFoundAndRecommendationsWithoutCommunity() throws Exception {
        SignedIn.asStandInUser();
        // An empty estate id leaves no community to recommend from. With no article for id 999,
        // the like count stays 0 and the view label has no number. R.id.p3 then shows, and the
        // recommended list R.id.p2 is hidden.
        Constants.estateId = "";
        ArticlePresentActivity page = (ArticlePresentActivity) StartApp.follow(article("999", "不存在"));
        assertEquals("0", text(page, R.id.y4));
        assertEquals("阅读：", text(page, R.id.rp));
        assertEquals(View.VISIBLE, page.findViewById(R.id.p3).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.p2).getVisibility());
    }

    @Test
    public void likeCountsOncePerUser() throws Exception {
        SignedIn.asStandInUser();
        ArticlePresentActivity page = (ArticlePresentActivity) StartApp.follow(article("3", "社区运动会"));
        ImageView mark = (ImageView) page.findViewById(R.id.y3);
        // Article 3 starts with no greets.
        assertEquals("0", text(page, R.id.y4));
        mark.performClick();
        StartApp.settle();
        assertEquals("1", text(page, R.id.y4));
        // Once the like is accepted, the mark's drawable switches to R.drawable.ahk.
        assertEquals(R.drawable.ahk, shadowOf(mark.getDrawable()).getCreatedFromResId());
        assertEquals("13800000000", stored("3").getJSONArray("greets").getJSONObject(0).getString("userId"));
        // the phone keeps the mark: a second tap sends nothing
        mark.performClick();
        StartApp.settle();
        assertEquals("1", text(page, R.id.y4));
        // without the phone's mark the server still counts the user once (-2: only the mark)
        AppUtils.deleteInternalFile("3");
        mark.performClick();
        StartApp.settle();
        assertEquals("1", text(page, R.id.y4));
        assertEquals(1, stored("3").getJSONArray("greets").size());
        // After the server turns away the repeated like, the page writes the phone's mark back, so
        // later taps stay local again.
        assertTrue(AppUtils.fileExists("3"));
        // without a session the like is refused
        UserSession.getInstance().clear();
        // A different article is opened because article 3 carries the mark, which would stop the
        // tap before any request could be refused.
        ArticlePresentActivity other = (ArticlePresentActivity) StartApp.follow(article("4", "孩子的第一幅画"));
        other.findViewById(R.id.y3).performClick();
        StartApp.settle();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals("0", text(other, R.id.y4));
    }

    @Test
    public void commentIsSentThenListed() throws Exception {
        // The nick of the signed-in user is kept so it can be found in the comments list later.
        String nick = SignedIn.asStandInUser().getString("userNick");
        ArticlePresentActivity page = (ArticlePresentActivity) StartApp.follow(article("2", "楼下的银杏黄了"));
        assertEquals("0", text(page, R.id.y6));
        page.findViewById(R.id.y7).performClick();
        Intent edit = shadowOf(page).getNextStartedActivity();
        ArticeCommentEditActivity editor = Robolectric.buildActivity(ArticeCommentEditActivity.class, edit).setup().get();
        // an empty comment stays on the editor with its hint
        editor.findViewById(R.id.u).performClick();
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());
        ((EditText) editor.findViewById(R.id.eu)).setText("银杏真美");
        editor.findViewById(R.id.ew).performClick();
        assertTrue(editor.isFinishing());
        // The editor's result code and intent are handed back by hand; the count changes only
        // after this and a settle, so the page sends the comment from the result.
        shadowOf(page).receiveResult(edit, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        StartApp.settle();
        assertEquals("1", text(page, R.id.y6));
        assertEquals("银杏真美", stored("2").getJSONArray("comments").getJSONObject(0).getString("comment"));
        // all comments: the new one listed, by the user
        page.findViewById(R.id.y5).performClick();
        // The next started activity is the full comments list.
        ArticleCommentsActivity comments = (ArticleCommentsActivity) StartApp.follow(shadowOf(page).getNextStartedActivity());
        assertEquals(1, ((ListView) comments.findViewById(R.id.ex)).getAdapter().getCount());
        assertTrue(StartApp.visibleTexts(comments).containsAll(java.util.Arrays.asList(nick, "银杏真美")));
    }

    @Test
    public void anArticleThatFailedToLoadIsStillLikedAndCommented() throws Exception {
        SignedIn.asStandInUser();
        // The server's article list is changed in place below, so every change is undone in a
        // finally block.
        com.alibaba.fastjson.JSONArray articles = StandInServer.start().data.getJSONObject("square").getJSONArray("articles");
        JSONObject stored = stored("5");
        // A deep copy made by a JSON round trip keeps article 5's seeded state, since the like and
        // comment below change the stored object in place.
        JSONObject seeded = JSONObject.parseObject(stored.toJSONString());
        // The index is kept so the article goes back at the same place and the feed order stays
        // the same for other tests.
        int at = articles.indexOf(stored);
        articles.remove(at); // its page opens while the server can't give it
        ArticlePresentActivity page;
        try {
            page = (ArticlePresentActivity) StartApp.follow(article("5", "自家做的把子肉"));
        } finally {
            // Put back as soon as the page has opened, even if opening throws, so the like and
            // comment below reach a server that has the article again.
            articles.add(at, stored);
        }
        try {
            page.findViewById(R.id.y3).performClick();
            StartApp.settle();
            assertEquals("1", text(page, R.id.y4));
            page.findViewById(R.id.y7).performClick();
            Intent edit = shadowOf(page).getNextStartedActivity();
            ArticeCommentEditActivity editor = Robolectric.buildActivity(ArticeCommentEditActivity.class, edit).setup().get();
            ((EditText) editor.findViewById(R.id.eu)).setText("看着就香");
            editor.findViewById(R.id.ew).performClick();
            shadowOf(page).receiveResult(edit, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
            StartApp.settle();
            assertEquals("1", text(page, R.id.y6));
            assertEquals("看着就香", stored("5").getJSONArray("comments").getJSONObject(0).getString("comment"));
        } finally {
            // The same object is cleared and refilled rather than replaced, so the list entry and
            // every reference to it hold the seeded state again.
            stored.clear();
            stored.putAll(seeded);
        }
    }

    @Test
    public void richTextArticleIsReadLikedAndShared() throws Exception {
        SignedIn.asStandInUser();
        Intent intent = article("1", "泉边的周末");
        // The same intent is retargeted to RichTextPresentActivity, so the page shows the same
        // stored article 1.
        intent.setClass(RuntimeEnvironment.getApplication(), RichTextPresentActivity.class);
        RichTextPresentActivity page = (RichTextPresentActivity) StartApp.follow(intent);
        JSONObject stored = stored("1");
        assertTrue(StartApp.visibleTexts(page).containsAll(java.util.Arrays.asList("泉边的周末", "和邻居们去趵突泉",
                "周末和邻居们去了趵突泉，泉水很清。", "阅读：" + stored.getString("viewTimes"))));
        int comments = stored.getJSONArray("comments").size();
        assertEquals("" + comments, text(page, R.id.y6));
        // The comments list R.id.ma has one adapter row per stored comment.
        assertEquals(comments, ((ListView) page.findViewById(R.id.ma)).getAdapter().getCount());
        // at the article's end (the list's footer) every comment row shows
        ListView body = (ListView) page.findViewById(R.id.e4);
        // Scrolling to the last row, the footer, brings the comments into view; idling the main
        // looper lets that layout run before the child views are counted.
        body.setSelection(body.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(comments, ((ListView) page.findViewById(R.id.ma)).getChildCount());
        assertTrue(StartApp.visibleTexts(page).containsAll(java.util.Arrays.asList("算我一个", "真好看")));
        // Article 1 already has seeded likes, so the new count is checked against them plus one.
        int likes = stored.getJSONArray("greets").size();
        page.findViewById(R.id.y3).performClick();
        StartApp.settle();
        assertEquals("" + (likes + 1), text(page, R.id.y4));
        assertEquals(likes + 1, stored("1").getJSONArray("greets").size());
        // The tap on R.id.f3 must bring up a view reading 取消.
        page.findViewById(R.id.f3).performClick();
        StartApp.settle();
        assertTrue(StartApp.visibleTexts(page).contains("取消"));
    }

    /**
     * Builds the intent an article page is opened with: PRESENT_FROM_NET is set, the author is 老张,
     * the icon is empty and the cover path is made from the id, for example id "3" gives
     * u13900000001/c0003/jpg.
     */
    static Intent article(String id, String title) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArticlePresentActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("title", title);
        intent.putExtra("user", "老张");
        intent.putExtra("icon", "");
        intent.putExtra("PRESENT_FROM_NET", true);
        intent.putExtra("coverImageMd5", "u13900000001/c000" + id + "/jpg");
        return intent;
    }

    /**
     * Searches the server's live article list by id and returns the stored object itself, so later
     * server changes show through it; returns null when no article has the id.
     */
    static JSONObject stored(String id) throws Exception {
        for (Object each : StandInServer.start().data.getJSONObject("square").getJSONArray("articles")) {
            if (id.equals(((JSONObject) each).getString("id"))) {
                return (JSONObject) each;
            }
        }
        return null;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Depth-first search that checks the view itself before its children and returns the first
     * TextView whose text matches exactly, or null. The loop condition also serves as the
     * ViewGroup check, so a plain view ends the search at once.
     */
    private static View viewWithText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = viewWithText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
