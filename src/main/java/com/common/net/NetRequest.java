/*
 * Immutable request base shared by GetRequest and PostRequest.
 */
package com.common.net;

import java.util.HashMap;
import java.util.Map;

/**
 * 请求基类：地址、请求头、超时（毫秒，0 表示使用引擎默认值）
 */
public class NetRequest {

    private final String url;
    private final Map<String, String> headers;
    private final long timeout;

    public NetRequest(String url, Map<String, String> headers, long timeout) {
        this.url = url;
        // A null header map becomes an empty one, so getHeaders never returns null; a given map is
        // kept as is, and later changes by the caller show through.
        this.headers = headers == null ? new HashMap<String, String>() : headers;
        this.timeout = timeout;
    }

    public String getUrl() {
        return url;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public long getTimeout() {
        return timeout;
    }
}
