package com.raldaria.poly.draw.game.ui.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.cyvanix.framework.util.AppHelper;
import com.raldaria.poly.draw.R;
import com.raldaria.poly.draw.data.dao.GameConfigDao;
import com.raldaria.poly.draw.game.ui.view.GamePolyView;
import com.raldaria.poly.draw.game.util.DbUtil;
import com.raldaria.poly.draw.game.util.FileUtil;
import com.raldaria.poly.draw.game.util.MatrixUtil;
import com.raldaria.poly.draw.game.util.SvgParser;
import com.raldaria.poly.draw.model.GameConfig;
import com.raldaria.poly.draw.utils.GamePaths;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** Drives the game screen as a player does: real touches on the palette, the board and the side buttons. */
public class GameDriver {
    /**
     * Every test game is read from this copy, not from the asset.
     */
    public static final String KITE = GamePaths.getGameResDir() + "kite.json";

    public static void copyKite() {
        com.cyvanix.framework.util.FileUtil.saveStream(AppHelper.openAsset("mp5/kite.json"), KITE);
    }

    /**
     * Each step sleeps 10 ms of real time and advances the main looper 50 ms. The real sleep gives
     * background threads time to run. ms rounds up to whole steps: idle(300) is 6 steps, and
     * idle(120) is 3 steps, or 150 ms of looper time.
     */
    public static void idle(int ms) throws InterruptedException {
        for (int i = 0; i < ms; i += 50) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
        }
    }

    /** Runs the main looper until done holds, for at most ten seconds of real time. */
    public static void until(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) idle(50);
        // The check is repeated after the deadline, so a timeout fails the test instead of
        // returning quietly.
        assertTrue(done.getAsBoolean());
    }

    /** Opens the kite under the config code the way the picture cards do. */
    public static ActivityController<DrawPolyActivity> open(String code) throws Exception {
        // The intent is built by DrawPolyActivity.start from a throwaway host activity, so its
        // extras match what the app sends.
        Activity host = Robolectric.buildActivity(Activity.class).create().get();
        DrawPolyActivity.start(host, KITE, code, "res_kite");
        return open(shadowOf(host).getNextStartedActivity());
    }

    /** Starts the game screen and waits until its board is loaded. */
    public static ActivityController<DrawPolyActivity> open(Intent intent) throws Exception {
        ActivityController<DrawPolyActivity> c = Robolectric.buildActivity(DrawPolyActivity.class, intent).setup();
        GamePolyView board = c.get().findViewById(R.id.blpv);
        until(() -> board.getRegionCount() > 0);
        idle(300);
        return c;
    }

    public static void touch(Activity a, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // Down time and event time are both now, with meta state 0.
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        a.dispatchTouchEvent(e);
        e.recycle();
        // Runs the work the touch posted before the caller checks anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sends only ACTION_DOWN at the view's centre, with no UP. A view at (100,200) sized 40x60 is
     * touched at (120,230).
     */
    public static void tap(Activity a, int id) {
        int[] at = new int[2];
        View v = a.findViewById(id);
        v.getLocationInWindow(at);
        touch(a, MotionEvent.ACTION_DOWN, at[0] + v.getWidth() / 2f, at[1] + v.getHeight() / 2f);
    }

    /** Drags the first palette piece up onto its own region (right) or onto another one; returns its key. */
    public static int place(DrawPolyActivity a, boolean right) throws Exception {
        RecyclerView rv = a.findViewById(R.id.rv);
        View cell = rv.getChildAt(0);
        // tv_pos shows a 1-based position, so the label "1" gives key 0.
        int key = Integer.parseInt(((TextView) cell.findViewById(R.id.tv_pos)).getText().toString()) - 1;
        int[] at = new int[2];
        cell.getLocationInWindow(at);
        float x = at[0] + cell.getWidth() / 2f, y = at[1] + cell.getHeight() / 2f;
        // region centres as the board fits the puzzle into its area above the palette, shifted by its start offset
        JSONObject o = new JSONObject(FileUtil.readFileAsString(KITE));
        View board = a.findViewById(R.id.blpv);
        Matrix m = new Matrix();
        // The fit uses the board height minus the palette height, matching the area the board
        // draws the puzzle in.
        MatrixUtil.fitToView(m, SvgParser.parsePoint(o.getString("boxSize"), 500, 500), board.getWidth(), board.getHeight() - rv.getHeight());
        // A wrong target is the region four away out of eight, so it never equals key: key 1 aims
        // at region 5, and key 6 at region 2.
        PointF to = SvgParser.parsePolygons(o.getString("svg"), m).get(right ? key : (key + 4) % 8).getCenter();
        touch(a, MotionEvent.ACTION_DOWN, x, y);
        // The piece first moves 30 px up and pauses 200 ms before it jumps to the target.
        touch(a, MotionEvent.ACTION_MOVE, x, y - 30);
        idle(200);
        // The move and the release both subtract bannerOffset, so the drop lands where the move
        // ended.
        touch(a, MotionEvent.ACTION_MOVE, to.x, to.y - DrawPolyActivity.bannerOffset);
        touch(a, MotionEvent.ACTION_UP, to.x, to.y - DrawPolyActivity.bannerOffset);
        idle(200);
        return key;
    }

    /** Taps back and waits until the save has finished the screen. */
    public static void leave(Activity a) throws Exception {
        tap(a, R.id.iv_back);
        until(a::isFinishing);
    }

    /** Play data in Paper, the tb_game_config row and both PNGs are there. */
    public static GameConfig assertSaved(String code) {
        assertNotNull(DbUtil.readValue("db_play_data", code));
        GameConfig row = GameConfigDao.findByCode(code);
        // A missing file has length 0, so this fails for missing and empty PNGs alike.
        assertTrue(new File(row.indexPath).length() > 0 && new File(row.sharePath).length() > 0);
        return row;
    }

    public static Object field(Object o, String name) {
        try {
            // Looks only in the object's own class, not its superclasses. A lookup failure fails
            // the test.
            java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
