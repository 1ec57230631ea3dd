package com.raldaria.poly.draw.game.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.cyvanix.framework.util.AppHelper;
import com.cyvanix.framework.util.FileUtil;
import com.google.android.gms.ads.AdView;
import com.raldaria.poly.draw.R;
import com.raldaria.poly.draw.data.dao.GameConfigDao;
import com.raldaria.poly.draw.game.model.DrawablePolygon;
import com.raldaria.poly.draw.game.svg.SvgLoader;
import com.raldaria.poly.draw.game.ui.view.GamePolyView;
import com.raldaria.poly.draw.game.util.MatrixUtil;
import com.raldaria.poly.draw.game.util.SvgParser;
import com.raldaria.poly.draw.utils.GameConfigUtil;
import com.raldaria.poly.draw.utils.GamePaths;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

/**
 * The qualifiers give a 360 by 640 px window at the default density, which pixel() and the (180,
 * 200) pinch centre rely on. Native graphics mode makes drawn pixels real.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawPolyActivityTest {
    private ActivityController<DrawPolyActivity> controller;
    private DrawPolyActivity a;
    private RecyclerView rv;
    private GamePolyView board;
    private String path;
    private String code;
    private long downTime;

    /** AppHelper keeps the preferences of the first test in this class: each test starts from the defaults. */
    @Before
    public void defaults() {
        GameConfigUtil.GAME_CLUE_NUMBER.value(10);
        GameConfigUtil.GAME_DISPLAY_NUMBER.value(true);
        GameConfigUtil.GAME_BUG_IN_APP_REMOVE_BANNER_AD.value(false);
        GameConfigUtil.POLY_COMPLETE_COUNT.value(0);
        GameConfigUtil.IS_FIRST_FINISH.value(false);
    }

    private void open(String name) throws Exception {
        path = GamePaths.getGameResDir() + name;
        // The asset is copied once; later opens of the same name reuse the file.
        if (!FileUtil.isFileExists(path)) FileUtil.saveStream(AppHelper.openAsset("mp5/" + name), path);
        // A fresh code on every open, so a saved record found by findByCode(code) can only come
        // from this run.
        code = UUID.randomUUID().toString();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DrawPolyActivity.class)
                .putExtra("1002", path).putExtra("1005", code).putExtra("1003", "res_" + name);
        controller = Robolectric.buildActivity(DrawPolyActivity.class, intent).setup();
        a = controller.get();
        rv = a.findViewById(R.id.rv);
        board = a.findViewById(R.id.blpv);
        // The palette fills only after real time as well as looper time passes: up to 100 rounds
        // of 30 ms sleep and 50 ms looper time, then the test fails if it is still empty.
        for (int i = 0; i < 100 && rv.getChildCount() == 0; i++) {
            Thread.sleep(30);
            idle(50);
        }
        assertTrue(rv.getChildCount() > 0);
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
    }

    private void touch(int action, float x, float y) {
        // Every event of a gesture carries the down time of its ACTION_DOWN.
        if (action == MotionEvent.ACTION_DOWN) downTime = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        a.dispatchTouchEvent(e);
        e.recycle();
    }

    private static PointF centre(View v) {
        int[] l = new int[2];
        v.getLocationInWindow(l);
        return new PointF(l[0] + v.getWidth() / 2f, l[1] + v.getHeight() / 2f);
    }

    /** Taps a view of the activity or of its open dialog; the activity routes both. */
    private void tap(View v) {
        PointF p = centre(v);
        touch(MotionEvent.ACTION_DOWN, p.x, p.y);
        // 80 ms is well under the 500 ms hold that lift() uses as a long press, so this stays a
        // tap; 300 ms afterwards lets the click's work run.
        idle(80);
        touch(MotionEvent.ACTION_UP, p.x, p.y);
        idle(300);
    }

    /** Two fingers spread apart (or together) horizontally around (180, 200). */
    private void pinch(float from, float to) {
        downTime = SystemClock.uptimeMillis();
        pointers(MotionEvent.ACTION_DOWN, 1, from);
        // Pointer index 1 is shifted into the action bits: the second finger goes down.
        pointers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, from);
        // Four even steps. pinch(40, 80) moves half the spacing 40, 50, 60, 70, 80, so the fingers
        // go from 80 to 160 px apart, twice the distance.
        for (int i = 1; i <= 4; i++) pointers(MotionEvent.ACTION_MOVE, 2, from + (to - from) * i / 4);
        pointers(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, to);
        pointers(MotionEvent.ACTION_UP, 1, to);
        idle(800);
    }

    private void pointers(int action, int count, float half) {
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            // Finger 0 sits at 180 - half and finger 1 at 180 + half, so the spacing is always
            // twice half.
            coords[i].x = 180 + (i == 0 ? -half : half);
            coords[i].y = 200;
        }
        MotionEvent e = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, count, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        a.dispatchTouchEvent(e);
        e.recycle();
    }

    /** The palette cell showing this label, or null. */
    private View cell(String label) {
        for (int i = 0; i < rv.getChildCount(); i++) {
            View c = rv.getChildAt(i);
            if (label.equals(((TextView) c.findViewById(R.id.tv_pos)).getText().toString())) return c;
        }
        return null;
    }

    /** Lifts a palette cell (vertical drag, or long press) and holds the piece above the palette. */
    private void lift(View cell, boolean longPress) {
        // rv.getY() turns the cell's top into activity coordinates. x uses the cell's left only,
        // so it is right only while the palette starts at x 0.
        float x = cell.getLeft() + cell.getWidth() / 2f, y = rv.getY() + cell.getTop() + cell.getHeight() / 2f;
        touch(MotionEvent.ACTION_DOWN, x, y);
        // A long press holds still for 500 ms; otherwise a 30 px upward move lifts the piece.
        if (longPress) idle(500);
        else touch(MotionEvent.ACTION_MOVE, x, y - 30);
        idle(200);
    }

    private void moveAndRelease(float x, float y) {
        touch(MotionEvent.ACTION_MOVE, x, y);
        idle(20);
        touch(MotionEvent.ACTION_UP, x, y);
        // 400 ms lets the snap or fly-back animation end.
        idle(400);
    }

    /** Window positions of the region centres at zoom 1, fitted the way the board fits them. */
    private Map<Integer, DrawablePolygon> regions() throws Exception {
        // The puzzle is fitted into the board area above the palette, not into the whole board.
        float vw = board.getWidth(), vh = board.getHeight() - rv.getHeight();
        Map<Integer, DrawablePolygon> map;
        if (path.endsWith(".json")) {
            JSONObject o = new JSONObject(com.raldaria.poly.draw.game.util.FileUtil.readFileAsString(path));
            Matrix m = new Matrix();
            MatrixUtil.fitToView(m, SvgParser.parsePoint(o.getString("boxSize"), 500, 500), vw, vh);
            map = SvgParser.parsePolygons(o.getString("svg"), m);
        } else {
            map = SvgLoader.loadScaled(path, vw, vh);
        }
        int[] l = new int[2];
        board.getLocationInWindow(l);
        // Shifted by the board's window position, less the banner offset, so the centres match
        // touch and pixel coordinates.
        for (DrawablePolygon p : map.values()) p.getCenter().offset(l[0], l[1] - DrawPolyActivity.bannerOffset);
        return map;
    }

    private int pixel(PointF p) {
        // Same size as the window, so every window point lies inside the bitmap.
        Bitmap bmp = Bitmap.createBitmap(360, 640, Bitmap.Config.ARGB_8888);
        a.getWindow().getDecorView().draw(new Canvas(bmp));
        return bmp.getPixel((int) p.x, (int) p.y);
    }

    @Test
    public void jsonPieceSnapsInOnItsPlaceStaysWhereDroppedElsewhereAndFliesBackOverPalette() throws Exception {
        open("kite.json");
        assertEquals(8, rv.getAdapter().getItemCount());
        Map<Integer, DrawablePolygon> r = regions();
        PointF home = r.get(0).getCenter(), other = r.get(3).getCenter();
        int colour = r.get(0).getColor(), grey = pixel(home);
        // An unfilled region is drawn in a grey that is not white.
        assertTrue(grey != Color.WHITE && Color.red(grey) == Color.green(grey) && Color.green(grey) == Color.blue(grey));

        lift(cell("1"), false);
        assertEquals(View.VISIBLE, a.findViewById(R.id.mlpv).getVisibility());
        // A drop on the wrong region still takes the cell out of the palette (8 to 7) but does not
        // colour the piece's own region.
        moveAndRelease(other.x, other.y);
        assertEquals(7, rv.getAdapter().getItemCount());
        assertNull(cell("1"));
        assertNotEquals(colour, pixel(home));

        // A misplaced piece can be picked up again from the board.
        touch(MotionEvent.ACTION_DOWN, other.x, other.y);
        assertEquals(View.VISIBLE, a.findViewById(R.id.mlpv).getVisibility());
        moveAndRelease(home.x, home.y);
        assertEquals(View.GONE, a.findViewById(R.id.mlpv).getVisibility());
        assertEquals(colour, pixel(home));
        assertEquals(7, rv.getAdapter().getItemCount());

        View two = cell("2");
        lift(two, false);
        // Over the board the palette counts 6: piece 1 is placed and piece 2 is out. Released over
        // the palette, piece 2 returns and the count is 7 again.
        touch(MotionEvent.ACTION_MOVE, other.x, other.y);
        assertEquals(6, rv.getAdapter().getItemCount());
        moveAndRelease(two.getLeft() + 10, rv.getY() + 40);
        assertEquals(7, rv.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, cell("2").getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.mlpv).getVisibility());
    }

    @Test
    public void recycleButtonClearsMisplacedPieces() throws Exception {
        open("kite.json");
        PointF wrong = regions().get(7).getCenter();
        // The long-press path is used here; drops 10 px apart put two pieces on region 7, where
        // neither belongs.
        lift(cell("1"), true);
        moveAndRelease(wrong.x, wrong.y);
        lift(cell("2"), true);
        moveAndRelease(wrong.x + 10, wrong.y);
        assertEquals(6, rv.getAdapter().getItemCount());

        // Recycle returns both to the palette (6 to 8) and leaves nothing to pick up at that spot.
        tap(a.findViewById(R.id.lav_recycle));
        assertEquals(8, rv.getAdapter().getItemCount());
        touch(MotionEvent.ACTION_DOWN, wrong.x, wrong.y);
        assertEquals(View.GONE, a.findViewById(R.id.mlpv).getVisibility());
    }

    @Test
    public void pinchZoomsWithinRangeDragPansAndShrinkAnimatesBack() throws Exception {
        open("kite.json");
        View shrink = a.findViewById(R.id.iv_shrink);
        assertEquals(1f, board.getCurScale(), 0.001f);
        assertFalse(shrink.isEnabled());

        // Pinching in at zoom 1 keeps scale 1: the board never zooms out past its fitted size.
        pinch(80, 20);
        assertEquals(1f, board.getCurScale(), 0.001f);
        tap(shrink);
        assertFalse(shrink.isEnabled());
        // A drag pans the board, and that alone enables shrink at scale 1.
        touch(MotionEvent.ACTION_DOWN, 100, 200);
        touch(MotionEvent.ACTION_MOVE, 140, 230);
        touch(MotionEvent.ACTION_UP, 140, 230);
        assertTrue(shrink.isEnabled());
        tap(shrink);
        assertFalse(shrink.isEnabled());

        // Finger spacing goes from 80 to 160, so the scale doubles.
        pinch(40, 80);
        assertEquals(2f, board.getCurScale(), 0.01f);
        assertTrue(shrink.isEnabled());
        // The back button fades while the board is zoomed.
        assertTrue(a.findViewById(R.id.iv_back).getAlpha() < 1f);
        // Spacing grows from 40 to 340; the scale stops at a maximum, and a second pinch cannot
        // pass it.
        pinch(20, 170);
        float max = board.getCurScale();
        assertTrue(max > 2f);
        pinch(20, 170);
        assertEquals(max, board.getCurScale(), 0.001f);

        tap(shrink);
        assertEquals(1f, board.getCurScale(), 0.001f);
        assertFalse(shrink.isEnabled());
        assertEquals(1f, a.findViewById(R.id.iv_back).getAlpha(), 0.001f);
    }

    @Test
    public void numbersSwitchHidesLabelsAndIsRemembered() throws Exception {
        open("kite.json");
        CheckBox numbers = a.findViewById(R.id.sc_disp_num);
        assertTrue(numbers.isChecked());
        assertEquals(View.VISIBLE, cell("1").findViewById(R.id.tv_pos).getVisibility());

        tap(numbers);
        assertFalse(numbers.isChecked());
        assertFalse((boolean) GameConfigUtil.GAME_DISPLAY_NUMBER.value());
        // On the open page the labels fade to alpha 0; after a reopen they are GONE instead. Both
        // count as hidden.
        assertEquals(0f, cell("1").findViewById(R.id.tv_pos).getAlpha(), 0.01f);

        // Reopening reads the stored preference, not the previous page's switch.
        controller.pause().stop().destroy();
        open("kite.json");
        numbers = a.findViewById(R.id.sc_disp_num);
        assertFalse(numbers.isChecked());
        assertEquals(View.GONE, cell("1").findViewById(R.id.tv_pos).getVisibility());
        tap(numbers);
        assertTrue((boolean) GameConfigUtil.GAME_DISPLAY_NUMBER.value());
        assertEquals(View.VISIBLE, cell("1").findViewById(R.id.tv_pos).getVisibility());
        assertEquals(1f, cell("1").findViewById(R.id.tv_pos).getAlpha(), 0.01f);
    }

    @Test
    public void clueModeZoomsToPickedPieceAndSpendsOneCluePerRegion() throws Exception {
        open("kite.json");
        TextView counter = a.findViewById(R.id.tv_clue_num);
        assertEquals("10", counter.getText().toString());
        assertEquals(View.VISIBLE, counter.getVisibility());
        tap(a.findViewById(R.id.sc_tip));
        assertTrue(((CheckBox) a.findViewById(R.id.sc_tip)).isChecked());

        lift(cell("1"), false);
        // With clue mode on, lifting a piece zooms past 1.5 and spends one clue.
        assertTrue(board.getCurScale() > 1.5f);
        assertEquals("9", counter.getText().toString());
        assertEquals(9, (int) GameConfigUtil.GAME_CLUE_NUMBER.value());
        moveAndRelease(cell("1").getLeft() + 10, rv.getY() + 40);

        // Lifting the same piece again costs nothing: one clue per region.
        lift(cell("1"), false);
        assertEquals("9", counter.getText().toString());
        PointF centre = new PointF(board.getWidth() / 2f, board.getHeight() / 2f);
        // The clue zoom centres the piece's region, so a drop at the board centre fills region 0.
        moveAndRelease(centre.x, centre.y);
        assertEquals(regions().get(0).getColor(), pixel(centre));
    }

    @Test
    public void withoutCluesTheDialogAddsTenForAVideoAndNothingForUnpaidPacks() throws Exception {
        // Set before open so the counter starts at 0 and the tip switch opens the dialog instead
        // of turning on.
        GameConfigUtil.GAME_CLUE_NUMBER.value(0);
        open("kite.json");
        CheckBox tip = a.findViewById(R.id.sc_tip);
        tap(tip);
        assertFalse(tip.isChecked());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        // Without a purchase, these two options add no clues.
        tap(dialog.findViewById(R.id.tv_cur_price_02));
        tap(dialog.findViewById(R.id.tv_cur_price_04));
        assertEquals(0, (int) GameConfigUtil.GAME_CLUE_NUMBER.value());

        // This option adds ten clues, updates the page's counter and shows the result row.
        tap(dialog.findViewById(R.id.tv_cur_price_01));
        assertEquals(10, (int) GameConfigUtil.GAME_CLUE_NUMBER.value());
        assertEquals("10", ((TextView) a.findViewById(R.id.tv_clue_num)).getText().toString());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.ll_buy_result).getVisibility());
        // The banner removal flag stays false after getting clues.
        assertFalse((boolean) GameConfigUtil.GAME_BUG_IN_APP_REMOVE_BANNER_AD.value());
    }

    /** The text a view shows, itself or through its shown children. */
    private static String shownText(View v) {
        // A hidden view adds nothing, and neither do its children.
        if (v.getVisibility() != View.VISIBLE) return "";
        if (v instanceof TextView) return ((TextView) v).getText().toString();
        StringBuilder text = new StringBuilder();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) text.append(shownText(((ViewGroup) v).getChildAt(i)));
        return text.toString();
    }

    @Test
    public void bannerShowsUnderTheBoardUnlessRemoveBannerWasBought() throws Exception {
        open("kite.json");
        controller.windowFocusChanged(true);
        idle(100);
        ViewGroup banner = a.findViewById(R.id.llc_banner);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertTrue(banner.getChildAt(0) instanceof AdView);
        // Without the library's AdActivity in the manifest, the AdView shows an error text instead of an ad slot.
        assertEquals("", shownText(banner));
        assertTrue(banner.getHeight() > 0);
        assertTrue(banner.getTop() >= board.getBottom());
        controller.pause().stop().destroy();

        GameConfigUtil.GAME_BUG_IN_APP_REMOVE_BANNER_AD.value(true);
        open("kite.json");
        controller.windowFocusChanged(true);
        controller.pause().resume();
        idle(100);
        banner = a.findViewById(R.id.llc_banner);
        assertNotEquals(View.VISIBLE, banner.getVisibility());
        // A hidden banner takes no height, so the board keeps that space.
        assertEquals(0, banner.getHeight());
    }

    @Test
    public void encryptedSvgLoadsAndPlacingEveryPieceCompletesTheDrawing() throws Exception {
        open("fish.svg");
        Map<Integer, DrawablePolygon> r = regions();
        assertEquals(r.size(), board.getRegionCount());
        // the button's colour, above its word
        PointF share = centre(a.findViewById(R.id.iv_share));
        share.y -= a.findViewById(R.id.iv_share).getHeight() / 3f;
        assertEquals(0xFF757575, pixel(share));
        // Always takes the first cell; its label minus one gives the region index. The palette
        // hides once every piece is placed, and the loop stops after 50 rounds.
        for (int i = 0; i < 50 && rv.getVisibility() == View.VISIBLE; i++) {
            View c = rv.getChildAt(0);
            PointF p = r.get(Integer.parseInt(((TextView) c.findViewById(R.id.tv_pos)).getText().toString()) - 1).getCenter();
            lift(c, false);
            moveAndRelease(p.x, p.y);
        }
        assertEquals(View.GONE, rv.getVisibility());
        assertEquals(1, (int) GameConfigUtil.POLY_COMPLETE_COUNT.value());
        assertTrue((boolean) GameConfigUtil.IS_FIRST_FINISH.value());
        ViewGroup root = (ViewGroup) board.getParent();
        // The saving overlay is the last child of the board's parent.
        View overlay = root.getChildAt(root.getChildCount() - 1);
        assertEquals(a.getString(R.string.game_saving), ((TextView) overlay).getText().toString());
        assertEquals(View.VISIBLE, overlay.getVisibility());
        // The record is saved with a delay: up to 100 rounds of 30 ms sleep and 30 ms looper time.
        for (int i = 0; i < 100 && GameConfigDao.findByCode(code) == null; i++) {
            Thread.sleep(30);
            idle(30);
        }
        assertNotNull(GameConfigDao.findByCode(code));
        // The overlay hides only after more time passes.
        idle(2500);
        assertEquals(View.GONE, overlay.getVisibility());
        // Once the drawing is saved, the share button turns from grey to green.
        assertEquals(0xFF43A047, pixel(share));
    }
}
