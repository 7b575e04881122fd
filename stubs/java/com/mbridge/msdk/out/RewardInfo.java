// Stand-in for the Mintegral (MBridge) SDK, written for this project's tests and example; not the vendor's code.
package com.mbridge.msdk.out;

/** Passed on close; the stand-in carries nothing in it. */
public class RewardInfo {
}
