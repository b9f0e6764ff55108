/*
 * Replacement for Banner 1.x's ImageLoader (com.youth.banner, not served by the Maven registry):
 * the base class an app extends to put a banner image into its ImageView.
 */
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {

    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
