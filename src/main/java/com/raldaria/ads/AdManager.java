package com.raldaria.ads;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.raldaria.poly.draw.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Holds one interstitial and one banner; init must run before loadBanner or showInterstitial,
 * since both use the context, request and interstitial it creates.
 */
public class AdManager {
	private static String interstitialUnitId;
	private static String bannerUnitId;
	   
	private InterstitialAd interstitialAd;
	private AdRequest adRequest;
	private Activity activity;
	private Context context;
	private LinearLayout bannerContainer;
	protected AdView bannerView;
	
	private final int msgShow = 1;
	private final int msgHide = 0;
	/**
	 * The handler lets setBannerVisible be called from any thread; visibility changes always run
	 * on the thread that created this object.
	 */
	@SuppressLint("HandlerLeak")
	protected Handler handler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			// With no banner container found or loaded yet, there is nothing to show or hide.
			if (bannerContainer == null) return;
			switch (msg.what) {
			case msgShow: {
				bannerContainer.setVisibility(View.VISIBLE);
			}
			break;
			case msgHide: {
				bannerContainer.setVisibility(View.GONE);
			}
			break;
			}
		}
	};
	

	/**
	 * Loads the first interstitial right away so showInterstitial can find one ready.
	 */
	public void init(Activity act){
		setActivity(act);
	    context = act.getApplicationContext();
	    adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build();
	    interstitialAd = new InterstitialAd(context);
	    interstitialUnitId = context.getResources().getString(R.string.interstitial_id);
	    interstitialAd.setAdUnitId(interstitialUnitId);
	    interstitialAd.loadAd(adRequest);
	    loadBanner();
	}


	public void setActivity(Activity activity) {
		this.activity = activity;
	}


	public void destroy() {
		if (bannerView != null) {
			bannerView.destroy();
		}
	}


	/**
	 * Returns quietly when no activity is set or the layout has no llc_banner container, so
	 * callers need not check first.
	 */
	public void loadBanner() {
		if (null == activity) {
			return;
		}
		bannerContainer = activity.findViewById(R.id.llc_banner);
		if (null == bannerContainer) {
			return;
		}
		bannerView = new AdView(context);
		bannerView.setAdListener(new AdListener() {
		    @Override
		    public void onAdLoaded() {
		        int visibility = bannerView.getVisibility();
		        bannerView.setVisibility(View.VISIBLE);
		        bannerView.setVisibility(visibility);
		        Log.i("AndroidLauncher", "Ad Loaded...");
		    }
		});
		bannerView.setAdSize(AdSize.SMART_BANNER);
		bannerUnitId = context.getResources().getString(R.string.banner_id);
		bannerView.setAdUnitId(bannerUnitId);
		// The view is added before loadAd, so the container holds it even if the load fails.
		bannerContainer.addView(bannerView);
		bannerView.loadAd(adRequest);
	}
	

	/**
	 * Shows only an interstitial that is already loaded; otherwise it starts a new load and shows
	 * nothing this time, so the next call may succeed.
	 */
	public void showInterstitial() {
		try {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (interstitialAd.isLoaded()) {
						interstitialAd.show();
					} else {
						AdRequest adRequest = new AdRequest.Builder().build();
						interstitialAd.loadAd(adRequest);
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * A true argument shows the container and false sets it GONE, so the banner takes no layout
	 * space.
	 */
	public void setBannerVisible(boolean isVisible) {
		handler.sendEmptyMessage(isVisible?msgShow:msgHide);
	}

}
