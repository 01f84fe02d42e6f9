/*
 * Opens PoiShowMapActivity with lat, lon, zoom and address extras and inspects the children of the
 * map view. A place with a non-empty address gets one marker whose content description is the
 * address. Tapping that marker shows the address after half a second of main looper time. A zero
 * position gets no marker, and tapping a marker with an empty address adds no text.
 */
package com.icbc.sd.estate.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.icbc.sd.estate.R;
import com.icbc.sd.estate.StartApp;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Showing a place on the map (as the web page's jumpToMap asks): its marker, tapped, shows its address. */
@RunWith(RobolectricTestRunner.class)
public class PoiShowMapActivityTest {

    private static PoiShowMapActivity open(double lat, double lon, String address) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PoiShowMapActivity.class);
        intent.putExtra("lat", lat);
        intent.putExtra("lon", lon);
        // Both tests pass a zoom of -1; none of the assertions depend on the zoom level.
        intent.putExtra("zoom", -1);
        intent.putExtra("address", address);
        return Robolectric.buildActivity(PoiShowMapActivity.class, intent).setup().get();
    }

    @Test
    public void tappingThePlacesMarkerShowsItsAddress() throws Exception {
        PoiShowMapActivity screen = open(36.6683, 117.0210, "示例社区 济南市历下区示例路1号");
        ViewGroup map = (ViewGroup) screen.findViewById(R.id.hr);
        assertEquals(1, map.getChildCount());
        assertEquals("示例社区 济南市历下区示例路1号", map.getChildAt(0).getContentDescription());

        map.getChildAt(0).performClick();
        // idleFor moves the paused main looper's clock forward 500 ms, running anything posted
        // with a delay up to then, so a text shown after a delay can appear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(StartApp.visibleTexts(screen).contains("示例社区 济南市历下区示例路1号"));
    }

    @Test
    public void noPlaceGivesNoMarkerAndAnUnnamedOneNoInfo() throws Exception {
        PoiShowMapActivity screen = open(0, 0, "");
        assertEquals(0, ((ViewGroup) screen.findViewById(R.id.hr)).getChildCount());

        screen = open(36.6683, 117.0210, "");
        ViewGroup map = (ViewGroup) screen.findViewById(R.id.hr);
        // Counting the visible texts before the tap lets the test show that the tap adds none,
        // without knowing the screen's other texts.
        int texts = StartApp.visibleTexts(screen).size();
        map.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(texts, StartApp.visibleTexts(screen).size());
        assertFalse(screen.isFinishing());
    }
}
