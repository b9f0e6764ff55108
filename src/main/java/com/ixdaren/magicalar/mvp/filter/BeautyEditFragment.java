/*
 * Plays a video, whose path is the "releasePath" argument, through a VideoPlayerDisplay onto a
 * GLSurfaceView with beautify on. The user picks one of five beauty items in a grid and tunes its
 * strength with a seek bar. onCreateView binds the views. onActivityCreated then checks the
 * license and starts the material service, builds the items with strengths from shared
 * preferences, and wires the click and seek-bar listeners. It also starts the accelerometer and
 * rotation-vector sensor, and posts the start of playback to the handler. Seek-bar values 0–100
 * reach the display as 0.0–1.0 for the selected beauty mode. Lifecycle callbacks start and stop
 * the sensors and forward resume, pause and destroy to the display.
 */
package com.ixdaren.magicalar.mvp.filter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.Toast;

import com.ixdaren.magicalar.R;
import com.ixdaren.magicalar.activity.BeautyFilterActivity;
import com.sensetime.sensearsourcemanager.SenseArMaterialService;
import com.sensetime.sensearsourcemanager.SenseArServerType;
import com.sensetime.stmobile.effects.adapter.BeautyItemAdapter;
import com.sensetime.stmobile.effects.display.VideoPlayerDisplay;
import com.sensetime.stmobile.effects.glutils.STUtils;
import com.sensetime.stmobile.effects.utils.Accelerometer;
import com.sensetime.stmobile.effects.utils.STLicenseUtils;
import com.sensetime.stmobile.effects.view.BeautyItem;
import com.sensetime.stmobile.effects.view.IndicatorSeekBar;

import java.util.ArrayList;
import java.util.List;

public class BeautyEditFragment extends Fragment implements BeautyFilterActivity.videoEditBtnInterface, SensorEventListener {

    private GLSurfaceView glSurfaceView;//显示视频帧的GLSurfaceView
    private String mVideoFilePath;
    private boolean mIsPlaying = false;
    private static final int MSG_NEED_START_RECORDING = 10;
    private RecyclerView mBeautyBaseRecycleView;//美颜recyclerView
    private BeautyItemAdapter mBeautyBaseAdapter;  //美颜基类适配器
    private IndicatorSeekBar mIndicatorSeekbar;

    private VideoPlayerDisplay mCameraDisplay;
    /**
     * Created without a Looper argument, so it is bound to the thread that builds the fragment. It
     * is handed to the display and also used to post startPlay.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 12:
                    int type = msg.arg1;
                    break;
            }
        }
    };
    /**
     * Set to true on the first user drag of the seek bar and never reset in this class;
     * isOperationVideo reports it.
     */
    private boolean isChanged;

    @Override
    public boolean isOperationVideo() {
        return isChanged;
    }

    /**
     * Stores the video path under "releasePath", which initBeauty reads back through getArguments,
     * so the fragment must be created through this factory.
     */
    public static BeautyEditFragment newInstance(String key) {
        BeautyEditFragment videoEditFragment = new BeautyEditFragment();
        Bundle bundle = new Bundle();
        bundle.putString("releasePath", key);
        videoEditFragment.setArguments(bundle);
        return videoEditFragment;
    }

    /**
     * 播放的视频文件
     */
    private String releasePath;

