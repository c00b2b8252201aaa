package com.didi.hawaii.log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The map SDK's background worker threads. */
public final class HWThreadPool {

    private static final ExecutorService POOL = Executors.newCachedThreadPool();

    private HWThreadPool() {
    }

    public static void execute(Runnable runnable) {
        if (runnable != null) {
            POOL.execute(runnable);
        }
    }
}
