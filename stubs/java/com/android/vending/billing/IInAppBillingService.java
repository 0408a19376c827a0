/*
 * Unlike the interface that AIDL generates for this service, this one has no nested Stub class and
 * so no asInterface.
 */
package com.android.vending.billing;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Stand-in for the interface of the store's in-app billing service (version 3), which the store
 * app provides and this project does not rebuild: only the calls that IabHelper makes. Bundles
 * carry "RESPONSE_CODE" (0 is OK) and the lists named at each call.
 */
public interface IInAppBillingService extends IInterface {
    int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException;

    /** Takes "ITEM_ID_LIST"; answers "DETAILS_LIST", one JSON text per known product. */
    Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle)
            throws RemoteException;

    /** Answers "BUY_INTENT", a PendingIntent, when the store takes the request. */
    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload)
            throws RemoteException;

    /** Answers "INAPP_PURCHASE_DATA_LIST" and "INAPP_DATA_SIGNATURE_LIST" of the owned purchases. */
    Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken)
            throws RemoteException;

    int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException;
}
