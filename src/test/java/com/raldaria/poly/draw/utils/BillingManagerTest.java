package com.raldaria.poly.draw.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BillingManagerTest {
    private final List<String> events = new ArrayList<>();

    /**
     * The manager is a singleton. Its callbacks are replaced on each connect so that events fill
     * this test's list.
     */
    private BillingManager connect() {
        BillingManager billing = BillingManager.getInstance()
                .setConnectionCallback(new BillingManager.ConnectionCallback() {
                    public void onConnected() { events.add("connected"); }
                    public void onDisconnected() { events.add("disconnected"); }
                    public void onConnectError(int code) { events.add("connectError " + code); }
                })
                .setQueryCallback(new BillingManager.QueryCallback() {
                    public void onQueryResult(List<Purchase> list) { events.add("bought " + list.size()); }
                    public void onQueryError(int code) { events.add("queryError " + code); }
                    public void onNotReady() { events.add("notReady"); }
                })
                .setPurchaseCallback(new BillingManager.PurchaseCallback() {
                    public void onPurchases(List<SkuDetails> list) { events.add("products " + list.size()); }
                    public void onPurchaseError(int code) { events.add("productError " + code); }
                    public void onUnavailable() { events.add("unavailable"); }
                })
                .connect();
        // The stub reports the connection on the main looper, so nothing arrives before idle.
        shadowOf(Looper.getMainLooper()).idle();
        return billing;
    }

    @After
    public void tearDown() {
        // The singleton and the stub's static store outlive a test, so both are reset after each
        // one.
        BillingManager.disconnect();
        BillingClient.clearStore();
    }

    @Test
    public void unpaidStoreConnectsWithNothingBoughtAndAPurchaseChangesNothing() {
        BillingManager billing = connect();
        // Two product queries both answer empty, because no test added SkuDetails.
        assertEquals("[connected, products 0, products 0]", events.toString());
        assertEquals(0, billing.getSubscriptionCount());
        assertEquals(0, billing.getInAppPurchases().size());

        events.clear();
        billing.purchaseSubscription(Robolectric.setupActivity(Activity.class), "weekly");
        shadowOf(Looper.getMainLooper()).idle();
        // The stub's failed purchase reaches the query callback, not the purchase one, and no
        // subscription is added.
        assertEquals("[queryError " + BillingClient.BillingResponse.ITEM_UNAVAILABLE + "]", events.toString());
        assertEquals(0, billing.getSubscriptionCount());
    }

    @Test
    public void purchasesAddedOnTheStoreAreSeenAndInAppOnesConsumed() {
        BillingClient.addPurchase(BillingClient.SkuType.SUBS, "monthly", "sub-token");
        BillingClient.addPurchase(BillingClient.SkuType.INAPP, "tip_1", "tip-token");
        BillingManager billing = connect();
        assertEquals(1, billing.getSubscriptionCount());
        // The in-app purchase found on connect was consumed, so it can be bought again.
        assertEquals(0, billing.getInAppPurchases().size());
        // The consume after connect removed only the in-app purchase. The subscription still
        // counts.
        assertEquals(1, billing.getSubscriptionCount());
    }
}
