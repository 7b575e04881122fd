/*
 * Lazily created singleton that starts the Amazon ads SDK. Each initSDK call registers the app id
 * and declares MAX or OTHER as the ad network, using the flag last set by setMaxMediation. It then
 * asks the SDK whether it is initialized and passes that answer to the callback. isInit only ever
 * turns true; nothing here sets it back to false.
 */
package com.jh.adapters;

import android.content.Context;
import android.text.TextUtils;

import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.DTBAdNetwork;
import com.amazon.device.ads.DTBAdNetworkInfo;
import com.jh.utils.AppLogger;

/**
 * Amazon SDK 初始化
 * Starts the SDK with an app id and the mediation kind set by setMaxMediation. The callback is
 * called on the caller's thread before initSDK returns.
 */
public class AmazonSdkHelper {
    private static final String TAG = "AmazonSdkHelper ";

    /**
     * volatile together with the double check in getInstance, so no thread sees a partly built
     * instance.
     */
    private static volatile AmazonSdkHelper instance;

    private volatile boolean isInit = false;

    private volatile boolean isMaxMediation = false;

    public static AmazonSdkHelper getInstance() {
        if (instance == null) {
            synchronized (AmazonSdkHelper.class) {
                if (instance == null) {
                    instance = new AmazonSdkHelper();
                }
            }
        }
        return instance;
    }

    private AmazonSdkHelper() {
    }

    public boolean isInit() {
        return isInit;
    }

    /**
     * True for AppLovin MAX, false for the other mediations (AdMob, ironSource). Applied on the
     * next initSDK.
     */
    public void setMaxMediation(boolean isMax) {
        isMaxMediation = isMax;
    }

    /**
     * Every call applies the current mediation kind. An empty app id fails without touching the
     * SDK; isInit() keeps whatever an earlier call reached.
     */
    public void initSDK(Context context, String appId, InitCallbacks.InitCallback callback) {
        log("initSDK appId: " + appId + " max: " + isMaxMediation);
        // Checked before AdRegistration is touched; a null context fails with the same "appId
        // empty" message.
        if (TextUtils.isEmpty(appId) || context == null) {
            if (callback != null) {
                callback.onInitFail("appId empty");
            }
            return;
        }

        AdRegistration.getInstance(appId, context);
        AdRegistration.setAdNetworkInfo(new DTBAdNetworkInfo(isMaxMediation ? DTBAdNetwork.MAX : DTBAdNetwork.OTHER));
        // Success is judged solely by isInitialized at this moment; no later SDK event is awaited.
        boolean started = AdRegistration.isInitialized();

        if (started) {
            isInit = true;
        }
        log("initSDK result: " + started);
        if (callback != null) {
            if (started) {
                // Success passes null as the payload; failure passes a message string.
                callback.onInitSucceed(null);
            } else {
                callback.onInitFail("init fail");
            }
        }
    }

    private void log(String msg) {
        AppLogger.LogDByDebug(TAG + msg);
    }
}
