/*
 * Music picker that lists tracks in MusicFragment, runs a bottom mini player through the shared
 * MusicPlayer, and returns the chosen track to its caller. checkMusic ends it with result code
 * 1004 and the track in the diskMusic extra, whether the pick came from ArLocalMusicActivity
 * through the static instance or from a 1001 activity result. Closing the player sets code 1003
 * instead. When launched with a diskMusic extra it starts that track on every resume and skips the
 * storage permission request; otherwise it asks for storage access and clears the cutMusic folder.
 * Pausing the screen pauses playback and image loading, and destroying it stops playback.
 */
package com.ixdaren.magicalar.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.ixdaren.magicalar.R;
import com.ixdaren.magicalar.httprequest.ReqIdHelper;
import com.ixdaren.magicalar.musicplayer.utils.MusicPlayer;
import com.ixdaren.magicalar.musicplayer.view.IMusicContract;
import com.ixdaren.magicalar.mvp.base.RouterActivity_2;
import com.ixdaren.magicalar.mvp.entity.music.DiskMusic;
import com.ixdaren.magicalar.mvp.home.music.MusicFragment;
import com.ixdaren.magicalar.utils.FileUtil;
import com.ixdaren.magicalar.utils.viewui.PlayProgressView;
import com.ixdaren.magicalar.utils.viewui.SQToast;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.io.File;

/**
 * 选择音乐
 */
public class ArSelectMusicActivity extends RouterActivity_2 implements View.OnClickListener, IMusicContract.playTime {
    public static final String TAG = "ArSelectMusicActivity";
    /**
     * Set in onCreate and read by ArLocalMusicActivity to pass a picked track back; it keeps
     * pointing at the most recently created instance until that instance is destroyed.
     */
    public static ArSelectMusicActivity instance;

    private EditText edit_search;
    private ImageView search_cancel;
    private TextView search;
    private ImageView find;
    /**
     * Holds the latest text from onTextChanged. afterTextChanged reads it, and the TextWatcher
     * contract calls that method after onTextChanged for the same edit.
     */
    private CharSequence temp;

    private LinearLayout bottomView;
    private PlayProgressView circular;
    private ImageView roundImage;
    private TextView music_name, author_name;
    /**
     * Track shown in the bottom bar; setTime divides by its duration.
     */
    private DiskMusic diskMusic;
    MusicFragment musicFragment;
    /**
     * Prefix taken from the viewId extra. Each action appends a four-digit suffix to form its
     * request id, and when there is no prefix no id is recorded.
     */
    String viewId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        viewId = intent.getStringExtra("viewId");
        setTitleBarGone(false);
        setTitle("音乐",getResources().getColor(R.color.color_f0f0f0));
        setRightText("本地音乐",this,getResources().getColor(R.color.colorWhite));
        setBackGroudColor(Color.parseColor("#1C1C1E"));
        setLeftImageTint(getResources().getColor(R.color.colorWhite));

        setContentView(R.layout.activity_ar_select_music);

        // Set before the fragment is added, so ArLocalMusicActivity can reach this screen as soon
        // as it is started from here.
        instance = this;

