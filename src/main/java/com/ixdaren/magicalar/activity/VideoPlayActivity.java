/*
 * Plays a vertically paged list of feed videos and lets the viewer open, download or buy the AR
 * model tied to each video. RunState reads the ViewPager's adapter, page and feed fresh on every
 * call. Selecting a page pauses playback and starts the new page's surface 300 ms later, and
 * position updates drive next/previous hints and play-duration reports to the NativePresenter.
 * Model downloads go through a bound AIDL service whose notifications are posted to
 * VideoPlayHandler and reach onUpdateUI and onZipOver. The fields state, isDown, btnposition and
 * currentPosition decide whether a download may start and whether the AR scene opens when it ends,
 * while the whereFrom value parsed from the Intent picks the feed list, the preload call and the
 * extras for origin 1.
 */
package com.ixdaren.magicalar.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.ixdaren.magicalar.IMyAidlInterface;
import com.ixdaren.magicalar.MagiApplication;
import com.ixdaren.magicalar.NotifyCallBack;
import com.ixdaren.magicalar.R;
import com.ixdaren.magicalar.UserHandle;
import com.ixdaren.magicalar.dialog.NewDialogWithOneBtn;
import com.ixdaren.magicalar.httprequest.ReqIdHelper;
import com.ixdaren.magicalar.mvp.base.IContentView;
import com.ixdaren.magicalar.mvp.base.RouterActivity;
import com.ixdaren.magicalar.mvp.downvideo.DownVideoProgress;
import com.ixdaren.magicalar.mvp.downvideo.DownVideoService;
import com.ixdaren.magicalar.mvp.entity.Feed;
import com.ixdaren.magicalar.mvp.entity.Model;
import com.ixdaren.magicalar.mvp.entity.User;
import com.ixdaren.magicalar.mvp.entity.VideoPlay.PlaybackInfo;
import com.ixdaren.magicalar.mvp.entity.VideoPlay.ShareContentBean;
import com.ixdaren.magicalar.mvp.entity.down.SpDownModel;
import com.ixdaren.magicalar.mvp.entity.down.SpDownViewID;
import com.ixdaren.magicalar.mvp.fiction.FictionRecorderActivity;
import com.ixdaren.magicalar.mvp.presenter.VideoPlay.NativePresenter;
import com.ixdaren.magicalar.mvp.presenter.VideoPlay.PlayNotify;
import com.ixdaren.magicalar.mvp.presenter.VideoPlay.VideoListAdapter;
import com.ixdaren.magicalar.mvp.presenter.base.IPresenter;
import com.ixdaren.magicalar.mvp.presenter.model.ModelIPC;
import com.ixdaren.magicalar.mvp.utils.StringUtils;
import com.ixdaren.magicalar.mvp.view.ILoginView;
import com.ixdaren.magicalar.mvp.view.PermissionsPop;
import com.ixdaren.magicalar.mvp.view.VideoPlay.IDeleteView;
import com.ixdaren.magicalar.mvp.view.VideoPlay.ILaudView;
import com.ixdaren.magicalar.mvp.view.VideoPlay.IRelatedView;
import com.ixdaren.magicalar.mvp.view.VideoPlay.IShareView;
import com.ixdaren.magicalar.mvp.view.guide.GuideFactory;
import com.ixdaren.magicalar.mvp.view.guide.GuideView;
import com.ixdaren.magicalar.popupwindow.My_Delete_Video;
import com.ixdaren.magicalar.retrofitUtils.RetrofitHttpUtils;
import com.ixdaren.magicalar.retrofitUtils.downmodel.DownLoadModelInfo;
import com.ixdaren.magicalar.retrofitUtils.downmodel.DownModelLoadCallback;
import com.ixdaren.magicalar.retrofitUtils.downmodel.SocketService;
import com.ixdaren.magicalar.unity.utils.FileUtility;
import com.ixdaren.magicalar.utils.ARUtils;
import com.ixdaren.magicalar.utils.AppVersion;
import com.ixdaren.magicalar.utils.DeviceId;
import com.ixdaren.magicalar.utils.FileUtil;
import com.ixdaren.magicalar.utils.SQlog;
import com.ixdaren.magicalar.utils.SharedPreferencesManagerUtils;
import com.ixdaren.magicalar.utils.StatusBarUtils;
import com.ixdaren.magicalar.utils.VideoCacheManager;
import com.ixdaren.magicalar.utils.ViewUtils;
import com.ixdaren.magicalar.utils.viewui.SQToast;
import com.ixdaren.videoplaylib.OnPositionUpdateListener;
import com.ixdaren.videoplaylib.manager.MediaPlayerManager;
import com.ixdaren.videoplaylib.video.OnVideoSizeChangeListener;
import com.ixdaren.viewmodule.ViewPager.DirectionalViewPager;
import com.ixdaren.viewmodule.progress.RoundedRectProgressBar;
import com.ixdaren.viewmodule.videoVideo.RatioConstraintView;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Serves as the presenter's view (content, related, share, laud, delete, login), as the click
 * listener for page items, as the share result listener, and as the listener for both video
 * downloads (DownVideoProgress) and model downloads (DownModelLoadCallback).
 */
