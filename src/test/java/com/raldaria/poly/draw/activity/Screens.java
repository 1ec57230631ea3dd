package com.raldaria.poly.draw.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.android.billingclient.api.BillingClient;
import com.cyvanix.framework.ui.BaseRecyclerView;
import com.raldaria.poly.draw.R;
import com.raldaria.poly.draw.data.dao.ImageDao;
import com.raldaria.poly.draw.game.ui.activity.DrawPolyActivity;
import com.raldaria.poly.draw.model.TextureGroup;
import com.raldaria.poly.draw.utils.GameConfigUtil;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** Drives the home and theme pages for the tests of this package. */
final class Screens {

    /**
     * Runs main-looper work that falls due within the next 100 ms of looper time.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
    }

    /** Background work runs on real threads: idles the main looper until the condition holds. */
    static void await(BooleanSupplier done) throws InterruptedException {
        // Checked once first, so a condition that already holds returns at once. Otherwise it
        // fails after 100 rounds.
        boolean held = done.getAsBoolean();
        for (int i = 0; i < 100 && !held; i++) {
            Thread.sleep(50);
            idle();
            held = done.getAsBoolean();
        }
        assertTrue(held);
    }

    /**
     * The splash screen imports the bundled catalogue and opens the main screen. Database and
     * settings outlive a test within its class, so purchases, subscription and store are reset and
     * downloads go to this machine.
     */
    static IndexActivity openIndex() throws InterruptedException {
        ActivityController<LauncherActivity> launcher = Robolectric.buildActivity(LauncherActivity.class).setup();
        Intent[] next = new Intent[1];
        // The array lets the lambda store the intent, since captured locals must be effectively
        // final.
        await(() -> (next[0] = shadowOf(launcher.get()).getNextStartedActivity()) != null);
        for (TextureGroup picture : ImageDao.findAll()) {
            // State 0 puts every picture back under its original lock.
            ImageDao.updateState(picture.code, 0);
        }
        GameConfigUtil.IS_SUBSCRIBE.value(false);
        GameConfigUtil.FIREBASE_URL.value("http://127.0.0.1:9/");
        BillingClient.clearStore();
        // Robolectric only records started intents, so the main screen is built from the recorded
        // one.
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class, next[0]).setup().get();
        // Waits until the home list shows more than two rows, so cards are laid out before callers
        // read them.
        await(() -> home(index) != null && home(index).getChildCount() > 2);
        return index;
    }

    static RecyclerView home(IndexActivity index) {
        return index.findViewById(R.id.recyclerViewHome);
    }

    /** Taps the first theme banner of the home page and opens the theme page it starts. */
    static IndexThemeActivity openFirstTheme(IndexActivity index) throws InterruptedException {
        ((RecyclerView) index.findViewById(R.id.recyclerViewTop)).getChildAt(0).performClick();
        // A banner tap only records the intent. The theme page is then built from it.
        Intent intent = shadowOf(index).getNextStartedActivity();
        assertEquals(IndexThemeActivity.class.getName(), intent.getComponent().getClassName());
        IndexThemeActivity theme = Robolectric.buildActivity(IndexThemeActivity.class, intent).setup().get();
        await(() -> list(theme).getChildCount() > 0);
        return theme;
    }

    static RecyclerView list(IndexThemeActivity theme) {
        return theme.findViewById(R.id.recyclerView);
    }

    /** The picture cards shown, by puzzle file name, read from each card's key (its download address). */
    static Map<String, View> cards(RecyclerView list) {
        Map<String, View> cards = new TreeMap<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Rows with no key are left out of the map.
            Object key = ((BaseRecyclerView.BaseViewHolder) list.getChildViewHolder(list.getChildAt(i))).key;
            if (key != null) {
                String url = key.toString();
                // Example: ".../o/kite.json?alt=media" becomes "kite.json". A key without '?'
                // makes substring throw.
                cards.put(url.substring(url.lastIndexOf('/') + 1, url.indexOf('?')), list.getChildAt(i));
            }
        }
        return cards;
    }

    /** The lock badge a card shows: 0 for none, else its drawable. */
    static int badge(View card) {
        ImageView badge = card.findViewById(R.id.iv_free_type);
        // The resource id the drawable was loaded from, so the result can be compared with
        // R.drawable ids.
        return badge.getVisibility() == View.VISIBLE ? shadowOf(badge.getDrawable()).getCreatedFromResId() : 0;
    }

    static boolean hasImage(View view, int id) {
        return ((ImageView) view.findViewById(id)).getDrawable() != null;
    }

    static void assertStarted(Activity from, Class<?> screen) {
        assertEquals(screen.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
    }

    static void assertDrawing(Activity from, String puzzle) {
        Intent game = shadowOf(from).getNextStartedActivity();
        assertEquals(DrawPolyActivity.class.getName(), game.getComponent().getClassName());
        // The "1002" extra carries the puzzle file path.
        assertTrue(game.getStringExtra("1002").endsWith("/" + puzzle));
    }
}
