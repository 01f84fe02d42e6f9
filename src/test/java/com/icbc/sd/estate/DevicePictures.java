package com.icbc.sd.estate;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The phone's pictures: a camera's JPEG files on external storage, listed by the media provider
 * (MediaStore.Images, columns _id, _data, _display_name, date_modified) as a device's MediaStore lists them.
 */
public final class DevicePictures extends ContentProvider {

    private final List<ContentValues> rows = new ArrayList<>();

    /** Mounts the phone's storage and installs an empty media provider (a phone with no pictures); returns it. */
    public static DevicePictures install() {
        // External storage is reported as mounted, and this provider is registered under the media
        // authority so that MediaStore queries reach it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        return Robolectric.setupContentProvider(DevicePictures.class, MediaStore.AUTHORITY);
    }

    /** Takes a picture of that colour and size as a camera would: a JPEG file, then its MediaStore entry. Returns its path. */
    public static String take(String name, int color, int width, int height) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        dir.mkdirs();
        File file = new File(dir, name + ".jpg");
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // the camera's own check of its file; also loads the native graphics classes on the main thread, before
        // the app decodes pictures on its worker threads (the native runtime can't find them from those first)
        if (BitmapFactory.decodeFile(file.getAbsolutePath()) == null) {
            throw new IllegalStateException("picture not written: " + file);
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
        values.put(MediaStore.Images.Media.DATE_MODIFIED, System.nanoTime());
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        return file.getAbsolutePath();
    }

    public static String take(String name) throws Exception {
        // A 640x480 picture in a single solid colour.
        return take(name, Color.rgb(200, 120, 60), 640, 480);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        // Ids start at 1 and follow insertion order. The returned URI carries the same id, since
        // the size now equals it.
        row.put(MediaStore.Images.Media._ID, rows.size() + 1);
        rows.add(row);
        return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, rows.size());
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        String[] columns = projection != null ? projection : new String[] {MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATE_MODIFIED};
        // Rows keep their insertion order, and any sort ending in DESC simply reverses it. The
        // sort column, the selection and its args are ignored.
        List<ContentValues> listed = new ArrayList<>(rows);
        if (sortOrder != null && sortOrder.endsWith("DESC")) {
            java.util.Collections.reverse(listed);
        }
        MatrixCursor cursor = new MatrixCursor(columns);
        for (ContentValues row : listed) {
            long id = row.getAsLong(MediaStore.Images.Media._ID);
            // A URI ending in a number returns only the row with that id. The collection URI
            // returns every row.
            if (uri.getLastPathSegment().matches("\\d+") && Long.parseLong(uri.getLastPathSegment()) != id) {
                continue;
            }
            Object[] values = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                // A requested column that a row doesn't hold comes back as null.
                values[i] = row.get(columns[i]);
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        // Every URI reports image/jpeg, including the collection URI.
        return "image/jpeg";
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        // Deletes and updates change nothing and report 0 rows.
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
