package com.raldaria.poly.draw.activity;

import static com.raldaria.poly.draw.game.ui.activity.GameDriver.assertSaved;
import static com.raldaria.poly.draw.game.ui.activity.GameDriver.field;
import static com.raldaria.poly.draw.game.ui.activity.GameDriver.idle;
import static com.raldaria.poly.draw.game.ui.activity.GameDriver.leave;
import static com.raldaria.poly.draw.game.ui.activity.GameDriver.open;
import static com.raldaria.poly.draw.game.ui.activity.GameDriver.place;
import static com.raldaria.poly.draw.game.ui.activity.GameDriver.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;

import com.raldaria.poly.draw.R;
import com.raldaria.poly.draw.data.dao.GameConfigDao;
import com.raldaria.poly.draw.dialog.IndexBeginDialog;
import com.raldaria.poly.draw.dialog.YesNoDialog;
import com.raldaria.poly.draw.game.ui.activity.DrawPolyActivity;
import com.raldaria.poly.draw.game.ui.activity.GameDriver;
import com.raldaria.poly.draw.game.ui.view.GamePolyView;
import com.raldaria.poly.draw.model.GameConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class IndexFragmentTest {

    @Before
    public void setUp() {
        GameDriver.copyKite();
        // the database outlives a test within this class
        for (GameConfig row : GameConfigDao.findAll()) GameConfigDao.deleteByCode(row.code);
    }

    private ActivityController<IndexActivity> works() throws Exception {
        ActivityController<IndexActivity> c = Robolectric.buildActivity(IndexActivity.class).setup();
        c.get().findViewById(R.id.iv_work).performClick();
        // The works list reloads on window focus, both here and after each save below.
        c.windowFocusChanged(true);
        idle(300);
        return c;
    }

    private static RecyclerView cards(IndexActivity a) {
        return a.findViewById(R.id.recyclerViewWork);
    }

    private static IndexBeginDialog openCard(IndexActivity a, int i) throws Exception {
        // Cards are the list's child views; child i is the i-th card laid out.
        cards(a).getChildAt(i).performClick();
        IndexBeginDialog dialog = (IndexBeginDialog) ShadowDialog.getLatestDialog();
        // the replay of the saved drawing starts looping
        until(() -> Boolean.TRUE.equals(field(dialog.findViewById(R.id.gamePlayView), "started")));
        return dialog;
    }

    private static Intent started(IndexActivity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void halfDoneDrawingReopensFromItsCardAsItWasLeft() throws Exception {
        DrawPolyActivity game = open("half").get();
        GamePolyView board = game.findViewById(R.id.blpv);
        // The two placements are keyed 0 and 1; the second shows up among the misplaced points
        // below.
        assertEquals(0, place(game, true));
        assertEquals(1, place(game, false));
        // The spread must zoom the board past 1.5.
        pinch(game, 160, 150);
        // Turns the tip switch on; it is checked again after the reopen.
        GameDriver.tap(game, R.id.sc_tip);
        // State is compared as strings before leaving and after reopening.
        String merged = field(board, "mergedKeys").toString(), misplaced = field(board, "illegalPoints").toString();
        float zoom = board.getCurScale();
        assertEquals("{0=0}", merged);
        assertTrue(misplaced.startsWith("{1=") && zoom > 1.5f);
        leave(game);
        // State 0 is saved for an unfinished drawing and 1 for a finished one, as the next test
        // shows.
        assertEquals(0, assertSaved("half").state);

        IndexActivity index = works().get();
        assertEquals(1, cards(index).getChildCount());
        // The card's tag is the saved indexPath, which ties the card to its database row.
        assertEquals(GameConfigDao.findByCode("half").indexPath, cards(index).getChildAt(0).getTag());
        IndexBeginDialog dialog = openCard(index, 0);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.iv_del).getVisibility());
        assertEquals(Boolean.TRUE, field(dialog.findViewById(R.id.gamePlayView), "loop"));
        dialog.findViewById(R.id.bt_continue).performClick();
        Intent intent = started(index);
        // The extra "1005" carries the drawing's code.
        assertEquals("half", intent.getStringExtra("1005"));

        DrawPolyActivity again = open(intent).get();
        board = again.findViewById(R.id.blpv);
        assertEquals(merged, field(board, "mergedKeys").toString());
        assertEquals(misplaced, field(board, "illegalPoints").toString());
        assertEquals(zoom, board.getCurScale(), 0.001f);
        assertTrue(((CheckBox) again.findViewById(R.id.sc_tip)).isChecked());
    }

    @Test
    public void finishedDrawingOffersNewThatStartsCleanAndShare() throws Exception {
        DrawPolyActivity game = open("done").get();
        // Eight correct placements complete this picture; a fresh board lists eight pieces again.
        for (int i = 0; i < 8; i++) place(game, true);
        assertTrue(((GamePolyView) game.findViewById(R.id.blpv)).isComplete());
        leave(game);
        assertEquals(1, assertSaved("done").state);

        IndexActivity index = works().get();
        IndexBeginDialog dialog = openCard(index, 0);
        dialog.findViewById(R.id.iv_share).performClick();
        // The share screen starts only once the dialog has closed.
        until(() -> !dialog.isShowing());
        Intent share = started(index);
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("done", share.getStringExtra("code"));

        View create = openCard(index, 0).findViewById(R.id.iv_new);
        assertEquals(View.VISIBLE, create.getVisibility());
        create.performClick();
        Intent intent = started(index);
        // New gets a code other than the finished drawing's.
        assertNotEquals("done", intent.getStringExtra("1005"));
        DrawPolyActivity fresh = open(intent).get();
        GamePolyView board = fresh.findViewById(R.id.blpv);
        assertEquals("{}", field(board, "mergedKeys").toString());
        assertEquals(8, ((RecyclerView) fresh.findViewById(R.id.rv)).getAdapter().getItemCount());
        assertEquals(1f, board.getCurScale(), 0.001f);
    }

    @Test
    public void worksPageListsNewestFirstAndDeletesOnlyAfterConfirming() throws Exception {
        DrawPolyActivity first = open("first").get();
        place(first, true);
        leave(first);
        ActivityController<IndexActivity> page = works();
        IndexActivity index = page.get();
        assertEquals(1, cards(index).getChildCount());
        // Keeps the two saves more than a second apart so the newest-first order is decided.
        Thread.sleep(1100);
        DrawPolyActivity second = open("second").get();
        place(second, true);
        leave(second);
        // back on the page after the save
        page.windowFocusChanged(true);
        idle(300);
        assertEquals(2, cards(index).getChildCount());
        assertEquals(GameConfigDao.findByCode("second").indexPath, cards(index).getChildAt(0).getTag());
        openCard(index, 0).findViewById(R.id.iv_del).performClick();
        YesNoDialog confirm = (YesNoDialog) ShadowDialog.getLatestDialog();
        // Cancel leaves both cards in place.
        confirm.findViewById(R.id.bt_cancel).performClick();
        idle(300);
        assertEquals(2, cards(index).getChildCount());

        openCard(index, 0).findViewById(R.id.iv_del).performClick();
        ((YesNoDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.bt_continue).performClick();
        // Confirming removes the card and its database row; the older card moves to the top.
        idle(500);
        assertEquals(1, cards(index).getChildCount());
        assertNull(GameConfigDao.findByCode("second"));
        assertEquals(GameConfigDao.findByCode("first").indexPath, cards(index).getChildAt(0).getTag());
    }

    @Test
    public void emptyWorksPageShowsItsEmptyView() throws Exception {
        IndexActivity index = works().get();
        assertEquals(0, cards(index).getChildCount());
        View empty = index.findViewById(R.id.tv_empty);
        assertEquals(View.VISIBLE, empty.getVisibility());
        // A zero title height would let the next check pass trivially.
        assertNotEquals(0, index.findViewById(R.id.rlTitle).getHeight());
        // The empty view is shifted up by exactly the title's height.
        assertEquals(-index.findViewById(R.id.rlTitle).getHeight(), empty.getTranslationY(), 0.1f);
    }

    /** Two fingers spread apart on the board. */
    private static void pinch(DrawPolyActivity a, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // The two pointers get ids 0 and 1.
        MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        ids[1].id = 1;
        // Second finger down, one move, second finger up; the index shift says that pointer 1 is
        // the one acting.
        int[] actions = {MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), MotionEvent.ACTION_MOVE,
                MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT)};
        // The first finger goes down alone, 10 px left of the centre.
        GameDriver.touch(a, MotionEvent.ACTION_DOWN, x - 10, y);
        for (int i = 0; i < 3; i++) {
            // The fingers start 20 px apart and spread to 80 px.
            float d = i == 0 ? 10 : 40;
            MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
            at[0].x = x - d;
            at[1].x = x + d;
            at[0].y = at[1].y = y;
            // Both pointers are in every event, with precision 1 and the remaining fields 0.
            a.dispatchTouchEvent(MotionEvent.obtain(t, t, actions[i], 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
        }
        // The first finger lifts where the spread left it, 40 px left of the centre.
        GameDriver.touch(a, MotionEvent.ACTION_UP, x - 40, y);
    }
}
