/*
 * Gives each engine test a fresh loopback server and the tools to read what it saw. The server
 * handler stores the request's method, X-Req header, content type and body in volatile fields,
 * then replies with JSON and an X-Resp header. The shared callback stores the response and the
 * thread that delivered it. await pumps the Robolectric main looper until that callback has run,
 * and the static helpers pull text, headers and captured log lines out for assertions.
 */
package app.netlib;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.common.net.NetContextProvider;
import com.common.net.NetHeader;
import com.common.net.NetResponse;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** Loopback server shared by the engine tests: /slow answers after 2 s, /fail with 500, anything else 200 after 100 ms. */
abstract class NetTestBase {
    static final String JSON = "{\"a\":1}";
    HttpServer server;
    String url;
    /**
     * These are volatile because the server thread writes them and the test thread reads them.
     */
    volatile String seenMethod, seenHeader, seenType, seenBody;
    volatile NetResponse result;
    volatile Thread resultThread;
    final NetResponse.Callback callback = r -> {
        resultThread = Thread.currentThread();
        result = r;
    };

    @Before
    public void startServer() throws IOException {
        // Engines read their Context from NetContextProvider, so it is set before every test.
        NetContextProvider.getInstance().setContext(RuntimeEnvironment.getApplication());
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            seenMethod = ex.getRequestMethod();
            seenHeader = ex.getRequestHeaders().getFirst("X-Req");
            seenType = ex.getRequestHeaders().getFirst("Content-Type");
            seenBody = new String(ex.getRequestBody().readAllBytes(), UTF_8);
            String path = ex.getRequestURI().getPath();
            try {
                // The 2 s delay on /slow outlasts short request timeouts, and the 100 ms delay
                // gives costTime a lower bound.
                Thread.sleep(path.equals("/slow") ? 2000 : 100);
            } catch (InterruptedException ignored) {
            }
            byte[] out = JSON.getBytes(UTF_8);
            ex.getResponseHeaders().add("X-Resp", "yes");
            ex.sendResponseHeaders(path.equals("/fail") ? 500 : 200, out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    static Map<String, Object> config(boolean debug) {
        Map<String, Object> m = new HashMap<>();
        m.put("CONFIG_TIMEOUT", 10000L);
        m.put("CONFIG_DEBUG", debug);
        return m;
    }

    static Map<String, String> headers() {
        return Collections.singletonMap("X-Req", "hi");
    }

    /**
     * Runs up to 1000 rounds of idling the main looper and sleeping 10 ms, about 10 s, so
     * callbacks posted to the main thread get run.
     */
    NetResponse await() throws InterruptedException {
        for (int i = 0; i < 1000 && result == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNotNull("no callback within 10 s", result);
        return result;
    }

    static String text(NetResponse r) {
        return r.getData() == null ? null : new String(r.getData(), UTF_8);
    }

    static String header(NetResponse r, String name) {
        for (NetHeader h : r.getHeaders()) {
            if (h.getName() != null && h.getName().equalsIgnoreCase(name)) return h.getValue();
        }
        return null;
    }

    static String logs() {
        StringBuilder sb = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) sb.append(item.msg).append('\n');
        return sb.toString();
    }

    static int count(String s, String part) {
        // Splitting with limit -1 keeps trailing empty pieces, so the piece count minus one equals
        // the number of occurrences. Example: count("a╔b╔", "╔") splits into 3 pieces and returns
        // 2.
        return s.split(java.util.regex.Pattern.quote(part), -1).length - 1;
    }

    /**
     * The socket closes when the try block ends, leaving a port with no listener for
     * refused-connection tests.
     */
    static int deadPort() throws IOException {
        try (ServerSocket s = new ServerSocket(0, 0, InetAddress.getByName("127.0.0.1"))) {
            return s.getLocalPort();
        }
    }
}
