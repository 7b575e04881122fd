// Stand-in for the Amazon Publisher Services (APS) SDK, written for this project's tests and example; not the vendor's code.
package com.amazon.device.ads;

/** Result of DTBAdRequest.loadAd, delivered on the main thread. */
public interface DTBAdCallback {
    void onFailure(AdError adError);

    void onSuccess(DTBAdResponse dtbAdResponse);
}
