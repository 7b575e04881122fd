/*
 * Runs OkHttpNetEngine against the loopback server from NetTestBase. Each test builds a fresh
 * engine through engine(debug), fires one request with the shared callback and waits with await.
 * It then checks what the server saw and what the response reports. Failures of any kind surface
 * as code 0 with a message in the data, and a malformed URL is reported at once.
 */
package app.netlib;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;

import android.os.Looper;

import com.common.net.GetRequest;
import com.common.net.NetResponse;
import com.common.net.PostRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OkHttpNetEngineTest extends NetTestBase {

    static OkHttpNetEngine engine(boolean debug) {
        OkHttpNetEngine e = new OkHttpNetEngine();
        e.applyConfig(config(debug));
        return e;
    }

    @Test
    public void getDeliversCodeBodyHeadersAndTimeOnMainThread() throws Exception {
        engine(false).executeGet(new GetRequest(url, headers(), 0), callback);
        // Checked before the looper is idled: a non-null result here would mean the callback ran
        // inline on the caller.
        assertNull("must be posted, not delivered inline", result);
        NetResponse r = await();
        assertSame(Looper.getMainLooper().getThread(), resultThread);
        assertEquals("GET", seenMethod);
        assertEquals("hi", seenHeader);
        assertEquals(200, r.getCode());
        assertEquals(JSON, text(r));
        assertEquals("yes", header(r, "X-Resp"));
        // The server sleeps 100 ms before replying, so the measured time cannot be lower.
        assertTrue("costTime " + r.getCostTime(), r.getCostTime() >= 100);
        assertFalse("debug off must not log", logs().contains("requestEngine"));
    }

    @Test
    public void postSendsBodyAndContentType() throws Exception {
        engine(false).executePost(new PostRequest(url, headers(), 0, "x=1".getBytes(UTF_8), "text/plain"), callback);
        NetResponse r = await();
        assertEquals("POST", seenMethod);
        assertEquals("hi", seenHeader);
        assertEquals("x=1", seenBody);
        // startsWith allows the engine to append a charset after the given type.
        assertTrue(seenType, seenType.startsWith("text/plain"));
        assertEquals(200, r.getCode());
        assertEquals(JSON, text(r));
    }

    @Test
    public void requestTimeoutOverridesConfigTimeout() throws Exception {
        // The request allows 300 ms against the 2 s delay of /slow, with a 10 s config timeout;
        // code 0 shows that the per-request value won.
        engine(false).executeGet(new GetRequest(url + "slow", null, 300), callback);
        assertEquals(0, await().getCode());
    }

    @Test
    public void malformedUrlFailsAtOnceOnCallerThread() {
        OkHttpNetEngine e = engine(false);
        // No await here: the result must already be set when executeGet returns.
        e.executeGet(new GetRequest("not a url", null, 0), callback);
        assertEquals(0, result.getCode());
        assertEquals("url 链接地址错误", text(result));
        result = null;
        e.executePost(new PostRequest("not a url", null, 0, null, null), callback);
        assertEquals("url 链接地址错误", text(result));
    }

    @Test
    public void refusedConnectionAndServerErrorGiveExceptionMessage() throws Exception {
        int port = deadPort();
        engine(false).executeGet(new GetRequest("http://127.0.0.1:" + port + "/", null, 0), callback);
        NetResponse r = await();
        assertEquals(0, r.getCode());
        assertTrue(text(r), text(r).contains("127.0.0.1:" + port));

        result = null;
        engine(false).executeGet(new GetRequest(url + "fail", null, 0), callback);
        r = await();
        assertEquals(0, r.getCode());
        // A 500 is not passed through as the code; it becomes code 0 with "code=500" in the text.
        assertTrue(text(r), text(r).contains("code=500"));
    }

    @Test
    public void debugPrintsOneBlockWithIndentedJson() throws Exception {
        engine(true).executeGet(new GetRequest(url, null, 0), callback);
        await();
        String log = logs();
        assertEquals(log, 1, count(log, "╔"));
        assertTrue(log, log.contains("requestEngine：OkHttp3"));
        // The body is logged indented by two spaces, not as the raw one-line JSON.
        assertTrue(log, log.contains("  \"a\": 1"));
    }
}
