package com.welvevio;

import android.content.Context;

/**
 * Stand-in for the store's billing service of the old in-app billing API, which is not rebuilt
 * here. It answers unpaid: billing is not supported, and it takes no purchase and no restore.
 */
public class BillingService
{
	private Context context = null;

	public void setContext(Context context)	{ this.context = context; }

	public boolean checkBillingSupported()	{ return false; }

	/** @return whether the store took the request: never. */
	public boolean requestPurchase(String productId, String developerPayload)	{ return false; }

	/** @return whether the store took the request: never. */
	public boolean restoreTransactions()	{ return false; }
}
