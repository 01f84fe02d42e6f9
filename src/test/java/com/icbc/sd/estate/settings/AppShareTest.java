/*
 * Tests sharing through Android's ACTION_SEND intent. installWechatOnly turns on Robolectric's
 * activity checking and registers a single WeChat activity for text/plain sends, so WeChat intents
 * resolve while QQ intents find no activity. The tests check the invitation screen's code and the
 * text sent to WeChat, the targets of a page's share panel, the page link in the sent text and on
 * the clipboard, and the message shown when QQ is absent. item() returns the view of a
 * RecyclerView row that is already laid out.
 */
package com.icbc.sd.estate.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.icbc.sd.estate.R;
import com.icbc.sd.estate.SignedIn;
import com.icbc.sd.estate.StartApp;
import com.icbc.sd.estate.utils.PageNavigator;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.server.StandInServer;

/** Sharing the app: the invitation screen's targets and the share panel of a page, through Android's share intent. */
@RunWith(RobolectricTestRunner.class)
public class AppShareTest {

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    /** WeChat is installed; QQ is not (an ACTION_SEND to an app not installed finds no activity). */
    static void installWechatOnly() throws Exception {
        // With checking on, starting an intent that no activity can handle is not recorded as
        // started. This is how an app that is not installed is simulated.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ComponentName shareImgUi = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND, "text/plain");
        // Implicit startActivity intents carry CATEGORY_DEFAULT and only match filters that
        // declare it, so without this line the WeChat activity would not resolve.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(shareImgUi);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(shareImgUi, filter);
    }

    @Test
    public void invitationScreenSendsTheInviteLinkToWechat() throws Exception {
        SignedIn.asStandInUser();
        installWechatOnly();
        Activity screen = StartApp.follow(new Intent(RuntimeEnvironment.getApplication(), APPShareActivity.class));
        // The same code must end the invitation line and the link in the text sent below.
        assertEquals("A1B2C3", ((TextView) screen.findViewById(R.id.ed)).getText().toString());

        screen.findViewById(R.id.eh).performClick(); // 微信好友
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // If nothing was started, the failure message is the latest toast's text.
        assertNotNull(ShadowToast.getTextOfLatestToast(), sent);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.tencent.mm.ui.tools.ShareImgUI", sent.getComponent().getClassName());
        // The text is the app name, the invitation line with the code, and the download link
        // ending in the same code, joined by newlines.
        assertEquals("工行e社区\n我在用工行e社区，邀请码：A1B2C3\n"
                + "https://www.estate-portal.example/portal/ehomeApp/appDown/app.html?A1B2C3",
                sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void sharePanelListsTargetsAndEachGetsThePageLink() throws Exception {
        installWechatOnly();
        // A plain Activity is enough to start the detail page, and the started intent is then
        // followed as its own screen.
        PageNavigator.openActivityDetail(Robolectric.setupActivity(Activity.class), "7", "读书会", "2016-05-01", "活动室");
        Activity page = StartApp.follow(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        page.findViewById(R.id.u).performClick(); // 分享
        StartApp.settle();
        assertTrue(StartApp.visibleTexts(page).toString(), StartApp.visibleTexts(page).containsAll(java.util.Arrays.asList(
                "微信好友", "微信朋友圈", "QQ", "QQ空间", "融e联", "复制链接", "浏览器打开", "举报")));

        // This list holds six targets, one of them past the visible ones checked above.
        assertEquals(6, ((RecyclerView) page.findViewById(R.id.nx)).getAdapter().getItemCount()); // and 融e联朋友圈, scrolled to
        item(page, R.id.nx, 0).performClick(); // 微信好友
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.tencent.mm.ui.tools.ShareImgUI", sent.getComponent().getClassName());
        String text = sent.getStringExtra(Intent.EXTRA_TEXT);
        // The page link comes after the title, time and place lines.
        assertTrue(text, text.startsWith("读书会\n时间：2016-05-01\n地点：活动室\nhttps://portal.example/estate/servlet/"));
        assertTrue(text, text.contains("id=7"));

        item(page, R.id.ny, 0).performClick(); // 复制链接
        ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard must hold only the link, which is the text after the last newline.
        assertEquals(text.substring(text.lastIndexOf('\n') + 1), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void targetAppNotInstalledShowsTheMessage() throws Exception {
        SignedIn.asStandInUser();
        installWechatOnly();
        Activity screen = StartApp.follow(new Intent(RuntimeEnvironment.getApplication(), APPShareActivity.class));
        screen.findViewById(R.id.ej).performClick(); // QQ
        // With activity checking on, the QQ send starts nothing and the screen shows the message
        // instead.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals("未安装QQ", ShadowToast.getTextOfLatestToast());
    }

    private static android.view.View item(Activity page, int row, int position) {
        RecyclerView list = (RecyclerView) page.findViewById(row);
        // Works only for rows already laid out; for any other position the holder is null.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
