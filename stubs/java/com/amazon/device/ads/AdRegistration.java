// Stand-in for the Amazon Publisher Services (APS) SDK, written for this project's tests and example; not the vendor's code.
package com.amazon.device.ads;

import android.content.Context;
import android.text.TextUtils;

/** SDK start. Starting with a non-empty app key makes the SDK initialized for the process. */
public class AdRegistration {
    private static AdRegistration instance;
    private static boolean initialized = false;
    private static DTBAdNetworkInfo adNetworkInfo;

    private AdRegistration() {
    }

    public static synchronized AdRegistration getInstance(String appKey, Context context) {
        if (instance == null) {
            instance = new AdRegistration();
        }
        if (!TextUtils.isEmpty(appKey)) {
            initialized = true;
        }
        return instance;
    }

    public static synchronized boolean isInitialized() {
        return initialized;
    }

    public static synchronized void setAdNetworkInfo(DTBAdNetworkInfo info) {
        adNetworkInfo = info;
    }
}
