// Stand-in for the Amazon Publisher Services (APS) SDK, written for this project's tests and example; not the vendor's code.
package com.amazon.device.ads;

import android.os.Bundle;

/**
 * Builds the extras handed to the AdMob request. The stand-in bundle holds the keys "slotUUID"
 * (String), "width" and "height" (int).
 */
public class DTBAdUtil {

    public static Bundle createAdMobBannerRequestBundle(String slotUUID, int width, int height) {
        Bundle bundle = new Bundle();
        bundle.putString("slotUUID", slotUUID);
        bundle.putInt("width", width);
        bundle.putInt("height", height);
        return bundle;
    }

    public static Bundle createAdMobInterstitialRequestBundle(String slotUUID) {
        DTBAdSize size = new DTBAdSize.DTBInterstitialAdSize(slotUUID);
        return createAdMobBannerRequestBundle(slotUUID, size.getWidth(), size.getHeight());
    }
}
