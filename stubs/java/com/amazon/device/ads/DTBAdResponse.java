// Stand-in for the Amazon Publisher Services (APS) SDK, written for this project's tests and example; not the vendor's code.
package com.amazon.device.ads;

import java.util.ArrayList;
import java.util.List;

/** A filled bid: holds the sizes that were asked for. */
public class DTBAdResponse {
    private final List<DTBAdSize> ads;

    public DTBAdResponse(List<DTBAdSize> ads) {
        this.ads = new ArrayList<DTBAdSize>(ads);
    }

    public List<DTBAdSize> getDTBAds() {
        return ads;
    }
}
