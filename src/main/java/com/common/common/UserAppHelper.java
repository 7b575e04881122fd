/*
 * Static facade that reads app identity (appType, umengAppKey, gameId, channel) from ServerConfig
 * and device facts from Android; a missing config key comes back as an empty string.
 */
package com.common.common;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.common.common.net.ServerConfig;
import com.common.common.utils.DeviceIdHelper;

public class UserAppHelper {

    public static UserApp curApp() {
        return UserApp.curApp();
    }

    public static AppType getAppType() {
        // valueOf needs the configured text to equal SDK or GAME exactly; a missing key gives an
        // empty string, and valueOf then throws IllegalArgumentException.
        return AppType.valueOf(ServerConfig.getInstance().getValue("appType"));
    }

    public static String getUmengAppKey() {
        return ServerConfig.getInstance().getValue("umengAppKey");
    }

    public static String getGameId() {
        return ServerConfig.getInstance().getValue("gameId");
    }

    public static String getAppChannel() {
        return ServerConfig.getInstance().getValue("channel");
    }

    public static String getVersionName(Context context) {
        try {
            // Flag 0 asks for no extra package details; if the package name is not found, an empty
            // string is returned instead of an exception.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getMode() {
        return Build.MODEL;
    }

    public static String getDeviceId(boolean refresh) {
        // Reads ANDROID_ID through the Application from curApp(), so UserApp.onCreate must have
        // run first.
        return DeviceIdHelper.getId(curApp());
    }
}
