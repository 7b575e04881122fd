/*
 * Abstract base for one ad platform on one slot. Subclasses supply loading and display through the
 * abstract methods; this class holds the slot and platform configs, the load state and the bid
 * price, and turns each lifecycle step into a numbered report. Every report method ends in report,
 * which builds a map from adzConfig and adPlatConfig, merges the extras, sets upType and sends the
 * map to both SdkReporter and GameSdkReporter. adzConfig and adPlatConfig must be set before any
 * report or bidding call.
 */
package com.jh.adapters;

import android.content.Context;
import android.content.Intent;

import com.jh.sdk.GameSdkReporter;
import com.jh.sdk.SdkReporter;
import com.jh.utils.AppLogger;
import com.utils.AdsBidType;

import java.util.HashMap;
import java.util.Map;

/**
 * 平台适配器基类：状态、竞价参数与上报
 */
public abstract class AdapterBase {
    public static final int STATE_START = 0;
    public static final int STATE_REQUEST = 1;
    public static final int STATE_SUCCESS = 2;
    public static final int STATE_FAIL = 3;

    protected Context ctx;
    protected adconfig.AdzConfig adzConfig;
    protected AdConfigs.AdPlatConfig adPlatConfig;
    /**
     * Holds one of the STATE_* values and starts at STATE_START; nothing in this class changes it.
     */
    protected int mState = STATE_START;
    protected boolean isBidTimeOut;
    protected boolean isTimeOut;
    /**
     * Refreshed from adPlatConfig on every getBiddingType call, including those made by isBidding.
     */
    protected double floorPrice;
    /**
     * Set through setBidAdPrice; it is sent with the upType 21 report, and listeners read it in
     * CoreListeners.onBidPrice.
     */
    private double bidAdPrice;

    public abstract void addFullScreenView();

    public abstract void finish();

    public abstract int getAdGroupId();

    public abstract double getAdPercent();

    public abstract int getAdPlatId();

    public abstract int getAdPriority();

    public abstract double getAdPriorityPercent();

    public abstract Double getShowNumPercent();

    public abstract boolean handle(int strategyNumber);

    public abstract Bidding.BidResult handleBidder();

    public abstract void notifyRequestAdSuccess();

    public abstract void notifyShowAd();

    public abstract void notifyShowAdError(int showId, String msg);

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    public abstract void onPause();

    public abstract void onResume();

    public abstract void onShowDelay();

    public abstract void requestTimeOut();

    public abstract void stopLoad();

    /**
     * 竞价类型与底价都取自平台配置（配置可被 reSetConfig 替换，所以每次读取）
     */
    public AdsBidType getBiddingType() {
        floorPrice = adPlatConfig.floorPrice;
        return adPlatConfig.bidType;
    }

    public boolean isBidding() {
        // Any bid type other than WATERFALL counts as bidding; as a side effect, the call also
        // refreshes floorPrice.
        return getBiddingType() != AdsBidType.WATERFALL;
    }

    /** 是否在竞价前预加载，支持的平台复写 */
    public boolean isPreLoadBid() {
        return false;
    }

    /** 是否上报请求次数 */
    public boolean isCacheRequest() {
        return true;
    }

    /** 请求超时（毫秒） */
    public int getReqOutTime() {
        return adPlatConfig.reqOutTime;
    }

    public void setBidAdPrice(double price) {
        bidAdPrice = price;
    }

    public double getBidAdPrice() {
        return bidAdPrice;
    }

    /**
     * 竞价结果（赢或输，及对应价格）上报
     */
    public void receiveBidResult(boolean isWin, double price, String reason, Map<String, Object> map) {
        AppLogger.LogDByDebug("receiveBidResult isWin: " + isWin + " price: " + price + " reason: " + reason);
        // Copies the caller's map so it is not modified; the three keys put next replace any
        // caller keys with the same names.
        HashMap<String, Object> extras = new HashMap<>(map);
        extras.put("isWin", isWin ? 1 : 0);
        extras.put("bidPrice", price);
        extras.put("reason", reason);
        // upType 23 marks a bid result, e.g. a lost bid is sent with isWin 0 and the given price
        // and reason.
        report(23, extras);
    }

    /*********************************************
     * 上报，upType 与聚合平台管理器一致：1 请求 2 成功 3 展示 4 点击 13 插屏展示时长
     *********************************************/
    public void reportRequestAd() {
        report(1, null);
    }

    public void reportRequestAdScucess() {
        report(2, null);
    }

    public void reportShowAd(String showId, int showIdFrom) {
        HashMap<String, Object> extras = new HashMap<>();
        extras.put("showId", showId);
        extras.put("showIdFrom", showIdFrom);
        // The showId goes in as the String given; reportShowAdError puts its showId in as an int.
        report(3, extras);
    }

    public void reportClickAd() {
        report(4, null);
    }

    public void reportRequestAdFail(String msg) {
        // upType 8 is a load failure, sent with the message under errorMsg.
        report(8, errorExtras(msg));
    }

    public void reportTimeOutFail() {
        // upType 10 is a timeout and always carries errorMsg "time out".
        report(10, errorExtras("time out"));
    }

    public void reportShowAdError(int showId, String msg) {
        HashMap<String, Object> extras = errorExtras(msg);
        extras.put("showId", showId);
        // upType 11 is a display failure, sent with both errorMsg and showId.
        report(11, extras);
    }

    public void reportIntersClose(int showTime) {
        HashMap<String, Object> extras = new HashMap<>();
        extras.put("itstCloseTime", showTime);
        // itstCloseTime carries showTime exactly as the caller passes it; no unit conversion
        // happens here.
        report(13, extras);
    }

    public void reportBidPriceRequest() {
        // upTypes 20, 21 and 22 are the bid-price counterparts of 1, 2 and 8: request, success and
        // failure.
        report(20, null);
    }

    public void reportBidPriceRequestSuccess() {
        HashMap<String, Object> extras = new HashMap<>();
        // Sends the price stored by setBidAdPrice, so set the price before calling; otherwise 0 is
        // sent.
        extras.put("bidPrice", bidAdPrice);
        report(21, extras);
    }

    public void reportBidPriceRequestFail(String msg) {
        report(22, errorExtras(msg));
    }

    private HashMap<String, Object> errorExtras(String msg) {
        HashMap<String, Object> extras = new HashMap<>();
        extras.put("errorMsg", msg);
        return extras;
    }

    private void report(int upType, HashMap<String, Object> extras) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("adzType", adzConfig.adzType);
        map.put("platformId", adPlatConfig.platId);
        map.put("adzId", adzConfig.adzId);
        map.put("setId", adzConfig.setId);
        map.put("flowGroupId", adzConfig.flowGroupId);
        map.put("rotaId", adzConfig.rotaId);
        // Extras are merged after the base keys, so an extra with the same name replaces a base
        // value, but upType is put last and always wins.
        if (extras != null) {
            map.putAll(extras);
        }
        map.put("upType", upType);
        AppLogger.LogDByDebug(getClass().getSimpleName() + " 上报 " + upType + " platId : " + adPlatConfig.platId);
        // Each report goes to two receivers: SdkReporter gets the map after passing it through
        // getParam, and GameSdkReporter gets the map itself.
        SdkReporter.getInstance().reportSever(SdkReporter.getInstance().getParam(map));
        GameSdkReporter.getInstance().reportEventSever(map);
    }
}
