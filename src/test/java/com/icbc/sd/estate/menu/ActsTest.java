/*
 * Exercises the neighbourhood activity screens against the running server and checks the results
 * in its acts data directly. Each test signs in with SignedIn.asStandInUser, opens screens through
 * StartApp.follow or Robolectric, and waits with waitFor, which settles the app up to 30 times
 * until a condition holds. fetch makes plain HTTP requests as a web page or its script would,
 * apply posts the apply action with a session id, and picture writes the server's PICTURE bytes to
 * a cache file for uploads. Activities created or edited here stay in the server's data for the
 * rest of the run, and lastActivity and the type 6 list read them there.
 */
package com.icbc.sd.estate.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v4.view.ViewPager;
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
import com.icbc.sd.estate.crypto.Base64Util;
import com.icbc.sd.estate.photos.PhotoSelectActivity;
import com.icbc.sd.estate.web.ICBCSDWebActivity;
import com.icbc.sd.estate.web.NativeWebViewCommonProxy;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.server.StandInServer;

/** Neighbourhood activities against the stand-in server: browse, the activity's page and applying, create and edit, the content editor. */
@RunWith(RobolectricTestRunner.class)
public class ActsTest {

    @BeforeClass
    public static void server() throws Exception {
        // acts() calls start again later to reach the data it checks.
        StandInServer.start();
    }

