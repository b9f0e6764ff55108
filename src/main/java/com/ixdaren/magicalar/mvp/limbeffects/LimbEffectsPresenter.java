/*
 * Builds a RecordPresenterBase for the given activity and category id, then calls init() as soon
 * as the superclass constructor returns.
 */
package com.ixdaren.magicalar.mvp.limbeffects;

import com.ixdaren.magicalar.mvp.base.RecordPresenterBase;
import com.ixdaren.magicalar.unity.unityplayer.ArUnityPlayerActivityBase;

public class LimbEffectsPresenter extends RecordPresenterBase {


    public LimbEffectsPresenter(ArUnityPlayerActivityBase activity, String categoryId) {
        super(activity, categoryId);
        init();
    }
}
