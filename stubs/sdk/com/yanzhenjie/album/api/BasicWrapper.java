/*
 * Part of the Album replacement (com.yanzhenjie.album; the app calls a modified Album that the
 * served one does not match): the settings of a pick (camera cell, column count, how many to pick)
 * and startActivityForResult, which opens AlbumActivity from the given activity.
 */
package com.yanzhenjie.album.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.yanzhenjie.album.app.album.AlbumActivity;

public abstract class BasicWrapper<Returner extends BasicWrapper<Returner>> {

    private final Context context;
    private final int function;
    private boolean camera = true;
    private int columnCount = 3;
    private int minCount = 1;
    private int maxCount = Integer.MAX_VALUE;

    BasicWrapper(Context context, int function) {
        this.context = context;
        this.function = function;
    }

    @SuppressWarnings("unchecked")
    public Returner camera(boolean hasCamera) {
        this.camera = hasCamera;
        return (Returner) this;
    }

    @SuppressWarnings("unchecked")
    public Returner columnCount(int count) {
        this.columnCount = count;
        return (Returner) this;
    }

    @SuppressWarnings("unchecked")
    public Returner selectCount(int min, int max) {
        this.minCount = min;
        this.maxCount = max;
        return (Returner) this;
    }

    /** Opens the picker; the activity gets the picks in onActivityResult under AlbumActivity.ALBUM_FILES. */
    public void startActivityForResult(int requestCode) {
        Intent intent = new Intent(context, AlbumActivity.class)
                .putExtra(AlbumActivity.KEY_FUNCTION, function)
                .putExtra(AlbumActivity.KEY_CAMERA, camera)
                .putExtra(AlbumActivity.KEY_COLUMN_COUNT, columnCount)
                .putExtra(AlbumActivity.KEY_MIN_COUNT, minCount)
                .putExtra(AlbumActivity.KEY_MAX_COUNT, maxCount);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }
}
