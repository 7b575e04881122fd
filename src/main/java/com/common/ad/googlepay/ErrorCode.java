/*
 * Local failure codes handed to NetCallback.onFailed; their negative codes never match the
 * server's "0" for success.
 */
package com.common.ad.googlepay;

public enum ErrorCode {
    NET_ERR("-1", "网络错误"),
    SERVER_ERR("-2", "服务器数据错误");

    public final String code;
    public final String msg;

    ErrorCode(String code, String msg) {
        this.code = code;
        this.msg = msg;
    }
}
