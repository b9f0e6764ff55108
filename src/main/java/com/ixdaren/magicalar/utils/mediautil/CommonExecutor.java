/*
 * One single-thread executor for the whole process, so tasks passed to execute run one after
 * another in the order given, off the calling thread.
 */
package com.ixdaren.magicalar.utils.mediautil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The shared background worker for media loading.
 */
public class CommonExecutor {

    private static final CommonExecutor INSTANCE = new CommonExecutor();

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static CommonExecutor getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }
}
