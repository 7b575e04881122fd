/*
 * Init callback for the ironSource banner path. On SDK success it requests an Amazon banner sized
 * like ironSource's standard banner. On failure it reports onInitFail, unless another outcome has
 * already cleared isBannerRequest.
 */
package com.jh.adapters;

import com.amazon.device.ads.DTBAdRequest;
import com.amazon.device.ads.DTBAdSize;
import com.ironsource.mediationsdk.ISBannerSize;

class AmazonBannerInitCallback implements InitCallbacks.InitCallback {

    final AmazonAdManager adManager;

    final AmazonAdManager.AmazonInitListener listener;

    AmazonBannerInitCallback(AmazonAdManager adManager, AmazonAdManager.AmazonInitListener listener) {
        this.adManager = adManager;
        this.listener = listener;
    }


    @Override
    public void onInitFail(Object o) {
        adManager.log("banner onInitFail");
        if (!adManager.isBannerRequest) {
            return;
        }
        adManager.isBannerRequest = false;
        listener.onInitFail("onInitFail");
    }

    @Override
    public void onInitSucceed(Object o) {
        adManager.log("banner onInitSucceed");
        ISBannerSize bannerSize = ISBannerSize.BANNER;
        // The slot id is read from the manager here, so it is whatever
        // passAmazonExtraParameterIntoBannerIronsource stored last.
        DTBAdSize adsize = new DTBAdSize(bannerSize.getWidth(), bannerSize.getHeight(), adManager.amazonBannerSlotId);
        DTBAdRequest loader = new DTBAdRequest();
        loader.setSizes(adsize);
        loader.loadAd(new AmazonBannerAdCallback(this));
    }

}
