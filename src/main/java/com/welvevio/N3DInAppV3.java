/*
 * Drives in-app billing through IabHelper from static state: setContext comes first, then
 * initialize starts setup asynchronously and its callback sets setupDone. requestionInformations
 * stores SKUs and queries inventory. inventoryListener reports each SKU's title, price and
 * description to native code, then checkConsumables consumes the first owned SKU and
 * consumeListener reports it. requestPurchase launches the purchase flow, and purchaseListener
 * consumes a successful purchase. Helper calls run on the UI thread through ActivityWrapper's
 * activity.
 */
package com.welvevio;

import android.content.Context;
import android.util.Log;

import com.welvevio.util.IabHelper;
import com.welvevio.util.IabHelper.OnConsumeFinishedListener;
import com.welvevio.util.IabHelper.OnIabPurchaseFinishedListener;
import com.welvevio.util.IabHelper.QueryInventoryFinishedListener;
import com.welvevio.util.IabResult;
import com.welvevio.util.Inventory;
import com.welvevio.util.Purchase;
import com.welvevio.util.SkuDetails;

import java.util.ArrayList;
import java.util.List;

public class N3DInAppV3 {

	static IabHelper helper = null;
	static Boolean setupDone = false;

    /**
     * productIds and skus are parallel lists filled together, so index i of one matches index i of
     * the other.
     */
    static List productIds = new ArrayList();
    static List skus = new ArrayList();
                        
	/**
	 * The SKU that consumeListener reports, set by requestPurchase and checkConsumables.
	 */
	static String pendingSku = new String();
    static Inventory inventory;
    static boolean purchaseInProgress = false;
    static boolean needsReload = true;
    static boolean purchaseRequested = false;
    
	private static Context context = null;
    
