/*
 * Replacement for Album's AlbumLoader (com.yanzhenjie.album; the app calls a modified Album that
 * the served one does not match): the image loader interface an app implements.
 */
package com.yanzhenjie.album;

import android.widget.ImageView;

public interface AlbumLoader {

    void load(ImageView imageView, AlbumFile albumFile);

    void load(ImageView imageView, String url);

    void loadNoThumbnail(ImageView imageView, AlbumFile albumFile);
}
