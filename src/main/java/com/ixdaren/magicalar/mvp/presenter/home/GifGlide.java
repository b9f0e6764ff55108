/*
 * Contract for loading a url's image into an ImageView with a placeholder.
 */
package com.ixdaren.magicalar.mvp.presenter.home;

import android.widget.ImageView;

public interface GifGlide {

    void loadGif(int index, String url, int targetWidth, int targetHeight, int placeholderRes, ImageView targetView);
}
