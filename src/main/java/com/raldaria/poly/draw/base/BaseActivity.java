package com.raldaria.poly.draw.base;

import android.os.Bundle;

import com.raldaria.ads.UnityAdsManager;
import com.raldaria.poly.draw.utils.AdManager;
import com.cyvanix.framework.util.AppHelper;

/**
 * Base of the app's screens. onCreate runs the hooks in a fixed order: extras, views, listeners,
 * data, then onExtraReady once everything is in place.
 */
public class BaseActivity extends com.cyvanix.framework.base.BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData(savedInstanceState);
        initView();
        bindListeners();
        loadData();
        onExtraReady();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after the framework's onResume.
        onResumeCourse();
    }

    /**
     * Reads the intent extras and saved state; runs before any view exists.
     */
    protected void initData(Bundle savedInstanceState) {
    }

    /**
     * Sets the content view and finds the views.
     */
    protected void initView() {
    }

    protected void bindListeners() {
    }

    protected void loadData() {
    }

    protected void onExtraReady() {
    }

    /**
     * Runs on every resume.
     */
    protected void onResumeCourse() {
    }

    public void showToast(String msg) {
        AppHelper.showToast(msg);
    }

    /**
     * Releases the screen's ads before it leaves.
     */
    protected void prepareExit() {
        // A subclass overriding this should call super so the ads are still released.
        AdManager.destroy();
    }

    /**
     * Leaves the screen; unless skipped, an interstitial that is ready is shown on the way out.
     */
    protected void handleExit(boolean skipAd) {
        // Runs even when skipAd is true.
        prepareExit();
        if (!skipAd && AdManager.isInterstitialReady()) {
            // The exit ad grants nothing, and no earlier reward callback may fire for it.
            AdManager.setAdListener(new UnityAdsManager.RewardCallback() {
                @Override public void onRewarded() {}

                @Override public void onAdFinished() {}
            });
            AdManager.showInterstitial();
        }
        // Runs whether or not an ad was shown, straight after the ad is requested.
        finish();
    }
}
