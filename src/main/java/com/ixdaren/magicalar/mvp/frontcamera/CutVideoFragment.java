/*
 * Plays a video in a looping MediaPlayer on a SurfaceView and lets the user pick a crop window
 * with a RangeSeekBar over a horizontally scrolling strip of frame thumbnails. Setup runs after
 * onCreateView returns: initData reads the duration, then initVideo builds the surface, starts
 * ExtractFrameWorkThread (which posts thumbnails back through mUIHandler) and configures the seek
 * bar. The crop start and end live in the presenter and are written from both the seek bar and the
 * strip scroll offset, while a repeating runnable seeks back to the crop start near the crop end.
 * On save, the presenter crops the video, cutVideoFinish cuts the matching audio with FFmpeg, and
 * composeVideoAndAAC muxes the two and hands the result to ActivityVideoEdit.
 */
package com.ixdaren.magicalar.mvp.frontcamera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdaren.magicalar.R;
import com.ixdaren.magicalar.activity.ActivityVideoEdit;
import com.ixdaren.magicalar.httprequest.ReqIdHelper;
import com.ixdaren.magicalar.mvp.adapter.VideoEditAdapter;
import com.ixdaren.magicalar.mvp.presenter.VideoPlay.CutVideoPresenter;
import com.ixdaren.magicalar.mvp.thread.ExtractFrameWorkThread;
import com.ixdaren.magicalar.mvp.utils.EditSpacingItemDecoration;
import com.ixdaren.magicalar.mvp.utils.ExtractVideoInfoUtil;
import com.ixdaren.magicalar.mvp.utils.StringUtils;
import com.ixdaren.magicalar.mvp.view.VideoPlay.ICutVideoView;
import com.ixdaren.magicalar.unity.bean.VideoEditInfo;
import com.ixdaren.magicalar.unity.utils.ScreenUtils;
import com.ixdaren.magicalar.utils.viewui.RangeSeekBar;
import com.ixdaren.magicalar.utils.viewui.SQToast;
import com.tangyx.video.ffmpeg.FFmpegCommands;
import com.tangyx.video.ffmpeg.FFmpegRun;

import java.io.IOException;
import java.util.Calendar;
import java.util.Locale;

/**
 * Serves as the ICutVideoView that CutVideoPresenter calls back, and as ActivityVideoEdit's
 * handler for its save and switch buttons.
 */
public class CutVideoFragment extends Fragment implements ICutVideoView, ActivityVideoEdit.videoEditBtnInterface {

    private static final String TAG = "CutVideoFragment";

    private RelativeLayout rlGlViewContainer;
    private RecyclerView mRecyclerView;
    private LinearLayout seekBarLayout;
    private TextView tvSelectedTime;

    private VideoEditAdapter videoEditAdapter;
    private RangeSeekBar seekBar;

    /**
     * 帧管理*
     */
    private ExtractVideoInfoUtil mExtractVideoInfoUtil;
    private ExtractFrameWorkThread mExtractFrameWorkThread;
    private int mMaxWidth;
    /**
     * Holds milliseconds per pixel of the frame strip, computed in initVideo as duration /
     * rangeWidth; for example, 30000 ms over a 1000 px range gives 30 ms per px.
     */
    private float averageMsPx;//每毫秒所占的px
    private long duration;
    //视频路径
    private String videoPath;
    private String oldAudioPath;
    private SurfaceHolder holder;
    private MediaPlayer mediaPlayer;
    private SurfaceView videoSurfaceView = null;
    private View view;
    private String releasePath;
    private String viewId;
    private CutVideoPresenter presenter;

