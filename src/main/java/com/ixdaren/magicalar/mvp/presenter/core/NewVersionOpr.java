/*
 * Drives the in-app update flow: it reads the cached update status from shared preferences, shows
 * the update dialog, downloads the APK and hands it to the system installer. NewVersionDialog
 * calls back into onUpdateVersion. A foreground download runs on an RxJava io thread inside
 * Downloader, which posts error (0), progress (1) and completion (2) messages to a Handler built
 * on this object. One VersionUpdateState is shared by reference among the opr, the progress
 * showers and the dialog, and its progressShowStyle picks either a progress dialog or a
 * notification. On Android N and later, installing goes through a FileProvider content Uri and may
 * first request storage permissions, then resumes in onRequestPermissionsResult.
 */
package com.ixdaren.magicalar.mvp.presenter.core;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;

import com.ixdaren.magicalar.R;
import com.ixdaren.magicalar.dialog.NewVersionDialog;
import com.ixdaren.magicalar.httprequest.DownloadCallback;
import com.ixdaren.magicalar.retrofitUtils.NetWorkApi;
import com.ixdaren.magicalar.retrofitUtils.RetrofitHttpUtils;
import com.ixdaren.magicalar.utils.AppVersion;
import com.ixdaren.magicalar.utils.SQlog;
import com.ixdaren.magicalar.utils.Signature;
import com.ixdaren.viewmodule.progress.RoundedRectProgressBar;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import okhttp3.ResponseBody;

/**
 * 所属模块： App核心模块
 * <br/>
 * 功能描述：App升级交互流程管理。
 */

@SuppressWarnings("SameParameterValue")
public class NewVersionOpr implements NewVersionDialog.Callback, Handler.Callback {
    /**
     * Stored as an int under the key updateState: 1 maps to STATUS_YES and any other stored value
     * to STATUS_NO. A missing key leaves the default STATUS_GETTING.
     */
    public enum VersionStatus {
        STATUS_GETTING,    // 正在请求服务器
        STATUS_NO,         // 已经是最新版
        STATUS_YES         // 有新版
    }

    private static final String TAG = "NewVersionOpr";
    /**
     * The what code for a finished download; handleMessage matches error as 0 and progress as 1
     * directly.
     */
    private static final int DOWN_APK_COMPLETED = 2;

    private final Context context;
    private final VersionUpdateState updateState;
    private final Notifier notifier;
    private final ProgressShower progressShower;

