/*
 * Downloads scan-library archives one at a time from a queue held by a shared singleton, then
 * unpacks each one. startTask adds an entry (a bean plus its callback) through addTask, and calls
 * run only if the queue was empty before. run fetches the head entry's dat file through Retrofit
 * on IO threads, writes it to the scan path as "<db_id>.zip" and hands it to ZipExtractorTask.
 * Every outcome of a download ends in finishEntry, which drops the entry and runs the next one, so
 * entries are handled strictly in order. The extractor validates the archive, decrypts it if
 * needed and extracts it, then saves the bean and deletes the zip, reporting each step to the
 * callback. currentLength carries bytes across the queue for progress, and onDestory resets the
 * shared state.
 */
package com.ixdaren.magicalar.retrofitUtils.scandown;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.ixdaren.magicalar.common.Constant;
import com.ixdaren.magicalar.mvp.entity.down.SpDownModel;
import com.ixdaren.magicalar.mvp.entity.scanRecord.ScanDbBean;
import com.ixdaren.magicalar.retrofitUtils.NetWorkApi;
import com.ixdaren.magicalar.retrofitUtils.RetrofitHttpUtils;
import com.ixdaren.magicalar.retrofitUtils.downmodel.DownLoadUtil;
import com.ixdaren.magicalar.unity.utils.FileUtility;
import com.ixdaren.magicalar.utils.FileUtil;
import com.ixdaren.magicalar.utils.SQlog;
import com.ixdaren.magicalar.utils.SharedPreferencesManagerUtils;
import com.ixdaren.magicalar.utils.Signature;
import com.ixdaren.magicalar.utils.viewui.SQToast;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.FileHeader;

import okhttp3.ResponseBody;

/**
 * 下载扫描库工具
 */
public class ScanDownUtils {
    private static final String TAG = "ScanDownUtils";
    private static final int THREAD_MAX = 10;
    /**
     * Set when startTask is called again for the id that is downloading now; cleared only by
     * onDestory.
     */
    private Boolean stopDown = false;
    /**
     * Bytes received by earlier downloads in this batch, added to each new download's byte count
     * so progress is measured across the queue; reset by onDestory and when an unzip finds the
     * queue empty.
     */
    private long currentLength = 0;
    /**
     * Db id of the entry that run started most recently; startTask compares the caller's modelID
     * against it.
     */
    private String nowDownID = "";

    private static ScanDownUtils scanDownUtils = null;
    /**
     * Download queue, head first; each map holds the ScanDbBean under "db" and its
     * DownScanCallBack under "callback". It is only changed inside synchronized methods of this
     * object, since addTask is reached only through startTask.
     */
    private List<Map<String, Object>> mList = new ArrayList<Map<String, Object>>();
    /**
     * Callback of the head entry as of the last run call; the download observer reads callbacks
     * from the entry map instead, and onDestory clears this field.
     */
    private DownScanCallBack callback;

    /**
     * Lazily creates the one shared instance, checking for null again inside the lock so only one
     * instance can be created when threads race.
     */
    public static ScanDownUtils getInstance() {
        if (scanDownUtils == null) {
            synchronized (DownLoadUtil.class) {
                if (scanDownUtils == null) {
                    scanDownUtils = new ScanDownUtils();
                }
            }
        }
        return scanDownUtils;
    }

    private ScanDownUtils() {
    }

    /**
     * Returns the queue length; ZipExtractorTask uses a result of 0 to decide that the whole batch
     * is done.
     */
    public synchronized int getList() {
        return mList.size();
    }

    /**
     * Scans the queue for an entry whose stored bean has the given model id. On a match it
     * replaces that entry's callback, so later progress and results go to the new listener, and
     * returns true.
     */
    public synchronized boolean isHaveLoadModel(String modelID, DownScanCallBack callback) {
        for (int i = 0; i < mList.size(); i++) {
            Map<String, Object> map = mList.get(i);
            SpDownModel down = (SpDownModel) map.get("db");
            if (down.getModelID().equals(modelID)) {
                map.put("callback", callback);
                return true;
            }
        }
        return false;
    }


