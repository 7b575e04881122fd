/*
 * Forwards the Amazon interstitial load result on the MAX path to the listener as onInitComplete.
 * It pairs the manager's current interstitial slot id with either the response or the error.
 */
package com.jh.adapters;

import androidx.annotation.NonNull;

import com.amazon.device.ads.AdError;
import com.amazon.device.ads.DTBAdCallback;
import com.amazon.device.ads.DTBAdResponse;

class AmazonInterAdCallback implements DTBAdCallback {

    final AmazonInterInitCallback initCallback;

    AmazonInterAdCallback(AmazonInterInitCallback initCallback) {
        this.initCallback = initCallback;
    }

    /**
     * Unlike the ironSource banner callbacks, it never checks isBannerRequest, so every result is
     * passed on.
     */
    @Override
    public void onFailure(@NonNull AdError adError) {
        initCallback.adManager.log(" Inter passAmazonExtraParameterIntoInter onFailure: " + adError.getMessage());
        initCallback.listener.onInitComplete(initCallback.adManager.amazonInterSlotId, null, adError);
    }

    @Override
    public void onSuccess(@NonNull DTBAdResponse dtbAdResponse) {
        initCallback.adManager.log(" Inter passAmazonExtraParameterIntoInter onSuccess: ");
        initCallback.listener.onInitComplete(initCallback.adManager.amazonInterSlotId, dtbAdResponse, null);
    }

}
