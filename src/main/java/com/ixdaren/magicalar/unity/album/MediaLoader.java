/*
 * Supplies image loading to the album picker. Both load overloads end in one Glide request that
 * cross-fades into the ImageView, while loadNoThumbnail sets the file URI on the view directly.
 */
package com.ixdaren.magicalar.unity.album;

import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ixdaren.magicalar.utils.SQlog;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.AlbumLoader;

import java.io.File;

public class MediaLoader implements AlbumLoader {
    String TAG = MediaLoader.class.getSimpleName();

    @Override
    public void load(ImageView imageView, AlbumFile albumFile) {
        // Routes through the String overload, so file entries get the same logging and Glide
        // handling as plain URLs.
        this.load(imageView, albumFile.getPath());
    }

    @Override
    public void load(ImageView imageView, String url) {
        SQlog.w(TAG, "!!!url= " + url);
        Glide.with(imageView.getContext()).load(url).crossFade().into(imageView);
    }

    @Override
    public void loadNoThumbnail(ImageView imageView, AlbumFile albumFile) {
        imageView.setImageURI(Uri.fromFile(new File(albumFile.getPath())));

    }
}
