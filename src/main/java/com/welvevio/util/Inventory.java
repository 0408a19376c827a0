/*
 * Filled by IabHelper.queryInventory. Each map holds at most one entry per SKU, and the getters
 * return null for an SKU the query did not find.
 */
package com.welvevio.util;

import java.util.HashMap;
import java.util.Map;

/** What a query of the store found: product details and owned purchases, by SKU. */
public class Inventory {
    Map<String, SkuDetails> skuMap = new HashMap<String, SkuDetails>();
    Map<String, Purchase> purchaseMap = new HashMap<String, Purchase>();

    public SkuDetails getSkuDetails(String sku) { return skuMap.get(sku); }
    public Purchase getPurchase(String sku) { return purchaseMap.get(sku); }
}
