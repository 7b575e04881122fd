/*
 * Turns a parameter map into a URL query string and sends it as a Volley GET to the "report" URL
 * from ServerConfig. getGameParam reuses the common game fields from GameSdkReporter, prefixed
 * with "&" so it can be appended to a query built by getParam. reportSever attaches the finished
 * string after "?".
 */
package com.jh.sdk;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.StringRequest;
import com.common.common.UserAppHelper;
import com.common.common.net.ServerConfig;
import com.jh.utils.AppLogger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 广告数据上报：以 GET 查询串提交到上报服务器
 */
public class SdkReporter {

    private static final SdkReporter instance = new SdkReporter();

    public static SdkReporter getInstance() {
        return instance;
    }

    /**
     * 参数表转成查询串 key=value&key=value
     */
    public String getParam(HashMap<String, Object> map) {
        StringBuilder param = new StringBuilder();
        try {
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                if (param.length() > 0) {
                    param.append('&');
                }
                // Only values are URL-encoded; keys are copied as they are. A null value becomes
                // the text "null", and pair order follows HashMap iteration. Example: {"a":"x y"}
                // gives a=x+y.
                param.append(entry.getKey()).append('=')
                        .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return param.toString();
    }

    /**
     * 游戏参数，以 & 开头，接在其它参数之后
     */
    public String getGameParam() {
        return "&" + getParam(GameSdkReporter.getInstance().getGameParam());
    }

    public void reportSever(String param) {
        // param must already be encoded, as getParam produces it; the reply is ignored and
        // failures are only logged.
        String url = ServerConfig.getInstance().getUrl("report") + "?" + param;
        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AppLogger.LogE("report failed: " + error);
            }
        });
        VolleySingleton.getInstance(UserAppHelper.curApp()).getRequestQueue().add(request);
    }
}
