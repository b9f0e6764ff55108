/*
 * Supplies a GifGlide; RecommendPresenter builds one through an anonymous instance.
 */
package com.ixdaren.magicalar.mvp.presenter.home;

public interface GifGlideFactory {

    GifGlide getInstance();
}
