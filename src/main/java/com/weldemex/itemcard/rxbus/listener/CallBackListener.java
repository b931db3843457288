/*
 * Single-method result callback carried in HandleResult; BridgeRedactor implements it for Bundle
 * results.
 */
package com.weldemex.itemcard.rxbus.listener;

/**
 * 接收方处理完事件后回传结果。
 */
public interface CallBackListener {
    void success(Object data);
}
