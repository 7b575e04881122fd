/*
 * Immutable name and value pair for one response header, as listed by NetResponse.getHeaders.
 */
package com.common.net;

/**
 * 响应头
 */
public class NetHeader {

    private final String name;
    private final String value;

    public NetHeader(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
