/*
 * Plays a model's intro video muted on a SurfaceView, with tap-to-pause, a seek bar shown only for
 * one playing status, and a surface resized to the video's dimensions. onActivityCreated gets the
 * player from MediaPlayerManager, gives it a new Controller and hooks this fragment in for size
 * and playback events. It also replaces the page listener of the host activity's ViewPager, so
 * leaving page 0 pauses playback and selecting it again resumes it. onPause stops the video and
 * onResume starts it again from the stored URL.
 */
package com.ixdaren.magicalar.mvp.home.model;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.ixdaren.magicalar.R;
import com.ixdaren.magicalar.activity.SinglemodelActivity;
import com.ixdaren.magicalar.mvp.base.BaseFragment;
import com.ixdaren.magicalar.mvp.entity.VideoPlay.PlaybackInfo;
import com.ixdaren.videoplaylib.Controller;
import com.ixdaren.videoplaylib.MediaMachine;
import com.ixdaren.videoplaylib.OnEventListener;
import com.ixdaren.videoplaylib.base.Size;
import com.ixdaren.videoplaylib.manager.Helper;
import com.ixdaren.videoplaylib.manager.MediaPlayerManager;
import com.ixdaren.videoplaylib.video.OnVideoSizeChangeListener;

/**
 * 模型视频介绍页面
 */

public class ModelVideo extends BaseFragment implements OnEventListener, OnVideoSizeChangeListener {

    private MediaMachine player;
    private String video;
    /**
     * True until the user pauses with a tap; only the tap handler and onResume change it, and page
     * changes don't.
     */
    private boolean isPlay = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return injectView(inflater.inflate(R.layout.fragment_modelvideo, container, false), false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        if (null != bundle) {
            video = bundle.getString("video");
        }

        // This fragment is handed to the factory with the activity; it implements OnEventListener,
        // whose onPrepare and onFrameRender are left empty.
        player = MediaPlayerManager.Factory.get(getActivity(), this);
        player.setController(Controller.Factory.newInstance());

        PlaybackInfo info = new PlaybackInfo(video);
        // The surface is taken from the SurfaceView's holder at this point, and the volume is set
        // to 0 before playback starts.
        Surface surface = ((SurfaceView) getViewById(R.id.surface_view)).getHolder().getSurface();
        Helper.setOnVideoSizeChangeListener(player, this);
        Helper.setAudioVolume(player, 0.0f);

        player.getController().start(info.videoURL, surface);
        RelativeLayout play_video = (RelativeLayout) getViewById(R.id.play_video);
        play_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips between pause and resume, and the play icon is shown only while
                // paused.
                if (isPlay) {
                    player.getController().pause();
                    getViewById(R.id.ar_btn_model_anim_play).setVisibility(View.VISIBLE);
                    isPlay = false;
                } else {
                    player.getController().resume();
                    getViewById(R.id.ar_btn_model_anim_play).setVisibility(View.GONE);
                    isPlay = true;
                }
            }
        });
        // Requires the host to be a SinglemodelActivity with a ViewPager vp;
        // setOnPageChangeListener replaces any listener already set on it.
        ViewPager viewPager = (ViewPager) ((SinglemodelActivity) getActivity()).findViewById(R.id.vp);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Selecting page 0 resumes and any other page pauses, without changing isPlay or
                // the play icon.
                if (position == 0) player.getController().resume();
                else player.getController().pause();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onPrepare(boolean prepared, int status) {

    }

    @Override
    public void onFrameRender(String url, boolean rendered) {

    }

    @Override
    public void onPlaying(String url, int status) {
        // The seek bar is visible only for status 1 and hidden for every other status.
        if (status != 1) {
            getViewById(R.id.seekBar).setVisibility(View.GONE);
        } else {
            getViewById(R.id.seekBar).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onVideoSizeChanged(final int width, final int height) {

        final SurfaceView surface_view = (SurfaceView) getViewById(R.id.surface_view);
        // Computes the surface size from the view and the video's width and height.
        Size s = Helper.getPlayViewSize(surface_view, width, height);
        // The layout listener removes itself after its first call and then re-runs this sizing.
        if (s == Size.INVALID) {

            //the view is not laid out and the width,height is 0, set a callback / listener
            //to request layout and adjust the layout params

            ViewTreeObserver vto = surface_view.getViewTreeObserver();
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    surface_view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    onVideoSizeChanged(width, height);
                }
            });
        } else {
            // Applies the computed size to the layout params, and requestLayout makes it take
            // effect.
            ViewGroup.LayoutParams lp = surface_view.getLayoutParams();
            lp.width = s.width();
            lp.height = s.height();
            surface_view.requestLayout();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops rather than pauses, so onResume plays the video from the start.
        if (player != null)
            player.getController().stop();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (player != null) {
            // On every resume, including the first one right after onActivityCreated, the video is
            // stopped and started again from the stored URL, and isPlay and the play icon are reset.
            player.getController().stop();
            player.getController().start(video);
            isPlay = true;
            getViewById(R.id.ar_btn_model_anim_play).setVisibility(View.GONE);
        }

    }
}
