/*
 * Process-wide event bus built on one PublishSubject: post hands an event to every current
 * subscriber on the caller's thread, and toObservable narrows the stream to one type. Subscribers
 * get only events posted after they subscribe.
 */
package com.sylalin.dessert.common;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

// 事件总线：事件在发送线程上同步分发
public class RxBus {
    /**
     * Volatile so the double-checked locking below publishes a fully built instance to other
     * threads.
     */
    private static volatile RxBus sInstance;
    private final Subject<Object> mBus = PublishSubject.create();

    public static RxBus getInstance() {
        if (sInstance == null) {
            synchronized (RxBus.class) {
                if (sInstance == null) {
                    sInstance = new RxBus();
                }
            }
        }
        return sInstance;
    }

    public void post(Object event) {
        mBus.onNext(event);
    }

    public <T> Observable<T> toObservable(Class<T> eventType) {
        // ofType filters by instanceof, so subclasses of eventType are delivered too.
        return mBus.ofType(eventType);
    }

    public void unregister(Disposable disposable) {
        // Null or already disposed subscriptions are ignored, so calling this twice does nothing
        // more.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }
}
