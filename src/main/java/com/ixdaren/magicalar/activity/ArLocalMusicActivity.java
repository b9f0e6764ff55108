/*
 * Hosts LocalityMusicFragment in the layout it shares with ArSelectMusicActivity and runs a bottom
 * mini player through the shared MusicPlayer singleton. The fragment calls playMusic to show the
 * current track, and once onResume has registered this screen the player reports progress through
 * setTime. The play and close controls keep the player, the ring control and the fragment's own
 * view in step. A track picked here goes back through ArSelectMusicActivity.instance, which closes
 * that screen and then this one.
 */
package com.ixdaren.magicalar.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixdaren.magicalar.R;
import com.ixdaren.magicalar.httprequest.ReqIdHelper;
import com.ixdaren.magicalar.musicplayer.utils.MusicPlayer;
import com.ixdaren.magicalar.musicplayer.view.IMusicContract;
import com.ixdaren.magicalar.mvp.base.RouterActivity_2;
import com.ixdaren.magicalar.mvp.entity.music.DiskMusic;
import com.ixdaren.magicalar.mvp.home.music.LocalityMusicFragment;
import com.ixdaren.magicalar.utils.viewui.PlayProgressView;

public class ArLocalMusicActivity extends RouterActivity_2 implements View.OnClickListener, IMusicContract.playTime {



    private LinearLayout bottomView ;
    private PlayProgressView circular;
    private ImageView roundImage;
    private TextView music_name, author_name;
    private DiskMusic diskMusic;
    /**
     * Kept so that clicks on the bottom bar can mirror the play state into the list through
     * operationMusicView.
     */
    LocalityMusicFragment localityMusicFragment;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleBarGone(false);
        setTitle("本地音乐" , getResources().getColor(R.color.colorContent));
        setLeftImage(R.mipmap.return_back);
        setBackGroudColor(getResources().getColor(R.color.guide_highlight));
        setContentView(R.layout.activity_ar_select_music);

        // This block of the shared layout is hidden here; ArSelectMusicActivity leaves it as it
        // is.
        LinearLayout linear = (LinearLayout) findViewById(R.id.linear);
        linear.setVisibility(View.GONE);

        bottomView = (LinearLayout) findViewById(R.id.bottomView);


        circular = (PlayProgressView) findViewById(R.id.circular);
        circular.setOnClickListener(this);
        music_name = (TextView) findViewById(R.id.music_name);
        author_name = (TextView) findViewById(R.id.author_name);
        roundImage = (ImageView) findViewById(R.id.ar_music_roundImage);
        ImageView close_music = (ImageView) findViewById(R.id.close_music);
        close_music.setOnClickListener(this);


        // The fragment fills R.id.fragment; commitAllowingStateLoss lets the commit go through
        // even after the state has been saved.
        localityMusicFragment = new LocalityMusicFragment();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment, localityMusicFragment)
                .commitAllowingStateLoss();


    }

    @Override
    public void onClick(View v) {

        // Both buttons change the player, the bottom bar and the fragment through
        // operationMusicView, so the list and the bar show the same state.
        switch (v.getId()) {
            case R.id.close_music:
                ReqIdHelper.setReqId("2320030012");
                MusicPlayer.getInstance().stopMusic();
                bottomView.setVisibility(View.GONE);
                localityMusicFragment.operationMusicView(false);
                break;

            case R.id.circular:
                // The toggle follows the player's actual state, not the icon, and the icon is then
                // set to match whichever way the player goes.
                if (MusicPlayer.getInstance().isPlaying()) {
                    circular.setIsPlay(false);
                    MusicPlayer.getInstance().pauseMusic();
                    localityMusicFragment.operationMusicView(false);
                } else {
                    ReqIdHelper.setReqId("2320030011");
                    circular.setIsPlay(true);
                    MusicPlayer.getInstance().restartMusic();
                    localityMusicFragment.operationMusicView(true);
                }
                break;
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Makes this screen the receiver of setTime callbacks. It runs on every resume because
        // ArSelectMusicActivity registers itself in its own onResume.
        MusicPlayer.getInstance().setTimer(this);

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving this screen stops playback outright, while ArSelectMusicActivity only pauses it.
        MusicPlayer.getInstance().stopMusic();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void setTime(int time, boolean complete) {
        if (!complete) {
            if (diskMusic != null) {
                // time and getDuration must use the same unit. For example, time 45000 of a 180000
                // track gives 4500000 / 180000 = 25. Results above 100 are dropped, so the ring
                // never goes past full; with no current track it shows 0, and a completed track
                // shows 100.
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


    /**
     * showBottomBar decides whether the bottom player bar is shown; the track's details are filled in either
     * way.
     */
    public void playMusic(DiskMusic diskMusic, boolean showBottomBar) {
        // Stored so that setTime can turn elapsed time into a percentage of this track.
        this.diskMusic = diskMusic;
        circular.setIsPlay(true);
        music_name.setText(diskMusic.getName());
        author_name.setText(diskMusic.getArtist());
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

    public void checkMusic(DiskMusic disMusic) {

        // Needs ArSelectMusicActivity to still exist so that its static instance is set. That call
        // sets its result and finishes it, and this screen then finishes too, so both close and
        // the picker's caller receives the track.
        ArSelectMusicActivity.instance.checkMusic(disMusic);
        finish();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1001 with RESULT_OK carries the chosen track in the diskMusic extra and
        // takes the same path back as checkMusic. Other codes and cancelled results are ignored.
        if (requestCode == 1001){
            if (resultCode == RESULT_OK){
                diskMusic = (DiskMusic) data.getSerializableExtra("diskMusic");
                ArSelectMusicActivity.instance.checkMusic(diskMusic);
                finish();
            }
        }
    }
}
