/*
 * Part of the Album replacement (com.yanzhenjie.album): the multiple choice of videos.
 */
package com.yanzhenjie.album.api;

import android.content.Context;

import com.yanzhenjie.album.AlbumFile;

public final class VideoMultipleWrapper extends BasicWrapper<VideoMultipleWrapper> {

    public VideoMultipleWrapper(Context context) {
        super(context, AlbumFile.TYPE_VIDEO);
    }
}
