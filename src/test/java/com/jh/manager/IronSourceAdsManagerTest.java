/*
 * Exercises IronSourceAdsManager through the BaseAdsManager API under Robolectric. Banners,
 * interstitials and rewarded video are initialised, loaded and shown while
 * IronSource.standInResult picks fill or fail. The main looper is advanced by hand to reach
 * delayed reloads, auto-closes and retries. One Recorder implements all three listener interfaces
 * and logs callback names. Reports sent to StandInServer are matched by their upType parameter,
 * and analytics events are read back from the "COM-Event" log tag. setUp resets the manager
 * singleton and IronSource state and starts ad requests on a new activity; tearDown also clears
 * the Amazon child configs.
 */
package com.jh.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import adconfig.AdzConfig;
import adconfig.BannerConfig;
import adconfig.InterstitialConfig;
import adconfig.VideoAdzConfig;
import adlistener.BannerListener;
import adlistener.InterstitialListener;
import adlistener.VideoListener;

import com.common.common.UserApp;
import com.common.common.statistic.EventParamProvider;
import com.common.common.utils.SharedPreferencesUtil;
import com.common.game.MainGameAct;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.jh.adapters.AdConfigs;
import com.jh.sdk.ConfigManager;
import com.jh.view.BannerContainer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class IronSourceAdsManagerTest {
    private StandInServer server;
    private MainGameAct activity;
    private BaseAdsManager manager;
    private final Recorder rec = new Recorder();
    /**
     * JUnit builds a new test object for every test, so when one test changes bannerConfig, no
     * other test sees it.
     */
    private final BannerConfig bannerConfig = config(new BannerConfig(), "b1", 0);
    private final InterstitialConfig interConfig = config(new InterstitialConfig(), "i1", 1);

    @Before
    public void setUp() {
        // After the singleton is reset here, getInstance below builds a fresh manager.
        IronSourceAdsManager.instance = null;
        IronSource.standInReset();
        server = StandInServer.start(18080);
        activity = Robolectric.buildActivity(MainGameAct.class).setup().get();
        manager = IronSourceAdsManager.getInstance();
        // Ad requests are started on the new activity here, so every test begins with the manager
        // already started.
        manager.startRquestAds(activity);
    }

    @After
    public void tearDown() {
        server.stop();
        IronSource.standInReset();
        ConfigManager.getInstance().admobChildConfigs.clear();
    }

    // ---- Banner ----

    @Test
    public void bannerShowsAtBottomReportsAndReportsOneClickWithTouchPos() throws Exception {
        manager.initBanner(bannerConfig, activity, rec);
        manager.loadBanner();
        manager.showBanner(0);
        idle();

        ViewGroup content = activity.findViewById(android.R.id.content);
        // The banner container is taken as the last child added to the content view.
        BannerContainer container = (BannerContainer) content.getChildAt(content.getChildCount() - 1);
        IronSourceBannerLayout banner = (IronSourceBannerLayout) container.getChildAt(0);
        // showBanner(0) places the container at bottom centre, flush with the bottom of the
        // content area.
        assertEquals(Gravity.BOTTOM | Gravity.CENTER, ((FrameLayout.LayoutParams) container.getLayoutParams()).gravity);
        assertEquals(content.getHeight(), container.getBottom());
        assertEquals(Arrays.asList("success", "show"), rec.calls);
        // Load and show must together produce reports of upType 1, 2, 3 and 7.
        for (int upType : new int[] {1, 2, 3, 7}) {
            awaitReport(upType);
        }

        // The touch is at a quarter of the width and half the height. These fractions return in
        // the click report as "pos=0.250,0.500", three decimals each.
        float x = container.getWidth() / 4f;
        float y = container.getHeight() / 2f;
        assertTrue(x > 0 && y > 0);
        container.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        // Two clicks produce only one click callback and exactly one upType 4 report.
        banner.performClick();
        banner.performClick();
        idle();
        assertEquals(1, rec.count("click"));
        String click = awaitOnlyReport(4);
        assertTrue(click, click.endsWith("&pos=0.250,0.500"));

        manager.hiddenBanner();
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void bannerFailedLoadReloads15sLater() {
        IronSource.standInResult = IronSource.FAIL;
        manager.initBanner(bannerConfig, activity, rec);
        manager.loadBanner();
        idle();
        assertEquals(Collections.singletonList("failed"), rec.calls);

        IronSource.standInResult = IronSource.FILL;
        // The reload is scheduled 15 000 ms after the failure. At 14 999 ms nothing has loaded;
        // one more millisecond triggers a load, which now fills.
        idleFor(14999);
        assertEquals(0, rec.count("success"));
        idleFor(1);
        assertEquals(1, rec.count("success"));
    }

    @Test
    public void bannerWithoutUnionIdValsIsNotInitialised() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        int children = content.getChildCount();
        // A null adzUnionIdVals makes initBanner do nothing: no view is added, and the load brings
        // no listener call.
        bannerConfig.adzUnionIdVals = null;
        manager.initBanner(bannerConfig, activity, rec);
        manager.loadBanner();
        idle();
        assertEquals(children, content.getChildCount());
        assertTrue(rec.calls.isEmpty());
    }

    // ---- Interstitial ----

    @Test
    public void interstitialShowsClosesReportsTimeDropsQuickShowAndReloads3sLater() throws Exception {
        manager.initInterstitial(interConfig, activity, rec);
        manager.loadInterstitial();
        idle();
        assertTrue(manager.isInterstitialReady("i1"));

        manager.showInterstitial("i1");
        idle();
        // Showing uses up the ready ad. The shown interstitial closes on its own 1 s later, giving
        // "close" and one upType 13 report that carries itstCloseTime.
        assertFalse(manager.isInterstitialReady("i1"));
        idleFor(1000);
        assertEquals(Arrays.asList("success", "show", "close"), rec.calls);
        assertTrue(awaitOnlyReport(13).contains("&itstCloseTime="));

        // Within 2 s of the close: dropped, so no load at once.
        manager.showInterstitial("i1");
        idle();
        assertEquals(1, rec.count("success"));
        // The reload comes 3 s after the close: 2 999 ms later only the first success is counted,
        // and one more millisecond brings the second.
        idleFor(2999);
        assertEquals(1, rec.count("success"));
        idleFor(1);
        assertEquals(2, rec.count("success"));
    }

    @Test
    public void interstitialShowWhenNotReadyLoadsAtOnce() {
        manager.initInterstitial(interConfig, activity, rec);
        manager.showInterstitial("i1");
        idle();
        assertEquals(Collections.singletonList("success"), rec.calls);
    }

    @Test
    public void interstitialFailedLoadRetries30sLater() {
        IronSource.standInResult = IronSource.FAIL;
        manager.initInterstitial(interConfig, activity, rec);
        manager.loadInterstitial();
        idle();
        assertEquals(Collections.singletonList("failed"), rec.calls);

        IronSource.standInResult = IronSource.FILL;
        // Interstitial retries wait 30 000 ms after a failure, twice the banner's 15 000 ms.
        idleFor(29999);
        assertEquals(0, rec.count("success"));
        idleFor(1);
        assertEquals(1, rec.count("success"));
    }

    // ---- Rewarded video ----

    @Test
    public void videoShowRewardsClosesLaterAndReportsOnce() throws Exception {
        manager.initVideo(config(new VideoAdzConfig(), "v1", 4), activity, rec);
        manager.loadVideo();
        idle();
        assertTrue(manager.isVideoReady());

        manager.showVideo("v1");
        idle();
        // In the first second after the show, the video starts, rewards and completes. The close
        // comes only in the next second and sends exactly one upType 16 report.
        idleFor(1000);
        assertEquals(Arrays.asList("loaded", "started", "rewarded", "completed"), rec.calls);
        idleFor(1000);
        assertEquals(Arrays.asList("loaded", "started", "rewarded", "completed", "closed"), rec.calls);
        awaitOnlyReport(16);

        manager.reportVideoClick();
        manager.reportVideoBack();
        manager.reportVideoRequest();
        // Together, these three calls must produce reports of upType 12, 6 and 5.
        for (int upType : new int[] {12, 6, 5}) {
            awaitReport(upType);
        }
    }

    // ---- Amazon bids ----

    @Test
    public void amazonBidsBecomeApsNetworkData() throws Exception {
        // For each adzId, the second comma-separated part of virId becomes the uuid in the APS
        // network data.
        amazon("b1", "app,slotB");
        amazon("i1", "app,slotI");
        manager.initBanner(bannerConfig, activity, rec);
        idle();
        // The banner bid is published as the "BANNER" object at 320x50. initInterstitial then adds
        // an "INTERSTITIAL" object with its own uuid.
        JSONObject bannerBid = IronSource.getNetworkData("APS").getJSONObject("BANNER");
        assertEquals("slotB", bannerBid.getString("uuid"));
        assertEquals(320, bannerBid.getInt("width"));
        assertEquals(50, bannerBid.getInt("height"));

        manager.initInterstitial(interConfig, activity, rec);
        idle();
        assertEquals("slotI", IronSource.getNetworkData("APS").getJSONObject("INTERSTITIAL").getString("uuid"));
    }

    // ---- Events ----

    @Test
    public void interstitialShowAndClickCountLevelsAndSendEvents() {
        UserApp app = UserApp.curApp();
        // The counters start at 2 shows and 3 clicks. After one show and one click they read 3 and
        // 4.
        app.setSharePrefParamIntValue("inters_show_level", 2);
        app.setSharePrefParamIntValue("inters_click_level", 3);
        ConfigManager.getInstance().appId = "cfg-app-2024";
        manager.initInterstitial(interConfig, activity, rec);
        manager.loadInterstitial();
        idle();
        manager.showInterstitial("i1");
        idle();
        IronSource.clickShownAd();
        idle();

        assertEquals(3, app.getSharePrefParamIntValue("inters_show_level", 0));
        assertEquals(4, app.getSharePrefParamIntValue("inters_click_level", 0));
        List<String> events = eventLog();
        // The 3rd show is level 2; the 4th click is no level.
        assertTrue(events.toString(), events.contains("onEvent inters_show_level {level=2}"));
        // The click counter still advances but sends no inters_click_level event, while ad_show
        // and ad_click each fire once.
        assertEquals(0, countStarting(events, "onEvent inters_click_level"));
        assertEquals(1, countStarting(events, "onNewEvent ad_show "));
        assertEquals(1, countStarting(events, "onNewEvent ad_click "));
        for (String event : events) {
            // Every ad_ event must carry the appId set in ConfigManager.
            assertTrue(event, !event.startsWith("onNewEvent ad_") || event.contains("appId=cfg-app-2024"));
        }
    }

    @Test
    public void bannerShowEventSkippedWhenOff() {
        // With the banner show event switched off in preferences, the listener still gets "show",
        // but no ad_show event is logged.
        SharedPreferencesUtil.getInstance().setInt(EventParamProvider.KEY_BANNER_SHOW_EVENT, 0);
        manager.initBanner(bannerConfig, activity, rec);
        manager.loadBanner();
        idle();
        assertEquals(1, rec.count("show"));
        assertEquals(0, countStarting(eventLog(), "onNewEvent ad_show "));
    }

    // ---- Lifecycle ----

    @Test
    public void pauseResumeReachIronSourceAndDestroyDropsBannerAndReloads() {
        manager.initBanner(bannerConfig, activity, rec);
        manager.initInterstitial(interConfig, activity, rec);
        manager.loadBanner();
        manager.showBanner(0);
        idle();
        ViewGroup content = activity.findViewById(android.R.id.content);
        BannerContainer container = (BannerContainer) content.getChildAt(content.getChildCount() - 1);
        IronSourceBannerLayout banner = (IronSourceBannerLayout) container.getChildAt(0);
        IronSource.standInResult = IronSource.FAIL;
        manager.loadInterstitial();
        idle();
        assertEquals(1, rec.count("failed"));

        // pause and resume are forwarded to IronSource, whose paused flag follows them.
        manager.pause(activity);
        assertTrue(IronSource.isPaused());
        manager.resume(activity);
        assertFalse(IronSource.isPaused());

        manager.onDestroy();
        assertTrue(banner.isDestroyed());
        assertEquals(0, container.getChildCount());
        IronSource.standInResult = IronSource.FILL;
        idleFor(60000);
        // The count includes the banner's earlier success, because Recorder logs banner and
        // interstitial loads alike as "success".
        assertEquals(1, rec.count("success"));
    }

    // ---- helpers ----

    private static <T extends AdzConfig> T config(T config, String adzId, int adzType) {
        config.adzId = adzId;
        config.adzType = adzType;
        // Two comma-separated parts. The banner test sets this to null to check that
        // initialisation is skipped.
        config.adzUnionIdVals = "appKey,pid";
        return config;
    }

    private static void amazon(String adzId, String virId) {
        AdConfigs.ChildAdConfig child = new AdConfigs.ChildAdConfig();
        child.platformId = 820;
        child.pPlatId = 734;
        child.adzId = adzId;
        child.virId = virId;
        // Here the key is the bare adzId, with pPlatId 734 and platformId 820.
        ConfigManager.getInstance().admobChildConfigs.put(adzId, child);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private List<String> reports(int upType) {
        List<String> found = new ArrayList<>();
        for (String query : server.reports()) {
            // Matches whole parameters, so upType=1 never matches upType=13 or upType=16.
            if (Arrays.asList(query.split("&")).contains("upType=" + upType)) {
                found.add(query);
            }
        }
        return found;
    }

    private void awaitReport(int upType) throws InterruptedException {
        // Up to 200 rounds of idle plus a 50 ms real sleep, about 10 s in all, because reports
        // arrive from network threads.
        for (int i = 0; i < 200 && reports(upType).isEmpty(); i++) {
            idle();
            Thread.sleep(50);
        }
        assertFalse("no report upType=" + upType + " in " + server.reports(), reports(upType).isEmpty());
    }

    /** Waits for the report, gives a second one time to arrive, and returns the only one. */
    private String awaitOnlyReport(int upType) throws InterruptedException {
        awaitReport(upType);
        // The 300 ms pause gives a duplicate report time to arrive, so the size check can catch a
        // second send.
        Thread.sleep(300);
        assertEquals(1, reports(upType).size());
        return reports(upType).get(0);
    }

    private static List<String> eventLog() {
        List<String> messages = new ArrayList<>();
        // Analytics calls are read back from Robolectric's log as message strings such as "onEvent
        // inters_show_level {level=2}".
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("COM-Event")) {
            messages.add(item.msg);
        }
        return messages;
    }

    private static int countStarting(List<String> messages, String prefix) {
        int n = 0;
        for (String message : messages) {
            if (message.startsWith(prefix)) {
                n++;
            }
        }
        return n;
    }

    private static class Recorder implements BannerListener, InterstitialListener, VideoListener {
        /**
         * One list serves all three listener types. Banner and interstitial share "success",
         * "failed" and "click", and video also logs "failed" and "click".
         */
        final List<String> calls = new ArrayList<>();

        int count(String call) {
            return Collections.frequency(calls, call);
        }

        public void onReceiveAdSuccess() { calls.add("success"); }
        public void onReceiveAdFailed(String error) { calls.add("failed"); }
        public void onShowAd() { calls.add("show"); }
        public void onClickAd() { calls.add("click"); }
        public void onCloseAd() { calls.add("close"); }
        public void onVideoAdLoaded() { calls.add("loaded"); }
        public void onVideoAdFailedToLoad(String error) { calls.add("failed"); }
        public void onVideoStarted() { calls.add("started"); }
        public void onVideoAdClick() { calls.add("click"); }
        public void onVideoRewarded(String reward) { calls.add("rewarded"); }
        public void onVideoCompleted() { calls.add("completed"); }
        public void onVideoAdClosed() { calls.add("closed"); }
    }
}
