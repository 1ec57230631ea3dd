package com.raldaria.poly.draw.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.raldaria.ads.UnityAdsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {

    @Test
    public void rewardedVideoReachesTheDialogCallbackRewardedThenFinished() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        final List<String> calls = new ArrayList<>();
        // As SubDialog does: resume when no ad manager exists yet, then listener, then show.
        AdManager.resume(activity);
        // Right after resume the interstitial already counts as ready, before any listener is set.
        assertTrue(AdManager.isInterstitialReady());
        AdManager.setAdListener(new UnityAdsManager.RewardCallback() {
            @Override
            public void onRewarded() {
                calls.add("rewarded");
            }

            @Override
            public void onAdFinished() {
                calls.add("finished");
            }
        });
        AdManager.showInterstitial();
        // The callbacks come through the main looper, so they are only there after idle.
        shadowOf(Looper.getMainLooper()).idle();
        // Order matters: rewarded must come before finished.
        assertEquals("[rewarded, finished]", calls.toString());
    }

    @Test
    public void bannerOnAScreenWithoutItsStripIsLeftAlone() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        AdManager.resume(activity);
        // The screen has no banner strip: showing the banner must not throw on the main thread.
        AdManager.showBanner();
        // Runs the posted banner work. The test passes if nothing throws.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
