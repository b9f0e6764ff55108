/*
 * Serves as the callbacks for a CursorLoader over the external MediaStore images. onCreateLoader
 * asks only for the file-path column, of images larger than zero bytes, newest added first.
 * onLoadFinished walks the cursor, keeps the paths whose file still exists, and passes the new
 * list to the listener. onLoaderReset holds nothing, so it has nothing to release.
 */
package com.ixdaren.magicalar.utils;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;

import com.ixdaren.magicalar.utils.mediautil.LoadFinishListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Loader callbacks that read the paths of the device's pictures, newest first, and hand them to
 * the listener through getPictureDatas (on the main thread).
 */
public class LoadPictureUtils implements LoaderManager.LoaderCallbacks<Cursor> {

    private final Context context;
    private final LoadFinishListener listener;

    public LoadPictureUtils(Context context, LoadFinishListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return new CursorLoader(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, MediaStore.Images.Media.SIZE + ">0",
                null, MediaStore.Images.Media.DATE_ADDED + " DESC");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        List<String> pictures = new ArrayList<>();
        if (cursor != null && cursor.moveToFirst()) {
            do {
                // Column 0 is DATA, the only column in the projection.
                String path = cursor.getString(0);
                // Rows whose file was deleted or moved are skipped, so the list can be shorter
                // than the cursor.
                if (path != null && new File(path).exists()) {
                    pictures.add(path);
                }
            } while (cursor.moveToNext());
        }
        // Runs for each load even when the cursor is null or empty, then with an empty list.
        listener.getPictureDatas(pictures);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }
}
