/*
 * Parses the store's JSON in the constructor and keeps four strings. A missing key gives an empty
 * string; malformed JSON throws JSONException.
 */
package com.welvevio.util;

import org.json.JSONException;
import org.json.JSONObject;

/** A product's details as the store reports them (JSON). */
public class SkuDetails {
    String sku;
    String price;
    String title;
    String description;

    public SkuDetails(String jsonSkuDetails) throws JSONException {
        JSONObject o = new JSONObject(jsonSkuDetails);
        sku = o.optString("productId");
        // The price is kept as the store's display text and is never parsed as a number.
        price = o.optString("price");
        title = o.optString("title");
        description = o.optString("description");
    }

    public String getSku() { return sku; }
    public String getPrice() { return price; }
    public String getTitle() { return title; }
    public String getDescription() { return description; }
}
