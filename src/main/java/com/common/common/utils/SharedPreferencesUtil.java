/*
 * Singleton wrapper over the private "common_sp" preferences file, fetched through
 * UserApp.curApp() on each call. Writes use apply, so the new value is readable at once and
 * reaches disk in the background.
 */
package com.common.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.common.common.UserApp;

/**
 * 应用的本地存储
 */
public class SharedPreferencesUtil {

    private static final SharedPreferencesUtil instance = new SharedPreferencesUtil();

    public static SharedPreferencesUtil getInstance() {
        return instance;
    }

    private SharedPreferences sp() {
        // UserApp.onCreate must have run first; before that, curApp() returns null and this throws
        // NullPointerException.
        return UserApp.curApp().getSharedPreferences("common_sp", Context.MODE_PRIVATE);
    }

    public int getInt(String key, int defValue) {
        return sp().getInt(key, defValue);
    }

    public void setInt(String key, int value) {
        sp().edit().putInt(key, value).apply();
    }

    public String getString(String key, String defValue) {
        return sp().getString(key, defValue);
    }

    public void setString(String key, String value) {
        sp().edit().putString(key, value).apply();
    }
}
