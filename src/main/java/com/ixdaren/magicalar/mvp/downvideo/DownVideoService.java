/*
 * Bound service that starts downloads through the shared DownHttpUtils and acts as their listener.
 * A client binds, gets the service from MsgBinder, sets a DownVideoProgress, then calls downLoad.
 * Progress is forwarded straight from the download thread. Success and failure post a message to a
 * Handler, so the toast and the flag update run on the Handler's thread. feedID and downFalg keep
 * only the latest downLoad's values, and success uses that feedID for the file name.
 */
package com.ixdaren.magicalar.mvp.downvideo;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.Toast;

import com.ixdaren.magicalar.utils.viewui.SQToast;

import java.io.File;

public class DownVideoService extends Service implements DownVideoListener {
 /**
  * Must be set before downLoad: progress and the success message call it without a null check.
  */
 private DownVideoProgress downVideoProgress;
 /**
  * Takes the caller's value when a download starts; the handler then sets it to 0 after success or
  * 1 after failure.
  */
 private int downFalg=0;
 private String feedID = null;
    public void setDownVideoProgress(DownVideoProgress downVideoProgress) {
        this.downVideoProgress = downVideoProgress;
    }

    public int getDownFalg() {
        return downFalg;
    }

    public void downLoad(String url, File file, String feedID,int downFalg){
     this.downFalg=downFalg;
     this.feedID=feedID;
        DownHttpUtils.getInstance().setDown(url,file,this);
    }

       /**
        * Created without a Looper argument, so it uses the creating thread's looper, which is the
        * main thread for a service field. what 0 is success and 1 is failure.
        */
       private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 0:
                    // 101 lies outside the 0–100 range of ordinary progress and marks completion.
                    downVideoProgress.progress(101,feedID);
                    SQToast.makeText(DownVideoService.this,"视频下载成功", Toast.LENGTH_SHORT).show();
                    downFalg=0;
                    break;
                case 1:
                    SQToast.makeText(DownVideoService.this,"视频下载失败", Toast.LENGTH_SHORT).show();
                    downFalg=1;
                    break;
                default:
                    break;
            }
        }
    };

    /**
 * 返回的数据
 */
  public class MsgBinder extends Binder {
    public DownVideoService getService(){
      return DownVideoService.this;
    }
  }

    @Override
    public IBinder onBind(Intent intent) {
        return new MsgBinder();
    }

    @Override
    public void success(String filePath,String dirPath) {
        // Renames the download to <dir>/<feedID>.mp4 before the scan broadcast, so the scanner
        // sees the final name. For example, feedID 42 gives dir/42.mp4.
        DownHttpUtils.getInstance().renameFile(filePath,dirPath+"/"+feedID+".mp4");
        // Posted instead of shown here, because success is called on the download thread.
        handler.sendEmptyMessage(0);
        //刷新图库
        Uri videoUri = Uri.fromFile(new File(dirPath+"/"+feedID+".mp4"));
        Intent videoIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,videoUri);
        sendBroadcast(videoIntent);
    }

    @Override
    public void failed(Exception e) {
        handler.sendEmptyMessage(1);
    }

    @Override
    public void progress(long progress) {
        // Narrowed to int; DownHttpUtils only sends values from 0 to 100.
        downVideoProgress.progress((int)progress,feedID);
    }


}
