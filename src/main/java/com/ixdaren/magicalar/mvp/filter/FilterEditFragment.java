/*
 * Plays a video on a GL surface, loops it between a crop start and end chosen on a range seek bar,
 * and lets the user apply filters from a horizontal list, undo them, preview the latest result and
 * save. All set-up runs in a Runnable posted from onCreateView, in this order: the presenter gets
 * its paths, then the filter list, the video info and the player and frame strip are built.
 * FilterEditPresenter holds the crop times and the stack of filtered results and reports back
 * through the IFilterEditView callbacks. filterBgStack keeps one snapshot of the filter zone per
 * applied filter and is popped in step with the presenter on undo. MainHandler, on the UI thread,
 * receives extracted frames, progress ticks from startProcess and the delayed finish after a save.
 * The flags isAddFilterOver and isPreFilterOver decide when the touch-blocking cover hides and
 * when saving is allowed.
 */
package com.ixdaren.magicalar.mvp.filter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdaren.magicalar.R;
import com.ixdaren.magicalar.activity.BeautyFilterActivity;
import com.ixdaren.magicalar.httprequest.ReqIdHelper;
import com.ixdaren.magicalar.mvp.adapter.FilterListAdapter;
import com.ixdaren.magicalar.mvp.adapter.VideoEditAdapter;
import com.ixdaren.magicalar.mvp.base.BaseRecyclerViewAdapter;
import com.ixdaren.magicalar.mvp.entity.FilterStackBean;
import com.ixdaren.magicalar.mvp.presenter.VideoPlay.FilterEditPresenter;
import com.ixdaren.magicalar.mvp.thread.ExtractFrameWorkThread;
import com.ixdaren.magicalar.mvp.utils.EditSpacingItemDecoration;
import com.ixdaren.magicalar.mvp.utils.ExtractVideoInfoUtil;
import com.ixdaren.magicalar.mvp.utils.GPUImageFilterTools;
import com.ixdaren.magicalar.mvp.view.VideoPlay.IFilterEditView;
import com.ixdaren.magicalar.unity.bean.GpuFilterItem;
import com.ixdaren.magicalar.unity.bean.GpuFilterType;
import com.ixdaren.magicalar.unity.bean.VideoEditInfo;
import com.ixdaren.magicalar.unity.utils.ScreenUtils;
import com.ixdaren.magicalar.utils.FileUtil;
import com.ixdaren.magicalar.utils.UtilBitmap;
import com.ixdaren.magicalar.utils.gpuimage.GPUImageExtTexFilter;
import com.ixdaren.magicalar.utils.gpuimage.VideoSurfaceView;
import com.ixdaren.magicalar.utils.viewui.ExtractLoadingView;
import com.ixdaren.magicalar.utils.viewui.FilterZoneView;
import com.ixdaren.magicalar.utils.viewui.RangeSeekBar;
import com.ixdaren.magicalar.utils.viewui.SQToast;

import java.io.File;
import java.io.IOException;
import java.util.Stack;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;

/**
 * Receives back and save button presses from BeautyFilterActivity and the presenter's results
 * through IFilterEditView.
 */
