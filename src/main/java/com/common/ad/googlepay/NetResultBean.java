/*
 * Read-only common reply fields; subclasses such as QuerySubsResponse add their own payload beside
 * code and msg.
 */
package com.common.ad.googlepay;

/**
 * 服务器应答的公共部分，code 为 "0" 表示成功
 */
public class NetResultBean {

    private String code;
    private String msg;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