    @Test
    public void homeShowsTypesAndTheirActivitiesAndOpensOne() throws Exception {
        // Signed in before the screen opens, so its requests carry this user's session.
        SignedIn.asStandInUser();
        ActMainActivity home = (ActMainActivity) StartApp.follow(new Intent(RuntimeEnvironment.getApplication(), ActMainActivity.class));
        ViewPager tabs = (ViewPager) home.findViewById(R.id.dg);
        // Waits until the pager has an adapter, which the test takes as the types having arrived.
        waitFor(() -> tabs.getAdapter() != null);
        // Seven entries at five a page need ceil(7 / 5) = 2 pages.
        assertEquals(2, tabs.getAdapter().getCount()); // six types and 全部, five a page
        // On page 0 the first type's name is in R.id.pl, and "全部" is in R.id.pj.
        assertEquals("公益", ((TextView) tabs.getChildAt(0).findViewById(R.id.pl)).getText().toString());
        assertEquals("全部", ((TextView) tabs.getChildAt(0).findViewById(R.id.pj)).getText().toString());
        ListView types = (ListView) home.findViewById(R.id.dh);
        assertEquals(3, types.getAdapter().getCount()); // types with activities in this community
        // Row 2 of the type list holds a nested list, R.id.s9, with three activities.
        ListView outdoor = (ListView) types.getAdapter().getView(2, null, types).findViewById(R.id.s9);
        assertEquals(3, outdoor.getAdapter().getCount());

        // a type's tab opens its list; an activity opens its page
        tabs.getChildAt(0).findViewById(R.id.pk).performClick();
        // Tapping R.id.pk on page 0 opens ActListActivity for type code "5".
        Intent list = shadowOf(home).getNextStartedActivity();
        assertEquals(ActListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("5", list.getStringExtra("code"));
        // The nested list is clicked with no view at position 0; the page it opens is the web
        // screen for activityDetail.jsp with acId 15.
        outdoor.performItemClick(null, 0, 0);
        Intent page = shadowOf(home).getNextStartedActivity();
        assertEquals(ICBCSDWebActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("url").contains("activityDetail.jsp?acId=15&"));
    }

    @Test
    public void listByTypePagesWithTheLoadingItem() throws Exception {
        SignedIn.asStandInUser();
        // Type "3" has twelve activities in the server data.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActListActivity.class)
                .putExtra("code", "3").putExtra("title", "户外");
        ActListActivity list = (ActListActivity) StartApp.follow(intent);
        ListView view = (ListView) list.findViewById(R.id.dd);
        // list.loaded is waited on before totalCount and the first page are read.
        waitFor(() -> list.loaded);
        assertEquals(12, list.totalCount);
        // ten a page: scrolled to its end, the first page shows the loading item and asks for the next page
        view.setSelection(view.getAdapter().getCount() - 1);
        // Waits for the second page: 10 + 2 = 12 activities.
        waitFor(() -> list.activities.size() > 10);
        assertEquals(12, list.activities.size());
        // Periods run downwards, period 12 at index 0 to period 1 at index 11, so index 9 holds
        // period 3.
        assertEquals("周末徒步第3期", list.activities.get(9).acTitle);
        assertEquals("周末徒步第1期", list.activities.get(11).acTitle);
        assertEquals(12, view.getAdapter().getCount()); // all loaded: no loading item
    }

    @Test
    public void activityPageShowsContentAndApplicantsAndApplying() throws Exception {
        // The nick is kept to find the user among the applicants after applying.
        String nick = SignedIn.asStandInUser().getString("userNick");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActListActivity.class).putExtra("code", "6");
        ActListActivity list = (ActListActivity) StartApp.follow(intent);
        ListView view = (ListView) list.findViewById(R.id.dd);
        waitFor(() -> list.loaded);
        // The activity with acId "2" is at row 0 unless another activity is listed before it, as
        // one created earlier in the run under type 6 would be.
        int position = "2".equals(list.activities.get(0).acId) ? 0 : 1;
        view.performItemClick(view.getChildAt(position), position, 0);
        ICBCSDWebActivity page = (ICBCSDWebActivity) StartApp.follow(shadowOf(list).getNextStartedActivity());
        // The page the web view was sent to is fetched directly, so its HTML can be checked.
        String url = shadowOf(page.mWebView).getLastLoadedUrl();
        String html = fetch(url, null);
        assertTrue(html, html.contains("义诊进社区") && html.contains("2030-05-02 09:00") && html.contains("社区广场")
                && html.contains("三甲医院医生义诊") && html.contains("<li>李阿姨</li>"));

        // 我要报名, as the page's script sends it with the app's session
        String session = new NativeWebViewCommonProxy(page, null, page.mWebView).getDseSessionId();
        // retCode "0" means accepted; the page then lists the user's nick after 李阿姨 and counts 2
        // applicants.
        assertEquals("0", apply("2", session).getString("retCode"));
        assertTrue(fetch(url, null).contains("已报名 2 人</h2><ul class=\"applicants\"><li>李阿姨</li><li>" + nick + "</li>"));
        // Applying again is refused, activity 1 is past its deadline, and an empty session is
        // refused as timed out.
        assertEquals("您已报名该活动", apply("2", session).getString("errorMsg"));
        assertEquals("报名已截止", apply("1", session).getString("errorMsg"));
        assertEquals("登录已超时，请重新登录", apply("2", "").getString("errorMsg"));
    }

