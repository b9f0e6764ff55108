/*
 * Runs a front-camera face-effects screen in which an embedded Unity player shows AR content while
 * CameraDisplayDoubleInputMultithread captures frames, applies beauty settings and GPU filters,
 * and hands textures and face data back to Unity. Control funnels through one main-thread Handler:
 * Unity callbacks, the download service's AIDL callback and the camera pipeline all post messages
 * that it turns into view changes and UnitySendMessage calls to "AndroidiOSBradge". The camera
 * pipeline exists only after Unity calls createEGLContext; MSG_AR_ENGINE_INIT_FINISHED then wires
 * the beauty controls and sensors, so the lifecycle methods check mCameraDisplay for null.
 * Recording, photos, drafts and music go through FrontCameraEffectsPresenter, and
 * SharedPreferences keep beauty levels and first-use guide flags across launches.
 */
package com.ixdaren.magicalar.mvp.frontcamera;

import android.Manifest;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.ExifInterface;
import android.media.MediaPlayer;
import android.opengl.EGL14;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Process;
import android.os.RemoteException;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.ArrayMap;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.ixdaren.magicalar.IMyAidlInterface;
import com.ixdaren.magicalar.NotifyCallBack;
import com.ixdaren.magicalar.R;
import com.ixdaren.magicalar.UserHandle;
import com.ixdaren.magicalar.activity.ArMainActivity;
import com.ixdaren.magicalar.activity.MiracleTalkActivity;
import com.ixdaren.magicalar.activity.PhotoPickActivity;
import com.ixdaren.magicalar.activity.PhotoShareActivity;
import com.ixdaren.magicalar.dialog.AppletConfirmDialog;
import com.ixdaren.magicalar.dialog.BackConfirmDialog;
import com.ixdaren.magicalar.dialog.DeleteConfirmDialog;
import com.ixdaren.magicalar.dialog.NewDialogWithOneBtn;
import com.ixdaren.magicalar.dialog.OneBtnDialog;
import com.ixdaren.magicalar.dialog.notedialog.NoteEditTextDialog;
import com.ixdaren.magicalar.httprequest.ReqIdHelper;
import com.ixdaren.magicalar.mvp.adapter.FilterListAdapter;
import com.ixdaren.magicalar.mvp.adapter.viewpager.TextSpecialVpAdapter;
import com.ixdaren.magicalar.mvp.arEducation.fragment.EducationFragment;
import com.ixdaren.magicalar.mvp.arEducation.fragment.EducationModelFragment;
import com.ixdaren.magicalar.mvp.base.RecordPresenterBase;
import com.ixdaren.magicalar.mvp.entity.User;
import com.ixdaren.magicalar.mvp.entity.down.SpDownModel;
import com.ixdaren.magicalar.mvp.entity.music.DiskMusic;
import com.ixdaren.magicalar.mvp.fiction.other.ProgressView;
import com.ixdaren.magicalar.mvp.presenter.model.Model;
import com.ixdaren.magicalar.mvp.utils.GPUImageFilterTools;
import com.ixdaren.magicalar.retrofitUtils.downmodel.DownLoadModelInfo;
import com.ixdaren.magicalar.retrofitUtils.downmodel.SocketService;
import com.ixdaren.magicalar.unity.bean.ARElements;
import com.ixdaren.magicalar.unity.bean.ARSceneParam;
import com.ixdaren.magicalar.unity.bean.AiSpeech;
import com.ixdaren.magicalar.unity.bean.GpuFilterItem;
import com.ixdaren.magicalar.unity.bean.GpuFilterType;
import com.ixdaren.magicalar.unity.bean.PicFormationBean;
import com.ixdaren.magicalar.unity.bean.ReplayModels;
import com.ixdaren.magicalar.unity.common.UnityCallAndr;
import com.ixdaren.magicalar.unity.model.ModelSecret;
import com.ixdaren.magicalar.unity.unityplayer.ArUnityPlayerActivityBase;
import com.ixdaren.magicalar.unity.unityplayer.ArUnityPlayerProxy;
import com.ixdaren.magicalar.unity.utils.FileUtility;
import com.ixdaren.magicalar.unity.utils.ScreenUtils;
import com.ixdaren.magicalar.unity.utils.customscrollview.CenterShowHorizontalScrollViewWithPlaceHolder;
import com.ixdaren.magicalar.utils.AppVersion;
import com.ixdaren.magicalar.utils.DeviceId;
import com.ixdaren.magicalar.utils.ImageUtils;
import com.ixdaren.magicalar.utils.NotchUtil;
import com.ixdaren.magicalar.utils.ReportUtils;
import com.ixdaren.magicalar.utils.SQchannelUtils;
import com.ixdaren.magicalar.utils.SQlog;
import com.ixdaren.magicalar.utils.SharedPreferencesManagerUtils;
import com.ixdaren.magicalar.utils.VideoCompressUtils;
import com.ixdaren.magicalar.utils.ViewUtils;
import com.ixdaren.magicalar.utils.viewui.AINameDialog;
import com.ixdaren.magicalar.utils.viewui.SQBubble;
import com.ixdaren.magicalar.utils.viewui.SQToast;
import com.ixdaren.magicalar.utils.viewui.WaveLineView;
import com.ixdaren.viewmodule.ImageView.RoundImageView;
import com.ixdaren.viewmodule.progress.CircularProgressView;
import com.sensetime.sensearsourcemanager.SenseArMaterialService;
import com.sensetime.sensearsourcemanager.SenseArServerType;
import com.sensetime.stmobile.effects.adapter.BeautyItemAdapter;
import com.sensetime.stmobile.effects.display.CameraDisplayDoubleInputMultithread;
import com.sensetime.stmobile.effects.display.ChangePreviewSizeListener;
import com.sensetime.stmobile.effects.glutils.STUtils;
import com.sensetime.stmobile.effects.utils.Accelerometer;
import com.sensetime.stmobile.effects.utils.STLicenseUtils;
import com.sensetime.stmobile.effects.view.BeautyItem;
import com.sensetime.stmobile.effects.view.BeautyOptionsItem;
import com.sensetime.stmobile.effects.view.IndicatorSeekBar;
import com.sensetime.stmobile.model.FaceActionUnityBytesInfo;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.xujiaji.happybubble.BubbleLayout;
import com.xujiaji.happybubble.Util;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.app.album.AlbumActivity;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for every control registered in initView, as the sensor listener that
 * forwards rotation-vector events to the camera pipeline, and as the selectModelListener through
 * which EducationFragment reports model picks and downloads.
 */
