/*
 * Thin wrappers over the default EventBus instance.
 */
package com.quaronia.box.event;

import org.greenrobot.eventbus.EventBus;

/**
 * 作用： EventBus 注册、注销、发送
 */
public class EventBusUtils {

    public static void register(Object subscriber) {
        // A repeated register does nothing, since EventBus rejects a subscriber registered twice;
        // unregister likewise skips subscribers that are not registered.
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public static void unregister(Object subscriber) {
        if (EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber);
        }
    }

    public static void post(EventBusEvent<?> event) {
        EventBus.getDefault().post(event);
    }
}
