package com.icbc.sd.estate.walk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.icbc.sd.estate.R;
import com.icbc.sd.estate.SignedIn;
import com.icbc.sd.estate.StartApp;
import com.icbc.sd.estate.beans.StepBean;
import com.icbc.sd.estate.event.StepRangeHolder;
import com.icbc.sd.estate.receiver.DateStatusChangeReceiver;
import com.icbc.sd.estate.request.WalkingDataRequest;
import com.icbc.sd.estate.services.StepCountHandler;
import com.icbc.sd.estate.services.StepCountService;
import com.icbc.sd.estate.settings.HealthWalkActivity;
import com.icbc.sd.estate.utils.SharedPreferencesUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.Callable;

import de.greenrobot.event.EventBus;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import stub.server.StandInServer;

/** The health walk: the step sensor's readings counted by day, uploaded, listed; the day change resets the base. */
@RunWith(RobolectricTestRunner.class)
public class HealthWalkTest {

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    /**
     * Polls the condition up to 30 times, letting the app settle between tries, and returns
     * quietly when the tries run out; that is why each caller asserts the condition again
     * afterwards.
     */
    private static void until(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 30 && !condition.call(); i++) {
            StartApp.settle();
        }
    }

    private static JSONObject walked(String uuid, String date) throws Exception {
        for (Object day : StandInServer.start().data.getJSONObject("repair").getJSONArray("walking")) {
            if (((JSONObject) day).getString("uuid").equals(uuid) && ((JSONObject) day).getString("date").equals(date)) {
                return (JSONObject) day;
            }
        }
        return null;
    }

    @Test
    public void stepsAreCountedByDayUploadedAndListed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String uuid = SignedIn.asStandInUser().getString("uuid");
        // The same yyyy-MM-dd string keys both the local step store and the server's day records,
        // so one value serves every lookup in the test.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor stepSensor = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);
        // Without a registered step counter the screen and the service would have no sensor to
        // listen to, and no reading below would reach them.
        shadowOf(sensors).addSensor(stepSensor);

        // first reading: the base of today's count; the hourly count is scheduled
        HealthWalkActivity screen = Robolectric.buildActivity(HealthWalkActivity.class, new Intent()).setup().get();
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        assertEquals(StepCountService.class.getName(),
                shadowOf(shadowOf(alarms).peekNextScheduledAlarm().operation).getSavedIntent().getComponent().getClassName());
        // 1000 is the first reading, so it only becomes the base: steps since base = 1000 - 1000 =
        // 0.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(stepSensor, new float[] {1000}).build());
        assertEquals(0, StepCountHandler.queryStepCount(app, uuid, today));

        // the hourly service counts the steps since then and uploads them
        StepCountService service = Robolectric.buildService(StepCountService.class, new Intent()).create().startCommand(0, 1).get();
        // 1500 - 1000 = 500 steps, stored under today and then uploaded by the service.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(stepSensor, new float[] {1500}).build());
        assertEquals(500, StepCountHandler.queryStepCount(app, uuid, today));
        until(() -> walked(uuid, today) != null && walked(uuid, today).getIntValue("steps") == 500);
        assertEquals(500, walked(uuid, today).getIntValue("steps"));

        // the screen again: an upload the server refuses leaves the rank hidden
        screen = Robolectric.buildActivity(HealthWalkActivity.class, new Intent()).setup().get();
        // Removing the old sticky event makes the wait below see only the reply to this request.
        EventBus.getDefault().removeStickyEvent(StepRangeHolder.class);
        // An unknown uuid makes the server answer with retCode 1, and the screen must then show no
        // 我的排名 line.
        new WalkingDataRequest("no-such-uuid", "800", "", today, "").execute();
        until(() -> EventBus.getDefault().getStickyEvent(StepRangeHolder.class) != null);
        assertEquals("1", EventBus.getDefault().getStickyEvent(StepRangeHolder.class).range.getRetCode());
        assertTrue(StartApp.visibleTexts(screen).stream().noneMatch(text -> text.startsWith("我的排名")));

        // its reading is recorded, the server ranks the day, the chart shows the rank and best, list and chart show it
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(stepSensor, new float[] {1800}).build());
        StepBean last = screen.getStepBeans().get(screen.getStepBeans().size() - 1);
        assertEquals("800", last.getStepCount());
        EventBus.getDefault().removeStickyEvent(StepRangeHolder.class);
        until(() -> EventBus.getDefault().getStickyEvent(StepRangeHolder.class) != null);
        StepRangeHolder range = EventBus.getDefault().getStickyEvent(StepRangeHolder.class);
        assertEquals("1", range.range.getRank());
        assertEquals(800, range.range.getMaxSteps());
        // the chart page shows the rank, the champion, the champion's note and the health tip
        assertTrue(StartApp.visibleTexts(screen).contains("我的排名：第1名  最高800步\n今日冠军：" + range.range.getChampionUserSubStr()
                + "  " + range.range.getChampionNote() + "\n今天走得有点少，多走走吧"));
        // R.id.hl switches the screen to its list, which holds a single row here.
        screen.findViewById(R.id.hl).performClick();
        StartApp.settle();
        ListView list = (ListView) screen.findViewById(R.id.q4);
        assertEquals(1, list.getAdapter().getCount());

        // the day changes: the next reading is the new base, adding nothing
        app.sendBroadcast(new Intent(app, DateStatusChangeReceiver.class));
        StartApp.settle();
        assertEquals(0, SharedPreferencesUtil.getInt2(app, "last_step_count", -1));
        Robolectric.buildService(StepCountService.class, new Intent()).create().startCommand(0, 1);
        // With the stored reading reset, 2000 is taken as the new base: today's count stays at 800
        // and 2000 is stored as the last reading.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(stepSensor, new float[] {2000}).build());
        assertEquals(800, StepCountHandler.queryStepCount(app, uuid, today));
        assertEquals(2000, SharedPreferencesUtil.getInt2(app, "last_step_count", -1));
    }
}
