/*
 * Wraps one Play Billing client, keeping the client, the connection flag and three callbacks in
 * static fields that every caller shares. connect builds the client once, then either starts a
 * connection or, if already connected, queries product details and owned in-app purchases;
 * BillingSetupListener runs the same queries once setup succeeds. Product details go to
 * PurchaseCallback, purchase updates go to QueryCallback and connection events go to
 * ConnectionCallback. getInstance clears all callbacks, so callers set their callbacks after
 * getInstance and before connect. In-app items are consumed automatically, while subscriptions are
 * left untouched.
 */
package com.raldaria.poly.draw.utils;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.cyvanix.framework.base.AppContextHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 谷歌支付
 */
public class BillingManager {

    private static final BillingManager instance = new BillingManager();
    private static BillingClient billingClient;
    private static QueryCallback queryCallback;
    private static ConnectionCallback connectionCallback;
    private static PurchaseCallback purchaseCallback;
    /**
     * Set to true only by BillingSetupListener on response 0; cleared by disconnect or by a lost
     * service connection.
     */
    private static boolean connected;

    // 应用内购商品ID
    private String[] inappSkus = {
            "tip_1",
            "tip_2",
            "tip_3",
    };

    // 订阅商品ID
    private String[] subscriptionSkus = {
            "weekly",
            "monthly",
            "yearly"
    };

    // 自动确认标志
    private boolean autoAcknowledge = true;

    private BillingManager() {
    }

    public static BillingManager getInstance() {
        // Each call drops all callbacks registered earlier, even those set by another screen.
        BillingManager.reset();
        return instance;
    }

    /**
     * 连接到谷歌
     */
    public synchronized BillingManager connect() {
        if (billingClient == null) {
            // The client is built lazily with the application context and PurchaseQueryListener;
            // disconnect nulls it, so the next connect builds a fresh one.
            billingClient = BillingClient.newBuilder(AppContextHolder.getContext())
                    .setListener(new PurchaseQueryListener())
                    .build();
        }
        // When already connected, the queries run again at once; otherwise the same results arrive
        // later from onBillingSetupFinished.
        if (connected) {
            queryInApp();
            querySubscriptions();
            getInAppPurchases();
        } else {
            startConnection();
        }

        return instance;
    }

    /**
     * 开始连接
     */
    public void startConnection(){
        if (billingClient != null) {
            billingClient.startConnection(new BillingSetupListener());
        }
    }

    /**
     * 查询支持的应用内商品
     */
    public void queryInApp() {
        querySkus("inapp");
    }

    /**
     * 查询所有订阅
     */
    public void querySubscriptions() {
        querySkus("subs");
    }



    private void querySkus(final String skuType) {
        // The query is not queued while disconnected: runWhenConnected only starts a connection,
        // and the setup listener then re-runs the standard inapp and subs queries.
        runWhenConnected(new Runnable() {
            @Override
            public void run() {
                if (billingClient == null) {
                    if (purchaseCallback != null) purchaseCallback.onUnavailable();
                    return;
                }

                // 查询多个商品
                List<String> skuList = new ArrayList<>();
                // Any type other than "inapp" or "subs" sends an empty product list.
                if (skuType.equals("inapp")) {
                    Collections.addAll(skuList, inappSkus);
                } else if (skuType.equals("subs")) {
                    Collections.addAll(skuList, subscriptionSkus);
                }
                SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                params.setSkusList(skuList)
                        .setType(skuType);
                // The listener captures the callback current at query time, so a later
                // setPurchaseCallback does not redirect a query that is already in flight.
                billingClient.querySkuDetailsAsync(params.build(), new PurchaseUpdateListener(purchaseCallback));
            }
        });
    }


    public void purchaseInApp(Activity activity, String sku) {
        launchPurchase(activity, sku, "inapp");
    }

    public void purchaseSubscription(Activity activity, String sku) {
        launchPurchase(activity, sku, "subs");
    }

