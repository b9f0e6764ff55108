/*
 * Loads drawables by resource id through the context's resources and keeps each one in a sparse
 * array keyed by id. Repeated lookups for an id then return the same Drawable instance until
 * clear() empties the cache. Instances are made only through getEngine.
 */
package com.ixdaren.magicalar.mvp.presenter.home;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.SparseArray;

import java.util.WeakHashMap;

public final class DefaultResourcesEngine implements ResourcesEngine<Drawable>{

    private final Context context;
    private WeakHashMap<Integer, Drawable> backupMap;
    private int mCacheCount = 0;
    private final SparseArray<Drawable> mCachedSparse = new SparseArray<>();

    private DefaultResourcesEngine(Context context) {
        this.context = context;
    }

    @Override
    public Drawable getResource(int resId) {
        Drawable d = null;
        // The counter only gates the lookup: while it is zero the sparse array is known to be
        // empty and is skipped.
        if (mCacheCount > 0) {
            d = mCachedSparse.get(resId);
            if (d != null) {
                return d;
            }
        }
        d = getResource(resId, context);
        saveCache(d, resId);
        return d;
    }

    private Drawable getResource(int resId, Context context) {
        Drawable s = null;
        // API 21 added the theme-aware overload, so theme attributes in the drawable resolve
        // against the context's theme; older versions use the single-argument call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            s = context.getResources().getDrawable(resId, context.getTheme());
        } else {
            s = context.getResources().getDrawable(resId);
        }
        return s;
    }

    private void saveCache(Drawable d, int resId) {
        // Counts saves, not distinct ids, and only clear() sets it back to zero.
        ++mCacheCount;
        mCachedSparse.put(resId, d);
    }

    @Override
    public void clear() {
        mCacheCount = 0;
        mCachedSparse.clear();
    }

    public static ResourcesEngine getEngine(Context context) {
        return new DefaultResourcesEngine(context);
    }

}
