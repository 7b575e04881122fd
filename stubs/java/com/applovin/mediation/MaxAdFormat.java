// Stand-in for the AppLovin MAX SDK, written for this project's tests and example; not the vendor's code.
package com.applovin.mediation;

import com.applovin.sdk.AppLovinSdkUtils;

/** Ad formats; only BANNER (320x50) is used. */
public class MaxAdFormat {
    public static final MaxAdFormat BANNER = new MaxAdFormat(new AppLovinSdkUtils.Size(320, 50));

    private final AppLovinSdkUtils.Size size;

    private MaxAdFormat(AppLovinSdkUtils.Size size) {
        this.size = size;
    }

    public AppLovinSdkUtils.Size getSize() {
        return size;
    }
}
