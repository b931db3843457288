/*
 * subscribe does nothing. unsubscribe calls clear rather than unsubscribe, so the composite stays
 * usable and subscriptions added later are still kept.
 */
package com.weldemex.kuozhi.ui.base;

import rx.subscriptions.CompositeSubscription;

/**
 * Holds the subscriptions of a presenter; unsubscribe clears them when its view goes away.
 */
public class BaseRecyclePresenter<V> implements IBasePresenter {

    public CompositeSubscription mSubscriptions = new CompositeSubscription();

    @Override
    public void subscribe() {
    }

    @Override
    public void unsubscribe() {
        mSubscriptions.clear();
    }
}
