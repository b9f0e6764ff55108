/*
 * Replacement for Album's entry point (com.yanzhenjie.album; the app calls a modified Album that
 * the served one does not match): Album.image / Album.video start the choice of the device's
 * images or videos; multipleChoice() gives the wrapper that opens AlbumActivity.
 */
package com.yanzhenjie.album;

import android.content.Context;

import com.yanzhenjie.album.api.ImageMultipleWrapper;
import com.yanzhenjie.album.api.VideoMultipleWrapper;

public final class Album {

    private Album() {
    }

    public static Choice<ImageMultipleWrapper> image(Context context) {
        return new Choice<>(new ImageMultipleWrapper(context));
    }

    public static Choice<VideoMultipleWrapper> video(Context context) {
        return new Choice<>(new VideoMultipleWrapper(context));
    }

    public static final class Choice<Multiple> {
        private final Multiple multiple;

        Choice(Multiple multiple) {
            this.multiple = multiple;
        }

        public Multiple multipleChoice() {
            return multiple;
        }
    }
}
