/*
 * Trims a recorded video to a chosen time range and reports the output file to an ICutVideoView.
 * setDirectoryPath must be called first: it fixes the working directory and the source path, can
 * start an FFmpeg audio extraction into that directory, and reads the source length in
 * milliseconds. cropVideo uses that length to spot a full-length range, and otherwise runs a
 * GpuVideoClipper that writes a clip with no audio into the same directory and calls the view back
 * when it is done. Start and end crop times are kept through setters and read back as a start and
 * a range length.
 */
package com.ixdaren.magicalar.mvp.presenter.VideoPlay;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;
import android.util.Log;

import com.ixdaren.magicalar.mvp.entity.FilterTimeUniquenBean;
import com.ixdaren.magicalar.mvp.view.VideoPlay.ICutVideoView;
import com.ixdaren.magicalar.utils.Stack;
import com.ixdaren.magicalar.utils.gpuimage.edit.GpuVideoClipper;
import com.tangyx.video.ffmpeg.FFmpegCommands;
import com.tangyx.video.ffmpeg.FFmpegRun;

import java.io.IOException;

public class CutVideoPresenter {

    private static final String TAG = "CutVideoPresenter";

    private Context mContext;

    private ICutVideoView view;

    //Activity 是否已销毁
    private boolean isActivityDestory ;

    private int keyBit;
    private String pristineVideoPath;
    private String extractVideoPath;
    private String extractAudioPath;
    private Stack pathStack;
    private String directoryPath;

    private FilterTimeUniquenBean filterTimeUniquenBean;

    public final int MIN_TIME = 2*1000;
    private boolean filterUniquen = false;

    public CutVideoPresenter(Context context, ICutVideoView cutVideoView) {
        mContext = context;
        view = cutVideoView;
        isActivityDestory = false;
        pathStack = new Stack(15);
        filterTimeUniquenBean = new FilterTimeUniquenBean();

    }

    private long mVideoDuration;
    private long mStartCropTime;
    private long mEndCropTime;
    public void cropVideo(final String originPath, long startCropTimeMs, long endCropTimeMs) {
        // A start within the first half second snaps to 0. For example, 300 ms becomes 0, so a
        // range that ends at the full length then counts as the whole video.
        if (startCropTimeMs< 500){
            startCropTimeMs = 0;
        }
        if (mEndCropTime > mVideoDuration-500){
            endCropTimeMs = mVideoDuration;
        }

        // A range covering the whole video produces no clip: the view gets switchEditSave(-1) and
        // the method returns.
        if (startCropTimeMs == 0 && endCropTimeMs == mVideoDuration){
            view.switchEditSave(-1);
            return;
        }

        // The output name is fixed, so each crop overwrites the previous clip in the working
        // directory.
        final String outputPath = directoryPath + "/crop_video_null_aac.mp4";
        GpuVideoClipper gpuVideoClipper = new GpuVideoClipper();
        //设置原始视频源（也就是录制好的视频）
        gpuVideoClipper.setInputVideoPath(originPath);
        //设置裁剪好的视频保存路径
        gpuVideoClipper.setOutputVideoPath(outputPath);
        //没有音轨
        gpuVideoClipper.setHaveAudio(false);
        //视频裁剪完成回调
        gpuVideoClipper.setOnVideoCutFinishListener( new GpuVideoClipper.OnVideoCutFinishListener() {
            @Override
            public void onFinish() {
                view.cutVideoFinish(outputPath);
            }
        });
        //开始执行裁剪流程
        long startTimeUs = startCropTimeMs *1000;
        // Both times are converted from the milliseconds used here to microseconds for clipVideo.
        // For example, 1500 ms becomes 1500000.
        long endTimeActicityUs = endCropTimeMs *1000;
        // If clipVideo throws an IOException, the trace is only printed and the view gets no
        // finish callback.
        try {
            gpuVideoClipper.clipVideo(startTimeUs, endTimeActicityUs);
        } catch (IOException e) {
            e.printStackTrace();
        }

    }



    /**
     * 提取音频文件
     */
    private void extractAudio( String intputPath,final String outputPath) {
        // FFmpegRun runs the command and reports through the listener. onEnd only logs and does
        // not check resultCode, and setDirectoryPath does not wait for the extraction to finish.
        String[] cmds = FFmpegCommands.extractAudio(intputPath, outputPath);
        FFmpegRun.execute(cmds, new FFmpegRun.FFmpegRunListener() {
            @Override
            public void onStart() {
                Log.i(TAG, "extractAudio ffmpeg start...");
            }

            @Override
            public void onProgressUpdate(Integer... values) {

            }

            @Override
            public void onEnd(int resultCode) {
                Log.e(TAG, "extractAudio ffmpeg onEnd..." + outputPath);
            }
        });
    }

    /**
     * 获取原始视频地址
     */
    public String getPristineVideoPath() {
        return pristineVideoPath;
    }

    public String getDirectoryPath() {
        return directoryPath;
    }

    /**
     * 工作目录
     */
    public void setDirectoryPath(String directory, String videoPath, boolean extractMp3File) {
        directoryPath = directory;
        // TextUtils.isEmpty treats both null and "" as no path, so either one falls back to
        // videoOut.mp4 in the directory.
        if(TextUtils.isEmpty(videoPath)) {
            /*录制视频地址没有传递过来，这时候统一录制地址videoOut*/
            pristineVideoPath = directoryPath + "/videoOut.mp4";
        } else {
            /*录制视频地址传递过来，这时候使用传递来的地址*/
            pristineVideoPath = videoPath;
        }
        extractVideoPath = directoryPath + "/extract_video.mp4";
        extractAudioPath = directoryPath + "/extract_audio.aac";

        if (extractMp3File){
            extractAudio(pristineVideoPath, extractAudioPath);
        }

        // The duration is read synchronously as a string of milliseconds and parsed into
        // mVideoDuration. A missing value makes Long.valueOf throw, and the finally block still
        // releases the retriever.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(pristineVideoPath);
            mVideoDuration = Long.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public long getCurrentCropTime(){
        return mStartCropTime;
    }

    /**
     * The length of the selected range in milliseconds. For example, a start of 2000 and an end of
     * 7000 give 5000.
     */
    public long getCurrentRange(){
        return mEndCropTime-mStartCropTime;
    }

    public void setCurrentCropTime(long startCropTime){
        filterUniquen = false;
        mStartCropTime = startCropTime;
    }

    public long getEndCropTime() {
        return mEndCropTime;
    }

    public void setEndCropTime(long endCropTime) {
        filterUniquen = false;
        this.mEndCropTime = endCropTime;
    }

    public void onDestory() {
        isActivityDestory = true;
    }

}
