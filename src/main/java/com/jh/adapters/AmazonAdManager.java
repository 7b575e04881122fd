/*
 * Looks up Amazon publisher credentials for an ad placement in the child-config table, then starts
 * the Amazon SDK and fetches an Amazon ad before the placement's own network loads. For AdMob it
 * either adds Amazon custom-event extras to an AdRequest.Builder or only starts the SDK. For
 * ironSource and MAX it splits "appid,slot" into shared fields and starts the SDK with a
 * format-specific init callback. That callback loads an Amazon ad, and the result reaches the
 * caller's AmazonInitListener. The slot fields and the isBannerRequest flag live on the singleton
 * and are read by those callbacks after initSDK returns, so they are set before initSDK is called.
 */
package com.jh.adapters;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.amazon.admob_adapter.APSAdMobCustomBannerEvent;
import com.amazon.admob_adapter.APSAdMobCustomInterstitialEvent;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.DTBAdResponse;
import com.amazon.device.ads.DTBAdUtil;
import com.google.android.gms.ads.AdRequest;
import com.jh.sdk.ConfigManager;
import com.jh.utils.AppLogger;

import java.util.Map;

/**
 * Amazon要跟接入的广告配合使用
 * 在请求对应广告渠道的广告内容前先调用该类
 */
public class AmazonAdManager {
    private static final String TAG = "AmazonManager  ";

    private static AmazonAdManager instance;

    private Context mContext;

    private Handler handler;

    /**
     * Lazily creates one shared manager with double-checked locking. The context passed on the
     * first call is kept, and later context arguments are ignored.
     */
    public static AmazonAdManager getInstance(Context context) {
        if (instance == null) {
            synchronized (AmazonAdManager.class) {
                if (instance == null) {
                    instance = new AmazonAdManager(context);
                }
            }
        }
        return instance;
    }

    private AmazonAdManager(Context context) {
        this.mContext = context;
        // The handler is bound to the main looper, so the timeout runnable runs on the main
        // thread. removeCallbacksAndMessages(null) in initIronsource drops any timeout still
        // pending from an earlier call.
        handler = new Handler(Looper.getMainLooper());
    }

    final void log(String msg) {
        AppLogger.LogDByDebug(TAG + "---" + msg);
    }

    /**
     * Scans every admob child config for the first one that passes three checks: platformId is 820
     * or 82000 to 82099 (integer division, e.g. 82005 / 100 = 820), adzId equals the placement's,
     * and pPlatId is 108 or 10800 to 10899. Its virId is returned, and an empty string means no
     * Amazon setup. If several configs match, map iteration order picks the winner.
     */
    private String getAmazonAdmobVirId(AdConfigs.AdConfig adConfig) {
        String virId = "";
        for (Map.Entry<String, AdConfigs.ChildAdConfig> entry : ConfigManager.getInstance().admobChildConfigs.entrySet()) {
            AdConfigs.ChildAdConfig childAdConfig = entry.getValue();
            if (childAdConfig.platformId == 820 || childAdConfig.platformId / 100 == 820) {
                if (childAdConfig.adzId.equals(adConfig.adzId)) {
                    if (childAdConfig.pPlatId == 108 || childAdConfig.pPlatId / 100 == 108) {
                        virId = childAdConfig.virId;
                        break;
                    }
                }
            }
        }
        return virId;
    }

    /**
     * Same scan as getAmazonAdmobVirId, except that pPlatId must be 734 or 73400 to 73499.
     */
    private String getAmazonIronsourceVirId(AdConfigs.AdConfig adConfig) {
        String virId = "";
        for (Map.Entry<String, AdConfigs.ChildAdConfig> entry : ConfigManager.getInstance().admobChildConfigs.entrySet()) {
            AdConfigs.ChildAdConfig childAdConfig = entry.getValue();
            if (childAdConfig.platformId == 820 || childAdConfig.platformId / 100 == 820) {
                if (childAdConfig.adzId.equals(adConfig.adzId)) {
                    if (childAdConfig.pPlatId == 734 || childAdConfig.pPlatId / 100 == 734) {
                        virId = childAdConfig.virId;
                        break;
                    }
                }
            }
        }
        return virId;
    }

    /**
     * Same scan as getAmazonAdmobVirId, except that pPlatId must be 760 or 76000 to 76099.
     */
    private String getAmazonMaxVirId(AdConfigs.AdConfig adConfig) {
        String virId = "";
        for (Map.Entry<String, AdConfigs.ChildAdConfig> entry : ConfigManager.getInstance().admobChildConfigs.entrySet()) {
            AdConfigs.ChildAdConfig childAdConfig = entry.getValue();
            if (childAdConfig.platformId == 820 || childAdConfig.platformId / 100 == 820) {
                if (childAdConfig.adzId.equals(adConfig.adzId)) {
                    if (childAdConfig.pPlatId == 760 || childAdConfig.pPlatId / 100 == 760) {
                        virId = childAdConfig.virId;
                        break;
                    }
                }
            }
        }
        return virId;
    }

