// Stand-in for the ironSource SDK, written for this project's tests and example; not the vendor's code.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.impressionData.ImpressionData;
import com.ironsource.mediationsdk.impressionData.ImpressionDataListener;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InitializationListener;
import com.ironsource.mediationsdk.sdk.LevelPlayInterstitialListener;
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoManualListener;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

/**
 * Static entry point. Simulates a network that has an ad; every callback is posted to the main
 * looper. Tests steer loads with standInResult and use the stand-in hooks below.
 */
public class IronSource {
    public enum AD_UNIT {
        BANNER, INTERSTITIAL, REWARDED_VIDEO
    }

    // Values for standInResult.
    public static final int FILL = 0;
    public static final int FAIL = 1;
    public static final int NO_ANSWER = 2;

    /** Test switch: outcome of every later load call. */
    public static volatile int standInResult = FILL;

    // Error codes the stand-in reports.
    static final int LOAD_FAILED_CODE = 1;
    static final int SHOW_FAILED_CODE = 2;

    // Simulated time a full-screen ad stays on screen.
    private static final long VIEW_TIME_MS = 1000;

    private static final List<ImpressionDataListener> impressionListeners =
            new CopyOnWriteArrayList<ImpressionDataListener>();
    private static final Map<String, JSONObject> networkData =
            Collections.synchronizedMap(new HashMap<String, JSONObject>());
    private static volatile LevelPlayInterstitialListener interstitialListener;
    private static volatile LevelPlayRewardedVideoManualListener videoListener;
    private static volatile boolean interstitialReady;
    private static volatile boolean videoAvailable;
    private static volatile boolean interstitialOnScreen;
    private static volatile boolean videoOnScreen;
    private static volatile boolean paused;
    // Bumped by standInReset so callbacks queued before a reset are dropped.
    private static volatile int generation;

    private IronSource() {
    }

