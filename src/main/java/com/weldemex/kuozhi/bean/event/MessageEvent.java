/*
 * A payload and an int type, both fixed by the constructor because there are no setters; T is
 * whatever the sender chooses.
 */
package com.weldemex.kuozhi.bean.event;

/**
 * EventBus event: a payload and an int code that tells handlers what happened.
 */
public class MessageEvent<T> {

    private T data;

    private int type;

    public MessageEvent(T data, int type) {
        this.data = data;
        this.type = type;
    }

    public T getData() {
        return data;
    }

    public int getType() {
        return type;
    }
}
