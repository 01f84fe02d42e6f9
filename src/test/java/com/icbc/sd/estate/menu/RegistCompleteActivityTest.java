/*
 * Drives the post-registration screen in Robolectric. It opens RegistCompleteActivity with the
 * "complete" extra and waits until the community names appear. It then taps the second community
 * and checks three results: that community's estate id and city name are stored in shared
 * preferences, MainActivity is started, and the screen finishes.
 */
package com.icbc.sd.estate.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.icbc.sd.estate.R;
import com.icbc.sd.estate.SignedIn;
import com.icbc.sd.estate.StartApp;
import com.icbc.sd.estate.main.MainActivity;
import com.icbc.sd.estate.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** After registering (behind the login check): the starting communities of start_cmus; choosing one opens main. */
@RunWith(RobolectricTestRunner.class)
public class RegistCompleteActivityTest {

    @Test
    public void choosingAStartCommunityOpensMain() throws Exception {
        SignedIn.asStandInUser();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegistCompleteActivity.class).putExtra("complete", true);
        RegistCompleteActivity complete = Robolectric.buildActivity(RegistCompleteActivity.class, intent).setup().get();
        // Runs up to 20 rounds of StartApp.settle() while the first community's text is still
        // empty, so the asserts do not run before the names arrive; after 20 rounds it stops and
        // the asserts below report the failure.
        for (int i = 0; i < 20 && ((TextView) complete.findViewById(R.id.jz)).getText().length() == 0; i++) {
            StartApp.settle();
        }
        assertEquals("泉城花园", ((TextView) complete.findViewById(R.id.jz)).getText().toString());
        assertEquals("淄博花园", ((TextView) complete.findViewById(R.id.k0)).getText().toString());
        assertEquals(View.GONE, complete.findViewById(R.id.k1).getVisibility());
        // The second entry is tapped rather than the first, so the stored id and city prove the
        // choice follows the tapped view.
        complete.findViewById(R.id.k0).performClick();
        assertEquals("160301000000001", SharedPreferencesUtil.getString(complete, "estate_id"));
        assertEquals("淄博市", SharedPreferencesUtil.getString(complete, "city_name"));
        assertEquals(MainActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(complete.isFinishing());
    }
}
