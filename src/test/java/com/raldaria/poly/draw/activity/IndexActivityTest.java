package com.raldaria.poly.draw.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.raldaria.poly.draw.R;
import com.raldaria.poly.draw.dialog.RateDialog;
import com.raldaria.poly.draw.game.ui.activity.CourseActivity;
import com.raldaria.poly.draw.game.ui.activity.DrawPolyActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class IndexActivityTest {
    private ActivityController<IndexActivity> controller;
    private IndexActivity index;

    private void open() {
        controller = Robolectric.buildActivity(IndexActivity.class).setup();
        index = controller.get();
        idle();
    }

    // Runs a second of frames; the drawer slides in computeScroll, which the renderer calls each frame.
    private void idle() {
        // 60 frames of 16 ms make 960 ms.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(16, TimeUnit.MILLISECONDS);
            // Guarded because aboutFeedbackMailsTheAddressWithAppName calls idle with no
            // IndexActivity open.
            if (index != null) drawer().computeScroll();
        }
    }

    // Taps a view as a user would; rows ignore taps within 550 ms of the last one (AppHelper.isFastClick).
    private void tap(int id) throws InterruptedException {
        // A 600 ms real sleep clears the 550 ms window with some margin.
        Thread.sleep(600);
        // performClick returns false when no click listener is set, which fails the test.
        assertTrue(index.findViewById(id).performClick());
        idle();
    }

    private DrawerLayout drawer() {
        return index.findViewById(R.id.drawerLayout);
    }

    private String title() {
        return ((TextView) index.findViewById(R.id.tv_title)).getText().toString();
    }

    private Intent next() {
        return shadowOf(index).getNextStartedActivity();
    }

    /**
     * Registers a handler for this intent so it resolves once checkActivities is on.
     */
    private static void resolves(Intent intent) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "other.app";
        info.activityInfo.name = "other.app.Main";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    @After
    public void tearDown() {
        // The billing store is static; without clearing it, the purchase added in
        // backClosesDrawerFirstThenExits would carry into later tests.
        BillingClient.clearStore();
    }

    @Test
    public void titleBarSwitchesPagesAndOpensDrawer() throws Exception {
        open();
        tap(R.id.iv_work);
        // Page 1 is the works page, where the menu icon is hidden.
        assertEquals(1, index.viewPager.getCurrentItem());
        assertEquals(index.getString(R.string.index_title_work), title());
        assertEquals(View.GONE, index.findViewById(R.id.iv_menu).getVisibility());
        tap(R.id.iv_home);
        assertEquals(0, index.viewPager.getCurrentItem());
        assertEquals(index.getString(R.string.index_title_home), title());
        // On page 0 the home icon is hidden instead.
        assertEquals(View.GONE, index.findViewById(R.id.iv_home).getVisibility());
        tap(R.id.iv_menu);
        assertTrue(drawer().isDrawerOpen(Gravity.START));
    }

    @Test
    public void drawerRowsOpenTheirScreens() throws Exception {
        open();
        tap(R.id.iv_menu);
        tap(R.id.rlAbout);
        assertEquals(AboutActivity.class.getName(), next().getComponent().getClassName());
        tap(R.id.rlSubscribe);
        assertEquals(SubscribeActivity.class.getName(), next().getComponent().getClassName());

        tap(R.id.rlClause);
        Intent policy = next();
        assertEquals(PrivacyPolicyActivity.class.getName(), policy.getComponent().getClassName());
        // The policy screen must load exactly the URL passed in the "url" extra.
        WebView web = Robolectric.buildActivity(PrivacyPolicyActivity.class, policy).setup().get().findViewById(R.id.webView);
        String url = policy.getStringExtra("url");
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // Opening the asset proves the page file exists; open throws if it does not.
        index.getAssets().open(url.replace("file:///android_asset/", "")).close();

        tap(R.id.rlTerms);
        Intent terms = next();
        assertEquals(TermActivity.class.getName(), terms.getComponent().getClassName());
        // The terms row opens with the slide-from-right animation.
        assertEquals(R.anim.slide_from_right, shadowOf(index).getPendingTransitionEnterAnimationResourceId());
        TermActivity term = Robolectric.buildActivity(TermActivity.class, terms).setup().get();
        assertEquals("file:///android_asset/policy_html/termsofservice.html", shadowOf((WebView) term.findViewById(R.id.webView)).getLastLoadedUrl());
        term.findViewById(R.id.iv_back).performClick();
        assertTrue(term.isFinishing());
        idle();

        // The course opens once the drawer has closed.
        Thread.sleep(600);
        // Clicked directly rather than through tap(), so the check below runs before the drawer
        // has settled.
        index.findViewById(R.id.rlCourse).performClick();
        // Nothing has started yet while the drawer is still closing.
        assertNull(next());
        idle();
        assertFalse(drawer().isDrawerVisible(Gravity.START));
        assertEquals(CourseActivity.class.getName(), next().getComponent().getClassName());

        tap(R.id.iv_menu);
        // My works closes the drawer and moves to page 1.
        tap(R.id.rlMyWorks);
        assertFalse(drawer().isDrawerVisible(Gravity.START));
        assertEquals(1, index.viewPager.getCurrentItem());
    }

    @Test
    public void rateRowOpensStoreOrWebPage() throws Exception {
        open();
        tap(R.id.rlRate);
        assertEquals("market://details?id=" + index.getPackageName(), next().getDataString());

        // No store app: the web page opens instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Uri web = Uri.parse("http://play.google.com/store/apps/details?id=" + index.getPackageName());
        // Only the web URL is given a handler.
        resolves(new Intent(Intent.ACTION_VIEW, web));
        tap(R.id.rlRate);
        assertEquals(web, next().getData());
    }

    @Test
    public void aboutFeedbackMailsTheAddressWithAppName() throws Exception {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        String email = about.getString(R.string.feelback_email);
        resolves(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email)));
        about.findViewById(R.id.tv_feedback).performClick();
        idle();
        Intent mail = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:" + email, mail.getDataString());
        // Checks only that the subject contains the app name, not its whole text.
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).contains(about.getString(R.string.app_name)));
    }

    @Test
    public void termsPageShowsWhenStartedByIntent() throws Exception {
        TermActivity term = Robolectric.buildActivity(TermActivity.class).setup().get();
        String url = shadowOf((WebView) term.findViewById(R.id.webView)).getLastLoadedUrl();
        // Started with no extra, the terms page still loads a file that exists in the assets.
        term.getAssets().open(url.replace("file:///android_asset/", "")).close();
        assertTrue(url.endsWith("termsofservice.html"));
    }

    @Test
    public void rateDialogShowsOnceAfterFirstFinish() throws Exception {
        open();
        // A plain start shows no dialog.
        assertNull(ShadowDialog.getLatestDialog());
        // The game screen's callback for a completed picture.
        DrawPolyActivity game = Robolectric.buildActivity(DrawPolyActivity.class).setup().get();
        game.onCompleteAnimation(0);
        // The rate dialog appears on the next resume after a picture is finished.
        controller.pause().resume();
        idle();
        Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(rate instanceof RateDialog && rate.isShowing());
        rate.findViewById(R.id.bt_continue).performClick();
        idle();
        assertEquals("market://details?id=" + index.getPackageName(), next().getDataString());

        // Clears the shadow's record of the latest dialog, so any new dialog would show up as
        // non-null.
        ShadowDialog.reset();
        controller.pause().resume();
        idle();
        // Shown once only: the second resume brings no dialog.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void backClosesDrawerFirstThenExits() throws Exception {
        open();
        // The work page goes back to the home page.
        tap(R.id.iv_work);
        // From the works page, back returns to page 0 without finishing.
        index.onBackPressed();
        idle();
        assertFalse(index.isFinishing());
        assertEquals(0, index.viewPager.getCurrentItem());
        tap(R.id.iv_menu);
        // With the drawer open, back only closes it.
        index.onBackPressed();
        idle();
        assertFalse(drawer().isDrawerOpen(Gravity.START));
        assertFalse(index.isFinishing());
        index.onBackPressed();
        idle();
        assertTrue(index.isFinishing());
        // A non-subscriber leaves without the exit toast.
        assertNull(ShadowToast.getLatestToast());

        // A subscriber leaves with the exit tip.
        controller.pause().stop().destroy();
        BillingClient.addPurchase(BillingClient.SkuType.SUBS, "monthly", "token");
        open();
        // Subscribers do not see the subscribe row.
        assertEquals(View.GONE, index.findViewById(R.id.rlSubscribe).getVisibility());
        // No idle here, so finishing and the toast must both happen within onBackPressed itself.
        index.onBackPressed();
        assertTrue(index.isFinishing());
        assertEquals(index.getString(R.string.app_click_exit_tip), ShadowToast.getTextOfLatestToast());
    }
}
