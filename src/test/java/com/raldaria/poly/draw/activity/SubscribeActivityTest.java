package com.raldaria.poly.draw.activity;

import static com.raldaria.poly.draw.activity.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.raldaria.poly.draw.R;
import com.raldaria.poly.draw.dialog.SubOkDialog;
import com.raldaria.poly.draw.utils.GameConfigUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * The store's product and purchase lists are static, so each test adds only what it needs before
 * the page looks them up.
 */
@RunWith(RobolectricTestRunner.class)
public class SubscribeActivityTest {

    @Test
    public void storeStandInShowsPlansButSellsNothingSoLocksStay() throws Exception {
        IndexActivity index = openIndex();
        // Plans are added before the card is tapped, so they are in place when the page loads
        // them.
        BillingClient.addSkuDetails("subs", "weekly", "$0.99");
        BillingClient.addSkuDetails("subs", "monthly", "$2.99");
        BillingClient.addSkuDetails("subs", "yearly", "$19.99");
        cards(home(index)).get("flag.json").performClick();
        // The page is built from the intent the card started, so it gets the same extras the card
        // passed.
        SubscribeActivity subscribe = Robolectric.buildActivity(SubscribeActivity.class, shadowOf(index).getNextStartedActivity()).setup().get();
        idle();
        assertTrue(text(subscribe, R.id.tv_trial_money).contains("$0.99"));
        assertTrue(text(subscribe, R.id.tv_monthly_money).startsWith("$2.99/"));
        assertTrue(text(subscribe, R.id.tv_yearly_money).startsWith("$19.99/"));

        // No purchase is recorded, so no tap on a plan or on restore may set the flag or close the
        // page.
        for (int id : new int[]{R.id.ll_trial, R.id.ll_monthly, R.id.ll_yearly, R.id.tvReset}) {
            subscribe.findViewById(id).performClick();
            idle();
            assertFalse(subscribe.isFinishing());
            assertFalse(GameConfigUtil.IS_SUBSCRIBE.<Boolean>value());
        }
        // The card keeps its lock badge and still leads to the subscribe page, not to a drawing.
        assertEquals(R.drawable.subscribe_list, badge(cards(home(index)).get("flag.json")));
        cards(home(index)).get("flag.json").performClick();
        assertStarted(index, SubscribeActivity.class);
    }

    @Test
    public void purchaseAddedToStoreIsRestoredAndUnlocksBothPages() throws Exception {
        IndexActivity index = openIndex();
        cards(home(index)).get("flag.json").performClick();
        // Taken as a request for a result so that result can be handed back to the index below.
        ShadowActivity.IntentForResult request = shadowOf(index).getNextStartedActivityForResult();
        SubscribeActivity subscribe = Robolectric.buildActivity(SubscribeActivity.class, request.intent).setup().get();
        idle();
        // The purchase is added after the page has loaded, so only the restore tap can find it.
        BillingClient.addPurchase("subs", "monthly", "token-1");
        subscribe.findViewById(R.id.tvReset).performClick();
        assertTrue(GameConfigUtil.IS_SUBSCRIBE.<Boolean>value());
        assertTrue(subscribe.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(subscribe).getResultCode());

        // Handing the result back to the index is what opens the confirmation dialog.
        shadowOf(index).receiveResult(request.intent, Activity.RESULT_OK, null);
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof SubOkDialog && dialog.isShowing());
        // Badges may clear after a delay, so this waits; both the tapped card and another locked
        // card must lose theirs.
        await(() -> badge(cards(home(index)).get("flag.json")) == 0 && badge(cards(home(index)).get("pyramid.svg")) == 0);
        cards(home(index)).get("flag.json").performClick();
        assertDrawing(index, "flag.json");

        IndexThemeActivity theme = openFirstTheme(index);
        for (View card : cards(list(theme)).values()) {
            assertEquals(0, badge(card));
        }
        Thread.sleep(600); // the page drops a tap within 550 ms of the last one
        cards(list(theme)).get("lighthouse.svg").performClick();
        assertDrawing(theme, "lighthouse.svg");
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
