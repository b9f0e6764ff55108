/*
 * Loads images from urls into ImageViews on the main thread in two stages. Glide first downloads
 * the file through an ImageViewTarget, and the file is then shown, GIFs through a Display target
 * tracked in DisplayState. Each download is a Job bound to its view in foregroundJobs. When the
 * view is reused for another url, the running job is paused and parked in pausedJobs and
 * backgroundJobs under its url. A later request for that url, or queueIdle once no foreground job
 * remains, resumes it. Finished downloads are kept in cachedDiskResources by url so later requests
 * skip the download.
 */
package com.ixdaren.magicalar.mvp.presenter.home;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.MessageQueue;
import android.util.ArrayMap;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.manager.RequestTracker;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

final class ExtensionalGifGlide implements GifGlide, MessageQueue.IdleHandler {

    static final String TAG = ExtensionalGifGlide.class.getSimpleName();
    private final Context context;
    private final List<Job> runningJobs;
    private final List<Job> pausedJobs;
    private final ArrayMap<ImageView, Job> foregroundJobs;
    private final ArrayMap<String, Job> backgroundJobs;
    private final ArrayMap<String, File> cachedDiskResources;
    private final DisplayState displayState = new DisplayState();
    private final ResourcesEngine<Drawable> resourcesEngine;
    private final RequestTracker requestTracker;
    private int mCachedCount = 0;
    private int mJobCount = 0;
    private int foregroundCount = 0;
    /**
     * Glide's main handler getter, found by reflection; when it is null the constructor falls back
     * to a Handler on the main looper.
     */
    private static Method MAIN_HANDLER_METHOD;
    /**
     * RequestManager's request tracker field; when the lookup fails it is null and so is
     * requestTracker.
     */
    private static final Field GLIDE_REQUEST_TRACKER;

    static {
        // Each lookup catches its own failure and the finally block stores whatever was found, so
        // a missing member leaves that field null instead of failing class loading.
        Method _mHandler = null;
        try {
            _mHandler = Glide.class.getDeclaredMethod("getMainHandler");
            _mHandler.setAccessible(true);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } finally {
            MAIN_HANDLER_METHOD = _mHandler;
        }

        Field req = null;
        try {
            req = RequestManager.class.getDeclaredField("requestTracker");
            req.setAccessible(true);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } finally {
            GLIDE_REQUEST_TRACKER = req;
        }
    }

