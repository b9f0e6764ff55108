/*
 * Schedules downloads and runs each one on two thread pools. download() finds or creates a
 * DownloadTask keyed by id or input URI, marks it RUNNING and submits an EngineJob to the monitor
 * pool. The job reads the saved record from DownloadService, sets the resume offset, submits a
 * DownloadRunnable to the IO pool, and then polls it every 500 ms until the task leaves RUNNING.
 * While it polls, it writes progress to the database and sends each event to both the global and
 * the per-job listener. A volatile task state is shared between the caller's thread and the
 * monitor thread. pause() and restart() act only on the task most recently started.
 */
package com.ixdaren.downloadkit.engine;

import android.util.Log;

import com.ixdaren.downloadkit.OnRequestListener;
import com.ixdaren.downloadkit.SourceInput;
import com.ixdaren.downloadkit.SourceInputPool;
import com.ixdaren.downloadkit.SourceOutput;
import com.ixdaren.downloadkit.SourceOutputPool;
import com.ixdaren.downloadkit.Utils;
import com.ixdaren.downloadkit.data.DownloadSpec;
import com.ixdaren.downloadkit.data.Pair;
import com.ixdaren.downloadkit.data.states.DownloadService;
import com.ixdaren.downloadkit.data.states.DownloadState;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

/**
 * 负责调度和提供任务真实执行逻辑
 * <p>
 * 消息通知同时发送给全局监听和每个任务的监听
 */
public class Engine {
    // 取消
    private static final int CANCEL = -1;
    /**
     * PAUSED is also the state of each new task; isPaused() treats CANCEL as paused too.
     */
    private static final int PAUSED = 0;
    /**
     * RUNNING is the only state that keeps startupMonitor polling, so any other value written from
     * another thread ends the transfer at the next poll.
     */
    private static final int RUNNING = 1;
    /**
     * COMPLETED is set by the monitor once the runnable reports a positive state, which covers
     * both end of stream and a stop after cancel.
     */
    private static final int COMPLETED = 0x02;
    //网络源
    private SourceInputPool sourceInputPool;
    //文件保存源
    private SourceOutputPool sourceOutputPool;
    //监视线程池,对请求任务监听反馈
    private final ExecutorService monitorThreadPool;
    //IO线程池
    private final ExecutorService IOThreadPool;

    /**
     * Holds tasks that have not yet removed themselves. It is locked on the list itself because
     * monitor threads remove entries while callers search and add.
     */
    private final ArrayList<DownloadTask> runningTasks;
    private OnRequestListener onRequestListener;
    private DownloadService downloadService;
    /**
     * The last task passed to start() by download(); pause() and restart() consult only this task,
     * so an id belonging to any earlier task gets -2.
     */
    private DownloadTask curTask;

    public Engine(SourceOutputPool sourceOutputPool, SourceInputPool sourceInputPool,
                  ExecutorService monitorThreadPool,
                  ExecutorService IOThreadPool, DownloadService downloadService,
                  OnRequestListener onRequestListener) {
        this.monitorThreadPool = monitorThreadPool;
        this.IOThreadPool = IOThreadPool;
        this.sourceInputPool = sourceInputPool;
        this.sourceOutputPool = sourceOutputPool;
        this.downloadService = downloadService;
        this.onRequestListener = onRequestListener;
        runningTasks = new ArrayList<DownloadTask>();
        //创建引擎时先清空上次留下的数据库记录;任务重启时保留记录,以便断点续传
        downloadService.delAll();
    }

    /**
     * 下载实现
     *
     * @param pair pair对象
     * @return downloadId 下载任务ID
     */
    public String download(Pair pair) {
        // Passing a null job listener means events reach only the engine's global listener.
        return download(pair, null);
    }

    /**
     * 下载实现
     *
     * @param pair 请求任务的输入输出
     */
    public String download(Pair pair, OnRequestListener onRequestListener) {
        //downloadID
        String downloadID = Utils.produceDownloadId(pair);
        // Returns the id just computed, whether findOrCreateTask built a new task or reused one.
        download(downloadID, pair, onRequestListener);
        return downloadID;
    }

