/*
 * Wraps version 3 of the store's billing service. startSetup binds to the service and reports
 * through its listener. Once connected, launchPurchaseFlow opens the store's buy screen and
 * handleActivityResult, fed from the Activity's onActivityResult, closes it. consumeAsync and
 * queryInventoryAsync run on a new thread and post their listener call to the main looper. Every
 * purchase the store returns passes through verifyPurchase with the key given to the constructor.
 * When service is null, each operation's store call throws and is reported as that operation's
 * failure code.
 */
package com.welvevio.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

/**
 * Talks to the store's in-app billing service (version 3). Setup binds to the service; purchases,
 * consumption and inventory queries then go through it. A purchase counts only when the store's
 * signature of it verifies against the public key given to the constructor.
 */
public class IabHelper {
    /**
     * Store codes this class tests for; any other store code passes through IabResult unchanged.
     */
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    // The helper's own codes.
    public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_VERIFICATION_FAILED = -1003;
    public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
    public static final int IABHELPER_USER_CANCELLED = -1005;

    /**
     * Sent with every store call, so only one-time in-app products are handled, never
     * subscriptions.
     */
    static final String ITEM_TYPE_INAPP = "inapp";

    /**
     * Called synchronously when no store resolves, otherwise from onServiceConnected.
     */
    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    /** True while an asynchronous operation (purchase flow, consume, inventory query) is in progress. */
    public boolean d = false;

    Context context;
    /**
     * Base64 text of an X.509-encoded RSA public key; it is decoded again for every verification.
     */
    String signatureBase64;
    boolean debugLog = false;
    /**
     * Null until onServiceConnected, and null again after a disconnect or dispose. Every operation
     * calls the store through it.
     */
    IInAppBillingService service;
    /**
     * Kept so that dispose unbinds the same connection that startSetup bound.
     */
    ServiceConnection serviceConn;
    /**
     * Request code of the pending purchase flow; handleActivityResult ignores results carrying any
     * other code.
     */
    int requestCode;
    /**
     * Non-null only while a purchase flow waits for its result, so it also serves as the pending
     * flag.
     */
    OnIabPurchaseFinishedListener purchaseListener;

    public IabHelper(Context ctx, String base64PublicKey) {
        context = ctx;
        signatureBase64 = base64PublicKey;
    }

    public void enableDebugLogging(boolean enable) { debugLog = enable; }

    public boolean serviceConnected() { return service != null; }

