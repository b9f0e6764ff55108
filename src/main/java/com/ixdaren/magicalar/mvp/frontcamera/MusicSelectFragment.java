/*
 * Hosts a video preview with an optional background track and, on save, hands a composed MP4 to
 * the host ActivityVideoEdit. The creation args supply the source video, an output folder and an
 * id prefix. A picked track is clipped to the video length and looped over the video set by
 * setOldVideoPath. On save, storage permission is requested, the track is converted to AAC if
 * needed, and FFmpeg muxes it with the old video. Flags set by clicks, the screen-off and Home
 * broadcast, and stop/resume decide whether resume replays the video with music or the original
 * video alone.
 */
package com.ixdaren.magicalar.mvp.frontcamera;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.ixdaren.magicalar.MagiApplication;
import com.ixdaren.magicalar.R;
import com.ixdaren.magicalar.activity.ActivityVideoEdit;
import com.ixdaren.magicalar.activity.ArSelectMusicActivity;
import com.ixdaren.magicalar.httprequest.ReqIdHelper;
import com.ixdaren.magicalar.mvp.entity.music.DiskMusic;
import com.ixdaren.magicalar.unity.utils.FileUtility;
import com.ixdaren.magicalar.unity.utils.ScreenUtils;
import com.ixdaren.magicalar.utils.AudioCutUtil;
import com.ixdaren.magicalar.utils.SQlog;
import com.ixdaren.magicalar.utils.viewui.SQToast;
import com.tangyx.video.ffmpeg.FFmpegCommands;
import com.tangyx.video.ffmpeg.FFmpegRun;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.io.IOException;
import java.util.Calendar;

public class MusicSelectFragment extends Fragment implements View.OnClickListener, ActivityVideoEdit.videoEditBtnInterface {

    private final String TAG = "MusicSelectFragment";
    /**
     * Set by screen-off, the Home key or onStop, and cleared in onResume after playback is
     * restored.
     */
    private boolean isClickHome;
    /**
     * Folder where the clipped track and composed videos are written.
     */
    private String releasePath;
    private String videoPath;
    /**
     * Path of the clipped track under releasePath; null or empty means no music is chosen, which
     * makes btnSaveClick refuse to save.
     */
    private String musicPath;
    /**
     * Path of the track picked on disk, before clipping; getPermissions uses it to choose between
     * the convert-then-compose route and composing with oldAudioPath directly.
     */
    private String audioDubPath;
    private String viewId;
    private RelativeLayout rlVideoView;
    private VideoView videoView;
    /**
     * Used twice: first to read the source video's duration, then reset and reused to play the
     * chosen track.
     */
    private MediaPlayer mediaPlayer;
    private RelativeLayout music_select_rl;
    private ImageView btn_music_select_img;
    private TextView btn_music_select_tv;
    private View view;
    /**
     * True while a picked track is in use, so onResume replays video with music rather than the
     * original video.
     */
    private boolean isSelectMusic;
    /**
     * Source video length in ms, read once in onCreateView; it stays 0 if preparing the file
     * throws.
     */
    private int durationMsec;
    private String oldVideoPath;
    private String oldAudioPath;
    private boolean isExtractAudio;
    private boolean isExtractVideo;
    /**
     * True from the music-button click until the picker returns, so onStop does not mark the stop
     * as a Home press.
     */
    private boolean isClickSelectMusic = false;
    private ScreenOffBroadcastReceiver screenOffBroadcastReceiver;
    private IntentFilter intentFilter;
    /**
     * Gate for starting the VideoView in playVideoView; cleared while the picker is open.
     */
    private boolean isPlay;


