/*
 * getInstallVersion stores the version name seen on the first call in local storage and returns
 * that stored value ever after. onNewEvent only writes the event to the log.
 */
package com.common.common;

import android.content.Context;
import android.util.Log;

import com.common.common.utils.SharedPreferencesUtil;

import java.util.HashMap;

public class BaseActivityHelper {

    private static final String KEY_INSTALL_VERSION = "key_install_version";

    /**
     * 首次调用时记录的版本号，即安装时的版本
     */
    public static String getInstallVersion(Context context) {
        SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance();
        String version = sp.getString(KEY_INSTALL_VERSION, null);
        // Only a missing key triggers the write, so after an upgrade the first version is still
        // returned, e.g. first run on 1.0 and then updated to 1.2 still yields 1.0.
        if (version == null) {
            version = UserAppHelper.getVersionName(context);
            sp.setString(KEY_INSTALL_VERSION, version);
        }
        return version;
    }

    /**
     * 把事件交给统计服务（此处不接入统计服务，只记录日志）
     */
    public static void onNewEvent(String eventName, HashMap<String, Object> params, int[] platforms) {
        Log.d("COM-Event", "onNewEvent " + eventName + " " + params);
    }
}
