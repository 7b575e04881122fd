/*
 * Singleton that starts the Mintegral SDK through three states: STATE_NONE, STATE_INITING while
 * the SDK starts, and STATE_DONE after success. initSDK parses the app id and key, then decides
 * under the lock whether to start, queue the callback, answer at once or reject. Only the call
 * that moves NONE to INITING calls sdk.init. The SDK listener passes the new state to finish,
 * which empties the queue and returns its callbacks to be called outside the lock.
 */
package com.jh.adapters;

import android.content.Context;
import android.text.TextUtils;

import com.jh.utils.AppLogger;
import com.mbridge.msdk.out.MBridgeSDK;
import com.mbridge.msdk.out.MBridgeSDKFactory;
import com.mbridge.msdk.out.SDKInitStatusListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Mintegral SDK 初始化，一个进程只初始化一次
 * adIdVals is "appid,appkey,unitid". While the SDK is starting, callbacks are queued and all called
 * with its result. After a failure the next call starts it again.
 */
public class SdkInitManager {
    private static final String TAG = "Mintegral SdkInitManager ";

    private static final int STATE_NONE = 0;
    private static final int STATE_INITING = 1;
    private static final int STATE_DONE = 2;

    private static volatile SdkInitManager instance;

    /**
     * Guarded by this object's monitor; it is read and written only in the synchronized block and
     * in finish.
     */
    private int state = STATE_NONE;

    /**
     * Callbacks waiting on the running start, guarded by the same monitor; it is empty whenever
     * state is not STATE_INITING.
     */
    private final List<InitCallbacks.InitCallback> pending = new ArrayList<InitCallbacks.InitCallback>();

    public static SdkInitManager getInstance() {
        if (instance == null) {
            synchronized (SdkInitManager.class) {
                if (instance == null) {
                    instance = new SdkInitManager();
                }
            }
        }
        return instance;
    }

    private SdkInitManager() {
    }

    public void initSDK(Context context, String adIdVals, InitCallbacks.InitCallback callback) {
        String appId = "";
        String appKey = "";
        // Only the first two parts are used, e.g. "a1,k1,u1" gives appId a1 and appKey k1, while
        // "a1" alone leaves both empty.
        String[] ps = adIdVals == null ? new String[0] : adIdVals.split(",");
        if (ps.length >= 2) {
            appId = ps[0];
            appKey = ps[1];
        }
        // Computed before locking, but it only matters when no start is running or done.
        boolean badConfig = TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey) || context == null;

        // The state is decided under the lock; callbacks are called outside it.
        int stateBefore;
        synchronized (this) {
            stateBefore = state;
            // Only the first caller with a good config claims the start; a bad config leaves the
            // state at STATE_NONE, so a later good call can still start.
            if (stateBefore == STATE_NONE && !badConfig) {
                state = STATE_INITING;
            }
            // The starter's own callback joins the queue too, so it is answered from the listener
            // like every other waiting callback.
            if (state == STATE_INITING && callback != null) {
                pending.add(callback);
            }
        }

        // STATE_DONE is checked before the config, so once started, any later call succeeds at
        // once whatever adIdVals holds.
        if (stateBefore == STATE_DONE) {
            // 已初始化，直接回调
            if (callback != null) {
                callback.onInitSucceed(null);
            }
            return;
        }
        // The callback is already queued and gets the running start's result, even if this call's
        // own adIdVals were bad.
        if (stateBefore == STATE_INITING) {
            log("initSDK already starting, queued");
            return;
        }
        // Reached only from STATE_NONE with nothing queued, so the caller is failed directly.
        if (badConfig) {
            log("initSDK bad adIdVals: " + adIdVals);
            if (callback != null) {
                callback.onInitFail("appid or appkey empty");
            }
            return;
        }

        log("initSDK appId: " + appId);
        MBridgeSDK sdk = MBridgeSDKFactory.getMBridgeSDK();
        Map<String, String> config = sdk.getMBConfigurationMap(appId, appKey);
        // Whichever thread runs the listener, finish takes the lock itself, and the callbacks run
        // after the lock is released.
        sdk.init(config, context, new SDKInitStatusListener() {
            @Override
            public void onInitSuccess() {
                log("onInitSuccess");
                // Moving to STATE_DONE means every later call is answered at once.
                for (InitCallbacks.InitCallback cb : finish(STATE_DONE)) {
                    cb.onInitSucceed(null);
                }
            }

            @Override
            public void onInitFail(String errorMsg) {
                log("onInitFail: " + errorMsg);
                for (InitCallbacks.InitCallback cb : finish(STATE_NONE)) {
                    // Every waiting callback receives the SDK's own error message.
                    cb.onInitFail(errorMsg);
                }
            }
        });
    }

    /**
     * Sets the new state and hands back the queued callbacks, which are then called outside the
     * lock.
     */
    private synchronized List<InitCallbacks.InitCallback> finish(int newState) {
        state = newState;
        // Copying before clearing gives the listener a list that later initSDK calls cannot change
        // while it is iterated.
        List<InitCallbacks.InitCallback> callbacks = new ArrayList<InitCallbacks.InitCallback>(pending);
        pending.clear();
        return callbacks;
    }

    private void log(String msg) {
        AppLogger.LogDByDebug(TAG + msg);
    }
}
