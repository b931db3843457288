/*
 * Receiver hooks for dispatched actions; each has an empty default body, so implementers override
 * only the events they handle.
 */
package com.weldemex.itemcard.rxbus.listener;

import com.weldemex.itemcard.rxbus.HandleResult;

public interface ReceiverEventListener {
    default void onSubmitQuestion(HandleResult result) {

    }

    default void onFavoriteQuestion(HandleResult result) {

    }

    default void onOpenCamera(CallBackListener listener) {

    }

    default void onOpenAlbum(CallBackListener listener) {

    }
}
