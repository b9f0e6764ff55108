/*
 * Builds one publishable video from recorded clips: setParms must be called first to supply the
 * output directory, replay models, mic audio paths, clip paths and scene, then startCompose drives
 * the rest. With mic audio, each clip is paired with its audio by an ffmpeg run, each run started
 * from the end of the previous one, and the results collect in newPathList; without mic the clips
 * are used as they are. toPublish converts every clip to TS, counts finished conversions in
 * executeEnd and, once all are done, joins them into videoOut.mp4, saves a cover frame, optionally
 * saves to the album and uploads, then closes the dialog and runs finishRunnable. savePicture is a
 * separate path that copies a screenshot into DCIM.
 */
package com.ixdaren.magicalar.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import com.ixdaren.magicalar.MagiApplication;
import com.ixdaren.magicalar.mvp.presenter.uploadvideoframe.UploadVideoFramePresenter;
import com.ixdaren.magicalar.unity.bean.ReplayModels;
import com.ixdaren.magicalar.unity.utils.BitmapUtils;
import com.ixdaren.magicalar.unity.utils.FileUtility;
import com.ixdaren.magicalar.utils.viewui.ExtractLoadingView;
import com.ixdaren.magicalar.utils.viewui.SQToast;
import com.tangyx.video.ffmpeg.FFmpegCommands;
import com.tangyx.video.ffmpeg.FFmpegRun;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

/**
 * <p>
 * 1、mix mic voice into each video
 * 2、convert each mp4 video to TS
 * 3、concat TS to mp4
 * 4、transfer models to server
 *</p>
 * **/

public class VideoComposeUtils {
    private Context context;
    private ExtractLoadingView mDialog;
    private int index = 0;
    private String currentAudioPath;
    private String outVPath;
    private File checkFile;
    private int maxIndex = 0;
    private int previousVideoSize;
    private ArrayList<String> nameList, vPathList, newPathList;
    private boolean isAutoSaveVideo = false;
    private boolean hasBGM = false;
    private String videoPath;
    private ReplayModels replayModels;
    private String toBeReleasePath;
    private Runnable finishRunnable;
    private String scene;

    private File saveVideoPathFile;

    /**
     *
     * @param context   the context
     */

    public VideoComposeUtils(Context context) {
        newPathList=new ArrayList<>() ;
        this.context = context;
    }

    public void setParms(String toBeReleasePath,ReplayModels replayModels,ArrayList<String> audioPathList,ArrayList<String> videoPathList,String scene) {
        this.toBeReleasePath=toBeReleasePath;
        this.replayModels = replayModels;
        this.nameList = audioPathList;
        this.vPathList = videoPathList;
        this.scene = scene;
    }

    private void initExtractLoadingView() {
        if (mDialog == null) {
            mDialog = new ExtractLoadingView(context);
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.setCancelable(false);
        }
    }

    /**
     *
     * @param isAutoSaveVideo whether to save video to album or not
     * @param hasMic have mic voice or not
     */


    public void startCompose(boolean isAutoSaveVideo, boolean hasMic) {
        // hasBGM picks the file-name marker getSimpleFileName looks for: without mic the clips
        // keep their "recording_20" names, with mic the mixed outputs carry "ur_20".
        this.hasBGM = !hasMic;
        // Clearing success lets saveVideo save the new result instead of only showing the toast.
        success = false;
        index = 0;
        newPathList = new ArrayList<>();
        this.isAutoSaveVideo = isAutoSaveVideo;
        initExtractLoadingView();
        mDialog.setMessage("正在编码");
        mDialog.setProgress("0%");
        mDialog.show();
        maxIndex = vPathList.size();
        if (hasMic) {
            doMix();
        } else {
            this.newPathList.addAll(vPathList);
            toPublish();
        }

    }

    private void doMix() {
        // The mixed output sits next to the clip with "recording_20" replaced by "ur_20", e.g.
        // ".../recording_20a.mp4" becomes ".../ur_20a.mp4".
        outVPath = vPathList.get(index).replaceAll("recording_20", "ur_20");
        checkFile = new File(outVPath);
        // An output left from an earlier run is reused without mixing, and no audio file is
        // consumed for that clip.
        if (checkFile.exists()) {
            newPathList.add(outVPath);
            if (++index < maxIndex) {
                doMix();
            } else {
                toPublish();
            }
            return;
        }
        // previousVideoSize records how many clips were skipped before the first real mix; it
        // stays fixed for the rest of the chain because onEnd calls getArr directly. getArr
        // subtracts it, so if clips 0 and 1 already had outputs, clip 2 takes audio 0 and clip 3
        // takes audio 1.
        previousVideoSize = newPathList.size();
        executeFFmpeg(getArr());
    }