    /**
     * Picks the notifier by SDK level, because notification channels are required from O. Saved
     * state is loaded last, so the values it sets override the VersionUpdateState defaults.
     */
    public NewVersionOpr(Context context) {
        this.context = context;
        updateState = new VersionUpdateState();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notifier = new NotifierVerO(context);
        } else {
            notifier = new NotifierBase(context);
        }
        progressShower = new ProgressShowerImpl(context, updateState, notifier);
        startLoadSavedStates(context, updateState);
    }

    /**
     * Does nothing once the user has answered the dialog (userReply false) or when the app is
     * already up to date. While the status is still GETTING it only re-reads preferences. With
     * STATUS_YES it shows the dialog, passing the saved URL under the key url.
     */
    public void startLoad() {
        if (!updateState.userReply) {
            return;
        }

        if (updateState.updateStatus == VersionStatus.STATUS_NO) {
            return;
        }

        if (updateState.updateStatus == VersionStatus.STATUS_GETTING) {
            startLoadSavedStates(context, updateState);
        } else {
            Bundle data = new Bundle();
            data.putString("url", updateState.downloadURL);
            showUpdateDialog(context, data, updateState.forced_update);
        }
    }

    /**
     * Reads the versionUpdate preferences through the application context. forced_update is always
     * overwritten, with -1 when absent. Example: updateState=1 gives STATUS_YES plus the stored
     * downloadURL; updateState=0 gives STATUS_NO and leaves the old URL; no key changes neither.
     */
    private void startLoadSavedStates(Context context, VersionUpdateState updateState) {
        SharedPreferences versionUpdatePrefs =
                context.getApplicationContext().getSharedPreferences("versionUpdate", Context.MODE_PRIVATE);
        int state = versionUpdatePrefs.getInt("updateState", -1);
        updateState.forced_update = versionUpdatePrefs.getInt("force", -1);

        if (state != -1) {
            updateState.updateStatus = (state == 1) ? VersionStatus.STATUS_YES : VersionStatus.STATUS_NO;
            if (state == 1) {
                updateState.downloadURL = versionUpdatePrefs.getString("downloadURL", "");
            }
        }
    }

    /**
     * Dialog callback for the user's choice. Clearing userReply makes later startLoad calls return
     * without showing the dialog again.
     */
    @Override
    public void onUpdateVersion(String url, boolean foreground) {
        SQlog.w(getClass().getSimpleName(), "!!!url=" + url);
        updateState.userReply = false;
        if (foreground) {
            downloadForeground(url);
        } else {
            downloadBackground();
        }
    }

    /**
     * Runs on the looper the Handler was created on, so the progress UI is touched there and not
     * on the io thread. Returns true for every message.
     */
    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 0) {
            // error
            showErrorMessage();
        } else if (msg.what == 1) {
            // on update
            showProgressUpdate(msg.arg1);
        } else if (msg.what == DOWN_APK_COMPLETED) {
            // on complete
            File apkFile = (File) msg.obj;
            // The progress UI is dismissed before the installer activity is started.
            showCompletedMessage();
            installApk(apkFile);
        }
        return true;
    }

    /**
     * The context must be an Activity, because it is cast to reach the fragment manager; any other
     * context throws ClassCastException.
     */
    void showUpdateDialog(Context context, Bundle data, int update_type) {
        NewVersionDialog dialog = new NewVersionDialog(update_type, context);
        dialog.setCallback(this);
        dialog.setArguments(data);
        dialog.show(((Activity) context).getFragmentManager());
    }

    void downloadForeground(String url) {
        File apkFile = getOutputFile(context, url);
        // The file name depends only on the URL and the app version, so a repeated download of the
        // same URL in the same build would land on this file; it is removed first.
        if (apkFile.exists()) {
            apkFile.delete();
        }

        if (progressShower != null) {
            // Shows 0% before the request starts, so the dialog or notification appears at once.
            progressShower.show(0);
        }
        // new Handler uses the calling thread's looper, which must exist. Downloader posts to it
        // from the io scheduler.
        new Downloader(getOutputFile(context, url), new Handler(this), context).download(url);
    }

    void downloadBackground() {
    }

    /**
     * Hides any progress UI, then posts a failure notification under the same id as the progress
     * notification, replacing it.
     */
    private void showErrorMessage() {
        showCompletedMessage();
        notifier.notify(
                notifier.newBuilder(context)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setWhen(System.currentTimeMillis())
                        .setDefaults(Notification.DEFAULT_LIGHTS)// 呼吸灯
                        .setContentText("下载失败")
                        .build()
        );
    }

    private void showProgressUpdate(int progress) {
        progressShower.show(progress);
    }

    private void showCompletedMessage() {
        progressShower.dismiss();
    }

    /**
     * A null file is only logged; a file that does not exist stops here before the installer is
     * launched.
     */
    private void installApk(File apkFile) {
        if (apkFile == null) {
            logE("installApk", "apkFile=null");
        } else {
            if (!apkFile.exists()) {
                logE("installApk", "apkFile not exists");
                return;
            }
            installApkCompat(apkFile);
        }
    }

    /**
     * On N and later the file is probed through a locally attached FileProvider before installing.
     * A FileNotFoundException from openFile keeps the file in updateState and requests storage
     * permissions with code 65040; onRequestPermissionsResult resumes from there. Other
     * IOExceptions are only printed. getApkUri runs outside the try, so an
     * IllegalArgumentException from FileProvider propagates.
     */
    private void installApkCompat(File apkFile) {
        SQlog.w(TAG, "!!!apkFile:" + apkFile.getAbsolutePath());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri contentUri = getApkUri(context, apkFile);
            try {
                FileProvider fileProvider = new FileProvider();
                PackageManager pm = context.getPackageManager();
                // Resolves the manifest entry for the authority, so the new provider instance gets
                // the same path configuration as the registered one.
                ProviderInfo info = pm.resolveContentProvider(getAuthority(),
                        PackageManager.GET_META_DATA);
                fileProvider.attachInfo(context, info);
                fileProvider.openFile(contentUri, "r").close();
                installApkV24(apkFile);
            } catch (FileNotFoundException e) {
                //申请文件权限
                e.printStackTrace();
                updateState.downloadedFile = apkFile;
                // The context is cast to Activity here too. The result goes to that Activity's
                // onRequestPermissionsResult, which has to forward it to this object.
                ActivityCompat.requestPermissions((Activity) context, PERMISSIONS_STORAGE, 65040);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            installApkV24(apkFile);
        }
    }

    /**
     * Requested when the provider probe cannot open the APK.
     */
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Builds the ACTION_VIEW install intent. On N and later it uses a content Uri with the
     * read-grant flag. Below N it uses a file Uri and adds NEW_TASK, which lets it start from a
     * context that is not an Activity.
     */
    private void installApkV24(File apkFile) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(getApkUri(context, apkFile), "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    // 处理权限请求的回调
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        // Installs the kept file only when the first permission, READ_EXTERNAL_STORAGE, was
        // granted and a file was stored earlier.
        if (requestCode == 65040) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && updateState.downloadedFile != null) {
                installApkV24(updateState.downloadedFile);
            }
        }
    }

    /**
     * Places the APK in the app's external Downloads directory, under the name from
     * getApkFileName.
     */
    static File getOutputFile(Context context, String url) {
        SQlog.w(TAG, "!!!getOutputFile::url=" + url);
        File directory = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        String outputFileName = getApkFileName(url);
        return new File(directory, outputFileName);
    }

    /**
     * 重要说明： 解决 Android N(7.0) 安装未知来源的APK程序时，适配引发的 FileUriExposedException 异常
     * 将 apkFile 转换为 Android N(7.0)的 content Uri
     */
    static Uri getApkUri(Context context, File apkFile) {
        // The authority must match the provider declared in the manifest; installApkCompat
        // resolves the same string.
        Uri contentUri = FileProvider.getUriForFile(context, getAuthority(), apkFile);
        return contentUri;
    }

    private static String getApkFileName(String url) {
        // Builds the file name with Signature.MD5 from the URL, version code and version name
        // together, so the name depends on all three.
        return Signature.MD5(new Object[]{url, AppVersion.getAppVerCode(), AppVersion.getVersionName()});
    }

    private static String getAuthority() {
        return "com.ixdaren.magicalar.provider";
    }

    private static void logE(String tag, String msg) {
    }

    /**
     * Mutable state shared by reference among NewVersionOpr, ProgressShowerImpl and
     * DialogProgressShower. The defaults mean no answer yet, status unknown and dialog-style
     * progress.
     */
    static class VersionUpdateState {
        VersionStatus updateStatus = VersionStatus.STATUS_GETTING;
        boolean userReply = true;
        String downloadURL;
        /**
         * 1 shows the progress dialog and any other value the notification; the dialog's dismiss
         * button sets it to 0.
         */
        int progressShowStyle = 1;// 0Notification; 1Progress
        File downloadedFile;//如果第一次安装权限界面申请失败，这里保留安装失败时的文件
        /**
         * Read from preferences (-1 when absent) and passed to NewVersionDialog as its update
         * type.
         */
        int forced_update;
    }

    private interface ProgressShower {
        void show(int progress);
        void dismiss();
    }

    private interface Notifier {
        /**
         * One fixed id shared by the progress and failure notifications, so each post replaces the
         * one before.
         */
        int NotificationId = 1;

        void notify(Notification notification);
        void cancel();

        Notification.Builder newBuilder(Context context);
    }

    private static class NotifierVerO implements Notifier {
        private final NotificationManager notificationManager;

        NotifierVerO(Context context) {
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            prepareFor();
        }

        private void prepareFor() {
            // Channel id "1" must match the id used in newBuilder. Creating a channel again with
            // the same id does not add a second channel.
            NotificationChannel channel = new NotificationChannel("1", "Channel1", NotificationManager.IMPORTANCE_DEFAULT);
            channel.enableLights(true);
            channel.setLightColor(Color.GREEN);
            channel.setShowBadge(true);
            notificationManager.createNotificationChannel(channel);
        }

        @Override
        public Notification.Builder newBuilder(Context context) {
            return new Notification.Builder(context, "1");
        }

        @Override
        public void notify(Notification notification) {
            notificationManager.notify(NotificationId, notification);
        }

        @Override
        public void cancel() {
            notificationManager.cancel(NotificationId);
        }
    }

    private static class NotifierBase implements Notifier {
        private final NotificationManager notificationManager;

        NotifierBase(Context context) {
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }

        @Override
        public Notification.Builder newBuilder(Context context) {
            return new Notification.Builder(context);
        }

        @Override
        public void notify(Notification notification) {
            notificationManager.notify(NotificationId, notification);
        }

        @Override
        public void cancel() {
            notificationManager.cancel(NotificationId);
        }
    }

    /**
     * Reuses one builder, so each update changes only the bar and the text. Example: show(42) sets
     * progress 42 of max 100 and the text 42%.
     */
    private static class NotificationProgressShower implements ProgressShower {
        private Notifier notifier;
        private Notification.Builder notificationBuilder;

        NotificationProgressShower(Context context, Notifier notifier) {
            this.notifier = notifier;
            this.notificationBuilder = prepareFor(context, notifier);
        }

        private Notification.Builder prepareFor(Context context, Notifier notifier) {
            return notifier.newBuilder(context)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle("文件下载中...");//设置通知栏标题
        }

        @Override
        public void show(int progress) {
            notificationBuilder
                    .setProgress(100, progress, false)//设置进度
                    .setContentText(String.format("%d%%", progress));
            notifier.notify(notificationBuilder.build());
        }

        @Override
        public void dismiss() {
            notifier.cancel();
        }
    }

    /**
     * Routes each call by the current progressShowStyle and creates each concrete shower lazily.
     * If the style is switched mid-download, later updates move from the dialog to a notification.
     */
    private static class ProgressShowerImpl implements ProgressShower {
        private Notifier notifier;
        private Context context;
        private VersionUpdateState updateState;
        DialogProgressShower dialogProgressShower;
        NotificationProgressShower notifyProgressShower;

        public ProgressShowerImpl(Context context, VersionUpdateState updateState, Notifier notifier) {
            this.updateState = updateState;
            this.context = context;
            this.notifier = notifier;
        }

        @Override
        public void show(int progress) {
            if (updateState.progressShowStyle == 1) {
                if (dialogProgressShower == null) {
                    dialogProgressShower = new DialogProgressShower(context, updateState);
                }
                dialogProgressShower.show(progress);
            } else {
                if (notifyProgressShower == null) {
                    notifyProgressShower = new NotificationProgressShower(context, notifier);
                }
                notifyProgressShower.show(progress);
            }
        }

        @Override
        public void dismiss() {
            // Dismisses only the shower for the current style. With style 1 and no dialog created
            // yet, it falls through to the notification shower, if one exists.
            if (updateState.progressShowStyle == 1 && dialogProgressShower != null) {
                dialogProgressShower.dismiss();
            } else if (notifyProgressShower != null) {
                notifyProgressShower.dismiss();
            }
        }
    }

    /**
     * A non-cancelable dialog with a progress bar and a dismiss button. isShowing tracks this
     * class's own show and hide calls, so repeated progress updates do not reopen the dialog.
     */
    private static class DialogProgressShower implements ProgressShower, View.OnClickListener {
        private AlertDialog dialog;
        VersionUpdateState updateState;
        RoundedRectProgressBar progressBar;
        private boolean isShowing;

        public DialogProgressShower(Context context, VersionUpdateState updateState) {
            this.dialog = prepareDialog(context);
            this.dialog.setCancelable(false);
            this.updateState = updateState;
        }

        AlertDialog prepareDialog(Context context) {
            View contentView = LayoutInflater.from(context).inflate(
                    R.layout.layout_download_progress_version_update, null);

            contentView.findViewById(R.id.btn_dialog_dismiss).setOnClickListener(this);
            progressBar = (RoundedRectProgressBar) contentView.findViewById(R.id.progress_bar);//得到进度条滚动条控件
            return new AlertDialog.Builder(context)
                    .setView(contentView)
                    .create();
        }

        @Override
        public void show(int progress) {
            // After the user hides the dialog the style is 0, so updates are ignored here;
            // ProgressShowerImpl sends them to a notification instead.
            if (updateState.progressShowStyle != 1) {
                return;
            }

            showDialog();
            progressBar.setProgress(progress);
        }

        @Override
        public void dismiss() {
            // Needs both the local flag and the dialog's own state before dismissing.
            if (isShowing && dialog.isShowing()) {
                dialog.dismiss();
                isShowing = false;
            }
        }

        private void showDialog() {
            if (!isShowing) {
                dialog.show();
                isShowing = true;
            }
        }

        private void hideDialog() {
            if (isShowing) {
                dialog.dismiss();
                isShowing = false;
            }
        }

        @Override
        public void onClick(View view) {
            if (R.id.btn_dialog_dismiss == view.getId()) {
                // 此时下次更新将会有 notification
                updateState.progressShowStyle = 0;
                // Only hides the dialog. Nothing here stops the download, so later progress goes
                // to the notification.
                hideDialog();
            }
        }
    }

    /**
     * Fetches the URL through NetWorkApi.loadMode and hands the body to DownloadCallback, whose
     * error, progress and completion hooks become Handler messages.
     */
    private static class Downloader extends DownloadCallback {
        private final File outputFile;
        private final Handler handlerDownload;
        private Context context;

        public Downloader(File outputFile, Handler handlerDownload, Context context) {
            super(outputFile);
            this.handlerDownload = handlerDownload;
            this.outputFile = outputFile;
            this.context = context;
        }

        public void download(String url) {
            // Subscribing and observing both stay on io threads, so the body is written off the
            // main thread; UI work is left to the Handler.
            RetrofitHttpUtils.getInstance(NetWorkApi.class,context,null)
                    .loadMode(url)
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .subscribe(new Observer<ResponseBody>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(ResponseBody responseBody) {
                            onResponse(responseBody);
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Network failure: what is 0, the message is the obj, and arg1 stays
                            // 0.
                            handlerDownload.obtainMessage(0, e.getMessage()).sendToTarget();
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }

        @Override
        protected void onError(int errCode, String message) {
            // Errors from DownloadCallback also carry the error code in arg1.
            handlerDownload.obtainMessage(0, errCode, 0, message).sendToTarget();
        }

        @Override
        protected void onProgressUpdate(int progress) {
            handlerDownload.obtainMessage(1, progress, 0).sendToTarget();
        }

        @Override
        protected void onCompleted() {
            // Carries the output file as obj; handleMessage casts it back to File to install it.
            handlerDownload.obtainMessage(DOWN_APK_COMPLETED, outputFile).sendToTarget();
        }
    }
}
