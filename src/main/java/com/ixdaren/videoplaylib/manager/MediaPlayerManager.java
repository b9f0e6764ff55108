/*
 * Contract of the playback manager: listener setters, queuing a data source and direct access to
 * its single Player. The nested Factory builds MediaPlayerManagerImpl, which is also a
 * MediaMachine, so callers hold a MediaMachine and cast back to reach these methods.
 * DefaultEventListener supplies empty callbacks.
 */
package com.ixdaren.videoplaylib.manager;

import android.content.Context;

import com.ixdaren.videoplaylib.MediaMachine;
import com.ixdaren.videoplaylib.OnEventListener;
import com.ixdaren.videoplaylib.OnPositionUpdateListener;
import com.ixdaren.videoplaylib.Player;
import com.ixdaren.videoplaylib.Source;
import com.ixdaren.videoplaylib.video.OnVideoSizeChangeListener;

public interface MediaPlayerManager {

    void setOnPositionUpdateListener(OnPositionUpdateListener onPositionUpdateListener);

    void setOnVideoSizeChangeListener(OnVideoSizeChangeListener onVideoSizeChangeListener);

    /**
     * 预加载数据源.且会经过逻辑处理
     * @param source
     */
    void addDataSource(Source source);

    /**
     * 拿到单一的播放器,直接调用播放器的方法
     *
     * @return {@link Player}
     */
    Player getPlayer();

    class Factory {

        /**
         * Each call builds a new manager, and each one creates its own loader thread on first use.
         */
        public static MediaMachine get(Context context, OnEventListener eventListener) {
            return new MediaPlayerManagerImpl(context, eventListener);
        }

        /**
         * Use {@link #getPlayer()} instead
         *
         * @param machine
         * @return
         */
        @Deprecated
        public static Player getMediaPlayer(MediaMachine machine) {
            // Casts without a check, so a machine that is not a MediaPlayerManager throws
            // ClassCastException here, unlike the Helper methods.
            return ((MediaPlayerManager) machine).getPlayer();
        }

        /**
         * Use {@link Helper#setOnPositionUpdateListener(MediaMachine, OnPositionUpdateListener)} instead.
         *
         * @param machine
         * @param onPositionUpdateListener
         */
        @Deprecated
        public static void setOnPositionUpdateListener(MediaMachine machine, OnPositionUpdateListener onPositionUpdateListener) {
            // A null machine is ignored and a failed cast is only printed.
            if (machine != null) try {
                ((MediaPlayerManager) machine).setOnPositionUpdateListener(onPositionUpdateListener);
            } catch (ClassCastException e) {
                e.printStackTrace();
            }
        }

        /**
         * Empty OnEventListener for callers that handle no events.
         */
        public static class DefaultEventListener implements OnEventListener {

            @Override
            public void onPrepare(boolean prepared, int err) {
            }

            @Override
            public void onPlaying(String source, int progress) {
            }

            @Override
            public void onFrameRender(String source, boolean newFrame) {
            }
        }
    }
}
