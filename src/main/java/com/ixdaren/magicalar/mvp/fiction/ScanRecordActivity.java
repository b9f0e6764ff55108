/*
 * Hosts the AR scan-and-record screen. A Unity AR player view sits under a native overlay that
 * covers scanning, model selection, photo and video recording, album picking, cropping, and the
 * payment and code-authorization dialogs. Unity events such as tracking found or lost, engine
 * start, element picks and album requests arrive through overridden base-class methods. The
 * activity answers them with UnitySendMessage calls to the bridge object. Model downloads run in a
 * bound service reached over AIDL; its progress comes back through a callback stub, becomes
 * handler messages, and drives a Lottie progress animation or the list adapter. Most cross-thread
 * work is funnelled through MyHandler or runOnUiThread, and integer state fields (scan status,
 * visible layer, download state) decide which callbacks act.
 */
package com.ixdaren.magicalar.mvp.fiction;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.iflytek.cloud.SpeechUtility;
import com.kennyc.view.MultiStateView;
import com.muzhi.camerasdk.library.utils.PhotoUtils;
import com.ixdaren.magicalar.IMyAidlInterface;
import com.ixdaren.magicalar.MagiApplication;
import com.ixdaren.magicalar.NotifyCallBack;
import com.ixdaren.magicalar.R;
import com.ixdaren.magicalar.UserHandle;
import com.ixdaren.magicalar.activity.ArSelectMusicActivity;
import com.ixdaren.magicalar.activity.PhotoShareActivity;
import com.ixdaren.magicalar.activity.ScanAntiFakeActivity;
import com.ixdaren.magicalar.activity.ScanMovementActivity;
import com.ixdaren.magicalar.dialog.AppletConfirmDialog;
import com.ixdaren.magicalar.dialog.DeleteConfirmDialog2;
import com.ixdaren.magicalar.dialog.NewDialogWithOneBtn;
import com.ixdaren.magicalar.dialog.ScanAuthDialog;
import com.ixdaren.magicalar.dialog.ScanCodeDialog;
import com.ixdaren.magicalar.httprequest.ReqIdHelper;
import com.ixdaren.magicalar.mvp.adapter.PhotoPickAdapter;
import com.ixdaren.magicalar.mvp.adapter.PhotoVideoPickAdapter;
import com.ixdaren.magicalar.mvp.adapter.ScanBottomAdapter;
import com.ixdaren.magicalar.mvp.adapter.ScanVideoAdapter;
import com.ixdaren.magicalar.mvp.arscan.presenter.ScanPresenter;
import com.ixdaren.magicalar.mvp.arscan.view.ScanInterface;
import com.ixdaren.magicalar.mvp.base.RecordPresenterBase;
import com.ixdaren.magicalar.mvp.entity.User;
import com.ixdaren.magicalar.mvp.entity.down.SpDownModel;
import com.ixdaren.magicalar.mvp.entity.down.SpDownViewID;
import com.ixdaren.magicalar.mvp.entity.music.DiskMusic;
import com.ixdaren.magicalar.mvp.entity.scanRecord.ModelSelectBean;
import com.ixdaren.magicalar.mvp.entity.scanRecord.ScanBannerBean;
import com.ixdaren.magicalar.mvp.entity.scanRecord.ScanListBean;
import com.ixdaren.magicalar.mvp.entity.scanRecord.ScanModelBean;
import com.ixdaren.magicalar.mvp.entity.scanRecord.VideoPictureEntity;
import com.ixdaren.magicalar.mvp.fiction.other.ProgressView;
import com.ixdaren.magicalar.mvp.fiction.scanUtils.LoveLayout;
import com.ixdaren.magicalar.mvp.fiction.scanUtils.ScanPayDialog;
import com.ixdaren.magicalar.mvp.fiction.scanUtils.ScanVideoDialog;
import com.ixdaren.magicalar.mvp.presenter.model.Model;
import com.ixdaren.magicalar.mvp.presenter.scan.ScanBannerCallback;
import com.ixdaren.magicalar.mvp.presenter.uploadvideoframe.UploadResultBean;
import com.ixdaren.magicalar.mvp.scanRecord.ScanModelAdapter;
import com.ixdaren.magicalar.retrofitUtils.downmodel.DownLoadModelInfo;
import com.ixdaren.magicalar.retrofitUtils.downmodel.DownModelLoadCallback;
import com.ixdaren.magicalar.retrofitUtils.downmodel.SocketService;
import com.ixdaren.magicalar.unity.bean.ARElements;
import com.ixdaren.magicalar.unity.bean.AREngineBean;
import com.ixdaren.magicalar.unity.bean.ARSceneParam;
import com.ixdaren.magicalar.unity.bean.AiSpeech;
import com.ixdaren.magicalar.unity.common.UnityCallAndr;
import com.ixdaren.magicalar.unity.unityplayer.ArUnityPlayerActivityBase;
import com.ixdaren.magicalar.unity.unityplayer.ArUnityPlayerProxy;
import com.ixdaren.magicalar.unity.utils.FileUtility;
import com.ixdaren.magicalar.unity.utils.ScreenUtils;
import com.ixdaren.magicalar.unity.utils.customscrollview.CenterShowHorizontalScrollViewWithPlaceHolder;
import com.ixdaren.magicalar.utils.AppVersion;
import com.ixdaren.magicalar.utils.DeviceId;
import com.ixdaren.magicalar.utils.LoadPictureUtils;
import com.ixdaren.magicalar.utils.NotchUtil;
import com.ixdaren.magicalar.utils.ReportUtils;
import com.ixdaren.magicalar.utils.SQchannelUtils;
import com.ixdaren.magicalar.utils.SQlog;
import com.ixdaren.magicalar.utils.SharedPreferencesManagerUtils;
import com.ixdaren.magicalar.utils.UserRightsExpireUtils;
import com.ixdaren.magicalar.utils.ViewUtils;
import com.ixdaren.magicalar.utils.mediautil.CommonExecutor;
import com.ixdaren.magicalar.utils.mediautil.LoadFinishListener;
import com.ixdaren.magicalar.utils.mediautil.VideoLoadTask;
import com.ixdaren.magicalar.utils.viewui.ColorProgressView;
import com.ixdaren.magicalar.utils.viewui.ConfirmDiaLog;
import com.ixdaren.viewmodule.ImageView.RoundImageView;
import com.ixdaren.magicalar.utils.viewui.SQToast;
import com.ixdaren.magicalar.utils.viewui.WaveLineView;
import com.ixdaren.magicalar.videoPlayer.Jzvd;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.xujiaji.happybubble.Util;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Implements several callback interfaces so that the presenter, adapters, loaders and dialogs can
 * all report back to this one activity. The base class supplies the Unity player, the recording
 * state and the Unity-to-Android callbacks that are overridden further down.
 */
public class ScanRecordActivity extends ArUnityPlayerActivityBase implements View.OnClickListener, ScanBannerCallback, DownModelLoadCallback, ScanModelAdapter.selectModelListener, LoadFinishListener, ScanInterface.BindCode, ColorProgressView.OnChangePosition, ScanModelAdapter.OnResetBtnListener {

    private static final String TAG = "ScanRecordActivity";
    private LinearLayout recordParentLl, recordTypeLl;
    private Gson gson;
    /**
     * Accumulated angle for the reset button spin. Each reset click subtracts 360, so
     * animate().rotation always gets a new target: -360 after the first click, -720 after the
     * second.
     */
    private float rotation = 0;
    private ImageView scanBackImg, recordBackImg, recordCameraImg, scanCameraImg, scanFlushBlubImg, recordMoreImg, photoBackImg, videoCheckImg;
    private ImageView recordResetImg, recordDeleteBtn, recordCompleteImg, cropBackImg, imageViewAnimation, recordAuthImg, videoBackImg, scanMoreImg;
    private RecyclerView scanBannerRl, photoPickRl, recordModelRl, videoRv;
    private IntentFilter intentFilter;
    /**
     * Last slider position for each selected model id. onChangePosition writes it and showPalette
     * reads it back, so the slider reopens where it was left for that model.
     */
    private HashMap<String, Float> colorHashmap = new HashMap<>();
    private TextView scanPromptTv, photoTitleTv, photoPreviewTv, photoCompleteTv, cropTitleTv, cropCheckImg, videoTitleTv, videoCompleteTv, scanMoreTv;
    private RelativeLayout photoPickLl, photoBackRl, photoCompleteRl, cropBackRl, cropLayoutRl, videoBackRl, videoPreviewRl, scanDownloadRl, scanMoreRl, scanPartnerRl;
    private RoundImageView recordMusicImgCircle;
    private MultiStateView photoStateView;
    private PhotoPickAdapter photoPickAdapter;
    private PhotoVideoPickAdapter photoVideoPickAdapter;
    private FictionRecordPresenter presenter;
    /**
     * currentFrame is the frame of the Lottie download animation. Frames 0 to 41 are the intro,
     * stepped by the handler; 41 to 67 map download progress; 90 marks completion. trackState
     * starts at -1, becomes 0 when the AR scene is ready, and becomes 1 after the first
     * tracking-lost callback has been swallowed.
     */
    private int cropWidth, cropHeight, currentFrame, sceneId, businessId, trackState = -1;
    /**
     * currentScanState becomes 11 only when onTrackingFound passes all its gates, and 10 only when
     * onTrackingLost does. currentScanType holds the visible layer set by showScanOrRecord. The
     * two position fields cache the model list's visible range. partnerId stays -1 until a scan
     * list arrives.
     */
    private int currentScanState, currentScanType, currentLastPosition, currentFirstPosition, partnerId = -1;
    /**
     * Either 0 or 1, flipped on each camera switch; the flash button is hidden while it is 1.
     */
    private int cameraState = 0;
    int pictureHeightScale;
    int pictureWidthScale;
    /**
     * isOpenedArScene makes updateVideoUnityInfo send OpenARScene only once per activity, even
     * though onStart runs every time the activity returns to the foreground.
     */
    private boolean isStart, isOpenedArScene;
    private MyHandler handler;
    private FrameLayout baseLayout;
    private LoadPictureUtils loadPictureUtils;
    /**
     * Image paths delivered by the picture loader; taps in the photo grid index into this list.
     */
    private List<String> photoLists;
    /**
     * Video entries delivered by VideoLoadTask. The video grid, the preview pager and the save
     * messages all index into this list, so positions from any of them refer to the same entries.
     */
    private ArrayList<VideoPictureEntity> entities = new ArrayList<>();
    private ScanVideoAdapter scanVideoAdapter;
    /**
     * Grid position chosen in the video album, or -1 when nothing is chosen; the preview and
     * complete buttons act only when it is not -1.
     */
    private int photoSelectPosition = -1;
    private TextView scanTipTv, recordTipTv, scanProgressTv, scanDownContentTv, recordScanTv, recordMusicTv, recordAddphotoTv, bubleDownTv, recordErrorTip, scanPartnerTv;
    private ImageView recordLastImg, recordNextImg, recordAddphotoImg, recordMusicImg, scanPartnerIv;
    /**
     * Download phase: -1 before any model, 1 while the download view is shown for the first model,
     * 2 once the model list is shown. While it is 1, new scan lists and tracking-found events are
     * ignored, and download progress is routed to this activity instead of the adapter.
     */
    private int downloadState = -1;
    private ConstraintLayout recordScanCl, recordTabCl, recordLayoutCl, scanLayoutCl;
    private ScanPayDialog scanPayDialog;
    private ScanListBean scanListBean;
    private Timer timer;
    private String target_id = "";
    /**
     * scanAnimation spins the scanning ring and music_animator spins the music disc; both loop
     * until cancelled.
     */
    private ObjectAnimator scanAnimation, music_animator;
    private LoveLayout loveLayout;
    /**
     * Models for the currently tracked target, rebuilt by each successful resultScanList; the
     * download logic only ever looks at index 0.
     */
    private ArrayList<ScanModelBean> scanModelBeans;
    private ScanModelAdapter adapter;
    /**
     * Time of the last accepted click; onClick drops any click that comes within 1000 ms of it.
     */
    private long currentClickTime = 0;
    private LinearLayoutManager recordManager;
    private View notchPlaceHolder;
    private Model extModelBean;
    /**
     * Last model resource reported by the adapter; the partner link opens its URL.
     */
    private ScanModelBean resourceBean;
    private ImageView recordScanImg;
    private LottieAnimationView scanAnimationView;
    private DownLoadModelInfo downLoadModelInfo;
    private DiskMusic diskMusic;
    /**
     * Remembers the last selected model for each tracked target name. When the same target is
     * found again, showRecordScanList reselects that model and scrolls to it.
     */
    private HashMap<String, ModelSelectBean> modelHashMap = new HashMap<>();
    private ScanAuthDialog scanAuthDialog;
    private boolean isRemoveWaterMark;
    AnimationDrawable animationDrawable;
    /**
     * isActivityResult is set at the start of onActivityResult and cleared in every branch and
     * again at its end. isScanPaying records that a payment dialog was open when the activity
     * resumed, so resultScanList checks the fee model's purchase status.
     */
    private boolean isActivityResult, isMusicBack, isScanPaying;
    /**
     * isClickExitBtn is set by the record back button; it cancels the delayed launch of the
     * more-actions screen.
     */
    private boolean isSelectMusic, isClickExitBtn;
    /**
     * Model id whose folder also receives a picked photo or video when a save to the model cache
     * was requested.
     */
    private String selectId;
    private RelativeLayout recordColorPickerRl;
    private boolean isColorPickerShow;
    private ImageView recordColorCloseIv, recordMicAi, recordPaletteBtn;

    private ColorProgressView recordAiCpv;
    /**
     * Aspect ratios of the picked image in percent: wpressent is height / width * 100 and
     * hpressent is width / height * 100. Both size the crop view and later the cropped bitmap.
     */
    private float hpressent, wpressent;
    private ImageView recordAiColorSlider;
    /**
     * Cropped bitmap produced by getViewBitmap and saved by the SAVE_IMAGE_MESSAGE handler case.
     */
    private Bitmap itbmp;
    /**
     * AIDL proxy to the download service. It stays null until onServiceConnected, and
     * sendDownModel skips any request made before then.
     */
    private IMyAidlInterface mAidl;
    /**
     * currentTrackName is the last target accepted by onTrackingFound. experienceModelId is a
     * model picked on the more-actions screen; the next resultScanList applies it.
     */
    private String currentTrackName, experienceModelId;
    private WaveLineView waveLineView;
    private Model selectModel;
    private TextView guidMorePop;
    private Runnable popRunnable;
    private boolean isSaveToModelCache;
    /**
     * -1 before the scene is ready or after an anti-fake result, 0 once the AR scene has finished
     * loading, 1 after a target is found. onTrackingLost does nothing while it is 0.
     */
    private int currentARState = -1;
    /**
     * Paid model awaiting purchase. It is kept so that the adapter, the purchase check in
     * resultScanList and onResume can all find its id.
     */
    private Model feeModel;
    private MediaPlayer mediaPlayer;
    /**
     * isSaveVideo and isSaveToModelCache ask for the picked video or photo to be copied into the
     * selected model's project folder as well; each flag is cleared once its copy message has been
     * handled.
     */
    private boolean isSaveVideo, isARFinished;
    /**
     * Raw tracking status, written on every found (11) or lost (10) callback before any gate runs,
     * unlike currentScanState.
     */
    private int currentScanStatus;
    private ScanCodeDialog scanCodeDialog;
    /**
     * Set once video recording is started from the progress button; while it is set, the music
     * button shows a tip instead of opening the music picker.
     */
    private boolean isClickRecord;
    /**
     * 0 while the anti-fake button is slid in, 1 while it is slid mostly off-screen; only
     * showAuthView and hideAuthView set it.
     */
    private int currentAuthState;
    /**
     * isFirstIntoDownload lets the first progress update that arrives during the intro frames
     * re-queue itself once. isScanCodeAuthing blocks tracking and element callbacks while code
     * authorization is pending. micTouchActionUp marks that the current mic press was accepted.
     */
    private boolean isRecording, isFirstIntoDownload = true, isScanCodeAuthing, micTouchActionUp;
    /**
     * Target name that triggered code authorization. On success it is compared with the current
     * target to decide whether the code requirement can be cleared.
     */
    private String authTrackName = "";
    /**
     * Time of the last accepted mic release, used to enforce a gap of 1000 ms before the next
     * press.
     */
    private long micTouchStamp;
    private AiSpeech aiSpeech;
    /**
     * Player for audio that Unity requests through commandAudioPlayer. It is paused and resumed
     * with the activity, and released on stop, on tracking loss or when playback completes.
     */
    private MediaPlayer appletMediaPlayer;
    private ImageView scanGuideImg;
    private boolean isExperienceInto;
    private ScanVideoDialog scanVideoDialog;
    private String packagePath;
    private PhotoViewAttacher mAttacher;
    /**
     * Elements parsed from the last NEW_PICK_AR_MODEL message; the mic handler reads its mid.
     */
    private ARElements arElements;
    private long currentTime;
    /**
     * Name of both the preferences file and the boolean key that records whether the more-actions
     * hint may still be shown.
     */
    private final String GUID_POP_SHOW = "GUID_POP_SHOW";
    /**
     * Receives messages from the download service on a binder thread, so it only forwards them to
     * the handler and never touches views itself.
     */
    NotifyCallBack mNotifyCallBack = new NotifyCallBack.Stub() {
        @Override
        public void notifyMainUiThread(int what, String msg) throws RemoteException {
            getProcessMessage(what, msg);
        }
    };
    /**
     * Created in bindAndConnService and passed to unbindService in onDestroy.
     */
    private ServiceConnection serviceConnection;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UnityCallAndr.getInstance().setMyClickListener(this);
        SpeechUtility.createUtility(this, "appid=YOUR_APP_ID,force_login=true");
        DeviceId.produceIdentify(this);

