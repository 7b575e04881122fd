/*
 * Init callback for the ironSource interstitial path. Once the Amazon SDK is ready, it loads an
 * interstitial for the slot stored on the manager and routes the result through
 * AmazonInterIronsourceAdCallback. An init failure is only logged, so the listener hears nothing
 * from it.
 */
package com.jh.adapters;

import com.amazon.device.ads.DTBAdRequest;
import com.amazon.device.ads.DTBAdSize;

class AmazonInterIronsourceInitCallback implements InitCallbacks.InitCallback {

    final AmazonAdManager adManager;

    final AmazonAdManager.AmazonInitListener listener;


    AmazonInterIronsourceInitCallback(AmazonAdManager adManager, AmazonAdManager.AmazonInitListener listener) {
        this.adManager = adManager;
        this.listener = listener;
    }

    @Override
    public void onInitSucceed(Object o) {
        adManager.log("inter onInitSucceed");
        DTBAdRequest adRequest = new DTBAdRequest();
        adRequest.setSizes(new DTBAdSize.DTBInterstitialAdSize(adManager.amazonInterSlotId));
        adRequest.loadAd(new AmazonInterIronsourceAdCallback(this));
    }

    @Override
    public void onInitFail(Object o) {
        adManager.log("inter onInitFail");

    }

}