    /**
     * Outcome of an Amazon request. onInitFail fires when no request could be made or the wait
     * timed out. onInitComplete carries the slot id plus either a response or an error once the
     * Amazon load finishes.
     */
    public interface AmazonInitListener {
        void onInitFail(String msg);

        void onInitComplete(String slotId, @Nullable DTBAdResponse response, @Nullable AdError error);
    }

    /**
     * Written by the passAmazonExtraParameterInto* methods and read later by the init and ad
     * callbacks. There is one set per manager, so a newer request overwrites the slot id that an
     * earlier in-flight callback will read.
     */
    private String amazonAppid = "";
    String amazonBannerSlotId = "";
    String amazonInterSlotId = "";
    String amazonVideoSlotId = "";

    /**
     * Adds Amazon banner extras only when a virId exists and the Amazon SDK is already
     * initialised, for example by initAdmob. Otherwise the builder is left unchanged.
     */
    public void addAmazonBannerBundle(AdConfigs.AdConfig adConfig, AdRequest.Builder builder) {

        String virId = getAmazonAdmobVirId(adConfig);
        if (TextUtils.isEmpty(virId)) {
            return;
        }
        if (!AmazonSdkHelper.getInstance().isInit()) {
            return;
        }

        String appid = "";
        String uuid = "";
        //这个是amazon的appid,和广告位id
        if (virId.contains(",")) {
            // Only the first two parts are used: "A,B,C" gives appid A and uuid B. Without a
            // comma, both stay empty.
            String[] strs = virId.split(",");
            appid = strs[0];
            uuid = strs[1];
        }
        log(" createAdmobBannerRequest appid: " + appid + " uuid: " + uuid);
        // The banner request bundle is always sized 320 by 50, whatever the placement.
        builder.addCustomEventExtrasBundle(APSAdMobCustomBannerEvent.class, DTBAdUtil.createAdMobBannerRequestBundle(uuid, 320, 50));
    }

    /**
     * Interstitial counterpart of addAmazonBannerBundle, with the same two guards and no size
     * argument.
     */
    public void addAmazonInterBundle(AdConfigs.AdConfig adConfig, AdRequest.Builder builder) {

        String virId = getAmazonAdmobVirId(adConfig);
        if (TextUtils.isEmpty(virId)) {
            return;
        }
        if (!AmazonSdkHelper.getInstance().isInit()) {
            return;
        }

        String appid = "";
        String uuid = "";
        //这个是amazon的appid,和广告位id
        if (virId.contains(",")) {
            String[] strs = virId.split(",");
            appid = strs[0];
            uuid = strs[1];
        }
        log(" createAdmobInterRequest appid: " + appid + " uuid: " + uuid);
        builder.addCustomEventExtrasBundle(APSAdMobCustomInterstitialEvent.class, DTBAdUtil.createAdMobInterstitialRequestBundle(uuid));
    }

    /**
     * Starts the Amazon SDK in non-MAX mode with the appid from the AdMob virId and no init
     * callback. A null config, a missing virId or a virId without a comma does nothing.
     */
    public void initAdmob(AdConfigs.AdConfig adConfig) {
        if (adConfig == null) {
            return;
        }
        String virId = getAmazonAdmobVirId(adConfig);
        if (TextUtils.isEmpty(virId)) {
            return;
        }
        //这个是amazon的appid,和广告位id
        if (virId.contains(",")) {
            String appid = virId.split(",")[0];
            AmazonSdkHelper.getInstance().setMaxMediation(false);
            AmazonSdkHelper.getInstance().initSDK(mContext, appid, null);
        }
    }

    public void initIronsource(AdConfigs.AdConfig adConfig, AmazonInitListener amazonInitListener) {
        // The flag and a 5000 ms timeout are armed before any check, and an earlier call's timeout
        // is cancelled. Whichever clears isBannerRequest first (the timeout, init failure or the
        // banner load result) is the only one of them reported.
        isBannerRequest = true;
        handler.removeCallbacksAndMessages(null);
        TimeoutRunnable timeoutRunnable = new TimeoutRunnable();
        timeoutRunnable.setCallback(amazonInitListener);
        handler.postDelayed(timeoutRunnable, 5000);

        // With no listener, the timeout still runs and clears the flag, but nothing is reported.
        if (amazonInitListener == null) {
            return;
        }

        if (adConfig == null) {
            isBannerRequest = false;
            amazonInitListener.onInitFail("config null");
            return;
        }


        String virId = getAmazonIronsourceVirId(adConfig);
        log(" initIronsource virId: " + virId);
        if (TextUtils.isEmpty(virId)) {
            isBannerRequest = false;
            amazonInitListener.onInitFail("amazon config null");
            return;
        }

        // A config that is neither BannerAdConfig nor AdzConfig starts no request, so a non-null
        // listener gets "timeOut" after 5000 ms.
        if (adConfig instanceof AdConfigs.BannerAdConfig) {
            passAmazonExtraParameterIntoBannerIronsource(virId, amazonInitListener);
        } else if (adConfig instanceof AdConfigs.AdzConfig) {
            passAmazonExtraParameterIntoInterIronsource(virId, amazonInitListener);
        }

    }

