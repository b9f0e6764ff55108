/*
 * Plays the source video in a looping GL preview, shows a strip of extracted thumbnails under a
 * range seek bar, and lets the user pick a GPU filter and a crop window before saving. A worker
 * thread extracts the frames and posts them through a weak-reference handler into the thumbnail
 * adapter. The crop window lives in the presenter as start and end times: the seek bar's selected
 * values plus scrollPos, which is the time offset of the scrolled strip. Scroll and drag callbacks
 * update these times and seek the player, while a runnable that repeats every second loops
 * playback back to the start once it passes the end. The shared isSeeking flag decides whether
 * playback resumes after a seek completes.
 */
package com.ixdaren.magicalar.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdaren.magicalar.R;
import com.ixdaren.magicalar.httprequest.ReqIdHelper;
import com.ixdaren.magicalar.mvp.adapter.FilterListAdapter;
import com.ixdaren.magicalar.mvp.adapter.VideoEditAdapter;
import com.ixdaren.magicalar.mvp.base.BaseRecyclerViewAdapter;
import com.ixdaren.magicalar.mvp.base.IContentView;
import com.ixdaren.magicalar.mvp.base.RouterActivity_2;
import com.ixdaren.magicalar.mvp.presenter.VideoPlay.FilterEditPresenter;
import com.ixdaren.magicalar.mvp.thread.ExtractFrameWorkThread;
import com.ixdaren.magicalar.mvp.utils.EditSpacingItemDecoration;
import com.ixdaren.magicalar.mvp.utils.ExtractVideoInfoUtil;
import com.ixdaren.magicalar.mvp.utils.GPUImageFilterTools;
import com.ixdaren.magicalar.mvp.view.VideoPlay.IFilterEditView;
import com.ixdaren.magicalar.unity.bean.GpuFilterType;
import com.ixdaren.magicalar.unity.bean.VideoEditInfo;
import com.ixdaren.magicalar.unity.utils.ScreenUtils;
import com.ixdaren.magicalar.utils.gpuimage.GPUImageExtTexFilter;
import com.ixdaren.magicalar.utils.gpuimage.VideoSurfaceView;
import com.ixdaren.magicalar.utils.viewui.ExtractLoadingView;
import com.ixdaren.magicalar.utils.viewui.RangeSeekBar;
import com.ixdaren.magicalar.utils.viewui.SQToast;

import java.io.File;
import java.lang.ref.WeakReference;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;

/**
 * 滤镜剪辑页
 */

public class FilterEditActivity extends RouterActivity_2 implements IContentView, IFilterEditView {

    private static final String TAG = "FilterEditActivity";
    private ImageView ivBack;
    private TextView tvSave;
    private RelativeLayout rlGlViewContainer; // GLView(视频预览播放的view容器)
    private RecyclerView mRecyclerView;
    private ExtractFrameWorkThread mExtractFrameWorkThread;
    private RecyclerView rcyFilterList;
    private LinearLayout seekBarLayout;
    private VideoEditAdapter videoEditAdapter;
    /**
     * Number of thumbnails that fill the visible crop bar. onCreate divides by a literal 10 to get
     * the same item width.
     */
    private static final int MAX_COUNT_RANGE = 10;      //seekBar的区域内一共有多少张图片
    /**
     * Milliseconds of video per pixel of the thumbnail strip, set at the end of initVideo as
     * duration / defaultWidth.
     */
    private float averageMsPx;        //每个像素占用多少时间
    private String OutPutFileDirPath;
    private int mMaxWidth;
    private ImageView positionIcon;
    private RangeSeekBar seekBar;
    /**
     * Time offset in ms of the scrolled strip. It is added to both seek bar values to get absolute
     * crop times.
     */
    private long scrollPos = 0L;
    private GPUImageFilter mFilter;
    /**
     * While true, onSeekComplete does not restart playback, so a scroll or drag can seek
     * repeatedly without the video running.
     */
    private boolean isSeeking;
    /**
     * Set when the last onScrolled moved at least the touch slop. A scroll-state change pauses
     * playback only in that case.
     */
    private boolean isOverScaledTouchSlop;
    private int cropBarHeight; // 每张视频剪辑图片高
    /**
     * Updated only when a move passes the slop check, so small moves are measured against the last
     * accepted position, not the last frame.
     */
    private int lastScrollX;    //最后滑动的距离
    private int cropBarMarginHorizontal;
    private int mScaledTouchSlop;

    private static final long MAX_CUT_DURATION = 15000L;//视频最多剪切多长时间
    private static final long MIN_CUT_DURATION = 3000L;//最小剪辑时间3s
    /**
     * Video length, compared directly against the millisecond limits above.
     */
    private long duration;

