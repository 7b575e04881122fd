/*
 * Walks through the SDK as a game would use it, in one Robolectric test: a GET through
 * OkHttpNetEngine, a subscription status query through PayNetUtil, and an interstitial loaded and
 * shown through IronSourceAdsManager. Results are printed, not asserted. Each step ends with pump
 * or idleFor, so callbacks queued on the main looper run while network threads get real time. The
 * server is stopped in finally even if a step throws.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.common.ad.googlepay.NetCallback;
import com.common.ad.googlepay.PayNetUtil;
import com.common.ad.googlepay.QuerySubsRequest;
import com.common.ad.googlepay.QuerySubsResponse;
import com.common.common.net.ServerConfig;
import com.common.game.MainGameAct;
import com.common.net.GetRequest;
import com.common.net.NetContextProvider;
import com.common.net.NetResponse;
import com.jh.manager.IronSourceAdsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.URI;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import adconfig.InterstitialConfig;
import adlistener.InterstitialListener;
import app.netlib.OkHttpNetEngine;
import standin.StandInServer;

/**
 * README 的示例：游戏一方如何使用本 SDK。Robolectric 充当 Android 宿主，本机运行替身服务器。
 */
@RunWith(RobolectricTestRunner.class)
public class SdkExample {

    @Test
    public void run() throws Exception {
        // The port comes from the configured "pay" URL, so the subscription query below reaches
        // this server.
        StandInServer server = StandInServer.start(URI.create(ServerConfig.getInstance().getUrl("pay")).getPort());
        try {
            MainGameAct activity = Robolectric.buildActivity(MainGameAct.class).setup().get();

            // 1. 网络库：GET 替身服务器的上报地址
            NetContextProvider.getInstance().setContext(activity);
            OkHttpNetEngine engine = new OkHttpNetEngine();
            Map<String, Object> config = new HashMap<>();
            // 5000L boxes to a Long in the map; a plain int literal would box to Integer instead.
            config.put("CONFIG_TIMEOUT", 5000L);
            config.put("CONFIG_DEBUG", false);
            engine.applyConfig(config);
            // The query parameter only tags the request. The callback prints the status code, the
            // body and the cost time.
            String url = ServerConfig.getInstance().getUrl("report") + "?from=example";
            engine.executeGet(new GetRequest(url, null, 0), new NetResponse.Callback() {
                @Override
                public void onResult(NetResponse response) {
                    System.out.println("GET " + url + " -> " + response.getCode() + " " + new String(response.getData())
                            + " in " + response.getCostTime() + " ms");
                }
            });
            // pump(1000) gives the GET about a second of real time, running main-looper callbacks
            // every 50 ms.
            pump(1000);

            // 2. 订阅状态查询
            PayNetUtil.querySubsStatus(Arrays.asList(
                    new QuerySubsRequest.QueryItem("com.hduo.color.stacking.removeads1", "token-1"),
                    new QuerySubsRequest.QueryItem("com.hduo.color.stacking.removeads2", "token-2")),
                    new NetCallback<QuerySubsResponse>() {
                        @Override
                        public void onSuccess(QuerySubsResponse result) {
                            // Prints one line for each subscription in the response list; onFailed
                            // prints the code and message instead.
                            for (QuerySubsResponse.SubsStatus status : result.getSpList()) {
                                System.out.println("subscription " + status.getProductId() + " status " + status.getStatus());
                            }
                        }

                        @Override
                        public void onFailed(String code, String msg) {
                            System.out.println("subscription query failed: " + code + " " + msg);
                        }
                    });
            pump(2000);

            // 3. 插屏：加载并展示（替身广告展示 1 秒后关闭）
            IronSourceAdsManager ads = (IronSourceAdsManager) IronSourceAdsManager.getInstance();
            // Ads are started on the activity before the interstitial is configured, in the same
            // order the manager tests use.
            ads.startRquestAds(activity);
            InterstitialConfig inter = new InterstitialConfig();
            inter.adzId = "example-inters";
            inter.adzType = 1;
            // Two comma-separated parts, the same shape the manager tests use.
            inter.adzUnionIdVals = "example-app-key,1";
            ads.initInterstitial(inter, activity, new InterstitialListener() {
                @Override
                public void onReceiveAdSuccess() {
                    System.out.println("interstitial loaded");
                }

                @Override
                public void onReceiveAdFailed(String error) {
                    System.out.println("interstitial failed: " + error);
                }

                @Override
                public void onShowAd() {
                    System.out.println("interstitial shown");
                }

                @Override
                public void onClickAd() {
                    System.out.println("interstitial clicked");
                }

                @Override
                public void onCloseAd() {
                    System.out.println("interstitial closed");
                }
            });
            ads.loadInterstitial();
            // Half a second of pumping gives the load time to finish before readiness is printed.
            pump(500);
            System.out.println("interstitial ready: " + ads.isInterstitialReady(inter.adzId));
            ads.showInterstitial(inter.adzId);
            // The shown interstitial closes 1 s after showing, and 1.5 s of looper time covers
            // that. The following pump lets the close report reach the server before the count is
            // printed.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1500));
            pump(1000);
            System.out.println("reports received by the server: " + server.reports().size());
        } finally {
            server.stop();
        }
    }

    /** 运行主线程上排队的回调，给网络线程留出时间 */
    private static void pump(long millis) throws InterruptedException {
        // Loops millis/50 times, e.g. 20 rounds for pump(1000). Each round drains the looper and
        // sleeps 50 ms in real time; idle does not advance the looper clock, so delayed tasks stay
        // pending.
        for (long waited = 0; waited < millis; waited += 50) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }
}
