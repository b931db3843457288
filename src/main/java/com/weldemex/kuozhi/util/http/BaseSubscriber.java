/*
 * Base for subscribers that hand their CompositeSubscription on to SimpleSubscriber.
 */
package com.weldemex.kuozhi.util.http;

import rx.subscriptions.CompositeSubscription;

/**
 * A SimpleSubscriber that adds itself to the given subscriptions; an error does nothing.
 */
public abstract class BaseSubscriber<T> extends SimpleSubscriber<T> {

    /**
     * Subclasses supply the subscription group through this constructor.
     */
    public BaseSubscriber(CompositeSubscription subscriptions) {
        super(subscriptions, true);
    }
}