    public ExtensionalGifGlide(Context context, ResourcesEngine<Drawable> resourcesEngine) {
        this.context = context;
        pausedJobs = new ArrayList<>();
        runningJobs = new ArrayList<>();
        foregroundJobs = new ArrayMap<>();
        backgroundJobs = new ArrayMap<>();
        cachedDiskResources = new ArrayMap<>();
        this.resourcesEngine = resourcesEngine;
        // The tracker of this context's request manager is read so Display.cancel can remove its
        // request from it.
        RequestTracker tracker = null;
        if (GLIDE_REQUEST_TRACKER != null) {
            try {
                tracker = (RequestTracker) GLIDE_REQUEST_TRACKER.get(Glide.with(context));
            } catch (IllegalAccessException e) {
                // tracker stays null
            }
        }
        requestTracker = tracker;
        Handler mHandler = null;
        if (MAIN_HANDLER_METHOD != null) {
            try {
                mHandler = (Handler) MAIN_HANDLER_METHOD.invoke(Glide.get(context));
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        if (mHandler == null) mHandler = new Handler(Looper.getMainLooper());
        // From API 23 the main looper's queue is reachable directly; before that the idle handler
        // is added from a runnable on the main handler, because Looper.myQueue() returns the queue
        // of the calling thread.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Looper.getMainLooper().getQueue().addIdleHandler(this);
        } else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Looper.myQueue().addIdleHandler(ExtensionalGifGlide.this);
                }
            });
        }
    }

    @Override
    public void loadGif(int index, String url, int width, int height, int placeholderRes, ImageView targetView) {
        // The collections here are used without locking, so calls must come from the main thread;
        // any other thread gets an IllegalStateException.
        assertThread();
        showPlaceholder2ImageView(targetView, placeholderRes);
        // A view already showing a Display for the same url is left as it is. For another url the
        // display is cancelled; when cancel cleared a running request, onLoadCleared removes the
        // entry, otherwise it is removed and uncounted here.
        if (displayState.hasCount()) {
            Display d = displayState.get(targetView);
            if (d != null) {
                if (d.mUrl.equals(url)) {
                    return;
                }
                if (!d.cancel()) {
                    displayState.remove(targetView);
                    --displayState.mCount;
                }
            }
        }
        // Lookup order: disk cache, the view's own job, a parked job for the url, the cache again,
        // and only then a new download, so a url already on disk does not start another download.
        if (mayShowFromCache(url, placeholderRes, targetView)) {
            return;
        }
        if (loadTargetFromForeground(url, targetView)) {
            return;
        }
        if (loadTargetFromBackground(url, targetView, placeholderRes)) {
            return;
        }
        if (mayShowFromCache(url, placeholderRes, targetView)) {
            return;
        }
        // A new job counts toward mJobCount and foregroundCount only when Glide reports its
        // request as running.
        if (loadTargetCreatingNewJob(url, width, height, placeholderRes, targetView, index)) {
            ++mJobCount;
            ++foregroundCount;
        }
    }

    /**
     * On a hit, the job bound to the view leaves the job lists and the file is re-put in the cache
     * before it is shown.
     */
    private boolean mayShowFromCache(String url, int placeholderRes, ImageView targetView) {
        File source = getCachedSource(url);
        if (source != null) {
            removeJobAfterExecuted(url, source, targetView);
            showGift2ImageView(targetView, source, placeholderRes, url);
            return true;
        }
        return false;
    }

    /**
     * When the instance is collected, its job lists and the engine's drawable cache are emptied.
     */
    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        clearEveryEver();
        resourcesEngine.clear();
    }

    /**
     * Returns the file only while it still exists on disk. Example: the url maps to a deleted
     * file, so exists() is false, the entry is removed, mCachedCount drops by one and null sends
     * the caller on to a download.
     */
    private File getCachedSource(String url) {
        if (cachedDiskResources.size() > 0) {
            File cache = cachedDiskResources.get(url);
            if (cache != null && cache.exists()) {
                return cache;
            }
            if (cachedDiskResources.remove(url) != null) {
                --mCachedCount;
            }
        }
        return null;
    }

    /**
     * Empties the four job collections and zeroes both job counters, leaving cachedDiskResources
     * and the display state alone; when both counters are already zero nothing is cleared.
     */
    public void clearEveryEver() {
        if (foregroundCount > 0 || mJobCount > 0) {
            foregroundJobs.clear();
            backgroundJobs.clear();
            runningJobs.clear();
            pausedJobs.clear();
            foregroundCount = mJobCount = 0;
        }
    }

    /**
     * Returns true when the view already has a job for this url. A job for another url is
     * detached from the view. If it can be paused, it is
     * parked in pausedJobs and under its url so a later request can resume it.
     */
    private boolean loadTargetFromForeground(String url, ImageView targetView) {
        Job job = foregroundJobs.get(targetView);
        if (job != null) {
            if (url.equals(job.url)) {
                // Counts repeat requests for the url the view is already loading.
                ++foregroundCC;
                return true;
            }
            if (foregroundJobs.remove(targetView) != null) {
                runningJobs.remove(job);
                --foregroundCount;
            }
            // A job that was not running in the foreground, or whose request was not running and
            // so could not be paused, is dropped and uncounted instead of parked.
            if (job.mStatus != Status.FOREGROUND_RUNNING || !pauseForegroundJob(job)) {
                --mJobCount;
                return false;
            }
            // The idle handler leaves once no job is paused, so a paused job brings it back, once.
            Looper.myQueue().removeIdleHandler(this);
            Looper.myQueue().addIdleHandler(this);
            pausedJobs.add(job);
            backgroundJobs.put(job.url, job);
        }
        return false;
    }

    int foregroundCC = 0;
    int pendingIndex = 0;

    @Override
    public boolean queueIdle() {
        // resume one paused job while no job is shown in the foreground
        if (pausedJobs.size() > 0 && foregroundJobs.size() == 0) {
            // Paused jobs resume oldest first, one per idle pass. The job stays in backgroundJobs
            // under its url, so a later loadGif for that url can attach a view to it while it
            // runs.
            Job job = pausedJobs.remove(0);
            job.setStatus(Status.BACKGROUND_RUNNING);
            job.request().begin();
            runningJobs.add(job);
        }
        // Staying registered only while a job waits lets an idle instance and its context go.
        return pausedJobs.size() > 0;
    }

    private boolean loadTargetFromBackground(String url, ImageView targetView, int placeholderRes) {
        // A job found under the url leaves backgroundJobs. It counts as handled only when a branch
        // below restarts it.
        Job job = backgroundJobs.remove(url);
        if (job != null) {
            boolean runOk = false;
            // A paused job restarts its request, or gets a new download if it has none, and moves
            // back to runningJobs. A job already running in the background only has the view
            // attached.
            if (job.mStatus == Status.PAUSED) {
                resumePausedJob(job, targetView, placeholderRes);
                pausedJobs.remove(job);
                runningJobs.add(job);
                runOk = true;
            } else if (job.mTarget.getRequest().isRunning()) {
                resumeBackgroundJob(job, targetView, placeholderRes);
                runOk = true;
            }
            if (runOk) {
                foregroundJobs.put(targetView, job);
                ++foregroundCount;
            }
            return runOk;
        }
        return false;
    }

    /**
     * Returns false when a running job already fetches the url, and true otherwise, including when
     * no job runs.
     */
    private boolean checkJobsBeforeCreatingNew(String url) {
        if (runningJobs.size() == 0) {
            return true;
        }
        for (Job job : runningJobs) {
            if (job.url.equals(url)) {
                return false;
            }
        }
        return true;
    }

    private boolean loadTargetCreatingNewJob(String url, int width, int height, int placeholderRes, ImageView targetView, int pending) {
        // The target carries the view and placeholder so the download callbacks can draw into that
        // view.
        ImageViewTarget target = new ImageViewTarget(this, width, height);
        target.targetView = targetView;
        target.placeholder = placeholderRes;
        if (downloadBackground(url, target)) {
            Job createdJob = new Job(url);
            createdJob.setStatus(Status.FOREGROUND_RUNNING);
            // setTarget also links the target back to this job, which the target's callbacks use
            // for the job's status and url.
            createdJob.setTarget(target);
            foregroundJobs.put(targetView, createdJob);
            runningJobs.add(createdJob);
            return true;
        }
        return false;
    }

    /**
     * Detaches the view and placeholder so later callbacks of this job draw nothing. The status
     * becomes PAUSED even when the request was not running and false is returned.
     */
    private boolean pauseForegroundJob(Job job) {
        job.setStatus(Status.PAUSED);
        job.mTarget.targetView = null;
        job.mTarget.placeholder = 0;
        Request r = job.request();
        if (r.isRunning()) {
            r.pause();
            return true;
        }
        return false;
    }

    private void resumePausedJob(Job job, ImageView targetView, int placeholderRes) {
        job.mStatus = Status.FOREGROUND_RUNNING;
        job.mTarget.targetView = targetView;
        job.mTarget.placeholder = placeholderRes;
        // A job with no request gets a new download on the same target; otherwise its paused
        // request is begun again.
        if (job.request() == null) {
            downloadBackground(job.url, job.mTarget);
        } else {
            job.request().begin();
        }
    }

    private void resumeBackgroundJob(Job job, ImageView targetView, int placeholderRes) {
        job.mStatus = Status.FOREGROUND_RUNNING;
        job.mTarget.targetView = targetView;
        job.mTarget.placeholder = placeholderRes;
        // The download is already running, so only the placeholder is drawn now; onLoadStarted
        // draws it because targetView and placeholder were set just above.
        job.mTarget.onLoadStarted(null);
    }

    final boolean downloadBackground(String url, ImageViewTarget imageViewTarget) {
        // Starts Glide's download-only load into the target and reports whether the resulting
        // request is running; callers record a job only on true.
        return Glide.with(context).load(url).downloadOnly(imageViewTarget).getRequest().isRunning();
    }

    final void showGift2ImageView(ImageView targetView, File resource, int placeholderRes, String url) {
        // Urls ending in .gif are shown as animated GIFs through a Display registered in
        // displayState, so a later load for the view can cancel it. Any other url loads the file
        // straight into the view.
        if (url.endsWith(".gif")) {
            try {
                Display display = new Display(targetView, requestTracker, url, displayState);
                Glide.with(context).load(resource).asGif()
                        .placeholder(resourcesEngine.getResource(placeholderRes))
                        .into((com.bumptech.glide.request.target.Target) display)
                        .getRequest()
                        .isRunning();
                // mCount counts views that have a Display, so it grows only when the view had
                // none; replacing a view's Display keeps the count.
                if (displayState.get(targetView) == null) {
                    ++displayState.mCount;
                }
                displayState.put(targetView, display);
            } catch (Throwable e) {
                throw e;
            }
        } else {
            Glide.with(context).load(resource).placeholder(resourcesEngine.getResource(placeholderRes)).into(targetView);
        }
    }

    final void showPlaceholder2ImageView(ImageView targetView, int placeholderRes) {
        // Compares by identity, which works when the engine hands back the same cached Drawable
        // for an id, as DefaultResourcesEngine does, so a placeholder already shown is not set
        // again.
        if (targetView.getDrawable() != resourcesEngine.getResource(placeholderRes)) {
            targetView.setImageDrawable(resourcesEngine.getResource(placeholderRes));
        }
    }

    protected void removeJobAfterExecuted(String url, File resource, ImageView targetView) {
        // With a view, the job is looked up by view and unbound; without one, by url in
        // backgroundJobs, where it stays. The job leaves pausedJobs or runningJobs by its status,
        // and mJobCount drops. A non-null file is cached under the url and counted only when the
        // url was new; failed loads pass null, so nothing is cached.
        Job job = null;
        if (targetView != null) {
            job = foregroundJobs.remove(targetView);
            if (job != null) {
                --foregroundCount;
            }
        } else {
            job = backgroundJobs.get(url);
        }
        if (job != null) {
            if (job.mStatus == Status.PAUSED) {
                pausedJobs.remove(job);
            } else {
                runningJobs.remove(job);
            }
            --mJobCount;
        }
        if (resource != null) {
            File temp = cachedDiskResources.put(url, resource);
            if (temp == null) {
                ++mCachedCount;
            }
        }
    }

    private void assertThread() {
        // Compares loopers so that a background thread without a looper (myLooper null) also
        // fails.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            throw new IllegalStateException("must running on main thread");
        }
    }

    /**
     * Ties a url to its download target and status; the request is read from the target, so a job
     * without a target has none.
     */
    static final class Job {

        final String url;
        ImageViewTarget mTarget;
        Status mStatus;

        Job(String url) {
            this.url = url;
        }

        void setStatus(Status status) {
            if (status != mStatus) {
                this.mStatus = status;
            }
        }

        void setTarget(ImageViewTarget target) {
            this.mTarget = target;
            if (mTarget != null) {
                target.job = this;
            }
        }

        Request request() {
            return mTarget == null ? null : mTarget.getRequest();
        }
    }

    /**
     * Draws a GIF into a view and can be cancelled: once cancel is set, Glide's start and ready
     * callbacks stop drawing and instead drop this display from DisplayState.
     */
    static final class Display extends GlideDrawableImageViewTarget {

        boolean cancel = false;
        final ImageView mView;
        final String mUrl;
        final RequestTracker requestTracker;
        final DisplayState displayState;

        public Display(ImageView view, RequestTracker requestTracker, String url, DisplayState displayState) {
            super(view);
            this.mView = view;
            this.mUrl = url;
            this.requestTracker = requestTracker;
            this.displayState = displayState;
        }

        @Override
        public void onLoadStarted(Drawable placeholder) {
            if (!cancel) {
                super.onLoadStarted(placeholder);
            } else {
                displayState.removeDisplayAfterLoaded(this);
            }
        }

        @Override
        public void onLoadCleared(Drawable placeholder) {
            if (!cancel) {
                super.onLoadCleared(placeholder);
            }
            displayState.removeDisplayAfterLoaded(this);
        }

        @Override
        public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
            if (!cancel) {
                super.onResourceReady(resource, animation);
            } else {
                displayState.removeDisplayAfterLoaded(this);
            }
        }

        @Override
        public void onLoadFailed(Exception e, Drawable errorDrawable) {
            if (!cancel) {
                super.onLoadFailed(e, errorDrawable);
            }
            displayState.removeDisplayAfterLoaded(this);
        }

        /**
         * Marks the display cancelled, removes its request from the tracker when both exist, and
         * clears the request if it is running. It returns true only when a running request was
         * cleared; a second call returns false.
         */
        public boolean cancel() {
            test(mView,1);
            if (cancel) return false;
            cancel = true;
            Request request = getRequest();
            if (request != null) {
                if (requestTracker != null) {
                    requestTracker.removeRequest(request);
                }
                boolean isRunning = request.isRunning();
                if (isRunning) {
                    request.clear();
                }
                test(mView,2);
                return isRunning;
            }else {
                test(mView,3);
            }
            return false;
        }

        /**
         * Logs at error level whether the view's GIF is running, tagged with the step 1, 2 or 3 of
         * cancel that called it.
         */
        private void test(ImageView v, int time) {
            if (v != null && v.getDrawable() != null && v.getDrawable() instanceof GifDrawable) {
                Log.e(TAG, "running " + time + ((GifDrawable) v.getDrawable()).isRunning());
            }
        }

    }

    /**
     * Maps each view to its current Display. mCount follows the map size but is changed by callers
     * as well as here, and hasCount lets loadGif skip the lookup while it is zero.
     */
    static final class DisplayState {

        final ArrayMap<ImageView, Display> targetKeyMap;
        int mCount = 0;

        public DisplayState() {
            targetKeyMap = new ArrayMap<>();
        }

        void put(ImageView target, Display display) {
            targetKeyMap.put(target, display);
        }

        public Display get(ImageView target) {
            return targetKeyMap.get(target);
        }

        public Display remove(ImageView target) {
            return targetKeyMap.remove(target);
        }

        /**
         * Removes whatever display the view holds and decrements only when an entry was present.
         */
        public void removeDisplayAfterLoaded(Display display) {
            Display remove = remove(display.mView);
            if (remove != null) {
                --mCount;
            }
        }

        public boolean hasCount() {
            return mCount > 0;
        }
    }


}