    /**
     * 开始下载
     */
    public void download(String downloadID, Pair image, OnRequestListener onRequestListener) {
        // A task already listed with the same id or the same input URI is reused, and start() is
        // called on it whatever its current state.
        DownloadTask task = findOrCreateTask(downloadID, image,
                monitorThreadPool, IOThreadPool);
        //启动下载任务
        task.start(sourceOutputPool, sourceInputPool, onRequestListener);
        // Set after start(), so a pause() racing with this call still sees the previous task.
        this.curTask = task;
    }

    /**
     * 根据downloadID暂停
     */
    public int pause(String downloadID, boolean cancelDonwload) {
        // A null curTask (nothing downloaded yet) gives -1; a different id gives -2.
        DownloadTask task = peekTop();
        int ret = mayReturnError(task, downloadID);
        if (ret != 0) {
            return ret;
        }
        // Only a RUNNING task changes; a paused, canceled or completed task is left as is and 0 is
        // still returned.
        if (task.isRunning()) {
            // true sets CANCEL, which later makes the job delete the output file and the record;
            // false keeps them for resuming.
            task.pause(cancelDonwload);
        }
        return 0;
    }

    /**
     * 根据downloadID重启
     */
    public int restart(String downloadID) {
        // Uses the same lookup and error codes as pause().
        DownloadTask task = peekTop();
        int ret = mayReturnError(task, downloadID);
        if (ret != 0) {
            return ret;
        }
        // A RUNNING task is not started twice. Otherwise a fresh EngineJob gets new input and
        // output from the pools and the listener stored at the last start.
        if (!task.isRunning()) {
            task.start(sourceOutputPool, sourceInputPool, task.jobRequestListener);
        }
        return 0;
    }

    /**
     * 先把taskid校验,根据是否有错误,起不起起下载任务
     *
     * @param task task数据载体
     * @return 0为无错误,其它为有错   ;task==null返回-1, taskid错误返回-2
     */
    private int mayReturnError(DownloadTask task, String downloadID) {
        // Codes: -1 no task, -2 id mismatch, 0 match.
        int ret;
        if (task == null) {
            ret = -1;
        } else if (downloadID == null ? task.downloadID != null : !downloadID.equals(task.downloadID)) {
            ret = -2;
        } else {
            ret = 0;
        }

        return ret;
    }

    /**
     * 保证唯一性的任务添加
     */
    private DownloadTask findOrCreateTask(String downloadId, Pair pair,
                                          ExecutorService mainThreadService,
                                          ExecutorService ioThreadService) {
        // Searching and adding under one lock keeps two concurrent calls from both adding a task
        // for the same id.
        synchronized (runningTasks) {
            for (DownloadTask task : runningTasks) {
                // Matching by id or by input URI means two ids for the same URI share one task and
                // one transfer.
                if ((downloadId == null ? task.downloadID == null : downloadId.equals(task.downloadID))
                        || task.downloadSpec.dataUri().equals(pair.input())) {
                    return task;
                }
            }
            // The new spec carries only the URI and the output path; EngineJob sets the resume
            // offset later, from the database.
            DownloadSpec downloadSpec = new DownloadSpec();
            downloadSpec.setDataUri(pair.input());
            downloadSpec.setOutput(pair.output());
            DownloadTask task = new DownloadTask(downloadSpec, mainThreadService,
                    ioThreadService, downloadService, runningTasks, downloadId, this.onRequestListener);
            // Added before start(), so a repeat request for the same URI finds this task until the
            // monitor removes it.
            runningTasks.add(task);
            return task;
        }
    }

    private DownloadTask peekTop() {
        return this.curTask;
    }

    /**
     * 启动请求任务
     */
    private static class EngineJob implements Runnable, DownloadService.OnQueryResultListener {
        SourceInput sourceInput;
        SourceOutput sourceOutput;
        DownloadService downloadService;
        /**
         * Filled by onQueryResult; it stays null when the query gives no record or the wait is
         * interrupted.
         */
        DownloadState savedState;
        DownloadTask currentTask;
        ExecutorService sourceService;
        OnRequestListener globalRequestListener;
        /**
         * May be null, as in download(Pair); every notify method checks both listeners.
         */
        OnRequestListener jobRequestListener;

