// Stand-in for the Mintegral (MBridge) SDK, written for this project's tests and example; not the vendor's code.
package com.mbridge.msdk.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/** SDK start. The stand-in always succeeds, posting onInitSuccess to the main looper. */
public class MBridgeSDK {

    MBridgeSDK() {
    }

    /** The stand-in map holds the keys "appId" and "appKey". */
    public Map<String, String> getMBConfigurationMap(String appId, String appKey) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("appId", appId);
        map.put("appKey", appKey);
        return map;
    }

    /**
     * Ignores config and context and never calls onInitFail, which the Mintegral SDK calls when
     * starting fails.
     */
    public void init(Map<String, String> config, Context context, final SDKInitStatusListener listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onInitSuccess();
            }
        });
    }
}
