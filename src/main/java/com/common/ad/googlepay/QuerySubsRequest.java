/*
 * Request body for a subscription status query: app and device fields, plus spList, which pairs
 * each product id with its purchase token. Only setters exist, so the object is filled field by
 * field, and any field that is never set stays null.
 */
package com.common.ad.googlepay;

import java.util.List;

/**
 * 订阅状态查询请求
 */
public class QuerySubsRequest {

    private String pkg;
    /**
     * One QueryItem per subscription to check; QuerySubsResponse answers with SubsStatus entries
     * that carry the same productId and purchaseToken pair.
     */
    private List<QueryItem> spList;
    private String dbtId;
    private String gameId;
    private String appVer;
    private String chnl;
    private String model;
    private String osVer;
    private String deviceId;
    private String instVer;

    public void setPkg(String pkg) {
        this.pkg = pkg;
    }

    public void setSpList(List<QueryItem> spList) {
        this.spList = spList;
    }

    public void setDbtId(String dbtId) {
        this.dbtId = dbtId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public void setAppVer(String appVer) {
        this.appVer = appVer;
    }

    public void setChnl(String chnl) {
        this.chnl = chnl;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setOsVer(String osVer) {
        this.osVer = osVer;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setInstVer(String instVer) {
        this.instVer = instVer;
    }

    /**
     * 一个订阅：商品 id 与购买凭证
     */
    public static class QueryItem {
        private final String productId;
        private final String purchaseToken;

        /**
         * Both values are stored as given; null is not rejected.
         */
        public QueryItem(String productId, String purchaseToken) {
            this.productId = productId;
            this.purchaseToken = purchaseToken;
        }
    }
}