    @Override
    public int getContentView() {
        return R.layout.activity_filter_edit;
    }

    @Override
    public void startProcess() {
    }

    private FilterEditPresenter presenter;

    private ExtractVideoInfoUtil mExtractVideoInfoUtil;
    private ExtractLoadingView mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is created first because initData and initVideo read the video and
        // directory paths from it.
        presenter = new FilterEditPresenter(mContext, this);
        presenter.setDirectoryPath(getIntent().getStringExtra("toBeReleasePath"), getIntent().getStringExtra("videoPath"), true);
        cropBarHeight = (int) getResources().getDimension(R.dimen.video_crop_bar_height);
        cropBarMarginHorizontal = (int) getResources().getDimension(R.dimen.video_crop_bar_margin_horizontal);
        mDialog = new ExtractLoadingView(this);

        tvSave = (TextView) findViewById(R.id.tv_filter_edit_save);
        ivBack = (ImageView) findViewById(R.id.iv_filter_edit_back);
        mRecyclerView = (RecyclerView) findViewById(R.id.rcy_frame_list);
        seekBarLayout = (LinearLayout) findViewById(R.id.id_seekBarLayout);

        InsideClickListener insideClickListener = new InsideClickListener();
        tvSave.setOnClickListener(insideClickListener);
        ivBack.setOnClickListener(insideClickListener);

