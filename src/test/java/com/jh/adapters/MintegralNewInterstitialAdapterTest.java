/*
 * Drives MintegralNewInterstitialAdapter the way mediation would: handle(0) loads,
 * addFullScreenView and startShowAd show, and handleBidder followed by notifyBidPrice or
 * notifyRequestAdSuccess runs a C2S bid. Limits come from plat fields such as timesLimit, reqInter
 * and reqOutTime. Listener calls are logged as strings in events, while reports reach
 * StandInServer over the network and are counted by upType and adzId. Because both arrive
 * asynchronously, await alternates advancing the main looper with real sleeps until a condition
 * holds. MBNewInterstitialHandler.standInResult chooses fill, fail or no answer, and tearDown
 * restores fill.
 */
package com.jh.adapters;

import static android.os.Looper.getMainLooper;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.common.game.MainGameAct;
import com.mbridge.msdk.newinterstitial.out.MBNewInterstitialHandler;
import com.utils.AdsBidType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/** Mintegral interstitial as the mediation drives it: load, show, bid, limits. */
@RunWith(RobolectricTestRunner.class)
public class MintegralNewInterstitialAdapterTest {
    /**
     * A synchronized list, so that adds and the reads made by await conditions do not interleave
     * if they run on different threads.
     */
    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    private final CoreListeners.AdCoreListener listener = new CoreListeners.AdCoreListener() {
        @Override
        public void onReceiveAdSuccess(AdapterBase adapter) {
            events.add("success");
        }

        @Override
        public void onReceiveAdFailed(AdapterBase adapter, String msg) {
            events.add("failed:" + msg);
        }

        @Override
        public void onShowAd(AdapterBase adapter) {
            events.add("show");
        }

        @Override
        public void onClickAd(AdapterBase adapter) {
            events.add("click");
        }

        @Override
        public void onCloseAd(AdapterBase adapter) {
            events.add("close");
        }

        @Override
        public void onBidPrice(AdapterBase adapter) {
            // Logs the price the adapter holds when it bids, e.g. "bid:2.5" or "bid:0.0".
            events.add("bid:" + adapter.getBidAdPrice());
        }
    };
    private StandInServer server;
    private AdConfigs.AdzConfig adz;
    private AdConfigs.AdPlatConfig plat;
    private MintegralNewInterstitialAdapter adapter;

    @Before
    public void setUp() throws Exception {
        // Clears the SdkInitManager singleton, so no init state from an earlier test carries over.
        Field f = SdkInitManager.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        // Port 18080 is fixed. tearDown stops the server so that the next test can bind the port
        // again.
        server = StandInServer.start(18080);
        adz = new adconfig.InterstitialConfig();
        adz.adzId = "mtgInterTest";
        adz.adzType = 1;
        plat = new AdConfigs.AdPlatConfig();
        plat.platId = MintegralNewInterstitialAdapter.ADPLAT_ID;
        plat.adzId = adz.adzId;
        // Three comma-separated values; the adIdVals test below drops the third and expects an
        // immediate failure.
        plat.adIdVals = "app1,key1,unit1";
        adapter = new MintegralNewInterstitialAdapter(Robolectric.buildActivity(MainGameAct.class).setup().get(),
                adz, plat, listener);
    }

    @After
    public void tearDown() {
        server.stop();
        MBNewInterstitialHandler.standInResult = MBNewInterstitialHandler.FILL;
    }

