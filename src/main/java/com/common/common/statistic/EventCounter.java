/*
 * Writes the counted event name to the log under the COM-Event tag and does nothing else.
 */
package com.common.common.statistic;

import android.util.Log;

/**
 * 把计数事件交给统计服务（此处不接入统计服务，只记录日志）
 */
public class EventCounter {

    public static void countEvent(String eventName) {
        Log.d("COM-Event", "countEvent " + eventName);
    }
}