    /**
     * 启动购买
     */
    private void launchPurchase(final Activity activity, String sku, String skuType) {
        // The purchase is not queued; the caller gets onNotReady and must retry after the
        // connection succeeds.
        if (!connected) {
            if (queryCallback != null) queryCallback.onNotReady();
            startConnection();
        } else {
            if (billingClient == null) {
                if (queryCallback != null) queryCallback.onNotReady();
            } else {
                BillingFlowParams params = BillingFlowParams.newBuilder()
                        .setSku(sku)
                        .setType(skuType)
                        .build();
                // The outcome arrives asynchronously in PurchaseQueryListener.onPurchasesUpdated.
                billingClient.launchBillingFlow(activity, params);
            }
        }
    }

    /**
     * 消耗购买
     */
    public void consumePurchase(String purchaseToken) {
        if (billingClient != null) {
            // ConsumeListener ignores the result, so a failed consume is not reported.
            billingClient.consumeAsync(purchaseToken, new ConsumeListener());
        }
    }

    public List<Purchase> getInAppPurchases() {
        return getPurchases("inapp");
    }

    public List<Purchase> getSubscriptionPurchases() {
        return getPurchases("subs");
    }

    private List<Purchase> getPurchases(String skuType) {
        // null means the result is unknown: no client, not connected, or a non-zero response.
        // getSubscriptionCount turns this null into -1.
        if (billingClient == null) return null;
        if (connected) {
            Purchase.PurchasesResult result = billingClient.queryPurchases(skuType);
            if (result != null && result.getResponseCode() == 0) {
                List<Purchase> purchases = result.getPurchasesList();
                // Consuming each owned in-app purchase lets the same product be bought again;
                // subscription lists are returned without changes.
                if (autoAcknowledge && purchases != null) {
                    for (Purchase purchase : purchases) {
                        // 应用内购买需要消费
                        // In-app purchases are consumed
                        if (skuType.equals("inapp")) {
                            consumePurchase(purchase.getPurchaseToken());
                        }
                    }
                }
                return purchases;
            }
        }
        // Also reached when connected but the query failed, which starts another connection
        // attempt.
        startConnection();
        return null;
    }

    /**
     * 获取订阅数量
     * -1代表无法获取
     */
    public int getSubscriptionCount() {
        List<Purchase> skuList = getSubscriptionPurchases();
        if (skuList != null) {
            return skuList.size();
        } else {
            return -1;
        }
    }

    /**
     * 订阅商品的索引
     */
    public int getSubscriptionIndex(String sku) {
        return indexOfSku(sku, "subs");
    }

    /**
     * 应用内购商品的索引
     */
    public int getInAppIndex(String sku) {
        return indexOfSku(sku, "inapp");
    }

    /**
     * 索引
     */
    private int indexOfSku(String sku, String skuType) {
        // Example: indexOfSku("monthly", "subs") returns 1; an unknown sku or type returns -1.
        int index = 0;
        if (skuType.equals("inapp")) {
            for (String item : inappSkus) {
                if (item.equals(sku)) return index;
                index++;
            }
        } else if (skuType.equals("subs")) {
            for (String item : subscriptionSkus) {
                if (item.equals(sku)) return index;
                index++;
            }
        }
        return -1;
    }


    /**
     * 已连接则执行，否则开始连接
     */
    private void runWhenConnected(Runnable job) {
        if (connected) {
            job.run();
        } else {
            startConnection();
        }
    }

    /**
     * 获取订阅的sku
     */
    public String getSubscriptionSku(int index) {
        // The bounds check turns out-of-range input, such as a -1 from getSubscriptionIndex, into
        // null.
        if (index >= 0 && index < subscriptionSkus.length) return subscriptionSkus[index];
        else return null;
    }

    /**
     * 获取应用内购的sku
     */
    public String getInAppSku(int index) {
        if (index >= 0 && index < inappSkus.length) return inappSkus[index];
        else return null;
    }


    /**
     * 获取添加的Sku类型
     */
    private String getSkuType(String sku) {
        // In-app ids are checked first; unknown ids give null, and PurchaseQueryListener then
        // skips consuming them.
        if (Arrays.asList(inappSkus).contains(sku)) {
            return "inapp";
        } else if (Arrays.asList(subscriptionSkus).contains(sku)) {
            return "subs";
        } else {
            return null;
        }
    }