    /**
     * Same lookup as initIronsource but for MAX placements, with no timeout and no isBannerRequest
     * flag. It adds a third branch for VideoAdConfig, and any other config type gets no callback
     * at all.
     */
    public void initMax(AdConfigs.AdConfig adConfig, AmazonInitListener amazonInitListener) {

        if (amazonInitListener == null) {
            return;
        }
        if (adConfig == null) {
            amazonInitListener.onInitFail("config null");
            return;
        }

        String virId = getAmazonMaxVirId(adConfig);
        if (TextUtils.isEmpty(virId)) {
            amazonInitListener.onInitFail("amazon config null");
            return;
        }

        if (adConfig instanceof AdConfigs.BannerAdConfig) {
            passAmazonExtraParameterIntoBanner(virId, amazonInitListener);
        } else if (adConfig instanceof AdConfigs.AdzConfig) {
            passAmazonExtraParameterIntoInter(virId, amazonInitListener);
        } else if (adConfig instanceof AdConfigs.VideoAdConfig) {
            passAmazonExtraParameterIntoVideo(virId, amazonInitListener);
        }

    }

    /**
     * Each passAmazonExtraParameterInto* method stores the appid and the format's slot id, then
     * sets the mediation mode: true on MAX paths, false on ironSource paths. It then starts the
     * SDK with a callback that loads the ad after init. Without a comma in virId, the fields keep
     * values from an earlier call.
     */
    private void passAmazonExtraParameterIntoBanner(String virId, AmazonInitListener amazonInitListener) {
        //这个是amazon的appid,和广告位id
        if (virId.contains(",")) {
            String[] strs = virId.split(",");
            amazonAppid = strs[0];
            amazonBannerSlotId = strs[1];
        }
        AmazonSdkHelper.getInstance().setMaxMediation(true);
        AmazonSdkHelper.getInstance().initSDK(mContext, amazonAppid, new AmazonMaxBannerInitCallback(this, amazonInitListener));
    }

    private void passAmazonExtraParameterIntoBannerIronsource(String virId, AmazonInitListener amazonInitListener) {
        //这个是amazon的appid,和广告位id
        if (virId.contains(",")) {
            String[] strs = virId.split(",");
            amazonAppid = strs[0];
            amazonBannerSlotId = strs[1];
        }
        AmazonSdkHelper.getInstance().setMaxMediation(false);
        AmazonSdkHelper.getInstance().initSDK(mContext, amazonAppid, new AmazonBannerInitCallback(this, amazonInitListener));
    }

    private void passAmazonExtraParameterIntoInter(String virId, AmazonInitListener amazonInitListener) {

        //这个是amazon的appid,和广告位id
        if (virId.contains(",")) {
            String[] strs = virId.split(",");
            amazonAppid = strs[0];
            amazonInterSlotId = strs[1];
        }

        AmazonSdkHelper.getInstance().setMaxMediation(true);
        AmazonSdkHelper.getInstance().initSDK(mContext, amazonAppid, new AmazonInterInitCallback(this, amazonInitListener));
    }

    private void passAmazonExtraParameterIntoInterIronsource(String virId, AmazonInitListener amazonInitListener) {

        //这个是amazon的appid,和广告位id
        if (virId.contains(",")) {
            String[] strs = virId.split(",");
            amazonAppid = strs[0];
            amazonInterSlotId = strs[1];
        }

        AmazonSdkHelper.getInstance().setMaxMediation(false);
        AmazonSdkHelper.getInstance().initSDK(mContext, amazonAppid, new AmazonInterIronsourceInitCallback(this, amazonInitListener));
    }

    private void passAmazonExtraParameterIntoVideo(String virId, AmazonInitListener amazonInitListener) {
        //这个是amazon的appid,和广告位id
        if (virId.contains(",")) {
            String[] strs = virId.split(",");
            amazonAppid = strs[0];
            amazonVideoSlotId = strs[1];
        }

        AmazonSdkHelper.getInstance().setMaxMediation(true);
        AmazonSdkHelper.getInstance().initSDK(mContext, amazonAppid, new AmazonVideoInitCallback(this, amazonInitListener));
    }

    /**
     * Read and cleared by TimeoutRunnable, AmazonBannerInitCallback and AmazonBannerAdCallback.
     * Each one checks it before reporting.
     */
    boolean isBannerRequest = true;

    /**
     * Posted by initIronsource. After 5000 ms it reports "timeOut" only if the flag is still set,
     * and it clears the flag so a late banner result is dropped.
     */
    private class TimeoutRunnable implements Runnable {

        AmazonInitListener callback;

        public void setCallback(AmazonInitListener callback) {
            this.callback = callback;
        }

        @Override
        public void run() {
            if (!isBannerRequest) {
                return;
            }
            isBannerRequest = false;
            if (callback != null) {
                this.callback.onInitFail("timeOut");
            }
        }
    }
}
