package com.ixdaren.magicalar.mvp.fiction;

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
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.GradientDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.ExifInterface;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.text.format.Formatter;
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
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.EmagInternalCacheUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.iflytek.cloud.SpeechUtility;
import com.ixdaren.magicalar.IMyAidlInterface;
import com.ixdaren.magicalar.NotifyCallBack;
import com.ixdaren.magicalar.R;
import com.ixdaren.magicalar.UserHandle;
import com.ixdaren.magicalar.activity.AiBabyDataActivity;
import com.ixdaren.magicalar.activity.ArMainActivity;
import com.ixdaren.magicalar.activity.LoginActivity;
import com.ixdaren.magicalar.activity.MiracleTalkActivity;
import com.ixdaren.magicalar.activity.PhotoPickActivity;
import com.ixdaren.magicalar.activity.PhotoShareActivity;
import com.ixdaren.magicalar.activity.QuestionsAndAnswerActivity;
import com.ixdaren.magicalar.dialog.AppletConfirmDialog;
import com.ixdaren.magicalar.dialog.BackConfirmDialog;
import com.ixdaren.magicalar.dialog.DeleteConfirmDialog;
import com.ixdaren.magicalar.dialog.NewDialogWithOneBtn;
import com.ixdaren.magicalar.dialog.OneBtnDialog;
import com.ixdaren.magicalar.dialog.notedialog.NoteEditTextDialog;
import com.ixdaren.magicalar.httprequest.AIInfoInteractor;
import com.ixdaren.magicalar.httprequest.ReqIdHelper;
import com.ixdaren.magicalar.mvp.adapter.viewpager.TextSpecialVpAdapter;
import com.ixdaren.magicalar.mvp.ai.AIDressFragment;
import com.ixdaren.magicalar.mvp.arEducation.fragment.EducationFragment;
import com.ixdaren.magicalar.mvp.arEducation.fragment.EducationModelFragment;
import com.ixdaren.magicalar.mvp.arGif.fragment.ArGifFragment;
import com.ixdaren.magicalar.mvp.arGif.view.IGifResult;
import com.ixdaren.magicalar.mvp.base.RecordPresenterBase;
import com.ixdaren.magicalar.mvp.entity.AIBean;
import com.ixdaren.magicalar.mvp.entity.User;
import com.ixdaren.magicalar.mvp.entity.down.SpDownModel;
import com.ixdaren.magicalar.mvp.entity.down.SpDownViewID;
import com.ixdaren.magicalar.mvp.fiction.fragment.FictionModelFragment;
import com.ixdaren.magicalar.mvp.fiction.other.ProgressView;
import com.ixdaren.magicalar.mvp.presenter.model.Model;
import com.ixdaren.magicalar.mvp.shadeGuide.ModelItemLocationSize;
import com.ixdaren.magicalar.mvp.shadeGuide.ShadeView;
import com.ixdaren.magicalar.popupwindow.PhotoSelectPopWindow;
import com.ixdaren.magicalar.retrofitUtils.downmodel.DownLoadModelInfo;
import com.ixdaren.magicalar.retrofitUtils.downmodel.SocketService;
import com.ixdaren.magicalar.unity.bean.ARElements;
import com.ixdaren.magicalar.unity.bean.ARSceneParam;
import com.ixdaren.magicalar.unity.bean.AiSpeech;
import com.ixdaren.magicalar.unity.bean.PicFormationBean;
import com.ixdaren.magicalar.unity.bean.ReplayModels;
import com.ixdaren.magicalar.unity.common.UnityCallAndr;
import com.ixdaren.magicalar.unity.model.GifClassifyDataBean;
import com.ixdaren.magicalar.unity.model.ModelSecret;
import com.ixdaren.magicalar.unity.unityplayer.ArUnityPlayerActivityBase;
import com.ixdaren.magicalar.unity.unityplayer.ArUnityPlayerProxy;
import com.ixdaren.magicalar.unity.utils.FileUtility;
import com.ixdaren.magicalar.unity.utils.RockerView;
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
import com.ixdaren.magicalar.utils.UserRightsExpireUtils;
import com.ixdaren.magicalar.utils.VideoCompressUtils;
import com.ixdaren.magicalar.utils.ViewUtils;
import com.ixdaren.magicalar.utils.viewui.AINameDialog;
import com.ixdaren.magicalar.utils.viewui.SQToast;
import com.ixdaren.magicalar.utils.viewui.WaveLineView;
import com.ixdaren.viewmodule.ImageView.RoundImageView;
import com.ixdaren.viewmodule.progress.CircularProgressView;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.api.VideoMultipleWrapper;
import com.yanzhenjie.album.app.album.AlbumActivity;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FictionRecorderActivity extends ArUnityPlayerActivityBase implements View.OnClickListener, AIDressFragment.SelectDressListener, EducationModelFragment.selectModelListener, IGifResult.gifClickInterface, EducationFragment.NetModelFirstCheck, EducationFragment.BtnClickListener, ArGifFragment.OnCancleClickListener, AIDressFragment.OnCloseClickListener {

    private static final String TAG = "FictionRecorderActivity";
    /**
     * Handler message codes. handleMessage dispatches on msg.what alone, so every code in this
     * group (44, 55, 7, 14, 15, 111, 30, 0x65, 107, 106) must stay distinct; a duplicate value
     * would silently run the wrong branch.
     */
    private static final int MSG_PROCESS_MESSAGE = 44;
    private static final int MSG_WATER_MARK = 55;
    /**
     * Posted every 8 ms while the rocker is held, with each run posting the next one. Only one
     * such chain may exist at a time, and isTouchedRocker enforces that.
     */
    private static final int MSG_CONTROL_MOVE = 7;
    private static final int MSG_COLOR_PALETTE_REFRESH = 14;
    private static final int MSG_COLOR_SELECT = 15;
    /**
     * Carries the scene's picked-element JSON from androidPickARElementsWithJsonDict to the main
     * thread, where the per-element buttons are rebuilt.
     */
    private static final int NEW_PICK_AR_MODEL = 111;
    private static final int SHENQI_DUANZI = 30;
    /**
     * Posted by initSceneFinish. Its branch reveals the controls, so anything that needs the scene
     * to be ready belongs there.
     */
    private static final int AR_ENGINE_INIT_FINISHED = 0x65;

    /**
     * Sent 20 ms after the rocker is released to end the move chain. MSG_DEL_RESET, just below,
     * clears the element buttons after a delete is confirmed.
     */
    private static final int MSG_CONTROL_MOVE_CANCEL = 107;
    private static final int MSG_DEL_RESET = 106;
    private RockerView my_rocker;
    private FrameLayout rocker_parent_layout;
    private ImageView ar_rocker_orientation; //摇杆手柄背景
    private FrameLayout baseLayout;
    private Display display;
    private RelativeLayout ar_operate_layout_root;
    /**
     * Proxy to the download service. It is null until onServiceConnected runs, so the download,
     * refresh and query calls check it and do nothing before the binding completes.
     */
    private IMyAidlInterface mAidl;
    /**
     * Created in onCreate and set to null in onDestroy; code that runs after destruction must not
     * reach it.
     */
    private FictionRecordPresenter presenter;
    /**
     * Root of the app's external files directory. Model folders are read from
     * packagePath/Models/<mid>/ and GIFs are copied into packagePath/Gifs. It is null when
     * getExternalFilesDir returns null, and onCreate only shows a toast in that case.
     */
    private String packagePath;

    /**
     * 场景中已添加的模型数量
     */
    private int modelQuantity;
    /**
     * Time of the last accepted mic release. A new press, from touch or from the Enter key, is
     * accepted only more than 1000 ms after it.
     */
    private long micTouchStamp;
    private ImageView mic_iv;
    private TextView buble_down_tv;
    /**
     * True only between an accepted mic press and its release. The release branch therefore runs
     * once per accepted press, and the ACTION_UP that follows a rejected press is ignored.
     */
    private boolean micTouchActionUp = false;
    private WaveLineView wave_line_view;
    /**
     * SharedPreferences keys for the "new" badges on the bottom-bar buttons; a stored int of 1
     * shows the badge.
     */
    private final String NEW_CORNER_ALUBM = "NEW_CORNER_ALUBM";
    private final String NEW_CORNER_GIF = "NEW_CORNER_GIF";
    private final String NEW_CORNER_MODEL = "NEW_CORNER_MODEL";
    private final String NEW_CORNER_3DTXT = "NEW_CORNER_3DTXT";
    private final String NEW_CORNER_VIDEO = "NEW_CORNER_VIDEO";
    /**
     * Holds the badge flags, IS_FICTION_MODEL_GUID and isShowDeleteModelBubble, all in the
     * "NEW_CORNER_LABEL" file.
     */
    private SharedPreferences newCornerLabelsSharedPreferences;

    /**
     * Request codes matched in onActivityResult. They must differ from each other, from 1278 and
     * 2001, and from the PhotoState codes.
     */
    public final int MULTIPLE_PICS_REQCODE = 1220;//选择多个图片回调值
    public final int MULTIPLE_VIDEOS_REQCODE = 1221;//选择多个视频回调值
    public final int SHENQI_DUANZI_REQCODE = 2222;//神器段子回调值

    //文字
    private LinearLayout text_edit_layout;
    //样式
    private TabLayout text_title_tl;
    private ViewPager text_content_vp;
    private LinearLayout record_type_layout;
    private LinearLayout ar_model_anim_layout;
    private ImageView ar_model_anim_img;
    private TextView text_effects_bubble;

    private LinearLayout del_layout;
    private TextView delete_model_bubble;

    private LinearLayout pic_edging_layout;
    //换装
    private LinearLayout change_dress_layout;

    //智能问答
    private LinearLayout question_answers_layout;
    //ai宝宝
    private LinearLayout ai_info_layout;
    //文字特效
    private LinearLayout text_effects_layout_parent;
    private LinearLayout text_effects_layout;
    private ImageView text_effects_image;
    private LinearLayout ar_anim_bar;
    private TextView buble_more_model_guid;
    private RelativeLayout ar_anim_bar_parent;
    private TextView ar_anim_bar_ok;
    private View text_special_effects_bar;
    private TextView text_special_effects_ok;
    /**
     * Horizontal mode picker built by initCenterShowHorizontalScrollViewWithPlaceHolder. Its
     * selected index, compared with positions in typeTitles, decides whether the record button
     * takes a photo or records video.
     */
    private CenterShowHorizontalScrollViewWithPlaceHolder center_show_horizontal_scroll_view_place_holder;
    private LinearLayout ar_bottom_bar;
    private HorizontalScrollView text_special_effects_scroll;
    private LinearLayout text_special_effects_linear;
    //样式
    private HorizontalScrollView text_style_scroll;
    private LinearLayout text_style_linear;
    private FrameLayout dress_frame_layout;
    /**
     * These fragments are created on first use and then kept, so later opens only toggle their
     * containers.
     */
    private AIDressFragment changeDressFragment;
    private ArGifFragment gifListFragment;
    private FrameLayout model_frame_layout;
    private FrameLayout virtual_frame_layout;
    private FictionModelFragment skyBoxFragment;

    private ImageView imageView01;
    private ImageView iv_change_scene;
    private ImageView iv_change_camera;
    private ImageView img_record_next;
    /**
     * Colour swatches for 3D text. The length of 9 must match colorIds, because the handler
     * indexes both arrays with the same value.
     */
    private RoundImageView[] roundImageViews = new RoundImageView[9];
    /**
     * Constructed together with the activity on the main thread, so handleMessage runs on the main
     * looper. Callbacks from the scene, the binder thread and the mic listener post here so their
     * view updates run on that thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CONTROL_MOVE:
                    System.currentTimeMillis();
                    // Sends the current axis pair as text: x 0.5 and y -1.0 become "0.5,-1.0".
                    // After release both values are 0, and the scene receives "0.0,0.0".
                    ArUnityPlayerProxy.UnitySendMessage("AndroidiOSBradge", "ControlMove", rockerAxisX + "," + rockerAxisY);
                    // The icon shows the highlighted background only while the rocker is
                    // off-centre.
                    if (rockerAxisX == 0 && rockerAxisY == 0) {
                        ar_rocker_orientation.setImageResource(R.mipmap.ar_rocker_orientation);
                    } else {
                        ar_rocker_orientation.setImageResource(R.mipmap.ar_rocker_bg_highlight);
                    }
                    display.getRefreshRate();
                    // 摇杆按住期间每8ms发送一次移动消息
                    sendEmptyMessageDelayed(MSG_CONTROL_MOVE, 8);
                    break;
                case SHENQI_DUANZI:
                    // Text chosen on the joke screen, or an empty string when nothing came back;
                    // the edit dialog decides how to use it.
                    String shenQiDuanZi = (String) msg.obj;
                    showEditNoteEditTextDialog(shenQiDuanZi);
                    break;
                case AR_ENGINE_INIT_FINISHED:
                    Log.e("zzz", "AR_ENGINE_INIT_FINISHED----");
                    NotchUtil.setNotchHolderHeight(FictionRecorderActivity.this, notch_placeholder);
                    // One-time default model. Unless GET_HONGBAO is already true, the stored
                    // model_id and hongbao_id are sent as PutDefaultModel and the flag is
                    // committed, so later launches skip this step. Missing keys fall back to empty
                    // strings.
                    SharedPreferences checkHongBaoSp = getSharedPreferences("checkHongBao", MODE_PRIVATE);
                    String model_id = checkHongBaoSp.getString("model_id", "");
                    String hongbao_id = checkHongBaoSp.getString("hongbao_id", "");
                    if (checkHongBaoSp.getBoolean("GET_HONGBAO", false) == false) {
                        // Built by hand from the two stored values. For model_id m1 and hongbao_id
                        // h2 the result is {"model_id":"m1","hongbao_id":"h2"}.
                        String json2 = "{\"model_id\":" + "\"" + model_id + "\"" + "," + "\"hongbao_id\":" + "\"" + hongbao_id + "\"" + "}";
                        SQlog.w(TAG, "!!!resultOfCheckHongBao::红包模型json：" + " " + json2);
                        ArUnityPlayerProxy.UnitySendMessage("AndroidiOSBradge", "PutDefaultModel", json2);
                        checkHongBaoSp.edit().putBoolean("GET_HONGBAO", true).commit();
                    }
                    // The engine is ready: stop the loading animation and show the control layer
                    // that initView left invisible.
                    imageview_animation.setVisibility(View.GONE);
                    animationDrawable.stop();
                    ar_operate_layout_root.setVisibility(View.VISIBLE);
                    SQlog.w(TAG, "!!!AR_ENGINE_INIT_FINISHED:onItemClickedByIndex= " + (typeTitles.size() - 1));
                    // Selects the last mode entry, which
                    // initCenterShowHorizontalScrollViewWithPlaceHolder always fills with the
                    // video title. With AR support the list is [AR, photo, video] and the index is
                    // 2; without it the index is 1.
                    center_show_horizontal_scroll_view_place_holder.onItemClickedByIndex(typeTitles.size() - 1);
                    // When the presenter already holds recorded segments, the record bar is shown
                    // in place of the mode switch. This matches the state that
                    // showOrHintSwitch(false) produces.
                    if (presenter.getVideoSegmentNumber() > 0) {
                        lay_record_parent.setVisibility(View.VISIBLE);
                        record_type_layout.setVisibility(View.GONE);
                    }
                    // Defaults to true, so the more-models bubble stays eligible until the model
                    // button is first pressed. The bubble is hidden here and shown later by
                    // setArBottomVisibility.
                    isModelGuid = newCornerLabelsSharedPreferences.getBoolean(IS_FICTION_MODEL_GUID, true);
                    buble_more_model_guid.setVisibility(View.GONE);
                    // Waits for a layout pass before starting the guide, because gudieView reads
                    // on-screen positions with getLocationInWindow, and those are only valid after
                    // layout. The listener removes itself, so this runs once.
                    notch_placeholder.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            SharedPreferences fictionGudideSp = getSharedPreferences("FictionGuide", MODE_PRIVATE);
                            boolean fictionGudideSpFlag = fictionGudideSp.getBoolean("fictionGudideSp", false);
                            // The FictionGuide flag is true once the guide was finished or
                            // skipped. In that case the model list opens directly; otherwise the
                            // guide view is inflated and step 1 starts.
                            if (fictionGudideSpFlag) {
                                Log.e("zzz", "引导开始");
                                initModelFragment();
                            } else {
                                initGuideView();
                                // 引导第一步
                                gudieView(1);
                            }
                            notch_placeholder.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                    });
                    break;
                case MSG_COLOR_PALETTE_REFRESH:
                    // Resets swatch i to no border. A reset is sent for every swatch before
                    // MSG_COLOR_SELECT, so only the new choice ends up highlighted.
                    int i = (int) msg.obj;
                    roundImageViews[i].setBorderColor(colorIds[i]);
                    roundImageViews[i].setBorderWidth(0);
                    break;
                case MSG_COLOR_SELECT:
                    // Marks the chosen swatch with a 5 dp border and sends its colour to the scene
                    // as "r,g,b" text built by setColor.
                    int borderWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
                    int selectedIndex = (int) msg.obj;
                    roundImageViews[selectedIndex].setBorderColor(R.color.model_white);
                    roundImageViews[selectedIndex].setBorderWidth(borderWidth);
                    ArUnityPlayerProxy.UnitySendMessage("AndroidiOSBradge", "PickTextColor", setColor(getResources().getColor(colorIds[selectedIndex])));
                    break;
                case NEW_PICK_AR_MODEL:
                    // Every pick first hides all element buttons and closes the model list. The
                    // loop below then re-shows only the buttons listed for the new element, so
                    // buttons from a previous element never linger.
                    resetBtnVisibility();
                    final String json = (String) msg.obj;
                    // Replaces the current element. onClick handlers, the mic and the Enter key
                    // read arElements later, so it must be set before any of those buttons becomes
                    // visible.
                    arElements = gson.fromJson(json, ARElements.class);
                    // Mic and rocker visibility are updated only for elements that carry a model
                    // id.
                    if (arElements.getMid() != null) {
                        showMicAndVoiceWave(arElements);
                        rockerShow(arElements);
                    }
                    if (FictionRecorderActivity.this == null) {
                        return;
                    }

                    // Hands the element to the presenter's speech setup; on delete, AIUIRelease
                    // releases it again.
                    presenter.createAiui(arElements);

                    // Each entry's rcType selects one button to show. Types not listed in the
                    // switch are ignored.
                    final List<ARElements.Bt_listEntity> bt_list = arElements.getBt_list();
                    if (bt_list != null) {
                        for (int j = 0; j < bt_list.size(); j++) {
                            int rcType = bt_list.get(j).getRcType();
                            final String selected = bt_list.get(j).getSelected();
                            final ARElements.Bt_listEntity.StatusDictEntity statusDict = bt_list.get(j).getStatusDict();
                            switch (rcType) {
                                case 8:
                                    // Delete button. Seeing it sets guideModelHaveDelete, so the
                                    // last guide step can show the delete hint. Here the hint
                                    // appears only outside the guide, only for a first placement,
                                    // and only when the current model differs from lastModelId;
                                    // shwoDeleteModelBubble then records that id, so each model
                                    // triggers the hint once.
                                    guideModelHaveDelete = true;
                                    del_layout.setVisibility(View.VISIBLE);
                                    if (isGuideLoading == false && (TextUtils.isEmpty(lastModelId) || model == null || !lastModelId.equals(model.getId())) && statusDict != null && "1".equals(statusDict.getIsFirstPlaced())) {
                                        shwoDeleteModelBubble();
                                    }
                                    break;
                                case 10:
                                    pic_edging_layout.setVisibility(View.VISIBLE);
                                    break;
                                case 11:
                                    text_effects_layout_parent.setVisibility(View.VISIBLE);
                                    text_effects_layout.setVisibility(View.VISIBLE);
                                    text_effects_bubble.setVisibility(View.VISIBLE);
                                    initTextSpecialViewPager();
                                    break;
                                case 12:
                                    text_edit_layout.setVisibility(View.VISIBLE);
                                    // Keeps the element's current text so the edit dialog can open
                                    // with it. This entry needs a non-null statusDict, unlike the
                                    // delete case, which checks for null.
                                    textContent3d = bt_list.get(j).getStatusDict().getInput();
                                    break;
                                case 13:
                                    question_answers_layout.setVisibility(View.VISIBLE);
                                    break;
                                case 2:
                                    ar_play_pause_layout.setVisibility(View.VISIBLE);
                                    // A selected value of "1" means the animation is running, so
                                    // the control offers pause. The tag set here is what onClick
                                    // reads to flip the state.
                                    if ("1".equals(selected)) {
                                        ar_play_pause_layout.setTag("pause");
                                        ar_play_pause_iv.setImageResource(R.mipmap.ar_btn_model_anim_pause);
                                        ar_play_pause_txt.setText("暂停");
                                    } else {
                                        ar_play_pause_layout.setTag("play");
                                        ar_play_pause_iv.setImageResource(R.mipmap.ar_btn_model_anim_play);
                                        ar_play_pause_txt.setText("开启");
                                    }
                                    break;
                                case 3:
                                    reverse_play_layout.setVisibility(View.VISIBLE);
                                    break;
                                case 4:
                                    ar_model_anim_layout.setVisibility(View.VISIBLE);
                                    // Builds the animation picker from the model's
                                    // model_secret.json.
                                    modelAnim(arElements, bt_list.get(j));
                                    break;
                                case 14:
//                                        换装按钮
                                    change_dress_layout.setVisibility(View.VISIBLE);
                                    break;
                                case 15:
//                                        智能宝宝按钮
                                    ai_info_layout.setVisibility(View.VISIBLE);
                                    SQlog.w(TAG, "!!!智能宝宝模型id=" + arElements.getMid());
                                    // Asks the server for the AI character's saved info; when a
                                    // name is missing, the naming dialog is offered.
                                    AIInfoInteractor aiInfoInteractor = new AIInfoInteractor();
                                    aiInfoInteractor.getInfo(FictionRecorderActivity.this, arElements.getMid(), new AIInfoInteractor.AICallBack() {
                                        @Override
                                        public void success() {
                                            aiNameDialog.dismiss();
                                        }

                                        @Override
                                        public void getAIBeanListener(AIBean aiBean) {
                                            // Any missing part counts as not yet named: the bean,
                                            // the user info, the model info or either name.
                                            if (aiBean == null || aiBean.getUser_info() == null || aiBean.getModel_info() == null || aiBean.getUser_info().getUser_name() == null || aiBean.getModel_info().getModel_name() == null) {
                                                // Shown only to logged-in users and only when no
                                                // dialog object exists yet. Nothing here resets
                                                // aiNameDialog to null, so the dialog is created at
                                                // most once per activity instance.
                                                if (UserHandle.instance().isLogin() && aiNameDialog == null) {
                                                    // For model id 42 the image path is
                                                    // packagePath/Models/42/42.png.
                                                    String modelPicPath = packagePath + "/Models/" + arElements.getMid() + File.separator + arElements.getMid() + ".png";
                                                    aiNameDialog = new AINameDialog(FictionRecorderActivity.this, arElements.getMid(), modelPicPath);
                                                    aiNameDialog.showAtLocation(change_dress_layout, Gravity.CENTER, 0, 0);
                                                }
                                            }
                                        }
                                    });
                                    break;
                            }
                        }
                    }
                    break;
                case MSG_CONTROL_MOVE_CANCEL:
                    // Removing the queued MSG_CONTROL_MOVE ends the self-repeating chain. Because
                    // this message is posted 20 ms after release, the chain first sends a couple
                    // of zero-axis moves, so the scene stops and the icon resets.
                    removeMessages(MSG_CONTROL_MOVE);
                    break;
                case MSG_DEL_RESET:
                    // After a confirmed delete, this clears the element buttons, speech, the mic
                    // bubble, the rocker and both bars, then brings the bottom bar back.
                    resetBtnVisibility();
                    presenter.AIUIRelease();

                    buble_down_tv.setVisibility(View.GONE);
                    rocker_parent_layout.setVisibility(View.GONE);
                    ar_anim_bar_parent.setVisibility(View.GONE);
                    text_special_effects_bar.setVisibility(View.GONE);
                    ar_model_anim_layout.setVisibility(View.GONE);
                    setArBottomVisibility(true);
                    break;
                case MSG_PROCESS_MESSAGE://下载服务回调消息
                    // arg1 is the service's callback type. 2 saves downloaded-model info, 1 shows
                    // the text as a toast, 3 carries a JSON list of the user's downloaded models,
                    // and any other value is progress for the model being downloaded.
                    int type = msg.arg1;
                    String message = (String) msg.obj;
                    if (type == 2) {
                        SpDownModel spModel = new Gson().fromJson((String) msg.obj, SpDownModel.class);
                        SharedPreferencesManagerUtils.getInstance().saveModelInfo(FictionRecorderActivity.this, spModel);
                        if (modelListFragment != null) {
                            modelListFragment.refreshDownLoadModels();
                        }
                    } else if (type == 1) {
                        Toast.makeText(FictionRecorderActivity.this, message, Toast.LENGTH_SHORT).show();
                    } else if (type == 3) {
                        if (modelListFragment != null) {
                            if (TextUtils.isEmpty(message)) {
                                // An empty list text ends handling for this message.
                                return;
                            }
                            List<Model> models = gson.fromJson(message, new TypeToken<List<Model>>() {
                            }.getType());
                            modelListFragment.addMineDownLoadModels(models);
                        }
                    } else {
                        // Progress goes to both model lists and, during the guide, to the progress
                        // ring of step 6.
                        downLoadModelInfo = gson.fromJson(message, DownLoadModelInfo.class);
                        if (modelListFragment != null) {
                            modelListFragment.sendDownLoadModelMessage(downLoadModelInfo);
                        }
                        if (skyBoxFragment != null) {
                            skyBoxFragment.sendDownLoadModelMessage(downLoadModelInfo);
                        }
                        if (guideView != null) {
                            // Only the guide's own download updates the ring, that is, while
                            // isGuideLoading is true and after firstModelInfo stored the first
                            // model.
                            if (firstModelInfo != null && isGuideLoading) {
                                CircularProgressView circularView = (CircularProgressView) guideView.findViewById(R.id.circular);
                                // At 100 percent, isZip gives the unpack state: 0 means unpacking,
                                // 1 means done (the guide layer is removed and step 5 starts), and
                                // 2 means failed. Below 100 the ring shows the percentage.
                                if (downLoadModelInfo.getProgress() == 100) {
                                    if (downLoadModelInfo.getIsZip() == 0) {
                                        circularView.setContent("解压中");
                                    } else if (downLoadModelInfo.getIsZip() == 1) {
                                        circularView.setContent("解压完毕");
                                        // handleMessage already runs on the main thread, so
                                        // runOnUiThread executes this block immediately.
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                baseLayout.removeView(guideView);
                                                // 引导第五步
                                                gudieView(5);
                                            }
                                        });
                                    } else if (downLoadModelInfo.getIsZip() == 2) {
                                        circularView.setContent("解压失败");
                                    }
                                } else {
                                    circularView.setProgress(downLoadModelInfo.getProgress());
                                }
                            }
                        }
                    }
                    break;

                case MSG_WATER_MARK:
                    // The value passed to showWaterMark. Each repost carries it along, so every
                    // poll computes from the same base.
                    long userRightsExpire = (long) msg.obj;
                    // Elapsed seconds = (ProgressView's last stop time + now − userRightsExpire) /
                    // 1000, using integer division. Example: a last stop time of 2000 ms and 1500
                    // ms since the base give 3500 / 1000 = 3. That lies in (1, 5], so the
                    // watermark flag is "1" unless the user may remove the watermark.
                    long overTimeStamp = (progressView.getLastStopTime() + System.currentTimeMillis() - userRightsExpire) / 1000;
                    Log.e("zzz", overTimeStamp + "----");
                    // The watermark is requested only in the window from just over 1 s up to 5 s;
                    // outside it, every poll sends "0".
                    if (overTimeStamp > 1 && overTimeStamp <= 5) {
                        SQlog.e("zzz", "!!!userRightsExpire xxx=" + isRemoveWaterMark);
                        if (isRemoveWaterMark) {
                            ArUnityPlayerProxy.UnitySendMessage("AndroidiOSBradge", "ShowWatermark", "0");
                        } else {
                            ArUnityPlayerProxy.UnitySendMessage("AndroidiOSBradge", "ShowWatermark", "1");
                        }
                    } else {
                        ArUnityPlayerProxy.UnitySendMessage("AndroidiOSBradge", "ShowWatermark", "0");
                    }

                    // Polling stops once the same total passes ProgressView.MAX_TIME; otherwise it
                    // reposts itself every 300 ms. deleteWaterMark also stops it.
                    if (progressView.getLastStopTime() + System.currentTimeMillis() - userRightsExpire > ProgressView.MAX_TIME) {
                        handler.removeMessages(MSG_WATER_MARK);
                    } else {
                        Message wMsg = Message.obtain();
                        wMsg.obj = userRightsExpire;
                        wMsg.what = MSG_WATER_MARK;
                        handler.sendMessageDelayed(wMsg, 300);
                    }
                    break;
            }
        }
    };
    private ImageView back;
    /**
     * Colour resource ids in swatch order. Index i here, roundImageViews[i] and the swatch tag all
     * refer to the same colour.
     */
    private int[] colorIds = new int[]{
            R.color.model_red,
            R.color.model_orang,
            R.color.model_yellow,
            R.color.model_green,
            R.color.model_cyan,
            R.color.model_blue,
            R.color.model_purple,
            R.color.model_black,
            R.color.model_white
    };
    //3D字内容
    private String textContent3d = "";
    private TextView txt_model_name;
    private TextView txt_model_summary;
    private TextView txt_model_download;
    /**
     * Loading animation started in doLoadUnityAnimation and stopped when the engine reports ready.
     */
    AnimationDrawable animationDrawable;
    private AnimationDrawable anim01;
    /**
     * Only the first axis callback of a touch starts the move chain. Without this flag, every axis
     * event would post another self-repeating MSG_CONTROL_MOVE and multiply the send rate.
     */
    private boolean isTouchedRocker = false;// 记录是否正在触摸摇杆
    /**
     * Plays audio the scene asks for in commandAudioPlayer. It is paused in onPause and resumed in
     * onResume. It is released on a stop command, on completion, on a scene switch and on destroy.
     */
    MediaPlayer appletMediaPlayer;
    /**
     * Scene and business ids from the launching intent, sent with OpenARScene; both are 0 when
     * absent.
     */
    private int businessId;
    private int sceneId;
    private ARElements arElements;
    private ImageView ar_sound_image;
    private ImageView ar_reset_btn;
    private LinearLayout ar_play_pause_layout;
    private ImageView ar_play_pause_iv;
    private TextView ar_play_pause_txt;
    private LinearLayout reverse_play_layout;
    private ImageView reverse_play_img;
    private TextView reverse_play_txt;
    private EducationFragment modelListFragment;
    private RelativeLayout ar_model_container;
    private RelativeLayout ar_album_layout;
    private RelativeLayout ar_gif_layout;
    private RelativeLayout ar_model_btn;
    private RelativeLayout ar_3d_txt_layout;
    private RelativeLayout ar_video_layout;
    private ImageView btn_record_delete_last;
    private LinearLayout top_bar_sub;
    private LinearLayout lay_record_parent;
    private LinearLayout ar_operate_container;
    private PhotoSelectPopWindow albumPopWindow;
    /**
     * Crop ratio the scene requests in showAppletAlbumDialog, forwarded to the photo picker.
     */
    int pictureWidthScale;
    int pictureHeightScale;
    private Gson gson = new Gson();
    private final String IS_FICTION_MODEL_GUID = "IS_FICTION_MODEL_GUID";
    private boolean isModelGuid;
    /**
     * Guards OpenARScene so it is sent on the first onStart only, even though onStart runs after
     * every return to this screen.
     */
    private boolean isOpenedArScene;
    /**
     * True while the delete-last-segment dialog is open, so repeated taps do not stack dialogs.
     */
    private boolean isShowDeleteDialog;
    /**
     * Whether the user's rights allow recording without the watermark. It is set from
     * UserRightsExpireUtils or from the login result.
     */
    private boolean isRemoveWaterMark;
    private ProgressView progressView;
    /**
     * Kind of the last scene pick, as used by selectModel: 2 is a virtual scene and 3 the real
     * camera. It starts at 2, so the first real-camera pick made while models are present asks for
     * confirmation.
     */
    int lastModelType = 2;
    private ImageView imageview_animation;
    private RelativeLayout ar_model_brief_container;
    /**
     * Model passed in the "modelForPlay" extra, if any. It becomes the current model and the first
     * scene parameter.
     */
    private Model extModelBean;
    private View notch_placeholder;
    private FrameLayout gif_frame_layout;
    /**
     * Current model. It is written by updateVideoUnityInfo, selectModel, downModel and
     * firstModelInfo and returned by getModel; the delete hint compares its id with lastModelId.
     */
    private Model model;
    private boolean guideModelHaveDelete;
    /**
     * Id of the model for which the delete hint was last handled. It is null until then, and null
     * counts as different from any model.
     */
    private String lastModelId;
    /**
     * Full-screen guide layer. It stays null unless initGuideView ran, and gudieView does nothing
     * while it is null.
     */
    private View guideView;
    private AINameDialog aiNameDialog;
    /**
     * Mode titles. "AR" comes first only when supported, so photo is always at size − 2 and video
     * at size − 1, and the code compares indexes rather than titles.
     */
    private List<String> typeTitles = new ArrayList<>();
    /**
     * Set when a snapshot is requested and cleared in onResume. Taps made before the share screen
     * opens and this screen returns therefore request no further snapshots.
     */
    private boolean isSkipPhotoShareActivity = false;
    File outPhotoFile = null;
    /**
     * Reported by the scene through isRealCam. While true, the record button does nothing until
     * isCameraOpen is true.
     */
    private boolean isRealCam = false;

    /**
     * Binds SocketService with BIND_AUTO_CREATE and, once connected, registers mNotifyCallBack so
     * the service pushes download events into getProcessMessage. onDestroy unregisters the
     * callback and unbinds with the same serviceConnection, so the field must be assigned here
     * before binding.
     */
    private void bindAndConnService() {
        Intent intent2 = new Intent(this, SocketService.class);
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                mAidl = IMyAidlInterface.Stub.asInterface(service);
                try {
                    // A failed registration is only logged; the screen then receives no download
                    // progress.
                    mAidl.registerCallBack(mNotifyCallBack);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };


        bindService(intent2, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    private ServiceConnection serviceConnection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRecordHalfFrame(false);
        SQlog.w(TAG, "!!!onCreate----------------------");
        // Initialises the speech library utility for this context before any speech component is
        // created.
        SpeechUtility.createUtility(FictionRecorderActivity.this, "appid=YOUR_APP_ID,force_login=true");
        DeviceId.produceIdentify(this);
        // Makes this activity the receiver of the scene click callbacks delivered through
        // UnityCallAndr.
        UnityCallAndr.getInstance().setMyClickListener(this);//注册点击的回调函数
        /**设置初始资源存放地址*/
        File externalFilesDir = getExternalFilesDir(null);
        // getExternalFilesDir returns null when shared storage is unavailable; onCreate then only
        // warns and continues.
        packagePath = externalFilesDir == null ? null : externalFilesDir.getAbsolutePath();
        if (packagePath == null) {
            SQToast.makeText(this, "手机存储卡异常，请检查手机", Toast.LENGTH_SHORT).show();
        }
        // 创建.nomedia目录
        String nomediaPath = packagePath + "/.nomedia";//定义.nomedia文件路径
        // A .nomedia entry tells media scanners to skip this folder, so model images and GIFs
        // stored under it stay out of gallery apps.
        FileUtility.makeMultiDirs(nomediaPath);
        display = this.getWindowManager().getDefaultDisplay(); // 获取屏幕参数
        setContentView(R.layout.activity_fiction_recorder);
        baseLayout = (FrameLayout) findViewById(R.id.rl_base);
        bindAndConnService();
        // Reads the version info and the scene and business ids before onStart builds OpenARScene.
        sameAsMainProcess(getIntent());
        //控件初始化
        initView();
        // Created only once; the "virtual" argument names the scene this presenter serves.
        if (presenter == null) {
            presenter = new FictionRecordPresenter(this, "virtual");
        }
        screenOffBroadcastReceiver = new ScreenOffBroadcastReceiver();
        intentFilter = new IntentFilter();
        // Listens for screen-off and for the close-system-dialogs broadcast, whose "reason" extra
        // tells home-key presses from recent-apps presses.
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(screenOffBroadcastReceiver, intentFilter);
    }

    private ScreenOffBroadcastReceiver screenOffBroadcastReceiver;
    private IntentFilter intentFilter;

    /**
     * 更新用户的权益信息
     */
    private void updateUserRightsInfo() {
        // The record limit from the user's rights is in seconds and is converted to milliseconds;
        // a limit of 15 gives 15000.
        ProgressView.setMaxTime(UserRightsExpireUtils.getInstance().getRecordLimit(this) * 1000);
        isRemoveWaterMark = UserRightsExpireUtils.getInstance().getIsRemoveWaterMark(this);
    }

    private void sameAsMainProcess(Intent intent) {
        // Missing extras give a null version name and 0 for the numbers.
        String versionName = intent.getStringExtra("versionName");
        int versionCode = intent.getIntExtra("versionCode", 0);
        // 同步app版本信息
        AppVersion.setVersion(versionName, versionCode);
        sceneId = intent.getIntExtra("sceneId", 0);
        businessId = intent.getIntExtra("businessId", 0);
        SQlog.e(TAG, "!!!sameAsMainProcess::sceneId= " + sceneId + " ;businessId= " + businessId);
    }

    /**
     * 初始化UI
     */
    private void initView() {
        // The Unity view goes in first and the overlay surface second, so the overlay draws above
        // the scene inside baseLayout. The guide layer is added on top of both later.
        baseLayout.addView(getUnityView().getArUnityPlayer());
        baseLayout.addView(surfaceView());
        ar_operate_layout_root = (RelativeLayout) findViewById(R.id.ar_operate_layout_root);
        // Hidden until AR_ENGINE_INIT_FINISHED, so the controls cannot be used before the scene
        // exists.
        ar_operate_layout_root.setVisibility(View.INVISIBLE);
        imageview_animation = (ImageView) findViewById(R.id.imageview_animation);
        doLoadUnityAnimation(imageview_animation, R.drawable.ic_anim_init_unity);
        notch_placeholder = (View) findViewById(R.id.notch_placeholder);
        progressView = (ProgressView) findViewById(R.id.progress);
        progressView.setOnClickListener(this);
        img_record_next = (ImageView) findViewById(R.id.img_record_next);
        img_record_next.setOnClickListener(this);
        btn_record_delete_last = (ImageView) findViewById(R.id.btn_record_delete_last);
        btn_record_delete_last.setOnClickListener(this);
        ar_model_brief_container = (RelativeLayout) findViewById(R.id.ar_model_brief_container);
        txt_model_name = (TextView) findViewById(R.id.txt_model_name);
        txt_model_summary = (TextView) findViewById(R.id.txt_model_summary);
        txt_model_download = (TextView) findViewById(R.id.txt_model_download);
        dress_frame_layout = (FrameLayout) findViewById(R.id.dress_frame_layout);
        gif_frame_layout = (FrameLayout) findViewById(R.id.gif_frame_layout);
        model_frame_layout = (FrameLayout) findViewById(R.id.model_frame_layout);
        virtual_frame_layout = (FrameLayout) findViewById(R.id.virtual_frame_layout);
        ar_operate_container = (LinearLayout) findViewById(R.id.ar_operate_container);
        lay_record_parent = (LinearLayout) findViewById(R.id.lay_record_parent);
        lay_record_parent.setVisibility(View.GONE);
        record_type_layout = (LinearLayout) findViewById(R.id.record_type_layout);
        text_title_tl = (TabLayout) findViewById(R.id.text_title_tl);
        text_content_vp = (ViewPager) findViewById(R.id.text_content_vp);
        ar_model_container = (RelativeLayout) findViewById(R.id.ar_model_container);
        ar_model_container.setOnClickListener(this);
        ar_album_layout = (RelativeLayout) findViewById(R.id.ar_album_layout);
        ar_album_layout.setOnClickListener(this);
        ar_gif_layout = (RelativeLayout) findViewById(R.id.ar_gif_layout);
        ar_gif_layout.setOnClickListener(this);
        ar_model_btn = (RelativeLayout) findViewById(R.id.ar_model_btn);
        ar_model_btn.setOnClickListener(this);
        ar_3d_txt_layout = (RelativeLayout) findViewById(R.id.ar_3d_txt_layout);
        ar_3d_txt_layout.setOnClickListener(this);
        ar_video_layout = (RelativeLayout) findViewById(R.id.ar_video_layout);
        ar_video_layout.setOnClickListener(this);
        top_bar_sub = (LinearLayout) findViewById(R.id.top_bar_sub);
        //头部
        iv_change_camera = (ImageView) findViewById(R.id.iv_change_camera);
        iv_change_camera.setOnClickListener(this);
        //头部
        iv_change_scene = (ImageView) findViewById(R.id.iv_change_scene);
        iv_change_scene.setOnClickListener(this);
        ar_sound_image = (ImageView) findViewById(R.id.ar_sound_image);
        ar_sound_image.setOnClickListener(this);
        // Toggle states live in view tags. The click handlers cast and compare them, so each tag
        // must be set here before the first click, or the comparison would fail on null.
        ar_sound_image.setTag("on");
        ar_reset_btn = (ImageView) findViewById(R.id.ar_reset_btn);
        ar_reset_btn.setOnClickListener(this);

        // 没有陀螺仪时隐藏切换场景按钮
        SensorManager sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        Sensor mSensor = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
        // Without a gyroscope the scene-switch button is hidden. INVISIBLE keeps its space, so the
        // header layout does not shift.
        if (mSensor == null) {
            SQlog.w(TAG, "!!!onCreate::mSensor 没有陀螺仪");
            iv_change_scene.setVisibility(View.INVISIBLE);
        } else {
            SQlog.w(TAG, "!!!onCreate::mSensor 有陀螺仪!!!");
            iv_change_scene.setVisibility(View.VISIBLE);
        }

        ar_play_pause_layout = (LinearLayout) findViewById(R.id.ar_play_pause_layout);
        ar_play_pause_layout.setTag("play");
        ar_play_pause_layout.setOnClickListener(this);
        ar_play_pause_layout.setVisibility(View.GONE);

        ar_play_pause_iv = (ImageView) findViewById(R.id.ar_play_pause_iv);
        ar_play_pause_txt = (TextView) findViewById(R.id.ar_play_pause_txt);

        reverse_play_layout = (LinearLayout) findViewById(R.id.reverse_play_layout);
        reverse_play_layout.setOnClickListener(this);
        reverse_play_layout.setVisibility(View.GONE);
        reverse_play_layout.setTag(false);
        reverse_play_img = (ImageView) findViewById(R.id.reverse_play_img);

        reverse_play_txt = (TextView) findViewById(R.id.reverse_play_txt);
        ar_model_anim_layout = (LinearLayout) findViewById(R.id.ar_model_anim_layout);
        ar_model_anim_layout.setTag("off");
        ar_model_anim_layout.setOnClickListener(this);
        ar_model_anim_layout.setVisibility(View.GONE);
        ar_model_anim_img = (ImageView) findViewById(R.id.ar_model_anim_img);
        del_layout = (LinearLayout) findViewById(R.id.del_layout);
        del_layout.setOnClickListener(this);
        del_layout.setVisibility(View.GONE);
        delete_model_bubble = (TextView) findViewById(R.id.delete_model_bubble);
        pic_edging_layout = (LinearLayout) findViewById(R.id.pic_edging_layout);
        pic_edging_layout.setOnClickListener(this);
        pic_edging_layout.setVisibility(View.GONE);
        text_effects_layout_parent = (LinearLayout) findViewById(R.id.text_effects_layout_parent);
        text_effects_layout = (LinearLayout) findViewById(R.id.text_effects_layout);
        text_effects_layout.setOnClickListener(this);
        text_effects_layout.setVisibility(View.GONE);
        text_effects_bubble = (TextView) findViewById(R.id.text_effects_bubble);
        text_effects_bubble.setVisibility(View.GONE);
        text_edit_layout = (LinearLayout) findViewById(R.id.text_edit_layout);
        text_edit_layout.setOnClickListener(this);
        text_edit_layout.setVisibility(View.GONE);
        question_answers_layout = (LinearLayout) findViewById(R.id.question_answers_layout);
        question_answers_layout.setOnClickListener(this);
        question_answers_layout.setVisibility(View.GONE);
        change_dress_layout = (LinearLayout) findViewById(R.id.change_dress_layout);
        change_dress_layout.setOnClickListener(this);
        change_dress_layout.setVisibility(View.GONE);
        ai_info_layout = (LinearLayout) findViewById(R.id.ai_info_layout);
        ai_info_layout.setOnClickListener(this);
        ai_info_layout.setVisibility(View.GONE);
        text_effects_image = (ImageView) findViewById(R.id.text_effects_image);
        ar_anim_bar = (LinearLayout) findViewById(R.id.ar_anim_bar);
        buble_more_model_guid = (TextView) findViewById(R.id.buble_more_model_guid);
        ar_anim_bar_parent = (RelativeLayout) findViewById(R.id.ar_anim_bar_parent);
        ar_anim_bar_ok = (TextView) findViewById(R.id.ar_anim_bar_ok);
        ar_anim_bar_ok.setOnClickListener(this);
        text_special_effects_bar = findViewById(R.id.text_special_effects_bar);
        center_show_horizontal_scroll_view_place_holder = (CenterShowHorizontalScrollViewWithPlaceHolder) findViewById(R.id.center_show_horizontal_scroll_view_place_holder);
        initCenterShowHorizontalScrollViewWithPlaceHolder();

        ar_bottom_bar = (LinearLayout) findViewById(R.id.ar_bottom_bar);

        rocker_parent_layout = (FrameLayout) findViewById(R.id.rocker_parent_layout);
        rocker_parent_layout.setVisibility(View.GONE);
        ar_rocker_orientation = (ImageView) findViewById(R.id.ar_rocker_orientation);

        my_rocker = (RockerView) findViewById(R.id.my_rocker);
        my_rocker.setOnXYAxisChangeListener(new RockerView.OnXYAxisChangeListener() {
            @Override
            public void axis(float x, float y) {
                rockerAxisX = x;
                rockerAxisY = y;
                if (!isTouchedRocker) {
                    isTouchedRocker = true;
                    getValueByFPS(true);
                }
            }

            @Override
            public void onFinish() {
                // On release the axes are zeroed and the end of the chain is scheduled.
                isTouchedRocker = false;
                rockerAxisX = 0;
                rockerAxisY = 0;
                getValueByFPS(false);
            }
        });

        buble_down_tv = (TextView) findViewById(R.id.buble_down_tv);
        buble_down_tv.setVisibility(View.GONE);

        mic_iv = (ImageView) findViewById(R.id.mic_iv);
        mic_iv.setVisibility(View.GONE);
        // Consuming every touch event keeps ACTION_UP coming to this view, which the release
        // branch of afterPermissionMIC needs.
        mic_iv.setOnTouchListener((v, event) -> {
            afterPermissionMIC(event);
            return true;
        });

        wave_line_view = (WaveLineView) findViewById(R.id.wave_line_view);
        wave_line_view.setVisibility(View.GONE);

        back = (ImageView) findViewById(R.id.virtual_btn_back);
        back.setOnClickListener(this);
        initNewCornerLabels();
    }

    /**
     * Shows the frame animation on the given view and keeps it in animationDrawable so the
     * engine-ready branch can stop it. Older API levels use the Resources.getDrawable overload.
     */
    private void doLoadUnityAnimation(ImageView unityAnimation, int resid) {
        unityAnimation.setVisibility(View.VISIBLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            animationDrawable = (AnimationDrawable) getDrawable(resid);
        } else {
            animationDrawable = (AnimationDrawable) getResources().getDrawable(resid);
        }
        unityAnimation.setImageDrawable(animationDrawable);
        animationDrawable.start();
    }


    /**
     * 手机硬件是否支持AR
     *
     * @return
     */
    private int getArSupportValue() {
        SharedPreferences sp = getSharedPreferences("SPDeviceMatchBean", Context.MODE_MULTI_PROCESS);
        if (sp != null) {
            int ar_support = sp.getInt("ar_support", 0);
            return ar_support;
        }
        return 0;
    }

    private void initCenterShowHorizontalScrollViewWithPlaceHolder() {
        // Each item is 44 dp wide. The first item's left margin and the last item's right margin
        // equal half the screen minus half an item, so either end can scroll to the centre.
        // Example: a 1080 px screen and a 132 px item give 540 − 66 = 474 px.
        int itemViewWidth = ScreenUtils.dip2px(FictionRecorderActivity.this, 44);
        center_show_horizontal_scroll_view_place_holder.scrollTo(0, 0);
        center_show_horizontal_scroll_view_place_holder.getLinear().removeAllViews();
        // typeTitles is appended to, not cleared, so the picker must be built only once; initView
        // is its only caller.
        if (getArSupportValue() == 1) {// 支持AR
            typeTitles.add("AR");
        }
        typeTitles.add("照片");
        typeTitles.add("视频");

        for (int j = 0; j < typeTitles.size(); j++) {
            final View itemView = View.inflate(this, R.layout.item_scroll_view, null);
            center_show_horizontal_scroll_view_place_holder.addItemView(itemView, j);

            TextView tvContent = (TextView) itemView.findViewById(R.id.text);
            tvContent.setText(typeTitles.get(j));
            tvContent.setTextColor(Color.WHITE);
            tvContent.setAlpha(0.6f);

            LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) itemView.getLayoutParams();
            linearLayoutParams.width = itemViewWidth;

            if (j == 0) {
                linearLayoutParams.leftMargin = ScreenUtils.getScreenWidth(this) / 2 - itemViewWidth / 2;
            } else if (j == typeTitles.size() - 1) {
                linearLayoutParams.rightMargin = ScreenUtils.getScreenWidth(this) / 2 - itemViewWidth / 2;
            }

            // A tap selects the tapped item through the scroll view, which then calls the listener
            // below.
            itemView.setOnClickListener(v -> center_show_horizontal_scroll_view_place_holder.onItemClicked(itemView));
        }

        center_show_horizontal_scroll_view_place_holder.setItemSelectListener(index -> {
            SQlog.w(TAG, "!!!onItemSelect::index=" + index);
            // The photo index gets the round photo background tinted red; other modes clear both
            // the background and the tint.
            if (index == typeTitles.size() - 2) {
                progressView.setBackgroundResource(R.mipmap.ar_record_btn_photo);
                progressView.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(FictionRecorderActivity.this, R.color.color_F65448)));
            } else {
                progressView.setBackgroundResource(0);
                progressView.setBackgroundTintList(null);
                // Choosing AR asks the scene how many models it holds. The answer arrives in
                // setSceneModelNum, which either switches screens or asks first.
                if (typeTitles.get(index).equals("AR")) {
                    SQlog.w(TAG, "!!!onItemSelect::index=000000");
                    ReqIdHelper.setReqId("2320050022");
                    ArUnityPlayerProxy.UnitySendMessage("AndroidiOSBradge", "GetSceneModelNum", "");
                }
            }
        });
    }

    /**
     * Handles mic touches. A press is accepted only when more than 1000 ms have passed since the
     * last accepted release, so a release at 10000 ms rejects presses up to 11000 ms with a toast.
     * An accepted press starts listening in the presenter and sends OnAIRecordStart to the scene;
     * the matching release sends OnAIRecordEnd, stops listening and restarts the 1 s wait. The mic
     * only becomes visible after an element pick, so arElements is set whenever a press reaches
     * here.
     */
    private void afterPermissionMIC(MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            if (System.currentTimeMillis() - micTouchStamp > 1000) {
                ReqIdHelper.setReqId("2320050021");
                buble_down_tv.setVisibility(View.GONE);
                micTouchActionUp = true;
                mic_iv.setImageResource(R.mipmap.mic_ai_on);
                wave_line_view.setVisibility(View.VISIBLE);
                presenter.onMICDown(arElements.getMid());
                ArUnityPlayerProxy.UnitySendMessage("AndroidiOSBradge", "OnAIRecordStart", "");
            } else {
                SQToast.makeText(this, "点触时间至少间隔1秒", Toast.LENGTH_SHORT).show();
            }
        }
        if (micTouchActionUp && MotionEvent.ACTION_UP == e.getAction()) {
            micTouchStamp = System.currentTimeMillis();//获取系统当前时间
            micTouchActionUp = false;
            mic_iv.setImageResource(R.mipmap.mic_ai_off);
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

    /**
     * Reads one flag per bottom-bar badge. Album and 3D text default to shown (1); GIF, model and
     * video default to hidden (0). In this class, only the 3D-text button writes its flag back to
     * 0, when it is clicked.
     */
    private void initNewCornerLabels() {
        newCornerLabelsSharedPreferences = getSharedPreferences("NEW_CORNER_LABEL", MODE_PRIVATE);
        //相册
        new_corner_alubm = (ImageView) findViewById(R.id.new_corner_alubm);
        if (newCornerLabelsSharedPreferences.getInt(NEW_CORNER_ALUBM, 1) == 1) {
            new_corner_alubm.setVisibility(View.VISIBLE);
        } else {
            new_corner_alubm.setVisibility(View.INVISIBLE);
        }
        //GIF
        new_corner_gif = (ImageView) findViewById(R.id.new_corner_gif);
        if (newCornerLabelsSharedPreferences.getInt(NEW_CORNER_GIF, 0) == 1) {
            new_corner_gif.setVisibility(View.VISIBLE);
        } else {
            new_corner_gif.setVisibility(View.INVISIBLE);
        }
        //模型
        new_corner_model = (ImageView) findViewById(R.id.new_corner_model);
        if (newCornerLabelsSharedPreferences.getInt(NEW_CORNER_MODEL, 0) == 1) {
            new_corner_model.setVisibility(View.VISIBLE);
        } else {
            new_corner_model.setVisibility(View.INVISIBLE);
        }
        //3D字
        new_corner_3dtxt = (ImageView) findViewById(R.id.new_corner_3dtxt);
        if (newCornerLabelsSharedPreferences.getInt(NEW_CORNER_3DTXT, 1) == 1) {
            new_corner_3dtxt.setVisibility(View.VISIBLE);
        } else {
            new_corner_3dtxt.setVisibility(View.INVISIBLE);
        }
        //视频
        new_corner_video = (ImageView) findViewById(R.id.new_corner_video);
        if (newCornerLabelsSharedPreferences.getInt(NEW_CORNER_VIDEO, 0) == 1) {
            new_corner_video.setVisibility(View.VISIBLE);
        } else {
            new_corner_video.setVisibility(View.INVISIBLE);
        }
    }

    private ImageView new_corner_alubm;
    private ImageView new_corner_gif;
    private ImageView new_corner_model;
    private ImageView new_corner_3dtxt;
    private ImageView new_corner_video;
    private float rockerAxisX;
    private float rockerAxisY;

    /**
     * true starts the move chain at once. false schedules the cancel 20 ms later instead of
     * cancelling immediately, which gives the chain time to send the zeroed axes.
     */
    private void getValueByFPS(boolean isMove) {
        if (isMove) {
            handler.sendEmptyMessage(MSG_CONTROL_MOVE);
        } else {
            handler.sendEmptyMessageDelayed(MSG_CONTROL_MOVE_CANCEL, 20);
        }
    }


    /**
     * Position and size of the first list item, reported by firstModelInfo. Guide steps 2, 4 and 5
     * point at its vertical centre, offset by the top of virtual_frame_layout.
     */
    private ModelItemLocationSize modelItemLocationSize;

    /**
     * Creates the model list fragment once, with category 1, default tab 2 and scene "virtual",
     * and then shows it. commitAllowingStateLoss lets this run from layout and guide callbacks
     * even after the activity state was saved, at the cost of losing the transaction if that state
     * is restored.
     */
    private void initModelFragment() {
        // 模型浏览弹窗
        if (modelListFragment == null) {
            modelListFragment = new EducationFragment();
            modelListFragment.setNetModelFirstCheck(this);
            modelListFragment.setBtnClickListener(this);
            Bundle bundle = new Bundle();
            bundle.putInt("category", 1);
            bundle.putInt("tabDefault", 2);
            bundle.putString("scene", "virtual");
            modelListFragment.setArguments(bundle);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.model_frame_layout, modelListFragment);
            transaction.commitAllowingStateLoss();
        }
        showModelListFragment(true);
    }

    private void initSkyBoxFragment() {
        // Scene list fragment, added once into virtual_frame_layout, with this activity registered
        // as its NetModelFirstCheck listener.
        if (skyBoxFragment == null) {
            skyBoxFragment = new FictionModelFragment();
            skyBoxFragment.setNetModelFirstCheck(this);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.virtual_frame_layout, skyBoxFragment);
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * Showing the scene list hides the model brief, the model list, the GIF list and the bottom
     * bar, all of which share the same container. Hiding it leaves those other panels untouched.
     */
    private void showSkyBoxFragment(boolean isShow) {
        SQlog.w(TAG, "!!!showSkyBoxFragment:show= " + isShow);
        if (isShow) {
            ar_model_container.setVisibility(View.VISIBLE);
            virtual_frame_layout.setVisibility(View.VISIBLE);
            ar_model_brief_container.setVisibility(View.GONE);
            model_frame_layout.setVisibility(View.GONE);
            gif_frame_layout.setVisibility(View.GONE);
            setArBottomVisibility(false);
        } else {
            ar_model_container.setVisibility(View.GONE);
            virtual_frame_layout.setVisibility(View.GONE);
        }
    }

    @Override
    public void sendDownModel(String skyBoxJson) {
        if (mAidl != null) {
            try {
                mAidl.downLoadModelTask(skyBoxJson);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * These panels share ar_model_container. Hiding the list also hides the brief card and the GIF
     * list, but it does not restore the bottom bar; callers do that.
     */
    private void showModelListFragment(boolean isShow) {
        SQlog.w(TAG, "!!!showModelListFragment:show= " + isShow);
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
            gif_frame_layout.setVisibility(View.GONE);
        }
    }

    /**
     * GIF list fragment, created once; its cancel button calls onCancleClick.
     */
    public void initGifClassification() {
        // 动图列表弹窗
        if (gifListFragment == null) {
            gifListFragment = new ArGifFragment();
            gifListFragment.setOnCancleClickListener(this);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.gif_frame_layout, gifListFragment);
            transaction.commitAllowingStateLoss();
        }
    }

    private void showGifListFragment(boolean isShow) {
        SQlog.w(TAG, "!!!showGifListFragment:show= " + isShow);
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

    @Override
    protected void onStart() {
        super.onStart();

        ar_anim_bar_parent.setVisibility(View.GONE);
        text_special_effects_bar.setVisibility(View.GONE);
        if (ar_model_container.getVisibility() == View.VISIBLE) {
            setArBottomVisibility(false);
        } else {
            setArBottomVisibility(true);
        }
        getLoginState();
        updateVideoUnityInfo();
        presenter.getModelsInfo();
    }

    /**
     * Restores the login handle and the user from serialized files in ipcData. If
     * UserHandleState.db is missing, the method returns before UserState.db is read. Read errors
     * are logged and leave the current state in place.
     */
    private void getLoginState() {
        String fileRootPath = getExternalFilesDir(null).getAbsolutePath();
        FileUtility.makeMultiDirs(fileRootPath + "/ipcData");
        try {
            File file = new File(fileRootPath + "/ipcData/" + "UserHandleState.db");
            if (!file.exists()) {
                return;
            }
            // try-with-resources closes both streams even when readObject fails.
            try (FileInputStream fileInputStream = new FileInputStream(file);
                 ObjectInputStream objectInputStream = FileUtility.openStateInputStream(fileInputStream, UserHandle.class)) {
                UserHandle userHandle = (UserHandle) objectInputStream.readObject();
                UserHandle.instance().set(userHandle);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        //用户状态读取
        try {
            File file = new File(fileRootPath + "/ipcData/" + "UserState.db");
            if (!file.exists()) {
                return;
            }
            try (FileInputStream fileInputStream = new FileInputStream(file);
                 ObjectInputStream objectInputStream = FileUtility.openStateInputStream(fileInputStream, User.class)) {
                User user = (User) objectInputStream.readObject();
                User.instance().set(user);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        SQlog.e(TAG, "!!!userHandle isLogin= " + UserHandle.instance().isLogin());
    }

    /**
     * Builds the OpenARScene parameter from the scene and business ids plus the id of the model
     * passed in "modelForPlay", or an empty param when none was passed. A passed model becomes the
     * current model and counts as one scene item.
     */
    private void updateVideoUnityInfo() {
        Gson gson = new Gson();
        extModelBean = getIntent().getParcelableExtra("modelForPlay");
        SQlog.w(TAG, "!!!onStart::extModelBean" + (extModelBean == null ? " is null" : " not null"));
        ARSceneParam mARSceneParam = new ARSceneParam();
        mARSceneParam.setSceneId(sceneId);
        mARSceneParam.setBusinessId(businessId);
        if (extModelBean != null) {
            model = extModelBean;//接收到的模型赋值给当前模型
            mARSceneParam.setParam(extModelBean.getId());
            modelQuantity++;
        } else {
            mARSceneParam.setParam("");
        }
        SQlog.w(TAG, "!!!updateVideoUnityInfo::mARSceneParam JSON:" + gson.toJson(mARSceneParam));

        if (!isOpenedArScene) {
            isOpenedArScene = true;
            SQlog.e(TAG, "!!!!!Open virtual ARScene.....'OpenARScene'");
            ArUnityPlayerProxy.UnitySendMessage("AndroidiOSBradge", "OpenARScene", gson.toJson(mARSceneParam));
        }
    }

    @Override
    public void showWaveLine(int voiceSize) {
        wave_line_view.setWaveHeight(voiceSize * 0.06f);
    }

    @Override
    public void onClick(View v) {
        // Most branches set a report id through ReqIdHelper before acting.
        int id = v.getId();
        switch (id) {
            case R.id.text_effects_layout://文字特效
                ReqIdHelper.setReqId("2320050015");
                text_effects_bubble.setVisibility(View.GONE);
                // Toggles the text effects bar.
                if (text_special_effects_bar.getVisibility() == View.VISIBLE) {
                    showTextSpecialFragment(false);
                } else {
                    showTextSpecialFragment(true);
                }
                break;
            case R.id.text_edit_layout://文字编辑
                ReqIdHelper.setReqId("2320050014");
                showEditNoteEditTextDialog("");
                break;
            case R.id.ar_3d_txt_layout: {//3D字
                // Clears the 3D-text badge for good.
                newCornerLabelsSharedPreferences.edit().putInt(NEW_CORNER_3DTXT, 0).apply();
                ReqIdHelper.setReqId("2320050004");
                final NoteEditTextDialog noteEditTextDialog = new NoteEditTextDialog(this);
                noteEditTextDialog.setTitle("自定义文案");
                noteEditTextDialog.setDuanZiOnclickListener(new NoteEditTextDialog.OnDuanZiOnclickListener() {
                    @Override
                    public void onDuanZiClick() {
                        // Choosing a ready-made joke discards the stored 3D text, so the dialog
                        // reopened by SHENQI_DUANZI starts in new-text mode (edit type 0).
                        textContent3d = "";
                        noteEditTextDialog.saveShenQiSharePrefer();
                        noteEditTextDialog.dismiss();
                        Intent intent = new Intent(FictionRecorderActivity.this, MiracleTalkActivity.class);
                        startActivityForResult(intent, SHENQI_DUANZI_REQCODE);
                    }
                });
                noteEditTextDialog.setYesOnclickListener("确定", new NoteEditTextDialog.OnYesOnclickListener() {
                    @Override
                    public void onYesClick() {
                        ReqIdHelper.setReqId("2320050014");
                        SQlog.w(TAG, "!!!3333noteEditTextDialog.getEditTextContent:" + noteEditTextDialog.getEditTextContent() + "!!!");
                        modelQuantity++;
                        // Empty text keeps the dialog open with a hint.
                        if (noteEditTextDialog.getEditTextContent().isEmpty()) {
                            SQToast.makeText(FictionRecorderActivity.this, "请输入文字内容...", Toast.LENGTH_LONG).show();
                        } else {
                            noteEditTextDialog.dismiss();
                        }
                    }
                });
                noteEditTextDialog.setNoOnclickListener("取消", new NoteEditTextDialog.OnNoOnclickListener() {
                    @Override
                    public void onNoClick() {
                        noteEditTextDialog.dismiss();
                    }
                });
                noteEditTextDialog.show();
                break;
            }
            case R.id.question_answers_layout://智能问答
                ReqIdHelper.setReqId("2320050018");
                // Q&A and the AI profile need a login. Without one, LoginActivity starts with
                // request code 1278, and its result reloads the user's rights and login state.
                if (UserHandle.instance().isLogin()) {
                    if (arElements.getMid() != null) {
                        Intent question_and_answer = new Intent(FictionRecorderActivity.this, QuestionsAndAnswerActivity.class);
                        question_and_answer.putExtra("AI_MODEL_ID", arElements.getMid());
                        startActivity(question_and_answer);
                    } else {
                        SQToast.makeText(this, "模型ID为空", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivityForResult(intent, 1278);
                }
                break;
            case R.id.btn_record_delete_last:
                if (!isShowDeleteDialog) {
                    showDeleteHintDialog();
                }
                break;
            case R.id.progress:
                SQlog.w(TAG, "!!!isRealCam=" + isRealCam + " ;isCameraOpen= " + isCameraOpen);
                // In real-camera mode, the record button does nothing until the camera reports
                // open.
                if (isRealCam == true) {
                    if (isCameraOpen == false) {
                        return;
                    }
                }

                // Photo mode requests a single snapshot, guarded by isSkipPhotoShareActivity. Any
                // other mode shows the record bar and lets the presenter start or stop recording.
                if (center_show_horizontal_scroll_view_place_holder.getSelectedIndex() == typeTitles.size() - 2) {//照片模式
                    if (!isSkipPhotoShareActivity) {
                        isSkipPhotoShareActivity = true;
                        ReqIdHelper.setReqId("2320050017");
                        SQlog.w(TAG, "!!!拍照片------------------------------");
                        ArUnityPlayerProxy.UnitySendMessage("AndroidiOSBradge", "SnapshotBtnClick", "");
                    }
                } else {
                    lay_record_parent.setVisibility(View.VISIBLE);
                    record_type_layout.setVisibility(View.GONE);
                    ReqIdHelper.setReqId("2320050013");
                    presenter.onProgressClicked();
                }
                break;
            case R.id.img_record_next:
                ReqIdHelper.setReqId("2320050026");
                presenter.onRecordClicked();
                break;
            case R.id.iv_change_scene:
                ReqIdHelper.setReqId("2320050023");
                initSkyBoxFragment();
                // Toggles the scene list.
                showSkyBoxFragment(virtual_frame_layout.getVisibility() == View.VISIBLE ? false : true);
                break;
            case R.id.iv_change_camera:
                Log.w(TAG, "!!!AndroidiOSBradge ChangeVirtualCamera----------");
                ReqIdHelper.setReqId("2320050024");
                ArUnityPlayerProxy.UnitySendMessage("AndroidiOSBradge", "ChangeVirtualCamera", "");
                break;
            case R.id.virtual_btn_back:
                // Hides the record bar, then hands back handling to the presenter, as the Back key
                // does.
                lay_record_parent.setVisibility(View.INVISIBLE);
                ReqIdHelper.setReqId("2320050025");
                presenter.onBackClick();
                break;
            case R.id.del_layout:
                ReqIdHelper.setReqId("2320050016");
                // Once the delete button has been used, the first-placement hint never shows
                // again.
                newCornerLabelsSharedPreferences.edit().putBoolean("isShowDeleteModelBubble", false).commit();
                // The question is the dialog title and the model name is its body.
                deleteConfirmDialog("是否删除模型", arElements.getModel_name());
                break;
            case R.id.change_dress_layout:
                ReqIdHelper.setReqId("2320050019");
                SQlog.w(TAG, "!!!换装按钮----------------------------------");
                if (arElements.getMid() != null) {
                    // The dress fragment is created on first use with the model id current at that
                    // moment, and it is reused afterwards.
                    if (changeDressFragment == null) {
                        changeDressFragment = new AIDressFragment(this);
                        changeDressFragment.setOnCloseClickListener(this);
                        Bundle bundle = new Bundle();
                        bundle.putString(AIDressFragment.MODEL_ID, arElements.getMid());
                        changeDressFragment.setArguments(bundle);
                        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                        transaction.replace(R.id.dress_frame_layout, changeDressFragment);
                        transaction.commitAllowingStateLoss();
                    }
                    showDressListFragment(true);
                } else {
                    SQToast.makeText(this, "模型ID为空", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.ai_info_layout://智能宝宝资料
                SQlog.w(TAG, "!!!智能宝宝资料按钮----------------------------------");
                ReqIdHelper.setReqId("2320050020");
                if (UserHandle.instance().isLogin()) {
                    if (arElements.getMid() != null) {
                        Intent ai_baobao = new Intent(FictionRecorderActivity.this, AiBabyDataActivity.class);
                        ai_baobao.putExtra("ID", arElements.getMid());
                        startActivity(ai_baobao);
                    } else {
                        SQToast.makeText(this, "模型ID为空", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivityForResult(intent, 1278);
                }
                break;
            case R.id.ar_anim_bar_ok:
                SQlog.w(TAG, "!!!ar_anim_bar_ok..........");
                // Closes the animation picker and resets the animation toggle to off.
                ar_anim_bar_parent.setVisibility(View.GONE);
                text_special_effects_bar.setVisibility(View.GONE);
                ar_model_anim_layout.setTag("off");
                ar_model_anim_img.setImageResource(R.mipmap.animate_off);
                setArBottomVisibility(true);
                break;
            case R.id.ar_album_layout://相册
                SQlog.w(TAG, "!!!相册弹窗popup------");
                ReqIdHelper.setReqId("2320050001");
                // The popup is created once; setBuild(false) is used on the first show and
                // setBuild(true) afterwards.
                if (albumPopWindow == null) {
                    albumPopWindow = new PhotoSelectPopWindow(this);
                    albumPopWindow.setBuild(false);
                } else {
                    albumPopWindow.setBuild(true);
                }
                albumPopWindow.show(ar_album_layout);
                if (albumPopWindow.isShowing()) {
                    setArBottomVisibility(false);
                }
                // Dismissing the popup restores the bottom bar.
                albumPopWindow.setPopUpWindowDoSomethingListener(new PhotoSelectPopWindow.OnPopUpWindowDoSomething() {
                    @Override
                    public void onPopUpWindowDismiss() {
                        setArBottomVisibility(true);
                    }
                });
                break;
            case R.id.ar_gif_layout://动图
                ReqIdHelper.setReqId("2320050002");
                initGifClassification();
                showGifListFragment(true);
                break;
            case R.id.ar_model_btn://模型
                // Pressing the model button retires the more-models bubble permanently.
                isModelGuid = false;
                newCornerLabelsSharedPreferences.edit().putBoolean(IS_FICTION_MODEL_GUID, false).apply();
                buble_more_model_guid.setVisibility(View.GONE);
                SQlog.w(TAG, "!!!点击模型按钮,弹出“模型浏览弹窗”");
                ReqIdHelper.setReqId("2320050003");
                initModelFragment();
                break;
            case R.id.ar_model_container://点击“模型浏览弹窗”空白（透明）处隐藏自己
                SQlog.w(TAG, "!!!点击“模型浏览弹窗”空白（透明）处隐藏自己");
                // Tapping the transparent area closes whichever panel is open. Closing the dress
                // panel also asks the scene to save the outfit.
                if (model_frame_layout.getVisibility() == View.VISIBLE) {
                    showModelListFragment(false);
                }

                if (dress_frame_layout.getVisibility() == View.VISIBLE) {
                    showDressListFragment(false);
                    SQlog.w(TAG, "!!!保存换装-------------------");
                    ArUnityPlayerProxy.UnitySendMessage("AndroidiOSBradge", "SaveModelConfig", "");
                }
                if (text_special_effects_bar.getVisibility() == View.VISIBLE) {
                    showTextSpecialFragment(false);
                }

                setArBottomVisibility(true);
                ar_model_container.setVisibility(View.GONE);
                showSkyBoxFragment(false);
                break;
            case R.id.ar_video_layout://视频
                ReqIdHelper.setReqId("2320050005");
                selectVideo(1, 1);
                break;
            case R.id.ar_play_pause_layout://播放暂停
                ReqIdHelper.setReqId("2320050010");
                // Flips the tag and the label, then tells the scene to toggle. The tag must mirror
                // the scene state, and the pick handler re-syncs it from the element's selected
                // flag.
                if (((String) ar_play_pause_layout.getTag()).equals("play")) {
                    ar_play_pause_layout.setTag("pause");
                    ar_play_pause_iv.setImageResource(R.mipmap.ar_btn_model_anim_pause);
                    ar_play_pause_txt.setText("暂停");
                    toastTip("模型动画暂停");
                } else {
                    ar_play_pause_layout.setTag("play");
                    ar_play_pause_iv.setImageResource(R.mipmap.ar_btn_model_anim_play);
                    ar_play_pause_txt.setText("开启");
                    toastTip("模型动画开始");
                }
                ArUnityPlayerProxy.UnitySendMessage("AndroidiOSBradge", "OnPauseBtnClick", "");
                break;
            case R.id.reverse_play_layout://正放倒放
                ReqIdHelper.setReqId("2320050011");
                // Tag true means reverse playback is on. A tap turns it off or on, and the scene
                // receives the same toggle either way.
                if ((Boolean) reverse_play_layout.getTag()) {//倒放
                    reverse_play_layout.setTag(false);
                    reverse_play_img.setImageResource(R.mipmap.reverse_off);
                    reverse_play_txt.setText("正放");
                    toastTip("模型动画正放");
                } else {//正放
                    reverse_play_layout.setTag(true);
                    reverse_play_img.setImageResource(R.mipmap.reverse_on);
                    reverse_play_txt.setText("倒放");
                    toastTip("模型动画倒放");
                }
                ArUnityPlayerProxy.UnitySendMessage("AndroidiOSBradge", "OnReverseBtnClick", "");
                break;
            case R.id.ar_reset_btn://重置按钮
                toastTip("模型动画重放");
                ReqIdHelper.setReqId("2320050006");
                ArUnityPlayerProxy.UnitySendMessage("AndroidiOSBradge", "OnResetBtnClick", "");
                Log.w(TAG, "!!!!getRotation=" + ar_reset_btn.getRotation());
                // The rotation accumulates, 0 → −360 → −720, so each tap animates a full turn;
                // animating to a fixed value would only turn on the first tap.
                rotation -= 360;
                ar_reset_btn.animate().rotation(rotation);
                break;
            case R.id.ar_sound_image:
                Log.w(TAG, "!!!ar_sound_layout.getTag()=" + ((String) ar_sound_image.getTag()));
                ReqIdHelper.setReqId("2320050007");
                // Sends "0" to mute and "1" to unmute the scene sound.
                if (((String) ar_sound_image.getTag()).equals("on")) {
                    ar_sound_image.setTag("off");
                    ar_sound_image.setImageResource(R.mipmap.ar_sound_off);
                    toastTip("声音关闭");
                    ArUnityPlayerProxy.UnitySendMessage("AndroidiOSBradge", "PlayARSceneSound", "0");
                } else {
                    ar_sound_image.setTag("on");
                    ar_sound_image.setImageResource(R.mipmap.ar_sound_on);
                    toastTip("声音开启");
                    ArUnityPlayerProxy.UnitySendMessage("AndroidiOSBradge", "PlayARSceneSound", "1");
                }
                break;
            case R.id.ar_model_anim_layout://动画配置项
                Log.w(TAG, "ar_model_anim_layout.getTag()=" + ((String) ar_model_anim_layout.getTag()));
                ReqIdHelper.setReqId("2320050009");
                // The tag tracks whether the animation picker is open. Opening it closes the text
                // effects bar and hides the bottom bar.
                if (((String) ar_model_anim_layout.getTag()).equals("on")) {
                    ar_model_anim_layout.setTag("off");
                    ar_model_anim_img.setImageResource(R.mipmap.animate_off);
                    ar_anim_bar_parent.setVisibility(View.GONE);
                    setArBottomVisibility(true);
                } else {
                    ar_model_anim_layout.setTag("on");
                    ar_anim_bar_parent.setVisibility(View.VISIBLE);
                    text_special_effects_bar.setVisibility(View.GONE);
                    setArBottomVisibility(false);
                }
                break;
        }
    }

    /**
     * 删除模型引导显示
     */
    private void shwoDeleteModelBubble() {
        if (model != null) {
            lastModelId = model.getId();
        }
        if (newCornerLabelsSharedPreferences.getBoolean("isShowDeleteModelBubble", true)) {
            delete_model_bubble.setVisibility(View.VISIBLE);
            delete_model_bubble.postDelayed(new Runnable() {
                @Override
                public void run() {
                    delete_model_bubble.setVisibility(View.GONE);
                }
            }, 5000);
        } else {
            delete_model_bubble.setVisibility(View.GONE);
        }
    }

    /**
     * The dress panel shares ar_model_container; closing it also restores the bottom bar.
     */
    private void showDressListFragment(boolean isShow) {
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

    /**
     * Confirming deletes the last segment. When no segments remain, the user's rights are reread
     * and the progress rate is reset, so a new recording uses the current limits. The flag is set
     * after show and cleared by both buttons.
     */
    private void showDeleteHintDialog() {
        final DeleteConfirmDialog selfDialog = new DeleteConfirmDialog(this, Gravity.CENTER);
        selfDialog.setMessage("确定删除上一段视频吗？");
        selfDialog.setYesOnclickListener("确定", new DeleteConfirmDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                presenter.deleteLastVideo();
                if (presenter.getLinkSize() == 0) {
                    updateUserRightsInfo();
                    progressView.setRate();
                }
                selfDialog.dismiss();
                isShowDeleteDialog = false;
            }
        });
        selfDialog.setNoOnclickListener("取消", new DeleteConfirmDialog.onNoOnclickListener() {
            @Override
            public void onNoClick() {
                selfDialog.dismiss();
                isShowDeleteDialog = false;
            }
        });
        selfDialog.show();
        isShowDeleteDialog = true;
        selfDialog.setTitleGone(true);
    }

    private void selectVideo(int minTime, int maxTime) {
        ((VideoMultipleWrapper) Album.video(FictionRecorderActivity.this)
                .multipleChoice())
                .columnCount(4)//一行显示多少列
                .selectCount(1, 1)// 选择的数量
                .camera(true)// 显示拍照按钮。
                .startActivityForResult(MULTIPLE_VIDEOS_REQCODE);
    }

    /**
     * Overlay layout that fills the base layout above the Unity view.
     */
    private View surfaceView() {
        LinearLayout.LayoutParams paras = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        View view = LayoutInflater.from(this).inflate(R.layout.fiction_surface, null);
        view.setLayoutParams(paras);
        return view;
    }

    @Override
    public void showNext() {
        img_record_next.setImageResource(R.mipmap.ar_btn_next_on);
        img_record_next.setEnabled(true);
    }

    @Override
    public void hideNext() {
        img_record_next.setImageResource(R.mipmap.ar_btn_next_off);
        img_record_next.setEnabled(false);
    }

    @Override
    public void showDelete() {
        btn_record_delete_last.setImageResource(R.mipmap.ar_btn_del_light);
        btn_record_delete_last.setEnabled(true);
    }


    @Override
    public void showOrHintSwitch(boolean show) {
        lay_record_parent.setVisibility(show ? View.GONE : View.VISIBLE);
        record_type_layout.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void hideDelete(boolean switchToPhoto) {
        lay_record_parent.setVisibility(View.VISIBLE);
        record_type_layout.setVisibility(View.GONE);
        if (switchToPhoto) {
            center_show_horizontal_scroll_view_place_holder.onItemClickedByIndex(typeTitles.size() - 1);
        }
        btn_record_delete_last.setImageResource(R.mipmap.ar_btn_del_dark);
        btn_record_delete_last.setEnabled(false);
    }

    @Override
    public void showBack() {
        top_bar_sub.setVisibility(View.VISIBLE);
        back.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideBack() {
        top_bar_sub.setVisibility(View.INVISIBLE);
        back.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showDraftError() {
        final OneBtnDialog whetherDialog = new OneBtnDialog(FictionRecorderActivity.this);
        whetherDialog.setMessage("草稿箱中的视频文件已损坏，请到草稿箱处理");
        whetherDialog.setYesOnclickListener("知道了", new DeleteConfirmDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                whetherDialog.dismiss();
                presenter.exceptionalExit();//直接返回
            }
        });
        whetherDialog.show();
    }

    //  点击返回按钮出现对话框
    public void showBackDialog() {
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
                presenter.saveToDraft();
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
        if (appletMediaPlayer != null && appletMediaPlayer.isPlaying()) {
            appletMediaPlayer.pause();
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
    public void onResume() {
        super.onResume();
        SQlog.w(TAG, "!!!FictionRecorderActivity:onResume-------------");
        // 用户权益信息更新UI
        updateUserRightsInfo();
        progressView.setRate();
        presenter.onViewResume();
        isSkipPhotoShareActivity = false;
        if (appletMediaPlayer != null && !appletMediaPlayer.isPlaying()) {
            appletMediaPlayer.start();
        }
        getLoginState();
        if (modelListFragment != null) {
            modelListFragment.refreshModelsInfo();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        presenter.onViewStopped();

        presenter.saveModelsInfo();
    }

    @Override
    public void cancleClick(View view) {
        showModelListFragment(false);
        setArBottomVisibility(true);
        ar_model_container.setVisibility(View.GONE);
        showSkyBoxFragment(false);
    }

    @Override
    public void onCancleClick(View view) {
        showGifListFragment(false);
        setArBottomVisibility(true);
        ar_model_container.setVisibility(View.GONE);
        showSkyBoxFragment(false);
    }

    @Override
    public void onCloseClick(View view) {
        showDressListFragment(false);
        setArBottomVisibility(true);
        ar_model_container.setVisibility(View.GONE);
        showSkyBoxFragment(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == MULTIPLE_PICS_REQCODE && resultCode == RESULT_OK && data != null) {
            SQlog.w(TAG, "!!!onActivityResult::data:" + data.toString() + " ;requestCode= " + requestCode + " ;resultCode= " + resultCode);

            // Compression runs on a worker thread while a horizontal progress dialog blocks
            // outside touches; the popup is then updated back on the UI thread.
            ProgressDialog mDialog = new ProgressDialog(this);
            mDialog.setTitle("提示：");
            mDialog.setMessage("正在压缩图片，请稍候...");
            mDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.show();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Reads the picked files from the album result inside the worker thread.
                    ArrayList<AlbumFile> imagePath = data.getParcelableArrayListExtra(AlbumActivity.ALBUM_FILES);
                    String pic_path_url = FileUtility.getDefaultPath(FictionRecorderActivity.this) + "/UploadCache/Images";//图片转换后存放的路径
                    //创建目录
                    FileUtility.makeMultiDirs(pic_path_url);
                    List<PicFormationBean.PicsInfoEntity> conLists = new ArrayList<>();
                    for (int i = 0; i < imagePath.size(); i++) {
                        // Progress is set before each image, so 4 images give 0, 25, 50 and 75;
                        // the dialog is dismissed before 100 would show.
                        int progress = (int) (i * 1.0f / imagePath.size() * 100);
                        mDialog.setProgress(progress);
                        modelQuantity++;
                        Log.w(TAG, "!!!PicPath: " + imagePath.get(i).getPath());
                        File picFile = new File(imagePath.get(i).getPath());
                        String pic_name = picFile.getName();
                        String pic_path = pic_path_url + "/" + pic_name;
                        try {
                            // Writes a compressed copy under UploadCache/Images with the same file
                            // name. An image that fails compression is skipped and gets no entry.
                            ImageUtils.compressBitmapToFile(imagePath.get(i).getPath(), pic_path, 500);
                        } catch (Exception e) {
                            e.printStackTrace();
                            continue;
                        }

                        //读取图片角度
                        int degree = degreeOfPic((imagePath.get(i).getPath()));
                        PicFormationBean.PicsInfoEntity picsInfoEntity = new PicFormationBean.PicsInfoEntity();
                        picsInfoEntity.setDegree(degree);
                        picsInfoEntity.setPicName(pic_name);
                        conLists.add(picsInfoEntity);
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mDialog.dismiss();
                            // The list goes to the popup's guide panel, and the bottom bar hides
                            // while the popup shows.
                            albumPopWindow.showGuidePanel(ar_album_layout, conLists);
                            if (albumPopWindow.isShowing()) {
                                setArBottomVisibility(false);
                            }
                        }
                    });
                }
            }).start();
        }
        if (requestCode == MULTIPLE_VIDEOS_REQCODE && resultCode == RESULT_OK && data != null) {
            // Only the first video is used.
            ArrayList<AlbumFile> videoPathList = data.getParcelableArrayListExtra(AlbumActivity.ALBUM_FILES);
            for (int i = 0; i < videoPathList.size(); i++) {
                Log.w(TAG, "!!!VIDEOpath: " + videoPathList.get(i).getPath());
            }
            modelQuantity++;
            String pic_path_url = FileUtility.getDefaultPath(FictionRecorderActivity.this) + "/UploadCache/Videos";//视频转换后存放的路径
            //创建目录
            FileUtility.makeMultiDirs(pic_path_url);
            String videoPath = videoPathList.get(0).getPath();
            File urPathFile = new File(videoPath);
            Log.w(TAG, "!!!!videoPath: " + videoPath + " \n urPathFile：" + pic_path_url + "/" + urPathFile.getName());
            File destFile = new File(pic_path_url + "/" + urPathFile.getName());
            // An already converted file is reused and sent to the scene by name, except on channel
            // 5, which always recompresses. Otherwise compression starts, using a different method
            // for one device brand.
            if (destFile.exists() && SQchannelUtils.getChannelID(FictionRecorderActivity.this) != 5) {
                SQlog.w(TAG, "!!!destFile.getName():文件已存在：" + destFile.getName());
                ArUnityPlayerProxy.UnitySendMessage("AndroidiOSBradge", "PickImageCallBackMOV", destFile.getName());
            } else {
                if ("HUAWEI".equals(Build.BRAND)) {
                    VideoCompressUtils.compressVideoUseFFmpeg(this, videoPath, pic_path_url + "/" + urPathFile.getName());
                } else {
                    VideoCompressUtils.compressVideo(this, videoPath, pic_path_url + "/" + urPathFile.getName());
                }
            }
        }

        // Result of PhotoPickActivity, started in showAppletAlbumDialog; the picked image name
        // goes to the scene.
        if (requestCode == photoState.galleyRequestCode) {
            if (resultCode == RESULT_OK) {
                try {
                    ArUnityPlayerProxy.UnitySendMessage("AndroidiOSBradge", "PickARModelPicture", data.getStringExtra("imageName"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (requestCode == photoState.zoomRequestCode) {
            Log.w(TAG, "!!!ArUnityPlayerProxy.UnitySendMessage::outPhotoFile.getAbsolutePath:" + outPhotoFile.getAbsolutePath());
            Log.w(TAG, "!!!ArUnityPlayerProxy.UnitySendMessage:requestCode= " + requestCode + " ;" + outPhotoFile.getName() + "|" + degreeOfPic(outPhotoFile.getName()));
            if (resultCode == RESULT_OK) {
                try {
                    ArUnityPlayerProxy.UnitySendMessage("AndroidiOSBradge", "PickARModelPicture", outPhotoFile.getName());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        SQlog.w(TAG, "!!!onActivityResult::requestCode: " + requestCode + " ;resultCode=" + resultCode);
        SQlog.w(TAG, "!!!onActivityResult::data=" + (data == null ? "null" : "not null"));
        // The joke text arrives only with resultCode 1001. Any other result still reopens the
        // editor, with empty text, 400 ms later through SHENQI_DUANZI.
        if (requestCode == SHENQI_DUANZI_REQCODE) {
            String shenQiDuanZi = "";
            if (resultCode == 1001 && data != null) {
                shenQiDuanZi = data.getStringExtra("content");
            }
            SQlog.w(TAG, "!!!onActivityResult::shenQiDuanZi: " + shenQiDuanZi + "!!!");
            msg = handler.obtainMessage();
            msg.what = SHENQI_DUANZI;
            msg.obj = shenQiDuanZi;
            handler.sendMessageDelayed(msg, 400);
        }
        if (requestCode == 1278) {
            // Login results with no data are ignored.
            if (data == null) {
                return;
            }
            SQlog.w(TAG, "!!!onActivityResult::LOGIN_RIGHT_REQCODE:登录后返回 ");
            int record_limit = data.getIntExtra("record_limit", 0);
            int remove_watermarks = data.getIntExtra("remove_watermarks", 0);
            // New limits apply only when nothing has been recorded yet, so an ongoing recording
            // keeps its limits; a record_limit of 60 sets 60000 ms.
            if (progressView.getProgressAmount() <= 0) {
                ProgressView.setMaxTime(record_limit * 1000);
                if (remove_watermarks == 1) {
                    isRemoveWaterMark = true;
                } else {
                    isRemoveWaterMark = false;
                }
                progressView.setRate();
            }
            // resultCode 65296 schedules presenter.checkCurrentPath one second later on a Timer
            // thread, and the task then cancels its timer.
            if (resultCode == 65296) {
                final Timer timer = new Timer();
                TimerTask task = new TimerTask() {
                    public void run() {
                        presenter.checkCurrentPath();
                        timer.cancel();
                    }
                };
                timer.schedule(task, 1000);
            }
            getLoginState();
            if (modelListFragment != null) {
                modelListFragment.refreshModelsInfo();
            }
        }
        // This result resets the user's rights and the progress rate and deletes every recorded
        // segment.
        if (requestCode == 2001 && resultCode == 2002) {
            updateUserRightsInfo();
            progressView.setRate();
            presenter.deleteAllVideo();
        }
    }

    /**
     * Builds a unique name in path: "pic_", then the current millis, then the extension that
     * FileUtility extracts from fileName.
     */
    private File photoOutput(String path, String fileName) {
        long nowTime = System.currentTimeMillis();
        String newFileName = path + File.separator + "pic_" + nowTime + FileUtility.getFileExtName(fileName);
        return new File(newFileName);
    }

    /*读取图片的旋转角度*/
    private int degreeOfPic(String fileName) {
        int pic_angle = 0;
        ExifInterface exifInterface = null;
        try {
            exifInterface = new ExifInterface(fileName);
            //获取图片的旋转信息
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    pic_angle = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    pic_angle = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    pic_angle = 270;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return pic_angle;
    }

    @Override
    public void showWaterMark(long userRightsExpire) {
        super.showWaterMark(userRightsExpire);
        Message waterMsg = Message.obtain();
        waterMsg.obj = userRightsExpire;
        waterMsg.what = MSG_WATER_MARK;
        handler.sendMessage(waterMsg);
    }

    @Override
    public void deleteWaterMark() {
        super.deleteWaterMark();
        SQlog.w(TAG, "!!!deleteWaterMark-----------------------");
        handler.removeMessages(MSG_WATER_MARK);
    }

    @Override
    public void showBackConfirmDialog() {
        showDialog("录制尚未完成，请先暂停录制", "知道了");
    }

    @Override
    public void quitAndClearInfo() {
        SQlog.e(TAG, "!!!!!quitAndClearInfo------------");
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * The mic and its hint appear only for elements with speech config; otherwise the mic and the
     * wave are hidden.
     */
    private void showMicAndVoiceWave(ARElements arElements) {
        if (arElements.getAiui() != null) {
            mic_iv.setVisibility(View.VISIBLE);
            buble_down_tv.setVisibility(View.VISIBLE);
        } else {
            mic_iv.setVisibility(View.GONE);
            wave_line_view.setVisibility(View.GONE);
        }
    }

    /**
     * getZoomRocker must not be null, because equals is called on it; "1" shows the rocker.
     */
    private void rockerShow(ARElements arElements) {
        if (arElements.getZoomRocker().equals("1")) {
            rocker_parent_layout.setVisibility(View.VISIBLE);
        } else {
            rocker_parent_layout.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the animation picker from model_secret.json in the model folder. When other actions
     * exist, a first placement opens the picker and hides the bottom bar, while later picks show
     * only the pulsing toggle; without other actions the toggle is hidden. Each button loads its
     * image with Glide and sends its action JSON as OnChangeAnim.
     */
    private void modelAnim(ARElements arElements, ARElements.Bt_listEntity bt_listEntity) {
        setArBottomVisibility(true);
        StringBuffer json = FileUtility.readTxtFile(packagePath + "/Models/" + arElements.getMid() + "/" + "model_secret.json");
        SQlog.w(TAG, "!!!modelAnim::model_secret: " + json);
        ModelSecret modelSecret = gson.fromJson(json.toString(), ModelSecret.class);//Google的Gson
        // A null parse result skips the picker entirely.
        if (modelSecret != null && modelSecret.getActions() != null) {
            if (modelSecret.getActions().getOther() != null && modelSecret.getActions().getOther().size() > 0) {
                // isFirstPlaced must hold a number string here; "1" opens the picker.
                if (1 == Integer.parseInt(bt_listEntity.getStatusDict().getIsFirstPlaced())) {
                    ar_model_anim_layout.setTag("on");
                    ar_model_anim_layout.setVisibility(View.VISIBLE);
                    startAnimation(ar_model_anim_img);
                    ar_anim_bar_parent.setVisibility(View.VISIBLE);
                    setArBottomVisibility(false);
                } else {
                    ar_model_anim_layout.setTag("off");
                    ar_model_anim_layout.setVisibility(View.VISIBLE);
                    ar_model_anim_img.setImageResource(R.mipmap.animate_off);
                    startAnimation(ar_model_anim_img);
                    ar_anim_bar_parent.setVisibility(View.GONE);
                    setArBottomVisibility(true);
                }
            } else {
                ar_model_anim_layout.setVisibility(View.GONE);
                setArBottomVisibility(true);
            }

            List<ModelSecret.ActionsEntity.OtherEntity> otherActions = modelSecret.getActions().getOther();

            if (otherActions != null && otherActions.size() > 0) {
                // Buttons are 110 dp square, with 18 px margins and 5 dp corners.
                int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 110, getResources().getDisplayMetrics());//Java代码中px与dp转换
                int radius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());//Java代码中px与dp转换
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
                LinearLayout.LayoutParams paras = new LinearLayout.LayoutParams(width, width);
                paras.setMargins(18, 18, 18, 18);
                SQlog.w(TAG, "!!!otherActions,json: " + gson.toJson(otherActions).toString());
                // Old buttons are removed first so picks do not pile up.
                ar_anim_bar.removeAllViews();
                // Template for the default action, filled from the default-action fields and the
                // model's background music. Only the i == −1 pass uses it, so it is serialized
                // once.
                final ModelSecret.ActionsEntity.OtherEntity modelSecretAction = gson.fromJson("{\"name\":\"\",\"loop\":0,\"image\":\"\",\"sound\":\"\"}", ModelSecret.ActionsEntity.OtherEntity.class);
                // i == -1 时为默认动作按钮
                for (int i = -1; i < otherActions.size(); i++) {
                    final RoundImageView animBtn = new RoundImageView(this, null);
                    animBtn.setRadius(radius).setBorderWidth(0).setBorderColor(0);
                    animBtn.setBackground(getDrawable(R.drawable.round_corners_white));
                    String modelGifPath;
                    String jsonAction;
                    if (i == -1) {
                        // Without a default action name there is no default button.
                        if (modelSecret.getActions().getDefaultAction() == null || "".equals(modelSecret.getActions().getDefaultAction())) {
                            continue;
                        } else {
                            modelGifPath = packagePath + "/Models/" + arElements.getMid() + File.separator + modelSecret.getActions().getDefaultAction_image();
                            modelSecretAction.setName(modelSecret.getActions().getDefaultAction());
                            modelSecretAction.setImage(modelSecret.getActions().getDefaultAction_image());
                            modelSecretAction.setLoop(modelSecret.getActions().getDefaultAction_loop());
                            modelSecretAction.setSound(modelSecret.getBg_music());
                            jsonAction = gson.toJson(modelSecretAction);
                        }
                    } else {
                        modelGifPath = packagePath + "/Models/" + arElements.getMid() + File.separator + otherActions.get(i).getImage();
                        jsonAction = gson.toJson(otherActions.get(i));
                    }
                    // The image is decoded at button size, and SOURCE caching keeps the original
                    // file in Glide's disk cache.
                    Glide.with(this).load(modelGifPath).override(paras.width, paras.height).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(animBtn);
                    // Copies for the listener, because anonymous classes can only capture
                    // effectively final locals.
                    String finalModelGifPath = modelGifPath;
                    String finalJsonAction = jsonAction;
                    animBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SQlog.w(TAG, "!!!modelGifPath: " + finalModelGifPath);
                            SQlog.w(TAG, "!!!finalJsonAction: " + finalJsonAction);
                            ArUnityPlayerProxy.UnitySendMessage("AndroidiOSBradge", "OnChangeAnim", finalJsonAction);
                        }
                    });
                    ar_anim_bar.addView(animBtn, paras);
                }
            }
        }
    }

    /**
     * Pulses the view's outline between two ARGB colours, 600 ms each way and reversing forever.
     * The background must be a GradientDrawable, or the cast fails.
     */
    private void startAnimation(final ImageView imageView) {
        // 获取GradientDrawable
        final GradientDrawable gd = (GradientDrawable) imageView.getBackground();
        ValueAnimator iconAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), 0xFFF8E71C, 0xFFFF7200);
        iconAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {//添加动画过程更新监听事件
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int color = (int) animation.getAnimatedValue();//获取渐变颜色值(int类型)
                gd.setStroke(6, color);
            }
        });
        iconAnimator.setRepeatCount(ValueAnimator.INFINITE);//设置重复次数，无限重复
        iconAnimator.setRepeatMode(ValueAnimator.REVERSE);//设置模式，逆向翻转
        iconAnimator.setDuration(600);
        iconAnimator.start();
    }

    /**
     * Opens the 3D text bar with its colour, effect and style palettes. The first call records
     * that the effects hint was seen, and later calls hide the hint.
     */
    private void init3DTextPalette() {
        text_special_effects_bar.setVisibility(View.VISIBLE);
        SharedPreferences EffectsBubbleSharePrefer = getSharedPreferences("EffectsBubbleSharePrefer", MODE_PRIVATE);
        if (EffectsBubbleSharePrefer.getBoolean("isSaveEffectsBubbleSharePrefer", false)) {
            text_effects_bubble.setVisibility(View.GONE);
        } else {
            SharedPreferences.Editor edit = EffectsBubbleSharePrefer.edit();
            edit.putBoolean("isSaveEffectsBubbleSharePrefer", true);
            edit.commit();
        }
        setArBottomVisibility(false);
        ar_anim_bar_parent.setVisibility(View.GONE);
        rocker_parent_layout.setVisibility(View.GONE);
        startAnimation(text_effects_image);
        init3DTextColorPalette();
        init3DTextEffectsPalette();
        init3DTextStylePalette();
    }

    /**
     * Lays out nine swatches with a weight-1 spacer before the first and after each one, so ten
     * equal gaps spread them across the bar. Each tap posts a reset for all nine and then the
     * selection. The handler runs them in order, so a reset cannot undo the new highlight.
     */
    private void init3DTextColorPalette() {
        ar_color_bar.removeAllViewsInLayout();

        int area = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 22, getResources().getDisplayMetrics());//Java代码中px与dp转换
        int radius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 11, getResources().getDisplayMetrics());//Java代码中px与dp转换
        LinearLayout.LayoutParams paras = new LinearLayout.LayoutParams(area, area);
        LinearLayout.LayoutParams paras_space_view = new LinearLayout.LayoutParams(1, 1, 1f);
        for (int i = 0; i < roundImageViews.length; i++) {
            if (i == 0) {
                View view = new View(FictionRecorderActivity.this);
                ar_color_bar.addView(view, paras_space_view);
            }
            roundImageViews[i] = new RoundImageView(FictionRecorderActivity.this, null);
            roundImageViews[i].setImageResource(colorIds[i]);
            roundImageViews[i].setRadius(radius).setBorderColor(colorIds[i]);
            roundImageViews[i].setBorderWidth(0);
            roundImageViews[i].setTag(i);
            ar_color_bar.addView(roundImageViews[i], paras);
            View view = new View(FictionRecorderActivity.this);
            ar_color_bar.addView(view, paras_space_view);
            roundImageViews[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.w(TAG, "i=" + v.getTag());
                    for (int j = 0; j < roundImageViews.length; j++) {
                        msg = handler.obtainMessage();
                        msg.what = MSG_COLOR_PALETTE_REFRESH;
                        msg.obj = j;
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
     * Packs a colour int into "r,g,b" and ignores alpha; 0xFF3366CC gives "51,102,204".
     */
    public String setColor(int color) {
        int red = (color & 0xff0000) >> 16;
        int green = (color & 0x00ff00) >> 8;
        int blue = (color & 0x0000ff);
        return red + "," + green + "," + blue;
    }

    /**
     * Seven effect tiles: tile i shows resIds[i] and sends gifNamesArray[i], and tile 0 (resource
     * 0) carries a text label. Both arrays must hold 7 entries to match the loop.
     */
    private void init3DTextEffectsPalette() {
        int[] resIds = new int[]{
                0,
                R.drawable.font_special_electricity,
                R.drawable.font_special_fire,
                R.drawable.font_special_particle,
                R.drawable.font_special_balloon,
                R.drawable.font_special_star,
                R.drawable.font_special_fireworks
        };
        String[] gifNamesArray = new String[]{
                "wu",
                "dian",
                "huoyan",
                "lizi",
                "qiqiu",
                "xingxing",
                "yanhua"};
        text_special_effects_linear.removeAllViewsInLayout();

        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, getResources().getDisplayMetrics());//Java代码中px与dp转换
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 45, getResources().getDisplayMetrics());//Java代码中px与dp转换
        LinearLayout.LayoutParams paras = new LinearLayout.LayoutParams(width, height);
        paras.setMargins(18, 5, 18, 5);
        for (int i = 0; i < 7; i++) {
            View view = View.inflate(this, R.layout.item_text_effects, null);
            ImageView img_3d_text = (ImageView) view.findViewById(R.id.img_3d_text);
            if (i == 0) {
                TextView txt_3d_text = (TextView) view.findViewById(R.id.txt_3d_text);
                txt_3d_text.setVisibility(View.VISIBLE);
            }
            Glide.with(FictionRecorderActivity.this).load(resIds[i]).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(img_3d_text);
            int finalI = i;
            img_3d_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SQlog.w(TAG, "!!!文字特效：" + gifNamesArray[finalI]);
                    ArUnityPlayerProxy.UnitySendMessage("AndroidiOSBradge", "PickTextEffect", gifNamesArray[finalI]);
                    // Highlights only the tapped tile. A child's position equals i because tiles
                    // are added in order to the emptied layout.
                    for (int j = 0; j < text_special_effects_linear.getChildCount(); j++) {
                        View viewChild = text_special_effects_linear.getChildAt(j);
                        CardView cardview_border = (CardView) viewChild.findViewById(R.id.cardview_border);
                        cardview_border.setCardBackgroundColor(0);
                        if (j == finalI) {
                            cardview_border.setCardBackgroundColor(0xFF19ACF6);
                        }
                    }
                }
            });
            text_special_effects_linear.addView(view, paras);
        }
        text_special_effects_scroll.scrollTo(0, 0);
    }

    /**
     * Shows six of the eleven styles, skipping indexes 1, 3, 4, 8 and 9. The scene gets the
     * 1-based style number finalI + 1, while the highlight uses the tile position finalK. For
     * example, style index 5 is the third tile (k 2) and sends "6".
     */
    private void init3DTextStylePalette() {
        int[] resIds = new int[]{
                R.drawable.text_style_1,
                R.drawable.text_style_2,
                R.drawable.text_style_3,
                R.drawable.text_style_4,
                R.drawable.text_style_5,
                R.drawable.text_style_6,
                R.drawable.text_style_7,
                R.drawable.text_style_8,
                R.drawable.text_style_9,
                R.drawable.text_style_10,
                R.drawable.text_style_11,
        };
        String[] styleNames = new String[]{
                "完整显示",
                "逐行渐现",
                "逐行展示",
                "单行渐现",
                "单行展示",
                "传统书法",
                "星战",
                "扑面而来",
                "随风而去",
                "调侃",
                "弹幕"
        };
        text_style_linear.removeAllViewsInLayout();

        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, getResources().getDisplayMetrics());//Java代码中px与dp转换
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, getResources().getDisplayMetrics());//Java代码中px与dp转换
        LinearLayout.LayoutParams paras = new LinearLayout.LayoutParams(width, height);
        paras.setMargins(18, 5, 18, 5);
        int k = 0;
        for (int i = 0; i < 11; i++) {
            if (i == 1 || i == 3 || i == 4 || i == 8 || i == 9) {
                continue;
            }
            View view = View.inflate(this, R.layout.item_text_style, null);
            ImageView img_3d_text = (ImageView) view.findViewById(R.id.img_3d_text);
            Glide.with(FictionRecorderActivity.this).load(resIds[i]).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(img_3d_text);
            final int finalI = i, finalK = k;
            img_3d_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArUnityPlayerProxy.UnitySendMessage("AndroidiOSBradge", "ChangeShowStyle", (finalI + 1) + "");
                    for (int j = 0; j < text_style_linear.getChildCount(); j++) {
                        View viewChild = text_style_linear.getChildAt(j);
                        CardView cardview_border = (CardView) viewChild.findViewById(R.id.cardview_border);
                        cardview_border.setCardBackgroundColor(0);
                        SQlog.w(TAG, "!!!init3DTextStylePalette::j= " + j + " ;finalI= " + finalI);
                        if (j == finalK) {
                            cardview_border.setCardBackgroundColor(0xFF19ACF6);
                        }
                    }
                }
            });
            text_style_linear.addView(view, paras);
            k++;
        }
        text_style_scroll.scrollTo(0, 0);
    }

    /**
     * Opening the bar hides the animation picker and the bottom bar. Closing it restores the off
     * icon, hides the container and brings the bottom bar back.
     */
    private void showTextSpecialFragment(boolean isShow) {
        if (isShow) {
            ar_model_container.setVisibility(View.VISIBLE);
            text_special_effects_bar.setVisibility(View.VISIBLE);
            setArBottomVisibility(false);
            ar_anim_bar_parent.setVisibility(View.GONE);
        } else {
            text_effects_image.setImageResource(R.mipmap.text_style_off);
            ar_model_container.setVisibility(View.GONE);
            text_special_effects_bar.setVisibility(View.GONE);
            ar_bottom_bar.setVisibility(View.VISIBLE);
            setArBottomVisibility(true);
        }
    }

    /**
     * Request codes and file names for picking and cropping; galleyRequestCode and zoomRequestCode
     * are matched in onActivityResult.
     */
    private final PhotoState photoState = new PhotoState();

    private static class PhotoState {
        File outputFile;//输出文件
        File tempFile;//临时文件
        final String tempFileName = "default_photo.jpg", outputFileName = "zoom_photo.jpg";
        final int permissionRequestCode = 65279, takeRequestCode = 65281, galleyRequestCode = 65282, zoomRequestCode = 65297;//权限requestCode//拍照的request code//从相册选择的request code//获取缩略图的request code
    }

    /**
     * Opens the text effects tabs when a text element is picked. Other panels close, the first
     * call records the hint, and a fresh adapter is set on every call.
     */
    private void initTextSpecialViewPager() {
        showSkyBoxFragment(false);
        showModelListFragment(false);
        ar_model_container.setVisibility(View.VISIBLE);
        text_special_effects_bar.setVisibility(View.VISIBLE);
        SharedPreferences EffectsBubbleSharePrefer = getSharedPreferences("EffectsBubbleSharePrefer", MODE_PRIVATE);
        if (EffectsBubbleSharePrefer.getBoolean("isSaveEffectsBubbleSharePrefer", false)) {
            text_effects_bubble.setVisibility(View.GONE);
        } else {
            SharedPreferences.Editor edit = EffectsBubbleSharePrefer.edit();
            edit.putBoolean("isSaveEffectsBubbleSharePrefer", true);
            edit.commit();
        }
        ar_anim_bar_parent.setVisibility(View.GONE);
        setArBottomVisibility(false);
        rocker_parent_layout.setVisibility(View.GONE);
        startAnimation(text_effects_image);

        TextSpecialVpAdapter textSpecialVpAdapter = new TextSpecialVpAdapter(getSupportFragmentManager());
        text_content_vp.setAdapter(textSpecialVpAdapter);
        text_title_tl.setupWithViewPager(text_content_vp);
    }

    /**
     * Chooses the dialog mode and text. With no stored 3D text it uses mode 0 with the joke text.
     * With stored text it uses mode 1, with the joke text if one arrived and the stored text
     * otherwise. shenQiDuanZi must not be null, since isEmpty is called on it.
     */
    private void showEditNoteEditTextDialog(String shenQiDuanZi) {
        final NoteEditTextDialog editNoteEditTextDialog = new NoteEditTextDialog(this);
        editNoteEditTextDialog.setTitle("自定义文案");
        SQlog.w(TAG, "!!!textContent3d: " + textContent3d);
        if (textContent3d == null || textContent3d.isEmpty()) {
            editNoteEditTextDialog.setEditType(0);
            editNoteEditTextDialog.setTextContent(shenQiDuanZi);
        } else {
            if (shenQiDuanZi.isEmpty()) {
                editNoteEditTextDialog.setEditType(1);
                editNoteEditTextDialog.setTextContent(textContent3d);
            } else {
                editNoteEditTextDialog.setEditType(1);
                editNoteEditTextDialog.setTextContent(shenQiDuanZi);
            }
        }
        editNoteEditTextDialog.setDuanZiOnclickListener(new NoteEditTextDialog.OnDuanZiOnclickListener() {
            @Override
            public void onDuanZiClick() {
                //进入神器段子界面
                editNoteEditTextDialog.saveShenQiSharePrefer();
                editNoteEditTextDialog.dismiss();
                Intent intent = new Intent(FictionRecorderActivity.this, MiracleTalkActivity.class);
                startActivityForResult(intent, SHENQI_DUANZI_REQCODE);
            }
        });
        editNoteEditTextDialog.setYesOnclickListener("确定", new NoteEditTextDialog.OnYesOnclickListener() {
            @Override
            public void onYesClick() {
                SQlog.w(TAG, "!!!2222editNoteEditTextDialog.getEditTextContent:" + editNoteEditTextDialog.getEditTextContent() + "!!!");
                if (editNoteEditTextDialog.getEditTextContent().isEmpty()) {
                    SQToast.makeText(FictionRecorderActivity.this, "请输入文字内容...", Toast.LENGTH_LONG).show();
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

    private LinearLayout ar_color_bar;

    @Override
    public void onRecordOverGetModelsInfo(String modelsInfoJson) {
        // Empty answers are ignored; otherwise the scene's model list is parsed and handed to the
        // presenter.
        if (TextUtils.isEmpty(modelsInfoJson)) {
            return;
        }
        ReplayModels replayModels = gson.fromJson(modelsInfoJson, ReplayModels.class);
        presenter.addModelsInfo(replayModels);
    }

    @Override
    public void showDeleteConfirm(String modelName, String content) {
        deleteConfirmDialog(modelName, content);
    }

    /**
     * Confirming tells the scene to delete the picked object, lowers the model count, releases
     * speech and posts MSG_DEL_RESET to clear the buttons. setCancelable(false) stops back presses
     * and outside taps from closing the dialog.
     */
    private void deleteConfirmDialog(String title, String content) {
        NewDialogWithOneBtn dialog = new NewDialogWithOneBtn(this);
        dialog.show();
        dialog.setDialogMessage(content, ViewUtils.sp2px(this, 5))
                .setDialogBtn("确定", ViewUtils.sp2px(this, 5), new NewDialogWithOneBtn.OnPositiveBtnListener() {
                    @Override
                    public void onPositiveBtnClick(View view, final Dialog dialog) {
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
                }).setDialogCancle("取消", ViewUtils.sp2px(this, 5), new NewDialogWithOneBtn.OnCancleBtnListener() {
            @Override
            public void onCancleBtnClick(View view, final Dialog dialog) {
                dialog.dismiss();
                dialog.cancel();
            }
        }).setTitle(title, ViewUtils.sp2px(this, 6)).setCancelable(false);
    }

    @Override
    public void onVideoRecordCompleteGetVideoFileName(String videoFileName) {
        // The presenter converts the finished recording file.
        presenter.transformFile(videoFileName);
    }

    @Override
    public void getAREngineName(String name) {

    }

    @Override
    public void onAREngineInitException(final String moduleName, final String errorInfo) {
        // Reports the failure, then tells the user to restart.
        ReportUtils.sendAREngineReport(FictionRecorderActivity.this, moduleName, errorInfo);
        final String message = "AR场景数据初始化失败，请关闭手机，重新启动后，再次尝试";
        showDialog(message, "知道了");
    }

    @Override
    public void callVibrator() {

    }

    @Override
    public void onAREngineInitFinished() {

    }

    @Override
    public void huaweiARDeviceNotCompatibleException() {

    }

    @Override
    public void huaweiAREmuiNotCompatibleException() {

    }

    /**
     * One-button notice that cannot be cancelled; the button only closes it.
     */
    private void showDialog(String message, String btnText) {
        NewDialogWithOneBtn dialog = new NewDialogWithOneBtn(this);
        dialog.show();
        dialog.setDialogMessage(message, ViewUtils.sp2px(FictionRecorderActivity.this, 5))
                .setDialogBtn(btnText, ViewUtils.sp2px(FictionRecorderActivity.this, 5), new NewDialogWithOneBtn.OnPositiveBtnListener() {
                    @Override
                    public void onPositiveBtnClick(View view, final Dialog dialog) {
                        dialog.dismiss();
                        dialog.cancel();
                    }
                }).showOneBtn().setCancelable(false);
    }

    @Override
    public void initSceneFinish(int index) {
        // Posts the engine-ready message so the view work runs on the main thread, whatever thread
        // this is called on.
        handler.sendEmptyMessage(AR_ENGINE_INIT_FINISHED);
    }

    @Override
    public void backSceneFinish(int index) {
        // Leaving the virtual scene ends the whole process.
        SQlog.w(TAG, "!!!backSceneFinish::退出 virtual 场景----");
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    public void showAppletInputDialog(boolean input_text, final boolean popType, final String titleText, String contentText, int contentCount, final int rowNumber) {
        // Shows a text input dialog only when the scene asks for input. The title replaces the
        // default only when non-empty, contentCount caps the length, and contentText becomes the
        // hint. Entered text is sent as TextInputFinish, and empty text keeps the dialog open.
        // popType sets the cancel button's visibility and rowNumber the line count.
        if (input_text) {
            final AppletConfirmDialog appletConfirmDialog = new AppletConfirmDialog(this);
            if (titleText != null && !titleText.isEmpty()) {//标题不为空，更改标题
                appletConfirmDialog.setTitle(titleText);
            }
            appletConfirmDialog.setMaxCount(contentCount);
            appletConfirmDialog.setHint(contentText);
            appletConfirmDialog.setYesOnclickListener("确定", new AppletConfirmDialog.onYesOnclickListener() {
                @Override
                public void onYesClick() {
                    SQlog.w(TAG, "!!!getEditTextContent= " + appletConfirmDialog.getEditTextContent());
                    //判断是否为空后，进行回调
                    if (!appletConfirmDialog.getEditTextContent().isEmpty()) {
                        ArUnityPlayerProxy.UnitySendMessage("AndroidiOSBradge", "TextInputFinish", appletConfirmDialog.getEditTextContent());
                        appletConfirmDialog.dismiss();
                    }
                }
            });
            appletConfirmDialog.setNoOnclickListener("取消", new AppletConfirmDialog.onNoOnclickListener() {
                @Override
                public void onNoClick() {
                    appletConfirmDialog.dismiss();
                }
            });
            appletConfirmDialog.show();
            appletConfirmDialog.setCancelBtnVisibility(popType);
            appletConfirmDialog.setMaxLines(rowNumber);
        }
    }

    @Override
    public void showAppletAlbumDialog(boolean input_album, int pictureWidthScale, int pictureHeightScale) {
        // Stores the requested crop ratio, then asks for storage and camera permissions on the UI
        // thread. RxPermissions emits true only when all three are granted, and the picker then
        // opens with the ratio and the current model id.
        this.pictureWidthScale = pictureWidthScale;
        this.pictureHeightScale = pictureHeightScale;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new RxPermissions(FictionRecorderActivity.this).request(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA
                ).subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) throws Exception {
                        if (granted) {
                            Intent intent = new Intent(FictionRecorderActivity.this, PhotoPickActivity.class);
                            intent.putExtra("imageWidth", pictureWidthScale);
                            intent.putExtra("imageHeight", pictureHeightScale);
                            if (arElements != null) {
                                intent.putExtra("modelID", arElements.getMid());
                            }
                            startActivityForResult(intent, photoState.galleyRequestCode);
                        } else {
                            SQToast.makeText(FictionRecorderActivity.this, "没有文件存储权限", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });

    }

    /**
     * Moves to the AR scene screen, passing the login state, fixed scene and business ids of 1,
     * the version and the device id, then ends this process.
     */
    private void startToARSceneActivity() {
        ReqIdHelper.setReqId("2320050022");
        Intent intent = new Intent(this, ArMainActivity.class);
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

    /**
     * Confirms the switch to AR, because the scene's models are reset. Cancel moves the mode
     * picker to index 2.
     */
    private void showChangeSceneAlertDialog(Context context) {
        final DeleteConfirmDialog selfDialog = new DeleteConfirmDialog(this, Gravity.CENTER);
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
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        center_show_horizontal_scroll_view_place_holder.onItemClickedByIndex(2);
                    }
                });
                selfDialog.dismiss();
            }
        });
        selfDialog.show();
        selfDialog.setTitleGone(true);
    }


    @Override
    public void setSceneModelNum(int number) {
        // Answer to GetSceneModelNum: a scene with models asks first, and an empty one switches at
        // once.
        if (number > 0) {
            showChangeSceneAlertDialog(this);
        } else {
            startToARSceneActivity();
        }
    }

    @Override
    public void showModelBriefText(String modelBriefText) {
        SQToast.toastTipOpaqueBg(this, modelBriefText);
    }

    private AiSpeech aiSpeech;

    /**
     * AIUI播报
     *
     * @param speechJson
     */
    @Override
    public void androidAIUISpeechInvokeTTSByText(String speechJson) {
        // Parses the scene's speech request and lets the presenter speak its text.
        SQlog.w(TAG, "!!!开始播报-----------this == null:" + (this == null));
        aiSpeech = gson.fromJson(speechJson, AiSpeech.class);
        presenter.AIUIReport(aiSpeech.getText());
    }

    @Override
    public void androidAIUISpeechInvokeStopTTS() {
        presenter.AIUIStopReport();
    }

    @Override
    public void androidShowHUDWithTextString(String awakenUp) {
        // Posts the toast to the UI thread, since the calling thread is not known here.
        FictionRecorderActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SQToast.makeText(FictionRecorderActivity.this, awakenUp, Toast.LENGTH_LONG).show();
            }
        });
    }

    long pickARtimeStamp;

    @Override
    public void androidPickARElementsWithJsonDict(String androidPickARElementsWithJsonDict) {
        // Drops picks that come less than 100 ms after the last accepted one: accepted at 1000 ms,
        // dropped at 1050 ms, accepted at 1120 ms. Only accepted picks update the timestamp.
        if (System.currentTimeMillis() - pickARtimeStamp > 100) {
            msg = handler.obtainMessage();
            msg.what = NEW_PICK_AR_MODEL;
            msg.obj = androidPickARElementsWithJsonDict;
            handler.sendMessage(msg);
            pickARtimeStamp = System.currentTimeMillis();
        }
    }

    @Override
    public void onPickARObject(String modelName, String finger) {

    }

    @Override
    public void commandAudioPlayer(String aiCmdJson) {
        SQlog.w(TAG, "!!!AndrCommandAudioPlayer::aiCmdJson: " + aiCmdJson);
        String aiuiResourceUrl = null;
        try {
            JSONObject jsonObject = new JSONObject(aiCmdJson);
            if (jsonObject.getString("model").equals("aiui")) {
                if (jsonObject.getString("cmd").equals("play_resource")) {
                    JSONObject audioUrlObject = jsonObject.getJSONObject("para");
                    JSONArray audioUrlArray = audioUrlObject.getJSONArray("audio_urls");
                    aiuiResourceUrl = (String) audioUrlArray.get(0);
                }
                if (jsonObject.getString("cmd").equals("stop")) {
                    releaseAppletMediaPlayer();
                    return;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (appletMediaPlayer != null) {
            appletMediaPlayer.release();
        }
        appletMediaPlayer = new MediaPlayer();
        try {
            // 设置音频格式
            appletMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 设置播放错误监听
        appletMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                // Resets and returns false, which makes MediaPlayer call the completion listener,
                // so releaseAppletMediaPlayer follows.
                appletMediaPlayer.reset();
                return false;
            }
        });

        appletMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Playback starts only once the player is prepared, and the scene is then told
                // that sound is playing.
                appletMediaPlayer.start();
                ArUnityPlayerProxy.UnitySendMessage("AndroidiOSBradge", "OnNetSoundPlay", "");
                SQlog.w(TAG, "!!!语音问答开始-------------");
            }
        });

        // 监听播放结束
        appletMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                releaseAppletMediaPlayer();
            }
        });

        try {
            if (aiuiResourceUrl == null) {
                SQlog.w(TAG, "!!!AndrCommandAudioPlayer::Url is null");
                return;
            }
            // A URL containing "http" is streamed. Anything else is opened as a local file, whose
            // descriptor may be closed as soon as setDataSource returns.
            if (aiuiResourceUrl.contains("http")) {
                appletMediaPlayer.setDataSource(aiuiResourceUrl);
            } else {
                try (FileInputStream fis = new FileInputStream(aiuiResourceUrl)) {
                    appletMediaPlayer.setDataSource(fis.getFD());
                }
            }
            // Synchronous prepare. IO or state errors are logged and leave the player unstarted.
            appletMediaPlayer.prepare(); //准备
        } catch (IOException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void savePhotoSDCard(String imagePath) {
        // Opens the share screen for the virtual scene with view id 232.
        startActivity(new Intent(this, PhotoShareActivity.class).putExtra("scene", "virtual").putExtra("viewId", "232"));
    }

    private void releaseAppletMediaPlayer() {
        // Tells the scene the sound is over, then stops and releases the player. Setting the field
        // to null makes repeated calls do nothing.
        if (appletMediaPlayer != null) {
            SQlog.w(TAG, "!!!语音问答结束-------------");
            ArUnityPlayerProxy.UnitySendMessage("AndroidiOSBradge", "OnNetSoundOver", "");
            appletMediaPlayer.stop();
            appletMediaPlayer.release();
            appletMediaPlayer = null;
        }
    }

    @Override
    public void setScanPlatState(boolean show_message) {
    }

    @Override
    public Model getModel() {
        return model;
    }

    String scene;
    int type;

    /**
     * 点击gif动图回调
     *
     * @param imagesEntityDataImages
     */
    @Override
    public void gifInfo(GifClassifyDataBean.ImagesEntity imagesEntityDataImages) {
        // Copies the tapped GIF from Glide's cache into packagePath/Gifs once, then sends its base
        // name as PickServerGIF; a URL ending in /abc.gif gives the file abc.gif and the id abc. A
        // GIF that is not yet cached returns early. A name without ".gif" makes substring throw;
        // the catch logs it, so nothing is sent.
        SQlog.w(TAG, "!!!动图gifInfo：" + imagesEntityDataImages.toString());
        try {
            String gifUrl = imagesEntityDataImages.getUrl();
            String gifName = gifUrl.substring(gifUrl.lastIndexOf("/") + 1);
            String cachePathUrl = EmagInternalCacheUtil.getCachePathByUrl(this, gifUrl);//获取该url对应的缓存文件路径
            SQlog.w(TAG, "!!!cachePathUrl: " + cachePathUrl);

            if (cachePathUrl == null) {
                return;
            }
            File cachedFile = new File(cachePathUrl);
            Log.w(TAG, "!!!cachedFile: " + cachedFile.getAbsolutePath());
            String pathToGifs = packagePath + File.separator + "Gifs";
            FileUtility.makeMultiDirs(pathToGifs);
            String pathFrom = cachedFile.getAbsolutePath();
            String pathTo = pathToGifs + File.separator + gifName;
            if (!FileUtility.isExistFile(pathTo)) {//如果不存在就复制缓存文件
                FileUtility.copyFile(pathFrom, pathTo);
            }
            Log.w(TAG, "!!!pathFrom:" + pathFrom + "\n pathTo: " + pathTo);
            String gifid = gifName.substring(0, gifName.indexOf(".gif"));
            SQlog.w(TAG, "!!!PickServerGIF::gifid= " + gifid);
            modelQuantity++;
            ArUnityPlayerProxy.UnitySendMessage("AndroidiOSBradge", "PickServerGIF", gifid);
            ar_model_container.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    Model downLoadModel;
    DownLoadModelInfo downLoadModelInfo;
    private boolean isShowRootView = true;
    private boolean isGuideLoading = false;

    /**
     * Confirming switches the scene. The presenter stops, and the scene gets either the model id
     * (type 2) or realCam (type 3). The buttons, rocker, mic and audio are reset, modelQuantity
     * returns to 0, and lastModelType is updated.
     */
    private void showChangeVirtualSceneAlertDialog(final Model modelBean, final int clickType) {
        final DeleteConfirmDialog selfDialog = new DeleteConfirmDialog(this, Gravity.CENTER);
        selfDialog.setMessage("切换场景后 模型数据将初始化");
        selfDialog.setYesOnclickListener("确定", new DeleteConfirmDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                presenter.onViewStopped();
                if (clickType == 2) {
                    ArUnityPlayerProxy.UnitySendMessage("AndroidiOSBradge", "PickVirtualScene", modelBean.getId());
                } else if (clickType == 3) {
                    ArUnityPlayerProxy.UnitySendMessage("AndroidiOSBradge", "PickVirtualScene", "realCam");//真实摄像头
                }
                resetBtnVisibility();
                rocker_parent_layout.setVisibility(View.GONE);
                buble_down_tv.setVisibility(View.GONE);
                mic_iv.setVisibility(View.GONE);
                modelQuantity = 0;//场景切换，模型数目清空
                lastModelType = clickType;
                releaseAppletMediaPlayer();//场景切换，网络音频关闭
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

    /**
     * Adds a model to the current scene and counts it.
     */
    private void sendArModelMessage(Model modelBean) {
        SQlog.w(TAG, "!!!AndroidiOSBradge模型---------");
        modelQuantity++;
        ArUnityPlayerProxy.UnitySendMessage("AndroidiOSBradge", "PickVirtualSceneModel", modelBean.getId());
    }

    @Override
    public void selectModel(Model modelBean, String scene, int type) {
        this.model = modelBean;
        Gson g = new Gson();
        SQlog.w(TAG, "!!!modelQuantity=" + modelQuantity + " ,type=" + type + " ,lastModelType=" + lastModelType + " ;scene:" + scene + " ;selectModel: " + g.toJson(modelBean));
        switch (type) {
            case 0:
                sendArModelMessage(modelBean);
                break;
            case 2:
                if (modelQuantity > 0 && lastModelType != type) {// 已有模型且类型不一样时先确认
                    SQlog.w(TAG, "!!!AndroidiOSBradge地面---------");
                    showChangeVirtualSceneAlertDialog(modelBean, type);
                } else {
                    lastModelType = type;
                    ArUnityPlayerProxy.UnitySendMessage("AndroidiOSBradge", "PickVirtualScene", modelBean.getId());
                }
                break;
            case 3:
                if (modelQuantity > 0 && lastModelType != type) {// 已有模型且类型不一样时先确认
                    SQlog.w(TAG, "!!!李华预留的接口---------");
                    showChangeVirtualSceneAlertDialog(modelBean, type);
                } else {
                    lastModelType = type;
                    ArUnityPlayerProxy.UnitySendMessage("AndroidiOSBradge", "PickVirtualScene", "realCam");//真实摄像头
                    SQlog.w(TAG, "!!!AndroidiOSBradge---PickVirtualScene---realCam");
                }
                break;
        }
    }

    @Override
    public void downModel(final Model modelBean, boolean isNetModel, String scene, int type) {
        SQlog.w(TAG, "!!!downModel::scene:" + scene + " ;type:" + type);
        SQlog.w(TAG, "!!!downModel::model:" + modelBean.toString());
        this.downLoadModel = modelBean;
        this.model = modelBean;
        this.scene = scene;
        this.type = type;
        ar_model_brief_container.setVisibility(type == 2 ? View.GONE : View.VISIBLE);
        txt_model_name.setText(modelBean.getName());
        txt_model_summary.setText(modelBean.getBriefDescription());
        txt_model_download.setText("（" + Formatter.formatFileSize(FictionRecorderActivity.this, modelBean.getFileSize()) + "）");
    }

    @Override
    public void selectDress(String eventName, String materialID) {
        SQlog.w(TAG, "!!!selectDress::换装eventName:" + eventName + " ;id:" + materialID);
        ArUnityPlayerProxy.UnitySendMessage("AndroidiOSBradge", eventName, materialID);
    }

    /**
     * 处理下载服务回调
     *
     * @param type
     * @param msg
     */
    private void getProcessMessage(int type, final String msg) {
        SQlog.w("sendDownModelInfo", "!!!getProcessMessage::type= " + type + " ;msg: " + msg);
        Message message = handler.obtainMessage();
        message.what = MSG_PROCESS_MESSAGE;
        message.obj = msg;
        message.arg1 = type;
        handler.sendMessage(message);
    }

    /**
     * Shared scratch reference. Each sender obtains a fresh Message into it before filling and
     * sending it.
     */
    private Message msg;

    /**
     * Hides every per-element button, the mic and the wave, closes the model list and restores the
     * bottom bar. The pick handler then re-shows what the new element lists.
     */
    private void resetBtnVisibility() {
        showModelListFragment(false);
        setArBottomVisibility(true);
        ar_play_pause_layout.setVisibility(View.GONE);
        reverse_play_layout.setVisibility(View.GONE);
        ar_model_anim_layout.setVisibility(View.GONE);
        del_layout.setVisibility(View.GONE);
        pic_edging_layout.setVisibility(View.GONE);
        text_effects_layout_parent.setVisibility(View.GONE);
        text_effects_layout.setVisibility(View.GONE);
        text_effects_bubble.setVisibility(View.GONE);
        text_edit_layout.setVisibility(View.GONE);
        question_answers_layout.setVisibility(View.GONE);
        change_dress_layout.setVisibility(View.GONE);
        ai_info_layout.setVisibility(View.GONE);

        wave_line_view.setVisibility(View.GONE);
        mic_iv.setVisibility(View.GONE);
    }

    /**
     * Target angle for the reset button's spin, lowered by 360 on each tap.
     */
    private float rotation = 0;

    @Override
    protected void onDestroy() {
        SQlog.w(TAG, "!!!onDestroy----------------------");

        releaseAppletMediaPlayer();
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
    }

    /**
     * Same teardown as onDestroy, plus removal of the model list fragment. modelListFragment must
     * be non-null here, since the transaction removes it.
     */
    private void onRelease() {
        releaseAppletMediaPlayer();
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
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.remove(modelListFragment);
        transaction.commitAllowingStateLoss();
        modelListFragment = null;
    }

    /**
     * Acts only for channel ids 5 and 102. A screen-off or home-key broadcast runs the presenter's
     * back handling and then ends the process. Recent-apps presses are only logged, and other
     * channels ignore both broadcasts.
     */
    private class ScreenOffBroadcastReceiver extends BroadcastReceiver {
        final String SYSTEM_DIALOG_REASON_KEY = "reason";
        final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";
        final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";

        private ScreenOffBroadcastReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            if (SQchannelUtils.getChannelID(FictionRecorderActivity.this) == 5 || SQchannelUtils.getChannelID(FictionRecorderActivity.this) == 102) {
                if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                    SQlog.w(TAG, "!!!onReceive-ACTION_SCREEN_OFF-reason------");
                    presenter.toBackOnOPPO();
                    android.os.Process.killProcess(android.os.Process.myPid());
                } else if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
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

    /**
     * Inflates the guide layer once; gudieView adds and removes it for each step.
     */
    private void initGuideView() {
        LinearLayout.LayoutParams paras = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        guideView = LayoutInflater.from(this).inflate(R.layout.guide_highlight, null);
        guideView.setLayoutParams(paras);
    }

    /**
     * Shows guide step type (1 to 7). The layer is removed and re-added at the end, so it sits
     * above everything and is never added twice, which addView rejects while the view has a
     * parent. The layer swallows all touches, and the skip icon finishes the guide. The animated
     * hand points at the scene button in step 1, the first list item in steps 2 and 4, the model
     * button in step 3, the ready item in step 5 and the camera button in step 7; step 6 shows the
     * download ring instead.
     */
    public void gudieView(int type) {
        buble_more_model_guid.setVisibility(View.GONE);
        // While isGuideLoading is true, the more-models bubble and the delete hint stay hidden,
        // and download progress drives the ring.
        isGuideLoading = true;
        if (guideView == null) {
            return;
        }
        // 移除引导布局
        baseLayout.removeView(guideView);

        // 使此引导布局拦截所有触摸事件
        guideView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        ImageView gudie_skip = (ImageView) guideView.findViewById(R.id.gudie_skip);
        gudie_skip.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                isGuideLoading = false;
                SharedPreferences fictionGudideSp = getSharedPreferences("FictionGuide", MODE_PRIVATE);
                fictionGudideSp.edit().putBoolean("fictionGudideSp", true).commit();
                baseLayout.removeView(guideView);
            }
        });

        // Top of virtual_frame_layout in window coordinates; it is added to the list item's y from
        // modelItemLocationSize.
        int[] screenLocation = new int[2];
        virtual_frame_layout.getLocationInWindow(screenLocation);
        int vArTop = screenLocation[1];
        int[] screenLocationGuide = new int[2];
        int modelImgW;
        int modelImgH;
        if (type == 1) {
            guideView.findViewById(R.id.textGuide1).setVisibility(View.VISIBLE);

            imageView01 = (ImageView) guideView.findViewById(R.id.anim01);
//			获取屏幕绝对偏移量
            iv_change_scene.getLocationInWindow(screenLocationGuide);
//			获取控件中心位置x
            modelImgW = (int) (screenLocationGuide[0] + iv_change_scene.getWidth() / 2f);
//			获取控件中心位置y
            modelImgH = (int) (screenLocationGuide[1] + iv_change_scene.getHeight() / 2f);
            locationGuideAnimal(imageView01, modelImgW, modelImgH);
            imageView01.setVisibility(View.VISIBLE);
            anim01 = (AnimationDrawable) imageView01.getBackground();
            anim01.start();
        } else if (type == 2) {
            guideView.findViewById(R.id.textGuide2).setVisibility(View.VISIBLE);
            guideView.findViewById(R.id.textGuide1).setVisibility(View.GONE);
            // Steps 2, 4 and 5 reuse the hand from step 1, so they move nothing if step 1 never
            // set imageView01 and anim01.
            if (imageView01 != null && anim01 != null) {
                locationGuideAnimal(imageView01, modelItemLocationSize.getLoX(), modelItemLocationSize.getLoY() + modelItemLocationSize.getvHeight() / 2 + vArTop);
                imageView01.setVisibility(View.VISIBLE);
                anim01 = (AnimationDrawable) imageView01.getBackground();
                anim01.start();
            }
        } else if (type == 3) {
            guideView.findViewById(R.id.textGuide3).setVisibility(View.VISIBLE);
            guideView.findViewById(R.id.textGuide2).setVisibility(View.GONE);
            if (imageView01 != null && anim01 != null) {
                ImageView ar_model_img = (ImageView) findViewById(R.id.ar_model_img);
                ar_model_img.getLocationInWindow(screenLocationGuide);
                modelImgW = (int) (screenLocationGuide[0] + ar_model_img.getWidth() / 2f);
                modelImgH = (int) (screenLocationGuide[1] + ar_model_img.getHeight() / 2f);
                locationGuideAnimal(imageView01, modelImgW, modelImgH);
                imageView01.setVisibility(View.VISIBLE);
                anim01 = (AnimationDrawable) imageView01.getBackground();
                anim01.start();
            }
        } else if (type == 4) {
            guideView.findViewById(R.id.textGuide4).setVisibility(View.VISIBLE);
            guideView.findViewById(R.id.textGuide3).setVisibility(View.GONE);
            if (imageView01 != null && anim01 != null) {
                locationGuideAnimal(imageView01, modelItemLocationSize.getLoX(), modelItemLocationSize.getLoY() + modelItemLocationSize.getvHeight() / 2 + vArTop);
                imageView01.setVisibility(View.VISIBLE);
                anim01 = (AnimationDrawable) imageView01.getBackground();
                anim01.start();
            }
        } else if (type == 5) {
            if (imageView01 != null && anim01 != null) {
                locationGuideAnimal(imageView01, modelItemLocationSize.getLoX(), modelItemLocationSize.getLoY() + modelItemLocationSize.getvHeight() / 2 + vArTop);
                imageView01.setVisibility(View.VISIBLE);
                anim01 = (AnimationDrawable) imageView01.getBackground();
                anim01.start();
            }
            guideView.findViewById(R.id.textGuide5).setVisibility(View.VISIBLE);
            guideView.findViewById(R.id.textGuide4).setVisibility(View.GONE);
            guideView.findViewById(R.id.textGuide3).setVisibility(View.GONE);
            guideView.findViewById(R.id.textGuide6).setVisibility(View.GONE);
            guideView.findViewById(R.id.modelImage).setVisibility(View.GONE);
            guideView.findViewById(R.id.circular).setVisibility(View.GONE);
        } else if (type == 6) {
            // Step 6 expects step 1 to have created imageView01 and firstModelInfo to hold the
            // model being downloaded.
            guideView.findViewById(R.id.textGuide6).setVisibility(View.VISIBLE);
            ImageView modelImage = (ImageView) guideView.findViewById(R.id.modelImage);
            Glide.with(this).load(firstModelInfo.getAvatarURL()).into(modelImage);
            modelImage.setVisibility(View.VISIBLE);
            CircularProgressView circular = (CircularProgressView) guideView.findViewById(R.id.circular);
            circular.setVisibility(View.VISIBLE);
            guideView.findViewById(R.id.textGuide5).setVisibility(View.GONE);
            guideView.findViewById(R.id.textGuide4).setVisibility(View.GONE);

            imageView01.setVisibility(View.GONE);
        } else if (type == 7) {
            guideView.findViewById(R.id.textGuide5).setVisibility(View.GONE);
            guideView.findViewById(R.id.textGuide4).setVisibility(View.GONE);
            guideView.findViewById(R.id.textGuide6).setVisibility(View.GONE);
            guideView.findViewById(R.id.modelImage).setVisibility(View.GONE);
            guideView.findViewById(R.id.circular).setVisibility(View.GONE);
            guideView.findViewById(R.id.textGuide7).setVisibility(View.VISIBLE);
            if (imageView01 != null && anim01 != null) {
                iv_change_camera.getLocationInWindow(screenLocationGuide);
                modelImgW = (int) (screenLocationGuide[0] + iv_change_camera.getWidth() / 2f);
                modelImgH = (int) (screenLocationGuide[1] + iv_change_camera.getHeight() / 2f);
                locationGuideAnimal(imageView01, modelImgW, modelImgH);
                imageView01.setVisibility(View.VISIBLE);
                anim01 = (AnimationDrawable) imageView01.getBackground();
                anim01.start();
            }
        }
        // The shade takes its highlight from the given anchor, the list item and vArTop. Steps
        // that do not fill screenLocationGuide pass {0, 0} plus half the scene button's size.
        ShadeView shadeView = (ShadeView) guideView.findViewById(R.id.shadeView);
        shadeView.setType(type);
        shadeView.setAnchorXY(screenLocationGuide[0] + iv_change_scene.getWidth() / 2f, screenLocationGuide[1] + iv_change_scene.getHeight() / 2f, modelItemLocationSize, vArTop);
        // Moves the guide on. Step 1 opens the scene list, whose first item reaches firstModelInfo
        // with category 0 and leads to step 2. Step 2 closes the list and goes to step 3. Step 3
        // opens the model list, whose report leads to step 4 or 5. Step 4 starts the download,
        // showing step 6 until unpacking ends in step 5. Step 5 places the model and goes to step
        // 7. Step 7 saves the done flag, opens the model list and shows the delete hint if a
        // delete button was seen.
        shadeView.setGuideClickListener(new ShadeView.GuideClickListener() {
            @Override
            public void clickGuide(int type) {
                baseLayout.removeView(guideView);
                if (type == 1) {
                    if (imageView01 != null && anim01 != null) {
                        anim01.stop();
                        imageView01.setVisibility(View.GONE);
                    }
                    initSkyBoxFragment();
                    showSkyBoxFragment(virtual_frame_layout.getVisibility() == View.VISIBLE ? false : true);
                } else if (type == 2) {
                    if (imageView01 != null && anim01 != null) {
                        anim01.stop();
                        imageView01.setVisibility(View.GONE);
                    }
                    setArBottomVisibility(true);
                    ar_model_container.setVisibility(View.GONE);
                    showSkyBoxFragment(false);
                    gudieView(3);
                } else if (type == 3) {
                    if (imageView01 != null && anim01 != null) {
                        anim01.stop();
                        imageView01.setVisibility(View.GONE);
                    }
                    Log.e("zzz", "setGuideClickListener---");
                    initModelFragment();
                } else if (type == 4) {
                    if (imageView01 != null && anim01 != null) {
                        anim01.stop();
                        imageView01.setVisibility(View.GONE);
                    }
                    clickFirstModel(firstModelInfo, firstModelCategory, firstModelClassify);
                } else if (type == 5) {
                    if (imageView01 != null && anim01 != null) {
                        anim01.stop();
                        imageView01.setVisibility(View.GONE);
                    }
                    showModelListFragment(false);
                    resetBtnVisibility();
                    sendArModelMessage(firstModelInfo);
                    gudieView(7);
                } else if (type == 7) {
//                    第七步
                    isGuideLoading = false;
                    SharedPreferences fictionGudideSp = getSharedPreferences("FictionGuide", MODE_PRIVATE);
                    fictionGudideSp.edit().putBoolean("fictionGudideSp", true).commit();
                    baseLayout.removeView(guideView);
                    showModelListFragment(true);
                    if (guideModelHaveDelete) {
                        shwoDeleteModelBubble();
                    }
                }
            }
        });
        shadeView.invalidate();
        baseLayout.addView(guideView);
    }

    // 布局完成后把view的中心移动到(vWith, vHeight)
    private void locationGuideAnimal(final View view, final int vWith, final int vHeight) {
        final boolean[] isRunInit = {false};
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (!isRunInit[0]) {
                    int left = vWith - view.getWidth() / 2;
                    int top = vHeight - view.getHeight() / 2;
                    ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(view.getLayoutParams());
                    margin.setMargins(left, top, 0, 0);
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(margin);
                    view.setLayoutParams(layoutParams);
                    isRunInit[0] = true;
                }
            }
        });
    }

    /**
     * AIDL callback. Calls arrive on a binder thread and are forwarded unchanged.
     */
    NotifyCallBack mNotifyCallBack = new NotifyCallBack.Stub() {
        @Override
        public void notifyMainUiThread(int type, String msg) throws RemoteException {
            getProcessMessage(type, msg);
        }
    };

    @Override
    public void onARCoreOrAREngineServiceInstallCompleted() {

    }

    private Model firstModelInfo;
    private int firstModelCategory;
    private String firstModelClassify;

    @Override
    public void firstModelInfo(Model firstModelInfo, int firstModelCategory, String firstModelClassify, ModelItemLocationSize modelItemLocationSize) {
        if (isGuideLoading) {
            this.model = firstModelInfo;
            this.modelItemLocationSize = modelItemLocationSize;
            if (firstModelCategory == 0) {
                gudieView(2);
                return;
            }
            if (firstModelInfo.getState() == 4) {
                int eduEntityIsDowned = SharedPreferencesManagerUtils.getInstance().getVersions(firstModelInfo.getId(), this);
                if (eduEntityIsDowned == -1) {
                    SpDownViewID entities = new SpDownViewID(firstModelInfo.getId(), "204001", null, firstModelClassify, 0);
                    SpDownModel spDownModel = new SpDownModel(firstModelInfo, entities);
                    SharedPreferencesManagerUtils.getInstance().saveModelInfo(this, spDownModel);
                    gudieView(5);
                } else if (eduEntityIsDowned < firstModelInfo.getAndroid_version()) {
                    gudieView(4);
                } else {
                    gudieView(5);
                }
            } else {
                gudieView(4);
            }
            this.firstModelInfo = firstModelInfo;
            this.firstModelCategory = firstModelCategory;
            this.firstModelClassify = firstModelClassify;
        }
    }

    /**
     * Starts the guide's own download. Step 6 shows the ring, and the request is tagged with page
     * id 203006 for category 11 and 203001 otherwise.
     */
    private void clickFirstModel(Model firstModelInfo, int firstModelCategory, String firstModelClassify) {
        gudieView(6);
        SpDownViewID entities = new SpDownViewID(firstModelInfo.getId(), "204001", null, firstModelClassify, 0);
        if (firstModelCategory == 11) {
            entities.setPage_id("203006");
        } else {
            entities.setPage_id("203001");
        }
        SpDownModel spDownModel = new SpDownModel(firstModelInfo, entities);
        sendDownModel(new Gson().toJson(spDownModel));
    }

    private void toastTip(String message) {
        // Centred short toast with the alternative background.
        SQToast.makeText(FictionRecorderActivity.this, message, Toast.LENGTH_SHORT).setBackground(R.drawable.toast_sq_view_bg2).setGravity(Gravity.CENTER, 0, 0).show();
    }

    /**
     * 显示隐藏下方按钮部分
     *
     * @param isShow 显示
     */
    private void setArBottomVisibility(boolean isShow) {
        if (isShow) {
            ar_operate_container.setVisibility(View.VISIBLE);
            if (isModelGuid && !isGuideLoading) {
                buble_more_model_guid.setVisibility(View.VISIBLE);
            }
        } else {
            ar_operate_container.setVisibility(View.GONE);
            buble_more_model_guid.setVisibility(View.GONE);
        }
    }

    @Override
    public void isRealCam(boolean realCam) {
        this.isRealCam = realCam;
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
     * 主控键盘监听
     *
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and handled by the presenter. Enter acts as the mic press when the
        // element has speech config, but only on the first key event of a press (repeat count 0)
        // and after the same 1 s wait as touch. Enter and the other keys still reach super.
        SQlog.w(TAG, "!!!keytest!!!onKeyDown::keyCode= " + keyCode);
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            presenter.onBackClick();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_HOME) {
            SQlog.w(TAG, "!!!KeyEvent.KEYCODE_HOME---------------");
        } else if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER) {
            if (arElements != null && arElements.getAiui() != null) {
                if (event.getRepeatCount() == 0) {
                    if (System.currentTimeMillis() - micTouchStamp > 1000) {
                        ReqIdHelper.setReqId("2320050021");
                        buble_down_tv.setVisibility(View.INVISIBLE);
                        micTouchActionUp = true;
                        mic_iv.setImageResource(R.mipmap.mic_ai_on);
                        wave_line_view.setVisibility(View.VISIBLE);
                        presenter.onMICDown(arElements.getMid());
                        ArUnityPlayerProxy.UnitySendMessage("AndroidiOSBradge", "OnAIRecordStart", "");
                    } else {
                        SQToast.makeText(this, "点触时间至少间隔1秒", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Tab toggles the whole control layer. An Enter release mirrors the mic release, but only
        // after an accepted press, and it hides the wave with INVISIBLE rather than GONE.
        SQlog.w(TAG, "!!!keytest!!!onKeyUp::keyCode= " + keyCode);
        if (keyCode == KeyEvent.KEYCODE_TAB) {
            isShowRootView = !isShowRootView;
            ar_operate_layout_root.setVisibility(isShowRootView ? View.VISIBLE : View.GONE);
        } else if ((keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER) && micTouchActionUp) {
            micTouchStamp = System.currentTimeMillis();
            micTouchActionUp = false;
            mic_iv.setImageResource(R.mipmap.mic_ai_off);
            wave_line_view.setVisibility(View.INVISIBLE);
            SQlog.w(TAG, "!!!!voiceAI.pauseSpeaking()--------------");
            ArUnityPlayerProxy.UnitySendMessage("AndroidiOSBradge", "OnAIRecordEnd", "");
            presenter.onMICUp();
        }
        return super.onKeyUp(keyCode, event);
    }
}
