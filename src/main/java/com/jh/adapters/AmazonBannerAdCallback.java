/*
 * Receives the Amazon banner load result on the ironSource path. It forwards the result to the
 * listener held by its AmazonBannerInitCallback, using the banner slot id read from the manager at
 * that moment.
 */
package com.jh.adapters;

import androidx.annotation.NonNull;

import com.amazon.device.ads.AdError;
import com.amazon.device.ads.DTBAdCallback;
import com.amazon.device.ads.DTBAdResponse;

class AmazonBannerAdCallback implements DTBAdCallback {

    final AmazonBannerInitCallback initCallback;

    AmazonBannerAdCallback(AmazonBannerInitCallback initCallback) {
        this.initCallback = initCallback;
    }

    @Override
    public void onFailure(@NonNull AdError adError) {
        // Returns silently if the timeout or an init failure has already reported. Otherwise the
        // flag is cleared first, so the pending 5000 ms timeout can no longer deliver a second
        // outcome.
        if (!initCallback.adManager.isBannerRequest) {
            return;
        }
        initCallback.adManager.isBannerRequest = false;
        initCallback.adManager.log(" Banner passAmazonExtraParameterIntoBanner onFailure: " + adError.getMessage());
        initCallback.listener.onInitComplete(initCallback.adManager.amazonBannerSlotId, null, adError);
    }

    @Override
    public void onSuccess(@NonNull DTBAdResponse dtbAdResponse) {
        if (!initCallback.adManager.isBannerRequest) {
            return;
        }
        initCallback.adManager.isBannerRequest = false;
        initCallback.adManager.log(" Banner passAmazonExtraParameterIntoBanner onSuccess: ");
        initCallback.listener.onInitComplete(initCallback.adManager.amazonBannerSlotId, dtbAdResponse, null);
    }

}
