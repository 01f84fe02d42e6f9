/*
 * Checks the mine tab for a signed-in user and for a guest. The first test waits for the order
 * counts from the server, checks the header and each count badge, then taps the to-pay entry, the
 * header and two grid entries, reading after each tap the screen started last. The second clears
 * the session after signing in, so the tab shows its log-in prompt and its header button starts
 * the login screen.
 */
package com.icbc.sd.estate.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.icbc.sd.estate.R;
import com.icbc.sd.estate.SignedIn;
import com.icbc.sd.estate.application.UserSession;
import com.icbc.sd.estate.login.LoginActivity;
import com.icbc.sd.estate.settings.UserInfomationSettingActivity;
import com.icbc.sd.estate.settings.UserStoryListActivity;
import com.icbc.sd.estate.web.ICBCSDWebActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.server.StandInServer;

/** The mine tab: the user's header and order counts, each entry opening its screen; a guest's log-in prompt. */
@RunWith(RobolectricTestRunner.class)
public class MineTabTest {

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    @Test
    public void mineTabShowsTheUserAndOrderCountsAndOpensEntries() throws Exception {
        // Keeps the nickname of the signed-in user so the header can be compared with it.
        String nick = SignedIn.asStandInUser().getString("userNick");
        Tabs.openMain();
        View tab = MineFragment.getInstance().getView();
        // The counts arrive from the server after the tab opens; waiting on both visibility and
        // the value "2" avoids reading a badge that is shown but not yet filled.
        Tabs.waitFor(() -> tab.findViewById(R.id.r4).getVisibility() == View.VISIBLE && Tabs.text(tab, R.id.r4).equals("2"));
        assertEquals(nick, Tabs.text(tab, R.id.qw));
        assertEquals("2", Tabs.text(tab, R.id.r4));  // to pay
        // A zero count hides its badge rather than showing "0".
        assertEquals(View.GONE, tab.findViewById(R.id.r7).getVisibility()); // to send: none
        assertEquals("1", Tabs.text(tab, R.id.r_));  // to receive
        assertEquals("1", Tabs.text(tab, R.id.rc));  // to comment

        // Drains earlier starts so the next lastStarted returns only the screen this tap opened.
        Tabs.lastStarted();
        tab.findViewById(R.id.r2).performClick();
        Intent orders = Tabs.lastStarted();
        assertEquals(ICBCSDWebActivity.class.getName(), orders.getComponent().getClassName());
        assertEquals("待付款", orders.getStringExtra("title"));
        // The to-pay entry opens an order web page filtered by orderState=00 under the title
        // "待付款".
        assertTrue(orders.getStringExtra("url").contains("orderState=00"));

        tab.findViewById(R.id.qw).performClick();
        assertEquals(UserInfomationSettingActivity.class.getName(), Tabs.lastStarted().getComponent().getClassName());
        GridView entries = (GridView) tab.findViewById(R.id.rg);
        // Grid entries are clicked by position: position 3 starts UserStoryListActivity, position
        // 0 a web page whose URL names myComunity2.jsp; no row view is passed.
        entries.performItemClick(null, 3, 3);
        assertEquals(UserStoryListActivity.class.getName(), Tabs.lastStarted().getComponent().getClassName());
        entries.performItemClick(null, 0, 0);
        assertTrue(Tabs.lastStarted().getStringExtra("url").contains("myComunity2.jsp"));
    }

    @Test
    public void aGuestSeesTheLogInPromptAndIsSentToLogIn() throws Exception {
        SignedIn.asStandInUser();
        // Clearing the session after signing in makes the tab render as for a guest.
        UserSession.getInstance().clear();
        Tabs.openMain();
        View tab = MineFragment.getInstance().getView();
        assertEquals("登录", Tabs.text(tab, R.id.qw));
        Tabs.lastStarted();
        // The guest's prompt is R.id.qu, not the header text view R.id.qw that shows "登录".
        tab.findViewById(R.id.qu).performClick();
        assertEquals(LoginActivity.class.getName(), Tabs.lastStarted().getComponent().getClassName());
    }
}
