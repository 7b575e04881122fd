/*
 * Checks PayItem lookups. A known pay id maps to its enum constant and an unknown one to null. A
 * known sku maps to its product id and an unknown one to an empty string.
 */
package com.common.ad.googlepay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.common.ad.googlepay.PayConstant.PayItem;

import org.junit.Test;

public class PayConstantTest {

    @Test
    public void looksUpItemsByPayIdAndSku() {
        assertEquals(PayItem.diamond500, PayItem.getItemByPayId("com.hduo.color.stacking.500diamond"));
        assertEquals("com.hduo.color.stacking.item3", PayItem.getProductIdBySku("com.hduo.color.stacking.item3"));
        assertNull(PayItem.getItemByPayId("com.hduo.color.stacking.unknown"));
        assertEquals("", PayItem.getProductIdBySku("com.hduo.color.stacking.unknown"));
    }
}
