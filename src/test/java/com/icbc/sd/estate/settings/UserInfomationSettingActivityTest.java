package com.icbc.sd.estate.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.icbc.sd.estate.R;
import com.icbc.sd.estate.SignedIn;
import com.icbc.sd.estate.StartApp;
import com.icbc.sd.estate.application.UserSession;
import com.icbc.sd.estate.event.StatusAckEvent;
import com.icbc.sd.estate.photos.PhotoCropActivity;
import com.icbc.sd.estate.photos.PhotoSelectActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import de.greenrobot.event.EventBus;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The profile: the user's data, a new avatar, and changing nickname, gender and signature. */
@RunWith(RobolectricTestRunner.class)
public class UserInfomationSettingActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        Server.start();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static UserInfomationSettingActivity open() throws Exception {
        return (UserInfomationSettingActivity) StartApp.follow(new Intent(RuntimeEnvironment.getApplication(), UserInfomationSettingActivity.class));
    }

    /** Opens the screen the profile started for a result. */
    private static Activity follow(Activity from) throws Exception {
        // Peeks rather than takes, so back() can still take the same record later and match the
        // result to its request.
        Intent intent = shadowOf(from).peekNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                .setup().get();
    }

    /** Hands the screen's result back to the profile, as returning to it does. */
    private static void back(UserInfomationSettingActivity profile, Activity screen) {
        // Takes the pending for-result record and delivers the sub-screen's result code and intent
        // to the profile, so each back() must follow one follow() for the same request.
        shadowOf(profile).receiveResult(shadowOf(profile).getNextStartedActivityForResult().intent,
                shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    @Test
    public void aNewAvatarIsCroppedUploadedAndShown() throws Exception {
        JSONObject user = SignedIn.asStandInUser();
        UserInfomationSettingActivity profile = open();
        assertEquals(user.getString("userNick"), text(profile, R.id.fa));
        // Gender "1" is expected to show as 女, and any other value as 男.
        assertEquals("1".equals(user.getString("gender")) ? "女" : "男", text(profile, R.id.g9));
        assertEquals("13800000000", text(profile, R.id.gb));

        // without a storage card no photo can be chosen
        profile.findViewById(R.id.f6).performClick();
        // The default storage state has no card mounted, so the avatar tap only shows this toast.
        assertEquals("没有找到SD卡,若正在使用USB连接手机,请先关闭USB连接模式", ShadowToast.getTextOfLatestToast());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        profile.findViewById(R.id.f6).performClick();
        Intent select = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(PhotoSelectActivity.class.getName(), select.getComponent().getClassName());
        // The picker is asked for at most one photo.
        assertEquals(1, select.getIntExtra("max", 0));
        // the photo screen hands back the one picture chosen
        File photo = new File(profile.getExternalCacheDir(), "photo.png");
        // A 120 by 90 blue picture, written as PNG, serves as the photo the picker hands back.
        Bitmap bitmap = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Code 100 with the chosen paths under "photos" is the picker result that leads the
        // profile on to the crop screen.
        shadowOf(profile).receiveResult(select, 100, new Intent().putExtra("photos", new String[] {photo.getAbsolutePath()}));

        Intent cropIntent = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(PhotoCropActivity.class.getName(), cropIntent.getComponent().getClassName());
        // The crop is asked for an icon and gets the picked file's path first in "photos".
        assertTrue(cropIntent.getBooleanExtra("icon", false));
        assertEquals(photo.getAbsolutePath(), cropIntent.getStringArrayExtra("photos")[0]);
        // the crop screen hands back the square it cut (PhotoCropActivity's result: code 100, "path")
        File square = new File(profile.getExternalCacheDir(), "cropped.jpg");
        try (FileOutputStream out = new FileOutputStream(square)) {
            // The middle 90 by 90 square of the 120 by 90 photo: (120 − 90) / 2 = 15 pixels cut
            // from each side.
            Bitmap.createBitmap(bitmap, 15, 0, 90, 90).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Intent cropped = new Intent().putExtra("path", square.getAbsolutePath());
        shadowOf(profile).receiveResult(cropIntent, 100, cropped);

        // Two waits: first for the server to record the new avatar key, then for view f9 to go
        // once the profile has taken the upload.
        Server.until(() -> !user.getString("headico").isEmpty());
        Server.until(() -> profile.findViewById(R.id.f9).getVisibility() == View.GONE);
        // The key is "head/", then 32 hex digits, then "/jpg", and UserSession holds the same key.
        assertTrue(user.getString("headico").matches("head/[0-9a-f]{32}/jpg"));
        assertEquals(user.getString("headico"), UserSession.getInstance().getHeadico());
        assertEquals(View.GONE, profile.findViewById(R.id.f9).getVisibility());
        assertTrue(((ImageView) profile.findViewById(R.id.f8)).getDrawable() != null);

        // the upload refused (no session): the picture is not taken and the avatar asks to be chosen again
        String avatar = user.getString("headico");
        Acks acks = new Acks();
        EventBus.getDefault().register(acks);
        // An empty session id makes the server refuse the upload; the same crop result is
        // delivered again to retry it.
        UserSession.getInstance().setDseSessionId("");
        shadowOf(profile).receiveResult(cropIntent, 100, cropped);
        // Waits for a type 5 acknowledgement, then unregisters so the collector catches no later
        // events.
        Server.until(() -> acks.types.contains(5));
        EventBus.getDefault().unregister(acks);
        assertTrue(acks.types.contains(5));
        assertEquals(View.VISIBLE, profile.findViewById(R.id.f9).getVisibility());
        // The refused upload leaves the server's key as it was.
        assertEquals(avatar, user.getString("headico"));
    }

    /** Collects the kinds of upload acknowledgements the profile posts (4 uploaded, 5 failed). */
    public static class Acks {
        /**
         * A copy-on-write list, so adds from the posting thread and reads from the test can
         * overlap without a lock.
         */
        final List<Integer> types = new CopyOnWriteArrayList<>();

        /**
         * EventBus calls this by its onEvent name for each StatusAckEvent posted while the
         * collector is registered.
         */
        public void onEvent(StatusAckEvent event) {
            types.add(event.type);
        }
    }

    @Test
    public void nicknameGenderAndSignatureAreStoredAndShown() throws Exception {
        JSONObject user = SignedIn.asStandInUser();
        UserInfomationSettingActivity profile = open();

        profile.findViewById(R.id.f_).performClick();
        Activity nick = follow(profile);
        assertEquals(user.getString("userNick"), text(nick, R.id.ho));
        ((EditText) nick.findViewById(R.id.ho)).setText(" 大明 ");
        // The spaces around " 大明 " are trimmed, so "大明" is what gets stored.
        nick.findViewById(R.id.u).performClick();
        Server.until(nick::isFinishing);
        back(profile, nick);
        assertEquals("大明", user.getString("userNick"));
        assertEquals("大明", UserSession.getInstance().getUserNick());
        assertEquals("大明", text(profile, R.id.fa));

        profile.findViewById(R.id.g7).performClick();
        Activity sex = follow(profile);
        assertEquals(View.VISIBLE, sex.findViewById(R.id.kq).getVisibility());
        // Picking kn sets gender "0", which the profile shows as 男.
        sex.findViewById(R.id.kn).performClick();
        Server.until(sex::isFinishing);
        back(profile, sex);
        assertEquals("0", user.getString("gender"));
        assertEquals("男", text(profile, R.id.g9));

        profile.findViewById(R.id.gc).performClick();
        Activity sign = follow(profile);
        ((EditText) sign.findViewById(R.id.ho)).setText("远亲不如近邻");
        sign.findViewById(R.id.u).performClick();
        Server.until(sign::isFinishing);
        back(profile, sign);
        assertEquals("远亲不如近邻", user.getString("personalSign"));
        assertEquals("远亲不如近邻", UserSession.getInstance().getPersonalSign());
        assertEquals("远亲不如近邻", text(profile, R.id.gf));
    }

    @Test
    public void emptyOrUnchangedValuesTakeTheirOwnPaths() throws Exception {
        JSONObject user = SignedIn.asStandInUser();
        String name = user.getString("userNick");
        UserInfomationSettingActivity profile = open();

        // an unchanged nickname, gender or signature closes the screen without a call
        profile.findViewById(R.id.f_).performClick();
        Activity nick = follow(profile);
        // Saving the unchanged nickname finishes at once with RESULT_CANCELED; no wait is needed
        // because no call is made.
        nick.findViewById(R.id.u).performClick();
        assertTrue(nick.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(nick).getResultCode());
        profile.findViewById(R.id.g7).performClick();
        Activity sex = follow(profile);
        // Taps whichever option matches the current gender: kn for "0", kp otherwise.
        sex.findViewById("0".equals(user.getString("gender")) ? R.id.kn : R.id.kp).performClick();
        assertTrue(sex.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(sex).getResultCode());

        // an empty nickname is refused by the server and the screen stays
        profile.findViewById(R.id.f_).performClick();
        Activity empty = follow(profile);
        ((EditText) empty.findViewById(R.id.ho)).setText("  ");
        // Blank text is sent and refused; the toast comes only after the server answers, hence the
        // wait.
        empty.findViewById(R.id.u).performClick();
        Server.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
        // The refusal leaves the nickname unchanged and the edit screen open.
        assertEquals(name, user.getString("userNick"));
        assertEquals(false, empty.isFinishing());

        // an empty signature clears it
        user.put("personalSign", "旧签名");
        // A non-empty signature is set on both server and session first, so clearing it is a real
        // change rather than the unchanged path.
        UserSession.getInstance().setPersonalSign("旧签名");
        profile.findViewById(R.id.gc).performClick();
        Activity sign = follow(profile);
        ((EditText) sign.findViewById(R.id.ho)).setText("");
        sign.findViewById(R.id.u).performClick();
        Server.until(sign::isFinishing);
        // After the screen finishes, both the server record and the session hold an empty
        // signature.
        assertEquals("", user.getString("personalSign"));
        assertEquals("", UserSession.getInstance().getPersonalSign());
    }
}
