/*
 * Connects the SDK's MBNewInterstitialHandler to the base interstitial flow. startRequestAd parses
 * adIdVals and initializes the SDK through SdkInitManager. Once init succeeds, loadVideo builds
 * the handler on the UI thread and either reports an ad that is already ready or starts a load.
 * The SDK listener maps load success and failure, show, click and close onto the base notify
 * methods. onFinishClearCache detaches that listener and drops the handler.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.jh.utils.AppLogger;
import com.mbridge.msdk.newinterstitial.out.MBNewInterstitialHandler;
import com.mbridge.msdk.newinterstitial.out.NewInterstitialListener;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;

/**
 * Mintegral 新插屏广告
 * 
 */
public class MintegralNewInterstitialAdapter extends BaseInterstitialAdapter {
    // 广告的ID
    public static final int ADPLAT_ID = 804;
    /**
     * Static and rewritten by log with the instance's platId, so it reflects whichever adapter
     * logged last.
     */
    private static String TAG = ADPLAT_ID + "------Mintegral New Inters ";

    /**
     * Created lazily in loadVideo and reused across loads; it is nulled on show failure or
     * cleanup, so the next load builds a new one.
     */
    private MBNewInterstitialHandler interHandler = null;

    public MintegralNewInterstitialAdapter(Context context, AdConfigs.AdzConfig adzConfig, AdConfigs.AdPlatConfig adPlatConfig,
            CoreListeners.AdCoreListener adCoreListener) {
        super(context, adzConfig, adPlatConfig, adCoreListener);
    }

    @Override
    public boolean startRequestAd() {
        log(" 广告开始");

        // adIdVals holds "appid,appkey,unitid"; fewer than three parts fails the start. Only
        // unitid is used here, and the whole string goes to initSDK.
        String[] ps = adPlatConfig.adIdVals.split(",");

        if (ps.length < 3) {
            return false;
        }
        String appid = ps[0];
        String appkey = ps[1];
        String unitid = ps[2];

        log(" unitid: " + unitid);

        // ctx must be an Activity that is still running, because both loading and showing post to
        // its UI thread.
        if (TextUtils.isEmpty(unitid) || ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        // Returning true right away means the load outcome arrives later; an init failure calls
        // nothing, so the base timeout ends that request.
        SdkInitManager.getInstance().initSDK(ctx, adPlatConfig.adIdVals, new InitCallbacks.InitCallback() {
            @Override
            public void onInitSucceed(Object sdkConfig) {
                loadVideo(unitid);
            }

            @Override
            public void onInitFail(Object o) {

            }
        });

        return true;
    }

    private void loadVideo(final String unitId) {

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (interHandler == null) {
                    // Built with an empty placement id and the configured unit id; the listener is
                    // attached once, at creation.
                    interHandler = new MBNewInterstitialHandler(ctx, "", unitId);
                    interHandler.setInterstitialVideoListener(videoListener);
                }
                // A handler that is already ready reports success without loading again.
                if (interHandler.isReady()) {
                    log(" loadVideo isReady ");
                    notifyRequestAdSuccess();
                } else {
                    log("loadVideo noReady");
                    interHandler.load();
                }
            }
        });
    }

    /**
     * 广告是否请求成功
     * 
     * @return
     */
    @Override
    public boolean isLoaded() {
        return interHandler != null && interHandler.isReady();
    }

    /**
     * 展示广告，用于本地缓存
     */
    @Override
    public void startShowAd() {
        log(" startShowAd");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // Readiness is checked again on the UI thread because the handler may have been
                // cleared after the post.
                if (interHandler != null && interHandler.isReady()) {
                    interHandler.show();
                }
            }
        });
    }

    /**
     * 请求超时
     */
    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        // finish clears the SDK objects through onFinishClearCache and detaches coreListener.
        finish();
    }

    /**
     * 释放资源
     */
    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");

        if (videoListener != null) {
            videoListener = null;
        }

        if (interHandler != null) {
            interHandler.setInterstitialVideoListener(null);
            interHandler = null;
        }
    }

    private void log(String msg) {
        TAG = adPlatConfig.platId + "------Mintegral New Inters ";
        AppLogger.LogDByDebug(TAG + msg);
    }

    /**
     * 广告的监听
     */
    private NewInterstitialListener videoListener = new NewInterstitialListener() {

        @Override
        public void onResourceLoadSuccess(MBridgeIds ids) {
            log("onResourceLoadSuccess " + "请求成功" + ids);
            // The SDK's success is trusted only when the handler is actually ready; otherwise it
            // is reported as a failure.
            if (interHandler != null && interHandler.isReady()) {
                notifyRequestAdSuccess();
            } else {
                notifyRequestAdFail("虽然返回成功，实际失败");
            }
        }

        @Override
        public void onLoadCampaignSuccess(MBridgeIds ids) {
            log("onLoadCampaignSuccess:" + ids);
        }

        @Override
        public void onResourceLoadFail(MBridgeIds ids, String errorCode) {

            log("id: " + ids + "onResourceLoadFail " + "请求失败 errorCode :" + errorCode);
            notifyRequestAdFail(errorCode);
        }

        @Override
        public void onShowFail(MBridgeIds ids, String errorMsg) {
            log("id: " + ids + " onShowFail " + "展示失败" + errorMsg);

            if (interHandler != null) {
                // Dropping the handler makes the next loadVideo create a fresh one.
                interHandler = null;
            }

            notifyShowAdError(0, errorMsg);
            // Closing after the error returns the ad to STATE_START and tells the listener the
            // show is over.
            notifyCloseAd();
        }

        @Override
        public void onAdShow(MBridgeIds ids) {
            log("id: " + ids + " onAdShow " + "展示广告");
            // Delegates to notifyShowAd(null, 0), which reports the show only once per successful
            // load.
            notifyShowAd();
        }

        @Override
        public void onAdClose(MBridgeIds ids, RewardInfo rewardInfo) {
            log(" onAdClose " + "广播广告 " + ids);
            // The close latch in notifyCloseAd keeps this callback and the overlay touch-close
            // from being handled twice.
            notifyCloseAd();
        }

        @Override
        public void onVideoComplete(MBridgeIds ids) {
            log(" onVideoComplete " + "视频播放完成" + ids);
        }

        @Override
        public void onEndcardShow(MBridgeIds ids) {
            log(" ==onEndcardShow==" + ids);
        }

        @Override
        public void onAdClicked(MBridgeIds ids) {
            log(" onAdClicked " + "点击广告" + ids);
            notifyClickAd();
        }

        @Override
        public void onAdCloseWithNIReward(MBridgeIds ids, RewardInfo rewardInfo) {
            log(" ==onAdCloseWithNIReward==  MBridgeIds :" + ids);
        }
    };
}
