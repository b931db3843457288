/*
 * Maps action names to Action classes and routes each action's asynchronous reply back to it.
 * HandleAction instantiates and runs the matching class, and the bus subscription made in the
 * two-argument constructor passes each HandleResult to mJsAction on the main thread. mJsAction,
 * the last started action, is the state both paths share.
 */
package com.weldemex.itemcard.rxbus;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.RequiresApi;

import com.weldemex.itemcard.rxbus.listener.CallBackListener;
import com.weldemex.itemcard.rxbus.listener.ReceiverEventListener;

import java.util.HashMap;
import java.util.Map;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class MessageQueue {
    private Map<String, Class<? extends Action>> mActionMap = new HashMap<>();
    private Subscription mJsSubscription;
    private Action mJsAction;
    private Context mContext;

    public MessageQueue() {
    }

    public MessageQueue(Context context, ReceiverEventListener listener) {
        this();
        mContext = context;
        // Results arrive on the main thread, and the context and listener passed here, not
        // mContext, are used for every callback.
        mJsSubscription = RxBus.getInstance().toObservable(HandleResult.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    if (mJsAction != null) {
                        mJsAction.callback(context, result, listener);
                    } else {
                        // With no action started yet, this result is dropped and a fallback that
                        // shows a short toast is installed for later results.
                        mJsAction = (context1, result1, listener1) -> Toast.makeText(context1, "请重试！", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    public Map<String, Class<? extends Action>> getActionMap() {
        return mActionMap;
    }

    public void destroy() {
        if(mJsSubscription != null){
            mJsSubscription.unsubscribe();
        }
        if(mContext != null){
            mContext = null;
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void HandleAction(String action, Bundle arguments, CallBackListener listener) {
        for (String keyName : mActionMap.keySet()) {
            if (keyName.equals(action)) {
                try {
                    // Needs an accessible no-argument constructor; a failure is only logged, and
                    // an action name with no matching key does nothing.
                    mJsAction = mActionMap.get(keyName).newInstance();
                    mJsAction.handleAction(mContext, arguments, listener);
                } catch (InstantiationException | IllegalAccessException e) {
                    e.printStackTrace();
                }
                break;
            }
        }
    }

    public Context getContext() {
        return mContext;
    }
}
