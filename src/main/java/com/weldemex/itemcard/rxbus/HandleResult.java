/*
 * Mutable carrier of a Bundle and a callback. Action.handleAction fills it and posts it on RxBus,
 * and the action callbacks pass it, or its callback, to the receiver, which answers through
 * success.
 */
package com.weldemex.itemcard.rxbus;

import android.os.Bundle;

import com.weldemex.itemcard.rxbus.listener.CallBackListener;

/**
 * 事件参数和结果回调，经 RxBus 传给接收方。
 */
public class HandleResult {
    private Bundle mArguments;
    private CallBackListener mCallBackListener;

    public Bundle getArguments() {
        return mArguments;
    }

    public void setArguments(Bundle arguments) {
        mArguments = arguments;
    }

    public CallBackListener getCallBackListener() {
        return mCallBackListener;
    }

    public void setCallBackListener(CallBackListener callBackListener) {
        mCallBackListener = callBackListener;
    }
}
