/*
 * Small geometry and color helpers: a polygon centroid, rectangle overlap and corner listing,
 * scale clamping for zoom, and per-channel arithmetic on packed ARGB ints.
 */
package com.raldaria.poly.draw.game.util;

import android.graphics.PointF;
import android.graphics.RectF;
import android.support.annotation.ColorInt;

import java.util.List;

public class ColorGeometryUtil {

    /**
     * Uses the shoelace formula over each edge from point i-1 to point i, wrapping from the last
     * point back to the first. Dividing by signedArea cancels the winding sign, so either
     * direction works: the square (0,0),(2,0),(2,2),(0,2) gives signedArea -4 and x and y sums of
     * -4 each, so (1,1). An empty list or zero area divides zero by zero and gives NaN.
     */
    public static PointF centroid(List<PointF> points) {

        double x = 0, y = 0;
        double signedArea = 0.0;
        double a = 0.0; // Partial signed area

        // For all vertices
        for (int i = 1; i <= points.size(); i++) {
            double x0 = points.get(i % points.size()).x;
            double y0 = points.get(i % points.size()).y;
            double x1 = points.get(i - 1).x;
            double y1 = points.get(i - 1).y;

            a = (x0 * y1 - x1 * y0) / 2;
            signedArea += a;
            x += a * (x0 + x1) / 3;
            y += a * (y0 + y1) / 3;
        }

        x /= signedArea;
        y /= signedArea;
        return new PointF((float) x, (float) y);
    }

    public static boolean intersects(RectF a, RectF b) {
        // Comparisons are strict, so rectangles that only share an edge do not count as
        // intersecting.
        return a.left < b.right && b.left < a.right
                && a.top < b.bottom && b.top < a.bottom;
    }

    public static float[] getCorners(RectF r) {
        // Order is top-left, top-right, bottom-left, bottom-right as x,y pairs, not a path around
        // the rectangle.
        return new float[]{
                r.left, r.top,
                r.right, r.top,
                r.left, r.bottom,
                r.right, r.bottom
        };
    }

    /**
     * Clamps targetScale into [minScale, maxScale], then divides by currentScale. Example:
     * currentScale 2, targetScale 50, range 100..400 gives 50.
     */
    public static float clampScale(float currentScale, float targetScale, float minScale, float maxScale) {
        if (targetScale < minScale) {
            return minScale / currentScale;
        } else if (targetScale > maxScale) {
            return maxScale / currentScale;
        } else {
            return targetScale / currentScale;
        }
    }

    @ColorInt
    public static int withAlpha(@ColorInt int color, int alpha) {
        // Only the RGB channels are kept; the input's alpha is replaced by the clamped alpha, e.g.
        // 0x80112233 with alpha 300 gives 0xFF112233.
        int red = (color >> 16) & 0xff;
        int green = (color >> 8) & 0xff;
        int blue = (color) & 0xff;
        if (alpha < 0) {
            alpha = 0;
        } else if (alpha > 255) {
            alpha = 255;
        }
        return alpha << 24 | (red << 16) | (green << 8) | blue;
    }

    public static int subtractColor(int color, int alpha, int red, int green, int blue){
        int a=(color>>24)&0xff;
        int r=(color>>16)&0xff;
        int g=(color>>8)&0xff;
        int b=(color)&0xff;
        // Each channel is reduced and floored at 0, e.g. alpha 0x80 minus 0x90 gives 0.
        a=(a>alpha?a-alpha:0);
        r=(r>red?r-red:0);
        g=(g>green?g-green:0);
        b=(b>blue?b-blue:0);
        return a<<24|r<<16|g<<8|b;
    }

    /**
     * Gives the same results as clampScale.
     */
    public static float clampScaleFactor(float currentScale, float targetScale, float minScale, float maxScale) {
        if (targetScale < minScale) {
            return minScale / currentScale;
        } else if (targetScale > maxScale) {
            return maxScale / currentScale;
        } else {
            return targetScale / currentScale;
        }
    }
}
