/*
 * Covers posting a shared link from UserPostActivity against StandInServer, whose post section
 * records uploads and shares. openWithLink puts the link on the clipboard, accepts the screen's
 * offer and waits for the fetched title. One test then adds a picture through PhotoSelectActivity,
 * submits the post and checks the stored share fields. The other walks through the validation
 * messages, the back-key dialog, a title delivered by onAsyncRequestResponse and a retry after a
 * network failure.
 */
package com.icbc.sd.estate.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.icbc.sd.estate.DevicePictures;
import com.icbc.sd.estate.R;
import com.icbc.sd.estate.SignedIn;
import com.icbc.sd.estate.StartApp;
import com.icbc.sd.estate.photos.PhotoSelectActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import stub.server.StandInServer;

/** Posting a link from the clipboard: the page's title and icon fetched, a picture uploaded, the post submitted. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LinkPostTest {

    /**
     * Kept so that the tests can read the server's recorded uploads and shares directly.
     */
    private static StandInServer server;

    @BeforeClass
    public static void server() throws Exception {
        server = StandInServer.start();
    }

    /** Copies the link, opens the post screen and accepts its offer to share the link. */
    private static UserPostActivity openWithLink(String link) throws Exception {
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("link", link));
        UserPostActivity post = Robolectric.buildActivity(UserPostActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserPostActivity.class)).setup().get();
        StartApp.settle();
        assertTrue(StartApp.visibleTexts(post).contains("检测到剪贴板中的链接，是否分享？"));
        post.findViewById(R.id.nm).performClick();
        // the page is fetched on the fetcher's own thread: give it real time
        for (int i = 0; i < 10 && ((TextView) post.findViewById(R.id.in)).getText().length() == 0; i++) {
            StartApp.settle();
        }
        return post;
    }

    @Test
    public void postALinkWithAPicture() throws Exception {
        SignedIn.asStandInUser();
        DevicePictures.install();
        DevicePictures.take("fair");
        UserPostActivity post = openWithLink("https://www.bank.example/news/autumn-fair.html");
        assertEquals("社区秋季市集周六开市", ((TextView) post.findViewById(R.id.in)).getText().toString());

        // the "add" cell (the text field has the focus, as after typing) opens the album; a picture picked there is uploaded
        post.findViewById(R.id.ig).requestFocus();
        shadowOf(post).setCurrentFocus(post.findViewById(R.id.ig));
        GridView grid = (GridView) post.findViewById(R.id.ij);
        grid.getAdapter().getView(0, null, grid).performClick();
        Intent pick = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The album must be launched allowing nine pictures.
        assertEquals(9, pick.getIntExtra("max", 0));
        PhotoSelectActivity select = Robolectric.buildActivity(PhotoSelectActivity.class, pick).setup().get();
        // The album's views are reached by position rather than by id: the grid is the second
        // child of the first content child. Its first sibling is the title bar, whose last child
        // is clicked before the album's result is read.
        GridView pictures = (GridView) ((android.view.ViewGroup) ((android.view.ViewGroup) select.getWindow().getDecorView()
                .findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        pictures.performItemClick(pictures.getAdapter().getView(0, null, pictures), 0, 0);
        android.widget.LinearLayout titleBar = (android.widget.LinearLayout) ((android.view.ViewGroup) pictures.getParent()).getChildAt(0);
        titleBar.getChildAt(titleBar.getChildCount() - 1).performClick();
        // The upload count before the result is delivered, so the loop below can wait until a new
        // upload is recorded.
        int uploads = server.data.getJSONObject("post").getJSONArray("uploads").size();
        // The album's result code and intent are handed to the post screen by hand, because the
        // two activities were built separately and Robolectric does not route results between
        // them.
        shadowOf(post).receiveResult(pick, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        for (int i = 0; i < 10 && server.data.getJSONObject("post").getJSONArray("uploads").size() == uploads; i++) {
            StartApp.settle();
        }
        StartApp.settle();

        ((EditText) post.findViewById(R.id.ig)).setText("周六一起去逛市集");
        post.findViewById(R.id.ir).performClick();
        StartApp.settle();
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        JSONArray shares = server.data.getJSONObject("post").getJSONArray("shares");
        JSONObject share = shares.getJSONObject(shares.size() - 1);
        assertEquals("周六一起去逛市集", share.getString("shareContent"));
        assertEquals("2", share.getString("refferFrom"));
        assertEquals("社区秋季市集周六开市", share.getString("refferTitle"));
        assertEquals("https://www.bank.example/news/fair-icon.png", share.getString("refferIcon"));
        // The picture list holds one upload key: the user prefix, 32 hex characters, then the
        // extension.
        assertTrue(share.getString("imgList").matches("u13800000000/[0-9a-f]{32}/jpg"));
    }

    @Test
    public void emptyTextAndAPageWithoutTitle() throws Exception {
        SignedIn.asStandInUser();
        DevicePictures.install();
        UserPostActivity post = openWithLink("https://www.bank.example/news/no-such-page.html");
        post.findViewById(R.id.ir).performClick();
        assertEquals("不说点什么嘛？", ShadowToast.getTextOfLatestToast());
        ((EditText) post.findViewById(R.id.ig)).setText("看看这个");
        post.findViewById(R.id.ir).performClick();
        // With text present, the submit is now rejected for the missing link title.
        assertEquals("分享链接获取标题失败", ShadowToast.getTextOfLatestToast());

        // back, after the link's dialog, asks whether to leave the text; the user stays
        post.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(StartApp.visibleTexts(post).contains("是否放弃本次编辑并退出？"));
        post.findViewById(R.id.nl).performClick();
        StartApp.settle();
        assertFalse(post.isFinishing());

        // a title read by the page-parsing path (the page's answer) is kept for the post
        post.onAsyncRequestResponse("<html><head><title>停水通知</title></head><body></body></html>", 0x9903);
        // a post lost to the network is sent again as it was
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", "9");
        try {
            post.findViewById(R.id.ir).performClick();
            for (int i = 0; i < 10 && !"发布失败，请检查网络".equals(ShadowToast.getTextOfLatestToast()); i++) {
                StartApp.settle();
            }
        } finally {
            System.clearProperty("https.proxyHost");
            System.clearProperty("https.proxyPort");
        }
        assertEquals("发布失败，请检查网络", ShadowToast.getTextOfLatestToast());
        // The retry without the proxy must succeed and store the same text and title, so the
        // failed attempt kept the post's content.
        post.findViewById(R.id.ir).performClick();
        StartApp.settle();
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        JSONArray shares = server.data.getJSONObject("post").getJSONArray("shares");
        assertEquals("看看这个", shares.getJSONObject(shares.size() - 1).getString("shareContent"));
        assertEquals("停水通知", shares.getJSONObject(shares.size() - 1).getString("refferTitle"));
    }
}
