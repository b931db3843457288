/*
 * Adapts an Rx Subscriber so callers handle one error type. onError(Throwable) logs the throwable,
 * converts it with toError and passes the result to the ErrorResult.Error overload, which
 * subclasses may override. By default onCompleted and that overload do nothing.
 */
package com.weldemex.kuozhi.util.http;

import android.util.Log;

import com.google.gson.Gson;
import com.weldemex.kuozhi.bean.app.http.ErrorResult;

import retrofit2.HttpException;
import rx.Subscriber;
import rx.subscriptions.CompositeSubscription;

/**
 * Turns any failure into an ErrorResult.Error: the server's error for a non-2xx answer, else
 * "网络连接失败". Subclasses override onNext and, if they need it, onError(ErrorResult.Error).
 */
public abstract class SimpleSubscriber<T> extends Subscriber<T> {

    public SimpleSubscriber() {
    }

    /**
     * With addToSubscriptions the subscriber adds itself to subscriptions, so it is unsubscribed
     * together with them.
     */
    public SimpleSubscriber(CompositeSubscription subscriptions, boolean addToSubscriptions) {
        if (addToSubscriptions) {
            subscriptions.add(this);
        }
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        Log.w("SimpleSubscriber", e);
        onError(toError(e));
    }

    public void onError(ErrorResult.Error e) {
    }

    /**
     * The server's own error is used only when the throwable is an HttpException whose error body
     * parses into an ErrorResult with a non-null error. A parse failure, an empty or missing body,
     * or any other throwable falls through to the fixed network-failure message.
     */
    private static ErrorResult.Error toError(Throwable e) {
        if (e instanceof HttpException) {
            try {
                ErrorResult result = new Gson().fromJson(((HttpException) e).response().errorBody().string(), ErrorResult.class);
                if (result != null && result.error != null) {
                    return result.error;
                }
            } catch (Exception ignored) {
            }
        }
        ErrorResult.Error error = new ErrorResult.Error();
        error.message = "网络连接失败";
        return error;
    }
}
