// Stand-in for the ironSource SDK, written for this project's tests and example; not the vendor's code.
package com.ironsource.mediationsdk.adunit.adapter.utility;

/** Describes the ad a callback is about. */
public class AdInfo {
    private final String adUnit;

    public AdInfo(String adUnit) {
        this.adUnit = adUnit;
    }

    /**
     * Always "StandIn" here; the ironSource SDK reports the network that served the ad.
     */
    public String getAdNetwork() {
        return "StandIn";
    }

    public String getAdUnit() {
        return adUnit;
    }

    public String getInstanceName() {
        return "Default";
    }

    public String getInstanceId() {
        return "0";
    }
}
