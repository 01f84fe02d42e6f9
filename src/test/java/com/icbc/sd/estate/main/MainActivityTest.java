/*
 * Opens MainActivity and taps its four tab views from the last to the first. After each settle it
 * checks that the pager shows that tab's page, that the tab is selected, and that the next tab in
 * the array, wrapping around, is not.
 */
package com.icbc.sd.estate.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.icbc.sd.estate.R;
import com.icbc.sd.estate.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The main screen, opened behind the start check: four tabs, each tap switches to its page. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void tappingEachTabShowsItsPage() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = (ViewPager) main.findViewById(R.id.i8);
        assertEquals(4, pager.getAdapter().getCount());
        int[] tabs = {R.id.ia, R.id.ib, R.id.id, R.id.ie};
        // Going from index 3 down, (i + 1) % 4 is the tab tapped just before, except at i = 3,
        // where it is tabs[0], which has not been tapped yet.
        for (int i = tabs.length - 1; i >= 0; i--) {
            View tab = main.findViewById(tabs[i]);
            tab.performClick();
            StartApp.settle();
            assertEquals(i, pager.getCurrentItem());
            assertTrue(tab.isSelected());
            assertFalse(main.findViewById(tabs[(i + 1) % tabs.length]).isSelected());
        }
    }
}
