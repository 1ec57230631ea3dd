package com.raldaria.ads;

import android.app.Activity;

import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

/**
 * Wraps the rewarded placement; setActivity and setCallback must be called before showing, because
 * both are used without null checks.
 */
public class UnityAdsManager {

	private final UnityAdsListener listener = new UnityAdsListener();
	private RewardCallback callback;
	private Activity activity;

	public void initialize(Activity activity) {
		UnityAds.initialize(activity, "YOUR_UNITY_GAME_ID", listener);
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public boolean isRewardedReady() {
		return UnityAds.isReady("rewardedVideo");
	}

	public void showRewardedVideo() {
		UnityAds.show(activity, "rewardedVideo");
	}

	private class UnityAdsListener implements IUnityAdsListener {
	    @Override
		public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {
	    	
	    }
	    @Override
		public void onUnityAdsStart(String placementId) {
	    	
	    }
		@Override
		public void onUnityAdsReady(String placementId) {
		}

		@Override
		public void onUnityAdsFinish(String placementId, UnityAds.FinishState result) {
	    	// A reward is granted only when the video was neither skipped nor failed; onAdFinished
	    	// runs in every case, after any reward.
	    	if (result != UnityAds.FinishState.SKIPPED &&
	    	        result != UnityAds.FinishState.ERROR) {
	    		callback.onRewarded();
	    	}
	    	callback.onAdFinished();
		}
	}

	public interface RewardCallback {
		public void onRewarded();
		public void onAdFinished();
	}

	public void setCallback(RewardCallback callback) {
		this.callback = callback;
	}

}
