/*
 * Process-wide singleton whose jniCall handles only type "3", AES-encrypting the data through
 * AesCipher with the fixed KEY and IV; any other type yields null.
 */
package com.common.common;

import com.common.common.utils.AesCipher;

/**
 * 应用环境。jniCall 在应用中是本地方法，这里由 Java 完成同样的工作
 */
public class UserAppEnv {

    private static final UserAppEnv appEnv = new UserAppEnv();

    /** 与服务器应答相同的 AES 密钥和向量 */
    private static final String KEY = "YOUR_16BYTE_KEY!";
    private static final String IV = "0000000000000000";

    public static UserAppEnv getAppEnv() {
        return appEnv;
    }

    /**
     * type "3"：加密请求数据
     */
    public String jniCall(String type, String data) {
        if ("3".equals(type)) {
            // Also returns null when AesCipher.encrypt fails, including for null data, so callers
            // must check for null in every case.
            return AesCipher.encrypt(data, KEY, IV);
        }
        return null;
    }
}
