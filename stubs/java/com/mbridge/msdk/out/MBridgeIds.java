// Stand-in for the Mintegral (MBridge) SDK, written for this project's tests and example; not the vendor's code.
package com.mbridge.msdk.out;

/** Identifies the ad unit a callback is about. */
public class MBridgeIds {
    private final String placementId;
    private final String unitId;

    public MBridgeIds(String placementId, String unitId) {
        this.placementId = placementId;
        this.unitId = unitId;
    }

    @Override
    public String toString() {
        return "MBridgeIds{placementId=" + placementId + ", unitId=" + unitId + "}";
    }
}