    private static final long MIN_CUT_DURATION = 2000L;//最小剪切时间
    private static final int MAX_COUNT_RANGE = 10;  //seek条最多可以裁剪的数量
    /**
     * initData overwrites this with the video's full duration before initVideo reads it.
     */
    private long MAX_CUT_DURATION = 15000L;//视频最多剪切多长时间 默认15s
    private String outPutFileDirPath;
    private boolean isSeeking;
    private int mScaledTouchSlop;
    private int lastScrollX;
    private boolean isOverScaledTouchSlop;
    private int cropBarMarginHorizontal;
    private int thumbImageWidth;
    private int cropBarHeight;
    //当前选择进度
    private long scrollPos = 0;


    /**
     * Runs on the looper of the thread that builds the fragment; ExtractFrameWorkThread posts each
     * extracted frame with what 0, and the frame is appended to the strip adapter here.
     */
    private final Handler mUIHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    VideoEditInfo info = (VideoEditInfo) msg.obj;
                    videoEditAdapter.addItemVideoInfo(info);
                    Log.e("CutVideoFrames", "handleMessage frameListAdapter.getItemCount()=" + videoEditAdapter.getItemCount());
                    break;
                default:

                    break;
            }
        }
    };

    private final RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // State 0 is RecyclerView's idle state; any other state pauses playback, but only if
            // the last onScrolled moved past the touch slop.
            if (newState == 0) {
                isSeeking = false;
            } else {
                isSeeking = true;
                if (isOverScaledTouchSlop && mediaPlayer != null && mediaPlayer.isPlaying()) {
                    videoPause();
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            isSeeking = false;
            int scrollX = getScrollXDistance();

            // Movement smaller than the touch slop is ignored, and lastScrollX is left unchanged,
            // so small steps add up until together they cross the slop.
            if (Math.abs(lastScrollX - scrollX) < mScaledTouchSlop) {
                isOverScaledTouchSlop = false;
                return;
            }
            isOverScaledTouchSlop = true;

            //初始状态
            if (scrollX == -cropBarMarginHorizontal) {
                // The strip is back at its resting position, so the crop window is not shifted.
                scrollPos = 0;
            } else {

                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    videoPause();
                }
                isSeeking = true;
                // Converts the scrolled pixels into a time offset: with 30 ms per px, margin 40
                // and scrollX 260, (40 + 260) * 30 gives 9000 ms.
                scrollPos = (long) (averageMsPx * (cropBarMarginHorizontal + scrollX));
                //通知裁剪
                presenter.setCurrentCropTime(seekBar.getSelectedMinValue() + scrollPos);
                // Start and end are both shifted by the same scrollPos, so the window keeps the
                // length chosen on the seek bar.
                presenter.setEndCropTime(seekBar.getSelectedMaxValue() + scrollPos);
                // Seeks to the shifted start so the preview shows where the moved window now
                // begins.
                if (mediaPlayer != null) mediaPlayer.seekTo((int) presenter.getCurrentCropTime());
                //结束需要显示选择区域的时间
                showCutView(false);
            }
            // Updated only after a move larger than the slop, so the next slop check compares
            // against the last accepted position.
            lastScrollX = scrollX;
        }
    };
    /**
     * Save only crops when this is true; showCutView(true) sets it when the seek bar is released,
     * and a strip scroll calls showCutView(false), which clears it again.
     */
    private boolean isOperation = false;//是否裁剪过
    private boolean isDestory = false;
    private Handler videoProgressHandler = new Handler();
    /**
     * Reschedules itself every 1000 ms until videoPause removes it; videoStart removes any pending
     * copy before posting, so only one loop runs at a time.
     */
    private Runnable videoProgressUpdateThread = new Runnable() {

        @Override
        public void run() {
            videoProgressUpdate();
            videoProgressHandler.postDelayed(videoProgressUpdateThread, 1000);
        }

    };

    /**
     * The first videoPause call only clears this flag and does not pause.
     */
    private boolean isFirstPlay = true;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_cut_video, container, false);
        Bundle arguments = getArguments();
        releasePath = arguments.getString("releasePath");
        viewId = arguments.getString("viewId");

        videoPath = arguments.getString("videoPath");

        presenter = new CutVideoPresenter(getActivity(), this);

        // Deferred to a later message on the view's queue, so the lookups and sizing below run
        // after the inflated view has been handed back.
        view.post(new Runnable() {
            @Override
            public void run() {
                // Runs before initData and initVideo, which read the video and directory paths
                // back from the presenter.
                presenter.setDirectoryPath(releasePath, videoPath, false);
                cropBarMarginHorizontal = (int) getResources().getDimension(R.dimen.video_crop_bar_margin_horizontal);

                Bitmap bitmap = BitmapFactory.decodeResource(CutVideoFragment.this.getResources(), R.drawable.crop_bar_handle_left);
                thumbImageWidth = bitmap.getWidth();
                rlGlViewContainer = (RelativeLayout) view.findViewById(R.id.rly_container);
                mRecyclerView = (RecyclerView) view.findViewById(R.id.rcy_frame_list);
                seekBarLayout = (LinearLayout) view.findViewById(R.id.id_seekBarLayout);
                tvSelectedTime = (TextView) view.findViewById(R.id.tv_selected_time);

                tvSelectedTime.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                });
                mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));

                int screenWidth = ScreenUtils.getScreenWidth(getActivity());
                // Splits the space between the margins and the two handle images into
                // MAX_COUNT_RANGE thumbnail slots: screen 1080, margin 40 and handle 20 give (1080
                // - 80 - 40) / 10 = 96, and the adapter gets 97.
                int width = (screenWidth - cropBarMarginHorizontal * 2 - thumbImageWidth * 2) / MAX_COUNT_RANGE;
                videoEditAdapter = new VideoEditAdapter(getActivity(), width + 1);
                mRecyclerView.setAdapter(videoEditAdapter);
                mRecyclerView.addOnScrollListener(mOnScrollListener);

                // initData must come first, because initVideo uses duration, mMaxWidth and
                // MAX_CUT_DURATION, which initData sets.
                initData();
                initVideo();
            }
        });

        return view;
    }


    /**
     * Stores the three strings in the arguments bundle that onCreateView reads back under the same
     * keys.
     */
    public static CutVideoFragment newInstance(String releasePath, String viewId, String videoPath) {

        CutVideoFragment fragment = new CutVideoFragment();
        Bundle args = new Bundle();
        args.putString("releasePath", releasePath);
        args.putString("viewId", viewId);
        args.putString("videoPath", videoPath);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }


    /**
     * Stores the flag used by btnSaveClick and shows the window length in whole seconds by integer
     * division; for example, 2000 to 9500 ms shows 7.
     */
    private void showCutView(boolean isOperation) {
        this.isOperation = isOperation;
        //截取时间区域显示
        long end = presenter.getEndCropTime();
        long start = presenter.getCurrentCropTime();
        tvSelectedTime.setText("当前裁取 " + ((end - start) / 1000) + " 秒");
    }

    /**
     * 获取recyclerview滑动的距离
     */
    private int getScrollXDistance() {
        // Assumes each item is as wide as the first visible one: position 3, width 97 and left -20
        // give 3 * 97 + 20 = 311 px scrolled; at position 0 with left L the result is -L.
        LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        int position = layoutManager.findFirstVisibleItemPosition();
        View firstVisibleChildView = layoutManager.findViewByPosition(position);
        int itemWidth = firstVisibleChildView.getWidth();
        return (position) * itemWidth - firstVisibleChildView.getLeft();
    }

    private void initData() {
        String videoPath = presenter.getPristineVideoPath();
        mExtractVideoInfoUtil = new ExtractVideoInfoUtil(videoPath);
        // The length is returned as a string and parsed here; it becomes both duration and the
        // maximum cut length.
        duration = Long.valueOf(mExtractVideoInfoUtil.getVideoLength());
        tvSelectedTime.setText("当前裁取 " + (duration / 1000) + " 秒");
        mScaledTouchSlop = ViewConfiguration.get(getActivity()).getScaledTouchSlop();
        // The strip width left between the two horizontal margins, used as the full range width.
        mMaxWidth = ScreenUtils.getScreenWidth(getActivity()) - cropBarMarginHorizontal * 2;
        MAX_CUT_DURATION = duration;
    }

    private void initVideo() {
        initSurface();
        long end = duration;
        int mThumbsTotalCount;
        int rangeWidth;
        boolean isOverScaledTouchSlop;

        // Thumbnail width passed to the extractor: a tenth of the screen width minus both margins.
        int widthOfCorp = (ScreenUtils.getScreenWidth(getActivity()) - cropBarMarginHorizontal * 2) / MAX_COUNT_RANGE;
        int heightOfCrop = cropBarHeight;

        // When the video fits in the maximum cut length, it gets exactly MAX_COUNT_RANGE
        // thumbnails spanning mMaxWidth.
        if (end <= MAX_CUT_DURATION) {
            isOverScaledTouchSlop = false;
            mThumbsTotalCount = MAX_COUNT_RANGE;
            rangeWidth = mMaxWidth;
        } else {
            isOverScaledTouchSlop = true;
            // Otherwise the count scales with duration: 45000 ms against a 15000 ms maximum gives
            // 45000 / 15000 * 10 = 30 thumbnails.
            int ss = (int) ((end * 1.0f / (MAX_CUT_DURATION * 1.0f) * MAX_COUNT_RANGE));

            mThumbsTotalCount = ss;

            // Widens the range in proportion: mMaxWidth 1000 gives 1000 / 10 * 30 = 3000 px for 30
            // thumbnails.
            rangeWidth = mMaxWidth / MAX_COUNT_RANGE * mThumbsTotalCount;
        }

        //初始化recyclerview
        mRecyclerView.addItemDecoration(new EditSpacingItemDecoration(cropBarMarginHorizontal + thumbImageWidth, mThumbsTotalCount));

        //初始化视频帧提取
        outPutFileDirPath = presenter.getDirectoryPath() + "/frameDir/";
        // Extracts mThumbsTotalCount frames from 0 to end into frameDir under the presenter's
        // directory, delivering each through mUIHandler.
        mExtractFrameWorkThread = new ExtractFrameWorkThread(widthOfCorp, heightOfCrop, mUIHandler, presenter.getPristineVideoPath(), outPutFileDirPath, 0, end, mThumbsTotalCount);
        mExtractFrameWorkThread.start();
        // The initial crop window is 0 to MAX_CUT_DURATION, matching the seek bar's initial
        // selection below.
        presenter.setCurrentCropTime(0);
        presenter.setEndCropTime(MAX_CUT_DURATION);

        // This is the local flag from the branch above, not the field; it picks whether the bar
        // spans the maximum cut length or the whole video.
        if (isOverScaledTouchSlop) {
            seekBar = new RangeSeekBar(getActivity(), 0L, MAX_CUT_DURATION);
            seekBar.setSelectedMinValue(0L);
            seekBar.setSelectedMaxValue(MAX_CUT_DURATION);
        } else {
            seekBar = new RangeSeekBar(getActivity(), 0L, end);
            seekBar.setSelectedMinValue(0L);
            seekBar.setSelectedMaxValue(end);
        }
        seekBar.setMin_cut_time(MIN_CUT_DURATION);//设置最小裁剪时间
        seekBar.setNotifyWhileDragging(true);
        seekBar.setOnRangeSeekBarChangeListener(mOnRangeSeekBarChangeListener);
        seekBarLayout.addView(seekBar);

        // With duration 30000 and rangeWidth 1000 this gives 30, which onScrolled multiplies by
        // scrolled pixels.
        averageMsPx = duration * 1.0f / rangeWidth * 1.0f;

        if (mediaPlayer != null) mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {
            }
        });

        Log.e("zzz", "first----");
    }

    public void initSurface() {
        videoSurfaceView = new SurfaceView(getContext());

        // Sizing waits for the container's first layout, because its height is unknown before
        // then; the listener removes itself so it runs once per call.
        rlGlViewContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                rlGlViewContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                float screenWidth = ScreenUtils.getScreenWidth(getContext());
                float screenHeight = ScreenUtils.getScreenHight(getContext());

                float radio = screenHeight / screenWidth;

                // Makes the surface match the screen's aspect ratio at the container's height:
                // 1200 high on a 1920x1080 screen gives 1200 / 1.777, about 675 wide.
                int with = (int) (rlGlViewContainer.getHeight() / radio);
                int height = rlGlViewContainer.getHeight();

                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(with, height);
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

                // Removes the view at index 0 so that a repeated call from onStart swaps the
                // surface instead of stacking a second one.
                if (rlGlViewContainer.getChildCount() > 0) {
                    rlGlViewContainer.removeViewAt(0);
                }
                rlGlViewContainer.addView(videoSurfaceView, layoutParams);
            }
        });

        // A new player every call. prepare() blocks, and an IOException releases the player and
        // leaves mediaPlayer null.
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(presenter.getPristineVideoPath());
            holder = videoSurfaceView.getHolder();
            // The display is attached in surfaceCreated, which runs only once the surface has been
            // added in the layout listener above.
            holder.addCallback(new MyCallBack());
            mediaPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    private class MyCallBack implements SurfaceHolder.Callback {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            // prepare may have failed in initSurface, leaving no player to attach.
            if (mediaPlayer == null) {
                return;
            }
            mediaPlayer.setDisplay(holder);
            //是否循环播放
            mediaPlayer.setLooping(true);
            // Starts playback on surface creation only when the fragment's user-visible hint is
            // set.
            if (getUserVisibleHint()) {
                videoStart();
            }

        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {

        }
    }

    /**
     * 播放进度回调
     */
    private void videoProgressUpdate() {
        if (isDestory || mediaPlayer == null) {
            return;
        }
        /** 当前进度超出或小于剪切进度，继续执行单次播放操作*/
        if (mediaPlayer.getCurrentPosition() >= presenter.getEndCropTime() - 150) {
            // Loops the window: with an end of 9000 ms, any position from 8850 ms onward jumps
            // back to the crop start.
            mediaPlayer.seekTo((int) presenter.getCurrentCropTime());
        }
    }

    /**
     * 播放事件*
     */
    private void videoStart() {
        // mediaPlayer is null when prepare failed, so there is nothing to start.
        if (mediaPlayer == null) {
            return;
        }
        mediaPlayer.start();
        // Removing before posting keeps a repeated start from running two progress loops.
        videoProgressHandler.removeCallbacks(videoProgressUpdateThread);
        videoProgressHandler.post(videoProgressUpdateThread);

    }

    /**
     * 暂停事件*
     */
    private void videoPause() {
        // The first call of the fragment's life is swallowed; later calls pause and stop the
        // progress loop only if playing.
        if (isFirstPlay) {
            isFirstPlay = false;
        } else {
            isSeeking = false;
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                videoProgressHandler.removeCallbacks(videoProgressUpdateThread);
            }
        }
    }

    /**拖动监听*/
    private final RangeSeekBar.OnRangeSeekBarChangeListener mOnRangeSeekBarChangeListener = new RangeSeekBar.OnRangeSeekBarChangeListener() {
        @Override
        public void onRangeSeekBarValuesChanged(RangeSeekBar bar, long minValue, long maxValue, int action,
                                                boolean isMin, RangeSeekBar.Thumb pressedThumb,float minSecond,float maxSecond) {

            //通知裁剪
            presenter.setCurrentCropTime(minValue + scrollPos);
            // Both thumbs are shifted by the strip's scroll offset, so bar values are relative to
            // the scrolled position.
            presenter.setEndCropTime(maxValue + scrollPos);
            switch (action) {
                // A touch on a thumb pauses playback.
                case MotionEvent.ACTION_DOWN:
                    isSeeking = false;
                    videoPause();
                    break;
                // On release, records the request id, replays from the new crop start and marks
                // the video as cropped for save.
                case MotionEvent.ACTION_UP:
                    ReqIdHelper.setReqId(viewId + "0002");
                    isSeeking = false;
                    if (mediaPlayer != null) mediaPlayer.seekTo((int) presenter.getCurrentCropTime());
                    videoStart();
                    showCutView(true);
                    break;
                // While dragging, seeks to whichever thumb is moving so the frame under it is
                // shown, and updates the length label.
                case MotionEvent.ACTION_MOVE:
                    isSeeking = true;
                    if (mediaPlayer != null) mediaPlayer.seekTo((int) (pressedThumb == RangeSeekBar.Thumb.MIN ? presenter.getCurrentCropTime() : presenter.getEndCropTime()));
                    long end = presenter.getEndCropTime();
                    long start = presenter.getCurrentCropTime();
                    tvSelectedTime.setText("当前裁取 " + ((end - start) / 1000) + " 秒");
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void switchEditSave(int switchId) {
        // Only -1 is handled; it closes the edit activity.
        if (switchId == -1) {
            if (getActivity() instanceof ActivityVideoEdit) {
                ((ActivityVideoEdit) getActivity()).finish();
            }
        }
    }

    @Override
    public void btnSaveClick() {

        if (!TextUtils.isEmpty(viewId)) {
            ReqIdHelper.setReqId(viewId + "0003");
        }
        // Without a completed seek bar release there is nothing to crop, so the activity just
        // closes.
        if (isOperation) {
            if (StringUtils.isNullOrEmpty(presenter.getPristineVideoPath())) {
                SQToast.quickToast(getContext(), "视频路径出现错误，请重试！");
                return;
            }
            // Passes the start and the presenter's current range; the result comes back through
            // cutVideoFinish.
            presenter.cropVideo(presenter.getPristineVideoPath(), presenter.getCurrentCropTime(), presenter.getCurrentRange());
        } else {
            if (isAdded() && getActivity() instanceof ActivityVideoEdit) {
                ((ActivityVideoEdit) getActivity()).finish();
            }
        }
    }

    @Override
    public void cutVideoFinish(final String path) {

        String sss = "";
        // Builds an HH:MM:SS.mmm start from the crop time. For example, 7500 ms gives
        // "00:00:07.500" and 72000 ms gives "00:01:12.000".
        long cropStart = presenter.getCurrentCropTime();
        sss = String.format(Locale.US, "%02d:%02d:%02d.%03d", cropStart / 3600000, cropStart / 60000 % 60, cropStart / 1000 % 60, cropStart % 1000);
        // Cuts oldAudioPath from the crop start for the range in whole seconds, e.g. 7800 ms gives
        // "7", into crop_audio.aac, which composeVideoAndAAC reads.
        String cutAudioCmd = FFmpegCommands.cutAudio(oldAudioPath, releasePath + "/" + "crop_audio.aac", sss, presenter.getCurrentRange() / 1000 + "");
        FFmpegRun.execute(cutAudioCmd, new FFmpegRun.FFmpegRunListener() {
            @Override
            public void onStart() {
                Log.e("TAGTAGTAG", "extractAudio ffmpeg start...");
            }

            @Override
            public void onEnd(int errorCode) {
                // A non-zero code is a failure; the toast and loading reset run only while the
                // fragment is attached.
                if (errorCode != 0) {
                    if (isAdded()) {
                        SQToast.quickToast(getContext(), "音频裁剪失败，请重试！");
                        hideSaveLoading();
                    }
                    return;
                }
                // Muxing starts only after the audio file has been written.
                composeVideoAndAAC(path);

            }

            @Override
            public void onProgressUpdate(Integer... progress) {
            }
        });

    }
    private void composeVideoAndAAC(final String cropVideoPath){
        Calendar calendar = Calendar.getInstance();
        // Names the output with epoch seconds, so saves in different seconds do not overwrite each
        // other.
        final String composeVideoPath = releasePath+"/crop_video_have_aac"+ calendar.getTimeInMillis()/1000+".mp4";
        String composeVideoCmd = FFmpegCommands.composeVideo(cropVideoPath, releasePath+"/crop_audio.aac", composeVideoPath, presenter.getCurrentRange() / 1000);
        FFmpegRun.execute(composeVideoCmd, new FFmpegRun.FFmpegRunListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onEnd(int errorCode) {
                if (errorCode != 0) {
                    if (isAdded()) {
                        SQToast.quickToast(getContext(), "视频合成失败，请重试！");
                        hideSaveLoading();
                    }
                    return;
                }
                // Hands the muxed path to the activity with the value 1.
                if (getActivity() instanceof ActivityVideoEdit) {
                    ((ActivityVideoEdit)getActivity()).sendComposeVideoMessage(composeVideoPath, 1);
                }

            }

            @Override
            public void onProgressUpdate(Integer... progress) {
            }

        });
    }

    /**
     * Routes to the activity only when it is an ActivityVideoEdit.
     */
    private void hideSaveLoading() {
        if (getActivity() instanceof ActivityVideoEdit) {
            ((ActivityVideoEdit) getActivity()).hideSaveLoading();
        }
    }

    /**
     * Public entry for the activity to resume playback with the progress loop.
     */
    public void resumeVideoPlay(){
        videoStart();
    }

    /**
     * Public entry for the activity; subject to the first-call rule in videoPause.
     */
    public void pauseVideoPlay(){
        videoPause();
    }


    @Override
    public void onPause() {
        super.onPause();
        // When playing with isFirstPlay still set, the first call only clears the flag and the
        // unconditional call below does the pause.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            videoPause();
        }
        videoPause();
    }

    /**
     * Must be set before cutVideoFinish runs, since it is the audio source that gets cut.
     */
    public void setOldAudioPath(String oldAudioPath){
        this.oldAudioPath=oldAudioPath;
    }

    /**
     * Set by editReleaseData in onStop; onStart uses it to rebuild the player and surface.
     */
    private boolean isMediaPlayerStop = false;

    @Override
        public void onStop() {
            super.onStop();
        // Stops and releases the player when the fragment stops; the field keeps the released
        // object, which onStart checks.
        editReleaseData();
        }

        @Override
        public void onStart() {
            super.onStart();
        	// After onStop the field is still non-null, so this branch rebuilds via initSurface,
        	// which creates a new player and surface.
        	if (mediaPlayer != null) {
	            if (isMediaPlayerStop) {
	            	try {
	                	if(mediaPlayer != null){
		                    if(isMediaPlayerStop) {
			                    	initSurface();
			                    	isMediaPlayerStop = false;
		                    }
	                	}
	                } catch (IllegalStateException e) {
	                } catch (Exception e) {
	                    e.printStackTrace();
	                }
	        	}
        	}
        }
        
    @Override
    public void onResume() {
        super.onResume();
        if(mediaPlayer != null){
        	// Returns the preview to the crop start each time the fragment resumes.
        	mediaPlayer.seekTo((int) presenter.getCurrentCropTime());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Makes videoProgressUpdate return early from now on.
        isDestory = true;
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
    }

    private void editReleaseData() {
        try {
            // stop is attempted even when mediaPlayer is null, with the exception caught; the flag
            // is set only when stop succeeds.
            mediaPlayer.stop();
            isMediaPlayerStop = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mediaPlayer != null) {//用release stop后无法再次播放
            mediaPlayer.release();
        }
    }
}
