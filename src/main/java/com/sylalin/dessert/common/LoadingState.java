/*
 * Loading status events carried on RxBus and always delivered on the main thread in the order they
 * were posted. post sends at once when called on the main thread with nothing queued, and
 * otherwise hands the event to the main thread through GCD, counting queued events in sPending so
 * that a later direct post cannot overtake them.
 */
package com.sylalin.dessert.common;

import android.os.Looper;

import com.sylalin.http.GCD;

import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

// 加载状态：model 业务类型，code 2 进行中 1 成功 -1 失败 3 打印中；观察者在主线程按发送顺序接收
public class LoadingState {
    /**
     * Number of events handed to the main thread but not yet delivered.
     */
    private static final AtomicInteger sPending = new AtomicInteger();

    public int model;
    public int code;
    public String message;

    public LoadingState(int model, int code, String message) {
        this.model = model;
        this.code = code;
        this.message = message;
    }

    public static void post(int model, int code) {
        post(model, code, null);
    }

    public static void post(int model, int code, String message) {
        LoadingState state = new LoadingState(model, code, message);
        // Example: a background thread posts code 2, then the main thread posts code 1 before that
        // task runs; sPending is 1, so code 1 is queued behind code 2 instead of arriving first.
        if (Looper.myLooper() == Looper.getMainLooper() && sPending.get() == 0) {
            RxBus.getInstance().post(state);
            return;
        }
        sPending.incrementAndGet();
        GCD.dispatch_async_in_main_thread(() -> {
            // Decremented before delivery, so once the last queued event goes out, main-thread
            // posts go direct again.
            sPending.decrementAndGet();
            RxBus.getInstance().post(state);
        });
    }

    public static Disposable addObserve(Consumer<LoadingState> consumer) {
        return RxBus.getInstance()
                .toObservable(LoadingState.class)
                .subscribe(consumer);
    }

    public static void removeObserve(Disposable disposable) {
        RxBus.getInstance().unregister(disposable);
    }
}
