/*
 * Returns a random UUID created on the first call and stored under key_user_id, so later calls
 * return the same id until the app data is cleared.
 */
package com.common.common.utils;

import java.util.UUID;

/**
 * 用户 id：首次使用时随机生成并保存
 */
public class UserIdProvider {

    private static final String KEY_USER_ID = "key_user_id";

    public static String getUserId() {
        SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance();
        String userId = sp.getString(KEY_USER_ID, null);
        if (userId == null) {
            userId = UUID.randomUUID().toString();
            sp.setString(KEY_USER_ID, userId);
        }
        return userId;
    }
}
