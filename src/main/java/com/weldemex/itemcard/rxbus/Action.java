/*
 * Bridge action contract. handleAction wraps the arguments and the caller's listener in a
 * HandleResult and posts it on the shared RxBus. Each implementation's callback picks which
 * receiver method gets that result.
 */
package com.weldemex.itemcard.rxbus;

import android.content.Context;
import android.os.Bundle;

import com.weldemex.itemcard.rxbus.listener.CallBackListener;
import com.weldemex.itemcard.rxbus.listener.ReceiverEventListener;

/**
 * 一个桥接事件：handleAction 把参数和回调发到 RxBus，MessageQueue 收到后交给 callback 分发给接收方。
 */
public interface Action {

    default void handleAction(Context context, Bundle arguments, CallBackListener listener) {
        // A new HandleResult is made per call, so each request carries its own listener.
        HandleResult result = new HandleResult();
        result.setCallBackListener(listener);
        result.setArguments(arguments);
        RxBus.getInstance().post(result);
    }

    void callback(Context context, HandleResult result, ReceiverEventListener listener);
}
