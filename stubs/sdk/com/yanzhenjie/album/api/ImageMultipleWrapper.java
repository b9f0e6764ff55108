/*
 * Part of the Album replacement (com.yanzhenjie.album): the multiple choice of images.
 */
package com.yanzhenjie.album.api;

import android.content.Context;

import com.yanzhenjie.album.AlbumFile;

public final class ImageMultipleWrapper extends BasicWrapper<ImageMultipleWrapper> {

    public ImageMultipleWrapper(Context context) {
        super(context, AlbumFile.TYPE_IMAGE);
    }
}
