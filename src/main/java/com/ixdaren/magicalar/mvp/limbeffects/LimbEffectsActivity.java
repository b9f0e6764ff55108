/*
 * Hosts an AR scene for the body effects feature: a Unity player view with a native overlay of
 * record, photo, music, model list and auto-save controls on top. The scene and business ids from
 * the launching intent go to Unity once, in onStart. The Unity side then calls back to report that
 * the engine is ready, that a snapshot was saved, or that a video segment was finished. Model
 * downloads go through a bound SocketService over AIDL. Its callbacks arrive on a binder thread
 * and are forwarded to MyHandler, so UI and fragment updates run on the main thread. A presenter
 * owns recording and music playback, and this activity switches views when the presenter calls its
 * show and hide methods.
 */
package com.ixdaren.magicalar.mvp.limbeffects;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.provider.MediaStore;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixdaren.magicalar.CenterShowAdapter;
import com.ixdaren.magicalar.IMyAidlInterface;
import com.ixdaren.magicalar.NotifyCallBack;
import com.ixdaren.magicalar.R;
import com.ixdaren.magicalar.activity.ArSelectMusicActivity;
import com.ixdaren.magicalar.activity.PhotoShareActivity;
import com.ixdaren.magicalar.dialog.DeleteConfirmDialog2;
import com.ixdaren.magicalar.dialog.NewDialogWithOneBtn;
import com.ixdaren.magicalar.httprequest.ReqIdHelper;
import com.ixdaren.magicalar.mvp.arEducation.fragment.EducationFragment;
import com.ixdaren.magicalar.mvp.arEducation.fragment.EducationModelFragment;
import com.ixdaren.magicalar.mvp.base.RecordPresenterBase;
import com.ixdaren.magicalar.mvp.entity.down.SpDownModel;
import com.ixdaren.magicalar.mvp.entity.music.DiskMusic;
import com.ixdaren.magicalar.mvp.fiction.other.ProgressView;
import com.ixdaren.magicalar.mvp.fiction.scanUtils.LoveLayout;
import com.ixdaren.magicalar.mvp.presenter.model.Model;
import com.ixdaren.magicalar.retrofitUtils.downmodel.DownLoadModelInfo;
import com.ixdaren.magicalar.retrofitUtils.downmodel.SocketService;
import com.ixdaren.magicalar.unity.bean.ARSceneParam;
import com.ixdaren.magicalar.unity.common.UnityCallAndr;
import com.ixdaren.magicalar.unity.unityplayer.ArUnityPlayerActivityBase;
import com.ixdaren.magicalar.unity.unityplayer.ArUnityPlayerProxy;
import com.ixdaren.magicalar.unity.utils.FileUtility;
import com.ixdaren.magicalar.utils.AppVersion;
import com.ixdaren.magicalar.utils.DeviceId;
import com.ixdaren.magicalar.utils.FileUtil;
import com.ixdaren.magicalar.utils.NotchUtil;
import com.ixdaren.magicalar.utils.SQlog;
import com.ixdaren.magicalar.utils.SharedPreferencesManagerUtils;
import com.ixdaren.magicalar.utils.UserRightsExpireUtils;
import com.ixdaren.magicalar.utils.ViewUtils;
import com.ixdaren.magicalar.utils.recycleview.CenterLayoutManager;
import com.ixdaren.magicalar.utils.recycleview.GalleryItemDecoration;
import com.ixdaren.magicalar.utils.viewui.SQToast;
import com.xujiaji.happybubble.BubbleLayout;
import com.xujiaji.happybubble.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the view for LimbEffectsPresenter. It is also the listener for the model list fragment's
 * select, download and cancel events, and it is registered with UnityCallAndr in onCreate so that
 * Unity events reach it.
 */
