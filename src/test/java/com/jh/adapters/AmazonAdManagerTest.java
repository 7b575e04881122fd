/*
 * Checks how AmazonAdManager turns a child ad config into Amazon bid data for three mediation
 * paths. For AdMob it starts the SDK helper and writes custom-event extras bundles into an
 * AdRequest builder. For ironSource and MAX it runs a bid request and reports the result through
 * AmazonInitListener. Each test starts from fresh AmazonAdManager and AmazonSdkHelper singletons
 * and an empty child-config map. DTBAdRequest.standInResult chooses whether a bid fills or never
 * answers, and the Robolectric main looper is advanced by hand to fire callbacks and timeouts.
 */
package com.jh.adapters;

import static android.os.Looper.getMainLooper;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;

import com.amazon.admob_adapter.APSAdMobCustomBannerEvent;
import com.amazon.admob_adapter.APSAdMobCustomInterstitialEvent;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.DTBAdRequest;
import com.amazon.device.ads.DTBAdResponse;
import com.amazon.device.ads.DTBAdSize;
import com.google.android.gms.ads.AdRequest;
import com.jh.sdk.ConfigManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Amazon bids handed to the AdMob, ironSource and MAX mediations. */
@RunWith(RobolectricTestRunner.class)
public class AmazonAdManagerTest {
    /**
     * Ordered log of listener calls as "complete:<slot>" or "fail:<message>", so tests can check
     * both the order and the count.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * Responses from onInitComplete, in the same order as the complete entries in events.
     */
    private final List<DTBAdResponse> responses = new ArrayList<>();
    private final AmazonAdManager.AmazonInitListener listener = new AmazonAdManager.AmazonInitListener() {
        @Override
        public void onInitFail(String msg) {
            events.add("fail:" + msg);
        }

        @Override
        public void onInitComplete(String slotId, DTBAdResponse response, AdError error) {
            events.add("complete:" + slotId);
            responses.add(response);
        }
    };
    private AmazonAdManager manager;

