/*
 * Follows picked pictures through the photo screens. PhotoSelectActivity lists the pictures added
 * with DevicePictures.take and limits the choice to the "max" extra. It passes the chosen paths to
 * the activity named in "clazz", which in turn hands them to "clazz2". The crop, preview and
 * gallery screens are each built from their own intent and checked through their counters and
 * results. A second test covers an empty album, finishing with nothing chosen, and a gallery
 * opened without images.
 */
package com.icbc.sd.estate.photos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.icbc.sd.estate.DevicePictures;
import com.icbc.sd.estate.R;
import com.icbc.sd.estate.StartApp;
import com.icbc.sd.estate.menu.RichTextEditorActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import stub.server.StandInServer;

/** Picking pictures from the phone's MediaStore, previewing, browsing and cropping them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoPickTest {

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    private static Intent intent(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    @Test
    public void pickUpToMaxThenCropPreviewAndBrowse() throws Exception {
        DevicePictures.install();
        String first = DevicePictures.take("first");
        String second = DevicePictures.take("second");
        String third = DevicePictures.take("third");
        // as the main screen's "post" entry asks: up to 2, cropped, then the editor
        Intent pick = intent(PhotoSelectActivity.class).putExtra("max", 2)
                .putExtra("clazz", PhotoCropActivity.class.getName()).putExtra("clazz2", RichTextEditorActivity.class.getName());
        PhotoSelectActivity select = Robolectric.buildActivity(PhotoSelectActivity.class, pick).setup().get();
        GridView grid = findGrid(select.getWindow().getDecorView());
        // Three pictures were taken, and the latest, third, is listed first.
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals(third, grid.getAdapter().getItem(0));
        // Positions 0, 1 and 2 hold third, second and first; the third tap goes past max 2 and is
        // refused with a toast, so first is left out.
        for (int i = 0; i < 3; i++) {
            grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
        }
        assertEquals("最多只能选择2张图片", ShadowToast.getTextOfLatestToast());
        assertTrue(StartApp.visibleTexts(select).contains("完成(2/2)"));
        doneButton(select).performClick();
        Intent crop = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PhotoCropActivity.class.getName(), crop.getComponent().getClassName());
        // The chosen order is kept: third, then second.
        assertEquals(Arrays.asList(third, second), Arrays.asList(crop.getStringArrayExtra("photos")));
        // clazz2 becomes clazz for the crop screen, the step after cropping.
        assertEquals(RichTextEditorActivity.class.getName(), crop.getStringExtra("clazz"));

        // crop the first picture: the cropped file goes on to the editor in its place
        PhotoCropActivity cropper = Robolectric.buildActivity(PhotoCropActivity.class, crop).setup().get();
        // Settled so the cropper has loaded its picture before the tap.
        StartApp.settle();
        cropper.findViewById(R.id.di).performClick();
        Intent editor = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(RichTextEditorActivity.class.getName(), editor.getComponent().getClassName());
        // The cropped file must be non-empty and takes the first entry's place in "photos"; the
        // second keeps its original path, and "path" holds the cropped file.
        String cropped = editor.getStringExtra("path");
        assertTrue(new File(cropped).length() > 0);
        assertEquals(Arrays.asList(cropped, second), Arrays.asList(editor.getStringArrayExtra("photos")));

        // preview the picked pictures, page to the second, confirm
        PhotoPreviewActivity preview = Robolectric.buildActivity(PhotoPreviewActivity.class,
                intent(PhotoPreviewActivity.class).putExtra("photos", new String[] {first, second})).setup().get();
        // The counter shows the 1-based page and the total, with spaces around the slash.
        assertEquals("1 / 2", ((TextView) preview.findViewById(R.id.kv)).getText().toString());
        ((ViewPager) preview.findViewById(R.id.kx)).setCurrentItem(1);
        assertEquals("2 / 2", ((TextView) preview.findViewById(R.id.kv)).getText().toString());
        preview.findViewById(R.id.kw).performClick();
        // Confirming sets result code 100, not RESULT_OK.
        assertEquals(100, shadowOf(preview).getResultCode());

        // browse pictures from the server, from the second one
        ArrayList<String> images = new ArrayList<>(Arrays.asList("https://www.bank.example/pics/a.jpg", "https://www.bank.example/pics/b.jpg"));
        PhotoGalleyActivity galley = Robolectric.buildActivity(PhotoGalleyActivity.class,
                intent(PhotoGalleyActivity.class).putStringArrayListExtra("images", images).putExtra("pos", 1)).setup().get();
        // pos 1 opens the second picture, so the counter reads 2/2, written without spaces unlike
        // the preview's.
        assertEquals("2/2", ((TextView) galley.findViewById(R.id.ja)).getText().toString());
        ((ViewPager) galley.findViewById(R.id.j9)).setCurrentItem(((ViewPager) galley.findViewById(R.id.j9)).getCurrentItem() + 1);
        assertEquals("1/2", ((TextView) galley.findViewById(R.id.ja)).getText().toString());
    }

    @Test
    public void emptyAlbumNothingPickedAndNoImages() throws Exception {
        DevicePictures.install();
        // Nothing is taken after install here, so the album is empty and the toast shows as soon
        // as the screen opens.
        PhotoSelectActivity select = Robolectric.buildActivity(PhotoSelectActivity.class,
                intent(PhotoSelectActivity.class).putExtra("max", 9)).setup().get();
        assertEquals("相册中没有图片", ShadowToast.getTextOfLatestToast());
        // With nothing chosen, the done button only shows a toast and starts no screen.
        doneButton(select).performClick();
        assertEquals("请选择图片", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // Opened with no images extra, the gallery shows a toast but is still created.
        Activity galley = Robolectric.buildActivity(PhotoGalleyActivity.class, intent(PhotoGalleyActivity.class)).setup().get();
        assertEquals("找不到图片", ShadowToast.getTextOfLatestToast());
        assertNotEquals(null, galley);
    }

    /**
     * Depth-first search for the first GridView under view, returning null if there is none.
     */
    private static GridView findGrid(android.view.View view) {
        if (view instanceof GridView) {
            return (GridView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                GridView found = findGrid(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** the title bar's last button, "完成(n/max)" */
    private static TextView doneButton(Activity select) {
        // Depends on the layout's shape: the grid's parent holds the title bar as its first child,
        // and the done button is the bar's last child, so a change there breaks this lookup.
        LinearLayout titleBar = (LinearLayout) ((ViewGroup) findGrid(select.getWindow().getDecorView()).getParent()).getChildAt(0);
        return (TextView) titleBar.getChildAt(titleBar.getChildCount() - 1);
    }
}