public class FilterEditFragment extends Fragment implements BeautyFilterActivity.videoEditBtnInterface, IFilterEditView {
    /**
     * Most fields get their starting values here rather than at their declarations.
     * isSaveFilterOver starts true so back and save are not blocked, while isAddFilterOver starts
     * false, so save does nothing until a filter has been applied once.
     */
    public FilterEditFragment(){
        TAG = "FilterEditFragment";
        videoSurfaceView = null;
        videoPreSurfaceView = null;
        isPreview = false;
        lastPosition = 0;
        maxCutDuration = 15000L;
        scrollPos = 0L;
        isSaveFilterOver = true;
        isAddFilterOver = false;
        isPreFilterOver = false;
        videoProgressHandler = new Handler();
        // The Runnable posts itself again every 1000 ms. videoStart removes any pending copy
        // before posting, so only one chain runs, and videoPause removes it.
        videoProgressUpdateThread = new Runnable() {
            public void run() {
                videoProgressUpdate();
                videoProgressHandler.postDelayed(videoProgressUpdateThread, 1000L);
            }
        };
        isDestory = false;
        mUIHandler = new FilterEditFragment.MainHandler();
        // minValue and maxValue are positions on the bar; adding scrollPos turns them into times
        // in the video before they are stored in the presenter.
        mOnRangeSeekBarChangeListener = new RangeSeekBar.OnRangeSeekBarChangeListener() {
            public void onRangeSeekBarValuesChanged(RangeSeekBar bar, long minValue, long maxValue, int action, boolean isMin, RangeSeekBar.Thumb pressedThumb, float minS, float maxS) {
                presenter.setCurrentCropTime( minValue + scrollPos);
                presenter.setEndCropTime(maxValue + scrollPos);
                // Any range change closes an open preview, so the seeks below act on the main
                // player the user sees.
                if (rlPreviewContainer.getVisibility() == View.VISIBLE) {
                    Log.e("FilterEditFragment", "removePreView: RangeSeekBar onRangeSeekBarValuesChanged");
                    if (isPreview) {
                        removePreView();
                    }
                }
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        Log.d("FilterEditFragment", "-----ACTION_DOWN---->>>>>>");
                        // Pressing a thumb pauses playback; isSeeking stays false until the thumb
                        // moves.
                        isSeeking = false;
                        videoPause();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        Log.d("FilterEditFragment", "-----ACTION_MOVE---->>>>>>");
                        // While dragging, isSeeking is true so onSeekComplete does not restart
                        // playback, and the player jumps to the frame under the thumb being
                        // dragged.
                        isSeeking = true;
                        mediaPlayer.seekTo((int)(pressedThumb == RangeSeekBar.Thumb.MIN ? presenter.getCurrentCropTime() : presenter.getEndCropTime()));
                        break;
                    case MotionEvent.ACTION_UP:
                        // The request id suffix depends on the launch scene stored by
                        // getPageViewId.
                        String reqId = viewId + ("virtual".equals(scene) ? "0007" : "0003");
                        ReqIdHelper.setReqId(reqId);
                        // Puts back the newest filter zone snapshot so the zone keeps showing
                        // already filtered spans.
                        if (!filterBgStack.empty()) {
                            ivFilterZone.setVisibility(View.VISIBLE);
                            ivFilterZone.setBackground(new BitmapDrawable(getResources(), (Bitmap) filterBgStack.peek()));
                            filterZoneView.setBitmapBackground((Bitmap) filterBgStack.peek());
                        }
                        // Marks the selected range (start and width) on the filter zone
                        filterZoneView.setBitmapInfo(minS,maxS-minS);
                        Log.d("FilterEditFragment", "-----ACTION_UP--leftProgress--->>>>>>" + presenter.getCurrentCropTime());
                        // isSeeking is cleared before the seek, so onSeekComplete restarts
                        // playback from the new crop start.
                        isSeeking = false;
                        mediaPlayer.seekTo((int) presenter.getCurrentCropTime());
                        break;
                }
            }
        };
        isMediaPlayerStop = false;
        editSuccessPath = "";
    }
    private final String TAG;
    private String videoPath;
    private RelativeLayout rlGlViewContainer;
    private VideoSurfaceView videoSurfaceView;
    private VideoSurfaceView videoPreSurfaceView;
    private TextView tvRevocation;

    private ImageView ivRevocation;
    private RecyclerView rcyFilterList;
    private GPUImageFilter mFilter;
    private FilterEditPresenter presenter;
    private RelativeLayout rlPreviewContainer;
    private View coverView;
    /**
     * Raw Stack of Bitmap snapshots of filterZoneView; one is pushed each time the zone finishes
     * drawing and one is popped per undo.
     */
    private Stack filterBgStack;
    private FilterZoneView filterZoneView;
    private ImageView ivFilterZone;
    private ExtractLoadingView mDialog;
    private String releasePath;
    private BeautyFilterActivity activity;
    private RelativeLayout llyRevocation;
    private View save_voide_success_view;
    private String scene;
    private String viewId;

    /**
     * Passes both paths through the arguments Bundle so the fragment can read them in
     * onCreateView.
     */
    public static FilterEditFragment newInstance(String releasePath,String path) {
        FilterEditFragment filterEditFragment = new FilterEditFragment();
        Bundle args = new Bundle();
        args.putString("releasePath",releasePath);
        args.putString("videoPath",path);
        filterEditFragment.setArguments(args);
        return filterEditFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast assumes the host is a BeautyFilterActivity; any other host throws
        // ClassCastException here.
        activity = (BeautyFilterActivity)getActivity();
        // viewId and scene come from the host Intent; they must be set before any click builds a
        // request id.
        if (activity!=null)
        viewId = getPageViewId(activity,"007","015","009","009");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only the layout is inflated synchronously; everything else waits for the posted Runnable
        // below.
        view = inflater.inflate(R.layout.fragment_filter_edit,container,false);
        mContext = getContext();
        presenter = new FilterEditPresenter(mContext,this);
        videoPath = getArguments().getString("videoPath");
        // Set-up is deferred to a Runnable on the view's queue, so views, dimensions and the
        // presenter's paths are ready before the player and seek bar are built.
        view.post(new Runnable() {
            @Override
            public void run() {
                // The presenter needs its release directory and source path before initData reads
                // the pristine video path from it.
                presenter.setDirectoryPath(getArguments().getString("releasePath"),videoPath,true);
                filterBgStack = new Stack();
                cropBarHeight = (int) getResources().getDimension(R.dimen.video_crop_bar_height);
                cropBarMarginHorizontal = (int) getResources().getDimension(R.dimen.video_crop_bar_margin_horizontal);
                // The handle bitmap is decoded only to read its width, which sizes the frame strip
                // and its edge spacing.
                Bitmap thumbImg = BitmapFactory.decodeResource(getResources(), R.drawable.crop_bar_handle_left);
                thumbImageWidth = thumbImg.getWidth();
                mRcyFrameList = (RecyclerView) view.findViewById(R.id.rcy_frame_list);
                seekBarLayout = (LinearLayout)view.findViewById(R.id.id_seekBarLayout);
                coverView = view.findViewById(R.id.view_cover);
                rlGlViewContainer = (RelativeLayout)view.findViewById(R.id.rly_container);
                rlPreviewContainer = (RelativeLayout)view.findViewById(R.id.rly_preview_container);
                rcyFilterList = (RecyclerView)view.findViewById(R.id.rcy_filter_list);
                filterZoneView = (FilterZoneView)view.findViewById(R.id.fz_filter_process);
                ivFilterZone = (ImageView)view.findViewById(R.id.iv_filter_process);
                filterZoneView.setCurrentFilterType(GpuFilterType.NO_FILTER);
                // Swallows touches while a filter is being applied
                coverView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return true;
                    }
                });
                // When the zone finishes drawing a filter span, a snapshot of the view is pushed,
                // and the draw-finish flag is reset so the next span can complete.
                filterZoneView.setDrwaFinishListener(new FilterZoneView.FilterZoneDrwaFinishListener() {
                    @Override
                    public void onDrawFinish() {
                        Bitmap shotCutBitmap = UtilBitmap.getCacheBitmapFromView(filterZoneView);
                        filterBgStack.push(shotCutBitmap);
                        filterZoneView.setBitmapDrawFinish(false);
                    }
                });
                // The text and the icon both open the preview with the same request id.
                view.findViewById(R.id.tv_preview).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String reqId = viewId + ("virtual".equals(scene) ? "0008" : "0004");
                        ReqIdHelper.setReqId(reqId);
                        visiblePreView();
                    }
                });
                view.findViewById(R.id.iv_preview).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String reqId = viewId + ("virtual".equals(scene) ? "0008" : "0004");
                        ReqIdHelper.setReqId(reqId);
                        visiblePreView();
                    }
                });
                ivRevocation = view.findViewById(R.id.iv_filter_revocation);
                tvRevocation = view.findViewById(R.id.tv_filter_revocation);
                llyRevocation = view.findViewById(R.id.rly_filter_revocation);
                // Undo pops the presenter's top result and, in step, the top zone snapshot.
                llyRevocation.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String reqId = viewId + ("virtual".equals(scene) ? "0006" : "0002");
                        ReqIdHelper.setReqId(reqId);
                        // With nothing applied a toast is shown and no state changes.
                        if (presenter.isStackEmpty()) {
                            SQToast.quickToast(mContext, "\u5386\u53f2\u8bb0\u5f55\u5df2\u7a7a");
                        } else {
                            // The returned bean holds the list position selected before the undone
                            // filter and the file path of the undone result.
                            FilterStackBean bean = presenter.revocation();
                            // An open preview is rebuilt so it plays the new top of the stack.
                            if (isPreview) {
                                Log.e("FilterEditFragment", "removePreView: llyRevocation onClick");
                                removePreView();
                                visiblePreView();
                            }
                            // setPer(-1) resets the zone's progress; the previous snapshot becomes
                            // the background, or none when the stack is empty.
                            if (!filterBgStack.empty()){
                                filterBgStack.pop();
                                filterZoneView.setPer(-1);
                                ivFilterZone.setVisibility(View.VISIBLE);
                                if (!filterBgStack.empty()){
                                    ivFilterZone.setBackground(new BitmapDrawable(getResources(),(Bitmap)filterBgStack.peek()));
                                    filterZoneView.setBitmapBackground((Bitmap)filterBgStack.peek());
                                }else {
                                    ivFilterZone.setBackgroundResource(0);
                                    filterZoneView.setBitmapBackground(null);
                                }
                            }
                            int lastPositionNew = bean.getPosition();
                            String lastPath = bean.getVideoPath();
                            // The undone result's file is deleted from disk, since no stack entry
                            // points to it any more.
                            FileUtil.deleteFile(new File(lastPath));
                            // The live surface goes back to no filter whatever was selected
                            // before.
                            switchFilterTo(GPUImageFilterTools.createFilterForType(mContext, GpuFilterType.NO_FILTER));
                            // When the last entry is undone, the undo icon and text switch to
                            // their disabled look.
                            if (presenter.isStackEmpty()) {
                                ivRevocation.setImageResource(R.mipmap.ic_filter_revocation_enable);
                                tvRevocation.setTextColor(Color.parseColor("#7B7B7D"));
                            }
                            // Restores both the stored position and the highlighted list item to
                            // the position before the undone filter.
                            lastPosition = lastPositionNew;
                            filterListAdapter.setSelectedPosition(lastPositionNew);
                            filterListAdapter.notifyDataSetChanged();
                        }
                    }
                });
                save_voide_success_view = view.findViewById(R.id.save_voide_success_view);
                mRcyFrameList.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
                // Ten frames span the width inside the margins and both handles. For example, a
                // 1080 px screen with 30 px margins and 40 px handles gives (1080-60-80)/10 = 94,
                // and the adapter gets 95.
                int itemWidth = (ScreenUtils.getScreenWidth(mContext) - cropBarMarginHorizontal * 2 - thumbImageWidth * 2) / 10;
                frameListAdapter = new VideoEditAdapter(mContext, itemWidth + 1);
                mRcyFrameList.setAdapter(frameListAdapter);
                // Order matters: initData sets duration, maxCutDuration and mMaxWidth, which
                // initVideo reads.
                initRecyclerView();
                initData();
                initVideo();
            }
        });
        return view;
    }
    private RangeSeekBar cropSeekBar;

    private long duration;
    private static final int MAX_COUNT_RANGE = 10;

    private int mScaledTouchSlop;
    private RecyclerView mRcyFrameList;
    private VideoEditAdapter frameListAdapter;
    private ExtractVideoInfoUtil mExtractVideoInfoUtil;
    private boolean isSeeking;
    private int lastScrollX;
    private boolean isOverScaledTouchSlop;
    private int mMaxWidth;
    private LinearLayout seekBarLayout;
    private int cropBarHeight;
    private int cropBarMarginHorizontal;
    private int thumbImageWidth;
    private ExtractFrameWorkThread mExtractFrameWorkThread;
    private int videoSurfaceViewWidth;
    private int videoSurfaceViewHight;
    // Milliseconds of video per pixel of the frame strip
    private float averageMsPx;
    private View view;
    private ImageView positionIcon;
    /**
     * Smallest crop span in milliseconds that the range seek bar allows.
     */
    private static final long MIN_CUT_DURATION = 3000L;
    /**
     * Starts at 15000 but initData sets it to the whole video length.
     */
    private long maxCutDuration;
    private boolean isMediaPlayerStop;
    /**
     * Reads length and key bit from the pristine video, not from videoPath. Because maxCutDuration
     * becomes duration, initVideo's check duration <= maxCutDuration always holds, so it takes the
     * ten-frame branch.
     */
    private void initData() {
        mExtractVideoInfoUtil = new ExtractVideoInfoUtil(presenter.getPristineVideoPath());
        duration = Long.valueOf(mExtractVideoInfoUtil.getVideoLength());
        presenter.setKeyBit(Integer.valueOf(mExtractVideoInfoUtil.getVideoKeyBit()));
        mScaledTouchSlop = ViewConfiguration.get(mContext).getScaledTouchSlop();
        mMaxWidth = ScreenUtils.getScreenWidth(mContext) - cropBarMarginHorizontal * 2;
        maxCutDuration = duration ;
    }
    private MediaPlayer mediaPlayer;
    private MediaPlayer mediaPreviewPlayer;
    /**
     * Starts the looping player, sizes its surface, launches frame extraction and builds the seek
     * bar across the whole crop range.
     */
    private void initVideo() {
        File file = new File(videoPath);
        mediaPlayer = MediaPlayer.create(mContext,Uri.parse(file.getAbsolutePath()));

        mediaPlayer.setLooping(true);
        mediaPlayer.start();
        videoSurfaceView = new VideoSurfaceView(mContext, mediaPlayer);
        videoSurfaceView.setSourceSize(mediaPlayer.getVideoWidth(), mediaPlayer.getVideoHeight());
        // The listener removes itself, so the surface is added once the container has a height.
        // Its width follows the screen aspect: a 1080x1920 screen gives a rate of about 1.78, so a
        // 960 px container yields a 540x960 surface.
        rlGlViewContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                rlGlViewContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                float width = ScreenUtils.getScreenWidth(mContext);
                float heightOld = ScreenUtils.getScreenHight(mContext);
                float rate = heightOld/width;
                videoSurfaceViewWidth = (int)(rlGlViewContainer.getHeight() / rate);
                videoSurfaceViewHight = rlGlViewContainer.getHeight();
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(videoSurfaceViewWidth,videoSurfaceViewHight);
                lp.addRule(RelativeLayout.CENTER_IN_PARENT);
                rlGlViewContainer.addView(videoSurfaceView, lp);
            }
        });
        long longWidth = duration;
        int singleWidth = ScreenUtils.getScreenWidth(mContext) - cropBarMarginHorizontal * 2;
        // Width of one extracted frame thumbnail, a tenth of the width inside the margins.
        int size = singleWidth / 10;
        int totleWidth;
        int itemCount;
        int flag;
        if (longWidth <= maxCutDuration) {
            flag = 0;
            itemCount = 10;
            totleWidth = mMaxWidth;
        } else {
            flag = 1;
            // The other branch scales the count by length. For example, 30000 ms over 15000 ms
            // gives 20 frames and a total width of mMaxWidth/10*20.
            itemCount = (int) (duration * 1.0f / (maxCutDuration * 1.0f) * 10);
            totleWidth = mMaxWidth / 10 * itemCount;

        }
        mRcyFrameList.addItemDecoration(new EditSpacingItemDecoration(thumbImageWidth+cropBarMarginHorizontal, itemCount));
        OutPutFileDirPath = presenter.getDirectoryPath() + File.separator + "frameDir" + File.separator;
        // The worker thread extracts itemCount frames between 0 and duration into the frameDir
        // folder and reports to mUIHandler; MainHandler's what 0 branch adds each VideoEditInfo to
        // the strip.
        mExtractFrameWorkThread = new ExtractFrameWorkThread(
                size, cropBarHeight, mUIHandler,
                presenter.getPristineVideoPath(),
                OutPutFileDirPath,
                0, duration,itemCount);
        mExtractFrameWorkThread.start();

        // The crop range starts as the whole usable span; the seek bar is created with the same
        // bounds so both agree.
        presenter.setCurrentCropTime(0);
        if (flag != 0) {
            presenter.setEndCropTime(maxCutDuration);
        } else {
            presenter.setEndCropTime(duration);
        }
        if (flag != 0) {
            cropSeekBar = new RangeSeekBar(mContext, 0L, maxCutDuration);
            cropSeekBar.setSelectedMinValue(0L);
            cropSeekBar.setSelectedMaxValue(maxCutDuration);
        } else {
            cropSeekBar = new RangeSeekBar(mContext, 0L, duration);
            cropSeekBar.setSelectedMinValue(0L);
            cropSeekBar.setSelectedMaxValue(duration);
        }
        cropSeekBar.setMin_cut_time(MIN_CUT_DURATION);
        cropSeekBar.setNotifyWhileDragging(true);
        cropSeekBar.setOnRangeSeekBarChangeListener(mOnRangeSeekBarChangeListener);
        seekBarLayout.addView(cropSeekBar);
        // For example, 15000 ms over a 1000 px strip gives 15 ms per pixel.
        averageMsPx = duration*1.0f / totleWidth *1.0f;

        // Any seek that finishes while no thumb is being dragged resumes playback, so both the
        // loop seek and a released thumb restart the video.
        mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                if (!isSeeking) {
                    videoStart();

                }
            }
        });
        videoStart();
    }

    /**
     * Plays the given file in a second looping player, on a surface the same size as the main one,
     * and swaps which container is visible.
     */
    private void initPreviewLayout(String path) {
        File file = new File(path);
        mediaPreviewPlayer = MediaPlayer.create(mContext,Uri.parse(file.getAbsolutePath()));
        mediaPreviewPlayer.setLooping(true);
        mediaPreviewPlayer.start();

        videoPreSurfaceView = new VideoSurfaceView(mContext, mediaPreviewPlayer);
        videoPreSurfaceView.setSourceSize(mediaPreviewPlayer.getVideoWidth(), mediaPreviewPlayer.getVideoHeight());
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(videoSurfaceViewWidth,videoSurfaceViewHight);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        rlPreviewContainer.addView(videoPreSurfaceView, lp);
        rlPreviewContainer.setVisibility(View.VISIBLE);
        rlGlViewContainer.setVisibility(View.GONE);
    }

    /**
     * Shows a toast when no filter has been applied. A second call while previewing does nothing,
     * and the seek bar state is reset before the preview opens on the newest result.
     */
    private void visiblePreView() {
        if (presenter.isStackEmpty()) {
            SQToast.quickToast(mContext, "\u5c1a\u672a\u6dfb\u52a0\u4efb\u4f55\u6ee4\u955c");
        }else{
            if (isPreview) {
                return;
            }
            cropSeekBar.reSetState();
            isPreview = true;
            initPreviewLayout(presenter.getStarkTop());
        }
    }

    /**
     * The preview player is released and its surface removed; isPreview must be cleared before
     * videoStart, which returns early while previewing.
     */
    private void removePreView() {
        if (isPreview) {
            mediaPreviewPlayer.pause();
            mediaPreviewPlayer.release();
            if (rlPreviewContainer.getChildCount() > 0) {
                rlPreviewContainer.removeViewAt(0);
            }
            rlGlViewContainer.setVisibility(View.VISIBLE);
            rlPreviewContainer.setVisibility(View.GONE);
            isPreview = false;

            videoStart();
        }
    }

    private int lastPosition;
    private boolean isPreview;

    private FilterListAdapter filterListAdapter;
    /**
     * Each item click applies that filter; the list data is the presenter's filter list, indexed
     * by adapter position.
     */
    private void initRecyclerView(){
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rcyFilterList.setLayoutManager(mLayoutManager);
        filterListAdapter = new FilterListAdapter(mContext);
        filterListAdapter.setOnItemClickLitener(new BaseRecyclerViewAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                // Both flags are cleared and the cover shown, so touches are blocked until the
                // presenter reports the result and the progress ticks reach their end.
                isAddFilterOver = false;
                isPreFilterOver = false;
                filterListAdapter.setSelectedPosition(position);
                GpuFilterType type = ((GpuFilterItem)presenter.getMyFilters().get(position)).getFilterType();
                String reqId = viewId + ("virtual".equals(scene) ? "0005" : "0001");
                ReqIdHelper.setReqId(reqId);
                coverView.setVisibility(View.VISIBLE);
                // setFilter gets the previously selected position, so lastPosition must be updated
                // only after this call; undo uses that position to restore the selection.
                presenter.setFilter(type,lastPosition);
                lastPosition = position;
                if (isPreview) {
                    Log.e("FilterEditFragment", "removePreView: filterListAdapter onItemClick");
                    removePreView();
                }
                filterZoneView.setCurrentFilterType(type);
                // The live preview shows the chosen filter at once, while the presenter builds the
                // filtered file.
                switchFilterTo(GPUImageFilterTools.createFilterForType(mContext, type));
                filterListAdapter.notifyDataSetChanged();
            }
        });
        filterListAdapter.setData(presenter.getMyFilters());
        rcyFilterList.setAdapter(filterListAdapter);
    }

    /**
     * GPUImageExtTexFilter is first in the group so the video frames reach the chosen filter,
     * which runs second.
     */
    private void switchFilterTo(final GPUImageFilter filter) {
        mFilter = filter;
        final GPUImageFilterGroup mFilterGroup = new GPUImageFilterGroup();
        mFilterGroup.addFilter(new GPUImageExtTexFilter());
        mFilterGroup.addFilter(mFilter);
        videoSurfaceView.setFilter(mFilterGroup);
    }

    private boolean isSaveFilterOver;
    private boolean isAddFilterOver;
    private boolean isPreFilterOver;
    /**
     * Does nothing while the preview is shown; otherwise starts the player and restarts the
     * one-second loop check.
     */
    private void videoStart() {
        if (isPreview) {
            return;
        }
        mediaPlayer.start();
        videoProgressHandler.removeCallbacks(videoProgressUpdateThread);
        videoProgressHandler.post(videoProgressUpdateThread);
    }

    private Handler videoProgressHandler;
    private Runnable videoProgressUpdateThread;

    /**
     * isSeeking is cleared even if the player was not playing, and the loop check stops only when
     * playback is actually paused.
     */
    private void videoPause(){
        isSeeking = false;
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            videoProgressHandler.removeCallbacks(videoProgressUpdateThread);
        }
    }

    // Loops playback back to the crop start shortly before the crop end
    private void videoProgressUpdate(){
        // After onDestroy the player is released, so the check stops here.
        if (isDestory) {
            return;
        }
        // Playback jumps back 150 ms before the crop end. For example, with a crop of 0 to 10000
        // and a position of 9860, 9860 >= 9850 seeks to 0.
        if (mediaPlayer.getCurrentPosition() >= presenter.getEndCropTime()-150) {
            mediaPlayer.seekTo((int) (presenter.getCurrentCropTime()));
        }
    }

    private boolean isDestory;

    /**
     * Back is ignored while a save is running.
     */
    @Override
    public void btnBackClick() {
        if (!isSaveFilterOver) return;
        String reqId = viewId + ("virtual".equals(scene) ? "0010" : "0006");
        ReqIdHelper.setReqId(reqId);
        getActivity().finish();
    }

    /**
     * Saving needs at least one finished filter and no save already running. isSaveFilterOver
     * stays false until filterEditSave reports -2 or -1; on any other result the activity finishes
     * instead.
     */
    @Override
    public void btnSaveClick() {
        if (!isAddFilterOver) return;
        if (!isSaveFilterOver) return;
        isSaveFilterOver = false;
        String reqId = viewId + ("virtual".equals(scene) ? "0009" : "0005");
        ReqIdHelper.setReqId(reqId);
        presenter.composeVideoAndMusicAndAudio();
    }

    /**
     * Returns the presenter's isStackEmpty result unchanged.
     */
    @Override
    public boolean isOperationVideo() {
        return presenter.isStackEmpty();
    }

    /**
     * Sends progress ticks to MainHandler from a background thread, one per 100 ms of video. For
     * example, 15000 ms gives 150 ticks and btnJ = 120. Ticks are 100 ms apart before btnJ and 500
     * ms apart after it while the filter is still running, then 5 ms apart once switchEditSave has
     * set isAddFilterOver.
     */
    @Override
    public void startProcess() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int max = (int)duration/100;
                int btnJ = (int)(max*0.8f);
                for (int i=1;i<=max;i++){
                    Message message = new Message();
                    message.what = 1001;
                    message.arg1 = i;
                    message.arg2 = max;
                    mUIHandler.sendMessage(message);
                    try {
                        if (!isAddFilterOver){
                            if (i<btnJ){
                                Thread.sleep(100);
                            }else {
                                Thread.sleep(500);
                            }
                        }else {
                            Thread.sleep(5);
                        }

                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
                // Also set by MainHandler when the last tick arrives; either way, switchEditSave
                // can then hide the cover.
                isPreFilterOver = true;
            }
        }).start();

    }

    /**
     * Stopping the player here is why onStart must prepare it again.
     */
    @Override
    public void onStop() {
        super.onStop();
        editReleaseData();
    }

    @Override
    public void onDestroy() {
        // Set before the players are released so the pending loop check returns without touching
        // them.
        isDestory = true;
        super.onDestroy();
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        if (mediaPreviewPlayer != null) {
            mediaPreviewPlayer.release();
        }
    }

    /**
     * Pausing also removes the loop check through videoPause.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (isPreview && mediaPreviewPlayer != null) {
            mediaPreviewPlayer.pause();
        }
        if (mediaPlayer!=null&&mediaPlayer.isPlaying()){
            videoPause();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * A MediaPlayer that has been stopped has to be prepared before it can start again, so this
     * runs only after editReleaseData marked it stopped.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (mediaPlayer!=null&&isMediaPlayerStop) {
            try {
                mediaPlayer.prepare();
                isMediaPlayerStop = false;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The main player returns to the crop start and resumes; the preview player resumes on its own
     * if it was showing.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (isPreview && mediaPreviewPlayer != null) {
            mediaPreviewPlayer.start();
        }
        if (mediaPlayer!=null) {
            mediaPlayer.seekTo((int) (presenter.getCurrentCropTime()));
            videoStart();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(2000);
                    }catch (InterruptedException e){
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    private String editSuccessPath;

    @Override
    public void cutVideoFinish(String path) {

    }

    /**
     * -2 and -1 allow saving again and show a toast. Any other value keeps saving blocked, stores
     * the path, shows the success view and posts what 1 after 2000 ms, which returns the path to
     * the host with result code 1001 and finishes it.
     */
    @Override
    public void filterEditSave(int success,String path) {
        Log.e("FilterEditFragment","!!!filterEditSave tag="+success);
        if (success == -2){
            isSaveFilterOver = true;
            SQToast.quickToast(mContext,"\u672a\u6dfb\u52a0\u6ee4\u955c");
        }else if (success == -1){
            isSaveFilterOver = true;
            SQToast.quickToast(mContext,"");
        }else {
            editSuccessPath = path;
            save_voide_success_view.setVisibility(View.VISIBLE);
            mUIHandler.sendEmptyMessageDelayed(1,2000);
        }
    }

    /**
     * Called when the presenter has finished applying a filter. The cover hides now only if the
     * progress ticks have also finished; otherwise MainHandler hides it on the last tick. -1 hides
     * the cover and shows a toast; other values enable the undo control.
     */
    @Override
    public void switchEditSave(int success) {
        isAddFilterOver = true;
        if (isPreFilterOver){
            coverView.setVisibility(View.GONE);
        }
        if (success!=-1){
            ivRevocation.setImageResource(R.mipmap.ic_filter_revocation);
            tvRevocation.setTextColor(Color.parseColor("#FFFFFF"));
        }else {
            coverView.setVisibility(View.GONE);
            SQToast.quickToast(mContext,"\u65e0\u6cd5\u6dfb\u52a0\u540c\u4e00\u6ee4\u955c\uff0c\u8bf7\u91cd\u65b0\u9009\u62e9");
        }
    }

    private long scrollPos;
    private final FilterEditFragment.MainHandler mUIHandler;
    private final RangeSeekBar.OnRangeSeekBarChangeListener mOnRangeSeekBarChangeListener;
    private String OutPutFileDirPath;

    /**
     * Marks the player stopped even though the stop may throw, so onStart will try to prepare it.
     */
    private void editReleaseData() {
        try {
            mediaPlayer.stop();
            isMediaPlayerStop = true;
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Replaces the main player and its surface with ones for the presenter's newest result, using
     * the size computed in initVideo, then resumes playback.
     */
    private void resetVideoPath(){
        mediaPlayer.pause();
        mediaPlayer.release();
        if (rlGlViewContainer.getChildCount() > 0) {
            rlGlViewContainer.removeViewAt(0);
        }
        File file = new File(presenter.getStarkTop());
        mediaPlayer = MediaPlayer.create(mContext,Uri.parse(file.getAbsolutePath()));
        mediaPlayer.setLooping(true);
        mediaPlayer.start();
        videoSurfaceView = new VideoSurfaceView(mContext, mediaPlayer);
        videoSurfaceView.setSourceSize(mediaPlayer.getVideoWidth(), mediaPlayer.getVideoHeight());
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(videoSurfaceViewWidth,videoSurfaceViewHight);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        rlGlViewContainer.addView(videoSurfaceView, lp);
        videoStart();
    }

    private Context mContext;

    /**
     * Built in the constructor with the no-argument Handler, so it runs on the looper of the
     * thread that constructs the fragment. what 0 adds an extracted frame, 1 returns the saved
     * path and finishes, 100 resets the seek bar, and 1001 is a progress tick.
     */
    private class MainHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                if (frameListAdapter != null) {
                    VideoEditInfo videoEditInfo = (VideoEditInfo) msg.obj;
                    frameListAdapter.addItemVideoInfo(videoEditInfo);
                }
            }else if (msg.what == 1){
                FragmentActivity activity = getActivity();
                if (activity!=null) {
                    Intent intent=new Intent();
                    intent.putExtra("videoPath",editSuccessPath);
                    activity.setResult(1001,intent);
                    activity.finish();
                }
            }else if (msg.what == 100){
                cropSeekBar.reSetState();
            }else if (msg.what == 1001){
                // Once progress starts, the static snapshot is hidden so the live zone view draws
                // the growing span.
                if (msg.arg1>0){
                    ivFilterZone.setVisibility(View.GONE);
                }else {
                    ivFilterZone.setVisibility(View.VISIBLE);
                }
                filterZoneView.setPer(msg.arg1,msg.arg2);
                // The last tick, arg1 equal to arg2, ends the progress. The cover hides only if
                // the filter result has also arrived.
                if (msg.arg1==msg.arg2){
                    isPreFilterOver = true;
                }
                if (msg.arg1==msg.arg2&&isAddFilterOver){
                    coverView.setVisibility(View.GONE);
                }
            }
        }
    }

    // Appends the page id suffix that belongs to the launching scene
    private String getPageViewId(Activity activity, String ar,String virtual,String qrcode,String faceto){
        // scene is also stored in the field, where every request id later chooses its suffix from
        // it.
        scene = activity.getIntent().getStringExtra("scene");
        String viewId =  activity.getIntent().getStringExtra("viewId");
        switch (scene){
            case "ar":
                return viewId + ar;
            case "virtual":
                return viewId + virtual;
            case "scan":
                return viewId + qrcode;
            case "facial":
                return viewId +faceto;
        }
        // Scenes other than the four listed give a null viewId.
        return null;
    }

}
