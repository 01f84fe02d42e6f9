/*
 * Drives LocationAndSelectCityWithLetterViewActivity with a placed device and the geocoder shadow.
 * It waits for the located city in tipTextView, then touches a letter on the side bar and checks
 * the overlay letter and the list's scroll position. After letting the overlay time out, it taps
 * the city, which starts EstateSelectActivity with that city's name and id.
 */
package com.icbc.sd.estate.location;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.icbc.sd.estate.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The A–Z city list: located city first, a touched letter jumps to its group with the letter shown, a city opens its communities. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowDeviceGeocoder.class)
public class LocationAndSelectCityWithLetterViewActivityTest {

    @Test
    public void touchingALetterJumpsToItsCities() throws Exception {
        Device.placeAt(36.6683, 117.0210);
        ShadowDeviceGeocoder.setAddress("济南市", "济南市历下区示例路1号");
        LocationAndSelectCityWithLetterViewActivity screen =
                Robolectric.buildActivity(LocationAndSelectCityWithLetterViewActivity.class).setup().get();
        // tipTextView may still be null while the screen builds its list, so it is checked before
        // its text is read.
        Device.settleUntil(() -> screen.tipTextView != null && "济南市".equals(screen.tipTextView.getText().toString()));
        assertEquals("济南市", screen.tipTextView.getText().toString());

        // touch "H" (index 8 of #, A..Z) on the letter bar
        View letters = screen.findViewById(R.id.kc);
        // The bar is split into 27 equal slots, and 8.5 / 27 of its height is the middle of slot
        // 8; for a bar 540 px tall that is y = 170.
        float y = letters.getHeight() * 8.5f / 27;
        long now = SystemClock.uptimeMillis();
        letters.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, y, 0));
        letters.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, y, 0));
        // 100 ms of looper time lets the touch handling scroll the list and show the overlay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("H", screen.overlayTextView.getText().toString());
        assertEquals(View.VISIBLE, screen.overlayTextView.getVisibility());
        // 菏泽市 is expected to be the first city under "H", so its index is where the list should
        // now start.
        int heze = screen.cityNames.indexOf("菏泽市");
        assertEquals(heze, screen.cityListView.getFirstVisiblePosition());
        // After a further 2 s of looper time the overlay has to be hidden again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(View.GONE, screen.overlayTextView.getVisibility());

        // The click passes heze as both position and id, and 菏泽市 is expected to open with id 1609.
        screen.cityListView.performItemClick(screen.cityListView.getAdapter().getView(heze, null, screen.cityListView), heze, heze);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(EstateSelectActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("菏泽市", next.getStringExtra("city"));
        assertEquals("1609", next.getStringExtra("city_id"));
    }
}