    /**
     * Packs the three strings into the fragment's arguments, which onCreateView reads back under
     * the same keys.
     */
    public static MusicSelectFragment newInstance(String releasePath, String viewId, String videoPath) {
        MusicSelectFragment fragment = new MusicSelectFragment();
        Bundle args = new Bundle();
        args.putString("releasePath", releasePath);
        args.putString("viewId", viewId);
        args.putString("videoPath", videoPath);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("zzz", "MusicSelectFragment----onCreate");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.e("zzz", "MusicSelectFragment----onCreateView");
        view = inflater.inflate(R.layout.fragment_music_select, container, false);
        Bundle arguments = getArguments();
        releasePath = arguments.getString("releasePath");
        viewId = arguments.getString("viewId");
        videoPath = arguments.getString("videoPath");
        rlVideoView = (RelativeLayout) view.findViewById(R.id.rly_videoView);
        music_select_rl = (RelativeLayout) view.findViewById(R.id.music_select_rl);
        music_select_rl.setOnClickListener(this::onClick);
        btn_music_select_img = (ImageView) view.findViewById(R.id.btn_music_select_img);
        btn_music_select_img.setOnClickListener(this::onClick);
        btn_music_select_tv = (TextView) view.findViewById(R.id.btn_music_select);
        // Deferred with post so the VideoView and duration probe run after the view is attached
        // and getContext is set.
        view.post(new Runnable() {
            @Override
            public void run() {
                videoView = new VideoView(getContext());
                // Fires once, because the listener removes itself, and only after rlVideoView has
                // a measured height to size the video from.
                rlVideoView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        rlVideoView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        float screenWidth = ScreenUtils.getScreenWidth(getContext());
                        float screenWeight = ScreenUtils.getScreenHight(getContext());
                        // Keeps the screen's aspect ratio at the container's height. Example: a
                        // 1080x1920 screen gives rate 1.777..., so a 1200 px tall container gets a
                        // 675 px wide video.
                        float rate = screenWeight / screenWidth;
                        int width = (int) (rlVideoView.getHeight() / rate);
                        int height = rlVideoView.getHeight();
                        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);
                        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
                        rlVideoView.addView(videoView, lp);
                    }
                });

