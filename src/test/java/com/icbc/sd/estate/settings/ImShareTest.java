/*
 * Tests sharing from the app to an IM app over a bound service, with a local AidlToolStub subclass
 * playing that service. The helper either registers the stub with the shadow application or marks
 * the bind action unbindable, then opens the share screen and taps the IM entry. Each test reads
 * the intents the app started. A logged-in answer leads to a share action, a logged-out answer to
 * a sign-on action, and a failed bind to a download prompt. One test calls ShareManager directly
 * to send a picture first as a Bitmap, then as PNG bytes.
 */
package com.icbc.sd.estate.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;

import com.icbc.im.aidl.AidlToolStub;
import com.icbc.im.share.ShareManager;
import com.icbc.im.share.SharedObject;
import com.icbc.sd.estate.R;
import com.icbc.sd.estate.SignedIn;
import com.icbc.sd.estate.StartApp;
import com.icbc.sd.estate.utils.ShareUtils;

import java.io.ByteArrayOutputStream;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import stub.server.StandInServer;

/**
 * Sharing to the IM app (融e联) through its AIDL service. The IM app is another program: here the test's own
 * binder plays its service, answering isLoggedIn() through the app's AidlToolStub/AidlToolProxy.
 */
@RunWith(RobolectricTestRunner.class)
public class ImShareTest {

    /** The IM app's service. */
    static class ImApp extends AidlToolStub {
        /**
         * Fixed answer for isLoggedIn(), set per test: true leads to a share intent, false to the
         * sign-on intent.
         */
        final boolean loggedIn;

        ImApp(boolean loggedIn) {
            this.loggedIn = loggedIn;
        }

        @Override
        public boolean isLoggedIn() {
            return loggedIn;
        }

        /**
         * Returning the stub itself means the app is handed this very object when Robolectric
         * completes the bind.
         */
        @Override
        public android.os.IBinder asBinder() {
            return this;
        }
    }

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    @Before
    public void leaveEarlierScreens() {
        ShareUtils.release(null); // as earlier tests' share screens would on leaving
    }

    /**
     * Null means the IM app is absent: its bind action is declared impossible instead of being
     * wired to a service.
     */
    private static void shareToIm(ImApp im) throws Exception {
        Intent bind = new Intent("com.icbcim.aidlService").setPackage("com.icbc.im");
        if (im != null) {
            shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                    bind, new ComponentName("com.icbc.im", "com.icbc.im.AidlService"), im);
        } else {
            shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable(bind.getAction());
        }
        // Each call builds a fresh share screen, so one test can call this twice in a row, as the
        // logged-out test does.
        APPShareActivity screen = Robolectric.buildActivity(APPShareActivity.class).setup().get();
        StartApp.settle();
        screen.findViewById(R.id.el).performClick(); // 融e联
        ShareUtils.release(screen); // as the screen does on leaving
    }

    @Test
    public void imAppGetsTheInviteLink() throws Exception {
        SignedIn.asStandInUser();
        shareToIm(new ImApp(true));
        Intent shared = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.icbc.im.action.share_contact", shared.getAction());
        assertEquals("https://www.estate-portal.example/portal/ehomeApp/appDown/app.html?A1B2C3", shared.getStringExtra("forward_link_url"));
        assertEquals("工行e社区", shared.getStringExtra("forward_link_title"));
        assertEquals("我在用工行e社区，邀请码：A1B2C3", shared.getStringExtra("forward_link_content"));
        assertEquals("https://www.estate.example/portal/ehomeApp/appDown/ehome.png", shared.getStringExtra("forward_link_imageUrl"));
    }

    /**
     * Native graphics mode makes the PNG compress and decode below produce real encoded bytes and
     * pixels.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void imAppGetsAPictureAsBitmapOrAsBytes() throws Exception {
        Intent bind = new Intent("com.icbcim.aidlService").setPackage("com.icbc.im");
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                bind, new ComponentName("com.icbc.im", "com.icbc.im.AidlService"), new ImApp(true));
        // Idling the main looper after construction lets the pending service connection arrive
        // before the share calls.
        ShareManager im = new ShareManager(RuntimeEnvironment.getApplication());
        shadowOf(Looper.getMainLooper()).idle();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 200 by 100 picture round-tripped through PNG, so the same image exists both as a
        // decoded Bitmap and as the byte array used later.
        Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Bitmap picture = BitmapFactory.decodeByteArray(png.toByteArray(), 0, png.size()); // the sharer's own, already small

        SharedObject image = new SharedObject();
        image.type = SharedObject.SHARE_IMAGE;
        image.bitmap = picture;
        // With only a bitmap set, the started intent must still carry non-empty bytes under
        // imageData, and the caller's bitmap must not be recycled by the share.
        im.shareToContact(image);
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getByteArrayExtra("imageData").length > 0);
        assertFalse(picture.isRecycled());

        // Clearing the bitmap forces the byte-array path, and shareToFriend targets the
        // friend-circle action instead of the contact one.
        image.bitmap = null;
        image.imageData = png.toByteArray();
        im.shareToFriend(image);
        Intent friendCircle = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.icbc.im.action.share_friendcycle", friendCircle.getAction());
        assertTrue(friendCircle.getByteArrayExtra("imageData").length > 0);
        im.unbindAidlService();
    }

    @Test
    public void imAppLoggedOutOrMissing() throws Exception {
        SignedIn.asStandInUser();
        shareToIm(new ImApp(false));
        // A logged-out IM app gets the sign-on action, not a share.
        assertEquals("com.icbc.im.action.share_logon", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());

        shareToIm(null);
        // With the bind refused, nothing is started until the prompt's positive button is tapped;
        // after the looper runs, the download page is the started intent's data.
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("融e联版本过低,请下载最新版本", shadowOf(prompt).getMessage().toString());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("http://m.bank.example/download/19.htm",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
    }
}
