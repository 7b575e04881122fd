/*
 * Defines the fixed catalogue of purchasable products as an enum. Each constant carries a type
 * code, product ID, title, description, display price and SKU. Two linear lookups map a product ID
 * back to its constant and a SKU to a product ID. In every constant payId and sku hold the same
 * string, so getProductIdBySku returns its own argument when that SKU is known.
 */
package com.common.ad.googlepay;

public class PayConstant {

    /**
     * Type 2 marks the three RemoveAds entries and type 1 every other entry.
     */
    public enum PayItem {
        RemoveAds1(2, "com.hduo.color.stacking.removeads1", "去广告1", "去广告", "2.99", "com.hduo.color.stacking.removeads1"),
        RemoveAds2(2, "com.hduo.color.stacking.removeads2", "去广告2", "去广告+2000金币", "3.99", "com.hduo.color.stacking.removeads2"),
        RemoveAds3(2, "com.hduo.color.stacking.removeads3", "去广告3", "去广告+20000金币+100撤回+50提示+10底座", "15.99", "com.hduo.color.stacking.removeads3"),


        diamond160(1, "com.hduo.color.stacking.160diamond", "160钻石", "160钻石", "0.99", "com.hduo.color.stacking.160diamond"),
        diamond500(1, "com.hduo.color.stacking.500diamond", "500钻石", "500钻石", "4.99", "com.hduo.color.stacking.500diamond"),
        diamond1000(1, "com.hduo.color.stacking.1000diamond", "1000钻石", "1000钻石", "9.99", "com.hduo.color.stacking.1000diamond"),
        diamond2800(1, "com.hduo.color.stacking.2800diamond", "2800钻石", "2800钻石", "19.99", "com.hduo.color.stacking.2800diamond"),
        diamond7000(1, "com.hduo.color.stacking.7000diamond", "7000钻石", "7000钻石", "59.99", "com.hduo.color.stacking.7000diamond"),
        diamond10000(1, "com.hduo.color.stacking.10000diamond", "10000钻石", "10000钻石", "99.99", "com.hduo.color.stacking.10000diamond"),

        golecoin3000(1, "com.hduo.color.stacking.3000goldcoin", "3000金币", "3000金币", "4.99", "com.hduo.color.stacking.3000goldcoin"),
        golecoin10000(1, "com.hduo.color.stacking.10000goldcoin", "10000金币", "10000金币", "19.99", "com.hduo.color.stacking.10000goldcoin"),


        starterpack(1, "com.hduo.color.stacking.starterpack", "新手礼包", "500钻石+40撤回+10提示+5底座", "2.99", "com.hduo.color.stacking.starterpack"),
        commonpack(1, "com.hduo.color.stacking.commonpack", "初级礼包", "50撤回+20提示+10底座、30提示+20底座", "6.99", "com.hduo.color.stacking.commonpack"),
        premiumpack(1, "com.hduo.color.stacking.premiumpack", "高级礼包", "2000钻石+100撤回+50提示+30底座、2000钻石+80提示+50底座", "23.99", "com.hduo.color.stacking.premiumpack"),

        item1(1, "com.hduo.color.stacking.item1", "道具1", "40撤回+20提示", "4.99", "com.hduo.color.stacking.item1"),
        item2(1, "com.hduo.color.stacking.item2", "道具2", "50撤回+20提示+10底座", "9.99", "com.hduo.color.stacking.item2"),
        item3(1, "com.hduo.color.stacking.item3", "道具3", "100撤回+50提示+30底座", "19.99", "com.hduo.color.stacking.item3"),
        /**
         * A new item needs a payId and sku unique across all constants, since both lookups stop at
         * the first match.
         */
        item4(1, "com.hduo.color.stacking.item4", "道具4", "100撤回+50提示+100底座", "59.99", "com.hduo.color.stacking.item4");

        public final int type;
        public final String payId;//商品ID
        public final String title;//商品标题
        public final String des;//商品描述
        /**
         * Kept as display text such as "0.99" and never parsed here.
         */
        public final String price;//商品实际金额
        public final String sku;//商品SKU

        PayItem(int type, String payId, String title, String des, String price, String sku) {
            this.type = type;
            this.payId = payId;
            this.title = title;
            this.des = des;
            this.price = price;
            this.sku = sku;
        }

        /**
         * Scans values() in declaration order and returns the first match. It returns null on a
         * miss, including for a null payId, because equals(null) is false.
         */
        public static PayItem getItemByPayId(String payId) {
            for (PayItem payItem : PayItem.values()) {
                if (payItem.payId.equals(payId)) {
                    return payItem;
                }
            }
            return null;
        }

        /**
         * 根据 sku 获取商品的 payId
         * */
        public static String getProductIdBySku(String sku) {
            // Unlike getItemByPayId, a miss here returns an empty string rather than null.
            for (PayItem payItem : PayItem.values()) {
                if (payItem.sku.equals(sku)) {
                    return payItem.payId;
                }
            }
            return "";
        }
    }
}
