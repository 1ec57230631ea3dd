package com.raldaria.poly.draw.game.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.raldaria.poly.draw.R;
import com.raldaria.poly.draw.game.ui.tutorial.TutorialFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CourseActivityTest {
    /**
     * Opaque ARGB colour of the selected circle; circles() compares pixels to it exactly.
     */
    private static final int SELECTED = 0xFFFFC800;

    private static void idle() {
        // Two seconds of looper time lets the page change and indicator animations finish.
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
    }

    // x of each drawn circle on the navigator's middle row, and which one has the selected colour.
    private static int[] circles(View navigator) {
        Bitmap bitmap = Bitmap.createBitmap(navigator.getWidth(), navigator.getHeight(), Bitmap.Config.ARGB_8888);
        navigator.draw(new Canvas(bitmap));
        // Scans the middle row; a circle starts where a drawn pixel follows a transparent one. xs
        // holds four starts, so a fifth circle would overflow it.
        int y = navigator.getHeight() / 2, count = 0, selected = -1;
        int[] xs = new int[4];
        for (int x = 0, last = 0; x < bitmap.getWidth(); x++) {
            int pixel = bitmap.getPixel(x, y);
            if (pixel != 0 && last == 0) {
                // Three pixels inside the left edge: checked for the selected colour and used
                // later as the tap point.
                xs[count] = x + 3;
                if (bitmap.getPixel(x + 3, y) == SELECTED) selected = count;
                count++;
            }
            last = pixel;
        }
        // Returns the circle count, the selected index (-1 if none) and the x of the first two
        // circles.
        return new int[] {count, selected, xs[0], xs[1]};
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void circlesFollowPagesAndSelectThem() {
        CourseActivity course = Robolectric.buildActivity(CourseActivity.class).setup().get();
        idle();
        ViewPager pager = course.findViewById(R.id.viewPager);
        View navigator = ((ViewGroup) course.findViewById(R.id.magicIndicator)).getChildAt(0);
        assertEquals(2, pager.getAdapter().getCount());
        assertTrue(pager.getAdapter().instantiateItem(pager, 1) instanceof TutorialFragment);
        int[] c = circles(navigator);
        assertEquals(2, c[0]);
        assertEquals(0, c[1]);

        // A swipe to the left shows page 2 and moves the selected circle with it.
        float y = pager.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        // Moves from x 280 to 30 in 50 px steps, 10 ms apart in both event time and looper time,
        // giving the pager a real velocity.
        for (int i = 0; i <= 5; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 5 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(down, down + i * 10, action, 280 - i * 50, y, 0);
            pager.dispatchTouchEvent(event);
            event.recycle();
            shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.MILLISECONDS);
        }
        idle();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(1, circles(navigator)[1]);

        // A tap on the first circle selects the first page.
        touch(navigator, MotionEvent.ACTION_DOWN, c[2], navigator.getHeight() / 2f);
        touch(navigator, MotionEvent.ACTION_UP, c[2], navigator.getHeight() / 2f);
        idle();
        assertEquals(0, pager.getCurrentItem());
        assertEquals(0, circles(navigator)[1]);

        // The first fragment in the manager; its close button must have a click listener, or
        // performClick returns false.
        TutorialFragment page = (TutorialFragment) course.getSupportFragmentManager().getFragments().get(0);
        assertTrue(page.getView().findViewById(R.id.iv_close).performClick());
        assertTrue(course.isFinishing());
    }
}
