/*
 * Declares the abstract contract an ad manager subclass must fulfil for three ad kinds: banner,
 * interstitial and rewarded video. Each kind has an init method that takes its config, a Context
 * and a listener, plus load and show methods. Interstitial and video also have readiness checks,
 * and video has three report hooks. The remaining methods mirror Activity lifecycle callbacks, so
 * a host can forward them unchanged.
 */
package com.jh.manager;

import android.content.Context;
import android.content.res.Configuration;

import adconfig.BannerConfig;
import adconfig.InterstitialConfig;
import adconfig.VideoAdzConfig;
import adlistener.BannerListener;
import adlistener.InterstitialListener;
import adlistener.VideoListener;

/**
 * 聚合平台广告管理器：banner、插屏、激励视频
 */
public abstract class BaseAdsManager {

    public abstract void startRquestAds(Context context);

    public abstract void initBanner(BannerConfig bannerConfig, Context context, BannerListener listener);

    public abstract void initInterstitial(InterstitialConfig interConfig, Context context, InterstitialListener listener);

    public abstract void initVideo(VideoAdzConfig videoAdzConfig, Context context, VideoListener listener);

    public abstract void loadBanner();

    public abstract void showBanner(int location);

    public abstract void showBanner(int mTopY, boolean isHighMemorySDK);

    public abstract void showBanner(int mTopY, boolean isHighMemorySDK, int mBannerTopY);

    public abstract void hiddenBanner();

    public abstract void loadInterstitial();

    /**
     * Interstitial readiness is asked per adzId, the same id later passed to showInterstitial.
     * isVideoReady takes no id, although showVideo does.
     */
    public abstract boolean isInterstitialReady(String adzId);

    public abstract void showInterstitial(String adzId);

    public abstract void loadVideo();

    public abstract boolean isVideoReady();

    public abstract void showVideo(String adzId);

    public abstract void reportVideoClick();

    public abstract void reportVideoBack();

    public abstract void reportVideoRequest();

    public abstract void pause(Context context);

    public abstract void resume(Context context);

    public abstract void stop(Context context);

    public abstract void onDestroy();

    public abstract void onConfigurationChanged(Context context, Configuration newConfig);

    public abstract boolean onBackPressed();
}
