/*
 * Tests scanning a QR code from a saved picture. scanPicture opens QRCodeScanActivity and clicks
 * the view that starts PhotoSelectActivity. It then writes the given bitmap to a temporary PNG and
 * returns that file's path as the picker's result. Native graphics mode gives real pixels, so a
 * decodable picture gives the same result as a camera scan. A blank picture shows 未识别到二维码 and
 * starts no screen, and a result without data shows 获取图片失败.
 */
package com.icbc.sd.estate.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;

import com.google.zxing.common.BitMatrix;
import com.icbc.sd.estate.R;
import com.icbc.sd.estate.photos.PhotoSelectActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Scanning a QR code from a picture chosen in the photo screens (BitmapLuminanceSource + zxing). Real pixels
 * (native graphics); no server call, so the stand-in server is not started in this graphics mode's sandbox.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QRPictureScanTest {

    /** Taps 相册 and answers as the photo screen does: result 100 with the chosen picture's path. */
    private static QRCodeScanActivity scanPicture(Bitmap picture) throws Exception {
        // Set before the screen is built, so the mounted state is already in place when the picker
        // is opened.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        QRCodeScanActivity screen = Robolectric.buildActivity(QRCodeScanActivity.class).setup().get();
        screen.findViewById(R.id.u).performClick();
        Intent picker = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PhotoSelectActivity.class.getName(), picker.getComponent().getClassName());
        // The picker is asked for at most one photo, which is why the answer below carries a
        // one-element array.
        assertEquals(1, picker.getIntExtra("max", 0));
        Intent chosen = null;
        // A null picture sends result 100 with no data, the case the second test uses for the
        // failure message.
        if (picture != null) {
            File file = File.createTempFile("photo", ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                // PNG stores the black and white pixels without loss. The quality value 100 is
                // ignored for this lossless format.
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            chosen = new Intent().putExtra("photos", new String[] {file.getAbsolutePath()});
        }
        // Delivers the result to the screen's onActivityResult together with the request intent,
        // as a real return from the picker would.
        shadowOf(screen).receiveResult(picker, 100, chosen);
        return screen;
    }

    @Test
    public void pictureScanOpensItsCode() throws Exception {
        BitMatrix matrix = QRCodeTest.code(QRCodeTest.COMMUNITY);
        // Unlike QRCodeTest's NV21 frame, this is an ARGB bitmap that the screen reads through
        // BitmapLuminanceSource.
        Bitmap picture = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 240; y++) {
            for (int x = 0; x < 240; x++) {
                picture.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        QRCodeScanActivity screen = scanPicture(picture);
        assertEquals(8964, shadowOf(screen).getResultCode());
        assertEquals("示例社区", shadowOf(screen).getResultIntent().getStringExtra("name"));
    }

    @Test
    public void pictureWithoutCodeOrNoPictureShowsTheMessage() throws Exception {
        Bitmap blank = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        blank.eraseColor(Color.WHITE);
        QRCodeScanActivity screen = scanPicture(blank);
        assertEquals("未识别到二维码", ShadowToast.getTextOfLatestToast());
        // Null means the failed scan started no screen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        scanPicture(null);
        assertEquals("获取图片失败", ShadowToast.getTextOfLatestToast());
    }
}
