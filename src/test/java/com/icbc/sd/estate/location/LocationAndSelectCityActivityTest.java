/*
 * Tests LocationAndSelectCityActivity with ShadowDeviceGeocoder installed, so every Geocoder
 * answers with the address given to setAddress, while Device.placeAt supplies the last known
 * network location. Once the app has settled, the located city shows in locateTextView; tapping
 * it, or a city in the hot grid, starts EstateSelectActivity with the city name and id. A city
 * picked from the grid is written to records.rec, and the next screen offers it in the recent
 * grid. With no location the header keeps its waiting text, and with a location but no address it
 * shows "未知".
 */
package com.icbc.sd.estate.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.icbc.sd.estate.R;
import com.icbc.sd.estate.StartApp;
import com.icbc.sd.estate.utils.AppUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stub.server.StandInServer;

/** Choosing a city: the located city (device location, Baidu location stand-in) or one from the grid. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowDeviceGeocoder.class)
public class LocationAndSelectCityActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        // The returned server is not kept: these tests only need it running to answer the app's
        // requests.
        StandInServer.start();
    }

    @Test
    public void locatedCityOpensItsCommunities() throws Exception {
        // The location and the address are set before the screen is built, so its first lookup
        // already finds them.
        Device.placeAt(36.6683, 117.0210);
        ShadowDeviceGeocoder.setAddress("济南市", "济南市历下区示例路1号");
        LocationAndSelectCityActivity screen = Robolectric.buildActivity(LocationAndSelectCityActivity.class).setup().get();
        // Waits up to 15 settles for the geocoded locality; if it never arrives, the assertion
        // below fails and shows the text that was there.
        Device.settleUntil(() -> "济南市".equals(screen.locateTextView.getText().toString()));
        assertEquals("济南市", screen.locateTextView.getText().toString());

        screen.locateTextView.performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(EstateSelectActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("济南市", next.getStringExtra("city"));
        // The screen pairs 济南市 with id 1602, the same id EstateSelectActivityTest opens that city
        // with.
        assertEquals("1602", next.getStringExtra("city_id"));
        // The city screen finishes itself once it has started the community screen.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void cityFromTheGridIsOpenedAndRememberedAsRecent() throws Exception {
        LocationAndSelectCityActivity screen = Robolectric.buildActivity(LocationAndSelectCityActivity.class).setup().get();
        GridView hot = (GridView) screen.findViewById(R.id.rv);
        // Grid position 3 is expected to be 威海市, whose id is 1614.
        hot.performItemClick(hot.getAdapter().getView(3, null, hot), 3, 3);

        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("威海市", next.getStringExtra("city"));
        assertEquals("1614", next.getStringExtra("city_id"));
        // One name followed by a newline, so the file is expected to hold no entries before this
        // pick.
        assertEquals("威海市\n", AppUtils.readInternalFile("records.rec"));

        // opened again: the recent cities grid offers it
        screen = Robolectric.buildActivity(LocationAndSelectCityActivity.class).setup().get();
        // A freshly built screen reads records.rec, so the recent grid R.id.rt becomes visible
        // with 威海市 at index 0.
        GridView recent = (GridView) screen.findViewById(R.id.rt);
        assertEquals(View.VISIBLE, recent.getVisibility());
        assertEquals("威海市", recent.getAdapter().getItem(0));
    }

    @Test
    public void withoutLocationOrAddressNoCityIsOffered() throws Exception {
        // no location known: the header keeps waiting and tapping it opens nothing
        LocationAndSelectCityActivity screen = Robolectric.buildActivity(LocationAndSelectCityActivity.class).setup().get();
        // One settle gives the location step its chance to run; with no location placed, the
        // header keeps "正在定位中".
        StartApp.settle();
        assertEquals("正在定位中", screen.locateTextView.getText().toString());
        screen.locateTextView.performClick();
        // null means the tap started no activity at all.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // a location the geocoder has no address for: unknown city
        Device.placeAt(0.5, 0.5);
        ShadowDeviceGeocoder.setAddress(null, null);
        screen = Robolectric.buildActivity(LocationAndSelectCityActivity.class).setup().get();
        // A final copy for the lambda, because screen is assigned again above.
        LocationAndSelectCityActivity unknown = screen;
        Device.settleUntil(() -> "未知".equals(unknown.locateTextView.getText().toString()));
        assertEquals("未知", screen.locateTextView.getText().toString());
    }
}
