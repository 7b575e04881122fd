/*
 * Keeps per-key daily counters in shared preferences and checks them against per-type limits from
 * a platform config. Keys include the current date, so each day starts from zero. canReqMaxNum
 * reads the counter named adzId_platId_type, so callers must increment that same key with
 * setNumCount.
 */
package com.jh.utils;

import android.text.TextUtils;

import com.common.common.utils.SharedPreferencesUtil;
import com.jh.adapters.AdConfigs;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 广告每日次数：按键记录当天的次数，timesLimit 为 "请求,填充,展示,点击" 的每日上限，0 表示不限
 */
public class AdLimitManager {

    private static final AdLimitManager instance = new AdLimitManager();

    public static AdLimitManager getInstance() {
        return instance;
    }

    private String todayKey(String key) {
        return "ad_limit_" + new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()) + "_" + key;
    }

    public void setNumCount(String key) {
        SharedPreferencesUtil.getInstance().setInt(todayKey(key), getNumCount(key) + 1);
    }

    public int getNumCount(String key) {
        return SharedPreferencesUtil.getInstance().getInt(todayKey(key), 0);
    }

    /**
     * type 为次数类型（0 请求 1 填充 2 展示 3 点击），当天该类型的次数达到上限时返回 false
     */
    public boolean canReqMaxNum(AdConfigs.AdPlatConfig platConfig, int type) {
        if (TextUtils.isEmpty(platConfig.timesLimit)) {
            return true;
        }
        String[] limits = platConfig.timesLimit.split(",");
        if (type >= limits.length) {
            return true;
        }
        // Example: timesLimit "10,0,5" allows 5 shows (type 2) and sets no fill limit (0). Type 3
        // lies past the list, so it is never limited. A non-numeric entry throws
        // NumberFormatException.
        int limit = Integer.parseInt(limits[type].trim());
        return limit <= 0 || getNumCount(platConfig.adzId + "_" + platConfig.platId + "_" + type) < limit;
    }
}