    /** Posts r to the main looper on a new Handler, unless standInReset runs first. */
    static void post(final Runnable r, long delayMs) {
        final int gen = generation;
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (gen == generation) {
                    r.run();
                }
            }
        }, delayMs);
    }

    public static void addImpressionDataListener(ImpressionDataListener listener) {
        impressionListeners.add(listener);
    }

    public static void shouldTrackNetworkState(Context context, boolean track) {
        // Nothing to track in the stand-in.
    }

    public static void init(Activity activity, String appKey, final InitializationListener listener,
            AD_UNIT... adUnits) {
        // Completes after one posted tick without checking the app key or ad units, unlike the
        // real SDK, which contacts its servers to initialize.
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onInitializationComplete();
                }
            }
        }, 0);
    }

    public static void setConsent(boolean consent) {
        // Accepted and ignored.
    }

    public static void setNetworkData(String networkKey, JSONObject data) {
        networkData.put(networkKey, data);
    }

    public static void onPause(Activity activity) {
        paused = true;
    }

    public static void onResume(Activity activity) {
        paused = false;
    }

    // ---- Banner ----

    public static IronSourceBannerLayout createBanner(Activity activity, ISBannerSize size) {
        // The size argument is ignored here; the real SDK uses it for the banner's dimensions.
        return new IronSourceBannerLayout(activity);
    }

    public static void loadBanner(IronSourceBannerLayout banner) {
        banner.load();
    }

    public static void destroyBanner(IronSourceBannerLayout banner) {
        banner.destroy();
    }

    // ---- Interstitial ----

    public static void setLevelPlayInterstitialListener(LevelPlayInterstitialListener listener) {
        interstitialListener = listener;
    }

    public static void loadInterstitial() {
        // Loads are served whether or not init was called, unlike the real SDK, which needs init
        // to finish first.
        final int result = standInResult;
        if (result == NO_ANSWER) {
            return;
        }
        final AdInfo info = new AdInfo(AD_UNIT.INTERSTITIAL.toString());
        post(new Runnable() {
            @Override
            public void run() {
                interstitialReady = result == FILL;
                LevelPlayInterstitialListener l = interstitialListener;
                if (l == null) {
                    return;
                }
                if (result == FILL) {
                    l.onAdReady(info);
                } else {
                    l.onAdLoadFailed(new IronSourceError(LOAD_FAILED_CODE, "stand-in interstitial load failed"));
                }
            }
        }, 0);
    }

    public static boolean isInterstitialReady() {
        return interstitialReady;
    }

    public static void showInterstitial() {
        final AdInfo info = new AdInfo(AD_UNIT.INTERSTITIAL.toString());
        if (!interstitialReady) {
            post(new Runnable() {
                @Override
                public void run() {
                    LevelPlayInterstitialListener l = interstitialListener;
                    if (l != null) {
                        l.onAdShowFailed(new IronSourceError(SHOW_FAILED_CODE, "stand-in interstitial not ready"), info);
                    }
                }
            }, 0);
            return;
        }
        interstitialReady = false;
        interstitialOnScreen = true;
        post(new Runnable() {
            @Override
            public void run() {
                LevelPlayInterstitialListener l = interstitialListener;
                if (l != null) {
                    l.onAdOpened(info);
                    l.onAdShowSucceeded(info);
                }
                reportImpression(info);
            }
        }, 0);
        post(new Runnable() {
            @Override
            public void run() {
                interstitialOnScreen = false;
                LevelPlayInterstitialListener l = interstitialListener;
                if (l != null) {
                    l.onAdClosed(info);
                }
            }
        }, VIEW_TIME_MS);
    }

    // ---- Rewarded video ----

    public static void setLevelPlayRewardedVideoManualListener(LevelPlayRewardedVideoManualListener listener) {
        videoListener = listener;
    }

    public static void loadRewardedVideo() {
        final int result = standInResult;
        if (result == NO_ANSWER) {
            return;
        }
        final AdInfo info = new AdInfo(AD_UNIT.REWARDED_VIDEO.toString());
        post(new Runnable() {
            @Override
            public void run() {
                videoAvailable = result == FILL;
                LevelPlayRewardedVideoManualListener l = videoListener;
                if (l == null) {
                    return;
                }
                if (result == FILL) {
                    l.onAdReady(info);
                } else {
                    l.onAdLoadFailed(new IronSourceError(LOAD_FAILED_CODE, "stand-in video load failed"));
                }
            }
        }, 0);
    }

    public static boolean isRewardedVideoAvailable() {
        return videoAvailable;
    }

    public static void showRewardedVideo() {
        final AdInfo info = new AdInfo(AD_UNIT.REWARDED_VIDEO.toString());
        if (!videoAvailable) {
            post(new Runnable() {
                @Override
                public void run() {
                    LevelPlayRewardedVideoManualListener l = videoListener;
                    if (l != null) {
                        l.onAdShowFailed(new IronSourceError(SHOW_FAILED_CODE, "stand-in video not available"), info);
                    }
                }
            }, 0);
            return;
        }
        videoAvailable = false;
        videoOnScreen = true;
        post(new Runnable() {
            @Override
            public void run() {
                LevelPlayRewardedVideoManualListener l = videoListener;
                if (l != null) {
                    l.onAdOpened(info);
                }
                reportImpression(info);
            }
        }, 0);
        post(new Runnable() {
            @Override
            public void run() {
                videoOnScreen = false;
                LevelPlayRewardedVideoManualListener l = videoListener;
                if (l != null) {
                    l.onAdRewarded(new Placement(), info);
                    l.onAdClosed(info);
                }
            }
        }, VIEW_TIME_MS);
    }

    private static void reportImpression(AdInfo info) {
        ImpressionData data = new ImpressionData(info.getAdUnit(), info.getAdNetwork());
        for (ImpressionDataListener l : impressionListeners) {
            l.onImpressionSuccess(data);
        }
    }

    // ---- Test hooks (stand-in only) ----

    /** Clicks the full-screen ad now on screen: onAdClicked goes to its listener. */
    public static void clickShownAd() {
        if (interstitialOnScreen) {
            final AdInfo info = new AdInfo(AD_UNIT.INTERSTITIAL.toString());
            post(new Runnable() {
                @Override
                public void run() {
                    LevelPlayInterstitialListener l = interstitialListener;
                    if (l != null) {
                        l.onAdClicked(info);
                    }
                }
            }, 0);
        } else if (videoOnScreen) {
            final AdInfo info = new AdInfo(AD_UNIT.REWARDED_VIDEO.toString());
            post(new Runnable() {
                @Override
                public void run() {
                    LevelPlayRewardedVideoManualListener l = videoListener;
                    if (l != null) {
                        l.onAdClicked(new Placement(), info);
                    }
                }
            }, 0);
        }
    }

    /** The last JSONObject passed to setNetworkData for networkKey, or null. */
    public static JSONObject getNetworkData(String networkKey) {
        return networkData.get(networkKey);
    }

    /** True after onPause, false after onResume. */
    public static boolean isPaused() {
        return paused;
    }

    /** Puts all static state back to defaults; callbacks still queued are dropped. */
    public static void standInReset() {
        generation++;
        standInResult = FILL;
        impressionListeners.clear();
        networkData.clear();
        interstitialListener = null;
        videoListener = null;
        interstitialReady = false;
        videoAvailable = false;
        interstitialOnScreen = false;
        videoOnScreen = false;
        paused = false;
    }
}
