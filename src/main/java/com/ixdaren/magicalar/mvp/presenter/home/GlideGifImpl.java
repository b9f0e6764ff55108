/*
 * Shows images in ImageViews on the main thread. A GIF url is first downloaded to a file by a
 * Glide download-only request (Job) and then played from that file, while any other url goes
 * straight to Glide. JobStates tracks download jobs by view (foreground) and by url (background),
 * plus a list of registered jobs. DisplayStates tracks each view's GIF display request, first as
 * running and then as displayed. ResourcesCache maps urls to finished files. loadGif skips a view
 * already showing or loading the same url and clears its old display; it then reuses a cached
 * file, adopts an existing job for the url, or starts a new one. A finished job is removed through
 * removeJobAfterExecuted, and a main-looper idle handler retries failed foreground jobs.
 */
package com.ixdaren.magicalar.mvp.presenter.home;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.MessageQueue;
import android.support.v4.util.ArrayMap;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.ixdaren.magicalar.mvp.entity.Settings;
import com.ixdaren.magicalar.mvp.utils.StringUtils;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Registered by the constructor as an idle handler of the main message queue, so queueIdle runs
 * whenever that queue runs dry. The state maps are plain ArrayMaps with no locking; loadGif and
 * the job bookkeeping call assertThread to keep them on the main thread.
 */
final class GlideGifImpl implements GifGlide, MessageQueue.IdleHandler {
    private static final String TAG = GlideGifImpl.class.getSimpleName();

    /**
     * ArrayMap.indexOfKey returns a negative value for a missing key, so incrementJob treats any
     * index above this as found.
     */
    private static final int NO_FOUND = -1;
    /**
     * A job's placeholder is reset to this when its view is detached, and Job.onLoadStarted shows
     * a placeholder only for ids above zero.
     */
    private static final int NO_PLACEHOLDER = 0;
    private static final int ZERO = 0;


    /**
     * Looked up once when the class loads. When it is null, startupIdleQueue builds its own
     * Handler on the main looper instead.
     */
    private static final Method MAIN_HANDLER_METHOD = GetMethodOfMainHandler();

