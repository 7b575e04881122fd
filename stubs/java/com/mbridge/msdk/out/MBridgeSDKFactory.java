// Stand-in for the Mintegral (MBridge) SDK, written for this project's tests and example; not the vendor's code.
package com.mbridge.msdk.out;

public class MBridgeSDKFactory {
    private static final MBridgeSDK SDK = new MBridgeSDK();

    public static MBridgeSDK getMBridgeSDK() {
        return SDK;
    }
}
