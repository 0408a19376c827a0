package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the store's in-app billing service, which is not rebuilt here. It answers unpaid:
 * it supports in-app billing, knows only the products and owned purchases that a test's own call
 * gives it, and answers every buy request as not paid (response 1, cancelled). Tests register it
 * with Robolectric as the service that binding to the store's intent reaches.
 */
public class StoreBillingService extends Binder implements IInAppBillingService {
    private static final int OK = 0, NOT_PAID = 1, UNAVAILABLE = 3, NOT_OWNED = 8;

    private final Map<String, String> products = new LinkedHashMap<String, String>();
    /** Owned purchases, by token: their data and signature. */
    private final Map<String, String[]> purchases = new LinkedHashMap<String, String[]>();

    /** For tests only. */
    public void addProduct(String sku, String title, String price, String description) throws JSONException {
        products.put(sku, new JSONObject().put("productId", sku).put("title", title).put("price", price)
                .put("description", description).toString());
    }

    /** For tests only: an owned purchase, its data being JSON with "productId" and "purchaseToken". */
    public void addPurchase(String purchaseData, String signature) throws JSONException {
        purchases.put(new JSONObject(purchaseData).getString("purchaseToken"), new String[] {purchaseData, signature});
    }

    @Override public IBinder asBinder() { return this; }

    @Override public int isBillingSupported(int apiVersion, String packageName, String type) {
        return "inapp".equals(type) ? OK : UNAVAILABLE;
    }

    @Override public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        ArrayList<String> details = new ArrayList<String>();
        for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
            if (products.containsKey(sku)) details.add(products.get(sku));
        }
        Bundle answer = answer(OK);
        answer.putStringArrayList("DETAILS_LIST", details);
        return answer;
    }

    /**
     * Every buy request gets response 1 and no BUY_INTENT here, whereas the store answers OK with
     * a BUY_INTENT PendingIntent for a product it sells.
     */
    @Override public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String payload) {
        return answer(NOT_PAID);
    }

    /**
     * Here the type and continuationToken are ignored, and all owned purchases come back in one
     * answer. The store lists only the requested type and may split the list using
     * INAPP_CONTINUATION_TOKEN.
     */
    @Override public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        ArrayList<String> data = new ArrayList<String>(), signatures = new ArrayList<String>();
        for (String[] purchase : purchases.values()) {
            data.add(purchase[0]);
            signatures.add(purchase[1]);
        }
        Bundle answer = answer(OK);
        answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return answer;
    }

    @Override public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        return purchases.remove(purchaseToken) != null ? OK : NOT_OWNED;
    }

    private static Bundle answer(int response) {
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", response);
        return answer;
    }
}
