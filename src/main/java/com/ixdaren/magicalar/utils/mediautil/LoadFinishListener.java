package com.ixdaren.magicalar.utils.mediautil;

import com.ixdaren.magicalar.mvp.entity.scanRecord.VideoPictureEntity;

import java.util.List;

/**
 * Receives the device's media once a loader has read it.
 */
public interface LoadFinishListener {
    void getImageDatas(List<VideoPictureEntity> images);

    /** Called on the loader's worker thread. */
    void getVideoDatas(List<VideoPictureEntity> videos);

    /** Paths of the device's pictures, newest first. */
    void getPictureDatas(List<String> pictures);
}