	static OnConsumeFinishedListener consumeListener = new OnConsumeFinishedListener() {		
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			if (result.isSuccess()) {
				Log.d("IabHelper", "PURCHASE CONSUMED!");
				// Always reports a quantity of 1.
				JNIManager.inAppReceivePurchase(pendingSku, 1);
			}
			else {
				Log.d("IabHelper", "PURCHASE ERROR");
			}
		}
	};
    	
	static OnIabPurchaseFinishedListener purchaseListener
    = new OnIabPurchaseFinishedListener() {
    public void onIabPurchaseFinished(IabResult result, Purchase purchase)
    {
      // A failure is only logged and leaves purchaseInProgress set.
      if (result.isFailure()) {
         	Log.d("INAPP", "Error purchasing: " + result); 
      }
      else {
    	  Log.d("INAPP", "PURCHASE SUCCESSSSSSSSSS!!!!!");
    	  consumePurchase(purchase);
    	  purchaseInProgress = false;
      }
    }
    };
    
	static QueryInventoryFinishedListener inventoryListener = new QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result, Inventory myInventory) {
			if (result.isFailure()) {
				Log.d("IabHelper", "Failed to query inventory: " + result);
			} 
			else {
				Log.d("IabHelper", "Query inventory was successful.");
				inventory = myInventory;

			    int index = 0;
			    
			    while(index < skus.size()) {
			    	String sku = (String) skus.get(index);
			    	SkuDetails skuDetails = inventory.getSkuDetails(sku);
			    	if (skuDetails != null) {
				    	Log.d("IabHelper", "CALL RECEIVE INFORMATION");
				    	JNIManager.inAppReceiveInformation((String)productIds.get(index),
				    			skuDetails.getTitle(),
				    			skuDetails.getPrice(),
				    			skuDetails.getDescription());
				    }
			    	index +=1;
			    }
			   checkConsumables();
			}
		}
	};
	
    static void checkConsumables () {
		  // Consume the first purchase of a known SKU still owned in the inventory
		  ActivityWrapper.getInstance().getActivity().runOnUiThread(new Runnable() {
			  public void run() {    	  
				  Log.d("IabHelper", "checkConsumablesInInventory");
			
				  // The loop stops at the first SKU with an owned purchase, so one call consumes
				  // at most one item.
				  for (int index = 0; index < skus.size(); ++index) {
					  String sku = (String) skus.get(index);
					  if (inventory != null) {
						Purchase purchase = inventory.getPurchase(sku);
							if (purchase != null) {
								pendingSku = sku;
								// When helper.d is true, pendingSku is still updated but no
								// consume starts.
								if (helper.d == false) {
									helper.consumeAsync(purchase, consumeListener);
									Log.d("IabHelper", "checkConsumablesInInventory > launch async task");
								}
								break;
							}
					   } 
					}
			    }
		  });
	}
 
	static void consumePurchase (Purchase purchase) {
		if (purchase != null) {
			helper.consumeAsync(purchase, consumeListener);
		}
	}
	
	public static boolean canMakePayments() {
		return setupDone;
	}

	public static void dispose() {
		if (helper != null) {
			helper.dispose();
		}
		// Clearing setupDone lets the next initialize build a new helper.
		helper = null;
		setupDone = false;
	}

	public static void forceConsume() {
		checkConsumables();
	}

	public static IabHelper getHelper() {
		return helper;
	}

	public static void initialize() {
		// Only setupDone guards this, and it becomes true only in the setup callback.
		if (setupDone == false) {
		    helper = new IabHelper(context, "YOUR_BASE64_ENCODED_PUBLIC_KEY");    
			helper.enableDebugLogging(true);
			 
			helper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
				public void onIabSetupFinished(IabResult result)
				{
					if (!result.isSuccess()) {
						setupDone = false;
						Log.d("IabHelper", "PROBLEM SETUP");
					}
					else {
						setupDone = true;
						Log.d("IabHelper", "OK SETUP");
						// Stored SKUs are queried again by calling requestionInformations with no
						// new list, so SKUs stored before setup finished are queried here. A
						// pending purchase is retried only when no reload happens.
						if ((skus.size() > 0) && (needsReload)) {
							requestionInformations(null, 0);
						}
						else if (purchaseRequested) {
							requestPurchase(pendingSku, 1);
						}
						// Resets the one-time skip that requestPurchase sets before
						// reinitializing.
						needsReload = true;
					}
				}
			});
		}
	}

	public static void release() {
	  Log.d("INAPP", "release");
	}

	public static void requestPurchase(final String productId, int qty) {
		pendingSku = productId;
		Log.d("IabHelper", "requestPurchase!!!!!");
		ActivityWrapper.getInstance().getActivity().runOnUiThread(new Runnable() {
			public void run() {    	  
				Log.d("INAPP", "requestPurcharse");
				try {
					if (helper.d == false) {
						// The payload is the device's ANDROID_ID from N3DCoreSystem.
						helper.launchPurchaseFlow(ActivityWrapper.getInstance().getActivity(), productId, 10101, purchaseListener, N3DCoreSystem.getUniqueID());
						purchaseInProgress = true;
						purchaseRequested = false;
					}
					else {
						// Otherwise the helper is rebuilt. purchaseRequested and needsReload set
						// to false make the new setup callback retry requestPurchase with
						// pendingSku instead of re-querying inventory.
						purchaseRequested = true;
						Log.d("IabHelper", "RELOAD CALLED !!!!!!!!!!");
						needsReload = false;
						dispose();
						initialize();
					}
				} catch (IllegalStateException e) { //ignore it
					e.printStackTrace();
				}
			}
		});
	}
	
	public static void requestionInformation(final String pId) {
		Log.d("N3DInAppV3", "[N3DInAppV3::requestionInformation] is not implemented.");
	}

	public static void requestionInformations(final String[] skuList, final int size) {
		ActivityWrapper.getInstance().getActivity().runOnUiThread(new Runnable() {
			public void run() {    	  
				int index = 0;
				Log.d("IabHelper", "requestionInformations, size is : " + size + ", setup is " + setupDone);
				// With size 0 the null skuList is never read, and the call only re-queries the
				// stored SKUs. Each call appends, so repeated SKUs are stored and queried again.
				while (index < size) {
					String newSKU = new String(skuList[index]);
					skus.add(newSKU);
					productIds.add(new String(skuList[index]));
					index += 1;
				}
				
				// Without setup, a live helper and a connected service, the SKUs are only stored;
				// a later successful setup with needsReload set queries them.
				if (setupDone) {
					Log.d("IabHelper", "WILL requestionInformations");
					if (helper.d == false) {
						if (helper.serviceConnected()) { 
							helper.queryInventoryAsync(true, skus, inventoryListener); 
						}
					}
				}
			}
		});
	}
										
	public static void restorePurchase() {
		Log.d("INAPP", "restorePurchase");

	}
 
	public static void setContext(Context context)
	{
		N3DInAppV3.context = context;
	}
}
