/*
 * Queues model zip downloads and runs them one at a time, resuming partial files, then extracts
 * each finished zip and reports every state change to a bound service over AIDL. startTask binds
 * the service once and passes the request to addTask, which cancels a duplicate URL, rejects a
 * full queue or appends the request to mList. run always downloads the head of mList, and on every
 * finish, failure or cancel it calls itself again so the next entry starts. A finished download
 * moves from mList to zipList while a ZipExtractorTask unpacks it, and the task takes it out of
 * zipList when done. Progress, messages and results go out through sendDownModelInfo, and through
 * addDownload and downloadResult to the server.
 */
package com.ixdaren.magicalar.retrofitUtils.downmodel;

import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;
import android.util.LongSparseArray;

import com.google.gson.Gson;
import com.ixdaren.magicalar.IMyAidlInterface;
import com.ixdaren.magicalar.NotifyCallBack;
import com.ixdaren.magicalar.common.Constant;
import com.ixdaren.magicalar.mvp.entity.down.SpDownModel;
import com.ixdaren.magicalar.mvp.entity.down.SpDownViewID;
import com.ixdaren.magicalar.mvp.presenter.model.Model;
import com.ixdaren.magicalar.mvp.presenter.model.ModelIPC;
import com.ixdaren.magicalar.retrofitUtils.NetWorkApi;
import com.ixdaren.magicalar.retrofitUtils.RetrofitHttpUtils;
import com.ixdaren.magicalar.retrofitUtils.RetrofitPostParams;
import com.ixdaren.magicalar.unity.utils.FileUtility;
import com.ixdaren.magicalar.utils.FileUtil;
import com.ixdaren.magicalar.utils.SQlog;
import com.ixdaren.magicalar.utils.SharedPreferencesManagerUtils;
import com.ixdaren.magicalar.utils.Signature;
import com.ixdaren.magicalar.utils.log.LogToFile;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.FileHeader;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

/**
 * One instance, reached through getInstance, holds the queues and download state; the service
 * binding, the AIDL proxy and the last broadcast state are static.
 */
public class DownLoadUtil implements Serializable {

    /** log 标记. */
    private static final String TAG = "DownLoadUtil";
    private static DownLoadUtil downLoadUtil;
    /**
     * AIDL proxy, set once the service connects; until then sendDownModelInfo sends nothing.
     */
    private static IMyAidlInterface mAidl;
    /**
     * Non-null while a binding is held; startTask binds only when this is null, and unbindService
     * clears it.
     */
    private static ServiceConnection serviceConnection;
    private static DownLoadModelInfo downLoadInfo;
    private Context context;

    /**
     * Lazy singleton: the null check is repeated inside the class lock so two threads racing on
     * the first call still create a single instance.
     */
    public static DownLoadUtil getInstance() {
        if (downLoadUtil == null) {
            synchronized (DownLoadUtil.class) {
                if (downLoadUtil == null) {
                    downLoadUtil = new DownLoadUtil();
                }
            }
        }
        return downLoadUtil;
    }

    private DownLoadUtil() {

    }

    /**
     * Model ID that run is streaming, or empty when nothing streams; startTask compares a new
     * request against it to treat a repeat as a cancel.
     */
    private String nowDownID = "";
    private DownModelLoadCallback callback;

    /**
     * Set by startTask to ask the streaming loop in run to stop at its next chunk; the loop clears
     * it when it acts on it.
     */
    private Boolean stopDown = false;
    /**
     * Last whole percent broadcast for the current download, -1 before the first chunk; it limits
     * broadcasts to one per percent change and feeds getDownLoadModels.
     */
    private long tempProgress = -1;
    private boolean errorHandle = false; //是否错误处理

    /** 下载队列中任务的最大数量 */
    private static final int THREAD_MAX = 5;

    /**
     * Pending downloads in order, each a map holding the SpDownModel under "sp" and its callback,
     * possibly null, under "callback"; index 0 is the one downloading.
     */
    private List<Map<String, Object>> mList = new ArrayList<>();
    /**
     * Entries whose bytes are all on disk and are being extracted, with the same map shape as
     * mList; addTask checks it so a model being unpacked is not queued again.
     */
    private List<Map<String, Object>> zipList = new ArrayList<>();


