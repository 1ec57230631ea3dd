/*
 * Offers a locked texture group either through a subscription screen or by watching an ad.
 * setProduct looks the group up, shows its preview and sets the ad button from whether an
 * interstitial is ready, starting a one-second poll when it is not. Clicking the ad button
 * registers a RewardListener and shows the ad; the reward flag it sets is consumed in grantReward,
 * which unlocks the group and notifies the completion listener. Dismissing the dialog stops the
 * poll.
 */
package com.raldaria.poly.draw.dialog;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.raldaria.ads.UnityAdsManager.RewardCallback;
import com.raldaria.poly.draw.R;
import com.raldaria.poly.draw.activity.SubscribeActivity;
import com.raldaria.poly.draw.data.dao.ImageDao;
import com.raldaria.poly.draw.model.TextureGroup;
import com.raldaria.poly.draw.utils.AdManager;
import com.cyvanix.framework.dialog.BaseDialog;
import com.cyvanix.framework.util.ActivityUtils;
import com.cyvanix.framework.util.AppHelper;
import com.cyvanix.framework.util.RepeatTimer;

public class SubDialog extends BaseDialog {
    private String productId;
    private TextureGroup product;
    private OnPurchasedListener completionListener;
    @BindView(R.id.bt_continue) View btContinue;
    @BindView(R.id.bt_continue_ad) View btContinueAd;
    @BindView(R.id.iv_price) AppCompatImageView ivPrice;
    @BindView(R.id.tv_watch_a_video) TextView tv_watch_a_video;
    private String sourceId;
    private AdStatusTimer adStatusTimer = new AdStatusTimer();
    /**
     * Set only by onRewarded and cleared by grantReward or setProduct, so one reward leads to at
     * most one unlock.
     */
    private boolean rewardGranted = false;

    public SubDialog(Context context, String sourceId) {
        super(context, R.layout.dialog_sub_layout);
        this.sourceId = sourceId;
    }

    @Override
    public void initViews(View view) {
        ButterKnife.bind(this, view);
        windowsIndexView.setBackgroundResource(R.drawable.dialog_bg_white);
    }

    /**
     * Needs the views bound in initViews, and a context that is an Activity whenever the ad
     * manager has no interstitial yet.
     */
    public void setProduct(String productId) {
        rewardGranted = false;
        product = ImageDao.findByCode(productId);
        if (product != null) {
            this.productId = productId;
            // Loads the preview from the group's groupCode, and Glide caches only the decoded
            // image on disk.
            Glide.with(context).load(product.groupCode)
                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                    .into(ivPrice);
            // Type 1 hides the subscribe button; other types leave its visibility as it was.
            if (product.type == 1) {
                btContinue.setVisibility(View.GONE);
            }
        }
        if (AdManager.interstitialAd == null) {
            Activity activity = (Activity) context;
            if (activity != null) {
                AdManager.resume(activity);
            }
        }
        if (AdManager.isInterstitialReady()) {
            btContinueAd.setAlpha(1f);
            tv_watch_a_video.setText(getStringById(R.string.dialog_sub_bt_ad));
        } else {
            // The first tick runs at once, then one runs every 1000 ms until AdStatusTimer sees an
            // ad ready or the dialog is dismissed.
            adStatusTimer.schedule(0, 1000);
        }
    }

    @Override
    public void onDismissed() {
        super.onDismissed();
        adStatusTimer.cancel();
    }

    @OnClick({R.id.bt_continue, R.id.bt_continue_ad})
    public void onContinueClick(View view) {
        if (AppHelper.isFastClick()) {
            return;
        }
        if (view.getId() == R.id.bt_continue) {
            dismiss();
            ActivityUtils.startActivityForResult((Activity) context, SubscribeActivity.class, 2001);
        } else {
            // With no ad ready the click does nothing; the listener is set before the ad is shown
            // so the ad's callbacks reach this dialog.
            if (AdManager.isInterstitialReady()) {
                RewardListener rewardListener = new RewardListener();
                AdManager.setAdListener(rewardListener);
                AdManager.showInterstitial();
                dismiss();
            }
        }
    }

    public void grantReward() {
        // Runs on the dialog's handler; clearing the flag first stops a repeated onAdFinished from
        // unlocking twice. State 2 is written for productId, and the listener gets product.code.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (rewardGranted) {
                    rewardGranted = false;
                    AdManager.recordShowTime();
                    ImageDao.updateState(productId, 2);
                    if (completionListener != null) {
                        completionListener.onPurchased(product.code);
                    }
                }
            }
        });
    }

    class RewardListener implements RewardCallback {
        @Override
        public void onRewarded() {
            rewardGranted = true;
            AdManager.recordShowTime();
        }

        /**
         * grantReward checks the flag, so a finish without onRewarded unlocks nothing.
         */
        @Override
        public void onAdFinished() {
            grantReward();
        }
    }

    public void setCompletionListener(OnPurchasedListener completionListener) {
        this.completionListener = completionListener;
    }

    // Polls until a video ad is ready and updates the ad button accordingly
    private class AdStatusTimer extends RepeatTimer {

        @Override
        public void onTick() {
            // Views change only inside the posted runnable, run through the dialog's handler; once
            // an ad is ready, the timer cancels itself.
            Runnable updateTask = new Runnable() {
                @Override
                public void run() {
                    if (AdManager.isInterstitialReady()) {
                        btContinueAd.setAlpha(1f);
                        tv_watch_a_video.setText(getStringById(R.string.dialog_sub_bt_ad));
                        adStatusTimer.cancel();
                    } else {
                        btContinueAd.setAlpha(0.5f);
                        tv_watch_a_video.setText(getStringById(R.string.sub_dialog_waite_video));
                    }
                }
            };
            handler.post(updateTask);
        }
    }

    /**
     * Receives the code of the texture group unlocked through the ad.
     */
    public interface OnPurchasedListener {
        void onPurchased(String code);
    }
}