    /**
     * 开始队列任务
     */
    public synchronized void startTask(Activity context, ScanDbBean spDownModel, DownScanCallBack callback, String modelID) {
        SQlog.e(TAG, "!!!startTask::modelId=" + modelID + " ;nowDownID=" + nowDownID);
        boolean mark = false;
        // The id match only sets stopDown; the request is still passed to addTask below.
        if (modelID.equals(nowDownID)) {
            stopDown = true;
        }
        // The queue is empty only when no download chain is running, so only then does this call
        // start run; otherwise finishEntry reaches the new entry in turn.
        if (mList.size() == 0) mark = true;

        for (int i = 0; i < mList.size(); i++) {
            ScanDbBean existingBean = (ScanDbBean) mList.get(i).get("db");
            SQlog.w(TAG, "!!!addTask::已存在的:" + existingBean.getDb_id() + " " + existingBean.getDat_file());
        }

        addTask(spDownModel, callback, modelID, context);
        if (mark) run(context);
    }

    /**
     * 添加到队列
     */
    private void addTask(ScanDbBean spDownModel, DownScanCallBack callback, String modelId, Activity context) {
        // Adding the same dat file twice acts as a toggle for a waiting entry: it is removed, the
        // listener is told to reset, and nothing new is queued. The head entry, which is already
        // downloading, is left as it is.
        boolean existed = false;
        //判断是否存在该任务
        for (int i = 0; i < mList.size(); i++) {
            Map<String, Object> map = mList.get(i);
            ScanDbBean down = (ScanDbBean) map.get("db");
            // Duplicates are matched by dat file, not by db id.
            if (down.getDat_file().equals(spDownModel.getDat_file())) {
                if (i == 0) return;
                existed = true;
                mList.remove(i);
                if (callback != null)
                    callback.stopDownModel(modelId);//停止下载还原状态
                break;
            }
        }
        if (existed) return;
        Map<String, Object> map = new HashMap<String, Object>();

        map.put("db", spDownModel);
        map.put("callback", callback);
        mList.add(map);
        // onAddSuccess receives the bean's db id, while stopDownModel above receives the caller's
        // modelId.
        if (callback != null)
            callback.onAddSuccess(spDownModel.getDb_id());
        SQlog.e("DownLoadUtil", "!!!addTask::spDownModel： " + spDownModel.toString());
    }

