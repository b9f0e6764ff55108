/*
 * Holds a URL of type T and, depending on the constructor, a Surface or a SurfaceHolder to render
 * into.
 */
package com.ixdaren.videoplaylib;

import android.graphics.Rect;
import android.view.Surface;
import android.view.SurfaceHolder;

public class Source<T> {
    T url;
    Surface surface;
    Rect mSize;
    SurfaceHolder surfaceHolder;

    public Source(T url) {
        this.url = url;
    }

    public Source(T url, Surface surface) {
        this.url = url;
        this.surface = surface;
    }

    public Source(T url, SurfaceHolder surfaceHolder) {
        this.url = url;
        this.surfaceHolder = surfaceHolder;
    }

    /**
     * Copies only the Surface. The URL and the SurfaceHolder keep their current values.
     */
    public final void update(Source source) {
        surface = source.surface;
    }

    public T url() {
        return url;
    }

    public Surface surface() {
        return surface;
    }

    @Deprecated
    public Rect size() {
        return mSize;
    }

    public SurfaceHolder surfaceHolder() {
        return surfaceHolder;
    }


    /**
     * Equality depends only on the URL, so new Source("a") equals new Source("a", surface). The
     * same reference, or two null URLs, also count as equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof Source)) {
            return false;
        }
        Source source = (Source)obj;
        return url == source.url || (source.url != null && source.url.equals(url));
    }
}
