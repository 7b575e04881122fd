/*
 * Writes the event name and its parameter map to the log under the COM-Event tag and does nothing
 * more.
 */
package com.common.common.statistic;

import android.util.Log;

import java.util.HashMap;

/**
 * 把事件交给统计服务（此处不接入统计服务，只记录日志）
 */
public class EventStatistic {

    public static void onEvent(String eventName, HashMap<String, Object> params, int platform) {
        Log.d("COM-Event", "onEvent " + eventName + " " + params);
    }
}
