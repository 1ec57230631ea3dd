package com.raldaria.poly.draw.activity;

import static com.raldaria.poly.draw.activity.Screens.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.raldaria.poly.draw.R;
import com.raldaria.poly.draw.data.dao.ImageDao;
import com.raldaria.poly.draw.data.dao.ImageGroupDao;
import com.raldaria.poly.draw.dialog.SubDialog;
import com.raldaria.poly.draw.model.TextureGroup;
import com.raldaria.poly.draw.utils.GameConfigUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.InetAddress;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * The German locale means theme titles are shown in German: the group stored as "Sea" appears as
 * "Meer".
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "de")
public class IndexHomeNewFragmentTest {

    @Test
    public void homeShowsThemeBannersAndDefaultPicturesWithTheirBadges() throws Exception {
        IndexActivity index = openIndex();
        RecyclerView banners = index.findViewById(R.id.recyclerViewTop);
        View sea = banners.getChildAt(0);
        // The bundled catalogue has two theme groups, and the first banner is the sea theme.
        assertEquals(2, banners.getAdapter().getItemCount());
        assertEquals("Meer", ((TextView) sea.findViewById(R.id.native_ad_title)).getText().toString());
        assertArrayEquals(new int[]{Color.parseColor("#81D4FA"), Color.parseColor("#1565C0")},
                ((GradientDrawable) sea.findViewById(R.id.native_ad_background).getBackground()).getColors());

        // Cards are keyed by puzzle file name in a TreeMap, so the key list is alphabetical, not
        // in display order.
        Map<String, View> cards = cards(home(index));
        assertEquals("[flag.json, kite.json, pyramid.svg]", cards.keySet().toString());
        // Once openIndex has reset every state to 0, each card shows its lock kind: no badge,
        // ads_list (video) or subscribe_list.
        assertEquals(0, badge(cards.get("kite.json")));
        assertEquals(R.drawable.ads_list, badge(cards.get("pyramid.svg")));
        assertEquals(R.drawable.subscribe_list, badge(cards.get("flag.json")));
        // Cards that share a left edge share a column, so three cards with two distinct edges make
        // a two-column grid.
        Set<Integer> columns = new HashSet<>();
        for (View card : cards.values()) {
            columns.add(card.getLeft());
            assertEquals(View.VISIBLE, card.findViewById(R.id.tv_new_tag).getVisibility());
        }
        assertEquals(2, columns.size());
        // Images load on background threads, so the test polls until every one is set.
        await(() -> hasImage(sea, R.id.native_ad_image) && hasImage(cards.get("kite.json"), R.id.iv_image)
                && hasImage(cards.get("pyramid.svg"), R.id.iv_image) && hasImage(cards.get("flag.json"), R.id.iv_image));

        sea.performClick();
        // A banner tap passes the group's code to the started screen as the "code" extra.
        assertEquals(ImageGroupDao.findByName("Sea").code, shadowOf(index).getNextStartedActivity().getStringExtra("code"));
    }

    @Test
    public void updateBroadcastReloadsTheShownHomePage() throws Exception {
        IndexActivity index = openIndex();
        // Unlocked elsewhere while the home page shows: the broadcast drops its lock badge.
        ImageDao.updateState(ImageDao.getByUrl("pyramid.svg").code, 2);
        index.sendBroadcast(new Intent("INDEX_UPDATE_ACTION"));
        // The reload triggered by the broadcast finishes asynchronously, so the test polls for the
        // badge to clear.
        await(() -> badge(cards(home(index)).get("pyramid.svg")) == 0);
    }

    @Test
    public void eachLockLeadsToDrawingSubscribingOrUnlockingByVideo() throws Exception {
        IndexActivity index = openIndex();
        Map<String, View> cards = cards(home(index));
        cards.get("kite.json").performClick();
        assertDrawing(index, "kite.json");
        cards.get("flag.json").performClick();
        assertStarted(index, SubscribeActivity.class);

        cards.get("pyramid.svg").performClick();
        SubDialog dialog = (SubDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        Thread.sleep(600); // the dialog drops a tap within 550 ms of the last one
        // Choosing to subscribe opens the subscription screen and leaves the picture locked.
        dialog.findViewById(R.id.bt_continue).performClick();
        assertStarted(index, SubscribeActivity.class);
        await(() -> !dialog.isShowing());
        assertEquals(0, ImageDao.getByUrl("pyramid.svg").state);

        cards.get("pyramid.svg").performClick();
        Thread.sleep(600);
        dialog.findViewById(R.id.bt_continue_ad).performClick();
        // Unlocking by video sets state 2 and starts drawing. Only this card loses its badge; flag
        // keeps its own.
        await(() -> ImageDao.getByUrl("pyramid.svg").state == 2);
        assertDrawing(index, "pyramid.svg");
        await(() -> badge(cards(home(index)).get("pyramid.svg")) == 0);
        assertEquals(R.drawable.subscribe_list, badge(cards(home(index)).get("flag.json")));
    }

    @Test
    public void missingPuzzleIsFetchedFromLocalServerAndItsCardRefreshes() throws Exception {
        IndexActivity index = openIndex();
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // the bundled files: <address><puzzle>?alt=media from mp5/, thumbnails under png/
                String path = request.getRequestUrl().encodedPath();
                // "/o/<puzzle>" is served from mp5/<puzzle>, and any other path from the asset at
                // that path. A missing asset gives a 404.
                String asset = path.startsWith("/o/") ? "mp5/" + path.substring(3) : path.substring(1);
                try {
                    return new MockResponse().setBody(new Buffer().readFrom(index.getAssets().open(asset)));
                } catch (Exception e) {
                    return new MockResponse().setResponseCode(404);
                }
            }
        });
        // Port 0 lets the system choose a free port.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        // The puzzle address is this prefix plus the file name and "?alt=media", as the recorded
        // request paths show.
        GameConfigUtil.FIREBASE_URL.value(server.url("/o/").toString());

        // tapped on the home page: fetched, then a second tap starts drawing it
        File kite = new File(ImageDao.getByUrl("kite.json").name);
        // With the file gone, a tap fetches it instead of starting the game.
        assertTrue(kite.delete());
        cards(home(index)).get("kite.json").performClick();
        // Nothing starts while the download runs; only a later tap draws.
        assertNull(shadowOf(index).getNextStartedActivity());
        await(kite::exists);
        assertEquals("/o/kite.json?alt=media", server.takeRequest(5, TimeUnit.SECONDS).getPath());
        cards(home(index)).get("kite.json").performClick();
        assertDrawing(index, "kite.json");

        // shown on a theme page with its thumbnail on the server: fetched, then the card loads its thumbnail
        TextureGroup fish = ImageDao.getByUrl("fish.svg");
        assertTrue(new File(fish.name).delete());
        // Points the thumbnail at the server, so both downloads can be seen in order.
        ImageDao.updateIndexPath(fish.code, server.url("/png/fish.png").toString());
        IndexThemeActivity theme = openFirstTheme(index);
        // Opening the theme page requests the missing puzzle before the thumbnail.
        assertEquals("/o/fish.svg?alt=media", server.takeRequest(5, TimeUnit.SECONDS).getPath());
        assertEquals("/png/fish.png", server.takeRequest(5, TimeUnit.SECONDS).getPath());
        assertTrue(new File(fish.name).exists());
        await(() -> hasImage(cards(list(theme)).get("fish.svg"), R.id.iv_image));
        server.shutdown();
    }
}
