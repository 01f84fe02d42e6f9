package com.icbc.sd.estate;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import stub.server.StandInServer;

/**
 * The start command (README): starts the app as a phone does, from the launcher intent, or opens the
 * screen named by -Dstart.activity (behind the start check) with the string extras of
 * -Dstart.extras=key=value,key=value, against the stand-in server (stubs/server); follows each activity started, then prints the screen where it
 * stops, its visible texts and the last toast, and saves target/screen.png. Tests use its methods too.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        StandInServer.start();
        // An empty property means the app starts from the launcher intent.
        String name = System.getProperty("start.activity", "");
        Intent intent;
        if (name.isEmpty()) {
            intent = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        } else {
            intent = new Intent(RuntimeEnvironment.getApplication(), Class.forName(name));
            // Pairs without "=" are skipped, so an unset property, which splits into one empty
            // pair, adds nothing. Only the first "=" splits a pair: "a=b=c" gives key "a" and
            // value "b=c".
            for (String pair : System.getProperty("start.extras", "").split(",")) {
                String[] kv = pair.split("=", 2);
                if (kv.length == 2) {
                    intent.putExtra(kv[0], kv[1]);
                }
            }
        }
        Activity screen = follow(intent);
        System.out.println("screen: " + screen.getClass().getName() + (screen.isFinishing() ? " (closing)" : ""));
        for (String text : visibleTexts(screen)) {
            System.out.println("  " + text);
        }
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        System.out.println("picture: " + savePicture(screen, new File("target/screen.png")));
    }

    /** Opens the intent's activity and each activity it starts in turn; returns the last one. */
    public static Activity follow(Intent intent) throws Exception {
        // setup() takes the activity through create, start and resume, so it is shown as a user
        // would see it.
        Activity current = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        // At most 20 hops, so a screen that keeps starting another cannot loop for ever; after 20
        // hops the last one built is returned.
        for (int i = 0; i < 20; i++) {
            settle();
            // Each started intent is taken from the queue, so none is followed twice.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // An intent without a component, such as one for dialling or a browser, has no class
            // to build, so the walk stops at the current screen.
            if (next == null || next.getComponent() == null) {
                return current;
            }
            current = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
        return current;
    }

    /** Runs the main looper for some seconds of its clock, giving background work real time to answer. */
    public static void settle() throws InterruptedException {
        // 30 rounds of 200 ms give 6 s of looper time. The 30 ms real sleep in each round, 0.9 s
        // in all, lets other threads post their answers in between.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(30);
        }
    }

    public static List<String> visibleTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A view that is not VISIBLE is skipped together with everything under it.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out of the list.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    static File savePicture(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        // If layout has not run, the size is 0, so a 480 by 800 picture is drawn instead;
        // createBitmap does not accept a zero size.
        int width = root.getWidth() > 0 ? root.getWidth() : 480;
        int height = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Creates target/ if it does not exist yet.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
