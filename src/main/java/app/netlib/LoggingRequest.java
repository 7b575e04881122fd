/*
 * Volley request that yields raw response bytes and carries everything the engine needs to log the
 * exchange and report it back. Delivery does not go through Volley's own deliverResponse path; it
 * is posted to the engine's main handler from inside parsing.
 */
package app.netlib;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.common.net.NetResponse;

import java.util.Map;

class LoggingRequest extends Request<byte[]> {

    final VolleyNetEngine engine;
    final long startTime;
    final int method;
    final String url;
    final Map headers;
    final byte[] body;
    final NetResponse.Callback callback;

    LoggingRequest(VolleyNetEngine engine, int method, String url, Response.ErrorListener listener, long startTime, Map headers, byte[] body, NetResponse.Callback callback) {
        super(method, url, listener);
        this.engine = engine;
        this.startTime = startTime;
        this.method = method;
        this.url = url;
        this.headers = headers;
        this.body = body;
        this.callback = callback;
    }


    @Override
    public byte[] getBody() throws AuthFailureError {
        // A null body falls back to Volley's default body for the request.
        if (body != null) {
            return body;
        }
        return super.getBody();
    }

    @Override
    public Map<String, String> getHeaders() {
        return headers;
    }

    @Override
    protected Response<byte[]> parseNetworkResponse(NetworkResponse networkResponse) {
        // Parsing runs on a Volley worker thread, so the result is handed to ResponseDeliveryTask
        // on the main handler here, before Volley finishes the request.
        engine.mainHandler.post(new ResponseDeliveryTask(this, networkResponse));
        // The success value is still returned so Volley completes the request normally and can
        // cache it by the response's cache headers.
        return Response.success(networkResponse.data, HttpHeaderParser.parseCacheHeaders(networkResponse));
    }

    /**
     * Left empty because the callback is already scheduled in parseNetworkResponse.
     */
    @Override
    protected void deliverResponse(byte[] bytes) {
    }
}
