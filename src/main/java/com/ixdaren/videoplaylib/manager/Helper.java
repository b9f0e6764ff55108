/*
 * Static entry points that act on a MediaMachine built by MediaPlayerManager.Factory. Each method
 * casts the machine to MediaPlayerManager, and for repeat mode, volume and duration also to
 * MediaPlayerManagerImpl. When the machine is null or the cast fails, the method does nothing
 * beyond printing a stack trace. getVideoDuration probes the file on the manager's loader thread
 * and posts the result back to the caller's Handler.
 */
package com.ixdaren.videoplaylib.manager;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.ixdaren.videoplaylib.MediaMachine;
import com.ixdaren.videoplaylib.OnPositionUpdateListener;
import com.ixdaren.videoplaylib.Player;
import com.ixdaren.videoplaylib.base.Size;
import com.ixdaren.videoplaylib.base.Utils;
import com.ixdaren.videoplaylib.video.OnVideoSizeChangeListener;

public class Helper {

    /**
     * Bundle key for the duration sent by getVideoDuration; the value is -1 when it could not be
     * read.
     */
    public static final String KEY_DURATION = "media-duration";

    /**
     * The what code of the Message delivered to the caller's Handler.
     */
    public static final int MSG_GET_DURATION = 16;
    /**
     * Values for setRepeatMode; the manager starts in REPEAT_MODE_ALL.
     */
    public static final int REPEAT_MODE_OFF = 0;
    public static final int REPEAT_MODE_ALL = 2;

    public static void setOnPositionUpdateListener(MediaMachine machine, OnPositionUpdateListener onPositionUpdateListener) {
        MediaPlayerManager manager = asInterface(machine);
        if (manager != null) {
            manager.setOnPositionUpdateListener(onPositionUpdateListener);
        }
    }

    public static void setOnVideoSizeChangeListener(MediaMachine machine, OnVideoSizeChangeListener onVideoSizeChangeListener) {
        MediaPlayerManager manager = asInterface(machine);
        if (manager != null) {
            manager.setOnVideoSizeChangeListener(onVideoSizeChangeListener);
        }
    }

    public static void seekTo(MediaMachine machine, long progress) {
        MediaPlayerManager manager = asInterface(machine);
        if (manager != null) {
            Player mediaPlayer = manager.getPlayer();
            // The seek runs directly on the Player from the calling thread, not through the
            // manager's loader queue.
            if (mediaPlayer != null) mediaPlayer.seekTo(progress);
        }
    }

    public static void setRepeatMode(MediaMachine machine, int mode) {
        MediaPlayerManagerImpl impl = toImpl(asInterface(machine));
        if (impl != null) {
            impl.setRepeatModePrivate(mode);
        }
    }

    public static void setAudioVolume(MediaMachine machine, float volume) {
        MediaPlayerManagerImpl impl = toImpl(asInterface(machine));
        if (impl != null) {
            impl.setAudioVolumePrivate(volume);
        }
    }

    /**
     * 获取视频时长
     *
     * @param machine
     * @param source       视频地址的本地绝对路径
     * @param durationPost 视频信息一并通过Message发送(handleMessage),after
     */
    public static void getVideoDuration(MediaMachine machine, String source, final Handler durationPost) {
        // Both an implementation and a target Handler are required, otherwise nothing is queued
        // and no message arrives; calling this starts the loader thread if it is not yet running.
        MediaPlayerManagerImpl impl = toImpl(asInterface(machine));
        if (impl != null && durationPost != null) {

            class PostRunnable implements Runnable {
                String sourceUrl;
                Handler post;

                public PostRunnable(String sourceUrl, Handler post) {
                    this.sourceUrl = sourceUrl;
                    this.post = post;
                }

                @Override
                public void run() {
                    // Runs on the loader thread, so reading the file never blocks the caller; the
                    // result reaches the Handler's own thread with what MSG_GET_DURATION.
                    long duration = Utils.getOfflineVideoDuration(sourceUrl);
                    Message message = post.obtainMessage(MSG_GET_DURATION);
                    Bundle bundle = new Bundle();
                    bundle.putLong(KEY_DURATION, duration);
                    message.setData(bundle);
                    message.sendToTarget();
                }
            }
            impl.eventHandler().post(new PostRunnable(source, durationPost));
        }
    }

    /**
     * <hr/>
     *
     * 重新获取播放控件的尺寸
     *
     * @param parentview
     * @param videoWidth
     * @param videoHeight
     * @return
     */
    public static Size getPlayViewSize(View parentview, int videoWidth, int videoHeight) {
        return Utils.calculateAdaptiveSize(parentview, videoWidth, videoHeight);
    }

    /**
     * Returns null for a null machine or a failed cast; the exception is only printed.
     */
    private static MediaPlayerManager asInterface(MediaMachine machine) {
        MediaPlayerManager manager = null;
        if (machine != null) try {
            manager = (MediaPlayerManager) machine;
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        return manager;
    }

    /**
     * Same rule one level down: null unless the manager is the concrete implementation.
     */
    private static MediaPlayerManagerImpl toImpl(MediaPlayerManager manager) {
        MediaPlayerManagerImpl impl = null;
        if (manager != null) try {
            impl = (MediaPlayerManagerImpl) manager;
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        return impl;
    }
}
