package com.raldaria.poly.draw.game.ui.activity;

import static com.raldaria.poly.draw.game.ui.activity.GameDriver.assertSaved;
import static com.raldaria.poly.draw.game.ui.activity.GameDriver.open;
import static com.raldaria.poly.draw.game.ui.activity.GameDriver.place;
import static com.raldaria.poly.draw.game.ui.activity.GameDriver.tap;
import static com.raldaria.poly.draw.game.ui.activity.GameDriver.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cyvanix.framework.db.DatabaseHelper;
import com.raldaria.poly.draw.R;
import com.raldaria.poly.draw.activity.IndexFragment;
import com.raldaria.poly.draw.activity.ShareActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class DrawPolySaveTest {

    @Before
    public void setUp() {
        // The kite file is copied again before every test, because open() starts the game from
        // this path.
        GameDriver.copyKite();
    }

    @Test
    public void pauseAndShareEachSaveTheDrawing() throws Exception {
        ActivityController<DrawPolyActivity> game = open("paused");
        place(game.get(), true);
        // Pausing alone starts the save. The wait below ends once the index screen's selected code
        // names this drawing.
        game.pause();
        until(() -> "paused".equals(IndexFragment.selectedCode));
        assertEquals(0, assertSaved("paused").state);

        DrawPolyActivity shared = open("shared").get();
        tap(shared, R.id.iv_share);
        // Sharing saves first and then finishes the screen. Only after that is the next intent
        // checked, and it must carry the same code.
        until(shared::isFinishing);
        Intent next = shadowOf(shared).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("shared", next.getStringExtra("code"));
        assertSaved("shared");
    }

    @Test
    public void failedShareSaveLeavesTheBoardPlayable() throws Exception {
        DrawPolyActivity game = open("failing").get();
        RecyclerView palette = game.findViewById(R.id.rv);
        int pieces = palette.getAdapter().getItemCount();
        // the database file cannot be opened any more, so the save throws
        File db = new File(DatabaseHelper.getInstance().getWritableDatabase().getPath());
        DatabaseHelper.getInstance().close();
        // The directory takes the database file's name and is put there only after close(), so the
        // next open fails.
        assertTrue(db.delete() && db.mkdir());
        tap(game, R.id.iv_share);
        View loading = game.findViewById(R.id.zLoading);
        // Hiding the loading view is the only sign that the failed save is over.
        until(() -> loading.getVisibility() == View.GONE);
        assertFalse(game.isFinishing());
        assertNull(shadowOf(game).getNextStartedActivity());

        place(game, true);
        // The board still takes a piece, so the palette holds one fewer.
        assertEquals(pieces - 1, palette.getAdapter().getItemCount());
        assertTrue(db.delete());
    }
}
