/*
 * Thin wrapper over the default EventBus. register and unregister check isRegistered first, so
 * repeated calls from lifecycle methods do nothing. sendEvent posts to every subscriber registered
 * at that moment.
 */
package com.sytalia.gzcamera.Utils;

import com.sytalia.gzcamera.Bean.EventBean;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.EventBusException;

/**
 * App-wide event bus (greenrobot EventBus 2.x). Receivers declare
 * onEventMainThread(EventBean), so events sent from any thread arrive on the main thread.
 */
public class EventUtil {

    /** A subscriber without onEvent* methods is left out (EventBus would throw). */
    public static void register(Object subscriber) {
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            try {
                EventBus.getDefault().register(subscriber);
            } catch (EventBusException e) {
                // The error is logged instead of thrown, so a screen without handlers still opens.
                Utils.log(1, "EventUtil", e.getMessage());
            }
        }
    }

    public static void unregister(Object subscriber) {
        if (EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber);
        }
    }

    public static void sendEvent(EventBean event) {
        // Only subscribers registered at post time receive the event.
        EventBus.getDefault().post(event);
    }
}
