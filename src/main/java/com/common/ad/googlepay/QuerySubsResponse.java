/*
 * Reply to a subscription query: the inherited code and msg tell whether the query worked, and
 * spList holds one SubsStatus per queried product id and purchase token.
 */
package com.common.ad.googlepay;

import java.util.List;

/**
 * 订阅状态查询应答：每个查询项的状态
 */
public class QuerySubsResponse extends NetResultBean {

    private List<SubsStatus> spList;

    /**
     * Returns null if the reply filled no list.
     */
    public List<SubsStatus> getSpList() {
        return spList;
    }

    public static class SubsStatus {
        private String productId;
        private String purchaseToken;
        /**
         * Stored as a plain int; this class does not interpret it.
         */
        private int status;

        public String getProductId() {
            return productId;
        }

        public String getPurchaseToken() {
            return purchaseToken;
        }

        public int getStatus() {
            return status;
        }
    }
}