public class FrontCameraEffectsActivity extends ArUnityPlayerActivityBase implements
        View.OnClickListener, SensorEventListener,
        EducationModelFragment.selectModelListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        DeviceId.produceIdentify(this);
        // License check and material-service setup run before the layout is inflated and before
        // any camera or Unity view is attached.
        initSense(savedInstanceState);

        mContext = this;
        UnityCallAndr.getInstance().setMyClickListener(this);
        File externalFilesDir = getExternalFilesDir(null);
        // packagePath is the root under which model folders are read later
        // (packagePath/Models/<mid>/...); it is null when no external files directory is
        // available, and the toast is the only sign of that.
        packagePath = externalFilesDir == null ? null : externalFilesDir.getAbsolutePath();
        if (packagePath == null) {
            SQToast.makeText(this, "手机存储卡异常，请检查手机", Toast.LENGTH_SHORT).show();
        }
        FileUtility.makeMultiDirs(packagePath + "/.nomedia");
        //获取屏幕信息
        WindowManager windowManager = getWindowManager();
        // display is kept so the Handler's MSG_CONTROL_MOVE branch can read the screen refresh
        // rate.
        display = windowManager.getDefaultDisplay();

        setContentView(R.layout.activity_fiction_recorder);

        baseLayout = this.findViewById(R.id.rl_base);
        // Until SocketService connects, mAidl stays null, and sendDownModel,
        // refreshDownloadingModelInfo and getCurrentDownloadModelInfo do nothing.
        bindAndConnService();
        // Must run before onStart, because updateVideoUnityInfo builds the scene parameters from
        // the sceneId and businessId read here.
        sameAsMainProcess(getIntent());
        initView();
        // An existing presenter is kept; otherwise one is created bound to this view, after
        // initView has bound all widgets.
        presenter = presenter == null ? new FrontCameraEffectsPresenter(this) : presenter;

        //锁屏广播
        mReceiver = new ScreenOffBroadcastReceiver();
        mFilter = new IntentFilter();
        mFilter.addAction(Intent.ACTION_SCREEN_OFF);
        mFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(mReceiver, mFilter);
    }

    private IntentFilter mFilter;
    private ScreenOffBroadcastReceiver mReceiver;

    /**
     * Ends the whole process when the screen turns off or the home key closes system dialogs, but
     * only on the two channel ids tested below.
     */
    private class ScreenOffBroadcastReceiver extends BroadcastReceiver {
        final String SYSTEM_DIALOG_REASON_KEY = "reason";
        final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";
        final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Every branch sits inside this channel test, so on any channel other than 5 or 102
            // the receiver ignores every broadcast.
            if (SQchannelUtils.getChannelID(FrontCameraEffectsActivity.this) == 5
                    || SQchannelUtils.getChannelID(FrontCameraEffectsActivity.this) == 102) {
                if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                    //锁屏
                    SQlog.w(TAG, "!!!onReceive-ACTION_SCREEN_OFF-reason------");
                    // The presenter call must come before killProcess, which ends this process at
                    // once so nothing after it runs.
                    presenter.toBackOnOPPO();
                    Process.killProcess(Process.myPid());
                } else if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
                    //点击home键 recent键
                    String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
                    // A broadcast without a "reason" extra is ignored; "homekey" behaves like
                    // screen-off and "recentapps" is only logged.
                    if (reason != null) {
                        if (reason.equals(SYSTEM_DIALOG_REASON_HOME_KEY)) {
                            //home键
                            SQlog.w(TAG, "!!!onReceive-HOME_KEY-reason--------");
                            presenter.toBackOnOPPO();
                            Process.killProcess(Process.myPid());
                        } else if (reason
                                .equals(SYSTEM_DIALOG_REASON_RECENT_APPS)) {
                            //recent
                            SQlog.w(TAG,
                                    "!!!onReceive-RECENT_APPS-reason----------");
                        }
                    }
                }
            }
        }
    }

    private void bindAndConnService() {
        // The stub is invoked by SocketService over binder, on a binder thread rather than the
        // main thread, so it only hands the data to getProcessMessage, which re-posts it to the
        // main-thread Handler.
        final NotifyCallBack mNotifyCallBack = new NotifyCallBack.Stub() {
            @Override
            public void notifyMainUiThread(int arg, String uiInfoStr) throws RemoteException {
                getProcessMessage(arg, uiInfoStr);
            }
        };
        Intent intentService = new Intent(this, SocketService.class);
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                // mAidl becomes non-null here, and every caller into the service tests it before
                // use.
                mAidl = IMyAidlInterface.Stub.asInterface(iBinder);
                try {
                    mAidl.registerCallBack(mNotifyCallBack);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {
                try {
                    // The same stub object registered on connect is unregistered, so the service
                    // can match it.
                    mAidl.unregisterCallBack(mNotifyCallBack);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }

            }
        };
        // BIND_AUTO_CREATE starts SocketService if it is not running; the binding is released in
        // onDestroy.
        bindService(intentService, serviceConnection, BIND_AUTO_CREATE);
    }


    /**
     * Copies the launch extras into this process: version name and code (code defaults to 0), and
     * sceneId and businessId (both default to 0), which later go into the ARSceneParam sent to
     * Unity.
     */
    private void sameAsMainProcess(Intent intent) {
        AppVersion.setVersion(intent.getStringExtra("versionName"),
                intent.getIntExtra("versionCode", 0));
        sceneId = intent.getIntExtra("sceneId", 0);
        businessId = intent.getIntExtra("businessId", 0);
        SQlog.e(TAG, "!!!sameAsMainProcess::sceneId= " + sceneId + " ;businessId= " + businessId);
    }

    private void initSense(Bundle savedInstanceState) {
        // A failed license check only shows a toast; setup continues either way.
        if (!STLicenseUtils.checkLicense(this)) {
            Toast.makeText(getApplicationContext(), "请检查License授权！", Toast.LENGTH_SHORT).show();
        }
        //设置为国内版本
        SenseArMaterialService.setServerType(SenseArServerType.DomesticServer);
        //初始化素材中心
        SenseArMaterialService.shareInstance().initialize(getApplicationContext());

        // When the saved bundle carries "process_killed" true, the license is checked a second
        // time.
        if (savedInstanceState != null && savedInstanceState.getBoolean("process_killed")) {
            if (!STLicenseUtils.checkLicense(this)) {
                Toast.makeText(getApplicationContext(), "请检查License授权！", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Unity's player view is added first and the camera surface layout second, so the later child
     * draws on top; the GL surface made in intEGLContext is inserted at index 0, beneath both.
     */
    private void initView() {
        baseLayout.addView(getUnityView().getArUnityPlayer());
        baseLayout.addView(surfaceView());
        ar_operate_layout_root = (RelativeLayout) findViewById(R.id.ar_operate_layout_root);
        ar_operate_layout_root.setOnClickListener(this);
        imageview_animation = (ImageView) findViewById(R.id.imageview_animation);
        imageview_animation.setOnClickListener(this);
        // The loading animation keeps running until the Handler stops it on
        // MSG_AR_ENGINE_INIT_FINISHED.
        doLoadUnityAnimation(imageview_animation, R.drawable.ic_anim_init_unity);
        notch_placeholder = findViewById(R.id.notch_placeholder);
        progressView = findViewById(R.id.progress);
        progressView.setOnClickListener(this);
        img_record_next = findViewById(R.id.img_record_next);
        img_record_next.setOnClickListener(this);
        btn_record_delete_last = findViewById(R.id.btn_record_delete_last);
        btn_record_delete_last.setOnClickListener(this);

        ar_model_brief_container = (RelativeLayout) findViewById(R.id.ar_model_brief_container);
        txt_model_name = (TextView) findViewById(R.id.txt_model_name);
        txt_model_summary = (TextView) findViewById(R.id.txt_model_summary);
        txt_model_download = (TextView) findViewById(R.id.txt_model_download);
        dress_frame_layout = (FrameLayout) findViewById(R.id.dress_frame_layout);
        gif_frame_layout = (FrameLayout) findViewById(R.id.gif_frame_layout);
        model_frame_layout = (FrameLayout) findViewById(R.id.model_frame_layout);
        virtual_frame_layout = findViewById(R.id.virtual_frame_layout);
        ar_operate_container = findViewById(R.id.ar_operate_container);
        lay_record_parent = (LinearLayout) findViewById(R.id.lay_record_parent);
        // Record controls start hidden; MSG_AR_ENGINE_INIT_FINISHED, showOrHintSwitch, hideDelete
        // and record() swap them with record_type_layout.
        lay_record_parent.setVisibility(View.GONE);
        record_type_layout = (LinearLayout) findViewById(R.id.record_type_layout);
        text_title_tl = (TabLayout) findViewById(R.id.text_title_tl);
        text_content_vp = (ViewPager) findViewById(R.id.text_content_vp);

        ar_model_container = (RelativeLayout) findViewById(R.id.ar_model_container);
        ar_model_container.setOnClickListener(this);
        beauty_options_switch_layout = (RelativeLayout) findViewById(R.id.beauty_options_switch_layout);
        include_beauty_select = (ViewGroup) findViewById(R.id.include_beauty_select);
        beauty_options_switch_layout.setOnClickListener(this);
        ar_model_btn = findViewById(R.id.ar_model_btn);
        ar_model_btn.setOnClickListener(this);
        front_filter_layout = findViewById(R.id.front_filter_layout);
        front_filter_layout.setOnClickListener(this);
        iv_change_camera = findViewById(R.id.iv_change_camera);
        iv_change_camera.setOnClickListener(this);
        image_music_select = (ImageView) findViewById(R.id.image_music_select);
        image_music_select.setOnClickListener(this);
        image_music_select.setTag("on");
        image_more_setting = (ImageView) findViewById(R.id.image_more_setting);
        image_more_setting.setOnClickListener(this);

        ar_anim_bar = (LinearLayout) findViewById(R.id.ar_anim_bar);
        ar_anim_bar_parent = (RelativeLayout) findViewById(R.id.ar_anim_bar_parent);

        ar_anim_bar_ok = findViewById(R.id.ar_anim_bar_ok);
        ar_anim_bar_ok.setOnClickListener(this);

        center_show_horizontal_scroll_view_place_holder =
                findViewById(R.id.center_show_horizontal_scroll_view_place_holder);
        // This appends to typeTitles rather than replacing it, so it must run only once per
        // activity.
        initCenterShowHorizontalScrollViewWithPlaceHolder();

        ar_bottom_bar = (LinearLayout) findViewById(R.id.ar_bottom_bar);

        wave_line_view = (WaveLineView) findViewById(R.id.wave_line_view);
        wave_line_view.setVisibility(View.GONE);

        back = (ImageView) findViewById(R.id.virtual_btn_back);
        back.setOnClickListener(this);

        // Must run before onStart, since setArBottomVisibility reads
        // newCornerLabelsSharedPreferences set there without a null check.
        initNewCornerLabels();
    }

    //炫彩加载动画
    private void doLoadUnityAnimation(ImageView imageView, int resId) {
        // Loads resId as an AnimationDrawable, shows it in imageView and starts it; the drawable
        // is kept in animationDrawable so the init Handler branch can stop it and
        // timeCountDownRecord can sum its frame durations. resId must be an animation-list
        // resource or the cast fails.
        imageView.setVisibility(View.VISIBLE);
        // Context.getDrawable(int) exists from API 21; older devices go through Resources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            animationDrawable = (AnimationDrawable) getDrawable(resId);
        } else {
            animationDrawable = (AnimationDrawable) getResources().getDrawable(resId);
        }
        imageView.setImageDrawable(animationDrawable);
        animationDrawable.start();
    }

    private int getArSupportValue() {
        // MODE_MULTI_PROCESS makes the "SPDeviceMatchBean" file reread values another process may
        // have written; "ar_support" defaults to 0 when absent.
        SharedPreferences sp = getSharedPreferences("SPDeviceMatchBean",
                Context.MODE_MULTI_PROCESS);
        if (null != sp) {
            return sp.getInt("ar_support", 0);
        }
        return 0;
    }

    private void initCenterShowHorizontalScrollViewWithPlaceHolder() {
        // Each selector item is 44 dp wide; the first item gets a left margin and the last a right
        // margin of half the screen minus half an item, so either end can scroll to the screen
        // centre. Example: 1080 px screen at density 3 gives a 132 px item and margins of 540 − 66
        // = 474 px.
        final int size = 44;
        int itemWidthDp = ScreenUtils.dip2px(this, size);
        // Scroll position and old children are cleared before items are added, so the strip is
        // rebuilt from its start.
        center_show_horizontal_scroll_view_place_holder.scrollTo(0, 0);
        center_show_horizontal_scroll_view_place_holder.getLinear().removeAllViews();
        //照片  视频
        typeTitles.add("照片");
        typeTitles.add("视频");
        for (int i = 0; i < typeTitles.size(); i++) {
            View item_scroll_view = View.inflate(this, R.layout.item_scroll_view, null);
            center_show_horizontal_scroll_view_place_holder.addItemView(item_scroll_view, i);
            TextView title = (TextView) item_scroll_view.findViewById(R.id.text);
            title.setText(typeTitles.get(i));
            title.setTextColor(Color.WHITE);
            title.setAlpha(0.6f);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) item_scroll_view.getLayoutParams();
            layoutParams.width = itemWidthDp;
            if (i == 0) {//申明排在第一位的左侧间距
                layoutParams.leftMargin = ScreenUtils.getScreenWidth(this) / 2 - itemWidthDp / 2;
            } else if (i == typeTitles.size() - 1) {//申明排在最后一位的右侧间距
                layoutParams.rightMargin = ScreenUtils.getScreenWidth(this) / 2 - itemWidthDp / 2;
            }
            item_scroll_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Click listeners already run on the UI thread, where runOnUiThread executes
                    // the action immediately.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            center_show_horizontal_scroll_view_place_holder.onItemClicked(v);
                        }
                    });
                }
            });
        }
        // The photo index gives progressView the photo background tinted color_F65448; any other
        // index clears background and tint, and a title equal to "AR" also asks Unity for
        // GetSceneModelNum.
        center_show_horizontal_scroll_view_place_holder.setItemSelectListener((index) -> {
            SQlog.w(TAG, "!!!onItemSelect::index=" + index);
            if (index == typeTitles.size() - 2) {
                progressView.setBackgroundResource(R.mipmap.ar_record_btn_photo);
                progressView.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(FrontCameraEffectsActivity.this, R.color.color_F65448)));
            } else {
                progressView.setBackgroundResource(0);
                progressView.setBackgroundTintList(null);
                if (typeTitles.get(index).equals("AR")) {
                    SQlog.w(TAG, "!!!onItemSelect::index=000000");
                    ArUnityPlayerProxy.UnitySendMessage("AndroidiOSBradge", "GetSceneModelNum", "");
                }
            }
        });
    }

    /**
     * Time of the last accepted release, used for the 1000 ms gap between voice recordings; 0 at
     * start, so the first press always passes.
     */
    private long micTouchStamp;
    /**
     * True only between an accepted press and its release, so a release whose press was rejected
     * does not end a recording.
     */
    private boolean micTouchActionUp = false;

    /**
     * A press starts voice input only if more than 1000 ms have passed since the last accepted
     * release. Example: release at 10 000 ms, press at 10 800 gives 800, so a toast and no start;
     * a press at 11 200 gives 1200 and starts recording.
     */
    private void afterPermissionMIC(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (System.currentTimeMillis() - micTouchStamp > 1000) {
                ReqIdHelper.setReqId("2320050021");
                micTouchActionUp = true;
                wave_line_view.setVisibility(View.VISIBLE);
                // arElements must already be set by MSG_AR_MODEL_SELECT, because its mid is passed
                // to the presenter on every accepted press.
                presenter.onMICDown(arElements.getMid());
                ArUnityPlayerProxy.UnitySendMessage("AndroidiOSBradge", "OnAIRecordStart", "");
            } else {
                SQToast.makeText(this, "点触时间至少间隔1秒", Toast.LENGTH_SHORT).show();
            }
        }
        // Release hides the wave, tells Unity OnAIRecordEnd and stops the presenter's recording,
        // and stores the time that the next press is measured against.
        if (micTouchActionUp && MotionEvent.ACTION_UP == event.getAction()) {
            micTouchStamp = System.currentTimeMillis();
            micTouchActionUp = false;
            wave_line_view.setVisibility(View.GONE);
            SQlog.w(TAG, "!!!!voiceAI.pauseSpeaking()--------------");
            ArUnityPlayerProxy.UnitySendMessage("AndroidiOSBradge", "OnAIRecordEnd", "");
            presenter.onMICUp();
        }
    }

    @Override
    public ProgressView getProgressView() {
        return progressView;
    }

    /* ***********************************************************************************
     * new label begin
     * ************************************************************************************/
    private final String NEW_CORNER_ALUBM = "NEW_CORNER_ALUBM";
    private final String NEW_CORNER_GIF = "NEW_CORNER_GIF";
    private final String NEW_CORNER_MODEL = "NEW_CORNER_MODEL";
    private final String NEW_CORNER_3DTXT = "NEW_CORNER_3DTXT";
    private final String NEW_CORNER_VIDEO = "NEW_CORNER_VIDEO";
    /**
     * Set elsewhere; the Handler's download branch updates the guide ring only while this is true
     * and firstModelInfo is non-null.
     */
    private boolean isGuideLoading;

    private void initNewCornerLabels() {
        // Opens the "NEW_CORNER_LABEL" file that also stores IS_FICTION_MODEL_GUID, read by
        // setArBottomVisibility and cleared by the model button.
        newCornerLabelsSharedPreferences = getSharedPreferences("NEW_CORNER_LABEL",
                MODE_PRIVATE);
        new_beauty_options_switch = (ImageView) findViewById(R.id.new_beauty_options_switch);
        new_corner_model = (ImageView) findViewById(R.id.new_corner_model);
        new_front_filter = (ImageView) findViewById(R.id.new_front_filter);
        //原始3个label隐藏
        new_beauty_options_switch.setVisibility(View.INVISIBLE);
        new_corner_model.setVisibility(View.INVISIBLE);
        new_front_filter.setVisibility(View.INVISIBLE);
    }

    /**
     * 开始或停止循环发送摇杆移动消息
     */
    private void getValueByFPS(boolean isUp) {
        // true posts MSG_CONTROL_MOVE, which the Handler reposts to itself every 8 ms; false
        // schedules MSG_CONTROL_MOVE_CANCEL 20 ms later, so about two more moves are sent after
        // release before pending moves are removed.
        if (isUp) {
            handler.sendEmptyMessage(MSG_CONTROL_MOVE);
        } else {
            handler.sendEmptyMessageDelayed(MSG_CONTROL_MOVE_CANCEL, 20);
        }
    }

    private void initModelFragment() {
        // The fragment is created and added only once, with category 9, default tab 2 and scene
        // "facial"; later calls just show it again.
        if (modelListFragment == null) {
            modelListFragment = new EducationFragment();
            Bundle extras = new Bundle();
            extras.putInt("category", 9);
            extras.putInt("tabDefault", 2);
            extras.putString("scene", "facial");
            modelListFragment.setArguments(extras);
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.model_frame_layout, modelListFragment);
            // commitAllowingStateLoss lets the add go through even after the activity state has
            // been saved.
            transaction.commitAllowingStateLoss();
        }
        showModelListFragment(true);
    }

    @Override
    public void sendDownModel(String json) {
        // No-op until the service is connected; a RemoteException is only logged.
        if (mAidl != null) {
            try {
                mAidl.downLoadModelTask(json);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    private void showModelListFragment(boolean isShow) {
        SQlog.w(TAG, "!!!showModelListFragment:show= " + isShow);
        // Showing makes the model list the only visible panel inside ar_model_container (virtual
        // and gif frames hidden) and hides the bottom controls; hiding also hides the brief bar
        // but leaves the bottom controls to the caller.
        if (isShow) {
            ar_model_container.setVisibility(View.VISIBLE);
            model_frame_layout.setVisibility(View.VISIBLE);
            virtual_frame_layout.setVisibility(View.GONE);
            gif_frame_layout.setVisibility(View.GONE);
            setArBottomVisibility(false);
        } else {
            ar_model_container.setVisibility(View.GONE);
            model_frame_layout.setVisibility(View.GONE);
            ar_model_brief_container.setVisibility(View.GONE);
        }
    }

    private void showGifListFragment(boolean isShow) {
        SQlog.w(TAG, "!!!showGifListFragment:show= " + isShow);
        // Same pattern as showModelListFragment with the gif frame as the visible panel; hiding
        // leaves the other frames and the bottom controls untouched.
        if (isShow) {
            ar_model_container.setVisibility(View.VISIBLE);
            gif_frame_layout.setVisibility(View.VISIBLE);
            virtual_frame_layout.setVisibility(View.GONE);
            model_frame_layout.setVisibility(View.GONE);
            setArBottomVisibility(false);
        } else {
            ar_model_container.setVisibility(View.GONE);
            gif_frame_layout.setVisibility(View.GONE);
        }
    }

    /* ***********************************************************************************
     * new label end
     * ************************************************************************************/
    @Override
    protected void onStart() {
        super.onStart();
        // The animation bar is hidden on every start, and the bottom controls stay hidden only
        // while ar_model_container covers the screen.
        ar_anim_bar_parent.setVisibility(View.GONE);
        if (ar_model_container.getVisibility() == View.VISIBLE) {
            setArBottomVisibility(false);
        } else {
            setArBottomVisibility(true);
        }
        // Login state is restored before the scene is opened, on every start.
        getLoginState();
        updateVideoUnityInfo();
    }

    private void getLoginState() {
        // Restores login state that another process wrote as serialized objects under <external
        // files>/ipcData: UserHandleState.db into UserHandle.instance(), then UserState.db into
        // User.instance(). A missing UserHandle file returns before the User file is read; read or
        // class errors are logged and the next step continues.
        String ttingLanguageStringFilePath = getExternalFilesDir(null).getAbsolutePath();

        //make ipc data dir
        FileUtility.makeMultiDirs(ttingLanguageStringFilePath + "/ipcData");
        ObjectInputStream ois;
        //UserHandle
        try {
            File file = new File(ttingLanguageStringFilePath + "/ipcData/UserHandleState.db");
            if (!file.exists()) {
                return;
            }
            ois = FileUtility.openStateInputStream(new FileInputStream(file), UserHandle.class);
            try {
                UserHandle userHandle = (UserHandle) ois.readObject();
                UserHandle.instance().set(userHandle);
            } finally {
                ois.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        //User
        try {
            File file = new File(ttingLanguageStringFilePath + "/ipcData/UserState.db");
            if (!file.exists()) {
                return;
            }
            ois = FileUtility.openStateInputStream(new FileInputStream(file), User.class);
            try {
                User user = (User) ois.readObject();
                User.instance().set(user);
            } finally {
                ois.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        SQlog.e(TAG, "!!!userHandle isLogin= " + UserHandle.instance().isLogin());
    }

    private void updateVideoUnityInfo() {
        // Builds an ARSceneParam from sceneId, businessId and the id of the "modelForPlay" extra
        // (an empty string when absent) and sends it to Unity as OpenARScene.
        Gson gson = new Gson();
        extModelBean = getIntent().getParcelableExtra("modelForPlay");
        SQlog.w(TAG, "!!!onStart::extModelBean" +
                (extModelBean == null ? " is null" : " not null"));
        //play this model
        ARSceneParam mARSceneParam = new ARSceneParam();
        mARSceneParam.setSceneId(sceneId);
        mARSceneParam.setBusinessId(businessId);
        if (extModelBean != null) {
            mARSceneParam.setParam(extModelBean.getId());
        } else {
            mARSceneParam.setParam("");
        }
        String sceneParamJSON = gson.toJson(mARSceneParam);
        SQlog.w(TAG, "!!!updateVideoUnityInfo::mARSceneParam JSON:" + sceneParamJSON);
        // isOpenedArScene lets only the first onStart of this instance open the scene; returning
        // from another screen reruns onStart without reopening it.
        if (!isOpenedArScene) {
            isOpenedArScene = true;
            SQlog.e(TAG, "!!!!!Open virtual ARScene.....'OpenARScene'");
            ArUnityPlayerProxy.UnitySendMessage("AndroidiOSBradge", "OpenARScene", sceneParamJSON);
        }
    }

    @Override
    public void showWaveLine(int volume) {
        // Volume is scaled by 0.06 into a wave height; example: volume 50 gives 3.0.
        float line = (float) volume * 0.06f;
        wave_line_view.setWaveHeight(line);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.virtual_btn_back:
                ReqIdHelper.setReqId("2380010001");
                // If the beauty panel is open and its slider was dragged, the current item's
                // progress is saved under FRONT_BEAUTY_PARAMS plus its list position, the same key
                // initBeauty reads at start.
                if (include_beauty_select.getVisibility() == View.VISIBLE) {
                    //退出页面时 若美颜调节修改过 则缓存操作信息
                    if (isUserChange) {
                        SharedPreferences sp = getSharedPreferences(FRONT_BEAUTY_PARAMS,
                                Context.MODE_PRIVATE);
                        sp.edit().putInt(FRONT_BEAUTY_PARAMS +
                                mBeautyBaseAdapter.getmSelectedPosition(), mBeautyBaseAdapter.getCurrentItem().getProgress()).apply();
                    }
                }
                presenter.onBackClick();
                break;
            case R.id.iv_change_camera:
                ReqIdHelper.setReqId("2380010005");
                // Only valid after intEGLContext has created mCameraDisplay.
                mCameraDisplay.switchCamera();
                break;
            case R.id.ar_model_btn:
                // Writing IS_FICTION_MODEL_GUID false stops setArBottomVisibility from showing the
                // model guide bubble from then on.
                SharedPreferences sp = getSharedPreferences("NEW_CORNER_LABEL",
                        MODE_PRIVATE);
                sp.edit().putBoolean(IS_FICTION_MODEL_GUID, false).apply();
                SQlog.w(TAG, "!!!点击模型按钮,弹出“模型浏览弹窗”");
                ReqIdHelper.setReqId("2380010006");
                initModelFragment();
                showModelListFragment(true);
                break;
            case R.id.ar_model_container:
                // Tapping the translucent container closes whichever panel is open; closing the
                // dress panel also sends SaveModelConfig so Unity keeps the dress changes.
                SQlog.w(TAG, "!!!点击“模型浏览弹窗”空白（透明）处隐藏自己");
                if (model_frame_layout.getVisibility() == View.VISIBLE) {
                    showModelListFragment(false);
                }
                if (dress_frame_layout.getVisibility() == View.VISIBLE) {
                    showDressListFragment(false);
                    SQlog.w(TAG, "!!!保存换装-------------------");
                    ArUnityPlayerProxy.UnitySendMessage("AndroidiOSBradge", "SaveModelConfig", "");
                }
                setArBottomVisibility(true);
                ar_model_container.setVisibility(View.GONE);
                break;
            case R.id.beauty_options_switch_layout:
                ReqIdHelper.setReqId("2380010007");
                beautySelectShow(true);
                break;
            case R.id.front_filter_layout:
                ReqIdHelper.setReqId("2380010008");
                filterSelectShow(true);
                break;
            case R.id.image_more_setting:
                ReqIdHelper.setReqId("2380010009");
                showSettingMenu(v, true);
                break;
            case R.id.image_music_select:
                ReqIdHelper.setReqId("2380010002");
                presenter.selectMusic();
                break;
            // A tap on the empty camera area closes both the beauty and the filter panels.
            case R.id.ar_operate_layout_root:
                beautySelectShow(false);
                filterSelectShow(false);
                break;
            case R.id.progress:
                //开始录制或者暂停录制
                ReqIdHelper.setReqId("2380010004");
                record();
                break;
            case R.id.btn_record_delete_last:
                ReqIdHelper.setReqId("2380010011");
                showDeleteHintDialog();
                break;
            case R.id.img_record_next:
                ReqIdHelper.setReqId("2380010010");
                // The presenter receives the auto-save flag chosen for video in the settings
                // popup.
                presenter.onRecordClicked(autoSaveVideo);
                break;
            default:
                break;
        }
    }

    private void record() {
        // With the photo tab selected, sends SnapshotBtnClick to Unity, after the countdown when
        // isDelayCapture is on; otherwise shows the record controls, resizes progressView to 100
        // dp with no fill and calls presenter.onProgressClicked.
        if (center_show_horizontal_scroll_view_place_holder.getSelectedIndex() == typeTitles.size() - 2) {
            //拍照照片
            ReqIdHelper.setReqId("2320050017");
            SQlog.w(TAG, "!!!拍照片------------------------------");
            Runnable r = () ->
                    ArUnityPlayerProxy.UnitySendMessage("AndroidiOSBradge", "SnapshotBtnClick", "");
            if (isDelayCapture) {
                timeCountDownRecord(r);
            } else {
                r.run();
            }
        } else {
            Runnable r = () -> {
                lay_record_parent.setVisibility(View.VISIBLE);
                record_type_layout.setVisibility(View.GONE);
                //切到录像状态  progress改样式
                fixProgressLayout(100, 0);
                ReqIdHelper.setReqId("2230010019");
                presenter.onProgressClicked();
            };
            // The video countdown applies only when the presenter reports PAUSE, so pressing to
            // stop a running recording is never delayed.
            if (isDelayRecord &&
                    presenter.getCurrentState() == ProgressView.State.PAUSE) {
                //只有在暂停的状态下才触发延迟录制
                timeCountDownRecord(r);
            } else {
                r.run();
            }
        }
    }

    private void showDressListFragment(boolean isShow) {
        // Showing hides the bottom controls first; hiding restores them, so callers need not do
        // it.
        SQlog.w(TAG, "!!!showDressListFragment:show= " + isShow);
        if (isShow) {
            setArBottomVisibility(false);
            ar_model_container.setVisibility(View.VISIBLE);
            dress_frame_layout.setVisibility(View.VISIBLE);
        } else {
            ar_model_container.setVisibility(View.GONE);
            dress_frame_layout.setVisibility(View.GONE);
            setArBottomVisibility(true);
        }
    }

    private void showDeleteHintDialog() {
        // On confirm the presenter drops its last segment and Unity gets DeleteSegement, keeping
        // both sides at the same segment count.
        DeleteConfirmDialog selfDialog = new DeleteConfirmDialog(this, Gravity.CENTER);
        selfDialog.setMessage("确定删除上一段视频吗？");
        selfDialog.setYesOnclickListener("确定", new DeleteConfirmDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                presenter.deleteLastVideo();
                ArUnityPlayerProxy.UnitySendMessage("AndroidiOSBradge", "DeleteSegement", "");
                selfDialog.dismiss();
            }
        });
        selfDialog.setNoOnclickListener("取消", new DeleteConfirmDialog.onNoOnclickListener() {
            @Override
            public void onNoClick() {
                selfDialog.dismiss();
            }
        });
        selfDialog.show();
        selfDialog.setTitleGone(true);
    }

    private void selectVideo(int maxCount, int maxDuration) {
        // Opens the album for exactly one video in two columns with a camera option; the choice
        // returns to onActivityResult under MULTIPLE_VIDEOS_REQCODE.
        Album.video(this)
                .multipleChoice()
                .columnCount(2)
                .selectCount(1, 1)
                .camera(true)
                .startActivityForResult(MULTIPLE_VIDEOS_REQCODE);
    }


    private View surfaceView() {
        // The inflated surface layout fills the parent; initView adds it above the Unity view.
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        View surfaceView = LayoutInflater.from(this).inflate(R.layout.front_camera_effects_surface, null);
        surfaceView.setLayoutParams(param);
        return surfaceView;
    }

    /**
     * 设置下一步按钮为可用状态
     */
    @Override
    public void showNext() {
        // Image and enabled state change together, so a greyed button also ignores taps.
        img_record_next.setImageResource(R.mipmap.ar_btn_next_on);
        img_record_next.setEnabled(true);
    }

    /**
     * 设置下一步按钮为不可用状态
     */
    @Override
    public void hideNext() {
        img_record_next.setImageResource(R.mipmap.ar_btn_next_off);
        img_record_next.setEnabled(false);
    }

    /**
     * 删除按钮可用
     */
    @Override
    public void showDelete() {
        // Lights the delete icon and enables it; hideDelete reverses both.
        btn_record_delete_last.setImageResource(R.mipmap.ar_btn_del_light);
        btn_record_delete_last.setEnabled(true);
    }

    @Override
    public void showOrHintSwitch(boolean isNeedSwitch) {
        lay_record_parent.setVisibility(isNeedSwitch ? View.GONE : View.VISIBLE);
        record_type_layout.setVisibility(isNeedSwitch ? View.VISIBLE : View.GONE);
    }

    /**
     * 删除按钮不可用
     */
    @Override
    public void hideDelete(boolean needSwitchToPhoto) {
        // Besides disabling delete, shows the record controls; with needSwitchToPhoto it selects
        // the last selector entry and restyles progressView to 64 dp filled with #F65448.
        lay_record_parent.setVisibility(View.VISIBLE);
        record_type_layout.setVisibility(View.GONE);
        if (needSwitchToPhoto) {
            center_show_horizontal_scroll_view_place_holder.onItemClickedByIndex(typeTitles.size() - 1);
            //切到照相态  progress改样式
            fixProgressLayout(64, Color.parseColor("#F65448"));
        }
        btn_record_delete_last.setImageResource(R.mipmap.ar_btn_del_dark);
        btn_record_delete_last.setEnabled(false);
    }

    @Override
    public void hideSelectMusicIcon() {
        image_music_select.setVisibility(View.GONE);
    }

    @Override
    public void showSelectMusicIcon() {
        image_music_select.setVisibility(View.VISIBLE);
    }

    @Override
    public void showBack() {
        back.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideBack() {
        // INVISIBLE keeps the button's layout space, so neighbouring controls do not shift.
        back.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showDraftError() {
        // The single button dismisses the dialog and then leaves through
        // presenter.exceptionalExit.
        final OneBtnDialog whetherDialog = new OneBtnDialog(this);
        whetherDialog.setMessage("草稿箱中的视频文件已损坏，请到草稿箱处理");
        whetherDialog.setYesOnclickListener("知道了", new DeleteConfirmDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                whetherDialog.dismiss();
                presenter.exceptionalExit();
            }
        });
        whetherDialog.show();
    }

    public void showBackDialog() {
        // Three choices: "放弃录制" deletes the draft box and sends OnBackBtnClick through
        // quitAndClearInfo; the other two only dismiss and leave the segments in place.
        final BackConfirmDialog backDialog = new BackConfirmDialog(this);
        backDialog.setMessage("确定删除视频吗？");
        backDialog.setYesOnclickListener("放弃录制", new BackConfirmDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                presenter.deleteDraftBox();
                quitAndClearInfo();
                backDialog.dismiss();
            }
        });
        backDialog.setOtherOnclickListener("存草稿箱", new BackConfirmDialog.onOtherClickListener() {
            @Override
            public void onOtherClick() {
                backDialog.dismiss();
            }
        });
        backDialog.setNoOnclickListener("继续录制", new BackConfirmDialog.onNoOnclickListener() {
            @Override
            public void onNoClick() {
                backDialog.dismiss();
            }
        });
        backDialog.show();
        backDialog.setTitleGone(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Sensor and camera objects exist only after GL setup, hence the null checks before
        // stopping them.
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(this);
        }
        if (mAccelerometer != null) {
            mAccelerometer.stop();
        }
        if (mCameraDisplay != null) {
            mCameraDisplay.onPause();
        }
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
    protected void onResume() {
        super.onResume();
        presenter.onViewResume();
        // On the first resume the camera pipeline does not exist yet; intEGLContext calls onResume
        // on it after creating it.
        if (mCameraDisplay != null) {
            mAccelerometer.start();
            mSensorManager.registerListener(this, mRotation, SensorManager.SENSOR_DELAY_GAME);
            mCameraDisplay.onResume();
            mCameraDisplay.setShowOriginal(false);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        presenter.onViewStopped();
    }

    /**
     * Holds request codes and file names for photo picking; galleyRequestCode and zoomRequestCode
     * are the codes onActivityResult tests.
     */
    private final PhotoState photoState = new PhotoState();

    private static class PhotoState {
        final String tempFileName = "default_photo.jpg";

        final String outputFileName = "zoom_photo.jpg";
        final int permissionRequestCode = 0xFEFF;
        final int takeRequestCode = 0xFF01;
        final int galleyRequestCode = 0xFF02;
        final int zoomRequestCode = 0xFF11;
        File outputFile;
        File tempFile;
    }

    /**
     * Request codes for album and text-activity results; they must differ from every other code
     * tested in onActivityResult (21, 1001, 2001, 12306 and those in PhotoState).
     */
    public final int MULTIPLE_PICS_REQCODE = 1220;
    public final int MULTIPLE_VIDEOS_REQCODE = 1221;
    public final int SHENQI_DUANZI_REQCODE = 2222;
    /**
     * Shared by several senders on the main thread; each sender obtains a fresh Message before
     * assigning it, so messages already queued are not changed.
     */
    private Message msg;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each request code is tested in its own if block, and every block is checked on each
        // call.
        super.onActivityResult(requestCode, resultCode, data);
        //选取多张照片
        if (requestCode == MULTIPLE_PICS_REQCODE && resultCode == RESULT_OK && data != null) {
            SQlog.w(TAG, "!!!onActivityResult::data:" + data.toString() + " ;requestCode= "
                    + requestCode + " ;resultCode= " + resultCode);
            ProgressDialog mDialog = new ProgressDialog(this);
            mDialog.setTitle("提示：");
            mDialog.setMessage("正在压缩图片，请稍候...");
            mDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.show();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    ArrayList<AlbumFile> photos = data.getParcelableArrayListExtra(AlbumActivity.ALBUM_FILES);
                    //压缩照片
                    String urPath = FileUtility.getDefaultPath(FrontCameraEffectsActivity.this) +
                            "/UploadCache/Images";
                    FileUtility.makeMultiDirs(urPath);
                    List<PicFormationBean.PicsInfoEntity> picsInfoEntityList = new ArrayList<>();
                    for (int i = 0; i < photos.size(); i++) {
                        int progress = (int) ((i * 1.0f / photos.size()) * 100);
                        mDialog.setProgress(progress);
                        // modelQuantity grows by one per picked photo, not per pick action.
                        modelQuantity++;
                        Log.w(TAG, "!!!PicPath: " + photos.get(i).getPath());
                        File pathFile = new File(photos.get(i).getPath());
                        //压缩后的照片路径
                        String destDirPath = urPath + "/" +
                                pathFile.getName();
                        try {
                            ImageUtils.compressBitmapToFile(photos.get(i).getPath(),
                                    destDirPath, 500);
                        } catch (Exception e) {
                            e.printStackTrace();
                            return;
                        }
                        // Rotation is read from the original path, not from the compressed copy.
                        int degree = degreeOfPic(photos.get(i).getPath());
                        PicFormationBean.PicsInfoEntity picsInfoEntity = new PicFormationBean.PicsInfoEntity();
                        picsInfoEntity.setDegree(degree);
                        picsInfoEntity.setPicName(pathFile.getName());
                        picsInfoEntityList.add(picsInfoEntity);
                    }
                    mDialog.dismiss();
                }
            }).start();
        }
        //选取ar模型视频
        if (requestCode == MULTIPLE_VIDEOS_REQCODE && resultCode == RESULT_OK && data != null) {
            // Only the first selected video is converted, although all selected paths are logged
            // and one model is counted.
            ArrayList<AlbumFile> videos = data.getParcelableArrayListExtra(AlbumActivity.ALBUM_FILES);
            for (int i = 0; i < videos.size(); i++) {
                Log.w(TAG, "!!!VIDEOpath: " + videos.get(i).getPath());
            }
            modelQuantity++;
            String urPath = FileUtility.getDefaultPath(FrontCameraEffectsActivity.this) + "/UploadCache/Videos";
            FileUtility.makeMultiDirs(urPath);
            //转码视频
            String videoPath = videos.get(0).getPath();
            File videoFile = new File(videoPath);
            Log.w(TAG, "!!!!videoPath: " + videoPath + " \n" +
                    " urPathFile：" + urPath + "/" + videoFile.getName());
            File destFile = new File(urPath + "/" + videoFile.getName());
            // An existing converted copy is sent straight to Unity as PickImageCallBackMOV, except
            // on channel id 5, where it is converted again.
            if (destFile.exists() && SQchannelUtils.getChannelID(this) != 5) {
                //文件已存在
                SQlog.w(TAG, "!!!destFile.getName():文件已存在：" +
                        destFile.getName());
                //模型存在直接返回至Unity处理
                ArUnityPlayerProxy.UnitySendMessage("AndroidiOSBradge", "PickImageCallBackMOV", destFile.getName());
            } else {
                //HUAWEI
                if ("HUAWEI".equals(Build.BRAND)) {
                    VideoCompressUtils.compressVideoUseFFmpeg(FrontCameraEffectsActivity.this, videoPath,
                            urPath + "/" + videoFile.getName());
                } else {
                    VideoCompressUtils.compressVideo(FrontCameraEffectsActivity.this, videoPath,
                            urPath + "/" + videoFile.getName());
                }
            }

        }
        //截取模型AR图片
        if (requestCode == photoState.galleyRequestCode) {
            // PhotoPickActivity returns the saved image name in "imageName", which Unity receives
            // as PickARModelPicture.
            if (resultCode == RESULT_OK) {
                try {
                    String fileName = data.getStringExtra("imageName");
                    ArUnityPlayerProxy.UnitySendMessage("AndroidiOSBradge", "PickARModelPicture",
                            fileName);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // outPhotoFile must be set before launching with zoomRequestCode, because it is
        // dereferenced for logging before resultCode is checked.
        if (requestCode == photoState.zoomRequestCode) {
            Log.w(TAG, "!!!ArUnityPlayerProxy.UnitySendMessage::outPhotoFile.getAbsolutePath:"
                    + outPhotoFile.getAbsolutePath());
            Log.w(TAG, "!!!ArUnityPlayerProxy.UnitySendMessage:" + "requestCode= "
                    + requestCode + " ;" + outPhotoFile.getName() + "|" + degreeOfPic(outPhotoFile.getName()));
            if (resultCode == RESULT_OK) {
                try {
                    String fileName = outPhotoFile.getName();//xxxx.jpg
                    ArUnityPlayerProxy.UnitySendMessage("AndroidiOSBradge", "PickARModelPicture",
                            fileName);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        SQlog.w(TAG, "!!!onActivityResult::requestCode: " + requestCode + " ;resultCode=" + resultCode);
        SQlog.w(TAG, "!!!onActivityResult::data=" + (data == null ? "null" : "not null"));
        String shenQiDuanZi = "";
        // The text activity answers with resultCode 1001 and a "content" extra; any other result
        // yields an empty string, and either way the text dialog is reopened through the Handler.
        if (requestCode == SHENQI_DUANZI_REQCODE) {
            if (resultCode == 1001 && data != null) {
                shenQiDuanZi = data.getStringExtra("content");
            }
            SQlog.w(TAG, "!!!onActivityResult::shenQiDuanZi: " + shenQiDuanZi + "!!!");
            msg = handler.obtainMessage();
            msg.what = SHENQI_DUANZI;
            msg.obj = shenQiDuanZi;
            //延迟400毫秒,防止弹出动画闪顿感
            handler.sendMessageDelayed(msg, 400);
        }

        if (requestCode == 21 &&
                resultCode == 65296) {
            // presenter.checkCurrentPath runs once 1000 ms later on the Timer's own thread, not
            // the UI thread; the task cancels its Timer so that thread ends.
            Timer timer = new Timer();
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    presenter.checkCurrentPath();
                    timer.cancel();
                }
            };
            timer.schedule(task, 1000);
        }

        // ArSelectMusicActivity answers a picked track with 1004 (1003: none)
        if (requestCode == 1001 && resultCode == 1004) {
            // After a track is chosen the music icon is hidden and Unity receives the track's file
            // path as SelectMusic.
            DiskMusic diskMusic = (DiskMusic) data.getSerializableExtra("diskMusic");
            presenter.setDiskMusic(diskMusic);
            image_music_select.setVisibility(View.GONE);
            ArUnityPlayerProxy.UnitySendMessage("AndroidiOSBradge", "SelectMusic", diskMusic.getPath());
        }

        // Both result pairs clear every recorded segment through presenter.deleteAll.
        if (requestCode == 12306 && resultCode == RESULT_OK) {
            presenter.deleteAll();
        }

        if (requestCode == 2001 && resultCode == 2002) {
            presenter.deleteAll();
        }

    }

    /**
     * Target of the zoom result; onActivityResult reads it when zoomRequestCode returns.
     */
    File outPhotoFile = null;

    /**
     * Only builds a File path "pic_" + current millis + the extension from getFileExtName under
     * packPath; nothing is created on disk here.
     */
    private File photoOutput(String packPath, String PicPath) {
        //存储裁剪后照片
        File outputImage = new File(packPath + File.separator + "pic_" + System.currentTimeMillis() +
                FileUtility.getFileExtName(PicPath));
        return outputImage;
    }

    /**
     * Maps the EXIF orientation to clockwise degrees: ROTATE_90 gives 90, ROTATE_180 gives 180,
     * ROTATE_270 gives 270; a missing tag (-1), normal or mirrored orientations and unreadable
     * files give 0.
     */
    private int degreeOfPic(String PicPath) {
        int picDegree = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(PicPath);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
            if (orientation != -1) {
                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        picDegree = 90;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        picDegree = 180;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        picDegree = 270;
                        break;
                    default:
                        break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return picDegree;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        SQlog.w(TAG, "!!!onKeyDown::keyCode= " + keyCode);
        // Back is consumed and handed to presenter.onBackClick, which chooses between the confirm
        // dialogs; other keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            presenter.onBackClick();
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_HOME) {
            SQlog.w(TAG, "!!!KeyEvent.KEYCODE_HOME---------------");
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void showBackConfirmDialog() {
        String dialogMessage = "录制尚未完成，请先暂停录制";
        String buttonTxt = "知道了";
        // Shown while a recording is running, telling the user to pause first.
        showDialog(dialogMessage, buttonTxt);
    }

    private void showDialog(String message, String btnText) {
        // Non-cancelable one-button dialog; message and button text are sized with sp2px(this, 5),
        // and the button both dismisses and cancels.
        NewDialogWithOneBtn dialog = new NewDialogWithOneBtn(this);
        dialog.show();
        dialog.setDialogMessage(message, ViewUtils.sp2px(this, 5))
                .setDialogBtn(
                        btnText, ViewUtils.sp2px(this, 5), new NewDialogWithOneBtn.OnPositiveBtnListener() {
                            @Override
                            public void onPositiveBtnClick(View positive_btn, Dialog dialog) {
                                dialog.dismiss();
                                dialog.cancel();
                            }
                        })
                .showOneBtn()
                .setCancelable(false);
    }

    @Override
    public void quitAndClearInfo() {
        SQlog.e(TAG, "!!!!!quitAndClearInfo...---------");
        // Only sends OnBackBtnClick to Unity; it does not finish this activity itself.
        ArUnityPlayerProxy.UnitySendMessage("AndroidiOSBradge", "OnBackBtnClick", "");
    }

    private void showMicAndVoiceWave(ARElements arElements) {
        // Hides the wave only when the element has no aiui block; otherwise its visibility is left
        // as it was.
        if (null == arElements.getAiui()) {
            wave_line_view.setVisibility(View.GONE);
        }
    }

    private void rockerShow(ARElements arElements) {
        if (arElements.getZoomRocker().equals("1")) {
        }
    }

    /**
     * Builds the animation bar from packagePath/Models/<mid>/model_secret.json: an optional
     * default-action tile followed by one tile per "other" action, each sending its action JSON to
     * Unity when tapped.
     */
    private void modelAnim(ARElements arElements, ARElements.Bt_listEntity bt_listEntity) {
        setArBottomVisibility(true);
        StringBuffer model_secret = FileUtility.readTxtFile(packagePath + "/Models/" +
                arElements.getMid() + "/model_secret.json");
        SQlog.w(TAG, "!!!modelAnim::model_secret: " + model_secret);
        ModelSecret modelSecretEntity = gson.fromJson(model_secret.toString(), ModelSecret.class);
        // A missing secret file content or a missing actions block returns with only the bottom
        // controls shown.
        if (modelSecretEntity == null || modelSecretEntity.getActions() == null) {
            return;
        }
        //动画条展示规则
        if (null == modelSecretEntity.getActions().getOther() ||
                modelSecretEntity.getActions().getOther().size() <= 0) {
            setArBottomVisibility(true);
        } else {
            // isFirstPlaced equal to 1 shows the animation bar and hides the bottom controls; any
            // other number hides the bar; a non-numeric value throws from parseInt.
            if (1 == Integer.parseInt(bt_listEntity.getStatusDict().getIsFirstPlaced())) {
                ar_anim_bar_parent.setVisibility(View.VISIBLE);
                //优先展示动画选择区域
                setArBottomVisibility(false);
            } else {
                ar_anim_bar_parent.setVisibility(View.GONE);
                setArBottomVisibility(true);
            }
        }
        List<ModelSecret.ActionsEntity.OtherEntity> otherEntityList = modelSecretEntity.
                getActions().getOther();
        if (otherEntityList == null || otherEntityList.size() <= 0) {
            return;
        } else {
            // Tiles are 110 dp square with a 5 dp corner radius; the 18 px margins below are raw
            // pixels, not dp.
            final int width = 110;
            final int radius = 5;
            int DpIntWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    width, getResources().getDisplayMetrics());
            int DpIntRadius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    radius, getResources().getDisplayMetrics());
            int DpIntBorder = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    radius, getResources().getDisplayMetrics());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DpIntWidth, DpIntWidth);
            layoutParams.setMargins(18, 18, 18, 18);
            String otherActions = gson.toJson(otherEntityList);
            SQlog.w(TAG, "!!!otherActions,json: " + otherActions.toString());
            //初始化动画条并获取
            ar_anim_bar.removeAllViews();
            // Empty template action that the default action's fields overwrite at i == -1.
            ModelSecret.ActionsEntity.OtherEntity otherformInit = gson.fromJson("{\"name\":\"\",\"loop\":0,\"image\":\"\",\"sound\":\"\"}",
                    ModelSecret.ActionsEntity.OtherEntity.class);

            // Starting at -1 puts the default action first; it is skipped when defaultAction is
            // null or empty. Example: a default plus 2 other actions gives 3 tiles, in the order
            // default, other[0], other[1].
            for (int i = -1; i < otherEntityList.size(); i++) {
                RoundImageView roundImageView = new RoundImageView(this, null);
                roundImageView.setRadius(DpIntRadius).
                        setBorderWidth(0).setBorderColor(0);
                Drawable drawable = getDrawable(R.drawable.round_corners_white);
                roundImageView.setBackground(drawable);
                String modelGifPath = null;
                String finalJsonAction = null;
                if (i == -1) {
                    if (modelSecretEntity.getActions().getDefaultAction() == null ||
                            "".equals(modelSecretEntity.getActions().getDefaultAction())) {
                        continue;
                    }
                    modelGifPath = packagePath + "/Models/" +
                            arElements.getMid() + File.separator +
                            modelSecretEntity.getActions().getDefaultAction_image();
                    //defaultAction 赋值给otherformInit
                    otherformInit.setName(modelSecretEntity.getActions().getDefaultAction());
                    otherformInit.setImage(modelSecretEntity.getActions().getDefaultAction_image());
                    otherformInit.setLoop(modelSecretEntity.getActions().getDefaultAction_loop());
                    // The default tile's sound is the model's bg_music.
                    otherformInit.setSound(modelSecretEntity.getBg_music());
                    finalJsonAction = gson.toJson(otherformInit);
                } else {
                    modelGifPath = packagePath + "/Models/" +
                            arElements.getMid() + File.separator +
                            otherEntityList.get(i).getImage();
                    finalJsonAction = gson.toJson(otherEntityList.get(i));
                }
                // Each icon is decoded at the tile size, and its source is kept in Glide's disk
                // cache.
                Glide.with(this)
                        .load(modelGifPath)
                        .override(layoutParams.width, layoutParams.height)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .into(roundImageView);
                String finalModelGifPath = modelGifPath;
                String finalJsonAction1 = finalJsonAction;
                // Each tile captures its own JSON and sends it to Unity as OnChangeAnim.
                roundImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //当前点击的对象
                        SQlog.w(TAG, "!!!modelGifPath: " + finalModelGifPath);
                        SQlog.w(TAG, "!!!finalJsonAction: " + finalJsonAction1);
                        //切换并播放动画
                        ArUnityPlayerProxy.UnitySendMessage("AndroidiOSBradge", "OnChangeAnim",
                                finalJsonAction1);
                    }
                });
                ar_anim_bar.addView(roundImageView, layoutParams);
            }
        }
    }

    private void startAnimation(final ImageView item) {
        // The stroke (6 px) fades between 0xFFF8E71C and 0xFFFF7200 every 600 ms and back,
        // forever; the view's background must be a GradientDrawable or the cast fails.
        GradientDrawable drawable = (GradientDrawable) item.getBackground();
        //颜色渐变器
        ValueAnimator colorAnim = ValueAnimator.ofObject(new ArgbEvaluator(), 0xFFF8E71C, 0xFFFF7200);
        colorAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int color = (int) animation.getAnimatedValue();
                drawable.setStroke(6, color);
            }
        });
        colorAnim.setRepeatCount(ValueAnimator.INFINITE);
        colorAnim.setRepeatMode(ValueAnimator.REVERSE);
        colorAnim.setDuration(600);
        colorAnim.start();
    }

    /* ***********************************************************************************
     *
     * 3d文字
     *
     * ************************************************************************************/
    private void init3DTextPalette() {
        // Sets the "isSaveEffectsBubbleSharePrefer" flag once, hides the bottom controls and
        // animation bar, then builds the colour, effect and style palettes into ar_color_bar,
        // text_special_effects_linear and text_style_linear, which must be bound before this runs.
        SharedPreferences sp = getSharedPreferences("EffectsBubbleSharePrefer",
                MODE_PRIVATE);
        boolean isSaveEffectsBubbleSharePrefer = sp.
                getBoolean("isSaveEffectsBubbleSharePrefer", false);
        if (!isSaveEffectsBubbleSharePrefer) {
            SharedPreferences.Editor edit = sp.edit();
            edit.putBoolean("isSaveEffectsBubbleSharePrefer", true);
            edit.apply();
        }
        setArBottomVisibility(false);
        ar_anim_bar_parent.setVisibility(View.GONE);
        init3DTextColorPalette();
        init3DTextEffectsPalette();
        init3DTextStylePalette();
    }

    /**
     * Parallel to colorIds: swatch i shows and reports colour i.
     */
    private RoundImageView roundImageViews[] = new RoundImageView[9];
    private int colorIds[] = new int[]{R.color.model_red, R.color.model_orang, R.color.model_yellow,
            R.color.model_green, R.color.model_cyan, R.color.model_blue, R.color.model_purple,
            R.color.model_black, R.color.model_white};

    /**
     * Nine 22 dp swatches with an 11 dp radius, which makes them circles; a weight-1 spacer before
     * the first and after each swatch gives 10 spacers sharing the free width equally.
     */
    private void init3DTextColorPalette() {
        ar_color_bar.removeAllViewsInLayout();
        final int width = 22;
        final int radius = 11;
        int DpIntWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                width, getResources().getDisplayMetrics());
        int DpIntRadius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                radius, getResources().getDisplayMetrics());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DpIntWidth, DpIntWidth);
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(1, 1, 1);
        for (int i = 0; i < roundImageViews.length; i++) {
            if (i == 0) {
                ar_color_bar.addView(new View(this), layoutParams2);
            }
            roundImageViews[i] = new RoundImageView(this, null);
            roundImageViews[i].setImageResource(colorIds[i]);
            roundImageViews[i].setRadius(DpIntRadius).
                    setBorderColor(colorIds[i]);
            roundImageViews[i].setBorderWidth(0);
            // The tag carries the swatch index that the click and the Handler read back.
            roundImageViews[i].setTag(i);
            ar_color_bar.addView(roundImageViews[i], layoutParams);
            ar_color_bar.addView(new View(this), layoutParams2);
            // A tap queues a reset for all nine swatches and then one select message; the Handler
            // handles them in order, so the highlight is applied after every border is cleared.
            roundImageViews[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.w(TAG, "i=" + v.getTag());

                    for (int i = 0; i < roundImageViews.length; i++) {
                        msg = handler.obtainMessage();
                        msg.what = MSG_COLOR_PALETTE_REFRESH;
                        msg.obj = i;
                        handler.sendMessage(msg);
                    }
                    msg = handler.obtainMessage();
                    msg.what = MSG_COLOR_SELECT;
                    msg.obj = v.getTag();
                    handler.sendMessage(msg);
                }
            });
        }
    }

    /**
     * Returns "r,g,b" from an ARGB int with alpha dropped; example: 0xFF336699 gives "51,102,153".
     */
    public String setColor(int color) {
        int red, green, blue;
        String colorStr;
        blue = color & 0x000000FF;
        green = (color & 0x0000FF00) >> 8;
        red = (color & 0x00FF0000) >> 16;

        colorStr = red + "," + green + "," + blue;
        return colorStr;
    }

    private void init3DTextEffectsPalette() {
        // Entry 0 has no image and stands for "no effect"; its tile shows a text label instead.
        int resId[] = new int[]{0, R.drawable.font_special_electricity, R.drawable.font_special_fire,
                R.drawable.font_special_particle, R.drawable.font_special_balloon,
                R.drawable.font_special_star, R.drawable.font_special_fireworks};
        final String effectsStr[] = new String[]{"wu", "dian", "huoyan", "lizi", "qiqiu",
                "xingxing", "yanhua"};
        text_special_effects_linear.removeAllViewsInLayout();
        final int width = 80;
        final int height = 45;
        int DpIntWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                width, getResources().getDisplayMetrics());
        int DpIntHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                height, getResources().getDisplayMetrics());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DpIntWidth, DpIntHeight);
        layoutParams.setMargins(18, 5, 18, 5);
        // All seven tiles are added in order, so child j matches effect index i for the highlight.
        for (int i = 0; i < 7; i++) {
            View textSpecialView = View.inflate(this, R.layout.item_text_effects, null);
            ImageView img_3d_text = (ImageView) textSpecialView.findViewById(R.id.img_3d_text);
            if (i == 0) {
                TextView txt_3d_text = (TextView) textSpecialView.findViewById(R.id.txt_3d_text);
                txt_3d_text.setVisibility(View.VISIBLE);
            }
            Glide.with(this).load(resId[i]).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(img_3d_text);
            final int finalI = i;
            img_3d_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The effect code effectsStr[i] is sent to Unity as PickTextEffect, then only
                    // the tapped tile's border turns blue.
                    SQlog.w(TAG, "!!!文字特效：" + effectsStr[finalI]);
                    ArUnityPlayerProxy.UnitySendMessage("AndroidiOSBradge", "PickTextEffect", effectsStr[finalI]);
                    for (int j = 0; j < text_special_effects_linear.getChildCount(); j++) {
                        View childAt = text_special_effects_linear.getChildAt(j);
                        CardView cardview_border = (CardView) childAt.findViewById(R.id.cardview_border);
                        cardview_border.setCardBackgroundColor(Color.TRANSPARENT);
                        if (j == finalI) {
                            cardview_border.setCardBackgroundColor(0xFF19ACF6);
                        }
                    }
                }
            });
            text_special_effects_linear.addView(textSpecialView, layoutParams);
        }
        text_special_effects_scroll.scrollTo(0, 0);
    }

    /**
     * Shows 6 of the 11 styles (indices 0, 2, 5, 6, 7, 10); Unity gets the 1-based index in the
     * full list, while the highlight uses the tile's position among shown tiles. Example: the
     * third tile is i = 5, so "6" is sent and child 2 is highlighted.
     */
    private void init3DTextStylePalette() {
        int resId[] = new int[]{R.drawable.text_style_1, R.drawable.text_style_2,
                R.drawable.text_style_3, R.drawable.text_style_4, R.drawable.text_style_5,
                R.drawable.text_style_6, R.drawable.text_style_7, R.drawable.text_style_8,
                R.drawable.text_style_9, R.drawable.text_style_10, R.drawable.text_style_11};
        String effectsStr[] = new String[]{"完整显示", "逐行渐现", "逐行展示", "单行渐现",
                "单行展示", "传统书法", "星战", "扑面而来", "随风而去", "调侃", "弹幕"};
        text_style_linear.removeAllViewsInLayout();
        final int width = 80;
        final int height = 80;
        int DpIntWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                width, getResources().getDisplayMetrics());
        int DpIntHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                height, getResources().getDisplayMetrics());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DpIntWidth, DpIntHeight);
        layoutParams.setMargins(18, 5, 18, 5);
        int showIndex = 0;
        for (int i = 0; i < 11; i++) {
            // Skipped indices do not advance showIndex, keeping it equal to the child position in
            // text_style_linear.
            if (i == 1 || i == 3 || i == 4 || i == 8 || i == 9) {
                continue;
            }
            View textStyleView = View.inflate(this, R.layout.item_text_style, null);
            final ImageView img_3d_text = (ImageView) textStyleView.findViewById(R.id.img_3d_text);
            Glide.with(this).load(resId[i]).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(img_3d_text);
            final int finalI = i;
            final int finalIndexJ = showIndex;
            img_3d_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArUnityPlayerProxy.UnitySendMessage("AndroidiOSBradge", "ChangeShowStyle",
                            (finalI + 1) + "");
                    for (int j = 0; j < text_style_linear.getChildCount(); j++) {
                        View childAt = text_style_linear.getChildAt(j);
                        CardView cardview_border = (CardView) childAt.findViewById(R.id.cardview_border);
                        cardview_border.setCardBackgroundColor(Color.TRANSPARENT);
                        SQlog.w(TAG, "!!!init3DTextStylePalette::j= " + j + " ;finalI= " + finalI);
                        if (j == finalIndexJ) {
                            cardview_border.setCardBackgroundColor(0xFF19ACF6);
                        }
                    }
                }
            });
            text_style_linear.addView(textStyleView, layoutParams);
            showIndex++;
        }
        text_style_scroll.scrollTo(0, 0);
    }

    private void showTextSpecialFragment(boolean isShow) {
        // Hiding sets ar_bottom_bar visible explicitly as well as restoring the bottom controls.
        if (isShow) {
            ar_model_container.setVisibility(View.VISIBLE);
            setArBottomVisibility(false);
            ar_anim_bar_parent.setVisibility(View.GONE);
        } else {
            ar_model_container.setVisibility(View.GONE);
            ar_bottom_bar.setVisibility(View.VISIBLE);
            setArBottomVisibility(true);
        }
    }

    private void initTextSpecialViewPager() {
        // Writes the bubble flag with commit, synchronously, then hides the animation bar and
        // bottom controls and links the tab strip to a fresh TextSpecialVpAdapter pager.
        ar_model_container.setVisibility(View.VISIBLE);
        SharedPreferences sp = getSharedPreferences("EffectsBubbleSharePrefer",
                MODE_PRIVATE);
        boolean isSaveEffectsBubbleSharePrefer = sp.
                getBoolean("isSaveEffectsBubbleSharePrefer", false);
        if (!isSaveEffectsBubbleSharePrefer) {
            final SharedPreferences.Editor edit = sp.edit();
            edit.putBoolean("isSaveEffectsBubbleSharePrefer", true);
            edit.commit();
        }
        ar_anim_bar_parent.setVisibility(View.GONE);
        setArBottomVisibility(false);
        TextSpecialVpAdapter vpAdapter = new TextSpecialVpAdapter(getSupportFragmentManager());
        text_content_vp.setAdapter(vpAdapter);
        text_title_tl.setupWithViewPager(text_content_vp);
    }

    /**
     * Null until the model button is first tapped; the Handler checks it before forwarding
     * download data.
     */
    private EducationFragment modelListFragment;


    /**
     * Chooses the edit type and initial text: with a non-empty textContent3d the type is 1 and the
     * text is selfContent, or textContent3d when selfContent is empty; otherwise the type is 0
     * with selfContent. Example: textContent3d "Hi" and selfContent "" give type 1 with "Hi".
     */
    private void showEditNoteEditTextDialog(String selfContent) {
        final NoteEditTextDialog editNoteEditTextDialog = new NoteEditTextDialog(this);
        editNoteEditTextDialog.setTitle("自定义文案");// 设置dialog标题
        SQlog.w(TAG, "!!!textContent3d: " + textContent3d);
        if (textContent3d != null && !textContent3d.isEmpty()) {
            if (selfContent.isEmpty()) {
                editNoteEditTextDialog.setEditType(1);
                editNoteEditTextDialog.setTextContent(textContent3d);
            } else {
                editNoteEditTextDialog.setEditType(1);
                editNoteEditTextDialog.setTextContent(selfContent);
            }
        } else {
            editNoteEditTextDialog.setEditType(0);
            editNoteEditTextDialog.setTextContent(selfContent);
        }
        // Saves the dialog's preferences, closes it and opens MiracleTalkActivity; its answer
        // comes back through onActivityResult and the SHENQI_DUANZI message, which calls this
        // method again with the chosen text.
        editNoteEditTextDialog.setDuanZiOnclickListener(new NoteEditTextDialog.OnDuanZiOnclickListener() {
            @Override
            public void onDuanZiClick() {
                //保存神奇短子SharePrefer
                editNoteEditTextDialog.saveShenQiSharePrefer();
                editNoteEditTextDialog.dismiss();
                Intent intent = new Intent(FrontCameraEffectsActivity.this, MiracleTalkActivity.class);
                startActivityForResult(intent, SHENQI_DUANZI_REQCODE);
            }
        });
        editNoteEditTextDialog.setYesOnclickListener("确定", new NoteEditTextDialog.
                OnYesOnclickListener() {
            @Override
            public void onYesClick() {
                SQlog.w(TAG, "!!!2222editNoteEditTextDialog.getEditTextContent:" +
                        editNoteEditTextDialog.getEditTextContent() + "!!!");
                // Empty input keeps the dialog open with a toast; non-empty input closes it.
                if (editNoteEditTextDialog.getEditTextContent().isEmpty()) {
                    SQToast.makeText(FrontCameraEffectsActivity.this,
                            "请输入文字内容...", Toast.LENGTH_LONG).show();
                } else {
                    editNoteEditTextDialog.dismiss();
                }
            }
        });
        editNoteEditTextDialog.setNoOnclickListener("取消", new NoteEditTextDialog.OnNoOnclickListener() {
            @Override
            public void onNoClick() {
                editNoteEditTextDialog.dismiss();
            }
        });
        editNoteEditTextDialog.show();
    }

    @Override
    public void onRecordOverGetModelsInfo(String modelsInfo) {
        //录制完成后回传的模型信息
        if (!TextUtils.isEmpty(modelsInfo)) {
            ReplayModels replayBean = gson.fromJson(modelsInfo, ReplayModels.class);
            presenter.addModelsInfo(replayBean);
        }
    }

    @Override
    public void showDeleteConfirm(String title, String message) {
        deleteConfirmDialog(title, message);
    }

    private void deleteConfirmDialog(String tip, String message) {
        // On confirm Unity gets OnDeleteARObject, modelQuantity drops by one, the presenter's AIUI
        // is released and MSG_DEL_RESET is posted to restore the bottom controls; cancel only
        // closes the dialog.
        NewDialogWithOneBtn dialog = new NewDialogWithOneBtn(this);
        dialog.show();
        dialog.setDialogMessage(message, ViewUtils.sp2px(this, 7))
                .setDialogBtn("确定", ViewUtils.sp2px(this, 5),
                        new NewDialogWithOneBtn.OnPositiveBtnListener() {
                            @Override
                            public void onPositiveBtnClick(View positive_btn, Dialog dialog) {
                                SQlog.w(TAG, "!!!OnDeleteARObject-------------------");
                                ArUnityPlayerProxy.UnitySendMessage("AndroidiOSBradge", "OnDeleteARObject", "");
                                modelQuantity--;
                                presenter.AIUIRelease();
                                msg = handler.obtainMessage();
                                msg.what = MSG_DEL_RESET;
                                handler.sendMessage(msg);

                                dialog.dismiss();
                                dialog.cancel();
                            }
                        }).setDialogCancle("取消", ViewUtils.sp2px(this, 5),
                new NewDialogWithOneBtn.OnCancleBtnListener() {
                    @Override
                    public void onCancleBtnClick(View cancel_btn, Dialog dialog) {
                        dialog.dismiss();
                        dialog.cancel();
                    }
                }).
                setCancelable(false);
    }

    @Override
    public void onVideoRecordCompleteGetVideoFileName(String fileName) {
        // The finished video is handed to the presenter together with the auto-save flag for
        // video.
        presenter.transformFile(fileName, autoSaveVideo);
    }

    @Override
    public void onAREngineInitException(String errorCode, String errorMessage) {
        // The engine error is reported first, then a blocking one-button dialog is shown.
        ReportUtils.sendAREngineReport(this, errorCode, errorMessage);
        showDialog("AR场景数据初始化失败，请关闭手机，重新启动后，再次尝试", "知道了");
    }

    @Override
    public void createEGLContext() {
        intEGLContext();
        handler.sendEmptyMessage(MSG_AR_ENGINE_INIT_FINISHED);
    }

    /**
     * Captures the current thread's EGL context and display, then on the UI thread builds an
     * offscreen GLSurfaceView whose contexts share with it and hands that view to a new
     * CameraDisplayDoubleInputMultithread.
     */
    private void intEGLContext() {
        Log.e(TAG, "createEGLContext Start:" + Thread.currentThread().getName());
        int[] textures = new int[1];
        // Generating a texture tests that this thread has a working GL context; id 0 means it does
        // not and setup stops.
        GLES20.glGenTextures(1, textures, 0);

        int textureId = textures[0];
        if (textureId == 0) {
            Log.w("22222", "Could not generate a new Opengl texture object");
            return;
        }

        EGL10 egl10 = (EGL10) EGLContext.getEGL();
        // This context becomes the share parent for every context the camera view creates.
        EGLContext eGlContext = egl10.eglGetCurrentContext();
        if (eGlContext == EGL10.EGL_NO_CONTEXT) {
            Log.e(TAG, "eglGetCurrentContext failed");
            return;
        }

        EGLDisplay eglDisplay = egl10.eglGetCurrentDisplay();
        if (eglDisplay == EGL10.EGL_NO_DISPLAY) {
            Log.e(TAG, "sharedEglDisplay failed");
            return;
        }

        EGLConfig[] eglConfigs = new EGLConfig[1];
        int[] aInt = new int[1];
        // Setup also stops if the display reports no configuration.
        if (!egl10.eglGetConfigs(eglDisplay, eglConfigs, 1, aInt)) {
            Log.e(TAG, "eglGetConfigs failed");
            return;
        }
        // The GLSurfaceView and camera pipeline are created on the UI thread because views must be
        // created and attached there.
        runOnUiThread(() -> {
            GLSurfaceView surfaceView = new GLSurfaceView(this);
            //与当前Unity的GL上下文共享
            surfaceView.setEGLContextFactory(new GLSurfaceView.EGLContextFactory() {
                @Override
                public EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig eglConfig) {
                    // New contexts request client version 2 and share objects with the captured
                    // context, so textures made by the camera pipeline, such as mInputTextureId,
                    // are usable in the captured context.
                    int[] attrs = {EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL10.EGL_NONE};
                    EGLContext newContext = egl.eglCreateContext(display, eglConfig, eGlContext, attrs);
                    return newContext;
                }

                @Override
                public void destroyContext(EGL10 egl, EGLDisplay display, EGLContext eglContext) {
                    egl.eglDestroyContext(display, eglContext);
                }
            });

            surfaceView.setEGLWindowSurfaceFactory(new GLSurfaceView.EGLWindowSurfaceFactory() {
                @Override
                public EGLSurface createWindowSurface(EGL10 egl, EGLDisplay display, EGLConfig config, Object window) {
                    int[] surfaceAttr =
                            {
                                    EGL10.EGL_WIDTH, 16,
                                    EGL10.EGL_HEIGHT, 16,
                                    EGL10.EGL_NONE
                            };
                    // A 16×16 pbuffer replaces the window surface, so the camera pipeline renders
                    // offscreen and the view itself shows nothing.
                    return egl.eglCreatePbufferSurface(display, config, surfaceAttr);
                }

                @Override
                public void destroySurface(EGL10 egl, EGLDisplay display, EGLSurface surface) {
                    egl.eglDestroySurface(display, surface);
                }
            });
            mCameraDisplay = new CameraDisplayDoubleInputMultithread(getApplicationContext(),
                    FrontCameraEffectsActivity.this, mChangePreviewSizeListener, surfaceView);
            // The pipeline posts its messages, such as frame message 13, to this Handler.
            mCameraDisplay.setHandler(handler);
            mCameraDisplay.onResume();
            // Index 0 places the GL view beneath the Unity and camera surface views added in
            // initView.
            baseLayout.addView(surfaceView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        });
    }

    //退出virtual场景
    @Override
    public void backSceneFinish(int reason) {
        SQlog.w(TAG, "!!!backSceneFinish::退出 virtual 场景----");
        // Ends this whole process whatever the reason value is.
        Process.killProcess(Process.myPid());
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Rotation-vector events go to the camera pipeline; the listener is registered only after
        // it exists.
        mCameraDisplay.setSensorEvent(event);
    }

    // 加载自定义弹窗
    @Override
    public void showAppletInputDialog(boolean isSticker, boolean total, String title, String prompt,
                                      int maximumCount, int maximumRow) {
        // Only sticker input opens a dialog; other requests are ignored. The entered text,
        // possibly empty, is sent to Unity as TextInputFinish.
        if (isSticker) {
            final AppletConfirmDialog selfDialog = new AppletConfirmDialog(this);
            if (title != null && !title.isEmpty()) {
                selfDialog.setTitle(title);
            }
            selfDialog.setMaxCount(maximumCount);
            selfDialog.setHint(prompt);
            selfDialog.setYesOnclickListener("确定", new AppletConfirmDialog.onYesOnclickListener() {
                @Override
                public void onYesClick() {
                    SQlog.w(TAG, "!!!getEditTextContent= " + selfDialog.getEditTextContent());
                    ArUnityPlayerProxy.UnitySendMessage("AndroidiOSBradge", "TextInputFinish",
                            selfDialog.getEditTextContent());
                    selfDialog.dismiss();
                }
            });
            selfDialog.setNoOnclickListener("取消", new AppletConfirmDialog.onNoOnclickListener() {
                @Override
                public void onNoClick() {
                    selfDialog.dismiss();
                }
            });
            selfDialog.show();
            selfDialog.setCancelBtnVisibility(total);
            selfDialog.setMaxLines(maximumRow);
        }
    }

    @Override
    public void showAppletAlbumDialog(boolean isSticker, int width, int height) {
        // The requested size is stored and passed to PhotoPickActivity; RxPermissions reports one
        // combined result for the three permissions, and a denial only shows a toast.
        pictureWidthScale = width;
        pictureHeightScale = height;
        RxPermissions rxPermissions = new RxPermissions(FrontCameraEffectsActivity.this);
        rxPermissions.request(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) throws Exception {
                        if (granted) {
                            Intent intent = new Intent(FrontCameraEffectsActivity.this, PhotoPickActivity.class);
                            intent.putExtra("imageWidth", width);
                            intent.putExtra("imageHeight", height);
                            if (arElements != null) {
                                intent.putExtra("modelID", arElements.getMid());
                            }
                            // Results come back to onActivityResult under galleyRequestCode.
                            startActivityForResult(intent, photoState.galleyRequestCode);
                        } else {
                            SQToast.makeText(FrontCameraEffectsActivity.this,
                                    "没有文件存储权限", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /* ***********************************************************************************
     *
     * service callback
     * ************************************************************************************/
    // 下载数据回调
    private ServiceConnection serviceConnection;
    /**
     * Null until SocketService connects; set in onServiceConnected.
     */
    private IMyAidlInterface mAidl;
    /**
     * 52 expression names in the order of the "AVATAR_EXPRESSION" float array;
     * faceCollectionGetBlendShapesFromNative pairs array index i with name i, so the order must
     * match and the array needs at least 52 values.
     */
    private final String[] AVATAR_EXPRESSION_KEYS = new String[]{
            "eyeBlink_R", // 右眼眨眼
            "eyeLookDown_R", // 右眼往下看
            "eyeLookIn_R", // 右眼向内看
            "eyeLookOut_R", // 右眼向外看
            "eyeLookUp_R", // 右眼往上看
            "eyeSquint_R", // 右眯眼
            "eyeWide_R", // 右睁眼
            "eyeBlink_L", // 左眼眨眼
            "eyeLookDown_L", // 左眼往下看
            "eyeLookIn_L", // 左眼向内看
            "eyeLookOut_L", // 左眼向外看
            "eyeLookUp_L", // 左眼往上看
            "eyeSquint_L", // 左眯眼
            "eyeWide_L", // 左睁眼

            "jawForward", // 下颌往前移动
            "jawRight", // 下颌右移
            "jawLeft", // 下颌左移
            "jawOpen", // 下颌下移

            "mouthClose", // 闭嘴
            "mouthFunnel", // 嘴Ｏ型
            "mouthPucker", // 嘟嘴
            "mouthRight", // 嘴右移
            "mouthLeft", // 嘴左移

            "mouthSmile_R", // 右嘴角上扬
            "mouthSmile_L", // 左嘴角上扬
            "mouthFrown_R", // 右嘴角下撇
            "mouthFrown_L", // 左嘴角下撇
            "mouthDimple_R", // 右酒窝
            "mouthDimple_L", // 左酒窝
            "mouthStretch_R", // 右嘴角拉伸
            "mouthStretch_L", // 左嘴角拉伸

            "mouthRollLower", // 下嘴唇内卷
            "mouthRollUpper", // 上嘴唇内卷
            "mouthShrugLower", // 下嘴向上收缩
            "mouthShrugUpper", // 上嘴向下收缩
            "mouthPress_R", // 向右挤压嘴
            "mouthPress_L", // 向左挤压嘴
            "mouthLowerDown_R", // 向下拉下嘴唇的右半部分
            "mouthLowerDown_L", // 向下拉下嘴唇的左半部分
            "mouthUpperUp_R", // 撅起上唇右侧
            "mouthUpperUp_L", // 撅起上唇左侧
            "ST_FACE3D_MOUTH_LIP_PART", // 唇行为

            "browDown_R", // 右眉心往下
            "browDown_L", // 左眉心往下
            "browInnerUp", // 向上拉双眉的内角
            "browOuterUp_R", // 右眉外侧向上移动
            "browOuterUp_L", // 左眉外侧向上移动

            "cheekPuff", // 鼓脸颊
            "cheekSquint_R", // 右脸颊向上收缩
            "cheekSquint_L", // 左脸颊向上收缩
            "noseSneer_R", // 右鼻翼向上移动
            "noseSneer_L", // 左鼻翼向上移动
    };

    /**
     * volatile because it is written by the Handler on the main thread and may be read from
     * another thread through faceCollectionGetBlendShapesBytesCurTexture.
     */
    private volatile int mInputTextureId;
    /**
     * Starts at -1 so the first frame always reports its face state; afterwards only changes are
     * sent.
     */
    private int hasFace = -1;
    /**
     * Latest per-frame face data from message 13; null until the first frame arrives.
     */
    private Bundle faceBundle;

    private void getProcessMessage(int arg, String obj) {
        // arg becomes arg1 and the string becomes obj, so the MSG_PROCESS_MESSAGE branch can
        // dispatch on arg1 on the main thread.
        Message message = handler.obtainMessage();
        message.what = MSG_PROCESS_MESSAGE;
        message.obj = obj;
        message.arg1 = arg;
        handler.sendMessage(message);
    }

    // Handler
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            //处理子线程请求更新主线程UI事件
            switch (msg.what) {
                case MSG_AR_ENGINE_INIT_FINISHED:
                    // After engine init: notch spacing is set, the last selector entry is
                    // selected, record controls are shown if segments already exist, the loading
                    // animation is stopped, and beauty setup runs before initEvents, which needs
                    // mBeautyBaseAdapter.
                    NotchUtil.setNotchHolderHeight(FrontCameraEffectsActivity.this, notch_placeholder);
                    center_show_horizontal_scroll_view_place_holder.onItemClickedByIndex(typeTitles.size() - 1);
                    if (presenter.getVideoSegmentNumber() > 0) {
                        lay_record_parent.setVisibility(View.VISIBLE);
                        record_type_layout.setVisibility(View.GONE);
                    }
                    animationDrawable.stop();
                    imageview_animation.setVisibility(View.GONE);
                    initBeauty();
                    initEvents();
                    break;
                // Frame message from the camera pipeline: obj is the input texture id and the data
                // bundle holds face results. Example: frames with HAS_FACE true, true, false send
                // "true" once and then "false".
                case 13:
                    //相机帧回调:输入纹理与人脸数据
                    mInputTextureId = (Integer) msg.obj;
                    faceBundle = msg.getData();
                    int faceState = faceBundle.getBoolean("HAS_FACE", false) ? 1 : 0;
                    if (hasFace != faceState) {
                        hasFace = faceState;
                        ArUnityPlayerProxy.UnitySendMessage("AndroidiOSBradge",
                                "BoolFaceCollectionFaceAnchorCallback", String.valueOf(faceState != 0));
                    }
                    break;
                case MSG_CONTROL_MOVE:
                    long value = System.currentTimeMillis();
                    // Each pass sends "x,y" from rockerAxisX and rockerAxisY and reposts itself
                    // after 8 ms, about 125 sends per second, until MSG_CONTROL_MOVE_CANCEL
                    // removes it.
                    ArUnityPlayerProxy.UnitySendMessage("AndroidiOSBradge", "ControlMove", rockerAxisX
                            + "," + rockerAxisY);
                    int num = (int) display.getRefreshRate();
                    handler.sendEmptyMessageDelayed(MSG_CONTROL_MOVE, 8);
                    break;
                case MSG_CONTROL_MOVE_CANCEL:
                    // Removes only pending move messages; a pass already running still reposts
                    // once more.
                    handler.removeMessages(MSG_CONTROL_MOVE);
                    break;
                case SHENQI_DUANZI:
                    showEditNoteEditTextDialog((String) msg.obj);
                    break;
                case MSG_PROCESS_MESSAGE:
                    String message = (String) msg.obj;
                    // arg1 1 is a failure text, 2 a finished model, 3 the list of downloaded
                    // models; any other value is a progress JSON.
                    if (msg.arg1 == 1) {
                        //下载失败在UI层提示用户一下即可
                        Toast.makeText(FrontCameraEffectsActivity.this, message,
                                Toast.LENGTH_SHORT).show();
                    } else if (msg.arg1 == 2) {
                        //下载完毕,保存模型信息并刷新已下载数据
                        SpDownModel spModel = new Gson().fromJson((String) msg.obj, SpDownModel.class);
                        SharedPreferencesManagerUtils.getInstance().saveModelInfo(FrontCameraEffectsActivity.this, spModel);
                        if (modelListFragment != null) {
                            modelListFragment.refreshDownLoadModels();
                        }
                    } else if (msg.arg1 == 3) {
                        //已下载的模型数据
                        if (modelListFragment != null) {
                            if (!TextUtils.isEmpty(message)) {
                                // The list is forwarded only when the fragment exists and the text
                                // is not empty.
                                List<Model> list = gson.fromJson(message, new TypeToken<List<Model>>() {
                                }.getType());
                                modelListFragment.addMineDownLoadModels(list);
                            }
                        }
                    } else {
                        //把下载数据回传给fragment
                        downLoadModelInfo = gson.fromJson(message, DownLoadModelInfo.class);

                        if (modelListFragment != null) {
                            modelListFragment.sendDownLoadModelMessage(downLoadModelInfo);
                        }
                        if (guideView != null) {
                            if (firstModelInfo != null && isGuideLoading) {
                                //加载完毕校验数据展示
                                CircularProgressView progressView = guideView.findViewById(R.id.circular);
                                // At 100 percent isZip reports unpacking: 0 running, 1 done (the
                                // guide view is removed), 2 failed; below 100 the ring shows the
                                // percentage.
                                if (downLoadModelInfo.getProgress() == 100) {
                                    if (downLoadModelInfo.getIsZip() == 0) {
                                        progressView.setContent("解压中");
                                    } else if (downLoadModelInfo.getIsZip() == 1) {
                                        progressView.setContent("解压完毕");
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                baseLayout.removeView(guideView);
                                            }
                                        });
                                    } else if (downLoadModelInfo.getIsZip() == 2) {
                                        progressView.setContent("解压失败");
                                    }
                                } else {
                                    progressView.setProgress(downLoadModelInfo.getProgress());
                                }
                            }
                        }
                    }
                    break;
                case MSG_AR_MODEL_SELECT:
                    // Panels are reset before the new element JSON is parsed into arElements,
                    // which afterMIC and the album dialog read later.
                    resetBtnVisibility();
                    String uiJSON = (String) msg.obj;
                    SQlog.w(TAG, "!!!NEW_PICK_AR_MODEL::uiJSON:" + uiJSON);
                    arElements = gson.fromJson(uiJSON, ARElements.class);
                    if (null != arElements.getMid()) {
                        showMicAndVoiceWave(arElements);
                        rockerShow(arElements);
                    }
                    if (FrontCameraEffectsActivity.this == null) {
                        return;
                    }
                    // Runs even when the element has no mid.
                    presenter.createAiui(arElements);
                    List<ARElements.Bt_listEntity> bt_listEntities = arElements.getBt_list();
                    if (bt_listEntities != null) {
                        for (int i = 0; i < bt_listEntities.size(); i++) {
                            // The entry with rcType 12 carries the previous 3D text input, which
                            // showEditNoteEditTextDialog uses for prefill.
                            if (bt_listEntities.get(i).getRcType() == 12) {
                                //获取上一次文本输入内容
                                textContent3d = bt_listEntities.get(i).getStatusDict().getInput();
                            }
                        }
                    }
                    break;
                case MSG_COLOR_PALETTE_REFRESH:
                    // Clears one swatch's border; nine of these precede each MSG_COLOR_SELECT.
                    int index_refresh = (int) msg.obj;
                    roundImageViews[index_refresh].setBorderColor(colorIds[index_refresh]);
                    roundImageViews[index_refresh].setBorderWidth(0);
                    break;
                case MSG_COLOR_SELECT:
                    // The selected swatch gets a 5 dp border, and Unity receives the swatch's
                    // resolved colour as "r,g,b".
                    int borderWith = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                            5, getResources().getDisplayMetrics());
                    int index_select = (int) msg.obj;
                    roundImageViews[index_select].setBorderColor(R.color.model_white);
                    roundImageViews[index_select].setBorderWidth(borderWith);

                    int resColor = getResources().getColor(colorIds[index_select]);
                    String RGBStr = setColor(resColor);
                    ArUnityPlayerProxy.UnitySendMessage("AndroidiOSBradge", "PickTextColor", RGBStr);
                    break;
                case MSG_DEL_RESET:
                    // Restores the bottom controls after an AR object delete and hides the
                    // animation bar of the removed model.
                    resetBtnVisibility();
                    presenter.AIUIRelease();
                    ar_anim_bar_parent.setVisibility(View.GONE);
                    setArBottomVisibility(true);
                    break;
            }
        }
    };

    private void resetBtnVisibility() {
        // Closes the model list, shows the bottom controls and hides the voice wave.
        showModelListFragment(false);
        setArBottomVisibility(true);
        wave_line_view.setVisibility(View.GONE);
    }

    private void initGuideView() {
        // Inflates the full-size highlight guide layout; the download branch of the Handler
        // updates and removes it.
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        guideView = LayoutInflater.from(this).inflate(R.layout.guide_highlight, null);
        guideView.setLayoutParams(param);
    }

    //布局完成后将引导动画中心移动到指定位置,只执行一次
    private void locationGuideAnimal(View view, int vWith, int vHeight) {
        // Once the first layout gives the view a size, margins are set so its centre lands on
        // (vWith, vHeight). Example: a 200×100 view centred at (540, 960) gets left 440 and top
        // 910. The listener stays registered; the flag stops repeats.
        final boolean[] isLocated = {false};
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (!isLocated[0]) {
                    int left = vWith - view.getWidth() / 2;
                    int top = vHeight - view.getHeight() / 2;
                    ViewGroup.MarginLayoutParams marginParams =
                            new ViewGroup.MarginLayoutParams(view.getLayoutParams());
                    marginParams.setMargins(left, top, 0, 0);
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(marginParams);
                    view.setLayoutParams(layoutParams);
                    isLocated[0] = true;
                }
            }
        });
    }

    private void toastTip(String content) {
        // Short toast centred on screen with the alternate toast background.
        SQToast.makeText(this, content, Toast.LENGTH_SHORT).setBackground(R.drawable.toast_sq_view_bg2)
                .setGravity(Gravity.CENTER, 0, 0).show();
    }

    private void setArBottomVisibility(boolean isShow) {
        // The guide bubble appears with the bottom controls only while IS_FICTION_MODEL_GUID is
        // true, which is the default until the model button is tapped.
        boolean isShowModelGuide = newCornerLabelsSharedPreferences.getBoolean(IS_FICTION_MODEL_GUID, true);
        if (isShow) {
            ar_operate_container.setVisibility(View.VISIBLE);
            if (isShowModelGuide) {
                if (model_guid_bubble != null) {
                    model_guid_bubble.showNav();
                }
            }
        } else {
            ar_operate_container.setVisibility(View.GONE);
            if (model_guid_bubble != null && model_guid_bubble.isShowing()) {
                model_guid_bubble.dismiss();
            }
        }
    }

    @Override
    public void modelBtnClickCompletioned(String isDoubleShot) {
        // The camera-switch button is shown only when "isDoubleShot" is true; the change is posted
        // to the UI thread because views may only be changed there.
        com.alibaba.fastjson.JSONObject json = JSON.parseObject(isDoubleShot);
        // 双摄模式下显示切换摄像头按钮
        runOnUiThread(() -> {
            iv_change_camera.setVisibility(json.getBoolean("isDoubleShot") ? View.VISIBLE : View.GONE);
        });
    }

    //是否缓存
    @Override
    public void savePhotoSDCard(String imageMap) {
        // With auto-save on, the presenter saves the picture; otherwise the share screen opens
        // with view id "238" and scene "facial".
        if (autoSavePicture) {
            presenter.savePic();
        } else {
            //默认 AR场景 照片单独处理
            startActivity(new Intent(FrontCameraEffectsActivity.this, PhotoShareActivity.class)
                    .putExtra("viewId", "238").putExtra("scene", "facial"));
        }
    }

    /**
     * At most one player exists: each command releases the old one, and completion or a stop
     * command releases the current one.
     */
    private MediaPlayer appletMediaPlayer;

    // 开始语音播放
    @Override
    public void commandAudioPlayer(String aiCmdJson) {
        SQlog.w(TAG, "!!!AndrCommandAudioPlayer::aiCmdJson: " + aiCmdJson);
        String speechUrl = null;
        try {
            JSONObject aiCmdJSON = new JSONObject(aiCmdJson);
            if (aiCmdJSON.getString("model").equals("aiui")) {
                if (aiCmdJSON.getString("cmd").equals("play_resource")) {
                    speechUrl = (String) aiCmdJSON.getJSONObject("para").getJSONArray("audio_urls").get(0);
                }
                if (aiCmdJSON.getString("cmd").equals("stop")) {
                    releaseAppletMediaPlayer();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Any previous player is released before a new one is made, including after a stop
        // command.
        if (appletMediaPlayer != null) {
            appletMediaPlayer.release();
        }
        appletMediaPlayer = new MediaPlayer();
        try {
            //当前是播放音乐流
            appletMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        } catch (Exception e) {
            e.printStackTrace();
        }
        appletMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                appletMediaPlayer.reset();
                return false;
            }
        });
        appletMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                // Playback starts only once prepared, and Unity is told OnNetSoundPlay at that
                // moment.
                appletMediaPlayer.start();
                ArUnityPlayerProxy.UnitySendMessage("AndroidiOSBradge", "OnNetSoundPlay", "");
                SQlog.w(TAG, "!!!语音问答开始-------------");
            }
        });
        appletMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                releaseAppletMediaPlayer();
            }
        });
        try {
            // Covers "stop", parse errors and other commands, leaving no player behind.
            if (speechUrl == null) {
                SQlog.w(TAG, "!!!AndrCommandAudioPlayer::Url is null");
                appletMediaPlayer.release();
                appletMediaPlayer = null;
                return;
            }
            // A URL containing "http" streams from the network; anything else is opened as a local
            // file, and the stream can be closed once setDataSource returns.
            if (speechUrl.contains("http")) {
                appletMediaPlayer.setDataSource(speechUrl);
            } else {
                FileInputStream fileInputStream = new FileInputStream(speechUrl);
                try {
                    appletMediaPlayer.setDataSource(fileInputStream.getFD());
                } finally {
                    fileInputStream.close();
                }
            }
            // prepare() blocks until ready and then triggers the prepared listener that starts
            // playback.
            appletMediaPlayer.prepare();// 准备
        } catch (IOException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    private void releaseAppletMediaPlayer() {
        // Null-safe; tells Unity OnNetSoundOver before stopping, so Unity hears about it once per
        // player.
        if (appletMediaPlayer != null) {
            SQlog.w(TAG, "!!!语音问答结束-------------");
            ArUnityPlayerProxy.UnitySendMessage("AndroidiOSBradge", "OnNetSoundOver", "");
            appletMediaPlayer.stop();
            appletMediaPlayer.release();
            appletMediaPlayer = null;
        }
    }

    @Override
    protected void onDestroy() {
        // The player is released and the service unbound before the presenter is destroyed and
        // nulled; after this line other callbacks must not use the presenter.
        releaseAppletMediaPlayer();
        unbindService(serviceConnection);
        presenter.onViewDestroy();
        presenter = null;
        unregisterReceiver(mReceiver);
        // Assumes GL setup created the camera pipeline during this activity's lifetime.
        mCameraDisplay.onDestroy();
        mBeautyOptionsList.clear();
        super.onDestroy();
    }

    private Model model;

    @Override
    public Model getModel() {
        return model;
    }

    private void sendArModelMessage(Model model) {
        // Counts one more model and asks Unity to place the model with this id through
        // ModelBtnClick.
        SQlog.w(TAG, "!!!AndroidiOSBradge模型---------");
        modelQuantity++;
        ArUnityPlayerProxy.UnitySendMessage("AndroidiOSBradge", "ModelBtnClick",
                model.getId());
    }

    @Override
    public void selectModel(Model model, String scene, int type) {
        //刷卡点
        ReqIdHelper.setReqId("2380010003");
        // A pick sends the model to Unity and then closes the list and shows the bottom controls.
        sendArModelMessage(model);
        resetBtnVisibility();
    }

    @Override
    public void downModel(Model model, boolean isClick_startButton, String scene, int type) {
        SQlog.w(TAG, "!!!downModel::scene:" + scene + " ;type:" + type);
        SQlog.w(TAG, "!!!downModel::model:" + model.toString());
        //刷卡点
        ReqIdHelper.setReqId("2380010002");
        // Stores the model, scene and type of the pending download; type 2 hides the brief bar,
        // other types show name, summary and formatted file size.
        downLoadModel = model;
        this.scene = scene;
        this.type = type;
        //type为2时隐藏模型基本信息栏
        ar_model_brief_container.setVisibility(type == 2 ? View.GONE : View.VISIBLE);
        txt_model_name.setText(model.getName());
        txt_model_summary.setText(model.getBriefDescription());
        txt_model_download.setText("（" + Formatter.formatFileSize(this, model.getFileSize()) + "）");
    }

    @Override
    public void androidAIUISpeechInvokeTTSByText(String aiSpeech) {
        SQlog.w(TAG, "!!!开始播报-----------this == null:" + (this == null));
        // The parsed speech is kept in aiSpeech and only its text is handed to the presenter for
        // reporting.
        FrontCameraEffectsActivity.this.aiSpeech = gson.fromJson(aiSpeech, AiSpeech.class);
        presenter.AIUIReport(FrontCameraEffectsActivity.this.aiSpeech.getText());
    }

    @Override
    public void androidShowHUDWithTextString(final String text) {
        // Posted to the UI thread so callers on any thread can show the toast.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SQToast.makeText(FrontCameraEffectsActivity.this, text, Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void androidAIUISpeechInvokeStopTTS() {
        presenter.AIUIStopReport();
    }

    @Override
    public void androidPickARElementsWithJsonDict(String uiJSON) {
        // Re-posts the element JSON so MSG_AR_MODEL_SELECT handles it on the main thread.
        msg = handler.obtainMessage();
        msg.what = MSG_AR_MODEL_SELECT;
        msg.obj = uiJSON;
        handler.sendMessage(msg);
    }

    @Override
    public void getAREngineName(String caption) {
    }

    @Override
    public void huaweiAREmuiNotCompatibleException() {
    }

    @Override
    public void huaweiARDeviceNotCompatibleException() {
    }

    @Override
    public void onARCoreOrAREngineServiceInstallCompleted() {
    }

    @Override
    public void onAREngineInitFinished() {
    }

    @Override
    public void onPickARObject(String objConfig, String type) {
    }

    @Override
    public void setScanPlatState(boolean isHasPlat) {
    }

    @Override
    public void setSceneModelNum(int modelNum) {
        // A positive model count asks for confirmation, because switching scenes resets model
        // data; zero switches at once.
        if (modelNum > 0) {
            showChangeSceneAlertDialog(this);
        } else {
            startToARSceneActivity();
        }
    }

    private void startToARSceneActivity() {
        // Starts ArMainActivity with the user singletons, version data, device id, and sceneId and
        // businessId fixed to 1, then sends OnBackBtnClick to Unity through quitAndClearInfo.
        ReqIdHelper.setReqId("2320050022");
        Intent intent = new Intent(FrontCameraEffectsActivity.this, ArMainActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("userHandle", UserHandle.instance());
        bundle.putSerializable("user", User.instance());
        bundle.putInt("sceneId", 1);
        bundle.putInt("businessId", 1);
        bundle.putString("versionName", AppVersion.getVersionName());
        bundle.putInt("versionCode", AppVersion.getAppVerCode());
        bundle.putString("deviceId", DeviceId.getIdentify());
        intent.putExtras(bundle);
        startActivity(intent);
        quitAndClearInfo();
    }


    private void showChangeSceneAlertDialog(Context context) {
        // Confirm switches scenes; cancel selects the item at index 2 in the selector strip and
        // closes the dialog.
        DeleteConfirmDialog selfDialog = new DeleteConfirmDialog(this, Gravity.CENTER);
        selfDialog.setMessage("切换场景后 模型数据将初始化");
        selfDialog.setYesOnclickListener("确定", new DeleteConfirmDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                startToARSceneActivity();
                selfDialog.dismiss();
            }
        });
        selfDialog.setNoOnclickListener("取消", new DeleteConfirmDialog.onNoOnclickListener() {
            @Override
            public void onNoClick() {
                center_show_horizontal_scroll_view_place_holder.onItemClickedByIndex(2);
                selfDialog.dismiss();
            }
        });
        selfDialog.show();
        selfDialog.setTitleGone(true);
    }

    @Override
    public void showModelBriefText(String content) {
        SQToast.quickToast(FrontCameraEffectsActivity.this, content);
    }

    private AiSpeech aiSpeech;
    Model downLoadModel;
    /**
     * Last progress payload from the service, replaced on every progress message.
     */
    DownLoadModelInfo downLoadModelInfo;
    /**
     * Shared Gson instance used by the Handler and Unity callbacks.
     */
    private Gson gson = new Gson();
    private AINameDialog aiNameDialog;
    //启动时传入的模型信息
    private Model extModelBean;
    private Model firstModelInfo;
    private int businessId;
    private int sceneId;
    private String packagePath;
    /**
     * Previous 3D text input taken from the picked element; empty until an element with rcType 12
     * arrives.
     */
    private String textContent3d = "";

    /**
     * Raised by each picked photo, each video pick and each model placed from the list, and
     * lowered by each confirmed AR object delete.
     */
    private int modelQuantity;
    private AnimationDrawable anim01;
    /**
     * Set on each MSG_AR_MODEL_SELECT; null until Unity first reports an element.
     */
    private ARElements arElements; //用于ar初始化数据封装.
    //unity 服务显示
    private RelativeLayout ar_operate_layout_root,
            ar_model_container,//替换旧版背景遮罩物 用于管理各模块隐藏与显示
            ar_model_brief_container, //描述容器
            ar_model_btn;//普通模型

    private LinearLayout record_type_layout;

    private AnimationDrawable animationDrawable;
    private RelativeLayout ar_anim_bar_parent;
    private LinearLayout ar_anim_bar;

    private FrameLayout dress_frame_layout, model_frame_layout,
            gif_frame_layout, virtual_frame_layout;
    private TextView ar_anim_bar_ok;
    private LinearLayout ar_bottom_bar;
    private WaveLineView wave_line_view;
    private TextView txt_model_name, txt_model_summary, txt_model_download;

    private ImageView image_more_setting, image_music_select, back, imageview_animation;

    private LinearLayout lay_record_parent, ar_operate_container;

    /**
     * Created in onCreate and nulled in onDestroy.
     */
    private FrontCameraEffectsPresenter presenter;
    private ProgressView progressView;
    private ViewGroup baseLayout;
    private ImageView btn_record_delete_last, img_record_next, iv_change_camera;
    private final static String TAG = "FrontCameraEffectsActivity";

    private View notch_placeholder;

    private RelativeLayout beauty_options_switch_layout;
    private ViewGroup include_beauty_select;

    private LinearLayout ar_color_bar, text_special_effects_linear, text_style_linear;
    private TabLayout text_title_tl;
    private ViewPager text_content_vp;
    private SQBubble model_guid_bubble;
    private View guideView;
    private HorizontalScrollView text_special_effects_scroll, text_style_scroll;
    private TextView text_special_effects_ok;
    /**
     * Handler message codes; they must stay distinct from each other and from the literal 13 used
     * for camera frame messages.
     */
    private final static int MSG_AR_ENGINE_INIT_FINISHED = 0x06C;
    private static final int MSG_PROCESS_MESSAGE = 0x02C;

    private static final int MSG_CONTROL_MOVE = 0x7;
    private static final int MSG_CONTROL_MOVE_CANCEL = 0x06B;
    private static final int MSG_DEL_RESET = 0x06A;
    private static final int SHENQI_DUANZI = 0x01E;
    private static final int MSG_COLOR_PALETTE_REFRESH = 0x00E;
    private static final int MSG_COLOR_SELECT = 0x00F;
    private static final int MSG_AR_MODEL_SELECT = 0x06F;

    private RelativeLayout front_filter_layout;

    //手势遥控
    private float rockerAxisX;
    private float rockerAxisY;
    private boolean isTouchedRocker = false;
    //底部拍照/视频切换栏
    private CenterShowHorizontalScrollViewWithPlaceHolder center_show_horizontal_scroll_view_place_holder;
    /**
     * Filled once by initCenterShowHorizontalScrollViewWithPlaceHolder; index 0 is photo and the
     * last index video.
     */
    private List<String> typeTitles = new ArrayList<>();
    private float rotation = 0F;
    private ImageView imageView01;

    /* ***********************************************************************************
     *
     * 拍照相关
     * ************************************************************************************/
    private int pictureWidthScale;
    private int pictureHeightScale;

    /* ***********************************************************************************
     *
     * new label begin
     * ************************************************************************************/
    private SharedPreferences newCornerLabelsSharedPreferences;
    /**
     * Both the preferences file name and the key prefix: items are stored as FRONT_BEAUTY_PARAMS0
     * to FRONT_BEAUTY_PARAMS4 by list position.
     */
    public static final String FRONT_BEAUTY_PARAMS = "FRONT_BEAUTY_PARAMS";
    private ImageView new_corner_model, new_front_filter;
    private final String IS_FICTION_MODEL_GUID = "IS_FICTION_MODEL_GUID";
    String scene;
    int type;
    private ImageView new_beauty_options_switch;
    private int lastModelType = 2;

    /**
     * Beauty level used when nothing is saved; 50 becomes 0.5f in the camera pipeline.
     */
    public static final int DEFAULT_BEAUTY_VALUE = 50;
    private Display display;
    private Context mContext;
    private boolean isOpenedArScene;

    private ChangePreviewSizeListener mChangePreviewSizeListener = new ChangePreviewSizeListener() {
        @Override
        public void onChangePreviewSize(int previewW, int previewH) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });
        }
    };

    @Override
    public int faceCollectionGetBlendShapesBytesCurTexture() {
        if (null != mCameraDisplay) {
            mCameraDisplay.requestRender();
        }

        return mInputTextureId;
    }

    @Override
    public String faceCollectionGetBlendShapesByteSize() {
        FaceActionUnityBytesInfo bytesInfo;
        if (faceBundle != null) {
            bytesInfo = faceBundle.getParcelable("ST_MOBILE_KEY_POINTS");
        } else {
            bytesInfo = new FaceActionUnityBytesInfo(2880, 720, 1280);
        }
        String gson = new Gson().toJson(bytesInfo);
        return gson;
    }

    @Override
    public String faceCollectionGetBlendShapesFromNative() {
        // Returns "{}" when no frame or expression array is present; otherwise one property per
        // key with its float value.
        JsonObject paramsJson = new JsonObject();
        if (faceBundle == null) {
            return paramsJson.toString();
        }
        float[] faceAction = faceBundle.getFloatArray("AVATAR_EXPRESSION");
        if (faceAction == null) {
            return paramsJson.toString();
        }
        for (int i = 0; i < AVATAR_EXPRESSION_KEYS.length; i++) {
            paramsJson.addProperty(AVATAR_EXPRESSION_KEYS[i], faceAction[i]);
        }
        // Key index 41, ST_FACE3D_MOUTH_LIP_PART, is dropped after being added, so Unity receives
        // 51 of the 52 values.
        paramsJson.remove(AVATAR_EXPRESSION_KEYS[41]);
        return paramsJson.toString();
    }

    @Override
    public float[] faceCollectionGetBlendShapesEuler() {
        // Falls back to the base class until the first frame bundle exists.
        if (null == faceBundle) {
            return super.faceCollectionGetBlendShapesEuler();
        }

        return faceBundle.getFloatArray("ST_MOBILE_EULER");
    }

    /* ***********************************************************************************
     *
     *参数调节相关begin
     * ************************************************************************************/
    private int mCurrentBeautyIndex = 1;//美颜项target id指定
    /**
     * Beauty lists keyed by category name.
     */
    private HashMap<String, ArrayList<BeautyItem>> mBeautylists = new HashMap<>();
    private HashMap<Integer, String> mBeautyOption = new HashMap<>();
    private HashMap<Integer, Integer> mBeautyOptionSelectedIndex = new HashMap<>();//第一级目录
    private HashMap<String, BeautyItemAdapter> mBeautyItemAdapters = new HashMap<>();//第二级目录
    private int mBeautyOptionsPosition = 0;
    private ArrayList<BeautyOptionsItem> mBeautyOptionsList = new ArrayList<>();
    private BeautyItemAdapter mBeautyProfessionalAdapter, mAdjustAdapter,
            mMicroAdapter;
    /**
     * Adapter for the five base beauty items; its selected position names the preference key to
     * save.
     */
    private BeautyItemAdapter mBeautyBaseAdapter;    //底部适配器
    private RecyclerView mBeautyBaseRecycleView;    //底部菜单rv
    private IndicatorSeekBar mIndicatorSeekbar; //底部菜单滑动条

    /**
     * Maps Unity's beauty JSON keys to pipeline mode ids: smooth 1, whiten 2, shrink 4, redden 0,
     * big-eye 3.
     */
    private ArrayMap<String, Integer> mBeautyArrayMap = new ArrayMap<>();
    // 美颜初始参数
    private float[] mBeautifyParams = {
            0.36f, 0.74f, 0.02f, 0.13f, 0.11f, 0.10f,
            0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f,
            0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f,
            0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f
    };
    /**
     * Set by a user drag on the slider and cleared on item switch; decides whether the current
     * level is saved.
     */
    private boolean isUserChange = false;
    private Accelerometer mAccelerometer = null;

    /**
     * Builds five items whose mode ids differ from their list positions (positions 0 to 4 carry
     * modes 1, 2, 4, 0, 3), applies each saved or default level to the camera pipeline, and links
     * the slider to the selected item. Needs mCameraDisplay, so it runs only after GL setup.
     */
    private void initBeauty() {
        mIndicatorSeekbar = findViewById(R.id.beauty_item_seekbar);
        mBeautyBaseRecycleView = findViewById(R.id.rv_beauty_base);
        mBeautyBaseRecycleView.setLayoutManager(new GridLayoutManager(this, 5));
        mBeautyBaseRecycleView.addItemDecoration(
                new BeautyItemDecoration(STUtils.dip2px(this, 15)));
        ArrayList<BeautyItem> baseBeauty = new ArrayList<>();
        baseBeauty.add(new BeautyItem("磨皮",
                BitmapFactory.decodeResource(mContext.getResources(), R.drawable.beauty_smooth_unselected),
                BitmapFactory.decodeResource(mContext.getResources(), R.drawable.beauty_smooth_selected), 1));
        baseBeauty.add(new BeautyItem("美白",
                BitmapFactory.decodeResource(mContext.getResources(), R.drawable.beauty_whiten_unselected),
                BitmapFactory.decodeResource(mContext.getResources(), R.drawable.beauty_whiten_selected), 2));
        baseBeauty.add(new BeautyItem("瘦脸",
                BitmapFactory.decodeResource(mContext.getResources(), R.drawable.beauty_shrink_face_unselected),
                BitmapFactory.decodeResource(mContext.getResources(), R.drawable.beauty_shrink_face_selected), 4));
        baseBeauty.add(new BeautyItem("红润",
                BitmapFactory.decodeResource(mContext.getResources(), R.drawable.beauty_redden_unselected),
                BitmapFactory.decodeResource(mContext.getResources(), R.drawable.beauty_redden_selected), 0));
        baseBeauty.add(new BeautyItem("大眼",
                BitmapFactory.decodeResource(mContext.getResources(), R.drawable.beauty_enlargeeye_unselected),
                BitmapFactory.decodeResource(mContext.getResources(), R.drawable.beauty_enlargeeye_selected), 3));

        mBeautyArrayMap.put("facialSmoothValue", 1);//磨皮
        mBeautyArrayMap.put("facialWhitenValue", 2);//美白
        mBeautyArrayMap.put("facialShrinkValue", 4);//瘦脸
        mBeautyArrayMap.put("facialRededValue", 0);//红润
        mBeautyArrayMap.put("facialBigEyeValue", 3);//大眼

        SharedPreferences sp = getSharedPreferences(FRONT_BEAUTY_PARAMS,
                Context.MODE_PRIVATE);
        // Levels 0 to 100 are divided by 100. Example: nothing saved gives 50, so
        // setBeautyParam(mode, 0.5f); a saved 80 at position 2 sets mode 4 to 0.8f.
        for (int i = 0; i < baseBeauty.size(); i++) {
            BeautyItem item = baseBeauty.get(i);
            String pros = FRONT_BEAUTY_PARAMS + i;
            int tempDefaultProp = DEFAULT_BEAUTY_VALUE;
            //美颜没有缓存数据时默认使用DEFAULT_BEAUTY_VALUE,否则使用缓存数据
            int currentProp = sp.getInt(pros, tempDefaultProp);
            item.setProgress(currentProp);
            mCameraDisplay.setBeautyParam(item.getSt_beauty_mode(), currentProp / 100.0f);
        }
        //初始化显示:第一条
        //底部菜单滑动条初始化进度
        mIndicatorSeekbar.getSeekBar().setProgress(baseBeauty.get(0).getProgress());
        mBeautyBaseAdapter = new BeautyItemAdapter(this, baseBeauty);
        mBeautyBaseRecycleView.setAdapter(mBeautyBaseAdapter);
        mIndicatorSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags change the pipeline; setProgress calls made when switching items
                // are skipped here.
                if (fromUser) {
                    //手动拖动美颜滑动条刷卡点
                    ReqIdHelper.setReqId("2380030002");
                    isUserChange = true;
                    mIndicatorSeekbar.updateTextview(progress);
                    mCameraDisplay.setBeautyParam(mCurrentBeautyIndex, progress / 100.0f);
                    mBeautyBaseAdapter.getCurrentItem().setProgress(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    private void initEvents() {

        mBeautyBaseAdapter.setClickBeautyListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = Integer.parseInt(v.getTag().toString());
                // Re-tapping the selected item is ignored, so nothing is saved or reset.
                if (mBeautyBaseAdapter.getmSelectedPosition() == position) {
                    return;
                }
                //美颜的五个功能有切换，即为切换美颜功能刷卡点
                ReqIdHelper.setReqId("2380030001");
                //切换前 若美颜调节修改过 则缓存操作信息
                if (isUserChange) {
                    SharedPreferences sp = getSharedPreferences(FRONT_BEAUTY_PARAMS,
                            Context.MODE_PRIVATE);
                    sp.edit().putInt(FRONT_BEAUTY_PARAMS + mBeautyBaseAdapter.
                            getmSelectedPosition(), mBeautyBaseAdapter.
                            getCurrentItem().getProgress()).apply();
                }
                isUserChange = false;
                mBeautyBaseAdapter.setSelectedPosition(position);
                BeautyItem bi = mBeautyBaseAdapter.getItem(position);
                mIndicatorSeekbar.getSeekBar().setProgress(bi.getProgress());
                // Later slider drags apply to this item's mode id, not its list position.
                mCurrentBeautyIndex = bi.getSt_beauty_mode();
                mIndicatorSeekbar.updateTextview(bi.getProgress());

                mBeautyBaseAdapter.notifyDataSetChanged();
            }
        });

        mCameraDisplay.enableBeautify(true);

        //用来获取手机当前的方向
        mAccelerometer = new Accelerometer(getApplicationContext());
        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        mSensorManager.getSensorList(Sensor.TYPE_ALL);
        mRotation = mSensorManager
                .getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
        // First start of the sensors; onPause and onResume stop and restart them afterwards.
        mAccelerometer.start();
        mSensorManager.registerListener(this, mRotation,
                SensorManager.SENSOR_DELAY_GAME);

        mCameraDisplay.setShowOriginal(false);
    }


    private void showSettingMenu(View target, boolean isShow) {
        // Builds the popup on first use; each show sets the switches to the flags of the current
        // mode (photo or video).
        if (null == popMenu) {
            initPopSettingMenu(target);
        }
        if (isShow && !popMenu.isShowing()) {
            boolean isPhoto = center_show_horizontal_scroll_view_place_holder.getSelectedIndex() ==
                    typeTitles.size() - 2 ? true : false;
            if (null != switch_front_camera_delay) {
                // setChecked calls the listener only when the state changes; the listener then
                // rewrites the same flag and flashes the tip.
                switch_front_camera_delay.setChecked(isPhoto ? isDelayCapture : isDelayRecord);
            }
            if (null != switch_front_camera_save) {
                switch_front_camera_save.setChecked(isPhoto ? autoSavePicture : autoSaveVideo);
            }
            popMenu.showAsDropDown(target);
        } else if (!isShow && popMenu.isShowing()) {
            popMenu.dismiss();
        }
    }

    private PopupWindow popMenu;
    private Switch switch_front_camera_delay, switch_front_camera_save;

    private void initPopSettingMenu(View anchor) {
        // The bubble arrow is placed under the anchor's centre. Example: anchor left 900, width
        // 96, arrow width 40, padding 0 gives 900 + 48 − 20 = 928.
        View contentView = LayoutInflater.from(this).inflate(R.layout.popupmenu_front_camera_setting, null);
        BubbleLayout bubbleLayout = contentView.findViewById(R.id.bubbleLayout);
        TextView text_front_setting_tip = contentView.findViewById(R.id.text_front_setting_tip);
        Runnable runnable = () -> text_front_setting_tip.setVisibility(View.GONE);
        bubbleLayout.setLookPosition(anchor.getLeft() + anchor.getWidth() / 2 - bubbleLayout.getLookWidth() / 2 - contentView.getPaddingLeft());
        switch_front_camera_delay = contentView.findViewById(R.id.switch_front_camera_delay);
        switch_front_camera_save = contentView.findViewById(R.id.switch_front_camera_save);
        // Each switch writes the photo flag or the video flag depending on the selected tab, so
        // the two modes keep separate settings.
        switch_front_camera_delay.setOnCheckedChangeListener((buttonView, isChecked) -> {
            ReqIdHelper.setReqId("2380050002");
            boolean isPhoto = center_show_horizontal_scroll_view_place_holder.getSelectedIndex() ==
                    typeTitles.size() - 2 ? true : false;
            if (isPhoto) {
                isDelayCapture = isChecked;
            } else {
                isDelayRecord = isChecked;
            }
            checkSwitch(text_front_setting_tip, isChecked, runnable, "延迟5秒拍摄开启",
                    "延迟拍摄关闭");
        });
        switch_front_camera_save.setOnCheckedChangeListener((buttonView, isChecked) -> {
            ReqIdHelper.setReqId("2380050001");
            boolean isPhoto = center_show_horizontal_scroll_view_place_holder.getSelectedIndex() ==
                    typeTitles.size() - 2 ? true : false;
            if (isPhoto) {
                autoSavePicture = isChecked;
            } else {
                autoSaveVideo = isChecked;
            }
            checkSwitch(text_front_setting_tip, isChecked, runnable, "自动保存开启",
                    "自动保存关闭");
        });
        popMenu = new PopupWindow(this);
        popMenu.setContentView(contentView);
        popMenu.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);//宽
        popMenu.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);//高
        popMenu.setBackgroundDrawable(new BitmapDrawable());
        popMenu.setFocusable(true);//获取焦点
        popMenu.setOutsideTouchable(true);//点击外部可关闭
        // Dismissing the popup hides the tip at once.
        popMenu.setOnDismissListener(runnable::run);
        popMenu.update();
    }

    private void checkSwitch(TextView textView, boolean isChecked, Runnable r,
                             String content, String unChecked) {
        textView.setText(isChecked ? content : unChecked);
        textView.setBackgroundResource(isChecked ? R.drawable.text_front_setting_shape_open : R.drawable.text_front_setting_shape_close);
        textView.removeCallbacks(r);
        textView.setVisibility(View.VISIBLE);
        textView.postDelayed(r, 2000);
    }

    /**
     * Countdown and auto-save flags, one pair for photo and one for video, all off at start.
     */
    private boolean isDelayCapture = false;
    private boolean autoSaveVideo = false, isDelayRecord = false, autoSavePicture = false;

    private void timeCountDownRecord(Runnable r) {
        // A 111 dp padding shrinks the countdown frames inside the view; r runs after all frame
        // durations plus 500 ms. Example: 5 frames of 1000 ms give 5500 ms.
        int dimensionPixelSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 111, getResources()
                .getDisplayMetrics());
        imageview_animation.setPadding(dimensionPixelSize, dimensionPixelSize,
                dimensionPixelSize, dimensionPixelSize);
        imageview_animation.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        //摄像头倒计时动画
        doLoadUnityAnimation(imageview_animation, R.drawable.ic_anim_count_down);
        int time = 0;
        for (int i = 0; i < animationDrawable.getNumberOfFrames(); i++) {
            time += animationDrawable.getDuration(i);
        }
        time += 500;
        imageview_animation.postDelayed(() -> {
            imageview_animation.setVisibility(View.GONE);
            r.run();
        }, time);
    }

    /**
     * Created in intEGLContext; null before Unity requests the GL context.
     */
    private CameraDisplayDoubleInputMultithread mCameraDisplay;  //打开摄像头，绘制摄像头数据到屏幕


    /**
     * Adds the spacing above every item except the first.
     */
    class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpaceItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            if (parent.getChildAdapterPosition(view) != 0) {
                outRect.top = space;
            }
        }
    }

    /**
     * Adds space on both sides of every item, so two neighbours are 2 × space apart (30 dp with
     * initBeauty's 15 dp).
     */
    class BeautyItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public BeautyItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            outRect.left = space;
            outRect.right = space;
        }
    }

    //重力感应 start
    private Sensor mRotation;
    private SensorManager mSensorManager;

    @Override
    public void musicCurrentTime(String times) {
        presenter.setMusicCurrentTime(times);
    }

    /**
     * Lets the first opening of the beauty panel show the saved smooth level (position 0) on the
     * slider label.
     */
    private boolean isFirstShowBeautySelect = true;

    /**
     * Showing hides the bottom bar and model button; hiding saves the current item's level if the
     * user changed it and brings them back.
     */
    private void beautySelectShow(boolean isShow) {
        //底部菜单刷卡点
        if (!isShow) {
            ReqIdHelper.setReqId("2380030003");
        }
        SharedPreferences sp = getSharedPreferences(FRONT_BEAUTY_PARAMS,
                Context.MODE_PRIVATE);
        include_beauty_select.setVisibility(isShow ? View.VISIBLE : View.GONE);
        if (isShow && isFirstShowBeautySelect) {
            int smoothProp = sp.getInt(FRONT_BEAUTY_PARAMS + 0, DEFAULT_BEAUTY_VALUE);
            mIndicatorSeekbar.updateTextview(smoothProp);
            isFirstShowBeautySelect = false;
        }

        if (!isShow && isUserChange) {
            sp.edit().putInt(FRONT_BEAUTY_PARAMS + mBeautyBaseAdapter.
                    getmSelectedPosition(), mBeautyBaseAdapter.
                    getCurrentItem().getProgress()).apply();
        }
        ar_bottom_bar.setVisibility(isShow ? View.GONE : View.VISIBLE);
        ar_model_btn.setVisibility(isShow ? View.GONE : View.VISIBLE);
    }

    private RecyclerView rcy_filter_select;

    /**
     * The filter list is built on first use from the presenter's filters; a tap selects that
     * filter and applies it to the camera pipeline.
     */
    private void filterSelectShow(boolean isShow) {
        //滤镜刷卡点
        if (!isShow) {
            ReqIdHelper.setReqId("2380040002");
        }
        if (rcy_filter_select == null) {
            rcy_filter_select = findViewById(R.id.rcy_filter_list);
            rcy_filter_select.setBackgroundColor(Color.parseColor("#66000000"));
            final LinearLayoutManager layout = new LinearLayoutManager(mContext);
            layout.setOrientation(LinearLayoutManager.HORIZONTAL);
            rcy_filter_select.setLayoutManager(layout);
            FilterListAdapter adapter = new FilterListAdapter(mContext);
            adapter.setOnItemClickLitener((view, position) -> {
                //点击滤镜刷卡点
                ReqIdHelper.setReqId("2380040001");
                adapter.setSelectedPosition(position);
                GpuFilterItem filterItem = presenter.getMyFilters().get(position);
                GpuFilterType filterType = filterItem.getFilterType();
                switchFilterTo(GPUImageFilterTools.createFilterForType(mContext, filterType));
                adapter.notifyDataSetChanged();
            });
            adapter.setData(presenter.getMyFilters());
            rcy_filter_select.setAdapter(adapter);
        }
        rcy_filter_select.setVisibility(isShow ? View.VISIBLE : View.GONE);
        ar_bottom_bar.setVisibility(isShow ? View.GONE : View.VISIBLE);
        ar_model_btn.setVisibility(isShow ? View.GONE : View.VISIBLE);
    }

    @Override
    public void faceBeautyFilter(String beautyParams) {
        try {
            com.alibaba.fastjson.JSONObject paramsJson = JSON.parseObject(beautyParams);
            if (paramsJson.containsKey("facialFilterValue")) {
                String filterName = paramsJson.remove("facialFilterValue").toString();
                presenter.getMyFilters().parallelStream().filter(gpuFilterItem ->
                        gpuFilterItem.getNames().equals(filterName)).findFirst().ifPresent(gpuFilterItem -> {
                    GpuFilterType filterType = gpuFilterItem.getFilterType();
                    switchFilterTo(GPUImageFilterTools.createFilterForType(mContext, filterType));
                });
            }
            for (Map.Entry<String, Object> item : paramsJson.entrySet()) {
                mCameraDisplay.setBeautyParam(mBeautyArrayMap.get(item.getKey()),
                        Float.parseFloat(item.getValue().toString()) / 100.0f);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private GpuFilterType gpuFilterType = GpuFilterType.NO_FILTER;

    private void switchFilterTo(final GPUImageFilter filter) {
        Log.e(TAG, "switchFilterTo setFilter");
        // The pipeline receives the filter object directly.
        mCameraDisplay.setFilter(filter);
    }

    @Override
    public void callVibrator() {

    }

    /**
     * 设置进度条大小和颜色
     *
     * @param theRadius 进度条大小 dp值
     * @param theColor 进度条颜色
     */
    private void fixProgressLayout(float theRadius, int theColor) {
        // The diameter is given in dp. Example: 100 dp at density 3 gives a 300 px square; the
        // break colour is always #c4c7ce.
        ViewGroup.LayoutParams param = progressView.getLayoutParams();
        param.height = Util.dpToPx(this, (theRadius));
        param.width = Util.dpToPx(this, (theRadius));
        progressView.setLayoutParams(param);
        progressView.setBgColor(theColor);
        progressView.setBreakColor(Color.parseColor("#c4c7ce"));
    }

    @Override
    public void refreshDownloadingModelInfo() {
        // Asks the service to resend current download info; no-op until connected.
        if (mAidl != null) {
            try {
                mAidl.refreshCurrentDownLoadInfo();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void getCurrentDownloadModelInfo() {
        // Asks the service for current download info, which returns through the AIDL callback and
        // the Handler; no-op until connected.
        if (mAidl != null) {
            try {
                mAidl.getCurrentDownLoadInfo();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

}
