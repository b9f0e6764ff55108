package com.ixdaren.magicalar.activity;

import com.ixdaren.magicalar.mvp.fiction.FictionRecorderActivity;

/**
 * AR实景: the recorder of the real-camera AR scene. It is the virtual-scene recorder with the same
 * extras (sceneId, businessId, modelForPlay, versionName, ...); Unity opens the scene named by the
 * sceneId extra (1 for the AR scene, see ARUtils.getSceneIdFromClassName), so models, photo, video
 * segments, drafts and "next" to ShareVideoActivity all work as in FictionRecorderActivity.
 */
public class ArMainActivity extends FictionRecorderActivity {

    /**
     * Unity answers the "AR" mode item with the model count. The virtual recorder then switches to
     * this screen; here the AR scene is already open, so there is nothing to switch to.
     */
    @Override
    public void setSceneModelNum(int number) {
    }
}
