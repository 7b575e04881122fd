/*
 * Sends Java objects to a server as encoded form posts through a shared Volley queue, and turns
 * the encrypted reply into a typed result. post builds a HeaderRequest: getParams serialises the
 * body with Gson, and getHttpHeardToJson encodes it into form parameters. The listeners from
 * createSuccessListener and createErrorListener then pass the outcome to the caller's NetCallback.
 * Replies are AES-decrypted with the class key, parsed into the caller's Type, and accepted only
 * when their code is "0". Every method is static, and the methods share only the Volley queue and
 * the fixed key and timeout constants.
 */
package com.common.ad.googlepay;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.StringRequest;
import com.common.common.UserAppEnv;
import com.common.common.UserAppHelper;
import com.common.common.utils.DataEncoder;
import com.common.common.utils.AesCipher;
import com.common.pay.Logger;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class NetUtil {

    /**
     * Only queues the request; the result arrives later through the listeners, never from this
     * call.
     */
    private static void addToRequstQueue(HeaderRequest request) {
        RequestQueue requestQueue = getQueue();
        requestQueue.add(request);
    }

    private static <T extends NetResultBean> Response.ErrorListener createErrorListener(final NetCallback<T> callback) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A null callback is allowed, and the failure is then only logged.
                if (callback != null) {
                    callback.onFailed(ErrorCode.NET_ERR.code, ErrorCode.NET_ERR.msg);
                }
                if (volleyError != null)
                    log("请求错误：" + volleyError.getMessage());
            }
        };
    }

    private static <T extends NetResultBean> HeaderRequest createHeader(Object body, String baseUrl, String action, int method,
                                                                        Type type, NetCallback<T> callback) {
        // The URL is plain concatenation, so the slash between baseUrl and action must come from
        // one of them; the action path used by PayNetUtil starts with "/".
        HeaderRequest request = new HeaderRequest(method, getFullUrl(baseUrl, action), getParams(body),
                createSuccessListener(type, callback), createErrorListener(callback));
        return request;
    }

    /*
     * 处理回调中的成功部分
     * */
    private static <T extends NetResultBean> Response.Listener<String> createSuccessListener(final Type type, final NetCallback<T> callback) {
        Response.Listener<String> listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // With a null callback the reply is neither decrypted nor logged.
                if (callback != null) {
                    log("出参response：" + response);
                    // An empty or null decryption result is treated as SERVER_ERR below.
                    String json = AesCipher.decrypt(response, PASSWORD, "0000000000000000");
                    log("出参json：" + json);
                    if (!TextUtils.isEmpty(json)) {
                        Gson gson = new Gson();
                        // The caller's Type decides what Gson builds, so it must describe T or the
                        // callback gets a mismatched object.
                        T netResultBean = gson.fromJson(json, type);
                        // Only the exact string "0" counts as success. A bean with code "1001"
                        // goes to onFailed with the server's own code and message, while JSON that
                        // parses to null gives SERVER_ERR.
                        if (netResultBean != null && "0".equals(netResultBean.getCode())) {
                            callback.onSuccess(netResultBean);
                        } else {
                            if (netResultBean != null) {
                                callback.onFailed(netResultBean.getCode(), netResultBean.getMsg());
                            } else {
                                callback.onFailed(ErrorCode.SERVER_ERR.code, ErrorCode.SERVER_ERR.msg);
                            }
                        }
                    } else {
                        callback.onFailed(ErrorCode.SERVER_ERR.code, ErrorCode.SERVER_ERR.msg);
                    }
                }
            }
        };
        return listener;
    }

    private static String getFullUrl(String baseUrl, String action) {
        String url = baseUrl + action;
        log("fullUrl:" + url);
        return url;
    }

    private static HashMap<String, String> getHttpHeardToJson(String json, String str, String apiVer) {
        HashMap<String, String> hashMap = new HashMap<>();
        // Argument order matters: apiVer is the key and str is the value, so the call ("2.2",
        // "apiVer") yields apiVer=2.2.
        hashMap.put(apiVer, str);
        // The JSON is passed through the native jniCall and then through DataEncoder, and the
        // result is the only form of the payload that is sent.
        hashMap.put("ENCODE_DATA", DataEncoder.encode(UserAppEnv.getAppEnv().jniCall(
                "3", json)));

        log("加密后：" + hashMap.toString());
        return hashMap;
    }

    private static HashMap<String, String> getParams(Object body) {
        return getParams(false, body);
    }

    private static RequestQueue getQueue() {
        return VolleySingleton.getInstance(UserAppHelper.curApp()).getRequestQueue();
    }

    private static void log(String msg) {
        Logger.log("COM-Net", msg);
    }

    public static <T extends NetResultBean> void post(Object body, String baseUrl, String action,
                                                      Type type, NetCallback<T> callback) {
        HeaderRequest header = createHeader(body, baseUrl, action, Request.Method.POST, type, callback);
        addToRequstQueue(header);
    }

    private static HashMap<String, String> getParams(boolean isTest, Object body) {
        String json = new Gson().toJson(body);
        if (isTest) {
            if (json.contains("&")) {
                throw new IllegalArgumentException("请求测试不能包含&字符");
            }
            StringBuffer stringBuffer = new StringBuffer();
            Map map = new Gson().fromJson(json, Map.class);
            for (Object o : map.keySet()) {
                stringBuffer.append(o).append("=").append(map.get(o)).append("&");
            }
            json = stringBuffer.toString();
            if (!json.isEmpty() && json.endsWith("&")) {
                json = json.substring(0, json.length() - 1);
            }
        }
        log("入参json：" + json);
        // The returned map becomes the POST form parameters through HeaderRequest.getParams.
        return getHttpHeardToJson(json, "2.2", "apiVer");
    }

    private static final String PASSWORD = "YOUR_16BYTE_KEY!";
    /**
     * Timeout for each attempt, in milliseconds.
     */
    private static final int TIME_OUT = 10000;

    public static class HeaderRequest extends StringRequest {

        private HashMap<String, String> paramsMap;

        public HeaderRequest(int method, String url, HashMap<String, String> params, Response.Listener<String> listener, Response.ErrorListener errorListener) {
            super(method, url, listener, errorListener);
            paramsMap = params;
            // A 10000 ms timeout with zero retries and a backoff of 1.0 means each request is
            // tried once.
            setRetryPolicy(new DefaultRetryPolicy(TIME_OUT, 0, 1.0f));
        }

        @Override
        protected Map<String, String> getParams() throws AuthFailureError {
            // Volley form-encodes this map into the POST body; without a map the default
            // StringRequest params apply.
            if (paramsMap != null) {
                return paramsMap;
            } else {
                return super.getParams();
            }
        }

        // 请求数据是否使用框架内置加密
        protected boolean useFrameworkEncryption() {
            return true;
        }
    }

}
