/*
 * Runs when the Amazon SDK finishes init on the MAX video path. It requests a 320 by 480 video ad
 * for the manager's stored video slot id and passes the outcome to AmazonVideoAdCallback. Init
 * failure is ignored.
 */
package com.jh.adapters;

import com.amazon.device.ads.DTBAdRequest;
import com.amazon.device.ads.DTBAdSize;

class AmazonVideoInitCallback implements InitCallbacks.InitCallback {

    final AmazonAdManager adManager;

    final AmazonAdManager.AmazonInitListener listener;


    AmazonVideoInitCallback(AmazonAdManager adManager, AmazonAdManager.AmazonInitListener listener) {
        this.adManager = adManager;
        this.listener = listener;
    }

    @Override
    public void onInitSucceed(Object o) {
        DTBAdRequest adRequest = new DTBAdRequest();
        adRequest.setSizes(new DTBAdSize.DTBVideo(320, 480, adManager.amazonVideoSlotId));

        adRequest.loadAd(new AmazonVideoAdCallback(this));
    }

    @Override
    public void onInitFail(Object o) {

    }


}
