/*
 * Returns the ANDROID_ID setting string, read fresh on every call.
 */
package com.common.common.utils;

import android.content.Context;
import android.provider.Settings;

public class DeviceIdHelper {

    public static String getId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
