/*
 * Immutable pair of an integer code and a payload, posted on EventBus; subscribers tell events
 * apart by code.
 */
package com.quaronia.box.event;

/**
 * 作用： EventBus 事件，code 区分事件类型
 */
public class EventBusEvent<T> {

    private final int code;
    private final T data;

    public EventBusEvent(int code, T data) {
        this.code = code;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public T getData() {
        return data;
    }
}
