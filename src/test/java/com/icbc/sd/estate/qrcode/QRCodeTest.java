/*
 * Tests generating QR codes and scanning them with the camera. code() encodes text with zxing as a
 * 240 by 240 UTF-8 matrix. scanWithCamera turns that matrix into a grey NV21 preview frame and
 * hands it to the capture fragment inside QRCodeScanActivity. The generate test decodes the bitmap
 * shown by QRCodeGenerateActivity back to the community link. The scan test checks how each kind
 * of text is routed: the app's link returns name and id as the result and finishes the screen, an
 * https link opens ICBCSDWebActivity, the tagged form opens BeidouScanAndFocusActivity with its
 * token, and other text opens PushResponseActivity.
 */
package com.icbc.sd.estate.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.qrcode.QRCodeWriter;
import com.icbc.sd.estate.R;
import com.icbc.sd.estate.SignedIn;
import com.icbc.sd.estate.StartApp;
import com.icbc.sd.estate.menu.BeidouScanAndFocusActivity;
import com.icbc.sd.estate.push.PushResponseActivity;
import com.icbc.sd.estate.web.ICBCSDWebActivity;
import com.qrcode.decoding.BitmapLuminanceSource;
import com.qrcode.fragment.SQRCodeCaptureActivity;

import java.util.Collections;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.server.StandInServer;

/** Making a QR code and scanning one with the camera (the capture stand-in is handed frames as a camera would). */
@RunWith(RobolectricTestRunner.class)
public class QRCodeTest {

    /**
     * Link in the app's own scheme. Its name and id parts come back as the result extras in both
     * scan tests, and the generate test expects the signed-in user's code to decode to this same
     * text.
     */
    static final String COMMUNITY = "icbcsdestate://name=示例社区&id=160201000000001";

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    /**
     * Shared with QRPictureScanTest. The UTF-8 hint keeps the Chinese community name intact
     * through encoding and decoding.
     */
    static BitMatrix code(String text) throws Exception {
        return new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240,
                Collections.singletonMap(EncodeHintType.CHARACTER_SET, "utf-8"));
    }

    /** Opens the scan screen and hands the camera stand-in one NV21 frame showing the code. */
    private static QRCodeScanActivity scanWithCamera(String text) throws Exception {
        QRCodeScanActivity screen = Robolectric.buildActivity(QRCodeScanActivity.class).setup().get();
        BitMatrix matrix = code(text);
        // NV21 is a full-size luma plane followed by an interleaved chroma plane of half that
        // size, so 240*240*3/2 = 86400 bytes.
        byte[] frame = new byte[240 * 240 * 3 / 2];
        // 128 is neutral chroma, which gives a grey-scale image. The loop below then overwrites
        // only the luma plane.
        java.util.Arrays.fill(frame, (byte) 128);
        for (int y = 0; y < 240; y++) {
            for (int x = 0; x < 240; x++) {
                // Dark modules become luma 0 and light ones 255. Rows are laid out as y*240+x,
                // matching matrix.get(x, y).
                frame[y * 240 + x] = (byte) (matrix.get(x, y) ? 0 : 255);
            }
        }
        SQRCodeCaptureActivity camera = (SQRCodeCaptureActivity) screen.getSupportFragmentManager().findFragmentById(R.id.k_);
        // True means the fragment decoded the frame. The scan's outcome is then read from the
        // returned screen.
        assertTrue(camera.onPreviewFrame(frame, 240, 240));
        return screen;
    }

    @Test
    public void generateShowsTheCommunityCode() throws Exception {
        SignedIn.asStandInUser();
        Activity screen = StartApp.follow(new Intent(RuntimeEnvironment.getApplication(), QRCodeGenerateActivity.class));
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.jm)).getDrawable()).getBitmap();
        assertEquals(COMMUNITY, new QRCodeReader().decode(
                new BinaryBitmap(new HybridBinarizer(new BitmapLuminanceSource(bitmap)))).getText());
    }

    @Test
    public void cameraScanOpensTheAppsCodesAndShowsOtherText() throws Exception {
        QRCodeScanActivity screen = scanWithCamera(COMMUNITY);
        assertTrue(screen.isFinishing());
        assertEquals(8964, shadowOf(screen).getResultCode());
        assertEquals("示例社区", shadowOf(screen).getResultIntent().getStringExtra("name"));
        assertEquals("160201000000001", shadowOf(screen).getResultIntent().getStringExtra("id"));

        // Each scan builds a new screen. The started intent is read from the application's shadow,
        // not from the screen.
        scanWithCamera("https://ehome.example/bank/ehomeApp/act.html");
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ICBCSDWebActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("https://ehome.example/bank/ehomeApp/act.html", opened.getStringExtra("url"));

        // Text in this tag form is routed by its content, and the K element's value arrives as the
        // token extra.
        scanWithCamera("<Q><T>6</T><P>04</P><I>EJ0001</I><K>TK42</K></Q>");
        opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BeidouScanAndFocusActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("TK42", opened.getStringExtra("token"));

        // Text matching none of the forms above falls through to the message screen, which gets a
        // fixed title.
        scanWithCamera("欢迎光临示例社区");
        opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PushResponseActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("扫描结果", opened.getStringExtra("title"));
        assertEquals("欢迎光临示例社区", opened.getStringExtra("description"));
    }
}
