/*
 * Passes the Amazon banner load result on the MAX path to the listener as onInitComplete. It
 * includes the manager's banner slot id, with the response on success and the AdError on failure.
 */
package com.jh.adapters;

import androidx.annotation.NonNull;

import com.amazon.device.ads.AdError;
import com.amazon.device.ads.DTBAdCallback;
import com.amazon.device.ads.DTBAdResponse;

class AmazonMaxBannerAdCallback implements DTBAdCallback {

    final AmazonMaxBannerInitCallback initCallback;

    AmazonMaxBannerAdCallback(AmazonMaxBannerInitCallback initCallback) {
        this.initCallback = initCallback;
    }

    /**
     * There is no isBannerRequest check on this path, since initMax arms no timeout.
     */
    @Override
    public void onFailure(@NonNull AdError adError) {
        initCallback.adManager.log(" Banner passAmazonExtraParameterIntoBanner onFailure: " + adError.getMessage());
        initCallback.listener.onInitComplete(initCallback.adManager.amazonBannerSlotId, null, adError);
    }

    @Override
    public void onSuccess(@NonNull DTBAdResponse dtbAdResponse) {
        initCallback.adManager.log(" Banner passAmazonExtraParameterIntoBanner onSuccess: ");
        initCallback.listener.onInitComplete(initCallback.adManager.amazonBannerSlotId, dtbAdResponse, null);
    }

}
