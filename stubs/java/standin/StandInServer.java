/*
 * Stand-in for the pay server and the report server, which can't be had here
 * (a billing service, not rebuilt). It serves only on loopback (127.0.0.1).
 */
package standin;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class StandInServer {

    private static final String KEY = "YOUR_16BYTE_KEY!";
    private static final String IV = "0000000000000000";
    private static final String SUBS_PATH = "/PayServer/publish/querySubStatus.do";

    private final HttpServer server;
    private final ExecutorService executor;
    // product ids a test marked as subscribed
    private final Set<String> subscribed = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
    private final List<String> subsQueries = Collections.synchronizedList(new ArrayList<String>());
    private final List<String> reports = Collections.synchronizedList(new ArrayList<String>());
    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    private StandInServer(HttpServer server, ExecutorService executor) {
        this.server = server;
        this.executor = executor;
    }

    /** Starts serving on 127.0.0.1:port. */
    public static StandInServer start(int port) {
        HttpServer http;
        try {
            http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // daemon threads so a forgotten stop() does not hang a test JVM
        ExecutorService pool = Executors.newFixedThreadPool(4, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "standin-http");
                t.setDaemon(true);
                return t;
            }
        });
        final StandInServer s = new StandInServer(http, pool);
        http.createContext(SUBS_PATH, new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                s.handleSubs(ex);
            }
        });
        http.createContext("/report", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                s.handleReport(ex);
            }
        });
        http.createContext("/event", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                s.handleEvent(ex);
            }
        });
        http.setExecutor(pool);
        http.start();
        return s;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** Marks an item subscribed (status 1) or not (status 0, the default). */
    public void setSubscribed(String productId, boolean isSubscribed) {
        if (isSubscribed) {
            subscribed.add(productId);
        } else {
            subscribed.remove(productId);
        }
    }

    /** Decrypted request JSON of each subscription query, in arrival order. */
    public List<String> subsQueries() {
        return snapshot(subsQueries);
    }

    /** Raw query strings of the GET /report calls. */
    public List<String> reports() {
        return snapshot(reports);
    }

    /** Body texts of the POST /event calls. */
    public List<String> events() {
        return snapshot(events);
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        start(port);
        System.out.println("StandInServer listening on http://127.0.0.1:" + port);
    }

    // ---- handlers ----

    private void handleSubs(HttpExchange ex) throws IOException {
        String body = readBody(ex);
        if (!SUBS_PATH.equals(ex.getRequestURI().getPath())) {
            send(ex, 404, "not found");
            return;
        }
        if (!"POST".equalsIgnoreCase(ex.getRequestMethod())) {
            send(ex, 405, "method not allowed");
            return;
        }
        String json = decodeForm(body);
        JsonObject req = null;
        if (json != null) {
            subsQueries.add(json);
            try {
                JsonElement el = JsonParser.parseString(json);
                if (el.isJsonObject()) {
                    req = el.getAsJsonObject();
                }
            } catch (RuntimeException e) {
                req = null;
            }
        }
        JsonObject answer = new JsonObject();
        if (req == null) {
            answer.addProperty("code", "1");
            answer.addProperty("msg", "bad request");
        } else {
            JsonArray out = new JsonArray();
            JsonElement list = req.get("spList");
            if (list != null && list.isJsonArray()) {
                for (JsonElement item : list.getAsJsonArray()) {
                    if (!item.isJsonObject()) {
                        continue;
                    }
                    JsonObject in = item.getAsJsonObject();
                    String productId = text(in, "productId");
                    JsonObject o = new JsonObject();
                    o.addProperty("productId", productId);
                    o.addProperty("purchaseToken", text(in, "purchaseToken"));
                    o.addProperty("status", productId != null && subscribed.contains(productId) ? 1 : 0);
                    out.add(o);
                }
            }
            answer.addProperty("code", "0");
            answer.addProperty("msg", "success");
            answer.add("spList", out);
        }
        send(ex, 200, encrypt(new GsonBuilder().disableHtmlEscaping().create().toJson(answer)));
    }

    private void handleReport(HttpExchange ex) throws IOException {
        readBody(ex);
        if (!"/report".equals(ex.getRequestURI().getPath())) {
            send(ex, 404, "not found");
            return;
        }
        if (!"GET".equalsIgnoreCase(ex.getRequestMethod())) {
            send(ex, 405, "method not allowed");
            return;
        }
        String q = ex.getRequestURI().getRawQuery();
        reports.add(q == null ? "" : q);
        send(ex, 200, "ok");
    }

    private void handleEvent(HttpExchange ex) throws IOException {
        String body = readBody(ex);
        if (!"/event".equals(ex.getRequestURI().getPath())) {
            send(ex, 404, "not found");
            return;
        }
        if (!"POST".equalsIgnoreCase(ex.getRequestMethod())) {
            send(ex, 405, "method not allowed");
            return;
        }
        events.add(body);
        send(ex, 200, "ok");
    }

    // ---- helpers ----

    /** Form body -> ENCODE_DATA -> request JSON, or null if missing or undecryptable. */
    private static String decodeForm(String body) {
        String data = null;
        try {
            for (String pair : body.split("&")) {
                int eq = pair.indexOf('=');
                String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                if ("ENCODE_DATA".equals(name)) {
                    data = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                }
            }
            if (data == null || data.isEmpty()) {
                return null;
            }
            // outer Base64 -> Base64 ciphertext text -> AES
            String cipherText = new String(Base64.getDecoder().decode(stripSpace(data)), StandardCharsets.UTF_8);
            return decrypt(cipherText);
        } catch (Exception e) {
            return null;
        }
    }

    private static String decrypt(String base64) throws Exception {
        Cipher c = cipher(Cipher.DECRYPT_MODE);
        byte[] plain = c.doFinal(Base64.getDecoder().decode(stripSpace(base64)));
        return new String(plain, StandardCharsets.UTF_8);
    }

    private static String encrypt(String text) {
        try {
            Cipher c = cipher(Cipher.ENCRYPT_MODE);
            return Base64.getEncoder().encodeToString(c.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Cipher cipher(int mode) throws Exception {
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(mode, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(IV.getBytes(StandardCharsets.UTF_8)));
        return c;
    }

    // tolerate stray line breaks in Base64 text
    private static String stripSpace(String s) {
        return s.replaceAll("\\s", "");
    }

    private static String text(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static List<String> snapshot(List<String> list) {
        synchronized (list) {
            return new ArrayList<String>(list);
        }
    }

    private static String readBody(HttpExchange ex) throws IOException {
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        int n;
        while ((n = in.read(b)) != -1) {
            buf.write(b, 0, n);
        }
        in.close();
        return new String(buf.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange ex, int code, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
