/*
 * Implements NetEngine on OkHttp. applyConfig builds the shared client and must run before any
 * request, since executeRequest reads okHttpClient directly. GET and POST each build a
 * Request.Builder and hand it to executeRequest, which adds headers, optionally derives a per-call
 * client with the request's timeout, enqueues the call asynchronously and posts the outcome to the
 * main looper. In debug mode an interceptor feeds OkHttpLogger, which buffers each exchange and
 * prints it as one block.
 */
package app.netlib;

import android.os.Handler;

import com.common.net.GetRequest;
import com.common.net.NetContextProvider;
import com.common.net.NetHeader;
import com.common.net.NetRequest;
import com.common.net.NetResponse;
import com.common.net.PostRequest;
import com.orhanobut.logger.LogLevel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import netlog.PrettyLog;
import netutil.JsonFormatter;
import netutil.LogUtil;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.Util;
import okhttp3.logging.HttpLoggingInterceptor;

public class OkHttpNetEngine implements NetEngine {
    /**
     * Results from OkHttp's background threads are posted through this handler; the malformed-URL
     * path instead calls back directly on the caller's thread.
     */
    private final Handler mainHandler = new Handler(NetContextProvider.getInstance().getContext().getMainLooper());
    /**
     * Null until applyConfig runs; replaced on every applyConfig call.
     */
    private OkHttpClient okHttpClient;

    /**
     * GET请求处理
     */
    @Override
    public void executeGet(GetRequest request, NetResponse.Callback callback) {
        LogUtil.debug("NetlibOkhttp3Iml", "handleGetRequest");
        // Request.Builder.url throws IllegalArgumentException for a malformed URL; any
        // IllegalArgumentException raised in executeRequest, such as OkHttp rejecting a header
        // name or value, lands here too, giving a status-0 failure with zero cost.
        try {
            Request.Builder builder = new Request.Builder().url(request.getUrl()).get();
            executeRequest(builder, request, callback);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            callback.onResult(new NetResponse(0, "url 链接地址错误".getBytes(), true, 0, null));
        }
    }

