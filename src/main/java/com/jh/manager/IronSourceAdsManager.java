/*
 * Connects the IronSource mediation SDK to the BaseAdsManager contract for banner, interstitial
 * and rewarded video ads, and mirrors each load, show, click and close into server reports and
 * analytics events. Each initX call parses the "appkey,pid" config, registers that ad type's SDK
 * listener and stores its config. Each loadX call either posts an SDK load on the main-thread
 * handler or starts initSDK, whose completion callback replays every pending load through the
 * needLoadX flags. Listener callbacks set the loaded flags that showX and isXReady check together
 * with the SDK. Failures and closes schedule reloads through shared Runnables on mHandler.
 * startRquestAds has to run before any load, because it creates mHandler and the load methods post
 * to it without a null check.
 */
package com.jh.manager;

import adconfig.AdzConfig;
import adconfig.BannerConfig;
import adconfig.InterstitialConfig;
import adconfig.VideoAdzConfig;
import adevent.NewEventNames;
import adlistener.BannerListener;
import adlistener.InterstitialListener;
import adlistener.VideoListener;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.amazon.device.ads.AdError;
import com.amazon.device.ads.DTBAdResponse;
import com.amazon.device.ads.SDKUtilities;
import com.common.common.BaseActivityHelper;
import com.common.common.UserApp;
import com.common.common.UserAppHelper;
import com.common.common.statistic.EventCounter;
import com.common.common.statistic.EventParamProvider;
import com.common.common.statistic.EventStatistic;
import com.common.common.statistic.EventTracker;
import com.common.common.utils.ActivityTracker;
import com.common.common.utils.CommonUtil;
import com.common.common.utils.UserIdProvider;
import com.common.game.MainGameAct;
import com.ironsource.adqualitysdk.sdk.ISAdQualityConfig;
import com.ironsource.adqualitysdk.sdk.ISAdQualityInitError;
import com.ironsource.adqualitysdk.sdk.ISAdQualityInitListener;
import com.ironsource.adqualitysdk.sdk.ISAdQualityLogLevel;
import com.ironsource.adqualitysdk.sdk.IronSourceAdQuality;
import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.impressionData.ImpressionData;
import com.ironsource.mediationsdk.impressionData.ImpressionDataListener;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InitializationListener;
import com.ironsource.mediationsdk.sdk.LevelPlayBannerListener;
import com.ironsource.mediationsdk.sdk.LevelPlayInterstitialListener;
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoManualListener;
import com.jh.adapters.AmazonAdManager;
import com.jh.sdk.ConfigManager;
import com.jh.sdk.GameSdkReporter;
import com.jh.sdk.SdkReporter;
import com.jh.utils.AppLogger;
import com.jh.utils.AsyncTaskManager;
import com.jh.view.BannerContainer;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class IronSourceAdsManager extends BaseAdsManager {
    // One flag per adzType, so a click on one ad type does not use up another's report.
    protected boolean[] canReportClick = new boolean[5];
    /**
     * Armed by reportShowAd and consumed by reportVideoCompleted, so at most one completion report
     * goes out per show.
     */
    protected boolean canReportVideoCompleted = false;
    private String mBannerAdzId;
    private String mInterAdzId;
    private String mVideoAdzId;
    /**
     * Created lazily by getInstance under the class lock.
     */
    static IronSourceAdsManager instance;
    /**
     * Sent as platformId in every report map built by getReportMap, and as the platId string in
     * analytics events.
     */
    private static int platformId = 734;
    private static String TAG = "DAUAdsManagerIronsource";
    private BannerContainer mBannerCantiner;

    /**
     * Set to true only in the init completion callback. Every loadX needs it to be true before it
     * asks the SDK for an ad.
     */
    private boolean mMobileAdsInit = false;
    private boolean mBannerLoaded = false;
    /**
     * Records whether the game wants the banner visible. The banner load callback shows the view
     * only while this is true, and hiddenBanner clears it.
     */
    private boolean mGameShowBanner = false;
    /**
     * Cleared on every banner load, so only one click per loaded banner reaches the report and the
     * listener, whichever of onAdClicked or onAdLeftApplication fires first.
     */
    private boolean mHasBannerClick = false;
    /**
     * This is the only assignment, and it sets true, so initSDK returns early on every later call
     * and IronSource.init runs at most once per manager.
     */
    private boolean isIniting;
    /**
     * loadBanner sets this and nothing clears it, so the init completion callback replays a banner
     * load whenever one was requested before init.
     */
    private boolean needLoadBanner = false;
    private boolean mInterload = false;
    /**
     * Open time in seconds, set when the interstitial opens. It is reset to 0 once the close
     * duration has been reported.
     */
    private long intersShowTime = 0;
    /**
     * Close time in milliseconds. showInterstitial refuses to show again within 2000 ms of this.
     */
    private long mIntersCloseTime;
    /**
     * Set by loadInterstitial and replayed by the init completion callback, in the same way as
     * needLoadBanner.
     */
    private boolean needLoadInter = false;
    private boolean mVideoload = false;
    private boolean mVideoComplete = false;
    /**
     * Set by loadVideo and replayed by the init completion callback, in the same way as
     * needLoadBanner.
     */
    private boolean needLoadVideo = false;
    private Context mContext;
    private BannerConfig mBannerConfig;
    private InterstitialConfig mInterConfig;
    private VideoAdzConfig mVideoAdzConfig;
    /**
     * Filled by getAppIdPid. Each initX call overwrites it, and initSDK passes it to
     * IronSource.init.
     */
    String appKey = null;
    String pid = null;
    /**
     * Bound to the main looper in startRquestAds. All loads, reloads and the delayed video close
     * run through it.
     */
    private Handler mHandler;
    private IronSourceBannerLayout banner;

    public String[] AdEventSuccess = { "banner_success", "inters_success", "splash_success", "native_success",
            "video_success" };
    public String[] EventShowType = { "dbtAds_ban_show", "dbtAds_itst_show", "dbtAds_splash_show", "dbtAds_native_show",
            "dbtAds_video_show" };
    public String[] EventVideoComplete = { "dbtAds_ban_videoComplete", "dbtAds_itst_videoComplete",
            "dbtAds_splash_videoComplete", "dbtAds_native_videoComplete", "dbtAds_video_videoComplete" };
    public String[] AdEventClick = { "banner_click", "inters_click", "splash_click", "native_click", "video_click" };
    /**
     * Click-count thresholds, paired by index with ads_clcik_levels. For example, a persisted
     * count reaching 10 matches index 3 and emits level 4.
     */
    private static final int[] ads_clcik_nums = { 1, 3, 5, 10, 20, 50, 100, 200, 500, 1000 };
    private static final int[] ads_clcik_levels = { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10 };

    /**
     * Double-checked locking: the unsynchronized null check skips the lock once the instance
     * exists.
     */
    public static BaseAdsManager getInstance() {
        if (null == instance) {
            synchronized (IronSourceAdsManager.class) {
                if (null == instance) {
                    instance = new IronSourceAdsManager();
                }
            }
        }
        return instance;
    }

    private void log(String desc) {
        AppLogger.LogDByDebug(TAG + "   " + desc);
    }

    @Override
    public void startRquestAds(final Context context) {
        log("startRquestAds");
        mHandler = new Handler(Looper.getMainLooper());
        mContext = context;
        IronSource.addImpressionDataListener(new ImpressionDataListener() {
            @Override
            public void onImpressionSuccess(ImpressionData impressionData) {
                String adUnit = impressionData.getAdUnit();
                String adNetWork = impressionData.getAdNetwork();
                log(adUnit + " onImpressionSuccess network: " + adNetWork);

            }
        });
        IronSource.shouldTrackNetworkState(context, true);
    }

    /**
     * Casts mContext to Activity, so the context from the latest initX or startRquestAds call must
     * be an Activity. The completion callback applies consent, replays the pending loads, then
     * starts ad quality with the same appKey.
     */
    private void initSDK(final String appKey) {
        if (isIniting) {
            return;
        }

        isIniting = true;
        IronSource.init((Activity) mContext, appKey, new InitializationListener() {
            @Override
            public void onInitializationComplete() {
                log(" onInitializationComplete");
                mMobileAdsInit = true;

                // For a non-EEA user neither branch runs and setConsent is never called. Inside
                // the EEA the personalized-ads choice is passed straight through.
                boolean isEeaUser = AsyncTaskManager.getInstance().isLocationEea(mContext);
                boolean isAllowPersonalAds = AsyncTaskManager.getInstance().isAllowPersonalAds(mContext);

                log("Ironsource GDPR是否位于欧盟：" + isEeaUser + " GDPR是否同意个性化广告：" + isAllowPersonalAds);

                if (isEeaUser) {
                    if (isAllowPersonalAds) {
                        IronSource.setConsent(true);
                    } else {
                        IronSource.setConsent(false);
                    }
                }

                // These loads run after mMobileAdsInit is set, so each loadX now takes its SDK
                // branch instead of calling initSDK again.
                if (needLoadBanner) {
                    loadBanner();
                }
                if (needLoadInter) {
                    loadInterstitial();
                }
                if (needLoadVideo) {
                    loadVideo();
                }

                initAdQualitySDK(mContext, appKey);
            }
        }, IronSource.AD_UNIT.BANNER, IronSource.AD_UNIT.INTERSTITIAL,
                IronSource.AD_UNIT.REWARDED_VIDEO);
    }

    private void initAdQualitySDK(Context context, String appKey) {
        // Builds the ad quality config with the current user id, test mode off and error-level
        // logging. Both init callbacks are empty, so the outcome is not acted on.
        ISAdQualityConfig config = new ISAdQualityConfig.Builder()
                .setUserId(UserIdProvider.getUserId())
                .setTestMode(false)
                .setLogLevel(ISAdQualityLogLevel.ERROR)
                .setAdQualityInitListener(new ISAdQualityInitListener() {
                    @Override
                    public void adQualitySdkInitSuccess() {

                    }

                    @Override
                    public void adQualitySdkInitFailed(ISAdQualityInitError error, String reason) {

                    }
                })
                .build();
        IronSourceAdQuality adQuality = IronSourceAdQuality.getInstance();
        adQuality.initialize(context, appKey, config);
    }

    @Override
    public void initBanner(BannerConfig bannerConfig, final Context context, final BannerListener listener) {
        log("initBanner");
        mContext = context;

        if(!getAppIdPid(bannerConfig.adzUnionIdVals)) {
            return;
        }

        Activity activity = (Activity) context;
        banner = IronSource.createBanner(activity, ISBannerSize.BANNER);
        banner.setLevelPlayBannerListener(new LevelPlayBannerListener() {
            @Override
            public void onAdLoaded(AdInfo adInfo) {
                // Success sends four reports: request, success, show and rotation request. For
                // banners the show report is sent on load, which also arms the banner click flag.
                log("onBannerAdLoaded network " + adInfo.getAdNetwork()
                        + " adUnit " + adInfo.getAdUnit() + " instanceName " +
                        adInfo.getInstanceName() + " instanceId " + adInfo.getInstanceId());

                mBannerLoaded = true;
                // Shows the banner now if the game asked for it while it was still loading.
                if (mGameShowBanner) {
                    showBannerView();
                }

                // A load succeeded, so any pending 15 s retry from an earlier failure is dropped.
                if (mHandler != null) {
                    mHandler.removeCallbacks(BannerReloadRunnable);
                }

                reportRequestAd(mBannerConfig);
                reportRequestAdScucess(mBannerConfig);
                reportShowAd(mBannerConfig);
                reportRotaRequestAd(mBannerConfig);

                mHasBannerClick = false;
                listener.onReceiveAdSuccess();
                listener.onShowAd();
                // Requests a fresh Amazon bid, so the next banner load carries current network
                // data.
                initAmazonBanner();
            }

            @Override
            public void onAdLoadFailed(IronSourceError ironSourceError) {
                log("onBannerAdLoadFailed: " + ironSourceError.toString());

                // Clears the loaded flag so a later showBanner waits. It then refreshes the Amazon
                // bid and schedules loadBanner 15 s later through reloadBanner.
                mBannerLoaded = false;
                initAmazonBanner();
                reloadBanner();

                reportRequestAd(mBannerConfig);
                reportRotaRequestAd(mBannerConfig);
                reportRotaRequestAdFail(mBannerConfig);
                listener.onReceiveAdFailed("Ironsource Banner FailedToLoad = " + ironSourceError.getErrorCode());
            }

            @Override
            public void onAdClicked(AdInfo adInfo) {
                log("onBannerAdClicked");
                // Only the first click after each load is reported. mHasBannerClick is reset in
                // onAdLoaded.
                if (!mHasBannerClick) {
                    mHasBannerClick = true;
                    reportClickAd(mBannerConfig);
                    listener.onClickAd();
                }
            }

            @Override
            public void onAdScreenPresented(AdInfo adInfo) {
                log("onAdScreenPresented");
            }

            @Override
            public void onAdScreenDismissed(AdInfo adInfo) {
                log("onAdScreenDismissed");
                listener.onCloseAd();
            }

            @Override
            public void onAdLeftApplication(AdInfo adInfo) {
                log("onAdLeftApplication");
                // Leaving the app also counts as the banner click when no click has been reported
                // for this load.
                if (!mHasBannerClick) {
                    mHasBannerClick = true;
                    reportClickAd(mBannerConfig);
                    listener.onClickAd();
                }
            }
        });

        // The listener above reads mBannerConfig when its callbacks fire, so this assignment has
        // to finish before any banner load is posted.
        mBannerAdzId = bannerConfig.adzId;
        mBannerConfig = bannerConfig;
        // The container is pinned to the bottom center of the activity content. The banner view
        // itself is attached later by showBannerView.
        mBannerCantiner = new BannerContainer(context);
        final FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        param.gravity = Gravity.BOTTOM | Gravity.CENTER;
        activity.addContentView(mBannerCantiner, param);

        //初始化Amazon广告
        initAmazonBanner();
    }

    @Override
    public void initInterstitial(InterstitialConfig interConfig, final Context context, final InterstitialListener listener) {
        log("initInterstitial");
        mContext = context;

        if(!getAppIdPid(interConfig.adzUnionIdVals)) {
            return;
        }

        IronSource.setLevelPlayInterstitialListener(new LevelPlayInterstitialListener() {
            @Override
            public void onAdReady(AdInfo adInfo) {
                log("onInterstitialAdReady network " + adInfo.getAdNetwork()
                        + " adUnit " + adInfo.getAdUnit() + " instanceName " +
                        adInfo.getInstanceName() + " instanceId " + adInfo.getInstanceId());
                // 插屏广告加载成功时调用
                if (mHandler != null) {
                    // Cancels a pending retry or immediate reload, since this load has settled.
                    mHandler.removeCallbacks(InterTimeDownRunnable);
                }
                mInterload = true;
                reportRequestAd(mInterConfig);
                reportRequestAdScucess(mInterConfig);
                reportRotaRequestAd(mInterConfig);
                listener.onReceiveAdSuccess();
            }

            @Override
            public void onAdLoadFailed(IronSourceError ironSourceError) {
                log("onInterstitialAdLoadFailed error " + ironSourceError.toString());

                // 插屏广告加载失败时调用
                if (mHandler != null) {
                    mHandler.removeCallbacks(InterTimeDownRunnable);
                }
                mInterload = false;
                listener.onReceiveAdFailed("Ironsource Interstitial FailedToLoad = " + ironSourceError.getErrorCode());
                reportRequestAd(mInterConfig);
                reportRotaRequestAd(mInterConfig);
                reportRotaRequestAdFail(mInterConfig);
                // Retries in 30 s and refreshes the Amazon bid for that next load.
                reloadInter();
                initAmazonInter();
            }

            @Override
            public void onAdOpened(AdInfo adInfo) {
                log("onInterstitialAdOpened ");
                // 插屏广告打开时调用
                intersShowTime = System.currentTimeMillis() / 1000;
                reportShowAd(mInterConfig);
                // Counts the game placement as served once the ad actually opens.
                reportPlatformBack(mInterConfig);
                listener.onShowAd();
            }

            @Override
            public void onAdShowSucceeded(AdInfo adInfo) {
                log("onInterstitialAdShowSucceeded ");
                // 插屏广告显示成功时调用
            }

            @Override
            public void onAdShowFailed(IronSourceError ironSourceError, AdInfo adInfo) {
                log("onInterstitialAdShowFailed ： " + ironSourceError.toString());
                // 插屏广告显示失败时调用
                initAmazonInter();
                reloadCloseInter();
            }

            @Override
            public void onAdClicked(AdInfo adInfo) {
                log("onInterstitialAdClicked ");
                // 插屏广告被点击时调用
                reportClickAd(mInterConfig);
                listener.onClickAd();
            }

            @Override
            public void onAdClosed(AdInfo adInfo) {
                log("onInterstitialAdClosed");
                // 插屏广告被关闭时调用
                mIntersCloseTime = System.currentTimeMillis();
                // Whole seconds between open and close. For example, opened at 1000 s and closed
                // at 1012 s gives 12.
                int closeTime = (int) (System.currentTimeMillis() / 1000 - intersShowTime);
                AppLogger.LogDByDebug("Admob Interstitial Closed closeTime : " + closeTime);
                AppLogger.LogDByDebug("Admob Interstitial Closed intersShowTime : " + intersShowTime);
                // Reports only when an open time exists and the clock did not go backwards.
                // Zeroing the open time stops a second close callback from reporting again.
                if (intersShowTime != 0 && closeTime >= 0) {
                    intersShowTime = 0;
                    reportIntersClose(mInterConfig, closeTime);
                }
                listener.onCloseAd();
                initAmazonInter();
                reloadCloseInter();
            }
        });

        mInterAdzId = interConfig.adzId;
        mInterConfig = interConfig;

        //初始化Amazon广告
        initAmazonInter();
    }

    @Override
    public void initVideo(VideoAdzConfig videoAdzConfig, final Context context, final VideoListener listener) {
        log("initVideo");
        mContext = context;

        if(!getAppIdPid(videoAdzConfig.adzUnionIdVals)) {
            return;
        }

        IronSource.setLevelPlayRewardedVideoManualListener(new LevelPlayRewardedVideoManualListener() {
            @Override
            public void onAdReady(AdInfo adInfo) {
                log("onVideoAdReady network " + adInfo.getAdNetwork()
                        + " adUnit " + adInfo.getAdUnit() + " instanceName " +
                        adInfo.getInstanceName() + " instanceId " + adInfo.getInstanceId());
                if (mHandler != null) {
                    // The load has settled, so the pending or immediate reload runnable is
                    // dropped.
                    mHandler.removeCallbacks(VideoTimeDownRunnable);
                }

                mVideoload = true;
                reportRequestAd(mVideoAdzConfig);
                reportRequestAdScucess(mVideoAdzConfig);
                reportRotaRequestAd(mVideoAdzConfig);

                listener.onVideoAdLoaded();
            }

            @Override
            public void onAdLoadFailed(IronSourceError ironSourceError) {
                log("onVideoAdLoadFailed error " + ironSourceError.toString());
                if (mHandler != null) {
                    mHandler.removeCallbacks(VideoTimeDownRunnable);
                }

                mVideoload = false;
                listener.onVideoAdFailedToLoad("onRewardedAdFailedToLoad");
                reportRequestAd(mVideoAdzConfig);
                reportRotaRequestAd(mVideoAdzConfig);
                reportRotaRequestAdFail(mVideoAdzConfig);
                // Schedules loadVideo 15 s later.
                reloadVideo();
            }

            @Override
            public void onAdOpened(AdInfo adInfo) {
                log("onRewardedVideoAdOpened");
                // 激励视频开启展示
                listener.onVideoStarted();
                // For video, the show report is sent on open, which arms both the click flag and
                // the completion flag.
                reportShowAd(mVideoAdzConfig);
            }

            @Override
            public void onAdShowFailed(IronSourceError ironSourceError, AdInfo adInfo) {
                log("onRewardedVideoAdShowFailed : " + ironSourceError.toString());
                // 激励视频显示失败
                reloadCloseVideo();
            }

            @Override
            public void onAdClicked(Placement placement, AdInfo adInfo) {
                log("onRewardedVideoAdClicked ");
                // 激励视频被点击
                listener.onVideoAdClick();
                reportClickAd(mVideoAdzConfig);
            }

            @Override
            public void onAdClosed(AdInfo adInfo) {
                log("onRewardedVideoAdClosed : ");
                // 激励视频被关闭
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mVideoComplete) {
                            reportVideoCompleted(mVideoAdzConfig);
                        }

                        listener.onVideoAdClosed();
                    }
                }, 1000);
                reloadCloseVideo();
            }

            @Override
            public void onAdRewarded(Placement placement, AdInfo adInfo) {
                log("onRewardedVideoAdRewarded");
                // 获得奖励回调，如果想要发奖励，则在这个接口发放。
                mVideoComplete = true;
                listener.onVideoRewarded("");
                listener.onVideoCompleted();
            }
        });

        mVideoAdzId = videoAdzConfig.adzId;
        mVideoAdzConfig = videoAdzConfig;
    }

    /**
     * Asks AmazonAdManager for a bid using the banner config. Only a non-empty uuid with a
     * response is passed on to IronSource, and init failures are ignored.
     */
    private void initAmazonBanner() {
        AmazonAdManager.getInstance(mContext).initIronsource(mBannerConfig, new AmazonAdManager.AmazonInitListener() {
            @Override
            public void onInitComplete(String uuid, DTBAdResponse dtbAdResponse, AdError adError) {
                if(TextUtils.isEmpty(uuid) || dtbAdResponse == null) {
                    return;
                }
                //设置value
                putBannerParam(uuid, dtbAdResponse);
            }

            @Override
            public void onInitFail(String msg) {

            }
        });
    }

    private void putBannerParam(String uuid, DTBAdResponse dtbAdResponse) {
        // Packs the Amazon bid info, price point, uuid and the first ad's size, then hands them to
        // IronSource as "APS" network data under the banner ad unit key. The response has to hold
        // at least one ad for get(0). A JSONException is printed and skipped.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("bidInfo", SDKUtilities.getBidInfo(dtbAdResponse));
            jsonObject.put("pricePointEncoded", SDKUtilities.getPricePoint(dtbAdResponse));
            jsonObject.put("uuid", uuid);
            jsonObject.put("width", dtbAdResponse.getDTBAds().get(0).getWidth());
            jsonObject.put("height", dtbAdResponse.getDTBAds().get(0).getHeight());

            JSONObject networkData = new JSONObject();
            networkData.put(IronSource.AD_UNIT.BANNER.toString(), jsonObject);
            IronSource.setNetworkData("APS", networkData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initAmazonInter() {
        // Same as initAmazonBanner but uses the interstitial config. It runs at init, after a load
        // or show failure, after a close, and when a show finds nothing ready.
        AmazonAdManager.getInstance(mContext).initIronsource(mInterConfig, new AmazonAdManager.AmazonInitListener() {
            @Override
            public void onInitComplete(String uuid, DTBAdResponse dtbAdResponse, AdError adError) {
                if(TextUtils.isEmpty(uuid) || dtbAdResponse == null) {
                    return;
                }

                putInterParam(uuid, dtbAdResponse);
            }

            @Override
            public void onInitFail(String msg) {

            }
        });
    }

    private void putInterParam(String uuid, DTBAdResponse dtbAdResponse) {
        // Same as putBannerParam without the width and height, and keyed by the interstitial ad
        // unit.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("bidInfo", SDKUtilities.getBidInfo(dtbAdResponse));
            jsonObject.put("pricePointEncoded", SDKUtilities.getPricePoint(dtbAdResponse));
            jsonObject.put("uuid", uuid);

            JSONObject networkData = new JSONObject();
            networkData.put(IronSource.AD_UNIT.INTERSTITIAL.toString(), jsonObject);
            IronSource.setNetworkData("APS", networkData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showBanner(int location) {
        log("showBanner");
        mGameShowBanner = true;
        if (!mBannerLoaded) {
            log("Ironsource banner没有loaded，延迟显示");
            return;
        }

        if(banner == null) {
            AppLogger.LogE("No init Banner");
            return;
        }

        showBannerView();
    }

    private void showBannerView() {
        // Returns if the context is missing or finishing. The view is attached only while the main
        // game activity is on top; otherwise it is skipped, and nothing retries it.
        log("showBannerView");
        if (null == mContext || ((Activity) mContext).isFinishing()) {
            return;
        }

        if (ActivityTracker.getInstance(UserAppHelper.curApp()).getTopActivity() instanceof MainGameAct) {
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    log("bannerLayout getParent " + banner.getParent());
                    // Attaches only when the banner has no parent, so repeated show calls do not
                    // re-add it. The container is emptied first, and the banner gets full width
                    // and 50 dp height.
                    if (banner.getParent() == null) {
                        if(mBannerCantiner != null) {
                            mBannerCantiner.removeAllViews();

                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, CommonUtil.dip2px(mContext, 50));
                            params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                            mBannerCantiner.addView(banner, params);

                        }
                    }
                }
            });
        } else {
            log("GameAct位于后台，暂时不展示banner，避免黑屏");
        }
    }

    @Override
    public void loadBanner() {
        needLoadBanner = true;

        log("loadBanner mMobileAdsInit " + mMobileAdsInit);
        if (mMobileAdsInit && mBannerConfig != null) {
            if(banner != null) {
                // Posted to the main looper, so the SDK load runs on the UI thread whichever
                // thread calls this.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        IronSource.loadBanner(banner);
                    }
                });
            } else {
                AppLogger.LogE("No init Banner");
            }
        } else {
            initSDK(appKey);
        }
    }

    @Override
    public void reportVideoClick() {
        if (mVideoAdzConfig == null) {
            return;
        }

        reportPlatformClick(mVideoAdzConfig);
    }

    @Override
    public void reportVideoBack() {
        if (mVideoAdzConfig == null) {
            return;
        }

        reportPlatformBack(mVideoAdzConfig);
    }

    @Override
    public void reportVideoRequest() {
        if (mVideoAdzConfig == null) {
            return;
        }

        reportPlatformRequest(mVideoAdzConfig);
    }

    /**
     * Sends the event with a level parameter, then counts and tracks a second name with the level
     * appended. For example, key "inters_show_level" and level 3 give "inters_show_level_3".
     */
    private static void onEventByAdsClickNum(Context context, String key, int num) {
        AppLogger.LogD("onEventByAdsClickNum统计SDK-触发广告行为累计，事件名：" + key + "，等级：" + num);
        HashMap<String, Object> map = new HashMap<>();
        map.put("level", num);
        EventStatistic.onEvent(key, map, 1);

        String key_num = key + "_" + num;

        EventCounter.countEvent(key_num);
        EventTracker.trackEvent(key_num);
    }

    @Override
    public void pause(Context context) {
        log("pause");
        IronSource.onPause((Activity) mContext);
    }

    @Override
    public void resume(Context context) {
        log("resume");
        IronSource.onResume((Activity) mContext);
        IronSource.shouldTrackNetworkState(mContext, true);
    }

    @Override
    public void hiddenBanner() {
        log("hiddenBanner");
        mGameShowBanner = false;
        if (null == mContext || ((Activity) mContext).isFinishing()) {
            return;
        }
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(mBannerCantiner != null) {
                    mBannerCantiner.removeAllViews();
                }
            }
        });

    }

    @Override
    public void stop(Context context) {
        log("stop");
    }

    @Override
    public void onDestroy() {
        log("onDestroy");
        if (banner != null) {
            IronSource.destroyBanner(banner);
        }
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onConfigurationChanged(Context context, Configuration newConfig) {
        log("onConfigurationChanged");
    }

    @Override
    public void loadVideo() {
        needLoadVideo = true;
        log("loadVideo");

        if (mMobileAdsInit && mVideoAdzConfig != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    IronSource.loadRewardedVideo();
                }
            });
        } else {
            initSDK(appKey);
        }
    }

    @Override
    public void loadInterstitial() {
        needLoadInter = true;
        log("loadInterstitial");
        if (mMobileAdsInit && mInterConfig != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    IronSource.loadInterstitial();
                }
            });
        } else {
            initSDK(appKey);
        }
    }

    @Override
    public boolean isVideoReady() {
        log("isVideoReady : " + IronSource.isRewardedVideoAvailable());
        return mVideoload && IronSource.isRewardedVideoAvailable();
    }

    @Override
    public void showVideo(String adzId) {
        log("showVideo");
        if (null == mContext || ((Activity) mContext).isFinishing()) {
            return;
        }

        if (mVideoload && IronSource.isRewardedVideoAvailable()) {
            mVideoComplete = false;
            mVideoload = false;
            log("showVideo video available true");

            IronSource.showRewardedVideo();
        } else {
            log("视频未缓存，播放失败");
            if (mHandler != null) {
                mHandler.removeCallbacks(VideoTimeDownRunnable);
                mHandler.postDelayed(VideoTimeDownRunnable, 0);
            }
        }
    }

    @Override
    public boolean isInterstitialReady(String adzId) {
        return mInterload && IronSource.isInterstitialReady();
    }

    @Override
    public void showInterstitial(String adzId) {
        log("showInterstitial");
        if (System.currentTimeMillis() - mIntersCloseTime < 2000) {
            return;
        }
        if (mInterConfig == null) {
            return;
        }
        reportPlatformRequest(mInterConfig);
        if (mInterload && IronSource.isInterstitialReady()) {
            log("IronSource showInterstitial ");
            mInterload = false;
            IronSource.showInterstitial();
        } else {
            if (mHandler != null) {
                mHandler.removeCallbacks(InterTimeDownRunnable);
                initAmazonInter();
                mHandler.postDelayed(InterTimeDownRunnable, 0);
            }
        }
    }

    public void reportIntersClose(final AdzConfig config, int showTime) {
        // 插屏展示时间上报
        String param = SdkReporter.getInstance().getParam(getReportMap(config));
        String url = param + "&upType=13&itstCloseTime=" + showTime;
        log(" 插屏展示时间 13 adzType : " + config.adzType);
        SdkReporter.getInstance().reportSever(url);

        HashMap<String, Object> map = getReportMap(config);
        map.put("itstCloseTime", showTime);
        map.put("upType", 13);
        GameSdkReporter.getInstance().reportEventSever(map);
    }

    protected void reportVideoCompleted(AdzConfig adzConfig) {
        // Sends at most one completion report per show, gated by the flag reportShowAd arms.
        // adzType 4 also bumps the persisted "video_click_level" counter before the analytics
        // event is sent.
        if (!canReportVideoCompleted) {
            return;
        }
        canReportVideoCompleted = false;

        String param = SdkReporter.getInstance().getParam(getReportMap(adzConfig));
        String extras = SdkReporter.getInstance().getGameParam();
        String url = param + extras + "&upType=16";
        log("ironsource平台 视频播放完成上报 16 adzType : " + adzConfig.adzType);
        SdkReporter.getInstance().reportSever(url);

        if (adzConfig.adzType == 4) {
            handleAdsLevel(UserApp.curApp(), "video_click_level");
        }
        adsOnNewEvent(5, adzConfig);

        HashMap<String, Object> datamap = getReportMap(adzConfig);
        datamap.putAll(GameSdkReporter.getInstance().getGameParam());
        datamap.put("upType", 16);
        GameSdkReporter.getInstance().reportEventSever(datamap);
    }

    /**
     * 解析服务器下发的 "appkey,pid" 配置
     */
    private boolean getAppIdPid(String adzUnionIdVals) {
        if (adzUnionIdVals == null) {
            return false;
        }
        String[] appId_Pid = adzUnionIdVals.split(",");
        if (appId_Pid.length == 0) {
            AppLogger.LogE("服务器配置Ironsource Appkey 异常");
            return false;
        }

        if (1 == appId_Pid.length) {
            appKey = appId_Pid[0];
        } else {
            appKey = appId_Pid[0];
            pid = appId_Pid[1];
        }
        AppLogger.LogDByDebug("初始化 Ironsource appkey : " + appKey);
        AppLogger.LogDByDebug("初始化 Ironsource pid : " + pid);
        return true;
    }

    /*********************************************
     * 重新加载
     *********************************************/
    private Runnable BannerReloadRunnable = new Runnable() {
        @Override
        public void run() {
            log("BannerReloadRunnable");
            loadBanner();
        }
    };

    private void reloadBanner() {
        if (mHandler != null) {
            mHandler.removeCallbacks(BannerReloadRunnable);
            mHandler.postDelayed(BannerReloadRunnable, 15 * 1000);
        }
    }

    /**
     * Used both for timed retries and for immediate loads from showInterstitial, and cancelled
     * when a load settles.
     */
    private Runnable InterTimeDownRunnable = new Runnable() {
        @Override
        public void run() {
            log("InterTimeDownRunnable");
            loadInterstitial();
        }
    };

    /**
     * Retry delay after a failed interstitial load: 30 s.
     */
    private void reloadInter() {
        if (mHandler != null) {
            mHandler.postDelayed(InterTimeDownRunnable, 30 * 1000);
        }
    }

    /**
     * Reload delay after an interstitial closes or fails to show: 3 s.
     */
    private void reloadCloseInter() {
        if (mHandler != null) {
            mHandler.postDelayed(InterTimeDownRunnable, 3 * 1000);
        }
    }

    /**
     * Used for timed retries and for the immediate load from showVideo, and cancelled when a video
     * load settles.
     */
    private Runnable VideoTimeDownRunnable = new Runnable() {
        @Override
        public void run() {
            log("VideoTimeDownRunnable");
            loadVideo();
        }
    };

    /**
     * Retry delay after a failed video load: 15 s.
     */
    private void reloadVideo() {
        if (mHandler != null) {
            mHandler.postDelayed(VideoTimeDownRunnable, 15 * 1000);
        }
    }

    /**
     * Reload delay after a video closes or fails to show: 3 s.
     */
    private void reloadCloseVideo() {
        if (mHandler != null) {
            mHandler.postDelayed(VideoTimeDownRunnable, 3 * 1000);
        }
    }

    /**
     * 处理广告历史点击次数
     *
     * @param context
     * @param key
     */
    private void handleAdsLevel(Context context, String key) {
        int count = UserApp.curApp().getSharePrefParamIntValue(key, 0);
        count = count + 1;
        UserApp.curApp().setSharePrefParamIntValue(key, count);
        for (int i = 0; i < ads_clcik_nums.length; i++) {
            if (count == ads_clcik_nums[i]) {
                IronSourceAdsManager.onEventByAdsClickNum(context, key, ads_clcik_levels[i]);
                break;
            }
        }
    }

    @Override
    public void showBanner(int mTopY, boolean isHighMemorySDK, int mBannerTopY) {
        log("showBanner  isHighMemorySDK  mBannerTopY");
        showBanner(mTopY);
    }

    @Override
    public void showBanner(int mTopY, boolean isHighMemorySDK) {
        log("showBanner  isHighMemorySDK");
        showBanner(mTopY);
    }

    protected void reportClickAd(AdzConfig adzConfig) {
        // Only the first click after each show of this ad type is reported. Later clicks return
        // until reportShowAd re-arms the flag.
        if (!canReportClick[adzConfig.adzType]) {
            return;
        }
        canReportClick[adzConfig.adzType] = false;
        clickEvent(adzConfig);
    }

    protected void reportRequestAd(AdzConfig adzConfig) {
        // 请求上报
        String param = SdkReporter.getInstance().getParam(getReportMap(adzConfig));
        String url = param + "&upType=1";
        log("ironsource平台 请求上报 1 adzType : " + adzConfig.adzType);
        SdkReporter.getInstance().reportSever(url);
        adsOnNewEvent(0, adzConfig);
        HashMap<String, Object> datamap = getReportMap(adzConfig);
        datamap.put("upType", 1);
        GameSdkReporter.getInstance().reportEventSever(datamap);
    }

    protected void reportRequestAdScucess(AdzConfig adzConfig) {
        // 成功上报
        String param = SdkReporter.getInstance().getParam(getReportMap(adzConfig));
        String url = param + "&upType=2";
        log("ironsource平台 成功上报 2 adzType : " + adzConfig.adzType);
        SdkReporter.getInstance().reportSever(url);
        adsOnNewEvent(1, adzConfig);

        HashMap<String, Object> datamap = getReportMap(adzConfig);
        datamap.put("upType", 2);
        GameSdkReporter.getInstance().reportEventSever(datamap);
    }

    protected void reportShowAd(AdzConfig adzConfig) {
        // 展示上报
        canReportClick[adzConfig.adzType] = true;
        canReportVideoCompleted = true;
        String param = SdkReporter.getInstance().getParam(getReportMap(adzConfig));
        String extras = SdkReporter.getInstance().getGameParam();
        String url = param + extras + "&upType=3";
        log("ironsource平台 展示上报 3 adzType : " + adzConfig.adzType);
        SdkReporter.getInstance().reportSever(url);
        if (adzConfig.adzType == 1) {
            handleAdsLevel(UserApp.curApp(), "inters_show_level");
        }
        adsOnNewEvent(2, adzConfig);
        HashMap<String, Object> datamap = getReportMap(adzConfig);
        datamap.putAll(GameSdkReporter.getInstance().getGameParam());
        datamap.put("upType", 3);
        GameSdkReporter.getInstance().reportEventSeverRealTime(datamap);
    }

    /**
     * 展示、点击、视频播放完成事件上报至统计
     */
    public void adsOnNewEvent(int type, AdzConfig adzConfig) {
        if (type == 2 && adzConfig.adzType == 0 && !EventParamProvider.getInstance().isBannerShowEventEnabled()) {
            return;
        }
        if (type == 2 || type == 3 || type == 5) {
            HashMap<String, Object> joInterfaceParams = new HashMap<>();
            joInterfaceParams.put("jhsdk", "ironsource");
            joInterfaceParams.put("appId", ConfigManager.getInstance().appId);
            joInterfaceParams.put("platId", "" + platformId);
            joInterfaceParams.put("adzId", adzConfig.adzId);
            joInterfaceParams.put("setId", adzConfig.setId);
            joInterfaceParams.put("flowGroupId", adzConfig.flowGroupId);
            joInterfaceParams.put("rotaId", adzConfig.rotaId);
            joInterfaceParams.put("adzCode", adzConfig.adzCode);
            joInterfaceParams.putAll(EventParamProvider.getInstance().getCommonParams());
            BaseActivityHelper.onNewEvent(NewEventNames.names[type], joInterfaceParams, new int[] {1, 4});
        }
    }

    private HashMap<String, Object> getReportMap(AdzConfig adzConfig) {
        // Builds a fresh map on each call, so callers can add upType or game params without
        // touching other reports. sdkVer is a fixed number.
        HashMap<String, Object> map = new HashMap<>();
        map.put("adzType", adzConfig.adzType);
        map.put("platformId", platformId);
        map.put("adzId", adzConfig.adzId);
        map.put("setId", adzConfig.setId);
        map.put("flowGroupId", adzConfig.flowGroupId);
        map.put("rotaId", adzConfig.rotaId);
        map.put("adzReserved", adzConfig.adzReserved);
        map.put("setReserved", adzConfig.setReserved);
        map.put("flowGroupReserved", adzConfig.flowGroupReserved);
        map.put("rotaReserved", adzConfig.rotaReserved);
        map.put("sdkVer", 1.65);
        return map;
    }

    private void clickEvent(AdzConfig adzConfig) {
        // For banners the click position is added to the event map and appended to the URL as
        // "&pos=". The URL base is built from a separate fresh map without it. Any click also
        // stops interstitials from being allowed.
        HashMap<String, Object> map = getReportMap(adzConfig);
        String posParam = "";
        if (adzConfig.adzType == 0) {
            posParam = "&pos=" + getBannerClickPos();
            map.put("pos", getBannerClickPos());
        }
        log("reportClickAd clickPos : " + posParam);

        String param = SdkReporter.getInstance().getParam(getReportMap(adzConfig));
        String extras = SdkReporter.getInstance().getGameParam();
        String url = param + extras + "&upType=4" + posParam;
        log("ironsource平台 点击上报 4 adzType : " + adzConfig.adzType);
        SdkReporter.getInstance().reportSever(url);
        UserApp.setAllowShowInter(false);
        map.putAll(GameSdkReporter.getInstance().getGameParam());
        map.put("upType", 4);
        GameSdkReporter.getInstance().reportEventSever(map);

        if (adzConfig.adzType == 1) {
            handleAdsLevel(UserApp.curApp(), "inters_click_level");
        }
        adsOnNewEvent(3, adzConfig);
    }

    public void reportPlatformRequest(AdzConfig adzConfig) {
        // 游戏位请求上报
        String param = SdkReporter.getInstance().getParam(getReportMap(adzConfig));
        String url = param + "&upType=5";
        log(" 游戏位请求 5 adzType : " + adzConfig.adzType);
        SdkReporter.getInstance().reportSever(url);
        HashMap<String, Object> map = getReportMap(adzConfig);
        map.put("upType", 5);
        GameSdkReporter.getInstance().reportEventSever(map);
    }

    public void reportPlatformClick(AdzConfig adzConfig) {
        // 点击上报
        String param = SdkReporter.getInstance().getParam(getReportMap(adzConfig));
        String url = param + "&upType=12";
        log(" 游戏位点击 12 adzType : " + adzConfig.adzType);
        SdkReporter.getInstance().reportSever(url);
        HashMap<String, Object> map = getReportMap(adzConfig);
        map.put("upType", 12);
        GameSdkReporter.getInstance().reportEventSever(map);
    }

    public void reportPlatformBack(AdzConfig adzConfig) {
        // 游戏位成功上报
        String param = SdkReporter.getInstance().getParam(getReportMap(adzConfig));
        String url = param + "&upType=6";
        log(" 游戏位成功 6 adzType : " + adzConfig.adzType);
        SdkReporter.getInstance().reportSever(url);
        HashMap<String, Object> map = getReportMap(adzConfig);
        map.put("upType", 6);
        GameSdkReporter.getInstance().reportEventSever(map);
    }

    public void reportRotaRequestAd(AdzConfig adzConfig) {
        // 聚合平台 总请求
        String param = SdkReporter.getInstance().getParam(getReportMap(adzConfig));
        String url = param + "&upType=7";
        AppLogger.LogDByDebug("DAUAdsManagerIronsource 广告位 总请求 7 adzType : " + adzConfig.adzType);
        SdkReporter.getInstance().reportSever(url);
        HashMap<String, Object> map = getReportMap(adzConfig);
        map.put("upType", 7);
        GameSdkReporter.getInstance().reportEventSever(map);
    }

    public void reportRotaRequestAdFail(AdzConfig adzConfig) {
        // 聚合平台 总失败上报
        String param = SdkReporter.getInstance().getParam(getReportMap(adzConfig));
        String url = param + "&upType=9";
        AppLogger.LogDByDebug("DAUAdsManagerIronsource 广告位 总失败 9 adzType : " + adzConfig.adzType);
        SdkReporter.getInstance().reportSever(url);
        HashMap<String, Object> map = getReportMap(adzConfig);
        map.put("upType", 9);
        GameSdkReporter.getInstance().reportEventSever(map);
    }

    /*********************************************
     * 触屏点坐标
     *********************************************/
    private String getBannerClickPos() {
        int width = mBannerCantiner.getWidth();
        int height = mBannerCantiner.getHeight();
        // 返回屏幕的DisplayMetrics对象
        float scale = mContext.getResources().getDisplayMetrics().density;
        AppLogger.LogD("getBannerClickPos width : " + width);
        AppLogger.LogD("getBannerClickPos height : " + height);
        AppLogger.LogD("getBannerClickPos scale : " + scale);

        float width_x = mBannerCantiner.getBanner_X() / mBannerCantiner.getWidth();
        float height_y = mBannerCantiner.getBanner_Y() / mBannerCantiner.getHeight();
        AppLogger.LogD("getBannerClickPos width_x : " + width_x);
        AppLogger.LogD("getBannerClickPos height_y : " + height_y);
        DecimalFormat decimalFormat = new DecimalFormat("0.000");
        DecimalFormatSymbols decimalFormatSymbols = new DecimalFormatSymbols();
        // Forces '.' as the decimal separator, so locales that use a comma cannot break the "x,y"
        // format.
        decimalFormatSymbols.setDecimalSeparator('.');
        decimalFormat.setDecimalFormatSymbols(decimalFormatSymbols);
        String width_x_f = decimalFormat.format(width_x);
        String height_y_f = decimalFormat.format(height_y);

        String pos = width_x_f + "," + height_y_f;
        return pos;
    }
    @Override
    public boolean onBackPressed(){
        return false;
    }
}
