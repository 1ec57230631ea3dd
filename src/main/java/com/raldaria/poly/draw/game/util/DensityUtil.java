/*
 * Reads the screen size and density from the context's display metrics and converts dp to pixels.
 */
package com.raldaria.poly.draw.game.util;

import android.content.Context;
import android.util.DisplayMetrics;

public class DensityUtil {

    public static float getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static float getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    public static float getDensity(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.density;
    }

    public static float dpToPx(Context context, float dp) {
        // The added 0.5 makes a later int cast round, e.g. 10 dp at density 2.75 gives 28.0.
        return dp * (getDensity(context)) + 0.5f;
    }
}
