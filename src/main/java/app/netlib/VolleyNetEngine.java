/*
 * Implements NetEngine on a Volley request queue built from the provider's context. GET and POST
 * both go through performRequest, which records a start time and builds a LoggingRequest paired
 * with a RequestErrorListener. Those hand results to ResponseDeliveryTask or ErrorDeliveryTask on
 * the main handler, which report to the callback and call logVolleyExchange. applyConfig only
 * toggles debug logging.
 */
package app.netlib;

import android.content.Context;
import android.os.Handler;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.Volley;
import com.common.net.GetRequest;
import com.common.net.NetContextProvider;
import com.common.net.NetResponse;
import com.common.net.PostRequest;
import com.google.gson.Gson;
import com.orhanobut.logger.LogLevel;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import netlog.PrettyLog;
import netutil.LogUtil;

/**
 * 请求引擎
 *
 */
public class VolleyNetEngine implements NetEngine {
    private final RequestQueue requestQueue;//网络请求队列

    /**
     * Package-private so the request, listener and delivery tasks can post to the main looper.
     */
    final Handler mainHandler;
    /**
     * Created on the first logged exchange, so it is not built while debug is off.
     */
    private Gson gson = null;
    private boolean debugEnabled;

    public VolleyNetEngine() {
        Context context = NetContextProvider.getInstance().getContext();
        mainHandler = new Handler(context.getMainLooper());
        requestQueue = Volley.newRequestQueue(context);
    }

    final void logVolleyExchange(int method, String url, Map<String, String> headers, int cost, byte[] requestBody, int responseCode, byte[] responseBody) {
        // Stays false until applyConfig runs with debug set; no path turns it back off.
        if (!debugEnabled) return; //debug模式

        if (gson == null) {
            gson = new Gson();
        }

        StringBuilder exchangeLog = new StringBuilder();
        exchangeLog.append("requestEngine：Volley");

        exchangeLog.append("\n-->");
        // method
        if (method == Request.Method.POST) {
            exchangeLog.append("POST ");
        } else {
            exchangeLog.append("GET ");
        }
        exchangeLog.append(url);    // request url
        // cost
        exchangeLog.append("\nspendTime：");
        exchangeLog.append(cost);

        // headers
        if (headers != null) {
            // Headers are logged as a JSON object.
            String headerString = gson.toJson(headers);
            exchangeLog.append("\nheader：");
            exchangeLog.append(headerString);
        }
        try {
            exchangeLog.append("\n<-- ");
            // Failed exchanges arrive with code 0 and the error message as the response body.
            exchangeLog.append(responseCode);
            exchangeLog.append(" ");
            exchangeLog.append(url);
            // body
            if (requestBody != null) {
                // Decoding replaces invalid byte sequences; the catch only covers the checked
                // exception from naming the charset by string.
                String body = new String(requestBody, "UTF-8");
                exchangeLog.append("\nbody：");
                exchangeLog.append(body);
            }
            // response
            if (responseBody != null) {
                String response = new String(responseBody, "UTF-8");
                exchangeLog.append("\ndata：");
                exchangeLog.append(response);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        PrettyLog.print(exchangeLog.toString());
    }

    private void performRequest(int method, String url, final Map<String, String> headers, int timeout, final byte[] body, final NetResponse.Callback callback) {
        final long startTime = System.currentTimeMillis();
        final Response.ErrorListener errorListener = new RequestErrorListener(this, startTime, callback, method, url, headers, body);

        Request<byte[]> request = new LoggingRequest(this, method, url, errorListener, startTime, headers, body, callback);
        // Timeout 0 keeps Volley's default retry policy; otherwise the value in ms is the socket
        // timeout with zero retries and backoff 1.0, e.g. 3000 gives one 3 s attempt.
        if (timeout != 0) {
            request.setRetryPolicy(new DefaultRetryPolicy(timeout, 0, 1.0f));
        }
        requestQueue.add(request);
    }

    /**
     * GET请求处理
     */
    @Override
    public void executeGet(GetRequest request, NetResponse.Callback callback) {
        LogUtil.info("NetlibVolleyIml", "handleGetRequest..>");
        // The long timeout is narrowed to int; GET sends no body.
        performRequest(Request.Method.GET, request.getUrl(), request.getHeaders(), (int) request.getTimeout(), null, callback);
    }

    /**
     * POST请求处理
     */
    @Override
    public void executePost(PostRequest request, NetResponse.Callback callback) {
        LogUtil.info("NetlibVolleyIml", "handlePostRequest..>");
        performRequest(Request.Method.POST, request.getUrl(), request.getHeaders(), (int) request.getTimeout(), request.getBody(), callback);
    }

    @Override
    public void applyConfig(Map<String, Object> configMap) {
        /**
         * Volley 默认配置
         */
        LogUtil.info("NetlibVolleyIml", "onDefaultConfigurationSet..>");

        // Unboxing requires CONFIG_DEBUG in the map; a false value leaves the earlier setting
        // unchanged, and CONFIG_TIMEOUT is not read here.
        boolean debug = (boolean) configMap.get("CONFIG_DEBUG");
        if (debug) {
            debugEnabled = true;
            PrettyLog.init("Com-NetLib").hideThreadInfo().logLevel(LogLevel.FULL).methodOffset(2);
        }
    }

}
