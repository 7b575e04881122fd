/*
 * Runs once the Amazon SDK reports a successful init on the MAX interstitial path. It requests one
 * interstitial for the manager's stored slot id and hands the result to AmazonInterAdCallback. A
 * failed init leads to no listener call.
 */
package com.jh.adapters;

import com.amazon.device.ads.DTBAdRequest;
import com.amazon.device.ads.DTBAdSize;

class AmazonInterInitCallback implements InitCallbacks.InitCallback {

    final AmazonAdManager adManager;

    final AmazonAdManager.AmazonInitListener listener;


    AmazonInterInitCallback(AmazonAdManager adManager, AmazonAdManager.AmazonInitListener listener) {
        this.adManager = adManager;
        this.listener = listener;
    }

    @Override
    public void onInitSucceed(Object o) {
        DTBAdRequest adRequest = new DTBAdRequest();
        adRequest.setSizes(new DTBAdSize.DTBInterstitialAdSize(adManager.amazonInterSlotId));

        adRequest.loadAd(new AmazonInterAdCallback(this));
    }

    @Override
    public void onInitFail(Object o) {

    }

}
