package com.raldaria.poly.draw.activity;

import static com.raldaria.poly.draw.activity.Screens.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

import com.raldaria.poly.draw.R;
import com.raldaria.poly.draw.data.dao.GameConfigDao;
import com.raldaria.poly.draw.data.dao.ImageDao;
import com.raldaria.poly.draw.dialog.IndexBeginDialog;
import com.raldaria.poly.draw.dialog.SubDialog;
import com.raldaria.poly.draw.model.GameConfig;
import com.raldaria.poly.draw.model.TextureGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * "de-large" selects German strings and the large-screen layouts, where picture grids have three
 * columns.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "de-large")
public class IndexThemeActivityTest {

    @Test
    public void themePageShowsItsHeaderAndOnlyItsOwnPicturesInThreeColumnsOnATablet() throws Exception {
        IndexActivity index = openIndex();
        assertEquals(3, columns(cards(home(index))));
        IndexThemeActivity theme = openFirstTheme(index);
        assertEquals("Meer", ((TextView) theme.findViewById(R.id.native_ad_title)).getText().toString());
        assertArrayEquals(new int[]{Color.parseColor("#81D4FA"), Color.parseColor("#1565C0")},
                ((GradientDrawable) theme.findViewById(R.id.appBar).getBackground()).getColors());

        Map<String, View> cards = cards(list(theme));
        // Only the sea theme's own pictures appear, sorted by name.
        assertEquals("[boat.json, fish.svg, lighthouse.svg]", cards.keySet().toString());
        assertEquals(3, columns(cards));
        assertEquals(0, badge(cards.get("fish.svg")));
        assertEquals(R.drawable.ads_list, badge(cards.get("boat.json")));
        assertEquals(R.drawable.subscribe_list, badge(cards.get("lighthouse.svg")));
        await(() -> hasImage(theme.findViewById(R.id.appBar), R.id.iv_image) && hasImage(cards.get("fish.svg"), R.id.iv_image)
                && hasImage(cards.get("boat.json"), R.id.iv_image) && hasImage(cards.get("lighthouse.svg"), R.id.iv_image));
    }

    @Test
    public void eachLockLeadsToResumingSubscribingOrUnlockingByVideo() throws Exception {
        IndexActivity index = openIndex();
        TextureGroup fish = ImageDao.getByUrl("fish.svg");
        // A saved drawing of fish makes its tap offer to resume (IndexBeginDialog) instead of
        // starting afresh.
        GameConfig saved = new GameConfig();
        saved.code = "saved-fish"; // the drawing's code
        saved.imageCode = fish.code;     // the picture it draws
        saved.indexPath = fish.groupCode;     // its preview
        GameConfigDao.insert(saved);
        IndexThemeActivity theme = openFirstTheme(index);
        Map<String, View> cards = cards(list(theme));

        cards.get("fish.svg").performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof IndexBeginDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        // The database outlives a test within its class, so the saved drawing is removed.
        GameConfigDao.deleteByCode("saved-fish");

        Thread.sleep(600); // the page and the dialog drop a tap within 550 ms of the last one
        // A subscription lock opens the subscription screen directly, with no dialog.
        cards.get("lighthouse.svg").performClick();
        assertStarted(theme, SubscribeActivity.class);

        Thread.sleep(600);
        cards.get("boat.json").performClick();
        SubDialog dialog = (SubDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        Thread.sleep(600);
        dialog.findViewById(R.id.bt_continue_ad).performClick();
        await(() -> ImageDao.getByUrl("boat.json").state == 2);
        assertDrawing(theme, "boat.json");
        // The badge clears after an asynchronous refresh, while lighthouse keeps its subscription
        // badge.
        await(() -> badge(cards(list(theme)).get("boat.json")) == 0);
        assertEquals(R.drawable.subscribe_list, badge(cards(list(theme)).get("lighthouse.svg")));
    }

    /**
     * Counts columns as the number of distinct left edges among the cards.
     */
    private static int columns(Map<String, View> cards) {
        Set<Integer> lefts = new HashSet<>();
        for (View card : cards.values()) {
            lefts.add(card.getLeft());
        }
        return lefts.size();
    }
}
