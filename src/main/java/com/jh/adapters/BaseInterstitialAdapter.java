/*
 * Drives one interstitial ad through loading, bidding, showing and closing, while a concrete
 * subclass supplies startRequestAd, isLoaded, startShowAd and onFinishClearCache. startLoadInter
 * sets mState to STATE_REQUEST, arms a timeout on a main-looper Handler and runs the subclass
 * request on a background task. The subclass reports back through the notify methods, which
 * forward events to coreListener and update counters. For C2S bidding without a pre-load bid, load
 * results reach the listener as a bid price through onBidPrice rather than as receive success or
 * failure. Success and failure are deferred so neither lands within 500 ms of the request start,
 * and a failure acts only while mState is still STATE_REQUEST.
 */
package com.jh.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.common.common.utils.SharedPreferencesUtil;
import com.jh.utils.AdLimitManager;
import com.jh.utils.AppLogger;
import com.jh.utils.AsyncTaskManager;
import com.jh.utils.FullScreenViewManager;
import com.utils.AdsBidType;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseInterstitialAdapter extends AdapterBase {
    /**
     * Preference key holding the last load-failure time as int seconds; it is written by
     * setLoadFail and read back only when isFailedReload is overridden to return true.
     */
    private static final String KEY_FAILED_LOAD_TIME = "key_failed_load_inter_time";

    /**
     * 如果广告已经填充，再次展示时，true上报展示
     */
    private boolean canReportShow = false;
    /**
     * Show time in epoch seconds; zero means no show is waiting for a close, so notifyCloseAd
     * skips the duration report.
     */
    private long intersShowTime = 0;// 上报可能是0和负数的情况
    protected CoreListeners.AdCoreListener coreListener;
    protected boolean isInterClose;
    /**
     * Minimum spacing in seconds between non-bidding loads; zero turns the spacing check in
     * startLoadInter off.
     */
    protected double mReqInter = 0;
    /**
     * Every timeout, bid-timeout and deferred result runnable is posted here, so listener
     * callbacks run on the main thread and stopLoad can cancel them all in one call.
     */
    private Handler mHandler;

    /**
     * Millis at the last request start; it is the reference for the 500 ms deferral and for
     * request spacing.
     */
    private long mFirstRequestTime;
    private boolean mStopLoad = false;

    public BaseInterstitialAdapter(Context ctx, AdConfigs.AdzConfig adzConfig, AdConfigs.AdPlatConfig adPlatConfig,
                                   CoreListeners.AdCoreListener adCoreListener) {
        this.ctx = ctx;
        this.adzConfig = adzConfig;
        this.adPlatConfig = adPlatConfig;
        this.coreListener = adCoreListener;
        mHandler = new Handler(Looper.getMainLooper());
        mStopLoad = false;

        // A nonzero getDelayReqTime override wins; otherwise reqInter is used only when positive,
        // and mReqInter stays 0 (no spacing).
        if (getDelayReqTime() != 0) {
            mReqInter = getDelayReqTime();
        } else {
            if (adPlatConfig.reqInter > 0) {
                mReqInter = adPlatConfig.reqInter;
            }
        }
    }

    @Override
    public void addFullScreenView() {
        isInterClose = false;
        // Clearing the close latch lets the touch-close overlay and the SDK close callback share
        // notifyCloseAd, which then runs its work only once per show.
        FullScreenViewManager.getInstance(ctx).addFullScreenView(new FullScreenViewManager.FullScreenCloseListener() {
            @Override
            public void onTouchCloseAd() {
                notifyCloseAd();
            }
        });
    }

    /**
     * 释放
     */
    @Override
    public void finish() {
        // The subclass releases its SDK objects first; later callbacks then reach no listener,
        // because every listener call is null-guarded.
        onFinishClearCache();
        coreListener = null;
    }

    @Override
    public int getAdGroupId() {
        return adPlatConfig.groupId;
    }

    /**
     * 获取按量的参数
     */
    @Override
    public double getAdPercent() {
        return adPlatConfig.percent;
    }

    /**
     * 获取平台Id
     */
    @Override
    public int getAdPlatId() {
        return adPlatConfig.platId;
    }

    /**
     * 获取广告的优先级
     */
    @Override
    public int getAdPriority() {
        return adPlatConfig.priority;
    }

    /**
     * 获取 自定义的优先级参数
     */
    @Override
    public double getAdPriorityPercent() {
        // Example: priority 3, percent 0.5, platId 804 gives 3.5 * 100 + 0.000804 = 350.000804;
        // the platId fraction separates plats that have equal priority and percent.
        return (adPlatConfig.priority + adPlatConfig.percent) * 100
            + (adPlatConfig.platId / 1000000.0);
    }

    /**
     * 获取倒计时时间，未配置时为 5s
     */
    public double getCountDown() {
        double countDown = ((AdConfigs.AdzConfig)adzConfig).countDown;
        // A negative countDown counts as unset and falls back to 5; zero is returned unchanged.
        if (countDown < 0) {
            return 5f;
        }
        return countDown;
    }

    /**
     * 获取第一次请求的延迟时间
     *
     * @return
     */
    protected long getFirstRequestDelayTime(long delayTime) {
        // Example: last request at 10,000 ms, delayTime 30,000, now 25,000 gives a wait of 15,000
        // ms; at now 45,000 it gives 0. A reference time of 0 means no earlier request or stored
        // failure, so there is no wait.
        long lastReqTime = mFirstRequestTime;
        if (isFailedReload()) {
            lastReqTime = getLastFailedTime();// 广告加载失败重新加载
        }
        long currentTime = System.currentTimeMillis();
        if (lastReqTime == 0) {
            return 0;
        }
        long interTime = lastReqTime + delayTime;
        if (interTime < currentTime) {
            return 0;
        }
        AppLogger.LogDByDebug("getFirstRequestDelayTime 间隔请求 ");
        return interTime - currentTime;
    }

    @Override
    public Double getShowNumPercent() {
        AppLogger.LogDByDebug("adPlatConfig.percent : " + adPlatConfig.percent);
        // Divides the stored show count (type 2) for this adz and plat by the configured percent;
        // a percent of 0 yields an infinite or NaN Double.
        return AdLimitManager.getInstance().getNumCount(adzConfig.adzId + "_" + adPlatConfig.platId + "_" + 2)
            / adPlatConfig.percent;
    }

    @Override
    public boolean handle(int strategyNumber) {
        // For C2S without a pre-load bid, no new SDK load starts and a request plus a success are
        // reported straight away; every branch returns false.
        AdsBidType bidType = getBiddingType();
        if (bidType == AdsBidType.C2S && !isPreLoadBid()) {
            reportRequestAd();
            notifyRequestAdSuccess();
            return false;
        } else {
            startLoadInter();
        }

        return false;
    }

    @Override
    public Bidding.BidResult handleBidder() {
        // Clears the flags and price left by any earlier bid round before the subclass is asked
        // for a pre-load result.
        isBidTimeOut = false;
        isTimeOut = false;
        setBidAdPrice(0);
        Bidding.BidResult bidResult = preLoadBid();
        if (bidResult != null) {
            reportBidPriceRequest();
        }

        if (getBiddingType() == AdsBidType.C2S) {
            if (isPreLoadBid()) {
                // When preLoadBid returned null, the bid timeout fires at once (0 ms) and the
                // listener gets a zero price immediately. Otherwise it fires after the request
                // timeout.
                int outTime = bidResult != null ? getReqOutTime() : 0;
                mHandler.postDelayed(BidTimeDownRunnable, outTime);
            } else {
                // 直接请求
                startLoadInter();
            }
        }

        return bidResult;
    }

    /**
     * Null means no pre-load bid; subclasses override this to supply one.
     */
    protected Bidding.BidResult preLoadBid() {
        // 预请求类型，获取所需参数，用于Bidding类型
        return null;
    }

    /**
     * 广告加载失败
     *
     * @return
     */
    public boolean isLoadFaile() {
        return mState == STATE_FAIL;
    }

    public void notifyBidPrice(double price) {
        // Prices are ignored when not bidding or once either timeout has fired, so a late price
        // cannot overwrite the zero price already delivered.
        if (isBidding() && !isBidTimeOut && !isTimeOut) {
            if (getBiddingType() == AdsBidType.C2S) {
                mHandler.removeCallbacks(BidTimeDownRunnable);
                mHandler.removeCallbacks(TimeDownRunnable);
            }

            AppLogger.LogDByDebug(" Bidding 返回价格: " + price + " 底价: " + floorPrice);
            // A price above the floor is kept. A positive price at or below the floor is reported
            // as a loss just above the floor (plus up to 0.01). A zero or negative price is
            // reported as a failure. In both of the last two cases the adapter's bid price becomes
            // 0.
            if (price > floorPrice) {
                setBidAdPrice(price);
                reportBidPriceRequestSuccess();
            } else {
                if (price > 0) {
                    reportBidPriceRequestSuccess();
                    receiveBidResult(false, floorPrice + Math.random() / 100, "wtf", new HashMap<String, Object>());
                } else {
                    reportBidPriceRequestFail("price 0");
                }
                setBidAdPrice(0);
            }

            if (coreListener != null) {
                coreListener.onBidPrice(BaseInterstitialAdapter.this);
            }
        }
    }

    private Runnable BidTimeDownRunnable = new Runnable() {
        public void run() {
            // Marking the bid as timed out makes notifyBidPrice drop any later price; the listener
            // receives a zero price instead.
            isBidTimeOut = true;
            AppLogger.LogDByDebug("TimeDownBideRequestRunnable run inter : " + adPlatConfig.platId);
            setBidAdPrice(0);
            if (coreListener != null) {
                coreListener.onBidPrice(BaseInterstitialAdapter.this);
            }
        }
    };

    private Runnable TimeDownRunnable = new Runnable() {
        public void run() {
            AppLogger.LogDByDebug("TimeDownRunnable run inter : " + adPlatConfig.platId);

            // This first ends a pending non-pre-load bid with a zero price; the load itself fails
            // here only if it is still in STATE_REQUEST.
            if (isBidding() && !isPreLoadBid()) {
                isTimeOut = true;
                //超时期间，未获得竞价响应
                setBidAdPrice(0);
                if (coreListener != null) {
                    coreListener.onBidPrice(BaseInterstitialAdapter.this);
                }
            }

            if (mState != STATE_REQUEST) {
                AppLogger.LogD(getClass().getSimpleName() + "inter notifyRequestAdFail 已触发过回调，不重复接收");
                return;
            }

            setLoadFail("time out");
            //c2s bidding 若 预加载失败， 不调用失败回调
            if (getBiddingType() == AdsBidType.C2S && !isPreLoadBid()) {
                // C2S without a pre-load bid stops after recording the failure time, so no
                // receive-failure callback follows the zero price.
                return;
            }

            reportTimeOutFail();
            if (coreListener != null) {
                coreListener.onReceiveAdFailed(BaseInterstitialAdapter.this, "time out");
            }
            // S2S additionally releases the adapter through finish after a timeout.
            if (getBiddingType() == AdsBidType.S2S) {
                finish();
            }
        }
    };

    public void notifyRequestAdSuccess(double price) {
        notifyBidPrice(price);
    }

    /**
     * 通知广告显示成功
     */
    public void notifyShowAd(String showId, int showIdFrom) {
        AppLogger.LogD(getClass().getSimpleName() + " notifyShowAd");
        // Every show call is counted, including those whose show report is suppressed below.
        setNumCount(2);
        if (!canReportShow) {
            return;
        }
        canReportShow = false;
        // Kept in seconds to match closeTime in notifyCloseAd.
        intersShowTime = System.currentTimeMillis() / 1000;
        if (coreListener != null) {
            coreListener.onShowAd(BaseInterstitialAdapter.this);
        }
        reportShowAd(showId, showIdFrom);
    }

    @Override
    public void notifyShowAdError(int showId, String msg) {
        reportShowAdError(showId, msg);
    }

    public void notifyClickAd() {
        AppLogger.LogD(getClass().getSimpleName() + " notifyClickAd");
        reportClickAd();
        if (coreListener != null) {
            coreListener.onClickAd(BaseInterstitialAdapter.this);
        }
        setNumCount(3);
    }

    /**
     * 通知广告关闭
     */
    public void notifyCloseAd() {
        // 只处理一次关闭
        if (isInterClose) {
            return;
        }
        isInterClose = true;
        FullScreenViewManager.getInstance(ctx).removeFullScreenView();
        long closeTime = System.currentTimeMillis() / 1000;
        // Example: shown at 1000 s and closed at 1042 s reports 42. Anything over an hour is
        // capped at 3600. A missing show time or a negative gap (clock moved back) skips the
        // report.
        int showTime = (int) (closeTime - intersShowTime); // 上报可能是0和负数的情况
        if (intersShowTime != 0 && showTime >= 0) {
            intersShowTime = 0;
            if (showTime >= 3600) {
                showTime = 3600;
            }
            reportIntersClose(showTime);
        }

        // Returning to STATE_START lets the ad load again; the close listener fires even when no
        // duration was reported.
        mState = STATE_START;
        AppLogger.LogD(getClass().getSimpleName() + " notifyCloseAd");
        if (coreListener != null) {
            coreListener.onCloseAd(BaseInterstitialAdapter.this);
        }
    }

    // 请求失败
    public void notifyRequestAdFail(final String msg) {
        long currentTime = System.currentTimeMillis();
        // Example: a failure 200 ms after the request start is posted with a 500 ms delay and so
        // arrives near 700 ms; one at 800 ms is posted with no delay. notifyRequestAdSuccess uses
        // the same rule.
        if (currentTime - mFirstRequestTime >= 500) {
            currentTime = 0;
        } else {
            currentTime = 500;
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                delayFail(msg);
            }
        }, currentTime);
    }

    private void delayFail(String msg) {
        if (mState != STATE_REQUEST) {
            AppLogger.LogD(getClass().getSimpleName() + "inter notifyRequestAdFail 已触发过回调，不重复接收");
            return;
        }

        // Marking FAIL and removing the timeout first keeps TimeDownRunnable from failing this
        // load a second time.
        mState = STATE_FAIL;
        mHandler.removeCallbacks(TimeDownRunnable);
        AppLogger.LogD(getClass().getSimpleName() + " notifyRequestAdFail:" + msg);

        // C2S without a pre-load bid reports the failure as a zero bid price instead of a receive
        // failure; both branches then store the failure time.
        if (getBiddingType() == AdsBidType.C2S && !isPreLoadBid()) {
            setBidAdPrice(0);
            if (coreListener != null) {
                coreListener.onBidPrice(BaseInterstitialAdapter.this);
            }
        } else {
            reportRequestAdFail(msg);
            if (coreListener != null) {
                coreListener.onReceiveAdFailed(BaseInterstitialAdapter.this, msg);
            }
        }
        setLoadFail("fail");
    }

    /**
     * Subclasses return true to space requests from the stored last failure time instead of from
     * the last request time.
     */
    public boolean isFailedReload() {
        return false; // 复写 true
    }

    /**
     * 当检测到父类的配置信息变动，配置从新设置
     */
    public void reSetConfig(AdConfigs.AdzConfig adzConfig, AdConfigs.AdPlatConfig platConfig) {
        // Only replaces the configs; no reload is triggered here.
        this.adzConfig = adzConfig;
        this.adPlatConfig = platConfig;
    }

    public boolean reLoadByConfigChang() {
        return false;
    }

    @Override
    public void receiveBidResult(boolean isWin, double price, String reason, Map<String, Object> map) {
        super.receiveBidResult(isWin, price, reason, map);
    }

    /**
     * 加载广告
     *
     */
    public void startLoadInter() {
        // Each early exit sets STATE_FAIL without calling the listener, so a skipped load produces
        // no callback and leaves isLoadFaile true.
        mState = STATE_START;
        // 停止加载广告了
        if (this.mStopLoad) {
            mState = STATE_FAIL;
            return;
        }

        // The spacing check applies only when not bidding; mReqInter is converted from seconds to
        // ms, and any remaining wait drops this attempt rather than scheduling it later.
        if (!isBidding() && mReqInter > 0) {
            long mInterTime = (long)(mReqInter * 1000);
            long firstTimeDelay = getFirstRequestDelayTime(mInterTime);
            if (firstTimeDelay > 0) {
                mState = STATE_FAIL;
                return;
            }
        }

        // 检查最大数量
        if (!canRequstAd()) {
            mState = STATE_FAIL;
            return;
        }

        // The start time is recorded and the timeout armed before the background request, so the
        // timeout covers the whole SDK load.
        mFirstRequestTime = System.currentTimeMillis();
        mState = STATE_REQUEST;
        mHandler.postDelayed(TimeDownRunnable, getReqOutTime());

        // 在该方法调用三方SDK加载相关代码
        AsyncTaskManager.getInstance().startAsyncTask(new Runnable() {
            @Override
            public void run() {
                // True means only that the request started; the outcome arrives later through the
                // notify methods. On false, C2S reports its current bid price at once and the
                // timeout is cancelled.
                boolean startSuccess = startRequestAd();
                if (startSuccess) {
                    if (getBiddingType() == AdsBidType.C2S && !isPreLoadBid()) {
                        reportBidPriceRequest();
                    } else {
                        if (isCacheRequest()) { // 是否上报 请求次数
                            reportRequestAd();
                        }
                    }
                    // Counts the request as type 0.
                    setNumCount(0);
                } else {
                    if (getBiddingType() == AdsBidType.C2S) {
                        if (coreListener != null) {
                            coreListener.onBidPrice(BaseInterstitialAdapter.this);
                        }
                    }
                    mHandler.removeCallbacks(TimeDownRunnable);
                    mState = STATE_FAIL;
                }
            }
        });

    }

    /**
     * 广告加载是否成功
     *
     * @return
     */
    public abstract boolean isLoaded();

    /**
     * 对外界的 接口
     * 清除   缓存 的数据
     */
    public abstract void onFinishClearCache();

    public abstract boolean startRequestAd();

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onShowDelay() {
    }

    /**
     * 显示广告
     */
    public abstract void startShowAd();

    /**
     * 停止加载广告
     */
    @Override
    public void stopLoad() {
        this.mStopLoad = true;
        // Leaving REQUEST makes the state guards drop results of a load still in flight.
        mState = STATE_FAIL;
        // Passing null removes every posted timeout, bid-timeout and deferred success or failure
        // runnable.
        this.mHandler.removeCallbacksAndMessages(null);
    }

    private void delaySuccess() {
        // Unlike failure, success is still accepted while bidding even after mState has left
        // STATE_REQUEST.
        if (mState != STATE_REQUEST && !isBidding()) {
            AppLogger.LogD(getClass().getSimpleName() + "inter notifyRequestAdSuccess 已触发过回调，不重复接收");
            return;
        }

        mState = STATE_SUCCESS;
        mHandler.removeCallbacks(TimeDownRunnable);
        AppLogger.LogD(getClass().getSimpleName() + " notifyRequestAdSuccess");
        if (coreListener != null) {
            coreListener.onReceiveAdSuccess(BaseInterstitialAdapter.this);
        }

        if (isCacheRequest() || isBidding()) {
            reportRequestAdScucess();
        }

        // Arms a single show report for this fill, and setNumCount(1) counts the fill.
        canReportShow = true;
        setNumCount(1);
    }

    @Override
    public void notifyRequestAdSuccess() {
        long currentTime = System.currentTimeMillis();
        if (currentTime - mFirstRequestTime >= 500) {
            currentTime = 0;
        } else {
            currentTime = 500;
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                delaySuccess();
            }
        }, currentTime);
    }

    @Override
    public void notifyShowAd() {
        notifyShowAd(null, 0);
    }

    public long getDelayReqTime() {
        return 0;
    }

    /**
     * 获取上次请求广告失败时间
     * @return
     */
    private long getLastFailedTime() {
        // A missing key gives 0, which means no wait; the stored seconds are converted to millis
        // to compare with currentTimeMillis.
        int time = SharedPreferencesUtil.getInstance().getInt(KEY_FAILED_LOAD_TIME, 0);
        AppLogger.LogDByDebug("getLastFailedTime failedTime : " + time);

        return 1000L * time;
    }

    /**
     * 设置请求广告失败时的时间
     */
    private void setLoadFail(String msg) {
        long currenTime = System.currentTimeMillis() / 1000;
        // The epoch seconds are narrowed to int to match getInt in getLastFailedTime.
        SharedPreferencesUtil.getInstance().setInt(KEY_FAILED_LOAD_TIME, (int)currenTime);
        mState = STATE_FAIL;
    }

    private void setNumCount(int type) {
        // 次数等标志 存储 到 本地
        if (type == 2 || (adPlatConfig.timesLimit != null
                && !TextUtils.equals(adPlatConfig.timesLimit, "0,0,0,0"))) {
            // Callers pass 0 for a request, 1 for a fill, 2 for a show and 3 for a click. The
            // per-plat key is counted for every show, and for other types only when the plat's
            // timesLimit is set and differs from "0,0,0,0".
            AdLimitManager.getInstance().setNumCount(adzConfig.adzId + "_" + adPlatConfig.platId + "_" + type);
        }

        if (adzConfig.timesLimit != null && !TextUtils.equals(adzConfig.timesLimit, "0,0,0,0")) {
            // The ad-slot-wide key is counted only when the slot's timesLimit is set and differs
            // from "0,0,0,0".
            AdLimitManager.getInstance().setNumCount(1 + "_" + adzConfig.adzId + "_all" + "_" + type);// 所有广告位的请求
        }

        if (type == 2 && adPlatConfig.platId == 521) {
            AdLimitManager.getInstance().setNumCount(1 + "_" + 521 + "_show");
        }
    }

    /**
     * 检测是否达到次数
     *
     * @return
     */
    private boolean canRequstAd() {
        // Returns false once AdLimitManager finds that this plat's request cap has been reached;
        // startLoadInter then sets STATE_FAIL without requesting.
        return AdLimitManager.getInstance().canReqMaxNum(adPlatConfig, 1);
    }

}
