/*
 * Tests UserRepairActivity against StandInServer. It covers the required-field toasts in their
 * order, choosing a house from the list the server sends, picking a visiting date, and the report
 * the server stores after submit. until() settles the main looper up to 30 times while a condition
 * is false, so answers and dialogs can finish. submit() clicks the submit view and waits for the
 * next started activity. reports() reads the server's saved reports, so tests compare the size
 * before and after submit to tell a new report from an edit. Another test deletes one picture
 * while two uploads are still in flight.
 */
package com.icbc.sd.estate.repair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.icbc.sd.estate.DevicePictures;
import com.icbc.sd.estate.R;
import com.icbc.sd.estate.SignedIn;
import com.icbc.sd.estate.StartApp;
import com.icbc.sd.estate.menu.UserRepairActivity;
import com.icbc.sd.estate.menu.UserRepairResultActivity;
import com.icbc.sd.estate.utils.AppUtils;

import java.time.Duration;
import java.util.Calendar;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.server.StandInServer;

/** Reporting a repair: house from the server, text, visiting date, submit; editing a report (its stored picture kept); missing fields. */
@RunWith(RobolectricTestRunner.class)
public class UserRepairTest {

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    /**
     * Gives up silently after 30 rounds. Callers then assert the condition themselves, so a
     * timeout shows as a failed assertion.
     */
    static void until(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 30 && !condition.call(); i++) {
            StartApp.settle();
        }
    }

    private static JSONArray reports() throws Exception {
        // Reads the reports from the server's data, so each call sees every report saved so far.
        return StandInServer.start().data.getJSONObject("repair").getJSONArray("reports");
    }

    private static Intent submit(Activity screen) throws Exception {
        screen.findViewById(R.id.j6).performClick();
        // A one-element array lets the lambda store the intent it found, since a lambda cannot
        // assign a local variable.
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so it must be kept on the first
        // non-null read.
        until(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void reportARepairWithHouseAndDateAfterTheMissingFieldMessages() throws Exception {
        SignedIn.asStandInUser();
        Activity screen = Robolectric.buildActivity(UserRepairActivity.class, new Intent()).setup().get();

        // Each click with a field unset shows the next toast in turn: content first, then house,
        // then date.
        screen.findViewById(R.id.j6).performClick();
        assertEquals("报修内容不可为空", ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.iw)).setText("客厅灯不亮");
        ((EditText) screen.findViewById(R.id.iy)).setText("13800000000");
        screen.findViewById(R.id.j6).performClick();
        assertEquals("请选择房间号", ShadowToast.getTextOfLatestToast());

        screen.findViewById(R.id.iz).performClick();
        GridView houses = (GridView) screen.getWindow().getDecorView().findViewById(R.id.ns);
        // The house list comes from the server, so the adapter stays null until that answer is
        // handled.
        until(() -> houses.getAdapter() != null);
        // Position 1 is the second house. Its number must appear on screen and later in the saved
        // report.
        houses.performItemClick(null, 1, 1);
        assertEquals("3号楼2单元502", ((TextView) screen.findViewById(R.id.j1)).getText().toString());
        screen.findViewById(R.id.j6).performClick();
        assertEquals("请选择上门时间", ShadowToast.getTextOfLatestToast());

        StartApp.settle(); // the house dialog's closing animation ends before the next dialog shows
        screen.findViewById(R.id.j2).performClick();
        // The date dialog opens at the current year.
        assertEquals("" + Calendar.getInstance().get(Calendar.YEAR),
                ((TextView) screen.getWindow().getDecorView().findViewById(R.id.n8)).getText().toString());
        screen.getWindow().getDecorView().findViewById(R.id.nc).performClick();
        screen.getWindow().getDecorView().findViewById(R.id.nj).performClick();
        String picked = ((TextView) screen.findViewById(R.id.j3)).getText().toString();
        // Only the half-day suffix is checked, since the date itself depends on the day the test
        // runs.
        assertTrue(picked, picked.endsWith(" 上午"));

        // Reading the size first means the new report is found at index before.
        int before = reports().size();
        assertEquals(UserRepairResultActivity.class.getName(), submit(screen).getComponent().getClassName());
        JSONObject report = reports().getJSONObject(before);
        assertEquals("客厅灯不亮", report.getString("repairContent"));
        assertEquals("3号楼2单元502", report.getString("houseNo"));
        // 上午 is stored as a time of 9:00, so the value ends with " 9:00".
        assertTrue(report.getString("visitingTime"), report.getString("visitingTime").endsWith(" 9:00"));
    }

    @Test
    public void deletingAPictureWhileTheNextUploadsLeavesTheNextOneUploaded() throws Exception {
        SignedIn.asStandInUser();
        DevicePictures.install();
        String[] pictures = {DevicePictures.take("kitchen"), DevicePictures.take("sink")};
        Activity screen = Robolectric.buildActivity(UserRepairActivity.class, new Intent()).setup().get();
        GridView grid = (GridView) screen.findViewById(R.id.iv);
        grid.getAdapter().getView(0, null, grid).performClick(); // 添加图片
        shadowOf(screen).receiveResult(shadowOf(screen).peekNextStartedActivity(), 100, new Intent().putExtra("photos", pictures));
        // Letting 100 ms pass starts both uploads without handling their answers, which sets up
        // the race this test needs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // both uploads start

        grid.getAdapter().getView(0, null, grid).performClick();
        screen.getWindow().getDecorView().findViewById(R.id.xy).performClick(); // 删除图片, before the uploads' answers are handled
        View left = grid.getAdapter().getView(0, null, grid);
        // After the first picture is deleted, the view at position 0 is tagged with the second
        // picture's path.
        assertEquals(pictures[1], left.getTag());
        // Waits for the second upload's answer. Both views then being GONE shows the answer
        // reached the remaining picture.
        until(() -> left.findViewById(R.id.xh).getVisibility() == View.GONE);
        assertEquals(View.GONE, left.findViewById(R.id.xh).getVisibility());
        assertEquals(View.GONE, left.findViewById(R.id.xj).getVisibility());
    }

    @Test
    public void editAnExistingReport() throws Exception {
        SignedIn.asStandInUser();
        // Edits the first seeded report, passing its stored fields as extras.
        JSONObject old = reports().getJSONObject(0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserRepairActivity.class);
        for (String name : new String[] {"repairId", "repairContent", "mobile", "isTel", "houseNo"}) {
            intent.putExtra(name, old.getString(name));
        }
        // Given zero-padded here, while the server must end up with the unpadded "2016-6-1 9:00"
        // asserted below.
        intent.putExtra("visitingTime", "2016-06-01 09:00");
        String picture = "u13800000000/5e1c0a77/jpg"; // a stored picture, handed to the edit page as its URL
        // The picture is passed as the URL built from its path, and the saved report must hold the
        // bare path again.
        intent.putExtra("imgs", AppUtils.buildImageUrlFromPath(picture));
        Activity screen = Robolectric.buildActivity(UserRepairActivity.class, intent).setup().get();
        assertEquals("厨房水管漏水", ((EditText) screen.findViewById(R.id.iw)).getText().toString());

        ((EditText) screen.findViewById(R.id.iw)).setText("厨房水管漏水，已关阀门");
        int before = reports().size();
        assertEquals(UserRepairResultActivity.class.getName(), submit(screen).getComponent().getClassName());
        // An unchanged size shows the submit updated the report instead of adding a new one.
        assertEquals(before, reports().size());
        assertEquals("厨房水管漏水，已关阀门", reports().getJSONObject(0).getString("repairContent"));
        assertEquals("2016-6-1 9:00", reports().getJSONObject(0).getString("visitingTime"));
        assertEquals(picture, reports().getJSONObject(0).getString("imgs"));
    }
}
