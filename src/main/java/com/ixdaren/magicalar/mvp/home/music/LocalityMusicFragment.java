/*
 * Lists the music found on the device in a vertical list once storage read and write permission is
 * granted, and passes each row's "use" and "play" taps on to the host when it is an
 * ArLocalMusicActivity. The inflated view is built once and kept, so later onCreateView calls hand
 * back the same view. The play listener records the tapped row in playPostion. When the activity
 * later calls operationMusicView, that row's play flag is flipped and only that row is redrawn.
 * onPause stops the shared MusicPlayer instance.
 */
package com.ixdaren.magicalar.mvp.home.music;

import android.Manifest;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.ixdaren.magicalar.MagiApplication;
import com.ixdaren.magicalar.R;
import com.ixdaren.magicalar.activity.ArLocalMusicActivity;
import com.ixdaren.magicalar.httprequest.ReqIdHelper;
import com.ixdaren.magicalar.musicplayer.utils.MusicPlayer;
import com.ixdaren.magicalar.mvp.arMusic.ArMusicPresenter;
import com.ixdaren.magicalar.mvp.arMusic.adapter.MusicAdapter;
import com.ixdaren.magicalar.mvp.base.BaseFragment;
import com.ixdaren.magicalar.mvp.entity.music.DiskMusic;
import com.ixdaren.magicalar.utils.viewui.SQToast;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.util.List;

public class LocalityMusicFragment extends BaseFragment {

    private View view;
    private List<DiskMusic> musicList;
    private MusicAdapter musicAdapter;
    private MusicPlayer musicPlayer;
    /**
     * Index of the row last sent to the activity for playback; -1 means none yet, and
     * operationMusicView does nothing while it stays -1.
     */
    private int playPostion = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view != null) {
            // A View can have only one parent, so the cached view is detached from its old
            // container before it is returned for reuse.
            ViewGroup p = (ViewGroup) view.getParent();
            if (p != null) {
                p.removeView(view);
            }
            return view;
        }
        // The request id is set only on first creation, not when the cached view is reused.
        ReqIdHelper.setReqId("2320030005");

        view = injectView(inflater.inflate(R.layout.fragment_localitymusic, container, false), false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        musicPlayer = MusicPlayer.getInstance();
        // RxPermissions is built from getActivity(), so the request waits until the activity
        // exists.
        getPermissions();
    }

    private void getPermissions() {
        RxPermissions rxPermissions = new RxPermissions(getActivity());
        rxPermissions.request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean success) throws Exception {
                // With several permissions, RxPermissions emits a single true only when every one
                // is granted; otherwise nothing is loaded and the toast is shown.
                if (success) {
                    musicList = new ArMusicPresenter().getMusics(getActivity());
                    // 如果music一个都没有返回为0
                    if (musicList.size() > 0) {
                        RecyclerView recyclerView = (RecyclerView) getViewById(R.id.recyclerView);
                        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
                        recyclerView.setLayoutManager(layoutManager);
                        musicAdapter = new MusicAdapter(getActivity(), musicList);
                        recyclerView.setAdapter(musicAdapter);
                        musicAdapter.setOnClickUseMusic(new MusicAdapter.onClickUseMusic() {
                            @Override
                            public void useMusic(DiskMusic music) {
                                if (getActivity() instanceof ArLocalMusicActivity) {
                                    ((ArLocalMusicActivity) getActivity()).checkMusic(music);
                                }
                            }
                        });
                        musicAdapter.setOnPlayMusicViewListener(new MusicAdapter.onPlayMusicViewListener() {
                            @Override
                            public void playMusic(DiskMusic music, int postion, boolean isPlay) {
                                // The position is saved before the activity is told, so a later
                                // operationMusicView call updates this row.
                                playPostion = postion;
                                if (getActivity() instanceof ArLocalMusicActivity) {
                                    ((ArLocalMusicActivity) getActivity()).playMusic(music, isPlay);
                                }
                            }
                        });
                    } else {
                        getViewById(R.id.recyclerView).setVisibility(View.GONE);
                        getViewById(R.id.showNull).setVisibility(View.VISIBLE);
                    }
                } else {
                    SQToast.makeText(MagiApplication.getInstance(), "权限被拒绝，请在设置里面开启相应权限，若无相应权限会影响使用", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    //判断刷新Item
    public void operationMusicView(boolean playStatus) {
        // Skips when nothing has been played yet or the stored index no longer fits the list.
        if (playPostion != -1 && playPostion < musicList.size()) {
            if (playStatus) {
                musicList.get(playPostion).setPlay(true);
            } else {
                musicList.get(playPostion).setPlay(false);
            }
            // A non-null payload lets RecyclerView update the existing row holder instead of
            // rebinding it as a full change.
            musicAdapter.notifyItemChanged(playPostion, 0);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // musicPlayer is still null if the fragment pauses before onActivityCreated has run.
        if (musicPlayer != null) {
            musicPlayer.stopMusic();
        }
    }
}
