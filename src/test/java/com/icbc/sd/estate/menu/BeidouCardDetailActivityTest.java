/*
 * Opens the card detail screen for a card held on StandInServer and checks the fields it fills
 * from the server's reply. Before opening, the test adds a binding waiting for approval, so the
 * applicant list shows two entries. It then flips the detail switch, agrees to one applicant and
 * refuses the other, and reads each resulting state back from the server. The second test feeds
 * the screen a reply without lists directly through onAsyncRequestResponse.
 */
package com.icbc.sd.estate.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.ListView;
import android.widget.TextView;

import com.icbc.sd.estate.R;
import com.icbc.sd.estate.SignedIn;
import com.kyleduo.switchbutton.SwitchButton;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.server.StandInServer;

/** A card's detail for its guardian: its data, the detail switch saved on the server, an applicant agreed and one refused. */
@RunWith(RobolectricTestRunner.class)
public class BeidouCardDetailActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    /**
     * Reads the text of the view with the given id; the cast requires that view to be a TextView.
     */
    private static String text(BeidouCardDetailActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void detailSwitchAndApplicants() throws Exception {
        SignedIn.asStandInUser();
        // This status "2" binding joins the applicant the server already holds, which brings the
        // applicant list to two.
        BeidouScreens.beidou().getJSONArray("bindings").add(com.alibaba.fastjson.JSONObject.parseObject("{\"navCardNo\":\"BD20160001\","
                + "\"userId\":\"13900000004\",\"custName\":\"张阿姨\",\"status\":\"2\",\"custTime\":\"2016-06-01 10:00:00\",\"userHeadIco\":\"\"}"));
        BeidouCardDetailActivity screen = BeidouScreens.open(BeidouCardDetailActivity.class,
                "sex", "1", "icon", "", "name", "小宝", "navCardNo", "BD20160001", "cardStatus", "0");
        ListView applicants = (ListView) screen.findViewById(R.id.fw);
        ListView followers = (ListView) screen.findViewById(R.id.fy);
        // Waiting for the applicant count makes sure the reply has been applied before any field
        // is asserted.
        BeidouScreens.until(() -> BeidouScreens.count(applicants) == 2);
        assertEquals("BD20160001", text(screen, R.id.fo));
        assertEquals("6222020200000000001", text(screen, R.id.fp));
        assertEquals("示例小学", text(screen, R.id.fq));
        assertEquals("三年级二班", text(screen, R.id.fr));
        assertEquals("已关注1人", text(screen, R.id.fx));
        // Passing a null convertView builds a fresh view of the first follower row on each call.
        assertEquals("王爷爷", ((TextView) followers.getAdapter().getView(0, null, followers).findViewById(R.id.sz)).getText().toString());
        assertEquals("2016-05-03", ((TextView) followers.getAdapter().getView(0, null, followers).findViewById(R.id.t0)).getText().toString());

        // the switch is saved on the server
        SwitchButton detailSwitch = (SwitchButton) screen.findViewById(R.id.fv);
        assertEquals(true, detailSwitch.isChecked());
        // Unchecking should store "1" as detailOnOff on the first server card; the wait polls the
        // server data, not the view.
        detailSwitch.setChecked(false);
        BeidouScreens.until(() -> "1".equals(BeidouScreens.beidou().getJSONArray("cards").getJSONObject(0).getString("detailOnOff")));
        assertEquals("1", BeidouScreens.beidou().getJSONArray("cards").getJSONObject(0).getString("detailOnOff"));

        // 李奶奶 agreed (through the card maker's API): she follows; 张阿姨 refused
        applicants.getAdapter().getView(0, null, applicants).findViewById(R.id.sw).performClick();
        BeidouScreens.until(() -> BeidouScreens.count(followers) == 2);
        assertEquals("1", BeidouScreens.binding("BD20160001", "13900000003").getString("status"));
        assertEquals("已关注2人", text(screen, R.id.fx));
        assertEquals(1, BeidouScreens.count(applicants));
        // The remaining row's refuse view sets that binding to status "3" and leaves the followers
        // unchanged.
        applicants.getAdapter().getView(0, null, applicants).findViewById(R.id.sv).performClick();
        BeidouScreens.until(() -> BeidouScreens.count(applicants) == 0);
        assertEquals("3", BeidouScreens.binding("BD20160001", "13900000004").getString("status"));
        assertEquals(2, BeidouScreens.count(followers));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void detailWithoutApplicantOrFollowerLists() throws Exception {
        SignedIn.asStandInUser();
        BeidouCardDetailActivity screen = BeidouScreens.open(BeidouCardDetailActivity.class,
                "sex", "1", "icon", "", "name", "小宝", "navCardNo", "BD20160001", "cardStatus", "0");
        // Waits for the screen's own reply first, so the injected reply below is applied after it.
        BeidouScreens.until(() -> "BD20160001".equals(text(screen, R.id.fo)));
        // a card with no applicant and no follower: the reply leaves out both lists
        screen.onAsyncRequestResponse("{\"retCode\":\"0\",\"navCardNo\":\"BD20160001\",\"schoolName\":\"第二实验小学\"}", 0);
        assertEquals("第二实验小学", text(screen, R.id.fq));
    }
}