    /**
     * Binds to the store's billing service. The listener gets success when it supports in-app
     * billing, and a failure when it does not or when the device has no store.
     */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        logDebug("Starting in-app billing setup.");
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        // When nothing answers the intent, binding could never connect, so the listener gets code
        // 3 at once and serviceConn stays null.
        if (context.getPackageManager().queryIntentServices(serviceIntent, 0).isEmpty()) {
            listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                    "Billing service unavailable on device."));
            return;
        }
        serviceConn = new ServiceConnection() {
            @Override public void onServiceDisconnected(ComponentName name) {
                logDebug("Billing service disconnected.");
                // serviceConnected() turns false; later operations fail in their catch blocks
                // until setup runs again.
                service = null;
            }

            @Override public void onServiceConnected(ComponentName name, IBinder binder) {
                logDebug("Billing service connected.");
                service = (IInAppBillingService) binder;
                int response;
                try {
                    // Any exception becomes IABHELPER_REMOTE_EXCEPTION (-1001), so the listener is
                    // still called.
                    response = service.isBillingSupported(3, context.getPackageName(), ITEM_TYPE_INAPP);
                } catch (Exception e) {
                    response = IABHELPER_REMOTE_EXCEPTION;
                }
                listener.onIabSetupFinished(new IabResult(response,
                        response == BILLING_RESPONSE_RESULT_OK ? "Setup successful." : "In-app billing not supported."));
            }
        };
        context.bindService(serviceIntent, serviceConn, Context.BIND_AUTO_CREATE);
    }

    public void dispose() {
        logDebug("Disposing.");
        // Null when setup stopped at the service query or never ran; nothing is bound then.
        if (serviceConn != null) {
            context.unbindService(serviceConn);
        }
        serviceConn = null;
        service = null;
        purchaseListener = null;
    }

    /**
     * Asks the store for a buy intent and starts it for result; handleActivityResult takes the
     * answer. When the store refuses, the listener gets the failure at once.
     */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData) {
        logDebug("Launching purchase flow for " + sku);
        // d goes up before the store call. Every failure path below lowers it; success leaves it
        // up until handleActivityResult.
        d = true;
        IabResult failure;
        try {
            Bundle buyIntentBundle = service.getBuyIntent(3, context.getPackageName(), sku, ITEM_TYPE_INAPP, extraData);
            int response = getResponseCode(buyIntentBundle);
            if (response == BILLING_RESPONSE_RESULT_OK) {
                // Stored only on success, so a refused flow cannot claim a later result.
                this.requestCode = requestCode;
                purchaseListener = listener;
                PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
                // Empty fill-in Intent and zero flags, so the store's own PendingIntent is sent as
                // built. The answer comes to the Activity's onActivityResult under this
                // requestCode.
                act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
                return;
            }
            failure = new IabResult(response, "Unable to buy item");
        } catch (Exception e) {
            // Any exception, such as a null service, a null Activity or a failed send, is reported
            // as IABHELPER_SEND_INTENT_FAILED (-1004).
            failure = new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent: " + e);
        }
        d = false;
        purchaseListener = null;
        listener.onIabPurchaseFinished(failure, null);
    }

    /**
     * Takes the result of the store's purchase screen. Returns false when it answers another
     * request; otherwise reports the verified purchase, or the failure, to the flow's listener.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // A second delivery of the same result finds purchaseListener null and returns false.
        if (requestCode != this.requestCode || purchaseListener == null) {
            return false;
        }
        OnIabPurchaseFinishedListener listener = purchaseListener;
        // Cleared before the listener is called, so the flow is over even if the listener starts
        // another one.
        purchaseListener = null;
        d = false;
        // A missing response code counts as OK, so RESULT_OK with no code goes on to verification.
        // Every other outcome, including store errors, is reported as IABHELPER_USER_CANCELLED
        // (-1005).
        if (resultCode != Activity.RESULT_OK || data == null || getResponseCode(data.getExtras()) != BILLING_RESPONSE_RESULT_OK) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "Purchase not completed."), null);
            return true;
        }
        String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
        String signature = data.getStringExtra("INAPP_DATA_SIGNATURE");
        // Null data or a null signature also fails here, because verifyPurchase catches the
        // exception.
        if (!verifyPurchase(purchaseData, signature)) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_VERIFICATION_FAILED, "Signature verification failed."), null);
            return true;
        }
        try {
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), new Purchase(purchaseData, signature));
        } catch (Exception e) {
            // A JSON parse failure in Purchase is reported as IABHELPER_BAD_RESPONSE (-1002).
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data."), null);
        }
        return true;
    }

    /** Consumes the purchase in the background; the listener gets the result on the UI thread. */
    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        runAsync(new Runnable() {
            @Override public void run() {
                IabResult result;
                try {
                    // Runs on the worker thread. The store's code passes through, so any nonzero
                    // code reaches the listener as a failure.
                    int response = service.consumePurchase(3, context.getPackageName(), purchase.getToken());
                    result = new IabResult(response, "Consuming " + purchase.getSku());
                } catch (Exception e) {
                    result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Error consuming " + purchase.getSku() + ": " + e);
                }
                // Copied to a final local so that the posted Runnable can read it.
                final IabResult answer = result;
                finishAsync(new Runnable() {
                    @Override public void run() { listener.onConsumeFinished(purchase, answer); }
                });
            }
        });
    }

    /**
     * Queries the owned purchases (those whose signature verifies) and, when asked, the details
     * of the given SKUs, in the background; the listener gets the inventory on the UI thread.
     */
    public void queryInventoryAsync(final boolean querySkuDetails, List moreSkus,
                                    final QueryInventoryFinishedListener listener) {
        // Copied on the caller's thread, so later changes to moreSkus do not reach the worker. A
        // null moreSkus throws here, before any thread starts.
        final ArrayList<String> skus = new ArrayList<String>(moreSkus);
        runAsync(new Runnable() {
            @Override public void run() {
                final Inventory inventory = new Inventory();
                IabResult result;
                try {
                    result = queryInventory(querySkuDetails, skus, inventory);
                } catch (Exception e) {
                    // A null service or malformed JSON lands here. The listener still gets the
                    // inventory, filled as far as the query got.
                    result = new IabResult(IABHELPER_BAD_RESPONSE, "Error refreshing inventory: " + e);
                }
                final IabResult answer = result;
                finishAsync(new Runnable() {
                    @Override public void run() { listener.onQueryInventoryFinished(answer, inventory); }
                });
            }
        });
    }

    IabResult queryInventory(boolean querySkuDetails, ArrayList<String> skus, Inventory inventory) throws Exception {
        // Runs on the worker thread. Owned purchases are read first, then SKU details only when
        // asked; the first failing store code stops the method.
        Bundle owned = service.getPurchases(3, context.getPackageName(), ITEM_TYPE_INAPP, null);
        int response = getResponseCode(owned);
        if (response != BILLING_RESPONSE_RESULT_OK) {
            return new IabResult(response, "Error querying owned items");
        }
        ArrayList<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
        ArrayList<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
        // The two lists pair by index: signature i signs data i. A purchase that fails the check
        // is left out rather than treated as an error, and two purchases of one SKU keep the later
        // one.
        for (int i = 0; i < data.size(); i++) {
            if (verifyPurchase(data.get(i), signatures.get(i))) {
                Purchase purchase = new Purchase(data.get(i), signatures.get(i));
                inventory.purchaseMap.put(purchase.getSku(), purchase);
            } else {
                logDebug("Purchase left out, its signature does not verify: " + data.get(i));
            }
        }
        if (querySkuDetails) {
            Bundle query = new Bundle();
            query.putStringArrayList("ITEM_ID_LIST", skus);
            Bundle details = service.getSkuDetails(3, context.getPackageName(), ITEM_TYPE_INAPP, query);
            response = getResponseCode(details);
            // Purchases already placed in the inventory stay there when the details query fails.
            if (response != BILLING_RESPONSE_RESULT_OK) {
                return new IabResult(response, "Error querying product details");
            }
            // A malformed entry throws JSONException out of this method, to queryInventoryAsync's
            // catch.
            for (String json : details.getStringArrayList("DETAILS_LIST")) {
                SkuDetails skuDetails = new SkuDetails(json);
                inventory.skuMap.put(skuDetails.getSku(), skuDetails);
            }
        }
        return new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
    }

    /** True when the signature (base64) is the store's SHA1withRSA signature of signedData. */
    boolean verifyPurchase(String signedData, String signature) {
        try {
            // The key is decoded and parsed on each call, so a bad key makes every purchase fail
            // verification rather than throw.
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(signatureBase64)));
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            verifier.update(signedData.getBytes("UTF-8"));
            // A signature that cannot be decoded is caught like any other error and gives false.
            return verifier.verify(Base64.decode(signature));
        } catch (Exception e) {
            logDebug("Signature not verified: " + e);
            return false;
        }
    }

    /** The response code of a store answer: a missing one means OK. */
    static int getResponseCode(Bundle bundle) {
        // Read as a Number, so any boxed integral type converts; a non-numeric value throws
        // ClassCastException to the caller.
        Object code = (bundle == null) ? null : bundle.get("RESPONSE_CODE");
        return (code == null) ? BILLING_RESPONSE_RESULT_OK : ((Number) code).intValue();
    }

    void runAsync(Runnable work) {
        // d goes up before the thread starts and comes down in finishAsync on the worker thread,
        // just before the report is posted.
        d = true;
        new Thread(work).start();
    }

    void finishAsync(Runnable report) {
        d = false;
        // Posting to the main looper makes listeners run on the UI thread, whichever thread did
        // the work.
        new Handler(Looper.getMainLooper()).post(report);
    }

    void logDebug(String msg) {
        if (debugLog) Log.d("IabHelper", msg);
    }
}
