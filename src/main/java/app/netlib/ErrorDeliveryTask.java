/*
 * Runs on the main thread after a Volley request fails: reports a status-0 failure to the caller's
 * callback, with time elapsed since the request started, then passes the exchange to the engine's
 * debug log.
 */
package app.netlib;

import com.android.volley.VolleyError;
import com.common.net.NetResponse;

class ErrorDeliveryTask implements Runnable {

    final RequestErrorListener listener;
    final VolleyError error;

    ErrorDeliveryTask(RequestErrorListener listener, VolleyError error) {
        this.listener = listener;
        this.error = error;
    }

    @Override
    public void run() {
        // A null error message leaves the body null rather than empty.
        byte[] data = error.getMessage() != null ? error.getMessage().getBytes() : null;
        long costTime = System.currentTimeMillis() - listener.startTime;
        listener.callback.onResult(new NetResponse(0, data, true, costTime, null));
        listener.engine.logVolleyExchange(listener.method, listener.url, listener.headers, (int) costTime, listener.body, 0, data);
    }
}