    /**
     * Binds SocketService with BIND_AUTO_CREATE, so the service is created if it is not running.
     * The proxy exists only after onServiceConnected, so messages sent before that are lost.
     */
    private static void connService(Context context) {
        Intent service = new Intent(context, SocketService.class);
        ServiceConnection serviceConn = serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // Wraps the binder as the AIDL proxy and registers this process's callback stub
                // with the service.
                mAidl = IMyAidlInterface.Stub.asInterface(service);
                try {
                    mAidl.registerCallBack(mNotifyCallBack);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                try {
                    mAidl.unregisterCallBack(mNotifyCallBack);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        };
        context.bindService(service, serviceConn, Context.BIND_AUTO_CREATE);
    }

    /**
     * Number of queued tasks, the current download included; models being extracted sit in zipList
     * and are not counted.
     */
    public int getList() {
        return mList.size() ;
    }

    /**
     * Resolves both paths canonically, which removes .. segments and follows symbolic links, then
     * does a prefix test. The appended separator matters: for dir /m, the file /m2/a.zip fails
     * against the base /m/, while /m/a.zip passes. Any IOException counts as outside. Used before
     * writing the zip and for every entry before extraction.
     */
    private static boolean isInsideDir(File file, File dir) {
        try {
            String base = dir.getCanonicalPath();
            if (!base.endsWith(File.separator)) {
                base = base + File.separator;
            }
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    private static String tempMsg;
    private static int tempType = -1;
    /**
     * Forwards a typed message to the service. The types used here are 0 for a JSON
     * DownLoadModelInfo state, 1 for a text message, 2 for a finished SpDownModel as JSON and 3
     * for a JSON list of queued models. Only type 0 is cached, so refreshCurrentDownloadInfo can
     * replay the latest state. A RemoteException is printed and swallowed.
     */
    private static void sendDownModelInfo(int type, String msg) {
        if (type == 0) {
            tempType = type;
            tempMsg = msg;
        }
        if (mAidl != null) {
            try {
                Log.w("sendDownModelInfo", "sendDownModelInfo:"+ type +"||"+msg);
                mAidl.broadcastDownLoadInfo(type,msg);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    //通过binder实现调用者client与Service之间的通信
    private static NotifyCallBack mNotifyCallBack = new NotifyCallBack.Stub() {
        @Override
        public void notifyMainUiThread(int notifyData, String res) throws RemoteException {
        }
    };

    /**
     * Looks the model up by ID in mList only, so a model being extracted returns false. On a match
     * the stored callback is replaced, which sends later progress and result calls from run to the
     * new caller.
     */
    public boolean isHaveLoadModel(String modelID, DownModelLoadCallback callback) {
        for (int i = 0; i <mList.size(); i++) {
            SpDownModel sp = (SpDownModel) mList.get(i).get("sp");
            if (sp.getModelID().equals(modelID)) {
                mList.get(i).put("callback", callback);
                return true;
            }
        }
        return false;
    }

    /**
     * A request for the model now streaming sets stopDown. When its URL also matches, addTask
     * drops the entry, so repeating a request works as a cancel. run is started only when the
     * queue was empty before the add; otherwise the run chain started for an earlier entry reaches
     * the new one.
     */
    public void startTask(Context context,SpDownModel spDownModel,DownModelLoadCallback callback,String modelID ) {
        // The service is bound while no binding is held. The context is kept so that unbindService
        // can release the same binding.
        if (serviceConnection == null) {
            this.context = context;
            connService(context);
        }

        SQlog.w("DownLoadUtil", "!!!startTask::modelId="+ modelID+" ;nowDownID="+nowDownID);
        if (modelID.equals(nowDownID)) {
            stopDown = true;
        }


        boolean needRun = false;
        if (mList.size() == 0 ) {
            needRun = true;
        }

        // Only logs the entries already queued; it changes nothing.
        for (int i = 0; i < mList.size(); i++) {
            SpDownModel sp = (SpDownModel) mList.get(i).get("sp");
            SQlog.e("DownLoadUtil", "!!!addTask::已存在的:" + sp.getModelID()+" "+ sp.getModelName());
        }
        addTask(spDownModel,callback,modelID,context);

        if (needRun) {
            run(context);
        }

    }

    /**
     * Checks in this order: an equal URL in mList removes that entry and reports a cancel, an
     * equal URL in zipList reports that extraction is under way, a full queue reports the
     * queue-full message, and otherwise the request is appended. Matching is by URL, not by model
     * ID.
     */
    private void addTask(SpDownModel spDownModel,DownModelLoadCallback callback,String modelID,Context context) {
        for (int i = 0; i < mList.size(); i++) {
            SpDownModel sp = (SpDownModel) mList.get(i).get("sp");
            if (sp.getModelUrl().equals(spDownModel.getModelUrl())) {
                mList.remove(i);
                if (callback!=null) {
                    callback.stopDownModel(modelID);
                }
                // Broadcasts the remaining queue with every entry at state 0 and the extra true
                // flag, which is passed only on cancel paths; the Gson work and the IPC call run
                // on a new thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        List<ModelIPC> modelIDList = fillDownModelIDList(0);
                        DownLoadModelInfo info = new DownLoadModelInfo(spDownModel.getModelID(), false, 0, 0,modelIDList,true);
                        sendDownModelInfo(0,new Gson().toJson(info));
                    }
                }).start();

                return;
            }
        }

        for (int i = 0; i < zipList.size() ; i++) {
            SpDownModel sp = (SpDownModel) zipList.get(i).get("sp");
            if (sp.getModelUrl().equals(spDownModel.getModelUrl())) {
                Log.e("DownLoadUtil", "!!!下载中 " + sp.getModelUrl()+stopDown);
                // Only a type-1 message is sent here, so the cached type-0 state stays as it was.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        List<ModelIPC> idList = fillDownModelIDList(0);
                        new DownLoadModelInfo(spDownModel.getModelID(), false, 0, 0,idList,true);
                        sendDownModelInfo(1,"正在解压中");
                    }
                }).start();
                return;
            }
        }





        // The count includes the current download, so at most four requests wait behind it.
        if (mList.size() >= THREAD_MAX) {
            sendDownModelInfo(1,"当前队列已满，请等待...");
            return;
        } else {
            Map<String, Object> map = new HashMap<>();
            map.put("sp", spDownModel);
            map.put("callback", callback);
            mList.add(map);
            SQlog.e("DownLoadUtil", "!!!addTask::spDownModel： " +  spDownModel.toString());

            // The server is told about the download only when view IDs are attached. The scene is
            // chosen by first match: ar, then virtual, then recognition, else facial; a model with
            // ar = 1 and virtual = 1 reports ar.
            if (spDownModel.getSpDownViewID()!=null) {
                String scene = "facial";
                if (spDownModel.getAr() ==1) {
                    scene = "ar";
                } else if (spDownModel.getVirtual() ==1) {
                    scene = "virtual";
                } else if (spDownModel.getRecognition() ==1) {
                    scene = "recognition";
                }
                addDownload(spDownModel.getSpDownViewID(),context,scene);
            }

            // Announces the new queue with every entry at state 1 and the added model flagged
            // true.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    List<ModelIPC> idList = fillDownModelIDList(1);
                    DownLoadModelInfo info = new DownLoadModelInfo(spDownModel.getModelID(), true, 0, 0,idList);
                    sendDownModelInfo(0,new Gson().toJson(info));
                }
            }).start();

        }



    }

    /**
     * Streams the head of mList into <modelID>.zip under the model directory, resuming from the
     * file's current length through a Range header; a 4096-byte partial file sends bytes=4096-.
     * The request and the body reading both run on io threads. Every terminal path in onNext and
     * onError ends by calling run again, which is how the queue advances.
     */
    private void run(Context context) {

        SQlog.w("DownLoadUtil", "!!!run::mList.size= " + mList.size() );
        if (mList.size() == 0){
            // Nothing is downloading now, so a later startTask of the last model is no cancel.
            nowDownID = "";
            return;
        }
        // The head of mList is always the task being downloaded. Every exit path below removes
        // this entry before calling run again to start the next one.
        Map<String, Object> map = mList.get(0);
        callback = (DownModelLoadCallback) map.get("callback");
        SpDownModel spDownModel = (SpDownModel) map.get("sp");

        // Recorded before the request, so a startTask for this model during streaming is taken as
        // a cancel.
        nowDownID = spDownModel.getModelID();

        File file = new File(FileUtil.getInstance().getAbsoluteModelPath(context), spDownModel.getModelID() + ".zip"); // 上次下载到的位置
        // Zero for a fresh download; otherwise this is the byte offset asked of the server and
        // also the write position in the file.
        final long finalFileStart = file.exists() ? file.length() : 0;

        RetrofitHttpUtils.getInstance(NetWorkApi.class, context, null)
                .loadMode("bytes=" + finalFileStart + "-", spDownModel.getModelUrl())
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(ResponseBody body) {
                        RandomAccessFile randomAccessFile = null;
                        try {

                            // contentLength is the size of the remaining range, so adding the
                            // offset gives the full file size; with 4096 bytes on disk and 6144
                            // returned, length is 10240.
                            final long length = body.contentLength() + finalFileStart;

                            // Refuses to open a file outside the model directory; the
                            // FileNotFoundException sends this task down the first catch branch,
                            // which reports failure and moves on.
                            if (!isInsideDir(file, FileUtil.getInstance().getAbsoluteModelPath(context))) {
                                throw new FileNotFoundException(file.getPath());
                            }
                            randomAccessFile = new RandomAccessFile(file, "rw");
                            randomAccessFile.seek(finalFileStart);
                            // 跳过已经下载过的字节
                            int len = 0;
                            // A 10485760-byte (10 MiB) read buffer; read may return fewer bytes,
                            // and only len bytes are written.
                            byte[] b = new byte[1024 * 1024*10];
                            long total = finalFileStart;

                            // Reset for each download, so the first chunk always produces a
                            // progress broadcast.
                            tempProgress = -1;
                            while ((len = body.byteStream().read(b)) != -1) {

                                // Cancel is checked after each read and before the write, so that
                                // chunk is dropped. The partial zip stays on disk, and a later
                                // request for this model resumes from its length. The flag is
                                // cleared first so it does not also stop the next task.
                                if (stopDown) {
                                    stopDown = false;
                                    nowDownID = "";
                                    DownModelLoadCallback tempCb = (DownModelLoadCallback) map.get("callback");
                                    if (tempCb!=null) {
                                        tempCb.stopDownModel(spDownModel.getModelID());
                                    }
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            List<ModelIPC> modelIDList = fillDownModelIDList(0);
                                            DownLoadModelInfo info = new DownLoadModelInfo(spDownModel.getModelID(), false, 0, 0,modelIDList,true);
                                            sendDownModelInfo(0,new Gson().toJson(info));
                                        }
                                    }).start();
                                    randomAccessFile.close();
                                    body.close();

                                    // Starts the new head of mList. This entry is not removed
                                    // here; addTask removes an entry whose URL matches the
                                    // cancelling request.
                                    run(context);
                                    return;
                                }

                                total += len;

                                // Whole percent by integer division: a total of 5120 out of 10240
                                // gives 50. The callback is read from the map on each change, so
                                // one swapped in by isHaveLoadModel takes effect during the
                                // download.
                                final long progress = total * 100 / length;
                                randomAccessFile.write(b, 0, len);

                                if (tempProgress != progress) {
                                    DownModelLoadCallback callback1 = (DownModelLoadCallback) map.get("callback");
                                    if (callback1!=null) {
                                        callback1.onUpdateUI(spDownModel.getModelID(), (int) progress,total,length);
                                    }

                                    tempProgress = progress;

                                    List<ModelIPC> idList = fillDownModelIDList(1);
                                    DownLoadModelInfo info = new DownLoadModelInfo(spDownModel.getModelID(), false, (int)progress, 0,idList);
                                    sendDownModelInfo(0,new Gson().toJson(info));


                                }

                            }
                            randomAccessFile.close();
                            body.close();

                            //unzip
                            DownModelLoadCallback callback = (DownModelLoadCallback) map.get("callback");
                            if (callback!=null) {
                                callback.onResponse(spDownModel.getModelID());
                            }

                            File zipFile = new File(FileUtil.getInstance().getAbsoluteModelPath(context), spDownModel.getModelID()+".zip");
                            File outModelPath = FileUtil.getInstance().getAbsoluteModelPath(context);
                            ZipExtractorTask task = new ZipExtractorTask(spDownModel,context,callback,zipFile);

                            //把下载完成的任务移到解压列表 (before the unzip starts: a failed unzip takes it off again)
                            if (mList.contains(map)) {
                                zipList.add(map);
                                mList.remove(map);
                            }
                            // doInBackground runs off the main thread, and run(context) starts the
                            // next download without waiting, so one model's extraction can overlap
                            // the next model's download.
                            task.execute(zipFile.toString(), outModelPath.toString());
                            //continue
                            run(context);
                        } catch (FileNotFoundException e) {
                            // Caught before IOException because it is a subclass. Reports failure
                            // to the caller and the server, drops the entry and starts the next;
                            // no type-1 message is broadcast on this path.
                            DownModelLoadCallback callback1 = (DownModelLoadCallback) map.get("callback");
                            if (callback1!=null) {
                                callback1.onError(spDownModel.getModelID(), "文件未知异常，请重启应用，重新下载");

                            }
                            downloadResult(context,spDownModel.getModelID(), 1);
                            LogToFile.saveToCrashOnceError(this.getClass().getSimpleName() + ":onNext error1 FileNotFoundException", "文件未知异常，请重启应用，重新下载");

                            mList.remove(map);

                            run(context);

                            SQlog.w("DownLoadUtil", "!!!FileNotFoundException:" + e.getMessage());
                            e.printStackTrace();
                        } catch (IOException e) {
                            // randomAccessFile is still null here if the failure came before the
                            // file was opened.
                            FileUtility.close(randomAccessFile);
                            SQlog.w("DownLoadUtil", "!!!IOException:" + e.getMessage());
                            String msg = "读写异常，请重启应用，重新下载";
                            // The text depends on the exception message: exactly "timeout" gives
                            // the server-timeout text, a message containing "connection abort"
                            // gives the network text, and anything else, a null message included,
                            // keeps the read/write text.
                            if ("timeout".equals(e.getMessage())) {
                                msg = "服务器访问超时，稍后请重新下载";
                            } else if (e.getMessage() != null && e.getMessage().contains("connection abort")) {
                                msg = "网络连接失败，请检查网络";
                            }
                            DownModelLoadCallback callback1 = (DownModelLoadCallback) map.get("callback");
                            if (callback1!=null) {
                                callback1.onError(spDownModel.getModelID(),msg );
                            }

                            downloadResult(context,spDownModel.getModelID(), 1);
                            LogToFile.saveToCrashOnceError(this.getClass().getSimpleName() + ":onError error2 IOException，", msg+ " n/;IOException Message: "+e.getMessage());
                            sendDownModelInfo(1,msg);
                            mList.remove(map);

                            run(context);

                            e.printStackTrace();
                        } catch (Exception e) {
                            // Any other failure, such as a runtime exception thrown from a
                            // callback, ends the same way. The exception message is prefixed to
                            // the user text, so a null message shows as "null".
                            FileUtility.close(randomAccessFile);

                            DownModelLoadCallback callback1 = (DownModelLoadCallback) map.get("callback");
                            String msg =e.getMessage() +",程序发生异常，请重启APP";
                            if (callback1!=null) {
                                callback1.onError(spDownModel.getModelID(), msg);

                            }
                            downloadResult(context,spDownModel.getModelID(), 1);
                            LogToFile.saveToCrashOnceError(this.getClass().getSimpleName() + ":onNext error3 other Exception", msg);


                            mList.remove(map);

                            run(context);

                            SQlog.w("DownLoadUtil", "!!!Exception:" + e.getMessage());
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        SQlog.w("DownLoadUtil", "!!!onError:" + e.getMessage());
                        String msg = "下载失败，请重新下载";
                        if ("timeout".equals(e.getMessage())) {
                            msg =  "服务器连接超时，稍后重新下载";
                        }
                        DownModelLoadCallback callback = (DownModelLoadCallback) map.get("callback");
                        if (callback!=null) {
                            callback.onError(spDownModel.getModelID(), msg );
                        }
                        sendDownModelInfo(1,msg);
                        downloadResult(context,spDownModel.getModelID(), 1);
                        LogToFile.saveToCrashOnceError(this.getClass().getSimpleName() + ":onError error", msg + " "+e.getMessage());
                        mList.remove(map);
                        run(context);
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {
                    }
                });

    }

    /**
     * Replays the last type-0 state cached by sendDownModelInfo while a download is queued.
     * Nothing is sent if no state has been cached, the queue is empty or the proxy is null.
     */
    public void refreshCurrentDownloadInfo() {
        if (tempType == 0 && mList != null && mList.size()>0 ) {
            Log.e("refreshCurrentDownloadInfo",tempMsg);
            if (mAidl!=null) {
                try {
                    mAidl.broadcastDownLoadInfo(tempType,tempMsg);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Posts the download event with the view IDs and the scene. getRequestBody fills methodKey,
     * and the value at its first key is passed as the first argument to addDownload. The response
     * body and any error are only logged.
     */
    private void addDownload(SpDownViewID spDownViewID , final Context context, String scene) {

        LongSparseArray<String> methodKey = new LongSparseArray<>();
        RetrofitPostParams mPostParams = new RetrofitPostParams()
                .add("id", spDownViewID.getModelID())
                .add("page_id", spDownViewID.getPage_id())
                .add("refer_id", spDownViewID.getRefer_id())
                .add("tag_id", spDownViewID.getTag_id())
                .add("is_update", spDownViewID.getIs_update())
                .add("scene", scene);

        RequestBody requestBody = mPostParams.getRequestBody("Model","addDownload", methodKey);

        RetrofitHttpUtils.getInstance(NetWorkApi.class, context, methodKey)
                .addDownload(methodKey.get(methodKey.keyAt(0)),requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onError(Throwable e) {
                        SQlog.w("DownLoadUtil", "!!!onError::"+ "Message: " + e.getMessage());

                    }
                    @Override
                    public void onComplete() {
                        SQlog.w("DownLoadUtil", "!!!addDownload:onComplete----------"+spDownViewID.getModelID());
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                    }
                    @Override
                    public void onNext(ResponseBody response) {
                        if (response == null || "".equals(response)) {
                            return;
                        }
                        try {
                            SQlog.w("DownLoadUtil", "!!!addDownload::ResponseBody： " + response.string());
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Reports a result for a model ID: 0 after a successful extraction and 1 after any failure in
     * this class. With no network the whole queue is cleared first, which drops waiting tasks too.
     * The server's reply and any error are ignored.
     */
    public void downloadResult(Context context, String id, int result) {

        if (!RetrofitHttpUtils.isNetworkAvailable(context)) {
            mList.clear();
        }

        LongSparseArray<String> methodKey = new LongSparseArray<>();
        RetrofitPostParams mPostParams = new RetrofitPostParams()
                .add("id", id)
                .add("result", result);

        RequestBody requestBody = mPostParams.getRequestBody("Model","downloadResult", methodKey);

        RetrofitHttpUtils.getInstance(NetWorkApi.class, context, methodKey)
                .downloadResult(methodKey.get(methodKey.keyAt(0)),requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onError(Throwable e) {

                    }
                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                    }
                    @Override
                    public void onNext(ResponseBody response) {

                    }
                });
    }

    /**
     * Snapshots the IDs in mList in queue order, all with the same state code. Callers pass 0 on
     * cancel, 1 while queued or downloading, and 4 after extraction.
     */
    public List<ModelIPC> fillDownModelIDList(int state) {
        List<ModelIPC> modelIDList = new ArrayList<>();
        for (int i = 0; i < mList.size(); i++) {
            SpDownModel sp = (SpDownModel) mList.get(i).get("sp");
            modelIDList.add(new ModelIPC(sp.getModelID(),state));
        }
        return modelIDList;
    }

    /**
     * Sends the queued models as a type-3 JSON list, each marked state 1. The head entry's model
     * gets the last broadcast percent, or 0 before the first chunk. Entries without a Model are
     * left out, and an empty queue sends nothing.
     */
    public void getDownLoadModels() {

        if (mList != null &&  mList.size()>0) {
            List<Model> arrayList = new ArrayList<>();
            mList.forEach(item -> {
                Model model = ((SpDownModel) item.get("sp")).getModel();
                if (model!=null) {
                    model.setState(1);
                    arrayList.add(model);
                }
            });
            Model model0 = ((SpDownModel) mList.get(0).get("sp")).getModel();
            if (model0 != null) {
                model0.setProgress(tempProgress != -1 ? (int)tempProgress : 0);
            }
            String msg = new Gson().toJson(arrayList);
            Log.e("getDownLoadModels", msg);
            sendDownModelInfo(3, msg);
        }


    }

    /**
     * Unregisters the callback if a proxy exists, then unbinds with the context the binding was
     * made with. Clearing serviceConnection lets the next startTask bind again; without a prior
     * bind, only the unregister step runs.
     */
    public void unbindService(Context context) {
        if (mAidl != null) {
            try {
                mAidl.unregisterCallBack(mNotifyCallBack);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        if (serviceConnection != null && this.context != null) {
            this.context.unbindService(serviceConnection);
            this.context = null;
            serviceConnection = null;
        }
    }

    /**
     * Unpacks one finished zip. doInBackground returns one of the status codes below, and
     * onPostExecute turns it into broadcasts, the server result, the caller's onZipOver and
     * cleanup. As an inner class it reaches zipList and the outer report methods.
     */
    public class ZipExtractorTask extends AsyncTask<String, Integer, Integer> implements Serializable {

        private SpDownModel spDownModel;
        private Context context;
        private DownModelLoadCallback callback;
        private File zipFile;
        // unzip status
        static final int UNZIP_NO_ERR = 0;
        static final int FILE_NOT_EXIST = -1;
        static final int ZIP_FILE_ERR = -2;
        static final int FILE_PATH_ERR = -3;
        static final int FILE_UNZIP_ERR = -4;

        public ZipExtractorTask(SpDownModel spDownModel, Context context, DownModelLoadCallback callback, File zipFile) {
            this.spDownModel = spDownModel;
            this.context = context;
            this.callback = callback;
            this.zipFile = zipFile;
        }



        @Override
        protected Integer doInBackground(String... params) {
            String strZipPath = params[0];
            String strUnZipPath = params[1];
            if (null == strZipPath || null == strUnZipPath) {
                deleteZipList();
                return FILE_PATH_ERR;
            }
            if (!isFileExist(strZipPath)) {
                deleteZipList();
                return FILE_NOT_EXIST;
            }
            ZipFile zFile;
            try {
                zFile = new ZipFile(strZipPath);
            } catch (ZipException e) {
                deleteZipList();
                deleteFile(strZipPath);
                return ZIP_FILE_ERR;
            }
            if (!zFile.isValidZipFile()) {
                deleteZipList();
                deleteFile(strZipPath);
                return ZIP_FILE_ERR;
            }

            try {
                // The password comes from the zip path. The .zip suffix is cut, the last ten
                // characters of the rest go to Signature.MD5_1 with Constant.getZipSecret(), and
                // the last ten characters of the result are used. For /data/models/m1.zip the part
                // passed in is /models/m1.
                if (zFile.isEncrypted()) {

                    String filePath = strZipPath.substring(0,strZipPath.indexOf(".zip"));//解压文件名key
                    String key = Signature.MD5_1(new Object[]{ filePath.substring(filePath.length()-10), Constant.getZipSecret()});
                    key = key.substring(key.length()-10);
                    zFile.setPassword(key.toCharArray());
            }
                // Every entry name is checked before anything is written, so a name such as ../x
                // that resolves outside the output directory rejects the whole archive and deletes
                // the zip.
                List<?> headers = zFile.getFileHeaders();
                if (headers != null) {
                    File unZipDir = new File(strUnZipPath);
                    for (Object header : headers) {
                        if (!isInsideDir(new File(unZipDir, ((FileHeader) header).getFileName()), unZipDir)) {
                            deleteZipList();
                            deleteFile(strZipPath);
                            return FILE_UNZIP_ERR;
                        }
                    }
                }
                zFile.extractAll(strUnZipPath);
            } catch (ZipException e) {
                e.printStackTrace();
                deleteZipList();
                deleteFile(strZipPath);
                // strUnZipPath is the shared model directory passed from run. Only this model's
                // folder is removed, not the other models extracted there.
                FileUtility.deleteDirectory(new File(strUnZipPath, spDownModel.getModelID()).getPath());//解压失败时删除解压目录
                return FILE_UNZIP_ERR;
            }
            return UNZIP_NO_ERR;
        }

        boolean isFileExist(String strFileName) {
            File file = new File(strFileName);
            return file.exists();
        }

        /**
         * The false return of delete is ignored; the catch covers runtime exceptions such as
         * SecurityException.
         */
        void deleteFile(String strFileName) {
            try {
                File file = new File(strFileName);
                file.delete();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }

        /**
         * Removes the entries for this model ID from zipList, so addTask accepts the model again.
         */
        void deleteZipList() {
            for (int i = 0; i < zipList.size(); i++) {
                Map<String, Object> objectMap = zipList.get(i);
                SpDownModel sp = (SpDownModel) objectMap.get("sp");
                if (sp.getModelID().equals(spDownModel.getModelID())) {
                    zipList.remove(objectMap);
                }
            }


        }

        @Override
        protected void onPostExecute(Integer result) {
            String msg = "";
            if (result < 0) {

                switch (result) {
                    case FILE_NOT_EXIST:
                        msg = "文件不存在";
                        break;
                    case ZIP_FILE_ERR:
                        msg = "压缩文件不合法,可能被损坏.";
                        break;
                    case FILE_PATH_ERR:
                    case FILE_UNZIP_ERR:
                    default:
                        msg = "解压失败";
                        break;
                }

                // On failure this sends a type-1 message, a failure result to the server and
                // onZipOver(false), then a type-0 state with progress 100 and status 2; the
                // success path uses status 1, and both list the queue with state 4.
                sendDownModelInfo(1,msg);
                LogToFile.saveToCrashOnceError(this.getClass().getSimpleName() + ":onPostExecute error", ""+msg);
                SQlog.w("DownLoadUtil", "!!!onError:" + msg);

                downloadResult(context,spDownModel.getModelID(), 1);
                if (callback!=null) {
                    callback.onZipOver(false, spDownModel.getModelID());

                }

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        List<ModelIPC> modelIDList = fillDownModelIDList(4);
                        DownLoadModelInfo info = new DownLoadModelInfo(spDownModel.getModelID(), false, 100, 2,modelIDList);
                        sendDownModelInfo(0,new Gson().toJson(info));
                    }
                }).start();
                return;
            }

            if (callback!=null) {
                callback.onZipOver(true, spDownModel.getModelID());

            }
            // On success this sends result 0 and then the model itself as a type-2 message. It
            // saves the model only when the context is a ContextWrapper, because the preferences
            // helper takes one.
            downloadResult(context,spDownModel.getModelID(), 0);


            sendDownModelInfo(2,new Gson().toJson( spDownModel));

            if (context instanceof ContextWrapper) {
                //同一个sp保存本地
                SharedPreferencesManagerUtils.getInstance().saveModelInfo((ContextWrapper)context, spDownModel);
            }


            new Thread(new Runnable() {
                @Override
                public void run() {
                    List<ModelIPC> modelIDList = fillDownModelIDList(4);
                    DownLoadModelInfo info = new DownLoadModelInfo(spDownModel.getModelID(), false, 100, 1,modelIDList);
                    sendDownModelInfo(0,new Gson().toJson(info));
                }
            }).start();
            // A failed extraction has already left zipList in doInBackground; this is the success
            // path's removal, followed by FileUtil.clearFile on the zip.
            deleteZipList();
            FileUtil.clearFile(zipFile);
        }

    }


}