        DiskMusic diskMusic = (DiskMusic) getIntent().getSerializableExtra("diskMusic");
        // Only a fresh pick asks for storage permissions. The callback receives true only when
        // both permissions are granted, and on grant the app's external cutMusic folder is deleted
        // if it exists.
        if (diskMusic == null){
            RxPermissions rxPermissions = new RxPermissions(this);
            rxPermissions.request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean granted) throws Exception {
                            if (granted){
                                File file = new File(getExternalFilesDir("cutMusic")+ "");
                                if (file.exists()){
                                    FileUtil.getInstance();
                                    FileUtil.deleteFile(file);
                                }

                            }else {
                                SQToast.makeText(ArSelectMusicActivity.this,"权限被拒绝，请在设置里面开启相应权限，若无相应权限会影响使用",Toast.LENGTH_LONG).show();
                            }
                        }
                    });
        }

        edit_search = (EditText) getViewById(R.id.edit_search);
        search_cancel = (ImageView) getViewById(R.id.search_cancel);
        search = (TextView) getViewById(R.id.search);
        find = (ImageView) getViewById(R.id.find);


        edit_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                temp = s;

            }

            @Override
            public void afterTextChanged(Editable mEditable) {

                // Any text shows the search button and the clear icon and hides the magnifier;
                // empty text swaps them back. search_cancel uses INVISIBLE and keeps its space,
                // while search uses GONE.
                if (temp.length() > 0) {
                    search.setVisibility(View.VISIBLE);
                    search_cancel.setVisibility(View.VISIBLE);
                    find.setVisibility(View.INVISIBLE);
                } else {
                    search.setVisibility(View.GONE);
                    search_cancel.setVisibility(View.INVISIBLE);
                    find.setVisibility(View.VISIBLE);
                }
            }
        });
        // The title bar's back arrow records the same id as the system back button in
        // onBackPressed before finishing.
        setLeftClickListener(view -> {
            if(!TextUtils.isEmpty(viewId)){
                ReqIdHelper.setReqId(viewId+"0010");
            }
            finish();
        });

        bottomView = (LinearLayout) findViewById(R.id.bottomView);

        circular = (PlayProgressView) findViewById(R.id.circular);
        circular.setOnClickListener(this);
        music_name = (TextView) findViewById(R.id.music_name);
        author_name = (TextView) findViewById(R.id.author_name);
        roundImage = (ImageView) findViewById(R.id.ar_music_roundImage);
        ImageView close_music = (ImageView) findViewById(R.id.close_music);
        close_music.setOnClickListener(this);

        musicFragment = new MusicFragment();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment, musicFragment)
                .commitAllowingStateLoss();


    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // Started without a request code, so a track chosen there comes back through the
            // static instance and checkMusic rather than through onActivityResult.
            case R.id.option_textview_right:   //进本地音乐选择页面
                if(!TextUtils.isEmpty(viewId)){
                    ReqIdHelper.setReqId(viewId+"0009");
                }
                startActivity(new Intent(this, ArLocalMusicActivity.class));

                break;
            case R.id.close_music:
                if(!TextUtils.isEmpty(viewId)){
                    ReqIdHelper.setReqId(viewId+"0008");
                }
                MusicPlayer.getInstance().stopMusic();
                bottomView.setVisibility(View.GONE);
                musicFragment.operationMusicView(false);
                // 1003 tells the caller the music was cleared. A later checkMusic replaces it with
                // 1004, because setResult keeps only the last value.
                setResult(1003);
                break;

            case R.id.circular:
                // Decides by the player's own state, then sets the icon and the fragment to match.
                // Pause and resume record separate request ids.
                if(MusicPlayer.getInstance().isPlaying()){
                    if(!TextUtils.isEmpty(viewId)){
                        ReqIdHelper.setReqId(viewId+"0007");
                    }
                    circular.setIsPlay(false);
                    MusicPlayer.getInstance().pauseMusic();
                    musicFragment.operationMusicView(false);
                }else{
                    if(!TextUtils.isEmpty(viewId)){
                        ReqIdHelper.setReqId(viewId+"0003");
                    }
                    circular.setIsPlay(true);
                    MusicPlayer.getInstance().restartMusic();
                    musicFragment.operationMusicView(true);
                }
                break;
        }
    }



    public void checkMusic(DiskMusic disMusic) {
        Log.e(TAG,"!!!disMusic:"+disMusic.getPath());
        // The caller receives code 1004 with the track in the diskMusic extra. Finishing leads to
        // onPause, which pauses the player, and to onDestroy, which stops it.
        setResult(1004,new Intent().putExtra("diskMusic",disMusic));
        finish();
    }

    public void playMusic(DiskMusic diskMusic, boolean showBottomBar) {
        this.diskMusic = diskMusic;
        circular.setIsPlay(true);
        music_name.setText(diskMusic.getName());
        author_name.setText(diskMusic.getArtist());
        // The text is always set, but the image load and bar visibility run only on the main
        // thread of a live activity, since Glide.with rejects a destroyed activity.
        if(Looper.getMainLooper() == Looper.myLooper() && !isDestroyed() ){
            if (!TextUtils.isEmpty(diskMusic.getImageUrl())) {
                Glide.with(this).load(diskMusic.getImageUrl()).into(roundImage);
            } else {
                Glide.with(this).load(R.mipmap.music_load).into(roundImage);
            }
            if (showBottomBar) {
                bottomView.setVisibility(View.VISIBLE);
            } else {
                bottomView.setVisibility(View.GONE);
            }

        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1001){
            if (resultCode == RESULT_OK){
                // 1001 with RESULT_OK carries a track in diskMusic, which is returned through
                // checkMusic; other results are ignored.
                checkMusic((DiskMusic) data.getSerializableExtra("diskMusic"));
            }
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static field only if no newer instance has replaced it, so a second picker
        // opened before this one is destroyed keeps its reference.
        if (instance == this) {
            instance = null;
        }

        MusicPlayer.getInstance().stopMusic();
        MusicPlayer.getInstance().setDestory(false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Glide requests are paused only when this runs on the main thread. The player is paused,
        // not stopped, so a resume can continue playback.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            Glide.with(mContext).pauseRequests();
        }
        MusicPlayer.getInstance().pauseMusic();

    }
    @Override
    protected void onResume() {
        super.onResume();
        if (Looper.getMainLooper() == Looper.myLooper()) {
            Glide.with(mContext).resumeRequests();
        }
        MusicPlayer.getInstance().setTimer(this);
        // A track given in the launch intent is started and shown on every resume and takes
        // precedence over the fragment's selection.
        DiskMusic disk = (DiskMusic) getIntent().getSerializableExtra("diskMusic");
        if (disk!= null){
            Log.e(TAG,"!!!disk..toString()  "+disk.toString());
            MusicPlayer.getInstance().startMusic(disk.getPath(),disk.getId() );
            playMusic(disk,true);
            return;
        }
        if (musicFragment == null){
            return;
        }
        // -1 means the fragment has no selected position. Otherwise the fragment's playMusic runs
        // again for that position, but only if getPlayStatus is true for it.
        int playPostion = musicFragment.getPlayPostion();
        if (playPostion == -1){
            return;
        }
        if (musicFragment.getPlayStatus(playPostion)){
            musicFragment.playMusic(playPostion,true);
        }

    }
    @Override
    public void setTime(int time, boolean complete) {
        if (!complete) {
            if (diskMusic != null) {
                // For example, time 30000 of a 120000 track gives 25. Results above 100 are
                // skipped, no track shows 0, and completion shows 100.
                int percent = time * 100 / diskMusic.getDuration();
                if (percent < 101) {
                    circular.setProgress(percent);
                }
            } else {
                circular.setProgress(0);
            }
        } else {
            circular.setProgress(100);
        }
    }
    @Override
    public void onBackPressed() {
        // Records the same exit id as the back arrow, then lets the default handling finish the
        // screen.
        if(!TextUtils.isEmpty(viewId)){
            ReqIdHelper.setReqId(viewId+"0010");
        }
        super.onBackPressed();
    }
}
