/*
 * Checks the rich text editor's draft file, named after the editor's simple class name, together
 * with the main screen's draft entry that reads it. The first test runs three rounds through
 * openDraftEntry: with no file, the entry goes straight to photo selection; a kept draft reopens
 * the editor with from_draft set; dropping the draft deletes the file before photo selection. The
 * second test checks that the editor's pool threads end once the declined editor is destroyed. It
 * also checks that a draft whose pictures have no upload paths gets them compressed and uploaded
 * when it is restored.
 */
package com.icbc.sd.estate.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.icbc.sd.estate.DevicePictures;
import com.icbc.sd.estate.R;
import com.icbc.sd.estate.SignedIn;
import com.icbc.sd.estate.StartApp;
import com.icbc.sd.estate.main.MainActivity;
import com.icbc.sd.estate.photos.PhotoSelectActivity;
import com.icbc.sd.estate.utils.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import stub.server.StandInServer;

/** Leaving the editor keeps a draft; the main screen's draft entry offers it back, or drops it for a new post. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DraftTest {

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    /**
     * Takes the next recorded activity launch off Robolectric's queue, or null when none is
     * queued, so each call consumes one launch.
     */
    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static MainActivity openDraftEntry() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        // Discards the launch the main screen makes while starting up, so the next() after the
        // clicks sees only the launch caused by the draft entry.
        next(); // what the main screen itself opened
        main.findViewById(R.id.ic).performClick();
        main.findViewById(R.id.wb).performClick();
        return main;
    }

    @Test
    public void keepADraftThenContinueOrDropIt() throws Exception {
        SignedIn.asStandInUser();
        DevicePictures.install();
        File draft = new File(RuntimeEnvironment.getApplication().getFilesDir(), RichTextEditorActivity.class.getSimpleName());
        // Deleting any leftover file makes the no-draft round deterministic, even if an earlier
        // test kept a draft.
        draft.delete();
        // no draft: the entry starts a new post at once
        openDraftEntry();
        assertEquals(PhotoSelectActivity.class.getName(), next().getComponent().getClassName());

        RichTextEditorActivity editor = Robolectric.buildActivity(RichTextEditorActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RichTextEditorActivity.class)
                        .putExtra("photos", new String[] {DevicePictures.take("a"), DevicePictures.take("b")})).setup().get();
        StartApp.settle();
        ((EditText) editor.findViewById(R.id.rz)).setText("没写完的故事");
        editor.findViewById(R.id.f).performClick();
        assertTrue(StartApp.visibleTexts(editor).contains("正在退出,是否保存到草稿箱？"));
        editor.findViewById(R.id.nm).performClick();
        assertTrue(editor.isFinishing());
        // Choosing to keep must persist the typed text under the editor's simple class name before
        // the activity finishes.
        assertTrue(AppUtils.readInternalFile(RichTextEditorActivity.class.getSimpleName()).contains("没写完的故事"));

        // continue the draft: the editor opens with it
        MainActivity main = openDraftEntry();
        main.findViewById(R.id.o9).performClick();
        Intent reopened = next();
        assertTrue(reopened.getBooleanExtra("from_draft", false));
        // The reopening intent is fed straight into a new editor, which must restore the text from
        // the draft rather than start empty.
        RichTextEditorActivity again = Robolectric.buildActivity(RichTextEditorActivity.class, reopened).setup().get();
        assertEquals("没写完的故事", ((EditText) again.findViewById(R.id.rz)).getText().toString());

        // drop the draft: it is deleted and a new post begins
        main = openDraftEntry();
        main.findViewById(R.id.o7).performClick();
        assertFalse(draft.exists());
        Intent pick = next();
        assertEquals(PhotoSelectActivity.class.getName(), pick.getComponent().getClassName());
        // The launch for the new post must carry the editor's class name in clazz2.
        assertEquals(RichTextEditorActivity.class.getName(), pick.getStringExtra("clazz2"));
    }

    @Test
    public void aTitleOnACoverIsKeptAndADraftRestoresPicturesNotYetCompressed() throws Exception {
        SignedIn.asStandInUser();
        DevicePictures.install();
        // A snapshot of the live threads taken before the editor exists, so that only threads it
        // starts are examined below.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        ActivityController<RichTextEditorActivity> opened = Robolectric.buildActivity(RichTextEditorActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RichTextEditorActivity.class)
                        .putExtra("photos", new String[] {DevicePictures.take("only")})).setup();
        RichTextEditorActivity editor = opened.get();
        StartApp.settle();
        ((EditText) editor.findViewById(R.id.rz)).setText("只有封面和标题");
        editor.findViewById(R.id.f).performClick();
        assertTrue(StartApp.visibleTexts(editor).contains("正在退出,是否保存到草稿箱？"));
        editor.findViewById(R.id.nl).performClick(); // not kept
        assertTrue(editor.isFinishing());
        // the closed editor's picture threads end
        List<Thread> pool = new ArrayList<>(Thread.getAllStackTraces().keySet());
        // Keeps only new threads named like default executor pool threads (pool-N-thread-M). At
        // least one must exist, or the liveness check after destroy would pass without testing
        // anything.
        pool.removeIf(t -> before.contains(t) || !t.getName().matches("pool-\\d+-thread-\\d+"));
        assertFalse(pool.isEmpty());
        opened.destroy();
        for (Thread thread : pool) {
            // Each thread gets up to five seconds after destroy to exit; a thread still alive
            // fails the test with its name as the message.
            thread.join(5000);
            assertFalse(thread.getName(), thread.isAlive());
        }

        // a draft kept before its pictures were compressed: they come back, and are compressed and uploaded
        String cover = DevicePictures.take("cover");
        String inside = DevicePictures.take("inside");
        // The cover and the article at index 1 hold bare device picture paths and no upload paths;
        // the articles on either side of that one have no image.
        String draft = "{\"cover\":{\"type\":2,\"image\":\"" + cover + "\"},\"title\":\"草稿\",\"summary\":\"\",\"articles\":["
                + "{\"type\":0},{\"type\":2,\"image\":\"" + inside + "\"},{\"type\":0}]}";
        RichTextEditorActivity again = Robolectric.buildActivity(RichTextEditorActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RichTextEditorActivity.class)
                        .putExtra("from_draft", true).putExtra("content", draft)).setup().get();
        assertEquals(inside, again.articles.get(1).getImage());
        // Upload runs in the background, so the loop settles up to ten times until both upload
        // paths are set. Both paths must then lie under the signed-in user's prefix.
        for (int i = 0; i < 10 && (again.articles.get(1).getUploadPath() == null || again.cover.getUploadPath() == null); i++) {
            StartApp.settle();
        }
        assertTrue(again.articles.get(1).getUploadPath().startsWith("u13800000000/"));
        assertTrue(again.cover.getUploadPath().startsWith("u13800000000/"));
    }
}
