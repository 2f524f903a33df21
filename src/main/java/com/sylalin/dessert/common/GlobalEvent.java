/*
 * Event object with an int code and an arbitrary payload, carried on the shared RxBus. Every
 * observer registered through addObserve receives every GlobalEvent and must check code itself;
 * delivery happens synchronously on the thread that calls post.
 */
package com.sylalin.dessert.common;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class GlobalEvent {
    public int code;
    public Object data;

    public GlobalEvent(int code, Object data) {
        this.code = code;
        this.data = data;
    }

    public static void post(int code, Object data) {
        RxBus.getInstance().post(new GlobalEvent(code, data));
    }

    /**
     * Only events posted after subscribing arrive; keep the returned Disposable and pass it to
     * removeObserve to stop delivery.
     */
    public static Disposable addObserve(Consumer<GlobalEvent> consumer) {
        return RxBus.getInstance()
                .toObservable(GlobalEvent.class)
                .subscribe(consumer);
    }

    public static void removeObserve(Disposable disposable) {
        RxBus.getInstance().unregister(disposable);
    }
}
