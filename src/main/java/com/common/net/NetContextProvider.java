/*
 * Singleton holding the Context the network code uses; setContext must run before it is read, or
 * getContext returns null.
 */
package com.common.net;

import android.content.Context;

/**
 * 网络库使用的 Context，由应用在创建引擎之前传入
 */
public class NetContextProvider {

    private static final NetContextProvider instance = new NetContextProvider();

    private Context context;

    public static NetContextProvider getInstance() {
        return instance;
    }

    public void setContext(Context context) {
        // Prefers the application Context, so a passed-in Activity is not held; falls back to the
        // given Context when that is null.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public Context getContext() {
        return context;
    }
}
