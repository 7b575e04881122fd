// Stand-in for the ironSource SDK, written for this project's tests and example; not the vendor's code.
package com.ironsource.adqualitysdk.sdk;

/** Reason an ad quality init failed; the stand-in never fails, so it has no values. */
public final class ISAdQualityInitError {
    private ISAdQualityInitError() {
    }
}
