package com.icbc.sd.estate.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONArray;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.icbc.sd.estate.R;
import com.icbc.sd.estate.SignedIn;
import com.icbc.sd.estate.StartApp;
import com.icbc.sd.estate.application.UserSession;
import com.qrcode.decoding.BitmapLuminanceSource;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.server.StandInServer;

/** The invitation QR code and the invitation history (myInviteUser). */
@RunWith(RobolectricTestRunner.class)
public class InviteTest {

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    /**
     * Reads the image view's bitmap as a QR code. It needs a BitmapDrawable, and ZXing throws if
     * no code is found, which fails the test.
     */
    public static String decode(ImageView view) throws Exception {
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new BitmapLuminanceSource(bitmap)))).getText();
    }

    /** Opens the history and waits for the server's answer (the progress bar goes). */
    private static Activity openHistory() throws Exception {
        Activity screen = StartApp.follow(new Intent(RuntimeEnvironment.getApplication(), APPShareHistoryActivity.class));
        // Up to ten settles while the progress view is shown, then one more so the answer's rows
        // are laid out; a screen that never answers still returns after these eleven.
        for (int i = 0; i < 10 && screen.findViewById(R.id.de).getVisibility() == android.view.View.VISIBLE; i++) {
            StartApp.settle();
        }
        StartApp.settle();
        return screen;
    }

    @Test
    public void qrCodeScreenShowsTheInviteLinkAndShares() throws Exception {
        SignedIn.asStandInUser();
        // Uses AppShareTest's share-target setup before the share tap below.
        AppShareTest.installWechatOnly();
        Activity screen = StartApp.follow(new Intent(RuntimeEnvironment.getApplication(), APPShareQrCodeActivity.class));
        String link = "https://www.estate-portal.example/portal/ehomeApp/appDown/app.html?A1B2C3";
        assertEquals(link, decode((ImageView) screen.findViewById(R.id.ep)));

        screen.findViewById(R.id.eh).performClick(); // 微信好友
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The shared text only has to end with the link; anything before it is not checked.
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).endsWith(link));
    }

    @Test
    public void historyListsTheUsersInvitedWithTheUsersCode() throws Exception {
        SignedIn.asStandInUser();
        Activity screen = openHistory();
        List<String> texts = StartApp.visibleTexts(screen);
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("已邀请", "2", "小红", "2016-06-02", "老张", "2016-07-15")));
        assertFalse(texts.contains("小李"));
    }

    @Test
    public void historyWithNoInvitesOrNoSessionShowsNoList() throws Exception {
        SignedIn.asStandInUser();
        JSONArray invites = StandInServer.start().data.getJSONObject("share").getJSONArray("invites");
        // The seeded invites are copied before clearing and restored in finally, so later tests
        // still see them even if an assertion fails.
        JSONArray seeded = (JSONArray) invites.clone();
        invites.clear(); // nobody has used the code yet
        try {
            Activity screen = openHistory();
            assertTrue(StartApp.visibleTexts(screen).contains("还没有邀请记录"));
            // The empty state's button closes the history.
            screen.findViewById(R.id.y1).performClick(); // 去邀请
            assertTrue(screen.isFinishing());
        } finally {
            invites.addAll(seeded);
        }

        // A session with an empty id and an empty user: the history then shows neither the
        // empty-state text nor the invited label, and the progress view ends up gone.
        UserSession.getInstance().parseFromJson(new org.json.JSONObject("{\"sessionId\":\"\",\"user\":{}}"));
        Activity screen = openHistory();
        List<String> texts = StartApp.visibleTexts(screen);
        assertFalse(texts.contains("还没有邀请记录"));
        assertFalse(texts.contains("已邀请"));
        assertEquals(android.view.View.GONE, screen.findViewById(R.id.de).getVisibility());
    }
}
