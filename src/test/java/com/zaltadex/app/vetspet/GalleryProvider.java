/*
 * Stands in for the media store under Robolectric: pick writes a JPEG into the app's cache and
 * returns a picker result whose URI ends in the picture number, and query turns that number back
 * into the file's absolute path.
 */
package com.zaltadex.app.vetspet;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Test stand-in for the device's media store: a picked picture's row gives its file ("_data"). */
public class GalleryProvider extends ContentProvider {

    /** Puts picture n in the gallery and returns the result the picker hands back for it. */
    public static Intent pick(int n) throws IOException {
        // Registering under the media store authority sends every query on a media URI here,
        // whatever its path.
        Robolectric.setupContentProvider(GalleryProvider.class, MediaStore.AUTHORITY);
        Bitmap picture = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file(n))) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The last path segment is n, which query reads back through file, so for n = 3 both sides
        // use "gallery-3.jpg".
        return new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(n)));
    }

    /**
     * Takes Object so that the int from pick and the string segment from query give the same file
     * name.
     */
    private static File file(Object n) {
        return new File(RuntimeEnvironment.getApplication().getCacheDir(), "gallery-" + n + ".jpg");
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        // Projection, selection and order are ignored, and the cursor always holds exactly one
        // row.
        MatrixCursor row = new MatrixCursor(new String[] {MediaStore.Images.ImageColumns.DATA});
        row.addRow(new Object[] {file(uri.getLastPathSegment()).getAbsolutePath()});
        return row;
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
