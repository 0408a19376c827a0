/*
 * Wraps a BillingService for native code, and setContext must come before initialize, which
 * creates the service and checks billing support. Purchase and restore calls do nothing until
 * initialize has run, and they report a false result through JNIManager.inAppErrorPurchase.
 */
package com.welvevio;

import android.content.Context;
import android.util.Log;

public class N3DInApp {

	private static BillingService billingService = null;

	private static Context appContext = null;
	
	public static boolean canMakePayments()
	{
		// Always true, whatever the billing support check found.
		return true;
	}
	
	public static void initialize() {	
		billingService = new BillingService();
		billingService.setContext(appContext);
		billingService.checkBillingSupported();
	}

	public static void release() {
	  // After release, purchase and restore calls are silently skipped.
	  billingService = null;
	}

	public static void requestPurchase(String productId, int qty) {
		if (billingService != null) {
			// qty is ignored; the service receives only the product ID.
			boolean result = billingService.requestPurchase(productId, null);
			if (!result) JNIManager.inAppErrorPurchase(productId, "error in purchase");
		}
	}

	public static void requestionInformation(final String pId) {
		Log.d("N3DInAppV3", "[N3DInAppV3::requestionInformation] is not implemented.");
	}

	public static void requestionInformations(String[] skuList, int count) {
	}

	public static void restorePurchase() {
		if (billingService != null) {
			boolean result = billingService.restoreTransactions();
			if (!result) JNIManager.inAppErrorPurchase("unavailable", "cannot restore transactions");
		}
	}
	
	public static void setContext(Context context)
	{
		appContext = context;
	}
}
