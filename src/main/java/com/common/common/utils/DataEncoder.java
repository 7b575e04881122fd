/*
 * Base64 of the UTF-8 bytes with NO_WRAP, so the result has no line breaks; this is an encoding,
 * not encryption.
 */
package com.common.common.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class DataEncoder {

    /**
     * 文本的 Base64 编码
     */
    public static String encode(String data) {
        return Base64.encodeToString(data.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
