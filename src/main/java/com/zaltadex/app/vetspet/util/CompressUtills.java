package com.zaltadex.app.vetspet.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.miderex.healthcheck.data.CommonMethod;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Makes a smaller JPEG copy of a picture before it is uploaded.
 */
public class CompressUtills {
    private static final int MAX_SIDE = 1024;
    private static final int QUALITY = 80;

    /**
     * Writes a copy of the picture at path, at most 1024 px on its longer side and turned upright,
     * into the app's pictures folder and returns the copy's path; null when the file cannot be
     * decoded or written.
     */
    public static String compresssImage(String path, Context context) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int longer = Math.max(options.outWidth, options.outHeight);
        int sample = 1;
        while (longer / (sample * 2) >= MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longer > MAX_SIDE) {
            float scale = (float) MAX_SIDE / longer;
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        }
        // The copy loses the EXIF orientation, so the pixels are turned instead.
        bitmap = CommonMethod.adjustPhotoImage(bitmap, CommonMethod.getImageOrientation(path),
                bitmap.getWidth(), bitmap.getHeight());

        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null || (!dir.isDirectory() && !dir.mkdirs())) {
            dir = context.getCacheDir();
        }
        FileOutputStream out = null;
        try {
            File file = File.createTempFile("IMG_", ".jpg", dir);
            out = new FileOutputStream(file);
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out)) {
                return null;
            }
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
