// Stand-in for the Amazon Publisher Services (APS) SDK, written for this project's tests and example; not the vendor's code.
package com.amazon.device.ads;

/** Bid strings for the mediation network, derived from the first slot in the response. */
public class SDKUtilities {

    public static String getBidInfo(DTBAdResponse response) {
        // The real SDK returns server bid data; this only prefixes the slot.
        return "bid-" + firstSlot(response);
    }

    public static String getPricePoint(DTBAdResponse response) {
        return "price-" + firstSlot(response);
    }

    private static String firstSlot(DTBAdResponse response) {
        if (response == null || response.getDTBAds().isEmpty()) {
            return "";
        }
        return response.getDTBAds().get(0).getSlotUUID();
    }
}
