/*
 * Writes the tracked event name to the log under the COM-Event tag and does nothing more.
 */
package com.common.common.statistic;

import android.util.Log;

/**
 * 把事件交给归因服务（此处不接入该服务，只记录日志）
 */
public class EventTracker {

    public static void trackEvent(String eventName) {
        Log.d("COM-Event", "trackEvent " + eventName);
    }
}