public class VideoPlayActivity extends
        RouterActivity implements
        IContentView, IRelatedView, IShareView, ILaudView, IDeleteView,
        View.OnClickListener, ILoginView, PlatformActionListener , DownVideoProgress ,DownModelLoadCallback {
    /**
     * Intent extra keys. onVideoDeleted writes KEY_ID and KEY_PAGE_POSITION into the Intent it
     * returns, onCreate reads KEY_FORM_WHERE with a default of 0, and the presenter's parse
     * methods receive the whole Intent.
     */
    public static final String KEY_MY_VIDEOS = "myVideoFeeds";
    public static final String KEY_PAGE_POSITION = "curPosition";
    public static final String KEY_PAGE_COUNT = "pageCount";
    public static final String KEY_PAGE_START = "pageStart";
    public static final String KEY_LASTVIEW_ID = "lastViewID";
    public static final String KEY_ID = "_id";
    public static final String KEY_FIRST_MAIN_VIDEO = "firstMainVideo";
    public static final String KEY_FORM_WHERE = "whereFrom";
    /**
     * Returned by RunState.getItem and getCount when the pager or adapter is missing;
     * RunState.getData returns null when getItem gives this value.
     */
    private static final int NO_POSITION = -1;

    private static final String TAG = "VideoPlayActivity";

    private IPresenter mPresenter;
    /**
     * Stores only the origin, the setup counter and the last play position and duration; adapter,
     * page and feed are looked up from the ViewPager on each call, so they follow a new adapter
     * set by onNewIntent.
     */
    final RunState current = new RunState(this);
    private FrameLayout content_layout_ar;

    private PermissionsPop permissionsPop;

    /**
     * Its proxy goes along with every buffer-state and first-frame dispatch to the adapter.
     */
    private VideoCacheManager videoCacheManager = VideoCacheManager.getVideoCacheManager(MagiApplication.getInstance());
    private GuideFactory factory;
    private View gestureUpGuideView;
    /**
     * True when the launching Intent's whereFrom extra is 0 or absent; it gates the first-use
     * layout on page 0 in checkGuide and the skipModelActivity preference write in skipActivity.
     */
    private boolean isPlayVideoShowGuide;
    /**
     * 是否已跳转过模型页（skipModelActivity）
     */
    private boolean modelSkipped;
    /**
     * These flags and modelSkipped are read once in onCreate from the VideoPlayGestureGuide
     * preferences, and a true flag makes checkGuide skip that guide. Of these keys, this class
     * writes gestureUp in onFling and skipModelActivity in skipActivity.
     */
    private boolean upGestureGuideShown;
    private boolean likeGuideShown;
    private boolean leftGestureGuideShown;
    private View clickliveGuideView;
    private GuideView guideView;
    private SharedPreferences sp;
    /**
     * Timer of the pending guide; checkGuide cancels and purges it when it replaces a shown guide,
     * so the older guide's delayed add does not run.
     */
    private Timer timer;
    private LikeListener likeListener;

    /**
     * External files directory; a model counts as downloaded when a folder named by its id exists
     * under the Models subfolder here (checkModelDown, isCurrentModelDownload).
     */
    private String packagePath;
    /**
     * Download gate for checkModelDown: a new model download starts only while this is 0. It is
     * set to -1 while the pay screen is open, and reset to 0 when the pay screen returns unbought
     * or with a matching purchase result, or by onError or stopDownModel.
     */
    private int state;
    /**
     * Model id sent to the pay screen; onActivityResult compares it with the current page's model
     * to choose between marking that model purchased and reloading the feed list.
     */
    private String currentModelId;
    private boolean isZipLoading = false;
    /**
     * Page whose play button started checkModelDown; the pay-result branch refreshes this page in
     * the adapter.
     */
    private int currentPositionClick;
    private String thisViewId;
    private String lastViewID;
    private ObjectAnimator animator;
    /**
     * Whether the current page's model is ready on disk. checkModelDown and isCurrentModelDownload
     * recompute it from the model folder; onResponse and onZipOver set it true, onError and
     * stopDownModel set it false.
     */
    private boolean isDown;
    private DownVideoService downService;
    private Intent downIntent;
    private ServiceConnection serviceConnection;
    /**
     * Page index last delivered to onPageSelected, starting at 0. Each per-page view lookup here
     * (play overlay, progress bar, download view, play button) goes through it, so download UI
     * updates land on the page the user is on.
     */
    private int currentPosition;

    /**
     * Set when SocketService connects; until then sendDownModel does nothing and no notification
     * callback is registered.
     */
    private IMyAidlInterface mAidl;
    /**
     * Created in onCreate before setupViews, so getAdapterOfPager can hand it to the adapter.
     */
    private VideoPlayHandler videoPlayHandler;

    private ServiceConnection downConnection;
    /**
     * Page index from the tag of the last tapped play view; a finished download opens the AR scene
     * only while it still equals currentPosition, otherwise the play button is just restored.
     */
    private int btnposition;
    private String checkSharePlatform = "";
    private String downloadModelId;
    /**
     * Sent inside SpDownViewID with each download request: checkModelDown sets 0 before a first
     * download and 1 before re-downloading a model whose stored version is older.
     */
    private int downModelID = 0;  //0 代表 未下载  1 代表已下载未同步

    private DownLoadModelInfo downLoadInfo;//下载模型的内容。

    /**
     * Shared with the delayed play task in onPageSelected: each selection overwrites surface and
     * info, and the task plays whatever info holds when it fires, guarded by its own page still
     * matching currentPosition.
     */
    private Surface surface = null;
    private PlaybackInfo info = null;
    private NativePresenter presenter = null;

    /**
     * Field initializers such as current run before this body, so the listeners built here can
     * reach RunState as soon as the presenter calls them; addView registers this activity on the
     * new presenter.
     */
    public VideoPlayActivity() {
        new NativePresenter(this, new OnPlayerEventListener(), new DefaultPositionUpdateListener(),
                new DefaultVideoSizeChangeListener()).addView(this);
    }

    public VideoPlayHandler getVideoPlayHandler() {
        return videoPlayHandler;
    }

    /**
     * Completion path for a model download: the current page's model is read on the calling
     * thread, then on the UI thread other model ids are ignored, the model is marked ready, the
     * play button returns and the AR scene opens only if the tapped page is still shown.
     */
    @Override
    public void onResponse(String modelID) {

        Model m = current.getData().getRelatedModel();
        if (m == null) {
            return;
        }
        final String idF = m.getId();

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (modelID.equals(idF)) {//传过来的id 等同于当前ar控制器的rela id
                    isDown = true;
                    showVideoPlayBtn(true);
                    if (btnposition == currentPosition) {
                        toARScene(idF);
                    }
                }
            }
        });

    }

    /**
     * Download progress for the current page's model; it bails out while the adapter or the page's
     * download image is missing. Example: progress 40 sets the bar to 40 with the image visible;
     * progress 100 hides the image and relabels the bar as unzipping, since extraction follows.
     * VideoPlayHandler calls this with zero offsets.
     */
    @Override
    public void onUpdateUI(final String modelId, final int progress, long currentOffset, long totalOffset) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Model m = current.getData().getRelatedModel();
                if (m == null) {
                    return;
                }
                if (current.getAdapter() == null) {
                    return;
                }
                if (current.getAdapter().getVideoDowloadImg(currentPosition) == null) {
                    return;
                }
                final String idF = m.getId();
                if (modelId.equals(idF)) {
                    //改变UI。
                    showVideoPlayBtn(false);
                    RoundedRectProgressBar video_download_Progress = current.getAdapter().getVideo_download_progress(currentPosition);
                    video_download_Progress.setProgress(progress);
                    ImageView videoDowloadImg = current.getAdapter().getVideoDowloadImg(currentPosition);
                    videoDowloadImg.setVisibility(View.VISIBLE);
                    if (progress == 100) {
                        videoDowloadImg.setVisibility(View.GONE);
                        video_download_Progress.setContent("解压中");
                    }

                }
            }
        });



    }

    /**
     * Resetting state to 0 reopens the gate in checkModelDown so the next tap can start a fresh
     * download; errors for other models leave the page alone.
     */
    @Override
    public void onError(final String modelId, String errorMsg) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Model m = current.getData().getRelatedModel();
                if (m==null){
                    return;
                }
                final String idF = m.getId();
                if (modelId.equals(idF)) {
                    state = 0;
                    isDown = false;
                    showVideoPlayBtn(true);
                }
            }
        });

    }

    /**
     * Runs on the calling thread without runOnUiThread; VideoPlayHandler calls it on the main
     * thread once the service reports isZip 1. Only a successful extraction of the current page's
     * model marks it ready and, if the tapped page is still shown, opens the AR scene.
     */
    @Override
    public void onZipOver(boolean ispass, String modelId) {
        Model m = current.getData().getRelatedModel();
        if (m==null) {
            return;
        }
        final String idF = m.getId();
        if (ispass && modelId.equals(idF)) {
            isDown = true;
            showVideoPlayBtn(true);
            if (btnposition == currentPosition) {
                toARScene(idF);
            }
        }
    }

    /**
     * Resets the download gate and the play button whatever modelId is passed, unlike the other
     * callbacks, which filter by the current model.
     */
    @Override
    public void stopDownModel(String modelId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Model m = current.getData().getRelatedModel();
                String modelIdF = m == null ? null : m.getId();
                state = 0;
                isDown = false;
                showVideoPlayBtn(true);
            }
        });

    }

    // 视频播放练习的引导视图。
    private void checkGuide(int index) {
        // The first-use layout on page 0 is shown for origin 0 until the model page has been
        // opened from here, whatever the index.
        if (!this.modelSkipped&&isPlayVideoShowGuide) {
            if(current.getAdapter()==null){
                return;
            }
            if (current.getAdapter().getLinearLayoutView(0) == null) {
                return;
            }
            current.getAdapter().getLinearLayoutView(0).setVisibility(View.VISIBLE);
        }

        // Indexes above 3 stop here; 3 still hides the current guide but matches no case, so
        // nothing new is scheduled. Indexes 0 to 2 map to the up, like and left guides.
        if (index > 3) {
            return;
        }

        // Hiding the shown guide and cancelling its timer keeps two guides from being pending at
        // once.
        if (this.guideView != null) {
            this.guideView.hideGuide();
            if (this.timer != null) {
                this.timer.cancel();
                this.timer.purge();
                this.timer = null;
            }
        }
        this.factory = new GuideFactory(this);
        // Each guide is skipped if its preference flag is already set; otherwise it is added after
        // a delay of 8000 ms for the up and left gestures and 4000 ms for like.
        switch (index) {
            case 0:
                if (this.upGestureGuideShown) return;
                this.guideView = this.factory.createGuide(GuideFactory.Type.GUIDE_UP);
                guideTask(this.guideView, 8000);
                break;
            case 1:
                if (this.likeGuideShown) return;
                this.guideView = this.factory.createGuide(GuideFactory.Type.GUIDE_LIKE);
                guideTask(this.guideView, 4000);
                break;
            case 2:
                if (this.leftGestureGuideShown) return;
                this.guideView = this.factory.createGuide(GuideFactory.Type.GUIDE_LEFT);
                guideTask(this.guideView, 8000);
                break;
        }
    }

    /**
     * period is used as a one-shot delay: Timer.schedule(task, delay) runs once, so 8000 adds the
     * guide 8 seconds later. The add is posted to the UI thread because a TimerTask runs on the
     * Timer's own thread.
     */
    private void guideTask(final View guide, int period) {
        this.timer = new Timer();
        this.timer.schedule(new TimerTask() {
            public void run() {
                VideoPlayActivity.this.runOnUiThread(() -> VideoPlayActivity.this.content_layout_ar.addView(guide));
            }
        }, period);
    }

    /**
     * Stops the animation, recycles each bitmap frame and detaches all callbacks; the drawable
     * must not be drawn afterwards, since recycled bitmaps cannot be rendered.
     */
    private void tryRecycleAnimationDrawable(AnimationDrawable mAnimationDrawable) {
        if (mAnimationDrawable != null) {
            mAnimationDrawable.stop();
            for (int i = 0; i < mAnimationDrawable.getNumberOfFrames(); i++) {
                Drawable frameDrawable = mAnimationDrawable.getFrame(i);
                if (frameDrawable instanceof BitmapDrawable) {
                    ((BitmapDrawable) frameDrawable).getBitmap().recycle();
                }
                frameDrawable.setCallback(null);
            }
            mAnimationDrawable.setCallback(null);
        }
    }

    @Override
    public void setPresenter(IPresenter presenter) {
        this.mPresenter = presenter;
    }

    /**
     * Casts whatever setPresenter stored to NativePresenter; it returns null before setPresenter
     * runs.
     */
    final NativePresenter getPresenter() {
        return (NativePresenter) mPresenter;
    }

    /**
     * Forwards the player's buffering and first-frame events to the adapter through
     * dispatchBufferState and dispatchFirstFrame.
     */
    final class OnPlayerEventListener extends MediaPlayerManager
            .Factory.DefaultEventListener {

        @Override
        public void onPlaying(String key, int percent) {
            dispatchBufferState(key, percent);
        }

        @Override
        public void onFrameRender(String key, boolean hasRendered) {
            dispatchFirstFrame(key, hasRendered);
        }
    }

    /**
     * Turns playback position updates into next/previous hints and play-duration reports.
     * handleEvent makes the hints edge-triggered: they are shown once when 3 seconds or less
     * remain and hidden once when more remain again.
     */
    final class DefaultPositionUpdateListener implements OnPositionUpdateListener {

        final int ONE_SECOND = 1000;
        final int TOAST_MAX_DURATION_MS = 3000;
        VideoNextToast nextToast;
        VideoNextToast prevToast;
        boolean handleEvent;

        /**
         * Hints are anchored to the current page's video view: the 'next' hint sits at the bottom
         * unless on the last page, and the 'previous' hint at the top unless on the first page.
         */
        void showVideoNext() {
            RatioConstraintView view = current.getAdapter().getItemVideoView(current.getItem());
            if (view != null && view != null) {
                if (topToastGravity()) {
                    nextToast = VideoNextToast.show(VideoPlayActivity.this, Gravity.BOTTOM, view);
                }
                if (bottomToastGravity()) {
                    prevToast = VideoNextToast.show(VideoPlayActivity.this, Gravity.TOP, view);
                }
            }
        }

        void hideVideoNext() {
            if (nextToast != null) {
                nextToast.hide();
            }
            if (prevToast != null) {
                prevToast.hide();
            }
        }

        @Override
        public void onPositionUpdate(long position, long duration) {
            // Example: duration 60000 and position 57500 leave 2500, which is at most 3000, so the
            // first such update shows the hints and later ones do not; at position 60000 they are
            // hidden, and an update with more than 3000 left hides them again through
            // disableHandleEvent.
            if ((duration - position) <= TOAST_MAX_DURATION_MS) {
                if (enableHandleEvent()) {
                    showVideoNext();
                }
                if (duration == position) {
                    hideVideoNext();
                }
            } else {
                if (disableHandleEvent()) {
                    hideVideoNext();
                }
            }
            // Detects a wrap-around: the new position is behind the last one and the last one was
            // within a second of the end. Example: last 59500 of 60000 (gap 500) followed by 200
            // reports a full play. It must run before updatePlayInfo, which overwrites the values
            // it compares.
            if (current.playPosition > position
                    && Math.abs((current.playPosition - current.videoDuration)) < ONE_SECOND) {
                current.reportVideoPlay(getPresenter());
            }
            current.updatePlayInfo(position, duration);
        }

        private boolean enableHandleEvent() {
            if (!handleEvent) {
                handleEvent = true;
                return true;
            }
            return false;
        }

        private boolean disableHandleEvent() {
            if (handleEvent) {
                handleEvent = false;
                return true;
            }
            return false;
        }

        /**
         * True except on the last page; drives the 'next' hint placed at the bottom.
         */
        private boolean topToastGravity() {
            return current.getItem() < current.getCount() - 1;
        }

        /**
         * True except on the first page; drives the 'previous' hint placed at the top.
         */
        private boolean bottomToastGravity() {
            return current.getItem() > 0;
        }
    }



    /**
     * Applies the reported video size to the current page's video view; ignored when the adapter
     * or that view is missing.
     */
    final class DefaultVideoSizeChangeListener implements OnVideoSizeChangeListener {

        @Override
        public void onVideoSizeChanged(int width, int height) {
            System.out.println("video width-" + width + "-height-" + height);
            VideoListAdapter adapter = current.getAdapter();
            if (adapter != null) {
                RatioConstraintView videoView = adapter
                        .getItemVideoView(current.getItem());
                if (videoView != null) {
                    videoView.setVideoSize(width, height);
                }
            }
        }
    }

    /**
     * Drives page changes: it reports the leaving video, switches playback, preloads more feeds
     * near the end of the list and pauses image loading while scrolling.
     */
    final class OnPageSelectedListener
            implements ViewPager.OnPageChangeListener {

        private Context context;
        /**
         * Last page handled by onPageSelected, starting at 0; used to report the leaving video and
         * to tell forward moves from backward ones.
         */
        int selectedPosition = 0;

        public OnPageSelectedListener(Context context) {
            this.context = context;
        }

        /**
         * Picks the loader that matches the origin: 0 related videos, 2 activity feeds, 3 and 7
         * model feeds, 1 and 5 user feeds, 6 liked feeds; origin 4 loads nothing.
         */
        void preloadMoreData() {
            if (current.whereFrom == 0) {
                getPresenter().loadRelationVideosMore(context);
            }else if (current.whereFrom==2){
                getPresenter().loadActivityFeeds(context);
            } else if (current.whereFrom == 3 || current.whereFrom == 7) {
                getPresenter().loadModelFeeds(context);
            } else if (current.whereFrom == 5 || current.whereFrom == 1) {
                getPresenter().loadUserFeeds(context);
            } else if (current.whereFrom == 6) {
                getPresenter().loadLaudFeeds(context);
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
            SQlog.e(TAG, "!!!onPageScrollStateChanged::position= " + position);

            // During a drag currentPosition still names the page being left, so its paused play
            // overlay is hidden as soon as scrolling starts.
            if(current.getAdapter()==null){
                return;
            }
            if(current.getAdapter().getVideo_item_play_img(currentPosition)==null){
                return;
            }
            if(current.getAdapter().getVideo_item_play_img(currentPosition).getVisibility()==View.VISIBLE){
                current.getAdapter().getVideo_item_play_img(currentPosition).setVisibility(View.GONE);
            }

        }

        @Override
        public void onPageSelected(int position) {//页面跳转时

            // Leaving the first page asks the guide factory to cancel its view.
            if (position > 0 && factory != null) {
                factory.cancelView();
            }

            //还原
            if (imageViews != null) {
                // Hides like animations still on screen so they don't carry over to the new page.
                for (ImageView img : imageViews) {
                    img.setVisibility(View.GONE);
                }
            }

            currentPosition=position;//切换页签时吧currentPosition 传值过去

            VideoListAdapter adapter =
                    current.getAdapter();
            if (adapter != null) {
                // Shows the play button when the new page's model is ready or the page has no
                // model.
                if(isCurrentModelDownload()) {
                    showVideoPlayBtn(true);
                }

                presenter = getPresenter();
                if (presenter != null) {
                    // The report names the leaving page's feed while playPosition and
                    // videoDuration still hold that video's last values, so it must come before
                    // the new video starts updating them.
                    if (selectedPosition >= 0) {
                        current.reportVideoPlay(presenter, adapter.getData(selectedPosition).getFeedId());
                    }
                    surface = adapter.getItemSurface(position);
                    if (surface != null) {
                        Feed feed = adapter.getItemData(position);
                        info = new PlaybackInfo(feed.getVideoURL());
                        info.surface = surface;
                        info.mPosition = position;
                        info.feed = feed;
                        // Pausing now and playing 300 ms later lets quick swipes skip pages in
                        // between: the task plays only if its page is still currentPosition when
                        // it fires. The task runs on a new Timer's background thread.
                        presenter.notifyPause();
                        TimerTask task = new TimerTask() {
                            @Override
                            public void run() {
                                if (position == currentPosition) {
                                    presenter.notifyPlay(info);
                                }
                            }
                        };
                        new java.util.Timer().
                                schedule(task, 300);
                    }
                    // Preloads only when moving forward with five or fewer pages left, counting
                    // the current one: count 20 at position 15 gives 5 and loads, while position
                    // 14 gives 6 and does not.
                    if (current.shouldPreload()) {
                        int surplus = adapter.getCount() - position;
                        if (position > selectedPosition &&
                                surplus <= 5) {
                            preloadMoreData();
                        }
                    }
                }
                selectedPosition = position;
            }
        }

        //滑动时 是否停止加载
        @Override
        public void onPageScrollStateChanged(int state) {
            Activity activity = VideoPlayActivity.this;
            if (activity == null) {
                return;
            }
            // Glide requests pause during any drag or settle and resume once the pager is idle.
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                Glide.with(activity).resumeRequests();
            } else {
                Glide.with(activity).pauseRequests();
            }
        }
    }


    /**
     * Binds SocketService and registers mNotifyCallBack once it connects, so download
     * notifications reach getProcessMessage; onDestroy unregisters the callback and unbinds
     * downConnection.
     */
    private void bindAndConnService() {
        Intent intent = new Intent(this, SocketService.class);
        downConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                mAidl = IMyAidlInterface.Stub.asInterface(service);
                try {
                    mAidl.registerCallBack(mNotifyCallBack);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onServiceDisconnected(ComponentName name) {

            }
        };
        bindService(intent, downConnection, Context.BIND_AUTO_CREATE);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Guide flags are loaded before any guide message can reach checkGuide.
        sp = getSharedPreferences("VideoPlayGestureGuide", Context.MODE_PRIVATE);
        upGestureGuideShown = sp.getBoolean("gestureUp", false);
        modelSkipped = sp.getBoolean("skipModelActivity",false);
        likeGuideShown = sp.getBoolean("clickLike", false);
        leftGestureGuideShown = sp.getBoolean("gestureLeft", false);
        packagePath = getExternalFilesDir(null).getAbsolutePath();

        // Binding starts here; until the connection arrives, sendDownModel does nothing.
        bindAndConnService();

        // The handler must exist before setupViews, because getAdapterOfPager hands it to the new
        // adapter only when it is non-null.
        videoPlayHandler = new VideoPlayHandler(this);

        if(getIntent().getIntExtra(KEY_FORM_WHERE, 0)==0){
            isPlayVideoShowGuide = true;
        }

        adjustFitSystemWindows();
        // prepareDataFor fills the presenter's feed lists from the Intent before setupViews builds
        // the adapter from them; current.whereFrom is set in between so later preload and result
        // handling see the origin.
        int whereFrom = prepareDataFor(getIntent(), getPresenter());
        current.whereFrom = whereFrom;
        setupViews(whereFrom, current.initCount);

        // Only origin 1 binds DownVideoService; once connected, the service reports video download
        // progress to this activity's progress method.
        if(getWhereFrom() == 1){
            downIntent = new Intent(this,DownVideoService.class);
            if(serviceConnection == null){
                serviceConnection = new ServiceConnection() {
                    @Override
                    public void onServiceConnected(ComponentName name, IBinder service) {
                        DownVideoService.MsgBinder mBinder = (DownVideoService.MsgBinder) service;
                        downService = mBinder.getService();
                        downService.setDownVideoProgress(VideoPlayActivity.this);
                    }

                    @Override
                    public void onServiceDisconnected(ComponentName name) {

                    }
                };
            }
            bindService(downIntent,serviceConnection, Context.BIND_AUTO_CREATE);
        }

        content_layout_ar = (FrameLayout) findViewById(R.id.content_layout_ar);
        // Touch handling is installed on the pager once the views exist; onResume and goneShare
        // install it again.
        digLogFous(true);
        final RelativeLayout include = (RelativeLayout) getViewById(R.id.include);
        // Posted so the include's height is measured first: it is scaled from 1 to 0 in 100 ms
        // around pivot (0, screen height minus include height), for example 1920 − 400 = 1520.
        // goneShare sets it GONE when a given animator finishes reversing.
        include.post(new Runnable() {
            @Override
            public void run() {
                float aFloat = include.getHeight();
                WindowManager wm = getWindowManager();
                DisplayMetrics outMetrics = new DisplayMetrics();
                wm.getDefaultDisplay().getMetrics(outMetrics);
                int height = outMetrics.heightPixels;
                include.setPivotX(0);
                include.setPivotY(height-aFloat);
                float vol = 1;
                float vo2 = 0;
                ObjectAnimator animator = ObjectAnimator.ofFloat(include, "scaleY", vol, vo2);
                animator.setDuration(100);
                animator.start();
            }
        });

    }
    public void setLikeListener(LikeListener likeListener) {
        this.likeListener = likeListener;
    }

    /**
     * Callback for like taps, reporting the feed id and its page index; set through
     * setLikeListener.
     */
    public interface LikeListener {
        void likeClick(String feedId, int position);

    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // initViewPager reads the start position from getIntent.
        setIntent(intent);

        // Re-parses the new Intent and rebuilds the adapter; since initCount is now above 0, the
        // back button handler and page listener from the first setup are kept rather than added
        // again.
        int whereFrom = prepareDataFor(intent, getPresenter());
        current.whereFrom = whereFrom;
        setupViews(whereFrom, current.initCount);
    }

    private void setupViews(int whereFrom, int initCount) {
        // Click handlers that don't depend on the data are installed on the first setup only.
        if (initCount == 0) {
            setOnClickListener(R.id.toolbar_back, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Leaving via back stops Glide for this activity and returns result code 6 to
                    // the caller.
                    Glide.with(VideoPlayActivity.this).onDestroy();
                    System.gc();
                    setResult(6);
                    ReqIdHelper.setReqId("2310010010");
                    finish();
                }
            });
        }
        // Only origin 1 gets the more-menu; other origins hide it.
        if (whereFrom != 1) {
            setViewVisibility(R.id.toolbar_dot_more, View.GONE);
        } else {
            setViewVisibility(R.id.toolbar_dot_more, View.VISIBLE);
            setOnClickListener(R.id.toolbar_dot_more, new View.OnClickListener() {
                // Created on the first tap and reused afterwards, so its delete callback is
                // registered once.
                My_Delete_Video my_delete_video;//删除提示框

                @Override
                public void onClick(View view) {
                    video(view.getContext());
                }

                private void video(final Context context) {
                    if (my_delete_video == null) {
                        my_delete_video = new My_Delete_Video(context, R.layout.my_delete_video);
                        my_delete_video.OnDeleteVideo(new My_Delete_Video.OnDeleteVideo() {
                            @Override
                            public void onDelete() {
                                // Deleting needs a confirmation; the presenter's delete result
                                // arrives in onVideoDeleted.
                                NewDialogWithOneBtn newDialogWithOneBtn = new NewDialogWithOneBtn(VideoPlayActivity.this);
                                newDialogWithOneBtn.show();
                                newDialogWithOneBtn.setDialogMessage("您确定删除视频吗", ViewUtils.sp2px(VideoPlayActivity.this, 5))
                                        .setDialogBtn("确定", ViewUtils.sp2px(VideoPlayActivity.this, 5),
                                                new NewDialogWithOneBtn.OnPositiveBtnListener() {
                                                    @Override
                                                    public void onPositiveBtnClick(View view, Dialog dialog) {
                                                        ReqIdHelper.setReqId("2050060002");
                                                        getPresenter().deleteVideo(current.getData().getFeedId());
                                                        dialog.dismiss();
                                                        dialog.cancel();
                                                    }
                                                })
                                        .setDialogCancle("取消", ViewUtils.sp2px(VideoPlayActivity.this, 5),
                                                new NewDialogWithOneBtn.OnCancleBtnListener() {
                                                    @Override
                                                    public void onCancleBtnClick(View view, Dialog dialog) {
                                                        dialog.dismiss();
                                                        dialog.cancel();
                                                    }
                                                })
                                        .setCancelable(false);

                            }

                            @Override
                            public void onCancel() {

                            }
                        });


                    }
                    if (!my_delete_video.isShowing()) {
                        my_delete_video.show(VideoPlayActivity.this.getWindow().getDecorView());
                    }
                }
            });
        }
        // initCount counts setups, so the first call sees 0 and installs the one-time listeners,
        // while onNewIntent calls see 1 or more.
        initViewPager(this, whereFrom, initCount);
        current.initCount++;
    }

    /**
     * Pushes the back button below the status bar by adding the status bar height to its existing
     * top margin; it is called only from onCreate, and each call would add the height again.
     */
    private void adjustFitSystemWindows() {
        //指定Toolbar按钮距离顶部高度
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams)
                getViewById(R.id.toolbar_back).getLayoutParams();
        lp.topMargin += StatusBarUtils.getStatusHeight(this);
    }

    private void initViewPager(Context context, int whereFrom, int initCount) {
        DirectionalViewPager viewPager = (DirectionalViewPager)
                getViewById(R.id.d_view_pager);
        viewPager.setOffscreenPageLimit(0);
        // Flex mode and the page listener are set on the first setup only; later setups just swap
        // the adapter.
        if (initCount == 0) {
            viewPager.enableFlex();
            viewPager.setOnPageChangeListener(
                    new OnPageSelectedListener(context));
        }
        setViewPagerAdapter(viewPager,
                getAdapterOfPager(context, whereFrom));
        // List origins restore the tapped item's index from the Intent; index 0 is left to the
        // pager's default.
        if (whereFrom == 2 || whereFrom == 3 || whereFrom == 1 ||
                whereFrom == 5 || whereFrom == 6 || whereFrom == 7) {
            //设置视频分享列表ViewPager的当前位置
            int position = getPresenter().parseParsePosition(getIntent());
            Log.i(getClass().getSimpleName(), "++++++++position=" + position);
            if (position > 0) {
                viewPager.setCurrentItem(position);
            }
        }
    }

    /**
     * Origins 0 and 4 page through the feeds built from the first main video; 1, 2, 3, 5, 6 and 7
     * page through the list parsed into getMyVideoFeeds. Each adapter is created with 3 as its
     * second argument. Any other origin yields no adapter.
     */
    private PagerAdapter getAdapterOfPager(Context context, int whereFrom) {
        PagerAdapter adapter = null;
        NativePresenter presenter = getPresenter();
        switch (whereFrom) {
            case 0://新鲜页应用 presenter代替了所有数据
            case 4:
                adapter = new VideoListAdapter(context, 3
                        , presenter.getFirstMainFeed(), presenter, this);
                break;
            case 1://我的视频
            case 3:
            case 2:
            case 5:
            case 6:
            case 7:
                adapter = new VideoListAdapter(context, 3
                        , presenter.getMyVideoFeeds(), presenter, this);
                break;
        }
        if (videoPlayHandler != null) {
            ((VideoListAdapter) adapter).setHandler(videoPlayHandler);
        }
        return adapter;
    }

    private void setViewPagerAdapter(ViewPager viewPager, PagerAdapter adapter) {
        viewPager.setAdapter(adapter);
    }

    private void setOnClickListener(int resId, View.OnClickListener listener) {
        getViewById(resId).setOnClickListener(listener);
    }

    private void setViewVisibility(int resId, int visibility) {
        View view = getViewById(resId);
        view.setVisibility(visibility);
    }

    /**
     * Parses the origin first, then only the extras that origin carries: 0 and 4 take the single
     * video, and 0 also starts loading related videos; list origins take the feed list, page start
     * and page count, and all of them except 1 also parse an id. Other values parse nothing more.
     */
    int prepareDataFor(Intent intent, NativePresenter presenter) {//组装上下文
        int whereFrom = presenter.parseIntentForFrom(intent);
        Log.i(getClass().getSimpleName(), "++++++++whereFrom=" + whereFrom);
        if (whereFrom == 0 || whereFrom == 4) {//新鲜页
            presenter.parseIntentForVideo(intent);
            if (whereFrom == 0) {
                presenter.loadRelationVideosMore(this);
            }
        } else if (whereFrom == 2 || whereFrom == 3 || whereFrom == 5 ||
                whereFrom == 1 || whereFrom == 6 || whereFrom == 7) {
            presenter.parseForMyVideos(intent);
            presenter.parsePageStart(intent,whereFrom);
            presenter.parsePageCount(intent,whereFrom);
            if(whereFrom != 1){
                presenter.parseIntentForId(intent, whereFrom);
            }
        }
        return whereFrom;
    }

    /**
     * isGoAR turns true again so finished downloads can open the AR scene. Playback resumes at the
     * presenter's current position only when it is a valid page, with a PlaybackInfo rebuilt from
     * that page's surface and feed and its paused overlay hidden.
     */
    @Override
    protected void onResume() {
        super.onResume();
        isGoAR = true;
        digLogFous(true);
        VideoListAdapter adapter =
                current.getAdapter();
        if (mPresenter != null && adapter != null) {
            int position = getPresenter().getPositionNowOfPlay();
            if (position >= 0 && position < adapter.getCount()) {
                Feed feed = adapter.getItemData(position);
                ImageView img = adapter.getVideo_item_play_img(position);
                if(img!=null) {
                    img.setVisibility(View.GONE);
                }
                PlaybackInfo info = new PlaybackInfo(feed.getVideoURL());
                info.surface = adapter.getItemSurface(position);
                info.mPosition = position;
                info.feed = feed;
                ((PlayNotify) mPresenter).notifyResume(info);
            }

        }
    }

    /**
     * Passes the previous and current play positions together with the event so the adapter can
     * update its pages.
     */
    protected void dispatchBufferState(String
                                               mediaKey, int percent) {
        if (getPresenter() != null && current.getAdapter() != null) {
            current.getAdapter().dispatchBufferState(percent,
                    getPresenter().getPositionLastOfPlay(),
                    getPresenter().getPositionNowOfPlay(),
                    mediaKey, videoCacheManager.getProxy());
        }
    }

    protected void dispatchFirstFrame(String mediaKey, boolean hasRendered) {
        if (getPresenter() != null && current.getAdapter() != null) {
            current.getAdapter().dispatchFirstFrame(hasRendered,
                    getPresenter().getPositionLastOfPlay(),
                    getPresenter().getPositionNowOfPlay(),
                    mediaKey, videoCacheManager.getProxy());
        }
    }


    /**
     * False between onPause and onResume; toARScene(String) returns early then, so downloads that
     * finish in the background don't launch the AR scene.
     */
    private boolean isGoAR = true;
    @Override
    protected void onPause() {
        super.onPause();
        isGoAR = false;

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Playback pauses in onStop, so it keeps going while the activity is paused but still
        // visible.
        if (mPresenter != null) {
            ((PlayNotify) mPresenter).notifyPause();
        }
    }

    /**
     * Reports the final play duration before closing the presenter, clears the adapter's static
     * imageTag, which every instance shares, and unregisters the AIDL callback before unbinding
     * both service connections.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            current.reportVideoPlay(getPresenter());
            mPresenter.close();
        }

        VideoListAdapter.imageTag.clear();

        unbindActivity();
        if(mAidl!=null){
            try {
                mAidl.unregisterCallBack(mNotifyCallBack);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        if(serviceConnection!= null){
            unbindService(serviceConnection);
        }
        if(downConnection!=null){
            unbindService(downConnection);
        }
    }

    /**
     * A successful laud updates the adapter: laudState 1 adds one and any other value subtracts
     * one. The flag from getUpdateFlag is 2 for the current or a cached page, 1 for a page found
     * by search and 0 when the feed isn't found.
     */
    @Override
    public void onVideoLauded(int laudState, String feedId, boolean res) {
        if (res && current != null) {
            int position = current.getAdapterPosition(feedId);
            current.getAdapter().dispatchLaudChange(
                    current.getUpdateFlag(position, feedId),
                    (laudState != 1) ? -1 : 1,
                    position);
        }
    }

    /**
     * Shows the server message either way; on success it returns the deleted feed id and the
     * current page to the caller with RESULT_OK and closes.
     */
    @Override
    public void onVideoDeleted(String feedId, boolean isDeleted, String msg) {
        SQToast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        if (isDeleted) {
            Intent intent = getExtras().putString(KEY_ID, feedId)
                    .putInt(KEY_PAGE_POSITION, current.getItem())
                    .getExtras();
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Appends newly loaded feeds and refreshes the pager only when addItems reports a change.
     */
    @Override
    public void onRelatedVideosAttached(List<Feed> videos) {
        if (current.getAdapter() != null) {
            VideoListAdapter adapter = current.getAdapter();
            if(adapter.addItems(videos)){
               adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Taps are dropped whenever MagiApplication.isClickStart(2000) returns true. The play view
     * carries its page index as an Integer tag, which becomes btnposition before checkModelDown
     * runs.
     */
    @Override
    public void onClick(View view) {
        if (MagiApplication.isClickStart(2000)) {
            return;
        }
        int id = view.getId();
        if (id == R.id.video_author_img) {
            skipActivity(1);
        } else if (id == R.id.video_history_img) {
            ReqIdHelper.setReqId("2340040002");
            downVideo();
        } else if (id == R.id.video_play_rl) {
            ReqIdHelper.setReqId("2330020004");
            btnposition = (Integer) view.getTag();
            checkModelDown(btnposition);
        }
    }

    /**
     * Only type 1 opens anything. When opened from origin 0 with skipModelActivity not yet stored,
     * it hides the first-use layout on every page and stores the flag; then a related model opens
     * SinglemodelActivity, and a feed without one opens the AR scene. Any other type only sends a
     * logged-out user to log in.
     */
    private void skipActivity(int type) {
        if (type == 1) {
            if (isPlayVideoShowGuide) {
                ReqIdHelper.setReqId("2310010009");
                if (!getSharedPreferences("VideoPlayGestureGuide", Context.MODE_PRIVATE).getBoolean("skipModelActivity", false)) {
                    VideoListAdapter adapter = current.getAdapter();
                    for (int i = 0; i < adapter.getCount(); i++) {
                        LinearLayout layout = adapter.getLinearLayoutView(i);
                        if (layout != null) {
                            layout.setVisibility(View.GONE);
                        }
                    }
                    getSharedPreferences("VideoPlayGestureGuide", Context.MODE_PRIVATE).edit()
                            .putBoolean("skipModelActivity", true).commit();
                }
            }
            Model m = current.getData().getRelatedModel();
            if (m != null) {
                Intent intent = new Intent(this, SinglemodelActivity.class);
                intent.putExtra("modelID", m.getId());
                intent.putExtra("lastViewID", "201002");
                startActivity(intent);
            } else {
                toARScene();
            }
        } else if (!UserHandle.instance().isLogin()) {
            onLoginFirst();
        }
    }

    /**
     * Request code 65296 comes back in onActivityResult, which then runs or resets the presenter's
     * pending action.
     */
    @Override
    public void onLoginFirst() {
        getRouter().to(LoginActivity.class).work(65296);
    }

    /**
     * An errCode of 0 shows errBody as a toast.
     */
    @Override
    public void onGetShareContent(int errCode, ShareContentBean scb, String errBody) {
        if (errCode == 0) {
            SQToast.makeText(this, errBody, Toast.LENGTH_SHORT).show();
        } else {
            current.getData().getFeedId();
        }
    }

    @Override
    public void onAddSuccess(String result) {

    }

    @Override
    public void onPreExecute(String result) {

    }


    //分享平台回调
    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        SQToast.makeText(this, "分享成功", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        SQToast.makeText(this, "分享失败", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCancel(Platform platform, int i) {
        SQToast.makeText(this, "分享已经取消", Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //我的作品视频进入页面的登录
        //判断传回来的上下文
        if (requestCode == 65296) {
            // Login result: on success the pending action runs first, then getPendingActionAndRest
            // reads and clears it, with 11 fetching share content and 13 deleting the current
            // feed; on failure a pending 12 resets the laud state shown on the current page.
            if (resultCode == RESULT_OK) {
                //执行动作
                getPresenter().execPendingAction();
                //判断是否是要分享
                int action = getPresenter().getPendingActionAndRest();
                if (action == 11) {
                    getPresenter().getShareContent(current.getData().getFeedId());
                } else if (action == 13) {//删除作品视频
                    getPresenter().deleteVideo(current.getData().getFeedId());
                }
            } else {
                //判断是否为点赞
                int action = getPresenter().getPendingActionAndRest();
                if (action == 12) {//视频作品的登录
                    current.getAdapter().dispatchRestLaud(current.getItem());
                }
            }
        }else if(requestCode == 1001&&resultCode == 2001){
            // Pay screen returning 2001: if the current page still shows the model that was sent,
            // it is marked purchased, the download gate reopens and the clicked page is refreshed;
            // otherwise the feed list for the origin is reloaded.
            String modelId = current.getData().getRelatedModel().getId();

            Log.e("zzz", "onActivityResult--");
            if(modelId.equals(currentModelId)){
                Log.e("zzz", "equal--");
                state = 0 ;
                current.getData().getRelatedModel().setPurchased(1);

                if (current.getAdapter()!=null){
                    current.getAdapter().dispatchNotifyModel(currentPositionClick,current.getData());
                }


            }else{
                if(current.whereFrom== 0){
                    getPresenter().loadRelationVideosMore(this);
                }else if(current.whereFrom==2){
                    getPresenter().loadActivityFeeds(this);
                }else if(current.whereFrom== 3 || current.whereFrom == 7){
                    getPresenter().loadModelFeeds(this);
                }else if(current.whereFrom== 5 || current.whereFrom == 1){
                    getPresenter().loadUserFeeds(this);

                }else if(current.whereFrom== 6){
                    getPresenter().loadLaudFeeds(this);
                }


            }

        }else if(requestCode == 1001){
            // Any other pay-screen result reopens the gate that checkModelDown closed.
            state = 0;
        }

        // Result code 1 is checked for every request code; it carries a follow state under
        // 'result', which is applied to the current feed's page.
        if (resultCode == 1) {
            Bundle extras = data.getExtras();
            int followResult = extras.getInt("result");
            //设置刷新
            if (!StringUtils.checkNull(followResult + "")) {
                int p = current.getAdapterPosition(current.getData().getFeedId());
                current.getAdapter().changeFollow(followResult, p);
            }
        }
    }

    /**
     * The model is read before the permission prompt, so the request is built for the page shown
     * at tap time, while the progress bar relabelled afterwards is the one at currentPosition.
     * With permission and a network, the model and its view ids are serialized with Gson and sent
     * to the service, and the page switches from the play button to the download view.
     */
    private void downModel() {

        Model data = current.getData().getRelatedModel();
        SQlog.w("NativePresenter", "!!!current.getData():" + new Gson().toJson(data));

        if (data != null) {
            new RxPermissions(this)
                    .request("android.permission.READ_EXTERNAL_STORAGE",
                            "android.permission.WRITE_EXTERNAL_STORAGE")
                    .subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean granted) throws Exception {
                            if (granted) {
                                if (!RetrofitHttpUtils.isNetworkAvailable(VideoPlayActivity.this)) {
                                    SQToast.makeText(VideoPlayActivity.this, "请检查您的网络", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                downloadModelId = data.getId();
                                SpDownViewID viewID = new SpDownViewID(downloadModelId, thisViewId, lastViewID, "", downModelID);
                                SpDownModel down = new SpDownModel(data, viewID);
                                String beanJsonString = new Gson().toJson(down);
                                sendDownModel(beanJsonString);
                                ReqIdHelper.setReqId("2040020003");
                                showVideoPlayBtn(false);
                                RoundedRectProgressBar video_download_Progress = current.getAdapter().getVideo_download_progress(currentPosition);
                                if(video_download_Progress!=null) {
                                    video_download_Progress.setContent("下载中");
                                }
                            } else {
                                SQToast.makeText(VideoPlayActivity.this, "没有文件存储权限", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        }


    }

    /**
     * Used when the feed has no related model. permissionsPop is shared with toARScene(String),
     * and each call sets its own callback on it.
     */
    private void toARScene() {
        boolean isSupportARScene = ARUtils.isSupportARScene(this);
        PermissionsPop.PermissionListener listener = isAllow -> {
            if (isAllow) {
                Class destClass;
                if (isSupportARScene) {
                    destClass = ArMainActivity.class;
                } else {
                    destClass = FictionRecorderActivity.class;
                }
                ReqIdHelper.setReqId("2040020007");
                MagiApplication.COMMIT_FROM = "pub203";
                // Opens the AR scene when the device supports it, else the recorder, passing the
                // user, a scene id derived from the destination class, business id 1 and app and
                // device identifiers; the popup is shown only when checkPermissionAllow() returns
                // false.
                getRouter().to(destClass).
                        putSerializable("userHandle", UserHandle.instance()).
                        putSerializable("user", User.instance()).
                        putInt("sceneId", ARUtils.getSceneIdFromClassName(destClass.getName())).
                        putInt("businessId", 1).
                        putString("versionName", AppVersion.getVersionName()).
                        putInt("versionCode", AppVersion.getAppVerCode()).
                        putString("deviceId", DeviceId.getIdentify()).
                        work();
            }
        };
        if (permissionsPop == null) {
            permissionsPop = new PermissionsPop<>(this, true, listener);
        } else {
            permissionsPop.setListener(listener);
        }
        if (!permissionsPop.checkPermissionAllow()) {
            permissionsPop.showAtLocation(content_layout_ar, Gravity.NO_GRAVITY, 0, 0);
        }


    }

    /**
     * Like-animation views still playing; each leaves the list when its timeout hides it, and
     * onPageSelected hides any that remain.
     */
    private LinkedList<ImageView> imageViews = new LinkedList<>();
    /**
     * Plays a like burst centered on the touch point in a 300-px square. Frames come from
     * like_pic/1.png up to N.png, where N is the number of entries in that folder, each shown for
     * 50 ms; with 12 files the view is hidden after 600 ms. An empty folder falls back to the
     * default_like drawable with an 1100 ms timeout. Hidden views stay in content_layout_ar.
     */
    private void doStartAnimation(final MotionEvent event) {
        //创建新的iamgeViews
        final ImageView iamgeViews = new ImageView(VideoPlayActivity.this);
        //添加到队列
        imageViews.add(iamgeViews);
        final int px = 300;
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(px, px);
        int time = 0;
        //加入视图中
        content_layout_ar.addView(iamgeViews);

            AnimationDrawable animationDrawable = new AnimationDrawable();
            String imgUrl = getExternalFilesDir(null).getAbsolutePath();
            FileUtility.makeMultiDirs(imgUrl + "/like_pic");
            //获取文件的个数。
            File file = new File(imgUrl + File.separator + "like_pic");
        int fileSize = 0;//文件夹的容量。
            if(file.exists() || file.isDirectory())
             fileSize = file.list().length;
            if(fileSize > 0){
                //按照顺序读取。
                for (int i = 1; i <= fileSize; i++) {
                    File img = new File(file,File.separator+ i + ".png");
                    final String filePath = img.getAbsolutePath();
                    Bitmap bitmap = BitmapFactory.decodeFile(filePath);
                    BitmapDrawable lastDrawable = new BitmapDrawable(getResources(), bitmap);
                    animationDrawable.addFrame(lastDrawable,50);
                    time += 50;
                }
            }else {
                //fileSize == 0 加载默认的。
                animationDrawable = (AnimationDrawable) getResources().getDrawable(R.drawable.default_like,null);
                time = 1100;
            }
            //不进行重复播放
            animationDrawable.setOneShot(true);
            iamgeViews.setImageDrawable(animationDrawable);
        layoutParams.leftMargin = (int) (event.getX() - px/2);
        layoutParams.topMargin = (int) (event.getY() - px/2);
        iamgeViews.setLayoutParams(layoutParams);
            animationDrawable.start();

            // 以时间杀死动画。

        final int finalTime = time;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                //间隔一定的时间进行判断是否动画继续执行
                if (iamgeViews.getVisibility() == View.VISIBLE) {
                    iamgeViews.setVisibility(View.GONE);
                    imageViews.remove(iamgeViews);
                }
            }
        }, finalTime);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    /**
     * digLogFous builds two instances: the one passed to the GestureDetector constructor receives
     * flings, and the one set with setOnDoubleTapListener replaces it for tap callbacks, so paused
     * lives in the second instance and starts over at 0 whenever digLogFous runs again.
     */
    class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
        private int paused;

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            return super.onDoubleTap(e);
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            return super.onDoubleTapEvent(e);
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            //判断手指上下左右，滑到指定距离，就触发对应的动作；

            //获取点。
            float firstX = e1.getRawX();
            float firstY = e1.getRawY();
            float secondX = e2.getRawX();
            float secondY = e2.getRawY();
            //抓住上下滑动。
            if (Math.abs(secondY - firstY) > 200) {
                // A vertical travel above 200 px, for example from y 900 to 600, counts as the up
                // gesture: it is stored so the guide is not shown again, and the guide view is
                // removed. Returning false leaves the fling unclaimed.
                SharedPreferences.Editor editor = getSharedPreferences("VideoPlayGestureGuide", Context.MODE_PRIVATE).edit();
                editor.putBoolean("gestureUp", true);
                editor.commit();
                if (gestureUpGuideView != null)
                    content_layout_ar.removeView(gestureUpGuideView);
                return false;
            }
            //抓住左右滑动。
            float v = Math.abs(secondX - firstX);

            return super.onFling(e1, e2, velocityX, velocityY);
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if (current.getAdapter() == null) {
                return super.onSingleTapConfirmed(e);
            }
            if (getPresenter() == null) {
                return super.onSingleTapConfirmed(e);
            }

            // A video state of 0 pauses playback, shows the play overlay on the current page and
            // remembers that page; any other state resumes only if the remembered page still has
            // an overlay, which is then hidden.
            if (getPresenter().getVideoState() == 0) {
                getPresenter().setPlayWhenReady(false);
                if (current.getAdapter().getVideo_item_play_img(currentPosition) != null) {
                    current.getAdapter().getVideo_item_play_img(currentPosition).setVisibility(View.VISIBLE);
                    paused = currentPosition;
                }

            } else {
                if (current.getAdapter().getVideo_item_play_img(paused) != null) {
                    getPresenter().setPlayWhenReady(true);
                    current.getAdapter().getVideo_item_play_img(paused).setVisibility(View.GONE);
                }
            }
            return super.onSingleTapConfirmed(e);
        }
    }

    /**
     * Static, so it holds its host explicitly; only whereFrom, initCount and the last play
     * position and duration are stored, and the rest is read from the pager on demand.
     */
    final static class RunState {
        final VideoPlayActivity host;
        int whereFrom;
        int initCount = 0;
        long videoDuration;
        long playPosition;

        private RunState(VideoPlayActivity host) {
            this.host = host;
        }

        void updatePlayInfo(long position, long duration) {
            this.playPosition = position;
            this.videoDuration = duration;
        }

        /**
         * Reports against the current page's feed.
         */
        void reportVideoPlay(NativePresenter presenter) {
            reportVideoPlay(presenter, getData().getFeedId());
        }

        void reportVideoPlay(NativePresenter presenter,
                             String mediaKey) {
            if (presenter != null) {
                presenter.notifyPlayDuration(mediaKey, playPosition, videoDuration);
            }
        }

        ViewPager getViewPager() {
            return (ViewPager) host.getViewById(R.id.d_view_pager);
        }

        VideoListAdapter getAdapter() {
            ViewPager viewPager = getViewPager();
            if (viewPager == null) {
                return null;
            }
            return (VideoListAdapter) viewPager.getAdapter();
        }

        int getItem() {
            ViewPager viewPager = getViewPager();
            if (viewPager == null) {
                return NO_POSITION;
            }
            return viewPager.getCurrentItem();
        }

        Feed getData() {
            VideoListAdapter adapter = getAdapter();
            int position = getItem();
            if (adapter == null || position == NO_POSITION) {
                return null;
            }
            return adapter.getData(position);
        }

        int getCount() {
            VideoListAdapter adapter = getAdapter();
            if (adapter == null) {
                return NO_POSITION;
            }
            return adapter.getCount();
        }

        /**
         * Resolves a feed id to a page: the current page matches directly, then the adapter's
         * cache is tried, then a search from the current page. An empty id or a missing adapter
         * gives NO_POSITION, and a miss gives -1.
         */
        int getAdapterPosition(String feedId) {
            int position = -1;
            if (StringUtils.isNullOrEmpty(feedId) || getAdapter() == null) {
                return NO_POSITION;
            }
            if (feedId.equals(getData().getFeedId())) {
                position = getItem();
            } else {
                position = getAdapter().getPositionCached(feedId);
                if (position == -1) {
                    position = getAdapter().getPositionById(getItem(), feedId);
                }
            }
            return position;
        }

        /**
         * Returns 0 for a missing page or adapter, 2 when the feed is the current one or cached,
         * and 1 otherwise.
         */
        int getUpdateFlag(int position, String feedId) {
            if (position == -1 || getAdapter() == null) {
                return 0;
            }
            boolean isCurrent = feedId.equals(getData().getFeedId());
            if (isCurrent || getAdapter().getPositionCached(feedId) != -1) {
                return 2;
            }
            return 1;
        }

        /**
         * True for origins 0, 1, 2, 3, 5, 6 and 7; origin 4 and any value outside these never
         * preload.
         */
        boolean shouldPreload() {
            return whereFrom == 0 || whereFrom == 2 ||
                    whereFrom == 3 || whereFrom == 5 ||
                    whereFrom == 6 || whereFrom == 1 ||
                    whereFrom == 7;
        }
    }


    /**
     * Layout the base activity inflates.
     */
    @Override
    public int getContentView() {
        return R.layout.activity_video_play;
    }



    /**
     * A small overlay added straight to the WindowManager over the current video; hide removes it
     * only if it was added, and both adding and removing swallow runtime errors.
     */
    private final static class VideoNextToast {

        private static final String MSG_NEXT = "上拉播放下一个视频";
        private static final String MSG_PREV = "下拉播放上一个视频";
        private static final int VERTICAL_MARGIN = 20;
        View mView;
        WindowManager mWM;
        int mGravity;
        boolean mShowing = false;

        private VideoNextToast(Context context) {
            mWM = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }

        void setView(View v) {
            mView = v;
        }

        public void setGravity(int gravity) {
            mGravity = gravity;
        }

        /**
         * Centers the overlay horizontally together with the requested vertical edge, fills the
         * text and icon for that edge, then adds the overlay positioned against the anchor.
         */
        public static VideoNextToast show(Context context,
                                          int gravity,
                                          View anchor) {
            VideoNextToast toast = new VideoNextToast(context);
            int hEdge = Gravity.CENTER_HORIZONTAL;
            toast.setGravity(hEdge | gravity);
            LayoutInflater lif = (LayoutInflater)
                    context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = lif.inflate(R.layout.toast_next_video, null);
            updateView(view, gravity);
            toast.setView(view);
            toast.showPrivate(context, gravity, anchor);
            return toast;
        }

        public void hide() {
            if (mShowing) {
                try {
                    mWM.removeViewImmediate(mView);
                    mShowing = false;
                } catch (RuntimeException e) {
                }
            }
        }

        /**
         * BOTTOM selects the 'next' text and icon and TOP the 'previous' ones; any other gravity
         * leaves the inflated view unchanged.
         */
        private static void updateView(View view, int grav) {
            TextView tView = (TextView) view.findViewById(R.id.tv_message);
            ImageView iView = (ImageView) view.findViewById(R.id.iv_gravity);
            String msg = null;
            int resId = -1;
            if (grav == Gravity.BOTTOM) {
                msg = MSG_NEXT;
            } else if (grav == Gravity.TOP) {
                msg = MSG_PREV;
            }
            if (grav == Gravity.TOP ||
                    grav == Gravity.BOTTOM) {
                tView.setText(msg);
            }
            if (grav == Gravity.BOTTOM) {
                resId = R.mipmap.ic_next_video;
            } else if (grav == Gravity.TOP) {
                resId = R.mipmap.ic_prev_video;
            }
            if (grav == Gravity.TOP ||
                    grav == Gravity.BOTTOM) {
                iView.setImageResource(resId);
            }
        }

        /**
         * The overlay takes neither focus nor touches, so the pager still receives swipes. Its y
         * offset is measured from the chosen edge: TOP uses the anchor's top in the window, BOTTOM
         * the space below the anchor. Example: window height 1920 and an anchor 1600 high at top
         * 100 give 1920 − 1600 − 100 = 220. mShowing is set only after a successful add.
         */
        private void showPrivate(Context context,
                                 int grav, View anchor) {
            final WindowManager.LayoutParams params =
                    new WindowManager.LayoutParams();
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.format = PixelFormat.TRANSLUCENT;
            params.type = 1999;
            params.flags = WindowManager.LayoutParams.
                    FLAG_KEEP_SCREEN_ON
                    | WindowManager.LayoutParams.
                    FLAG_NOT_FOCUSABLE
                    | WindowManager.LayoutParams.
                    FLAG_NOT_TOUCHABLE;
            Configuration config = mView.
                    getContext().getResources().getConfiguration();
            int gravity = Gravity.getAbsoluteGravity
                    (mGravity, config.getLayoutDirection());
            params.gravity = gravity;
            int[] location = new int[2];
            anchor.getLocationInWindow(location);
            int top = location[1];
            int windowHeight = ((Activity) context).
                    getWindow().getDecorView().getHeight();
            int bottom = windowHeight -
                    anchor.getHeight() - top;
            System.out.println("windowHeight=" + windowHeight);
            System.out.println("anchor.getHeight()=" + anchor.getHeight());
            System.out.println("anchor top=" + top + ";bottom=" + bottom);
            if (grav == Gravity.TOP) {
                params.y = top;
            } else if (grav == Gravity.BOTTOM) {
                params.y = bottom;
            }
            try {
                mWM.addView(mView, params);
                mShowing = true;
            } catch (RuntimeException e) {
            }
        }

        /**
         * Converts dp to pixels by screen density; 20 dp at density 3 gives 60 px.
         */
        private static float Dp2Px(Context context, int dp) {
            final float scale = context.
                    getResources().getDisplayMetrics().density;
            return dp * scale;
        }
    }

    /**
     * Message code for service notifications; VideoPlayHandler also handles code 16, which shows
     * the first guide.
     */
    private static final int MSG_PROCESS_MESSAGE = 44;
    /**
     * 设置 ViewPager 的触摸处理。
     *
     * @param clickable true 交给手势识别处理，false 拦截所有触摸。
     */
    public void digLogFous(Boolean clickable) {
        if (clickable) {//可点击
            final GestureDetector gestureDetector = new GestureDetector(this, new MyGestureListener());
            gestureDetector.setOnDoubleTapListener(new MyGestureListener());
            current.getViewPager().setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return gestureDetector.onTouchEvent(event);
                }
            });
        } else {//不可点击。
            // Returning true consumes every touch, so the pager can neither swipe nor deliver taps
            // until digLogFous(true) runs again, as it does in goneShare.
            current.getViewPager().setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
        }

    }


    /**
     * reverse() plays on later animation frames, so the listener added right after it still
     * receives the end, which hides the include and re-enables pager gestures. Each call adds one
     * more listener to the same animator.
     */
    public void goneShare(final ObjectAnimator animator2) {
        animator2.reverse();
        animator2.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                RelativeLayout include1 = (RelativeLayout) getViewById(R.id.include);
                include1.setVisibility(View.GONE);
                digLogFous(true);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    /**
     * One video download at a time: while getDownFalg() is above 0 the user is asked to wait.
     * Otherwise the current page's video is saved under DCIM, named by the feed id with a .down
     * suffix.
     */
    public void downVideo() {

        //权限
        new RxPermissions(this)
                .request("android.permission.READ_EXTERNAL_STORAGE",
                        "android.permission.WRITE_EXTERNAL_STORAGE")
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) throws Exception {
                        if (granted) {
                            if (downService.getDownFalg() > 0) {
                                SQToast.makeText(VideoPlayActivity.this, "有视频下载中,请稍候", Toast.LENGTH_SHORT).show();
                            } else {
                                downService.downLoad(current.getData().getVideoURL(), new File(Environment.getExternalStorageDirectory().getPath() + "/DCIM/" + current.getData().getFeedId() + ".down"), current.getData().getFeedId(), 1);
                            }
                        } else {
                            SQToast.makeText(VideoPlayActivity.this, "没有读取文件的权限啊!", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * 下载进度条
     *
     * @param pro
     */
    @Override
    public void progress(final int pro, final String feedId) {
        // Progress below 101 for the current page's feed shows a downloading toast; 101 reports
        // success for any feed and, when animator is set, closes the panel through goneShare.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (feedId.equals(current.getData().getFeedId()) && pro < 101) {
                    SQToast.makeText(VideoPlayActivity.this, "视频下载中", Toast.LENGTH_SHORT).show();
                } else if (pro == 101) {

                    if (animator!=null) {
                        goneShare(animator);
                    }

                    SQToast.makeText(VideoPlayActivity.this, "视频下载成功", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    /**
     * Paid, unbought models open the pay screen (request 1001) and block downloads until it
     * returns. A missing model folder starts a download only when state is 0. An existing folder
     * is checked against the stored version.
     */
    private void checkModelDown(int position) {//点击唤起AR视图时 判断当前模型是否下载

        currentPositionClick = position;
        // lastViewID, chosen by origin, goes into the download request that downModel builds.
        lastViewID = getLastViewID();
        Model m = current.getData().getRelatedModel();

        if (m != null) {
            if (m.getIs_fee() == 1 && m.getPurchased() == 0) {
                if(current.whereFrom == 0){
                    ReqIdHelper.setReqId("2310010011");
                }else if(current.whereFrom == 7){
                    ReqIdHelper.setReqId("2330020008");
                }
                // -1 blocks new downloads until onActivityResult reopens the gate.
                state = -1;
                currentModelId = m.getId();
                Intent intent = new Intent(VideoPlayActivity.this, ModelPayActivity.class);
                intent.putExtra("modelID", currentModelId);
                startActivityForResult(intent, 1001);
                return;
            }
            String appModelPath = FileUtility.checkAndMakePath(packagePath, "Models");
            // A model counts as downloaded when its folder exists under Models.
            if (!new File(appModelPath + "/" + m.getId()).exists()) {//判断是否已下载模型
                isDown = false;
            } else {
                isDown = true;
            }

            if (!isDown) {

                downModelID=0;
                // A download starts only with the gate at 0; otherwise a toast reports that one is
                // already running.
                if(state==0){
                    if (new File(appModelPath + "/" + m.getId()).exists()){
                        FileUtil.deleteFile(new File(appModelPath + "/" + m.getId()));
                    }
                    downModel();

                }else{
                    SQToast.makeText(VideoPlayActivity.this, "模型正在下载中，请稍候", Toast.LENGTH_SHORT).show();
                }

            } else {//判断模型的版本号
                // With the folder present, the saved version decides: -1 means none was recorded,
                // so the current model info is saved now; a saved version lower than the model's
                // android version starts a re-download with downModelID 1, for example saved 3
                // against model 4. Either way the AR scene then opens with the files already on
                // disk.
                int versions = SharedPreferencesManagerUtils.getInstance().getVersions(m.getId(),this);

                if (versions == -1){//没有记录版本信息
                    SpDownViewID viewID = new SpDownViewID(m.getId(),thisViewId,lastViewID,"",downModelID);
                    SpDownModel down = new SpDownModel(m,viewID);
                    SharedPreferencesManagerUtils.getInstance().saveModelInfo(this,down);
                }else{
                    if(versions<m.getAndroid_version()){
                        state = 0;
                        downModelID=1;
                        isDown = false;
                        downModel();
                    }
                }
                if (currentPositionClick == position) {
                    toARScene(m.getId());
                }
            }
        } else {
            // A feed without a related model opens the AR scene without one.
            toARScene();
        }
    }

    /**
     * Same permission flow as toARScene(), but it carries the model to play as a parcel, with
     * business id 2 and scene id 1 when AR is supported, else 6; it returns early while the
     * activity is paused.
     */
    private void toARScene(String idm) {
        if(!isGoAR){
            return;
        }
        ReqIdHelper.setReqId("2310010008");
        boolean isSupportARScene = ARUtils.isSupportARScene(this);
        PermissionsPop.PermissionListener listener = isAllow -> {
            if (isAllow) {
                Class destClass;
                if (isSupportARScene) {
                    destClass = ArMainActivity.class;
                } else {
                    destClass = FictionRecorderActivity.class;
                }
                getRouter().to(destClass).
                        putSerializable("userHandle", UserHandle.instance()).
                        putSerializable("user", User.instance()).
                        putInt("sceneId", isSupportARScene ? 1 : 6).
                        putInt("businessId", 2).
                        putParcelable("modelForPlay", new com.ixdaren.magicalar.mvp.presenter.model.Model(idm)).
                        putString("versionName", AppVersion.getVersionName()).
                        putInt("versionCode", AppVersion.getAppVerCode()).
                        putString("deviceId", DeviceId.getIdentify()).

                        work();
            }
        };
        if (permissionsPop == null) {
            permissionsPop = new PermissionsPop<>(VideoPlayActivity.this, true, listener);
        } else {
            permissionsPop.setListener(listener);
        }

        if (!permissionsPop.checkPermissionAllow()) {
            permissionsPop.showAtLocation(content_layout_ar, Gravity.NO_GRAVITY, 0, 0);
        }

    }

    /**
     * Hands the serialized SpDownModel to the service; it does nothing before the service
     * connects, and a RemoteException is only logged.
     */
    public void sendDownModel(String json) {
        if (mAidl != null) {
            try {
                mAidl.downLoadModelTask(json);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }


    }

    /**
     * Binder callback from the service; it may run off the main thread, so getProcessMessage
     * forwards each notification to videoPlayHandler.
     */
    NotifyCallBack mNotifyCallBack = new NotifyCallBack.Stub() {
        @Override
        public void notifyMainUiThread(int flag, String message) throws RemoteException {
            getProcessMessage(flag, message);
        }
    };

    /**
     * View id recorded with model downloads, chosen by origin; origins 2, 4, 6 and any others give
     * null.
     */
    private String getLastViewID(){
        switch (current.whereFrom){
            case 0:
                return "230001";
            case 1:
                return "234004";
            case 3://通过模型页
                return "233001";
            case 5://用户中心视频/模型的
                return "234004";
            case 7:
                return "233002";
            default:
                break;
        }
        return null;
    }
    
    /**
     * flag travels in arg1 and the raw message in obj; VideoPlayHandler branches on arg1.
     */
    private void getProcessMessage(int flag, String message) {
        Message processMessage = videoPlayHandler.obtainMessage();
        processMessage.what = MSG_PROCESS_MESSAGE;
        processMessage.obj = message;
        processMessage.arg1 = flag;
        videoPlayHandler.sendMessage(processMessage);
    }

    /**
     * 獲取來源
     * @return
     */
    public  int getWhereFrom(){
        return current.whereFrom;
    }


    /**
     * Runs on the main looper, since it is created in onCreate. Messages are dropped once the
     * activity is gone or has no adapter. For service messages, arg1 2 stores the model info JSON,
     * 1 shows the text as a toast, and 0 parses download progress: progress goes to onUpdateUI
     * while the first listed model reports state 1, and isZip 1 reports a finished extraction to
     * onZipOver.
     */
    public class VideoPlayHandler extends Handler {
        WeakReference<VideoPlayActivity> weakReference;

        public VideoPlayHandler(VideoPlayActivity videoPlayActivity) {
            weakReference = new WeakReference<>(videoPlayActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            VideoPlayActivity activity = weakReference.get();
            if (activity == null){
                return;
            }

            if (activity.current.getAdapter() == null){
                return;
            }

            switch (msg.what) {
                case 16:
                    activity.checkGuide(0);
                    break;
                case MSG_PROCESS_MESSAGE:
                    String jsonstring = (String) msg.obj;
                    if(msg.arg1 == 2){
                        SpDownModel down = new Gson().fromJson((String) msg.obj,SpDownModel.class);
                        SharedPreferencesManagerUtils.getInstance().saveModelInfo(VideoPlayActivity.this,down);
                    }else if (msg.arg1 == 1) {
                        Toast.makeText(VideoPlayActivity.this, jsonstring, Toast.LENGTH_SHORT).show();
                    } else if (msg.arg1 == 0) {//模型压缩包下载进度等信息。

                        //初始化下载模型信息：
                        downLoadInfo = new Gson().fromJson(jsonstring, DownLoadModelInfo.class);
                        //更新下载模型的 所需要的进度条。
                        if(downLoadInfo.getModelIDList().size()>0&& ((ModelIPC) downLoadInfo.getModelIDList().get(0)).getState() == 1){
                            onUpdateUI((downLoadInfo).getId(),(downLoadInfo).getProgress(), 0L, 0l);
                        }
                        //解压完成的回调
                         if(downLoadInfo.getIsZip()==1){
                             onZipOver(true,downLoadInfo.getId());
                        }
                    }
                    break;
            }

        }
    }


    /**
     * A feed without a related model counts as ready, so its play button shows; otherwise
     * readiness is whether the model folder exists, which is also stored in isDown.
     */
    private boolean isCurrentModelDownload(){
        Model m = current.getData().getRelatedModel();
        if (m != null) {
            String appModelPath = FileUtility.checkAndMakePath(packagePath, "Models");
            if (!new File(appModelPath + "/" + m.getId()).exists()) {//判断是否已下载模型
                isDown = false;
            } else {
                isDown = true;
            }

        }else {
            return true;
        }
        return isDown;
    }

    /**
     * true shows the play button and hides the download view, false does the reverse; nothing
     * changes when either view for currentPosition is missing, for example when that page is not
     * built yet.
     */
    private void showVideoPlayBtn(boolean isShow) {
        if(current.getAdapter()==null){
            return;
        }
        if(current.getAdapter().getDownloadView(currentPosition)==null){
            return;
        }
        if(current.getAdapter().getVideo_play_rl(currentPosition)==null){
            return;
        }
        FrameLayout downLoadLy = current.getAdapter().getDownloadView(currentPosition);
        RelativeLayout videoPlayRl =  current.getAdapter().getVideo_play_rl(currentPosition);
        if (isShow) {
            videoPlayRl.setVisibility(View.VISIBLE);
            downLoadLy.setVisibility(View.GONE);
        } else {
           videoPlayRl.setVisibility(View.GONE);
            downLoadLy.setVisibility(View.VISIBLE);
        }
    }


}
