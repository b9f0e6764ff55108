/*
 * Looks up drawables by resource id and can drop them with clear().
 */
package com.ixdaren.magicalar.mvp.presenter.home;

import android.graphics.drawable.Drawable;

public interface ResourcesEngine<T extends Drawable> {

    T getResource(int resId);

    void clear();
}
