/*
 * Holder for BidResult, which has no fields and is the return type of AdapterBase.handleBidder.
 */
package com.jh.adapters;

public class Bidding {

    /**
     * 预请求竞价的结果，由支持预请求的平台返回
     */
    public static class BidResult {
    }
}
