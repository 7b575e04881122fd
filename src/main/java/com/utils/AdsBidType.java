package com.utils;

/**
 * 广告竞价类型
 */
public enum AdsBidType {
    /** 不竞价，按优先级瀑布流请求 */
    WATERFALL,
    /** 客户端竞价 */
    C2S,
    /** 服务端竞价 */
    S2S
}
