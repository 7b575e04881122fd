// Stand-in for the Mintegral (MBridge) SDK, written for this project's tests and example; not the vendor's code.
package com.mbridge.msdk.newinterstitial.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;

/**
 * Loads and shows one interstitial. Every callback is posted to the main looper and goes to the
 * listener set at delivery time, so a listener set to null receives nothing.
 */
public class MBNewInterstitialHandler {
    public static final int FILL = 0;
    public static final int FAIL = 1;
    public static final int NO_ANSWER = 2;

    /** Test switch, read when load() is called: FILL (default), FAIL or NO_ANSWER. */
    public static int standInResult = FILL;

    /** Simulated viewing time between onAdShow and onAdClose. */
    private static final long SHOW_MILLIS = 1000;

    /** The handler whose ad is on screen, from show() until its close is delivered. */
    private static volatile MBNewInterstitialHandler shownHandler;

    private final MBridgeIds ids;
    private volatile NewInterstitialListener listener;
    private volatile boolean ready = false;

    public MBNewInterstitialHandler(Context context, String placementId, String unitId) {
        this.ids = new MBridgeIds(placementId, unitId);
    }

    public void setInterstitialVideoListener(NewInterstitialListener listener) {
        this.listener = listener;
    }

    public boolean isReady() {
        return ready;
    }

    public void load() {
        // The outcome is read from standInResult instead of being requested from the Mintegral
        // network as the SDK does, and NO_ANSWER returns without ever calling the listener.
        final int result = standInResult;
        if (result == NO_ANSWER) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (result == FAIL) {
                    if (listener != null) {
                        listener.onResourceLoadFail(ids, "stand-in: no fill");
                    }
                    return;
                }
                ready = true;
                if (listener != null) {
                    listener.onLoadCampaignSuccess(ids);
                }
                if (listener != null) {
                    listener.onResourceLoadSuccess(ids);
                }
            }
        });
    }

    public void show() {
        if (!ready) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onShowFail(ids, "stand-in: no ad ready");
                    }
                }
            });
            return;
        }
        ready = false;
        shownHandler = this;
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdShow(ids);
                }
            }
        });
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (shownHandler == MBNewInterstitialHandler.this) {
                    shownHandler = null;
                }
                if (listener != null) {
                    listener.onAdClose(ids, new RewardInfo());
                }
            }
        }, SHOW_MILLIS);
    }

    /**
     * Test hook: the user taps the ad on screen. Posts onAdClicked to that handler's listener and
     * returns true, or returns false when no ad is on screen.
     */
    public static boolean clickShownAd() {
        final MBNewInterstitialHandler shown = shownHandler;
        if (shown == null) {
            return false;
        }
        shown.post(new Runnable() {
            @Override
            public void run() {
                if (shown.listener != null) {
                    shown.listener.onAdClicked(shown.ids);
                }
            }
        });
        return true;
    }

    private void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
