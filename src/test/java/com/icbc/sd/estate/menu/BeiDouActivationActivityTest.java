/*
 * Drives the Beidou card activation screen under Robolectric against StandInServer, which is
 * started once per class and whose data the tests read back afterwards. The first test waits for
 * the product note and feeds a temporary image through onActivityResult. It then fills the form
 * with fill and checks that the screen finishes and that the server's card, binding and stock all
 * reflect the new card. The second test breaks one field at a time and uses assertShown to wait
 * for each message before the next submission.
 */
package com.icbc.sd.estate.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.icbc.sd.estate.R;
import com.icbc.sd.estate.SignedIn;
import com.icbc.sd.estate.StartApp;

import java.io.File;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.server.StandInServer;

/** Activating a card: the product note, the child's photo uploaded, the checks of the screen and of the server, then closing. */
@RunWith(RobolectricTestRunner.class)
public class BeiDouActivationActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    /**
     * Writes the four form fields in this order and then presses the submit view, so each call is
     * one full submission: any validation or request starts from that click.
     */
    private static void fill(BeiDouActivationActivity screen, String nick, String idNo, String icbcCardNo, String beidouCardNo) {
        ((TextView) screen.findViewById(R.id.fa)).setText(nick);
        ((TextView) screen.findViewById(R.id.fc)).setText(idNo);
        ((TextView) screen.findViewById(R.id.fe)).setText(icbcCardNo);
        ((TextView) screen.findViewById(R.id.fh)).setText(beidouCardNo);
        screen.findViewById(R.id.fi).performClick();
    }

    /**
     * Polls up to 600 times, each step advancing the main looper by 100 ms, which allows up to 60
     * s of looper time. The real 30 ms pause gives background work time to post back to the
     * looper. If the message never appears, the assertion fails and prints every visible text.
     */
    private static void assertShown(Activity screen, String message) throws Exception {
        // a short snackbar stays 1.5 s of the looper's clock: look in small steps
        for (int i = 0; i < 600 && !StartApp.visibleTexts(screen).contains(message); i++) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(30);
        }
        assertTrue(StartApp.visibleTexts(screen).toString(), StartApp.visibleTexts(screen).contains(message));
        // let it go: a snackbar queued behind another is held only weakly, and a GC may drop it
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
    }

    @Test
    public void photoUploadedAndCardActivated() throws Exception {
        SignedIn.asStandInUser();
        BeiDouActivationActivity screen = BeidouScreens.open(BeiDouActivationActivity.class);
        assertShown(screen, "北斗宝贝卡：定位、电子围栏、一键呼叫");

        File photo = File.createTempFile("child", ".png");
        Files.write(photo.toPath(), StandInServer.PICTURE);
        // Request code 20737 is the one the screen is expected to answer, and the result carries
        // the temporary file's path under the "path" extra.
        screen.onActivityResult(20737, Activity.RESULT_OK, new Intent().putExtra("path", photo.getPath()));
        // The f9 view turning GONE is taken as the sign that the upload has been handled, so the
        // test waits for it before filling the form.
        BeidouScreens.until(() -> screen.findViewById(R.id.f9).getVisibility() == View.GONE);
        assertEquals(View.GONE, screen.findViewById(R.id.f9).getVisibility());

        fill(screen, "乐乐", "370102201304050035", "6222020200000000121", "BD20160002");
        BeidouScreens.until(screen::isFinishing);
        assertTrue(screen.isFinishing());
        // Picks the first server card whose navCardNo matches the submitted number, or null if
        // none matches, which the next assertion reports.
        JSONObject card = stub.server.StandInServer.start().data.getJSONObject("beidou").getJSONArray("cards").stream()
                .map(o -> (JSONObject) o).filter(o -> "BD20160002".equals(o.getString("navCardNo"))).findFirst().orElse(null);
        assertNotNull(card);
        assertEquals("乐乐", card.getString("custNick"));
        // The stored icon must be a server path built from the user's number, 32 hex digits and
        // the image type, not the local temporary path.
        assertTrue(card.getString("custHeadIcon"), card.getString("custHeadIcon").matches("u13800000000/[0-9a-f]{32}/(jpg|png)"));
        // A binding status of "0" and the card's removal from stock both show that the card left
        // the free pool.
        assertEquals("0", BeidouScreens.binding("BD20160002", "13800000000").getString("status"));
        assertFalse(BeidouScreens.beidou().getJSONArray("stock").contains("BD20160002"));
    }

    @Test
    public void missingOrWrongDataShowsItsMessage() throws Exception {
        SignedIn.asStandInUser();
        // The "idcard" extra prefills the ID field, which is checked before any typing.
        BeiDouActivationActivity screen = BeidouScreens.open(BeiDouActivationActivity.class,
                "gender", "0", "idcard", "37010220110506002X");
        assertEquals("37010220110506002X", ((TextView) screen.findViewById(R.id.fc)).getText().toString());
        fill(screen, "", "37010220110506002X", "6222020200000000121", "BD20160003");
        assertShown(screen, "请输入宝贝昵称");
        // This ID differs from the valid one only in its last character, so only the ID check can
        // fail.
        fill(screen, "小花", "370102201105060021", "6222020200000000121", "BD20160003");
        assertShown(screen, "身份证号校验出错");
        fill(screen, "小花", "37010220110506002X", "6222-0202-0000-0000-121", "BD20160003"); // the check throws: nothing is sent
        assertShown(screen, "工行卡号校验出错");
        // Without the waiting text, no request was started for the malformed card number.
        assertFalse(StartApp.visibleTexts(screen).contains("请稍候"));
        // The format is clean but the last digit differs from the valid number, so the card number
        // check rejects it too.
        fill(screen, "小花", "37010220110506002X", "6222020200000000122", "BD20160003");
        assertShown(screen, "工行卡号校验出错");
        fill(screen, "小花", "37010220110506002X", "6222020200000000121", "BD20160001"); // the server's own check
        assertShown(screen, "该北斗卡已激活");
        // A rejection from the server leaves the screen open.
        assertFalse(screen.isFinishing());
    }
}
