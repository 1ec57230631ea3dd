package com.raldaria.poly.draw.game.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.raldaria.ads.UnityAdsManager;
import com.raldaria.poly.draw.R;
import com.raldaria.poly.draw.utils.AdManager;
import com.raldaria.poly.draw.utils.BillingManager;
import com.raldaria.poly.draw.utils.GameConfigUtil;
import com.cyvanix.framework.dialog.BaseDialog;
import com.cyvanix.framework.util.RepeatTimer;

import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ClueDialog extends BaseDialog
        implements BillingManager.QueryCallback, BillingManager.PurchaseCallback,
        BillingManager.ConnectionCallback {
    private AppCompatTextView currentPriceView1;
    private AppCompatTextView currentPriceView2;
    private AppCompatTextView currentPriceView3;

    private AppCompatTextView oldPriceView2;
    private AppCompatTextView oldPriceView3;
    private AppCompatTextView oldPriceView4;

    private AppCompatTextView clueCountView1;
    private AppCompatTextView clueCountView2;
    private AppCompatTextView clueCountView3;
    private AppCompatTextView clueCountView4;

    private AppCompatTextView bugTipView;
    private LinearLayout currentPriceLayout;

    public interface ClueListener {
        void addClues(int num);
    }

    private ClueListener listener;
    private BillingManager billing;

    public ClueDialog(Context context, ClueListener listener) {
        super(context, R.layout.dialog_clue);
        this.listener = listener;
    }

    @Override
    public void initViews(View rootView) {
        initViews();
        bindClickListeners();

        billing = BillingManager.getInstance()
                .setPurchaseCallback(this)
                .setQueryCallback(this)
                .setConnectionCallback(this)
                .connect();

    }

    private void initViews() {
        bugTipView = (AppCompatTextView) findViewById(R.id.tv_bug_tip);

        oldPriceView2 = (AppCompatTextView) findViewById(R.id.tv_old_price_02);
        oldPriceView3 = (AppCompatTextView) findViewById(R.id.tv_old_price_03);
        oldPriceView4 = (AppCompatTextView) findViewById(R.id.tv_old_price_04);
        oldPriceView2.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        oldPriceView3.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        oldPriceView4.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);

        currentPriceLayout = (LinearLayout) findViewById(R.id.tv_cur_price_01);
        currentPriceView1 = (AppCompatTextView) findViewById(R.id.tv_cur_price_02);
        currentPriceView2 = (AppCompatTextView) findViewById(R.id.tv_cur_price_03);
        currentPriceView3 = (AppCompatTextView) findViewById(R.id.tv_cur_price_04);

        clueCountView1 = (AppCompatTextView) findViewById(R.id.tv_clue_num_01);
        clueCountView2 = (AppCompatTextView) findViewById(R.id.tv_clue_num_02);
        clueCountView3 = (AppCompatTextView) findViewById(R.id.tv_clue_num_03);
        clueCountView4 = (AppCompatTextView) findViewById(R.id.tv_clue_num_04);

        clueCountView1.setText(String.format(Locale.getDefault(), "%d %s",
                10,
                context.getString(R.string.game_clue)));
        clueCountView2.setText(String.format(Locale.getDefault(), "%d %s",
                100,
                context.getString(R.string.game_clue)));
        clueCountView3.setText(String.format(Locale.getDefault(), "%d %s",
                500,
                context.getString(R.string.game_clue)));
        clueCountView4.setText(String.format(Locale.getDefault(), "%d %s",
                5000,
                context.getString(R.string.game_clue)));
    }

    private void bindClickListeners() {
        findViewById(R.id.tv_cur_price_01).setOnClickListener(this);
        findViewById(R.id.tv_cur_price_02).setOnClickListener(this);
        findViewById(R.id.tv_cur_price_03).setOnClickListener(this);
        findViewById(R.id.tv_cur_price_04).setOnClickListener(this);
        findViewById(R.id.bt_cancel).setOnClickListener(this);
    }

    private void alignPrices() {
        currentPriceView3.addOnLayoutChangeListener(new PriceAlignListener());
    }

    class PriceAlignListener implements View.OnLayoutChangeListener {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            if (currentPriceView1.getWidth() > 0 && currentPriceView2.getWidth() > 0 && currentPriceView3.getWidth() > 0) {
                int maxWidth = Math.max(
                        Math.max(
                                Math.max(currentPriceLayout.getMeasuredWidth(), currentPriceView1.getMeasuredWidth()),
                                currentPriceView2.getMeasuredWidth()),
                        currentPriceView3.getMeasuredWidth());
                setViewWidth(currentPriceLayout, maxWidth);
                setViewWidth(currentPriceView1, maxWidth);
                setViewWidth(currentPriceView2, maxWidth);
                setViewWidth(currentPriceView3, maxWidth);
                currentPriceView3.removeOnLayoutChangeListener(this);
            }
        }
    }

    private void setViewWidth(View view, int width) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
        params.width = width;
        view.setLayoutParams(params);
    }

    private void showBoughtResult(boolean bought, int clueNum) {
        findViewById(R.id.ll_buy_list).setVisibility(View.GONE);
        findViewById(R.id.ll_buy_result).setVisibility(View.VISIBLE);
        this.bugTipView.setText(String.format(context.getString(R.string.game_in_app_buy_clue),
                String.valueOf(clueNum)));
        if (clueNum > 0) {
            this.bugTipView.setVisibility(View.VISIBLE);
        } else {
            this.bugTipView.setVisibility(View.GONE);
        }
    }

    public void releaseBilling() {
        BillingManager.reset();
        BillingManager.disconnect();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_cur_price_01:
                showRewardAd();
                break;
            case R.id.tv_cur_price_02:
                billing.purchaseInApp((Activity) context, billing.getInAppSku(0));
                break;
            case R.id.tv_cur_price_03:
                billing.purchaseInApp((Activity) context, billing.getInAppSku(1));
                break;
            case R.id.tv_cur_price_04:
                billing.purchaseInApp((Activity) context, billing.getInAppSku(2));
                break;
            case R.id.bt_cancel:
                dismiss();
                break;
            default:
                break;
        }
    }

    private void showRewardAd() {
        if (AdManager.isInterstitialReady()) {
            this.clueBought = false;
            AdManager.setAdListener(new PurchaseCallback());
            AdManager.showInterstitial();
        }
    }

    @Override
    public void onNotReady() {
        //do nothing
    }

    @Override
    public void onQueryError(int responseCode) {
        //do nothing
    }

    @Override
    public void onConnectError(int responseCode) {
        //do nothing
    }

    @Override
    public void onConnected() {
        //do nothing
    }

    @Override
    public void onDisconnected() {
        //do nothing
    }


    private boolean purchased = false;
    private boolean clueBought = false;

    @Override
    public void onPurchases(List<SkuDetails> purchases) {
        List<SkuDetails> sortedPurchases = new LinkedList<>();

        for (SkuDetails purchase : purchases) {
            switch (billing.getInAppIndex(purchase.getSku())) {
                case 0:
                    sortedPurchases.add(0, purchase);
                    this.currentPriceView1.setText(String.format(Locale.getDefault(), "%s", purchase.getPrice()));
                    break;
                case 1:
                    sortedPurchases.add(1, purchase);
                    this.currentPriceView2.setText(String.format(Locale.getDefault(), "%s", purchase.getPrice()));
                    break;
                case 2:
                    sortedPurchases.add(2, purchase);
                    this.currentPriceView3.setText(String.format(Locale.getDefault(), "%s", purchase.getPrice()));
                    break;
                default:
                    break;
            }
        }
        if (sortedPurchases.size() > 0) {
            loadPrices(sortedPurchases);
        }
    }

    @Override
    public void onPurchaseError(int responseCode) {
        this.purchased = true;

    }

    @Override
    public void onUnavailable() {
        this.purchased = true;
    }

    @Override
    public void onQueryResult(List<Purchase> skuDetailsList) {
        if (skuDetailsList.size() > 0) {
            Purchase skuDetails = skuDetailsList.get(0);
            if (skuDetails != null) {
                String iap = skuDetails.getSku();
                switch (billing.getInAppIndex(iap)) {
                    case 0:
                        this.listener.addClues(100);
                        this.showBoughtResult(true, 100);
                        break;
                    case 1:
                        this.listener.addClues(500);
                        this.showBoughtResult(true, 500);
                        break;
                    case 2:
                        GameConfigUtil.GAME_BUG_IN_APP_REMOVE_BANNER_AD.value(true);
                        this.listener.addClues(5000);
                        this.showBoughtResult(true, 5000);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    private class RefreshTimer extends RepeatTimer {

        @Override
        public void onTick() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (AdManager.isInterstitialReady()) {
                        currentPriceLayout.setBackgroundResource(R.drawable.button_green_gradient);
                        timer.cancel();
                    } else {
                        currentPriceLayout.setBackgroundResource(R.drawable.button_gray_gradient);
                    }
                }
            });
        }
    }

    private RefreshTimer timer = new RefreshTimer();

    @Override
    protected void onShown() {
        findViewById(R.id.ll_buy_result).setVisibility(View.GONE);
        findViewById(R.id.ll_buy_list).setVisibility(View.VISIBLE);

        super.onShown();
        if (purchased && billing != null) this.billing.queryInApp();

        if (AdManager.isInterstitialReady()) {
            currentPriceLayout.setBackgroundResource(R.drawable.button_green_gradient);
        } else {
            currentPriceLayout.setBackgroundResource(R.drawable.button_gray_gradient);
            timer.schedule(0, 1000);
        }

    }

    @Override
    public void onDismissed() {
        super.onDismissed();
        timer.cancel();
    }

    // Derives the crossed-out prices of the bigger packs from the price of the 100-clue pack
    private void loadPrices(final List<SkuDetails> sortedPurchases) {
        Observable<List<String>> observable = Observable.unsafeCreate(new Observable.OnSubscribe<List<String>>() {
            @Override
            public void call(Subscriber<? super List<String>> subscriber) {
                String p = null;
                for (SkuDetails purchase : sortedPurchases) {
                    int index = billing.getInAppIndex(purchase.getSku());
                    if (index == 0) {
                        p = purchase.getPrice();
                        break;
                    }
                }

                if (!TextUtils.isEmpty(p)) {
                    final Pattern numPattern = Pattern.compile("\\d+(\\.\\d+)?");
                    Matcher matcher = numPattern.matcher(p);
                    if (matcher.find()) {
                        final String pp = matcher.group().trim();
                        if (!TextUtils.isEmpty(pp)) {
                            final double price = Double.valueOf(pp);
                            final String sy = p.replace(pp, "");
                            List<String> prices = new LinkedList<>();
                            for (SkuDetails purchase : sortedPurchases) {
                                int index = billing.getInAppIndex(purchase.getSku());
                                if (index == 0) {
                                    prices.add(0, "");
                                } else if (index == 1) {
                                    double p2 = 500.0 * price / 100.0;
                                    prices.add(1, sy + p2);
                                } else if (index == 2) {
                                    double p3 = 5000.0 * price / 100.0;
                                    prices.add(2, sy + p3);
                                }
                            }
                            subscriber.onNext(prices);
                        }
                    }
                }
                subscriber.onCompleted();
            }
        });
        observable
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new PriceSubscriber());
    }

    class PriceSubscriber extends Subscriber<List<String>> {

        @Override
        public void onCompleted() {

        }

        @Override
        public void onError(Throwable e) {

        }

        @Override
        public void onNext(List<String> prices) {
            applyPrices(prices);
        }

        public void applyPrices(List<String> prices) {
            alignPrices();
            int i = 0;
            for (String pp : prices) {
                switch (i) {
                    case 0:
                        break;
                    case 1:
                        oldPriceView3.setText(pp);
                        break;
                    case 2:
                        oldPriceView4.setText(pp);
                        break;
                    default:
                        break;
                }
                i++;
            }
        }
    }

    class PurchaseCallback implements UnityAdsManager.RewardCallback {

        @Override
        public void onRewarded() {
            bugTipView.post(new Runnable() {
                @Override
                public void run() {
                    clueBought = true;
                    listener.addClues(10);
                    AdManager.recordShowTime();
                }
            });
        }

        @Override
        public void onAdFinished() {
            bugTipView.post(new Runnable() {
                @Override
                public void run() {
                    AdManager.recordShowTime();
                    if (clueBought) {
                        showBoughtResult(true, 10);
                    } else {
                        dismiss();
                    }
                }
            });
        }
    }
}
