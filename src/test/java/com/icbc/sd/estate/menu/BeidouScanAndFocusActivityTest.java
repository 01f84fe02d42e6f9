/*
 * Exercises the child's QR code screen and the follow-by-code screen end to end against
 * StandInServer. The server's Beidou state is read back through BeidouScreens. The QR screen
 * generates a code that the server records. The test decodes the shown bitmap, feeds it to the
 * app's scanner and checks that the follow screen opens with the same token. The helpers scan and
 * apply then drive the follow screen for an unknown token, the guardian's own token and another
 * card's token. Each time they check the status text, the toast and the binding stored on the
 * server.
 */
package com.icbc.sd.estate.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.icbc.sd.estate.R;
import com.icbc.sd.estate.SignedIn;
import com.icbc.sd.estate.qrcode.QRCodeScanActivity;
import com.icbc.sd.estate.settings.InviteTest;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.server.StandInServer;

/** The child's QR code, and following a card by its code: a wrong code, the guardian's own card, another child's card. */
@RunWith(RobolectricTestRunner.class)
public class BeidouScanAndFocusActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    /**
     * Opens the follow screen with the token and waits until the status text is non-empty and no
     * longer the checking text, because the verification answer arrives asynchronously. The wait
     * is bounded at 30 settles, so a server that never answers shows up as a failed equality
     * rather than a hang.
     */
    private static BeidouScanAndFocusActivity scan(String token, String expected) throws Exception {
        BeidouScanAndFocusActivity screen = BeidouScreens.open(BeidouScanAndFocusActivity.class, "token", token);
        TextView state = (TextView) screen.findViewById(R.id.h9);
        BeidouScreens.until(() -> state.getText().length() > 0 && !"正在校验".contentEquals(state.getText()));
        assertEquals(expected, state.getText().toString());
        return screen;
    }

    /**
     * Picks relation position 0, types the name, submits and compares the toast that the submit
     * produced.
     */
    private static void apply(BeidouScanAndFocusActivity screen, String name, String expected) throws Exception {
        screen.onItemClick(null, null, 0, 0); // 爸爸
        ((TextView) screen.findViewById(R.id.fa)).setText(name);
        // Clearing toasts first means the wait below can end only on a toast raised by this
        // submit, not on one left from an earlier step.
        ShadowToast.reset();
        screen.findViewById(R.id.h6).performClick();
        BeidouScreens.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(expected, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void qrCodeThenFollowByScanning() throws Exception {
        SignedIn.asStandInUser();
        JSONArray codes = BeidouScreens.beidou().getJSONArray("codes");
        int before = codes.size();
        BeidouBabyQrPresentActivity qr = BeidouScreens.open(BeidouBabyQrPresentActivity.class, "sex", "1", "icon", "", "navCardNo", "BD20160001");
        BeidouScreens.until(() -> qr.findViewById(R.id.gv).getVisibility() == View.GONE);
        assertTrue(((ImageView) qr.findViewById(R.id.gt)).getDrawable() instanceof BitmapDrawable);
        assertEquals("刷新", ((TextView) qr.findViewById(R.id.gy)).getText().toString());
        // The QR screen must have added exactly one entry to the server's codes list. Its last
        // entry carries the token that the image encodes.
        assertEquals(before + 1, codes.size());
        String ownToken = codes.getJSONObject(codes.size() - 1).getString("token");
        // the app's scanner reads the code shown and opens the follow screen with its token
        QRCodeScanActivity scanner = Robolectric.buildActivity(QRCodeScanActivity.class).setup().get();
        scanner.onScanResult(InviteTest.decode((ImageView) qr.findViewById(R.id.gt)));
        Intent follow = BeidouScreens.nextStarted();
        assertEquals(BeidouScanAndFocusActivity.class.getName(), follow.getComponent().getClassName());
        assertEquals(ownToken, follow.getStringExtra("token"));

        scan("K-unknown", "校验失败");
        BeidouScanAndFocusActivity screen = scan(ownToken, "扫描成功");
        assertEquals("小宝", ((TextView) screen.findViewById(R.id.h8)).getText().toString());
        apply(screen, "王小明", "您是该宝贝的监护人"); // the server's message

        screen = scan("K20160009", "扫描成功");
        assertEquals("朵朵", ((TextView) screen.findViewById(R.id.h8)).getText().toString());
        // No binding of that card to the user exists before applying. The successful apply must
        // store one whose status is 2.
        assertNull(BeidouScreens.binding("BD20160009", "13800000000"));
        apply(screen, "王小明", "申请关注成功");
        assertNotNull(BeidouScreens.binding("BD20160009", "13800000000"));
        assertEquals("2", BeidouScreens.binding("BD20160009", "13800000000").getString("status"));
    }
}
