/*
 * Drives PayNetUtil.querySubsStatus for two items against an HTTP server on port 18080, either the
 * standIn server or a minimal one built by answer. query waits up to about 10 s, idling the main
 * looper, until the Result callback has fired, then requires exactly one call. The tests cover a
 * parsed success together with the request fields the server received, an error code passed
 * through, an unreadable answer, and no server at all.
 */
package com.common.ad.googlepay;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;

import com.common.common.UserAppEnv;
import com.common.common.UserAppHelper;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PayNetUtilTest {

    private StandInServer standIn;
    private HttpServer own;

    @After
    public void stopServers() {
        // Only one of the two servers is started in each test, so each is stopped only if it is
        // set.
        if (standIn != null) standIn.stop();
        if (own != null) own.stop(0);
    }

    @Test
    public void queriesSubscriptionStatusOfEachItem() throws Exception {
        standIn = StandInServer.start(18080);
        // Only sub.month is marked subscribed, so it alone should come back with status 1.
        standIn.setSubscribed("sub.month", true);
        // The ANDROID_ID set here is expected in both deviceId and dbtId of the request.
        Settings.Secure.putString(UserAppHelper.curApp().getContentResolver(), Settings.Secure.ANDROID_ID, "dev-42");
        Result r = query();

        assertEquals("0", r.success.getCode());
        List<QuerySubsResponse.SubsStatus> list = r.success.getSpList();
        assertEquals(2, list.size());
        assertEquals("sub.month", list.get(0).getProductId());
        assertEquals(1, list.get(0).getStatus());
        assertEquals("sub.year", list.get(1).getProductId());
        assertEquals("token2", list.get(1).getPurchaseToken());
        assertEquals(0, list.get(1).getStatus());

        // Exactly one recorded query shows the request was sent only once.
        assertEquals(1, standIn.subsQueries().size());
        JsonObject sent = JsonParser.parseString(standIn.subsQueries().get(0)).getAsJsonObject();
        assertEquals(UserAppHelper.curApp().getPackageName(), sent.get("pkg").getAsString());
        assertEquals("10001", sent.get("gameId").getAsString());
        assertEquals("google", sent.get("chnl").getAsString());
        assertEquals("35", sent.get("osVer").getAsString());
        assertEquals("dev-42", sent.get("deviceId").getAsString());
        assertEquals("dev-42", sent.get("dbtId").getAsString());
        JsonArray items = sent.getAsJsonArray("spList");
        assertEquals(2, items.size());
        assertEquals("sub.year", items.get(1).getAsJsonObject().get("productId").getAsString());
        assertEquals("token2", items.get(1).getAsJsonObject().get("purchaseToken").getAsString());
    }

    @Test
    public void passesOnTheServersErrorCode() throws Exception {
        // The body is the error JSON passed through UserAppEnv's jniCall; its code and msg must
        // reach onFailed unchanged.
        answer(UserAppEnv.getAppEnv().jniCall("3", "{\"code\":\"1002\",\"msg\":\"no such app\"}"));
        Result r = query();
        assertEquals("1002", r.code);
        assertEquals("no such app", r.msg);
    }

    @Test
    public void undecryptableAnswerIsServerError() throws Exception {
        // Plain text, instead of a body produced by jniCall, must end as SERVER_ERR.
        answer("not encrypted");
        assertEquals(ErrorCode.SERVER_ERR.code, query().code);
    }

    @Test
    public void noServerIsNetError() throws Exception {
        // Nothing is listening on the port, so the failure must be NET_ERR.
        assertEquals(ErrorCode.NET_ERR.code, query().code);
    }

    private void answer(String text) throws Exception {
        final byte[] body = text.getBytes(StandardCharsets.UTF_8);
        own = HttpServer.create(new InetSocketAddress("127.0.0.1", 18080), 0);
        own.createContext("/", ex -> {
            ex.getRequestBody().readAllBytes();
            // HttpServer treats a length of 0 as chunked and -1 as no body, so empty text sends
            // -1.
            ex.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        });
        own.start();
    }

    private static Result query() throws Exception {
        Result r = new Result();
        PayNetUtil.querySubsStatus(Arrays.asList(new QuerySubsRequest.QueryItem("sub.month", "token1"),
                new QuerySubsRequest.QueryItem("sub.year", "token2")), r);
        for (int i = 0; i < 200 && r.calls == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // Success and failure both count as calls, so this also rules out a second callback.
        assertEquals(1, r.calls);
        return r;
    }

    private static class Result implements NetCallback<QuerySubsResponse> {
        int calls;
        QuerySubsResponse success;
        String code;
        String msg;

        @Override
        public void onSuccess(QuerySubsResponse result) {
            calls++;
            success = result;
        }

        @Override
        public void onFailed(String code, String msg) {
            calls++;
            this.code = code;
            this.msg = msg;
        }
    }
}
