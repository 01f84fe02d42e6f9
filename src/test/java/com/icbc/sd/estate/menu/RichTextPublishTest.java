/*
 * Exercises the rich-text story flow end to end against StandInServer, whose JSON data
 * (server.data) the tests read before and after each action to see what was uploaded, published
 * and shared. The editor is opened with picture paths and its uploads are checked. A text block is
 * added through TextEditorActivity, whose result is fed back by hand, and RichTextPresentActivity
 * publishes. The next started activity is then followed to the success screen. Further tests cover
 * loading an existing article for editing, and the messages shown when uploads or publishing are
 * refused or answered badly.
 */
package com.icbc.sd.estate.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.icbc.sd.estate.DevicePictures;
import com.icbc.sd.estate.R;
import com.icbc.sd.estate.SignedIn;
import com.icbc.sd.estate.StartApp;
import com.icbc.sd.estate.application.UserSession;
import com.icbc.sd.estate.beans.RichTextBean;

import java.util.Base64;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import stub.server.StandInServer;

/** Writing a rich-text story: pictures compressed and uploaded with progress, a text block, preview, publish, share. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RichTextPublishTest {

    /**
     * Kept from the class setup so the tests can read server.data; that data lives across the
     * tests of this class, so counts are taken before an action and compared after it.
     */
    private static StandInServer server;

    @BeforeClass
    public static void server() throws Exception {
        server = StandInServer.start();
    }

    /**
     * Builds the editor through its full lifecycle, with the given paths as the "photos" extra;
     * with no arguments the array is empty.
     */
    private static RichTextEditorActivity openEditor(String... photos) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RichTextEditorActivity.class).putExtra("photos", photos);
        return Robolectric.buildActivity(RichTextEditorActivity.class, intent).setup().get();
    }

    /**
     * Takes the next activity the application was asked to start; each call consumes one, so calls
     * must follow the order in which the screens were started.
     */
    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void writePublishAndShareAStory() throws Exception {
        SignedIn.asStandInUser();
        DevicePictures.install();
        // Existing uploads are counted first because earlier tests may have added some; the two
        // pictures below must add exactly two.
        int uploads = server.data.getJSONObject("post").getJSONArray("uploads").size();
        RichTextEditorActivity editor = openEditor(DevicePictures.take("cover"), DevicePictures.take("inside"));
        StartApp.settle();
        assertEquals(uploads + 2, server.data.getJSONObject("post").getJSONArray("uploads").size());
        assertTrue(editor.cover.getUploadPath().startsWith("u13800000000/"));
        assertEquals(View.GONE, editor.findViewById(R.id.s2).getVisibility());

        // a text block on the first empty row, written in the text editor
        ListView list = (ListView) editor.findViewById(R.id.e2);
        // The row view is made from the adapter so the click listener gets a real view for
        // position 2.
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 0);
        editor.findViewById(R.id.wg).performClick();
        Intent textIntent = next();
        TextEditorActivity text = Robolectric.buildActivity(TextEditorActivity.class, textIntent).setup().get();
        ((EditText) text.findViewById(R.id.li)).setText("小区的银杏黄了");
        text.findViewById(R.id.l5).performClick();
        // The separately built text editor does not return on its own, so its result intent is
        // handed to the editor with RESULT_OK by hand, as if it had come back.
        shadowOf(editor).receiveResult(textIntent, Activity.RESULT_OK, shadowOf(text).getResultIntent());
        ((EditText) editor.findViewById(R.id.rz)).setText("秋天的小区");
        ((EditText) editor.findViewById(R.id.s6)).setText("今天天气很好。");

        editor.findViewById(R.id.k6).performClick();
        // The preview is built from the intent the editor just started, so it receives whatever
        // title, summary, cover and blocks the editor passed.
        RichTextPresentActivity present = Robolectric.buildActivity(RichTextPresentActivity.class, next()).setup().get();
        present.findViewById(R.id.k6).performClick();
        StartApp.settle();
        // The test expects the newly published article first in the server's list.
        JSONObject article = server.data.getJSONObject("square").getJSONArray("articles").getJSONObject(0);
        assertEquals("秋天的小区", article.getString("title"));
        assertEquals("今天天气很好。", article.getString("summary"));
        assertEquals(editor.cover.getUploadPath(), article.getString("coverImage"));
        // articleContentJson comes back as Base64 that may contain line breaks, so whitespace is
        // stripped before decoding and the bytes are read as UTF-8 JSON; block 0 must hold the
        // written text and block 1 must have contentType "3".
        JSONArray content = JSONArray.parseArray(new String(Base64.getDecoder().decode(article.getString("articleContentJson").replaceAll("\\s", "")), "UTF-8"));
        assertTrue(content.getJSONObject(0).getString("contents").contains("小区的银杏黄了"));
        assertEquals("3", content.getJSONObject(1).getString("contentType"));

        // the success screen offers sharing the story to the community
        Intent success = next();
        assertEquals(StoryPostSuccessActivity.class.getName(), success.getComponent().getClassName());
        assertEquals(article.getString("id"), success.getStringExtra("articleId"));
        StoryPostSuccessActivity shareScreen = Robolectric.buildActivity(StoryPostSuccessActivity.class, success).setup().get();
        shareScreen.findViewById(R.id.l2).performClick();
        StartApp.settle();
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        JSONArray shares = server.data.getJSONObject("post").getJSONArray("shares");
        // The last entry is the share this tap added; refferFrom "1" together with the article id
        // and title ties it back to the story.
        JSONObject share = shares.getJSONObject(shares.size() - 1);
        assertEquals("1", share.getString("refferFrom"));
        assertEquals(article.getString("id"), share.getString("refferUrl"));
        assertEquals("秋天的小区", share.getString("refferTitle"));
    }

    @Test
    public void editingAnArticleLoadsItFromTheServer() throws Exception {
        SignedIn.asStandInUser();
        JSONObject article = server.data.getJSONObject("square").getJSONArray("articles").getJSONObject(0);
        // The intent carries no summary, so a filled summary field can only have come from the
        // server's copy of the article.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RichTextEditorActivity.class).putExtra("FROM_NET", true)
                .putExtra("id", article.getString("id")).putExtra("title", article.getString("title"))
                .putExtra("coverImageMd5", article.getString("coverImage"));
        RichTextEditorActivity editor = Robolectric.buildActivity(RichTextEditorActivity.class, intent).setup().get();
        EditText summary = (EditText) editor.findViewById(R.id.s6);
        // Settles up to 10 times while the summary is still empty; after that the assert compares
        // it with the stored summary.
        for (int i = 0; i < 10 && summary.getText().length() == 0; i++) {
            StartApp.settle();
        }
        assertEquals(article.getString("summary"), summary.getText().toString());
    }

    @Test
    public void refusedUploadAndPublishShowTheirMessages() throws Exception {
        SignedIn.asStandInUser();
        DevicePictures.install();
        UserSession.getInstance().setDseSessionId(""); // no session: the server refuses both
        RichTextEditorActivity editor = openEditor(DevicePictures.take("refused"));
        StartApp.settle();
        // The progress label, which is gone after a good upload, becomes visible with the failure
        // text.
        TextView progress = (TextView) editor.findViewById(R.id.s2);
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertEquals("上传失败", progress.getText().toString());

        // A cover with an upload path, a title, a summary and an empty block array is enough for
        // the preview to send a publish.
        RichTextBean cover = new RichTextBean();
        cover.setUploadPath("u13800000000/0123/jpg");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RichTextPresentActivity.class)
                .putExtra("cover", cover).putExtra("title", "标题").putExtra("summary", "开头").putExtra("articals", new RichTextBean[0]);
        RichTextPresentActivity present = Robolectric.buildActivity(RichTextPresentActivity.class, intent).setup().get();
        present.findViewById(R.id.k6).performClick();
        StartApp.settle();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        // The refused publish leaves the preview open with the message shown.
        assertFalse(present.isFinishing());
    }

    @Test
    public void uploadAnswersWithoutAPictureCameraFailureAndTextReopened() throws Exception {
        SignedIn.asStandInUser();
        DevicePictures.install();
        // With no photos the editor still has editor.cover, and its upload listener is fed answers
        // directly below.
        RichTextEditorActivity editor = openEditor();
        TextView progress = (TextView) editor.findViewById(R.id.s2);
        // the cover's upload answered without a stored picture (not 200, or no JSON): the failure shows
        for (String answer : new String[] {"{\"retcode\":\"500\"}", "<html>系统繁忙</html>"}) {
            // Cleared first so each answer's message is checked on its own, not left over from the
            // previous round.
            progress.setText("");
            // The listener is called straight with the raw body, with no network involved; idling
            // the main looper lets any posted UI update run before the check.
            new RichTextImageResponseListener(editor, editor.cover).onResponse(answer);
            shadowOf(Looper.getMainLooper()).idle();
            // The answer is the assert message, so a failure names the body that was not handled.
            assertEquals(answer, "上传失败", progress.getText().toString());
        }
        // 拍照 where the phone gives no file for the picture: the user is told
        editor.findViewById(R.id.ry).performClick();
        editor.findViewById(R.id.xu).performClick();
        assertEquals("打开相机失败", ShadowToast.getTextOfLatestToast());

        // a text with special characters and lines, saved, then opened again to edit: the same text shows
        TextEditorActivity text = Robolectric.buildActivity(TextEditorActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TextEditorActivity.class).putExtra("position", 1)).setup().get();
        ((EditText) text.findViewById(R.id.li)).setText("鱼 & 熊掌 <兼得>\n明天见");
        // Saving puts the text in the result intent's "content" extra, which a fresh editor for
        // the same position 1 then receives as its "content".
        text.findViewById(R.id.l5).performClick();
        TextEditorActivity reopened = Robolectric.buildActivity(TextEditorActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                TextEditorActivity.class).putExtra("position", 1).putExtra("content", shadowOf(text).getResultIntent().getStringExtra("content"))).setup().get();
        // The ampersand, angle brackets and newline must come back unchanged, so whatever the save
        // does to the text must be undone on load.
        assertEquals("鱼 & 熊掌 <兼得>\n明天见", ((EditText) reopened.findViewById(R.id.li)).getText().toString());
    }
}
