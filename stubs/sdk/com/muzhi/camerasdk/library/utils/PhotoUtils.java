/*
 * Replacement for PhotoUtils of the muzhi camera SDK (a local jar in the original app): saves a
 * bitmap as a JPEG file and reads an image file into a bitmap.
 */
package com.muzhi.camerasdk.library.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class PhotoUtils {

    /** Saves the bitmap as a JPEG in the app's cache folder and returns the file path, or null. */
    public static String saveAsBitmap(Context context, Bitmap bitmap) {
        File dir = new File(context.getCacheDir(), "camerasdk");
        dir.mkdirs();
        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            return null;
        }
    }

    public static Bitmap getBitmap(String path) {
        return BitmapFactory.decodeFile(path);
    }
}
