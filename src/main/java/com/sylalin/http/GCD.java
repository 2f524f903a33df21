/*
 * Static helpers that hand work either to the main thread's looper or to one shared cached thread
 * pool.
 */
package com.sylalin.http;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GCD {
    private static final Handler sHandler = new Handler(Looper.getMainLooper());
    /**
     * The cached pool creates threads as needed and reuses idle ones, so there is no fixed limit
     * on concurrent background tasks.
     */
    private static final ExecutorService sExecutor = Executors.newCachedThreadPool();

    public static Handler getHandler() {
        return sHandler;
    }

    // 在主线程中异步执行
    public static void dispatch_async_in_main_thread(Runnable runnable) {
        sHandler.post(runnable);
    }

    // 在后台线程中异步执行
    public static void dispatch_async_in_thread(Runnable runnable) {
        sExecutor.execute(runnable);
    }
}
