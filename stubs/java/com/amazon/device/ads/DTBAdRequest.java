// Stand-in for the Amazon Publisher Services (APS) SDK, written for this project's tests and example; not the vendor's code.
package com.amazon.device.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A bid request. The result is posted to the main looper; what it is depends on standInResult,
 * read when loadAd is called.
 */
public class DTBAdRequest {
    public static final int FILL = 0;
    public static final int FAIL = 1;
    public static final int NO_ANSWER = 2;

    /** Test switch: FILL (default) answers onSuccess, FAIL onFailure, NO_ANSWER never answers. */
    public static int standInResult = FILL;

    private final List<DTBAdSize> sizes = new ArrayList<DTBAdSize>();

    public void setSizes(DTBAdSize... adSizes) {
        sizes.clear();
        if (adSizes != null) {
            sizes.addAll(Arrays.asList(adSizes));
        }
    }

    public void loadAd(final DTBAdCallback callback) {
        // Read once per call, so a later change of standInResult leaves this request as it was;
        // the real SDK asks the ad server for a bid instead.
        final int result = standInResult;
        if (callback == null || result == NO_ANSWER) {
            return;
        }
        final List<DTBAdSize> asked = new ArrayList<DTBAdSize>(sizes);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (result == FAIL) {
                    callback.onFailure(new AdError("stand-in: no bid"));
                } else {
                    callback.onSuccess(new DTBAdResponse(asked));
                }
            }
        });
    }
}