                // Releases any earlier player before a new one is created, so repeated view
                // creation does not leave a player open.
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                }
                mediaPlayer = new MediaPlayer();
                try {
                    mediaPlayer.setDataSource(videoPath);
                    mediaPlayer.prepare();
                    durationMsec = mediaPlayer.getDuration();
                    Log.e("TAGTAGTAG", "!!!!durationMsec:" + durationMsec);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
        // Unregisters a receiver left from an earlier onCreateView before the new one is
        // registered, so the same receiver is not held twice.
        if (screenOffBroadcastReceiver != null) {
            getActivity().unregisterReceiver(screenOffBroadcastReceiver);
        }
        screenOffBroadcastReceiver = new ScreenOffBroadcastReceiver();
        intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        getActivity().registerReceiver(screenOffBroadcastReceiver, intentFilter);
        return view;
    }


    /**
     * Turns screen-off and the Home key into isClickHome, so onResume knows to restart playback;
     * the recent-apps reason is only logged.
     */
    private class ScreenOffBroadcastReceiver extends BroadcastReceiver {
        final String SYSTEM_DIALOG_REASON_KEY = "reason";
        final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";
        final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                SQlog.e("zzz", "!!!onReceive-ACTION_SCREEN_OFF-reason------");
                isClickHome = true;
            } else if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
                // The close-system-dialogs broadcast carries its cause in the "reason" extra; a
                // missing reason is ignored.
                String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
                if (reason != null) {
                    if (reason.equals(SYSTEM_DIALOG_REASON_HOME_KEY)) { // 短按Home键
                        SQlog.e("zzz", "!!!onReceive-HOME_KEY-reason--------");
                       isClickHome = true;
                    } else if (reason.equals(SYSTEM_DIALOG_REASON_RECENT_APPS)) { // 长按Home键 或者 activity切换键
                        SQlog.e("zzz", "!!!onReceive-RECENT_APPS-reason----------");
                    }
                }
            }
        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.e("zzz", "MusicSelectFragment----onActivityCreated");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("zzz", "MusicSelectFragment----onActivityResult");
        // 1001 is the request code used in onClick; 1004 is the picker's code for a chosen track,
        // and any other result drops back to the original video without music.
        if (requestCode == 1001) {
            isSelectMusic = false;
            if (resultCode != 1004) {
                isClickSelectMusic = false;
                musicPath = null;
                isPlay = true;
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        Log.e("zzz", "onActivityResult-----resumeVideoPlay");
                        playVideoView(false);
                        music_select_rl.setBackground(getActivity().getDrawable(R.drawable.usemusic_shape));
                        btn_music_select_img.setVisibility(View.GONE);
                        btn_music_select_tv.setText("使用音乐");
                        music_select_rl.requestLayout();
                    }
                });

            }
            if (resultCode == 1004) {
                isClickSelectMusic = false;
                isSelectMusic = true;
                // The picked DiskMusic's path becomes audioDubPath, while the clipped copy always
                // goes to the same file name, so an older clip is deleted first.
                DiskMusic musicDisk = (DiskMusic) data.getSerializableExtra("diskMusic");
                audioDubPath = musicDisk.getPath();
                musicPath = releasePath + "/downMusicCutSelect.aac";
                if (FileUtility.isExistFile(musicPath))
                    FileUtility.delete(musicPath);
                // Clipping, playback and the label update are posted to run after the result is
                // delivered; the button then shows the track name and the close icon.
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        cutMusic(audioDubPath, musicPath);
                        music_select_rl.setBackground(getActivity().getDrawable(R.drawable.video_edit_music_shape));
                        btn_music_select_img.setVisibility(View.VISIBLE);
                        btn_music_select_tv.setText(musicDisk.getName());
                        music_select_rl.requestLayout();
                    }
                });
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.music_select_rl:
                // The call with 2000 gates repeated taps; the picker opens only when it returns
                // false.
                if (!MagiApplication.isClickStart(2000)) {
                    ReqIdHelper.setReqId(viewId + "0005");
                    // Marks that the next stop comes from opening the picker, not from Home, and
                    // stops playVideoView from starting the video meanwhile.
                    isClickSelectMusic = true;
                    String pageViewId = getPageViewId(getActivity(), "010", "018", "013", "013");
                    isPlay = false;
                    Intent intent = new Intent(getActivity(), ArSelectMusicActivity.class).putExtra("viewId", pageViewId);
                    startActivityForResult(intent, 1001);

                }
                break;
            case R.id.btn_music_select_img:
                // Close icon: drops the chosen track, pauses the music player and returns to the
                // original video with the "use music" label.
                ReqIdHelper.setReqId(viewId + "0006");
                musicPath = null;
                mediaPlayer.pause();
                isSelectMusic = false;
                playVideoView(false);
                music_select_rl.setBackground(getActivity().getDrawable(R.drawable.usemusic_shape));
                btn_music_select_img.setVisibility(View.GONE);
                btn_music_select_tv.setText("使用音乐");
                break;
        }
    }

    /**
     * Runs the save once read/write storage is granted. With no picked track and both old paths
     * set, the old audio is muxed directly. With a picked track, musicPath is first converted to
     * AAC named after oldAudioPath, for example ".../a.mp3" becomes ".../a.aac"; replaceAll
     * changes every "mp3" in the path, folders included. Otherwise the loading overlay is hidden
     * and the user is asked to pick music.
     */
    private void getPermissions() {
        RxPermissions rxPermissions = new RxPermissions(getActivity());
        rxPermissions.request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) throws Exception {
                        if (granted) {
                            if (audioDubPath == null && isExtractAudio && isExtractVideo) {
                                composeVideoAndMusicAndAudio(oldAudioPath);
                            } else if (audioDubPath != null) {
                                mp3TranAac(musicPath, oldAudioPath.replaceAll("mp3", "aac"));
                            }else if(getActivity() instanceof ActivityVideoEdit){
                                ActivityVideoEdit activity = (ActivityVideoEdit) getActivity();
                                activity.setTouchViewVisibility(View.GONE);
                                RelativeLayout videoEditLoadingRl = activity.getVideoEditLoadingRl();
                                if (videoEditLoadingRl != null) {
                                    videoEditLoadingRl.setVisibility(View.GONE);
                                    SQToast.quickToast(activity, "请选择音乐");
                                }
                            }

                        } else {
                            SQlog.e(TAG, "!!!权限被拒绝，请在设置里面开启相应权限");
                            SQToast.makeText(MagiApplication.getInstance(), "权限被拒绝，请在设置里面开启相应权限，若无相应权限会影响使用", Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }

    /**
     * Clips from 0 to one second before the video ends, so a 15000 ms video yields a 0–14000 ms
     * clip, then plays it over the video.
     */
    private void cutMusic(String audioDubPath, String musicPath) {
        AudioCutUtil.clip(audioDubPath, musicPath, 0, durationMsec - 1000);
        playVideoAndMusic();
        Log.e("zzz", "cutMusic---playVideoAndMusic");
    }

    /**
     * Plays the video from oldVideoPath (playVideoView(true)) with the clipped track, so
     * setOldVideoPath must have been called or only a toast appears.
     */
    private void playVideoAndMusic() {
        isPlay = true;
        playVideoView(true);
        playMusic(musicPath);
        Log.e("zzz", "playVideoAndMusic---" + musicPath);

    }

    private void playMusic(String musicPath) {
        if (!TextUtils.isEmpty(musicPath)) {
            try {
                // reset returns the shared player to its idle state so it can take a new data
                // source, whatever it played before.
                mediaPlayer.reset();
                mediaPlayer.setDataSource(musicPath);
                mediaPlayer.prepareAsync();
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        // Starts only when the fragment is visible to the user, but looping is set
                        // either way.
                        if (getUserVisibleHint()) {
                            mediaPlayer.start();
                        }
                        mediaPlayer.setLooping(true);
                    }
                });
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Called by ActivityVideoEdit's save button. Without a clipped track it hides the loading
     * overlay, shows a toast and stops; that return sits inside the overlay check, so with a null
     * overlay the save still goes on to getPermissions.
     */
    @Override
    public void btnSaveClick() {
        if (getActivity() instanceof ActivityVideoEdit && TextUtils.isEmpty(musicPath)) {
            ActivityVideoEdit activity = (ActivityVideoEdit) getActivity();
            RelativeLayout videoEditLoadingRl = activity.getVideoEditLoadingRl();
            if (videoEditLoadingRl != null) {
                videoEditLoadingRl.setVisibility(View.GONE);
                SQToast.quickToast(activity, "请选择音乐");
                activity.setTouchViewVisibility(View.GONE);
                return;
            }
        }
        ReqIdHelper.setReqId(viewId + "0007");
        getPermissions();
    }


    private void composeVideoAndMusicAndAudio(String audioDubPath) {
        // Output name uses the current time in whole seconds; the length passed to FFmpeg is
        // truncated to seconds, so 15800 ms becomes 15.
        String videoMusicAudio = releasePath + "/videoMusicAudio" + Calendar.getInstance().getTimeInMillis() / 1000 + ".mp4";
        FFmpegRun.execute(FFmpegCommands.composeVideo(oldVideoPath, audioDubPath, videoMusicAudio, durationMsec / 1000), new FFmpegRun.FFmpegRunListener() {
            @Override
            public void onStart() {
                Log.e("MusicSelectFragment", "!!!videoAndAudio ffmpeg start...");
            }

            @Override
            public void onEnd(int result) {
                // A non-zero FFmpeg result counts as failure: the host's loading overlay is hidden
                // and nothing is sent.
                if (result != 0) {
                    hideSaveLoading();
                    return;
                }
                // On success the composed path is handed to the host with 2, and only while the
                // fragment is still attached to an ActivityVideoEdit.
                if (isAdded() && getActivity() instanceof ActivityVideoEdit) {
                    ((ActivityVideoEdit) getActivity()).sendComposeVideoMessage(videoMusicAudio, 2);
                }
            }

            @Override
            public void onProgressUpdate(Integer... values) {
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.e("zzz", "MusicSelectFragment----onPause");
        pauseVideoPlay();
    }


    /**
     * Listeners are cleared before stopping so the completion listener does not restart playback.
     * Any stop except the trip to the picker sets isClickHome, so onResume replays what was shown.
     */
    @Override
    public void onStop() {
        super.onStop();
        Log.e("zzz", "MusicSelectFragment----onStop");
        videoView.setOnCompletionListener(null);
        videoView.setOnPreparedListener(null);
        videoView.stopPlayback();
        if (!isClickSelectMusic) isClickHome = true;
    }

    private void hideSaveLoading() {
        if (isAdded() && getActivity() instanceof ActivityVideoEdit) {
            ((ActivityVideoEdit) getActivity()).hideSaveLoading();
        }
    }

    /**
     * true plays oldVideoPath, false plays the creation-time videoPath. The first frame of
     * videoPath is set as the background in either case, then cleared to transparent once
     * rendering starts, so the view shows a still frame instead of a blank box while loading.
     */
    private void playVideoView(boolean ifPlay) {
        Uri uri;
        if (ifPlay) {
            if (oldVideoPath == null) {
                SQToast.quickToast(getActivity(), "oldVideo为空");
                return;
            } else uri = Uri.parse(oldVideoPath);
        } else uri = Uri.parse(videoPath);
        Log.e("zzz", uri.getPath() + "+++++++");

        videoView.setVideoURI(uri);
        MediaController mediaController = new MediaController(getActivity());
        // The controller is attached but hidden, so no playback controls show over the preview.
        mediaController.setVisibility(View.GONE);
        videoView.setMediaController(mediaController);
        mediaController.setAnchorView(videoView);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                    @Override
                    public boolean onInfo(MediaPlayer mp, int what, int extra) {
                        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                            videoView.setBackgroundColor(Color.TRANSPARENT);
                        }
                        // Returning true marks every info event as handled, not only the
                        // rendering-start event.
                        return true;
                    }
                });
            }
        });
        MediaMetadataRetriever media = new MediaMetadataRetriever();
        try {
            media.setDataSource(videoPath);
            Bitmap frameAtTime = media.getFrameAtTime(0, MediaMetadataRetriever.OPTION_PREVIOUS_SYNC);
            BitmapDrawable drawable = new BitmapDrawable(Resources.getSystem(), frameAtTime);
            videoView.setBackground(drawable);
        } catch (Exception ignore) {
        } finally {
            try {
                media.release();
            } catch (Exception e) {
            }
        }
        // Plays only when isPlay allows it and the fragment is visible; the completion listener
        // restarts the video, which loops it.
        if (isPlay&&getUserVisibleHint()) videoView.start();
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                videoView.start();
            }
        });
    }

    /**
     * Clears the chosen track, resets the music button to its "use music" look and restarts the
     * original video.
     */
    public void resumeVideoPlay() {
        musicPath = null;
        music_select_rl.setBackground(getActivity().getDrawable(R.drawable.usemusic_shape));
        btn_music_select_img.setVisibility(View.GONE);
        btn_music_select_tv.setText("使用音乐");
         isPlay = true;
        playVideoView(false);

    }

    /**
     * Pauses both players; only the video has a listener that can restart it.
     */
    public void pauseVideoPlay() {
        videoView.pause();
        mediaPlayer.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("zzz", "MusicSelectFragment----onResume");
        // Coming back with the picker flag still set, the original video is restored and the Home
        // check below is skipped.
        if (isClickSelectMusic) {
            Log.e("zzz", "onResume----resumeVideoPlay" + isClickSelectMusic);
            resumeVideoPlay();
            isClickSelectMusic = false;
            return;
        }
        isClickSelectMusic = false;
        if (isClickHome) {
            isClickHome = false;
            // After Home, screen off or a stop, whatever was playing is restored: video with music, or the
            // original video.
            if (isSelectMusic) {
                playVideoAndMusic();
                Log.e("zzz", "onResume----playVideoAndMusic");
            } else {
                resumeVideoPlay();
                Log.e("zzz", "onResume----resumeVideoPlay");
            }
        }
    }


    /**
     * Marks the old audio as extracted; getPermissions composes with it directly only when both
     * this and setOldVideoPath have run.
     */
    public void setOldAudioPath(String oldAudioPath) {
        this.oldAudioPath = oldAudioPath;
        isExtractAudio = true;
    }

    /**
     * Sets the video that playVideoView(true) and composeVideoAndMusicAndAudio use, and marks it
     * as extracted.
     */
    public void setOldVideoPath(String oldVideoPath) {
        this.oldVideoPath = oldVideoPath;
        isExtractVideo = true;
    }

    /**
     * Converts the clipped track to AAC and, only when FFmpeg returns 0, muxes that AAC with the
     * old video; any other result hides the loading overlay.
     */
    private void mp3TranAac(String path, String aacPath) {
        FFmpegRun.execute(FFmpegCommands.mp3TranAac(path, aacPath), new FFmpegRun.FFmpegRunListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onEnd(int result) {
                if (result != 0) {
                    hideSaveLoading();
                    return;
                }
                composeVideoAndMusicAndAudio(aacPath);
            }

            @Override
            public void onProgressUpdate(Integer... values) {

            }
        });
    }

    /**
     * Picks a suffix by the host intent's "scene" extra: ar → first, virtual → second, scan →
     * third, facial → fourth. With viewId "12", scene "scan" and ("010","018","013","013") the
     * result is "12013". Any other scene returns null.
     */
    private String getPageViewId(Activity activity, String... numbers) {
        String pageViewId = null;
        String scene = activity.getIntent().getStringExtra("scene");
        String viewId = activity.getIntent().getStringExtra("viewId");
        switch (scene) {
            case "ar":
                pageViewId = viewId + numbers[0];
                break;
            case "virtual":
                pageViewId = viewId + numbers[1];
                break;
            case "scan":
                pageViewId = viewId + numbers[2];
                break;
            case "facial":
                pageViewId = viewId + numbers[3];
                break;
            default:

                break;
        }
        return pageViewId;
    }

    @Override
    public void onDetach() {
        // Stops and detaches the VideoView and releases the player, then nulls both so later code
        // can tell they are gone.
        super.onDetach();
        if (videoView != null) {
            videoView.stopPlayback();
            videoView.setOnPreparedListener(null);
            videoView.setOnCompletionListener(null);
            rlVideoView.removeAllViews();
            videoView = null;
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreateView.
        MusicSelectFragment.this.getActivity().unregisterReceiver(screenOffBroadcastReceiver);
    }



    /**
     * On a Home key-down it sets isClickHome and consumes the event; other keys and key-ups pass
     * on with false.
     */
    private View.OnKeyListener backlistener = new View.OnKeyListener() {

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            Log.e("zzz", "musicSelectFragment-----backlistener");
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                Log.e("zzz", "musicSelectFragment-----ACTION_DOWN");
                switch (keyCode) {
                    case KeyEvent.KEYCODE_HOME:
                        isClickHome = true;
                        Log.e("zzz", "musicSelectFragment-----KEYCODE_HOME");
                        return true;
                }
            }

            return false;
        }
    };
}
