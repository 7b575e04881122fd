// Stand-in for the Google Mobile Ads (AdMob) SDK, written for this project's tests and example; not the vendor's code.
package com.google.android.gms.ads;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/** An ad request; the stand-in only carries custom-event extras, keyed by adapter class. */
public class AdRequest {
    private final Map<Class<?>, Bundle> customEventExtras;

    private AdRequest(Builder builder) {
        customEventExtras = new HashMap<Class<?>, Bundle>(builder.customEventExtras);
    }

    /** The extras added for this adapter class, or null if none were. */
    public Bundle getCustomEventExtrasBundle(Class<?> adapterClass) {
        return customEventExtras.get(adapterClass);
    }

    public static class Builder {
        private final Map<Class<?>, Bundle> customEventExtras = new HashMap<Class<?>, Bundle>();

        public Builder addCustomEventExtrasBundle(Class<?> adapterClass, Bundle extras) {
            customEventExtras.put(adapterClass, extras);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
