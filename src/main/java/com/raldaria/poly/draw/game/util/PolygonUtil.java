/*
 * Tests whether a point lies inside a polygon given as parallel x and y vertex arrays.
 */
package com.raldaria.poly.draw.game.util;

public final class PolygonUtil {

    public static boolean isPointInPolygon(float[] psX, float[] psY, float x, float y) {
        if (psX.length != psY.length) {
            throw new IllegalArgumentException("psX length must eq psY length");
        }
        int j = psX.length - 1;
        boolean oddNodes = false;
        for (int i = 0; i < psX.length; j = i++) {
            // Even-odd ray cast: each edge crossed by the horizontal ray to the right of the point
            // flips the result. The half-open y test counts each vertex once and skips horizontal
            // edges, so the divisor is never zero.
            if ((psY[i] <= y && y < psY[j] || psY[j] <= y && y < psY[i])
                    && (x < (psX[j] - psX[i]) * (y - psY[i]) / (psY[j] - psY[i]) + psX[i])) {
                oddNodes = !oddNodes;
            }
        }
        return oddNodes;
    }
}
