/*
 * Composes a video in the background from frame and audio paths passed in the launching intent,
 * then saves the result locally and starts an upload. onResume reads the extras into fields and
 * hands the paths to VideoCompoundUtiles, with this activity as the completion listener. When
 * successMP4 fires, the file is saved through ShareViedoUtils, and the save callback passes the
 * saved file and its client video id to toServer. toServer reads the release path, replay models
 * and scene that onResume stored, so it depends on onResume having run first.
 */
package com.ixdaren.magicalar.mvp.frontcamera;

import android.app.Activity;
import android.os.Bundle;

import com.ixdaren.magicalar.mvp.presenter.uploadvideoframe.UploadVideoFramePresenter;
import com.ixdaren.magicalar.unity.bean.ReplayModels;
import com.ixdaren.magicalar.utils.ShareViedoUtils;
import com.ixdaren.magicalar.utils.videocompound.VideoCompoundUtiles;
import com.ixdaren.magicalar.utils.viewui.SQToast;

import java.io.File;
import java.util.ArrayList;

/**
 * 视频合成放置到后台去合成
 */

public class VideoComposeActivity extends Activity implements VideoCompoundUtiles.CompoundOver {

    private String toBeReleasePath;
    private ReplayModels replayModels;
    private String scene;
    /**
     * Set only inside the save callback; once true, a later successMP4 call shows the toast again
     * without saving or uploading a second time.
     */
    private boolean success=false;
    private boolean composeStarted=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * This runs on every resume, but the compose from the intent extras is started only on the
     * first one.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (composeStarted) {
            return;
        }
        composeStarted = true;
        toBeReleasePath = getIntent().getStringExtra("toBeReleasePath");
        replayModels = (ReplayModels) getIntent().getSerializableExtra("replayModels");
        ArrayList<String> audioPaths = getIntent().getStringArrayListExtra("audioPaths");//音频
        ArrayList<String> videoPaths = getIntent().getStringArrayListExtra("videoPaths");//视频帧
        scene = getIntent().getStringExtra("scene");
        // Falls back to 0 when the launching intent carries no start time.
        long musicStartTime = getIntent().getLongExtra("musicStartTime", 0);
        // Passing this registers the activity as the CompoundOver listener, which is how the
        // finished file path reaches successMP4.
        VideoCompoundUtiles util = new VideoCompoundUtiles(videoPaths, audioPaths, toBeReleasePath, musicStartTime, this);
        util.startCompoundVideo();
    }
    @Override
    public void successMP4(String path) {
        if(success){
            SQToast.toastTip(this,"保存成功");
        }else {
            // The save is asynchronous to this method: the upload starts only inside the callback,
            // once the saved File and its client video id are known.
            ShareViedoUtils.saveLocalVoide(path,this, new ShareViedoUtils.saveVoidInterface() {
                @Override
                public void success(File f,String clientVideoId) {
                    success=true;
                    toServer(clientVideoId,f);
                    SQToast.toastTip(VideoComposeActivity.this,"保存成功");
                }
            });
        }
    }

    /**
     * Configures an upload presenter from the replay models. The text is split on commas, so "a,b"
     * becomes two entries. The video and image flags count as used for any value other than "0",
     * including null.
     */
    private void toServer(String clientVideoId, File f) {
        UploadVideoFramePresenter presenter = new UploadVideoFramePresenter(toBeReleasePath, this);
        presenter.setClientVideoId(clientVideoId);
        presenter.setRelatedModels(replayModels.getModels());
        presenter.setText3D(replayModels.getText().split(","));
        presenter.setuVideoUsed(!"0".equals(replayModels.getUvd()));
        presenter.setuImageUsed(!"0".equals(replayModels.getUimg()));
        presenter.setImageIds(replayModels.getImages());
        // The saved file's path is passed to cutImage before the scene is set on the presenter.
        presenter.cutImage(f.getPath());
        presenter.setScene(scene);
    }
}
