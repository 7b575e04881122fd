/*
 * Builds a map of common game fields and posts any parameter map as a JSON body to the "event" URL
 * from ServerConfig. Both public report methods hand the map to postEvent. postEvent serializes it
 * with Gson and queues a Volley POST on the app-wide request queue, so the call returns before the
 * request is sent. Replies are ignored and failures are only logged, so callers get no result.
 */
package com.jh.sdk;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.StringRequest;
import com.common.common.UserAppHelper;
import com.common.common.net.ServerConfig;
import com.common.common.utils.UserIdProvider;
import com.google.gson.Gson;
import com.jh.utils.AppLogger;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;

/**
 * 事件上报：把参数表以 JSON 提交到事件服务器
 */
public class GameSdkReporter {

    private static final GameSdkReporter instance = new GameSdkReporter();

    public static GameSdkReporter getInstance() {
        return instance;
    }

    /**
     * 游戏参数
     */
    public HashMap<String, Object> getGameParam() {
        // A new map is built on every call, so callers may add their own keys before reporting it.
        HashMap<String, Object> map = new HashMap<>();
        map.put("gameId", UserAppHelper.getGameId());
        map.put("chnl", UserAppHelper.getAppChannel());
        map.put("appVer", UserAppHelper.getVersionName(UserAppHelper.curApp()));
        map.put("userId", UserIdProvider.getUserId());
        return map;
    }

    public void reportEventSever(HashMap<String, Object> map) {
        postEvent(map);
    }

    /**
     * 实时上报（展示事件）
     */
    public void reportEventSeverRealTime(HashMap<String, Object> map) {
        postEvent(map);
    }

    private void postEvent(HashMap<String, Object> map) {
        // The map is serialized once here, so changes made to it after this call are not sent.
        final String json = new Gson().toJson(map);
        StringRequest request = new StringRequest(Request.Method.POST, ServerConfig.getInstance().getUrl("event"),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        AppLogger.LogE("event report failed: " + error);
                    }
                }) {
            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

            // Overriding getBody is what puts the JSON into the POST; the content type above
            // labels it as UTF-8 JSON.
            @Override
            public byte[] getBody() {
                return json.getBytes(StandardCharsets.UTF_8);
            }
        };
        VolleySingleton.getInstance(UserAppHelper.curApp()).getRequestQueue().add(request);
    }
}
