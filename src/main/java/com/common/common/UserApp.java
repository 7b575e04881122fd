/*
 * Application subclass that stores itself in a static field during onCreate, so helpers such as
 * SharedPreferencesUtil can reach a Context without one being passed. onCreate also registers
 * ActivityTracker. The int preference accessors delegate to SharedPreferencesUtil.
 */
package com.common.common;

import android.app.Application;

import com.common.common.utils.ActivityTracker;
import com.common.common.utils.SharedPreferencesUtil;

/**
 * 游戏的 Application
 */
public class UserApp extends Application {

    private static UserApp instance;

    private static boolean allowShowInter = true;

    public static UserApp curApp() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before ActivityTracker is registered; curApp() returns null until onCreate has run,
        // so anything that reaches storage before that point fails.
        instance = this;
        // 记录栈顶 Activity，banner 只在游戏主界面位于栈顶时展示
        ActivityTracker.getInstance(this);
    }

    public int getSharePrefParamIntValue(String key, int defValue) {
        return SharedPreferencesUtil.getInstance().getInt(key, defValue);
    }

    public void setSharePrefParamIntValue(String key, int value) {
        SharedPreferencesUtil.getInstance().setInt(key, value);
    }

    /**
     * 是否允许展示插屏，广告被点击后关闭
     */
    public static void setAllowShowInter(boolean allow) {
        allowShowInter = allow;
    }
}