        // getExternalFilesDir can return null when shared storage is unavailable. The check avoids
        // dereferencing it and warns the user with a toast.
        packagePath = getExternalFilesDir(null) == null ? null : getExternalFilesDir(null).getAbsolutePath();
        if (packagePath == null) {
            SQToast.makeText(this, "手机存储卡异常，请检查手机", Toast.LENGTH_SHORT).show();
        }
        FileUtility.makeMultiDirs(packagePath + "/.nomedia");

        setContentView(R.layout.activity_scan_record);
        sameAsMainProcess(getIntent());
        bindAndConnService();

        initView();
        handler = new MyHandler(this);
        gson = new Gson();
        // Listens for screen-off broadcasts and for system-dialog close broadcasts (home or
        // recents); the receiver itself acts only on some channels.
        screenOffBroadcastReceiver = new ScreenOffBroadcastReceiver();

        intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(screenOffBroadcastReceiver, intentFilter);
        timer = new Timer();
        updateUserRightsInfo();

        recordProgressPv.setRate();
    }

    @Override
    public RecordPresenterBase getPresenterBase() {
        return presenter;
    }

    @Override
    public ViewGroup getBaseLayout() {
        return baseLayout;
    }

    @Override
    protected void onStart() {
        super.onStart();
        updateVideoUnityInfo();
        presenter.getModelsInfo();
        getLoginState();
    }

    /**
     * Reads the recording limit in seconds and converts it to milliseconds (15 becomes 15000),
     * plus the watermark-removal right. It runs in onCreate and again in onResume, so rights
     * changed elsewhere take effect.
     */
    private void updateUserRightsInfo() {
        ProgressView.setMaxTime(UserRightsExpireUtils.getInstance().getRecordLimit(this) * 1000);
        isRemoveWaterMark = UserRightsExpireUtils.getInstance().getIsRemoveWaterMark(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.e(TAG, "!!!onStop---");
        if (!presenter.onViewStopped()) {
            presenter.notifyStopRecord();
        }
        presenter.saveModelsInfo();
        releaseAppletMediaPlayer();
    }

    @Override
    protected void onDestroy() {
        if (mAidl != null) {
            try {
                mAidl.unregisterCallBack(mNotifyCallBack);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        unbindService(serviceConnection);

        presenter.onViewDestroy();
        presenter = null;
        unregisterReceiver(screenOffBroadcastReceiver);

        super.onDestroy();

        if (scanAnimation != null) {
            scanAnimation.cancel();
        }

        if (music_animator != null) {
            music_animator.cancel();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        SQlog.w(TAG, "!!!onKeyDown::keyCode= " + keyCode);
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (currentScanType != 1) {
                backClick();
                return true;
            } else {
                presenter.onBackClick();
                return true;
            }
        }

        if (keyCode == KeyEvent.KEYCODE_HOME) {
            SQlog.w(TAG, "!!!KeyEvent.KEYCODE_HOME---------------");
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();

        Log.e(TAG, "!!!onresume----");
        updateUserRightsInfo();
        recordProgressPv.setRate();
        presenter.onViewResume();
        // Clears the photo-button guard set when a snapshot is taken, which limits capture to one
        // snapshot per visit to the share screen.
        isSkipPhotoShareActivity = false;
        // Hides the partner link on every resume; selectResource shows it again for the next
        // tracked model.
        scanPartnerRl.setVisibility(View.GONE);

        if (isSelectMusic && !isClickRecord) {
            if (!presenter.isPlaying()) {
                presenter.startMusic();
            }
        }

        // Unity-requested audio that onPause paused resumes here.
        if (appletMediaPlayer != null && !appletMediaPlayer.isPlaying()) {
            appletMediaPlayer.start();
        }

        Log.e(TAG, "!!!token----" + UserHandle.instance().getToken());

        if (scanPayDialog != null) {
            if (scanPayDialog.isShowing()) {
                Log.e(TAG, "!!!scanPayDialog != null");
                // Prefers the adapter's fee model and falls back to the feeModel field when there
                // is no adapter.
                if (scanModelBeans != null && adapter != null) {
                    Log.e(TAG, "!!!scanModelBeans != null");
                    isScanPaying = true;
                    Model model;
                    if (null != (model = adapter.getFeeModel())) {
                        Log.e(TAG, "!!!adapter.getFeeModel() != null");
                        scanPayDialog.assignValue(model.getId());
                    }
                    // Skips the re-request while the dialog is already showing a result.
                    if (!scanPayDialog.isShowResult()) {
                        presenter.getScanList(currentTrackName);
                    }
                } else if (scanModelBeans != null && feeModel != null) {
                    isScanPaying = true;
                    scanPayDialog.assignValue(feeModel.getId());
                    if (!scanPayDialog.isShowResult()) {
                        presenter.getScanList(currentTrackName);
                    }
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (appletMediaPlayer != null && appletMediaPlayer.isPlaying()) {
            appletMediaPlayer.pause();
        }

        if (isSelectMusic) {
            presenter.pauseMusic();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e(TAG, "!!!onActivityResult:requestCode= " + requestCode + " ;resultCode= " + resultCode);
        isActivityResult = true;
        if (requestCode == 1001 && resultCode == 1004) {
            isMusicBack = true;
            Log.e(TAG, "!!!MUSIC_REQUESTCODE");
            // The plain music icon and text are hidden in favour of the spinning cover image.
            recordMusicImg.setVisibility(View.INVISIBLE);
            recordMusicTv.setVisibility(View.INVISIBLE);
            recordMusicImgCircle.setVisibility(View.VISIBLE);
            // A 1004 result must carry the chosen music as a serializable extra. Its cover is
            // loaded into the spinning circle, or a default image is used when there is no URL.
            diskMusic = (DiskMusic) data.getSerializableExtra("diskMusic");
            String imageUrl = diskMusic.getImageUrl();
            loveLayout.setVisibility(View.VISIBLE);
            if (imageUrl != null) {
                Glide.with(this).load(imageUrl).into(recordMusicImgCircle);
            } else {
                recordMusicImgCircle.setImageResource(R.mipmap.music_load);
            }
            // Starts the disc rotation and the floating heart layout, then hands the music to the
            // presenter so it can be played.
            loadAnimator(recordMusicImgCircle);
            loveLayout.setDestroy(false);
            loveLayout.addLoveView();
            presenter.setDiskMusic(diskMusic);
            isSelectMusic = true;
            isActivityResult = false;
        } else if (requestCode == 1002 && resultCode == 6001) {
            isActivityResult = false;

            // The chosen model id is kept until resultScanList matches it. If a target is tracked
            // now, a synthetic lost/found pair re-requests the scan list immediately; otherwise
            // the id is applied to the next found target.
            experienceModelId = data.getStringExtra("modelId");
            isExperienceInto = true;
            if (currentScanState == 11) {
                onTrackingLost();
                onTrackingFound(currentTrackName);
            }

        } else if (requestCode == photoState.galleyRequestCode) {
            if (resultCode == RESULT_OK) {
                isActivityResult = false;
                try {
                    // Sent after 1000 ms rather than immediately, passing the image name extra to
                    // Unity unchanged.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ArUnityPlayerProxy.UnitySendMessage("AndroidiOSBradge", "PickARModelPicture", data.getStringExtra("imageName"));
                        }
                    }, 1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (requestCode == 2001) {
            isActivityResult = false;
            isMusicBack = false;
            // After sharing, the recorded segments and the music are discarded, so the next
            // recording starts from nothing.
            if (resultCode == 2002) {
                Log.e(TAG, "!!!SCAN_SHARE_REQUESTCODE");
                resetMusicBtn();
                presenter.deleteAllVideo();
                presenter.realseMusic();
                presenter.setDiskMusic(null);
            }
        } else if (requestCode == 3001) {
            isActivityResult = false;
            if (resultCode == 3002) {
                String id = data.getStringExtra("id");
                SQlog.e(TAG, "!!!UpdateDataSet----------" + id);
                // Tells Unity to update its data set with the returned id and replays the loading
                // animation; updateScanDataFinish later hides it through showArFinishedView.
                ArUnityPlayerProxy.UnitySendMessage("AndroidiOSBradge", "UpdateDataSet", id);
                doLoadUnityAnimation(imageViewAnimation, R.drawable.ic_anim_init_unity);
                // Both outcomes mark the scene finished and release the authorization gate, so
                // tracking callbacks act again; on failure the anti-fake button slides back in.
                isARFinished = true;
                currentARState = -1;
                isScanCodeAuthing = false;
            } else {
                isARFinished = true;
                currentARState = -1;
                isScanCodeAuthing = false;

                // The auth dialog is closed only if one was ever created.
                if (scanAuthDialog != null) {
                    scanAuthDialog.dismiss();
                    showAuthView(recordAuthImg);
                }
            }

        } else if (requestCode == 1001 && resultCode == 1003) {
            isActivityResult = false;
            Log.e(TAG, "!!!MUSIC_REQUESTCODE");
            isMusicBack = false;
            resetMusicBtn();
            presenter.realseMusic();
            presenter.setDiskMusic(null);
        } else if (requestCode == 4001 && resultCode == 4002) {
            isActivityResult = false;
            isMusicBack = false;
            Log.e(TAG, "!!!SCAN_PHOTO_REQUESTCODE");
            resetMusicBtn();
            presenter.realseMusic();
            presenter.setDiskMusic(null);
        }
        // Clears the flag for every result, including codes not handled above.
        isActivityResult = false;
    }

    @Override
    public ProgressView getProgressView() {
        return recordProgressPv;
    }

    @Override
    public void showBack() {
        super.showBack();
        isRecording = false;
        recordBackImg.setVisibility(View.VISIBLE);
        if (currentAuthState == 1) {
            showAuthView(recordAuthImg);
        }
    }

    @Override
    public void hideBack() {
        super.hideBack();
        recordBackImg.setVisibility(View.INVISIBLE);
        isRecording = true;
        if (currentAuthState == 0) {
            hideAuthView(recordAuthImg);
        }
    }

    @Override
    public void showBackConfirmDialog() {
        // Single-button notice telling the user that recording is unfinished and must be paused
        // first.
        super.showBackConfirmDialog();
        showDialog("录制尚未完成，请先暂停录制", "知道了");
    }

    @Override
    public void quitAndClearInfo() {
        super.quitAndClearInfo();
        SQlog.e(TAG, "!!!!!quitAndClearInfo...---------");
        ArUnityPlayerProxy.UnitySendMessage("AndroidiOSBradge", "OnBackBtnClick", "");
    }

    @Override
    public void showDelete() {
        super.showDelete();
        recordDeleteBtn.setImageResource(R.mipmap.ar_btn_del_light);
        recordDeleteBtn.setEnabled(true);
    }

    @Override
    public void hideDelete(boolean isClickProgress) {
        super.hideDelete(isClickProgress);
        recordParentLl.setVisibility(View.VISIBLE);
        recordTypeLl.setVisibility(View.GONE);
        if (isClickProgress) {
            isClickRecord = false;
            isRecording = false;
            // Index typeTitles.size() - 1 is the last tab, video; the photo tab is index 0.
            recordChangeSv.onItemClickedByIndex(typeTitles.size() - 1);
            fixProgressLayout(64, Color.parseColor("#F65448"));
            if (isSelectMusic) {
                recordMusicImgCircle.setVisibility(View.VISIBLE);
                recordMusicImg.setVisibility(View.INVISIBLE);
                recordMusicTv.setVisibility(View.INVISIBLE);
            } else {
                recordMusicImgCircle.setVisibility(View.GONE);
                recordMusicImg.setVisibility(View.VISIBLE);
                recordMusicTv.setVisibility(View.VISIBLE);
                recordMusicImg.setImageResource(R.mipmap.scan_music);
                recordMusicTv.setTextColor(Color.parseColor("#ffffff"));
            }

            if (currentAuthState == 1) {
                showAuthView(recordAuthImg);
            }
        }
        recordDeleteBtn.setImageResource(R.mipmap.ar_btn_del_dark);
        recordDeleteBtn.setEnabled(false);
    }

    @Override
    public void hideSelectMusicIcon() {
        super.hideSelectMusicIcon();
        if (isSelectMusic) {
            recordMusicImgCircle.setVisibility(View.VISIBLE);
            recordMusicImg.setVisibility(View.INVISIBLE);
            recordMusicTv.setVisibility(View.INVISIBLE);
        } else {
            recordMusicImgCircle.setVisibility(View.GONE);
            recordMusicImg.setVisibility(View.VISIBLE);
            recordMusicTv.setVisibility(View.VISIBLE);
            recordMusicImg.setImageResource(R.mipmap.scan_music_unselect);
            recordMusicTv.setTextColor(Color.parseColor("#66ffffff"));
        }

    }

    @Override
    public void showSelectMusicIcon() {
        super.showSelectMusicIcon();
        if (isSelectMusic) {
            recordMusicImgCircle.setVisibility(View.VISIBLE);
            recordMusicImg.setVisibility(View.INVISIBLE);
            recordMusicTv.setVisibility(View.INVISIBLE);
        } else {
            recordMusicImgCircle.setVisibility(View.GONE);
            recordMusicImg.setVisibility(View.VISIBLE);
            recordMusicTv.setVisibility(View.VISIBLE);
            recordMusicImg.setImageResource(R.mipmap.scan_music);
            recordMusicTv.setTextColor(Color.parseColor("#ffffff"));
        }
    }

    @Override
    public void showOrHintSwitch(boolean isShow) {
        super.showOrHintSwitch(isShow);
        recordParentLl.setVisibility(isShow ? View.GONE : View.VISIBLE);
        recordTypeLl.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    @Override
    public void hideNext() {
        super.hideNext();
        recordCompleteImg.setImageResource(R.mipmap.ar_btn_next_off);
        recordCompleteImg.setEnabled(false);
    }

    @Override
    public void showNext() {
        super.showNext();
        recordCompleteImg.setImageResource(R.mipmap.ar_btn_next_on);
        recordCompleteImg.setEnabled(true);
    }

    @Override
    public void showWaveLine(int minHeight) {
        super.showWaveLine(minHeight);
        waveLineView.setWaveHeight(minHeight * 0.06f);
    }

    /**
     * Adds the Unity player view first and the inflated scan overlay second, so the overlay is
     * drawn above the AR view. It then finds every view, routes all clicks to onClick, and creates
     * the presenter if needed before requesting banner data. The handler, the receiver and all
     * lifecycle methods depend on fields set here.
     */
    private void initView() {
        isStart = true;
        baseLayout = findViewById(R.id.scan_parent_fl);
        baseLayout.addView(getUnityView().getArUnityPlayer());
        baseLayout.addView(surfaceView());

        scanLayoutCl = findViewById(R.id.scan_layout_cl);
        recordLayoutCl = findViewById(R.id.record_layout_cl);
        imageViewAnimation = findViewById(R.id.imageview_animation);

        // Plays the engine-loading animation and hides both the scan and record layouts until the
        // AR scene reports that it is ready.
        doLoadUnityAnimation(imageViewAnimation, R.drawable.ic_anim_init_unity);
        notchPlaceHolder = findViewById(R.id.notch_placeholder);
        scanBackImg = findViewById(R.id.scan_back_img);
        scanCameraImg = findViewById(R.id.scan_camera_img);
        scanFlushBlubImg = findViewById(R.id.scan_flushblub_img);
        scanTipTv = findViewById(R.id.scan_tip_tv);
        scanMoreImg = findViewById(R.id.scan_more_img);
        scanMoreTv = findViewById(R.id.scan_more_tv);
        scanMoreRl = findViewById(R.id.scan_more_rl);
        scanBannerRl = findViewById(R.id.scan_banner_rl);
        scanGuideImg = findViewById(R.id.scan_guide_img);
        recordBackImg = findViewById(R.id.record_back_img);
        recordCameraImg = findViewById(R.id.record_camera_img);
        recordMoreImg = findViewById(R.id.record_more_img);
        recordResetImg = findViewById(R.id.record_reset_img);
        recordTipTv = findViewById(R.id.record_tip_tv);
        recordTabCl = findViewById(R.id.record_tab_cl);
        recordLastImg = findViewById(R.id.record_last_img);
        recordNextImg = findViewById(R.id.record_next_img);
        recordModelRl = findViewById(R.id.record_model_rl);
        recordProgressPv = findViewById(R.id.record_progress_pv);
        recordMusicTv = findViewById(R.id.record_music_tv);
        recordMusicImg = findViewById(R.id.record_music_img);
        recordAddphotoTv = findViewById(R.id.record_addphoto_tv);
        recordAddphotoImg = findViewById(R.id.record_addphoto_img);
        recordChangeSv = findViewById(R.id.record_change_sv);
        recordParentLl = findViewById(R.id.record_parent_ll);
        recordDeleteBtn = findViewById(R.id.record_delete_btn);
        recordCompleteImg = findViewById(R.id.record_complete_img);
        recordTypeLl = findViewById(R.id.record_type_ll);
        scanPromptTv = findViewById(R.id.scan_prompt_tv);
        photoBackRl = findViewById(R.id.title_back);
        // Forces the photo title bar to 68 dp regardless of the layout file.
        ViewGroup.LayoutParams photoBackRlParams = photoBackRl.getLayoutParams();
        photoBackRlParams.height = ViewUtils.dip2px(this, 68);
        photoBackRl.setLayoutParams(photoBackRlParams);
        photoBackImg = findViewById(R.id.title_backs);
        photoTitleTv = findViewById(R.id.title_tv);
        photoPickRl = findViewById(R.id.recyclerView);
        photoStateView = findViewById(R.id.photo_stateview);
        photoPickLl = findViewById(R.id.photo_pick_ll);
        photoCompleteRl = findViewById(R.id.photo_complete_rl);
        photoPreviewTv = findViewById(R.id.photo_preview_tv);
        photoCompleteTv = findViewById(R.id.photo_complete_tv);
        cropBackRl = findViewById(R.id.title_back_rl);
        cropBackRl.setBackgroundColor(Color.parseColor("#F65448"));
        cropBackImg = findViewById(R.id.title_backs_img);
        cropTitleTv = findViewById(R.id.title_tv_crop);
        cropTitleTv.setText("裁剪图片");
        cropLayerImg = findViewById(R.id.im_layer);
        cropCheckImg = findViewById(R.id.checkCutImage);
        cropLayoutRl = findViewById(R.id.crop_layout_rl);
        cropImage = findViewById(R.id.cropimage);

        photoBackRl.setBackgroundColor(Color.parseColor("#F65448"));
        videoPreviewRl = findViewById(R.id.video_preview_rl);

        videoBackRl = findViewById(R.id.video_back_rl);
        videoBackRl.setBackgroundColor(Color.parseColor("#F65448"));
        videoBackImg = findViewById(R.id.video_backs_img);
        videoTitleTv = findViewById(R.id.video_tv_crop);
        videoCheckImg = findViewById(R.id.video_check_img);
        videoCompleteTv = findViewById(R.id.video_complete_tv);
        videoRv = findViewById(R.id.video_rv);

        scanAnimationView = findViewById(R.id.scan_animation_view);
        scanDownloadRl = findViewById(R.id.scan_download_rl);
        scanProgressTv = findViewById(R.id.scan_progress_tv);
        scanDownContentTv = findViewById(R.id.scan_downcontent_tv);
        recordScanCl = findViewById(R.id.record_scan_cl);
        recordScanImg = findViewById(R.id.record_scan_img);
        recordScanTv = findViewById(R.id.record_scan_tv);
        recordAuthImg = findViewById(R.id.record_auth_img);
        recordErrorTip = findViewById(R.id.record_error_tip);
        recordMusicImgCircle = findViewById(R.id.record_music_img_circle);
        loveLayout = findViewById(R.id.record_love);
        recordMicAi = findViewById(R.id.record_mic_ai);

        waveLineView = findViewById(R.id.wave_line_view);
        bubleDownTv = findViewById(R.id.buble_down_tv);
        recordPaletteBtn = findViewById(R.id.record_palette_btn);
        recordColorPickerRl = findViewById(R.id.record_color_picker_rl);
        recordAiCpv = findViewById(R.id.record_ai_cpv);
        recordAiColorSlider = findViewById(R.id.record_ai_color_slider);
        recordColorCloseIv = findViewById(R.id.record_color_close_iv);
        scanPartnerRl = findViewById(R.id.scan_partner_rl);
        scanPartnerIv = findViewById(R.id.scan_partner_iv);
        scanPartnerTv = findViewById(R.id.scan_partner_tv);

        // The color bar reports slider movements to onChangePosition.
        recordAiCpv.setOnChangePosition(this::onChangePosition);

        scanBackImg.setOnClickListener(this::onClick);
        scanCameraImg.setOnClickListener(this::onClick);
        scanFlushBlubImg.setOnClickListener(this::onClick);
        scanTipTv.setOnClickListener(this::onClick);
        scanMoreRl.setOnClickListener(this::onClick);

        recordBackImg.setOnClickListener(this::onClick);
        recordCameraImg.setOnClickListener(this::onClick);
        recordMoreImg.setOnClickListener(this::onClick);
        recordResetImg.setOnClickListener(this::onClick);
        recordTipTv.setOnClickListener(this::onClick);
        recordLastImg.setOnClickListener(this::onClick);
        recordNextImg.setOnClickListener(this::onClick);

        recordModelRl.setOnClickListener(this::onClick);
        recordAuthImg.setOnClickListener(this::onClick);
        recordProgressPv.setOnClickListener(this::onClick);
        recordMusicTv.setOnClickListener(this::onClick);
        recordMusicImg.setOnClickListener(this::onClick);
        recordMusicImgCircle.setOnClickListener(this::onClick);
        recordAddphotoTv.setOnClickListener(this::onClick);
        recordAddphotoImg.setOnClickListener(this::onClick);
        recordChangeSv.setOnClickListener(this::onClick);
        recordDeleteBtn.setOnClickListener(this::onClick);
        recordCompleteImg.setOnClickListener(this::onClick);
        photoBackImg.setOnClickListener(this::onClick);
        photoPreviewTv.setOnClickListener(this::onClick);
        photoCompleteTv.setOnClickListener(this::onClick);
        cropBackImg.setOnClickListener(this::onClick);
        cropCheckImg.setOnClickListener(this::onClick);
        videoBackImg.setOnClickListener(this::onClick);
        videoCheckImg.setOnClickListener(this::onClick);
        recordColorCloseIv.setOnClickListener(this::onClick);
        recordPaletteBtn.setOnClickListener(this::onClick);
        scanPartnerRl.setOnClickListener(this::onClick);

        initCenterShowHorizontalScrollViewWithPlaceHolder();

        // Created only when absent, so one presenter serves the whole activity.
        if (presenter == null) {
            presenter = new FictionRecordPresenter(this, "recognition");
        }

        presenter.setScanBannerCallback(this);
        presenter.requestBannerData();
        // Every touch on the mic button is consumed here, so ordinary click handling never sees
        // it.
        recordMicAi.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ReqIdHelper.setReqId("2390010015");
                afterPermissionMIC(event);
                return true;
            }
        });
    }

    /**
     * A press starts AI voice capture only if at least 1000 ms have passed since the last accepted
     * release; otherwise a toast asks for a one-second gap. A release ends capture only when its
     * press was accepted. arElements must already be set, which NEW_PICK_AR_MODEL does before the
     * mic button is made visible.
     */
    private void afterPermissionMIC(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            long now = System.currentTimeMillis();
            if (now - micTouchStamp > 1000) {
                bubleDownTv.setVisibility(View.GONE);
                ViewUtils.cancleViewFlash();
                micTouchActionUp = true;
                // The wave line appears only while recordParentLl is hidden.
                if (recordParentLl.getVisibility() == View.VISIBLE) {
                    waveLineView.setVisibility(View.GONE);
                } else {
                    waveLineView.setVisibility(View.VISIBLE);
                }
                // Voice capture is started for the picked model's mid before Unity is told that
                // recording began.
                presenter.onMICDown(arElements.getMid());
                SQlog.e(TAG, "!!!OnAIRecordStart---------");
                ArUnityPlayerProxy.UnitySendMessage("AndroidiOSBradge", "OnAIRecordStart", "");
            } else {
                SQToast.makeText(this, "点触时间至少间隔1秒", Toast.LENGTH_SHORT).show();

            }
        }

        if (micTouchActionUp && MotionEvent.ACTION_UP == event.getAction()) {
            // Stamping the release time here starts the 1000 ms cooldown that the next press
            // checks.
            micTouchStamp = System.currentTimeMillis();
            micTouchActionUp = false;
            waveLineView.setVisibility(View.GONE);
            SQlog.e(TAG, "!!!OnAIRecordEnd--------------");
            ArUnityPlayerProxy.UnitySendMessage("AndroidiOSBradge", "OnAIRecordEnd", "");
            presenter.onMICUp();
        }
    }

    /**
     * Inflates the native overlay without a parent and gives it MATCH_PARENT params, so it fills
     * the base layout once added.
     */
    private View surfaceView() {
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        View v = LayoutInflater.from(this).inflate(R.layout.scan_layout, null);
        v.setLayoutParams(linearParams);
        return v;
    }

    /**
     * Shows a frame animation in the given view, using the context's getDrawable from Lollipop on
     * and the resources call before it. The drawable is kept in animationDrawable so the
     * engine-ready callbacks can stop it.
     */
    private void doLoadUnityAnimation(ImageView view, int drawableId) {
        view.setVisibility(View.VISIBLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            animationDrawable = (AnimationDrawable) getDrawable(drawableId);
        } else {
            animationDrawable = (AnimationDrawable)  getResources().getDrawable(drawableId);
        }

        view.setImageDrawable(animationDrawable);
        animationDrawable.start();
        scanLayoutCl.setVisibility(View.GONE);
        recordLayoutCl.setVisibility(View.GONE);
    }

    private CenterShowHorizontalScrollViewWithPlaceHolder recordChangeSv;
    private List<String> typeTitles = new ArrayList<>();
    private ProgressView recordProgressPv;

    /**
     * Fills the horizontal type selector with the photo and video tabs, each 44 dp wide. The first
     * item's left margin and the last item's right margin are half the screen minus half an item,
     * so either end can be centered. For example, on a 1080 px screen with 132 px items the margin
     * is 540 - 66 = 474 px.
     */
    private void initCenterShowHorizontalScrollViewWithPlaceHolder() {
        int width = ScreenUtils.dip2px(this, 44);
        recordChangeSv.scrollTo(0, 0);
        recordChangeSv.getLinear().removeAllViews();
        typeTitles.add("照片");
        typeTitles.add("视频");
        for (int i = 0; i < typeTitles.size(); i++) {
            View item_view = View.inflate(this, R.layout.item_scroll_view, null);
            // The item is added first and its layout params are edited afterwards, so the changes
            // apply to the added view.
            recordChangeSv.addItemView(item_view, i);
            TextView tv_title = item_view.findViewById(R.id.text);
            tv_title.setText(typeTitles.get(i));
            tv_title.setTextColor(Color.WHITE);
            tv_title.setAlpha(0.6f);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) item_view.getLayoutParams();
            layoutParams.width = width;
            if (i == 0) {
                layoutParams.leftMargin = ScreenUtils.getScreenWidth(this) / 2 - width / 2;
            } else if (i == typeTitles.size() - 1) {
                layoutParams.rightMargin = ScreenUtils.getScreenWidth(this) / 2 - width / 2;
            }

            item_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // The selection is applied on the UI thread through the scroll view's own
                    // click handling.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            recordChangeSv.onItemClicked(v);
                        }
                    });
                }
            });
        }
        recordChangeSv.setItemSelectListener(new CenterShowHorizontalScrollViewWithPlaceHolder.OnItemSelectListener() {
            @Override
            public void onItemSelect(int position) {
                // Position 0, photo, shows the red-tinted photo button background; any other tab
                // clears the background and its tint.
                if (position == 0) {
                    recordProgressPv.setBackgroundResource(R.mipmap.ar_record_btn_photo);
                    recordProgressPv.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(ScanRecordActivity.this, R.color.color_F65448)));
                } else {
                    recordProgressPv.setBackgroundResource(0);
                    recordProgressPv.setBackgroundTintList(null);
                }
            }
        });
    }

    /**
     * Centered toast with the custom background used for in-scene tips.
     */
    private void toastTip(String tip) {
        SQToast.makeText(this, tip, Toast.LENGTH_SHORT).setBackground(R.drawable.toast_sq_view_bg2).setGravity(Gravity.CENTER, 0, 0).show();
    }

    /**
     * Confirming drops the last recorded segment in the presenter and then tells Unity to delete
     * its matching segment; cancelling only closes the dialog.
     */
    private void showDeleteHintDialog() {
        final DeleteConfirmDialog2 selfDialog = new DeleteConfirmDialog2(this);
        selfDialog.setMessage("确定删除上一段视频吗？");
        selfDialog.setYesOnclickListener("确定", new DeleteConfirmDialog2.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                presenter.deleteLastVideo();
                ArUnityPlayerProxy.UnitySendMessage("AndroidiOSBradge", "DeleteSegement", "");
                Log.e(TAG, "!!!DeleteSegement-----");
                selfDialog.dismiss();
            }
        });
        selfDialog.setNoOnclickListener("取消", new DeleteConfirmDialog2.onNoOnclickListener() {
            @Override
            public void onNoClick() {
                selfDialog.dismiss();
            }
        });
        selfDialog.show();
        selfDialog.setTitleGone(true);
    }

    /**
     * Binds the download service with BIND_AUTO_CREATE, so the service is created if needed. Once
     * connected, the callback stub is registered so service messages reach getProcessMessage; the
     * connection object is kept for unbindService in onDestroy.
     */
    private void bindAndConnService() {
        Intent intent = new Intent(this, SocketService.class);
        serviceConnection = new ServiceConnection() {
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
                try {
                    mAidl.unregisterCallBack(mNotifyCallBack);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

        };
        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Wraps a service message as handler message 0, with the state in arg1 and the payload string
     * in obj. On the main thread the handler then saves model info for 2, toasts the text for 1,
     * or parses download progress for anything else.
     */
    private void getProcessMessage(int state, String model) {
        Message message = handler.obtainMessage();
        message.what = 0;
        message.obj = model;
        message.arg1 = state;
        handler.sendMessage(message);
    }

    /**
     * Copies the version and scene extras from the launching intent. Missing ints default to 0, so
     * sceneId and businessId are 0 when not supplied.
     */
    private void sameAsMainProcess(Intent intent) {
        String versionName = intent.getStringExtra("versionName");
        int versionCode = intent.getIntExtra("versionCode", 0);
        AppVersion.setVersion(versionName, versionCode);
        sceneId = intent.getIntExtra("sceneId", 0);
        businessId = intent.getIntExtra("businessId", 0);
        SQlog.e(TAG, "!!!sameAsMainProcess::sceneId= " + sceneId + " ;businessId= " + businessId);
    }

    /**
     * 启动的默认场景
     */
    private void updateVideoUnityInfo() {
        // The scene parameter is serialized with Gson and sent to Unity only once per activity,
        // guarded by isOpenedArScene.
        ARSceneParam mARSceneParam = new ARSceneParam();
        mARSceneParam.setSceneId(sceneId);
        mARSceneParam.setBusinessId(businessId);
        mARSceneParam.setParam("");
        SQlog.w(TAG, "!!!updateVideoUnityInfo::mARSceneParam JSON:" + gson.toJson(mARSceneParam));

        if (!isOpenedArScene) {
            isOpenedArScene = true;
            SQlog.e(TAG, "!!!!!Open virtual ARScene.....'OpenARScene'");
            ArUnityPlayerProxy.UnitySendMessage("AndroidiOSBradge", "OpenARScene", gson.toJson(mARSceneParam));
        }
    }

    /**
     * Overlays a two-step gesture guide unless the gesture flag is saved. The overlay consumes all
     * touches, so the AR view underneath cannot be used while it shows. Tapping the second title
     * first switches to the second page and reveals the first title; tapping it again removes the
     * guide. Only tapping the first title saves the flag.
     */
    private void initUntiyGuide() {
        SharedPreferences preferences = getSharedPreferences("UntiyGuideView", Context.MODE_MULTI_PROCESS);
        //手势引导已看过则不再显示
        if (preferences.getBoolean("gesture", false)) {
            return;
        }

        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        View guideView = LayoutInflater.from(this).inflate(R.layout.untiy_use_guide, null);
        guideView.setLayoutParams(linearParams);
        SQlog.w(TAG, "!!!initUntiyGuide-------------------------");
        baseLayout.addView(guideView);

        guideView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        RelativeLayout Layout = guideView.findViewById(R.id.guide_title01);
        Layout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                baseLayout.removeView(guideView);
                SharedPreferences sharedPreferences = getSharedPreferences("UntiyGuideView",
                        Context.MODE_MULTI_PROCESS);
                sharedPreferences.edit().putBoolean("gesture", true).commit();
            }
        });


        // A one-element array lets the anonymous listener flip the flag, because a captured local
        // boolean must stay effectively final.
        final boolean[] oneguide = {false};
        RelativeLayout Layout2 = guideView.findViewById(R.id.guide_title02);
        Layout2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!oneguide[0]) {
                    oneguide[0] = true;
                    RelativeLayout layout = guideView.findViewById(R.id.guide_title01);
                    layout.setVisibility(View.VISIBLE);
                    TextView textview = guideView.findViewById(R.id.textView);
                    textview.setText("完成");
                    ImageView imageView = guideView.findViewById(R.id.imageView);
                    imageView.setImageResource(R.mipmap.untiy_guide_gesture02);
                    View view = guideView.findViewById(R.id.viewDivision);
                    view.setVisibility(View.VISIBLE);
                    RelativeLayout guide_title02Layout = guideView.findViewById(R.id.guide_title02);
                    guide_title02Layout.setBackground(getResources().getDrawable(R.drawable.untiy_guide_title02));
                } else {
                    baseLayout.removeView(guideView);
                }

            }
        });
    }

    /**
     * For values 1 to 4, exactly one of the record, photo-pick, crop and video-preview layers is
     * visible and the scan layout is hidden; any other value changes only currentScanType.
     */
    private void showScanOrRecord(int showModelType) {    //1为AR逻辑，2为照片，3为裁剪，4为视频
        currentScanType = showModelType;
        if (showModelType == 1) {
            scanLayoutCl.setVisibility(View.GONE);
            recordLayoutCl.setVisibility(View.VISIBLE);
            photoPickLl.setVisibility(View.GONE);
            cropLayoutRl.setVisibility(View.GONE);
            videoPreviewRl.setVisibility(View.GONE);

        } else if (showModelType == 2) {
            scanLayoutCl.setVisibility(View.GONE);
            recordLayoutCl.setVisibility(View.GONE);
            photoPickLl.setVisibility(View.VISIBLE);
            cropLayoutRl.setVisibility(View.GONE);
            videoPreviewRl.setVisibility(View.GONE);
        } else if (showModelType == 3) {
            scanLayoutCl.setVisibility(View.GONE);
            recordLayoutCl.setVisibility(View.GONE);
            photoPickLl.setVisibility(View.GONE);
            cropLayoutRl.setVisibility(View.VISIBLE);
            videoPreviewRl.setVisibility(View.GONE);
        } else if (showModelType == 4) {
            scanLayoutCl.setVisibility(View.GONE);
            recordLayoutCl.setVisibility(View.GONE);
            photoPickLl.setVisibility(View.GONE);
            cropLayoutRl.setVisibility(View.GONE);
            videoPreviewRl.setVisibility(View.VISIBLE);
        }

    }

    /**
     * With isClickProgress true, hides the type selector while keeping its space and shows
     * recordParentLl; otherwise does the reverse.
     */
    private void showRecordView(boolean isClickProgress) {
        if (isClickProgress) {
            recordTypeLl.setVisibility(View.INVISIBLE);
            recordParentLl.setVisibility(View.VISIBLE);
        } else {
            recordTypeLl.setVisibility(View.VISIBLE);
            recordParentLl.setVisibility(View.GONE);
        }
    }

    /**
     * Sizes the record button as a square in dp and sets its fill and a white break color.
     * Recording uses 100 dp transparent; the idle state uses 64 dp red.
     */
    private void fixProgressLayout(float size, int color) {
        ViewGroup.LayoutParams layoutParams = recordProgressPv.getLayoutParams();
        layoutParams.width = Util.dpToPx(this, size);
        layoutParams.height = Util.dpToPx(this, size);
        recordProgressPv.setLayoutParams(layoutParams);
        recordProgressPv.setBgColor(color);
        recordProgressPv.setBreakColor(Color.parseColor("#ffffff"));
    }

    /**
     * Posts to the UI thread, so it can be called from any thread; it shows the error prompt text
     * and the tip.
     */
    private void showTrackLost() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                recordMoreImg.requestLayout();
                recordScanTv.setText(getString(R.string.scan_prompt_error));
                recordErrorTip.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * One full turn every 5000 ms, linear and repeating forever, until showRecordScanList or
     * onDestroy cancels it.
     */
    private void loadScanAnimation() {
        scanAnimation = ObjectAnimator.ofFloat(recordScanImg, "rotation", 0.0f, 360);
        scanAnimation.setDuration(5000);
        scanAnimation.setInterpolator(new LinearInterpolator());
        scanAnimation.setRepeatCount(ObjectAnimator.INFINITE);
        scanAnimation.start();
    }

    private ImageView cropImage, cropLayerImg;

    /**
     * Opens the crop layer for the picked image with the model's placement overlay on top; a null
     * path does nothing. The crop view keeps the image's aspect and fits the screen. For a 1000 x
     * 2000 image, wpressent is 200 and hpressent is 50. On a 1080 x 1920 screen, 1080 * 200 / 100
     * = 2160 reaches the height, so the view becomes 1920 * 50 / 100 = 960 wide and 1920 high.
     */
    private void selectComplate(String path, int width, int height, String selectId) {
        if (path != null) {
            showScanOrRecord(3);

            String layer = getExternalFilesDir(null).getAbsolutePath() + "/Models/" + selectId + "/LuaProject/place_image.png";
            Glide.with(this).load(layer).into(cropLayerImg);
            wpressent = (float) height / (float) width * 100;
            hpressent = (float) width / (float) height * 100;
            DisplayMetrics dm = getResources().getDisplayMetrics();
            int screenW = dm.widthPixels;
            int screenH = dm.heightPixels;
            ViewGroup.LayoutParams layoutParams = cropImage.getLayoutParams();
            if ((int) (screenW * wpressent / 100) >= screenH) {
                layoutParams.width = (int) (screenH * hpressent / 100);
                layoutParams.height = screenH;

            } else {
                layoutParams.width = screenW;
                layoutParams.height = (int) (screenW * wpressent / 100);
            }

            cropImage.setLayoutParams(layoutParams);
            cropImage.setImageBitmap(PhotoUtils.getBitmap(path));
            // PhotoViewAttacher adds pinch and drag gestures to the crop view and sets the lowest
            // allowed zoom to 0.
            mAttacher = new PhotoViewAttacher(cropImage);
            mAttacher.setScaleType(ImageView.ScaleType.CENTER_CROP);
            mAttacher.setMinimumScale(0);
        }
    }

    /**
     * Snapshots what the crop view shows through its drawing cache, then keeps the top-left region
     * that matches the image's aspect. For example, with wpressent 200 on a 960 x 1920 view, 960 *
     * 200 / 100 = 1920 reaches the height, so the crop is 1920 * 50 / 100 = 960 wide by 1920 high.
     */
    private void getViewBitmap() {
        // 开启cache
        cropImage.setDrawingCacheEnabled(true);
        // 获取cache
        Bitmap bmp = cropImage.getDrawingCache();
        // destroyDrawingCache releases the cached bitmap, so a copy is taken first.
        Bitmap bp = Bitmap.createBitmap(bmp);
        cropImage.destroyDrawingCache();
        int imageWidth = cropImage.getWidth();
        int imageHeight = cropImage.getHeight();
        if ((int) (imageWidth * wpressent / 100) >= imageHeight) {
            itbmp = Bitmap.createBitmap(bp, 0, 0, (int) (imageHeight * hpressent / 100), imageHeight);
        } else {
            itbmp = Bitmap.createBitmap(bp, 0, 0, imageWidth, (int) (imageWidth * wpressent / 100));
        }
    }

    /**
     * Hides every model-specific control (add photo, the AI mic and its bubble, the color picker
     * and the palette button) and stops the bubble flashing. NEW_PICK_AR_MODEL later shows the
     * ones the next model needs.
     */
    private void resetBtnVisible() {
        SQlog.e(TAG, "!!!resetBtnVisible---");
        recordAddphotoImg.setVisibility(View.GONE);
        recordAddphotoTv.setVisibility(View.GONE);
        recordMicAi.setVisibility(View.GONE);
        bubleDownTv.setVisibility(View.GONE);
        ViewUtils.cancleViewFlash();
        recordColorPickerRl.setVisibility(View.GONE);
        recordPaletteBtn.setImageResource(R.mipmap.palette_unselected);
        recordPaletteBtn.setVisibility(View.GONE);
    }

    /**
     * Stores the crop size, then asks for storage and camera permission on the UI thread. When all
     * are granted, it opens the photo album as a 3-column grid filled asynchronously by a loader;
     * tapping an image opens the crop layer for the given model. A denial only shows a toast.
     */
    private void checkPermissonAndShowPhotoType(boolean isShow, int width, int height, String selectId) {
        //检查读写权限，并显示图库界面
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                cropWidth = width;
                cropHeight = height;
                RxPermissions rxPermissions = new RxPermissions(ScanRecordActivity.this); // where this is an Activity or Fragment instance
                rxPermissions.request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission
                        .WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA).subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) throws Exception {
                        if (granted) {
                            NotchUtil.setNotchHolderHeight(ScanRecordActivity.this, notchPlaceHolder);
                            //如果用户允许权限，设置展示相应相册界面
                            showScanOrRecord(2);
                            photoCompleteRl.setVisibility(View.GONE);
                            //设置使用网格布局来展示图库列表
                            GridLayoutManager manager = new GridLayoutManager(ScanRecordActivity.this, 3);
                            photoPickRl.setLayoutManager(manager);
                            photoPickAdapter = new PhotoPickAdapter(ScanRecordActivity.this);
                            photoPickRl.setAdapter(photoPickAdapter);
                            photoTitleTv.setText("选择图片");
                            //使用LoadpictureUtils异步加载工具类 加载图片给Adapter展示
                            loadPictureUtils = new LoadPictureUtils(ScanRecordActivity.this, ScanRecordActivity.this);
                            // restartLoader is used so the picture list is reloaded every time the
                            // album opens.
                            getSupportLoaderManager().restartLoader(0, null, loadPictureUtils);
                            //在适配器中添加item监听事件
                            photoPickAdapter.setListener(new PhotoPickAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(View itemView, int pos) {
                                    // Taps are ignored until the loader has delivered the paths.
                                    if (photoLists != null) {
                                        selectComplate(photoLists.get(pos), width, height, selectId);
                                    }
                                }
                            });
                        } else {
                            SQToast.makeText(ScanRecordActivity.this, "没有文件存储权限", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }

    /**
     * Applies a download progress report to the first model in the list, and only when the ids
     * match. A final report (progress 100) sets the state from isZip: 0 gives state 2 and 1 gives
     * state 4, both jumping to frame 90, while 2 shows progress with state 0. Partial reports set
     * state 1 and map progress onto frames 41 to 67; for example, 50% gives 41 + 0.5 * 26 = 54.
     * Any resulting state other than 1 is then passed to updateOrDownloadModel.
     */
    private void sendDownLoadModelMessage(DownLoadModelInfo downLoadModelInfo) {
        SQlog.w("temp", "!!!downLoadModelInfo_xxx" + new Gson().toJson(downLoadModelInfo));
        if (scanModelBeans == null || scanModelBeans.size() <= 0) {
            return;
        }

        ScanModelBean scanModelBean = scanModelBeans.get(0);
        // Resets the first model's firstState to -1 on every report, before any other check.
        scanModelBean.setFirstState(-1);

        Model model;
        if ((model = scanModelBean.getModel()) == null) {
            return;
        }

        if (downLoadModelInfo == null) {
            return;
        }

        // Reports for any other model id are ignored here.
        if (model.getId().equals(downLoadModelInfo.getId())) {
            if (!downLoadModelInfo.isAdd()) {
                if (downLoadModelInfo.getProgress() == 100) {
                    if (downLoadModelInfo.getIsZip() == 0) {
                        model.setState(2);
                        scanAnimationView.setFrame(90);
                        currentFrame = 90;
                        scanProgressTv.setText("模型下载完成");
                        scanDownContentTv.setVisibility(View.GONE);
                    } else if (downLoadModelInfo.getIsZip() == 1) {
                        model.setState(4);
                        scanAnimationView.setFrame(90);
                        currentFrame = 90;
                        scanDownContentTv.setVisibility(View.GONE);
                        scanProgressTv.setText("模型下载完成");
                    } else if (downLoadModelInfo.getIsZip() == 2) {
                        // If the intro frames are still stepping, the first report is re-queued
                        // through the handler. The handler keeps stepping up to frame 41 and then
                        // replays the report; later reports skip this path.
                        if (currentFrame < 41 && isFirstIntoDownload) {
                            isFirstIntoDownload = false;
                            Message message = Message.obtain();
                            message.what = MyHandler.DOWN_SCAN_MODEL_INFO_REPEAT;
                            message.obj = downLoadModelInfo;
                            handler.sendMessage(message);
                            return;
                        }
                        model.setState(0);
                        currentFrame = (int) (41 + (model.getProgress() / 100f) * 26);
                        scanAnimationView.setFrame(currentFrame);
                        scanProgressTv.setText("模型下载中");
                        scanDownContentTv.setVisibility(View.VISIBLE);
                        scanDownContentTv.setText(model.getProgress() + "%");
                    }
                } else {
                    if (currentFrame < 41 && isFirstIntoDownload) {
                        isFirstIntoDownload = false;
                        Message message = Message.obtain();
                        message.what = MyHandler.DOWN_SCAN_MODEL_INFO_REPEAT;
                        message.obj = downLoadModelInfo;
                        handler.sendMessage(message);
                        return;
                    }
                    model.setState(1);
                    model.setProgress(downLoadModelInfo.getProgress());
                    currentFrame = (int) (41 + (model.getProgress() / 100f) * 26);
                    scanAnimationView.setFrame(currentFrame);
                    scanProgressTv.setText("模型下载中");
                    scanDownContentTv.setVisibility(View.VISIBLE);
                    scanDownContentTv.setText(model.getProgress() + "%");
                }
            } else {
                // Reports flagged isAdd are treated as in progress, and the progress text is shown
                // only when the model already has progress above 0.
                if (currentFrame < 41 && isFirstIntoDownload) {
                    isFirstIntoDownload = false;
                    Message message = Message.obtain();
                    message.what = MyHandler.DOWN_SCAN_MODEL_INFO_REPEAT;
                    message.obj = downLoadModelInfo;
                    handler.sendMessage(message);
                    return;
                }
                model.setState(1);
                SQlog.w("temp", "!!!downLoadModelInfo_xxx" + new Gson().toJson(downLoadModelInfo));
                if (model.getProgress() > 0) {
                    currentFrame = (int) (41 + (model.getProgress() / 100f) * 26);
                    scanAnimationView.setFrame(currentFrame);
                    scanProgressTv.setText("模型下载中");

                    scanDownContentTv.setVisibility(View.VISIBLE);
                    scanDownContentTv.setText(model.getProgress() + "%");
                }
            }

            if (model.getState() != 1) {
                updateOrDownloadModel(model);

            }
        }
    }

    /**
     * A paid, unpurchased model is marked -1 and offered through the preview video dialog (unless
     * a pay dialog is already open), and the list is shown. Otherwise the download panel appears
     * and downloadState becomes 1, which holds off new scan lists until the list appears. State 1
     * resumes the progress display, and 0 progress starts the download from frame 0. States 2 and
     * 3 show completion, and updateOrDownloadModel decides what happens next.
     */
    private void setDownloadView(Model model) {
        if (model.getIs_fee() == 1 && model.getPurchased() == 0) {
            ReqIdHelper.setReqId("2390010021");
            model.setState(-1);
            feeModel = model;
            // An already open pay dialog takes precedence over a new preview.
            if (scanPayDialog != null && scanPayDialog.isShowing()) return;
            showScanVideoDialog(model, scanModelBeans.get(0).getShow_video(), 0);
            showRecordScanList();
            return;
        }
        downloadState = 1;
        int state = model.getState();
        scanDownloadRl.setVisibility(View.VISIBLE);
        switch (state) {
            case 1:
                if (model.getProgress() <= 0) {
                    currentFrame = 0;
                    scanAnimationView.setFrame(0);
                    updateOrDownloadModel(model);
                    return;
                }
                // The same one-time re-queue as in sendDownLoadModelMessage, so the intro finishes
                // before any progress frame is shown.
                if (currentFrame < 41 && isFirstIntoDownload) {
                    isFirstIntoDownload = false;
                    Message message = Message.obtain();
                    message.what = MyHandler.DOWN_SCAN_MODEL_INFO_REPEAT;
                    message.obj = downLoadModelInfo;
                    handler.sendMessage(message);
                    return;
                }

                // For example, a model at 50% lands on frame 54.
                currentFrame = (int) (41 + (model.getProgress() / 100f) * 26);
                scanAnimationView.setFrame(currentFrame);
                scanProgressTv.setText("模型下载中");
                scanDownContentTv.setVisibility(View.VISIBLE);
                scanDownContentTv.setText(model.getProgress() + "%");
                break;

            case 2:
            case 3:
                currentFrame = 90;
                scanAnimationView.setFrame(90);
                scanDownContentTv.setVisibility(View.GONE);
                scanProgressTv.setText("模型下载完成");
                break;
        }

        updateOrDownloadModel(model);
    }

    /**
     * State 4 is a ready model. If its stored version is lower than the server's android version,
     * the user is asked to download again. A stored value of -1 means first use, so its download
     * info is saved. In both cases the list is shown unless the update prompt appeared. States 2
     * and 3 do nothing. Any other state restarts the intro animation and starts a download, hiding
     * the panel first for state -1.
     */
    private void updateOrDownloadModel(Model model) {
        if (model.getState() == 4) {
            scanDownloadRl.setVisibility(View.GONE);

            // -1 means no version was stored for this model id.
            int mineVersion = SharedPreferencesManagerUtils.getInstance().getVersions(model.getId(), this);
            if (mineVersion != -1) {
                if (mineVersion < model.getAndroid_version()) {
                    scanDownloadRl.setVisibility(View.VISIBLE);
                    ConfirmDiaLog confirmDiaLog = new ConfirmDiaLog(this, "当前有更新的版本,", "请在下载后再次体验使用");
                    confirmDiaLog.show();
                    confirmDiaLog.setClickListenerInterface(new ConfirmDiaLog.ClickListenerInterface() {
                        @Override
                        public void check() {
                            confirmDiaLog.dismiss();
                            currentFrame = 0;
                            scanAnimationView.setFrame(0);
                            isFirstIntoDownload = true;
                            handler.sendEmptyMessage(MyHandler.DOWN_SCAN_MODEL_INFO_REPEAT);
                            // The update download passes isUpdate as true, and the frame and intro
                            // flag are reset so the animation restarts from 0.
                            downScanModel(model, true);
                        }
                    });
                    return;
                }
            } else {
                //第一次使用某一个模型，保存模型下载相关的信息
                SpDownViewID spDownViewID = new SpDownViewID(model.getId(), "204001", null, "", 0);
                SpDownModel spDownModel = new SpDownModel(model, spDownViewID);
                SharedPreferencesManagerUtils.getInstance().saveModelInfo(this, spDownModel);
            }

            showRecordScanList();

        } else if (model.getState() != 2 && model.getState() != 3) {
            if (model.getState() == -1) {
                scanDownloadRl.setVisibility(View.GONE);
            }

            isFirstIntoDownload = true;
            handler.sendEmptyMessage(MyHandler.DOWN_SCAN_MODEL_INFO_REPEAT);
            downScanModel(model, false);
        }
    }

    /**
     * Sends the model and its view id as JSON to the service over AIDL, then records the model as
     * the current one and posts message 55 with the update flag.
     */
    public void downScanModel(Model model, boolean isUpdate) {
        SpDownViewID spDownViewID = new SpDownViewID(model.getId(), "204001", null, "", 0);
        SpDownModel spDownModel = new SpDownModel(model, spDownViewID);
        sendDownModel(new Gson().toJson(spDownModel));
        downModel(model, isUpdate);
    }

    /**
     * Marks the download phase over (state 2) even when tracking was lost, but builds the list
     * only while a target is tracked. Each call creates a fresh adapter, carries the fee model
     * over, restores the saved selection for the current target and scrolls to it. The arrow
     * buttons appear only for more than three models, starting with back disabled and next
     * enabled.
     */
    private void showRecordScanList() {
        downloadState = 2;
        if (currentScanStatus == 10) return;
        scanDownloadRl.setVisibility(View.GONE);

        NotchUtil.setNotchHolderHeight(ScanRecordActivity.this, notchPlaceHolder);
        showScanOrList(11);
        if (scanAnimation != null) {
            scanAnimation.cancel();
        }

        if (scanModelBeans != null && scanModelBeans.size() > 0) {
            recordManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            recordModelRl.setLayoutManager(recordManager);
            adapter = new ScanModelAdapter(this);
            if (feeModel != null) {
                adapter.setFeeModel(feeModel);
            }
            adapter.setData(scanModelBeans);
            adapter.setCurrentTargetName(currentTrackName);
            adapter.setOnResetBtnListener(this);
            adapter.setSelectModel(this);
            ModelSelectBean modelSelectBean = modelHashMap.get(currentTrackName);
            if (modelSelectBean != null) {
                int position = modelSelectBean.getIndex();
                adapter.setAcquiesce(modelSelectBean);
                // Indexes 0 to 2 need no scroll; from index 3 the saved item is aligned to the
                // top.
                if (position >= 3) {
                    recordManager.scrollToPositionWithOffset(position, 0);
                }
            }
            recordModelRl.setAdapter(adapter);
            // When scrolling stops, the arrow states follow the completely visible range. Back is
            // enabled whenever the first visible index is above 0. Next is turned off once the
            // last visible index reaches size - 2, for example index 3 of 5 models.
            recordModelRl.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        int lastPosition = recordManager.findLastCompletelyVisibleItemPosition();
                        int firstPosition = recordManager.findFirstCompletelyVisibleItemPosition();
                        // Scrolling back up makes the last visible index smaller than the cached
                        // one, which re-enables next.
                        if (currentLastPosition - lastPosition > 0) {
                            recordNextImg.setImageResource(R.mipmap.scan_next_unselect);
                            recordNextImg.setSelected(true);
                            currentLastPosition = lastPosition;
                        }
                        if (firstPosition > 0) {
                            recordLastImg.setImageResource(R.mipmap.scan_last);
                            recordLastImg.setSelected(true);
                            currentFirstPosition = firstPosition;
                        } else {
                            recordLastImg.setImageResource(R.mipmap.scan_last_unselect);
                            recordLastImg.setSelected(false);
                            currentFirstPosition = firstPosition;
                        }

                        if (lastPosition >= scanModelBeans.size() - 2) {
                            recordNextImg.setImageResource(R.mipmap.scan_next);
                            recordNextImg.setSelected(false);
                            currentLastPosition = lastPosition;
                        }

                    }

                }

                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                }
            });

            // Only lists longer than three items get arrows; shorter lists never scroll.
            if (scanModelBeans.size() > 3) {
                recordNextImg.setVisibility(View.VISIBLE);
                recordLastImg.setVisibility(View.VISIBLE);
                recordLastImg.setImageResource(R.mipmap.scan_last_unselect);
                recordLastImg.setSelected(false);
                recordNextImg.setImageResource(R.mipmap.scan_next_unselect);
                recordNextImg.setSelected(true);
            } else {
                recordNextImg.setVisibility(View.GONE);
                recordLastImg.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Marks the bean whose content id matches as checked and clears the rest. It also adjusts
     * firstState of the previously selected index: 1 when the selection moves away, 2 when the
     * same bean is rechecked while at 3. The list refresh is posted to the UI thread.
     */
    private void checkModel(String contentId) {
        int size = scanModelBeans.size();
        if (scanModelBeans != null && size != 0) {
            int oldPosition = adapter.getIndex();
            // An adapter index at or past the list size stops the update.
            if (oldPosition >= size) return;
            for (int i = 0; i < size; i++) {
                if (scanModelBeans.get(i).getContent_id().equals(contentId)) {
                    if (i != oldPosition) {
                        scanModelBeans.get(oldPosition).setFirstState(1);
                    } else if (i == oldPosition && scanModelBeans.get(i).getFirstState() == 3) {
                        scanModelBeans.get(oldPosition).setFirstState(2);
                    }
                    scanModelBeans.get(i).setCheckModel(true);
                } else {
                    scanModelBeans.get(i).setCheckModel(false);
                }
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Moves the list up one item when back is enabled. Reaching index 0 disables back, and next is
     * always re-enabled. For example, with items 2 to 4 fully visible it scrolls to 1, and both
     * cached positions drop by one.
     */
    private void scrollLastPosition() {
        if (!recordLastImg.isSelected()) return;
        if (adapter == null) return;
        if (recordManager == null) return;

        int firstPosition = recordManager.findFirstCompletelyVisibleItemPosition();
        int lastPosition = recordManager.findLastCompletelyVisibleItemPosition();
        if (firstPosition == 0) {
            return;
        }
        recordModelRl.scrollToPosition(firstPosition - 1);
        currentFirstPosition = firstPosition - 1;
        currentLastPosition = lastPosition - 1;
        if (firstPosition - 1 <= 0) {
            recordLastImg.setImageResource(R.mipmap.scan_last_unselect);
            recordLastImg.setSelected(false);
        }

        recordNextImg.setImageResource(R.mipmap.scan_next_unselect);
        recordNextImg.setSelected(true);

    }

    /**
     * Moves the list down by aligning the item after the last fully visible one to the top. With 5
     * models and items 0 to 2 visible, it aligns item 3; since 3 >= 5 - 2, next is disabled. Back
     * is enabled after any move.
     */
    private void scrollNextPosition() {
        if (!recordNextImg.isSelected()) return;

        if (adapter == null) return;
        if (recordManager == null) return;
        int lastPosition = recordManager.findLastCompletelyVisibleItemPosition();
        int firstPosition = recordManager.findFirstCompletelyVisibleItemPosition();
        if (lastPosition < scanModelBeans.size() - 1) {
            recordManager.scrollToPositionWithOffset(lastPosition + 1, 0);
            if (lastPosition + 1 >= scanModelBeans.size() - 2) {
                recordNextImg.setImageResource(R.mipmap.scan_next);
                recordNextImg.setSelected(false);
            }

            recordLastImg.setImageResource(R.mipmap.scan_last);
            recordLastImg.setSelected(true);
            currentLastPosition = lastPosition + 1;
            currentFirstPosition = firstPosition + 1;
        }
    }

    /**
     * Slides the anti-fake button left by its width minus 28 px, leaving a 28 px tab visible; a
     * 200 px wide button moves to -172. The state changes at once, before the 500 ms animation
     * ends.
     */
    private void hideAuthView(ImageView img) {
        currentAuthState = 1;
        ObjectAnimator animator = ObjectAnimator.ofFloat(img, "translationX", -(img.getWidth() - 28f));
        animator.setDuration(500);
        animator.start();
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                animator.cancel();
                img.requestLayout();
            }
        });
    }

    /**
     * Slides the button back to its laid-out position over 500 ms and marks it as shown at once.
     */
    private void showAuthView(ImageView img) {
        currentAuthState = 0;
        ObjectAnimator animator = ObjectAnimator.ofFloat(img, "translationX", 0);
        animator.setDuration(500);
        animator.start();
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                animator.cancel();
                img.requestLayout();
            }
        });
    }

    /**
     * A value of 10 shows the scanning prompt with its spinning ring and, when not recording,
     * slides the anti-fake button back in. Any other value shows the model tab area.
     */
    private void showScanOrList(int succesTrack) {
        if (succesTrack == 10) {
            recordScanCl.setVisibility(View.VISIBLE);
            recordTabCl.setVisibility(View.INVISIBLE);
            recordScanTv.setText(R.string.scan_prompt_focus);
            loadScanAnimation();
            if (currentAuthState == 1 && !isRecording) {
                showAuthView(recordAuthImg);
            }
        } else {
            recordScanCl.setVisibility(View.GONE);
            recordTabCl.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Stops the loading animation and shows the AR layer in scanning mode. It sets trackState to 0
     * so the first tracking-lost callback that follows is ignored. Two seconds later it selects
     * the video tab if the type selector is visible.
     */
    private void showArFinishedView() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                isARFinished = true;
                currentARState = 0;
                animationDrawable.stop();
                imageViewAnimation.setVisibility(View.GONE);
                NotchUtil.setNotchHolderHeight(ScanRecordActivity.this, notchPlaceHolder);
                showScanOrRecord(1);
                showScanOrList(10);
                loadScanAnimation();
                showTrackLost();
                guidMorePopShow(true);
                trackState = 0;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (recordTypeLl.getVisibility() == View.VISIBLE)
                            recordChangeSv.onItemClickedByIndex(typeTitles.size() - 1);
                    }
                }, 2000);
            }
        });
    }

    /**
     * Spins the music disc one turn every 2000 ms forever; onDestroy cancels it.
     */
    private void loadAnimator(ImageView circle) {
        music_animator = ObjectAnimator.ofFloat(circle, "rotation", 0.0f, 360);
        music_animator.setDuration(2000);
        music_animator.setRepeatCount(ObjectAnimator.INFINITE);
        music_animator.setInterpolator(new LinearInterpolator());
        music_animator.start();
    }

    /**
     * Resets only the button and the hearts; callers release the presenter's music separately.
     */
    private void resetMusicBtn() {
        isSelectMusic = false;
        recordMusicImg.setVisibility(View.VISIBLE);
        recordMusicTv.setVisibility(View.VISIBLE);
        recordMusicImgCircle.setVisibility(View.GONE);
        loveLayout.setDestroy(true);
        loveLayout.setVisibility(View.GONE);
    }

    /**
     * Single-button dialog that back presses and outside taps cannot cancel; only its button
     * closes it.
     */
    private void showDialog(String content, String button1) {
        NewDialogWithOneBtn dialog = new NewDialogWithOneBtn(this);
        dialog.show();
        dialog.setDialogMessage(content, ViewUtils.sp2px(this, 5)).setDialogBtn(button1, ViewUtils.sp2px(this, 5), new NewDialogWithOneBtn.OnPositiveBtnListener() {

            @Override
            public void onPositiveBtnClick(View v, Dialog load_dialog) {
                load_dialog.dismiss();
                load_dialog.cancel();
            }
        }).showOneBtn().setCancelable(false);
    }

    /**
     * Steps back one layer. The album returns to the AR layer, with the same steps as its title
     * back button. The crop layer and the video preview return to the album, and the video preview
     * also stops every player. Type 1 is not handled here because onKeyDown sends it to the
     * presenter.
     */
    private void backClick() {
        switch (currentScanType) {
            case 2: {
                photoSelectPosition = -1;
                if (isSaveVideo) {
                    ReqIdHelper.setReqId("2390020002");
                }
                if (isSaveToModelCache) {
                    ReqIdHelper.setReqId("2390020007");
                }
                // The model controls are hidden only when tracking was lost while the album was
                // open.
                if (currentScanStatus == 10) resetBtnVisible();
                showScanOrRecord(1);
                showScanOrList(currentScanStatus);
                // Sends 1, the opposite of the 0 sent when the add-photo button opened the album.
                ArUnityPlayerProxy.UnitySendMessage("AndroidiOSBradge", "PlayARSceneSound", "1");
                if (isSelectMusic) {
                    presenter.resumeMusic();
                }
            }
            break;
            case 3:
                showScanOrRecord(2);
                break;
            case 4: {
                // Stops any preview playback before returning to the album.
                Jzvd.resetAllVideos();
                showScanOrRecord(2);
            }
            break;
        }
    }

    /**
     * The AI mic and its flashing hint appear only when the picked elements include an aiui
     * config; otherwise the mic and the wave line are hidden.
     */
    private void showMicAndVoiceWave(ARElements arElements) {
        if (arElements.getAiui() != null) {
            recordMicAi.setVisibility(View.VISIBLE);
            bubleDownTv.setVisibility(View.VISIBLE);
            ViewUtils.setViewFlash(bubleDownTv);
        } else {
            recordMicAi.setVisibility(View.GONE);
            waveLineView.setVisibility(View.GONE);
        }
    }

    /**
     * Centers the slider on x within the color bar and clamps it at both ends. With a 40 px slider
     * on a 600 px bar, x = 300 gives leftMargin 280 and rightMargin 340. x = 10 clamps leftMargin
     * to 0. x = 590 is past 580, so leftMargin becomes 559 and rightMargin 60.
     */
    private void setColorSliderLayout(float x) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) recordAiColorSlider.getLayoutParams();
        int width = recordAiColorSlider.getWidth();
        int halfWidth = width / 2;
        layoutParams.leftMargin = (int) (x - halfWidth);
        layoutParams.rightMargin = (int) (recordAiCpv.getWidth() - x + width);
        if (x < halfWidth) {
            layoutParams.leftMargin = 0;
        }
        if (x >= recordAiCpv.getWidth() - halfWidth) {
            layoutParams.leftMargin = (int) (recordAiCpv.getWidth() - width - 0.001f);
            layoutParams.rightMargin = (int) (halfWidth + 0.001f + width);
        }

        recordAiColorSlider.setLayoutParams(layoutParams);
    }

    /**
     * Does nothing once the preference is false, which happens when the more-actions screen is
     * opened. Showing schedules the hint 5000 ms later if it is not already visible, and each
     * appearance lowers PopShowCount by one; no new hint is scheduled at 0. Hiding removes a
     * visible hint or cancels a pending one.
     */
    private void guidMorePopShow(boolean isShow) {
        SharedPreferences sharedPreferences = getSharedPreferences(GUID_POP_SHOW, Context.MODE_PRIVATE);
        // Defaults to true, so the hint can appear until the more-actions screen has been opened
        // once.
        boolean show = sharedPreferences.getBoolean(GUID_POP_SHOW, true);
        if (!show) {
            return;
        }
        if (isShow) {
            if (PopShowCount != 0) {
                if (guidMorePop == null) guidMorePop = findViewById(R.id.text_scan_pop_more);
                if (popRunnable == null) popRunnable = () -> {
                    PopShowCount--;
                    guidMorePop.setVisibility(View.VISIBLE);
                };
                if (guidMorePop.getVisibility() != View.VISIBLE)
                    guidMorePop.postDelayed(popRunnable, 5000);
            }
        } else {
            if (guidMorePop != null) {
                if (guidMorePop.getVisibility() == View.VISIBLE) guidMorePop.setVisibility(View.GONE);
                else guidMorePop.removeCallbacks(popRunnable);
            }
        }
    }

    /**
     * Replaces the destination file. When it is absent, parent folders and an empty file are
     * created; when present, it is deleted and recreated. The source is then copied in. Creation
     * errors are only logged, and the copy is attempted anyway.
     */
    private void copyFiles(String srcFileName, String disFileName) {
        File disFile = new File(disFileName);
        //判断文件是否存在，不存在就创建，存在就删除后重新创建
        if (!disFile.exists()) {
            try {
                disFile.getParentFile().mkdirs();
                disFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }

        } else {
            try {
                disFile.delete();
                disFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        FileUtility.copyFile(srcFileName, disFile.getPath());
    }

    /**
     * Tells Unity the audio is over before stopping and releasing the player; nulling the field
     * makes repeat calls do nothing.
     */
    private void releaseAppletMediaPlayer() {
        if (appletMediaPlayer != null) {
            SQlog.w(TAG, "!!!语音问答结束-------------");
            ArUnityPlayerProxy.UnitySendMessage("AndroidiOSBradge", "OnNetSoundOver", "");

            appletMediaPlayer.stop();
            appletMediaPlayer.release();
            appletMediaPlayer = null;
        }
    }

    /**
     * How many more times the more-actions hint may appear in this activity.
     */
    private int PopShowCount = 2;

    /**
     * Restores the shared login objects from serialized files under ipcData: UserHandle first,
     * then User. A missing first file returns before the second is read. Read errors are logged
     * and leave the current instances unchanged.
     */
    private void getLoginState() {
        final String absolutePath = getExternalFilesDir(null).getAbsolutePath();
        FileUtility.makeMultiDirs(absolutePath + "/ipcData");
        File UserHandlefile = null;
        try {
            UserHandlefile = new File(absolutePath + "/ipcData/UserHandleState.db");
            if (!UserHandlefile.exists()) {
                Log.e(TAG, "!!!UserHandleState为空");
                return;
            } else {
                final ObjectInputStream objectInputStream = FileUtility.openStateInputStream(new FileInputStream(UserHandlefile), UserHandle.class);
                try {
                    UserHandle userHanlde = (UserHandle) objectInputStream.readObject();
                    UserHandle.instance().set(userHanlde);
                } finally {
                    objectInputStream.close();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }


        try {
            UserHandlefile = new File(absolutePath + "/ipcData/UserState.db");
            if (!UserHandlefile.exists()) {
                return;
            } else {
                final ObjectInputStream objectInputStream = FileUtility.openStateInputStream(new FileInputStream(UserHandlefile), User.class);
                try {
                    User userHanlde = (User) objectInputStream.readObject();
                    User.instance().set(userHanlde);
                } finally {
                    objectInputStream.close();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        SQlog.e(TAG, "!!!userHandle isLogin= " + UserHandle.instance().isLogin());
    }

    /**
     * Showing opens the color picker, hides the wave line, and moves the slider to the position
     * saved for the selected model. If there is no saved position, or the id is -1, the slider
     * stays where it is. Hiding closes the picker and resets the palette icon.
     */
    private void showPalette(boolean isShowPalette) {
        if (isShowPalette) {
            isColorPickerShow = true;
            recordPaletteBtn.setImageResource(R.mipmap.palette_selected);
            recordColorPickerRl.setVisibility(View.VISIBLE);
            if (waveLineView.getVisibility() == View.VISIBLE)
                waveLineView.setVisibility(View.GONE);
            String selectId = adapter.getSelectId();
            // An id of -1 means no model is selected.
            if (selectId.equals("-1")) return;
            Float aFloat = colorHashmap.get(selectId);
            if (aFloat == null) return;
            setColorSliderLayout(aFloat);
        } else {
            isColorPickerShow = false;
            recordPaletteBtn.setImageResource(R.mipmap.palette_unselected);
            recordColorPickerRl.setVisibility(View.GONE);
        }
    }

    //拍照期间防止重复触发拍照
    private boolean isSkipPhotoShareActivity;

    @Override
    public void onClick(View view) {
        long time = System.currentTimeMillis();
        if (time - currentClickTime < 1000 ) return;
        currentClickTime = time;

        switch (view.getId()) {
            case R.id.record_progress_pv: {

                // Ignored until the base class reports that the camera is open.
                if (!isCameraOpen) {
                    return;
                }
                SQlog.e(TAG, "!!!点击了录制");
                // Tab 0 takes a photo: Unity snapshots once, and the guard stays set until
                // onResume, so repeated taps before the share screen opens do nothing. Other tabs
                // start video recording.
                if (recordChangeSv.getSelectedIndex() == 0) {
                    if (!isSkipPhotoShareActivity) {
                        isSkipPhotoShareActivity = true;
                        SQlog.e(TAG, "!!!拍照片------------------------------");
                        ReqIdHelper.setReqId("2390010008");
                        ArUnityPlayerProxy.UnitySendMessage("AndroidiOSBradge", "SnapshotBtnClick", "");
                    }
                    return;
                }

                isClickRecord = true;

                if (isSelectMusic) {
                    recordMusicImgCircle.setVisibility(View.VISIBLE);
                    recordMusicImg.setVisibility(View.INVISIBLE);
                    recordMusicTv.setVisibility(View.INVISIBLE);
                } else {
                    recordMusicImgCircle.setVisibility(View.GONE);
                    recordMusicImg.setVisibility(View.VISIBLE);
                    recordMusicTv.setVisibility(View.VISIBLE);
                    recordMusicImg.setImageResource(R.mipmap.scan_music_unselect);
                    recordMusicTv.setTextColor(Color.parseColor("#66ffffff"));
                }
                // Recording enlarges the button to 100 dp with a transparent fill; hideDelete
                // restores 64 dp red.
                fixProgressLayout(100, Color.parseColor("#00000000"));
                showRecordView(true);
                presenter.onProgressClicked();
            }
            break;

            case R.id.record_addphoto_tv:
            case R.id.record_addphoto_img:
                SQlog.e(TAG, "!!!ClickChangePhoto----");
                ReqIdHelper.setReqId("2390010014");
                // Unity handles the photo change; scene sound is sent 0 and selected music is
                // paused until the album closes.
                ArUnityPlayerProxy.UnitySendMessage("AndroidiOSBradge", "ClickChangePhoto", "");
                ArUnityPlayerProxy.UnitySendMessage("AndroidiOSBradge", "PlayARSceneSound", "0");
                if (isSelectMusic) {
                    presenter.pauseMusic();
                }
                SQlog.e(TAG, "!!!PlayARSceneSound----");

                break;
            case R.id.record_camera_img:
            case R.id.scan_camera_img:
                ReqIdHelper.setReqId("2390010002");
                // The flash button is hidden while cameraState is 1 and shown again on the next
                // switch.
                if (cameraState == 0) {
                    cameraState = 1;
                    scanFlushBlubImg.setVisibility(View.GONE);
                } else {
                    cameraState = 0;
                    scanFlushBlubImg.setVisibility(View.VISIBLE);
                }

                ArUnityPlayerProxy.UnitySendMessage("AndroidiOSBradge", "ReverseCamera", "");
                break;
            case R.id.record_back_img:
                isClickExitBtn = true;
                ReqIdHelper.setReqId("2390010001");
                SQlog.e(TAG, "!!!onBackClick---");
                presenter.onBackClick();
                break;
            case R.id.record_music_img_circle:
            case R.id.record_music_tv:
            case R.id.record_music_img:
                // Once recording has started, the music cannot be changed and a tip shows for 2000
                // ms instead. Otherwise the picker opens with request code 1001, prefilled with
                // the current track.
                if (isClickRecord) {
                    recordTipTv.setVisibility(View.VISIBLE);
                    recordTipTv.setText(getString(R.string.scan_music_tip));
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            recordTipTv.setVisibility(View.GONE);
                        }
                    }, 2000);
                } else {
                    Intent intent = new Intent(this, ArSelectMusicActivity.class);
                    intent.putExtra("viewId", "239012");
                    if (isSelectMusic) {
                        intent.putExtra("diskMusic", diskMusic);
                    }
                    ReqIdHelper.setReqId("2390010012");
                    startActivityForResult(intent, 1001);
                }
                break;
            case R.id.record_more_img:
            case R.id.scan_more_rl: {
                //点击时间控制防快速连击
                if (MagiApplication.isClickStart(2000)) return;
                ReqIdHelper.setReqId("2390010003");
                if (!presenter.onViewStopped()) return;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isClickExitBtn) return;
                        recordBackImg.setEnabled(false);
                        guidMorePopShow(false);
                        // Opening the more-actions screen turns the hint off permanently.
                        getSharedPreferences("GUID_POP_SHOW", Context.MODE_PRIVATE).edit().putBoolean("GUID_POP_SHOW", false).apply();
                        startActivityForResult(new Intent(ScanRecordActivity.this, ScanMovementActivity.class), 1002);
                        recordBackImg.setEnabled(true);
                    }
                }, 1000);

            }
            break;
            case R.id.scan_flushblub_img: {//闪光灯开关
                ArUnityPlayerProxy.UnitySendMessage("AndroidiOSBradge", "FlashTorchOnOff", "");
            }
            break;
            case R.id.record_auth_img: {
                ReqIdHelper.setReqId("2400020002");
                // The anti-fake screen opens only while the button is slid in (state 0).
                if (currentAuthState == 1) return;
                startActivityForResult(new Intent(this, ScanAntiFakeActivity.class), 3001);
            }
            break;
            case R.id.record_reset_img:
                ReqIdHelper.setReqId("2390010004");
                toastTip("模型动画重放");
                ArUnityPlayerProxy.UnitySendMessage("AndroidiOSBradge", "OnResetBtnClick", "");

                // Each click subtracts another 360, so the button spins a full turn every time.
                rotation = rotation - 360;
                recordResetImg.animate().rotation(rotation);
                break;

            case R.id.record_next_img:
                ReqIdHelper.setReqId("2390010006");
                scrollNextPosition();
                break;
            case R.id.record_last_img:
                ReqIdHelper.setReqId("2390010005");
                scrollLastPosition();
                break;
            case R.id.record_complete_img:
                ReqIdHelper.setReqId("2390010010");
                presenter.onRecordClicked();
                break;
            case R.id.record_delete_btn:
                ReqIdHelper.setReqId("2390010011");
                showDeleteHintDialog();
                break;

            // Same steps as backClick for the album layer.
            case R.id.title_backs: {   //照片、选择图片返回按钮
                photoSelectPosition = -1;
                if (isSaveVideo) {
                    ReqIdHelper.setReqId("2390020002");
                }
                if (isSaveToModelCache) {
                    ReqIdHelper.setReqId("2390020007");
                }
                if (currentScanStatus == 10) resetBtnVisible();
                showScanOrRecord(1);
                showScanOrList(currentScanStatus);
                ArUnityPlayerProxy.UnitySendMessage("AndroidiOSBradge", "PlayARSceneSound", "1");
                if (isSelectMusic) {
                    presenter.resumeMusic();
                }
            }

            break;
            case R.id.checkCutImage: {
                ReqIdHelper.setReqId("2390020009");
                // The bitmap is cropped first; the handler then saves it, and selectId goes along
                // only for a model-cache save.
                getViewBitmap();
                Message message = new Message();
                message.what = MyHandler.SAVE_IMAGE_MESSAGE;
                if (isSaveToModelCache) {
                    message.obj = selectId;
                }
                handler.sendMessage(message);
            }

            break;
            case R.id.title_backs_img:    //裁剪图片返回按钮
                showScanOrRecord(2);
                break;

            case R.id.photo_preview_tv: {
                ReqIdHelper.setReqId("2390020004");
                // Preview needs a grid selection.
                if (photoSelectPosition != -1)
                    selectVideoPlay(entities.get(photoSelectPosition), selectModel.getId(), photoSelectPosition);
            }
            break;
            case R.id.photo_complete_tv: {
                ReqIdHelper.setReqId("2390020005");
                Message message = Message.obtain();
                message.what = MyHandler.SAVE_VIDEO_MESSAGE;
                // Without a save request or a selection, the message carries no entity and the
                // handler ignores it.
                if (isSaveVideo && photoSelectPosition != -1) {
                    message.obj = entities.get(photoSelectPosition);
                    message.getData().putString("selectId", selectId);
                }
                handler.sendMessage(message);
            }
            break;

            case R.id.video_backs_img:
                Jzvd.resetAllVideos();
                showScanOrRecord(2);
                break;

            case R.id.record_color_close_iv:
                ReqIdHelper.setReqId("2390010017");
                showPalette(false);
                break;
            case R.id.record_palette_btn:
                // Toggles the color picker, with a different request id for each direction.
                if (isColorPickerShow) {
                    ReqIdHelper.setReqId("2390010019");
                    showPalette(false);
                } else {
                    ReqIdHelper.setReqId("2390010018");
                    showPalette(true);
                }
                break;
            case R.id.scan_partner_rl: {
                ReqIdHelper.setReqId("2390010020");
                // Opens the partner URL of the last selected resource with an ACTION_VIEW intent,
                // and hides the link either way.
                if (resourceBean != null) {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse(resourceBean.getUrl());
                    intent.setData(content_url);
                    startActivity(intent);
                }
                scanPartnerRl.setVisibility(View.GONE);
            }
            break;
            default:
        }
    }

    /**
     * Remembers the model for later album requests and tells Unity, by id, to show it on the
     * tracked target.
     */
    @Override
    public void selectModel(Model model) {
        selectModel = model;
        SQlog.e("zzz", "!!!selectModel ===  ShowTrackModel----" + model.getId());
        ArUnityPlayerProxy.UnitySendMessage("AndroidiOSBradge", "ShowTrackModel", model.getId());
    }

    @Override
    public void downModel(Model model, boolean isUpdate) {
        extModelBean = model;
        Bundle bundle = new Bundle();
        bundle.putParcelable("DOWN_MODEL", model);
        bundle.putBoolean("DOWN_MODEL_IS_UPDATE", isUpdate);
        Message message = handler.obtainMessage();
        message.what = 55;
        message.setData(bundle);
        handler.sendMessage(message);
    }

    @Override
    public void stopDownModel(String viewId) {
    }

    @Override
    public Model getModel() {
        return extModelBean;
    }

    @Override
    public void sendDownModel(String modelInfo) {
        SQlog.e(TAG, modelInfo + "-----");
        try {
            if (mAidl != null)
                mAidl.downLoadModelTask(modelInfo);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void getPictureDatas(List<String> pictures) {
        if (pictures == null || pictures.size() == 0) {
            photoStateView.setViewState(MultiStateView.VIEW_STATE_EMPTY);
        } else {
            photoStateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
            photoLists = pictures;
            photoPickAdapter.setData(photoLists);
        }
    }

    @Override
    public void getImageDatas(List<VideoPictureEntity> images) {

    }

    @Override
    public void getVideoDatas(List<VideoPictureEntity> videos) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (videos == null || videos.size() == 0) {
                    photoStateView.setViewState(MultiStateView.VIEW_STATE_EMPTY);
                } else {
                    photoStateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
                    entities = (ArrayList<VideoPictureEntity>) videos;
                    photoVideoPickAdapter.setImageList(entities);
                }
            }
        });

    }

    @Override
    public void onChangePosition(float position, int progressColor, int cursorColor) {
        ReqIdHelper.setReqId("2390010016");
        setColorSliderLayout(position);
        String r = ((progressColor & 0xff0000) >> 16) + "";
        String g = ((progressColor & 0x00ff00) >> 8) + "";
        String b = (progressColor & 0x0000ff) + "";
        GradientDrawable drawable = (GradientDrawable) recordAiColorSlider.getBackground();
        drawable.setColor(progressColor);

        ArUnityPlayerProxy.UnitySendMessage("AndroidiOSBradge", "PickModelColor", r + "," + g + "," + b);
        String selectId = adapter.getSelectId();
        if (!selectId.equals("-1")) {
            colorHashmap.put(selectId, position);
        }
        SQlog.e(TAG, "!!!PickModelColor----" + (r + "," + g + "," + b));
    }

    @Override
    public void resetBtn() {
        if (recordColorPickerRl.getVisibility() == View.VISIBLE) {
            setColorSliderLayout(0);
        }
        resetBtnVisible();
    }

    @Override
    public void selectResource(ScanModelBean resource) {
        resourceBean = resource;
        if (resource.getUrl() == null || resource.getUrl().equals("")) return;
        if (currentScanState == 11) {
            scanPartnerRl.setVisibility(View.VISIBLE);
            scanPartnerTv.setText(resource.getUrl_title());
        } else {
            scanPartnerRl.setVisibility(View.GONE);
        }

    }

    @Override
    public void huaweiAREmuiNotCompatibleException() {
        SQlog.w(TAG, "当检测到当前EMUI版本不支持HUAWEI AR Engine时，抛出该异常");
    }

    @Override
    public void getAREngineName(String engineName) {
        SQlog.w(TAG, "!!!当前的AR引擎是：" + engineName);
        AREngineBean mAREngineBean = new AREngineBean();
        mAREngineBean.setEngineName(engineName);
        FileUtility.makeMultiDirs(packagePath + "/ipcData");
        File engineInfoFile = new File(packagePath + "/ipcData/EngineInfo.db");
        final ObjectOutputStream objectOutputStream;
        try {
            objectOutputStream = new ObjectOutputStream(new FileOutputStream(engineInfoFile));
            objectOutputStream.writeObject(mAREngineBean);
            objectOutputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAREngineInitFinished() {

        animationDrawable.stop();
        handler.sendEmptyMessage(MyHandler.AR_ENGINE_INIT_FINISHED);
    }

    @Override
    public void onAREngineInitException(String exName, String wrongDetail) {
        ReportUtils.sendAREngineReport(this, exName, wrongDetail);
        showDialog("AR场景数据初始化失败，请关闭手机，重新启动后，再次尝试", "知道了");
    }

    @Override
    public void onVuforiaError(String acquiesceIdentify) {
        Message message = Message.obtain();
        message.what = MyHandler.VUFORIA_ERROR_MESSAGE;
        message.obj = acquiesceIdentify;
        handler.sendMessage(message);
    }

    @Override
    public void backSceneFinish(final int state) {
        SQlog.w(TAG, "!!!backSceneFinish::退出AR场景----");
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    public void onARCoreOrAREngineServiceInstallCompleted() {
        NewDialogWithOneBtn dialog = new NewDialogWithOneBtn(this);
        dialog.show();
        dialog.setDialogMessage("已完成AR engine安装，需要重新启动APP", ViewUtils.sp2px(this, 5)).setDialogBtn("好的", ViewUtils.sp2px(this, 5), new NewDialogWithOneBtn.OnPositiveBtnListener() {
            @Override
            public void onPositiveBtnClick(View v, Dialog load_dialog) {
                android.os.Process.killProcess(android.os.Process.myPid());
                load_dialog.dismiss();
                load_dialog.cancel();
            }
        }).showOneBtn().setCancelable(false);
    }

    @Override
    public void onVideoRecordCompleteGetVideoFileName(String videoFileName) {
        presenter.transformFile(videoFileName);
    }

    @Override
    public void resultScanBannerBottom(List<ScanBannerBean.BottomBean> bottom) {
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        scanBannerRl.setLayoutManager(manager);
        ScanBottomAdapter scanBottomAdapter = new ScanBottomAdapter(this);
        scanBottomAdapter.setList(bottom);
        scanBannerRl.setAdapter(scanBottomAdapter);
    }

    @Override
    public void resultScanList(ScanListBean body) {
        Log.e(TAG, "!!!resultScanList----");
        scanListBean = body;
        int errCode = body.getErrCode();
        SQlog.e(TAG, "!!!resultScanList scanListBean: " + body.toString() + "======");
        // partnerId and target_id are kept only from successful lists.
        if (errCode != 0) return;
        partnerId = body.getPartner_id();
        target_id = body.getTarget_id();
        if (body.getNeed_code() == 1) {
            ReqIdHelper.setReqId("2400020001");
            isScanCodeAuthing = true;
            authTrackName = currentTrackName;
            // Bind results go to bindCodeErrCode, and dismissing the dialog slides the anti-fake
            // button back in.
            scanAuthDialog = new ScanAuthDialog(this, new ScanPresenter(), (bodyBean) -> bindCodeErrCode(bodyBean), new ScanInterface.OnDismissListener() {
                @Override
                public void doSomething() {
                    showAuthView(recordAuthImg);
                }
            });
            scanAuthDialog.show();
            return;
        }
        List<ScanListBean.ResourceBean> resources;
        if ((resources = body.getResource()) == null || resources.size() == 0) return;
        if (downloadState == 1) return;
        SQlog.e(TAG, "!!!resultScanList resource" + resources.size() + "======" + resources.toString());
        scanModelBeans = new ArrayList<>();
        for (int i = 0; i < resources.size(); i++) {
            ScanListBean.ResourceBean resourceBean = resources.get(i);
            scanModelBeans.add(new ScanModelBean(resourceBean, this, this));
            // While a payment is pending, the fee model id is looked up, from the adapter first
            // and then feeModel. If that resource is now purchased, the pay dialog closes and
            // tracking is replayed to load the model.
            if (isScanPaying && adapter != null) {
                Model model = adapter.getFeeModel();
                if (model == null && feeModel == null) continue;
                String id = model == null ? feeModel.getId() : model.getId();
                if (resourceBean.getContent_id().equals(id)) {
                    if (resourceBean.getIs_fee() == 1 && resourceBean.getPurchased() == 1) {
                        Log.e("zzz", "resourceBean.getIs_fee() == 1");
                        scanPayDialog.setShowResult(false);
                        scanPayDialog.dismiss();
                        isScanPaying = false;
                        if (currentScanStatus == 11)
                            onTrackingFound(currentTrackName);
                        return;
                    } else if (i == resources.size() - 1) {
                        Log.e("zzz", "最后一个");
                        return;
                    }
                }
            }
        }
        // A model picked on the more-actions screen is stored as this target's selection and
        // shown. The flag is cleared only when the model is found in the list.
        if (isExperienceInto) {
            int i;
            if ((i = scanModelBeans.size()) > 0) {
                for (int j = 0; j < i; j++) {
                    String id;
                    if ((id = scanModelBeans.get(j).getContent_id()).equals(experienceModelId)) {
                        modelHashMap.put(currentTrackName, new ModelSelectBean(id, j));
                        modelHashMap.put(currentTrackName, new ModelSelectBean(id, j));
                        showRecordScanList();
                        isExperienceInto = false;
                        return;
                    }
                }
            }
        }
        // Only the first resource drives the download view.
        ScanModelBean modelBean = scanModelBeans.get(0);
        if (modelBean.getMedia_type() == 3) {
            String id = modelBean.getContent_id();
            Model model;
            if ((model = modelBean.getModel()) == null) {
                presenter.requestModelMessage(id, this);
            } else {
                setDownloadView(model);
            }

        }
    }

    /**
     * Replaces any open preview dialog. Confirm moves on to payment. Cancel resumes selected
     * music, unless recording was started and is currently paused. Music is paused while the
     * preview is shown.
     */
    public void showScanVideoDialog(Model model, String url, int videoPosition) {
        if (scanVideoDialog != null) {
            scanVideoDialog.cancel();
            scanVideoDialog = null;
        }
        scanVideoDialog = new ScanVideoDialog(this);
        scanVideoDialog.setOnVideoDialogListener(new ScanVideoDialog.OnVideoDialogListener() {
            @Override
            public void onCompleteBtnClick() {
                ReqIdHelper.setReqId("2390010023");
                showScanPayDialog(model, videoPosition);
            }

            @Override
            public void onCancleBtnClick() {
                ReqIdHelper.setReqId("2390010022");
                if (isSelectMusic) {
                    if (isClickRecord) {
                        if (isRecording) presenter.resumeMusic();
                    } else {
                        presenter.resumeMusic();
                    }
                }
            }
        });
        scanVideoDialog.show();
        if (isSelectMusic) presenter.pauseMusic();
        scanVideoDialog.setupVideo(url);
    }

    /**
     * Does nothing while the current pay dialog is showing a result; otherwise replaces it. A
     * completed payment marks the model purchased with state 0 and refreshes the list.
     */
    private void showScanPayDialog(Model model, int videoPosition) {
        if (scanPayDialog != null && scanPayDialog.isShowResult()) return;
        if (scanPayDialog != null) {
            scanPayDialog.cancel();
            scanPayDialog = null;
        }
        scanPayDialog = new ScanPayDialog(this);
        scanPayDialog.show();
        scanPayDialog.assignValue(model);
        scanPayDialog.setOnModelPayListener(new ScanPayDialog.OnModelPayListener() {
            @Override
            public void onModelPay() {
                isScanPaying = false;
                model.setState(0);
                model.setPurchased(1);

                if (adapter != null)
                    adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void resultModelMessage(Model model) {
        scanModelBeans.get(0).setModel(model);
        setDownloadView(model);
    }

    @Override
    public void onTrackingFound(String targetName) {
        super.onTrackingFound(targetName);
        Log.e(TAG, "!!!onTrackingFound---" + targetName);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                currentScanStatus = 11;
                if (downloadState == 1) return;
                if (isScanCodeAuthing) {
                    Log.e(TAG, "!!!isScanCodeAuthing---" + isScanCodeAuthing);
                    return;
                }
                if (isActivityResult) {//从其它activity返回
                    isActivityResult = false;
                    Log.e(TAG, "!!!isActivityResult---" + isActivityResult);

                    return;
                }
                if (scanVideoDialog != null && scanVideoDialog.isShowing()) {
                    Log.e(TAG, "!!!scanVideoDialog---" + scanVideoDialog.isShowing());

                    return;
                }

                if (scanPayDialog != null && scanPayDialog.isShowing()) {
                    Log.e(TAG, "!!!scanPayDialog---" + scanPayDialog.isShowing());
                    return;
                }

                currentARState = 1;
                currentScanState = 11;
                currentTrackName = targetName;
                SQlog.e(TAG, "!!!onTrackingFound111----" + targetName);
                guidMorePopShow(false);
                if (currentAuthState == 0) {
                    hideAuthView(recordAuthImg);
                }

                presenter.getScanList(targetName);
            }
        });
    }

    @Override
    public void onTrackingLost() {
        super.onTrackingLost();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SQlog.e(TAG, "!!!onTrackingLost111");
                currentScanStatus = 10;
                releaseAppletMediaPlayer();

                if (trackState == 0) {//防止初始化的时候走两次
                    trackState = 1;
                    return;
                }

                if (!isARFinished) return;
                if (isScanCodeAuthing) return;
                if (currentARState == 0) return;
                currentScanState = 10;

                if (currentScanType != 1) return;
                guidMorePopShow(true);

                resetBtnVisible();
                scanPartnerRl.setVisibility(View.GONE);
                showScanOrRecord(1);
                showScanOrList(10);

                // A visible type selector is switched back to the video tab.
                if (recordTypeLl.getVisibility() == View.VISIBLE) {
                    recordChangeSv.onItemClickedByIndex(typeTitles.size() - 1);
                }

                recordErrorTip.setVisibility(View.GONE);
                showTrackLost();

            }
        });

    }

    @Override
    public void showAppletAlbumDialog(final boolean showPicture, int width, int height) {
        super.showAppletAlbumDialog(showPicture, width, height);
        SQlog.e(TAG, "!!!showAppletAlbumDialog===");
        if (selectModel == null) return;
        checkPermissonAndShowPhotoType(showPicture, width, height, selectModel.getId());
    }

    @Override
    public void showAppletAlbumDialogAndSaveToModelCache(boolean show, int width, int height, String selectId) {
        super.showAppletAlbumDialogAndSaveToModelCache(show, width, height, selectId);
        SQlog.e(TAG, "!!!showAppletAlbumDialogAndSaveToModelCache===" + selectId);
        ReqIdHelper.setReqId("2390020006");
        isSaveToModelCache = true;
        this.selectId = selectId;
        checkPermissonAndShowPhotoType(show, width, height, selectId);
    }

    @Override
    public void androidPickARElementsWithJsonDict(String param) {
        super.androidPickARElementsWithJsonDict(param);
        SQlog.e(TAG, "!!!androidPickARElementsWithJsonDict-----" + param);
        if (currentScanStatus == 10) return;
        Message message = Message.obtain();
        message.what = MyHandler.NEW_PICK_AR_MODEL;
        message.obj = param;
        handler.sendMessage(message);
    }

    @Override
    public void showAppletVideoAlbumDialog(boolean show) {
        super.showAppletVideoAlbumDialog(show);
        SQlog.e(TAG, "!!!showAppletVideoAlbumDialog-----" + show);
        if (selectModel == null) return;
        checkPermissionVideo(selectModel.getId());


    }

    /**
     * Follows the same permission flow as the photo album, but shows a 4-column grid with the
     * complete bar visible. Videos are loaded by VideoLoadTask on the shared executor, and the
     * selected grid position is tracked. Tapping an entry opens the preview pager at that entry.
     */
    private void checkPermissionVideo(String selectModelId) {
        //检查读取外部存储  读写权限 设置展示布局，等
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RxPermissions rxPermissions = new RxPermissions(ScanRecordActivity.this); // where this is an Activity or Fragment instance
                rxPermissions.request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA).subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) throws Exception {
                        if (granted) {
                            NotchUtil.setNotchHolderHeight(ScanRecordActivity.this, notchPlaceHolder);
                            //如果用户允许权限，设置展示相应相册界面
                            showScanOrRecord(2);
                            photoCompleteRl.setVisibility(View.VISIBLE);
                            //设置使用网格布局来展示图库列表
                            GridLayoutManager manager = new GridLayoutManager(ScanRecordActivity.this, 4);
                            photoPickRl.setLayoutManager(manager);
                            photoVideoPickAdapter = new PhotoVideoPickAdapter(ScanRecordActivity.this);
                            photoPickRl.setAdapter(photoVideoPickAdapter);
                            photoTitleTv.setText("相册");

                            VideoLoadTask videoLoadTask = new VideoLoadTask(ScanRecordActivity.this, ScanRecordActivity.this);
                            CommonExecutor.getInstance().execute(videoLoadTask);

                            photoVideoPickAdapter.setListener(new PhotoVideoPickAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(View itemView, int pos) {
                                    if (entities != null) {
                                        selectVideoPlay(entities.get(pos), selectModelId, pos);
                                    }
                                }

                                @Override
                                public void selectPosition(View itemView, int pos) {
                                    photoSelectPosition = pos;
                                }
                            });
                        } else {
                            SQToast.makeText(ScanRecordActivity.this, "没有文件存储权限", Toast.LENGTH_SHORT).show();
                        }

                    }
                });
            }
        });
    }

    /**
     * Shows the video preview layer as a horizontal pager over entities, starting at selectPos;
     * the check mark follows the visible entry. Nothing happens for an empty list.
     */
    private void selectVideoPlay(final VideoPictureEntity entity, String selectModelId, int selectPos) {
        if (entities == null || entities.size() <= 0) return;
        final Boolean selected = entity.getSelected();

        showScanOrRecord(4);
        videoCheckImg.setSelected(selected);
        if (selected) {
            videoCheckImg.setImageResource(R.mipmap.video_check);
        } else {
            videoCheckImg.setImageResource(R.mipmap.video_check_unselect);
        }
        final LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        videoRv.setLayoutManager(manager);
        // attachToRecyclerView throws if a fling listener is already set, and this method reuses
        // the same recycler view, so the old listener is cleared first.
        videoRv.setOnFlingListener(null);
        PagerSnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(videoRv);
        scanVideoAdapter = new ScanVideoAdapter(this);

        scanVideoAdapter.setEntity(entities);
        videoRv.setAdapter(scanVideoAdapter);
        videoRv.scrollToPosition(selectPos);

        Jzvd.setVideoImageDisplayType(2);

        videoRv.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(@NonNull View view) {

            }

            @Override
            public void onChildViewDetachedFromWindow(@NonNull View view) {
                // When the item holding the currently playing video scrolls out, all players
                // reset, unless the current player's screen value is 1.
                Jzvd jzvd = view.findViewById(R.id.related_item_video_sv);
                if (jzvd != null && Jzvd.CURRENT_JZVD != null && jzvd.jzDataSource != null && jzvd.jzDataSource.containsTheUrl(Jzvd.CURRENT_JZVD.jzDataSource.getCurrentUrl())) {
                    if (Jzvd.CURRENT_JZVD != null && Jzvd.CURRENT_JZVD.screen != 1) {
                        Jzvd.resetAllVideos();
                    }
                }
            }
        });

        videoRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // When scrolling stops, the check mark shows the selection state of the last
                // visible entry.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    RecyclerView.LayoutManager layoutManager = videoRv.getLayoutManager();
                    int i = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                    if (entities ==null || entities.size()==0 )return;
                    Boolean selected1 = entities.get(i).getSelected();
                    videoCheckImg.setSelected(selected1);
                    if (selected1) {
                        videoCheckImg.setImageResource(R.mipmap.video_check);
                    } else {
                        videoCheckImg.setImageResource(R.mipmap.video_check_unselect);
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

            }
        });

        videoCompleteTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a checked video can be confirmed, and it is attached to the save message
                // only when a save was requested.
                int position = manager.findLastCompletelyVisibleItemPosition();
                VideoPictureEntity videoPictureEntity = entities.get(position);
                if (!videoPictureEntity.getSelected()) {
                    SQToast.quickToast(ScanRecordActivity.this, "未选中视频");
                    return;
                }

                Message msg = Message.obtain();
                msg.what = MyHandler.SAVE_VIDEO_MESSAGE;
                if (isSaveVideo) {
                    msg.obj = videoPictureEntity;
                    msg.getData().putString("selectId", selectModelId);
                }
                handler.sendMessage(msg);
            }
        });

        videoCheckImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the selection of the fully visible entry and updates its icon.
                int position = manager.findLastCompletelyVisibleItemPosition();
                VideoPictureEntity videoPictureEntity = entities.get(position);
                if (videoPictureEntity.getSelected()) {
                    videoPictureEntity.setSelected(false);
                    videoCheckImg.setImageResource(R.mipmap.video_check_unselect);
                } else {
                    videoPictureEntity.setSelected(true);
                    videoCheckImg.setImageResource(R.mipmap.video_check);
                }

                videoCheckImg.setSelected(videoPictureEntity.getSelected());
            }
        });
    }

    @Override
    public void showVideoAppletAlbumDialogAndSaveToModelCache(boolean show, String selectId) {
        super.showVideoAppletAlbumDialogAndSaveToModelCache(show, selectId);
        ReqIdHelper.setReqId("2390020001");
        SQlog.e(TAG, "!!!showVideoAppletAlbumDialogAndSaveToModelCache---isShow" + show + "-----id" + selectId);
        this.selectId = selectId;
        isSaveVideo = true;
        checkPermissionVideo(selectId);
    }

    @Override
    public void onModelCheckChange(String modelId, boolean isCheck) {
        super.onModelCheckChange(modelId, isCheck);
        SQlog.e("zzz", "!!!onModeCheckChange---check" + isCheck + "-----id" + modelId);
        if (isCheck) {
            checkModel(modelId);
            ModelSelectBean modelSelectBean = new ModelSelectBean(modelId, adapter.getCurrentPosition());
            modelHashMap.put(currentTrackName, modelSelectBean);
        }
    }

    @Override
    public void musicCurrentTime(String startTime) {
        super.musicCurrentTime(startTime);
        long music_start_time = (long) (Float.parseFloat(startTime) * 1000);
        presenter.setMusicStartTime(music_start_time);
    }

    @Override
    public void showWaterMark(long second) {
        super.showWaterMark(second);
        Message message = Message.obtain();
        message.obj = second;
        message.what = MyHandler.DELETE_WATER_MARK_MESSAGE;
        handler.sendMessage(message);
    }

    @Override
    public void deleteWaterMark() {
        super.deleteWaterMark();
        handler.removeMessages(MyHandler.DELETE_WATER_MARK_MESSAGE);
    }

    @Override
    public void savePhotoSDCard(String path) {
        super.savePhotoSDCard(path);
        Intent intent = new Intent(this, PhotoShareActivity.class);
        intent.putExtra("viewId", "239");
        intent.putExtra("scene", "scan");
        startActivityForResult(intent, 4001);
    }

    @Override
    public void bindCodeErrCode(UploadResultBean.BodyBean body) {
        // Any open auth dialog closes before the result is shown.
        if (scanAuthDialog != null) scanAuthDialog.dismiss();
        int errCode = body.getErrCode();
        String title = null, content = null;
        switch (errCode) {
            case -1:
                title = "二维码验证失败";
                content = "请检查二维码是否正确";
                break;
            case -3:
            case -2:
                title = "特权验证失败";
                content = "该二维码绑定设备已达到限额";
                break;
            case 0:
                scanCodeDialog = new ScanCodeDialog(this, 2, new ScanCodeDialog.ScanCodeInterface() {
                    @Override
                    public void defeated_cancel() {
                        isScanCodeAuthing = false;
                        scanCodeDialog.dismiss();
                    }

                    @Override
                    public void defeated_verify() {

                    }

                    @Override
                    public void success_use() {
                        ReqIdHelper.setReqId("2400030004");
                        isScanCodeAuthing = false;
                        scanCodeDialog.dismiss();
                        if (scanListBean == null) return;
                        if (currentScanType == 1 && currentScanState == 11) {
                            if (!authTrackName.equals("") && currentTrackName.equals(authTrackName))
                                scanListBean.setNeed_code(0);
                            resultScanList(scanListBean);
                            loadScanAnimation();
                        }
                    }
                });
                scanCodeDialog.show();
                return;
            default:
                title = content = null;
        }
        // Replaces any open code dialog, so only one result shows at a time.
        if (scanCodeDialog != null) {
            scanCodeDialog.dismiss();
            scanCodeDialog = null;
        }
        scanCodeDialog = new ScanCodeDialog(this, title, content, new ScanCodeDialog.ScanCodeInterface() {
            @Override
            public void defeated_cancel() {
                ReqIdHelper.setReqId("2400030005");
                isScanCodeAuthing = false;
                scanCodeDialog.dismiss();
            }

            @Override
            public void defeated_verify() {
                // Retry reopens the code entry dialog, creating it if none exists.
                ReqIdHelper.setReqId("2400030006");
                scanCodeDialog.dismiss();
                if (scanAuthDialog != null) {
                    scanAuthDialog.show();
                } else {
                    scanAuthDialog = new ScanAuthDialog(ScanRecordActivity.this, new ScanPresenter(), ScanRecordActivity.this, new ScanInterface.OnDismissListener() {
                        @Override
                        public void doSomething() {
                            showAuthView(recordAuthImg);
                        }
                    });
                    scanAuthDialog.show();
                }

            }

            @Override
            public void success_use() {

            }
        });
        scanCodeDialog.show();
    }


    @Override
    public void initSceneFinish(int code) {

    }

    @Override
    public void updateScanDataFinish() {
        super.updateScanDataFinish();
        SQlog.e(TAG, "!!!updateScanDataFinish----");
        showArFinishedView();
    }

    @Override
    public void androidAIUISpeechInvokeTTSByText(String cmdJson) {
        SQlog.w(TAG, "!!!androidAIUISpeechInvokeTTSByText::speak: " + cmdJson);
        SQlog.w(TAG, "!!!开始播报-----------this == null:" + (this == null));
        aiSpeech = gson.fromJson(cmdJson, AiSpeech.class);
        presenter.setAIBuilder(aiSpeech);
        presenter.AIUIReport(aiSpeech.getText());
    }

    @Override
    public void androidAIUISpeechInvokeStopTTS() {
        presenter.AIUIStopReport();
    }

    @Override
    public void onAddSuccess(String KnowledgePath) {

    }

    @Override
    public void onError(String mid, String message) {

    }

    @Override
    public void onPreExecute(String mid) {

    }

    @Override
    public void onRecordOverGetModelsInfo(String modelsInfo) {

    }

    @Override
    public void onResponse(String mid) {

    }

    @Override
    public void onUpdateUI(String mid, int progress, long size, long totalSize) {

    }

    @Override
    public void onZipOver(boolean isModelAdd, String mid) {

    }

    @Override
    public int getPartenerId() {
        return partnerId;
    }

    @Override
    public String getTargetId() {
        return target_id;
    }

    @Override
    public void commandAudioPlayer(String aiCmdJson) {
        super.commandAudioPlayer(aiCmdJson);
        SQlog.e(TAG, "!!!AndrCommandAudioPlayer::aiCmdJson: " + aiCmdJson);

        String audioUrl = null;
        try {
            JSONObject jsonObject = new JSONObject(aiCmdJson);
            // getString throws JSONException for a missing key; the exception is logged and
            // audioUrl stays null.
            if (jsonObject.getString("model").equals("aiui")) {
                if (jsonObject.getString("cmd").equals("play_resource")) {
                    JSONObject para = jsonObject.getJSONObject("para");
                    JSONArray audio_urls = para.getJSONArray("audio_urls");
                    audioUrl = (String) audio_urls.get(0);
                }
                if (jsonObject.getString("cmd").equals("stop")) {
                    releaseAppletMediaPlayer();
                    return;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        releaseAppletMediaPlayer();
        appletMediaPlayer = new MediaPlayer();
        try {
            // Errors from setting the stream type are only logged.
            appletMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        } catch (Exception e) {
            e.printStackTrace();
        }

        appletMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Resets the player after an error. Returning false makes MediaPlayer also call
                // the completion listener, which releases it.
                appletMediaPlayer.reset();
                return false;
            }
        });

        appletMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                appletMediaPlayer.start();
                ArUnityPlayerProxy.UnitySendMessage("AndroidiOSBradge", "OnNetSoundPlay", "");
                SQlog.w(TAG, "!!!语音问答开始-------------");
            }
        });

        appletMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                releaseAppletMediaPlayer();
            }
        });

        try {
            if (audioUrl == null) {
                SQlog.w(TAG, "!!!AndrCommandAudioPlayer::Url is null");
                return;
            }
            if (audioUrl.contains("http"))
                appletMediaPlayer.setDataSource(audioUrl);
            else {
                // The descriptor is needed only by setDataSource, so the stream is closed right
                // afterwards.
                FileInputStream fis = new FileInputStream(audioUrl);
                try {
                    appletMediaPlayer.setDataSource(fis.getFD());
                } finally {
                    fis.close();
                }
            }
            appletMediaPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onCameraStateChange(boolean isOpened) {
        super.onCameraStateChange(isOpened);
        SQlog.e(TAG, "!!!onCameraStateChange---" + isOpened);
    }

    @Override
    public void showModelBriefText(String content) {
        super.showModelBriefText(content);
        SQlog.e(TAG, "!!!showModelBriefText---" + content);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SQToast.quickToast(ScanRecordActivity.this, content);
            }
        });
    }

    @Override
    public void showAppletInputDialog(boolean show, boolean showTitle, String title, String content, int numberCount, int lineCount) {
        super.showAppletInputDialog(show, showTitle, title, content, numberCount, lineCount);
        if (show) {
            final AppletConfirmDialog dialog = new AppletConfirmDialog(this);
            if (title != null && !title.isEmpty()) dialog.setTitle(title);
            dialog.setMaxCount(numberCount);
            dialog.setHint(content);
            dialog.setYesOnclickListener("确定", new AppletConfirmDialog.onYesOnclickListener() {

                @Override
                public void onYesClick() {
                    SQlog.w(TAG, "!!!getEditTextContent= " + dialog.getEditTextContent());
                    if (!dialog.getEditTextContent().isEmpty()) {
                        ArUnityPlayerProxy.UnitySendMessage("AndroidiOSBradge", "TextInputFinish", dialog.getEditTextContent());
                        dialog.dismiss();
                    }
                }
            });
            dialog.setNoOnclickListener("取消", new AppletConfirmDialog.onNoOnclickListener() {
                @Override
                public void onNoClick() {
                    dialog.dismiss();
                }
            });
            dialog.show();
            dialog.setCancelBtnVisibility(showTitle);
            dialog.setMaxLines(lineCount);
        }
    }

    /**
     * Only on channels 5 and 102: turning the screen off or pressing home notifies the presenter
     * and then kills the process. Opening recent apps is only logged.
     */
    private class ScreenOffBroadcastReceiver extends BroadcastReceiver {
        private final String SYSTEM_DIALOG_REASON_KEY = "reason";
        private final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";
        private final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (SQchannelUtils.getChannelID(ScanRecordActivity.this) == 5 ||
                    SQchannelUtils.getChannelID(ScanRecordActivity.this) == 102) {
                if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                    //屏幕息屏,退出AR
                    SQlog.w(TAG, "!!!onReceive-ACTION_SCREEN_OFF-reason------");
                    presenter.toBackOnOPPO();
                    android.os.Process.killProcess(android.os.Process.myPid());
                } else if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
                    //监听是否按下home键
                    String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
                    if (reason != null) {
                        if (reason.equals(SYSTEM_DIALOG_REASON_HOME_KEY)) {
                            SQlog.w(TAG, "!!!onReceive-HOME_KEY-reason--------");
                            presenter.toBackOnOPPO();
                            android.os.Process.killProcess(android.os.Process.myPid());
                        } else if (reason.equals(SYSTEM_DIALOG_REASON_RECENT_APPS)) {
                            SQlog.w(TAG, "!!!onReceive-RECENT_APPS-reason----------");

                        }
                    }
                }
            }
        }
    }

    private ScreenOffBroadcastReceiver screenOffBroadcastReceiver;

    /**
     * Request codes and file names for photo handling; galleyRequestCode is the code matched in
     * onActivityResult for gallery results.
     */
    private static class PhotoState {
        File tempFile;
        File outputFile;
        final int permissionRequestCode = 0xfeff;
        final int takeRequestCode = 0xff01;
        final int galleyRequestCode = 0xff02;
        final int zoomRequestCode = 0xff11;

        final String tempFileName = "default_photo.jpg";
        final String outputFileName = "zoom_photo.jpg";
    }

    private final PhotoState photoState = new PhotoState();

    /**
     * Handles every message on the main thread, where onCreate creates it. Codes: 0 service
     * message, 1 engine ready, 2 save image, 3 picked elements, 4 save video, 5 watermark poll, 7
     * download intro step, 9 error toast, 10 end process, 55 download request.
     */
    private class MyHandler extends Handler {
        public static final int AR_ENGINE_INIT_FINISHED = 1;
        public static final int SAVE_IMAGE_MESSAGE = 2;
        public static final int NEW_PICK_AR_MODEL = 3;
        public static final int SAVE_VIDEO_MESSAGE = 4;
        public static final int DELETE_WATER_MARK_MESSAGE = 5;
        public static final int DOWN_SCAN_MODEL_INFO_REPEAT = 7;
        public static final int VUFORIA_ERROR_MESSAGE = 9;
        private ScanRecordActivity activity;
        WeakReference<ScanRecordActivity> weakReference;

        public MyHandler(ScanRecordActivity activity) {
            this.weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // Refreshed from the weak reference on each message; it is null once the activity has
            // been collected.
            activity = weakReference.get();
            switch (msg.what) {
                case VUFORIA_ERROR_MESSAGE:
                    Toast.makeText(ScanRecordActivity.this, (String) msg.obj, Toast.LENGTH_LONG).show();
                    // Gives the toast 1000 ms before the process ends through message 10.
                    handler.sendEmptyMessageDelayed(10, 1000);
                    break;

                case 10:
                    android.os.Process.killProcess(android.os.Process.myPid());
                    break;

                case 55:
                    // Reads the update flag from the bundle; this code does no other work.
                    msg.getData().getBoolean("DOWN_MODEL_IS_UPDATE", false);
                    break;

                case AR_ENGINE_INIT_FINISHED:
                    SQlog.e(TAG, "!!!AR_ENGINE_INIT_FINISHED");
                    showArFinishedView();
                    break;

                // Resets the controls and parses the elements. It shows the mic for elements with
                // a mid, and creates the aiui session when a voice name is set. Buttons are then
                // shown by rcType: 16 shows add-photo (only while tracking) and 17 shows the
                // palette and opens it at once.
                case NEW_PICK_AR_MODEL:
                    resetBtnVisible();
                    String jsonDict = (String) msg.obj;
                    arElements = gson.fromJson(jsonDict, ARElements.class);
                    SQlog.e(TAG, "!!!NEW_PICK_AR_MODEL---" + jsonDict);
                    if (arElements.getMid() != null)
                        showMicAndVoiceWave(arElements);

                    if (activity == null) return;

                    if (arElements.getAiui() != null && !arElements.getAiui().getVcn().equals("")) {
                        presenter.createAiui(arElements);
                    }

                    List<ARElements.Bt_listEntity> bt_list;
                    // Without a button list, no extra controls appear.
                    if ((bt_list = arElements.getBt_list()) == null) return;
                    for (int i = 0; i < bt_list.size(); i++) {
                        ARElements.Bt_listEntity bt_listEntity = bt_list.get(i);
                        int id = bt_listEntity.getRcType();
                        switch (id) {
                            case 16:
                                if (currentScanState == 11) {
                                    recordAddphotoImg.setVisibility(View.VISIBLE);
                                    recordAddphotoTv.setVisibility(View.VISIBLE);
                                } else {
                                    recordAddphotoImg.setVisibility(View.GONE);
                                    recordAddphotoTv.setVisibility(View.GONE);
                                }
                                break;
                            case 17:
                                recordPaletteBtn.setVisibility(View.VISIBLE);
                                showPalette(true);
                                break;
                        }
                    }
                    break;

                case DELETE_WATER_MARK_MESSAGE:
                    // Elapsed recording in whole seconds: the last stop time plus the time since
                    // start. With a last stop of 0 and 3200 ms since start, s is 3, so Unity gets
                    // 1 unless watermark removal is allowed. Outside 1 < s <= 5 it gets 0. Polling
                    // repeats every 300 ms until the total passes ProgressView.MAX_TIME.
                    long time = (long) msg.obj;
                    long s;
                    s = (recordProgressPv.getLastStopTime() + System.currentTimeMillis() - time) / 1000;
                    if (s > 1 && s <= 5) {
                        if (isRemoveWaterMark) {
                            ArUnityPlayerProxy.UnitySendMessage("AndroidiOSBradge", "ShowWatermark", "0");
                        } else ArUnityPlayerProxy.UnitySendMessage("AndroidiOSBradge", "ShowWatermark", "1");

                    } else {
                        ArUnityPlayerProxy.UnitySendMessage("AndroidiOSBradge", "ShowWatermark", "0");
                    }

                    if ((recordProgressPv.getLastStopTime() + System.currentTimeMillis() - time) > ProgressView.MAX_TIME) {
                        handler.removeMessages(MyHandler.DELETE_WATER_MARK_MESSAGE);
                    } else {
                        Message message = Message.obtain();
                        message.obj = time;
                        message.what = MyHandler.DELETE_WATER_MARK_MESSAGE;
                        handler.sendMessageDelayed(message, 300);
                    }
                    break;
                case DOWN_SCAN_MODEL_INFO_REPEAT: {
                    // Steps the intro animation one frame every 100 ms, carrying the report along;
                    // starting from 0 it reaches 41 in about 4.1 s. Pending steps are then cleared
                    // and the report, which may be null, is applied.
                    if (currentFrame < 41) {
                        currentFrame++;
                        scanAnimationView.setFrame(currentFrame);
                        handler.sendMessageDelayed(handler.obtainMessage(DOWN_SCAN_MODEL_INFO_REPEAT, msg.obj), 100);
                        return;
                    }
                    handler.removeMessages(DOWN_SCAN_MODEL_INFO_REPEAT);
                    DownLoadModelInfo downLoadModelInfo = (DownLoadModelInfo) msg.obj;
                    activity.sendDownLoadModelMessage(downLoadModelInfo);
                    break;
                }
                case SAVE_VIDEO_MESSAGE: {
                    // No entity means nothing was chosen for saving.
                    if (msg.obj == null) return;
                    VideoPictureEntity videoPictureEntity = (VideoPictureEntity) msg.obj;
                    String oldVideoPicture = videoPictureEntity.getPath();
                    // The video is always copied to the album cache as customvideo0.mp4. Only a
                    // save request also copies it into the model's LuaProject folder. In that
                    // case, 1000 ms later Unity gets that path and the view returns to the AR
                    // layer with sound and music resumed.
                    String destFileName = getExternalFilesDir(null).getAbsolutePath() +
                            "/Images/AlbumCache/customvideo0.mp4";
                    copyFiles(oldVideoPicture, destFileName);

                    if (isSaveVideo) {
                        isSaveVideo = false;
                        String selectId = msg.getData().getString("selectId");
                        String destSaveCacheFilePath = getExternalFilesDir(null).getAbsolutePath() +
                                "/Models/" + selectId + "/LuaProject/" + "customvideo0.mp4";
                        copyFiles(oldVideoPicture, destSaveCacheFilePath);
                        try {
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            SQlog.e(TAG, "!!!PickARModelVideo----" + "customvideo0.mp4");
                                            ArUnityPlayerProxy.UnitySendMessage("AndroidiOSBradge", "PickARModelVideo", destSaveCacheFilePath);
                                            showScanOrRecord(1);
                                            showScanOrList(11);
                                            ArUnityPlayerProxy.UnitySendMessage("AndroidiOSBradge", "PlayARSceneSound", "1");
                                            if (isSelectMusic) {
                                                presenter.resumeMusic();
                                            }
                                        }
                                    }, 1000);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
                break;
                case SAVE_IMAGE_MESSAGE: {
                    // Saves the cropped bitmap to a temporary file and copies it to the album
                    // cache, and also into the model's folder when requested. The temporary file
                    // is then deleted. Unity gets the fixed name customphoto0.jpg 1000 ms later.
                    String absolutePath = PhotoUtils.saveAsBitmap(activity, activity.itbmp);
                    String destFileName = getExternalFilesDir(null).getAbsolutePath() + "/Images/AlbumCache/customphoto0.jpg";
                    copyFiles(absolutePath, destFileName);
                    if (isSaveToModelCache) {
                        isSaveToModelCache = false;
                        String selectId = (String) msg.obj;
                        String destSaveCacheFilePath = getExternalFilesDir(null).getAbsolutePath() + "/Models/" + selectId + "/LuaProject/" + "customphoto0.jpg";
                        copyFiles(absolutePath, destSaveCacheFilePath);
                    }
                    FileUtility.deleteFile(absolutePath);
                    try {
                                   handler.postDelayed(new Runnable() {
                                       @Override
                                       public void run() {
                                           ArUnityPlayerProxy.UnitySendMessage("AndroidiOSBradge", "PickARModelPicture", "customphoto0.jpg");
                                           showScanOrRecord(1);
                                           showScanOrList(11);
                                           ArUnityPlayerProxy.UnitySendMessage("AndroidiOSBradge", "PlayARSceneSound", "1");
                                           if (isSelectMusic) {
                                               presenter.resumeMusic();
                                           }
                                       }
                                   }, 1000);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                break;
                // Service message. arg1 2 saves the model info JSON and 1 shows the text as a
                // toast. Anything else is a progress report, sent to this activity while
                // downloadState is 1 and to the list adapter otherwise. A null parse result or a
                // missing adapter drops it.
                case 0: {
                    String data = (String) msg.obj;
                    if (msg.arg1 == 2) {
                        SpDownModel spDownModel = new Gson().fromJson((String) msg.obj, SpDownModel.class);
                        SharedPreferencesManagerUtils.getInstance().saveModelInfo(ScanRecordActivity.this, spDownModel);
                    } else if (msg.arg1 == 1) {
                        Toast.makeText(ScanRecordActivity.this, data, Toast.LENGTH_SHORT).show();
                    } else {
                        downLoadModelInfo = gson.fromJson(data, DownLoadModelInfo.class);
                        if ((downLoadModelInfo) == null) return;
                        if (downloadState == 1) {
                            activity.sendDownLoadModelMessage(downLoadModelInfo);
                        } else {
                            if (adapter == null) return;
                            adapter.sendDownLoadModelMessage(downLoadModelInfo);
                        }
                    }
                }
                break;
            }
        }
    }
}
