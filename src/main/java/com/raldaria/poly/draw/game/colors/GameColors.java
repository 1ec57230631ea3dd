package com.raldaria.poly.draw.game.colors;

import android.graphics.Color;

/**
 * Overlay colours used by the game.
 */
public class GameColors {

    // Dark overlay: 90% black
    public static final int DARK_OVERLAY = Color.parseColor("#e6000000");

    // Light overlay: ~10% black
    public static final int LIGHT_OVERLAY = Color.parseColor("#19000000");

}
