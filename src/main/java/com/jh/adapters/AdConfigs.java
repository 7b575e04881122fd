/*
 * Plain config classes: slot configs built on adconfig.AdzConfig, child platform entries, and the
 * per-platform entries that AdapterBase reads. All fields are public; the only defaults are
 * countDown -1, bidType WATERFALL and reqOutTime 15000.
 */
package com.jh.adapters;

import com.utils.AdsBidType;

/**
 * 广告配置。广告位配置的层次：AdConfig <- adconfig.AdzConfig <- AdzConfig（插屏）/ BannerAdConfig / VideoAdConfig
 */
public class AdConfigs {

    /**
     * Base of every slot config; its adzId goes into every AdapterBase report.
     */
    public static class AdConfig {
        public String adzId;
        /** 每日上限 "请求,填充,展示,点击"，"0,0,0,0" 为不限 */
        public String timesLimit;
    }

    /**
     * 插屏广告位
     */
    public static class AdzConfig extends adconfig.AdzConfig {
        /** 倒计时（秒），负数表示未配置 */
        public double countDown = -1;
    }

    public static class BannerAdConfig extends adconfig.AdzConfig {
    }

    public static class VideoAdConfig extends adconfig.AdzConfig {
    }

    /**
     * 子平台配置，如 Amazon 配在 AdMob/ironSource/MAX 之下
     */
    public static class ChildAdConfig {
        public int platformId;
        /** 父平台 id */
        public int pPlatId;
        public String adzId;
        /** "appid,slotId" */
        public String virId;
    }

    /**
     * 广告位下一个平台的配置
     */
    public static class AdPlatConfig {
        public String adzId;
        public int platId;
        public int priority;
        public double percent;
        public int groupId;
        /** 两次请求的最小间隔（秒） */
        public double reqInter;
        /** 每日上限 "请求,填充,展示,点击"，"0,0,0,0" 为不限 */
        public String timesLimit;
        /** 平台的广告 id，如 "appid,appkey,unitid" */
        public String adIdVals;
        /**
         * WATERFALL means no bidding: AdapterBase.isBidding treats every other type as bidding.
         */
        public AdsBidType bidType = AdsBidType.WATERFALL;
        /** 竞价底价 */
        public double floorPrice;
        /** 请求超时（毫秒） */
        public int reqOutTime = 15000;
    }
}
