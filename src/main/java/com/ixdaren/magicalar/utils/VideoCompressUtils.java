/*
 * Compresses a video from localPath to targetPath in one of two ways and, on success, sends the
 * target's file name to the Unity object "AndroidiOSBradge" through method "PickImageCallBackMOV".
 * compressVideoUseFFmpeg loads the ffmpeg binary, shows a spinner dialog and runs a fixed command;
 * compressVideo uses VideoCompress.compressVideoLow and shows a horizontal progress dialog from
 * its start callback. Both close their dialog on success and on failure.
 */
package com.ixdaren.magicalar.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.util.Log;

import com.ixdaren.magicalar.unity.unityplayer.ArUnityPlayerProxy;
import com.ixdaren.magicalar.unity.utils.videocompress.CompressListener;
import com.ixdaren.magicalar.unity.utils.videocompress.Compressor;
import com.ixdaren.magicalar.unity.utils.videocompress.InitListener;
import com.vincent.videocompressor.VideoCompress;

import java.io.File;

public class VideoCompressUtils {
    private static String TAG="VideoCompressUtils";
    public static void compressVideoUseFFmpeg(Activity activity, String localPath, String targetPath){
        Compressor compressor=new Compressor(activity);
        //load library
        compressor.loadBinary(new InitListener() {
            @Override
            public void onLoadSuccess() {
                Log.w(TAG,"load library succeed");
            }

            @Override
            public void onLoadFail(String reason) {
                Log.w(TAG,"load library fail:"+reason);
            }
        });
        //execute command
        final ProgressDialog mDialog=new ProgressDialog(activity);
        mDialog.setTitle("提示：");
        mDialog.setMessage("正在转码压缩，请稍候...");
        mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);//转轮。。
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
        //ffmpeg 脚本
        String command=
                "-y -i "+localPath+
                " -strict -2" +
                                    " -vcodec libx264" +//视频编码采用h.264libx264 264
                                    " -preset ultrafast"+//编码速度ultrafast
                                    " -crf 24"+
                                    " -acodec copy" +//直接复制音频
                                      " -ar 44100" +//音频采样率为44100hz
                                    " -ac 2"+//声道
                                    " -b:a 96k"+//输出音频流比特率96kb
                                    " -s 360x640 "+//输出视频分辨率360*640
                                    targetPath;//目标存储文件路径
        // On failure the reason is logged and the dialog is closed.
        compressor.execCommand(command, new CompressListener() {
            @Override
            public void onExecSuccess(String message) {
                Log.w(TAG, "!!!onSuccess:" + targetPath);
                File tempFile = new File(targetPath);
                Log.w(TAG, "!!!tempFile.getName():"+tempFile.getName());
                // Only the file name, not the full path, is passed to Unity.
                ArUnityPlayerProxy.UnitySendMessage("AndroidiOSBradge", "PickImageCallBackMOV", tempFile.getName());
                //关闭dailog动画
                if(null!=mDialog&&mDialog.isShowing()){
                    mDialog.dismiss();
                }
            }

            @Override
            public void onExecFail(String reason) {
                Log.i(TAG, "fail "+reason);
                if(null!=mDialog&&mDialog.isShowing()){
                    mDialog.dismiss();
                }
            }

            @Override
            public void onExecProgress(String message) {
                SQlog.w(TAG, "!!!onExecProgress: "+message);
                // Each progress message is only logged; the numeric value is set to 0, which a
                // spinner-style dialog does not display.
                if (mDialog==null)return;
                mDialog.setProgress(0);
            }
        });
    }

    public static void compressVideo(Activity activity, String localPath, String targetPath){
        VideoCompress.compressVideoLow(localPath, targetPath, new VideoCompress.CompressListener() {
            // Created in onStart, so it stays null until compression starts; the other callbacks
            // check for null before touching it.
            ProgressDialog mDialog;
            @Override
            public void onStart() {
                mDialog = new ProgressDialog(activity);
                if (mDialog == null)
                    return;
                mDialog.setTitle("提示：");
                mDialog.setMessage("正在转码压缩，请稍候...");
                mDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);//水平进度
                mDialog.setCanceledOnTouchOutside(false);
                mDialog.show();
            }

            @Override
            public void onSuccess() {
                Log.w(TAG, "!!!onSuccess:" + targetPath);
                File tempFile = new File(targetPath);
                Log.w(TAG, "!!!tempFile.getName():"+tempFile.getName());
                ArUnityPlayerProxy.UnitySendMessage("AndroidiOSBradge", "PickImageCallBackMOV", tempFile.getName());
                //关闭dailog动画
                if(null!=mDialog&&mDialog.isShowing()){
                    mDialog.dismiss();
                }
            }

            @Override
            public void onFail() {
                if(null!=mDialog&&mDialog.isShowing()){
                    mDialog.dismiss();
                }
            }

            @Override
            public void onProgress(float percent) {
                //压缩进度百分比 loading...
                if (mDialog==null)return;
                // The float percent is truncated, e.g. 42.9 shows as 42.
                mDialog.setProgress((int) percent);
            }
        });
    }

}
