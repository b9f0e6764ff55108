package com.ixdaren.magicalar.retrofitUtils.paymodel;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The worker thread on which the pay strategies call the pay SDKs. shutdown ends it once a result
 * is in; the next execute starts a new one.
 */
public class ThreadManager {

    private static ExecutorService sExecutor;

    public static synchronized void execute(Runnable runnable) {
        if (sExecutor == null || sExecutor.isShutdown()) {
            sExecutor = Executors.newSingleThreadExecutor();
        }
        sExecutor.execute(runnable);
    }

    public static synchronized void shutdown() {
        if (sExecutor != null) {
            sExecutor.shutdown();
            sExecutor = null;
        }
    }
}
