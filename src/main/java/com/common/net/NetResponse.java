/*
 * Immutable result handed to NetResponse.Callback. It holds the status code, the raw body bytes,
 * whether the result came from the network, the elapsed milliseconds and the response headers. The
 * byte array and header list are stored exactly as passed.
 */
package com.common.net;

import java.util.List;

/**
 * 请求结果：状态码（0 表示请求失败）、数据、耗时（毫秒）、响应头
 */
public class NetResponse {

    private final int code;
    private final byte[] data;
    private final boolean fromNetwork;
    private final long costTime;
    private final List<NetHeader> headers;

    public NetResponse(int code, byte[] data, boolean fromNetwork, long costTime, List<NetHeader> headers) {
        this.code = code;
        this.data = data;
        this.fromNetwork = fromNetwork;
        this.costTime = costTime;
        this.headers = headers;
    }

    public int getCode() {
        return code;
    }

    public byte[] getData() {
        return data;
    }

    public boolean isFromNetwork() {
        return fromNetwork;
    }

    public long getCostTime() {
        return costTime;
    }

    public List<NetHeader> getHeaders() {
        return headers;
    }

    /**
     * 请求结果回调，在主线程执行
     */
    public interface Callback {
        void onResult(NetResponse response);
    }
}
