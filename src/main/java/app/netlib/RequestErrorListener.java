/*
 * Volley error listener for one request, holding the details and start time captured in
 * performRequest. On failure it posts an ErrorDeliveryTask to the engine's main handler, so the
 * callback and the debug log run on the main thread.
 */
package app.netlib;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.common.net.NetResponse;

import java.util.Map;

class RequestErrorListener implements Response.ErrorListener {

    final VolleyNetEngine engine;
    final long startTime;
    final NetResponse.Callback callback;
    final int method;
    final String url;

    final Map headers;
    final byte[] body;

    RequestErrorListener(VolleyNetEngine engine, long startTime, NetResponse.Callback callback, int method, String url, Map headers, byte[] body) {
        this.engine = engine;
        this.startTime = startTime;
        this.callback = callback;
        this.method = method;
        this.url = url;
        this.headers = headers;
        this.body = body;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        engine.mainHandler.post(new ErrorDeliveryTask(this, error));
    }
}
