/*
 * Keeps one Volley RequestQueue per application Context. getInstance reduces any Context to its
 * application Context and rebuilds the singleton, with a fresh queue, only when that Context
 * differs from the one held.
 */
package com.android.volley;

import android.content.Context;

import com.android.volley.toolbox.Volley;

/**
 * 应用共用的 Volley 请求队列，建在 Application 的 Context 上
 */
public class VolleySingleton {

    private static VolleySingleton instance;

    private final Context appContext;
    private final RequestQueue requestQueue;

    private VolleySingleton(Context appContext) {
        this.appContext = appContext;
        requestQueue = Volley.newRequestQueue(appContext);
    }

    public static synchronized VolleySingleton getInstance(Context context) {
        // Holding the application Context rather than the Context passed in keeps the queue from
        // pinning an Activity in memory.
        Context appContext = context.getApplicationContext();
        if (instance == null || instance.appContext != appContext) {
            instance = new VolleySingleton(appContext);
        }
        return instance;
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }
}
