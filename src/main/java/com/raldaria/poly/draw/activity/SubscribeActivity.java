/*
 * Sells subscriptions through a shared BillingManager: three rows start trial, monthly or yearly
 * purchases, fetched prices fill in the row labels, and a restore action checks existing
 * subscriptions. The manager is fetched and connected in onStart with three callbacks, and is
 * reset and disconnected in onDestroy. Results reach the rest of the app through
 * GameConfigUtil.IS_SUBSCRIBE and RESULT_OK when the activity finishes after a purchase or
 * restore. billing is null until onStart runs, and the click handlers use the instance set there.
 */
package com.raldaria.poly.draw.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.raldaria.poly.draw.R;
import com.raldaria.poly.draw.base.BaseActivity;
import com.raldaria.poly.draw.utils.BillingManager;
import com.raldaria.poly.draw.utils.GameConfigUtil;
import com.cyvanix.framework.util.AppHelper;

import java.util.List;
import java.util.Locale;

public class SubscribeActivity extends BaseActivity {
    private BillingManager billing;
    /**
     * Created in initView and handed to BillingManager each time onStart runs.
     */
    private QueryListener queryListener;
    private PurchaseListener purchaseListener;
    @BindView(R.id.tv_monthly_money)
    TextView tvMonthlyMoney;
    @BindView(R.id.tvReset)
    TextView tvReset;
    @BindView(R.id.tv_trial_money)
    TextView tvTrialMoney;
    @BindView(R.id.tv_yearly_money)
    TextView tvYearlyMoney;
    @BindView(R.id.iv_back)
    ImageView iv_back;

    @OnClick(R.id.iv_back)
    void onBackClick() {
        finish();
        slideInFromLeft();
    }

    protected void slideInFromRight() {
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
    }

    protected void slideInFromLeft() {
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_subscribe);
        ButterKnife.bind(this);
        queryListener = new QueryListener();
        purchaseListener = new PurchaseListener();
        AppHelper.setRipple(tvReset, false);
        slideInFromRight();

    }

    @Override
    protected void bindListeners() {

    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs again whenever the activity returns to the foreground, so callbacks are
        // re-registered and connect() is called each time. QueryListener, a PurchaseCallback,
        // receives SKU price details; PurchaseListener, a QueryCallback, receives owned purchases.
        billing = BillingManager.getInstance()
                .setPurchaseCallback(queryListener)
                .setQueryCallback(purchaseListener)
                .setConnectionCallback(new SetupListener())
                .connect();
    }

    @OnClick({R.id.ll_monthly, R.id.ll_trial, R.id.ll_yearly})
    public void onPurchaseClick(View view) {
        // 0 = trial, 1 = monthly, 2 = yearly
        switch (view.getId()) {
            case R.id.ll_monthly:
                // The manager turns index 1 into a SKU; the same index must be used by onPurchases
                // for the monthly label.
                billing.purchaseSubscription(this, billing.getSubscriptionSku(1));
                break;
            case R.id.ll_trial:
                billing.purchaseSubscription(this, billing.getSubscriptionSku(0));
                break;
            case R.id.ll_yearly:
                billing.purchaseSubscription(this, billing.getSubscriptionSku(2));
                break;
        }
    }

    @OnClick(R.id.tvReset)
    void onResetClick() {
        // The count of subscriptions held by the manager decides the result: above zero marks the
        // user subscribed and returns RESULT_OK, zero clears the flag and keeps the screen open,
        // and a negative count changes nothing.
        int index = billing.getSubscriptionCount();
        if (index > 0) {
            GameConfigUtil.IS_SUBSCRIBE.value(true);
            setResult(RESULT_OK);
            finish();
        } else if (index == 0) {
            GameConfigUtil.IS_SUBSCRIBE.value(false);

        }
    }

    @Override
    public void onBackPressed() {
        // Resets the shared manager and drops this activity's listeners before the default back
        // handling finishes the activity.
        BillingManager.reset();
        queryListener = null;
        purchaseListener = null;
        super.onBackPressed();
        slideInFromLeft();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Tears the singleton down when this screen goes away; a new launch reconnects it in
        // onStart.
        BillingManager.reset();
        BillingManager.disconnect();
    }

    private class QueryListener implements BillingManager.PurchaseCallback {

        @Override
        public void onPurchases(List<SkuDetails> list) {
            // Each SKU is mapped to its row by the manager's index; for example a SKU at index 2
            // shows as its price, a slash, then the yearly label. Indices other than 0, 1 and 2
            // are ignored.
            for (SkuDetails purchase : list) {
                switch (billing.getSubscriptionIndex(purchase.getSku())) {
                    case 0:
                        // The trial label is made visible only once its price has arrived.
                        tvTrialMoney.setVisibility(View.VISIBLE);
                        // The price is substituted into a format string resource, not the fixed
                        // price/label pattern the other two rows use.
                        tvTrialMoney.setText(String.format(Locale.getDefault(), getStringById(R.string.subscribe_activity_tip_weeked_0_99), purchase.getPrice()));
                        break;
                    case 1:
                        tvMonthlyMoney.setText(String.format(Locale.getDefault(), "%s/%s", purchase.getPrice(), getStringById(R.string.subscribe_activity_bt_monthly)));
                        break;
                    case 2:
                        tvYearlyMoney.setText(String.format(Locale.getDefault(), "%s/%s", purchase.getPrice(), getStringById(R.string.subscribe_activity_bt_yearly)));
                        break;
                }
            }
        }

        @Override
        public void onPurchaseError(int responseCode) {
            // Failures are only logged; the labels keep their layout text.
            AppHelper.log("onQueryFail:" + responseCode);
        }

        @Override
        public void onUnavailable() {
            AppHelper.log("onQueryError");

        }
    }

    private class PurchaseListener implements BillingManager.QueryCallback {

        @Override
        public void onQueryResult(List<Purchase> purchases) {
            // The size check avoids get(0) on an empty list.
            if (purchases.size() > 0) {
                Purchase purchase = purchases.get(0);
                if (purchase != null) {
                    switch (billing.getSubscriptionIndex(purchase.getSku())) {
                    }
                }
            }
            // This runs for every result list, empty or not: the flag is set, RESULT_OK is
            // returned and the activity closes.
            GameConfigUtil.IS_SUBSCRIBE.value(true);
            setResult(RESULT_OK);
            finish();
        }


        @Override
        public void onQueryError(int errorCode) {

        }

        @Override
        public void onNotReady() {

        }
    }

    class SetupListener implements BillingManager.ConnectionCallback {

        @Override
        public void onConnected() {
            // Connection events are only logged; nothing on screen changes.
            AppHelper.log("onSetupSuccess");
        }

        @Override
        public void onConnectError(int responseCode) {
            AppHelper.log("onSetupFail:" + responseCode);

        }

        @Override
        public void onDisconnected() {
            AppHelper.log("onSetupError");

        }


    }
}