    /**
     * If getDeclaredMethod throws, method stays null and the setAccessible call throws a
     * NullPointerException, which the outer catch absorbs, so the result is null.
     */
    private static Method GetMethodOfMainHandler() {
        Method method = null;
        try {
            try {
                method = Glide.class.getDeclaredMethod("getMainHandler");
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
            method.setAccessible(true);
        } catch (Throwable e) {

        }
        return method;
    }

    private final Context context;
    /**
     * Job bookkeeping: which job each view waits on, and which job each url has.
     */
    private final JobStates jobStates = new JobStates();
    /**
     * Per-view GIF display requests, used by loadGif to skip reloading a url a view already shows.
     */
    private final DisplayStates displayStates = new DisplayStates();
    /**
     * Downloaded files by url, filled only when a job succeeds.
     */
    private final ResourcesCache resourcesCache = new ResourcesCache();
    /**
     * Turns placeholder ids into drawables. showPlaceholder, showGifImage and showImage
     * dereference it, so it must be non-null.
     */
    private final ResourcesEngine<Drawable> resourcesEngine;

    GlideGifImpl(Context context, ResourcesEngine<Drawable> resourcesEngine) {
        this.context = context;
        this.resourcesEngine = resourcesEngine;

        // Registration happens at construction, so the handler is live before the first loadGif
        // call.
        startupIdleQueue();
    }

    /**
     * From API 23 the main looper exposes its queue directly. Before that, Looper.myQueue gives
     * the calling thread's queue, so the registration is posted to a main-thread handler (Glide's
     * own when reflection found it) and done from inside run.
     */
    private void startupIdleQueue() {
        Handler mainHandler = null;
        if (null != MAIN_HANDLER_METHOD) {
            try {
                mainHandler = (Handler) MAIN_HANDLER_METHOD.invoke(Glide.get(this.context));
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        if (null == mainHandler) mainHandler = new Handler(Looper.getMainLooper());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Looper.getMainLooper().getQueue().addIdleHandler(this);
        } else {
            mainHandler.post(new Runnable() {
                @Override public void run() {
                    Looper.myQueue().addIdleHandler(GlideGifImpl.this);
                }
            });
        }
    }

    /**
     * called in the main thread.
     */
    @Override public void loadGif(int index, String url, int width, int height, int placeholder, ImageView target) {
        // Throws IllegalStateException off the main thread, because every state map below is
        // touched without locks.
        assertThread();
        logE("loadGif\tt=" + target.hashCode() + ";u=" + url);

        // Returns early when this view already shows a completed display of the same url or has
        // one still loading. Repeated calls for the same view and url therefore do not restart the
        // load.
        if (displayStates.inDisplaying(url, target)) return;

        // Any other url cancels this view's running display request, or forgets its completed one,
        // before the new load begins.
        clearCurrentDisplay(target);
        onLoadGif(url, width, height, placeholder, target);
    }

    /**
     * A running display is cancelled and marked CLEAR so its later callbacks leave the view alone;
     * a completed one is only dropped from the map. Neither case changes the drawable currently in
     * the view.
     */
    private void clearCurrentDisplay(ImageView target) {
        Display display = displayStates.getRunning(target);
        if (null != display) {
            display.clear();
            displayStates.removeFromRun(target);
        }
        if (null == display && null != displayStates.getDisplayed(target)) {
            displayStates.removeFromDisplay(target);
        }
    }


    private void onLoadGif(String url, int width, int height, int placeholder, ImageView target) {
        // pauseForegroundJob first releases or pauses this view's previous job for another url.
        // Only a url ending in ".gif" then goes down the GIF path. Every other url goes through
        // showImage.
        pauseForegroundJob(url, target);
        if (!isGif(url)) {
            showImage(url, placeholder, target);
            return;
        }
        Log.e("zzz","onLoadGif  isGif");
        // A non-null file means the GIF can play right away. Null means a download is in flight,
        // so the placeholder is shown and the job's onResourceReady calls showGifImage later.
        File resource = prepareResource(url, placeholder, target, width, height);

        if (null == resource) showPlaceholder(placeholder, target);
        else showGifImage(url, resource, placeholder, target);
    }

    /**
     * Tries four sources in order: the url cache, this view's own job for the same url, a job
     * registered under the url in backgroundJobs, and finally a new job. Example: a view whose
     * same-url job had failed gets that job restarted in the foreground and a null result, so no
     * second job is created.
     */
    private File prepareResource(String url, int placeholder, ImageView target, int width, int height) {
        File resource = mayGetDiskCache(url);
        if (null != resource) return resource;

        // The view's own job for this url is left running or restarted. Null is returned because
        // its onResourceReady will display the file.
        if (jobStates.getForegroundJobSize() > 0) {
            Job job = jobStates.foregroundJobs.get(target);
            if (null != job && sourceEquals(job.source, url)) {
                if (job.status == Status.FOREGROUND_RUNNING || job.status == Status.ERROR) {
                    if (job.status == Status.ERROR) {
                        job.restart(context, Status.FOREGROUND_RUNNING);
                    }
                    return null;
                }
            }
        }

        // Adopting a job usually still yields null here, since the file arrives later through that
        // job's onResourceReady.
        if (continueOrResumeJob(url, placeholder, target)) {
            // origin job will download same resource,use his.
            resource = mayGetDiskCache(url);
        } else {
            // create new job.
            resource = createNewJob(url, width, height, placeholder, target);
        }

        return resource;
    }

    /**
     * Acts only when this view's job is for a different url, and removes that job from
     * foregroundJobs. A finished or failed job is released from the url map and list; a paused or
     * background job is simply detached. A running job is paused, which clears its view but keeps
     * it under its url so a later loadGif of that url can resume it. Returns true only from the
     * release and not-running branches.
     */
    private boolean pauseForegroundJob(String url, ImageView target) {
        if (jobStates.getForegroundJobSize() > 0) {
            Job last = jobStates.foregroundJobs.get(target);

            if (null != last && !sourceEquals(url, last.source)) {
                last = jobStates.foregroundJobs.remove(target);
                if (null == last) {
                    logE("pauseForegroundJob\t error");
                    return false;
                }

                if (last.isCompleted()) {
                    jobStates.decrementJob(last.source, last);
                    return true;
                } else if (last.status != Status.FOREGROUND_RUNNING) {
                    logE("pauseForegroundJob\tjob status:" + last.status);
                    return true;
                }

                // last running.
                if (!last.pause()) {
                    // A job that could not be paused but whose file is already cached is released,
                    // since its download is done.
                    File resource = mayGetDiskCache(last.source);
                    if (null != resource) { // current job downloaded,release old job.
                        jobStates.decrementJob(last.source, last);
                        return true;
                    } else {
                        logE("pauseForegroundJob\tpauseTargetJob error");
                        return false;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Looks up the job registered under this url, guarded by the job list being non-empty. A
     * foreground job bound to another view is first taken from that view, so the result follows
     * the newest caller. Returns true when the job now runs in the foreground for this view, or
     * when a finished job left a cached file.
     */
    private boolean continueOrResumeJob(String url, int placeholder, ImageView target) {
        final int size = jobStates.getRunningJobSize();
        if (size > ZERO) {
            Job jobInBackground = jobStates.backgroundJobs.get(url);
            if (null != jobInBackground) {
                if (jobInBackground.status == Status.FOREGROUND_RUNNING) {
                    if (sourceEquals(url, jobInBackground.source)) {
                        logE("bibibibibibibibi");
                        jobStates.foregroundJobs.remove(jobInBackground.target);
                    } else {
                        logE("continueOrResumeJob\terror status");
                    }
                }

                // isCompleted also covers ERROR, so a failed job is released here. The false
                // result then makes prepareResource create a fresh job.
                if (jobInBackground.isCompleted()) {
                    jobStates.decrementJob(url, jobInBackground);
                    return mayGetDiskCache(url) != null;
                } else {
                    if (jobInBackground.isError()
                        && !jobInBackground.restart(context, Status.BACKGROUND_RUNNING)) {
                        logE("continueOrResumeJob restart error");
                        return false;
                    }
                    // A paused job resumes as BACKGROUND_RUNNING and is then rebound below.
                    if (jobInBackground.isPaused() && !jobInBackground.resume()) {
                        logE("continueOrResumeJob resume error");
                        return false;
                    }
                    // Rebinding sets the view and placeholder and shows the placeholder at once
                    // through onLoadStarted. Marking the job FOREGROUND_RUNNING makes its
                    // onResourceReady display the file in this view.
                    if (jobInBackground.isRunning()) {
                        jobInBackground.placeholder = placeholder;
                        jobInBackground.target = target;
                        jobInBackground.onLoadStarted(null);
                        jobInBackground.status = Status.FOREGROUND_RUNNING;
                        Job oldJob = jobStates.foregroundJobs.put(target, jobInBackground);
                        if (null != oldJob) {
                            logE("continueOrResumeJob\treplace old job");
                        }
                        return true;
                    } else {
                        logE("continueOrResumeJob running error");
                        return false;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Consults only the in-memory ResourcesCache, so a file is known only after a job of this
     * instance has succeeded.
     */
    private File mayGetDiskCache(String url) {
        File resource = resourcesCache.get(url);
        return resource;
    }

    /**
     * The job is registered only if its request reports running right after start. incrementJob
     * refuses a url already present in backgroundJobs, and then the job is not bound to the view
     * either.
     */
    private File createNewJob(String url, int width, int height, int placeholder, ImageView target) {
        File resource = mayGetDiskCache(url);
        if (null != resource) {
            return resource;
        } else {
            if (jobStates.getRunningJobSize() > ZERO) {
                jobStates.backgroundJobs.get(url);
            }
            final Job job = new Job(url, width, height, this);
            if (job.start(context, placeholder, target)) {
                if (jobStates.incrementJob(url, job, true)) {
                    jobStates.foregroundJobs.put(target, job);
                }
            }
            // Yields a file only if the job already finished and was cached during start;
            // otherwise null.
            return mayGetDiskCache(url);
        }
    }

    /**
     * Called from Job.onResourceReady before the job clears its view and status. The job is found
     * by its view in foregroundJobs, removing that entry, or else by url in backgroundJobs. It is
     * released from the url map and list only when the entry found is this same job object.
     */
    final void removeJobAfterExecuted(String url, File resource, ImageView target, Status status, Job job, boolean success) {

        if (status == Status.FOREGROUND_RUNNING) {
            if (null == target || null == jobStates.foregroundJobs.get(target)) {
                logE("removeJobAfterExecuted error status:" + status);
            }
        } else if (status == Status.PAUSED) {
            logE("removeJobAfterExecuted error status:" + status);
        }

        Job removedJob = null;
        if (null != target) {
            removedJob = jobStates.foregroundJobs.remove(target);
            logE("target != null");
        }
        if (null == removedJob) {
            removedJob = jobStates.backgroundJobs.get(url);
            logE("removedJob == null");
        }
        if (null == removedJob) {
            if (status == Status.ERROR) {
                logE("removeJobAfterExecuted\terror status");
            }
            if (null != status && (status == Status.PAUSED ||
                status == Status.FOREGROUND_RUNNING ||
                status == Status.BACKGROUND_RUNNING)) {
                logE("removeJobAfterExecuted not found job");
            }
        } else {
            if (job != removedJob) {
                logE("removeJobAfterExecuted job no equals to removedJob" +
                     " status=" + removedJob.status);

            } else {
                logE("decrementJob source" + url + " job" + job);
                jobStates.decrementJob(url, job);
            }
        }
        // Only a successful download whose file exists enters the cache, which later loadGif calls
        // reach through mayGetDiskCache.
        if (success && null != resource && resource.exists()) {
            logE("success && resource != null && resource.exists()");
            resourcesCache.add(url, resource);
        }
    }

    /**
     * Performs no retry itself; failed jobs still bound to a view are restarted from queueIdle.
     */
    void requeueForJobAfterError(Job job) {
        if (job == null) {
            logE("requeueForJobAfterError", "job==null");
            return;
        }
        logE("requeueForJobAfterError", "job status:" + job.status +
                                        "\t;target =" + (job.target == null));
    }

    /**
     * The null check on resourcesEngine only logs, so a null engine fails on the next line.
     */
    final void showPlaceholder(int placeholder, ImageView target) {
        if (null == resourcesEngine)
            logE("showPlaceholder\tresourcesEngine=" +
                 (resourcesEngine == null) + ";");
        // The drawable is set again unless getResource returns the very object already in the
        // view.
        if (target.getDrawable() != resourcesEngine.getResource(placeholder)) {
            target.setImageDrawable(resourcesEngine.getResource(placeholder));
            Log.e("zzz", "加载图片");
        }
    }

    /**
     * Plays the downloaded file as a GIF at a fixed override size of 200 by 452, skipping Glide's
     * memory and disk caches. into returns the target it was given, so the cast yields the new
     * Display.
     */
    final void showGifImage(String url, File resource, int placeholder, ImageView target) {
        if (null == resource || !resource.exists())
        logE("showGifImage\tresource=" + (resource == null) +
             ";exists:" + (resource != null && resource.exists()));
        if (null == resourcesEngine)
            logE("showGifImage\tresourcesEngine=" +
                 (resourcesEngine == null) + ";");
        Display display = (Display) Glide.with(context).load(resource).asGif().diskCacheStrategy(DiskCacheStrategy.NONE)
            .override(200,452).skipMemoryCache(true)
            .placeholder(
                resourcesEngine.getResource(placeholder))
            .into((com.bumptech.glide.request.target.Target) new Display(target, url, this));
        Log.e("zzz", "加载合适大小动图");
        // Tracked in runs only while the request is still running. A load that already finished
        // inside into went straight to displays, because its acquire count was still 0.
        if (display.getRequest().isRunning()) {
            displayStates.addDisplayOfRun(target, display);
        }
    }

    /**
     * Non-GIF urls go directly to the view with no JobStates or DisplayStates entry. Glide's own
     * per-view request replacement handles a later load into the same view.
     */
    final void showImage(String url, int placeholder, ImageView target) {
        Glide.with(context).load(url)
            .placeholder(resourcesEngine.getResource(placeholder))
            .into(target);
            Log.e("zzz", "加载图");
    }


    /**
     * Returning true keeps the handler registered. At most one failed foreground job is restarted
     * per idle pass, and only while the network state is at least 0. Example: with two failed
     * jobs, a successful restart of the first ends the pass and the second waits for the next
     * idle; a failed restart moves on to the next job.
     */
    @Override public boolean queueIdle() {
        final int count = Settings.instance().getNetworkState();
        if (count > -1 && jobStates.getForegroundJobSize() > 0) {
            Iterator<Job> loop = jobStates.foregroundJobs.values().iterator();
            while (loop.hasNext()) {
                Job job = loop.next();
                if (job.isError()) {
                    logE("DO IDLE JOB");
                    boolean restart = job.restart(context, Status.FOREGROUND_RUNNING);
                    if (restart) return true;
                }
            }
        }

        return true;
    }

    /**
     * Compares loopers, so any thread other than the main one throws.
     */
    static void assertThread() {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            throw new IllegalStateException("must running on main thread");
        }
    }

    /**
     * Each logging helper has an empty body, so the logW, logI and logE calls do nothing; only the
     * Log.e calls write to logcat.
     */
    static private void logW(String msg) {
    }

    static private void logI(String msg) {
    }


    static private void logI(String method, String msg) {
    }

    static private void logE(String msg) {
    }

    static private void logE(String method, String msg) {
    }


    /**
     * Glide target for one GIF display. state blocks callbacks once cleared, and acquire counts
     * its presence in DisplayStates.runs: addDisplayOfRun adds one and removeFromRun subtracts
     * one.
     */
    private static final class Display extends GlideDrawableImageViewTarget {

        int state = DisplayStates.STATE_RUNNING;
        int acquire = 0;
        final String source;
        final GlideGifImpl glide;

        /**
         * After clear() marks the display CLEAR, a later clear callback from Glide no longer
         * touches the view.
         */
        @Override public void onLoadCleared(Drawable placeholder) {
            if (state != DisplayStates.STATE_CLEAR) {
                super.onLoadCleared(placeholder);
            }
        }

        @Override
        public void onLoadFailed(Exception e, Drawable errorDrawable) {
            if (state != DisplayStates.STATE_CLEAR) {
                super.onLoadFailed(e, errorDrawable);
                state = DisplayStates.STATE_FAIL;
                glide.displayStates.removeFromRun(view);
            }
        }

        /**
         * super sets the GIF drawable on the view. The display is then marked COMPLETED and moved
         * into displays, so later loadGif calls for this url and view return early.
         */
        @Override public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
            if (state != DisplayStates.STATE_CLEAR) {
                super.onResourceReady(resource, animation);
                state = DisplayStates.STATE_COMPLETED;
                glide.displayStates.transformDisplay(view, this);
            }
        }

        public Display(ImageView view, String source, GlideGifImpl glide) {
            super(view);
            this.source = source;
            this.glide = glide;
        }

        /**
         * Only a running display cancels its request and becomes CLEAR; completed and failed
         * displays keep their state.
         */
        public void clear() {
            if (state == DisplayStates.STATE_FAIL) {
                logE("clear\t error state");
            }
            if (state == DisplayStates.STATE_RUNNING) {
                Request request = getRequest();
                if (null != request && request.isRunning()) {
                    request.clear();
                }
                state = DisplayStates.STATE_CLEAR;
            }
        }
    }

    /**
     * Two per-view maps: runs for GIF requests still loading, and displays for finished ones. Each
     * add replaces the view's previous entry.
     */
    private static final class DisplayStates {
        static final int STATE_CLEAR = -2; // loader cleared.
        static final int STATE_FAIL = -1; // loader failed.
        static final int STATE_COMPLETED = 0; // loader completed.
        static final int STATE_RUNNING = 1; // loader onLoadStarted.

        private final ArrayMap<ImageView, Display> displays = new ArrayMap<>();
        private final ArrayMap<ImageView, Display> runs = new ArrayMap<>();

        /**
         * Checks displays first and falls back to runs only when the view has no displayed entry.
         * Example: a view showing completed url A gives true for A and false for B. A view with a
         * CLEAR or FAIL entry in displays gives false without looking at runs.
         */
        public final boolean inDisplaying(String url, ImageView target) {
            Display display = null;
            int from = 0;
            if (displays.size() > 0) {
                from = 1;
                display = displays.get(target);
            }
            if (null == display && runs.size() > 0) {
                from = 2;
                display = runs.get(target);
            }
            if (null == display) return false;
            if (from == 1) {
                if (isCompleted(display)) {
                    if (sourceEquals(url, display.source)) return true;
                } else
                    logE("inDisplaying\t error state;from=" + from + ";cur state=" + display.state);
            } else if (from == 2) {
                if (isRunning(display)) {
                    if (sourceEquals(url, display.source)) return true;
                } else
                    logE("inDisplaying\t error state;from=" + from + ";cur state=" + display.state);
            } else {
                logE("inDisplaying\twhat happend");
            }
            return false;
        }

        /**
         * Null-tolerant so lookups that found nothing can be passed straight in.
         */
        static boolean isRunning(Display display) {
            if (null == display) {
                logE("isRunning\t display=null");
                return false;
            }
            return display.state == STATE_RUNNING;
        }

        static boolean isCompleted(Display display) {
            if (null == display) {
                logE("isCompleted\t display=null");
                return false;
            }
            return display.state == STATE_COMPLETED;
        }

        final int getRunningSize() {
            return runs.size();
        }

        final Display getRunning(ImageView target) {
            if (runs.size() > 0) {
                return runs.get(target);
            }
            return null;
        }

        final Display getDisplayed(ImageView target) {
            if (displays.size() > 0) {
                return displays.get(target);
            }
            return null;
        }

        /**
         * Incrementing acquire marks the display as counted in runs, which transformDisplay relies
         * on later.
         */
        final void addDisplayOfRun(ImageView target, Display display) {
            if (null == display) return;
            display.acquire++;
            if (null != getRunning(target))
                logE("addDisplayOfRun\t error state");
            if (null != getDisplayed(target))
                logE("addDisplayOfRun\t error state");
            runs.put(target, display);

        }

        /**
         * Gives back the removed display, or null if the view had none in runs.
         */
        final Display removeFromRun(ImageView target) {
            final Display display = runs.remove(target);
            if (null == display) logE("removeFromRun\t no display");
            if (null != display) display.acquire--;
            return display;
        }

        /**
         * A display counted in runs is taken out of runs, and that stored entry is what moves to
         * displays. With acquire at 0 the display never entered runs, so it goes straight into
         * displays.
         */
        final void transformDisplay(ImageView target, Display display) {
            if (null == display) return;
            if (display.acquire > 0) {
                final Display running = removeFromRun(target);
                if (null == running) {
                    logE("transformDisplay\t display=null");
                } else {
                    display = running;
                }
            }
            if (null != display) {
                final Display last = displays.remove(target);
                if (null != last) logE("transformDisplay\t error state");
                displays.put(target, display);
            }
        }

        final Display removeFromDisplay(ImageView target) {
            final Display display = displays.remove(target);
            if (null == display) logE("removeFromDisplay\t no display");
            return display;
        }
    }

    /**
     * foregroundJobs maps a view to the job it waits on. backgroundJobs maps a url to its one
     * registered job, whether bound to a view or not, and runningJobs lists those same jobs.
     * incrementJob keeps each url to a single job.
     */
    private static final class JobStates {
        final ArrayMap<ImageView, Job> foregroundJobs = new ArrayMap<>();
        final ArrayMap<String, Job> backgroundJobs = new ArrayMap<>();
        final ArrayList<Job> runningJobs = new ArrayList<>();

        /**
         * Returns false when the url is already registered. Otherwise, with check true the job is
         * always added; with check false it is added only when not already in the list.
         */
        boolean incrementJob(String url, Job job, boolean check) {
            assertThread();
            int index = backgroundJobs.indexOfKey(url);
            if (index > NO_FOUND && index < backgroundJobs.size()) {
                logE("incrementJob background count=" +
                     backgroundJobs.size() + ";arrays size=" + runningJobs.size() + ", index=" + index);
                Job oldJob = backgroundJobs.get(url);
                if (null != oldJob) {
                    logE("error");
                }
                return false;
            }
            if (check || runningJobs.indexOf(job) == -1) {
                Job oldJob = backgroundJobs.put(url, job);
                if (null != oldJob) {
                    logE("incrementJob current source=" + job.source);
                    logE("incrementJob oldJob source=" + oldJob.source);
                }
                runningJobs.add(job);
                return true;
            }
            return false;
        }

        /**
         * When the job's acquire is 0, both removals happen and it returns true. With a positive
         * acquire, removing a present url entry returns false before the list removal.
         */
        boolean decrementJob(String url, Job job) {
            assertThread();
            if (null != backgroundJobs.remove(url) && job.acquire > 0) {
                logE("decrementJob background's not equals to array's");
                return false;
            }
            if (!runningJobs.remove(job) && job.acquire > 0) {
                logE("decrementJob what happened");
                return false;
            }

            return true;
        }

        /**
         * Counts paused jobs by walking the list and reports the sizes through logE.
         */
        public void printStates() {
            logE("+++++++++++++");
            logE("foreground's :" + getForegroundJobSize());
            int paused = 0;
            Iterator<Job> loop = runningJobs.iterator();
            while (loop.hasNext()) {
                Job job = loop.next();
                if (job.isPaused()) paused++;
            }
            logE("paused's     :" + paused);
            logE("running's    :" + getRunningJobSize() + ";real=" + backgroundJobs.size());
            logE("-------------");
        }


        public int getRunningJobSize() {
            return runningJobs.size();
        }

        public int getForegroundJobSize() {
            return foregroundJobs.size();
        }
    }

    /**
     * PAUSED means the request is paused and no view is bound. BACKGROUND_RUNNING downloads
     * without displaying, while FOREGROUND_RUNNING displays the file in the bound view when ready.
     * A job's status is null until start is called.
     */
    private enum Status {
        PAUSED,
        BACKGROUND_RUNNING,
        FOREGROUND_RUNNING,
        ERROR,
        COMPLETED
    }


    /**
     * Receives the file from a Glide download-only request, with width and height as the target
     * size. acquire counts live requests: start, restart and resume add one; pause, success and
     * failure take one. target and placeholder hold the view it will display in, and are cleared
     * on pause and on completion.
     */
    private static final class Job extends SimpleTarget<File> {
        Status status;
        int placeholder = 0;
        int acquire = 0;
        ImageView target;
        final String source;
        final GlideGifImpl glide;

        Job(String source, int width, int height, GlideGifImpl glide) {
            super(width, height);
            this.source = source;
            this.glide = glide;
        }

        private void clearTarget() {
            placeholder = NO_PLACEHOLDER;
            target = null;
        }

        /**
         * downloadOnly binds a new request to this target. Success requires that request to report
         * running immediately, after which the job is FOREGROUND_RUNNING.
         */
        boolean start(Context context, int placeholder, ImageView target) {
            assertThread();
            this.target = target;
            this.placeholder = placeholder;
            Glide.with(context).load(source).downloadOnly(this);
            if (getRequest().isRunning()) {
                status = Status.FOREGROUND_RUNNING;
                acquire++;
                return true;
            } else {
                logE("start\ttarget=" + target.hashCode());
                return false;
            }
        }

        /**
         * Works only for a failed job whose request was detached in onLoadFailed, and issues a
         * fresh download. The caller chooses the status; queueIdle and prepareResource ask for
         * FOREGROUND_RUNNING.
         */
        boolean restart(Context context, Status statusNeed) {
            logE("restart", "expected=" + statusNeed);
            assertThread();
            if (getRequest() == null && isError()) {
                if (acquire != 0) logE("restart", "check again,current acquire=" + acquire);
                Glide.with(context).load(source).downloadOnly(this);
                if (getRequest().isRunning()) {
                    status = statusNeed;
                    acquire++;
                    return true;
                } else {
                    return false;
                }
            } else {
                logE("restart", "error state,expect state:" + Status.ERROR);
                return false;
            }
        }

        /**
         * A resumed job runs as BACKGROUND_RUNNING, so finishing will not display it unless
         * continueOrResumeJob rebinds it to a view.
         */
        boolean resume() {
            assertThread();
            final Request request = getRequest();
            logE("resume\tstate:" + status);
            if (null != request && isPaused()) {
                acquire++;
                request.begin();
                status = Status.BACKGROUND_RUNNING;
                return true;
            } else {
                return false;
            }
        }

        /**
         * Applies only to a running job with a running request. Clearing the view means a download
         * finishing while paused cannot draw into the old view. Returns whether the request
         * reports paused.
         */
        boolean pause() {
            assertThread();
            Request request = getRequest();
            logE("pause\tstate:" + status);
            if (null != request && request.isRunning() && request.isRunning() && isRunning()) {
                request.pause();
                acquire--;
                clearTarget();
                status = Status.PAUSED;
                return request.isPaused();
            } else {
                return false;
            }
        }

        /**
         * Ignores Glide's placeholder argument and shows the job's own placeholder id in its bound
         * view; an id of 0 shows nothing.
         */
        @Override public void onLoadStarted(Drawable placeholder) {
            if (null != target && this.placeholder > 0) {
                glide.showPlaceholder(this.placeholder, target);
            }
        }

        /**
         * acquire drops and the bookkeeping runs while target and status still describe the
         * finished job. The GIF is shown only if the view is still attached (it has a parent) and
         * the job is foreground or has a null status. Afterwards the job is COMPLETED with no
         * view.
         */
        @Override public void onResourceReady(File resource, GlideAnimation<? super File> glideAnimation) {

            if (null != target) {
                logE("onResourceReady target:" + target.hashCode() +
                     ";status:" + status);
            }
            if (status == Status.ERROR) {
                logE("onResourceReady" +
                     "\ttarget=" + (target != null) +
                     ";placeholder=" + placeholder);
            }
            acquire--;
            glide.removeJobAfterExecuted(source, resource, target, status, this, true);
            if (null != target && target.getParent() != null
                && (status == Status.FOREGROUND_RUNNING || status == null)) {
                Log.e("zzz","onResourceReady 已经缓存了");
                glide.showGifImage(source, resource, placeholder, target);
                logE("onResourceReady t=" + target.hashCode() + ";u=" + source);
            }
            status = Status.COMPLETED;
            clearTarget();
        }

        /**
         * The request is cleared, recycled and detached so restart sees a null request and can
         * issue a new download. The job stays in foregroundJobs, where queueIdle can find it.
         */
        @Override public void onLoadFailed(Exception e, Drawable errorDrawable) {
            System.err.println(e);
            if (status == Status.ERROR) {
                logE("onLoadFailed" +
                     "\ttarget=" + (target != null) +
                     ";placeholder=" + placeholder);
            }
            acquire--;
            glide.requeueForJobAfterError(this);
            status = Status.ERROR;
            Request request = getRequest();
            if (null != request) {
                request.clear();
                request.recycle();
                setRequest(null);
            }
        }

        /**
         * ERROR counts as completed, so pauseForegroundJob and continueOrResumeJob release a
         * failed job like a finished one.
         */
        boolean isCompleted() {
            return status == Status.COMPLETED || status == Status.ERROR;
        }

        boolean isRunning() {
            return status == Status.FOREGROUND_RUNNING || status == Status.BACKGROUND_RUNNING;
        }

        boolean isPaused() {
            return status == Status.PAUSED;
        }

        boolean isError() {
            return status == Status.ERROR;
        }
    }

    /**
     * A url-to-file map plus a list of the same files. Whenever their sizes differ, get and add
     * wipe both.
     */
    private static final class ResourcesCache {

        private final ArrayList<File> cachedResources = new ArrayList<>();
        private final ArrayMap<String, File> cachedResourcesMap = new ArrayMap<>();

        /**
         * A cached file that no longer exists on disk is evicted and null returned, so the caller
         * downloads it again.
         */
        File get(String url) {
            if (cachedResources.size() != cachedResourcesMap.size()) {
                trimCacheCorrects();
            }
            if (cachedResources.size() == ZERO) {
                return null;
            } else {
                File resource;
                synchronized (cachedResourcesMap) {
                    resource = cachedResourcesMap.get(url);
                }
                if (resource != null && !resource.exists()) {
                    cachedResourcesMap.remove(url);
                    cachedResources.remove(resource);
                    resource = null;
                }
                return resource;
            }
        }

        /**
         * Storing the same File instance again changes nothing. A different file replaces the old
         * one in both the map and the list.
         */
        void add(String url, File resource) {
            if (null == resource || !resource.exists()) logE("add\tresource no exist");
            if (cachedResources.size() != cachedResourcesMap.size()) {
                trimCacheCorrects();
            }
            if (cachedResourcesMap.get(url) == resource) {
                return;
            }
            File last = cachedResourcesMap.put(url, resource);
            if (null != last) {
                cachedResources.remove(last);
                if (last.exists()) {
                    logE("add current resource=" + resource.getName());
                    logE("add last resource=" + last.getName());
                }
            }
            cachedResources.add(resource);
        }

        void trimCacheCorrects() {
            cachedResources.clear();
            cachedResourcesMap.clear();
        }


    }


    /**
     * currentSource must be non-null, because equals is called on it.
     */
    private static final boolean sourceEquals(String currentSource,
                                              String expectedSource) {
        return currentSource.equals(expectedSource);
    }

    /**
     * Case-sensitive suffix test that treats null as empty. For example "a.gif" is a GIF, while
     * "a.GIF" and "a.gif?x=1" go through showImage.
     */
    private static final boolean isGif(String url) {
        return StringUtils.setEmptyIfNull(url).endsWith(".gif");
    }
}
