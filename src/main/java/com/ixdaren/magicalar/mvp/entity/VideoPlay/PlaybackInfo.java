/*
 * Bundles a fixed video address with a feed, list position and output surface that callers set on
 * the public fields after construction.
 */
package com.ixdaren.magicalar.mvp.entity.VideoPlay;

import android.view.Surface;

import com.ixdaren.magicalar.mvp.entity.Feed;

import java.io.Serializable;

public class PlaybackInfo implements Serializable{
    public final String videoURL;
    public Feed feed;
    public  int  mPosition;
    public Surface surface;


    public PlaybackInfo(String videoURL) {
        this.videoURL = videoURL;
    }
}