    public BeautyEditFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_beauty_edit, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initSense(savedInstanceState);
        initBeauty();
        initEvents();
        // Posting defers startPlay to a later main-loop pass, after the display, listeners and
        // sensors above are in place.
        mHandler.post(this::startPlay);


    }

    /**
     * A failed license check only shows a toast and initialization continues. The check is
     * repeated when the saved state carries process_killed set to true.
     */
    private void initSense(@Nullable Bundle savedInstanceState) {
        if (!STLicenseUtils.checkLicense(getContext())) {
            Toast.makeText(getContext().getApplicationContext(), "请检查License授权！", Toast.LENGTH_SHORT).show();
        }
        SenseArMaterialService.setServerType(SenseArServerType.DomesticServer);
        SenseArMaterialService.shareInstance().initialize(getContext().getApplicationContext());
        if (savedInstanceState != null && savedInstanceState.getBoolean("process_killed")) {

            if (!STLicenseUtils.checkLicense(getContext())) {
                Toast.makeText(getContext().getApplicationContext(), "请检查License授权！", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void initView(View view) {
        glSurfaceView = view.findViewById(R.id.id_gl_sv);
        mIndicatorSeekbar = view.findViewById(R.id.beauty_item_seekbar);
        mBeautyBaseRecycleView = view.findViewById(R.id.rv_beauty_base);
    }

    /**
     * 美颜相关初始化
     */
    private void initBeauty() {
        // getArguments is non-null only when the fragment came from newInstance.
        releasePath = getArguments().getString("releasePath");
        mCameraDisplay = new VideoPlayerDisplay(getContext(), glSurfaceView, releasePath);
        // 打开美颜效果
        mCameraDisplay.enableBeautify(true);
        //Handler传递
        mCameraDisplay.setHandler(mHandler);
        //初始化美颜

        mBeautyBaseRecycleView.setLayoutManager(new GridLayoutManager(getContext(), 5));
        // Converts 15 dp to pixels, used as the left and right spacing of every grid cell.
        mBeautyBaseRecycleView.addItemDecoration(new BeautyItemDecoration(STUtils.dip2px(getContext(), 15)));
        List<BeautyItem> beautyItemList = new ArrayList<>();
        // The last constructor argument is the beauty mode the item controls, read back with
        // getSt_beauty_mode. List order (smooth, whiten, shrink face, redden, enlarge eye) fixes
        // adapter positions and preference keys; the mode numbers are a separate order.
        BeautyItem beautySmooth = new BeautyItem("磨皮",
                BitmapFactory.decodeResource(getContext().getResources(),
                        R.drawable.beauty_smooth_unselected),
                BitmapFactory.decodeResource(getContext().getResources(),
                        R.drawable.beauty_smooth_selected),
                1);
        beautyItemList.add(beautySmooth);
        BeautyItem beautyWhiting = new BeautyItem("美白",
                BitmapFactory.decodeResource(getContext().getResources(),
                        R.drawable.beauty_whiten_unselected),
                BitmapFactory.decodeResource(getContext().getResources(),
                        R.drawable.beauty_whiten_selected),
                2);
        beautyItemList.add(beautyWhiting);
        BeautyItem beautyShrink = new BeautyItem("瘦脸",
                BitmapFactory.decodeResource(getContext().getResources(),
                        R.drawable.beauty_shrink_face_unselected),
                BitmapFactory.decodeResource(getContext().getResources(),
                        R.drawable.beauty_shrink_face_selected),
                4);
        beautyItemList.add(beautyShrink);
        BeautyItem beautyRuddy = new BeautyItem("红润",
                BitmapFactory.decodeResource(getContext().getResources(),
                        R.drawable.beauty_redden_unselected),
                BitmapFactory.decodeResource(getContext().getResources(),
                        R.drawable.beauty_redden_selected),
                0);
        beautyItemList.add(beautyRuddy);
        BeautyItem beautyEyes = new BeautyItem("大眼",
                BitmapFactory.decodeResource(getContext().getResources(),
                        R.drawable.beauty_enlargeeye_unselected),
                BitmapFactory.decodeResource(getContext().getResources(),
                        R.drawable.beauty_enlargeeye_selected),
                3);
        beautyItemList.add(beautyEyes);

        // Keys are "FRONT_BEAUTY_PARAMS" plus the list position. For example, FRONT_BEAUTY_PARAMS2
        // holds the shrink-face item, whose mode is 4.
        SharedPreferences sharedPreferences = getContext().getSharedPreferences("FRONT_BEAUTY_PARAMS", Context.MODE_PRIVATE);

        for (int i = 0; i < beautyItemList.size(); i++) {

            BeautyItem beautyItem = beautyItemList.get(i);

            // A missing key defaults to 50. Each strength is applied to the display at once,
            // scaled to a float: 50 becomes 0.5f, 80 becomes 0.8f, for that item's mode.
            int strength = sharedPreferences.getInt("FRONT_BEAUTY_PARAMS" + i, 50);
            beautyItem.setProgress(strength);
            mCameraDisplay.setBeautyParam(beautyItem.getSt_beauty_mode(), strength / 100.0f);
        }

        // The seek bar starts on item 0 (smooth, mode 1), which agrees with mCurrentBeautyIndex's
        // initial value of 1.
        mIndicatorSeekbar.getSeekBar().setProgress(beautyItemList.get(0).getProgress());
        mIndicatorSeekbar.updateTextview(beautyItemList.get(0).getProgress());

        mBeautyBaseAdapter = new BeautyItemAdapter(getContext(),
                beautyItemList);


        mBeautyBaseRecycleView.setAdapter(mBeautyBaseAdapter);

        //指示条条件监听
        mIndicatorSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags count. The setProgress call made on an item switch reports
                // fromUser false, so it neither marks the video as edited nor resends a parameter.
                if (fromUser) {
                    isChanged = true;
                    mIndicatorSeekbar.updateTextview(progress);
                    // Targets mCurrentBeautyIndex, a mode number, not a list position; progress 30
                    // sends 0.3f. The new value is kept in the item and reaches preferences only
                    // when another item is selected.
                    mCameraDisplay.setBeautyParam(mCurrentBeautyIndex, progress / 100.0f);
                    //保存指示条的值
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


        //美颜
        mBeautyBaseAdapter.setClickBeautyListener(view -> {

            // The position is parsed from the clicked view's tag. Clicking the item that is
            // already selected does nothing.
            int position = Integer.parseInt(view.getTag().toString());
            if (mBeautyBaseAdapter.getmSelectedPosition() != position) {
                //保存seekbar的值
                SharedPreferences sharedPreferences = getContext().getSharedPreferences("FRONT_BEAUTY_PARAMS", Context.MODE_PRIVATE);
                // Runs before setSelectedPosition, so the key and the saved progress come from the
                // item being left; reordering would store the value under the new position.
                sharedPreferences.edit().putInt("FRONT_BEAUTY_PARAMS" + mBeautyBaseAdapter.getmSelectedPosition(), mBeautyBaseAdapter.getCurrentItem().getProgress()).apply();
                mBeautyBaseAdapter.setSelectedPosition(position);

                BeautyItem beautyItem = mBeautyBaseAdapter.getItem(position);
                mIndicatorSeekbar.getSeekBar().setProgress(beautyItem.getProgress());
                // Later drags now adjust the newly selected item's mode.
                mCurrentBeautyIndex = beautyItem.getSt_beauty_mode();
                mIndicatorSeekbar.updateTextview(beautyItem.getProgress());
                mBeautyBaseAdapter.notifyDataSetChanged();
            }
        });

        //美颜
        mCameraDisplay.enableBeautify(true);

        // 加速传感器设置
        mAccelerometer = new Accelerometer(getContext().getApplicationContext());

        mSensorManager = (SensorManager) getContext().getSystemService(Context.SENSOR_SERVICE);
        mSensorManager.getSensorList(Sensor.TYPE_ALL);

        // Rotation-vector events arrive at game rate and are forwarded unchanged to the display in
        // onSensorChanged.
        mRotation = mSensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
        mAccelerometer.start();
        mSensorManager.registerListener(this, mRotation, SensorManager.SENSOR_DELAY_GAME);

        mCameraDisplay.setShowOriginal(false);

    }


    /**
     * Runs through the handler post from onActivityCreated: starts playback on the display and
     * marks it as the first play.
     */
    private void startPlay() {
        mCameraDisplay.StartPlayVideo();
        mCameraDisplay.setmIsFirstPlaying(true);
        mIsPlaying = true;
        mIsPlaying = true;
    }

    /**
     * These three are assigned in initEvents. onResume and onPause use them, which is valid
     * because onResume follows onActivityCreated in the fragment lifecycle.
     */
    private Accelerometer mAccelerometer = null;
    private SensorManager mSensorManager;
    private Sensor mRotation;

    @Override
    public void onSensorChanged(SensorEvent event) {
        mCameraDisplay.setSensorEvent(event);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }


    /**
     * Restarts the sensors stopped in onPause and resumes the display, again showing processed
     * frames rather than the original.
     */
    public void onResume() {
        super.onResume();
        mAccelerometer.start();
        mSensorManager.registerListener(this, mRotation, SensorManager.SENSOR_DELAY_GAME);

        mCameraDisplay.onResume();


        mCameraDisplay.setShowOriginal(false);

    }

    /**
     * Stops sensor delivery while the fragment is not resumed and pauses the display; onResume
     * undoes both.
     */
    public void onPause() {
        super.onPause();
        mAccelerometer.stop();
        mSensorManager.unregisterListener(this);

        mCameraDisplay.onPause();

    }

    public void onDestroy() {
        super.onDestroy();
        mCameraDisplay.onDestroy();
    }

    @Override
    public void btnBackClick() {

    }

    @Override
    public void btnSaveClick() {

    }


    /**
     * Holds a beauty mode number taken from getSt_beauty_mode, not a list position; it starts at
     * 1, the smooth item's mode.
     */
    private int mCurrentBeautyIndex = 1;

    /**
     * Gives every cell the same left and right offset, so neighbouring cells end up two spaces
     * apart; no vertical offset is added.
     */
    class BeautyItemDecoration extends RecyclerView.ItemDecoration {

        private int space;

        public BeautyItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            outRect.left = space;
            outRect.right = space;
        }
    }
}
