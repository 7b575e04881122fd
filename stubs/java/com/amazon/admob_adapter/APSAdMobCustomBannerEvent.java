// Stand-in for the Amazon APS AdMob adapter, written for this project's tests and example; not the vendor's code.
package com.amazon.admob_adapter;

/** Only its class is used, as the key of the Amazon extras in an AdMob request. */
public class APSAdMobCustomBannerEvent {
}
