// Stand-in for the ironSource SDK, written for this project's tests and example; not the vendor's code.
package com.ironsource.mediationsdk.impressionData;

/** Data about one shown ad. */
public class ImpressionData {
    private final String adUnit;
    private final String adNetwork;

    public ImpressionData(String adUnit, String adNetwork) {
        this.adUnit = adUnit;
        this.adNetwork = adNetwork;
    }

    public String getAdUnit() {
        return adUnit;
    }

    public String getAdNetwork() {
        return adNetwork;
    }
}
