/*
 * A single test takes the screens in turn: the text extra appears in HtmlCodeViewActivity, a
 * volume-up key there starts nothing while the mode is Product, and a directly built TestActivity
 * ends with view ht visible and view de gone.
 */
package com.icbc.sd.estate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.icbc.sd.estate.constants.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The test screens: the volume key opens TestActivity only in Test mode; opened behind that check it shows its log; HtmlCodeViewActivity shows the page's text. */
@RunWith(RobolectricTestRunner.class)
public class TestScreenTest {

    @Test
    public void testScreensOpenOnlyBehindTheTestModeCheck() throws Exception {
        Intent code = new Intent(RuntimeEnvironment.getApplication(), HtmlCodeViewActivity.class).putExtra("text", "<html>页面</html>");
        Activity html = Robolectric.buildActivity(HtmlCodeViewActivity.class, code).setup().get();
        assertEquals("<html>页面</html>", ((TextView) html.findViewById(R.id.hu)).getText().toString());

        html.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        // Confirming Product mode makes the empty start record below mean the key was ignored in
        // that mode.
        assertEquals(Constants.ModeType.Product, Constants.mode);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        Activity test = Robolectric.buildActivity(TestActivity.class, new Intent()).setup().get();
        // Up to ten settles, each about six seconds of looper clock (30 × 200 ms), are allowed for
        // ht to become visible.
        for (int i = 0; i < 10 && test.findViewById(R.id.ht).getVisibility() != View.VISIBLE; i++) {
            StartApp.settle();
        }
        assertEquals(View.VISIBLE, test.findViewById(R.id.ht).getVisibility());
        assertEquals(View.GONE, test.findViewById(R.id.de).getVisibility());
    }
}
