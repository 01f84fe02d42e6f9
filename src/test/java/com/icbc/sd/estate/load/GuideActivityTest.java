/*
 * Checks the guide: its pager has four pages that can each be selected, and tapping the last
 * page's button saves the guide flag, starts the login screen marked as coming from "load" and
 * finishes the guide.
 */
package com.icbc.sd.estate.load;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.icbc.sd.estate.R;
import com.icbc.sd.estate.login.LoginActivity;
import com.icbc.sd.estate.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The guide, behind the start check: its pages swipe; the last page's tap saves the flag and opens login. */
@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

    @Test
    public void lastPageOpensLogin() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ViewPager pager = (ViewPager) guide.findViewById(R.id.hh);
        // Four pages; the loop selects pages 1 to 3 in turn, ending on the last.
        assertEquals(4, pager.getAdapter().getCount());
        for (int page = 1; page < 4; page++) {
            pager.setCurrentItem(page);
            assertEquals(page, pager.getCurrentItem());
        }
        guide.findViewById(R.id.m).performClick();
        // StartTest sets the same preference key to route the splash past the guide.
        assertTrue(SharedPreferencesUtil.getBoolean(guide, "HasRunGuide110001", false));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("load", next.getStringExtra("from"));
        assertTrue(guide.isFinishing());
    }
}
