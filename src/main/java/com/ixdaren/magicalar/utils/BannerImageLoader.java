/*
 * Loads each banner image into its view with Glide, stretching it to fill the view exactly, since
 * FIT_XY ignores the aspect ratio.
 */
package com.ixdaren.magicalar.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.youth.banner.loader.ImageLoader;

public class BannerImageLoader extends ImageLoader {
    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // GLide加载图片用法
        Glide.with(context)
            .load(path)
            .into(imageView);

    }
}
