/*
 * Holds AdCoreListener, through which an AdapterBase passes itself back with each load, show,
 * click, close and bid event, so one listener can serve many adapters.
 */
package com.jh.adapters;

public class CoreListeners {

    /**
     * 适配器向聚合层报告的事件
     */
    public interface AdCoreListener {
        void onReceiveAdSuccess(AdapterBase adapter);

        void onReceiveAdFailed(AdapterBase adapter, String msg);

        void onShowAd(AdapterBase adapter);

        void onClickAd(AdapterBase adapter);

        void onCloseAd(AdapterBase adapter);

        /** 竞价结果，价格由 adapter.getBidAdPrice() 读取，0 表示未出价 */
        void onBidPrice(AdapterBase adapter);
    }
}
