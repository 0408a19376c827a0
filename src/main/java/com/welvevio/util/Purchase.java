/*
 * Parses the store's JSON once, in the constructor; a malformed string throws JSONException.
 */
package com.welvevio.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase as the store reports it: its purchase data (JSON) and the store's signature of it.
 */
public class Purchase {
    String sku;
    String token;
    String signature;

    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        JSONObject o = new JSONObject(jsonPurchaseInfo);
        this.sku = o.optString("productId");
        // The token comes from "token", or else from "purchaseToken", and missing keys give empty
        // strings. For example, {"productId":"gem","purchaseToken":"t1"} gives sku gem and token
        // t1.
        this.token = o.optString("token", o.optString("purchaseToken"));
        this.signature = signature;
    }

    public String getSku() { return sku; }
    public String getToken() { return token; }
}
