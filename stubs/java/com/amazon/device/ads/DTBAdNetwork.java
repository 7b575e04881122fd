// Stand-in for the Amazon Publisher Services (APS) SDK, written for this project's tests and example; not the vendor's code.
package com.amazon.device.ads;

/** Which mediation the bids are meant for. */
public enum DTBAdNetwork {
    MAX,
    OTHER
}
