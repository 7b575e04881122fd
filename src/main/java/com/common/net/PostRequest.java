/*
 * POST request that adds a raw body and a content type to NetRequest.
 */
package com.common.net;

import java.util.Map;

/**
 * POST 请求：请求体可为空，未指定类型时按表单提交
 */
public class PostRequest extends NetRequest {

    private static final String DEFAULT_CONTENT_TYPE = "application/x-www-form-urlencoded; charset=UTF-8";

    private final byte[] body;
    private final String contentType;

    public PostRequest(String url, Map<String, String> headers, long timeout, byte[] body, String contentType) {
        super(url, headers, timeout);
        this.body = body;
        // Only null selects the form default; an empty string is kept as given.
        this.contentType = contentType == null ? DEFAULT_CONTENT_TYPE : contentType;
    }

    public byte[] getBody() {
        return body;
    }

    public String getContentType() {
        return contentType;
    }
}