    @Before
    public void setUp() throws Exception {
        // Clears the static instance field of both singletons by reflection. Without this, a
        // manager and its SDK init flag from an earlier test would carry over, and the isInit
        // checks would depend on test order.
        for (Class<?> c : asList(AmazonAdManager.class, AmazonSdkHelper.class)) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        // Children live in this shared map, so a leftover entry from another test could make an
        // unconfigured adzId look configured.
        ConfigManager.getInstance().admobChildConfigs.clear();
        manager = AmazonAdManager.getInstance(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        // Restores the fill result, so a NO_ANSWER test does not leave later tests waiting on bids
        // that never come.
        DTBAdRequest.standInResult = DTBAdRequest.FILL;
        ConfigManager.getInstance().admobChildConfigs.clear();
    }

    /** Gives the config an adzId and an Amazon child (platformId 820xx) under the parent pPlatId. */
    private static <T extends AdConfigs.AdConfig> T withChild(T config, String adzId, int pPlatId, String virId) {
        config.adzId = adzId;
        AdConfigs.ChildAdConfig child = new AdConfigs.ChildAdConfig();
        child.platformId = 82001;
        child.pPlatId = pPlatId;
        child.adzId = adzId;
        // virId holds two comma-separated parts, and the tests expect the second as the slot UUID:
        // "app1,bannerSlot" yields slotUUID "bannerSlot".
        child.virId = virId;
        // The key is adzId, an underscore and pPlatId, e.g. "b1_108". A config whose adzId has no
        // such entry, like "b2" below, gets no Amazon bid.
        ConfigManager.getInstance().admobChildConfigs.put(adzId + "_" + pPlatId, child);
        return config;
    }

    private static String slotAndSize(DTBAdResponse response) {
        // Reads only the first DTBAdSize, which is where the tests expect the slot and size; the
        // result looks like "bannerSlot 320x50".
        DTBAdSize size = response.getDTBAds().get(0);
        return size.getSlotUUID() + " " + size.getWidth() + "x" + size.getHeight();
    }

    // --- AdMob ---

    @Test
    public void admobStartsSdkAndPutsSlotBundlesIntoRequest() {
        AdConfigs.BannerAdConfig banner = withChild(new adconfig.BannerConfig(), "b1", 108, "app1,bannerSlot");
        // Banner and interstitial use different parents, 108 and 10801, so each is found under its
        // own key, "b1_108" and "i1_10801".
        AdConfigs.AdzConfig inter = withChild(new adconfig.InterstitialConfig(), "i1", 10801, "app1,interSlot");

        manager.initAdmob(banner);
        // initAdmob with a configured banner must have started the SDK helper before any bundle is
        // added.
        assertTrue(AmazonSdkHelper.getInstance().isInit());

        AdRequest.Builder builder = new AdRequest.Builder();
        manager.addAmazonBannerBundle(banner, builder);
        manager.addAmazonInterBundle(inter, builder);
        AdRequest request = builder.build();
        // Extras are looked up by custom-event class, so the banner and interstitial bundles sit
        // side by side in one request. Only the banner bundle is checked for width 320 and height
        // 50.
        Bundle b = request.getCustomEventExtrasBundle(APSAdMobCustomBannerEvent.class);
        assertEquals("bannerSlot 320x50", b.getString("slotUUID") + " " + b.getInt("width") + "x" + b.getInt("height"));
        assertEquals("interSlot",
                request.getCustomEventExtrasBundle(APSAdMobCustomInterstitialEvent.class).getString("slotUUID"));
    }

    @Test
    public void admobAddsNothingWithoutMatchingChildOrStartedSdk() {
        AdConfigs.BannerAdConfig banner = withChild(new adconfig.BannerConfig(), "b1", 108, "app1,bannerSlot");
        AdConfigs.BannerAdConfig unconfigured = new adconfig.BannerConfig();
        unconfigured.adzId = "b2";
        AdRequest.Builder builder = new AdRequest.Builder();

        // Adding a bundle before the SDK is started leaves the builder untouched. initAdmob with a
        // config that has no child does not start the SDK.
        manager.addAmazonBannerBundle(banner, builder);
        manager.initAdmob(unconfigured);
        assertFalse(AmazonSdkHelper.getInstance().isInit());

        manager.initAdmob(banner);
        // Once the SDK is started, a config without a child still adds nothing, so the built
        // request has no banner extras at all.
        manager.addAmazonBannerBundle(unconfigured, builder);
        assertNull(builder.build().getCustomEventExtrasBundle(APSAdMobCustomBannerEvent.class));
    }

    // --- ironSource ---

    @Test
    public void ironsourceBannerCompletesOnceAndTimeoutStaysSilent() {
        manager.initIronsource(withChild(new adconfig.BannerConfig(), "b1", 734, "app1,bannerSlot"), listener);
        // idle runs the queued bid callback without advancing the clock, so the completion arrives
        // before any timeout could fire.
        shadowOf(getMainLooper()).idle();
        assertEquals(asList("complete:bannerSlot"), events);
        assertEquals("bannerSlot 320x50", slotAndSize(responses.get(0)));

        // Six seconds passes the 5 s timeout seen in the failure test. The count staying at 1
        // shows that no timeout report follows a completion.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(1, events.size());
    }

    @Test
    public void ironsourceInterstitialCompletesWithInterSlot() {
        manager.initIronsource(withChild(new adconfig.InterstitialConfig(), "i1", 73401, "app1,interSlot"), listener);
        shadowOf(getMainLooper()).idle();
        assertEquals(asList("complete:interSlot"), events);
        // Interstitial slots, and video slots in the MAX test, are bid at 320x480; banners are bid
        // at 320x50.
        assertEquals("interSlot 320x480", slotAndSize(responses.get(0)));
    }

    @Test
    public void ironsourceFailsOnUnansweredBidMissingChildAndNullConfig() {
        DTBAdRequest.standInResult = DTBAdRequest.NO_ANSWER;
        manager.initIronsource(withChild(new adconfig.BannerConfig(), "b1", 734, "app1,bannerSlot"), listener);
        // With no answer, nothing happens for 4.9 s. The next 0.2 s crosses the 5 s mark, and the
        // manager reports "timeOut".
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertTrue(events.isEmpty());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(asList("fail:timeOut"), events);

        events.clear();
        AdConfigs.BannerAdConfig unconfigured = new adconfig.BannerConfig();
        unconfigured.adzId = "b2";
        // Both failures are reported synchronously, before the looper runs. A config without a
        // child gives "amazon config null", and a null config gives "config null".
        manager.initIronsource(unconfigured, listener);
        manager.initIronsource(null, listener);
        assertEquals(asList("fail:amazon config null", "fail:config null"), events);
        // Neither failed start leaves a timeout behind: 6 s later there are still just two events.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(2, events.size());
    }

    @Test
    public void ironsourceSecondRequestCancelsTheFirstTimeout() {
        DTBAdRequest.standInResult = DTBAdRequest.NO_ANSWER;
        manager.initIronsource(withChild(new adconfig.BannerConfig(), "b1", 734, "app1,bannerSlot"), listener);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        manager.initIronsource(withChild(new adconfig.BannerConfig(), "b1", 734, "app1,bannerSlot"), listener);
        // The first request is at t=0 and the second at t=3 s. At t=5.1 s the first request's 5 s
        // timeout would have fired, yet events is empty, so the second call cancelled it. The
        // second request's own timeout, due at t=8 s, fires once within the last 3 s window.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertTrue(events.toString(), events.isEmpty());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(asList("fail:timeOut"), events);
    }

    // --- MAX ---

    @Test
    public void maxBidsForBannerInterstitialAndVideoAtTheirSizes() {
        manager.initMax(withChild(new adconfig.BannerConfig(), "b1", 760, "app1,bannerSlot"), listener);
        manager.initMax(withChild(new adconfig.InterstitialConfig(), "i1", 76001, "app1,interSlot"), listener);
        // Video shares parent 760 with the banner but has its own adzId, so its key "v1_760"
        // differs from "b1_760".
        manager.initMax(withChild(new adconfig.VideoAdzConfig(), "v1", 760, "app1,videoSlot"), listener);
        shadowOf(getMainLooper()).idle();

        // After a single idle, the callbacks arrive in the order the requests were made.
        assertEquals(asList("complete:bannerSlot", "complete:interSlot", "complete:videoSlot"), events);
        assertEquals("bannerSlot 320x50", slotAndSize(responses.get(0)));
        assertEquals("interSlot 320x480", slotAndSize(responses.get(1)));
        assertEquals("videoSlot 320x480", slotAndSize(responses.get(2)));
    }
}
