/*
 * Single shared entry point for named actions: one lazily created instance holds the current
 * MessageQueue, and addJsAction, getContext and dispatchEvent all delegate to it. Call init before
 * registering actions or dispatching, because registration does nothing while no queue exists.
 */
package com.weldemex.itemcard.rxbus;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.RequiresApi;

import com.weldemex.itemcard.rxbus.listener.CallBackListener;
import com.weldemex.itemcard.rxbus.listener.ReceiverEventListener;

public class Bridge {
    private MessageQueue mMessageQueue;

    public MessageQueue getMessageQueue() {
        return mMessageQueue;
    }

    /**
     * The holder is initialised on the first getInstance call, so the instance is created lazily
     * and exactly once under JVM class-initialisation rules.
     */
    private static final class BridgeHolder {
        private static final Bridge INSTANCE = new Bridge();
    }

    private Bridge() {
    }

    public static Bridge getInstance() {
        return BridgeHolder.INSTANCE;
    }

    public Context getContext() {
        if (getMessageQueue() != null) {
            return getMessageQueue().getContext();
        }
        return null;
    }

    public Bridge addJsAction(String action, Class<? extends Action> actionClass) {
        if (mMessageQueue != null) {
            mMessageQueue.getActionMap().put(action, actionClass);
        }
        return this;
    }

    /**
     * Unsubscribes the previous queue before creating a new one; its registered actions are not
     * carried over, so addJsAction calls must follow init.
     */
    public Bridge init(Context context, ReceiverEventListener listener) {
        destroy();
        mMessageQueue = new MessageQueue(context, listener);
        return this;
    }

    public void destroy() {
        if (mMessageQueue != null) {
            mMessageQueue.destroy();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void dispatchEvent(String action, CallBackListener listener) {
        mMessageQueue.HandleAction(action, new Bundle(), listener);
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void dispatchEvent(String action, Bundle bundle, CallBackListener listener) {
        mMessageQueue.HandleAction(action, bundle, listener);
    }
}
