/*
 * Runs VolleyNetEngine through the same loopback scenarios as the OkHttp tests, without the
 * thread, timing and timeout checks. Refused connections and 500 replies both come back as code 0.
 * With debug on, a single logged block must hold the engine name, method and URL, spend time,
 * headers as JSON, request body and response data.
 */
package app.netlib;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;

import com.common.net.GetRequest;
import com.common.net.NetResponse;
import com.common.net.PostRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VolleyNetEngineTest extends NetTestBase {

    static VolleyNetEngine engine(boolean debug) {
        VolleyNetEngine e = new VolleyNetEngine();
        e.applyConfig(config(debug));
        return e;
    }

    @Test
    public void getDeliversCodeBodyHeaders() throws Exception {
        engine(false).executeGet(new GetRequest(url, headers(), 0), callback);
        NetResponse r = await();
        assertEquals("GET", seenMethod);
        assertEquals("hi", seenHeader);
        assertEquals(200, r.getCode());
        assertEquals(JSON, text(r));
        assertEquals("yes", header(r, "X-Resp"));
        assertFalse("debug off must not log", logs().contains("requestEngine"));
    }

    @Test
    public void postSendsBody() throws Exception {
        // A null content type must not stop the body from being sent.
        engine(false).executePost(new PostRequest(url, null, 0, "x=1".getBytes(UTF_8), null), callback);
        NetResponse r = await();
        assertEquals("POST", seenMethod);
        assertEquals("x=1", seenBody);
        assertEquals(200, r.getCode());
        assertEquals(JSON, text(r));
    }

    @Test
    public void refusedConnectionAndServerErrorGiveCodeZero() throws Exception {
        VolleyNetEngine e = engine(false);
        // One engine serves both requests, and result is cleared between them so await waits for
        // the second.
        e.executeGet(new GetRequest("http://127.0.0.1:" + deadPort() + "/", null, 0), callback);
        assertEquals(0, await().getCode());
        result = null;
        e.executeGet(new GetRequest(url + "fail", null, 0), callback);
        assertEquals(0, await().getCode());
    }

    @Test
    public void debugPrintsOneBlockPerExchange() throws Exception {
        engine(true).executePost(new PostRequest(url, headers(), 0, "x=1".getBytes(UTF_8), null), callback);
        await();
        String log = logs();
        // Exactly one block opener, so the request and the response share one block.
        assertEquals(log, 1, count(log, "╔"));
        for (String part : new String[]{"requestEngine：Volley", "-->POST " + url, "spendTime：",
                "header：{\"X-Req\":\"hi\"}", "body：x=1", "data：" + JSON}) {
            assertTrue(part + " missing in\n" + log, log.contains(part));
        }
    }
}
