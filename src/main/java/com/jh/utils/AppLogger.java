/*
 * Writes debug and error lines to Logcat under one shared tag.
 */
package com.jh.utils;

import android.util.Log;

import com.common.common.net.ServerConfig;

public class AppLogger {

    private static final String TAG = "JH-Ads";

    public static void LogD(String msg) {
        Log.d(TAG, msg);
    }

    /**
     * 只在配置打开调试日志时输出
     */
    public static void LogDByDebug(String msg) {
        // Logs only when the "debugLog" config value is exactly "true"; a missing value logs
        // nothing.
        if ("true".equals(ServerConfig.getInstance().getValue("debugLog"))) {
            Log.d(TAG, msg);
        }
    }

    public static void LogE(String msg) {
        Log.e(TAG, msg);
    }
}