    public void executeRequest(Request.Builder builder, final NetRequest req, final NetResponse.Callback callback) {
        // Null header values are skipped because OkHttp's addHeader rejects them; addHeader keeps
        // duplicate names rather than replacing.
        for (Map.Entry<String, String> entry : req.getHeaders().entrySet()) {
            String value = entry.getValue();
            if (value != null) {
                builder.addHeader(entry.getKey(), value);
            }
        }
        final Request request = builder.build();
        // Cost is measured from here, so it includes dispatcher queueing and the delay of posting
        // back to the main thread.
        final long startTime = System.currentTimeMillis();

        // 单次请求的超时只用于本次请求，不改动共用的 client
        OkHttpClient client = okHttpClient;
        // A timeout of 0 keeps the shared client's settings; otherwise newBuilder shares its pool
        // and dispatcher, and the value in ms applies to connect, read and write alike, e.g. 5000
        // gives 5 s each.
        if (req.getTimeout() != 0) {
            OkHttpClient.Builder newBuilder = okHttpClient.newBuilder();
            newBuilder.connectTimeout(req.getTimeout(), TimeUnit.MILLISECONDS);
            newBuilder.readTimeout(req.getTimeout(), TimeUnit.MILLISECONDS);
            newBuilder.writeTimeout(req.getTimeout(), TimeUnit.MILLISECONDS);
            client = newBuilder.build();
        }

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                // Read on OkHttp's thread; a null message yields a null body, and status 0 marks
                // the failure.
                final String message = e.getMessage();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(new NetResponse(0, message != null ? message.getBytes() : null, true, System.currentTimeMillis() - startTime, null));
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // Non-2xx replies go through onFailure, so the caller sees status 0 with a message
                // naming the code, not the server's body.
                if (!response.isSuccessful()) {
                    onFailure(call, new IOException("Unexpected code " + response));
                    return;
                }
                final List<NetHeader> headers = new ArrayList<NetHeader>();
                Headers responseHeaders = response.headers();
                for (int i = 0, count = responseHeaders.size(); i < count; i++) {
                    headers.add(new NetHeader(responseHeaders.name(i), responseHeaders.value(i)));
                }
                final ResponseBody body = response.body();
                // bytes() reads and closes the body here on the background thread, so the
                // main-thread runnable does no network I/O.
                final byte[] data = body == null ? null : body.bytes();
                mainHandler.post(new Runnable() {    // 切回主线程回调
                    @Override
                    public void run() {
                        // Only codes 200 to 299 reach this point.
                        callback.onResult(new NetResponse(response.code(), data, true, System.currentTimeMillis() - startTime, headers));
                    }
                });
            }
        });
    }

    /**
     * POST请求处理
     */
    @Override
    public void executePost(PostRequest request, NetResponse.Callback callback) {
        LogUtil.debug("NetlibOkhttp3Iml", "handlePostRequest");
        // A null body becomes an empty array because OkHttp requires a body for POST.
        byte[] content = request.getBody() == null ? Util.EMPTY_BYTE_ARRAY : request.getBody();
        RequestBody body = RequestBody.create(MediaType.parse(request.getContentType()), content);
        try {
            Request.Builder builder = new Request.Builder().url(request.getUrl()).post(body);
            executeRequest(builder, request, callback);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            callback.onResult(new NetResponse(0, "url 链接地址错误".getBytes(), true, 0, null));
        }
    }

    @Override
    public void applyConfig(Map<String, Object> configMap) {
        /**
         * 配置 Key: CONFIG_TIMEOUT（毫秒） CONFIG_DEBUG
         */
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // The casts require the timeout as a Long and the debug flag as a Boolean; a missing
        // timeout keeps OkHttp's defaults.
        Long timeout = (Long) configMap.get("CONFIG_TIMEOUT");
        Boolean debug = (Boolean) configMap.get("CONFIG_DEBUG");
        if (timeout != null) {
            builder.connectTimeout(timeout, TimeUnit.MILLISECONDS);
            builder.readTimeout(timeout, TimeUnit.MILLISECONDS);
            builder.writeTimeout(timeout, TimeUnit.MILLISECONDS);
        }
        // Unboxed, so the map must contain CONFIG_DEBUG.
        if (debug) {
            PrettyLog.init("Com-NetLib").hideThreadInfo().logLevel(debug ? LogLevel.FULL : LogLevel.NONE).methodOffset(2);
            // BODY level sends headers and bodies of both request and response through
            // OkHttpLogger one line at a time.
            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(new OkHttpLogger());
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
            builder.addInterceptor(loggingInterceptor);
        }
        // Calls already enqueued keep the client they started with.
        okHttpClient = builder.build();

        LogUtil.debug("NetlibOkhttp3Iml", "configuration set!");
    }

    /**
     * Collects the interceptor's line-by-line output into one buffer so an exchange prints as a
     * single PrettyLog block.
     */
    private class OkHttpLogger implements HttpLoggingInterceptor.Logger {

        private StringBuilder logBuffer = new StringBuilder();

        private synchronized void appendLog(String s) {
            logBuffer.append(s);
        }

        private synchronized void flushLog() {
            PrettyLog.print(logBuffer.toString());
        }

        private synchronized void clearLog() {
            logBuffer.setLength(0);
        }

        @Override
        public void log(String message) {
            // A request start line resets the buffer and writes the engine tag first.
            if (message.startsWith("--> POST") || message.startsWith("--> GET")) {
                clearLog();
                appendLog("requestEngine：OkHttp3" +
                        "\n");
            }
            // Lines shaped like a JSON object or array are pretty-printed before buffering.
            if (message.startsWith("{") && message.endsWith("}")
                    || (message.startsWith("[") && message.endsWith("]"))) {
                message = JsonFormatter.format(message);
            }
            appendLog(message + "\n");
            // The end-of-response marker prints the buffer; it is cleared only at the next request
            // start.
            if (message.startsWith("<-- END HTTP")) {
                flushLog();
            }
        }

    }


}
