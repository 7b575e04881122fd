/*
 * Init callback for the MAX banner path. Once the Amazon SDK is ready, it sizes an Amazon banner
 * request from AppLovin's standard banner format and loads it with AmazonMaxBannerAdCallback. Init
 * failure is ignored, so the listener gets no call in that case.
 */
package com.jh.adapters;

import com.amazon.device.ads.DTBAdRequest;
import com.amazon.device.ads.DTBAdSize;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.sdk.AppLovinSdkUtils;

class AmazonMaxBannerInitCallback implements InitCallbacks.InitCallback {

    final AmazonAdManager adManager;

    final AmazonAdManager.AmazonInitListener listener;

    AmazonMaxBannerInitCallback(AmazonAdManager adManager, AmazonAdManager.AmazonInitListener listener) {
        this.adManager = adManager;
        this.listener = listener;
    }


    @Override
    public void onInitFail(Object o) {

    }

    @Override
    public void onInitSucceed(Object o) {

        // Width and height come from MaxAdFormat.BANNER rather than fixed numbers. They are paired
        // with the banner slot id the manager stored last.
        AppLovinSdkUtils.Size rawSize = MaxAdFormat.BANNER.getSize();

        adManager.log(" Banner passAmazonExtraParameterIntoBanner rawSize: " + rawSize.toString());
        DTBAdSize adsize = new DTBAdSize(rawSize.getWidth(), rawSize.getHeight(), adManager.amazonBannerSlotId);
        DTBAdRequest loader = new DTBAdRequest();
        loader.setSizes(adsize);
        loader.loadAd(new AmazonMaxBannerAdCallback(this));
    }

}
