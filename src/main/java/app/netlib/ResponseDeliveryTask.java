/*
 * Runs on the main thread after LoggingRequest parses a reply: copies Volley's header list into
 * NetHeader objects, measures time since the request started, logs the exchange through the
 * engine, then passes status, raw body, cost and headers to the caller's callback.
 */
package app.netlib;

import com.android.volley.Header;
import com.android.volley.NetworkResponse;
import com.common.net.NetHeader;
import com.common.net.NetResponse;

import java.util.ArrayList;
import java.util.List;

class ResponseDeliveryTask implements Runnable {

    final LoggingRequest request;
    final NetworkResponse networkResponse;

    ResponseDeliveryTask(LoggingRequest request, NetworkResponse networkResponse) {
        this.request = request;
        this.networkResponse = networkResponse;
    }

    @Override
    public void run() {
        final List<NetHeader> responseHeaders = new ArrayList<NetHeader>();
        // Repeated header names stay as separate entries.
        for (Header header : networkResponse.allHeaders) {
            responseHeaders.add(new NetHeader(header.getName(), header.getValue()));
        }
        long costTime = System.currentTimeMillis() - request.startTime;
        // Cost is narrowed to int only for the log; the callback receives the long value.
        request.engine.logVolleyExchange(request.method, request.url, request.headers, (int) costTime, request.body, networkResponse.statusCode, networkResponse.data);
        request.callback.onResult(new NetResponse(networkResponse.statusCode, networkResponse.data, true, costTime, responseHeaders));
    }
}
