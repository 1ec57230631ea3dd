// Stand-in for the Unity Ads 3.x SDK: shows no ad; a shown placement reports its start and a completed finish.
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public final class UnityAds {
    private static IUnityAdsListener listener;

    public enum FinishState { ERROR, SKIPPED, COMPLETED }

    public enum UnityAdsError { }

    public static void initialize(Activity activity, String gameId, IUnityAdsListener l) {
        listener = l;
    }

    public static boolean isReady(String placementId) {
        return listener != null;
    }

    public static void show(Activity activity, final String placementId) {
        final IUnityAdsListener l = listener;
        if (l == null) return;
        Handler main = new Handler(Looper.getMainLooper());
        main.post(() -> l.onUnityAdsStart(placementId));
        main.post(() -> l.onUnityAdsFinish(placementId, FinishState.COMPLETED));
    }
}