        /**
         * 构造函数
         *
         * @param sourceInput       webUrl读取工具
         * @param sourceOutput      webUrl写入工具
         * @param sourceService     下载线程池
         * @param currentTask       当前任务
         * @param globalRequestListener 全局请求监听
         * @param jobRequestListener    任务请求监听
         */
        public EngineJob(SourceInput sourceInput, SourceOutput sourceOutput,
                         DownloadService downloadService, ExecutorService sourceService,
                         DownloadTask currentTask, OnRequestListener globalRequestListener,
                         OnRequestListener jobRequestListener) {
            this.sourceInput = sourceInput;
            this.sourceOutput = sourceOutput;
            this.sourceService = sourceService;
            this.downloadService = downloadService;
            this.currentTask = currentTask;
            this.globalRequestListener = globalRequestListener;
            this.jobRequestListener = jobRequestListener;
        }

        @Override
        public void onQueryResult(DownloadState downloadState) {
            // waitForQuery() returns only when this job's monitor is notified, so the answer must
            // be stored before that notify.
            this.savedState = downloadState;
        }

        @Override
        public void run() {
            Log.w("Engine","!!!Engine run------------");
            // 请求任务的载体封装
            DownloadTask task = this.currentTask;
            // Sent before the pause check, so listeners receive onStarted even for a task paused
            // or canceled before this job ran.
            notifyJobStarted(task);

            // 启动时判断currentTask，如果已经被标为cancel状态，则直接删除数据库记录，不启动下载
            if (task.isPaused()) {
                // savedState is still null here because no query has been made yet; the output
                // file is deleted whatever the record.
                if (task.isCanceled()) {
                    doSomethingIfCanceled(task, this.savedState);
                }
                notifyJobPaused(task);
                return;
            }
            // The spec is shared with the task, so the offset set below is what DownloadRunnable
            // reads.
            final DownloadSpec spec = task.downloadSpec;
            //启动时,判断数据库，有没有，如果没有下载过则savedState==null
            // Sent holding this job's monitor, which the answer's notify() needs: it cannot come
            // before wait() releases it.
            synchronized (this) {
                // The monitor is held from the query until wait() releases it.
                downloadService.query(spec.dataUri().toString(), this, true);
                // 等待查询数据库结果saveState
                waitForQuery();
            }
            // No record makes the job end the task with error -5, leaving no task in the queue.
            if (savedState == null) {
                Log.e(getClass().getSimpleName(), "savedState on database is null");
                task.updateState(PAUSED);
                task.removeFromQueue();
                notifyJobMistake(task, -5);
                return;
            }
            Utils.logI("run", "!!!download url=" + savedState.getUrl() + "\t;state="
                    + savedState.getState() + "\t;h=" + Thread.currentThread().hashCode());
            // A record already marked DOWNLOADING is treated as a transfer under way, so this job
            // stops and reports ERROR_IS_DOWNLOADING instead of writing the same output.
            if (savedState.getState() == DownloadState.DOWNLOADING) {
                task.updateState(PAUSED);
                task.removeFromQueue();
                notifyJobMistake(task, Utils.ERROR_IS_DOWNLOADING);
                return;
            }
            // 查询数据库后,这个数据可以开始下载状态了,开始下载
            savedState.setState(DownloadState.DOWNLOADING);
            // An offset of -1 tells DownloadRunnable to count from 0 and add nothing to the
            // length. Example: 4096 saved bytes and 6000 bytes reported by the input give
            // contentLength 10096, with readBytes starting at 4096.
            if (savedState.getDownloadedBytes() == 0) {
                spec.setOverBytes(-1L);
            } else {
                spec.setOverBytes(savedState.getDownloadedBytes());
            }
            Utils.logI("run", "!!!savedState over bytes=" + savedState.getDownloadedBytes());
            //任务已经被取消或被暂停,直接保存下
            if (task.isPaused()) {
                savedState.setState(DownloadState.PAUSED);
                Log.w("Engine","!!!task.isPaused: "+savedState.toString());
                downloadService.update(savedState, true);
                notifyJobPaused(task);
                return;
            }
            Log.w("Engine","!!!task.dong: "+savedState.toString());
            //保存当先任务状态
            downloadService.update(savedState, true);

            //3)开启下载
            DownloadRunnable downloadRunnable = new DownloadRunnable(sourceInput, sourceOutput, spec);
            // The future is kept for cancel(). startupMonitor then blocks until the task leaves RUNNING.
            downloadRunnable.future = startDownload(sourceService, downloadRunnable);
            //4)获取已经下载的或下载完成的状态
            startupMonitor(downloadRunnable, savedState, task);
            //5)根据情况更新数据库
            if (savedState.getState() != DownloadState.DELETED) {
                //理论上不能为0,因为可能已经变成了success
                if (savedState.getState() == DownloadState.DOWNLOADING) {
                    Log.e(getClass().getSimpleName(), "error download state on task end");
                }
                downloadService.update(savedState, true);
            }
            Utils.logI("run", "the last save state:" + savedState.getState()
                    + "\t;h=" + Thread.currentThread().hashCode());
        }

