// Stand-in for the ironSource SDK, written for this project's tests and example; not the vendor's code.
package com.ironsource.adqualitysdk.sdk;

/** Settings for the ad quality SDK; only the init listener is used. */
public class ISAdQualityConfig {
    final ISAdQualityInitListener initListener;

    private ISAdQualityConfig(Builder builder) {
        this.initListener = builder.initListener;
    }

    public static class Builder {
        private ISAdQualityInitListener initListener;

        // The user id, test mode and log level are accepted and ignored.
        public Builder setUserId(String userId) {
            return this;
        }

        public Builder setTestMode(boolean testMode) {
            return this;
        }

        public Builder setLogLevel(ISAdQualityLogLevel logLevel) {
            return this;
        }

        public Builder setAdQualityInitListener(ISAdQualityInitListener listener) {
            this.initListener = listener;
            return this;
        }

        public ISAdQualityConfig build() {
            return new ISAdQualityConfig(this);
        }
    }
}