    public BillingManager setPurchaseCallback(PurchaseCallback purchaseCallback) {
        // The setters return the instance for chaining, e.g.
        // getInstance().setQueryCallback(cb).connect().
        BillingManager.purchaseCallback = purchaseCallback;
        return instance;
    }

    public BillingManager setQueryCallback(QueryCallback queryCallback) {
        BillingManager.queryCallback = queryCallback;
        return instance;
    }

    public BillingManager setConnectionCallback(ConnectionCallback connectionCallback) {
        BillingManager.connectionCallback = connectionCallback;
        return instance;
    }

    public static void reset() {
        queryCallback = null;
        purchaseCallback = null;
        connectionCallback = null;
    }

    public static void disconnect() {
        // Tears down only a ready, connected client; in any other state the client and flag are
        // left as they are.
        if (billingClient != null && connected && billingClient.isReady()) {
            billingClient.endConnection();
            billingClient = null;
            connected = false;
        }
    }


    /**
     * 商品查询结果的回调接口
     */
    public interface PurchaseCallback {
        /**
         * 查询到的商品
         */
        void onPurchases(List<SkuDetails> skuList);

        /**
         * 查询错误
         */
        void onPurchaseError(int code);

        /**
         * 尚未初始化
         */
        void onUnavailable();
    }

    /**
     * 购买结果的回调接口
     */
    public interface QueryCallback {
        void onQueryResult(List<Purchase> skuList);

        void onQueryError(int code);

        void onNotReady();
    }
    /**
     * 连接状态的回调接口
     */
    public interface ConnectionCallback {
        void onConnected();

        void onDisconnected();

        void onConnectError(int code);
    }





    private class BillingSetupListener implements BillingClientStateListener {
        @Override
        public void onBillingSetupFinished(int responseCode) {
            // 0 is the billing library's OK response code.
            if (responseCode == 0) {
                connected = true;
                queryInApp();
                querySubscriptions();
                // The returned list is discarded; the call is made so owned in-app purchases get
                // consumed.
                getInAppPurchases();
                if (connectionCallback != null) connectionCallback.onConnected();
            } else {
                connected = false;
                if (connectionCallback != null) connectionCallback.onConnectError(responseCode);
            }
        }

        @Override
        public void onBillingServiceDisconnected() {
            // Nothing retries here; the next connect, launchPurchase, query or failed getPurchases
            // call starts a new connection.
            connected = false;
            if (connectionCallback != null) connectionCallback.onDisconnected();
        }
    }

    private class ConsumeListener implements ConsumeResponseListener {
        @Override
        public void onConsumeResponse(int responseCode, String outToken) {
        }
    }

    private class PurchaseQueryListener implements PurchasesUpdatedListener {
        @Override
        public void onPurchasesUpdated(int responseCode, List<Purchase> purchaseList) {
            // With no QueryCallback set, the update is dropped and nothing is consumed; such
            // purchases are consumed the next time getInAppPurchases succeeds.
            if (queryCallback != null) {
                if (responseCode == 0 && purchaseList != null) {
                    for (Purchase purchase : purchaseList) {
                        String sku = purchase.getSku();
                        // A purchase with a null sku is not consumed but still appears in the list
                        // given to onQueryResult.
                        if (sku == null) continue;
                        String skuType = getSkuType(sku);
                        if (skuType != null && autoAcknowledge) {
                            // 应用内购买需要消费
                            // In-app purchases are consumed
                            if (skuType.equals("inapp")) {
                                consumePurchase(purchase.getPurchaseToken());
                            }
                        }
                    }
                    queryCallback.onQueryResult(purchaseList);
                } else {
                    queryCallback.onQueryError(responseCode);
                }
            }
        }
    }

    /**
     * 商品详情侦听器
     */
    private class PurchaseUpdateListener implements SkuDetailsResponseListener {
        private PurchaseCallback callback;

        /**
         * 生成实例
         *
         * @param callback 查询结果监听器
         */
        public PurchaseUpdateListener(PurchaseCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuList) {
            if (callback != null) {
                // A null list with code 0 is reported as an error with code 0.
                if (responseCode == 0 && skuList != null) {
                    callback.onPurchases(skuList);
                } else {
                    callback.onPurchaseError(responseCode);
                }
            }
        }
    }
}