        /**
         * The returned Future is what DownloadRunnable.cancel() cancels; it does not interrupt the
         * IO thread.
         */
        Future startDownload(ExecutorService ioService, DownloadRunnable downloadRunnable) {
            return ioService.submit(downloadRunnable);
        }

        /**
         * 检测下载状态的工具
         */
        private void startupMonitor(DownloadRunnable downloadRunnable,
                                    DownloadState savedState, DownloadTask task) {
            Log.w("Engine","!!!startupMonitor::task.isRunning: "+task.isRunning());
            //0.当前线程池中的任务，为运行状态，一直检测
            while (task.isRunning()) {
                try {
                    //1.每隔500毫秒检测一次
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    // The interrupt flag is set again, so the next sleep throws at once. The
                    // cancelled runnable ends in state 1, and the next pass marks the task
                    // COMPLETED, which ends the loop.
                    Thread.currentThread().interrupt();
                    downloadRunnable.cancel();
                }
                //2.验证正常下载状态
                if (downloadRunnable.getState() == 0) {
                    //3.下载距离大于0时,通知开发者
                    if (downloadRunnable.contentLength() > 0) {
                        savedState.setFileSize(downloadRunnable.contentLength());
                        savedState.setDownloadedBytes(downloadRunnable.readBytes());
                        //4.更新下载指标进度到数据库
                        downloadService.update(savedState, true);
                        //5.通知上层逻辑,已成功下载多少字节
                        notifyJobProgress(task, downloadRunnable.contentLength(),
                                downloadRunnable.readBytes());
                    }
                } else if (downloadRunnable.getState() < 0) {
                    //6.下载异常，可能是断网或者缓存异常
                    Log.w("Engine","!!!下载发生异常，可能是断网，或者缓存异常："+"runnable.getState()="+downloadRunnable.getState());
                    //标记为暂停,循环结束后按出错情况处理记录
                    task.updateState(PAUSED);
                } else {
                    //7.下载完成
                    Log.w("Engine","!!!下载完成-------------");
                    // The exact outcome is sorted out below by the byte counts and the cancel
                    // flag.
                    task.updateState(COMPLETED);
                }
            }

            //8.释放接口，模块间解耦引用
            Utils.logI("startupMonitor", "!!!download task end  h="
                    + Thread.currentThread().hashCode());
            // If the loop ended through pause or cancel, the runnable is still in state 0.
            // cancel() then stops it and waits for it to end; if the runnable already left state
            // 0, cancel() returns at once.
            downloadRunnable.cancel();
            // After removal, the next download() of this URI builds a new task.
            task.removeFromQueue();
            // Read after cancel(), so this is the runnable's final state.
            int downloadState = downloadRunnable.getState();

            // State 1 comes from end of stream or from a stop on cancel; both end here.
            if (downloadState == 1) {
                //1.UI层反映任务取消
                if (task.isCanceled()) {
                    //2.本次的任务被取消,所以需要删除缓存
                    doSomethingIfCanceled(task, savedState);
                    // The task is canceled, so this sends onCanceled, not onPaused.
                    notifyJobPaused(task);
                    // Marked DELETED so run() skips writing the removed record back.
                    savedState.setState(DownloadState.DELETED);
                } else if (downloadRunnable.readBytes() == downloadRunnable.contentLength()) {
                    //3.从任务列表中移除此任务,因为此任务已经成功
                    Utils.logI("startupMonitor", "!!!delete from database  h="
                            + Thread.currentThread().hashCode());
                    // A finished download leaves no record behind.
                    downloadService.delete(savedState);
                    notifyJobCompleted(task);
                    //由于下面要更新数据库,这里要标记为已删除
                    savedState.setState(DownloadState.DELETED);
                } else {
                    //未下载完整,其它情况都是暂停
                    savedState.setFileSize(downloadRunnable.contentLength());
                    savedState.setDownloadedBytes(downloadRunnable.readBytes());
                    savedState.setState(DownloadState.PAUSED);
                    notifyJobProgress(task, downloadRunnable.contentLength(), downloadRunnable.readBytes());
                    notifyJobPaused(task);
                }
            } else if (downloadState < 0) {
                //3.下载出错:-2时清除记录从头下载,其它情况保留记录
                if (downloadState == -2) {
                    //出了问题,原则就是从头开始下载
                    Log.w("Engine","!!!delete下载缓存出了问题，清除当前记录");
                    // Removing the record and the file makes the next start download from the
                    // beginning.
                    new File(task.downloadSpec.output()).delete();
                    downloadService.delete(savedState);
                    savedState.setState(DownloadState.DELETED);
                } else {
                    //更新此记录的状态为暂停
                    savedState.setState(DownloadState.PAUSED);
                }
                Log.w("Engine","!!!startupMonitor downloadState= "+downloadState);
                // Listeners receive the runnable's own negative code.
                notifyJobMistake(task, downloadState);
            }
        }

