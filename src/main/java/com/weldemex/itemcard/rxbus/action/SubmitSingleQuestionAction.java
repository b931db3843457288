/*
 * Packs the caller's bundle and callback into a HandleResult and posts it on RxBus. The queue's
 * subscriber then calls callback on the main thread, which passes the result to the receiver's
 * onSubmitQuestion.
 */
package com.weldemex.itemcard.rxbus.action;

import android.content.Context;
import android.os.Bundle;

import com.weldemex.itemcard.rxbus.Action;
import com.weldemex.itemcard.rxbus.HandleResult;
import com.weldemex.itemcard.rxbus.RxBus;
import com.weldemex.itemcard.rxbus.listener.CallBackListener;
import com.weldemex.itemcard.rxbus.listener.ReceiverEventListener;

public class SubmitSingleQuestionAction implements Action {
    public static final String ACTION = "submit_single_question";
    public static final String EXTRA_QUESTION = "item_question";

    @Override
    public void handleAction(Context context, Bundle arguments, CallBackListener listener) {
        HandleResult result = new HandleResult();
        result.setCallBackListener(listener);
        result.setArguments(arguments);
        RxBus.getInstance().post(result);
    }

    @Override
    public void callback(Context context, HandleResult result, ReceiverEventListener listener) {
        // The listener here is the queue's ReceiverEventListener, not the CallBackListener stored
        // inside the result.
        listener.onSubmitQuestion(result);
    }
}
