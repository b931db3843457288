/*
 * Action that gives the posted result's callback to the receiver's camera handler, which answers
 * through that callback, for example with the Bundle BridgeRedactor expects.
 */
package com.weldemex.itemcard.rxbus.action;

import android.content.Context;

import com.weldemex.itemcard.rxbus.Action;
import com.weldemex.itemcard.rxbus.HandleResult;
import com.weldemex.itemcard.rxbus.listener.ReceiverEventListener;

public class OpenCameraAction implements Action {

    @Override
    public void callback(Context context, HandleResult result, ReceiverEventListener listener) {
        listener.onOpenCamera(result.getCallBackListener());
    }
}
