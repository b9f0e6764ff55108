package com.ixdaren.magicalar.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import com.ixdaren.magicalar.R;
import com.ixdaren.magicalar.mvp.presenter.uploadvideoframe.UploadVideoFramePresenter;
import com.ixdaren.magicalar.unity.bean.ReplayModels;
import com.ixdaren.magicalar.utils.ShareViedoUtils;
import com.ixdaren.magicalar.utils.videocompound.VideoCompoundUtiles;
import com.ixdaren.magicalar.utils.viewui.SQToast;

import java.io.File;
import java.util.ArrayList;

/**
 * 发布页: where a recorder goes on "next" with its segments (videoPaths, audioPaths,
 * musicStartTime, toBeReleasePath = the draft folder, replayModels, scene, type, viewId).
 * The segments are joined with their audio into one MP4, which is played in a loop. "剪辑" opens
 * ActivityVideoEdit (trim / music), "滤镜" opens BeautyFilterActivity (with the beauty page for the
 * front-camera recorder); both answer 1001 with the edited "videoPath", which replaces the shown
 * one. "保存并发布" copies the video to the gallery, sends its frames and model info to the server
 * and answers 2002, on which the recorder clears its segments. Back leaves the segments as they
 * are.
 */
public class ShareVideoActivity extends AppCompatActivity implements VideoCompoundUtiles.CompoundOver {

    private static final int EDIT_REQCODE = 1;
    private static final int FILTER_REQCODE = 2;
    /** Answer to the recorder: the video is published, its segments can go. */
    public static final int RESULT_PUBLISHED = 2002;

    private VideoView videoView;
    private TextView loadingView;

    private String toBeReleasePath;
    private ReplayModels replayModels;
    private String scene;
    private String viewId;
    /** The composed (later: edited) video; null until composing has ended. */
    private String videoPath;
    private boolean published;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_video);
        videoView = findViewById(R.id.share_video_view);
        loadingView = findViewById(R.id.share_video_loading);
        findViewById(R.id.share_video_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.share_video_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openEditor(ActivityVideoEdit.class, EDIT_REQCODE);
            }
        });
        findViewById(R.id.share_video_filter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openEditor(BeautyFilterActivity.class, FILTER_REQCODE);
            }
        });
        findViewById(R.id.share_video_publish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                publish();
            }
        });
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.setLooping(true);
            }
        });

        Intent intent = getIntent();
        toBeReleasePath = intent.getStringExtra("toBeReleasePath");
        replayModels = (ReplayModels) intent.getSerializableExtra("replayModels");
        scene = intent.getStringExtra("scene");
        viewId = intent.getStringExtra("viewId");
        ArrayList<String> videoPaths = intent.getStringArrayListExtra("videoPaths");
        ArrayList<String> audioPaths = intent.getStringArrayListExtra("audioPaths");
        long musicStartTime = intent.getLongExtra("musicStartTime", 0);
        if (videoPaths == null || videoPaths.isEmpty()) {
            finish();
            return;
        }
        loadingView.setVisibility(View.VISIBLE);
        new VideoCompoundUtiles(videoPaths, audioPaths == null ? new ArrayList<String>() : audioPaths,
                toBeReleasePath, musicStartTime, this).startCompoundVideo();
    }

    /** Composing ends here, possibly on a worker thread. */
    @Override
    public void successMP4(final String path) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) return;
                // The FFmpeg steps report no failure of their own: a missing or empty result is one.
                if (!new File(path).isFile() || new File(path).length() == 0) {
                    loadingView.setText("视频合成失败");
                    SQToast.toastTip(ShareVideoActivity.this, "视频合成失败，请重新录制");
                    return;
                }
                loadingView.setVisibility(View.GONE);
                showVideo(path);
            }
        });
    }

    private void showVideo(String path) {
        videoPath = path;
        videoView.setVideoPath(path);
        videoView.start();
    }

    private void openEditor(Class<?> editor, int requestCode) {
        if (videoPath == null || published) return;
        videoView.pause();
        Intent intent = new Intent(this, editor);
        intent.putExtra("videoPath", videoPath);
        intent.putExtra("toBeReleasePath", toBeReleasePath);
        intent.putExtra("scene", scene);
        intent.putExtra("viewId", viewId);
        // The front-camera recorder (type 1, scene "facial") also offers the beauty page.
        intent.putExtra("pageTag", "facial".equals(scene) ? BeautyFilterActivity.BOTH : BeautyFilterActivity.FILTER_ONLY);
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode == EDIT_REQCODE || requestCode == FILTER_REQCODE) && resultCode == 1001 && data != null) {
            String edited = data.getStringExtra("videoPath");
            if (edited != null && !edited.isEmpty() && new File(edited).exists()) {
                showVideo(edited);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (videoPath != null) videoView.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        videoView.pause();
    }

    private void publish() {
        if (videoPath == null || published) return;
        published = true;
        videoView.stopPlayback();
        ShareViedoUtils.saveLocalVoide(videoPath, this, new ShareViedoUtils.saveVoidInterface() {
            @Override
            public void success(File targeFile, String clientVideoId) {
                toServer(clientVideoId, targeFile);
                SQToast.toastTip(ShareVideoActivity.this, "保存成功");
                setResult(RESULT_PUBLISHED);
                finish();
            }
        });
    }

    /** Frames and model info of the saved video, as VideoComposeActivity sends them. */
    private void toServer(String clientVideoId, File file) {
        UploadVideoFramePresenter presenter = new UploadVideoFramePresenter(toBeReleasePath, getApplicationContext());
        presenter.setClientVideoId(clientVideoId);
        presenter.setScene(scene);
        if (replayModels != null) {
            presenter.setRelatedModels(replayModels.getModels());
            presenter.setText3D(replayModels.getText() == null ? new String[0] : replayModels.getText().split(","));
            presenter.setuVideoUsed(!"0".equals(replayModels.getUvd()));
            presenter.setuImageUsed(!"0".equals(replayModels.getUimg()));
            presenter.setImageIds(replayModels.getImages());
        }
        presenter.cutImage(file.getPath());
    }
}
