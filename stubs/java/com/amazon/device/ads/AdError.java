// Stand-in for the Amazon Publisher Services (APS) SDK, written for this project's tests and example; not the vendor's code.
package com.amazon.device.ads;

/** Why a bid request failed. */
public class AdError {
    private final String message;

    public AdError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
