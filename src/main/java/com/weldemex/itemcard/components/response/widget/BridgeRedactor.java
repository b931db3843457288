/*
 * Callback adapter: success casts the result to a Bundle and passes it to edit. A result of any
 * other type throws ClassCastException, while null passes through as null.
 */
package com.weldemex.itemcard.components.response.widget;

import android.os.Bundle;

import com.weldemex.itemcard.rxbus.listener.CallBackListener;

/**
 * 相册/拍照的回调：结果是带 "image"、"file" 的 Bundle，交给 edit 处理。
 */
public abstract class BridgeRedactor implements CallBackListener {

    @Override
    public void success(Object data) {
        edit((Bundle) data);
    }

    public abstract void edit(Bundle param);
}