        rlGlViewContainer = (RelativeLayout) findViewById(R.id.rly_container);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(FilterEditActivity.this, LinearLayoutManager.HORIZONTAL, false));

        // Example: a 1080 px screen with 40 px margins gives (1080 - 80) / 10 = 100 px per
        // thumbnail.
        int itemWidth = (ScreenUtils.getScreenWidth(this) - (cropBarMarginHorizontal * 2)) / 10;
        videoEditAdapter = new VideoEditAdapter(this, itemWidth);
        mRecyclerView.setAdapter(videoEditAdapter);

        mRecyclerView.addOnScrollListener(mOnScrollListener);

        // initData must run before initVideo, which uses duration and mMaxWidth.
        initData();
        initVideo();
        initRecyclerView();
    }

    /**
     * 页面恢复时跳回裁剪起点
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mediaPlayer != null) {
            // The long crop time is cast to int milliseconds, as MediaPlayer.seekTo requires.
            mediaPlayer.seekTo((int) presenter.getCurrentCropTime());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // videoPause also removes the progress runnable, so the loop check stops while the page is
        // hidden.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            videoPause();
        }
        super.onPause();
    }

    private void initData() {
        mExtractVideoInfoUtil = new ExtractVideoInfoUtil(presenter.getPristineVideoPath());
        duration = Long.valueOf(mExtractVideoInfoUtil.getVideoLength());
        // Scroll movement smaller than this many pixels is ignored by onScrolled.
        mScaledTouchSlop = ViewConfiguration.get(FilterEditActivity.this).getScaledTouchSlop();
        // Full strip width between the two horizontal margins. It equals ten thumbnail widths up
        // to rounding.
        mMaxWidth = ScreenUtils.getScreenWidth(FilterEditActivity.this) - cropBarMarginHorizontal * 2;
    }

    private final RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            Log.d(TAG, "-------newState:>>>>>" + newState);
            // Clearing the flag when scrolling stops lets the next completed seek resume playback.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {           //SCROLL_STATE_IDLE：0 当前视图在静止状态
                isSeeking = false;
            } else {                        //当前视图正在滚动
                isSeeking = true;
                // A fling or drag pauses the video only if the last onScrolled movement passed the
                // slop.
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
            //not over scrolled TouchSlop and return
            if (Math.abs(lastScrollX - scrollX) < mScaledTouchSlop) {
                isOverScaledTouchSlop = false;
                return;
            } else {
                isOverScaledTouchSlop = true;
            }
            Log.d(TAG, "-------scrollX:>>>>>" + scrollX);
            // With nothing scrolled, the first item sits at the decoration's left margin, so
            // getScrollXDistance returns 0 * width - margin.
            if (scrollX == -cropBarMarginHorizontal) {//初始状态
                scrollPos = 0;
            } else {
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    videoPause();
                }
                isSeeking = true;
                // Example: averageMsPx 15, margin 40, scrollX 460 gives (40 + 460) * 15 = 7500 ms.
                // Both crop ends shift by this amount.
                scrollPos = (long) (averageMsPx * (cropBarMarginHorizontal + scrollX));  //这里是正数
                Log.d(TAG, "-------scrollPos:>>>>>" + scrollPos);
                presenter.setCurrentCropTime(seekBar.getSelectedMinValue() + scrollPos);
                presenter.setEndCropTime(seekBar.getSelectedMaxValue() + scrollPos);
                Log.d(TAG, "-------leftProgress:>>>>>" + presenter.getCurrentCropTime());
                // isSeeking was set just above, so the seek-complete listener will not restart
                // playback mid-scroll.
                mediaPlayer.seekTo((int) presenter.getCurrentCropTime());
            }
            lastScrollX = scrollX;
        }
    };

    private void initRecyclerView() {
        rcyFilterList = (RecyclerView) findViewById(R.id.rcy_filter_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rcyFilterList.setLayoutManager(layoutManager);
        final FilterListAdapter adapter = new FilterListAdapter(mContext);
        adapter.setOnItemClickLitener(new BaseRecyclerViewAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                adapter.setSelectedPosition(position);
                // Positions index the presenter's filter list, which is also the adapter's data
                // (see setData below), so clicks and filters line up.
                GpuFilterType type = presenter.getMyFilters().get(position).getFilterType();
                // 还原判断
                if(type == GpuFilterType.REVOCATION) {
                    // Reverting goes through the presenter only. The preview's current filter is
                    // left in place.
                    presenter.revocation();
                }else{
                    if(mDialog != null) {
                        // The loading dialog is made non-cancelable here and is dismissed in
                        // switchEditSave.
                        mDialog.setMessage("正在添加滤镜");
                        mDialog.setProgress("0%");
                        mDialog.setCanceledOnTouchOutside(false);
                        mDialog.setCancelable(false);
                        mDialog.show();
                    }
                    presenter.setFilter(type, position);
                    // The preview switches at once, whatever the presenter later reports through
                    // switchEditSave.
                    switchFilterTo(GPUImageFilterTools.createFilterForType(mContext, type));
                }
                adapter.notifyDataSetChanged();
            }
        });
        adapter.setData(presenter.getMyFilters());
        rcyFilterList.setAdapter(adapter);
    }

    private VideoSurfaceView videoSurfaceView = null;
    private MediaPlayer mediaPlayer;

    private void initVideo() {
        // MediaPlayer.create returns an already prepared player, so start can be called directly.
        mediaPlayer = MediaPlayer.create(FilterEditActivity.this, Uri.parse(new File(presenter.getPristineVideoPath()).getAbsolutePath()));
        mediaPlayer.setLooping(true);
        mediaPlayer.start();
        //视频播放
        videoSurfaceView = new VideoSurfaceView(FilterEditActivity.this, mediaPlayer);
        // Passes the video's pixel size to the surface view.
        videoSurfaceView.setSourceSize(mediaPlayer.getVideoWidth(), mediaPlayer.getVideoHeight());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        rlGlViewContainer.addView(videoSurfaceView, params);

        int marginExtension = cropBarMarginHorizontal;
        long durationMs = duration;

        //高、宽
        int itemWidth = (ScreenUtils.getScreenWidth(FilterEditActivity.this) - (marginExtension * 2)) / MAX_COUNT_RANGE;
        int itemHeight = cropBarHeight;
        boolean isOverMaxDuration;
        int imageCount;
        int defaultWidth;

        // Example: a 10 s video gets 10 thumbnails across mMaxWidth. A 30 s video gets 20, making
        // the strip twice the visible width so it can scroll.
        if (durationMs <= MAX_CUT_DURATION) {//视频长度不超过15秒
            isOverMaxDuration = false;
            defaultWidth = mMaxWidth;
            imageCount = MAX_COUNT_RANGE;
        } else {//视频长度大于15秒
            // The cast truncates, so a 22.5 s video gives 22.5 / 15 * 10 = 15 thumbnails.
            imageCount = (int) ((durationMs) * 1.0f / (MAX_CUT_DURATION) * MAX_COUNT_RANGE);
            // Dividing first matches itemWidth, so defaultWidth is exactly imageCount thumbnails
            // wide. Example: 1000 / 10 * 20 = 2000 px.
            defaultWidth = mMaxWidth / MAX_COUNT_RANGE * imageCount;
            isOverMaxDuration = true;
        }
        EditSpacingItemDecoration editSpacingItemDecoration = new EditSpacingItemDecoration(
            marginExtension, imageCount);
        mRecyclerView.addItemDecoration(editSpacingItemDecoration);

        OutPutFileDirPath = presenter.getDirectoryPath() + "/frameDir/";
        // The thread gets the thumbnail size, the UI handler, the source path, the frame output
        // directory, the 0..durationMs range and imageCount. Its frames arrive in MainHandler as
        // what == 0 messages.
        mExtractFrameWorkThread = new ExtractFrameWorkThread(itemWidth, itemHeight,
            mUIHandler, presenter.getPristineVideoPath(), OutPutFileDirPath, 0, durationMs, imageCount);

        mExtractFrameWorkThread.start();

        // The initial crop window runs from 0 to the shorter of the video length and 15 s, and the
        // seek bar below mirrors it.
        presenter.setCurrentCropTime(0);
        if (isOverMaxDuration) {
            presenter.setEndCropTime(MAX_CUT_DURATION);
        } else {
            presenter.setEndCropTime(durationMs);
        }
        if (isOverMaxDuration) {
            seekBar = new RangeSeekBar(FilterEditActivity.this, 0L, MAX_CUT_DURATION);
            seekBar.setSelectedMinValue(0L);
            seekBar.setSelectedMaxValue(MAX_CUT_DURATION);
        } else {
            seekBar = new RangeSeekBar(FilterEditActivity.this, 0L, durationMs);
            seekBar.setSelectedMinValue(0L);
            seekBar.setSelectedMaxValue(durationMs);
        }
        seekBar.setMin_cut_time(MIN_CUT_DURATION);       //设置最小裁剪时间
        seekBar.setNotifyWhileDragging(true);
        seekBar.setOnRangeSeekBarChangeListener(mOnRangeSeekBarChangeListener);//裁剪条监听

        seekBarLayout.addView(seekBar);

        // Example: a 30000 ms video over a 2000 px strip gives 15 ms per pixel.
        averageMsPx = duration * 1.0f / defaultWidth * 1.0f;

        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(final MediaPlayer mp) {
                // The seek-complete listener is only installed once onPrepared is called.
                mp.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                    @Override
                    public void onSeekComplete(MediaPlayer mp) {
                        Log.d(TAG, "------ok----real---start-----");
                        Log.d(TAG, "------isSeeking-----" + isSeeking);
                        // After a release or an end-of-window loop, isSeeking is false, so the
                        // seek completion resumes playback.
                        if (!isSeeking) {
                            videoStart();
                        }
                    }
                });
            }
        });

        // The player is already started above. This call also schedules the progress runnable.
        videoStart();
    }

    /**
     * 开始播放视频
     */
    private void videoStart() {
        Log.d(TAG, "----videoStart----->>>>>>>");
        mediaPlayer.start();
        // Removing first keeps at most one pending runnable, so repeated starts do not stack up
        // checks.
        handler.removeCallbacks(run);
        handler.post(run);
    }

    /**
     * 视频暂停
     */
    private void videoPause() {
        // The flag is cleared even when the player is not playing.
        isSeeking = false;
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            handler.removeCallbacks(run);
        }
        Log.d(TAG, "----videoPause----->>>>>>>");
    }

    /**
     * 返回图片资源的滚动距离,不一定是显示的
     *
     * @return
     */
    private int getScrollXDistance() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        int position = layoutManager.findFirstVisibleItemPosition();
        View firstVisibleChildView = layoutManager.findViewByPosition(position);
        int itemWidth = firstVisibleChildView.getWidth();
        // Assumes all items share the first visible item's width. Example: position 3, width 100,
        // left -20 gives 300 + 20 = 320 px.
        return (position) * itemWidth - firstVisibleChildView.getLeft();
    }

    private Handler handler = new Handler();
    private Runnable run = new Runnable() {
        @Override
        public void run() {
            videoProgressUpdate();
            // Reschedules itself every second until removed, so playback may run up to about a
            // second past the crop end before looping.
            handler.postDelayed(run, 1000);
        }
    };

    /**
     * 视频播放监听
     */
    private void videoProgressUpdate() {
        long currentPosition = mediaPlayer.getCurrentPosition();
        Log.d(TAG, "----onProgressUpdate-cp---->>>>>>>" + "currentPosition=" + currentPosition);
        Log.d(TAG, "----onProgressUpdate-cp---->>>>>>>" + "presenter.getEndCropTime()=" + presenter.getEndCropTime());
        // Playback past the crop end jumps back to the crop start, confining the looping preview
        // to the selected window.
        if (currentPosition >= presenter.getEndCropTime()) {
            mediaPlayer.seekTo((int) presenter.getCurrentCropTime());
        }
    }

    /**
     * 切换filter
     */
    private void switchFilterTo(final GPUImageFilter filter) {
        this.mFilter = filter;

        // GPUImageExtTexFilter always runs ahead of the chosen filter in the group that drives the
        // preview.
        GPUImageFilterGroup filterGroup = new GPUImageFilterGroup();
        filterGroup.addFilter(new GPUImageExtTexFilter());
        filterGroup.addFilter(this.mFilter);

        videoSurfaceView.setFilter(filterGroup);
    }

    @Override
    public void switchEditSave(int op){
        // Closes the loading dialog opened on filter selection, whatever the result.
        if(mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        // An op of -1 shows a toast saying the same filter cannot be added and asking the user to
        // choose again.
        if(op == -1) {
            SQToast.quickToast(mContext, "无法添加同一滤镜，请重新选择");
        }
    }

    @Override
    public void filterEditSave(int op, String response){
        if(op == -1) {
            SQToast.quickToast(mContext, "");
        }else{
            Log.e(TAG, "!!!filterEditSave videoPath="+response);
            // On success, the output path in response is returned to the caller with result code
            // 1001 under the "publisVideoFile" extra.
            Intent intent = new Intent();
            intent.putExtra("publisVideoFile", response);
            setResult(1001, intent);
            this.finish();
        }
    }

    class InsideClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            int i = v.getId();
            if (i == R.id.iv_filter_edit_back) {// 点返回
                onBackPressed();
            } else if (i == R.id.tv_filter_edit_save) {// 保存
                // Saving starts composition in the presenter. The outcome comes back through
                // filterEditSave.
                presenter.composeVideoAndMusicAndAudio();
            }
        }
    }

    @Override
    public void cutVideoFinish(String path) {

    }

    /**
     * ExtractFrameWorkThread:UIHandler
     */
    private final MainHandler mUIHandler = new MainHandler(this);

    /**
     * Static, with only a weak reference to the activity, so queued frame messages do not keep a
     * finished activity alive. Messages arriving after it is collected are dropped.
     */
    private static class MainHandler extends Handler {

        private final WeakReference<FilterEditActivity> mActivity;

        MainHandler(FilterEditActivity activity) {
            mActivity = new WeakReference<FilterEditActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            FilterEditActivity activity = mActivity.get();
            if (activity != null) {
                // Each what == 0 message carries one VideoEditInfo thumbnail, appended in arrival
                // order.
                if (msg.what == 0) {
                    if (activity.videoEditAdapter != null) {
                        VideoEditInfo editInfo = (VideoEditInfo) msg.obj;
                        activity.videoEditAdapter.addItemVideoInfo(editInfo);
                    }
                }
            }
        }
    }

    //seekBar监听策略
    private final RangeSeekBar.OnRangeSeekBarChangeListener mOnRangeSeekBarChangeListener = new RangeSeekBar.OnRangeSeekBarChangeListener() {
        @Override
        public void onRangeSeekBarValuesChanged(RangeSeekBar bar, long minValue, long maxValue, int action, boolean isMin, RangeSeekBar.Thumb pressedThumb, float leftRatio, float rightRatio) {
            // Crop times are recomputed on every action, including the scroll offset, before the
            // action is handled.
            presenter.setCurrentCropTime(minValue + scrollPos);
            presenter.setEndCropTime(maxValue + scrollPos);
            switch (action) {
                case MotionEvent.ACTION_DOWN://按下
                    Log.d(TAG, "-----ACTION_DOWN---->>>>>>");
                    isSeeking = false;
                    videoPause();
                    break;
                case MotionEvent.ACTION_MOVE:
                    Log.d(TAG, "-----ACTION_MOVE---->>>>>>");
                    isSeeking = true;
                    // While dragging, the preview shows the frame under whichever thumb is held.
                    mediaPlayer.seekTo((int) (pressedThumb == RangeSeekBar.Thumb.MIN ? presenter.getCurrentCropTime() : presenter.getEndCropTime()));
                    break;
                case MotionEvent.ACTION_UP://放开
                    Log.d(TAG, "-----ACTION_UP--leftProgress--->>>>>>" + presenter.getCurrentCropTime());
                    isSeeking = false;
                    // On release, playback restarts from the crop start once the seek completes,
                    // since isSeeking is false.
                    mediaPlayer.seekTo((int) presenter.getCurrentCropTime());
                    break;
            }
        }
    };

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Presenter cleanup runs after the superclass handles the back press.
        presenter.onDestory();
        // Sets a fixed request id through ReqIdHelper on leaving the page.
        ReqIdHelper.setReqId("2320030013");
    }

    private void editReleaseData() {
        try {
            // Any exception from stop is printed and swallowed.
            mediaPlayer.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
