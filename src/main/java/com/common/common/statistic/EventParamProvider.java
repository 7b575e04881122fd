/*
 * Singleton supplying the banner show event switch and the shared event parameters. The switch
 * reads an int from local storage and falls back to a default taken from the bannerShowEvent
 * config key.
 */
package com.common.common.statistic;

import com.common.common.UserAppHelper;
import com.common.common.net.ServerConfig;
import com.common.common.utils.DeviceIdHelper;
import com.common.common.utils.SharedPreferencesUtil;

import java.util.HashMap;

/**
 * 统计事件的公共参数与开关
 */
public class EventParamProvider {

    /** 在线配置下发的 banner 展示事件开关（1 开 0 关），未下发时用配置文件的默认值 */
    public static final String KEY_BANNER_SHOW_EVENT = "key_banner_show_event";

    private static final EventParamProvider instance = new EventParamProvider();

    public static EventParamProvider getInstance() {
        return instance;
    }

    public boolean isBannerShowEventEnabled() {
        // Only the exact text "1" turns the default on; a missing key gives "" and so 0, which
        // means the switch is off unless a stored value of 1 exists.
        int defValue = "1".equals(ServerConfig.getInstance().getValue("bannerShowEvent")) ? 1 : 0;
        return SharedPreferencesUtil.getInstance().getInt(KEY_BANNER_SHOW_EVENT, defValue) == 1;
    }

    public HashMap<String, Object> getCommonParams() {
        // Each call builds a fresh map, so callers may add to it freely; filling it needs
        // UserApp.onCreate to have run.
        HashMap<String, Object> params = new HashMap<>();
        params.put("appVer", UserAppHelper.getVersionName(UserAppHelper.curApp()));
        params.put("chnl", UserAppHelper.getAppChannel());
        params.put("deviceId", DeviceIdHelper.getId(UserAppHelper.curApp()));
        return params;
    }
}