    /** Runs the main looper in 50 ms steps (background work and reports come in meanwhile) for up to 10 s. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // 200 steps of 50 ms give up to 10 s. Each step advances the looper clock and also sleeps
        // in real time, because report uploads finish on real threads.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    private long reports(int upType) {
        long n = 0;
        for (String q : server.reports()) {
            List<String> params = asList(q.split("&"));
            // Matches whole parameters after splitting on "&", so "upType=1" never matches
            // "upType=10" or "upType=13". Reports for other adzIds are ignored.
            n += params.contains("upType=" + upType) && params.contains("adzId=" + adz.adzId) ? 1 : 0;
        }
        return n;
    }

    private void loadOnce() throws InterruptedException {
        adapter.handle(0);
        // Waits for the success callback plus exactly one report each of upType 1 and 2.
        await(() -> events.contains("success") && reports(1) == 1 && reports(2) == 1);
    }

    // --- load ---

    @Test
    public void loadSucceedsAndIsReported() throws InterruptedException {
        loadOnce();
        assertEquals(asList("success"), events);
        assertTrue(adapter.isLoaded());
    }

    @Test
    public void failedLoadIsReported() throws InterruptedException {
        MBNewInterstitialHandler.standInResult = MBNewInterstitialHandler.FAIL;
        adapter.handle(0);
        // The single failed callback comes with one report of upType 8.
        await(() -> !events.isEmpty() && reports(8) == 1);
        assertEquals(asList("failed:stand-in: no fill"), events);
    }

    @Test
    public void unansweredLoadTimesOut() throws InterruptedException {
        MBNewInterstitialHandler.standInResult = MBNewInterstitialHandler.NO_ANSWER;
        // A 300 ms reqOutTime lets the timeout fire within await's first few steps. The failure
        // reads "time out" and comes with one report of upType 10.
        plat.reqOutTime = 300;
        adapter.handle(0);
        await(() -> !events.isEmpty() && reports(10) == 1);
        assertEquals(asList("failed:time out"), events);
    }

    @Test
    public void adIdValsWithoutUnitFailsAtOnceWithoutLaterTimeout() throws InterruptedException {
        plat.adIdVals = "app1,key1";
        adapter.handle(0);
        await(() -> adapter.isLoadFaile());
        // Runs the looper past reqOutTime plus 1 s. events stays empty, so a load that fails on
        // short adIdVals neither calls the listener nor leaves a timeout armed.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(plat.reqOutTime + 1000));
        assertTrue(events.isEmpty());
    }

    // --- show, click, close ---

    @Test
    public void showClickAndCloseAreReportedAndAdLoadsAgain() throws InterruptedException {
        loadOnce();
        adapter.addFullScreenView();
        adapter.startShowAd();
        shadowOf(getMainLooper()).idle();
        assertTrue(MBNewInterstitialHandler.clickShownAd());
        // The show and the click each reach the listener after a looper idle.
        shadowOf(getMainLooper()).idle();
        assertEquals(asList("success", "show", "click"), events);

        // The interstitial closes 1 s after showing. Only then is "close" logged, followed by one
        // report each of upType 3, 4 and 13.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(asList("success", "show", "click", "close"), events);
        await(() -> reports(3) == 1 && reports(4) == 1 && reports(13) == 1);

        // A new handle(0) after the close loads again, giving the fifth event.
        adapter.handle(0);
        await(() -> events.size() == 5);
        assertEquals("success", events.get(4));
    }

    // --- C2S bidding ---

    private void startBid() throws InterruptedException {
        // C2S with a 1.5 floor. The baseline count keeps the wait correct even when an earlier
        // round already sent an upType 20 report.
        plat.bidType = AdsBidType.C2S;
        plat.floorPrice = 1.5;
        long requests = reports(20);
        adapter.handleBidder();
        await(() -> reports(20) == requests + 1);
        // Clears the load events so that the assertions see only the bid.
        events.clear();
    }

    @Test
    public void c2sPriceAboveFloorIsTheBid() throws InterruptedException {
        startBid();
        // 2.5 is above the 1.5 floor, so the adapter bids 2.5 and getBidAdPrice keeps that value.
        adapter.notifyBidPrice(2.5);
        assertEquals(asList("bid:2.5"), events);
        assertEquals(2.5, adapter.getBidAdPrice(), 0);
    }

    @Test
    public void c2sPriceAtFloorBidsZeroAndReportsLostBid() throws InterruptedException {
        startBid();
        // A price equal to the floor is not above it, so the bid is 0.0 and one report of upType
        // 23 follows.
        adapter.notifyBidPrice(1.5);
        assertEquals(asList("bid:0.0"), events);
        await(() -> reports(23) == 1);
    }

    @Test
    public void c2sBidTimeOutBidsZeroAndTheNextRoundBidsAgain() throws InterruptedException {
        MBNewInterstitialHandler.standInResult = MBNewInterstitialHandler.NO_ANSWER;
        // With no answer and a reqOutTime of 1000 ms, the bid times out and bids 0.0. A second
        // round still bids normally: notifyRequestAdSuccess at 2.5 bids 2.5 and sends one upType
        // 21 report.
        plat.reqOutTime = 1000;
        startBid();
        await(() -> !events.isEmpty());
        assertEquals(asList("bid:0.0"), events);

        startBid();
        adapter.notifyRequestAdSuccess(2.5);
        assertEquals(asList("bid:2.5"), events);
        await(() -> reports(21) == 1);
    }

    // --- limits and pacing ---

    @Test
    public void dailyFillCapStopsRequests() throws InterruptedException {
        // With timesLimit "0,1,0,0", one successful load hits the cap. The next handle(0) fails at
        // once, and no second success arrives within a second.
        plat.timesLimit = "0,1,0,0";
        loadOnce();
        adapter.handle(0);
        assertTrue(adapter.isLoadFaile());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(asList("success"), events);
    }

    @Test
    public void secondRequestInsideReqInterFails() throws InterruptedException {
        plat.reqInter = 60;
        // The adapter is rebuilt after reqInter is set, so the 60 is in place from construction. A
        // second request right after the first load then fails at once.
        adapter = new MintegralNewInterstitialAdapter(adapter.ctx, adz, plat, listener);
        loadOnce();
        adapter.handle(0);
        assertTrue(adapter.isLoadFaile());
    }

    @Test
    public void stopLoadSilencesLoadInFlight() throws InterruptedException {
        adapter.handle(0);
        adapter.stopLoad();
        // Waits in real time, without running the looper, until the upType 1 report shows the
        // request went out. After that, 20 s of looper time bring no listener call, and a later
        // handle(0) fails at once.
        for (int i = 0; i < 200 && reports(1) == 0; i++) {
            Thread.sleep(50);
        }
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertEquals(asList(), events);
        adapter.handle(0);
        assertTrue(adapter.isLoadFaile());
    }
}
