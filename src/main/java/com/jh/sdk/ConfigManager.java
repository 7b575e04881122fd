/*
 * Holds one shared, eagerly created instance whose public appId and child config map are filled
 * and read directly by other code; the map starts empty.
 */
package com.jh.sdk;

import com.jh.adapters.AdConfigs;

import java.util.HashMap;
import java.util.Map;

/**
 * 广告配置，由应用按下发的广告配置填写
 */
public class ConfigManager {

    private static final ConfigManager instance = new ConfigManager();

    public String appId;

    /** 子平台配置，键为子配置 id */
    public Map<String, AdConfigs.ChildAdConfig> admobChildConfigs = new HashMap<>();

    public static ConfigManager getInstance() {
        return instance;
    }
}
