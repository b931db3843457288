/*
 * Process-wide bus. The holder class is initialised on the first getInstance call, and the JVM
 * runs that initialisation once. The serialized subject delivers posts from different threads one
 * at a time. As a PublishSubject, it gives subscribers only events posted after they subscribe.
 */
package com.weldemex.itemcard.rxbus;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

/**
 * 进程内事件总线：post 的对象按类型发给当时的订阅者。
 */
public class RxBus {
    private final Subject<Object, Object> mBus = new SerializedSubject<>(PublishSubject.create());

    private static final class RxBusHolder {
        private static final RxBus INSTANCE = new RxBus();
    }

    private RxBus() {
    }

    public static RxBus getInstance() {
        return RxBusHolder.INSTANCE;
    }

    public void post(Object event) {
        mBus.onNext(event);
    }

    public <T> Observable<T> toObservable(Class<T> eventType) {
        return mBus.ofType(eventType);
    }
}