    /**
     * 启动模型下载
     */
    private synchronized void run(Activity context) {
        // Downloads the head entry. On success it removes the head and recurses to the next one.
        // On any failure it also removes the head and moves on to the next one.
        SQlog.e(TAG, "!!!run::mList.size= " + mList.size());
        // An empty queue ends the chain of run and finishEntry calls.
        if (mList.size() == 0)
            return;
        Map<String, Object> map = mList.get(0);
        callback = (DownScanCallBack) map.get("callback");
        final ScanDbBean downBean = (ScanDbBean) map.get("db");
        // Stores the head's db id, which startTask later compares with the modelID it is given.
        nowDownID = downBean.getDb_id();
        // Final alias so the observer can read the entry's current callback on every chunk and can
        // pass the same map to finishEntry.
        final Map<String, Object> entry = map;
        // Both subscribing and observing happen on IO threads, so reading the body, writing the
        // file and calling callbacks all run off the main thread; toasts are posted with
        // runOnUiThread.
        RetrofitHttpUtils.getInstance(NetWorkApi.class, context, null).loadMode(downBean.getDat_file())
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    /**
                     * 下载模型并解压，针对不同的情况会有不一样的回调
                     */
                    @Override
                    public void onNext(ResponseBody body) {

                        FileOutputStream fs = null;
                        try {
                            long responseLen = body.contentLength();
                            // The zip is named after the bean's db id inside the scan directory,
                            // which is also the extraction target below.
                            File file = new File(FileUtil.getInstance().getAbsoluteScanlPath(context), downBean.getDb_id() + ".zip");
                            InputStream inputStream = body.byteStream();
                            int len = 0;
                            byte[] data = new byte[8192];
                            long total = 0L;
                            // Opened in overwrite mode, so bytes left in a file of this name are
                            // discarded.
                            fs = new FileOutputStream(file);
                            while ((len = inputStream.read(data)) != -1) {
                                total += len;
                                long thisSize = currentLength + total;
                                // For example, with currentLength 3000, total 1000 and a total
                                // size of 8000, thisSize is 4000 and pro is 4000 * 100 / 8000 =
                                // 50.
                                long pro = thisSize * 100 / downBean.getTotalSize();
                                SQlog.e("zzz", "扫描库--onNext" + downBean.getTotalSize() + "---" + thisSize + "---" + pro+"---"+currentLength+"---"+total);
                                fs.write(data, 0, len);
                                // Read again on every chunk, so a callback swapped in by
                                // isHaveLoadModel during the download receives the remaining
                                // updates.
                                DownScanCallBack callback = (DownScanCallBack) entry.get("callback");
                                if (callback != null) {
                                    int percentage = (int) pro;
                                    // Passes the whole-queue percentage along with this file's
                                    // received bytes and its reported length.
                                    callback.onUpdateUI(downBean.getDb_id(), percentage, total,body.contentLength());
                                    SQlog.e("zzz", "扫描库--onNext---onUpdateUI---" + downBean.getDb_id() + "---" + percentage);
                                }
                            }
                            // Flushed and closed before extraction so the extractor reads the
                            // whole file; the finally block passes the stream to FileUtility.close
                            // again.
                            fs.flush();
                            fs.close();
                            inputStream.close();
                            DownScanCallBack callback = (DownScanCallBack) entry.get("callback");
                            if (callback != null)
                                callback.onResponse(downBean.getDb_id());
                            //todo 文件是否完整

                            File zipFile = new File(FileUtil.getInstance().getAbsoluteScanlPath(context), downBean.getDb_id() + ".zip");
                            File outFile = FileUtil.getInstance().getAbsoluteScanlPath(context);
                            // The extractor runs as an AsyncTask, so finishEntry below starts the
                            // next download without waiting for extraction to finish.
                            new ZipExtractorTask(downBean, context, callback, zipFile).execute(zipFile.toString(), outFile.toString());
                            // Counts the bytes actually received, so the offset holds even when
                            // the server sends no length.
                            currentLength += total;
                            // Reached only after a complete read; the catch blocks below also call
                            // finishEntry, so a failed entry never blocks the queue.
                            finishEntry(entry, context);

                        } catch (FileNotFoundException e) {
                            DownScanCallBack callback = (DownScanCallBack) entry.get("callback");
                            if (callback != null)
                                callback.onError(downBean.getDb_id(), "下载失败，请重新下载");//todo 做成常量
                            SQlog.w("DownLoadUtil", "!!!FileNotFoundException:" + e.getMessage());
                            e.printStackTrace();
                            finishEntry(entry, context);
                        } catch (IOException e) {
                            SQlog.e("DownLoadUtil", "!!!IOException:" + e.getMessage());
                            String meg = "";
                            // The exception text picks the user message: exactly "timeout", text
                            // containing "connection abort", or a generic failure.
                            if ("timeout".equals(e.getMessage())) {
                                meg = "服务器访问超时，稍后请重新下载";//todo 做成常量
                            } else if (e.getMessage() != null && e.getMessage().contains("connection abort")) {
                                meg = "网络连接失败，请检查网络";//todo 做成常量
                            } else {
                                meg = "下载失败，请重新下载";//todo 做成常量
                            }
                            DownScanCallBack callback = (DownScanCallBack) entry.get("callback");
                            if (callback != null)
                                callback.onError(downBean.getDb_id(), meg);//todo 做成常量
                            String finalMeg = meg;
                            // The observer runs on an IO thread, so the toast is posted to the UI
                            // thread.
                            context.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    SQToast.makeText(context, finalMeg, Toast.LENGTH_LONG).show();
                                }
                            });
                            e.printStackTrace();
                            finishEntry(entry, context);
                        } catch (Exception e) {
                            // Any other failure reports the exception message together with a
                            // request to restart the app.
                            DownScanCallBack callback = (DownScanCallBack) entry.get("callback");
                            if (callback != null)
                                callback.onError(downBean.getDb_id(), "" + e.getMessage() + ",程序发生异常，请重启APP");//todo 做成常量
                            SQlog.e(TAG, "!!!Exception:" + e.getMessage());
                            e.printStackTrace();
                            finishEntry(entry, context);
                        } finally {
                            // Runs on every path, including the successful one, so the response
                            // body is always closed.
                            body.close();
                            FileUtility.close(fs);
                        }

                    }

                    // Handles failures of the request itself, before any body arrives; it still
                    // calls finishEntry so the next entry starts.
                    @Override
                    public void onError(Throwable e) {
                        SQlog.w(TAG, "!!!onError:" + e.getMessage());
                        String meg = "";
                        if ("timeout".equals(e.getMessage())) {
                            meg = "服务器连接超时，稍后重新下载";//todo 做成常量
                        } else {
                            meg = "下载失败，请重新下载";//todo 做成常量
                        }
                        DownScanCallBack callback = (DownScanCallBack) entry.get("callback");
                        if (callback != null)
                            callback.onError(downBean.getDb_id(), meg);
                        String finalMeg = meg;
                        context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                SQToast.makeText(context, finalMeg, Toast.LENGTH_LONG).show();
                            }
                        });
                        e.printStackTrace();
                        finishEntry(entry, context);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    /**
     * Drops the given entry from the queue and starts the next one, if the entry was still queued.
     */
    private synchronized void finishEntry(Map<String, Object> entry, Activity context) {
        // remove returns false when onDestory has cleared the queue in the meantime, so a result
        // that arrives late does not restart downloads.
        if (mList.remove(entry)) run(context);
    }

    /**
     * 回复默认
     */
    public synchronized void onDestory() {
        // A request already in flight keeps running, but its finishEntry finds the entry gone and
        // starts nothing.
        currentLength = 0L;
        stopDown = false;
        nowDownID = "";
        this.callback = null;
        this.mList.clear();
    }


    /**
     * 解压/删除zip包
     */
    public class ZipExtractorTask extends AsyncTask<String, Integer, Integer> implements Serializable {

        /**
         * Results of doInBackground; onPostExecute treats any negative value as failure.
         */
        static final int UNZIP_NO_ERR = 0;
        static final int FILE_NOT_EXIST = -1;
        static final int ZIP_FILE_ERR = -2;
        static final int FILE_PATH_ERR = -3;
        static final int FILE_UNZIP_ERR = -4;

        private ScanDbBean downBean;
        private Activity context;
        private DownScanCallBack callback;
        private File zipFile;

        public ZipExtractorTask(ScanDbBean downBean, Activity context, DownScanCallBack callback, File zipFile) {
            this.downBean = downBean;
            this.context = context;
            this.callback = callback;
            this.zipFile = zipFile;
        }

        @Override
        protected Integer doInBackground(String... params) {
            // params[0] is the zip path and params[1] is the output directory.
            String zipFileString = params[0];
            String outPutPath = params[1];
            if (zipFileString == null || outPutPath == null) {
                return FILE_PATH_ERR;
            }

            //判断是否存在该路径文件
            if (!isFileExist(zipFileString)) {
                Log.e(TAG, "文件不存在+++");
                return FILE_NOT_EXIST;
            }
            ZipFile zipFile;
            try {
                // A ZipException while opening the archive deletes it and reports it as an invalid
                // file.
                zipFile = new ZipFile(zipFileString);
            } catch (ZipException e) {
                //文件不合法
                deleteFile(zipFileString);
                Log.e(TAG, "压缩文件不合法+++");
                return ZIP_FILE_ERR;
            }
            // A file that is not a valid zip is deleted so that a later download starts from
            // scratch.
            if (!zipFile.isValidZipFile()) {
                //删除压缩包
                deleteFile(zipFileString);
                Log.e(TAG, "压缩文件不合法----");
                return ZIP_FILE_ERR;
            }
            try {
                if (zipFile.isEncrypted()) { //判断是否加密：
                    // The path is cut at its first ".zip"; the last 10 characters of the rest are
                    // combined with the zip secret, and the last 10 characters of that result form
                    // the password.
                    String s = zipFileString.substring(0, zipFileString.indexOf(".zip"));
                    // 密码取文件名后10位与密钥的MD5后10位
                   String pwd = Signature.MD5_1(s.substring(s.length() - 10), Constant.getZipSecret());
                    zipFile.setPassword(pwd.substring(pwd.length() - 10).toCharArray());
                }
                // Every entry name is checked before anything is written; a single name that
                // resolves outside the output directory sends the whole unzip into the
                // ZipException handler below.
                List headers = zipFile.getFileHeaders();
                if (headers != null) {
                    for (Object header : headers) {
                        String entryName = ((FileHeader) header).getFileName();
                        if (!isInsideOutput(outPutPath, entryName)) {
                            throw new ZipException("invalid entry: " + entryName);
                        }
                    }
                }
                zipFile.extractAll(outPutPath);  //解压所有文件
            } catch (ZipException e) {
                e.printStackTrace();
                // Removes only the files listed in this archive, not the whole output directory.
                try {
                    // Cleanup deletes only files named by this archive's entries, and skips any
                    // name that would point outside the output directory.
                    List entries = zipFile.getFileHeaders();
                    if (entries != null) {
                        for (Object header : entries) {
                            String entryName = ((FileHeader) header).getFileName();
                            if (isInsideOutput(outPutPath, entryName)) {
                                deleteFile(new File(outPutPath, entryName).getPath());
                            }
                        }
                    }
                } catch (ZipException ignored) {
                }
                //删除压缩包
                deleteFile(zipFileString);
                Log.e("zzz", "解压失败----");
                return FILE_UNZIP_ERR;
            }
            return UNZIP_NO_ERR;
        }

        /**
         * Canonical paths resolve ".." segments. For example, with base /data/scan, the entry
         * "../x" becomes /data/x and is rejected, while the separator suffix stops /data/scanner/x
         * from passing as inside /data/scan. An IOException counts as outside.
         */
        private boolean isInsideOutput(String outPutPath, String entryName) {
            try {
                String base = new File(outPutPath).getCanonicalPath();
                String target = new File(outPutPath, entryName).getCanonicalPath();
                return target.equals(base) || target.startsWith(base + File.separator);
            } catch (IOException e) {
                return false;
            }
        }

        /**
         * 判断文件是否存在
         */
        boolean isFileExist(String strFile) {
            File f = new File(strFile);
            if (!f.exists()) {
                return false;
            }
            return true;
        }

        /**
         * File.delete reports failure by returning false, which is ignored here; only runtime
         * exceptions such as SecurityException are caught.
         */
        void deleteFile(String strFile) {
            try {
                File file = new File(strFile);
                file.delete();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPostExecute(final Integer result) {
            // Every negative code shows a toast and reports onZipOver(false); FILE_PATH_ERR and
            // FILE_UNZIP_ERR both fall through to the generic unzip message.
            if (result < 0) {
                String meg = "";
                if (result == FILE_NOT_EXIST) {
                    meg = "文件不存在" ;//todo 做成常量
                } else if (result == ZIP_FILE_ERR) {
                    meg = "压缩文件不合法,可能被损坏." ;//todo 做成常量
                } else {
                    meg = "解压失败";//todo 做成常量
                }
                final String finalErrMsg = meg;
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        SQToast.makeText(context, finalErrMsg + "，请重新下载", Toast.LENGTH_SHORT).show();
                    }
                });
                if (callback != null)
                    callback.onZipOver(false, downBean.getDb_id());
                return;
            }
            // On success the bean is saved to shared preferences and the downloaded zip is
            // cleared.
            if (callback != null)
                callback.onZipOver(true, downBean.getDb_id());
            //成功后更新数据库
            SharedPreferencesManagerUtils.getInstance().saveScanDbInfo(context, downBean);
            //清除文件
            FileUtil.clearFile(zipFile);
            //回调所有下载完成
            if (getList() == 0) {
                // An empty queue means no download is pending, so the byte offset resets and the
                // next batch's progress starts from zero.
                currentLength = 0;
                if (callback != null)
                    callback.onAllDownloaded();
            }
        }
    }
}
