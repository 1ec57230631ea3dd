/*
 * Classifies touch movements against a fixed 10-pixel threshold and checks whether a touch falls
 * on a view that is not GONE.
 */
package com.raldaria.poly.draw.game.util;

import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

public class TouchHitUtil {
    private static float threshold = 10f;

    public static boolean isWithinThreshold(float fromX, float fromY, float toX, float toY) {
        float dx = Math.abs(toX - fromX);
        float dy = Math.abs(toY - fromY);
        // True when either axis moved less than the threshold, e.g. (0,0) to (50,5) counts because
        // dy is 5.
        return dx < threshold || dy < threshold;
    }

    public static boolean isVerticalSwipe(float fromX, float fromY, float toX, float toY) {
        float dy = Math.abs(toY - fromY);
        float dx = Math.abs(toX - fromX);
        return dy > threshold && dy > dx;
    }

    public static boolean isVerticalDrag(float fromX, float fromY, float toX, float toY) {
        float d = (float) Math.sqrt(Math.pow(fromX - toX, 2) + Math.pow(fromY - toY, 2));
        // Uses straight-line distance instead of the vertical move alone, so (0,0) to (8,9), about
        // 12 pixels, passes here but fails isVerticalSwipe, since 9 is not over 10.
        return d > threshold && Math.abs(toY - fromY) > Math.abs(toX - fromX);
    }

    public static boolean isEventInView(View view, MotionEvent event) {
        int[] location = new int[2];
        // Get the x, y location and store it in the location[] array
        // location[0] = x, location[1] = y.
        RectF rectF = new RectF();
        // The bounds are in window coordinates, and RectF.contains includes the left and top edges
        // but not the right and bottom.
        view.getLocationInWindow(location);

        //Initialize the Rect with the view's position (X, Y) and the width/height
        rectF.left = location[0];
        rectF.top = location[1];
        rectF.right = location[0] + view.getWidth();
        rectF.bottom = location[1] + view.getHeight();
        return rectF.contains(event.getX(), event.getY()) && view.getVisibility() != View.GONE;
    }

}
