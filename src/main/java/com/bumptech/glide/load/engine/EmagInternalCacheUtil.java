package com.bumptech.glide.load.engine;

import android.content.Context;

import com.bumptech.glide.load.engine.cache.DiskCache;
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper;
import com.bumptech.glide.signature.EmptySignature;

import java.io.File;

/**
 * The app's own helper, placed in Glide's package to reach the package-private OriginalKey: finds
 * the file that Glide 3 keeps in its default disk cache for the source data of a URL (the cache
 * loads with DiskCacheStrategy.SOURCE write), so the app can copy a downloaded GIF.
 */
public class EmagInternalCacheUtil {

    /**
     * The cached file's path, or null when the URL's source data is not in the cache.
     */
    public static String getCachePathByUrl(Context context, String url) {
        // Glide 3 keys source data by the model's id (for a URL string, the URL itself) and the
        // request signature, which is empty unless one was set.
        OriginalKey key = new OriginalKey(url, EmptySignature.obtain());
        // The same directory and size as Glide's default InternalCacheDiskCacheFactory;
        // DiskLruCacheWrapper.get hands out the one wrapper Glide itself uses.
        File cacheDir = new File(context.getCacheDir(), DiskCache.Factory.DEFAULT_DISK_CACHE_DIR);
        DiskCache diskCache = DiskLruCacheWrapper.get(cacheDir, DiskCache.Factory.DEFAULT_DISK_CACHE_SIZE);
        File file = diskCache.get(key);
        return file == null ? null : file.getAbsolutePath();
    }
}
