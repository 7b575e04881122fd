/*
 * Forwards the Amazon video ad load result to the listener taken from AmazonVideoInitCallback. It
 * reports the manager's video slot id together with the response on success or the AdError on
 * failure.
 */
package com.jh.adapters;

import androidx.annotation.NonNull;

import com.amazon.device.ads.AdError;
import com.amazon.device.ads.DTBAdCallback;
import com.amazon.device.ads.DTBAdResponse;

class AmazonVideoAdCallback implements DTBAdCallback {

    final AmazonVideoInitCallback initCallback;

    AmazonVideoAdCallback(AmazonVideoInitCallback initCallback) {
        this.initCallback = initCallback;
    }

    /**
     * No shared flag or timeout applies on this path, so each result reaches the listener.
     */
    @Override
    public void onFailure(@NonNull AdError adError) {
        initCallback.adManager.log(" Video passAmazonExtraParameterIntoVideo onFailure: " + adError.getMessage());
        initCallback.listener.onInitComplete(initCallback.adManager.amazonVideoSlotId, null, adError);

    }

    @Override
    public void onSuccess(@NonNull DTBAdResponse dtbAdResponse) {
        initCallback.adManager.log(" Video passAmazonExtraParameterIntoVideo onSuccess: ");
        initCallback.listener.onInitComplete(initCallback.adManager.amazonVideoSlotId, dtbAdResponse, null);
    }

}