    @Test
    public void createThenEditOwnActivity() throws Exception {
        SignedIn.asStandInUser();
        ActMainActivity home = (ActMainActivity) StartApp.follow(new Intent(RuntimeEnvironment.getApplication(), ActMainActivity.class));
        TextView create = (TextView) home.findViewById(R.id.u);
        assertEquals("发起活动", create.getText().toString());
        create.performClick();
        UserActActivity form = (UserActActivity) StartApp.follow(shadowOf(home).getNextStartedActivity());
        // Submitting with no title stops at the first check, asking for the title.
        form.findViewById(R.id.di).performClick();
        assertEquals("请输入活动主题", ShadowToast.getTextOfLatestToast());
        shadowOf(form).setCurrentFocus(form.findViewById(R.id.dr)); // typing in the title
        ((EditText) form.findViewById(R.id.dr)).setText("楼道大扫除");

        // start, then end from the pickers: an end before the start is refused
        form.findViewById(R.id.ds).performClick();
        // One tap on R.id.ds leads to two pickers in turn: the start is confirmed unchanged, then
        // the end is moved back two hours.
        pick(form, 0);
        pick(form, -2);
        String start = form.startDate;
        // The form keeps an end before the start; it is refused only when submitted.
        assertTrue(form.endDate.compareTo(start) < 0);
        assertEquals(start, ((TextView) form.findViewById(R.id.dv)).getText().toString()); // 报名截止 defaults to the start
        // place from the map, content from the editor
        form.findViewById(R.id.dw).performClick();
        Intent map = shadowOf(form).getNextStartedActivity();
        assertEquals(LocationChooseActivity.class.getName(), map.getComponent().getClassName());
        // Result code 100 with lat, lon and address is how the form receives the map's answer, and
        // "3号楼" later becomes acAddr.
        shadowOf(form).receiveResult(map, 100, new Intent().putExtra("lat", 36.65).putExtra("lon", 117.0).putExtra("address", "3号楼"));
        form.findViewById(R.id.e0).performClick();
        Intent editor = shadowOf(form).getNextStartedActivity();
        // content() builds the Base64 JSON that the editor's result carries.
        shadowOf(form).receiveResult(editor, Activity.RESULT_OK, new Intent().putExtra("json", content("一起打扫楼道")));
        form.findViewById(R.id.di).performClick();
        assertEquals("结束时间不得早于开始时间", ShadowToast.getTextOfLatestToast());
        // Picked again, the end is now two hours after the start, so the times pass and the
        // missing poster is the next refusal.
        form.findViewById(R.id.ds).performClick();
        pick(form, 0);
        pick(form, 2);
        form.findViewById(R.id.di).performClick();
        assertEquals("请上传活动海报", ShadowToast.getTextOfLatestToast());

        // the poster, uploaded
        form.onActivityResult(8961, 100, new Intent().putExtra("path", picture(form).getAbsolutePath())); // the cropped picture
        // Waits until R.id.dl is GONE, which the test takes as the upload having finished.
        waitFor(() -> form.findViewById(R.id.dl).getVisibility() == View.GONE);
        assertEquals(View.GONE, form.findViewById(R.id.dl).getVisibility());
        form.findViewById(R.id.di).performClick();
        // After a successful publish the form finishes and starts ActMainActivity.
        waitFor(form::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        assertEquals(ActMainActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
        // The new activity is the last one in the server's list, with the signed-in user as
        // founder and the start time picked above.
        JSONObject created = lastActivity();
        assertEquals("楼道大扫除", created.getString("acTitle"));
        assertEquals("3号楼", created.getString("acAddr"));
        assertEquals("13800000000", created.getString("acFounderId"));
        assertEquals(start, created.getString("acBeginDate"));
        // it lists among the activities of its type (公益, the tag chosen by default)
        ActListActivity list = (ActListActivity) StartApp.follow(new Intent(form, ActListActivity.class).putExtra("code", "6"));
        waitFor(() -> list.loaded);
        assertEquals("楼道大扫除", list.activities.get(0).acTitle);

        // edit one's own, from its page's 编辑 (the page hands its fields to the app)
        ICBCSDWebActivity page = (ICBCSDWebActivity) StartApp.follow(new Intent(form, ICBCSDWebActivity.class)
                .putExtra("url", "https://portal.example/estate/cmuActivity/activityDetail.jsp?acId=" + created.getString("acId")));
        String html = fetch(shadowOf(page.mWebView).getLastLoadedUrl(), null);
        // The page carries the activity as a script literal between "var act = " and ";var
        // founder"; adding 10, the length of "var act = ", leaves only the JSON fields.
        String fields = html.substring(html.indexOf("var act = ") + 10, html.indexOf(";var founder"));
        // The bridge starts UserActActivity with these fields, and the form is then built from
        // that started intent.
        new NativeWebViewCommonProxy(page, null, page.mWebView).updateOrSaveActivity(fields);
        UserActActivity edit = Robolectric.buildActivity(UserActActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        assertEquals("楼道大扫除", ((EditText) edit.findViewById(R.id.dr)).getText().toString());
        ((EditText) edit.findViewById(R.id.dr)).setText("楼道大扫除（改期）");
        // another poster: a stock one (户外), uploaded
        edit.findViewById(R.id.dj).performClick();
        RecyclerView posters = (RecyclerView) edit.findViewById(R.id.o3);
        // Idling lets the poster grid lay out its children, so child 3 exists before it is
        // clicked.
        shadowOf(Looper.getMainLooper()).idle();
        posters.getChildAt(3).performClick();
        waitFor(() -> edit.findViewById(R.id.dl).getVisibility() == View.GONE);
        edit.findViewById(R.id.di).performClick();
        waitFor(edit::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        assertEquals("楼道大扫除（改期）", lastActivity().getString("acTitle"));
        byte[] poster = RuntimeEnvironment.getApplication().getAssets().open("act/act_outdoor.jpg").readAllBytes();
        // The server stores the MD5 of the poster's bytes; %032x keeps the leading zeros that
        // BigInteger drops, so the 32 hex digits compare as text.
        assertEquals(String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(poster))), lastActivity().getString("md5"));

        // someone else's activity can't be edited
        JSONObject others = JSONObject.parseObject(fields);
        // The same fields under acId "2", an activity another user founded; on submit the server
        // refuses the edit and activity 2 keeps its title.
        others.put("acId", "2");
        new NativeWebViewCommonProxy(page, null, page.mWebView).updateOrSaveActivity(others.toJSONString());
        UserActActivity foreign = Robolectric.buildActivity(UserActActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        foreign.findViewById(R.id.di).performClick();
        waitFor(() -> "只能编辑自己发起的活动".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("只能编辑自己发起的活动", ShadowToast.getTextOfLatestToast());
        assertEquals("义诊进社区", ((JSONObject) acts().getJSONArray("activities").get(1)).getString("acTitle"));
    }

    @Test
    public void contentEditorUploadsPicturesAndHandsTheContentBack() throws Exception {
        SignedIn.asStandInUser();
        // External storage is marked mounted before the editor opens.
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        ActRichTextEditorActivity editor = (ActRichTextEditorActivity) StartApp.follow(
                new Intent(RuntimeEnvironment.getApplication(), ActRichTextEditorActivity.class));
        ListView list = (ListView) editor.findViewById(R.id.e2);
        // text: the blank item's 文字 opens the text editor
        list.performItemClick(list.getChildAt(1), 1, 1);
        editor.findViewById(R.id.wg).performClick();
        Intent started = shadowOf(editor).getNextStartedActivity();
        TextEditorActivity text = Robolectric.buildActivity(TextEditorActivity.class, started).setup().get();
        ((EditText) text.findViewById(R.id.li)).setText("早上八点集合");
        text.findViewById(R.id.l5).performClick();
        // The text editor's result is handed back by hand, as the system would deliver it; the
        // list then has three items.
        shadowOf(editor).receiveResult(started, shadowOf(text).getResultCode(), shadowOf(text).getResultIntent());
        assertEquals(3, editor.items.size());
        // a picture from the album: uploaded with progress
        StartApp.settle();
        list.performItemClick(list.getChildAt(3), 3, 3);
        editor.findViewById(R.id.wh).performClick();
        Intent album = shadowOf(editor).getNextStartedActivity();
        assertEquals(PhotoSelectActivity.class.getName(), album.getComponent().getClassName());
        // Result code 100 with a "photos" array is how the album answers; the editor uploads the
        // one path it is given.
        shadowOf(editor).receiveResult(album, 100, new Intent().putExtra("photos", new String[] {picture(editor).getAbsolutePath()}));
        StartApp.settle();
        // A finished upload has status 3 and progress 100, and its path starts with "u" followed
        // by the user id.
        assertEquals(3, editor.items.get(3).getStatus());
        assertEquals(100, editor.items.get(3).getProgress());
        assertTrue(editor.items.get(3).getUploadPath().startsWith("u13800000000/"));

        // preview, 发布: the content is handed back
        editor.findViewById(R.id.u).performClick();
        Intent preview = shadowOf(editor).getNextStartedActivity();
        ActRichTextPresentActivity present = Robolectric.buildActivity(ActRichTextPresentActivity.class, preview).setup().get();
        assertEquals(2 + 1, ((ListView) present.findViewById(R.id.e4)).getAdapter().getCount());
        present.findViewById(R.id.u).performClick();
        shadowOf(editor).receiveResult(preview, shadowOf(present).getResultCode(), shadowOf(present).getResultIntent());
        assertTrue(editor.isFinishing());
        // The "json" result is a Base64 JSON array: item 0 holds the text, and item 1 holds the
        // picture, whose imageMd5 is the upload path.
        JSONArray content = JSONArray.parseArray(new String(Base64Util.decode(shadowOf(editor).getResultIntent().getStringExtra("json"))));
        assertTrue(content.getJSONObject(0).getString("contents").contains("早上八点集合"));
        assertEquals(editor.items.get(3).getUploadPath(), content.getJSONObject(1).getString("imageMd5"));

        // a picture whose upload failed (session gone) stops the preview
        UserSession.getInstance().setDseSessionId("");
        ActRichTextEditorActivity again = (ActRichTextEditorActivity) StartApp.follow(
                new Intent(RuntimeEnvironment.getApplication(), ActRichTextEditorActivity.class));
        ListView againList = (ListView) again.findViewById(R.id.e2);
        againList.performItemClick(againList.getChildAt(1), 1, 1);
        again.findViewById(R.id.wh).performClick();
        shadowOf(again).receiveResult(shadowOf(again).getNextStartedActivity(), 100,
                new Intent().putExtra("photos", new String[] {picture(again).getAbsolutePath()}));
        waitFor(() -> again.items.get(1).getStatus() == 4);
        assertEquals(4, again.items.get(1).getStatus());
        again.findViewById(R.id.u).performClick();
        assertEquals("存在未上传图片", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void contentEditorCameraFailureAndAPictureUploadedWhileTextIsAddedAbove() throws Exception {
        SignedIn.asStandInUser();
        DevicePictures.install(); // the phone's media store: a new entry has no file path yet
        ActRichTextEditorActivity editor = (ActRichTextEditorActivity) StartApp.follow(
                new Intent(RuntimeEnvironment.getApplication(), ActRichTextEditorActivity.class));
        ListView list = (ListView) editor.findViewById(R.id.e2);
        // 拍照 where the phone gives no file for the picture: the user is told
        list.performItemClick(list.getChildAt(1), 1, 1);
        // With no file path from the media store, 拍照 reports the camera failure instead of opening
        // the camera.
        editor.findViewById(R.id.wi).performClick();
        assertEquals("打开相机失败", ShadowToast.getTextOfLatestToast());
        // a text begun on the first row, then a picture added there; the text is saved while the picture uploads
        list.performItemClick(list.getChildAt(1), 1, 1);
        editor.findViewById(R.id.wg).performClick();
        Intent started = shadowOf(editor).getNextStartedActivity();
        TextEditorActivity text = Robolectric.buildActivity(TextEditorActivity.class, started).setup().get();
        ((EditText) text.findViewById(R.id.li)).setText("集合地点");
        text.findViewById(R.id.l5).performClick();
        list.performItemClick(list.getChildAt(1), 1, 1);
        editor.findViewById(R.id.wh).performClick();
        shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivity(), 100,
                new Intent().putExtra("photos", new String[] {picture(editor).getAbsolutePath()}));
        // Delivered after the picture has been added at row 1, so the text goes in above it while
        // the picture is still uploading.
        shadowOf(editor).receiveResult(started, shadowOf(text).getResultCode(), shadowOf(text).getResultIntent());
        // the picture, now two rows down, gets its upload; the text does not
        RichTextBean picture = editor.items.get(3);
        waitFor(() -> picture.getStatus() == 3);
        assertEquals(3, picture.getStatus());
        assertTrue(picture.getUploadPath().startsWith("u13800000000/"));
        assertTrue(editor.items.get(1).getText().contains("集合地点"));
        assertNull(editor.items.get(1).getUploadPath());
    }

    /** Lets the main looper run until the server's answer shows (the machine may be busy). */
    private static void waitFor(java.util.function.BooleanSupplier shown) throws Exception {
        // At most 30 settles; it returns without failing, so the assertion that follows reports
        // what was actually seen.
        for (int i = 0; i < 30 && !shown.getAsBoolean(); i++) {
            StartApp.settle();
        }
    }

    /** Confirms the open time picker after moving its hour by the given steps. */
    private static void pick(UserActActivity form, int hours) throws Exception {
        // Settling first lets the picker show; each click on R.id.nf moves forward one step, each
        // on R.id.nh moves back one, and R.id.nj confirms.
        StartApp.settle();
        View decor = form.getWindow().getDecorView();
        // For hours = -2, R.id.nh is clicked twice; for 0, nothing is clicked and the picker is
        // only confirmed.
        for (int i = 0; i < Math.abs(hours); i++) {
            decor.findViewById(hours > 0 ? R.id.nf : R.id.nh).performClick();
        }
        decor.findViewById(R.id.nj).performClick();
        StartApp.settle();
    }

    private static String content(String text) {
        // One item with showOrder 0, contentType "1" and the text, UTF-8 encoded and then Base64,
        // in the form the editor's "json" extra carries.
        return Base64Util.encode(("[{\"showOrder\":0,\"contentType\":\"1\",\"contents\":\"" + text + "\"}]").getBytes(StandardCharsets.UTF_8));
    }

    private static File picture(Activity activity) throws Exception {
        // A new file in the activity's cache directory on each call, holding the server's PICTURE
        // bytes.
        File file = File.createTempFile("poster", ".jpg", activity.getCacheDir());
        Files.write(file.toPath(), StandInServer.PICTURE);
        return file;
    }

    private static JSONObject acts() throws Exception {
        return StandInServer.start().data.getJSONObject("acts");
    }

    private static JSONObject lastActivity() throws Exception {
        JSONArray all = acts().getJSONArray("activities");
        // The last entry of the server's list, where the create and the edit tests look for their
        // activity.
        return all.getJSONObject(all.size() - 1);
    }

    private static JSONObject apply(String acId, String session) throws Exception {
        // The form the page's script sends to apply; the session goes in dse_sessionId, and an
        // empty one is refused.
        return JSONObject.parseObject(fetch("https://portal.example/estate/servlet/com.icbc.cte.cs.servlet.WithoutSessionReqServlet",
                "action=activity.flowc&flowActionName=activity_apply_op&acId=" + acId + "&dse_sessionId=" + session));
    }

    /** What the page's web view (or its script) gets from the server. */
    private static String fetch(String url, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Setting doOutput turns the request into a POST with a URL-encoded body; without a form
        // it stays a GET.
        if (form != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = connection.getInputStream()) {
            byte[] b = new byte[4096];
            // read fills up to 4096 bytes at a time and returns -1 at the end; it never returns 0
            // for a non-empty buffer, so "> 0" ends the loop there.
            for (int n; (n = in.read(b)) > 0; ) {
                body.write(b, 0, n);
            }
        }
        // The whole body is decoded as UTF-8, the charset the tests expect of the server's pages
        // and answers.
        return body.toString("UTF-8");
    }
}
