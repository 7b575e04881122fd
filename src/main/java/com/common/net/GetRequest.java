/*
 * GET request type that adds nothing to NetRequest; the subclass type alone marks the method.
 */
package com.common.net;

import java.util.Map;

/**
 * GET 请求
 */
public class GetRequest extends NetRequest {

    public GetRequest(String url, Map<String, String> headers, long timeout) {
        super(url, headers, timeout);
    }
}