    private String[] getArr() {
        currentAudioPath = nameList.get(index - previousVideoSize);
        // Two inputs, the clip and its audio, written to outVPath with "-c copy" so ffmpeg copies
        // the streams without re-encoding.
        String[] commands = new String[]{
                "ffmpeg",
                "-i", vPathList.get(index),
                "-i", currentAudioPath,
                "-c", "copy",
                outVPath};
        return commands;
    }

    private void executeFFmpeg(String[] commands) {
        FFmpegRun.execute(commands, new FFmpegRun.FFmpegRunListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onProgressUpdate(Integer... values) {

            }

            @Override
            public void onEnd(int result) {
                // A failed mix stops the compose here and the audio is kept. Otherwise the audio
                // file is deleted and the output is queued, then the next mix starts here, so
                // mixes run one at a time and in order.
                if (result != 0) {
                    mDialog.dismiss();
                    return;
                }
                FileUtil.deleteFile(new File(currentAudioPath));
                newPathList.add(outVPath);
                if (++index < maxIndex) {
                    outVPath = (vPathList.get(index)).replaceAll("recording_20", "ur_20");
                    executeFFmpeg(getArr());
                } else {
                    toPublish();
                }
            }
        });
    }

    private String getSimpleFileName(String pathName) {
        // Cuts the name from the marker up to ".mp4", e.g. ".../ur_20a.mp4" gives "ur_20a".
        return pathName.substring(pathName.indexOf(hasBGM ? "recording_20" : "ur_20"), pathName.indexOf(".mp4"));
    }

    /**
     * Pipe-separated list of TS paths built by toPublish and cleared right after concatMp4Video is
     * called.
     */
    String tsVideo = "";

    public void toPublish() {
        String path;
        for (int i = 0; i < newPathList.size(); i++) {
            // Each TS file goes to the output directory, so with toBeReleasePath "/out" and two
            // clips tsVideo becomes "/out/ur_20a.ts|/out/ur_20b.ts".
            path = toBeReleasePath + "/" + getSimpleFileName(newPathList.get(i)) + ".ts";
            if (i == 0) {
                tsVideo += path;
            } else {
                tsVideo += "|" + path;
            }
            // Conversions are launched from the loop, and the concat waits only on executeEnd
            // reaching the clip count.
            mp4ToTs(newPathList.get(i), path);
        }
    }

    private void mp4ToTs(String input, String output) {
        FFmpegRun.execute(FFmpegCommands.wrap2Ts(input, output), new FFmpegRun.FFmpegRunListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onProgressUpdate(Integer... values) {

            }

            @Override
            public void onEnd(int result) {
                // Counted on every end, whatever the result code, so a failed conversion still
                // lets the concat start.
                executeEnd++;
                if (executeEnd == newPathList.size()) {
                    concatMp4Video(tsVideo);
                    // Both shared fields are reset so a later compose starts from an empty list
                    // and a zero count.
                    tsVideo = "";
                    executeEnd = 0;
                }
            }
        });
    }

    int executeEnd;

    private void concatMp4Video(String input) {
        FFmpegRun.execute(FFmpegCommands.concatTsVideo222(input, toBeReleasePath + "/videoOut.mp4"), new FFmpegRun.FFmpegRunListener() {
            @Override
            public void onStart() {
                Log.e("SLog", "!!!concatTsVideo start...");
            }

            @Override
            public void onProgressUpdate(Integer... values) {
                if (null != mDialog && mDialog.isShowing()) {
                    // values[0] is formatted as a percent, e.g. 37 shows as "37%".
                    mDialog.setProgress(String.format(Locale.CHINA, "%d%%", values[0]));
                }
            }

            @Override
            public void onEnd(int result) {
                // The temporary mic recordings under the app's external music directory are
                // removed once the concat ends.
                String micFilePath = MagiApplication.getInstance().getExternalFilesDir(Environment.DIRECTORY_MUSIC).getAbsolutePath() + File.separator + "temp_mic";
                FileUtility.deleteDirectory(micFilePath);
                videoPath = toBeReleasePath + "/videoOut.mp4";
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    retriever.setDataSource(videoPath);
                    // OPTION_PREVIOUS_SYNC returns the sync frame at or before time 0, which
                    // becomes the cover; any failure here is swallowed so the compose still
                    // finishes.
                    Bitmap bitmap = retriever.getFrameAtTime(0L, MediaMetadataRetriever.OPTION_PREVIOUS_SYNC);
                    saveCover(bitmap, toBeReleasePath);
                }catch (Exception e){}
                // Released in its own try so a release error cannot stop the steps below.
                try { retriever.release(); } catch (Exception e) {}
                if (isAutoSaveVideo) {
                    saveVideo();
                }
                mDialog.setProgress("100%");
                mDialog.dismiss();
                if (finishRunnable != null) finishRunnable.run();
            }
        });
    }

    /**
     * Passes the replay data to the upload presenter; text is split on commas, and the video and
     * image flags are true for any value other than "0", including null.
     */
    private void toServer(String clientVideoId) {
        UploadVideoFramePresenter presenter = new UploadVideoFramePresenter(toBeReleasePath,context);
        presenter.setClientVideoId(clientVideoId);
        presenter.setRelatedModels(replayModels.getModels());
        presenter.setText3D(replayModels.getText().split(","));
        presenter.setuVideoUsed(!"0".equals(replayModels.getUvd()));
        presenter.setuImageUsed(!"0".equals(replayModels.getUimg()));
        presenter.setImageIds(replayModels.getImages());
        presenter.cutImage(saveVideoPathFile.getPath());
        presenter.setScene(scene);
    }


    /**
     * 保存视频封面
     *
     * @param bitmap :视频首帧
     */
    private void saveCover(Bitmap bitmap, String path) {
        // The first frame is cropped, scaled to 750 by 450 and written as video_cover.jpg in the
        // output directory.
        Bitmap cropped = BitmapUtils.ImageCropWithRect(bitmap);
        Bitmap zoomed = BitmapUtils.zoomImg(cropped, 750, 450);
        BitmapUtils.saveBmp(zoomed, path + "/video_cover.jpg");
    }

    /**
     * set finish runnable
     *
     * @param finishRunnable the action to do after finish
     */
    public void setFinishRunnable(Runnable finishRunnable) {
        this.finishRunnable = finishRunnable;
    }


    /**
     * Set after the album save succeeds; while true, saveVideo only shows the toast and does not
     * save or upload again.
     */
    private boolean success = false;

    /**
     * 保存视频
     */
    private void saveVideo() {
        if (success) {
            SQToast.toastTip(context, "保存成功");
            return;
        }
        ShareViedoUtils.saveLocalVoide(videoPath, context, new ShareViedoUtils.saveVoidInterface() {
            @Override
            public void success(File filepath, String clientVideoId) {
                success = true;
                // The saved file must be stored before toServer, which reads its path for
                // cutImage.
                VideoComposeUtils.this.saveVideoPathFile = filepath;
                toServer(clientVideoId);
                SQToast.toastTip(context, "保存成功");
            }
        });
    }

    /**
     * 保存图片
     */
    public void savePicture() {
        initExtractLoadingView();
        mDialog.setMessage("正在保存");
        mDialog.setProgress("");
        mDialog.show();
        //path
        File parFile = context.getExternalFilesDir(null);
        // Falls back to the external storage root when the app directory is missing or has an
        // empty path.
        if (parFile == null || parFile.getAbsolutePath().equals("")) {//返回null或者路径为空字符串
            parFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath());
        }
        //temp screenshot file
        File tempImgFile = new File(parFile, "tempScreenshot.jpg");
        //delete tempImgFile when this vm exit
        tempImgFile.deleteOnExit();
        // The picture is named by the current time in milliseconds.
        String fileName = "CooolAR" + System.currentTimeMillis() + ".jpg";
        String filePath = Environment.getExternalStorageDirectory().getPath() + "/DCIM/" + fileName;
        File file = new File(filePath);
        FileUtility.copyFile(tempImgFile.getAbsolutePath(), filePath);
        try {
            // Inserting into MediaStore and broadcasting a scan make the copy show in the gallery;
            // an exception here is only logged, and the dialog is dismissed either way.
            MediaStore.Images.Media.insertImage(context.getContentResolver(), filePath, fileName, "来自神奇AR");
            Uri uri = Uri.fromFile(file);
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,uri));
            SQToast.toastTip(context, "保存成功");
        } catch (Exception e) {
            SQlog.w("SwipyRefreshLayout", "!!!Exception:" +e.getMessage());
            e.printStackTrace();
        }
        mDialog.dismiss();
    }

}
