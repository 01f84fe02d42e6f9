/*
 * Tests the map place picker, with ShadowDeviceGeocoder replacing the geocoder and Device fixing
 * the position. The first test waits for a location, long-presses the map view, waits for the
 * geocoded address to appear and confirms. It expects result code 100 with lat, lon and address
 * extras. The second test checks that confirming without a point only shows a prompt, and that a
 * place with no geocoded address ends in a not-found toast.
 */
package com.icbc.sd.estate.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.icbc.sd.estate.R;
import com.icbc.sd.estate.StartApp;
import com.icbc.sd.estate.location.Device;
import com.icbc.sd.estate.location.ShadowDeviceGeocoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Picking a place on the map: long press, the address from the geocoder in the tooltip, the result to the caller. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowDeviceGeocoder.class)
public class LocationChooseActivityTest {

    private static final String ADDRESS = "山东省济南市历下区示例路1号";

    @Test
    public void longPressedPlaceGoesBackWithItsAddress() throws Exception {
        Device.placeAt(36.6683, 117.0210);
        ShadowDeviceGeocoder.setAddress("济南市", ADDRESS);
        LocationChooseActivity screen = Robolectric.buildActivity(LocationChooseActivity.class).setup().get();
        // Waits until the screen's latitude field becomes positive, which shows that the placed
        // location has reached the screen.
        Device.settleUntil(() -> screen.latitude > 0);

        screen.findViewById(R.id.hr).performLongClick();
        Device.settleUntil(() -> StartApp.visibleTexts(screen).contains(ADDRESS));
        assertTrue(StartApp.visibleTexts(screen).contains(ADDRESS));

        screen.findViewById(R.id.u).performClick();
        assertEquals(100, shadowOf(screen).getResultCode());
        Intent result = shadowOf(screen).getResultIntent();
        // Coordinates are compared with a 1e-6 tolerance, so the picked point must match the
        // device position to about six decimal places.
        assertEquals(36.6683, result.getDoubleExtra("lat", 0), 1e-6);
        assertEquals(117.0210, result.getDoubleExtra("lon", 0), 1e-6);
        assertEquals(ADDRESS, result.getStringExtra("address"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void withoutAPointOrAnAddressNothingIsChosen() throws Exception {
        // confirming before any long press asks for a place and stays
        LocationChooseActivity screen = Robolectric.buildActivity(LocationChooseActivity.class).setup().get();
        screen.findViewById(R.id.u).performClick();
        StartApp.settle();
        assertTrue(StartApp.visibleTexts(screen).contains("请选择位置"));
        assertFalse(screen.isFinishing());

        // a place the geocoder knows no address for
        Intent intent = new Intent().putExtra("lat", 36.6683).putExtra("lon", 117.0210);
        LocationChooseActivity unknown = Robolectric.buildActivity(LocationChooseActivity.class,
                intent.setClass(screen, LocationChooseActivity.class)).setup().get();
        ShadowDeviceGeocoder.setAddress(null, null);
        unknown.findViewById(R.id.hr).performLongClick();
        Device.settleUntil(() -> "抱歉，未能找到结果".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("抱歉，未能找到结果", ShadowToast.getTextOfLatestToast());
    }
}