public class LimbEffectsActivity extends ArUnityPlayerActivityBase
        implements View.OnClickListener, EducationModelFragment.selectModelListener, EducationFragment.BtnClickListener {

    private static final String TAG = "LimbEffectsActivity";
    /**
     * The what code that downModel uses to hand a model download request to MyHandler. It is kept
     * apart from 0, which carries service callbacks, and from 1, which signals that the AR engine
     * has started.
     */
    private static final int MSG_DOWN_MODEL = 55;
    private FrameLayout baseLayout;
    private RelativeLayout limbContaineRl;
    private FrameLayout limbModelFrameLayout;
    private ServiceConnection serviceConnection;
    /**
     * Null until onServiceConnected runs. Every method that calls the service checks this field
     * first, so calls made before the binding completes are dropped without an error.
     */
    private IMyAidlInterface mAidl;
    private Message msg;
    private Gson gson;
    private long currentClickTime;
    private LimbEffectsPresenter presenter;

    /**
     * Auto-save preference, persisted under "isSaved" in the "limbeffects" preferences. 0 is the
     * stored default before the user touches the switch, 1 means on and 2 means off.
     * savePhotoSDCard treats 0 like 2.
     */
    private int saveState;
    /**
     * isOpenedArScene makes sure OpenARScene is sent once per activity instance even though
     * onStart can run many times. isSaveClicked tracks whether the save bubble was opened by the
     * save button, so that a second tap closes it.
     */
    private boolean isRemoveWaterMark, isFirstInit, isOpenedArScene, isSaveClicked;
    private SharedPreferences limbeffects;
    private boolean isSelectMusic;
    /**
     * Set to true when video recording starts from the progress button. It stays true until
     * hideDelete(true) clears it, and while it is set, music selection is blocked and music is not
     * restarted in onResume.
     */
    private boolean isClickRecord = false;
    private DiskMusic diskMusic;
    private int sceneId;
    private int businessId;
    AnimationDrawable animationDrawable;
    private String packagePath;
    private boolean isARFinished;
    private boolean isSkipPhotoShareActivity = false;
    private MyHandler handler;
    /**
     * The model most recently selected or downloaded from the list. MyHandler updates its check
     * state and state when the service reports a finished zip download.
     */
    private Model selectModel;

    private View notchPlaceHolder;
    private CenterShowAdapter centerShowAdapter;
    /**
     * Titles for the photo and video mode picker. Index 0 is photo and the last index is video;
     * the switch listener and the scroll and select logic compare positions against this list.
     */
    private List<String> typeTitles = new ArrayList<>();
    private CenterLayoutManager mCenterLayoutManager;
    private LinearSnapHelper mLinearSnapHelper;
    private Switch limbSwitchButton;
    private ConstraintLayout limbBottomCl;
    private ImageView limbEffectsImg;
    private TextView limbEffectsTv, limbSavetipTv, limbSavebuTv, limbTipTv;
    private LinearLayout limbParentLl, limbTypeLl;
    private RecyclerView limbChangeSv;
    private BubbleLayout limbSaveBubbleRl;
    private ProgressView limbProgressPv;
    private LoveLayout limbLove;
    private ImageView limbBackIv, limbSaveIv, limbSketchIv, limbDeleteBtn, limbCompleteImg, limbMusicIv, limbMusicImgCircle, limbImageviewAnimation;
    private ObjectAnimator musicAnimator;
    private ConstraintLayout limbRecordCl;
    private EducationFragment modelListFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The Unity listener and device id are set up first. Then the app-specific external files
        // directory is resolved, and if it is unavailable only a toast is shown, saying the
        // phone's storage card has a problem.
        super.onCreate(savedInstanceState);
        UnityCallAndr.getInstance().setMyClickListener(this);
        DeviceId.produceIdentify(this);
        File externalFilesDir = getExternalFilesDir(null);
        packagePath = externalFilesDir != null ? externalFilesDir.getAbsolutePath() : null;
        if (packagePath == null) {
            SQToast.makeText(this, "手机存储卡异常，请检查手机", Toast.LENGTH_SHORT).show();
        }
        // Restores the auto-save state from earlier sessions, so the save bubble and
        // savePhotoSDCard behave as the user last chose.
        limbeffects = SharedPreferencesManagerUtils.getScanSharedPreferences("limbeffects", this);
        saveState = limbeffects.getInt("isSaved", 0);
        FileUtility.makeMultiDirs(packagePath + "/.nomedia");
        // The layout has to be set before initView, because initView looks up every control by id
        // and adds the Unity player to limb_parent_fl.
        setContentView(R.layout.activity_limb_effects);
        // The scene and business ids are read here, in onCreate, so they are already set when
        // onStart passes them to Unity.
        sameAsMainProcess(getIntent());
        bindAndConnService();
        initView();
        // The handler is created on the main thread, so its messages are handled there.
        // onServiceConnected is delivered on the main thread after onCreate returns, so the
        // handler already exists by the time the service callback is registered.
        handler = new MyHandler();
        gson = new Gson();
        updateUserRightsInfo();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Depends on gson and presenter, both created in onCreate. Because of the isOpenedArScene
        // guard, coming back to a stopped activity does not reopen the scene.
        updateVideoUnityInfo();
        presenter.getModelsInfo();
        presenter.getLoginState();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e(TAG, "!!!onresume----");
        presenter.onViewResume();
        isSkipPhotoShareActivity = false;
        // Restarts music after a pause only when a track is chosen, no recording has started, and
        // the presenter is not already playing it. This way music does not resume in the middle of
        // a recording session.
        if (isSelectMusic && !isClickRecord && !presenter.isPlaying()) {
            presenter.startMusic();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (isSelectMusic) {
            presenter.pauseMusic();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // The callback is unregistered before unbinding so the service stops calling a destroyed
        // activity. A RemoteException is logged and does not stop the unbind.
        if (mAidl != null) {
            try {
                mAidl.unregisterCallBack(mNotifyCallBack);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        unbindService(serviceConnection);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1001 is the music picker started from onClick. Result 1004 comes with a
        // DiskMusic extra under "diskMusic": the cover is shown as a spinning disc with floating
        // hearts, and the presenter is given the track.
        if (requestCode == 1001 && resultCode == 1004) {
            Log.e(TAG, "!!!MUSIC_REQUESTCODE");

            limbMusicIv.setVisibility(View.INVISIBLE);
            limbMusicImgCircle.setVisibility(View.VISIBLE);

            diskMusic = (DiskMusic) data.getSerializableExtra("diskMusic");
            String imageUrl = diskMusic.getImageUrl();

            limbLove.setVisibility(View.VISIBLE);
            // If the track has no image URL, a built-in placeholder is used so the disc is never
            // blank.
            if (imageUrl != null) {
                Glide.with(this).load(imageUrl).into(limbMusicImgCircle);
            } else {
                limbMusicImgCircle.setImageResource(R.mipmap.music_load);
            }

            loadMusicAnimator(limbMusicImgCircle);
            limbLove.setDestroy(false);
            limbLove.addLoveView();
            presenter.setDiskMusic(diskMusic);
            isSelectMusic = true;

        } else if (requestCode == 1001 && resultCode == 1003) {
            Log.e(TAG, "!!!MUSIC_REQUESTCODE");

            if (musicAnimator != null) {
                musicAnimator.cancel();
            }
            resetMusicBtn();
            presenter.realseMusic();
            presenter.setDiskMusic(null);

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

    private void sameAsMainProcess(Intent intent) {
        // Copies the version name and code from the launching intent into AppVersion. Missing ids
        // default to 0, and that 0 is then sent to Unity in updateVideoUnityInfo.
        AppVersion.setVersion(intent.getStringExtra("versionName"), intent.getIntExtra("versionCode", 0));
        //获取动态id，business_id
        sceneId = intent.getIntExtra("sceneId", 0);
        businessId = intent.getIntExtra("businessId", 0);
        SQlog.e(TAG, "!!!sameAsMainProcess::sceneId= " + sceneId + " ;businessId= " + businessId);
    }

    private void bindAndConnService() {
        //建立连接
        Intent intent = new Intent(this, SocketService.class);
        // On connect, the raw binder is wrapped in the AIDL proxy and this activity's callback is
        // registered, so download progress and results start arriving at getProcessMessage.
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
        // BIND_AUTO_CREATE starts SocketService if it is not already running. The binding lasts
        // until onDestroy or backSceneFinish unbinds it.
        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Runs on a binder thread, not on the UI thread, so it only passes the values on to
     * getProcessMessage and does no view work itself.
     */
    NotifyCallBack mNotifyCallBack = new NotifyCallBack.Stub() {
        @Override
        public void notifyMainUiThread(int result, String message) throws RemoteException {
            getProcessMessage(result, message);
        }
    };

    /**
     * 给unity传递场景id
     */
    private void updateVideoUnityInfo() {
        // The parameter object is serialized to JSON with Gson and sent to the Unity object
        // "AndroidiOSBradge" as "OpenARScene", with an empty param string. The JSON is built for
        // the log on every call, but it is only sent the first time.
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
     * 将服务回传的信息交给handler处理
     *
     * @param result
     * @param message
     */
    private void getProcessMessage(int result, String message) {
        // Packs the service result as message what 0, with the result code in arg1 and the JSON or
        // text in obj. MyHandler switches on arg1 to decide how to parse obj.
        Message processMessage = handler.obtainMessage();
        processMessage.what = 0;
        processMessage.obj = message;
        processMessage.arg1 = result;
        handler.sendMessage(processMessage);
    }

    private void initView() {
        // The Unity player is added first and the inflated limb_layout second. In a FrameLayout
        // the later child draws on top, so the native overlay sits above the AR view.
        baseLayout = (FrameLayout) findViewById(R.id.limb_parent_fl);
        baseLayout.addView(getUnityView().getArUnityPlayer());
        baseLayout.addView(surfaceView());
        limbRecordCl = (ConstraintLayout) findViewById(R.id.limb_record_cl);
        notchPlaceHolder = (View) findViewById(R.id.notch_placeholder);
        limbBackIv = (ImageView) findViewById(R.id.limb_back_iv);
        limbMusicIv = (ImageView) findViewById(R.id.limb_music_iv);
        limbMusicImgCircle = (ImageView) findViewById(R.id.limb_music_img_circle);
        limbLove = (LoveLayout) findViewById(R.id.limb_love);
        limbSaveIv = (ImageView) findViewById(R.id.limb_save_iv);
        limbSaveBubbleRl = (BubbleLayout) findViewById(R.id.limb_save_bubble_rl);
        limbSketchIv = (ImageView) findViewById(R.id.limb_sketch_iv);
        limbTypeLl = (LinearLayout) findViewById(R.id.limb_type_ll);
        limbChangeSv = (RecyclerView) findViewById(R.id.limb_change_sv);
        limbParentLl = (LinearLayout) findViewById(R.id.limb_parent_ll);
        limbDeleteBtn = (ImageView) findViewById(R.id.limb_delete_btn);
        limbCompleteImg = (ImageView) findViewById(R.id.limb_complete_img);
        limbProgressPv = (ProgressView) findViewById(R.id.limb_progress_pv);
        limbEffectsTv = (TextView) findViewById(R.id.limb_effects_tv);
        limbEffectsImg = (ImageView) findViewById(R.id.limb_effects_img);
        limbSwitchButton = (Switch) findViewById(R.id.limb_switch_button);
        limbImageviewAnimation = (ImageView) findViewById(R.id.limb_imageview_animation);
        limbTipTv = (TextView) findViewById(R.id.limb_tip_tv);
        limbContaineRl = (RelativeLayout) findViewById(R.id.limb_container_rl);
        limbModelFrameLayout = (FrameLayout) findViewById(R.id.limb_model_frame_layout);
        limbBottomCl = (ConstraintLayout) findViewById(R.id.limb_bottom_cl);
        limbSavebuTv = (TextView) findViewById(R.id.limb_savebu_tv);
        limbSavetipTv = (TextView) findViewById(R.id.limb_savetip_tv);
        // The loading frame animation runs and the record controls stay hidden until the AR engine
        // reports that it is ready.
        doLoadUnityAnimation(limbImageviewAnimation, R.drawable.ic_anim_init_unity);
        initCenterShowHorizontalScrollViewWithPlaceHolder();
        // Every control goes through onClick, so all of them share the one-second tap debounce
        // there.
        limbBackIv.setOnClickListener(this::onClick);
        limbMusicIv.setOnClickListener(this::onClick);
        limbMusicImgCircle.setOnClickListener(this::onClick);
        limbSaveIv.setOnClickListener(this::onClick);
        limbEffectsTv.setOnClickListener(this::onClick);
        limbEffectsImg.setOnClickListener(this::onClick);
        limbDeleteBtn.setOnClickListener(this::onClick);
        limbCompleteImg.setOnClickListener(this::onClick);
        limbProgressPv.setOnClickListener(this::onClick);
        limbContaineRl.setOnClickListener(this::onClick);
        // The presenter is created only once, here in initView, before onStart and onResume use
        // it.
        if (presenter == null) {
            presenter = new LimbEffectsPresenter(this, "limb");
        }
        limbSwitchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The switch only acts while the picker is centred on index size minus 2, which is
                // photo with the two titles added. The bubble arrow is placed under the save icon,
                // and the new state is saved right away with apply.
                if (centerShowAdapter.getCenterIndex() == (typeTitles.size() - 2)) {
                    limbSaveBubbleRl.setVisibility(View.VISIBLE);
                    limbSaveBubbleRl.setLookPosition(limbSaveIv.getLeft() + limbSaveIv.getWidth() / 2 - limbSaveBubbleRl.getLookWidth() / 2);
                    limbSavetipTv.setVisibility(View.VISIBLE);
                    SharedPreferences.Editor edit = limbeffects.edit();
                    if (isChecked) {
                        // Setting the switch to the value it already has does not fire this
                        // listener again, so the call cannot loop.
                        limbSwitchButton.setChecked(true);
                        limbSavetipTv.setBackgroundResource(R.drawable.green_bg);
                        limbSavetipTv.setText("自动保存已开启");
                        saveState = 1;
                        edit.putInt("isSaved", saveState);
                        edit.apply();
                    } else {
                        limbSwitchButton.setChecked(false);
                        limbSavetipTv.setBackgroundResource(R.drawable.red_bg);
                        limbSavetipTv.setText("自动保存已关闭");
                        saveState = 2;
                        edit.putInt("isSaved", saveState);
                        edit.apply();
                    }
                }
            }
        });
    }

    private void updateUserRightsInfo() {
        // The record limit is multiplied by 1000 before it becomes the progress bar's maximum; for
        // example, a limit of 15 becomes 15000. The watermark right is read at the same time.
        int limit = UserRightsExpireUtils.getInstance().getRecordLimit(this);
        ProgressView.setMaxTime(limit * 1000);

        isRemoveWaterMark = UserRightsExpireUtils.getInstance().getIsRemoveWaterMark(this);
    }

    /**
     * 渲染页面
     *
     * @return
     */
    private View surfaceView() {
        // The overlay is inflated with no parent and given MATCH_PARENT in both directions, so it
        // covers the whole Unity view once it is added to baseLayout.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        View inflate = LayoutInflater.from(this).inflate(R.layout.limb_layout, null);
        inflate.setLayoutParams(params);
        return inflate;
    }

    private void doLoadUnityAnimation(ImageView imageView, int resid) {
        imageView.setVisibility(View.VISIBLE);
        // Context.getDrawable(int) exists only from Lollipop, so older devices load the same frame
        // animation through Resources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            animationDrawable = (AnimationDrawable) getDrawable(resid);
        } else {
            animationDrawable = (AnimationDrawable) getResources().getDrawable(resid);
        }
        imageView.setImageDrawable(animationDrawable);
        animationDrawable.start();
        limbRecordCl.setVisibility(View.GONE);
    }

    private void initCenterShowHorizontalScrollViewWithPlaceHolder() {
        // Only two modes are added, so center indices are 0 for photo and 1 for video. The picker
        // starts on the last entry, video.
        typeTitles.add("照片");
        typeTitles.add("视频");
        centerShowAdapter = new CenterShowAdapter(this);
        centerShowAdapter.setData(typeTitles);
        mLinearSnapHelper = new LinearSnapHelper();
        mLinearSnapHelper.attachToRecyclerView(limbChangeSv);
        // The snap helper pulls the nearest item into the centre. CenterLayoutManager and the
        // gallery decoration lay the titles out horizontally around that centre.
        limbChangeSv.addItemDecoration(new GalleryItemDecoration());
        mCenterLayoutManager = new CenterLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        limbChangeSv.setLayoutManager(mCenterLayoutManager);
        limbChangeSv.setAdapter(centerShowAdapter);
        limbChangeSv.scrollToPosition(typeTitles.size() - 1);
        centerShowAdapter.setCenter_index(typeTitles.size() - 1);
        isFirstInit = true;
        limbChangeSv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                final int pos;
                int current_pos = centerShowAdapter.getCenterIndex();

                // The center index moves by at most one step per scroll event, clamped to the list
                // bounds. With dx = 12 and center 0, pos becomes 1. With center 1 and a forward
                // scroll, it stays 1. With dx = -8 and center 0, it stays 0. A dx of zero counts
                // as forward.
                if (dx >= 0)
                    pos = current_pos + 1 > typeTitles.size() - 1 ? typeTitles.size() - 1 : current_pos + 1;
                else
                    pos = current_pos - 1 < 0 ? 0 : current_pos - 1;

                Log.e("zzz", "dx" + dx);


                centerShowAdapter.setCenter_index(pos);
                // Photo mode gives the progress button the tinted photo background and shows the
                // save icon. Video mode clears both and also closes the save bubble and its tip.
                if (pos == 0) {
                    Log.e("zzz", "0");
                    limbProgressPv.setBackgroundResource(R.mipmap.ar_record_btn_photo);
                    limbProgressPv.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(LimbEffectsActivity.this, R.color.color_F65448)));
                    limbSaveIv.setVisibility(View.VISIBLE);
                } else {
                    Log.e("zzz", "1");
                    limbProgressPv.setBackgroundResource(0);
                    limbProgressPv.setBackgroundTintList(null);
                    limbSaveIv.setVisibility(View.GONE);
                    showSwitchBtn(false);
                }
            }
        });
        // Tapping a title jumps straight to it through selectTypeTitle, which applies the same
        // mode styling as a scroll.
        centerShowAdapter.setOnItemClickListener(new CenterShowAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                selectTypeTitle(pos);

            }
        });
    }

    /**
     * Scrolls to and centres pos directly, without the one-step movement of the scroll listener.
     * hideDelete also calls it to return to video mode after a reset.
     */
    public void selectTypeTitle(int pos) {
        limbChangeSv.scrollToPosition(pos);
        centerShowAdapter.setCenter_index(pos);
        if (pos == 0) {
            Log.e("zzz", "0");
            limbProgressPv.setBackgroundResource(R.mipmap.ar_record_btn_photo);
            limbProgressPv.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.color_F65448)));
            limbSaveIv.setVisibility(View.VISIBLE);
        } else {
            Log.e("zzz", "1");
            limbProgressPv.setBackgroundResource(0);
            limbProgressPv.setBackgroundTintList(null);
            limbSaveIv.setVisibility(View.GONE);
            showSwitchBtn(false);
        }
    }

    /**
     * Showing reveals only the bubble. Hiding also hides the tip text, which the save button and
     * the switch listener can make visible.
     */
    private void showSwitchBtn(boolean show) {
        if (show) {
            limbSaveBubbleRl.setVisibility(View.VISIBLE);
        } else {
            limbSaveBubbleRl.setVisibility(View.GONE);
            limbSavetipTv.setVisibility(View.GONE);
        }
    }

    private void loadMusicAnimator(ImageView musicAnimator) {
        // Any earlier rotation is cancelled first so that only one animator turns the disc at a
        // time. Each full 360 degree turn takes 2000 ms and repeats without end.
        if (this.musicAnimator != null) {
            this.musicAnimator.cancel();
        }
        this.musicAnimator = ObjectAnimator.ofFloat(musicAnimator, "rotation", 0f, 360f);
        this.musicAnimator.setDuration(2000);
        this.musicAnimator.setRepeatCount(ValueAnimator.INFINITE);
        // 匀速
        this.musicAnimator.setInterpolator(new LinearInterpolator());
        this.musicAnimator.start();
    }

    @Override
    public void onClick(View v) {
        // Any click within 1000 ms of the last accepted one is ignored, across all controls. For
        // example, taps at 5000, 5600 and 6100 ms: the second is dropped because currentClickTime
        // is still 5000, and the third is accepted. The first click always passes because
        // currentClickTime starts at 0.
        long nowClickTime = System.currentTimeMillis();
        if (nowClickTime - currentClickTime < 1000) {
            return;
        } else {
            currentClickTime = nowClickTime;
        }
        switch (v.getId()) {
            case R.id.limb_back_iv: {
                SQlog.e(TAG, "!!!onBackClick---");
                presenter.onBackClick();
                ReqIdHelper.setReqId("2450010001");
                break;
            }
            case R.id.limb_music_iv:
            case R.id.limb_music_img_circle:
                ReqIdHelper.setReqId("2450010002");
                // While a recording is in progress the music cannot be changed; a tip is shown for
                // 2 seconds instead of opening the picker.
                if (isClickRecord) { //展示tip提示
                    limbTipTv.setVisibility(View.VISIBLE);
                    limbTipTv.setText(getString(R.string.scan_music_tip));
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            limbTipTv.setVisibility(View.GONE);
                        }
                    }, 2000);
                } else {
                    Intent musicIntent = new Intent(this, ArSelectMusicActivity.class);
                    musicIntent.putExtra("viewId", "239012");
                    // The current track is passed on only when one is chosen, so the picker can
                    // show it as selected. The result comes back in onActivityResult with request
                    // code 1001.
                    if (isSelectMusic) {
                        musicIntent.putExtra("diskMusic", diskMusic);
                    }
                    ReqIdHelper.setReqId("2390010012");
                    startActivityForResult(musicIntent, 1001);
                }
                break;
            case R.id.limb_save_iv: {
                // A second tap on the save icon closes the bubble and tip and does nothing else.
                if (isSaveClicked) { //隐藏
                    showSwitchBtn(false);
                    isSaveClicked = false;
                    return;
                }
                isSaveClicked = true;
                limbSaveBubbleRl.setVisibility(View.VISIBLE);
                // Centres the bubble arrow under the tapped icon. For example, left 600, width 80
                // and arrow width 30 give 600 + 40 - 15 = 625.
                limbSaveBubbleRl.setLookPosition(v.getLeft() + v.getWidth() / 2 - limbSaveBubbleRl.getLookWidth() / 2);

                // The switch and tip are brought in line with the saved state. For state 0 only
                // the switch is set to off, and no tip is shown.
                switch (saveState) {
                    case 1:
                        limbSavetipTv.setVisibility(View.VISIBLE);
                        limbSwitchButton.setChecked(true);
                        limbSavetipTv.setBackgroundResource(R.drawable.green_bg);
                        limbSavetipTv.setText("自动保存已开启");
                        break;
                    case 2:
                        limbSavetipTv.setVisibility(View.VISIBLE);
                        limbSwitchButton.setChecked(false);
                        limbSavetipTv.setBackgroundResource(R.drawable.red_bg);
                        limbSavetipTv.setText("自动保存已关闭");
                        break;
                    case 0:
                        limbSwitchButton.setChecked(false);
                        break;
                    default:
                        break;
                }
                break;
            }
            case R.id.limb_effects_tv:
            case R.id.limb_effects_img:
                ReqIdHelper.setReqId("2450010005");
                initModelFragment();
                break;
            case R.id.limb_delete_btn:
                ReqIdHelper.setReqId("2450010007");
                showDeleteHintDialog();
                break;
            case R.id.limb_complete_img:
                ReqIdHelper.setReqId("2450010006");
                presenter.onRecordClicked();
                break;
            case R.id.limb_progress_pv: {
                // Taps are ignored until the camera is open.
                if (!isCameraOpen) {
                    return;
                }
                SQlog.e(TAG, "!!!点击了录制");
                int index = centerShowAdapter.getCenterIndex();
                // In photo mode, Unity takes the snapshot and later calls savePhotoSDCard. In
                // video mode recording starts: the music icon is fixed and the button grows to 100
                // dp with a transparent fill. Then the record strip replaces the mode picker and
                // the presenter starts recording.
                if (index == 0) { //切换位置为拍照
                    SQlog.e(TAG, "!!!拍照片------------------------------");
                    ReqIdHelper.setReqId("2450010003");
                    ArUnityPlayerProxy.UnitySendMessage("AndroidiOSBradge", "SnapshotBtnClick", "");
                } else {
                    ReqIdHelper.setReqId("2450010004");
                    isClickRecord = true;
                    if (isSelectMusic) {
                        limbMusicImgCircle.setVisibility(View.VISIBLE);
                        limbMusicIv.setVisibility(View.INVISIBLE);
                    } else {
                        limbMusicImgCircle.setVisibility(View.GONE);
                        limbMusicIv.setVisibility(View.VISIBLE);
                        limbMusicIv.setImageResource(R.mipmap.scan_music_unselect);
                    }

                    fixProgressLayout(100, Color.parseColor("#00000000"));
                    showRecordView(true);
                    presenter.onProgressClicked();
                }


                break;
            }
            case R.id.limb_container_rl: {
                // Tapping the dim area around the model list closes it and brings back the bottom
                // controls.
                showModelListFragment(false);
                break;
            }
            default:
                break;
        }
    }

    /**
     * 模型列表fragment选择模型事件回调
     *
     * @param position
     */
    @Override
    public void selectModel(Model model, String clickId, int position) {
        // Keeps the model for later download state updates and tells Unity to show it by its id.
        selectModel = model;
        SQlog.w(TAG, "!!!selectModel: " + selectModel.toString());
        ArUnityPlayerProxy.UnitySendMessage("AndroidiOSBradge", "ModelBtnClick", model.getId());
    }

    /**
     * 模型列表fragment下载模型事件回调
     *
     * @param position
     */
    @Override
    public void downModel(Model model, boolean isUpdate, String clickId, int position) {
        // The model and update flag are put in a Bundle and sent through the handler, so the
        // request is handled later on the main thread.
        selectModel = model;
        Bundle bundle = new Bundle();
        bundle.putParcelable("DOWN_MODEL", model);
        bundle.putBoolean("DOWN_MODEL_IS_UPDATE", isUpdate);
        msg = handler.obtainMessage();
        msg.what = MSG_DOWN_MODEL;
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    @Override
    public Model getModel() {
        return selectModel;
    }

    @Override
    public void sendDownModel(String model) {
        // Passes the model string to the service to start a download. Nothing happens until the
        // service has connected.
        if (mAidl != null) {
            try {
                mAidl.downLoadModelTask(model);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void refreshDownloadingModelInfo() {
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
        if (mAidl != null) {
            try {
                mAidl.getCurrentDownLoadInfo();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 关闭模型列表fragment callback
     *
     * @param v
     */
    @Override
    public void cancleClick(View v) {
        showModelListFragment(false);
    }

    /**
     * Stops the loading animation and posts message 1. The handler then calls showArFinishedView,
     * which shows the record controls and adjusts the notch placeholder.
     */
    @Override
    public void onAREngineInitFinished() {
        animationDrawable.stop();
        handler.sendEmptyMessage(1);
    }

    private void showArFinishedView() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // isARFinished records that the engine is ready. The notch placeholder height is
                // set only now, just before the record bar becomes visible.
                isARFinished = true;
                animationDrawable.stop();
                limbImageviewAnimation.setVisibility(View.GONE);
                NotchUtil.setNotchHolderHeight(LimbEffectsActivity.this, notchPlaceHolder);
                limbRecordCl.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * 修改进度条大小及色值
     *
     * @param width
     * @param color
     */
    private void fixProgressLayout(float width, int color) {
        ViewGroup.LayoutParams layoutParams = limbProgressPv.getLayoutParams();
        // The same dp value is used for width and height, so the button stays square. It is
        // converted to pixels for the screen density before it is applied, and the break colour is
        // always white.
        layoutParams.width = Util.dpToPx(this, width);
        layoutParams.height = Util.dpToPx(this, width);
        limbProgressPv.setLayoutParams(layoutParams);
        limbProgressPv.setBgColor(color);
        limbProgressPv.setBreakColor(Color.parseColor("#ffffff"));
    }

    private void showRecordView(boolean isRecord) {
        // true shows the record strip and hides the mode picker but keeps its space. false brings
        // the picker back and removes the strip.
        if (isRecord) {
            limbTypeLl.setVisibility(View.INVISIBLE);
            limbParentLl.setVisibility(View.VISIBLE);
        } else {
            limbTypeLl.setVisibility(View.VISIBLE);
            limbParentLl.setVisibility(View.GONE);
        }

    }

    @Override
    public void onVideoRecordCompleteGetVideoFileName(String videoPath) {
        // Unity reports each finished video segment by file path, and the presenter takes over the
        // file from there.
        presenter.transformFile(videoPath);
    }

    private void showDeleteHintDialog() {
        final DeleteConfirmDialog2 selfDialog = new DeleteConfirmDialog2(this);
        selfDialog.setMessage("确定删除上一段视频吗？");
        selfDialog.setYesOnclickListener("确定", new DeleteConfirmDialog2.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                // Confirming removes the last segment both in the presenter and on the Unity side,
                // so the two stay in step.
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

    //展示单按钮弹窗
    private void showDialog(String message, String btnMessage) {
        NewDialogWithOneBtn dialog = new NewDialogWithOneBtn(this);
        dialog.show();

        // The dialog cannot be dismissed with back or an outside tap, so the user has to press its
        // one button to close it.
        dialog.setDialogMessage(message, ViewUtils.sp2px(this, 5)).setDialogBtn(
                btnMessage, ViewUtils.sp2px(this, 5), new NewDialogWithOneBtn.OnPositiveBtnListener() {
                    @Override
                    public void onPositiveBtnClick(View view, Dialog dialog) {
                        dialog.dismiss();
                        dialog.cancel();
                    }
                }).showOneBtn().setCancelable(false);
    }

    private void resetMusicBtn() {
        // Returns the music control to its unselected state and stops the heart animation.
        isSelectMusic = false;
        limbMusicIv.setVisibility(View.VISIBLE);
        limbMusicImgCircle.setVisibility(View.GONE);
        limbLove.setDestroy(true);
        limbLove.setVisibility(View.GONE);
    }

    /**
     * 初始化模型列表fragment
     */
    private void initModelFragment() {
        // The fragment is created and attached once, with fixed category, tab and scene arguments.
        // Later calls only show the existing container.
        if (modelListFragment == null) {
            modelListFragment = new EducationFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("category", 1);
            bundle.putInt("tabDefault", 2);
            bundle.putString("scene", "ar");
            modelListFragment.setArguments(bundle);
            modelListFragment.setBtnClickListener(this::cancleClick);
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.limb_model_frame_layout, modelListFragment);
            // commitAllowingStateLoss lets the transaction run even if the activity state has
            // already been saved.
            ft.commitAllowingStateLoss();
        }

        showModelListFragment(true);
    }

    /**
     * 模型列表fragment是否显示
     *
     * @param isShow
     */
    private void showModelListFragment(boolean isShow) {
        SQlog.w(TAG, "!!!showModelListFragment:show= " + isShow);
        // The model list and the bottom controls are shown in turn, never both at once.
        if (isShow) {
            limbContaineRl.setVisibility(View.VISIBLE);
            limbModelFrameLayout.setVisibility(View.VISIBLE);
            limbBottomCl.setVisibility(View.GONE);
        } else {
            limbContaineRl.setVisibility(View.GONE);
            limbModelFrameLayout.setVisibility(View.GONE);
            limbBottomCl.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public ProgressView getProgressView() {
        return limbProgressPv;
    }

    @Override
    public void quitAndClearInfo() {
        super.quitAndClearInfo();
        SQlog.e(TAG, "!!!!!quitAndClearInfo...---------");
        // After the base cleanup, Unity is told the back button was pressed. Unity later answers
        // through backSceneFinish.
        ArUnityPlayerProxy.UnitySendMessage("AndroidiOSBradge", "OnBackBtnClick", "");
    }

    @Override
    public void backSceneFinish(int code) {
        SQlog.w(TAG, "!!!backSceneFinish::退出AR场景----");
        // The service is detached before the process is killed. Once the process ends, no later
        // lifecycle callback such as onDestroy runs to do it.
        if (mAidl != null) {
            try {
                mAidl.unregisterCallBack(mNotifyCallBack);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        unbindService(serviceConnection);
        //Unity退出, 把进程杀了
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    public void showBack() {
        super.showBack();
        limbBackIv.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideBack() {
        super.hideBack();
        limbBackIv.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showBackConfirmDialog() {
        super.showBackConfirmDialog();
        showDialog("录制尚未完成，请先暂停录制", "知道了");
    }

    @Override
    public void showDelete() {
        super.showDelete();
        limbDeleteBtn.setImageResource(R.mipmap.ar_btn_del_light);
        limbDeleteBtn.setEnabled(true);
    }

    @Override
    public void hideDelete(boolean isClear) {
        // Always switches to the record strip and disables the delete button. When isClear is true
        // the session is reset: recording is marked as ended, the picker returns to video, and the
        // button goes back to 64 dp red.
        super.hideDelete(isClear);
        limbParentLl.setVisibility(View.VISIBLE);
        limbTypeLl.setVisibility(View.GONE);
        if (isClear) {
            isClickRecord = false;
            selectTypeTitle(typeTitles.size() - 1);
            fixProgressLayout(64, Color.parseColor("#F65448"));
            if (isSelectMusic) {
                limbMusicImgCircle.setVisibility(View.VISIBLE);
                limbMusicIv.setVisibility(View.INVISIBLE);
            } else {
                limbMusicImgCircle.setVisibility(View.GONE);
                limbMusicIv.setVisibility(View.VISIBLE);
                limbMusicIv.setImageResource(R.mipmap.scan_music);
            }
        }
        limbDeleteBtn.setImageResource(R.mipmap.ar_btn_del_dark);
        limbDeleteBtn.setEnabled(false);
    }

    @Override
    public void showOrHintSwitch(boolean isHint) {
        super.showOrHintSwitch(isHint);

        // When isHint is true the mode picker is shown and the record strip is hidden; when it is
        // false it is the other way round.
        limbParentLl.setVisibility(isHint ? View.GONE : View.VISIBLE);
        limbTypeLl.setVisibility(isHint ? View.VISIBLE : View.GONE);
    }

    @Override
    public void hideNext() {
        super.hideNext();
        limbCompleteImg.setImageResource(R.mipmap.ar_btn_next_off);
        limbCompleteImg.setEnabled(false);
    }

    @Override
    public void showNext() {
        super.showNext();
        limbCompleteImg.setImageResource(R.mipmap.ar_btn_next_on);
        limbCompleteImg.setEnabled(true);
    }

    @Override
    public void hideSelectMusicIcon() {
        super.hideSelectMusicIcon();
        // When no track is chosen, the unselect icon is shown. showSelectMusicIcon is the same
        // except that it shows the normal music icon.
        if (isSelectMusic) {
            limbMusicImgCircle.setVisibility(View.VISIBLE);
            limbMusicIv.setVisibility(View.INVISIBLE);
        } else {
            limbMusicImgCircle.setVisibility(View.GONE);
            limbMusicIv.setVisibility(View.VISIBLE);
            limbMusicIv.setImageResource(R.mipmap.scan_music_unselect);
        }
    }

    @Override
    public void showSelectMusicIcon() {
        super.showSelectMusicIcon();
        if (isSelectMusic) {
            limbMusicImgCircle.setVisibility(View.VISIBLE);
            limbMusicIv.setVisibility(View.INVISIBLE);
        } else {
            limbMusicImgCircle.setVisibility(View.GONE);
            limbMusicIv.setVisibility(View.VISIBLE);
            limbMusicIv.setImageResource(R.mipmap.scan_music);
        }
    }


    @Override
    public void savePhotoSDCard(String path) {
        // States 0 and 2 open the share screen for the snapshot. State 1 saves it to the gallery
        // in the background.
        switch (saveState) {
            case 0:
            case 2:
                startActivity(new Intent(this, PhotoShareActivity.class)
                        .putExtra("scene", "ar")
                        .putExtra("viewId", "232"));
                break;
            case 1:
                // Unity's snapshot is read from tempScreenshot.jpg in the app files directory. If
                // FileUtil.saveImage returns an empty path, the temp file itself is used as the
                // copy source.
                File file = new File(packagePath, "tempScreenshot.jpg");
                String savePath = FileUtil.saveImage(PhotoShareActivity.getLoacalBitmap(file.getAbsolutePath()));
                file.deleteOnExit();
                new Thread(() -> {
                    // A file name with a timestamp in DCIM means each save creates a new file.
                    final String filePath = "CooolAR" + System.currentTimeMillis() + ".jpg";
                    String sdcardPath = Environment.getExternalStorageDirectory().getPath() + "/DCIM/";
                    String saveVideo = sdcardPath + filePath;

                    File outputV = new File(saveVideo);
                    FileUtility.copyFile(TextUtils.isEmpty(savePath) ? file.getAbsolutePath() : savePath, saveVideo);
                    // If the copy did not produce the target file, the failure toast is posted to
                    // the main thread and the method stops before anything is registered with
                    // MediaStore.
                    if (!outputV.exists()) {
                        handler.post(() -> SQToast.toastTip(this, "保存失败"));
                        return;
                    }
                    ContentValues contentValues;
                    try {
                        // The copy is inserted into MediaStore and a scan broadcast is sent so the
                        // gallery lists it. Any exception here is only logged, and the success
                        // toast is still shown.
                        contentValues = new ContentValues();
                        contentValues.put("_data", saveVideo);
                        contentValues.put("mime_type", "image/jpeg");
                        Uri uri = LimbEffectsActivity.this.getContentResolver()
                                .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
                        LimbEffectsActivity.this.sendBroadcast(scanIntent);
                    } catch (Exception e) {
                        SQlog.w(TAG, "!!!Exception:" + e.getMessage());
                        e.printStackTrace();
                    }

                    handler.post(() -> {
                        // The intermediate file is removed on the main thread: the saveImage
                        // output if there was one, otherwise the temp screenshot.
                        if (TextUtils.isEmpty(savePath)) {
                            FileUtil.deleteFile(new File(file.getAbsolutePath()));
                        } else {
                            FileUtil.deleteFile(new File(savePath));
                        }
                        SQToast.toastTip(this, "保存至手机相册成功");
                    });
                }).start();
                break;
            default:
                break;
        }
    }

    private class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // what 0 carries service callbacks with a state code in arg1. what 1 means the AR
            // engine is ready. MSG_DOWN_MODEL comes from downModel.
            switch (msg.what) {
                case 0:
                    String message = (String) msg.obj;
                    int state = msg.arg1;
                    gson = new Gson();
                    // State 0 is download info as JSON. It is passed to the open fragment, and a
                    // finished zip moves the selected model's check state from 1 to 2 or from 0 to
                    // 3 and sets its state to 4.
                    if (state == 0) {
                        DownLoadModelInfo downLoadModelInfo = gson.fromJson(message, DownLoadModelInfo.class);
                        if (modelListFragment != null) {
                            modelListFragment.sendDownLoadModelMessage(downLoadModelInfo);
                        }
                        if (selectModel != null && downLoadModelInfo.getIsZip() == 1) {
                            if (selectModel.getCheckState() == 1) {
                                selectModel.setCheckState(2);
                            } else if (selectModel.getCheckState() == 0) {
                                selectModel.setCheckState(3);
                            }
                            selectModel.setState(4);
                        }
                    } else if (state == 1) {
                        SQToast.makeText(LimbEffectsActivity.this, message, Toast.LENGTH_SHORT).show();
                    } else if (state == 2) {
                        Gson gson = new Gson();
                        SpDownModel spDownModel = gson.fromJson((String) msg.obj, SpDownModel.class);
                        SharedPreferencesManagerUtils.getInstance().saveModelInfo(LimbEffectsActivity.this, spDownModel);
                        if (modelListFragment != null) {
                            modelListFragment.refreshDownLoadModels();
                        }
                    } else if (state == 3) {
                        if (modelListFragment != null) {
                            if (!TextUtils.isEmpty(message)) {
                                List<Model> mDownLoadModels = gson.fromJson(message, new TypeToken<List<Model>>() {
                                }.getType());
                                modelListFragment.addMineDownLoadModels(mDownLoadModels);
                            }
                        }
                    }
                    break;
                case 1:
                    SQlog.e(TAG, "!!!AR_ENGINE_INIT_FINISHED");
                    showArFinishedView();
                    break;
                // Reads back the update flag that downModel packed under DOWN_MODEL_IS_UPDATE,
                // with false as the default.
                case MSG_DOWN_MODEL: {
                    boolean isUpdate = msg.getData().getBoolean("DOWN_MODEL_IS_UPDATE", false);
                }
                break;
            }
        }
    }
}
