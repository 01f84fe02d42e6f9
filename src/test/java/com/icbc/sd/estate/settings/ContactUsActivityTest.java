/*
 * Drives the suggestion screen through three submissions backed by the StandInServer's settings
 * data: a blank question, one over the length limit, and a short one. The server's stored
 * suggestions are counted before and after, so only the accepted submission may add an entry. That
 * last entry is then read back to check the text, community and user sent with it.
 */
package com.icbc.sd.estate.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.icbc.sd.estate.R;
import com.icbc.sd.estate.SignedIn;
import com.icbc.sd.estate.StartApp;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.server.StandInServer;

/** Suggestions: sent to the server with the community; an empty or too long one is not taken. */
@RunWith(RobolectricTestRunner.class)
public class ContactUsActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        Server.start();
    }

    @Test
    public void aSuggestionIsSentAndEmptyOrLongOnesAreNot() throws Exception {
        SignedIn.asStandInUser();
        JSONArray suggestions = StandInServer.start().data.getJSONObject("settings").getJSONArray("suggestions");
        // The count is taken before any tap, so the later checks measure only what this test adds.
        int before = suggestions.size();
        ContactUsActivity screen = (ContactUsActivity) StartApp.follow(new Intent(RuntimeEnvironment.getApplication(), ContactUsActivity.class));
        EditText question = (EditText) screen.findViewById(R.id.he);

        // Spaces only count as empty: the prompt toast is asserted at once, with no wait on the
        // server.
        question.setText("   ");
        screen.findViewById(R.id.hf).performClick();
        assertEquals("请输入问题", ShadowToast.getTextOfLatestToast());

        StringBuilder tooLong = new StringBuilder();
        // Twelve characters repeated 51 times make 612, past the 500-character limit the toast
        // names.
        for (int i = 0; i < 51; i++) {
            tooLong.append("小区门口的路灯坏了好几天");
        }
        question.setText(tooLong);
        screen.findViewById(R.id.hf).performClick();
        Server.until(() -> "问题不能超过500字".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("问题不能超过500字", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        // The refused text leaves the screen open and adds nothing to the server's list.
        assertEquals(before, suggestions.size());

        question.setText("小区门口的路灯坏了");
        screen.findViewById(R.id.hf).performClick();
        Server.until(screen::isFinishing);
        assertTrue(screen.isFinishing());
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // The accepted suggestion is the newest entry, so it is read from the end of the list.
        JSONObject sent = suggestions.getJSONObject(suggestions.size() - 1);
        assertEquals("小区门口的路灯坏了", sent.getString("suggest"));
        assertEquals("160201000000001", sent.getString("cmuid"));
        assertEquals("13800000000", sent.getString("userId"));
    }
}
