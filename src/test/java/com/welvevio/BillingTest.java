/*
 * Robolectric tests of billing, from the engine-facing N3DInApp and N3DInAppV3 down to IabHelper,
 * against a billing service registered by the test. Purchases are signed with a test RSA key, so a
 * helper built with that key accepts them while the app's own key accepts none. Idling the main
 * looper lets the binding callback run before the assertions.
 */
package com.welvevio;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Looper;

import com.android.vending.billing.StoreBillingService;
import com.welvevio.util.IabHelper;
import com.welvevio.util.IabResult;
import com.welvevio.util.Inventory;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Base64;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {
    /**
     * Shared by every test in the run; launch creates it the first time.
     */
    static KeyPair keys;

    @Before public void launch() throws Exception {
        Engine.launch();
        // Resets billing state and the engine's recorded calls so that tests do not see each
        // other's results.
        N3DInAppV3.dispose();
        N3DInAppV3.skus.clear();
        N3DInAppV3.productIds.clear();
        Engine.clear();
        if (keys == null) {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024);
            keys = generator.generateKeyPair();
        }
    }

    @Test public void oldApiAnswersUnpaidAfterInitializeOnly() throws Exception {
        N3DInApp.release();
        // After release and before initialize, these calls must not reach the engine, which the
        // empty expect checks.
        N3DInApp.requestPurchase("gem", 1);
        N3DInApp.restorePurchase();
        Engine.expect();
        N3DInApp.initialize();
        N3DInApp.requestPurchase("gem", 1);
        N3DInApp.restorePurchase();
        // After initialize, each call answers with an error: the purchase names its SKU, and the
        // restore names unavailable.
        Engine.expect("inAppErrorPurchase(gem, error in purchase)", "inAppErrorPurchase(unavailable, cannot restore transactions)");
    }

    @Test public void helperApiGivesProductInfoAndNoUnpaidOrUnverifiedPurchase() throws Exception {
        StoreBillingService store = registerStore();
        store.addProduct("gem", "Gem", "0.99 EUR", "A gem");
        // Signed with the test's key, not the app's: the app's check leaves it out.
        store.addPurchase(purchase("gem", "t1"), sign(purchase("gem", "t1")));
        N3DInAppV3.initialize();
        // Runs the posted bind callback, so setup has finished before canMakePayments is asked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(N3DInAppV3.canMakePayments());

        // rock is not in the store, so only gem's details come back.
        N3DInAppV3.requestionInformations(new String[] {"gem", "rock"}, 2);
        Engine.await("inAppReceiveInformation(gem, Gem, 0.99 EUR, A gem)");
        N3DInAppV3.requestPurchase("gem", 1);
        // False means no second engine call arrived: the purchase neither succeeded nor surfaced
        // the unverified purchase.
        assertFalse(Engine.waitUntil(() -> Engine.calls().size() > 1));
        Engine.expect("inAppReceiveInformation(gem, Gem, 0.99 EUR, A gem)");
    }

    @Test public void withoutStoreSetupFails() {
        N3DInAppV3.initialize();
        shadowOf(Looper.getMainLooper()).idle();
        // No resolve info is registered, so startSetup fails at once with code 3.
        assertFalse(N3DInAppV3.canMakePayments());
    }

    @Test public void onlyPurchasesSignedWithTheKeyCount() throws Exception {
        StoreBillingService store = registerStore();
        store.addPurchase(purchase("gem", "t1"), sign(purchase("gem", "t1")));
        // coin's signature covers data with the token forged, not t2, so it fails verification and
        // is left out.
        store.addPurchase(purchase("coin", "t2"), sign(purchase("coin", "forged")));
        // Built with the test key, so gem's signature verifies here.
        IabHelper helper = new IabHelper(RuntimeEnvironment.getApplication(), Base64.getEncoder().encodeToString(keys.getPublic().getEncoded()));
        helper.startSetup(result -> { });
        shadowOf(Looper.getMainLooper()).idle();

        Inventory[] inventory = new Inventory[1];
        // No SKU details are asked for, so only the owned purchases are queried.
        helper.queryInventoryAsync(false, List.of(), (result, found) -> inventory[0] = found);
        assertTrue(Engine.waitUntil(() -> inventory[0] != null));
        assertNull(inventory[0].getPurchase("coin"));
        IabResult[] consumed = new IabResult[1];
        helper.consumeAsync(inventory[0].getPurchase("gem"), (purchase, result) -> consumed[0] = result);
        assertTrue(Engine.waitUntil(() -> consumed[0] != null));
        assertTrue(consumed[0].isSuccess());

        IabResult[] bought = new IabResult[1];
        // With a null Activity the flow fails inside launchPurchaseFlow and calls the listener
        // synchronously, so bought[0] is already set when it is checked and d is down.
        helper.launchPurchaseFlow(null, "gem", 7, (result, purchase) -> bought[0] = result, "");
        assertTrue(bought[0].isFailure());
        assertFalse(helper.d);
    }

    /** Registers the stand-in store as the service that binding to the store's intent reaches. */
    static StoreBillingService registerStore() {
        // Same action and package as startSetup's intent, so queryIntentServices finds this entry.
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        ResolveInfo info = new ResolveInfo();
        info.serviceInfo = new ServiceInfo();
        info.serviceInfo.packageName = "com.android.vending";
        info.serviceInfo.name = "Store";
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(intent, info);
        StoreBillingService store = new StoreBillingService();
        // Binding to the intent then connects to store as the service's binder.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName("com.android.vending", "Store"), store);
        return store;
    }

    static String purchase(String sku, String token) {
        // For example, purchase("gem", "t1") gives {"productId":"gem","purchaseToken":"t1"}.
        return "{\"productId\":\"" + sku + "\",\"purchaseToken\":\"" + token + "\"}";
    }

    static String sign(String data) throws Exception {
        // Uses the same algorithm and UTF-8 bytes as IabHelper.verifyPurchase. The JDK's basic
        // Base64 output is accepted by android's DEFAULT decoding.
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(keys.getPrivate());
        signer.update(data.getBytes("UTF-8"));
        return Base64.getEncoder().encodeToString(signer.sign());
    }
}
