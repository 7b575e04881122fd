/*
 * Event-name table indexed by event type, so names[2] yields "ad_show"; an index outside 0 to 5
 * throws ArrayIndexOutOfBoundsException.
 */
package adevent;

/**
 * 广告事件名，下标为事件类型：0 请求 1 成功 2 展示 3 点击 4 关闭 5 视频播放完成
 */
public class NewEventNames {
    public static final String[] names = {"ad_request", "ad_success", "ad_show", "ad_click", "ad_close", "ad_video_complete"};
}
