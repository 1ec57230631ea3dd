/*
 * Keeps two ad managers in static fields: a banner manager that also shows interstitials, and a
 * second manager whose rewarded video backs showInterstitial and isInterstitialReady. init must
 * run before destroy, maybeShowInterstitial, showBanner, showInterstitial or setAdListener,
 * because those methods use the fields without a null check. resume recreates either manager if it
 * is null, and otherwise rebinds it to the new activity. Banner display and the alternating
 * interstitial are skipped while the IS_SUBSCRIBE preference is true.
 */
package com.raldaria.poly.draw.utils;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.raldaria.ads.UnityAdsManager;
import com.cyvanix.framework.util.AppHelper;
import com.cyvanix.framework.util.ScreenUtils;

/**
 * 广告管理类
 */
public class AdManager {

    private static long lastShowTime;
    private static com.raldaria.ads.AdManager bannerAd;
    public static UnityAdsManager interstitialAd;

    private static int showCount;

    public static void init(Activity activity) {
        bannerAd = new com.raldaria.ads.AdManager();
        bannerAd.init(activity);

        interstitialAd = new UnityAdsManager();
        interstitialAd.initialize(activity);

        // Resetting the counter means the first maybeShowInterstitial call after init shows
        // nothing and the second one shows an ad.
        showCount = 0;
    }

    public static void destroy(){
        bannerAd.destroy();
    }

    public static void resume(Activity activity) {
        if (bannerAd == null) {
            bannerAd = new com.raldaria.ads.AdManager();
            bannerAd.init(activity);
        } else {
            bannerAd.setActivity(activity);
            // A manager that already exists gets the new activity and reloads its banner, instead
            // of being rebuilt.
            bannerAd.loadBanner();
        }

        if (interstitialAd == null) {
            interstitialAd = new UnityAdsManager();
            interstitialAd.initialize(activity);
        } else {
            interstitialAd.setActivity(activity);
        }
    }

    /**
     * hide为true时将布局高度设为0并隐藏，否则显示
     */
    public static <V extends LinearLayout> void hideLayout(V view, boolean hide) {
        // Hiding sets the height to 0 px and makes the view INVISIBLE; showing restores visibility
        // only, so the height stays 0 until the caller resets the layout params.
        if (hide) {
            ScreenUtils.getScreenHeight();
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            layoutParams.height = AppHelper.dpToPx(0);
            view.setLayoutParams(layoutParams);
            view.setVisibility(View.INVISIBLE);
        } else {
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 未订阅时，每调用两次显示一次插页式广告
     */
    public static void maybeShowInterstitial() {
        if (!GameConfigUtil.IS_SUBSCRIBE.<Boolean>getValue()) {
            showCount++;
            // Trace: the first call makes showCount 1 and shows nothing; the second makes it 2,
            // and since 2 % 2 == 0 it resets to 0 and shows the ad.
            if (showCount % 2 == 0) {
                showCount = 0;
                bannerAd.showInterstitial();
            }
        }
    }


    /**
     * 记录展示时间
     */
    public static void recordShowTime(){
        lastShowTime = System.currentTimeMillis();
    }


    public static void showInterstitial(){
        interstitialAd.showRewardedVideo();
    }

    public static boolean isInterstitialReady(){
        // Returns false rather than throwing when neither init nor resume has created the manager
        // yet.
        if(interstitialAd==null){
            return false;
        }
        return interstitialAd.isRewardedReady();
    }


    /**
     * 显示横幅广告
     */
    public static void showBanner() {
        boolean subscribe = GameConfigUtil.IS_SUBSCRIBE.value();
        if (!subscribe) {
            bannerAd.setBannerVisible(true);
        }
    }


    public static void setAdListener(UnityAdsManager.RewardCallback callback){
        interstitialAd.setCallback(callback);
    }

}
