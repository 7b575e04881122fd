// Stand-in for the ironSource SDK, written for this project's tests and example; not the vendor's code.
package com.ironsource.adqualitysdk.sdk;

public enum ISAdQualityLogLevel {
    ERROR
}
