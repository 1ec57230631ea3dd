// Stand-in for the Play Billing 1.x BillingClient: a store where nothing was bought; only tests add products or purchases.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class BillingClient {
    private static final Map<String, List<Purchase>> purchases = new HashMap<>();
    private static final Map<String, List<SkuDetails>> products = new HashMap<>();

    private final Handler main = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener listener;
    private boolean ready;

    public @interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    public @interface BillingResponse {
        int OK = 0;
        int ITEM_UNAVAILABLE = 4;
        int ITEM_NOT_OWNED = 8;
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /** Test hook: the store holds this purchase until it is consumed or the store is cleared. */
    public static void addPurchase(String skuType, String sku, String purchaseToken) {
        listOf(purchases, skuType).add(new Purchase(sku, purchaseToken));
    }

    /** Test hook: the store offers this product. */
    public static void addSkuDetails(String skuType, String sku, String price) {
        listOf(products, skuType).add(new SkuDetails(sku, price));
    }

    /** Test hook: empties the store again. */
    public static void clearStore() {
        purchases.clear();
        products.clear();
    }

    private static <T> List<T> listOf(Map<String, List<T>> map, String skuType) {
        if (!map.containsKey(skuType)) map.put(skuType, new ArrayList<T>());
        return map.get(skuType);
    }

    public void startConnection(final BillingClientStateListener stateListener) {
        // Always finishes with OK on the next main-looper turn, unlike Play Billing, which binds
        // the Play service.
        main.post(() -> {
            ready = true;
            stateListener.onBillingSetupFinished(BillingResponse.OK);
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void endConnection() {
        ready = false;
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener l) {
        final List<SkuDetails> found = new ArrayList<>();
        for (SkuDetails details : listOf(products, params.getSkuType())) {
            if (params.getSkusList().contains(details.getSku())) found.add(details);
        }
        main.post(() -> l.onSkuDetailsResponse(BillingResponse.OK, found));
    }

    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        // Every purchase fails with ITEM_UNAVAILABLE, both to the listener and as the return
        // value, unlike Play Billing, which opens the purchase screen.
        listener.onPurchasesUpdated(BillingResponse.ITEM_UNAVAILABLE, null);
        return BillingResponse.ITEM_UNAVAILABLE;
    }

    public void consumeAsync(final String purchaseToken, final ConsumeResponseListener l) {
        int code = BillingResponse.ITEM_NOT_OWNED;
        for (List<Purchase> list : purchases.values()) {
            for (Iterator<Purchase> it = list.iterator(); it.hasNext(); ) {
                if (it.next().getPurchaseToken().equals(purchaseToken)) {
                    it.remove();
                    code = BillingResponse.OK;
                }
            }
        }
        final int result = code;
        main.post(() -> l.onConsumeResponse(result, purchaseToken));
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        return new Purchase.PurchasesResult(BillingResponse.OK, new ArrayList<>(listOf(purchases, skuType)));
    }
}