        /**
         * run() may pass a null state here when the task was canceled before the query; the log
         * line is then skipped, but delete is still called.
         */
        private void doSomethingIfCanceled(DownloadTask task, DownloadState downloadState) {
            //首先删除已下载的文件
            File file = new File(task.downloadSpec.output());
            // A missing file is skipped; delete() failing is ignored.
            if (file.exists()) {
                //删除!
                file.delete();
            }
            //取消动作后，从表里删除，已下载记录
            if (downloadState != null) {
                Log.w("Engine","!!!delete:doSomethingIfCanceled------------");
            }
            downloadService.delete(downloadState);
        }

        /**
         * 等待查询结果
         */
        private void waitForQuery() {
            // There is no timeout and no loop around the wait: one notify or an interrupt ends it,
            // and an interrupt leads run() to the null-record path.
            synchronized (this) {
                try {
                    this.wait();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }

        /**
         * 开始请求
         */
        private void notifyJobStarted(DownloadTask task) {
            // Each notify method calls the global listener first, then the job listener, skipping
            // either one when it is null.
            String downloadID = task.downloadID;
            if (globalRequestListener != null) {
                globalRequestListener.onStarted(downloadID);
            }
            if (jobRequestListener != null) {
                jobRequestListener.onStarted(downloadID);
            }
        }

        /**
         * 请求暂停
         */
        private void notifyJobPaused(DownloadTask task) {
            String downloadID = task.downloadID;
            // One method serves both outcomes: CANCEL is reported as onCanceled and any other
            // state as onPaused.
            if (task.isCanceled()) {
                if (globalRequestListener != null) {
                    globalRequestListener.onCanceled(downloadID);
                }
                if (jobRequestListener != null) {
                    jobRequestListener.onCanceled(downloadID);
                }
            } else {
                if (globalRequestListener != null) {
                    globalRequestListener.onPaused(downloadID);
                }
                if (jobRequestListener != null) {
                    jobRequestListener.onPaused(downloadID);
                }
            }
        }

        /**
         * 请求出错
         */
        private void notifyJobMistake(DownloadTask task, int errorCode) {
            String downloadID = task.downloadID;
            if (globalRequestListener != null) {
                globalRequestListener.onError(downloadID, errorCode);
            }
            if (jobRequestListener != null) {
                jobRequestListener.onError(downloadID, errorCode);
            }
        }

        /**
         * 请求完成
         */
        private void notifyJobCompleted(DownloadTask task) {
            String downloadID = task.downloadID;
            if (globalRequestListener != null) {
                globalRequestListener.onCompleted(downloadID);
            }
            if (jobRequestListener != null) {
                jobRequestListener.onCompleted(downloadID);
            }
        }

        /**
         * 请求反馈信息
         */
        private void notifyJobProgress(DownloadTask task, long totalContentSize,
                                       long totalReadBytes) {
            String downloadID = task.downloadID;
            if (globalRequestListener != null) {
                globalRequestListener.onProgress(downloadID, totalContentSize, totalReadBytes);
            }
            if (jobRequestListener != null) {
                jobRequestListener.onProgress(downloadID, totalContentSize, totalReadBytes);
            }
        }
    }

    /**
     * 下载任务及其状态的封装
     */
    private static class DownloadTask {
        private final ExecutorService monitorService;
        private final ExecutorService sourceService;
        private final DownloadService downloadService;
        /**
         * The same list as Engine.runningTasks, so removeFromQueue() locks the engine's lock.
         */
        private final ArrayList<DownloadTask> runningTasks;
        String downloadID;
        DownloadSpec downloadSpec;
        /**
         * Written by the caller's thread (start, pause) and by the monitor thread, and read by
         * both, so it is volatile.
         */
        volatile int state = PAUSED;
        /**
         * Kept so restart() can hand the same listener to the next job.
         */
        OnRequestListener jobRequestListener;
        private OnRequestListener globalRequestListener;

        /**
         * 构造函数
         *
         * @param downloadSpec      输入输出路径
         * @param monitorService    监视线程池,监听状态
         * @param sourceService      IO服务池
         * @param downloadService   数据库操作
         * @param runningTasks      所有正在运行的任务
         */
        public DownloadTask(DownloadSpec downloadSpec,
                            ExecutorService monitorService,
                            ExecutorService sourceService,
                            DownloadService downloadService,
                            ArrayList<DownloadTask> runningTasks,
                            String downloadID, OnRequestListener globalRequestListener) {
            this.downloadSpec = downloadSpec;
            this.downloadService = downloadService;
            this.monitorService = monitorService;
            this.sourceService = sourceService;
            this.runningTasks = runningTasks;
            this.downloadID = downloadID;
            this.globalRequestListener = globalRequestListener;
        }

        void updateState(int state) {
            this.state = state;
        }

        public void start(SourceOutputPool outputPool, SourceInputPool inputPool,
                          OnRequestListener jobRequestListener) {
            //1.更新状态
            updateState(RUNNING);
            this.jobRequestListener = jobRequestListener;
            Log.w("Engine","!!!start===================");
            // Each start takes new input and output objects from the pools; a restarted task does
            // not reuse the last job's.
            EngineJob job = new EngineJob(inputPool.get(), outputPool.get(),
                    downloadService, sourceService, this, globalRequestListener,
                    jobRequestListener);
            //2.开始任务
            monitorService.submit(job);
        }

        /**
         * Only the state changes. The monitor notices at its next poll, at most 500 ms later, and
         * then cancels the runnable.
         */
        public void pause(boolean cancelDonwload) {
            if (cancelDonwload) {
                updateState(CANCEL);
            } else {
                updateState(PAUSED);
            }
        }

        void removeFromQueue() {
            synchronized (runningTasks) {
                runningTasks.remove(this);
            }
        }

        boolean isPaused() {
            // Counts CANCEL as paused, so EngineJob checks isPaused() first and then tells cancel
            // apart with isCanceled().
            return state == PAUSED || isCanceled();
        }

        boolean isCanceled() {
            return CANCEL == state;
        }

        boolean isRunning() {
            return RUNNING == state;
        }

        boolean isCompleted() {
            return COMPLETED == state;
        }

    }
}
